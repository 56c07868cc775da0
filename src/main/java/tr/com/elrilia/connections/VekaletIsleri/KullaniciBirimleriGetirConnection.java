/*
 * Fills BaseInterface._userUnits from the "Birim" array of the "KullaniciBirimleriGetir" reply,
 * with requiresLoading false. Each element is mapped with Gson to a UserUnit. Only units whose
 * H_AD and H_ID are both non-null and non-empty are kept. The list is cleared before parsing
 * starts.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.UserUnit;

public class KullaniciBirimleriGetirConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "KullaniciBirimleriGetir";
    }

    @Override
    public String resultKey() {
        return "Birim";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            BaseInterface._userUnits.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    UserUnit unit = BaseInterface._gson.fromJson(data.toString(), UserUnit.class);
                    // Null checks run before isEmpty, so a missing field skips the entry instead
                    // of throwing. Example: three entries where one has an empty H_AD leave two
                    // units in the list.
                    if (unit.getH_AD() != null && !unit.getH_AD().isEmpty() && unit.getH_ID()!= null && !unit.getH_ID().isEmpty()) {
                        BaseInterface._userUnits.add(unit);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
