/*
 * Confirms an SSO login by posting controlId to SSOGirisOnay through its own AsyncTask rather than
 * the inherited request path, sending ssoToken as a Bearer token when one is set. Callers set
 * controlId and ssoToken before makeRequest. onPreExecute starts timing and may show progress.
 * doInBackground builds the body with setParameters, posts it and parses a 200 reply into
 * jsonResult. onPostExecute calls the listener's handleResponse or handleResponseError depending
 * on whether an error message was produced.
 */
package tr.com.elrilia.connections.App;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;

public class SSOGirisOnayConnection extends BaseAsyncConnection implements BaseInterface {
    /**
     * Sent as parametre; a null value is sent as an empty string.
     */
    public String controlId;
    /**
     * When null or empty, no Authorization header is added.
     */
    public String ssoToken;

    @Override
    public String methodName() {
        return "SSOGirisOnay";
    }

    @Override
    public boolean requiresLoading() {
        return true;
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public JSONObject setParameters() {
        JSONObject jsonObject = new JSONObject();

        try {
            String param = "";
            if (controlId != null)  param = controlId;
            jsonObject.put("parametre", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void makeRequest() {
        // A new task is created on every call because an AsyncTask instance can execute only once.
        SSOTask task = new SSOTask();
        task.execute(urlString());
    }

    private class SSOTask extends AsyncTask<String, Integer, String> {
        long startTime;

        protected void onPreExecute() {
            super.onPreExecute();
            // The time is recorded before the background work starts, so the elapsed-time log
            // covers the whole request.
            startTime = System.currentTimeMillis();

            // Without a context no progress is shown, yet onPostExecute still calls hideProgress
            // whenever requiresLoading is true.
            if (requiresLoading() && getContext() != null) {
                _utils.showProgress(getContext());
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonObject = setParameters();
            Log.i("<<< REQUEST >>>", urls[0]);
            Log.i("<<< REQUEST >>>", jsonObject.toString());

            HttpURLConnection con = null;
            try {
                URL url = new URL(urls[0]);
                con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "UTF-8");
                con.setRequestProperty("Accept","application/json");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("platform", "android");
                con.setRequestProperty("version", _utils.getAppVersion());
                con.setDoOutput(true);
                // The connect timeout is 60000 ms, that is 60 seconds; no read timeout is set.
                con.setConnectTimeout(60000);

                if (ssoToken != null && !ssoToken.isEmpty()) {
                    con.setRequestProperty("Authorization", "Bearer " + ssoToken);
                }

                // Try-with-resources closes the writer after flushing, and the response code is
                // read only after that.
                try (OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream())) {
                    writer.write(jsonObject.toString());
                    writer.flush();
                }

                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuffer response = new StringBuffer();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                    }

                    // Lines are joined without separators before parsing, and the parsed value is
                    // kept in jsonResult for onPostExecute.
                    jsonResult = parseResponse(response);
                    Log.i("<<< ELAPSED TIME >>>", (System.currentTimeMillis() - startTime) + " ms");
                } else {
                    // Any status other than 200, including other 2xx codes, is treated as an error
                    // with the localized NoResponseFromServer text.
                    errorMessage = LanguageManager.localized("NoResponseFromServer");
                }
            } catch (IOException e) {
                // An exception with no message falls back to toString, so a failure always yields
                // a non-null message and takes the error branch.
                errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            } catch (Exception e) {
                errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            // A null or empty return tells onPostExecute that the request succeeded.
            return errorMessage;
        }

        protected void onPostExecute(String result) {
            if (requiresLoading()) {
                _utils.hideProgress();
            }

            // This runs on the UI thread; when no listener is set, both the result and the error
            // are dropped.
            if (result == null || result.isEmpty()) {
                if (getListener() != null) {
                    getListener().handleResponse(jsonResult, SSOGirisOnayConnection.this);
                }
            } else {
                if (getListener() != null) {
                    getListener().handleResponseError(result, SSOGirisOnayConnection.this);
                }
            }
        }
    }
}
