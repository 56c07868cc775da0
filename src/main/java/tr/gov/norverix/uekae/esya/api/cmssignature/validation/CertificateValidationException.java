/*
 * Exception for a failed certificate validation that carries the CheckerResult and, optionally,
 * the certificate it concerns. getMessage returns the toString text: an optional certificate-name
 * prefix, a localized fixed message, and then a failure detail drawn from the result tree.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

import java.text.MessageFormat;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CertificateCheckerResultObject;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;

public class CertificateValidationException extends CMSSignatureException {

	private static final String messageFormat = "";
	/**
	 * getCertStatusInfo and toString dereference checkerResult without a null check, so a null
	 * result makes them throw.
	 */
	private CheckerResult checkerResult; 
	private ECertificate certificate;
	
	public CertificateValidationException(ECertificate cert, CheckerResult checkerResult) {
		this.checkerResult = checkerResult;
		this.certificate = cert;
	}
	
	/**
	 * The certificate stays null here, so toString omits the name prefix.
	 */
	public CertificateValidationException(CheckerResult checkerResult) {
		this.checkerResult = checkerResult;
	}


	/**
	 * Assumes the result object is a CertificateCheckerResultObject. Any other type throws
	 * ClassCastException, and a null result object throws NullPointerException.
	 */
	public CertificateStatusInfo getCertStatusInfo()
    {
        return ((CertificateCheckerResultObject) checkerResult.getResultObject()).getCertStatusInfo();
    }
	
	public CheckerResult getCheckerResult() {
		return checkerResult;
	}
	
	@Override
	public String getMessage() {
		return toString();
	}
	
	@Override
	public String toString() {
		// With a non-null result object, a failed top-level status yields the detailed status
		// message. Otherwise the first failed sub-result is used. If none failed, or the result
		// object is null, all messages are appended in order.
		StringBuilder sb = new StringBuilder();
		
		if (certificate != null)
			sb.append(MessageFormat.format(messageFormat, certificate.getSubject().getCommonNameAttribute()));
		sb.append(CMSSignatureI18n.getMsg(E_KEYS.CERTIFICATE_VALIDATION_EXCEPTION));
		
		if (checkerResult.getResultObject() != null)
		{
			if (checkerResult.getResultStatus() != Types.CheckerResult_Status.SUCCESS)
			{
				CertificateStatusInfo csi = getCertStatusInfo();
				sb.append(csi.getDetailedMessage());
				return sb.toString();
			}
			for (CheckerResult result : checkerResult.getCheckerResults())
			{
				if (result.getResultStatus() != Types.CheckerResult_Status.SUCCESS)
				{
					sb.append(result.getCheckResult());
					return sb.toString();
				}
			}
		}
		
		// no failing check found: list all validation messages
		for (IValidationResult result : checkerResult.getMessages())
		{
			sb.append(result.toString());				
		}				
				
		return sb.toString();
	}

}
