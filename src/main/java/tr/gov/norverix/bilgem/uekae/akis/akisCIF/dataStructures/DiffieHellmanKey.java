/*
 * Holds a Diffie-Hellman key as a header plus prime, public and private byte values, and converts
 * it to and from tagged byte structures with BER-style lengths. CreateKeyFromSDO parses an
 * incoming structure into the header and the public or private value. CreateSDOHeaderList and its
 * v10 variant build a listing of component tags and lengths, and SDOUpdate builds a structure
 * carrying the value of one component chosen by tag. All of them read and write the same header,
 * prime, publicValue and privateValue fields, so values set by a constructor or by
 * CreateKeyFromSDO are what the builders encode. Several branches consult the shared
 * SDOHeader.branchFlag, and each error the code detects is raised as a RuntimeException carrying
 * one of the decoded messages.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;

public class DiffieHellmanKey
{
    /**
     * Message texts used by the error sites below. The static initializer fills them once, when
     * the class loads, before any instance exists.
     */
    private static final String[] messages;
    /**
     * Public, and replaced wholesale by the four-argument constructor. The builders read keyID,
     * name and the two date fields from it.
     */
    public SDOHeaderGezgin header;
    private byte[] prime = null, publicValue = null, privateValue = null;

    // Messages are stored XOR-encoded and decoded when the class is loaded.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }
    }

    /**
     * Each character is XORed with one of five key values chosen by its position modulo 5, so the
     * sixth character reuses the first key. Interning returns a shared String instance for equal
     * results.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Leaves all three components null. CreateSDOHeaderList with omitPrefix false therefore throws
     * until prime and privateValue are filled, and CreateKeyFromSDO never sets prime.
     */
    public DiffieHellmanKey() {
        header = new SDOHeaderGezgin();
        prime = null;
        publicValue = null;
        privateValue = null;
    }
    
    // Odd-length values are padded with a leading zero byte.
    public DiffieHellmanKey(final SDOHeaderGezgin header, final byte[] prime, final byte[] publicValue, final byte[] privateValue) {
        this.header = header;
        try {
            primeSet: {
                if (prime.length % 2 != 0) {
                    this.prime = new byte[prime.length + 1];
                    this.prime[0] = 0;
                    System.arraycopy(prime, 0, this.prime, 1, prime.length);
                    if (!SDOHeader.branchFlag) {
                        break primeSet;
                    }
                }
                this.prime = prime;
            }
            // A null public value is accepted and leaves the field null.
            if (publicValue != null) {
                publicValueSet: {
                    if (publicValue.length % 2 != 0) {
                        this.publicValue = new byte[publicValue.length + 1];
                        this.publicValue[0] = 0;
                        System.arraycopy(publicValue, 0, this.publicValue, 1, publicValue.length);
                        if (!SDOHeader.branchFlag) {
                            break publicValueSet;
                        }
                    }
                    this.publicValue = publicValue;
                    if (SDOHeader.branchFlag) {
                        this.publicValue = null;
                    }
                }
            }
            else {
                this.publicValue = null;
            }
            if (privateValue.length % 2 != 0) {
                this.privateValue = new byte[privateValue.length + 1];
                this.privateValue[0] = 0;
                System.arraycopy(privateValue, 0, this.privateValue, 1, privateValue.length);
                if (!SDOHeader.branchFlag) {
                    return;
                }
            }
            this.privateValue = privateValue;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }
    
    /**
     * Reads a tag from bytes 0 and 1 and a BER length at byte 3, then either an optional header or
     * a template whose first component is copied. A component value runs from its start to the end
     * of sdo, so any bytes after it become part of the value.
     */
    public void CreateKeyFromSDO(final byte[] sdo) {
        try {
            validTag: {
                // The input is accepted when byte 0 is 0xBF, or when byte 1 is 0x92 or 0xA2. Any
                // other prefix throws with messages[9].
                if (sdo[0] == -65) {
                    break validTag;
                }
                if (sdo[1] == -110) {
                    break validTag;
                }
                if (sdo[1] == -94) {
                    break validTag;
                }
                try {
                    throw new RuntimeException(DiffieHellmanKey.messages[9]);
                }
                catch (RuntimeException ex) {
                    throw ex;
                }
            }
            // Byte 3 holds a BER length: with the high bit set, its low seven bits count the
            // further length bytes. Example: sdo[3] = 0x82 gives offset 3 + 1 + 2 = 6, while
            // sdo[3] = 0x30 gives offset 4, the first byte after the length.
            int offset = 3;
            try {
                if (sdo[3] < 0) {
                    offset += 1 + (sdo[3] & 0x7F);
                }
                else {
                    ++offset;
                }
            }
            catch (RuntimeException ex) {
                throw ex;
            }
            // A 0xA0 byte at offset marks a header, and the whole array is handed to the header
            // parser. When branchFlag is false, parsing stops there, so no key component is read
            // on that path.
            if (sdo[offset] == -96) {
                this.header.CreateHeaderFromSDO(sdo);
                if (!SDOHeader.branchFlag) {
                    return;
                }
            }
            // The byte after offset must be 0x49; anything else returns and leaves the components
            // unchanged.
            if (sdo[offset + 1] != 73) {
                return;
            }
            // Size of the template's length field at offset + 2: one byte in short form, otherwise
            // one plus the count in its low bits. position then lands on the first component tag.
            // Example: sdo[offset + 2] = 0x81 gives size 2 and position offset + 4.
            final int templateLengthSize = sdo[offset + 2] < 0 ? (sdo[offset + 2] & 0x7F) + 1 : 1;
            int position = offset + templateLengthSize + 2;
            // A 0x84 component becomes the public value. position skips the tag and its BER
            // length, and everything up to the end of sdo is copied.
            if (sdo[position] == -124) {
                position += (sdo[position + 1] < 0 ? (sdo[position + 1] & 0x7F) + 1 : 1) + 1;
                this.publicValue = new byte[sdo.length - position];
                System.arraycopy(sdo, position, this.publicValue, 0, this.publicValue.length);
                if (!SDOHeader.branchFlag) {
                    return;
                }
            }
            // Otherwise a 0x81 component is read the same way into privateValue. Any other tag
            // returns without changing either field.
            if (sdo[position] != -127) {
                return;
            }
            final int valueStart = position + (sdo[position + 1] < 0 ? (sdo[position + 1] & 0x7F) + 1 : 1) + 1;
            this.privateValue = new byte[sdo.length - valueStart];
            System.arraycopy(sdo, valueStart, this.privateValue, 0, this.privateValue.length);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }
    
    // Only the tags and lengths of the key components are listed, not their values.
    public byte[] CreateSDOHeaderList(final KeyType keyType, final boolean omitPrefix) {
        final byte[] buffer = new byte[256];
        try {
            // Dates are checked only for length: null passes, and anything other than six bytes
            // throws.
            if (this.header.effectiveDate != null && this.header.effectiveDate.length != 6) {
                throw new RuntimeException(DiffieHellmanKey.messages[0]);
            }
            if (this.header.expirationDate != null && this.header.expirationDate.length != 6) {
                throw new RuntimeException(DiffieHellmanKey.messages[3]);
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        int offset;
        if (!omitPrefix) {
            buffer[0] = 77;
            buffer[1] = 0;
            offset = 2;
        }
        else {
            offset = 0;
        }
        // Only PRIVATE_DH is supported. The check comes after the prefix bytes are written but
        // before anything is returned, so a wrong type never yields output.
        if (keyType != KeyType.PRIVATE_DH) {
            throw new RuntimeException(DiffieHellmanKey.messages[1]);
        }
        buffer[offset++] = -65;
        buffer[offset++] = -110;
        if (SDOHeader.branchFlag) {
            throw new RuntimeException(DiffieHellmanKey.messages[1]);
        }
        // Key ID, followed by a placeholder length byte that the final step overwrites.
        buffer[offset++] = this.header.keyID;
        buffer[offset++] = 0;
        buffer[offset++] = -96;
        // The header length index is remembered and patched once the header content is known.
        // Example: with the prefix and a 3-byte name, the index is 7 and the content ends at
        // offset 10, so the stored length is 10 - 7 - 1 = 2. That covers the name's tag and length
        // bytes only, since the name itself is not copied on this path.
        final int headerLengthIndex = offset++;
        buffer[headerLengthIndex] = 0;
        if (this.header.name != null) {
            buffer[offset++] = -124;
            buffer[offset++] = (byte)this.header.name.length;
            if (omitPrefix) {
                System.arraycopy(this.header.name, 0, buffer, offset, this.header.name.length);
                offset += this.header.name.length;
            }
        }
        buffer[headerLengthIndex] = (byte)(offset - headerLengthIndex - 1);
        if (keyType == KeyType.PRIVATE_DH && !omitPrefix) {
            // The listing needs prime and privateValue. publicValue is optional, and when it is
            // null its 0x84 entry is left out.
            if (this.prime == null || this.privateValue == null) {
                throw new RuntimeException(DiffieHellmanKey.messages[2]);
            }
            buffer[offset++] = 127;
            buffer[offset++] = 72;
            final int templateLengthIndex = offset++;
            buffer[templateLengthIndex] = 0;
            // Each entry is a tag followed by the bytes GetBerLen returns for that component's
            // length; the component bytes themselves are not written.
            buffer[offset++] = -123;
            final byte[] berLen = Conversions.GetBerLen(this.prime.length);
            System.arraycopy(berLen, 0, buffer, offset, berLen.length);
            offset += berLen.length;
            if (this.publicValue != null) {
                buffer[offset++] = -124;
                final byte[] berLen2 = Conversions.GetBerLen(this.publicValue.length);
                System.arraycopy(berLen2, 0, buffer, offset, berLen2.length);
                offset += berLen2.length;
            }
            buffer[offset++] = -127;
            final byte[] berLen3 = Conversions.GetBerLen(this.privateValue.length);
            System.arraycopy(berLen3, 0, buffer, offset, berLen3.length);
            offset += berLen3.length;
            buffer[templateLengthIndex] = (byte)(offset - templateLengthIndex - 1);
        }
        try {
            // Patches the outer lengths. With the prefix, byte 1 counts every byte after itself,
            // and byte 5 (the key ID's length byte) is four less, which leaves out bytes 2 to 5.
            // Example: offset 30 gives buffer[1] = 28 and buffer[5] = 24. Without the prefix, the
            // key ID's length sits at byte 3 and counts the offset - 4 bytes after it.
            lengthsSet: {
                if (!omitPrefix) {
                    buffer[1] = (byte)(offset - 2);
                    buffer[5] = (byte)(buffer[1] - 4);
                    if (!SDOHeader.branchFlag) {
                        break lengthsSet;
                    }
                }
                buffer[3] = (byte)(offset - 4);
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        final byte[] result = new byte[offset];
        System.arraycopy(buffer, 0, result, 0, result.length);
        return result;
    }
    
    /**
     * Same layout and checks as CreateSDOHeaderList, but it raises errors with other message
     * entries. After the private value's entry it appends two more: tag 0x82 and tag 0x83, each
     * followed by the single byte 1.
     */
    public byte[] CreateSDOHeaderListv10(final KeyType keyType, final boolean omitPrefix) {
        final byte[] buffer = new byte[256];
        try {
            if (this.header.effectiveDate != null && this.header.effectiveDate.length != 6) {
                throw new RuntimeException(DiffieHellmanKey.messages[8]);
            }
            if (this.header.expirationDate != null && this.header.expirationDate.length != 6) {
                throw new RuntimeException(DiffieHellmanKey.messages[7]);
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        int offset;
        if (!omitPrefix) {
            buffer[0] = 77;
            buffer[1] = 0;
            offset = 2;
        }
        else {
            offset = 0;
        }
        if (keyType != KeyType.PRIVATE_DH) {
            throw new RuntimeException(DiffieHellmanKey.messages[6]);
        }
        buffer[offset++] = -65;
        buffer[offset++] = -110;
        if (SDOHeader.branchFlag) {
            throw new RuntimeException(DiffieHellmanKey.messages[6]);
        }
        buffer[offset++] = this.header.keyID;
        buffer[offset++] = 0;
        buffer[offset++] = -96;
        final int headerLengthIndex = offset++;
        buffer[headerLengthIndex] = 0;
        if (this.header.name != null) {
            buffer[offset++] = -124;
            buffer[offset++] = (byte)this.header.name.length;
            if (omitPrefix) {
                System.arraycopy(this.header.name, 0, buffer, offset, this.header.name.length);
                offset += this.header.name.length;
            }
        }
        buffer[headerLengthIndex] = (byte)(offset - headerLengthIndex - 1);
        if (keyType == KeyType.PRIVATE_DH && !omitPrefix) {
            if (this.prime == null || this.privateValue == null) {
                throw new RuntimeException(DiffieHellmanKey.messages[5]);
            }
            buffer[offset++] = 127;
            buffer[offset++] = 72;
            final int templateLengthIndex = offset++;
            buffer[templateLengthIndex] = 0;
            buffer[offset++] = -123;
            final byte[] berLen = Conversions.GetBerLen(this.prime.length);
            System.arraycopy(berLen, 0, buffer, offset, berLen.length);
            offset += berLen.length;
            if (this.publicValue != null) {
                buffer[offset++] = -124;
                final byte[] berLen2 = Conversions.GetBerLen(this.publicValue.length);
                System.arraycopy(berLen2, 0, buffer, offset, berLen2.length);
                offset += berLen2.length;
            }
            buffer[offset++] = -127;
            final byte[] berLen3 = Conversions.GetBerLen(this.privateValue.length);
            System.arraycopy(berLen3, 0, buffer, offset, berLen3.length);
            offset += berLen3.length;
            // These two entries add four bytes inside the 0x7F48 template, and the template length
            // patched just below includes them.
            buffer[offset++] = -126;
            System.arraycopy(new byte[] { 1 }, 0, buffer, offset, 1);
            offset++;
            buffer[offset++] = -125;
            System.arraycopy(new byte[] { 1 }, 0, buffer, offset, 1);
            offset++;
            buffer[templateLengthIndex] = (byte)(offset - templateLengthIndex - 1);
        }
        try {
            lengthsSet: {
                if (!omitPrefix) {
                    buffer[1] = (byte)(offset - 2);
                    buffer[5] = (byte)(buffer[1] - 4);
                    if (!SDOHeader.branchFlag) {
                        break lengthsSet;
                    }
                }
                buffer[3] = (byte)(offset - 4);
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        final byte[] result = new byte[offset];
        System.arraycopy(buffer, 0, result, 0, result.length);
        return result;
    }
    
    /**
     * Builds 0xBF 0x92, the key ID and a BER length, then a 0x7F48 template holding the one
     * component whose tag is given: 132 (0x84) for public, 133 (0x85) for prime, 129 (0x81) for
     * private. Both scratch buffers are 512 bytes, so the component and its headers must fit
     * within them. Any other tag, or 132 with a null public value, leaves the template as just
     * 0x7F 0x48.
     */
    public byte[] SDOUpdate(final KeyType keyType, final int tag) {
        final byte[] template = new byte[512];
        final byte[] sdo = new byte[512];
        try {
            sdo[0] = -65;
            sdo[2] = this.header.keyID;
            // The type check runs after bytes 0 and 2 are written into the local buffer, so
            // nothing is returned on failure.
            if (keyType != KeyType.PRIVATE_DH) {
                throw new RuntimeException(DiffieHellmanKey.messages[4]);
            }
            sdo[1] = -110;
            template[0] = 127;
            template[1] = 72;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        // length counts the template bytes used so far. It starts at 2, after 0x7F 0x48, and each
        // branch sets it to the end of what it wrote.
        int length = 2;
        templateBuilt: {
            if (tag == 132 && this.publicValue != null) {
                // The template length is 2 plus the value length, counting the one-byte tag and
                // one byte of inner length. Example: a 64-byte public value gives template length
                // 66 and inner length 64.
                final byte[] berLen = Conversions.GetBerLen(2 + this.publicValue.length);
                System.arraycopy(berLen, 0, template, 2, berLen.length);
                int position = 2 + berLen.length;
                template[position++] = -124;
                final byte[] berLen2 = Conversions.GetBerLen(this.publicValue.length);
                System.arraycopy(berLen2, 0, template, position, berLen2.length);
                position += berLen2.length;
                System.arraycopy(this.publicValue, 0, template, position, this.publicValue.length);
                length = position + this.publicValue.length;
                if (!SDOHeader.branchFlag) {
                    break templateBuilt;
                }
            }
            // This branch starts writing at length, which is still 2 when the public branch was
            // not taken. prime must be non-null when tag is 133.
            if (tag == 133) {
                final byte[] berLen3 = Conversions.GetBerLen(2 + this.prime.length);
                System.arraycopy(berLen3, 0, template, length, berLen3.length);
                int position = length + berLen3.length;
                template[position++] = -123;
                final byte[] berLen4 = Conversions.GetBerLen(this.prime.length);
                System.arraycopy(berLen4, 0, template, position, berLen4.length);
                position += berLen4.length;
                System.arraycopy(this.prime, 0, template, position, this.prime.length);
                length = position + this.prime.length;
                if (!SDOHeader.branchFlag) {
                    break templateBuilt;
                }
            }
            // The private value is written the same way, and privateValue must be non-null when
            // tag is 129.
            if (tag == 129) {
                final byte[] berLen5 = Conversions.GetBerLen(2 + this.privateValue.length);
                System.arraycopy(berLen5, 0, template, length, berLen5.length);
                int position = length + berLen5.length;
                template[position++] = -127;
                final byte[] berLen6 = Conversions.GetBerLen(this.privateValue.length);
                System.arraycopy(berLen6, 0, template, position, berLen6.length);
                position += berLen6.length;
                System.arraycopy(this.privateValue, 0, template, position, this.privateValue.length);
                length = position + this.privateValue.length;
                if (SDOHeader.branchFlag) {
                    throw new RuntimeException(DiffieHellmanKey.messages[4]);
                }
            }
        }
        // The outer length covers the whole template. The result is the three fixed bytes, that
        // BER length and the template bytes. Example: with the bare template, length is 2 and the
        // result is 0xBF 0x92, the key ID, GetBerLen(2) and 0x7F 0x48.
        final byte[] berLen7 = Conversions.GetBerLen(length);
        System.arraycopy(berLen7, 0, sdo, 3, berLen7.length);
        final int dataOffset = 3 + berLen7.length;
        System.arraycopy(template, 0, sdo, dataOffset, length);
        final byte[] result = new byte[length + dataOffset];
        System.arraycopy(sdo, 0, result, 0, result.length);
        return result;
    }
}
