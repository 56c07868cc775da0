/*
 * Requests OnIzlemeDosyaBilgisi and refills the shared BaseInterface._files list with one Dosya
 * per array element. parseResponse itself returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Dosya;

public class OnIzlemeDosyaBilgisiConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "OnIzlemeDosyaBilgisi";
	}

	@Override
	public String resultKey() {
		return "OnIzlemeDosyaBilgisi";
	}

	@Override
	public Object parseResponse(StringBuffer response) 
	{
		super.parseResponse(response);
		
		if(jsonResult != null)
		{
			try 
			{
				JSONObject jsonObject = (JSONObject)jsonResult;
				JSONArray files = jsonObject.getJSONArray(resultKey());
								
				// Cleared only after the array lookup succeeds, so a missing key or a non-object
				// reply keeps the old files. An exception mid-loop keeps the entries added so far.
				BaseInterface._files.clear();
				
				for(int i = 0;i < files.length();i++)
				{
					JSONObject data = files.getJSONObject(i);
					Dosya file = BaseInterface._gson.fromJson(data.toString(), Dosya.class);
					BaseInterface._files.add(file);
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
