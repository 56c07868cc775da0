/*
 * Supplies the BaseTimeStampValidator overrides for the time stamps that the signed data object
 * properties list through getIndividualDataObjectsTimeStamp. collectTimeStamps gathers those
 * stamps in index order. selectTimeStamp picks one stamp from the unsigned signature properties.
 * validateTimeStamp checks a stamp against the TSA certificate and the signing time, and both
 * checks record their results in the supplied ValidationResult.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

public class IndividualDataObjectsTimeStampValidator extends BaseTimeStampValidator {
    /**
     * Set once in the static initializer and returned unchanged by getTypeName.
     */
    private static final String typeName;

    // Decodes the encoded string constant with a rotating XOR key
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                char ch = chars[i];
                int key = 91;
                switch (i % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                    case 3:
                        key = 80;
                        break;
                    case 4:
                    case 5:
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[i] = (char) (ch ^ (0x65 ^ key));
            } while (length > ++i);
        }
        typeName = new String(chars).intern();
    }

    @Override
    String getTypeName() {
        return typeName;
    }

    /**
     * Returns null, not an empty list, when the qualifying properties or the signed data object
     * properties are missing or the count is zero or below. With a count of 2, the list holds
     * stamp 0 followed by stamp 1.
     */
    @Override
    List<XAdESTimeStamp> collectTimeStamps(XMLSignature xmlSignature) {
        QualifyingProperties qProps = xmlSignature.getQualifyingProperties();
        if (qProps == null) {
            return null;
        }

        SignedDataObjectProperties sDOProps = qProps.getSignedDataObjectProperties();
        if (sDOProps == null) {
            return null;
        }

        int count = sDOProps.getIndividualDataObjectsTimeStampCount();
        if (count <= 0) {
            return null;
        }

        List<XAdESTimeStamp> result = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            result.add(sDOProps.getIndividualDataObjectsTimeStamp(i));
        }
        return result;
    }

    /**
     * The timeStamp argument plays no part in the choice, so each collected stamp is paired with
     * the same unsigned stamp.
     */
    @Override
    XAdESTimeStamp selectTimeStamp(XAdESTimeStamp timeStamp, XMLSignature xmlSignature) throws XMLSignatureException {
        UnsignedSignatureProperties usp = xmlSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        if (usp == null) {
            return null;
        }

        // Sig-and-refs stamps take precedence over refs-only stamps, and those over archive
        // stamps, and the first stamp of the winning kind is returned. With only archive stamps
        // present, archive stamp 0 is chosen. With no unsigned stamps at all, the result is null.
        if (usp.getSigAndRefsTimeStampCount() > 0) {
            return usp.getSigAndRefsTimeStamp(0);
        }

        if (usp.getRefsOnlyTimeStampCount() > 0) {
            return usp.getRefsOnlyTimeStamp(0);
        }

        if (usp.getArchiveTimeStampCount() > 0) {
            return usp.getArchiveTimeStamp(0);
        }

        return null;
    }

    @Override
    boolean validateTimeStamp(ValidationResult vr, Calendar signingTime, EncapsulatedTimeStamp encapsulatedTimeStamp,
                              int index, XAdESTimeStamp timeStamp, XMLSignature xmlSignature, ECertificate tsaCertificate) throws XMLSignatureException {
        // Both checks always run, so a failed certificate check still lets the signing-time check
        // add its findings to vr. Either failure makes the result false.
        boolean result = true;

        if (!checkTimestampVsSigningCertificate(signingTime, index, tsaCertificate, vr)) {
            result = false;
        }

        if (!checkTimestampVsSigningTime(signingTime, index, xmlSignature, vr)) {
            result = false;
        }

        return result;
    }
}
