package com.solnero.asn1j.runtime;

import java.io.IOException;

/**
 * The Asn1T61String class represents the higher-level class for ASN.1 T61String
 * basic type.
 */
public class Asn1T61String extends Asn1VarWidthCharString {
	
	/**
	 * ASN.1 tag.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short)0x0, (short)0x0, 20);

	/**
	 * Decodes the string using the Basic Encoding Rules (BER).
	 * 
	 * @param g		The BER input stream.
	 * @param explicit	If <code>true</code>, a tag and a length will be decoded; otherwise, only value will be decoded
	 * @param len	The length of a tag. Ignored if <code>explicit</code> is 
	 *		set to false.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception  An ASN.1 error occured.
	 * @exception java.io.IOException  An input/output error occured.
	 */
	public void decode(Asn1BerDecodeBuffer g
			, boolean explicit
			, int len) throws Asn1Exception, IOException
	{
		// Matches and decodes against universal tag 20.
		decode(g, explicit, len, TAG);
	}
	
	/**
	 * Constructor.
	 */
	public Asn1T61String()
	{
		// 20 is the same universal tag number as TAG; the two must stay in step.
		super((short)20);
	}

	/**
	 * Encodes this character string using the Basic Encoding Rules (BER).
	 * 
	 * @param g  The BER output stream.
	 * @param explicit  If <code>true</code>, then the tag and length will be 
	 *		encoded; otherwise, only the value will be encoded.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception An ASN.1 error occured.
	 */
 	public int encode(Asn1BerEncodeBuffer g, boolean explicit)
			throws Asn1Exception
	{
		return encode(g, explicit, TAG);
	}
	
	/**
	 * Encodes this character string using the Basic Encoding Rules (BER).
	 * 
	 * @param g  The BER output stream.
	 * @param explicit  If <code>true</code>, then the tag and length will be 
	 *		encoded; otherwise, only the value will be encoded.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception An ASN.1 error occured.
	 * @exception java.io.IOException An input/output error occurred.
	 */
 	public void encode(Asn1BerOutputStream g, boolean explicit)
			throws Asn1Exception, IOException
	{
		// Passes TAG so the explicit tag written matches what decode expects.
		g.encodeCharString(value, explicit, TAG);
	}
	
	public Asn1T61String(String value)
	{
		super(value, (short)20);
	}

}
