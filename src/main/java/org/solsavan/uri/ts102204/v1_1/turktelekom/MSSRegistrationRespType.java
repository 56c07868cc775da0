package org.solsavan.uri.ts102204.v1_1.turktelekom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import org.w3._2001._04.xmlenc_.EncryptedType;

/**
 * propOrder mirrors the schema sequence. Only Status is mandatory; the four elements after it may
 * each be null and are then left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MSS_RegistrationRespType", propOrder = {
    "status",
    "encryptedData",
    "certificateURI",
    "x509Certificate",
    "publicKey"
})

/*
 * <p>Java class for MSS_RegistrationRespType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained in this class:
 * 
 * <pre>
 * &lt;complexType name="MSS_RegistrationRespType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.solsavan.org/TS102204/v1.1.2#}MessageAbstractType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}Status"/>
 *         &lt;element ref="{http://www.w3.org/2001/04/xmlenc#}EncryptedData" minOccurs="0"/>
 *         &lt;element name="CertificateURI" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/>
 *         &lt;element name="X509Certificate" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="PublicKey" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */

public class MSSRegistrationRespType extends MessageAbstractType
{


	@XmlElement(name = "Status", required = true)
	protected StatusType status;

	@XmlElement(name = "EncryptedData")
	protected EncryptedType encryptedData;

	// Kept as a plain String. The anyURI type affects only the generated schema, so no URI syntax
	// is checked on set or read.
	@XmlElement(name = "CertificateURI")
	@XmlSchemaType(name = "anyURI")
	protected String certificateURI;

	// JAXB maps byte[] to base64Binary. The field holds raw bytes, which are encoded on output and
	// decoded on input; 3 bytes become 4 Base64 characters.
	@XmlElement(name = "X509Certificate")
	protected byte[] x509Certificate;

	@XmlElement(name = "PublicKey")
	protected byte[] publicKey;

	
	/**
	 * Gets the value of the CertificateURI property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCertificateURI()
	{
		return certificateURI;
	}
	

	/**
	 * Gets the value of the encryptedData property.
	 * 
	 * @return possible object is {@link EncryptedType }
	 * 
	 */
	public EncryptedType getEncryptedData()
	{
		return encryptedData;
	}
	
	
	/**
	 * Gets the value of the public key
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getPublicKey()
	{
		return publicKey;
	}
	
	
	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link StatusType }
	 * 
	 */
	public StatusType getStatus()
	{
		return status;
	}
	
	
	/**
	 * Gets the value of the x509Certificate property.
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getX509Certificate()
	{
		return x509Certificate;
	}
	

	/**
	 * Sets the value of the CertificateURI property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCertificateURI(String value)
	{
		this.certificateURI = value;
	}
	

	/**
	 * Sets the value of the encryptedData property.
	 * 
	 * @param value allowed object is {@link EncryptedType }
	 * 
	 */
	public void setEncryptedData(EncryptedType value)
	{
		this.encryptedData = value;
	}
	

	/**
	 * Sets the value of the publicKey property.
	 * 
	 * @param value allowed object is byte[]
	 * 
	 */
	public void setPublicKey(byte[] value)
	{
		// The caller's array is kept, not copied, so later changes to it alter this response.
		// getPublicKey likewise returns that same array.
		this.publicKey = (byte[])value;
	}
	
	
	/**
	 * Sets the value of the status property.
	 * 
	 * @param value allowed object is {@link StatusType }
	 * 
	 */
	public void setStatus(StatusType value)
	{
		this.status = value;
	}
	
	
	/**
	 * Sets the value of the x509Certificate property.
	 * 
	 * @param value allowed object is byte[]
	 * 
	 */
	public void setX509Certificate(byte[] value)
	{
		// The certificate bytes are shared in the same way as in setPublicKey.
		this.x509Certificate = (byte[])value;
	}

}
