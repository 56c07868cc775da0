/*
 * Mode bytes from 0x01 to 0x12 that select which data item is requested. The fields are static but
 * not final, so an assignment anywhere changes the value every later caller reads.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class GetDataModes
{
	public static byte copyright = (byte) 0x01;

	public static byte chip = (byte) 0x02;

	public static byte atr = (byte) 0x03;

	public static byte memory = (byte) 0x04;

	public static byte cardType = (byte) 0x05;

	public static byte system = (byte) 0x06;

	/**
	 * cardLabel shares 0x06 with system, and cardRole shares 0x08 with macRomCheckSum. A received
	 * mode byte therefore cannot be mapped back to a single name.
	 */
	public static byte cardLabel = (byte) 0x06;

	public static byte romCheckSum = (byte) 0x07;

	public static byte macRomCheckSum = (byte) 0x08;

	public static byte cardRole = (byte) 0x08;

	public static byte userInfo = (byte) 0x09;

	public static byte versionInfo = (byte) 0x0A;

	public static byte serialNumber = (byte) 0x0B;

	public static byte oaoaPublicKey = (byte) 0x0C;

	public static byte company = (byte) 0x0D;

	public static byte applicationUnit = (byte) 0x0E;

	public static byte cardSerialNumber = (byte) 0x0F;

	public static byte currentDate = (byte) 0x10;

	public static byte atrOptionalBytes = (byte) 0x11;

	public static byte gemKeySeeds = (byte) 0x12;
}
