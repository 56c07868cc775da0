/*
 * Byte tags for file control information entries, each named with its hex value: 0x80 to 0x8B,
 * plus 0xA1.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class FCITags
{
	/**
	 * Values above 0x7F are negative as Java bytes (0x80 is -128), so compare these against bytes
	 * from the card, not against int literals.
	 */
	public static final byte EFLength_80 = (byte) 0x80;

	public static final byte EFLength_81 = (byte) 0x81;

	public static final byte FDB_82 = (byte) 0x82;

	public static final byte FID_83 = (byte) 0x83;

	public static final byte DFName_84 = (byte) 0x84;

	public static final byte AccessInfo_86 = (byte) 0x86;

	public static final byte FCI_FID_87 = (byte) 0x87;

	public static final byte SFI_88 = (byte) 0x88;

	public static final byte LCS_8A = (byte) 0x8A;

	public static final byte SAExp_8B = (byte) 0x8B;

	public static final byte ARR_A1 = (byte) 0xA1;
}
