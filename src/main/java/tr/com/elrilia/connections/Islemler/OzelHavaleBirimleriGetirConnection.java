/*
 * Names the remote operation OzelHavaleBirimleriGetir. It makes userId return an empty string in
 * place of the inherited value.
 */
package tr.com.elrilia.connections.Islemler;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class OzelHavaleBirimleriGetirConnection extends BaseAsyncConnection {

	@Override
	public String methodName() 
	{
		return "OzelHavaleBirimleriGetir";
	}
	
	@Override
	public String userId() 
	{
		return "";
	}
	
}
