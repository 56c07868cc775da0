/*
 * Requests "NotEkle", leaving the user id and response parsing to the base class.
 */
package tr.com.elrilia.connections.BelgeDetay;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class NotEkleConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "NotEkle";
    }
}
