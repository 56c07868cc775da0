/*
 * Validator whose validate returns null for any signature and certificate, and whose name is the
 * runtime class's fully qualified name.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

public class AttributeRevocationRefsValidator implements Validator {

    /**
     * Uses the runtime class, so a subclass reports its own name.
     */
    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public ValidationResult validate(XMLSignature xmlSignature, ECertificate signingCertificate) throws XMLSignatureException {

        return null;
    }

}
