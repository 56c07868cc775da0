/*
 * Validates a CMS signer's signing-certificate attribute. It decodes the first ESSCertID, checks
 * that any issuerSerial in it matches an IssuerAndSerialNumber signer identifier, and compares its
 * SHA-1 certHash with a digest of the signer certificate's encoding. Each failure adds a localized
 * message to the CheckerResult and returns false, and only a full pass sets SUCCESS. A signer
 * without this attribute is handed whole to SigningCertificateV2AttrChecker.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.solnero.asn1j.runtime.Asn1DerDecodeBuffer;

import java.io.ByteArrayInputStream;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.asn.cms.ESSCertID;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerAndSerialNumber;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerSerial;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.cms.SigningCertificate;
import tr.gov.norverix.uekae.esya.asn.util.UtilEsitlikler;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class SigningCertificateAttrChecker extends BaseChecker {

    /*gets signing certificates, checks its digest*/
    private boolean checkCertificateHash(ECertificate cert, ESSCertID certID) throws ESYAException
    {
        try{
            // The version 1 ESSCertID has no algorithm field, so the certificate's DER encoding is
            // always digested with SHA-1 and passed with the stored hash to the inherited
            // _checkDigest; any exception is rewrapped as ESYAException so callers see one checked
            // type.
            return _checkDigest(certID.certHash.value, new ByteArrayInputStream(cert.getEncoded()), DigestAlg.SHA1);
        }
        catch (Exception e){
            throw new ESYAException(e);
        }
    }
    /*checks this certID is identical to IssuserSerial*/
    private boolean matchesIssuerSerial(IssuerAndSerialNumber signerId, IssuerSerial certID){
        // Only the first GeneralName of the issuer is used, and it is cast to a directory Name
        // before being compared with the signer identifier's issuer.
        Name naim = (Name)certID.issuer.elements[0].getElement();
        boolean checkName =UtilEsitlikler.esitMi(naim, signerId.issuer);

        if (!checkName)
            return false;

        // Serial numbers are compared only after the names agree, so either a different issuer or
        // a different serial yields false.
        return certID.serialNumber.value.equals(signerId.serialNumber.value);
    }
    @Override
    protected boolean _check(Signer signer, CheckerResult result) {

        result.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_ATTRIBUTE_CHECKER),
                              SigningCertificateAttrChecker.class);

        ECertificate cert = signer.getSignerCertificate();


        List<EAttribute> eattrs = signer.getSignedAttribute(AttributeOIDs.id_aa_signingCertificate);
        // With no version 1 attribute the signer may carry the version 2 one; the delegate gets
        // this checker's parameters and the same result object, and its outcome becomes this
        // check's outcome.
        if (eattrs.isEmpty()) {
            Checker c = new SigningCertificateV2AttrChecker();
            c.setParameters(getParameters());
            return c.check(signer,result);
        }

        // Only the first attribute and its first value are decoded; further copies are ignored.
        EAttribute eattr = eattrs.get(0);

        ValidationMessage message;

        SigningCertificate signingCertificate;
        try{
            signingCertificate = new SigningCertificate();
            signingCertificate.decode(new Asn1DerDecodeBuffer(eattr.getValue(0)));
        }
        catch(Exception e){
                message = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_DECODE_ERROR),e);
                result.addMessage(message);
                return false;
        }

        // The first ESSCertID in certs is the one taken to identify the signing certificate; later
        // entries are not examined.
        ESSCertID certID = signingCertificate.certs.elements[0];

        //if signerIdentifier is issuerAndSerialNumber, check certID.issuerSerial matches to it.
        if (((SignerInfo)signer.getSignerInfo().getObject()).sid.getElement() instanceof IssuerAndSerialNumber){
            IssuerAndSerialNumber signerIdentifier = (IssuerAndSerialNumber) ((SignerInfo)signer.getSignerInfo().getObject()).sid.getElement();

            IssuerSerial certIdIssuerSerial =certID.issuerSerial;
            // A missing issuerSerial skips the match rather than failing, since the field is
            // optional here.
            if (signerIdentifier!= null && certIdIssuerSerial!= null && !matchesIssuerSerial(signerIdentifier, certIdIssuerSerial)) {
                result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.ISSUER_SERIAL_DOESNOT_MATCH_SIGNER_IDENTIFIER)));
                return false;
            }
        }

        /*checks to see if two certificates match or not.*/
        boolean certificateHashcheck;
        try{
            certificateHashcheck = checkCertificateHash(cert, certID);
        }
        catch (Exception e){
            message = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_ATTRIBUTE_HASH_CALCULATION_ERROR),e);
            result.addMessage(message);
            return false;
        }
        if (!certificateHashcheck){
            result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.CERT_HASH_DOESNOT_MATCH)));
            return false;
        }

        // Reached only after the decode, the optional issuer-serial match and the hash comparison
        // have all passed.
        result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_ATTRIBUTE_CHECK_SUCCESSFUL)));
        result.setResultStatus(Types.CheckerResult_Status.SUCCESS);
        return true;
    }

}
