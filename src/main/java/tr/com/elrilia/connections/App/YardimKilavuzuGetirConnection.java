/*
 * Fetches the help guide from YardimKilavuzuGetir and stores the string result with
 * _variables.setFileBase64. parseResponse returns null, so the guide is read from there.
 */
package tr.com.elrilia.connections.App;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class YardimKilavuzuGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "YardimKilavuzuGetir";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            BaseInterface._variables.setFileBase64((String) jsonResult);
        }

        return null;
    }
}
