/*
 * Holds an MSS_StatusRespType and reads the MSISDN, signature bytes and status from it on each
 * call. Nothing is checked or copied at construction, so missing nested elements raise
 * NullPointerException only when the matching getter runs.
 */
package tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.status;

import org.solsavan.uri.TS102204.v1_1_2.MSS_StatusRespType;

import tr.gov.norverix.uekae.esya.api.infra.mobile.Status;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.status.IStatusResponse;

/**
 * This class implements IStatusResponse for Turkcell
 *
 */

public class TurkcellStatusResponse implements IStatusResponse {
    public static int requestCount;
    MSS_StatusRespType response = null;

    public TurkcellStatusResponse(MSS_StatusRespType statusResponse) {
        response = statusResponse;
    }

    @Override
    public String getMSISDN() {
        return response.getMobileUser().getMSISDN();
    }

    @Override
    public byte[] getSignature() {
        // The signature element is dereferenced directly, so a status response without one fails
        // here.
        return response.getMSS_Signature().getBase64Signature();
    }

    @Override
    public Status getStatus() {
        return new Status(response.getStatus().getStatusCode().getValue().toString(), response.getStatus().getStatusMessage());
    }

}
