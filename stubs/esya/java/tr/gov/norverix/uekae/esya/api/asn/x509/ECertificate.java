/*
 * Stand-in for the e-signature SDK's certificate (the SDK cannot be had here): a DER-encoded X.509
 * certificate parsed by java.security, its names read with BouncyCastle.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class ECertificate {

    private final X509Certificate certificate;

    public ECertificate(byte[] encoded) throws CertificateException {
        certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
    }

    /** The algorithm of the subject's public key, e.g. rsaEncryption. */
    public AlgorithmIdentifier getPublicKeyAlgorithm() {
        return SubjectPublicKeyInfo.getInstance(certificate.getPublicKey().getEncoded()).getAlgorithm();
    }

    public X509Certificate asX509Certificate() {
        return certificate;
    }

    public EName getSubject() {
        return new EName(X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()));
    }
}
