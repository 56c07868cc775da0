/*
 * Classifies an OCSP response by its status code and, when that code reports success, by the
 * result of path validation. A status of 0 sends the response to the validation system's check
 * system; SUCCESS there marks it VALID, and any other result marks it PATH_VALIDATION_FAILURE. Any
 * other status code marks it INVALID_RESPONSE.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ocsp.OCSPResponseStatusInfo.OCSPResponseStatus;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

public class OCSPResponseController
{
    private static final Logger logger = LoggerFactory.getLogger(OCSPResponseController.class);

    private static final String debugMessage = "".intern();


    public OCSPResponseStatusInfo check(ValidationSystem validationSystem, EOCSPResponse eocspResponse) throws ESYAException {

        logger.debug(debugMessage);
        OCSPResponseStatusInfo ocspResponseStatusInfo = new OCSPResponseStatusInfo(eocspResponse);

        // Zero is the OCSP standard's "successful" response status; only such responses carry a
        // response body worth validating.
        if(eocspResponse.getResponseStatus() == 0){
            // The same info object is handed to the checker, so the checker works on the object
            // this method returns.
            if (validationSystem.getCheckSystem().checkOCSPResponse(ocspResponseStatusInfo, eocspResponse) == PathValidationResult.SUCCESS)
            {
                ocspResponseStatusInfo.setOCSPResponseStatus(OCSPResponseStatus.VALID);
                
            } else
                ocspResponseStatusInfo.setOCSPResponseStatus(OCSPResponseStatus.PATH_VALIDATION_FAILURE);

            return ocspResponseStatusInfo;
        }

        // A non-zero status, for example 1 (malformed request), skips validation entirely.
        ocspResponseStatusInfo.setOCSPResponseStatus(OCSPResponseStatus.INVALID_RESPONSE);
        return ocspResponseStatusInfo;
    }
}
