/*
 * Rebuilds the shared BaseInterface._statisticsYeni map from the "IstatistikGetirYeni" reply.
 * After the base parse, each top-level key of the JSON object is stored with its array value. The
 * map is emptied first, so it holds only the latest reply, and it is left untouched when
 * jsonResult is null.
 */
package tr.com.elrilia.connections.Istatistik;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class IstatistikGetirYeniConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "IstatistikGetirYeni";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            BaseInterface._statisticsYeni.clear();
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // getJSONArray throws if a key's value is not an array; the catch below then
                    // ends the loop, so the keys already copied stay in the map.
                    JSONArray value = jsonObject.getJSONArray(key);
                    BaseInterface._statisticsYeni.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers read the statistics from the shared map, not from this return value.
        return null;
    }
}
