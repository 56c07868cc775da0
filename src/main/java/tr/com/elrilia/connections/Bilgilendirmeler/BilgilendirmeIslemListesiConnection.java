/*
 * Requests BilgilendirmeIslemListesi and refills the shared BaseInterface._bilgilendirmeler list
 * with Bilgilendirme objects. parseResponse returns null.
 */
package tr.com.elrilia.connections.Bilgilendirmeler;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Bilgilendirme;

public class BilgilendirmeIslemListesiConnection extends BaseAsyncConnection 
{
	@Override
	public String methodName() 
	{
		return "BilgilendirmeIslemListesi";
	}

	@Override
	public Object parseResponse(StringBuffer response) 
	{
		super.parseResponse(response);
		
		if(jsonResult != null)
		{
			// Cleared before parsing, so a reply that fails leaves the list empty rather than
			// stale.
			BaseInterface._bilgilendirmeler.clear();

			try 
			{
				// The reply is read as a top-level array, not as an object holding one under a
				// key, so no resultKey is involved.
				JSONArray array = (JSONArray)jsonResult;
			
				for(int i = 0;i < array.length();i++)
				{
					JSONObject data = array.getJSONObject(i);
					Bilgilendirme bilgi = BaseInterface._gson.fromJson(data.toString(), Bilgilendirme.class);
					BaseInterface._bilgilendirmeler.add(bilgi);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
}
