/*
 * Stand-in for the e-signature SDK's EC helpers (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.crypto.util;

import java.security.interfaces.ECPublicKey;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;

public class ECAlgorithmUtil {

    /** ECDSA with a digest as long as the certificate's curve is wide. */
    public static SignatureAlg getConvenientECSignatureAlgForECCertificate(ECertificate certificate) {
        ECPublicKey key = (ECPublicKey) certificate.asX509Certificate().getPublicKey();
        int bits = key.getParams().getCurve().getField().getFieldSize();
        if (bits <= 256)
            return SignatureAlg.ECDSA_SHA256;
        return bits <= 384 ? SignatureAlg.ECDSA_SHA384 : SignatureAlg.ECDSA_SHA512;
    }
}
