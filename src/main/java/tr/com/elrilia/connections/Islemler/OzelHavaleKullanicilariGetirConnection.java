/*
 * Names the remote operation OzelHavaleKullanicilariGetir. All other behaviour is inherited
 * unchanged from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.Islemler;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class OzelHavaleKullanicilariGetirConnection extends BaseAsyncConnection {

	@Override
	public String methodName() 
	{
		return "OzelHavaleKullanicilariGetir";
	}
}
