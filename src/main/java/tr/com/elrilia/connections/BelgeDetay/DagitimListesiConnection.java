/*
 * Requests "DagitimListesi" and refills the shared BaseInterface._distributions list with
 * Distribution objects that Gson parses from the array under the "DagitimListesi" key; the method
 * returns null, so callers read the list.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Distribution;

public class DagitimListesiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "DagitimListesi";
    }

    @Override
    public String resultKey() {
        return "DagitimListesi";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray distributions = jsonObject.getJSONArray(resultKey());

                // Clearing happens after the cast and the key lookup succeed, so a malformed
                // response leaves the previous distributions untouched, while a failure partway
                // through the loop keeps those already added.
                BaseInterface._distributions.clear();

                for (int i = 0; i < distributions.length(); ++i) {
                    JSONObject data = distributions.getJSONObject(i);
                    Distribution distribution = BaseInterface._gson.fromJson(data.toString(), Distribution.class);

                    BaseInterface._distributions.add(distribution);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
