package org.solsavan.uri.ts102204.v1_1.turktelekom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, not the getters, so each field name must match its propOrder entry.
 * Renaming one without the other makes JAXB context creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MSS_ProfileReqType", propOrder = {
    "mobileUser"
})
/*
 * <p>Java class for MSS_ProfileReqType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained in this class:
 * 
 * <pre>
 * &lt;complexType name="MSS_ProfileReqType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://uri.solsavan.org/TS102204/v1.1.2#}MessageAbstractType">
 *       &lt;sequence>
 *         &lt;element ref="{http://uri.solsavan.org/TS102204/v1.1.2#}MobileUser"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
public class MSSProfileReqType extends MessageAbstractType
{


	// Mandatory only in the generated schema; setMobileUser accepts null, and a null element is
	// simply left out when written.
	@XmlElement(name = "MobileUser", required = true)
	protected MobileUserType mobileUser;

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
	 * Sets the value of the mobileUser property.
	 * 
	 * @param value allowed object is {@link MobileUserType }
	 * 
	 */
	public void setMobileUser(MobileUserType value)
	{
		this.mobileUser = value;
	}

}
