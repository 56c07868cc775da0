/*
 * Loads units from "KullaniciBirimleriniComboBoxIcerigiGetir" into the shared
 * BaseInterface._kullaniciBirimleri list, with requiresLoading false. The parsed result here is a
 * bare JSON array, not an object holding a keyed array, and each of its elements is mapped with
 * Gson to a KullaniciBirim.
 */
package tr.com.elrilia.connections.Kullanici;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.KullaniciBirim;

public class KullaniciBirimleriConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "KullaniciBirimleriniComboBoxIcerigiGetir";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            // The list is cleared before parsing, so a failure part-way leaves only the units
            // added before it.
            BaseInterface._kullaniciBirimleri.clear();
            try {
                JSONArray array = (JSONArray) jsonResult;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    KullaniciBirim birim = BaseInterface._gson.fromJson(data.toString(), KullaniciBirim.class);
                    BaseInterface._kullaniciBirimleri.add(birim);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
