/*
 * Stand-in for the e-signature SDK's terminal handler (the SDK cannot be had here): it lists the
 * USB card readers of its kind that Android reports, asking for permission to those not yet
 * allowed, and reaches the card in a reader (see stubs.card).
 */
package tr.gov.norverix.uekae.esya.api.smartcard.apdu;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import stubs.card.CardReader;
import stubs.card.SmartCard;

public abstract class TerminalHandler {

    private final UsbManager usbManager;
    private final PendingIntent permissionIntent;

    protected TerminalHandler(Context context, PendingIntent permissionIntent) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.permissionIntent = permissionIntent;
    }

    /** Whether a USB device is a reader this handler drives. */
    protected abstract boolean isReader(UsbDevice device);

    CardTerminal[] getTerminals() {
        List<CardTerminal> terminals = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!isReader(device))
                continue;
            if (usbManager.hasPermission(device))
                terminals.add(new CardReader(device));
            else
                usbManager.requestPermission(device, permissionIntent);
        }
        return terminals.toArray(new CardTerminal[0]);
    }

    public SmartCard getTransmitter(CardTerminal terminal) throws CardException {
        return ((CardReader) terminal).getCard();
    }
}
