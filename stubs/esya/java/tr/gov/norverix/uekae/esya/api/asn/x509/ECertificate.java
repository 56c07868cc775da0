package tr.gov.norverix.uekae.esya.api.asn.x509;

import java.security.cert.X509Certificate;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class ECertificate {
    public String getPublicKeyAlgorithm() { throw new UnsupportedOperationException(); }
    public X509Certificate asX509Certificate() { throw new UnsupportedOperationException(); }
    public EName getSubject() { throw new UnsupportedOperationException(); }
}
