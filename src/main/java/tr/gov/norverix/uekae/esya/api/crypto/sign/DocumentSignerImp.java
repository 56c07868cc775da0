/*
 * Wraps an existing signer together with a certificate, passing the algorithm, parameter and
 * signing calls straight to the wrapped signer and returning the certificate as given.
 */
package tr.gov.norverix.uekae.esya.api.crypto.sign;

import java.security.spec.AlgorithmParameterSpec;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;

public class DocumentSignerImp implements  DocumentSigner {

    public static int toggleFlag;
    private BaseSigner signer;
    private ECertificate certificate;

    /**
     * Neither argument is checked; a null signer only fails later, when a delegating method is
     * called.
     */
    public DocumentSignerImp(BaseSigner signer, ECertificate certificate) {
        int tmp = toggleFlag;

        this.signer = signer;
        this.certificate = certificate;

        if (tmp != 0) {
            CryptoException.countingEnabled ^= true;
        }
    }

    @Override
    public AlgorithmParameterSpec getAlgorithmParameterSpec() {
        return signer.getAlgorithmParameterSpec();
    }

    @Override
    public ECertificate getCertificate() {
        return certificate;
    }

    @Override
    public String getSignatureAlgorithmStr() {
        return signer.getSignatureAlgorithmStr();
    }

    @Override
    public byte[] sign(byte[] content) throws ESYAException {
        // The signature comes only from the wrapped signer; the stored certificate plays no part
        // in it.
        return signer.sign(content);
    }
}
