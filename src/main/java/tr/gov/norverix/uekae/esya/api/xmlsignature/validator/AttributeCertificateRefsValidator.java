/*
 * Validator that walks from the qualifying properties through the unsigned signature properties to
 * the attribute certificate references. It returns null at the first level that is absent.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.AttributeCertificateRefs;

public class AttributeCertificateRefsValidator implements Validator {
    @Override
    public String getName() {
        return this.getClass().getName();
    }

    /**
     * Each certificate reference is fetched in index order, and every path through the method
     * returns null.
     */
    @Override
    public ValidationResult validate(XMLSignature xmlSignature, ECertificate signingCertificate) throws XMLSignatureException {

        QualifyingProperties qp = xmlSignature.getQualifyingProperties();
        if (qp == null)
            return null;

        UnsignedSignatureProperties usp = qp.getUnsignedSignatureProperties();
        if (usp == null)
            return null;

        AttributeCertificateRefs acRefs = usp.getAttributeCertificateRefs();
        if (acRefs == null)
            return null;

        for (int i = 0; i < acRefs.getCertificateReferenceCount(); i++) {
            acRefs.getCertificateReference(i);
        }
        return null;
    }
}
