/*
 * Mutable record of one RSA key: its ID, modulus size and bytes, boolean capability flags, private
 * and public key components as byte arrays, and start and end dates. All fields are public and
 * have no checks.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class RSAKeyFields
{
	public int keyID;

	public long modulusBit;

	public byte[] modBytes;

	public boolean signature;

	public boolean verification;

	public boolean encryption;

	public boolean decrypt;

	public boolean signRecover;

	public boolean verifyRecover;

	public boolean wrap;

	public boolean unwrap;

	public boolean derivation;

	public boolean sensitive;

	public boolean extractable;

	public boolean neverExtractable;

	public boolean local;

	public byte[] private_Exponent;

	public byte[] prime_1;

	public byte[] prime_2;

	public byte[] exponent_1;

	public byte[] exponent_2;

	public byte[] coefficient;

	public byte[] public_Exponent;

	/**
	 * Fixed-size character arrays for a date: 2 characters for the day, 2 for the month and 4 for
	 * the year. A non-static inner class, so each instance belongs to its RSAKeyFields.
	 */
	public class DateFields
	{
		public char[] day = new char[2];

		public char[] month = new char[2];

		public char[] year = new char[4];
	}

	public DateFields startDate = new DateFields();

	public DateFields endDate = new DateFields();

}
