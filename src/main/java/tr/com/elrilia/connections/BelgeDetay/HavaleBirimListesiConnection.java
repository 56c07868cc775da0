/*
 * Requests "HavaleBirimListesi", with requiresLoading returning false, and refills the shared
 * BaseInterface._units list with Unit objects that Gson reads from the array under the same key;
 * parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Unit;

public class HavaleBirimListesiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "HavaleBirimListesi";
    }

    @Override
    public String resultKey() {
        return "HavaleBirimListesi";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray units = jsonObject.getJSONArray(resultKey());

                // The list is emptied only after the array lookup succeeds; an exception while
                // converting an element leaves the units added before it, and the error is only
                // printed.
                BaseInterface._units.clear();

                for (int i = 0; i < units.length(); ++i) {
                    JSONObject data = units.getJSONObject(i);
                    Unit unit = BaseInterface._gson.fromJson(data.toString(), Unit.class);

                    BaseInterface._units.add(unit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
