package tr.gov.norverix.uekae.esya.api.smartcard.android.acs.reader;

import android.app.PendingIntent;
import android.content.Context;

import tr.gov.norverix.uekae.esya.api.smartcard.apdu.TerminalHandler;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class ACSTerminalHandler extends TerminalHandler {
    public ACSTerminalHandler(Context context, PendingIntent permissionIntent) { }
}
