package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;

/**
 * Adds the public-key-only date and usage OID fields that RSAKeyGezgin writes into its header
 * list.
 */
public class SDOHeaderGezgin extends SDOHeader {
	/**
	 * Effective date for the public key to be saved as SDO on card
	 */
	public byte[] effectiveDate;
	/**
	 * expiration date for the public key to be saved as SDO on card
	 */
	public byte[] expirationDate;
	/**
	 * usage OID of the public key to be saved as SDO on card
	 */
	public byte[] usageOID;
	
	public SDOHeaderGezgin(){
		super();
		this.effectiveDate = null;
		this.expirationDate = null;
		this.usageOID = null;
	}
/**
 * Constructs SDOHeaderGezgin with given parameters
 * @param keyID	Key ID
 * @param name Name of SDO
 * @param maxTryCount Maximum try count for the key
 * @param maxUsageCount Maximum Usage counter of the key
 * @param nonRepFlag Non-Repudiation Flag
 * @param len Length of Private Key
 * @param access Access rights of SDO to be generated
 * @param berTLVInfo Information regarding Private Key DO
 * @param info Additional Information related with Private Key
 */
	public SDOHeaderGezgin(byte keyID, byte[] name, int maxTryCount,
			int maxUsageCount, int nonRepFlag, int len, ARR access,
			byte[] berTLVInfo, byte[] info) {
		super(keyID, name, maxTryCount, maxUsageCount, nonRepFlag, len, access,
				berTLVInfo, info);
		this.effectiveDate = null;
		this.expirationDate = null;
		this.usageOID = null;
	}
	
	/**
	 * Constructor for a Gezgin type SDO header. If dates and usageOID are given as null, than they are not used during SDO header generation.
	 * @param keyID	Key ID
	 * @param name Name of SDO
	 * @param effectiveDate Effective date for the public key, given as length 6 byte array. If you do not want to use this data field, e.g. not to set, just specify as null.
	 * @param expirationDate Expiration date for the public key, given as length 6 byte array. If you do not want to use this data field, e.g. not to set, just specify as null.
	 * @param usageOID Usage type OID information for the public key. If you do not want to use this data field, e.g. not to set, just specify as null.
	 */
	public SDOHeaderGezgin(byte keyID, byte[] name, byte[] effectiveDate, byte[] expirationDate, byte[] usageOID){
		// The implicit super() runs first. Here maxTryCount and maxUsageCount become -1 instead of
		// 0, while remTryCount and remUsageCount stay 0.
		this.keyID = keyID;
		this.name = name;
		this.maxTryCount = -1;
		this.maxUsageCount = -1;
		this.nonRepFlag = -1;
		this.len = -1;
		this.access = null;
		this.berTLVInfo = null;
		this.info = null;
		// Stored by reference. A null field is left out of the generated header; a non-null date
		// must hold at least 6 bytes.
		this.effectiveDate = effectiveDate;
		this.expirationDate =  expirationDate;
		this.usageOID = usageOID;
		
	}
	
	 /**
	  * Reads header information into the fields of current SDOHeaderGezgin object.
	  * This is a Gezgin based implementation of SDOHeader's CreateHeaderFromSDO method.
	  * 
	  * @param data SDO byte array
	  */
	@Override
	public void CreateHeaderFromSDO(byte[] data) {
		KeyType keyType;
		
		if (data[1] == (byte)0x90) {
			keyType = KeyType.PRIVATE_RSA;
		} else if(data[1] == (byte)0xA0) {
			keyType = KeyType.PUBLIC_RSA;
		} else if (data[1] == (byte)0x91){
			keyType = KeyType.PRIVATE_ECC;
		} else if (data[1] == (byte)0xA1) {
			keyType = KeyType.PUBLIC_ECC;
		} else if (data[1] == (byte)0x92) {
			keyType = KeyType.PRIVATE_DH;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if (data[4] != (byte) 0xA0) {
			throw new AkisRuntimeException("Invalid parameter");
		}

		keyID = data[2];

		// Same layout as SDOHeader: index 2 is the key ID, and fields start at 6 after the A0 tag
		// and its length.
		int pos = 6;

		// Tags other than 06, 24, 25 and 84 are skipped, so try counts, usage counts and access
		// rules keep their prior values.
		while (pos < data.length) {
			int fieldLen = fieldLength(data, pos);
			switch (data[pos]) {
			case (byte) 0x06: //Key usage information of public key
				// Only public RSA and ECC keys keep this value. For other types the field is
				// skipped.
				if(keyType == KeyType.PUBLIC_ECC || keyType == KeyType.PUBLIC_RSA){
					info = new byte[fieldLen];
					System.arraycopy(data, pos+2, info, 0, fieldLen);
				}
				pos += fieldLen+2;
				break;
			
			case (byte) 0x24: //Expiration date of public key
				if(keyType == KeyType.PUBLIC_ECC || keyType == KeyType.PUBLIC_RSA){
					info = new byte[fieldLen];
					System.arraycopy(data, pos+2, info, 0, fieldLen);
				}
				pos+=fieldLen+2;
				break;
				
			case (byte) 0x25: //Effective date of public key
				if(keyType == KeyType.PUBLIC_ECC || keyType == KeyType.PUBLIC_RSA){
						info = new byte[fieldLen];
						System.arraycopy(data, pos+2, info, 0, fieldLen);
					}
				pos+=fieldLen+2;
				break;
			case (byte) 0x84: // Tag for Name
				name = new byte[fieldLen];

				System.arraycopy(data, pos + 2, name, 0, fieldLen);

				pos += fieldLen + 2;

				break;

			
			default:
				// Skip unhandled tags
				pos += fieldLen + 2;
			}
		}
	}

	/**
	 * Same bounds rule as SDOHeader: a missing length byte, or a value running past the array,
	 * throws.
	 */
	private static int fieldLength(byte[] data, int pos) {
		if (pos + 1 >= data.length) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		int fieldLen = data[pos + 1] & 0xFF;
		if (pos + 2 + fieldLen > data.length) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		return fieldLen;
	}
}
