package tr.gov.norverix.uekae.esya.api.crypto.util;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class ECAlgorithmUtil {
    public static SignatureAlg getConvenientECSignatureAlgForECCertificate(ECertificate certificate) { throw new UnsupportedOperationException(); }
}
