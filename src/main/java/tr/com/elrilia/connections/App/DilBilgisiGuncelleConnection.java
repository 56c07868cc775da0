/*
 * Calls the DilBilgisiGuncelle method using only the behaviour inherited from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.App;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class DilBilgisiGuncelleConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "DilBilgisiGuncelle";
    }
}
