/*
 * Requests the "BekleyenIsler" method for the current unit id and turns the returned array into
 * Process objects in the shared BaseInterface._activeProcesses list. The base class parses the raw
 * response into jsonResult first. This override then reads the array under resultKey() and
 * converts each element with the shared Gson instance. Callers get the results only through that
 * shared list, because parseResponse returns null.
 */
package tr.com.elrilia.connections.BekleyenIsler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Process;

public class BekleyenIslerConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "BekleyenIsler";
    }

    @Override
    public String resultKey() {
        return "BekleyenIsler";
    }

    @Override
    public String userId() {
        // The unit id from the shared utils is sent as the user id;
        // VekaletenBekleyenIslerConnection overrides this with an empty string.
        return BaseInterface._utils.getKullaniciBirimId();
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            // The list is cleared before the try, and items are parsed into a local list that is
            // added only when the whole response parses; otherwise the list stays empty.
            BaseInterface._activeProcesses.clear();

            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray processes = jsonObject.getJSONArray(resultKey());
                List<Process> parsed = new ArrayList<Process>();

                for (int i = 0; i < processes.length(); ++i) {
                    JSONObject processData = processes.getJSONObject(i);
                    Process process = BaseInterface._gson.fromJson(processData.toString(), Process.class);

                    parsed.add(process);
                }

                BaseInterface._activeProcesses.addAll(parsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
