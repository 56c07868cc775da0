package tr.gov.norverix.uekae.esya.api.smartcard.apdu;

import java.security.cert.X509Certificate;
import java.util.List;

import javax.smartcardio.CardTerminal;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class APDUSmartCard {
    public APDUSmartCard(TerminalHandler handler) { }
    public void setDisableSecureMessaging(boolean disable) { }
    public CardTerminal[] getTerminalList() throws Exception { throw new UnsupportedOperationException(); }
    public void openSession(CardTerminal terminal) throws Exception { throw new UnsupportedOperationException(); }
    public List<ECertificate> getSignatureCertificates() throws Exception { throw new UnsupportedOperationException(); }
    public void login(String pin) throws Exception { throw new UnsupportedOperationException(); }
    public BaseSigner getSigner(X509Certificate certificate, String algorithm) throws Exception { throw new UnsupportedOperationException(); }
    public void logout() throws Exception { throw new UnsupportedOperationException(); }
    public void closeSession() throws Exception { throw new UnsupportedOperationException(); }
}
