/*
 * Requests BilgilendirmeGetir and maps the whole reply object onto a single BilgilendirmeDetay
 * stored in BaseInterface._variables. parseResponse returns null.
 */
package tr.com.elrilia.connections.Bilgilendirmeler;

import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.BilgilendirmeDetay;

public class BilgilendirmeGetirConnection  extends BaseAsyncConnection{

	@Override
	public String methodName() {	
		return "BilgilendirmeGetir";
	}

	@Override
	public Object parseResponse(StringBuffer response) {
		super.parseResponse(response);
		// Reset first so that a null result or a failed mapping leaves null rather than the
		// previous detail.
		BaseInterface._variables.setBilgilendirmeDetay(null);
		
		if(jsonResult != null)
		{
			try 
			{
				JSONObject jsonObject = (JSONObject) jsonResult;
				BilgilendirmeDetay bilgilendirmeDetay = BaseInterface._gson.fromJson(jsonObject.toString(), BilgilendirmeDetay.class);
				
				BaseInterface._variables.setBilgilendirmeDetay(bilgilendirmeDetay);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
			
		return null;
	}
	
}
