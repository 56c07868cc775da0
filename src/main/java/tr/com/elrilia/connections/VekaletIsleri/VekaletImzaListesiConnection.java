/*
 * Replaces BaseInterface._actingSigns with the ActingSign entries of the "ImzaMakami" array from
 * the "VekaletImzaListesi" reply, with requiresLoading false. Unlike the unit and person lists, no
 * entry is filtered out: every element Gson maps is added in reply order.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.ActingSign;

public class VekaletImzaListesiConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "VekaletImzaListesi";
    }

    @Override
    public String resultKey() {
        return "ImzaMakami";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            // The list is cleared before parsing. If jsonResult is not an object or lacks the key,
            // the catch leaves the list empty.
            BaseInterface._actingSigns.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray array = jsonObject.getJSONArray(resultKey());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    ActingSign sign = BaseInterface._gson.fromJson(data.toString(), ActingSign.class);
                    BaseInterface._actingSigns.add(sign);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
