/*
 * A BIT STRING type with one named bit, bit 0, whose constructors always turn on trimZeroBits.
 * After a BER or PER decode finishes, the decoded value's string form is also handed to the
 * buffer's invokeCharacters.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.util.BitSet;

public class Asn1_ABSTRACT_SYNTAX_property extends Asn1BitString {
	private static final long serialVersionUID = 55L;

	public static final int handles_invalid_encodings = 0;

	public Asn1_ABSTRACT_SYNTAX_property() {
		trimZeroBits = true;
	}


	public Asn1_ABSTRACT_SYNTAX_property(int nbits, byte[] value)
	{
		super(nbits, value);
		trimZeroBits = true;
	}


	public Asn1_ABSTRACT_SYNTAX_property(byte[] value)
	{
		// Every byte counts as 8 bits.
		this(value.length * 8, value);
	}


	public Asn1_ABSTRACT_SYNTAX_property(String strval)
	                    throws Asn1ValueParseException
	{
		super(strval);
		trimZeroBits = true;
	}


	public Asn1_ABSTRACT_SYNTAX_property(boolean[] boolArray)
	{
		super(boolArray);
		trimZeroBits = true;
	}


	public Asn1_ABSTRACT_SYNTAX_property(BitSet bitSet)
	{
		super(bitSet);
		trimZeroBits = true;
	}


	public void decode(Asn1BerDecodeBuffer ber, boolean explicit,
                    int implicitLen) throws Asn1Exception, IOException {
		super.decode (ber, explicit, implicitLen);
		// This runs only after the superclass decode has filled in the value, so toString reflects
		// the newly decoded bits.
		ber.invokeCharacters(this.toString());
	}


	public void decode(Asn1PerDecodeBuffer per) throws Asn1Exception, IOException {
		super.decode (per);
		per.invokeCharacters(this.toString());
	}


}
