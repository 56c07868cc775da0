/*
 * Finds which certificates, CRLs and OCSP responses in a signer's SignedData are not yet covered
 * by the signer's most recent archive-timestamp-v3. checkATSHashIndex reads that timestamp's ATS
 * hash index. The collect methods then DER-encode each SignedData entry, hash it with the index's
 * algorithm, and keep only the entries whose hash the index does not list. The three result lists
 * are instance fields that every checkATSHashIndex call replaces. If any step fails, the lists are
 * instead filled with every value in the SignedData.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OctetString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.cms.EATSHashIndex;
import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateChoices;
import tr.gov.norverix.uekae.esya.asn.cms.OtherRevocationInfoFormat;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationInfoChoice;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.cms._cmsValues;
import tr.gov.norverix.uekae.esya.asn.ocsp._ocspValues;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;
import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;

public class ATSHashIndexCollector {

	private static final String error_message = "";
    protected static Logger logger = LoggerFactory.getLogger(ATSHashIndexCollector.class);

	/**
	 * These hold the outcome of the latest checkATSHashIndex call; before any call they are empty
	 * lists.
	 */
	List <ECertificate>certificates = new ArrayList<ECertificate>();
	List <ECRL>crls = new ArrayList<ECRL>();
	List <EBasicOCSPResponse>ocspResponses = new ArrayList<EBasicOCSPResponse>();
	
	/**
	 * Returns each certificate in the signer's SignedData whose hash is absent from the index's
	 * certificate hashes, keeping SignedData order; with no certificates set it returns an empty
	 * list.
	 */
	private List<ECertificate> collectCertificates(Signer signer, EATSHashIndex atsHashIndices) throws ESYAException {
		List<ECertificate> certificateList = new ArrayList<ECertificate>();
		List certHashes = Arrays.asList(atsHashIndices.getCertificatesHashIndex());

		DigestAlg digestAlg = DigestAlg.fromAlgorithmIdentifier(atsHashIndices.gethashIndAlgorithm());
		Asn1DerEncodeBuffer aBuf = new Asn1DerEncodeBuffer();
		
		SignedData signedData = signer.getBaseSignedData().getSignedData().getObject();
		if (signedData.certificates != null && signedData.certificates.elements != null) {
			for (CertificateChoices certChoice : signedData.certificates.elements) {
				if (certChoice == null)
					continue;
				// The buffer is shared across iterations, so it is reset right after copying out
				// this element's encoding, before the next element is encoded into it.
				certChoice.encode(aBuf);
				
				Asn1OctetString certHashCalculated = new Asn1OctetString(DigestUtil.digest(digestAlg, aBuf.getMsgCopy()));
				aBuf.reset();
				// The match relies on Asn1OctetString equality with the index entries. The cast
				// assumes the choice holds a plain Certificate; any other choice throws, which
				// checkATSHashIndex catches and answers with the full fallback.
				if (!certHashes.contains(certHashCalculated))
					certificateList.add(new ECertificate((Certificate)certChoice.getElement()));
				
			}
		}
		
		return certificateList;
	}

	/**
	 * Fills all three lists with every certificate, CRL and OCSP response in the signed data,
	 * unwrapping each full OCSP response to its basic response so ocspResponses holds one element
	 * type.
	 */
	private void loadFromSignedData(Signer signer) {
		certificates = signer.getBaseSignedData().getSignedData().getCertificates();
		crls = signer.getBaseSignedData().getSignedData().getCRLs();
		List<EBasicOCSPResponse> basicOCSPResponses = new ArrayList<EBasicOCSPResponse>();
		for (EOCSPResponse response : signer.getBaseSignedData().getSignedData().getOSCPResponses()) {
			basicOCSPResponses.add(response.getBasicOCSPResponse());
		}
				
		ocspResponses = basicOCSPResponses;		
	}

	/**
	 * Applies the certificate approach to revocation entries, but only to CRL choices and against
	 * the index's CRL hashes.
	 */
	private List<ECRL> collectCrls(Signer signer, EATSHashIndex atsHashIndices) throws ESYAException {
		List<ECRL> crlList = new ArrayList<ECRL>();
		List crlHashes =  Arrays.asList(atsHashIndices.getCrlsHashIndex());

		DigestAlg digestAlg = DigestAlg.fromAlgorithmIdentifier(atsHashIndices.gethashIndAlgorithm());
		Asn1DerEncodeBuffer aBuf = new Asn1DerEncodeBuffer();
		
		SignedData signedData = signer.getBaseSignedData().getSignedData().getObject();		
		if(signedData.crls != null && signedData.crls.elements != null) {
			for (RevocationInfoChoice crlChoice : signedData.crls.elements) {
				if (crlChoice == null)
					continue;
				
				// choice 1: CRL
				if (crlChoice.getChoiceID() == 1) { 
					// Other revocation formats are skipped here; collectOcspResponses handles
					// CHOICE 2.
					crlChoice.encode(aBuf);
					
					Asn1OctetString crlHashCalculated = new Asn1OctetString(DigestUtil.digest(digestAlg, aBuf.getMsgCopy()));
					aBuf.reset();
					
					if (!crlHashes.contains(crlHashCalculated))
						crlList.add(new ECRL((CertificateList) crlChoice.getElement()));
				}
			}
		}
		
		return crlList;
	}

	/**
	 * Hashes each other-revocation-info entry. Entries whose hash is not in the hash list read on
	 * the next line are decoded by their format OID, and entries with any other OID are dropped.
	 */
	private List<EBasicOCSPResponse> collectOcspResponses(Signer signer, EATSHashIndex atsHashIndices) throws ESYAException {
		List<EOCSPResponse> ocspResponseList = new ArrayList<EOCSPResponse>();
		List ocspHashes =  Arrays.asList(atsHashIndices.getCrlsHashIndex());
		
		DigestAlg digestAlg = DigestAlg.fromAlgorithmIdentifier(atsHashIndices.gethashIndAlgorithm());
		Asn1DerEncodeBuffer aBuf = new Asn1DerEncodeBuffer();
		
		SignedData  signedData= signer.getBaseSignedData().getSignedData().getObject();	
		List<EBasicOCSPResponse> basicOCSPResponses = new ArrayList<EBasicOCSPResponse>();
		if (signedData.crls != null && signedData.crls.elements != null) {
			for (RevocationInfoChoice revocationChoice : signedData.crls.elements) {
				if (revocationChoice == null)
					continue;
				
				// choice 2: other revocation info
				if (revocationChoice.getChoiceID() == 2) { 
					revocationChoice.encode(aBuf);
					
					Asn1OctetString ocspHashCalculated = new Asn1OctetString(DigestUtil.digest(digestAlg, aBuf.getMsgCopy()));
					aBuf.reset();
					
					if (!ocspHashes.contains(ocspHashCalculated)) {
						OtherRevocationInfoFormat info = (OtherRevocationInfoFormat) revocationChoice.getElement();
																		
						// A full OCSP response is decoded now and unwrapped later, while a basic
						// response is decoded directly. Neither check depends on the other.
						if (info.otherRevInfoFormat.equals(new Asn1ObjectIdentifier(_cmsValues.id_ri_ocsp_response)))						
							ocspResponseList.add(new EOCSPResponse(info.otherRevInfo.value));
						if (info.otherRevInfoFormat.equals(new Asn1ObjectIdentifier(_ocspValues.id_pkix_ocsp_basic)))
							basicOCSPResponses.add(new EBasicOCSPResponse(info.otherRevInfo.value));
					}
				}
			}
		}
		
		// Directly decoded basic responses come first in the result, followed by the basic
		// responses taken from full responses in encounter order.
		if (ocspResponseList.size() == 0)
			return basicOCSPResponses;
		
		for (EOCSPResponse oscpResp : ocspResponseList) 
			basicOCSPResponses.add(oscpResp.getBasicOCSPResponse());		
		
		return basicOCSPResponses;
	}
		
	/**
	 * Reads only the first signer of the timestamp's SignedData and the first value of its first
	 * ATS hash index attribute. Any exception, including a missing attribute, bad encoding or a
	 * failed cast, triggers the fallback.
	 */
	public void checkATSHashIndex(Signer signer) {
		try {
			List <EAttribute> archTimestampAttribute = signer.getSignerInfo().getUnsignedAttribute(AttributeOIDs.id_aa_ets_archiveTimestampV3);
			
			// The last attribute in the list is treated as the newest timestamp. An empty list
			// makes get(-1) throw, which routes to the fallback.
			EContentInfo archContentInfo = new EContentInfo(archTimestampAttribute.get(archTimestampAttribute.size() - 1).getValue(0)); // son öncekini alalım
			ESignedData signedData = new ESignedData(archContentInfo.getContent());
			EAttribute atsHashIndex = signedData.getSignerInfo(0).getUnsignedAttribute(AttributeOIDs.id_aa_ATSHashIndex).get(0);
			EATSHashIndex atsHashIndices = new EATSHashIndex(atsHashIndex.getValue(0));
			
			certificates = collectCertificates(signer, atsHashIndices);		
			crls = collectCrls(signer, atsHashIndices);		
			ocspResponses = collectOcspResponses(signer, atsHashIndices);
		} catch (Exception e) {
	        // The lists may already have been partly replaced before the failure, so the fallback
	        // overwrites all three.
	        logger.error(error_message, e);
			loadFromSignedData(signer); // fall back to all values in the signed data
		}
	}
}
