/*
 * Decides whether a certificate satisfies a search criteria object by checking, in turn, its
 * issuer, serial number, subject, subject key identifier and a digest of the whole encoded
 * certificate. Each criterion is optional: a null value skips that check, so criteria with every
 * field null match any certificate. The first failing check returns false at once.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval.match;

import java.math.BigInteger;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EExtensions;
import tr.gov.norverix.uekae.esya.api.asn.x509.ESubjectKeyIdentifier;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;

public class CertificateCriteriaMatcher {

    private static final String errorMessage = ("").intern();

    public boolean match(CertificateSearchCriteria criteria, ECertificate certificate) {

        //////////////////////////
        // Match Issuer          //
        //////////////////////////

        String issuer = criteria.getIssuer();
        // Exact string comparison against the issuer's string form, so an equivalent name written
        // differently does not match.
        if( issuer != null && !issuer.equals(certificate.getIssuer().stringValue()))
            return false;

        //////////////////////////
        // Match Serial Number   //
        //////////////////////////
        BigInteger serial = criteria.getSerial();
        if( serial != null && !serial.equals(certificate.getSerialNumber()))
            return false;

        //////////////////////////
        // Match Subject         //
        //////////////////////////
        String subject = criteria.getSubject();
        if( subject != null && !subject.equals(certificate.getSubject().stringValue()))
            return false;

        //////////////////////////
        // Match SubjectKeyID       //
        //////////////////////////
        byte[] skID = criteria.getSubjectKeyIdentifier();
        if( skID != null)
        {    //subject key id value should be the same
            EExtensions extensions = certificate.getExtensions();
            // A required identifier cannot match a certificate that has no extensions at all.
            if( extensions == null)
                return false;
            ESubjectKeyIdentifier skIdentifier = extensions.getSubjectKeyIdentifier();
            // Arrays.equals compares the bytes by content; a missing subject key identifier
            // extension fails the match.
            if( skIdentifier == null || !Arrays.equals(skID, skIdentifier.getValue()))
                return false;
        }

        //////////////////////////
        // Match with digestAlg  //
        //////////////////////////
        if (criteria.getDigestAlg() != null ) {
            try {
                // The chosen algorithm hashes the certificate's full encoding, and the result is
                // compared byte by byte with the expected digest value.
                if (!Arrays.equals(
                        DigestUtil.digest(criteria.getDigestAlg(), certificate.getEncoded()),
                        criteria.getDigestValue()
                ))
                    return false;
            } catch (Exception e) {
                // Encoding or hashing failures are rethrown unchecked rather than reported as a
                // mismatch.
                throw new ESYARuntimeException(errorMessage, e);
            }
        }

        // Reached only when every criterion that was set has matched.
        return true;
    }
}
