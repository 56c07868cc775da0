/*
 * Fills the shared BaseInterface._documents list from the "BelgeKlasorIslemListesi" reply, using
 * _utils.getKullaniciBirimId() as the user id. Each element of the "BelgeKlasor" array is mapped
 * with Gson to a Document and given setIslemDurum(1) before it is added. The constructor flag
 * decides whether the list is replaced or extended.
 */
package tr.com.elrilia.connections.MobildenDosyaladiklarim;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Document;

public class BelgeKlasorIslemListesiConnection extends BaseAsyncConnection {

    /**
     * When true, results are appended to the list an earlier call filled; when false, the list is
     * replaced.
     */
    boolean isMore = false;

    public BelgeKlasorIslemListesiConnection(boolean isMore) {
        this.isMore = isMore;
    }

    @Override
    public String methodName() {
        return "BelgeKlasorIslemListesi";
    }

    @Override
    public String resultKey() {
        return "BelgeKlasor";
    }

    @Override
    public String userId() {
        return BaseInterface._utils.getKullaniciBirimId();
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            // Example: two calls returning 20 and then 5 documents leave 25 entries if the second
            // was built with isMore true, and 5 otherwise.
            if (!isMore) {
               BaseInterface._documents.clear();
            }
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    Document document = BaseInterface._gson.fromJson(data.toString(), Document.class);
                    // Every document from this reply gets status 1, overriding whatever Gson
                    // parsed for that field.
                    document.setIslemDurum(1);
                   BaseInterface._documents.add(document);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
