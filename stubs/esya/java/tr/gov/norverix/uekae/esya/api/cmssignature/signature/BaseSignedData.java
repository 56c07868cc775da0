/*
 * Stand-in for the e-signature SDK's CMS signed data (the SDK cannot be had here). A signer is added
 * only with an accepted licence (LicenseUtil), and none is accepted here, so nothing is ever signed.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.List;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.LicenseUtil;

public class BaseSignedData {

    private byte[] content;

    public void addContent(ISignable signable) {
        content = signable.getContent();
    }

    /** Asks for an accepted licence first, as every signature does. */
    public void addSigner(ESignatureType type, ECertificate certificate, BaseSigner signer, List<?> unsignedAttributes,
                          Map<String, Object> parameters) throws Exception {
        LicenseUtil.checkLicense();
    }

    public byte[] getEncoded() {
        throw new IllegalStateException(content == null ? "İmzalanacak içerik eklenmedi." : "İmzacı eklenmedi.");
    }
}
