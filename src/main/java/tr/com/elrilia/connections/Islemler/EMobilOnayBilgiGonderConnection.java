/*
 * Names the remote operation EMobilOnayBilgiGonder. All other behaviour is inherited unchanged
 * from BaseAsyncConnection.
 */
package tr.com.elrilia.connections.Islemler;

import tr.com.elrilia.connections.BaseAsyncConnection;

public class EMobilOnayBilgiGonderConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "EMobilOnayBilgiGonder";
	}
}
