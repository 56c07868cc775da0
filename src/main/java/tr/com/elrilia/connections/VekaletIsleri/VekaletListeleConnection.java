/*
 * Replaces BaseInterface._actings with the Acting entries from the "Vekaletler" array of the
 * "VekaletListele" reply. Each element is mapped with Gson and added without filtering, in reply
 * order.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Acting;

public class VekaletListeleConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "VekaletListele";
    }

    @Override
    public String resultKey() {
        return "Vekaletler";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
             // The list is cleared before parsing, so a failure part-way leaves only the entries
             // added before it.
             BaseInterface._actings.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    Acting acting = BaseInterface._gson.fromJson(data.toString(), Acting.class);
                   BaseInterface._actings.add(acting);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers read the shared list; the return value is always null.
        return null;
    }
}
