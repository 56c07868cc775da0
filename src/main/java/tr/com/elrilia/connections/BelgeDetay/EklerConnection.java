/*
 * Requests "Ekler" and refills the shared BaseInterface._attachments list from the "Ekler" array.
 * It sends the selected agent's K_ID when an agent is selected, and the base user id otherwise. It
 * also sets the attachments-colored flag in _variables from an optional "EkVar" array.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Attachment;

public class EklerConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "Ekler";
    }

    @Override
    public String resultKey() {
        return "Ekler";
    }

    @Override
    public String userId() {

        if (BaseInterface._variables.getSelectedAgent() != null)
            return BaseInterface._variables.getSelectedAgent().K_ID;

        return super.userId();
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
                JSONObject jsonObject= (JSONObject) jsonResult;
                JSONArray attachments = jsonObject.getJSONArray(resultKey());

                // The colored flag is reset to false together with the list, so it stays false
                // unless a later "EkVar" entry sets it.
                BaseInterface._attachments.clear();
                BaseInterface._variables.setAttachmentsColored(false);

                for (int i = 0; i < attachments.length(); ++i) {
                    JSONObject data = attachments.getJSONObject(i);
                    Attachment attachment = BaseInterface._gson.fromJson(data.toString(), Attachment.class);

                    BaseInterface._attachments.add(attachment);
                }


                if (jsonObject.has("EkVar")) {

                    JSONArray attachmentsExist = jsonObject.getJSONArray("EkVar");

                    if (attachmentsExist.length() > 0) {

                        // Only the first EkVar entry counts. Its "renkli" value, of any JSON type,
                        // is turned into text, so both 1 and "1" give true, while 0, "0" or "true"
                        // give false.
                        boolean colored = attachmentsExist.getJSONObject(0).get("renkli").toString().equals("1");

                        BaseInterface._variables.setAttachmentsColored(colored);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
