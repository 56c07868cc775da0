/*
 * Implements Validator for signer roles with a fixed null name and a null result for every
 * signature and certificate.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

/**
 * {@link Validator} for signer roles; it performs no validation and returns null.
 */
public class SignerRoleValidator implements Validator {

    @Override
    public String getName() {
        // Callers that use the name to identify validators get null here.
        return null;
    }

    @Override
    public ValidationResult validate(XMLSignature signature, ECertificate signingCertificate) throws XMLSignatureException {
        return null;
    }
}
