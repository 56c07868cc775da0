/*
 * Calls VersiyonGetir with no loading indicator, token or user id, and leaves the parameters and
 * response parsing to BaseAsyncConnection.
 */
package tr.com.elrilia.connections.App;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class VersiyonGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "VersiyonGetir";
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
    public boolean requiresToken() {
        return false;
    }
}
