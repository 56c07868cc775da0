/*
 * Sends the "TokenYenile" request, inheriting all other behaviour from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.Token;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class TokenYenileConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "TokenYenile";
    }
}
