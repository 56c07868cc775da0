package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class Tags {
    ///////////////////////////////////////////////////////////////////////////
    // TAGS
    ///////////////////////////////////////////////////////////////////////////

    // Context Header Tag
    public static final int CHTag = 0x5F;


    // Object Length
    public static final int ObjLen = 0x80;

    // Max Pin Length
    public static final int MaxPinLen = 0x80;

    // Min Pin Length
    public static final int MinPinLen = 0x81;

    // Pin Object
    public static final int PinObj = 0x81;

    // Pin Value
    public static final int PinVal = 0x82;

    // object name byte array

    public final static int ObjName = 0x84;

    // Usage OID
    public final static int UsageOID = 0x06;
    // Header List
    public static final int HeaderList = 0x4D;


    // key tag of DES
    public static final int KeyTag = 0x91;

    // key tag of AES
    public static final int SymmKeyAES = 0x8a;

    // key tag of 3-DES
    public static final int SymmKey3DES = 0x8b;


    // Symmetric Key Tag
    public static final int SymKeyTag = 0xa2;

    // Key header
    public static final int KeyHeader = 0xa0;

    // Max Usage Count
    public static final int MaxUsageCount = 0x9c;

    // Rem Usage Count
    public static final int RemUsageCount = 0x9d;

    // Non Rep Flag
    public static final int NonRepFlag = 0x9e;

    // Max Try Count
    public static final int MaxTryCount = 0x9a;

    // Rem Try Count
    public static final int RemTryCount = 0x9b;

    // Access Condition Rule
    public static final int Access = 0xa1;


    // Private key
    public static final int AsymmPriKey = 0x90;

    // Private key tag of ECC
    public static final int AsymmPriKeyECC = 0x91;

    // Public key
    public static final int AsymmPubKey = 0xa0;

    // Public key tag of ECC
    public static final int AsymmPubKeyECC = 0xa1;

    public static final int CHA = 0x4C;

    // Context Header Record
    public static final int CHR = 0x20;


    // Contact Access
    public static final int ContactAccess = 0xCB;

    // Contact-less Access (NFC Access)
    public static final int ContactlessAccess = 0xCC;


    ///////////////////////////////////////////////////////////////////////////
    // RSA TAGS
    ///////////////////////////////////////////////////////////////////////////

    public static final int E = 0x82;
    public static final int N = 0x81;

    public static final int PubKey = 0x49;
    public static final int PriKey = 0x48;

    public static final int P = 0x92;
    public static final int Q = 0x93;
    public static final int DP = 0x95;
    public static final int DQ = 0x96;
    public static final int QInv = 0x94;


    ///////////////////////////////////////////////////////////////////////////
    // ECC TAGS
    ///////////////////////////////////////////////////////////////////////////

    public static final int ECC_PUK_Modulus = 0x81;
    public static final int ECC_PUK_CoefficientA = 0x82;
    public static final int ECC_PUK_CoefficientB = 0x83;
    public static final int ECC_PUK_BasepointOrder = 0x85;
    public static final int ECC_PUK_PublicPoint = 0x86;
    public static final int ECC_PUK_PubX = 0xC5;
    public static final int ECC_PUK_PubY = 0xC6;

    public static final int ECC_PRK_Modulus = 0x93;
    public static final int ECC_PRK_CoefficientA = 0x94;
    public static final int ECC_PRK_CoefficientB = 0x95;
    public static final int ECC_PRK_BasepointOrder = 0x97;

    public static final int ECC_BasepointX = 0xC3;
    public static final int ECC_BasepointY = 0xC4;
    public static final int ECC_Characteristic = 0xC7;
    public static final int ECC_Private = 0x92;

    ///////////////////////////////////////////////////////////////////////////
    // DH TAGS
    ///////////////////////////////////////////////////////////////////////////
    public static final int DHmodulus = 0x81;
    public static final int DHorder = 0x82;
    public static final int DHgenerator = 0x83;
    public static final int DHpub = 0x84;
    public static final int DHpri = 0x85;
    public static final int DHPubKey = 0x49;
    public static final int DHPrvKey = 0x48;

    ///////////////////////////////////////////////////////////////////////////
    // MSMIME TAGS
    ////////////////////////////////////////////////////////////////////////
    public static final int KMac = 0x90;
    public static final int KEnc = 0x91;
    public static final int SymmKey = 0x8a;
    public static final int SymDesKey = 0xa2;
    public static final int PriKeyDH = 0x92;
    public static final int PubKeyDH = 0xa2;
    public static final int Pin = 0x41;

    //gezgin tag's
    // Info
    public final static int Info = 0x85;
    //private key indicator
    public final static int PrivateKeyIndicator = 0x7F;
    public final static int BerTLVInfo = 0xA5;
    public final static int EffectiveDate = 0x5f25;
    public final static int ExpirationDate = 0x5f24;

    public final static int Pen = 0xC0;
    public final static int Key = 0xBF;//KeyList
}
