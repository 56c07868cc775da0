/*
 * Builds the download address of the app's APK from the server host and the version kept in
 * Variables.
 */
package tr.com.elrilia.utilities;

import tr.com.elrilia.baseinterface.BaseInterface;

public class WebUrls implements BaseInterface {

    /**
     * Read from _utils once, at class load; call setServerHostName to pick up a changed access
     * URL.
     */
    private static String SERVER_HOST_NAME = _utils.getAccessUrl();
    private static String NEW_VERSION_URL = "/App_Harici/MobilUygulama/EBYS_N_v";
    public static void setServerHostName(){
        SERVER_HOST_NAME = _utils.getAccessUrl();
    }

    // URL of the APK for the version stored in the database
    public static String NewVersionUrl() {
        // For example, host H and version 12 give H/App_Harici/MobilUygulama/EBYS_N_v12.apk.
        return String.format("%s%s%s%s", SERVER_HOST_NAME, NEW_VERSION_URL, _variables.getAppVersionFromDB(), ".apk");
    }
}
