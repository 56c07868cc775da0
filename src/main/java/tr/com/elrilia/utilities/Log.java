/*
 * Logs an exception's message at error level under tag "ERROR".
 */
package tr.com.elrilia.utilities;

import tr.com.elrilia.baseinterface.BaseInterface;

public class Log implements BaseInterface {

    public static void logException(Exception e) {
        android.util.Log.e("ERROR", e.getMessage() + "");
    }
}
