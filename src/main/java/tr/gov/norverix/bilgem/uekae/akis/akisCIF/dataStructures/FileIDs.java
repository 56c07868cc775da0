/*
 * Two-byte file identifiers, high byte first, used to select files on the card.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class FileIDs
{
	/**
	 * These arrays are shared by every caller, so callers must not write into them.
	 */
	public static final byte[] MF = { 0x3F, 0x00 };

	public static final byte[] PKCS15 = { 0x3D, 0x00 };

	public static final byte[] PrKDF = { 0x2F, 0x01 };

	public static final byte[] PuKDF = { 0x2F, 0x02 };

	public static final byte[] CDF = { 0x2F, 0x04 };
}
