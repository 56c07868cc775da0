/*
 * Holds a classification list as an ASN.1 bit string whose bits 0 to 5 name levels; every
 * constructor sets trimZeroBits, directly or through the two-argument one.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class ClassList extends Asn1BitString 
{
	/**
	 * These are bit indexes, not masks; confidential is bit 3.
	 */
	public static final int unmarked = 0;
	public static final int unclassified = 1;
	public static final int restricted = 2;
	public static final int confidential = 3;
	public static final int secret = 4;
	public static final int topSecret = 5;

	private static final long serialVersionUID = 55L;
	public ClassList ()
	{
		value = new byte[1];
		trimZeroBits = true;
	}

	public ClassList (byte[] value)
	{
		// Counts all eight bits of each byte, so two bytes give 16 bits.
		this (value.length * 8, value);
	}

	public ClassList (boolean[] bitStr)
	{
		super(bitStr); trimZeroBits = true;
	}

	public ClassList (int nbBits, byte[] data)
	{
		super(nbBits, data); trimZeroBits = true;
	}

	public ClassList (String bitStr)  throws Asn1ValueParseException
	{
		super( bitStr);trimZeroBits = true;
	}

	public ClassList (BitSet bitStr)
	{
		super(bitStr); trimZeroBits = true;
	}

	static {
		// Runs once, when the class loads.
		setKey (RuntimeKey.KEY);
	}
}
