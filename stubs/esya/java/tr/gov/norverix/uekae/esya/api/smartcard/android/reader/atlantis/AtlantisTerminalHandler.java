/*
 * Stand-in for the e-signature SDK's handler of Atlantis card readers (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.smartcard.android.reader.atlantis;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import tr.gov.norverix.uekae.esya.api.smartcard.apdu.TerminalHandler;

public class AtlantisTerminalHandler extends TerminalHandler {

    public AtlantisTerminalHandler(Context context, PendingIntent permissionIntent) {
        super(context, permissionIntent);
    }

    @Override
    protected boolean isReader(UsbDevice device) {
        return AtlantisReader.isSupported(device);
    }
}
