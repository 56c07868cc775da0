package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class BaseSignedData {
    public void addContent(ISignable content) throws Exception { throw new UnsupportedOperationException(); }
    public void addSigner(ESignatureType type, ECertificate certificate, BaseSigner signer, Object attributes, Map<String, Object> parameters) throws Exception { throw new UnsupportedOperationException(); }
    public byte[] getEncoded() throws Exception { throw new UnsupportedOperationException(); }
}
