/*
 * Requests IadeIslemListesi and overrides userId with BaseInterface._utils.getKullaniciBirimId().
 * It replaces the shared BaseInterface._documents list, which BelgeTakipConnection also fills,
 * with the reply's documents. parseResponse returns null.
 */
package tr.com.elrilia.connections.Islemler;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Document;

public class IadeIslemListesiConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "IadeIslemListesi";
	}

	@Override
	public String resultKey() {
		return "IadeIslemListesi";
	}
	
	@Override
	public String userId() 
	{
		return BaseInterface._utils.getKullaniciBirimId();
	}
	
	@Override
	public Object parseResponse(StringBuffer response) 
	{
		super.parseResponse(response);
		
		if(jsonResult != null)
		{
			// Cleared before parsing, so a reply lacking the IadeIslemListesi array leaves the
			// list empty. An exception mid-loop keeps the documents added so far.
			BaseInterface._documents.clear();
			
			try 
			{
				JSONObject jsonObject = (JSONObject)jsonResult;
				
				JSONArray documents = jsonObject.getJSONArray(resultKey());
				for(int i=0; i < documents.length(); i++)
				{
					JSONObject data = documents.getJSONObject(i);
					Document document = BaseInterface._gson.fromJson(data.toString(), Document.class);
					BaseInterface._documents.add(document);
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
