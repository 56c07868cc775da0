/*
 * Replaces BaseInterface._actingTypes with ActingType entries from the "VekaletTipleri" array of
 * the "VekaletTipleri" reply; the method name and the result key are the same string. Every
 * element is mapped with Gson and added unfiltered, in reply order.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.ActingType;

public class VekaletTipleriConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "VekaletTipleri";
    }

    @Override
    public String resultKey() {
        return "VekaletTipleri";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            // The list is cleared before parsing, so a reply that fails to parse leaves it empty
            // or only partly filled.
            BaseInterface._actingTypes.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    ActingType type = BaseInterface._gson.fromJson(data.toString(), ActingType.class);
                    BaseInterface._actingTypes.add(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
