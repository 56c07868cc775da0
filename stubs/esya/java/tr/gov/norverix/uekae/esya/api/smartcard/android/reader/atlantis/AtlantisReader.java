/*
 * Stand-in for the e-signature SDK's Atlantis reader model (the SDK cannot be had here): a reader
 * is told by the name its USB descriptor gives.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.android.reader.atlantis;

import android.hardware.usb.UsbDevice;

public class AtlantisReader {

    public static boolean isSupported(UsbDevice device) {
        String product = device.getProductName();
        return product != null && product.toUpperCase().contains("ATLANTIS");
    }
}
