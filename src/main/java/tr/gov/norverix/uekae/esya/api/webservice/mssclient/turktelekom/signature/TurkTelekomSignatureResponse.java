/*
 * Adapts a TS 102 204 signature response to the ISignatureResponse interface. Each call reads its
 * field straight from the wrapped MSSSignatureRespType, with no caching. A missing signature
 * element maps to null, and a missing status element maps to REQUEST_OK.
 */
package tr.gov.norverix.uekae.esya.api.webservice.mssclient.turktelekom.signature;

import org.solsavan.uri.ts102204.v1_1.turktelekom.MSSSignatureRespType;
import org.solsavan.uri.ts102204.v1_1.turktelekom.SignatureType;
import org.solsavan.uri.ts102204.v1_1.turktelekom.StatusType;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.mobile.Status;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.signature.ISignatureResponse;

public class TurkTelekomSignatureResponse implements ISignatureResponse
{

    static public int responseCount;
    /**
     * Held as given by the constructor; every getter reads from it, so it must not be null.
     */
    MSSSignatureRespType signatureResponse;

    public TurkTelekomSignatureResponse(MSSSignatureRespType ssre)
    {
        this.signatureResponse = ssre;
    }

    @Override
    public String getMSISDN()
    {
        return signatureResponse.getMobileUser().getMSISDN();
    }

    @Override
    public byte[] getRawSignature() throws ESYAException 
    {
        // This response type yields no raw signature; callers receive null.
        return null;
    }

    @Override
    public byte[] getSignature() 
    {
        SignatureType sigType = signatureResponse.getMSSSignature();
        if(sigType == null)
        {
            return null;
        }
        // The Base64 signature element is returned cast to a byte array, with no further decoding
        // here.
        return (byte[]) sigType.getBase64Signature();
    }

    @Override
    public Status getStatus() 
    {
        StatusType status = signatureResponse.getStatus();
        // An absent status element is read as success rather than as an error.
        if(status == null)
            return Status.REQUEST_OK;

        // The status code value is turned into its string form and paired with the status message.
        return new Status(status.getStatusCode().getValue().toString(), status.getStatusMessage());
    }

    @Override
    public String getTransId() 
    {
        return signatureResponse.getMSSPTransID();
    }

}
