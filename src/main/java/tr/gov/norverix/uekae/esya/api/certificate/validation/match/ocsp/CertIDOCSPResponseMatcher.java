/*
 * Decides whether an OCSP response covers a certificate by comparing each single response's CertID
 * with the certificate's serial number and with hashes of its issuer name and its issuer's key.
 * Only responses with status 0 are scanned, and the inherited static stopEarly flag decides
 * whether a miss ends the scan.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.match.ocsp;

import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.ECertID;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;

public class CertIDOCSPResponseMatcher extends OCSPResponseMatcher {

    private boolean matchCertId(ECertificate cert, ECertificate issuer, ECertID certID){
        if (!certID.getSerialNumber().equals(cert.getSerialNumber())){
            return false;
        }

        try {
            // Both hashes use the algorithm named in the CertID, so they can be compared with the
            // values the responder computed.
            DigestAlg digestAlg = DigestAlg.fromAlgorithmIdentifier(certID.getHashAlgorithm());

            byte[] issuerNameHash  = DigestUtil.digest(digestAlg,cert.getIssuer().getEncoded());
            if (!Arrays.equals(certID.getIssuerNameHash(),issuerNameHash)){
                return false;
            }

            // The key hash covers the issuer certificate's public key, while the name hash above
            // covers the issuer field of the checked certificate.
            byte[] issuerKeyHash = DigestUtil.digest(digestAlg, issuer.getSubjectPublicKeyInfo().getSubjectPublicKey());
            if (!Arrays.equals(certID.getIssuerKeyHash(),issuerKeyHash)){
                return false;
            }

        }catch (Exception e){
            // Any failure, such as an unrecognised hash algorithm, counts as no match.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected boolean _matchOCSPResponse(ECertificate cert, ECertificate issuer, EOCSPResponse response) {
        boolean commit= stopEarly;

        // 0 is the successful response status
        if (response.getResponseStatus() == 0){
            for(int i=0;i<response.getSingleResponseCount();++i){
                ECertID certID = response.getSingleResponse(i).getCertID();
                boolean matches = matchCertId(cert, issuer ,certID);
                if(matches){
                    return true;
                }else if(commit){
                    break;
                }
            }
        }

        return false;
    }
}
