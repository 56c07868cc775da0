/*
 * Read-only view of one signature's verification outcome: an overall result type, a check result
 * and message, the signer certificate's status, and nested results for counter signatures and
 * individual checks.
 */
package tr.gov.norverix.uekae.esya.api.signature;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;

public interface SignatureValidationResult {
	
	/**
	 * 
	 * @return certificate validation result as {@link CertificateStatusInfo}
	 */
	CertificateStatusInfo getCertificateStatusInfo();
	
	ValidationResultType getResultType();
	
	String getCheckResult();
	
	String getCheckMessage();
	
	/**
	 * Each entry is itself a SignatureValidationResult, so counter signature results can nest into
	 * a tree.
	 */
	List<SignatureValidationResult> getCounterSignatureValidationResults();
	
	List<ValidationResultDetail> getDetails(); 
}
