/*
 * Base for OCSP response matchers, in which matchOCSPResponse only forwards to the subclass's
 * _matchOCSPResponse.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.match.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.match.Matcher;

public abstract class OCSPResponseMatcher extends Matcher {

    // When set, matching stops after the first single response that does not match
    public static boolean stopEarly;

    /**
     * Returns true when the response covers cert issued by issuer; stopEarly is static, so setting
     * it affects every matcher instance.
     */
    protected abstract boolean _matchOCSPResponse(ECertificate cert, ECertificate issuer, EOCSPResponse response);

    public boolean matchOCSPResponse(ECertificate cert, ECertificate issuer, EOCSPResponse response){
        return _matchOCSPResponse(cert, issuer, response);
    }
}
