/*
 * Validates a CMS signer's signingCertificateV2 attribute in the same steps as the version 1
 * checker, but takes the digest algorithm from the ESSCertIDv2 hashAlgorithm field and is stricter
 * about issuerSerial. The first ESSCertIDv2 is decoded and wrapped. Its issuerSerial must be
 * present unless the signed content is a timestamp token whose signer is identified by
 * IssuerAndSerialNumber. If issuerSerial is present and the signer uses that identifier, the two
 * must match, and the certHash must match the signer certificate. Each failure adds a message and
 * returns false, and only a full pass sets SUCCESS.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.solnero.asn1j.runtime.Asn1DerDecodeBuffer;

import java.io.ByteArrayInputStream;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EESSCertIDv2;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.asn.cms.ESSCertIDv2;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerAndSerialNumber;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerSerial;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.cms.SigningCertificateV2;
import tr.gov.norverix.uekae.esya.asn.util.UtilEsitlikler;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class SigningCertificateV2AttrChecker extends BaseChecker {

    /*gets signing certificates, checks its digest*/
    private boolean checkCertificateHash(ECertificate cert, EESSCertIDv2 certID) throws ESYAException
    {
        try{
            // The digest algorithm comes from the OID stored in the certID, so certHash is checked
            // with the same algorithm it was made with; any exception from the lookup or the
            // digest is rewrapped as ESYAException.
            return _checkDigest(((ESSCertIDv2)certID.getObject()).certHash.value, new ByteArrayInputStream(cert.getEncoded()), DigestAlg.fromOID(certID.getHashAlgorithm().getAlgorithm().value));
        }
        catch (Exception e){
            throw new ESYAException(e);
        }
    }
    /*checks this certID is identical to IssuserSerial*/
    private boolean matchesIssuerSerial(IssuerAndSerialNumber signerId, IssuerSerial certID){
        // Same comparison as the version 1 checker: the first GeneralName of the issuer is cast to
        // a directory Name and compared first, then the serial numbers.
        Name naim = (Name)certID.issuer.elements[0].getElement();
        boolean checkName =UtilEsitlikler.esitMi(naim, signerId.issuer);

        if (!checkName)
            return false;

        return certID.serialNumber.value.equals(signerId.serialNumber.value);
    }
    @Override
    protected boolean _check(Signer signer, CheckerResult result) {

        result.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_V2_ATTRIBUTE_CHECKER),
                              SigningCertificateV2AttrChecker.class);

        ECertificate cert = signer.getSignerCertificate();

        List<EAttribute> eattrs = signer.getSignedAttribute(AttributeOIDs.id_aa_signingCertificateV2);

        // Unlike the version 1 checker there is no further fallback, so a signer with neither
        // attribute fails here.
        if (eattrs.isEmpty()) {
            result.addMessage(new ValidationMessage(AttributeOIDs.id_aa_signingCertificateV2 + suffix));
            return false;
        }

        EAttribute eattr = eattrs.get(0);

        SigningCertificateV2 signingCertificate;
        ValidationMessage message;
        try{
            signingCertificate = new SigningCertificateV2();
            signingCertificate.decode(new Asn1DerDecodeBuffer(eattr.getValue(0)));
        }
        catch(Exception e){
            message = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_DECODE_ERROR),e);
            result.addMessage(message);
            return false;
        }

        // Only the first ESSCertIDv2 is used; the wrapper supplies the hashAlgorithm accessor that
        // checkCertificateHash needs.
        EESSCertIDv2 certID = new EESSCertIDv2(signingCertificate.certs.elements[0]);

        // check existence of IssuserSerial
        boolean isTimestamp = getSignedData().getEncapsulatedContentInfo().getContentType().equals(AttributeOIDs.id_ct_TSTInfo);
        // Whether the signer is identified by IssuerAndSerialNumber decides both the absence rule
        // and the match step below.
        boolean signerIsIssuerAndSerial = ((SignerInfo)signer.getSignerInfo().getObject()).sid.getElement() instanceof IssuerAndSerialNumber;
        boolean issuerSerialEmpty = (((ESSCertIDv2)certID.getObject()).issuerSerial == null);
        // If ESSCertIDv2.issuerSerial is absent and content type is not timestamp, or it is a timestamp not signed with IssuerAndSerialNumber
        if (issuerSerialEmpty && (!isTimestamp || isTimestamp && !signerIsIssuerAndSerial )) {
            result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.ISSUER_SERIAL_DOESNOT_EXISTS)));
            return false;
        }

        //if signerIdentifier is issuerAndSerialNumber, check certID.issuerSerial matches to it.
        if (signerIsIssuerAndSerial && !issuerSerialEmpty){
            IssuerAndSerialNumber signerIdentifier = (IssuerAndSerialNumber) ((SignerInfo)signer.getSignerInfo().getObject()).sid.getElement();
            if (!matchesIssuerSerial(signerIdentifier, ((ESSCertIDv2)certID.getObject()).issuerSerial)) {
                result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.ISSUER_SERIAL_DOESNOT_MATCH_SIGNER_IDENTIFIER)));
                return false;
            }
        }

        boolean certificateHashcheck;
        try{
            certificateHashcheck = checkCertificateHash(cert, certID);
        }
        catch (Exception e){
            message = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_ATTRIBUTE_HASH_CALCULATION_ERROR),e);
            result.addMessage(message);
            return false;
        }
        // A mismatch means the attribute names a different certificate than the one used as the
        // signer certificate.
        if (!certificateHashcheck){
            result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.CERT_HASH_DOESNOT_MATCH)));
            return false;
        }

        result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNING_CERTIFICATE_ATTRIBUTE_CHECK_SUCCESSFUL)));
        result.setResultStatus(Types.CheckerResult_Status.SUCCESS);
        return true;
    }

    private static final String suffix = "".intern();
}
