package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

/**
 * Holds one SDO key in one of two forms: a single key with a KeyType, or two 16-byte parts A and B
 * with no type. Which builder methods work depends on which constructor filled the object.
 */
public class SymmetricKey {
    // exception messages, decoded once at class load
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[12];
        for (int n = 0; n < messages.length; n++) {
            char[] chars = "u$ OCU.v^NN+;K[Y8".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 60 : mod == 1 ? 74 : mod == 2 ? 86 : mod == 3 ? 46 : 47));
            }
            messages[n] = new String(chars).intern();
        }
        MESSAGES = messages;
    }

    public byte[] key;
    private byte[] keyPartA;
    private byte[] keyPartB;
    /**
     * SDO header
     */
    public SDOHeader header;
    /**
     * Key type.
     */
    public KeyType type;

    /**
     * Constructor
     */
    public SymmetricKey() {
        // Only the header is created here; key, type and both parts stay null. SDOUpdate() and the
        // header builders need them set before use.
        this.header = new SDOHeader();
        this.key = null;
        this.type = null;
        this.keyPartA = null;
        this.keyPartB = null;
    }

    /**
     * Constructor
     *
     * @param _header     sdo header
     * @param keyMaterial key material
     * @param _type       key type
     */
    public SymmetricKey(SDOHeader _header, byte[] keyMaterial, KeyType _type) {
        if (_header == null)
            throw new RuntimeException(MESSAGES[3]);
        if (keyMaterial == null)
            throw new RuntimeException(MESSAGES[1]);
        // Any type other than 3DES or AES, including null, passes with any key length. The array
        // is stored by reference, not copied.
        if ((_type == KeyType.SYMMETRIC_3DES) && (keyMaterial.length != 16))
            throw new RuntimeException(MESSAGES[2]);
        if ((_type == KeyType.SYMMETRIC_AES) && (keyMaterial.length != 16) && (keyMaterial.length != 24) && (keyMaterial.length != 32))
            throw new RuntimeException(MESSAGES[0]);

        this.header = _header;
        this.type = _type;
        this.key = keyMaterial;
    }

    /**
     * This form leaves type and key null, so only the KeyType.SYMMETRIC header builder and
     * SDOUpdate(int) apply. The header is not null-checked here.
     */
    public SymmetricKey(SDOHeader _header, byte[] keyA, byte[] keyB) {
        this.header = _header;
        if (keyB == null || keyA == null)
            throw new RuntimeException(MESSAGES[8]);

        if (keyB.length != 16 || keyA.length != 16)
            throw new RuntimeException(MESSAGES[7]);
        this.keyPartA = keyA;
        this.keyPartB = keyB;
    }

    /**
     * Returns the SDO creation list for a key made of two parts.
     *
     * @return sdo header
     */
    public byte[] CreateSDOHeaderList(KeyType _type, boolean isConst) {
        // Two-part layout, plain form: 4D LL BF 8A ID LL A0 LL {tags} A1 {AR} ... A2 04 91 LB 90
        // LA. With no name, usage count, len, A5 or 85, a 5-byte access and 16-byte parts, this
        // gives 20 bytes: [1]=18, [5]=14, A0 length=6. If isConst is true, the 4D prefix is
        // dropped and every value is written.
        int index = 0;
        int tag_len_index;
        // Each length is written as a single byte. Content past 256 bytes throws
        // ArrayIndexOutOfBoundsException.
        byte[] sdoHeader = new byte[256];
        if (keyPartB == null || keyPartA == null)
            throw new RuntimeException(MESSAGES[11]);
        if (null == header.access) {
            throw new RuntimeException(MESSAGES[11]);
        }
        // -1 means not set. Try count is required, while usage count and len at -1 are simply left
        // out.
        if (-1 == header.maxTryCount) {
            throw new RuntimeException(MESSAGES[10]);
        }
        if (!isConst) {
            sdoHeader[index++] = 0x4D;   //template
            sdoHeader[index++] = 0x00; //length byte1
        }
        // The type comes from the argument, not from this.type, and only KeyType.SYMMETRIC is
        // accepted.
        if (_type == KeyType.SYMMETRIC) {
            sdoHeader[index++] = (byte) 0xBF;  //iso7816 private template
            sdoHeader[index++] = (byte) 0x8A;  //SDO container template
        } else
            throw new RuntimeException(MESSAGES[9]);

        sdoHeader[index++] = header.keyID;
        sdoHeader[index++] = 0x00; //length byte2
        sdoHeader[index++] = (byte) 0xA0;
        // This is 7 without the 4D prefix and 5 with it. The placeholder is patched once every A0
        // child is written.
        tag_len_index = index; //length byte1 of A0 template
        sdoHeader[index++] = 0x00; //length byte1 saved here will be changed at the end

        if (header.name != null) {
            sdoHeader[index++] = (byte) 0x84;
            sdoHeader[index++] = (byte) header.name.length;
            if (isConst) {
                System.arraycopy(header.name, 0, sdoHeader, index, header.name.length);
                index += header.name.length;
            }
        }

        // Without isConst only the tag and length are emitted, with no value byte. The same holds
        // for 9C, 80, 84, A5 and 85 below.
        sdoHeader[index++] = (byte) 0x9A;
        sdoHeader[index++] = 0x01; //length
        if (isConst) sdoHeader[index++] = (byte) header.maxTryCount;

        if (header.maxUsageCount != -1) {
            sdoHeader[index++] = (byte) 0x9C;
            sdoHeader[index++] = 0x02; //length
            if (isConst) {
                // Written big-endian, and only the low 16 bits are kept.
                sdoHeader[index++] = (byte) (header.maxUsageCount >> 8);
                sdoHeader[index++] = (byte) header.maxUsageCount;
            }
        }
        if (header.len != -1) {
            sdoHeader[index++] = (byte) 0x80;
            sdoHeader[index++] = 0x02; //length
            if (isConst) {
                sdoHeader[index++] = (byte) (header.len >> 8);
                sdoHeader[index++] = (byte) header.len;
            }
        }

        sdoHeader[index++] = (byte) 0xA1; //AR leaf template
        if (isConst) {
            int template_length = header.access.toByteArray().length;
            sdoHeader[index++] = (byte) template_length; //length byte1
            System.arraycopy(header.access.toByteArray(), 0, sdoHeader, index, template_length);
            index += template_length;
        }


        if (!isConst) {
            // The access array length alone picks the structure: exactly 5 bytes gives AR_NORMAL,
            // and any other length gives AR_ALL.
            if (header.access.toByteArray().length == 5) { //access rights given as a single access condition
                //AR_NORMAL structure
                sdoHeader[index++] = 0x02; //length byte
                sdoHeader[index++] = header.access.toByteArray()[0]; //only the first access byte is set here
                sdoHeader[index++] = 0x03; //length byte
            } else {
                //AR_ALL structure
                sdoHeader[index++] = 0x04; //length byte
                sdoHeader[index++] = (byte) 0xCB; //AC_ALL
                sdoHeader[index++] = 0x03; //length byte
                sdoHeader[index++] = (byte) 0xCC;
                sdoHeader[index++] = 0x03; //length byte
            }
        }

        if (null != header.berTLVInfo) {
            sdoHeader[index++] = (byte) 0xA5; //key BER-TLV info der coded template
            sdoHeader[index++] = (byte) header.berTLVInfo.length; //length byte1
            if (isConst) {
                System.arraycopy(header.berTLVInfo, 0, sdoHeader, index, header.berTLVInfo.length);
                index += header.berTLVInfo.length;
            }
        }

        if (null != header.info) {
            sdoHeader[index++] = (byte) 0x85; //key info (for display in menu) template
            sdoHeader[index++] = (byte) header.info.length; //length byte1
            if (isConst) {
                System.arraycopy(header.info, 0, sdoHeader, index, header.info.length);
                index += header.info.length;
            }
        }
        // Computed after A5 and 85 so their tags count in A0. A2 is written afterwards and is not
        // counted.
        sdoHeader[tag_len_index] = (byte) (index - tag_len_index - 1); //end of A0 template

        if (!isConst) {
            sdoHeader[index++] = (byte) 0xA2; //Key material template
            sdoHeader[index++] = 0x04; //length byte
            sdoHeader[index++] = (byte) 0x91; //key part B tag
            sdoHeader[index++] = (byte) keyPartB.length;
            sdoHeader[index++] = (byte) 0x90; //key part A tag
            sdoHeader[index++] = (byte) keyPartA.length;

            // Covers everything after the 4D LL pair. The inner length is this minus the 4 bytes
            // BF 8A ID LL.
            sdoHeader[1] = (byte) (index - 2);   //first length byte
            sdoHeader[5] = (byte) (sdoHeader[1] - 4);  //second length byte
        } else {
            // With no 4D prefix the container starts at 0, so its length counts everything after
            // BF 8A ID LL.
            sdoHeader[3] = (byte) (index - 4);
        }

        byte[] retval = new byte[index];
        System.arraycopy(sdoHeader, 0, retval, 0, index);

        return retval;
    }

    /**
     * Single-key variant. It needs the three-argument constructor, because this.type picks 8B for
     * 3DES and 8A for AES, and anything else throws. Without isConst it reads key.length, so key
     * must be set.
     */
    public byte[] CreateSDOHeaderList(boolean isConst) {
        int index = 0;
        int tag_len_index;
        byte[] sdoHeader = new byte[256];
        if (null == header.access) {
            throw new RuntimeException(MESSAGES[5]);
        }
        if (-1 == header.maxTryCount) {
            throw new RuntimeException(MESSAGES[4]);
        }
        if (!isConst) {
            sdoHeader[index++] = 0x4D;   //template
            sdoHeader[index++] = 0x00; //length byte1
        }

        if (this.type == KeyType.SYMMETRIC_3DES) {
            sdoHeader[index++] = (byte) 0xBF; //iso7816 private template
            sdoHeader[index++] = (byte) 0x8B; //SDO container template
        } else if (this.type == KeyType.SYMMETRIC_AES){
            sdoHeader[index++] = (byte) 0xBF; //iso7816 private template
            sdoHeader[index++] = (byte) 0x8A; //SDO container template
        } else
            throw new RuntimeException(MESSAGES[6]);

        sdoHeader[index++] = header.keyID;
        sdoHeader[index++] = 0x00; //length byte2
        sdoHeader[index++] = (byte) 0xA0;
        tag_len_index = index; //length byte1 of A0 template
        sdoHeader[index++] = 0x00; //length byte1 saved here will be changed at the end
        if (null != header.name) {
            sdoHeader[index++] = (byte) 0x84;
            sdoHeader[index++] = (byte) header.name.length;
            if (isConst) {
                System.arraycopy(header.name, 0, sdoHeader, index, header.name.length);
                index += header.name.length;
            }
        }
        sdoHeader[index++] = (byte) 0x9A;
        sdoHeader[index++] = 0x01; //length
        if (isConst) sdoHeader[index++] = (byte) header.maxTryCount;
        if (header.maxUsageCount != -1) {
            sdoHeader[index++] = (byte) 0x9C;
            sdoHeader[index++] = 0x02; //length
            if (isConst) {
                sdoHeader[index++] = (byte) (header.maxUsageCount >> 8);
                sdoHeader[index++] = (byte) header.maxUsageCount;
            }
        }
        if (header.len != -1) {
            sdoHeader[index++] = (byte) 0x80;
            sdoHeader[index++] = 0x02; //length
            if (isConst) {
                sdoHeader[index++] = (byte) (header.len >> 8);
                sdoHeader[index++] = (byte) header.len;
            }
        }
        sdoHeader[index++] = (byte) 0xA1; //AR leaf template
        if (isConst) {
            sdoHeader[index++] = (byte) header.access.toByteArray().length; //length byte
            System.arraycopy(header.access.toByteArray(), 0, sdoHeader, index, header.access.toByteArray().length);
            index += header.access.toByteArray().length;
        }

        if (!isConst) {
            if (header.access.toByteArray().length == 5) { //access rights given as a single access condition
                //AR_NORMAL structure
                sdoHeader[index++] = 0x02; //length byte
                sdoHeader[index++] = header.access.toByteArray()[0]; //only the first access byte is set here
                sdoHeader[index++] = 0x03; //length byte
            } else {
                //AR_ALL structure
                sdoHeader[index++] = 0x04; //length byte
                sdoHeader[index++] = (byte) 0xCB; //AC_ALL
                sdoHeader[index++] = 0x03; //length byte
                sdoHeader[index++] = (byte) 0xCC;
                sdoHeader[index++] = 0x03; //length byte
            }
        }

        if (null != header.berTLVInfo) {
            sdoHeader[index++] = (byte) 0xA5; //key BER-TLV info der coded template
            sdoHeader[index++] = (byte) header.berTLVInfo.length; //length byte1
            if (isConst) {
                System.arraycopy(header.berTLVInfo, 0, sdoHeader, index, header.berTLVInfo.length);
                index += header.berTLVInfo.length;
            }
        }
        if (null != header.info) {
            sdoHeader[index++] = (byte) 0x85; //key info (for display in menu) template
            sdoHeader[index++] = (byte) header.info.length; //length byte1
            if (isConst) {
                System.arraycopy(header.info, 0, sdoHeader, index, header.info.length);
                index += header.info.length;
            }
        }
        // Closes A0 here so that the A2 key material template stays outside it.
        sdoHeader[tag_len_index] = (byte) (index - tag_len_index - 1); //end of A0 template

        if (!isConst) {
            sdoHeader[index++] = (byte) 0xA2; //Key material template
            // In the plain form only the 91 tag and key length go into A2, not the key bytes.
            sdoHeader[index++] = 0x02; //length byte
            sdoHeader[index++] = (byte) 0x91; //primitive
            sdoHeader[index++] = (byte) key.length;

            sdoHeader[1] = (byte) (index - 2);   //first length byte
            sdoHeader[5] = (byte) (sdoHeader[1] - 4);  //second length byte
        } else {
            sdoHeader[3] = (byte) (index - 4);
        }

        byte[] retval = new byte[index];
        System.arraycopy(sdoHeader, 0, retval, 0, index);

        return retval;
    }

    /**
     * Returns the SDOUpdate data carrying the key material
     * SDOUpdate:    BF 8A|8B keyId xx A2 xx 91 xx {kkkkkkkk}
     *
     * @return sdo update data
     */
    public byte[] SDOUpdate() {
        // Layout BF 8A|8B ID LL A2 LL 91 LK {key}. A 16-byte key gives 24 bytes: [5]=18, [3]=20.
        byte[] sdoUpdate = new byte[512];
        int index = 0;

        sdoUpdate[index++] = (byte) 0xBF; //iso7816 private template
        // Any type other than 3DES, including null, uses 8A.
        if (this.type == KeyType.SYMMETRIC_3DES)
            sdoUpdate[index++] = (byte) 0x8B; //SDO container template
        else
            sdoUpdate[index++] = (byte) 0x8A; //SDO container template
        sdoUpdate[index++] = header.keyID;
        sdoUpdate[index++] = 0x00; //length byte 2
        sdoUpdate[index++] = (byte) 0xA2; //Key material template
        sdoUpdate[index++] = 0x00; //length byte1, will be updated at the end
        sdoUpdate[index++] = (byte) 0x91; //key material tag
        sdoUpdate[index++] = (byte) key.length; //length byte1
        System.arraycopy(key, 0, sdoUpdate, index, key.length);
        index += key.length;
        sdoUpdate[5] = (byte) (index - 6);   //second length byte
        sdoUpdate[3] = (byte) (index - 4);   //first length byte

        byte[] retval = new byte[index];
        System.arraycopy(sdoUpdate, 0, retval, 0, index); //remove 00 padded
        return retval;
    }

    /**
     * Returns the SDOUpdate data carrying one part of the key
     * SDOUpdate:    BF 8A keyId xx A2 xx 90|91 xx {kkkkkkkk}
     *
     * @param tag 0x90 for key part A, 0x91 for key part B
     * @return sdo update data
     */
    public byte[] SDOUpdate(int tag) {
        // Only the two-part constructor sets keyPartA and keyPartB.
        byte[] sdoUpdate = new byte[512];
        int index = 0;
        sdoUpdate[index++] = (byte) 0xBF;
        sdoUpdate[index++] = (byte) 0x8A; //SDO container template
        sdoUpdate[index++] = header.keyID; //ID
        sdoUpdate[index++] = (byte) 0x00; //length byte 2
        sdoUpdate[index++] = (byte) 0xA2; //Key material template
        sdoUpdate[index++] = (byte) 0x00; //length byte 1, will be updated at the end

        // The int is compared with both the plain and the sign-extended byte values. Only 0x90 or
        // -112 and 0x91 or -111 add a part; any other value leaves A2 empty, giving 6 bytes with
        // [5]=0 and [3]=2.
        if (tag == -112 || tag == 0x90) { //0x90

            sdoUpdate[index++] = (byte) tag;
            sdoUpdate[index++] = (byte) keyPartA.length;
            System.arraycopy(keyPartA, 0, sdoUpdate, index, keyPartA.length);

            index += keyPartA.length;
        }
        if (tag == -111 || tag == 0x91) { //0x91
            sdoUpdate[index++] = (byte) 0x91;
            sdoUpdate[index++] = (byte) keyPartB.length;
            System.arraycopy(keyPartB, 0, sdoUpdate, index, keyPartB.length);
            index += keyPartB.length;
        }
        // For one 16-byte part, index is 6+2+16=24, so A2 holds 18 bytes and the container holds
        // 20.
        sdoUpdate[5] = (byte) (index - 6);   //second length byte
        sdoUpdate[3] = (byte) (index - 4);   //first length byte

        byte[] retval = new byte[index];
        System.arraycopy(sdoUpdate, 0, retval, 0, index); //remove 00 padded
        return retval;
    }
}
