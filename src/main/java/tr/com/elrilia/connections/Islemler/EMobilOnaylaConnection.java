/*
 * Requests EMobilOnayla and splits its text reply into an IMIS_GUID and content to sign, both
 * stored in BaseInterface._variables.
 */
package tr.com.elrilia.connections.Islemler;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class EMobilOnaylaConnection extends BaseAsyncConnection 
{

	@Override
	public String methodName() {
		return "EMobilOnayla";
	}
	
	@Override
	public Object parseResponse(StringBuffer response) 
	{
		super.parseResponse(response);
		
		if(jsonResult != null)
		{
			// Response is "<IMIS_GUID>|<base64 content to be signed>"
			String []strDonus=((String)jsonResult).split("\\|");
			BaseInterface._variables.setIMIS_GUID(strDonus[0]);
			// Index 1 is read with no length check. "G1|XYZ|Q" gives G1 and XYZ, while "G1" or
			// "G1|" splits into one element.
			String strImzalanacak=strDonus[1];
			BaseInterface._variables.setFileBase64(strImzalanacak);
		}
		return null;
	}
}
