/*
 * Requests "BelgeArama" for the current unit id and loads the returned array into the shared
 * BaseInterface._documents list as Document objects. The isMore flag chosen at construction
 * decides whether a response replaces the list or extends it. Each parsed document gets
 * setIslemDurum(1) before it is added.
 */
package tr.com.elrilia.connections.BelgeArama;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Document;

public class BelgeAramaConnection extends BaseAsyncConnection {
    /**
     * Stays false with the no-arg constructor, so that form always replaces the list.
     */
    boolean isMore = false;

    public BelgeAramaConnection() {
    }

    public BelgeAramaConnection(boolean isMore) {
        super();

        this.isMore = isMore;
    }

    @Override
    public String methodName() {
        return "BelgeArama";
    }

    @Override
    public String resultKey() {
        return "BelgeArama";
    }

    @Override
    public String userId() {
        return BaseInterface._utils.getKullaniciBirimId();
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            // With isMore false the list is cleared first; with isMore true the new results are
            // appended after the existing ones, with no duplicate check.
            if (!isMore)
                BaseInterface._documents.clear();

            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject data = array.getJSONObject(i);
                    Document document = BaseInterface._gson.fromJson(data.toString(), Document.class);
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
