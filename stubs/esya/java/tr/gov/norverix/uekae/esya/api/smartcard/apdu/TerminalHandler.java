package tr.gov.norverix.uekae.esya.api.smartcard.apdu;

import javax.smartcardio.CardTerminal;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public abstract class TerminalHandler {
    public Object getTransmitter(CardTerminal terminal) throws Exception { throw new UnsupportedOperationException(); }
}
