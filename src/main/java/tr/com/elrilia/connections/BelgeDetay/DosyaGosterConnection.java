/*
 * Requests "DosyaGoster" and passes the parsed result to _variables.setFileBase64; with no try
 * here, a non-String jsonResult throws a ClassCastException out of parseResponse.
 */
package tr.com.elrilia.connections.BelgeDetay;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class DosyaGosterConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "DosyaGoster";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null)
            BaseInterface._variables.setFileBase64((String) jsonResult);

        return null;
    }
}
