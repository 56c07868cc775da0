package org.solsavan.uri.ts102204.v1_1.turktelekom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2000._09.xmldsig_.SignatureType;

/**
 * propOrder fixes the written element order to the schema sequence. It lists elements only, which
 * is why the MSSP_TransID attribute does not appear in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MSS_ReceiptReqType", propOrder = {
    "mobileUser",
    "status",
    "message",
    "signedReceipt"
})
/*
 * <p>Java class for MSS_ReceiptReqType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained in this class:
 * 
 * <pre>
 * &lt;complexType name="MSS_ReceiptReqType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.solsavan.org/TS102204/v1.1.2#}MessageAbstractType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}MobileUser"/>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}Status" minOccurs="0"/>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}Message" minOccurs="0"/>
 *         &lt;element name="SignedReceipt" type="{http://www.w3.org/2000/09/xmldsig#}SignatureType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
public class MSSReceiptReqType extends MessageAbstractType
{


	@XmlElement(name = "MobileUser", required = true)
	protected MobileUserType mobileUser;

	// Status, Message and SignedReceipt are optional; each may stay null and is then omitted from
	// the XML.
	@XmlElement(name = "Status")
	protected StatusType status;

	@XmlElement(name = "Message")
	protected DataType message;

	@XmlElement(name = "SignedReceipt")
	protected SignatureType signedReceipt;

	// On unmarshal the adapter trims the value and collapses inner whitespace runs to one space,
	// so "  ab   c " becomes "ab c". NCName forbids spaces, so a value left with an inner space is
	// invalid against the schema.
	@XmlAttribute(name = "MSSP_TransID", required = true)
	@XmlSchemaType(name = "NCName")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String msspTransID;

	/**
	 * Gets the value of the msspTransID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMSSPTransID()
	{
		return msspTransID;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link DataType }
	 * 
	 */
	public DataType getMessage()
	{
		return message;
	}

	/**
	 * Gets the value of the mobileUser property.
	 * 
	 * @return possible object is {@link MobileUserType }
	 * 
	 */
	public MobileUserType getMobileUser()
	{
		return mobileUser;
	}

	/**
	 * Gets the value of the signedReceipt property.
	 * 
	 * @return possible object is {@link SignatureType }
	 * 
	 */
	public SignatureType getSignedReceipt()
	{
		return signedReceipt;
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
	 * Sets the value of the msspTransID property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMSSPTransID(String value)
	{
		// Stored exactly as given. The adapter collapses whitespace only in text being read, so a
		// value set here is written out unchanged.
		this.msspTransID = value;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value allowed object is {@link DataType }
	 * 
	 */
	public void setMessage(DataType value)
	{
		this.message = value;
	}

	/**
	 * Sets the value of the mobileUser property.
	 * 
	 * @param value allowed object is {@link MobileUserType }
	 * 
	 */
	public void setMobileUser(MobileUserType value)
	{
		this.mobileUser = value;
	}

	/**
	 * Sets the value of the signedReceipt property.
	 * 
	 * @param value allowed object is {@link SignatureType }
	 * 
	 */
	public void setSignedReceipt(SignatureType value)
	{
		this.signedReceipt = value;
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

}
