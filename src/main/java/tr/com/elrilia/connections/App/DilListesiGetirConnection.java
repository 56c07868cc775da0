/*
 * Fetches the list of languages the app offers from DilListesiGetir and passes it to
 * LanguageManager.setAppLanguages. parseResponse returns null, so callers read the result from
 * LanguageManager.
 */
package tr.com.elrilia.connections.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Dil;

public class DilListesiGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "DilListesiGetir";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            try {
                // A reply that is not a JSON array, or an element that Gson cannot map to Dil,
                // throws and is caught below, so setAppLanguages is not called and nothing reaches
                // the caller.
                JSONArray array = (JSONArray) jsonResult;
                ArrayList<Dil> items = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    Dil dil = BaseInterface._gson.fromJson(data.toString(), Dil.class);
                    items.add(dil);
                }

                LanguageManager.shared().setAppLanguages(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
