/*
 * Requests "NotEkleriGetir" and refills the same shared BaseInterface._attachments list that
 * EklerConnection uses, reading Attachment objects from the array under the "Ekler" key.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Attachment;

public class NotEkleriGetirUrlConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "NotEkleriGetir";
    }

    @Override
    public String resultKey() {
        return "Ekler";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray attachments = jsonObject.getJSONArray(resultKey());

                // Unlike EklerConnection, this does not touch the attachments-colored flag, and it
                // sends the base user id rather than a selected agent's K_ID; whichever of the two
                // runs last decides what the list holds.
                BaseInterface._attachments.clear();

                for (int i = 0; i < attachments.length(); ++i) {
                    JSONObject data = attachments.getJSONObject(i);
                    Attachment attachment = BaseInterface._gson.fromJson(data.toString(), Attachment.class);

                    BaseInterface._attachments.add(attachment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
