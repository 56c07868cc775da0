/*
 * Asks MobilGirisBilgisi for the app title with no loading indicator and an empty user id. A
 * non-empty string result is saved through _utils.saveAppTitle, and the method itself returns
 * null.
 */
package tr.com.elrilia.connections.App;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class MobilGirisBilgisiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "MobilGirisBilgisi";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            String appTitle = (String) jsonResult;
            // An empty title never reaches saveAppTitle, so nothing is saved for it.
            if (!appTitle.isEmpty() && appTitle != null) {
                BaseInterface._utils.saveAppTitle(appTitle);
            }
        }

        return null;
    }
}
