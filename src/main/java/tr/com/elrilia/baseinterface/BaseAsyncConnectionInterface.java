/*
 * Callbacks that receive a finished request's parsed result or its error message, with the
 * connection that ran it.
 */
package tr.com.elrilia.baseinterface;

import tr.com.elrilia.connections.BaseAsyncConnection;

public interface BaseAsyncConnectionInterface
{
    void handleResponse(Object jsonObject, BaseAsyncConnection connection);
    void handleResponseError(String error, BaseAsyncConnection connection);
}
