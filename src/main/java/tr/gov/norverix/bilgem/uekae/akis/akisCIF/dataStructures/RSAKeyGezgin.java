/*
 * Holds an RSA key's header and components and converts them to and from the tag-length-value byte
 * layout of a card security data object. The constructors fill the component fields and pad any
 * odd-length value with one leading zero byte. CreateKeyFromSDO parses one incoming object and
 * either passes it to the header parser or stores a single component. CreateSDOHeaderList builds a
 * tag-and-length skeleton of the whole object, and SDOUpdate builds a command body carrying one
 * component's value. Both builders read the shared header and component fields, and every error
 * text comes from a table built once when the class loads.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;

public class RSAKeyGezgin
{
    /**
     * Public and mutable; the constructor that takes a header stores the caller's object itself,
     * and the builders read keyID, name, dates and usageOID from it.
     */
    public SDOHeaderGezgin header;

    /**
     * CRT private-key parts. Constructors store these padded to even length, while
     * CreateKeyFromSDO stores parsed values exactly as they appear in the input.
     */
    private byte [] primeP;
    private byte [] primeQ;
    private byte [] exponentP;
    private byte [] exponentQ;
    private byte [] crtCoefficient;
    private byte [] modulus;
    private byte [] publicExponent;
    /**
     * Set only by the public-key constructor (at most 16 bytes) or by parsing a 5F20 element; null
     * means there is no cardholder reference.
     */
    private byte [] cardholderReference;

    /**
     * Leaves every component null, so CreateSDOHeaderList and SDOUpdate need fields filled first,
     * for example by CreateKeyFromSDO.
     */
    public RSAKeyGezgin()
    {
        this.header = new SDOHeaderGezgin();
        this.primeP = null;
        this.primeQ = null;
        this.exponentP = null;
        this.exponentQ = null;
        this.crtCoefficient = null;
        this.modulus = null;
        this.publicExponent = null;
        this.cardholderReference = null;
    }

    /**
     * Each odd-length argument is copied into a new array one byte longer with a leading 0x00, so
     * a 127-byte modulus becomes 128 bytes. An even-length argument is stored as the same array,
     * not a copy. A null argument fails at its .length check.
     */
    public RSAKeyGezgin(SDOHeaderGezgin header, byte [] primeP, byte [] primeQ, byte [] exponentP, byte [] exponentQ, byte [] crtCoefficient, byte [] modulus)
    {
        this.header = header;
        if (primeP.length % 2 != 0)
        {
            this.primeP = new byte[primeP.length + 1];
            this.primeP[0] = 0x00;
            System.arraycopy(primeP, 0, this.primeP, 1, primeP.length);
        }
        else
        {
            this.primeP = primeP;
        }
        if (primeQ.length % 2 != 0)
        {
            this.primeQ = new byte[primeQ.length + 1];
            this.primeQ[0] = 0x00;
            System.arraycopy(primeQ, 0, this.primeQ, 1, primeQ.length);
        }
        else
        {
            this.primeQ = primeQ;
        }
        if (exponentP.length % 2 != 0)
        {
            this.exponentP = new byte[exponentP.length + 1];
            this.exponentP[0] = 0x00;
            System.arraycopy(exponentP, 0, this.exponentP, 1, exponentP.length);
        }
        else
        {
            this.exponentP = exponentP;
        }
        if (exponentQ.length % 2 != 0)
        {
            this.exponentQ = new byte[exponentQ.length + 1];
            this.exponentQ[0] = 0x00;
            System.arraycopy(exponentQ, 0, this.exponentQ, 1, exponentQ.length);
        }
        else
        {
            this.exponentQ = exponentQ;
        }
        if (crtCoefficient.length % 2 != 0)
        {
            this.crtCoefficient = new byte[crtCoefficient.length + 1];
            this.crtCoefficient[0] = 0x00;
            System.arraycopy(crtCoefficient, 0, this.crtCoefficient, 1, crtCoefficient.length);
        }
        else
        {
            this.crtCoefficient = crtCoefficient;
        }
        if (modulus.length % 2 != 0)
        {
            this.modulus = new byte[modulus.length + 1];
            this.modulus[0] = 0x00;
            System.arraycopy(modulus, 0, this.modulus, 1, modulus.length);
        }
        else
        {
            this.modulus = modulus;
        }
    }

    /**
     * Pads modulus and public exponent the same way as the private constructor. The cardholder
     * reference may be null; otherwise it must be at most 16 bytes or errorMessages[1] is thrown.
     */
    public RSAKeyGezgin(SDOHeaderGezgin header, byte [] modulus, byte [] publicExponent, byte [] cardholderReference)
    {
        this.header = header;
        if (modulus.length % 2 != 0)
        {
            this.modulus = new byte[modulus.length + 1];
            this.modulus[0] = 0x00;
            System.arraycopy(modulus, 0, this.modulus, 1, modulus.length);
        }
        else
        {
            this.modulus = modulus;
        }
        if (publicExponent.length % 2 != 0)
        {
            this.publicExponent = new byte[publicExponent.length + 1];
            this.publicExponent[0] = 0x00;
            System.arraycopy(publicExponent, 0, this.publicExponent, 1, publicExponent.length);
        }
        else
        {
            this.publicExponent = publicExponent;
        }
        if (cardholderReference != null)
        {
            if (cardholderReference.length <= 16)
            {
                this.cardholderReference = cardholderReference;
            }
            else
            {
                throw new RuntimeException(errorMessages[1]);
            }
        }
    }

    /**
     * Expects the three-byte tag BF 90 or BF A0 plus key ID, then a length at index 3. Each call
     * fills either the header or exactly one component, so a whole key is loaded by calling this
     * once per element.
     */
    public void CreateKeyFromSDO(byte [] rsaSDO)
    {
        if (!(rsaSDO[0] == (byte)0xBF || rsaSDO[1] == (byte)0x90 || rsaSDO[1] == (byte)0xA0))
        {
            throw new RuntimeException(errorMessages[5]);
        }
        int offset = 3;
        // A negative byte has its high bit set, which marks the long length form: 0x82 means two
        // more length bytes follow, so offset moves 3 bytes in all; a short-form byte moves it by
        // 1.
        if (rsaSDO[3] < 0)
        {
            offset += (rsaSDO[3] & 0x7F) + 1;
        }
        else
        {
            offset += 1;
        }
        // 0xA0 starts the header template, and the header parser receives the full array rather
        // than the remaining bytes.
        if (rsaSDO[offset] == (byte)0xA0)
        {
            this.header.CreateHeaderFromSDO(rsaSDO);
            return;
        }
        else if (rsaSDO[offset + 1] == 0x49)
        {
            // Skips the two-byte 7F49 tag and then its length field, using the same
            // short/long-form rule.
            offset = offset + 2;
            if (rsaSDO[offset] < 0)
            {
                offset += (rsaSDO[offset] & 0x7F) + 1;
            }
            else
            {
                offset +=  1;
            }
            if (rsaSDO[offset] == (byte)0x81)
            {
                offset += 1;
                int b;
                if (rsaSDO[offset] < 0)
                {
                    b = (rsaSDO[offset] & 0x7F) + 1;
                }
                else
                {
                    b = 1;
                }
                offset += b;
                // The value is taken to run to the end of the input array, so the modulus element
                // must be the last thing in rsaSDO; its encoded length is skipped, not used.
                this.modulus = new byte[rsaSDO.length - offset];
                System.arraycopy(rsaSDO, offset, this.modulus, 0, this.modulus.length);
            }
            else if (rsaSDO[offset] == (byte)0x82)
            {
                offset += 1;
                int b;
                if (rsaSDO[offset] < 0)
                {
                    b = (rsaSDO[offset] & 0x7F) + 1;
                }
                else
                {
                    b = 1;
                }
                offset += b;
                // Like the modulus, the exponent value is everything after its length field up to
                // the end of the array.
                this.publicExponent = new byte[rsaSDO.length - offset];
                System.arraycopy(rsaSDO, offset, this.publicExponent, 0, this.publicExponent.length);
            }
            else if (rsaSDO[offset] == 95)
            {
                if (rsaSDO[offset + 1] == 32)
                {
                    offset += 2;
                    this.cardholderReference = new byte[rsaSDO[offset]];
                    System.arraycopy(rsaSDO, offset + 1, this.cardholderReference, 0, rsaSDO[offset]);
                }
            }
        }
    }

    /**
     * With has7F49 false the result starts with 0x4D and a length byte, and each element gets only
     * its tag and length, with no value bytes. With has7F49 true there is no 4D prefix, header
     * values are copied in, and no 7F48/7F49 key template is added. Everything is built in a
     * 256-byte buffer and trimmed at the end.
     */
    public byte[] CreateSDOHeaderList(KeyType keyType, boolean has7F49)
    {
        byte[] ret = new byte[256];
        int offset;

        if (!has7F49)
        {
            ret[0] = 0x4D;
            ret[1] = 0;
            offset = 2;
        }
        else
        {
            offset = 0;
        }
        if (keyType == KeyType.PRIVATE_RSA)
        {
            ret[offset++] = (byte)0xBF;
            ret[offset++] = (byte)0x90;
        }
        else if (keyType == KeyType.PUBLIC_RSA)
        {
            ret[offset++] = (byte)0xBF;
            ret[offset++] = (byte)0xA0;
        }
        else
        {
            // Only PRIVATE_RSA and PUBLIC_RSA are handled; any other key type throws
            // errorMessages[2].
            throw new RuntimeException(errorMessages[2]);
        }
        ret[offset++] = header.keyID;
        // Placeholder for the object's own length, filled at the end at index 5 (no 4D prefix
        // before it) or index 3.
        ret[offset++] = 0;
        ret[offset++] = (byte)0xA0;
        // Remembers where the A0 header template's length byte goes, so it can be written after
        // its contents are known.
        int offsetHead = offset;
        ret[offset++] = 0;
        if (header.name != null)
        {
            ret[offset++] = (byte) 0x84;
            ret[offset++] = (byte) header.name.length;

            if (has7F49)
            {
                System.arraycopy(header.name, 0, ret, offset, header.name.length);
                offset += header.name.length;
            }
        }
        if (keyType == KeyType.PUBLIC_RSA)
        {
            if (header.effectiveDate != null)
            {
    			// The dates always get a fixed 6-byte length, and only the first six bytes of each
    			// array are copied.
    			ret[offset++] = (byte) 0x5F;
    			ret[offset++] = (byte) 0x25;
    			ret[offset++] = (byte) 0x06;
                if (has7F49)
                {
                    System.arraycopy(header.effectiveDate, 0, ret, offset, 6);
                    offset += 6;
                }
            }
            if (header.expirationDate != null)
            {
                ret[offset++] = (byte)0x5F;
                ret[offset++] = (byte)0x24;
                ret[offset++] = (byte)0x06;
                if (has7F49)
                {
                    System.arraycopy(header.expirationDate, 0, ret, offset, 6);
                    offset += 6;
                }
            }
            if (header.usageOID != null)
            {
                ret[offset++] = 0x06;
                ret[offset++] = (byte) header.usageOID.length;
                if (has7F49)
                {
                    System.arraycopy(header.usageOID, 0, ret, offset, header.usageOID.length);
                    offset += header.usageOID.length;
                }
            }
        }
        // Example: name tag 84, its length byte and a 4-byte name give offset - offsetHead - 1 =
        // 6. The cast keeps only the low eight bits.
        ret[offsetHead] = (byte)(offset - offsetHead - 1);
        if (keyType == KeyType.PRIVATE_RSA && !has7F49)
        {
            // Every CRT component plus the modulus must be set, or errorMessages[3] is thrown.
            if (this.primeP == null || this.primeQ == null || this.exponentP == null || this.exponentQ == null || this.crtCoefficient == null || this.modulus == null)
            {
                throw new RuntimeException(errorMessages[3]);
            }
            ret[offset++] = 0x7F;
            ret[offset++] = 0x48;
            int len7F48PtrCurrent = offset;
            ret[offset++] = 0;
            // Tags go in the order 92, 93, 95, 96, 94, 81; each is followed by the BER length of
            // its stored array but no value.
            ret[offset++] = (byte) 0x92;
            byte[] rsaLenByte = Conversions.GetBerLen(this.primeP.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte)0x93;
            rsaLenByte = Conversions.GetBerLen(this.primeQ.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte)0x95;
            rsaLenByte = Conversions.GetBerLen(this.exponentP.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte)0x96;
            rsaLenByte = Conversions.GetBerLen(this.exponentQ.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte)0x94;
            rsaLenByte = Conversions.GetBerLen(this.crtCoefficient.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte)0x81;
            rsaLenByte = Conversions.GetBerLen(this.modulus.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;
            // Backfills the 7F48 template length once all of its tag-length pairs are written.
            ret[len7F48PtrCurrent] = (byte)(offset - len7F48PtrCurrent - 1);
        }
        else if (keyType == KeyType.PUBLIC_RSA && !has7F49)
        {
            // Modulus and public exponent must both be set, or errorMessages[4] is thrown.
            if (this.modulus == null || this.publicExponent == null)
            {
                throw new RuntimeException(errorMessages[4]);
            }
            ret[offset++] = 0x7F;
            ret[offset++] = 0x49;
            int len7F49PtrCurrent = offset;
            ret[offset++] = 0;
            ret[offset++] = (byte) 0x81;
            byte[] rsaLenByte = Conversions.GetBerLen(this.modulus.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

            ret[offset++] = (byte) 0x82;
            rsaLenByte = Conversions.GetBerLen(this.publicExponent.length);
            System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
            offset += rsaLenByte.length;

    		// The 5F20 pair is written only when a cardholder reference exists, so the template
    		// length below covers two or three elements.
    		if (this.cardholderReference != null)
    		{
    			ret[offset++] = 0x5F;
    			ret[offset++] = 0x20;
    			rsaLenByte = Conversions.GetBerLen(this.cardholderReference.length);
                System.arraycopy(rsaLenByte, 0, ret, offset, rsaLenByte.length);
                offset += rsaLenByte.length;
    		}
            ret[len7F49PtrCurrent] = (byte)(offset - len7F49PtrCurrent - 1);
        }
        if (!has7F49)
        {
            // ret[1] counts everything after the 4D tag and its length byte. ret[5] then takes off
            // the four bytes BF, 90/A0, keyID and its own length byte; for example, offset 20
            // gives 18 and 14.
            ret[1] = (byte)(offset - 2);
            ret[5] = (byte)(ret[1] - 4);
        }
        else
        {
            // Without the prefix, the object's length byte is at index 3 and covers everything
            // after the first four bytes.
            ret[3] = (byte)(offset - 4);
        }
        byte[] retVal = new byte[offset];
        System.arraycopy(ret, 0, retVal, 0, retVal.length);
        return retVal;
    }

    /**
     * Builds BF 90/A0, keyID, a BER length and a body of 7F48 or 7F49 that wraps the one component
     * selected by paramType. A paramType that matches no branch leaves a body of just the two
     * template tag bytes. The selected component must be non-null, because its length is read
     * without a check.
     */
    public byte[] SDOUpdate(KeyType keyType, int paramType)
    {
        // Body and result are assembled in separate 512-byte buffers, because the outer length
        // field's size is known only after the body is done.
        byte[] bodyPubFCI = new byte[512];
        byte[] retVal = new byte[512];
        int offset = 0;
        retVal[0] = (byte)0xBF;
        retVal[2] = header.keyID;
        if (keyType == KeyType.PRIVATE_RSA)
        {
            retVal[1] = (byte)0x90;
            bodyPubFCI[0] = 0x7F;
            bodyPubFCI[1] = 0x48;
            offset = 2;
            if (paramType == 0x92)
            {
                // The template length comes from GetBerLenOfTlv applied to the value length, and
                // is followed by the element's own tag, BER length and value bytes.
                byte[] len = Conversions.GetBerLenOfTlv(this.primeP.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte) 0x92;
                len = Conversions.GetBerLen(this.primeP.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.primeP, 0, bodyPubFCI, offset, this.primeP.length);
                offset += this.primeP.length;
            }
            if (paramType == 0x93)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.primeQ.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte)0x93;
                len = Conversions.GetBerLen(this.primeQ.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.primeQ, 0, bodyPubFCI, offset, this.primeQ.length);
                offset += this.primeQ.length;
            }
            if (paramType == 0x95)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.exponentP.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte) 0x95;
                len = Conversions.GetBerLen(this.exponentP.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.exponentP, 0, bodyPubFCI, offset, this.exponentP.length);
                offset += this.exponentP.length;
            }
            if (paramType == 0x96)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.exponentQ.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte) 0x96;
                len = Conversions.GetBerLen(this.exponentQ.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.exponentQ, 0, bodyPubFCI, offset, this.exponentQ.length);
                offset += this.exponentQ.length;
            }
            if (paramType == 0x94)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.crtCoefficient.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte) 0x94;
                len = Conversions.GetBerLen(this.crtCoefficient.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.crtCoefficient, 0, bodyPubFCI, offset, this.crtCoefficient.length);
                offset += this.crtCoefficient.length;
            }
            if (paramType == 0x81)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.modulus.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte) 0x81;
                len = Conversions.GetBerLen(this.modulus.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.modulus, 0, bodyPubFCI, offset, this.modulus.length);
                offset += this.modulus.length;
            }
        }
        else if (keyType == KeyType.PUBLIC_RSA)
        {
            retVal[1] = (byte)0xA0;
            bodyPubFCI[offset++] = 0x7F;
            bodyPubFCI[offset++] = 0x49;
            if (paramType == 0x81)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.modulus.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;

                bodyPubFCI[offset++] = (byte)0x81;
                len = Conversions.GetBerLen(this.modulus.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.modulus, 0, bodyPubFCI, offset, this.modulus.length);
                offset += this.modulus.length;
            }
            if (paramType == 0x82)
            {
                byte[] len = Conversions.GetBerLenOfTlv(this.publicExponent.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                bodyPubFCI[offset++] = (byte)0x82;
                len = Conversions.GetBerLen(this.publicExponent.length);
                System.arraycopy(len, 0, bodyPubFCI, offset, len.length);
                offset += len.length;
                System.arraycopy(this.publicExponent, 0, bodyPubFCI, offset, this.publicExponent.length);
                offset += this.publicExponent.length;
            }
            // Cardholder reference: the template length is written as one byte equal to the value
            // length plus 3 (tag 5F 20 and one length byte). For example, an 8-byte reference
            // gives 0B 5F 20 08 followed by the 8 bytes. The 16-byte limit set by the constructor
            // keeps this within one byte.
            if (paramType == 0x20)
            {
                bodyPubFCI[offset++] = (byte)(this.cardholderReference.length + 3);
                bodyPubFCI[offset++] = (byte)0x5F;
                bodyPubFCI[offset++] = 0x20;
                bodyPubFCI[offset++] = (byte)this.cardholderReference.length;
                System.arraycopy(this.cardholderReference, 0, bodyPubFCI, offset, this.cardholderReference.length);
                offset += this.cardholderReference.length;
            }
        }
        else
        {
            // Any key type other than PRIVATE_RSA or PUBLIC_RSA throws errorMessages[0].
            throw new RuntimeException(errorMessages[0]);
        }
        // The outer length covers only the body; it is placed at index 3 after BF, the type byte
        // and keyID, and the body follows right after it.
        byte[] len = Conversions.GetBerLen(offset);
        System.arraycopy(len, 0, retVal, 3, len.length);
        System.arraycopy(bodyPubFCI, 0, retVal, 3 + len.length, offset);
        // Trims the result to the header, length and body so the unused part of the 512-byte
        // buffer is not returned.
        byte[] resultRet = new byte[3 + len.length + offset];
        System.arraycopy(retVal, 0, resultRet, 0, resultRet.length);
        return resultRet;
    }

    public boolean isCHRExists()
    {
        return this.cardholderReference != null;
    }

    /**
     * Indexed 0 to 5 by the throw sites above, matching the six entries built in the static block.
     */
    private static final String[] errorMessages;
    static
    {
        // Each message is stored XOR-masked with a five-value repeating mask
        final String[] messages = { "", "", "", "", "", "" };
        for (int n = 0; n < messages.length; n++)
        {
            char[] chars = messages[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                // The mask depends only on the character's position within its string, cycling
                // through the five values for positions 0 to 4.
                int pos = k % 5;
                int mask = pos == 0 ? 99 : pos == 1 ? 116 : pos == 2 ? 8 : pos == 3 ? 103 : 9;
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Each unmasked string replaces its masked form in place, so once the block finishes
            // the array holds only readable texts.
            messages[n] = new String(chars).intern();
        }
        errorMessages = messages;
    }
}
