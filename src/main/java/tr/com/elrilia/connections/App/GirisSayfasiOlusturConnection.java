/*
 * Requests the login page setup from GirisSayfasiOlustur without a loading indicator, token or
 * user id, and returns the parsed jsonResult directly to the caller.
 */
package tr.com.elrilia.connections.App;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class GirisSayfasiOlusturConnection extends BaseAsyncConnection implements BaseInterface {
    @Override
    public String methodName() {
        return "GirisSayfasiOlustur";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public JSONObject setParameters() {
        // Starts from an empty object rather than super.setParameters(), so the request carries
        // only the parametre key and none of the base parameters.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("parametre", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        return jsonResult;
    }
}
