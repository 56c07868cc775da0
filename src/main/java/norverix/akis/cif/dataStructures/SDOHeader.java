package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;

/**
 * SDOHeader holds the header data of a key stored as an SDO.
 */
public class SDOHeader {
	/**
	 * key id of key to generate SDO header
	 */
	public byte keyID;
	/**
	 * key name of key to generate SDO header
	 */
	public byte[] name;
	/**
	 * maximum try count to generate SDO header
	 */
	public int maxTryCount;
	/**
	 * remain try count to generate SDO header
	 */
	public int remTryCount;
	/**
	 * maximum usage to generate SDO header
	 */
	public int maxUsageCount;
	/**
	 * rem usage count to generate SDO header
	 */
	public int remUsageCount;
	/**
	 * non-repudiation flag to generate SDO header
	 */
	public int nonRepFlag;
	/**
	 * key length field in SDO header
	 */
	public int len;
	/**
	 * ACR for SDO generation
	 */
	public ARR access;
	/**
	 * bertlv information needed to generate SDO
	 */
	public byte[] berTLVInfo;
	/**
	 * information needed to generate SDO header
	 */
	public byte[] info;

	/**
	 * nonRepFlag and len stay -1 unless a matching tag is parsed.
	 */
	public SDOHeader() {
		this.keyID = 0;
		this.name = null;
		this.maxTryCount = 0;
		this.remTryCount = 0;
		this.maxUsageCount = 0;
		this.remUsageCount = 0;
		this.nonRepFlag = -1;
		this.len = -1;
		this.access = null;
		this.berTLVInfo = null;
		this.info = null;
	}
/**
 * Constructs SDOHeader with given parameters
 * @param keyID	Key ID 
 * @param name Name of key
 * @param maxTryCount Maximum Try Count
 * @param maxUsageCount Maximum Usage Counter
 * @param nonRepFlag Non-Repudiation Flag
 * @param len Length of Private Key
 * @param access Access rights of SDO to be generated
 * @param berTLVInfo Information regarding Private Key DO
 * @param info Additional Information related with Private Key
 */
	public SDOHeader(byte keyID, byte[] name, int maxTryCount, int maxUsageCount, int nonRepFlag, int len, ARR access, byte[] berTLVInfo, byte[] info) {
		// remTryCount and remUsageCount are not taken here and stay 0.
		this.keyID = keyID;
		this.name = name;
		this.maxTryCount = maxTryCount;
		this.maxUsageCount = maxUsageCount;
		this.nonRepFlag = nonRepFlag;
		this.len = len;
		this.access = access;
		this.berTLVInfo = berTLVInfo;
		this.info = info;
	}

	 /**
	  * Reads header information into the fields of current SDOHeader object.
	  * 
	  * @param sdo SDO byte array
	  */
	public void CreateHeaderFromSDO(byte[] sdo) {
		// Layout: index 1 is the key type, index 2 the key ID, index 4 the A0 template tag, index
		// 5 its one-byte length, and fields start at 6.
		KeyType keyType;

		if (sdo[1] == (byte) 0x8A) {
			keyType = KeyType.SYMMETRIC;
		} else if (sdo[1] == (byte)0x8A){
			keyType = KeyType.SYMMETRIC_AES;
		} else if (sdo[1] == (byte) 0x8B){
			keyType = KeyType.SYMMETRIC_3DES;
		}
		else if (sdo[1] == (byte) 0x90) {
			keyType = KeyType.PRIVATE_RSA;
		} else if (sdo[1] == (byte) 0xA0) {
			keyType = KeyType.PUBLIC_RSA;
		} else if (sdo[1] == (byte) 0x81) {
			keyType = KeyType.PIN;
		} else if (sdo[1] == (byte) 0x91) {
			keyType = KeyType.PRIVATE_ECC;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}

		if (sdo[4] != (byte) 0xA0) {
			throw new AkisRuntimeException("Invalid parameter");
		}

		keyID = sdo[2];

		int pos = 6;

		// Each field is a tag, a one-byte length, then the value. Parsing runs to the end of the
		// array, not just the end of the A0 template. Unknown tags are skipped.
		while (pos < sdo.length) {
			int fieldLen = fieldLength(sdo, pos);
			switch (sdo[pos]) {

			case (byte) 0x80: // Tag for Key Length
				len = 256 * (sdo[pos + 2] & 0xFF) + (sdo[pos + 3] & 0xFF);

				pos += fieldLen + 2;
				break;

			case (byte) 0x84: // Tag for Name
				name = new byte[fieldLen];

				System.arraycopy(sdo, pos + 2, name, 0, fieldLen);

				pos += fieldLen + 2;

				break;

			case (byte) 0x85: // Tag for Info
				info = new byte[fieldLen];
				System.arraycopy(sdo, pos + 2, info, 0, fieldLen);
				pos += fieldLen + 2;
				break;
				
			case (byte) 0xA5:	// Tag for BER-TLV Info
				berTLVInfo = new byte[fieldLen];
				System.arraycopy(sdo, pos + 2, berTLVInfo, 0, fieldLen);
				pos += fieldLen + 2;
				break;

			case (byte) 0x9A: // Tag for Maximum Try Count
				// Try counts are kept only for symmetric keys and PINs. For other types the field
				// is skipped.
				if ((keyType == KeyType.SYMMETRIC) || keyType == KeyType.SYMMETRIC_3DES || keyType==KeyType.SYMMETRIC_AES || keyType == KeyType.PIN) {
					maxTryCount = sdo[pos + 2];
				}
				pos += fieldLen + 2;
				break;

			case (byte) 0x9B: // Tag for Remaining Try Count
				if ((keyType == KeyType.SYMMETRIC) || keyType == KeyType.SYMMETRIC_3DES || keyType==KeyType.SYMMETRIC_AES || keyType == KeyType.PIN) {
					remTryCount = sdo[pos + 2];
				}
				pos += fieldLen + 2;
				break;

			case (byte) 0x9C: // Tag for Maximum Usage
				maxUsageCount = 256 * (sdo[pos + 2] & 0xFF) + (sdo[pos + 3] & 0xFF);

				pos += fieldLen + 2;
				break;

			case (byte) 0x9D: // Tag for Remaining Usage
				remUsageCount = 256 * (sdo[pos + 2] & 0xFF) + (sdo[pos + 3] & 0xFF);

				pos += fieldLen + 2;
				break;

			case (byte) 0x9E: // Tag for Non-Repudiation Flag
				// The non-repudiation flag is kept only for private RSA and ECC keys.
				if ((keyType == KeyType.PRIVATE_RSA) || (keyType == KeyType.PRIVATE_ECC)) {
					nonRepFlag = sdo[pos + 2];
				}
				pos += fieldLen + 2;
				break;

			case (byte) 0xA1: // Tag for Access Rules
				byte[] temp = new byte[fieldLen];
				System.arraycopy(sdo, pos + 2, temp, 0, fieldLen);
				access = new ARR(temp);
				pos += fieldLen + 2;
				break;

			default:
				// Skip unhandled tags
				pos += fieldLen + 2;
			}
		}
	}

	/**
	 * The length byte must exist and the value must fit. At pos 6 with length 16 in a 20-byte
	 * array, 6+2+16 is 24, which exceeds 20 and throws.
	 */
	private static int fieldLength(byte[] sdo, int pos) {
		if (pos + 1 >= sdo.length) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		int fieldLen = sdo[pos + 1] & 0xFF;
		if (pos + 2 + fieldLen > sdo.length) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		return fieldLen;
	}

}
