/*
 * Names the remote operation HavaleEt. Everything else comes unchanged from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.Islemler;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class HavaleEtConnection  extends BaseAsyncConnection{

	@Override
	public String methodName() {		
		return "HavaleEt";
	}
	
}
