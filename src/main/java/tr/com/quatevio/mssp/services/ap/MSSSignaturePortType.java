/*
 * Declares a JAX-WS service interface with a single RPC-style SOAP operation, MSS_Signature, which
 * takes a signature request object and returns a signature response object. Implementations or
 * generated client proxies provide the behaviour.
 */
package tr.com.quatevio.mssp.services.ap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.solsavan.uri.ts102204.v1_1.turktelekom.MSSSignatureReqType;
import org.solsavan.uri.ts102204.v1_1.turktelekom.MSSSignatureRespType;
import org.w3._2000._09.xmldsig_.ObjectFactory;

/**
 * With RPC style, the request and response parts are wrapped in an element named after the
 * operation, in this target namespace.
 */
@WebService(name = "MSS_SignaturePortType", targetNamespace = "http://ap.services.mssp.quatevio.com.tr")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    // Listing these factories lets JAXB bind XML types that the method signature does not
    // reference directly.
    ObjectFactory.class,
    org.w3._2001._04.xmlenc_.ObjectFactory.class,
    org.w3._2003._05.soap_envelope.ObjectFactory.class,
    org.solsavan.uri.ts102204.v1_1.turktelekom.ObjectFactory.class
})
public interface MSSSignaturePortType {


    /**
     * @param mssSignatureReq the signature request
     * @return
     *     returns org.solsavan.uri.ts102204.v1_1.turktelekom.MSSSignatureRespType
     */
    @WebMethod(operationName = "MSS_Signature", action = "uri")
    @WebResult(name = "MSS_SignatureResp", partName = "MSS_SignatureResp")
    public MSSSignatureRespType mssSignature(
        @WebParam(name = "MSS_SignatureReq", partName = "MSS_SignatureReq")
        MSSSignatureReqType mssSignatureReq);

}
