/*
 * Runs one JSON POST to the server's mobile service off the main thread and hands the outcome to a
 * listener. A subclass picks the endpoint and behaviour by overriding the hook methods, and the
 * caller sets params, context and listener before calling makeRequest. makeRequest starts a
 * ContentTask, whose background step builds the body with setParameters, sends it to urlString,
 * and lets parseResponse fill jsonResult or errorMessage. onPostExecute then calls
 * handleResponseError when errorMessage is non-empty, and handleResponse otherwise. Nothing in
 * this class clears jsonResult or errorMessage, so they carry over if the same instance runs
 * again.
 */
package tr.com.elrilia.connections;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.CacheManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.TokenManager;
import tr.com.elrilia.utilities.Security;
import tr.com.elrilia.utilities.Utils;

public class BaseAsyncConnection
{
    /**
     * Per instance: makeRequest overwrites it, and cancelRequest targets this instance's most
     * recently started request.
     */
    ContentTask contentTask;
    /**
     * This is static and shared by all instances; it is sent only when hasLoginKey returns true.
     */
    static String LOGIN_KEY = "YOUR_LOGIN_KEY";
    ArrayList<String> params;
    int requestID;
    Context context;
    public Object jsonResult;
    /**
     * Null means no failure so far; doInBackground returns it and onPostExecute routes on it.
     */
    public String errorMessage = null;
    BaseAsyncConnectionInterface listener;
    public String filePath = null;

    public BaseAsyncConnectionInterface getListener()
    {
        return listener;
    }

    public void setListener(BaseAsyncConnectionInterface listener)
    {
        this.listener = listener;
    }

    public ArrayList<String> getParams()
    {
        return params;
    }

