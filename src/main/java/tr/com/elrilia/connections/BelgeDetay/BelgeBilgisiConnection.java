/*
 * Requests "BelgeBilgisi", with requiresLoading returning false, and maps the whole JSON object
 * onto one DocumentInfo, which is stored through _variables.setSelectedDocumentInfo. Nothing is
 * cleared first, so a failed parse leaves the previously selected info in place.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.DocumentInfo;

public class BelgeBilgisiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "BelgeBilgisi";
    }

    @Override
    public String userId() {

        // When an agent is selected, its K_ID is sent as the user id; otherwise the base class's
        // user id is used.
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
                JSONObject jsonObject = (JSONObject) jsonResult;
                DocumentInfo documentInfo = BaseInterface._gson.fromJson(jsonObject.toString(), DocumentInfo.class);

                BaseInterface._variables.setSelectedDocumentInfo(documentInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
