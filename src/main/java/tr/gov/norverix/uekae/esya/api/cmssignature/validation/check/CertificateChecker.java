/*
 * Validates the signer certificate of a CMS signature at a reference time taken from the
 * signature, and reports the outcome into a CheckerResult. _check picks that time with
 * getSigningTime, reads option flags from the shared parameter map, and then calls
 * checkCertificateAtTime. That method gathers policies, initial certificates, CRLs and OCSP
 * responses from the same map, builds a ValidationSystem and validates. When trustedCertsOnly is
 * set, buildRevocationMap replaces the system's revocation checkers with one backed by data
 * resolved from the signature's complete references; it reads the signer field, which _check
 * stores first. Parameter keys come from decodeString, which reads two static tables filled once
 * at class load.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.solnero.asn1j.runtime.Asn1DerDecodeBuffer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteCertificateReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteRevocationReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECrlOcspRef;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECrlValidatedID;
import tr.gov.norverix.uekae.esya.api.asn.cms.EOcspResponsesID;
import tr.gov.norverix.uekae.esya.api.asn.cms.EOtherCertID;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EResponderID;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationCheckerFromMap;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationFromOCSPChecker;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.revocation.RevocationInfoMap;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.Finder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.ocsp.OCSPResponseFinderFromAIA;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureUtil;
import tr.gov.norverix.uekae.esya.api.cmssignature.NullParameterException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.SignatureTimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.ValidationInfoResolver;
import tr.gov.norverix.uekae.esya.asn.cms.CrlValidatedID;
import tr.gov.norverix.uekae.esya.asn.cms.OcspResponsesID;
import tr.gov.norverix.uekae.esya.asn.util.UtilTime;
import tr.gov.norverix.uekae.esya.asn.x509.Time;

/**
 * Checker whose state (signer, trustedCertsOnly) is written by _check and read by the later steps
 * of the same run, so one run's settings stay on the instance for the next call.
 */
