/*
 * Requests PersonelleriGetir and refills the shared BaseInterface._persons list with Person
 * objects read from the reply's Kullanici array, whose key differs from the method name.
 * parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Person;

public class PersonelleriGetirConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "PersonelleriGetir";
	}

	@Override
	public String resultKey() {
		return "Kullanici";
	}

	@Override
	public boolean requiresLoading()
	{
		return false;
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
				JSONArray persons = jsonObject.getJSONArray(resultKey());
								
				// Cleared only after the Kullanici array is found, so a reply without it keeps the
				// previous persons. An empty array leaves the list empty.
				BaseInterface._persons.clear();
				
				for(int i = 0;i < persons.length();i++)
				{
					JSONObject data = persons.getJSONObject(i);
					Person person = BaseInterface._gson.fromJson(data.toString(), Person.class);
					BaseInterface._persons.add(person);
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
