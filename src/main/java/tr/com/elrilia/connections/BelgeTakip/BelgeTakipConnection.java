/*
 * Requests BelgeTakip and loads the reply's documents into the shared BaseInterface._documents
 * list. Depending on the isMore flag given at construction, it either replaces or extends that
 * list. parseResponse returns null.
 */
package tr.com.elrilia.connections.BelgeTakip;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Document;

public class BelgeTakipConnection extends BaseAsyncConnection {
	/**
	 * When true, results are appended to the existing list instead of replacing it.
	 */
	boolean isMore = false;
	
	public BelgeTakipConnection(boolean isMore) {
		this.isMore = isMore;
	}

	@Override
	public String methodName() {
		return "BelgeTakip";
	}

	@Override
	public String resultKey() {
		return "BelgeTakip";
	}

	@Override
	public Object parseResponse(StringBuffer response) {
		super.parseResponse(response);
		
		if(jsonResult != null)
		{
			// This runs before the try block, so a non-appending reply that fails to parse still
			// leaves the list empty.
			if(!isMore)
				BaseInterface._documents.clear();
			
			try 
			{
				JSONObject jsonObject = (JSONObject)jsonResult;
				JSONArray  array = jsonObject.getJSONArray(resultKey());
				for(int i=0; i < array.length(); i++)
				{
					JSONObject data = array.getJSONObject(i);
					Document document = BaseInterface._gson.fromJson(data.toString(), Document.class);
					// ADI is overwritten with the value of getBelgeTipi for every document.
					document.setADI(document.getBelgeTipi());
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