    public void setParams(ArrayList<String> params)
    {
        this.params = params;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public void setRequestID(int requestID)
    {
        this.requestID = requestID;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * Hooks for subclasses: by default no login key and no first-run time are sent, while the
     * bearer token is attached and the progress UI is shown.
     */
    public boolean hasLoginKey()
    {
        return false;
    }

    public boolean hasFirstRunDate()
    {
        return false;
    }

    public boolean requiresToken()
    {
        return true;
    }

    public boolean requiresLoading()
    {
        return true;
    }

    /**
     * This is the last path segment of the request URL; the empty default leaves urlString ending
     * in a slash.
     */
    public String methodName()
    {
        return "";
    }

    public String resultKey()
    {
        return "";
    }

    private class ContentTask extends AsyncTask<String, Integer, String>
    {
        /**
         * Set in onPreExecute, so the logged elapsed time covers body building, the round trip and
         * parsing.
         */
        long startTime;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            this.startTime = System.currentTimeMillis();
            // Runs on the main thread; the progress view is shown only when a context was
            // supplied.
            if (requiresLoading() && context != null)
                BaseInterface._utils.showProgress(context);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // The body is built on the background thread, so the cache read and file encoding in
            // setParameters stay off the main thread.
            JSONObject jsonObject = setParameters();

            Log.i("<<< REQUEST >>>", strings[0]);
            Log.i("<<< REQUEST >>>", jsonObject.toString());

            HttpURLConnection con = null;
            try
            {
                URL url = new URL(strings[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "UTF-8");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("platform", "android");
                con.setRequestProperty("version", BaseInterface._utils.getAppVersion());
                con.setDoOutput(true);
                con.setConnectTimeout(60000);

                // The token is read at send time from the TokenManager singleton, so a token
                // refreshed after construction is still used.
                if (requiresToken())
                    con.setRequestProperty("Authorization", "Bearer " + TokenManager.shared().getToken().getToken());

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(con.getOutputStream());
                outputStreamWriter.write(jsonObject.toString());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                // Any status other than 200, including other 2xx codes, is reported as no
                // response; only a 200 body is read and parsed.
                int status = con.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    // readLine drops line terminators, so the body is concatenated without them,
                    // which JSON parsing tolerates.
                    while ((inputLine = in.readLine()) != null)
                        response.append(inputLine);

                    in.close();

                    // parseResponse may also set errorMessage, on sign-out, a failed Success flag
                    // or malformed JSON, so a 200 response can still end on the error path.
                    jsonResult = parseResponse(response);
                    long stopTime = System.currentTimeMillis();
                    long elapsedTime = stopTime - startTime;
                    Log.i("<<< ELAPSED TIME >>>", (elapsedTime + " ms"));
                }
                else
                    errorMessage = LanguageManager.localized("NoResponseFromServer");
            }
            catch (IOException ex)
            {
                // getMessage() can be null, so the exception's name stands in for it and the error
                // path is taken.
                errorMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            catch (Exception ex)
            {
                // This also catches runtime failures, such as a failed token lookup, so they reach
                // the listener as an error instead of ending the task.
                errorMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            finally
            {
                if (con != null)
                    con.disconnect();
            }

            // Null here means success; this return value is what onPostExecute receives.
            return errorMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected void onPostExecute(String s)
        {
            // hideProgress runs whenever loading is required, even when no context was given and
            // so nothing was shown.
            if (requiresLoading())
                BaseInterface._utils.hideProgress();
            // An empty message counts as success; listener must be set, or this throws.
            if (s != null && !s.isEmpty())
            {
                listener.handleResponseError(s, BaseAsyncConnection.this);
            }
            else
            {
                listener.handleResponse(jsonResult, BaseAsyncConnection.this);
            }
        }
    }

    public String userId()
    {
        return BaseInterface._utils.getMemberId();
    }

    public String urlString()
    {
        // For example, with methodName "GetItems" the URL is the access URL followed by
        // /Servisler/Mobil/GetItems.
        return String.format("%s/%s", BaseInterface._utils.getAccessUrl() + "/Servisler/Mobil", methodName());
    }

    /**
     * Mutates params in place: the first-run time goes last, then LOGIN_KEY and the user id are
     * each inserted at index 0, so the id ends up first. For params [a, b] with both hooks on and
     * user id 42, the joined text is 42|LOGIN_KEY|a|b|firstRun before Security.Encrypt. Calling
     * this again on the same list adds these entries a second time, and params must be non-null
     * whenever any of them is added.
     */
    public JSONObject setParameters()
    {
        JSONObject jsonObject = new JSONObject();

        if (hasFirstRunDate())
        {
            long firstRun = CacheManager.getLongValue("firstRun");
            // A value of -1 is treated as never stored: the first such request saves the current
            // time, and later ones reuse it.
            if (firstRun == -1)
            {
                firstRun = System.currentTimeMillis();
                CacheManager.saveLongValue(firstRun, "firstRun");
            }
            params.add(String.format("%d", firstRun));
        }

        if (hasLoginKey())
            params.add(0, LOGIN_KEY);

        if (!userId().isEmpty())
            params.add(0, userId());

        if (params != null)
        {
            try
            {
                jsonObject.put("parametre", Security.Encrypt(TextUtils.join("|", params)));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The file is read whole and Base64 encoded without line breaks; if reading fails, the
        // trace is printed and the body is sent without a file field.
        if (filePath != null)
        {
            try
            {
                File file = new File(this.filePath);
                String base64File = Base64.encodeToString(Utils.loadFile(file), Base64.NO_WRAP);
                jsonObject.put("file", base64File);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Each call creates a new task, since an AsyncTask runs only once; listener and params must be
     * set first.
     */
    public void makeRequest()
    {
        contentTask = new ContentTask();
        contentTask.execute(urlString());
    }

    /**
     * Must follow makeRequest, because contentTask is null before then. A cancelled AsyncTask
     * skips onPostExecute, so neither listener callback runs.
     */
    public void cancelRequest()
    {
        contentTask.cancel(true);
    }

    /**
     * Sign-out is checked first and wins over Success. When Success is true, Result is stored,
     * with JSON null turned into Java null; otherwise Message becomes errorMessage, or the
     * localized default does when Message is missing or empty. Empty text or malformed JSON also
     * sets the localized default.
     */
    public Object parseResponse(StringBuffer response)
    {
        if (response != null && !response.toString().isEmpty())
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response.toString());

                boolean signout = getBooleanSafe(jsonObject, "Signout", false);
                if (signout)
                {
                    errorMessage = BaseInterface._resources.getString(R.string.signout);
                    return null;
                }

                boolean isSuccess = getBooleanSafe(jsonObject, "Success", false);
                if (isSuccess)
                    jsonResult = getObjectSafe(jsonObject, "Result");
                else
                    errorMessage = getStringSafe(jsonObject, "Message", LanguageManager.localized("NoResponseFromServer"));

                Log.i("<<< RESPONSE >>>", jsonObject.toString());
            }
            catch (JSONException ex)
            {
                errorMessage = LanguageManager.localized("NoResponseFromServer");
            }

            // Returns the jsonResult field, which on a failed Success keeps its earlier value,
            // null on a fresh instance.
            return jsonResult;
        }
        else
        {
            errorMessage = LanguageManager.localized("NoResponseFromServer");
            return null;
        }
    }

    public boolean getBooleanSafe(JSONObject jsonObject, String key, boolean defaultValue)
    {
        return jsonObject.optBoolean(key, defaultValue);
    }

    public String getStringSafe(JSONObject jsonObject, String key, String defaultValue)
    {
        // optString with a null fallback yields null for a missing key; an empty value also falls
        // back to defaultValue.
        String result = jsonObject.optString(key, null);
        return result != null && !result.isEmpty() ? result : defaultValue;
    }

    public Object getObjectSafe(JSONObject jsonObject, String key)
    {
        Object obj = jsonObject.opt(key);
        // opt returns JSONObject.NULL for an explicit JSON null and null for a missing key, so
        // both come back as null.
        return obj == JSONObject.NULL ? null : obj;
    }
}
