/*
 * Requests RotaBilgisi and refills the shared BaseInterface._routes list with one Route per
 * element of the same-named array in the reply. parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Route;

public class RotaBilgisiConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "RotaBilgisi";
	}

	@Override
	public String resultKey() {
		return "RotaBilgisi";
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
				JSONArray routes = jsonObject.getJSONArray(resultKey());
				
				// Cleared only once the array is found, so a reply without it leaves the earlier
				// routes untouched. A mid-loop exception keeps the routes added so far.
				BaseInterface._routes.clear();
						
				for(int i = 0;i < routes.length();i++)
				{
					JSONObject data = routes.getJSONObject(i);
					Route route = BaseInterface._gson.fromJson(data.toString(), Route.class);
					BaseInterface._routes.add(route);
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
