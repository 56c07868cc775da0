/*
 * JAX-WS service interface for a SOAP status query with one RPC-style operation, MSS_StatusQuery,
 * which takes an MSS_StatusReq part and returns an MSS_StatusResp part. @XmlSeeAlso registers the
 * JAXB object factories for XML signature, SOAP envelope, XML encryption and the request and
 * response types, so the runtime can bind them.
 */
package tr.com.quatevio.mssp.services.ap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.solsavan.uri.ts102204.v1_1.turktelekom.MSSStatusReqType;
import org.solsavan.uri.ts102204.v1_1.turktelekom.MSSStatusRespType;
import org.w3._2000._09.xmldsig_.ObjectFactory;

@WebService(targetNamespace = "http://ap.services.mssp.quatevio.com.tr", name = "MSS_StatusQueryPortType")
@XmlSeeAlso({ObjectFactory.class, org.w3._2003._05.soap_envelope.ObjectFactory.class, org.w3._2001._04.xmlenc_.ObjectFactory.class, org.solsavan.uri.ts102204.v1_1.turktelekom.ObjectFactory.class})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface MSSStatusQueryPortType {


    // The operation name and part names set the names used on the wire; action gives the
    // SOAPAction value "uri".
    @WebResult(name = "MSS_StatusResp", partName = "MSS_StatusResp")
    @WebMethod(operationName = "MSS_StatusQuery", action = "uri")
    public MSSStatusRespType mssStatusQuery(
        @WebParam(partName = "MSS_StatusReq", name = "MSS_StatusReq")
        MSSStatusReqType mssStatusReq
    );
}
