/*
 * Requests the Notlar operation and turns its reply into Note objects in the shared
 * BaseInterface._notes list, plus a colored-notes flag in BaseInterface._variables. userId yields
 * the selected agent's K_ID when one is set. parseResponse returns null, so callers read the
 * shared state instead.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Note;

public class NotlarConnection extends BaseAsyncConnection {

	@Override
	public String methodName() {
		return "Notlar";
	}

	@Override
	public String resultKey() {
		return "Notlar";
	}

	@Override
	public String userId() 
	{
		// With no agent selected, the inherited user id is used.
		if(BaseInterface._variables.getSelectedAgent() != null)
			return BaseInterface._variables.getSelectedAgent().K_ID;
		
		return super.userId();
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
				JSONArray notes = jsonObject.getJSONArray(resultKey());
				
				// Both resets run only after the Notlar array was found, so a reply without it
				// leaves the previous notes and flag in place.
				BaseInterface._notes.clear();
				BaseInterface._variables.setNotesColored(false);
				
				for(int i = 0;i < notes.length();i++)
				{
					JSONObject data = notes.getJSONObject(i);
					Note note = BaseInterface._gson.fromJson(data.toString(), Note.class);
					BaseInterface._notes.add(note);
				}
				
				//renkli not var mı?
                if(jsonObject.has("NotVar"))
                {
                	JSONArray notesExist = jsonObject.getJSONArray("NotVar");
            		if(notesExist.length() > 0)
            		{
            			// Only the first NotVar entry counts. Through toString, both the number 1
            			// and the string "1" give true, and anything else gives false.
            			boolean colored = notesExist.getJSONObject(0).get("renkli").toString().equals("1");            			
            			BaseInterface._variables.setNotesColored(colored);
            		}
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
