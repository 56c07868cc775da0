/*
 * Integer constants for the tag bytes that other code writes into and reads from card data
 * objects, grouped by kind of object. They are plain ints, so values from 0x80 up stay positive
 * and are cast with (byte) when written into byte arrays, as SymmetricKey does. Several names
 * share a value: KeyTag and KEnc are both 0x91, and SymKeyTag, SymDesKey and PubKeyDH are all
 * 0xA2. A value alone therefore can't say which name was meant.
 */
package norverix.akis.cif.dataStructures;

/** 
 * Tags for APDU Functions
 */

public class Tags {
	// GlobalTags
	public static final int HeaderList = (byte)0x4D;
	public static final int KeyTag = 0x91;
	public static final int SymKeyTag = 0xA2;
	public static final int CHTag = (byte)0x5F;
	public static final int SymmKey3DES = 0x8B;
	public static final int SymmKeyAES = 0x8A;
	/**
	 * Same value as SymmKeyAES.
	 */
	public static final int SymmKey = 0x8A;
	public static final int CHR = (byte)0x20;
	public static final int CHA = (byte)0x4C;
	public static final int PriKey = (byte)0x48;
	public static final int PubKey = (byte)0x49;
	public static final int SymDesKey = 0xA2;
	public static final int Key = 0xBF;
	public static final int Info = 0x85;
	public static final int KeyHeader = 0xA0;
	/**
	 * SymmetricKey compares these by low byte in SDOUpdate(int) and lists them in its header list
	 * key template.
	 */
	public static final int KMac = 0x90;
	public static final int KEnc = 0x91;
	public static final int Access = 0xA1;
	public static final int Pen = 0xC0;
	public static final int UsageOID = (byte)0x06;
		
	// ACOS5 Tags
	public static final int  PrivateKeyIndicator = (byte)0x7F;
	
	// File system tags
	public static final int Pin = (byte)0x41;
	public static final int PinObj = 0x81;
	public static final int PinVal = 0x82;
	public static final int ObjLen = 0x80;
	public static final int ObjName = 0x84;
	public static final int MinPinLen = 0x81;
	public static final int MaxPinLen = 0x80;
	/**
	 * Both values are below 0x8000, so the short casts keep them positive.
	 */
	public static final int EffectiveDate = (short)0x5F25;
	public static final int ExpirationDate = (short)0x5F24;
	
	public static final int  MaxTryCount = 0x9A;
	public static final int  RemTryCount = 0x9B;
	public static final int  MaxUsageCount = 0x9C;
	public static final int  RemUsageCount = 0x9D;
	public static final int  NonRepFlag = 0x9E;
	
	public static final int  AsymmPriKey = 0x90;
	public static final int  Q = 0x93;
	public static final int  P = 0x92;
	public static final int  E = 0x82;
	public static final int  N = 0x81;
	public static final int  AsymmPriKeyECC = 0x91;
	
	public static final int  AsymmPubKey = 0xA0;
	public static final int  AsymmPubKeyECC = 0xA1;
	
	public static final int  DQ     =(0x96);
	public static final int  DP     =(0x95);
	public static final int  QInv   =(0x94);
	
	public static final int  ECC_PRK_Modulus= (0x93);
	public static final int  ECC_PRK_CoefficientA= (0x94);
	public static final int  ECC_PRK_CoefficientB = 0x95;
	
	public static final int  ECC_PRK_BasepointOrder = (0x97);
	public static final int  ECC_Private =(0x92);
	public static final int  ECC_PUK_Modulus= (0x81);
	public static final int  ECC_PUK_CoefficientA= (0x82);
	public static final int  ECC_PUK_CoefficientB = 0x83;
	
	public static final int  ECC_PUK_BasepointOrder = (0x85);
	public static final int  ECC_PUK_PublicPoint =(0x86);
	
	public static final int  ECC_PUK_PubX=0xC5;
	public static final int  ECC_PUK_PubY=0xC6;

	public static final int  ECC_BasepointX=0xC3;
	public static final int  ECC_BasepointY=0xC4;
	public static final int  ECC_Characteristic=0xC7;
	
	// DH Parámeters
	public static final int  DHmodulus = 0x81;
	public static final int  DHorder = 0x82;
	public static final int  DHgenerator = 0x83;
	public static final int  DHpub = 0x84;
	public static final int  DHpri = 0x85;
	public static final int  DHPrvKey = 0x48;
	public static final int  DHPubKey = 0x49;

	// ATM
	public static final int ContactlessAccess = 0xCC;
	public static final int ContactAccess = 0xCB;
	public static final int BerTLVInfo = 0xA5;
	
	// CF
	public static final int  PriKeyDH =0x92;
	public static final int  PubKeyDH =0xA2;

	/**
	 * 24352 is 0x5F20, the two-byte pairing of CHTag (0x5F) then CHR (0x20); it is typed short,
	 * unlike the others.
	 */
	public static final short ECC_PUK_CHR = 24352;
}
