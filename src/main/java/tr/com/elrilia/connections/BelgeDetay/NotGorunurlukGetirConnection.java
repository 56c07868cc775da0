/*
 * Requests "NotGorunurlukGetir" and refills the shared BaseInterface._visibilityOptions list with
 * VisibilityOption objects that Gson converts from the array under the "NotGorunurluk" key;
 * parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.VisibilityOption;

public class NotGorunurlukGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "NotGorunurlukGetir";
    }

    @Override
    public String resultKey() {
        return "NotGorunurluk";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray options = jsonObject.getJSONArray(resultKey());

                // The list is cleared only after the cast and the key lookup succeed, so a
                // malformed response keeps the previous options, while a failure partway through
                // the loop keeps the ones already added.
                BaseInterface._visibilityOptions.clear();

                for (int i = 0; i < options.length(); ++i) {
                    JSONObject data = options.getJSONObject(i);
                    VisibilityOption option = BaseInterface._gson.fromJson(data.toString(), VisibilityOption.class);

                    BaseInterface._visibilityOptions.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
