/*
 * Wraps an MSS_SignatureRespType and reads each value from it on every getter call rather than
 * copying fields at construction. A null response, or a missing nested element such as the mobile
 * user or status, therefore shows up as a NullPointerException in the getter that needs it.
 */
package tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.signature;

import org.solsavan.uri.TS102204.v1_1_2.MSS_SignatureRespType;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.mobile.Status;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.signature.ISignatureResponse;

public class TurkcellSignatureResponse implements ISignatureResponse {
	public static boolean debugEnabled;
	
	MSS_SignatureRespType response = null;
	
	public TurkcellSignatureResponse(MSS_SignatureRespType signatureResponse) {
		response = signatureResponse;
	}

	@Override
	public String getMSISDN() {
		return response.getMobileUser().getMSISDN();
	}

	//imza fiziksel olarak elde edilmez
	@Override
	public byte[] getRawSignature() throws ESYAException {
		return null;
	}

	@Override
	public byte[] getSignature() {
		// Returns the value of getBase64Signature as it comes, with only a cast; no Base64
		// decoding happens in this class.
		return (byte[])response.getMSS_Signature().getBase64Signature();
	}

	@Override
	public Status getStatus() {
		// The status code's value is turned into text with toString and paired with the service's
		// status message.
		return new Status(response.getStatus().getStatusCode().getValue().toString(), response.getStatus().getStatusMessage());
	}

	@Override
	public String getTransId() {
		return response.getMSSP_TransID().toString();
	}
}
