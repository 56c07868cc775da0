/*
 * Stand-in for the e-signature SDK's handler of ACS card readers (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.smartcard.android.acs.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import tr.gov.norverix.uekae.esya.api.smartcard.apdu.TerminalHandler;

public class ACSTerminalHandler extends TerminalHandler {

    /** ACS's USB vendor id. */
    private static final int VENDOR_ACS = 0x072F;

    public ACSTerminalHandler(Context context, PendingIntent permissionIntent) {
        super(context, permissionIntent);
    }

    @Override
    protected boolean isReader(UsbDevice device) {
        return device.getVendorId() == VENDOR_ACS;
    }
}
