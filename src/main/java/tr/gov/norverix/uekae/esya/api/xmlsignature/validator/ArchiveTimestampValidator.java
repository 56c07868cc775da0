/*
 * Supplies the BaseTimeStampValidator overrides for archive time stamps held in the unsigned
 * signature properties. collectTimeStamps lists them in document order. selectTimeStamp returns
 * the stamp that follows a given one. validateTimeStamp checks a stamp against the signing time,
 * the data object, signature and reference stamps, and every encapsulated stamp of the archive
 * stamps that come before it. All checks record their findings in the supplied ValidationResult.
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
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.ArchiveTimeStamp;

public class ArchiveTimestampValidator extends BaseTimeStampValidator {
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
                int key;
                switch (i % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 108;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (ch ^ (key ^ 0x74));
            } while (length > ++i);
        }
        typeName = new String(chars).intern();
    }

    @Override
    String getTypeName() {
        return typeName;
    }

    /**
     * Reaches the unsigned signature properties through the unsigned properties and returns null
     * at the first level that is missing. Null is also returned when there are no archive stamps:
     * only a count of exactly zero triggers this.
     */
    @Override
    List<? extends XAdESTimeStamp> collectTimeStamps(XMLSignature xmlSignature) {
        QualifyingProperties qProps = xmlSignature.getQualifyingProperties();
        if (qProps == null) {
            return null;
        }
        UnsignedProperties uProps = qProps.getUnsignedProperties();
        if (uProps == null) {
            return null;
        }
        UnsignedSignatureProperties usp = uProps.getUnsignedSignatureProperties();
        if (usp == null) {
            return null;
        }

        int count = usp.getArchiveTimeStampCount();
        if (count == 0) {
            return null;
        }

        List<ArchiveTimeStamp> result = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            result.add(usp.getArchiveTimeStamp(i));
        }
        return result;
    }


    /**
     * Finds the given stamp by equals and returns the next archive stamp in the list. For stamps
     * A, B and C, passing B returns C. Passing C returns null because it is last, and a stamp not
     * in the list also gives null.
     */
    @Override
    XAdESTimeStamp selectTimeStamp(XAdESTimeStamp timeStamp, XMLSignature xmlSignature) throws XMLSignatureException {
        UnsignedSignatureProperties uSProps = xmlSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        if (uSProps == null) {
            return null;
        }
        if (uSProps.getArchiveTimeStampCount() <= 0) {
            return null;
        }
        for (int i = 0; i < uSProps.getArchiveTimeStampCount(); ++i) {
            ArchiveTimeStamp ats = uSProps.getArchiveTimeStamp(i);
            // The index bound keeps i + 1 inside the list, so a match on the last stamp falls
            // through to the final null.
            if (ats.equals(timeStamp) && i < (uSProps.getArchiveTimeStampCount() - 1)) {
                return uSProps.getArchiveTimeStamp(i + 1);
            }
        }
        return null;
    }

    @Override
    boolean validateTimeStamp(ValidationResult vr, Calendar signingTime, EncapsulatedTimeStamp encapsulatedTimeStamp,
                              int index, XAdESTimeStamp timeStamp, XMLSignature xmlSignature, ECertificate tsaCertificate) throws XMLSignatureException {
        // The four checks all run regardless of earlier failures, so vr collects every problem. A
        // single failure makes the result false.
        boolean result = true;

        if(!checkTimestampVsSigningTime(signingTime, index, xmlSignature, vr)) {
            result = false;
        }

        if(!checkTimestampVsDataObjectTimestamps(signingTime, index, xmlSignature, vr)) {
            result = false;
        }

        if(!checkTimestampVsSignatureTimestamp(signingTime, index, xmlSignature, vr)) {
            result = false;
        }

        if(!checkTimestampVsRefTimestamps(signingTime, index, xmlSignature, vr)) {
            result = false;
        }

        // For stamps A, B and C, validating C checks every encapsulated stamp of A and then of B,
        // while validating A checks none. If timeStamp is not in the list, the encapsulated stamps
        // of all archive stamps are checked.
        UnsignedSignatureProperties uSProps = xmlSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        for(int i=0; i < uSProps.getArchiveTimeStampCount(); ++i) {
            ArchiveTimeStamp ats = uSProps.getArchiveTimeStamp(i);
            // only archive timestamps preceding the validated one are checked
            if(ats.equals(timeStamp)) {
                return result;
            }
            for(int it=0; it < ats.getEncapsulatedTimeStampCount(); ++it) {
                if(!checkTimestampVsPreviousTimestamp(signingTime, index, ats.getEncapsulatedTimeStamp(it), ats, vr)) {
                    result = false;
                }
            }
        }
        return result;

    }
}
