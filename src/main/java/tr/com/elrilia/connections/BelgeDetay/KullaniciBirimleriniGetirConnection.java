/*
 * Requests "KullaniciBirimleriniGetir" and refills the shared BaseInterface._userUnits list with
 * UserUnit objects from the array under the "Birim" key, keeping only complete entries.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.UserUnit;

public class KullaniciBirimleriniGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "KullaniciBirimleriniGetir";
    }

    @Override
    public String resultKey() {
        return "Birim";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray units = jsonObject.getJSONArray(resultKey());

                // Cleared after the array lookup, so a response that lacks "Birim" keeps the old
                // units.
                BaseInterface._userUnits.clear();

                for (int i = 0; i < units.length(); ++i) {
                    JSONObject data = units.getJSONObject(i);
                    UserUnit unit = BaseInterface._gson.fromJson(data.toString(), UserUnit.class);

                    // An entry is kept only when both H_AD and H_ID are non-null and non-empty;
                    // for example, an entry with a name but an empty H_ID is dropped, and so is
                    // one missing H_AD.
                    if (unit.getH_AD() != null && !unit.getH_AD().isEmpty() &&
                            unit.getH_ID() != null && !unit.getH_ID().isEmpty())
                        BaseInterface._userUnits.add(unit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
