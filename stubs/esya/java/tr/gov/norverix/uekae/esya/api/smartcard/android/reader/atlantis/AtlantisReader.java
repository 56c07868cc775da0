package tr.gov.norverix.uekae.esya.api.smartcard.android.reader.atlantis;

import android.hardware.usb.UsbDevice;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class AtlantisReader {
    public static boolean isSupported(UsbDevice device) { return false; }
}
