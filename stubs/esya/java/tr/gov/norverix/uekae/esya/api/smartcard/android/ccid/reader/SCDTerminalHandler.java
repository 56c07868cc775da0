/*
 * Stand-in for the e-signature SDK's handler of CCID card readers (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.smartcard.android.ccid.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import tr.gov.norverix.uekae.esya.api.smartcard.apdu.TerminalHandler;

public class SCDTerminalHandler extends TerminalHandler {

    public SCDTerminalHandler(Context context, PendingIntent permissionIntent) {
        super(context, permissionIntent);
    }

    /** A CCID reader has a smart card class interface. */
    @Override
    protected boolean isReader(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++)
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID)
                return true;
        return device.getDeviceClass() == UsbConstants.USB_CLASS_CSCID;
    }
}
