/*
 * Adds to the base signer contract a way to get the certificate that belongs to the signer.
 */
package tr.gov.norverix.uekae.esya.api.crypto.sign;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

public interface DocumentSigner extends BaseSigner {
    public ECertificate getCertificate();
}
