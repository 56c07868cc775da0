/*
 * Posts a form-encoded parameter string to a URL given at construction and returns the reply body
 * as one string. Callers construct the object, then call getResponseFromUrl, which checks
 * connectivity, sends the request, reads the reply and shuts the client down.
 */
package tr.com.elrilia.utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import android.util.Log;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;

public class WebRequestForUrl implements BaseInterface
{
	public String _url;
	public String _params;
	
	public WebRequestForUrl(String url, String params)
	{
		_url = url;
		_params = params;
		
		Log.i("<< REQUEST >>", _url + _params);
	}

	public String getResponseFromUrl() throws Exception
	{
		String response = "";
		HttpClient httpclient = null;
		BufferedReader bufferedreader = null;
		
		try
		{
			// With no connection, this throws before any client exists, so finally has nothing to
			// shut down.
			if (!_variables.isInternetConnectionAvailable())
				throw new Exception(_resources.getString(R.string.no_connection));
			
			httpclient = new DefaultHttpClient();
			
			HttpPost httppost = new HttpPost(this._url);
			// Disables the Expect: 100-continue handshake so the body is sent with the headers.
			httppost.getParams().setParameter("http.protocol.expect-continue", false); 
			
			httppost.setHeader("Accept", "application/json");
			
			StringEntity entity = new StringEntity(_params);
			entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
			
			httppost.setEntity(entity);
			
			HttpResponse httpresponse = httpclient.execute(httppost);
			InputStream inputstream = httpresponse.getEntity().getContent();
			
			// Decodes as ISO-8859-9 whatever charset the server declares; readLine strips line
			// breaks, so lines are joined with none.
			bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "ISO-8859-9")); 
			String strline;
			while ((strline = bufferedreader.readLine()) != null)
				response += strline;
		}
		catch (SocketTimeoutException e)
		{
			throw new Exception(e.getMessage());
		}
		catch (ConnectTimeoutException e)
		{
			throw new Exception(e.getMessage());
		}
		catch (Exception e)
		{
			// Every failure is rethrown as a plain Exception carrying only the original message.
			throw new Exception(e.getMessage());
		}
		finally
		{
			if (bufferedreader != null)
			{
				try
				{
					bufferedreader.close();
				}
				catch (Exception ignored)
				{
				}
			}
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		Log.i("<< RESPONSE >>", response);
		// An empty body yields null rather than "".
		return response.isEmpty() ? null : response;
	}
}
