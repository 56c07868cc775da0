package tr.gov.norverix.uekae.esya.api.signature;

import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.alg.Algorithm;
import tr.gov.norverix.uekae.esya.api.signature.attribute.CertValidationReferences;
import tr.gov.norverix.uekae.esya.api.signature.attribute.CertValidationValues;
import tr.gov.norverix.uekae.esya.api.signature.attribute.SignaturePolicyIdentifier;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampInfo;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;

/**
 * Base interface for signatures
 */
public interface Signature {

	/**
     *
     * @return {@link tr.gov.norverix.uekae.esya.api.signature.SignatureFormat}
     */
    SignatureFormat getSignatureFormat();

    SignatureType getSignatureType();

    /**
     * Returns the underlying ESYA signature object that this object uses internally.
     *
     * @return underlying ESYA Signature object
     */
	Object getUnderlyingObject();

	/**
	 *
	 * @return the container this signature belongs to
	 */
	SignatureContainer getContainer();

	/**
	 * Remove this signature from its container.
	 *
	 * @throws SignatureException If detach fails
	 */
	void detachFromParent() throws SignatureException;

	List<Signature> getCounterSignatures();

	/**
	 * Signs this signature using given {@link tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner}.
	 *
	 * @param signer {@link tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner} object to sign.
	 * @throws tr.gov.norverix.uekae.esya.api.signature.SignatureException if there is an error during signing
	 */
	void sign(BaseSigner signer) throws SignatureException;

    /**
     * Adds given content to the signature.
     *
     * @param content Content to be added
     * @param signed  whether is signed or unsigned
     * @throws tr.gov.norverix.uekae.esya.api.signature.SignatureException if there is an error during adding content
     */
    void addContent(Signable content, boolean signed) throws SignatureException;

	/**
	 * @return contents of the signature
	 */
	List<Signable> getContents() throws SignatureException;

	/**
	 * Verifies the signature.<br/>
	 *
	 * @return {@link SignatureValidationResult} object
	 */
	SignatureValidationResult verify() throws SignatureException;

	/**
	 * @return signer's certificate
	 */
	ECertificate getSignerCertificate();

    /**
     * Sets the signing time attribute to the given time value.
     *
     * @param time signing time.
     */
    void setSigningTime(Calendar time);

    /**
     * @return the signing time
     */
    Calendar getSigningTime();

    /**
     * Sets the signature policy identifier
     *
     * @param policyIdentifier signature policy identifier
     */
    void setSignaturePolicy(SignaturePolicyIdentifier policyIdentifier);

    /**
     * @return the signing algorithm
     */
    Algorithm getSignatureAlg();

    /**
     * Upgrades this signature to new signature type
     *
     * @param newSignatureType which type to upgrade
     */
    void upgrade(SignatureType newSignatureType) throws SignatureException;

    /**
     * @return {@link tr.gov.norverix.uekae.esya.api.signature.attribute.SignaturePolicyIdentifier} of the signature
     */
    SignaturePolicyIdentifier getSignaturePolicy();

    /**
     * @return {@link tr.gov.norverix.uekae.esya.api.signature.attribute.CertValidationReferences} element of the signature
     */
    CertValidationReferences getCertValidationReferences();

    /**
     * @return {@link tr.gov.norverix.uekae.esya.api.signature.attribute.CertValidationValues} element of the signature
     */
	CertValidationValues getCertValidationValues();

	/**
	 * Returns the timestamp infos of the given type.
	 *
	 * @param type type of the timestamp to be returned.
	 * @return list of timestamp info that match the given type.
	 */
	List<TimestampInfo> getTimestampInfo(final TimestampType type);

	/**
	 * @return all timestamps of this signature.
	 */
	List<TimestampInfo> getAllTimestampInfos();

	Signature createCounterSignature(final ECertificate cert) throws SignatureException;

    /**
     * Adds an archive timestamp to this signature.
     */
    public void addArchiveTimestamp() throws SignatureException;

}
