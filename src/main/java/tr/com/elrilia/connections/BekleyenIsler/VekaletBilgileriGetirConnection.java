/*
 * Requests "VekaletBilgileriGetir" and refills the shared BaseInterface._agents list with Agent
 * objects that Gson builds from the array under the "VekaletBilgileri" key; parseResponse returns
 * null, so callers read the list.
 */
package tr.com.elrilia.connections.BekleyenIsler;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Agent;

public class VekaletBilgileriGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "VekaletBilgileriGetir";
    }

    @Override
    public String resultKey() {
        return "VekaletBilgileri";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            // Unlike BekleyenIslerConnection, items are added one by one inside the try, so if an
            // element fails to parse, the agents added before it stay in the list.
            BaseInterface._agents.clear();

            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray agents = jsonObject.getJSONArray(resultKey());

                for (int i = 0; i < agents.length(); ++i) {
                    JSONObject agentData = agents.getJSONObject(i);
                    Agent agent = BaseInterface._gson.fromJson(agentData.toString(), Agent.class);

                    BaseInterface._agents.add(agent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
