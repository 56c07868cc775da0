/*
 * Supplies the shared time-stamp validation with a signature's SignatureTimeStamp entries, picks a
 * fallback from the later time-stamp kinds, and defines the checks a SignatureTimeStamp must pass.
 * getTimeStamps reaches the entries through the unsigned properties and then the unsigned
 * signature properties. findFallbackTimeStamp prefers SigAndRefs, then RefsOnly, then Archive time
 * stamps, taking index 0 of the first non-empty kind. validateTimeStamp checks the time-stamp time
 * against the signing certificate, the data object time stamps and the claimed signing time. As in
 * the sibling validators, non-null control flags limit collection to one entry.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

/**
 * {@link Validator} implementation for validating SignatureTimeStamp(s)
 */
public class SignatureTimeStampValidator extends BaseTimeStampValidator {
    private static final Logger logger = LoggerFactory.getLogger(SignatureTimeStampValidator.class);

    /**
     * Type name of this validator
     */
    private static final String typeName = "".intern();

    @Override
    String getTypeName() {
        return typeName;
    } // getTypeName

    @Override
    List<? extends XAdESTimeStamp> getTimeStamps(XMLSignature sig) {
        // The flags are read before any null checks, so the limit applies even if no time stamps
        // are found later.
        String[] flags = BaseTimeStampValidator.getControlFlags();
        QualifyingProperties qProps = sig.getQualifyingProperties();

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
        // A zero count returns null rather than an empty list, like each missing level above.
        int ls = usp.getSignatureTimeStampCount();
        if (ls == 0) {
            return null;
        }

        List<XAdESTimeStamp> ll = new ArrayList<XAdESTimeStamp>(ls);

        // Example: with ls = 4 and null flags all four are added; with any non-null flags only the
        // first is added.
        for (int i = 0; i < ls; i++) {
            ll.add(usp.getSignatureTimeStamp(i));
            // only the first entry is collected when control flags are set
            if (flags != null) {
                break;
            }
        }
        return ll;
    } // getTimeStamps

    /**
     * Returns the first SigAndRefsTimeStamp if one exists, otherwise the first RefsOnlyTimeStamp,
     * otherwise the first ArchiveTimeStamp, or null if there is none.
     */
    @Override
    XAdESTimeStamp findFallbackTimeStamp(XAdESTimeStamp currentTimeStamp, XMLSignature sig) throws XMLSignatureException {
        XAdESTimeStamp fallbackTS = null;
        QualifyingProperties qProps = sig.getQualifyingProperties();
        UnsignedSignatureProperties unsignedProperties = qProps.getUnsignedSignatureProperties();
        if (unsignedProperties != null) {
            // Example: with no SigAndRefsTimeStamp, two RefsOnlyTimeStamps and one
            // ArchiveTimeStamp, the first RefsOnlyTimeStamp is returned and the ArchiveTimeStamp
            // is ignored.
            if (unsignedProperties.getSigAndRefsTimeStampCount() > 0) {
                fallbackTS = unsignedProperties.getSigAndRefsTimeStamp(0);
            } else if (unsignedProperties.getRefsOnlyTimeStampCount() > 0) {
                fallbackTS = unsignedProperties.getRefsOnlyTimeStamp(0);
            } else if (unsignedProperties.getArchiveTimeStampCount() > 0) {
                fallbackTS = unsignedProperties.getArchiveTimeStamp(0);
            }
        }
        return fallbackTS;
    } // findFallbackTimeStamp

    @Override
    boolean validateTimeStamp(ValidationResult vr, Calendar ts, EncapsulatedTimeStamp et, int etType, XAdESTimeStamp ats,
                              XMLSignature sig, ECertificate certificate) throws XMLSignatureException {
        // Unlike the RefsOnly and SigAndRefs validators, no comparison with signature time stamps
        // is made. All three checks still run because &= does not short-circuit.
        boolean ok = true;

        // Validate timestamp against signing certificate
        ok &= checkTimestampVsSigningCertificate(ts, etType, certificate, vr);

        // Validate timestamp against data object timestamps
        ok &= checkTimestampVsDataObjectTimestamps(ts, etType, sig, vr);

        // Validate timestamp against claimed signing time
        ok &= checkTimestampVsSigningTime(ts, etType, sig, vr);

        return ok;
    } // validateTimeStamp
}
