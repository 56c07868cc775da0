/*
 * Requests "IlgiListesi" and refills the shared BaseInterface._deals list with Deal objects parsed
 * from the array under the same key; callers read that list, because the method returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Deal;

public class IlgiListesiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "IlgiListesi";
    }

    @Override
    public String resultKey() {
        return "IlgiListesi";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray deals = jsonObject.getJSONArray(resultKey());

                // The list is emptied only once the array is found; an element that fails
                // conversion stops the loop and keeps the deals added so far.
                BaseInterface._deals.clear();

                for (int i = 0; i < deals.length(); ++i) {
                    JSONObject data = deals.getJSONObject(i);
                    Deal deal = BaseInterface._gson.fromJson(data.toString(), Deal.class);

                    BaseInterface._deals.add(deal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
