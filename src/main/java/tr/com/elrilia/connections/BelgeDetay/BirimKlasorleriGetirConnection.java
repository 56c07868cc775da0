/*
 * Requests "BirimKlasorleriGetir" and refills the shared BaseInterface._folders list with Folder
 * objects read from the array under the same key.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Folder;

public class BirimKlasorleriGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "BirimKlasorleriGetir";
    }

    @Override
    public String resultKey() {
        return "BirimKlasorleriGetir";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray folders = jsonObject.getJSONArray(resultKey());

                // The list is cleared only after the array is found, so a response that lacks the
                // key or is not an object keeps the old folders; an element that fails later
                // leaves a partial list.
                BaseInterface._folders.clear();

                for (int i = 0; i < folders.length(); ++i) {
                    JSONObject data = folders.getJSONObject(i);
                    Folder folder = BaseInterface._gson.fromJson(data.toString(), Folder.class);

                    // Folders whose BKL_ID is null are dropped.
                    if (folder.getBKL_ID() != null)
                        BaseInterface._folders.add(folder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
