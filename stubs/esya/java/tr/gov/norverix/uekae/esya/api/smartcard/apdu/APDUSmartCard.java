/*
 * Stand-in for the e-signature SDK's smart card session (the SDK cannot be had here): it works on
 * the stand-in card (stubs.card) in a reader of the given terminal handler.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.apdu;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import stubs.card.SmartCard;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

public class APDUSmartCard {

    private final TerminalHandler handler;
    private SmartCard card;

    public APDUSmartCard(TerminalHandler handler) {
        this.handler = handler;
    }

    public void setDisableSecureMessaging(boolean disable) {
        // The stand-in card speaks no secure messaging, so there is nothing to turn off.
    }

    public CardTerminal[] getTerminalList() {
        return handler.getTerminals();
    }

    public void openSession(CardTerminal terminal) throws CardException {
        card = handler.getTransmitter(terminal);
    }

    /** The card's certificates whose key may sign (digital signature or non-repudiation). */
    public List<ECertificate> getSignatureCertificates() throws CardException, GeneralSecurityException {
        List<ECertificate> certificates = new ArrayList<>();
        for (byte[] encoded : session().getCertificates()) {
            ECertificate certificate = new ECertificate(encoded);
            boolean[] keyUsage = certificate.asX509Certificate().getKeyUsage();
            if (keyUsage != null && (keyUsage[0] || keyUsage[1]))
                certificates.add(certificate);
        }
        return certificates;
    }

    public void login(String pin) throws CardException {
        session().verifyPin(pin);
    }

    /** A signer for the certificate's key on the card, once the card's PIN was given. */
    public BaseSigner getSigner(X509Certificate certificate, String algorithm) throws CardException {
        if (!session().isVerified())
            throw new CardException("PIN doğrulanmadan kart imza atmaz.");
        return new BaseSigner() {
        };
    }

    public void logout() throws CardException {
        session().logout();
    }

    public void closeSession() {
        card = null;
    }

    private SmartCard session() throws CardException {
        if (card == null)
            throw new CardException("Kart oturumu açık değil.");
        return card;
    }
}
