package tr.com.elrilia.utilities;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import tr.com.elrilia.baseinterface.BaseInterface;

/**
 * The application: keeps its context for the classes that have none of their own, and follows the
 * network connection while the app runs.
 */
public class ApplicationContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any BaseInterface field is read, since those are built from this context.
        context = getApplicationContext();
        registerReceiver(BaseInterface._networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getAppContext() {
        return context;
    }
}
