package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class PutDataParameters
{
	public P1P2 flag1 = null; // property access flag

	public P1P2 flag2 = null; // property access flag

	public P1P2 cardTag = null; // card tag

	public P1P2 configuration1 = null;

	public P1P2 configuration2 = null;

	public P1P2 flag3 = null; // file access flag, property access flag, CF auth.arrays flag

	public P1P2 bacErrorInfo = null; // BAC Error info

	public P1P2 userInfo = null; // user info (private data)

	public P1P2 AtsPrivateSpaceInfo = null; // ATS private space info

	public P1P2 configuration = null; // Configuration

	public P1P2 cardType = null; // card type

	public P1P2 applicationConfig = null; // application config

	public P1P2 copyright = null; // Property Store

	public P1P2 company = null; // Property Store

	public P1P2 applicationUnit = null; // Property Store

	public P1P2 configBytes = null; // Property Store

	public P1P2 setBaudRate = null; // Max. available Reader Baud rate Property

	public P1P2 cardSerialNumber = null; // Card Serial Number and Card Accelerator

	public P1P2 cardRole = null; // Card Role property

	public P1P2 currentDate = null; // The Current Date

	public P1P2 atrOptionalBytes = null; // the optional bytes of ATR

	public P1P2 cardLabel = null; // Card Label (8 bytes)
}
