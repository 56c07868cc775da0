/*
 * Requests "HavalePersonelListesi", with requiresLoading returning false, and refills the shared
 * BaseInterface._persons list with Person objects that Gson converts from the array under the same
 * key; parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Person;

public class HavalePersonelListesiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "HavalePersonelListesi";
    }

    @Override
    public String resultKey() {
        return "HavalePersonelListesi";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray persons = jsonObject.getJSONArray(resultKey());

                // Clearing follows the array lookup, so a response that lacks the key keeps the
                // previous persons; every converted element is added, with no null or duplicate
                // check.
                BaseInterface._persons.clear();

                for (int i = 0; i < persons.length(); ++i) {
                    JSONObject data = persons.getJSONObject(i);
                    Person person = BaseInterface._gson.fromJson(data.toString(), Person.class);

                    BaseInterface._persons.add(person);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
