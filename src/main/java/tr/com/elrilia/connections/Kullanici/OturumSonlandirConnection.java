/*
 * Sends the "OturumSonlandir" request, inheriting all other behaviour from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.Kullanici;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class OturumSonlandirConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "OturumSonlandir";
    }
}