public class CertificateChecker
	extends BaseChecker
{

	/**
	 * Signer under check, set at the start of _check. buildRevocationMap reads its SignerInfo
	 * references, so this field must be set before checkCertificateAtTime runs with
	 * trustedCertsOnly true.
	 */
	private Signer signer;
	/**
	 * When true, revocation status comes from the map built by buildRevocationMap, and the
	 * resolver's initial data is not merged into the user sets. _check can overwrite this field,
	 * and the new value remains for later calls on the same instance.
	 */
	private boolean trustedCertsOnly = false;

	/**
	 * Leaves trustedCertsOnly false, so the policy's own finders and revocation checkers are used
	 * unless _check switches the flag.
	 */
	public CertificateChecker()
	{
	}


	/**
	 * Fixes the starting value of trustedCertsOnly; _check may still replace it for signatures
	 * whose type is above EST.
	 */
	public CertificateChecker(boolean trustedCertsOnly)
	{
		this.trustedCertsOnly = trustedCertsOnly;
	}
	
	
	/**
	 * Reference "now" for validation: a Calendar from the parameter map when the first key is
	 * present, otherwise the current time. The presence check and the read pass different
	 * arguments to decodeString, which map to table slots 45 (2163 ^ 0x85e) and 27 (2117 ^ 0x85e).
	 */
	private Calendar getValidationTime() {
		if (getParameters().containsKey(decodeString(2163, 30966)))
			return (Calendar)getParameters().get(decodeString(2117, 889));
		else
			return Calendar.getInstance();
	}
	
	// returns later time in cal1 and cal2
	private Calendar latestOf(Calendar cal1,Calendar cal2){
		// Ties go to cal2: when both hold the same instant, after() is false and cal2 is returned.
		// Neither argument may be null.
		return cal1.after(cal2) ? cal1 : cal2; 
	}
	
	/**
	 * Picks the time at which the signer certificate is judged. Sources are tried in a fixed order
	 * and the first hit wins: the first signature timestamp; the first archive timestamp v3 when
	 * its flag is TRUE; the signed signing-time attribute, or a stored Calendar, when a second
	 * flag is on; two more optional Calendar parameters; and finally getValidationTime. Anything
	 * thrown on the way is rethrown as CMSSignatureException with the cause attached.
	 */
	private Calendar getSigningTime(ESignerInfo si) throws CMSSignatureException {
		try {
			// signature timestamp attribute takes precedence
			List<EAttribute> atts = si.getUnsignedAttribute(AttributeOIDs.id_aa_signatureTimeStampToken);
			// Only the first timestamp attribute is read; any further signature timestamps are
			// ignored.
			if (!atts.isEmpty()) {
				return SignatureTimeStampAttr.toTime(atts.get(0));
			}

			// Boolean.TRUE.equals treats a missing or null flag as false. Once the flag is TRUE
			// this branch always returns, so a signer without an archive timestamp v3 makes get(0)
			// throw, and the catch reports that instead of falling through to later sources.
			if (Boolean.TRUE.equals(getParameters().get(decodeString(2161, -25414))))  {
				atts = si.getUnsignedAttribute(AttributeOIDs.id_aa_ets_archiveTimestampV3);
				return SignatureTimeStampAttr.toTime(atts.get(0));
			}
			   
			// The flag value is read only when its key exists; with the key absent the condition
			// is false without touching the value.
			if (Boolean.TRUE.equals(getParameters().containsKey(decodeString(2136, 16722)))?(Boolean)getParameters().get(decodeString(2126, -30928)) : false) {
				atts = si.getSignedAttribute(AttributeOIDs.id_signingTime);
				if (!atts.isEmpty()) {
		            EAttribute signAttribute = atts.get(0);
		            Time signingTime = new Time();
		            // The attribute's first value is DER-decoded into an ASN.1 Time before it is
		            // converted to a Calendar.
		            signingTime.decode(new Asn1DerDecodeBuffer(signAttribute.getValue(0)));
		            Calendar sigTime =  UtilTime.timeToCalendar(signingTime);
		            // A Time that does not convert gives null, which is raised as an error rather
		            // than falling back to the later sources.
		            if (sigTime==null)
		            	throw new CMSSignatureException(decodeString(2128, -627));
		            return sigTime;
				} else if (getParameters().containsKey(decodeString(2112, 26786))) {
					Calendar time = (Calendar) getParameters().get(decodeString(2157, 23012));
					if (time != null)
						return time;
				}
			}
			
			// Each optional Calendar parameter is used only if present and non-null; otherwise the
			// search moves on to the next one.
			if (getParameters().containsKey(decodeString(2122, 25417))) {
				Calendar time = (Calendar) getParameters().get(decodeString(2162, -7991));
				if (time != null)
					return time;
			}
			 
			if (getParameters().containsKey(decodeString(2114, -24820))) {
				Calendar time = (Calendar) getParameters().get(decodeString(2119, -12911));
				if (time != null)
					return time;
			}
			
			// Final fallback, so a signature with no time source at all is checked at the
			// validation time itself.
			return getValidationTime();
		} catch(Exception e) {
			// Wraps everything thrown above, including a ClassCastException from a parameter that
			// is not a Calendar.
			throw new CMSSignatureException(decodeString(2155, -4183), e);
		}
	}	
	
	/**
	 * Builds revocation data per certificate from the signer's complete certificate and revocation
	 * references, resolving each reference against a ValidationInfoResolver. Revocation reference
	 * 0 belongs to the signer certificate, and reference i (i>0) belongs to certificate reference
	 * i-1. Only data that resolves to an object goes into the map; unresolved references are
	 * logged, not thrown. Exceptions from resolving or reading references propagate to the caller.
	 */
	private RevocationInfoMap buildRevocationMap(ECertificate signerCertificate, List<ECertificate> trustedCerts, List<ECertificate> initialCerts,  List<ECRL> initialCrls, List<EOCSPResponse> initialOcspResponses) throws ESYAException{
    	RevocationInfoMap rim = new RevocationInfoMap();
        ValidationInfoResolver vir = new ValidationInfoResolver();
        // A resolver supplied in the parameters is reused as is, so the lists added below go into
        // that same object.
        ValidationInfoResolver vir0 = (ValidationInfoResolver)getParameters().get(decodeString(2116, -365));
        if(vir0!=null)
        	vir = vir0;
        
        // All four sources are registered before the loop so that the resolve calls below can
        // match references against them.
        vir.addCertificates(initialCerts);
        vir.addCertificates(trustedCerts);
        vir.addCRLs(initialCrls);
        vir.addOCSPResponses(initialOcspResponses);
        //build complete certificate and revocation references
		ECompleteCertificateReferences cmpCertsRef = signer.getSignerInfo().getCompleteCertificateReferences();
		ECompleteRevocationReferences cmpRevRefs = signer.getSignerInfo().getCompleteRevocationReferences();
		
		// Expected shape is one more revocation reference than certificate references, because the
		// extra first entry is for the signer certificate. For example, 3 certificate refs need 4
		// revocation refs. A mismatch is only logged and processing continues.
		if (cmpCertsRef.getCount() != cmpRevRefs.getCount()-1) {
			logger.error(decodeString(2175, 9224));
		}
		
		EOtherCertID[] allCertIDs = cmpCertsRef.getCertIDs();
		//the signer certificate is not included
		ECrlOcspRef[] allRevRefs = cmpRevRefs.getCrlOcspRefs();
		
		// Walks the revocation references in order. Index i selects both the revocation entry and,
		// for i>0, certificate ID i-1, so reordering either list would pair data with the wrong
		// certificate.
		for(int i=0; i<allRevRefs.length; i++){
			ECrlOcspRef revRef = allRevRefs[i];
			ECrlValidatedID[] crlIds = revRef.getCRLIds();
			EOcspResponsesID[] ocspIds = revRef.getOcspResponseIds();
			List<ECRL> infoCRLs = new ArrayList<ECRL>();
			List<EOCSPResponse> infoOCSPResponses = new ArrayList<EOCSPResponse>();
	        // Becomes true once any CRL or OCSP response for this entry resolves. It drives only
	        // the logging below, not what goes into the map.
	        boolean sysInfoComplete = false;
			
	        // An entry may carry only CRL IDs, only OCSP IDs, or both; a null array is skipped.
	        if(crlIds!=null)
				for(ECrlValidatedID crlid : crlIds){
					CRLSearchCriteria csc = new CRLSearchCriteria();
					// Digest value and algorithm are always set. Issuer, issue time and CRL number
					// are added only when the reference carries a crlIdentifier.
					csc.setDigestValue(crlid.getDigestValue());
					csc.setDigestAlg(DigestAlg.fromOID(crlid.getDigestAlg()));
					if (((CrlValidatedID) crlid.getObject()).crlIdentifier!=null){
						csc.setIssuer(crlid.getCrlissuer().stringValue());
						csc.setIssueTime(crlid.getCrlIssuedTime().getTime());
						csc.setNumber(crlid.getCrlNumber());
					}
					// Only the first matching CRL is kept per reference; a null or empty result
					// adds nothing.
					List<ECRL> crls = vir.resolve(csc);
					if(crls!=null && crls.size()>0){
						infoCRLs.add(crls.get(0));
						sysInfoComplete=true;
					}
					
				}
	        
			if(ocspIds!=null)
	            for(EOcspResponsesID ocspid : ocspIds)
	            {
	                OCSPSearchCriteria osc = new OCSPSearchCriteria();
	                // The response hash is optional in an OCSP reference; without it the criteria
	                // carry only the responder ID and producedAt.
	                if (((OcspResponsesID) ocspid.getObject()).ocspRepHash!=null)
	                {
	                    osc.setDigestValue(ocspid.getDigestValue());
	                    osc.setDigestAlg(DigestAlg.fromOID(ocspid.getDigestAlg()));
	                }
						 
	                EResponderID respId = ocspid.getOcspResponderID();
	                // The responder ID is a choice: type 2 is handled as by-key and every other
	                // type as by-name.
	                int respType = respId.getType();
					 
					// responder identified by key
					if(respType==2)
					{
						osc.setOCSPResponderIDByKey(respId.getResponderIdByKey());
					}
					else
						osc.setOCSPResponderIDByName(respId.getResponderIdByName().stringValue());
						 
					osc.setProducedAt(ocspid.getProducedAt().getTime());
					// As with CRLs, only the first matched response is kept for each OCSP
					// reference.
					List<EOCSPResponse> ocsps = vir.resolve(osc);
					if(ocsps!=null && ocsps.size()>0){
						infoOCSPResponses.add(ocsps.get(0));
						sysInfoComplete = true;
					}
	            }
			
			// The certificate the resolved revocation data will be filed under: the signer
			// certificate for entry 0, or the certificate resolved from reference i-1.
			ECertificate issuerCert = null;
			// True only when reference i-1 resolved to a certificate; it gates whether this
			// entry's data reaches the map.
			boolean rootDone = false;
			
			if(i>0){
				// If there are fewer certificate IDs than revocation entries minus one, this index
				// passes the end of the array and the exception leaves the method.
				EOtherCertID certID = allCertIDs[i-1];
				CertificateSearchCriteria csc = new CertificateSearchCriteria();
				csc.setDigestValue(certID.getDigestValue());
				csc.setDigestAlg(DigestAlg.fromOID(certID.getDigestAlg()));
				// The criteria carry the reference's digest, digest algorithm and issuer-serial.
				csc.setSerial(certID.getIssuerSerial());
				List<ECertificate> matCerts = vir.resolve(csc);
				
				// An unmatched reference falls back to the signer certificate for logging only.
				// rootDone stays false, so this entry's revocation data is dropped.
				if(matCerts.size()==0){
					logger.error(decodeString(2173, 31209) + csc);
					issuerCert = signerCertificate;
				}
				else {
					issuerCert = matCerts.get(0);
					// Marks that this entry's revocation data belongs to a certificate resolved
					// from the references.
					rootDone = true;
				}
			}
			else
			{
				issuerCert = signerCertificate;
			}
			// no revocation info resolved for this certificate
			if(!sysInfoComplete){
				if(issuerCert.isSelfIssued()){
					logger.trace(decodeString(2129, -8677) + issuerCert.getSubject().getCommonNameAttribute());
				}
				else if(issuerCert.isOCSPSigningCertificate()&&issuerCert.hasOCSPNoCheckExtention()){
					logger.trace(decodeString(2134, -18869) + issuerCert.getSubject().getCommonNameAttribute());
				}
				else
					logger.error(decodeString(2123, -8172) + issuerCert);
			}
			
			// only the signer certificate or a resolved certificate gets revocation info
			if((i==0) || rootDone)
			{
				for(ECRL crl: infoCRLs)
	                rim.appendCRL(issuerCert, crl);
				for(EOCSPResponse ocsp: infoOCSPResponses)
	                rim.appendOCSPResponse(issuerCert, ocsp);
			}
		}
		// The map may be empty when nothing resolves, and the caller still installs it as its
		// revocation checker's source.
		return rim;
	}

    /**
     * Table filled by the static initializer after its first character pass; decodeString applies
     * a second pass to an entry on demand.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Cache of finished strings, the same size as ENCODED_STRINGS; a null slot means that entry
     * has not been requested yet.
     */
    private static final String[] DECODED_STRINGS;

    /**
     * Runs once at class load to fill the string table. The source is read as a sequence of
     * chunks, each preceded by one char giving its length; the first chunk's length is the initial
     * chunkLength. Every char of a chunk is XORed with a mask picked by its index in the chunk
     * modulo 7, and the result is interned into the next slot. A first source is read in stage -1,
     * then a second source whose first chunk has length 17 is read in stage 0; when that one ends,
     * the table is published.
     */
    static
    {
        // 54 slots, the range that decodeString's index mixing must land in.
        String[] decodedTable = new String[54];
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u001a';
        int count = 0;
        int position = -1;
        outer:
        while (true)
        {
            // The chunk starts just past the length char at position; for the very first chunk
            // position is -1, so it starts at 0.
            int start = position + 1;
            String chunk = source.substring(start, start + chunkLength);
            int stage = -1;
            while (true)
            {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int pending;
                // A chunk of one char is transformed at once. Longer chunks pass the done-check
                // first, which then sets pending for each char.
                if (charCount <= 1)
                {
                    pending = 1;
                }
                else
                {
                    pending = 0;
                }
                // Alternates between the done-check and XORing one char at offset, so each char in
                // the chunk is transformed exactly once.
                while (true)
                {
                    if (pending != 0)
                    {
                        int pos = offset;
                        while (true)
                        {
                            char original = chars[offset];
                            int mask;
                            // Seven masks repeat over the chunk: index 0 uses 81, index 7 uses 81
                            // again, index 8 uses 110, and so on.
                            switch (pos % 7)
                            {
                                case 0:
                                    mask = 81;
                                    break;
                                case 1:
                                    mask = 110;
                                    break;
                                case 2:
                                    mask = 125;
                                    break;
                                case 3:
                                    mask = 104;
                                    break;
                                case 4:
                                    mask = 10;
                                    break;
                                case 5:
                                    mask = 72;
                                    break;
                                default:
                                    mask = 83;
                                    break;
                            }
                            chars[offset] = (char) (original ^ mask);
                            pos++;
                            // A non-empty chunk stops after one char per pass, and offset then
                            // advances to pos.
                            if (charCount != 0)
                            {
                                break;
                            }
                            offset = charCount;
                        }
                        offset = pos;
                        pending = 0;
                        continue;
                    }
                    if (charCount <= offset)
                    {
                        // The whole chunk has been transformed: intern it, then let stage decide
                        // where the next chunk comes from.
                        String value = new String(chars).intern();
                        int nextCount;
                        int next;
                        switch (stage)
                        {
                            // Stage 0 (second source): store the string. If a length char follows,
                            // the next chunk is read from just after it; otherwise the table is
                            // published and the initializer ends.
                            case 0:
                                nextCount = count + 1;
                                decodedTable[count] = value;
                                next = start + chunkLength;
                                if (next < sourceLength)
                                {
                                    chunkLength = source.charAt(next);
                                    break;
                                }
                                // The first-pass output becomes ENCODED_STRINGS; DECODED_STRINGS
                                // starts all null and is filled lazily by decodeString.
                                ENCODED_STRINGS = decodedTable;
                                DECODED_STRINGS = new String[54];
                                break outer;
                            // Stage -1 (first source): store the string and continue with the next
                            // chunk of the same source. When that source is exhausted, switch to
                            // the second source with a first chunk length of 17 and move to stage
                            // 0.
                            default:
                                nextCount = count + 1;
                                decodedTable[count] = value;
                                position = start + chunkLength;
                                if (position < sourceLength)
                                {
                                    chunkLength = source.charAt(position);
                                    count = nextCount;
                                    continue outer;
                                }
                                source = "";
                                sourceLength = "".length();
                                chunkLength = '\u0011';
                                next = -1;
                                break;
                        }
                        // Shared tail for a stage 0 continuation and for the source switch:
                        // advance the slot counter and cut the next chunk just after the length
                        // char at next. With next at -1 the cut starts at 0.
                        count = nextCount;
                        start = next + 1;
                        chunk = source.substring(start, start + chunkLength);
                        stage = 0;
                        break;
                    }
                    pending = 1;
                }
            }
        }
    }

    /**
     * Returns table entry index after a second keyed XOR pass, caching the result so each slot is
     * computed once. The caller's index is XORed with 0x85e and kept to 16 bits; for example 2163
     * (0x873) gives 0x2d = 45, which must fall inside the 54 slots. key supplies two byte-sized
     * seeds, and a mixer chosen by the entry's first char is subtracted from both.
     */
    private static String decodeString(int index, int key)
    {
        index = (index ^ 0x85e) & 0xffff;
        // Cache hit: the same index always returns the same interned String, whatever key is
        // passed with it.
        if (DECODED_STRINGS[index] != null)
            return DECODED_STRINGS[index];

        char[] chars = ENCODED_STRINGS[index].toCharArray();

        int mixer = 0;
        // The mixer comes from a fixed lookup on the low byte of the entry's first char; a low
        // byte of 255 takes the default 83.
        switch (chars[0] & 0xFF)
        {
            case 0:
                mixer = 30;
                break;
            case 1:
                mixer = 34;
                break;
            case 2:
                mixer = 230;
                break;
            case 3:
                mixer = 1;
                break;
            case 4:
                mixer = 92;
                break;
            case 5:
                mixer = 236;
                break;
            case 6:
                mixer = 68;
                break;
            case 7:
                mixer = 225;
                break;
            case 8:
                mixer = 6;
                break;
            case 9:
                mixer = 133;
                break;
            case 10:
                mixer = 119;
                break;
            case 11:
                mixer = 166;
                break;
            case 12:
                mixer = 254;
                break;
            case 13:
                mixer = 89;
                break;
            case 14:
                mixer = 172;
                break;
            case 15:
                mixer = 200;
                break;
            case 16:
                mixer = 4;
                break;
            case 17:
                mixer = 58;
                break;
            case 18:
                mixer = 161;
                break;
            case 19:
                mixer = 67;
                break;
            case 20:
                mixer = 178;
                break;
            case 21:
                mixer = 189;
                break;
            case 22:
                mixer = 118;
                break;
            case 23:
                mixer = 179;
                break;
            case 24:
                mixer = 222;
                break;
            case 25:
                mixer = 174;
                break;
            case 26:
                mixer = 241;
                break;
            case 27:
                mixer = 247;
                break;
            case 28:
                mixer = 31;
                break;
            case 29:
                mixer = 171;
                break;
            case 30:
                mixer = 122;
                break;
            case 31:
                mixer = 73;
                break;
            case 32:
                mixer = 144;
                break;
            case 33:
                mixer = 78;
                break;
            case 34:
                mixer = 11;
                break;
            case 35:
                mixer = 95;
                break;
            case 36:
                mixer = 160;
                break;
            case 37:
                mixer = 143;
                break;
            case 38:
                mixer = 211;
                break;
            case 39:
                mixer = 239;
                break;
            case 40:
                mixer = 218;
                break;
            case 41:
                mixer = 213;
                break;
            case 42:
                mixer = 209;
                break;
            case 43:
                mixer = 87;
                break;
            case 44:
                mixer = 14;
                break;
            case 45:
                mixer = 40;
                break;
            case 46:
                mixer = 252;
                break;
            case 47:
                mixer = 149;
                break;
            case 48:
                mixer = 54;
                break;
            case 49:
                mixer = 12;
                break;
            case 50:
                mixer = 88;
                break;
            case 51:
                mixer = 63;
                break;
            case 52:
                mixer = 237;
                break;
            case 53:
                mixer = 221;
                break;
            case 54:
                mixer = 116;
                break;
            case 55:
                mixer = 235;
                break;
            case 56:
                mixer = 41;
                break;
            case 57:
                mixer = 164;
                break;
            case 58:
                mixer = 59;
                break;
            case 59:
                mixer = 196;
                break;
            case 60:
                mixer = 64;
                break;
            case 61:
                mixer = 16;
                break;
            case 62:
                mixer = 110;
                break;
            case 63:
                mixer = 77;
                break;
            case 64:
                mixer = 175;
                break;
            case 65:
                mixer = 102;
                break;
            case 66:
                mixer = 126;
                break;
            case 67:
                mixer = 21;
                break;
            case 68:
                mixer = 127;
                break;
            case 69:
                mixer = 69;
                break;
            case 70:
                mixer = 159;
                break;
            case 71:
                mixer = 20;
                break;
            case 72:
                mixer = 177;
                break;
            case 73:
                mixer = 66;
                break;
            case 74:
                mixer = 62;
                break;
            case 75:
                mixer = 156;
                break;
            case 76:
                mixer = 138;
                break;
            case 77:
                mixer = 253;
                break;
            case 78:
                mixer = 147;
                break;
            case 79:
                mixer = 24;
                break;
            case 80:
                mixer = 0;
                break;
            case 81:
                mixer = 33;
                break;
            case 82:
                mixer = 96;
                break;
            case 83:
                mixer = 26;
                break;
            case 84:
                mixer = 255;
                break;
            case 85:
                mixer = 90;
                break;
            case 86:
                mixer = 150;
                break;
            case 87:
                mixer = 47;
                break;
            case 88:
                mixer = 50;
                break;
            case 89:
                mixer = 71;
                break;
            case 90:
                mixer = 27;
                break;
            case 91:
                mixer = 37;
                break;
            case 92:
                mixer = 233;
                break;
            case 93:
                mixer = 55;
                break;
            case 94:
                mixer = 93;
                break;
            case 95:
                mixer = 246;
                break;
            case 96:
                mixer = 134;
                break;
            case 97:
                mixer = 98;
                break;
            case 98:
                mixer = 192;
                break;
            case 99:
                mixer = 202;
                break;
            case 100:
                mixer = 204;
                break;
            case 101:
                mixer = 183;
                break;
            case 102:
                mixer = 219;
                break;
            case 103:
                mixer = 217;
                break;
            case 104:
                mixer = 158;
                break;
            case 105:
                mixer = 208;
                break;
            case 106:
                mixer = 187;
                break;
            case 107:
                mixer = 140;
                break;
            case 108:
                mixer = 180;
                break;
            case 109:
                mixer = 137;
                break;
            case 110:
                mixer = 157;
                break;
            case 111:
                mixer = 114;
                break;
            case 112:
                mixer = 173;
                break;
            case 113:
                mixer = 139;
                break;
            case 114:
                mixer = 169;
                break;
            case 115:
                mixer = 244;
                break;
            case 116:
                mixer = 210;
                break;
            case 117:
                mixer = 146;
                break;
            case 118:
                mixer = 248;
                break;
            case 119:
                mixer = 115;
                break;
            case 120:
                mixer = 109;
                break;
            case 121:
                mixer = 113;
                break;
            case 122:
                mixer = 112;
                break;
            case 123:
                mixer = 251;
                break;
            case 124:
                mixer = 81;
                break;
            case 125:
                mixer = 228;
                break;
            case 126:
                mixer = 82;
                break;
            case 127:
                mixer = 38;
                break;
            case 128:
                mixer = 10;
                break;
            case 129:
                mixer = 5;
                break;
            case 130:
                mixer = 142;
                break;
            case 131:
                mixer = 242;
                break;
            case 132:
                mixer = 154;
                break;
            case 133:
                mixer = 231;
                break;
            case 134:
                mixer = 240;
                break;
            case 135:
                mixer = 9;
                break;
            case 136:
                mixer = 193;
                break;
            case 137:
                mixer = 170;
                break;
            case 138:
                mixer = 224;
                break;
            case 139:
                mixer = 229;
                break;
            case 140:
                mixer = 44;
                break;
            case 141:
                mixer = 182;
                break;
            case 142:
                mixer = 53;
                break;
            case 143:
                mixer = 17;
                break;
            case 144:
                mixer = 124;
                break;
            case 145:
                mixer = 72;
                break;
            case 146:
                mixer = 245;
                break;
            case 147:
                mixer = 111;
                break;
            case 148:
                mixer = 181;
                break;
            case 149:
                mixer = 61;
                break;
            case 150:
                mixer = 13;
                break;
            case 151:
                mixer = 145;
                break;
            case 152:
                mixer = 29;
                break;
            case 153:
                mixer = 191;
                break;
            case 154:
                mixer = 101;
                break;
            case 155:
                mixer = 43;
                break;
            case 156:
                mixer = 51;
                break;
            case 157:
                mixer = 36;
                break;
            case 158:
                mixer = 74;
                break;
            case 159:
                mixer = 15;
                break;
            case 160:
                mixer = 151;
                break;
            case 161:
                mixer = 70;
                break;
            case 162:
                mixer = 190;
                break;
            case 163:
                mixer = 121;
                break;
            case 164:
                mixer = 153;
                break;
            case 165:
                mixer = 186;
                break;
            case 166:
                mixer = 25;
                break;
            case 167:
                mixer = 216;
                break;
            case 168:
                mixer = 212;
                break;
            case 169:
                mixer = 220;
                break;
            case 170:
                mixer = 60;
                break;
            case 171:
                mixer = 243;
                break;
            case 172:
                mixer = 206;
                break;
            case 173:
                mixer = 195;
                break;
            case 174:
                mixer = 152;
                break;
            case 175:
                mixer = 234;
                break;
            case 176:
                mixer = 86;
                break;
            case 177:
                mixer = 129;
                break;
            case 178:
                mixer = 197;
                break;
            case 179:
                mixer = 56;
                break;
            case 180:
                mixer = 135;
                break;
            case 181:
                mixer = 188;
                break;
            case 182:
                mixer = 185;
                break;
            case 183:
                mixer = 45;
                break;
            case 184:
                mixer = 52;
                break;
            case 185:
                mixer = 97;
                break;
            case 186:
                mixer = 250;
                break;
            case 187:
                mixer = 49;
                break;
            case 188:
                mixer = 130;
                break;
            case 189:
                mixer = 104;
                break;
            case 190:
                mixer = 207;
                break;
            case 191:
                mixer = 85;
                break;
            case 192:
                mixer = 75;
                break;
            case 193:
                mixer = 168;
                break;
            case 194:
                mixer = 7;
                break;
            case 195:
                mixer = 32;
                break;
            case 196:
                mixer = 18;
                break;
            case 197:
                mixer = 131;
                break;
            case 198:
                mixer = 128;
                break;
            case 199:
                mixer = 103;
                break;
            case 200:
                mixer = 84;
                break;
            case 201:
                mixer = 35;
                break;
            case 202:
                mixer = 184;
                break;
            case 203:
                mixer = 132;
                break;
            case 204:
                mixer = 99;
                break;
            case 205:
                mixer = 8;
                break;
            case 206:
                mixer = 65;
                break;
            case 207:
                mixer = 223;
                break;
            case 208:
                mixer = 167;
                break;
            case 209:
                mixer = 106;
                break;
            case 210:
                mixer = 155;
                break;
            case 211:
                mixer = 226;
                break;
            case 212:
                mixer = 194;
                break;
            case 213:
                mixer = 141;
                break;
            case 214:
                mixer = 23;
                break;
            case 215:
                mixer = 94;
                break;
            case 216:
                mixer = 176;
                break;
            case 217:
                mixer = 198;
                break;
            case 218:
                mixer = 80;
                break;
            case 219:
                mixer = 79;
                break;
            case 220:
                mixer = 214;
                break;
            case 221:
                mixer = 19;
                break;
            case 222:
                mixer = 162;
                break;
            case 223:
                mixer = 125;
                break;
            case 224:
                mixer = 108;
                break;
            case 225:
                mixer = 120;
                break;
            case 226:
                mixer = 148;
                break;
            case 227:
                mixer = 57;
                break;
            case 228:
                mixer = 227;
                break;
            case 229:
                mixer = 91;
                break;
            case 230:
                mixer = 46;
                break;
            case 231:
                mixer = 117;
                break;
            case 232:
                mixer = 42;
                break;
            case 233:
                mixer = 28;
                break;
            case 234:
                mixer = 76;
                break;
            case 235:
                mixer = 105;
                break;
            case 236:
                mixer = 3;
                break;
            case 237:
                mixer = 107;
                break;
            case 238:
                mixer = 238;
                break;
            case 239:
                mixer = 163;
                break;
            case 240:
                mixer = 199;
                break;
            case 241:
                mixer = 136;
                break;
            case 242:
                mixer = 201;
                break;
            case 243:
                mixer = 123;
                break;
            case 244:
                mixer = 165;
                break;
            case 245:
                mixer = 39;
                break;
            case 246:
                mixer = 249;
                break;
            case 247:
                mixer = 2;
                break;
            case 248:
                mixer = 100;
                break;
            case 249:
                mixer = 232;
                break;
            case 250:
                mixer = 22;
                break;
            case 251:
                mixer = 215;
                break;
            case 252:
                mixer = 203;
                break;
            case 253:
                mixer = 205;
                break;
            case 254:
                mixer = 48;
                break;
            default:
                mixer = 83;
                break;
        }

        // Seed for even positions: the low byte of key minus the mixer, wrapped into 0..255. For
        // key 889 (0x379) the low byte is 121; for key -627, masked to 0xfd8d, it is 141.
        int kk1 = ((key & 0xff) - mixer);
        if (kk1 < 0) kk1 += 256;

        // Seed for odd positions: the second byte of key minus the mixer, wrapped the same way.
        // Key 889 gives 3 and key -627 gives 253 before the subtraction.
        int kk2 = (((key & 0xffff) >>> 8) - mixer);
        if (kk2 < 0) kk2 += 256;

        // Each char is XORed with its parity's seed, and that seed is then rotated left by 5
        // within 8 bits and mixed with the char just produced. Every output therefore depends on
        // all earlier chars of the same parity.
        for (int i = 0; i < chars.length; i++)
        {
            if ((i % 2) == 0)
            {
                chars[i] = (char) (chars[i] ^ kk1);
                kk1 = ((kk1 << 5 | kk1 >>> 3) ^ (int)chars[i]) & 0xff;
            }
            else
            {
                chars[i] = (char) (chars[i] ^ kk2);
                kk2 = ((kk2 << 5 | kk2 >>> 3) ^ (int)chars[i]) & 0xff;
            }
        }
        // Interned and cached; ENCODED_STRINGS itself is unchanged because toCharArray returned a
        // new array.
        DECODED_STRINGS[index] = new String(chars).intern();
        return DECODED_STRINGS[index];
    }
    
	/**
	 * Entry point of this checker: records the signer, works out the check time and option flags,
	 * validates the signer certificate, then runs any extra checkers and ANDs their outcomes in.
	 * It returns true only if every part passes; any exception ends in a message and false.
	 */
	@Override
	protected boolean _check(Signer signer, CheckerResult result) {

        result.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.CERTIFICATE_VALIDATION_CHECKER), CertificateChecker.class);
        // Must come before checkCertificateAtTime, because the trusted-only path reads this field
        // through buildRevocationMap.
        this.signer = signer;
		
		Exception tempE = null;

		try {
            ECertificate signerCertificate = signer.getSignerCertificate();
            Calendar signingTime = getSigningTime(signer.getSignerInfo());
            // Passed below as the primitive ignoreTimeCheck. If the parameter is absent, unboxing
            // throws NullPointerException, which the catch at the end turns into a message and
            // false.
            Boolean update = (Boolean) getParameters().get(decodeString(2139, -13470));
            // Passed as clearFinders; when true, the policy's finders are emptied before
            // validation.
            boolean InfoReuse = Boolean.TRUE.equals(getParameters().get(decodeString(2124, 16679)));
            // For signature types above EST, a second flag can turn reuse on. Unless a third flag
            // is TRUE, the same value also sets trustedCertsOnly, so revocation then comes from
            // buildRevocationMap.
            if(!InfoReuse && isSignatureTypeAboveEST(signer.getType()))
            {
                InfoReuse = Boolean.TRUE.equals(getParameters().get(decodeString(2120, 23308)));
                if(!Boolean.TRUE.equals(getParameters().get(decodeString(2154, 26005))))
                    trustedCertsOnly = InfoReuse;
            }

			// checkCertificateAtTime sets the result object only once validateCertificate returns,
			// so after an earlier failure roc below holds whatever result already held, possibly
			// null.
			boolean sc= checkCertificateAtTime(signerCertificate, result, signingTime, update, InfoReuse);
			CertificateCheckerResultObject roc = (CertificateCheckerResultObject)result.getResultObject();
			
			//Determine extra checkers to be run
			List<Checker> checkerList = new ArrayList<Checker>();
			// The profile matcher is added only for a VALID status, only when the signer uses the
			// Turkish profile or a parameter asks for it, and only when a further flag is not
			// TRUE; a null roc skips it.
			boolean turkishProfile = signer.isTurkishProfile();
			// for a valid certificate under turkish profile (or if requested) add ProfileRevocationValueMatcherChecker
			if ((turkishProfile || getParameters().containsKey(decodeString(2135, 593))) &&
					roc!=null && 
					(roc.getCertStatusInfo().getCertificateStatus()==CertificateStatus.VALID)){
				if(!Boolean.TRUE.equals(getParameters().get(decodeString(2159, 30530))))
					checkerList.add(new ProfileRevocationValueMatcherChecker(roc.getCertStatusInfo()));
			}
			
			// Each extra checker gets the same parameter map and its own CheckerResult, which is
			// nested under result. check runs before the AND, so every checker executes even after
			// an earlier failure.
			for(Checker c: checkerList){
				CheckerResult cr = new CheckerResult();
				c.setParameters(getParameters());
				boolean val = c.check(signer, cr);
				sc = sc&&val;
				result.addCheckerResult(cr);
			}
			// Only failure is written here; on success the status already set inside
			// checkCertificateAtTime stays.
			if(!sc)
				result.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
			
			return sc;
			
		} catch (Exception e) {
			tempE = e;
		}
		
		// Reached only through the catch. The status is not changed here; only a message carrying
		// the exception is added.
		result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_POLICY_VALUE_NOT_FOUND), tempE));
		return false;
	}
	
	
	/**
	 * Gets the status of <code>certificate</code> at the time <code>calendar</code>
	 *
	 * @param certificate
	 * @param result
	 * @param calendar
	 * @param ignoreTimeCheck True if the certificate validity time must not be checked
	 * @param clearFinders    True if all finders of the validation system are cleared
	 */
	public boolean checkCertificateAtTime(ECertificate certificate, CheckerResult result, Calendar calendar, boolean ignoreTimeCheck, boolean clearFinders) {
		// Keeps the trusted certificate list out of the status info.
		return checkCertificateAtTime(certificate, result, calendar, false, ignoreTimeCheck, clearFinders);
	}

    /**
     * Gets the status of <code>certificate</code> at the time <code>calendar</code>
     *
     * @param certificate
     * @param result
     * @param calendar        Calendar instance of time which passed as validation time
     * @param storeTrusted    True if the trusted certificates are added to the status info
     * @param ignoreTimeCheck True if the certificate validity time must not be checked
     * @param clearFinders    True if all finders of the validation system are cleared
     */
	public boolean checkCertificateAtTime(
    		ECertificate certificate,
    		CheckerResult result, 
    		Calendar calendar,
    		boolean storeTrusted, boolean ignoreTimeCheck, boolean clearFinders) {

        // Either a single ValidationPolicy or a CertValidationPolicies collection must be
        // supplied; when both are present the collection is used.
        Object objPolicy = getParameters().get(decodeString(2130, -21238));
		Object objPolicies = getParameters().get(decodeString(2174, 22264));
        if (objPolicy == null && objPolicies == null) {
            result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_MISSING_PARAMETER, decodeString(2132, 8411)), new NullParameterException()));
            return false;
        }
		
		CertValidationPolicies policies;
        if (objPolicies!=null) {
        	ValidationMessage msg;
        	try {
                // A cast from Object to a class fails at once with ClassCastException, which is
                // reported as a wrong-type message and false.
                policies = (CertValidationPolicies) objPolicies;
	        } catch (ClassCastException ex) {
	            msg = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2115, 9132), decodeString(2113, -3948)), ex);
	            result.addMessage(msg);
	            return false;
	        }
        	// The collection is used as given, and the single-policy parameter is then ignored.
        	logger.info(decodeString(2121, -25708));
        }        	
        else 
        {
            // only a single policy given: wrap it in CertValidationPolicies
            try {
				ValidationPolicy basePolicy = (ValidationPolicy)objPolicy;
				policies = new CertValidationPolicies();
				// Wrapping lets the rest of the method handle both forms through getPolicyFor.
				policies.register(null, basePolicy);
			} catch (ClassCastException ex) {
                result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2160, -11778), decodeString(2166, -15822)), ex));
                return false;
			}
        }
        		
        List<ECertificate> initialCerts;
        Object objct = getParameters().get(decodeString(2137, -17877));
        if (objct != null) { 
            try {
                // A cast to a generic List checks only that the object is a List; element types
                // are not verified here, so wrong elements fail later where they are used. The
                // cast does not copy the list, so the additions below go into this same list.
                initialCerts = (List<ECertificate>) objct;
            } catch (ClassCastException ex) {
				ValidationMessage msg = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2170, 772), decodeString(2127, 3543)), ex);
                result.addMessage(msg);
                return false;
			}
        }
        else
            initialCerts = new ArrayList<ECertificate>();

        List<ECRL> initialCRLs;
        // Same unchecked list cast as above; a missing parameter gives a fresh empty list.
        Object obj = getParameters().get(decodeString(2156, -859));

        if (obj != null) {
            try {
                initialCRLs = (List<ECRL>) obj;
            } catch (ClassCastException ex) {
                ValidationMessage msg = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2167, -4323), decodeString(2165, 23815)), ex);
                result.addMessage(msg);
                return false;
            }
        }
        else
            initialCRLs = new ArrayList<ECRL>();

        List<EBasicOCSPResponse> initialBasicOcspResponses;
        // Basic OCSP responses are cast the same unchecked way, and conversion happens only after
        // the cast succeeds.
        Object objor = getParameters().get(decodeString(2171, -28511));
        List<EOCSPResponse> initialOcspResponses = new ArrayList<EOCSPResponse>();
        if (objor != null) {
            try {
                initialBasicOcspResponses = (List<EBasicOCSPResponse>) objor;
            } catch (ClassCastException ex) {
                ValidationMessage msg = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2142, 21122), decodeString(2164, -206)), ex);
                result.addMessage(msg);
                return false;
            }
        }
        else
        	initialBasicOcspResponses = new ArrayList<EBasicOCSPResponse>();
        
        // Callers supply basic OCSP responses; each is wrapped into a full EOCSPResponse, the type
        // the resolver and the validation system take.
        for (EBasicOCSPResponse br : initialBasicOcspResponses)
        	initialOcspResponses.add(CMSSignatureUtil.convertBasicOCSPRespToOCSPResp(br));
        
    	List<ECertificate> validCerts;
        // Certificates under this key are passed to setValidCertificateSet; a missing parameter
        // gives an empty list.
        objct = getParameters().get(decodeString(2138, 17702));
        if (objct != null) { 
            try {
                validCerts = (List<ECertificate>) objct;
            } catch (ClassCastException ex) {
				ValidationMessage msg = new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS._0_WRONG_PARAMETER_TYPE_1_, decodeString(2169, -20600), decodeString(2158, -20932)), ex);
                result.addMessage(msg);
                return false;
			}
        }
        else
        	validCerts = new ArrayList<ECertificate>();
        
        // The current validation time is compared against the check time plus a grace period, in
        // seconds, to decide whether validity dates are enforced.
        Calendar baseTime = getValidationTime();
		// Required: it is unboxed below without a null check, while the chain value is optional.
		Long revocationTime = (Long)getParameters().get(decodeString(2133, 8857));
        Long chainRevocationTime = (Long)getParameters().get(decodeString(2168, -15425)); 
        // Cloned so that adding seconds does not move the caller's calendar.
        Calendar baseRevTime = (Calendar)calendar.clone();
        // Seconds are added through intValue, so a value outside the int range wraps.
        baseRevTime.add(Calendar.SECOND, revocationTime.intValue());
        
        // True when validation happens after the grace period. For example, check time 10:00 with
        // revocationTime 3600 s gives 11:00; a validation time of 12:00 yields true and 10:30
        // yields false.
        boolean validationTimeCheck = baseTime.after(baseRevTime);

        // ignoreTimeCheck always overrides the computed result.
        if(ignoreTimeCheck)
        	validationTimeCheck = false;
        
        Calendar lastRevTime;
        // Latest time for which revocation data is accepted. With a chain grace period, check time
        // plus that period is used unless it runs past the certificate's notAfter; then the later
        // of notAfter and baseRevTime is taken. For example, notAfter at day 30, baseRevTime at
        // day 31 and chain limit at day 40 give day 31. Without the chain value, the later of
        // notAfter and baseRevTime is used directly.
        if(chainRevocationTime!=null)
        {
        	lastRevTime = (Calendar)calendar.clone();
        	lastRevTime.add(Calendar.SECOND, chainRevocationTime.intValue());
        	
        	if(lastRevTime.after(certificate.getNotAfter()))
        	{
        		lastRevTime = latestOf(certificate.getNotAfter(),baseRevTime);
        	}
        }
        else
        {
        	lastRevTime = latestOf(certificate.getNotAfter(),baseRevTime);
        }
        
        ValidationInfoResolver vir = (ValidationInfoResolver)getParameters().get(decodeString(2118, 5362));
        // Merged only on the normal path; with trustedCertsOnly the resolver is searched by
        // buildRevocationMap instead.
        if(vir!=null && !trustedCertsOnly)
        {
	        initialCerts.addAll(vir.getInitialCertificates());
	        initialCRLs.addAll(vir.getInitialCRLs());
	        initialOcspResponses.addAll(vir.getInitialOCSPResponses());
        }
        ValidationSystem vs;
        CertificateStatusInfo csi;
        try {
			// The policy is chosen per certificate from the collection.
			vs = CertificateValidation.createValidationSystem(policies.getPolicyFor(certificate));
			//clear all finders and build the system from the certificates included in the 
			//signature
			if(clearFinders)
			{
				// Empties every certificate, CRL and OCSP finder and each revocation checker's
				// finders of the policy-built system, leaving the user sets configured below as
				// the material supplied for this validation.
				vs.getFindSystem().getCertificateFinders().clear();
				vs.getFindSystem().getCRLFinders().clear();
				vs.getFindSystem().getOCSPResponseFinders().clear();
				for(RevocationChecker rc: vs.getCheckSystem().getRevocationCheckers())
					rc.getFinders().removeAll(rc.getFinders());
			}
			if(trustedCertsOnly)
			{
				//must have trusted certificates in ValidationSystem
				vs.getFindSystem().findTrustedCertificates();
				// Trusted certificates are loaded first because they are fed to
				// buildRevocationMap. The policy's revocation checkers are then replaced by one
				// map-backed checker tied to this system. Any failure ends with an incomplete-map
				// message and UNSUCCESS.
				try{
					RevocationInfoMap rim = buildRevocationMap(certificate,vs.getFindSystem().getTrustedCertificates(),
						initialCerts,initialCRLs,initialOcspResponses);
					List<RevocationChecker> rcs = new ArrayList<RevocationChecker>();
					RevocationChecker rm = new RevocationCheckerFromMap(rim);
					rm.setParentSystem(vs);
					rcs.add(rm);
					vs.getCheckSystem().setRevocationCheckers(rcs);
				}catch(Exception ex){
					logger.debug(decodeString(2172, -19378), ex);
					result.addMessage(
                            new ValidationMessage(
                                CMSSignatureI18n.getMsg(
                                    E_KEYS.CERTIFICATE_REVOCATION_MAP_INCOMPLETE
                            )
                        )
                    );
					result.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
					return false;
				}
			}
		} catch (ESYAException e) {
			// Policy lookup or system creation failed; a message is added and the status is left
			// unchanged.
			result.addMessage(new ValidationMessage(decodeString(2125, 11431), e));
			return false;
		}
		try{
			// Validation is anchored at the caller's check time, not at now; now only affects
			// validationTimeCheck.
			vs.setBaseValidationTime(calendar);
			vs.setLastRevocationTime(lastRevTime);

	        vs.setUserInitialCertificateSet(initialCerts);
	        // With trustedCertsOnly, the user CRL and OCSP sets are withheld, leaving the map
	        // checker installed above as the revocation checker.
	        if(!trustedCertsOnly)
	        {
		        vs.setUserInitialCRLSet(initialCRLs);
		        vs.setUserInitialOCSPResponseSet(initialOcspResponses);
	        }
	        vs.setValidCertificateSet(validCerts);
	        
	        //digest algo for ocsp request creation if given
	        Object obje = getParameters().get(decodeString(2131, -12864));
	        // A DigestAlg parameter is pushed into every AIA-based OCSP finder of the OCSP
	        // revocation checkers. A value of another type makes the cast throw, and the catch
	        // below reports failure.
	        if(obje!=null){
	        	for(RevocationChecker c: vs.getCheckSystem().getRevocationCheckers()){
		        	if(c instanceof RevocationFromOCSPChecker){
		        		for(Finder f:c.getFinders()){
		        			if(f instanceof OCSPResponseFinderFromAIA){
		        				((OCSPResponseFinderFromAIA)f).setDigestAlgForOcspFinder((DigestAlg)obje);
		        			}
		        		}
		        	}
	        	}
	        }
	        
			// validationTimeCheck decides whether the certificate's validity dates are checked
			// during this validation.
			csi = CertificateValidation.validateCertificate(vs, certificate, validationTimeCheck);
			//all trusted certificates are added to the result
			if(storeTrusted)
				csi.setTrustedCertificates(vs.getFindSystem().getTrustedCertificates());
			// The result object pairs the status info with the check time; _check reads it back to
			// decide on extra checkers.
			result.setResultObject(new CertificateCheckerResultObject(csi, calendar));
		}
		catch(Exception ex)
		{
			logger.debug(decodeString(2143, 3388),ex);
			result.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.CERTIFICATE_VALIDATION_UNSUCCESSFUL),ex));
			result.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
			return false;
		}

		// Only VALID counts as success; any other status fails the check.
		if (csi.getCertificateStatus() == CertificateStatus.VALID) {
			logger.debug(decodeString(2140, 22336));
			// The detailed message is added in both branches, so callers see the reason for
			// success and for failure alike.
			result.addMessage(new ValidationMessage(csi.getDetailedMessage()));
			result.setResultStatus(Types.CheckerResult_Status.SUCCESS);
			return true;
		} else {
			logger.debug(decodeString(2141, 19809) + csi.getDetailedMessage());
			result.addMessage(new ValidationMessage(csi.getDetailedMessage()));
			result.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
			return false;
		}
	}
}
