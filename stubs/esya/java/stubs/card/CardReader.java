/*
 * Stand-in for a USB smart card reader (a device that cannot be had here): the reader is the USB
 * device Android lists; the card in it is the stand-in card whose files lie in stubs/esya/card,
 * found from the working directory (the repository root for the tests and the start command).
 */
package stubs.card;

import android.hardware.usb.UsbDevice;

import java.io.File;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;

public class CardReader extends CardTerminal {

    static final File CARD_FOLDER = new File("stubs/esya/card");

    private final UsbDevice device;

    public CardReader(UsbDevice device) {
        this.device = device;
    }

    /** The card in the reader, read afresh each time it is reached. */
    public SmartCard getCard() throws CardException {
        if (!isCardPresent())
            throw new CardNotPresentException("Okuyucuda kart yok.");
        return SmartCard.read(CARD_FOLDER);
    }

    @Override
    public String getName() {
        return device.getProductName() != null ? device.getProductName() : device.getDeviceName();
    }

    @Override
    public boolean isCardPresent() {
        return new File(CARD_FOLDER, "kart.properties").isFile();
    }

    @Override
    public Card connect(String protocol) throws CardException {
        // The stand-in card speaks no APDUs; it is reached through getCard.
        throw new CardException("Bu okuyucu APDU bağlantısı açmaz.");
    }

    @Override
    public boolean waitForCardPresent(long timeout) {
        return isCardPresent();
    }

    @Override
    public boolean waitForCardAbsent(long timeout) {
        return !isCardPresent();
    }
}
