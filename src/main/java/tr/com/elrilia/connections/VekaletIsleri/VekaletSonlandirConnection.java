/*
 * Sends the "VekaletSonlandir" request; all other behaviour, including response parsing, is
 * inherited from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.VekaletIsleri;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class VekaletSonlandirConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "VekaletSonlandir";
    }

}
