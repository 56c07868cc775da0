package tr.com.elrilia.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tr.com.elrilia.baseinterface.BaseInterface;

/**
 * Keeps the shared connection flag in step with the device's network state.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseInterface._variables.setInternetConnectionAvailable(Utils.internetConnectionAvailable());
    }
}
