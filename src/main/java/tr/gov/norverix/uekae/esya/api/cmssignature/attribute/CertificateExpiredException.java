/*
 * Signals that a certificate has expired and keeps that certificate so callers can inspect it. The
 * message is built from the certificate's subject common name, followed by a localized text.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import java.text.MessageFormat;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;

public class CertificateExpiredException extends CMSSignatureException 
{
	private static final
	String messageFormat = 
"".intern();
	ECertificate certificate;

	public CertificateExpiredException(ECertificate certificate)
	{
		super();
		this.certificate = certificate;
	}
	
	public ECertificate getCertificate()
	{
		return certificate;
	}
	
	/**
	 * Delegates to toString, so both return the same text, which is rebuilt on each call.
	 */
	public String getMessage()
	{
		return toString();
	}
	
	/**
	 * The certificate must be non-null, since its subject is read on every call. The common name
	 * is passed as the single format argument, index 0.
	 */
	public String toString()
	{
		String commonName = certificate.getSubject().getCommonNameAttribute();
		
		return MessageFormat.format(messageFormat, new Object[]{commonName}) + 
				CMSSignatureI18n.getMsg(E_KEYS.CERT_EXPIRED_ERROR_IN_TS);
	}
}
