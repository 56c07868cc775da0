/*
 * Parses a TLV-encoded key object header into key id, name and, for public keys, an info value,
 * and adds three byte arrays for effective date, expiration date and usage OID to the SDOHeader
 * base. The first two constructors set the base fields through SDOHeader and null the three
 * arrays. The third stores only key id, name and the three arrays, setting the numeric base fields
 * to -1 and the other references to null. CreateHeaderFromSDO overwrites keyID, name and info in
 * place on an existing instance.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class SDOHeaderGezgin
        extends SDOHeader {

    public SDOHeaderGezgin() {
        super();
        effectiveDate = null;
        expirationDate = null;
        usageOID = null;
    }


    public SDOHeaderGezgin(byte keyID,
                           byte[] name,
                           int maxTryCount,
                           int maxUsageCount,
                           int nonRepFlag,
                           int len,
                           ARR access,
                           byte[] berTLVInfo,
                           byte[] info) {
        super(keyID, name, maxTryCount, maxUsageCount, nonRepFlag, len, access, berTLVInfo, info);
        effectiveDate = null;
        expirationDate = null;
        usageOID = null;
    }


    /**
     * The arrays are stored by reference, so later changes by the caller show through this header.
     */
    public SDOHeaderGezgin(byte keyID,
                           byte[] name,
                           byte[] effectiveDate,
                           byte[] expirationDate,
                           byte[] usageOID) {
        this.keyID = keyID;
        this.name = name;
        maxTryCount = -1;
        maxUsageCount = -1;
        this.nonRepFlag = -1;
        this.len = -1;
        access = null;
        this.berTLVInfo = null;
        info = null;
        this.effectiveDate = effectiveDate;
        this.expirationDate = expirationDate;
        this.usageOID = usageOID;
    }

    /**
     * Reads key type, key id, name and info from the TLV encoded SDO.
     *
     * @param sdo byte[]
     */
    @Override
    public void CreateHeaderFromSDO(byte[] sdo) {
        KeyType keyType;

        // Byte 1 picks the key type, and only five values are accepted: 0x91 gives PRIVATE_ECC,
        // while 0x93 throws with message 1.
        if (sdo[1] == (byte) 0x90)
            keyType = KeyType.PRIVATE_RSA;
        else if (sdo[1] == (byte) 0xA0)
            keyType = KeyType.PUBLIC_RSA;
        else if (sdo[1] == (byte) 0x91)
            keyType = KeyType.PRIVATE_ECC;
        else if (sdo[1] == (byte) 0xA1)
            keyType = KeyType.PUBLIC_ECC;
        else if (sdo[1] == (byte) 0x92)
            keyType = KeyType.PRIVATE_DH;
        else
            throw new RuntimeException(headerErrorMessages[1]);
        // Byte 4 must be 0xA0. Bytes 0, 3 and 5 are never checked.
        if (sdo[4] != (byte) 0xA0)
            throw new RuntimeException(headerErrorMessages[0]);
        keyID = sdo[2];
        // Inner elements start at offset 6, and each is one tag byte, one length byte and the
        // value.
        int i = 6;
        while (i < sdo.length) {
            // Java bytes are signed, so a length byte of 0x80 or more reads as negative and is
            // rejected. Only lengths 0 to 127 in short form parse.
            if (i + 1 >= sdo.length || sdo[i + 1] < 0)
                throw new RuntimeException(headerErrorMessages[0]);
            int valueLen = sdo[i + 1];
            // Tags other than 0x84, 6, 36 and 37 are skipped without being read.
            switch (sdo[i]) {
                case (byte) 0x84:
                    // At i = 6 with a length of 3, the value fills bytes 8 to 10, so the array
                    // needs at least 11 bytes.
                    if (i + 2 + valueLen > sdo.length)
                        throw new RuntimeException(headerErrorMessages[0]);
                    name = new byte[valueLen];
                    System.arraycopy(sdo,
                                     i + 1 + 1,
                                     name,
                                     0,
                                     valueLen);
                    break;

                // these tags are stored as info, and only for public keys
                case 6:
                case 36:
                case 37:
                    // When several info tags appear, each copy replaces the last, so the final one
                    // wins. For private keys these elements are skipped.
                    if (keyType == KeyType.PUBLIC_ECC || keyType == KeyType.PUBLIC_RSA) {
                        if (i + 2 + valueLen > sdo.length)
                            throw new RuntimeException(headerErrorMessages[0]);
                        info = new byte[valueLen];
                        System.arraycopy(sdo,
                                         i + 1 + 1,
                                         info,
                                         0,
                                         valueLen);
                    }
                    break;
            }
            // This steps past the tag, length and value: from i = 6 with a length of 3, the next
            // tag is at 11.
            i += valueLen + 2;
        }
    }

    /**
     * The three arrays below are set only by the third constructor, and CreateHeaderFromSDO never
     * fills them.
     */
    public byte[] effectiveDate;
    public byte[] expirationDate;
    public byte[] usageOID;
    /**
     * Index 0 is thrown for a malformed structure or length, and index 1 for an unknown key-type
     * byte.
     */
    private static final String[] headerErrorMessages;

    static {
        String[] x = new String[2];
        x[0] = decode("");
        x[1] = decode("");
        headerErrorMessages = x;
    }

    // XORs each character with a key that repeats every five positions
    private static String decode(String encoded) {
        char[] ac = encoded.toCharArray();
        int length = ac.length;
        int j = 0;
        do {
            char c = ac[j];
            int k;
            switch (j % 5) {
            case 0:
                k = 52;
                break;

            case 1:
                k = 64;
                break;

            case 2:
                k = 119;
                break;

            case 3:
                k = 95;
                break;

            default:
                k = 115;
                break;
            }
            ac[j] = (char) (c ^ k);
            j++;
        } while (j < length);
        return (new String(ac)).intern();
    }
}
