package org.solsavan.uri.ts102204.v1_1.turktelekom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so renaming status without updating propOrder breaks JAXB context
 * creation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="MSS_ReceiptRespType", propOrder={"status"})
/*
 * <p>Java class for MSS_ReceiptRespType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained in this class:
 * 
 * <pre>
 * &lt;complexType name="MSS_ReceiptRespType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.solsavan.org/TS102204/v1.1.2#}MessageAbstractType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}Status"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
public class MSSReceiptRespType extends MessageAbstractType
{


	// Mandatory in the schema, but setStatus accepts null and a null status is omitted when
	// written.
	@XmlElement(name="Status", required=true)
	protected StatusType status;

	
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
