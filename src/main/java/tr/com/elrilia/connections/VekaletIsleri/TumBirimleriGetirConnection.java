/*
 * Fills BaseInterface._personUnits from the "Birim" array of the "TumBirimleriGetir" reply, with
 * requiresLoading false. Entries are mapped with Gson to PersonUnit and kept only when
 * AMIRLIBIRIMADI and H_ID are both non-null and non-empty. Entries lacking either field never
 * reach the list.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.PersonUnit;

public class TumBirimleriGetirConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "TumBirimleriGetir";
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
            BaseInterface._personUnits.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    PersonUnit unit = BaseInterface._gson.fromJson(data.toString(), PersonUnit.class);
                    // Testing for null before isEmpty skips such entries quietly; a thrown
                    // exception would instead end the loop and drop every remaining entry.
                    if (unit.getAMIRLIBIRIMADI() != null && !unit.getAMIRLIBIRIMADI().isEmpty() && unit.getH_ID() != null && !unit.getH_ID().isEmpty()) {
                        BaseInterface._personUnits.add(unit);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
