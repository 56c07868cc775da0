/*
 * Fills BaseInterface._unitPersons from the "Kullanici" array of the
 * "VekaletBirimPersonelleriGetirAmirli" reply. Each element is mapped with Gson to a UnitPerson
 * and kept only when K_ADISOYADI and K_ID are both non-null and non-empty.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.UnitPerson;

public class VekaletBirimPersonelleriGetirAmirliConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "VekaletBirimPersonelleriGetirAmirli";
    }

    @Override
    public String resultKey() {
        return "Kullanici";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            // The list is cleared before the array is looked up, so a reply without "Kullanici"
            // leaves it empty.
            BaseInterface._unitPersons.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    UnitPerson person = BaseInterface._gson.fromJson(data.toString(), UnitPerson.class);
                    // Example: of entries with K_ID values "5", "" and null, only the first is
                    // added, provided its K_ADISOYADI is filled.
                    if (person.getK_ADISOYADI() != null && !person.getK_ADISOYADI().isEmpty() && person.getK_ID() != null && !person.getK_ID().isEmpty()) {
                        BaseInterface._unitPersons.add(person);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
