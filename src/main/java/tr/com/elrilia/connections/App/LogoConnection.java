/*
 * Downloads the institution logo that matches the screen density into the file cache off the main
 * thread. makeRequest starts a ContentTask, which saves the file from urlString and returns
 * errorMessage. Because requiresLoading is false, onPostExecute does nothing.
 */
package tr.com.elrilia.connections.App;

import android.os.AsyncTask;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class LogoConnection extends BaseAsyncConnection {

    @Override
    public String urlString() {
        // Joins the access URL, the fixed M_Dosya folder and the density-specific file name with
        // slashes.
        return String.format("%s/M_Dosya/%s",
                BaseInterface._utils.getAccessUrl(),
                BaseInterface._utils.getLogoNameByScreenDensity(getContext()));
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public String userId() {
        return "";
    }

    /**
     * Static, so all instances share it, and each makeRequest overwrites it.
     */
    static ContentTask contentTask;

    @Override
    public void makeRequest() {
        // An AsyncTask can execute only once, so each request needs a new task.
        contentTask = new ContentTask();
        contentTask.execute(urlString());
    }

    private class ContentTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                BaseInterface._fileCache.saveInstitutionLogo(urlString());
            } catch (Exception e) {
                // On failure the message is kept and returned; on success, whatever errorMessage
                // already held is returned.
                errorMessage = e.getMessage();
            }
            return errorMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            if (requiresLoading()) {
                BaseInterface._utils.hideProgress();
            }
        }
    }
}
