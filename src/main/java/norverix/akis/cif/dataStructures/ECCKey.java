/*
 * Builds the byte strings that describe and carry an elliptic curve private key for import to a
 * smart card. Both serializing methods read the same three pieces of state: the header, the
 * private key bytes and the curve parameters. Neither method changes them. CreateSDOHeaderList
 * writes a tag-length structure under BF 91 and the key ID, either as tags and lengths only,
 * wrapped in 4D, or with the header values filled in. SDOUpdate writes one key or curve component,
 * picked by its tag, inside a 7F 48 block under the same BF 91 and key ID prefix.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.Conversions;

/**
 * ECCKey holds an elliptic curve private key together with its curve
 * parameters and the SDO header used when importing it to the smart card.
 */
public class ECCKey {

    /**
     * Header of the private key to import.
     */
    public SDOHeader header;
    /**
     * Private key of ECC corresponding to :
     * PrivateKey (xA) - Big Integer
     */

    protected byte[] private_ecc;
    /**
     * ECC parameters of the private key.
     */
    protected ECCParams eccParams;

    /**
     * Default constructor.
     */
    public ECCKey() {
        // While the key bytes stay null, CreateSDOHeaderList with op false rejects this object
        // with AkisRuntimeException.
        header = new SDOHeader();
        private_ecc = null;
        eccParams = new ECCParams();
    }

    /**
     * Constructs an ECCKey instance with the specified parameters.
     * 
     * @param header the header to be used for this ECCKey instance
     * @param private_ecc the private key value in a byte array
     * @param eccParams the parameters for the ECC key
     */
    public ECCKey(SDOHeader header, byte[] private_ecc, ECCParams eccParams) {
        // The header is kept by reference, not copied, so later changes to its fields show up in
        // the lists built here. A null key or null parameters throw NullPointerException in this
        // constructor.
        this.header = header;
        // Odd-length keys are padded with a leading zero byte
        if (private_ecc.length % 2 != 0) {
            // A 31-byte key becomes 32 bytes, with the zero at index 0 and the original bytes at
            // indices 1 to 31. An even-length array is stored as given, without a copy.
            this.private_ecc = new byte[private_ecc.length + 1];
            this.private_ecc[0] = 0x00;
            System.arraycopy(private_ecc, 0, this.private_ecc, 1, private_ecc.length);
        } else {
            this.private_ecc = private_ecc;
        }
        // Builds a separate ECCParams object from the seven getter values instead of keeping the
        // caller's instance.
        this.eccParams = new ECCParams(eccParams.getCharacteristic(), eccParams.getModulus(),
                eccParams.getCoefficientA(), eccParams.getCoefficientB(),
                eccParams.getBasepointX(), eccParams.getBasepointY(), eccParams.getBasepointOrder());
    }

    /**
     * Returns a trimmed header list for a private ECC key, and op selects its form. With op false
     * it starts 4D len BF 91 keyID len A0 len, header fields carry only tag and length, access
     * becomes a fixed tag list, and a 7F 48 block lists each key component tag with its length.
     * With op true it starts BF 91 keyID len A0 len, every present field carries its value, and
     * there is no 7F 48 block. A key type other than PRIVATE_ECC, a null access or a nonRepFlag of
     * -1 throws AkisRuntimeException.
     */
    public byte[] CreateSDOHeaderList(KeyType keyType, boolean op) {

        int pos = 0;
        // Fixed 256-byte work buffer. A list that grows past it throws
        // ArrayIndexOutOfBoundsException, and only the first pos bytes are returned.
        byte[] headerList = new byte[256];
        int pos_temp;
        if (header.access == null) {
            throw new AkisRuntimeException("Invalid parameter");
        }

        // Only the op false form has the 4D wrapper. Its length byte at index 1 is filled in at
        // the end, once the total is known.
        if (op == false) {
            headerList[pos++] = (byte) 0x4D;
            headerList[pos++] = 0x00;
        }

        // The zero after the key ID is a placeholder length. It sits at index 5 when op is false
        // and at index 3 when op is true, and is patched at the end.
        if (keyType == KeyType.PRIVATE_ECC) {
            headerList[pos++] = (byte) 0xBF;
            headerList[pos++] = (byte) 0x91;
            headerList[pos++] = header.keyID;
            headerList[pos++] = 0x00;
        } else {
            throw new AkisRuntimeException("Invalid parameter");
        }

        // pos_temp records where the A0 length byte goes, so that byte can be set after all header
        // fields are written.
        pos_temp = pos + 1;
        headerList[pos++] = (byte) 0xA0;
        headerList[pos++] = 0;

        // Both forms write the length byte, but the value bytes follow only when op is true. The
        // length is the array length cast to one byte.
        if (header.name != null) {
            headerList[pos++] = (byte) 0x84;
            headerList[pos++] = (byte) header.name.length;
            if (op == true) {
                System.arraycopy(header.name, 0, headerList, pos, header.name.length);
                pos += header.name.length;
            }
        }
        // A value of -1 marks an unset count. The count is written big-endian in two bytes, so 300
        // gives 01 2C.
        if (header.maxUsageCount != -1) {
            headerList[pos++] = (byte) 0x9C;
            headerList[pos++] = (byte) 2;
            if (op == true) {
                headerList[pos++] = (byte) (header.maxUsageCount >> 8);
                headerList[pos++] = (byte) header.maxUsageCount;
            }
        }

        if (keyType == KeyType.PRIVATE_ECC) {
            // For a private key nonRepFlag must be set. A value of -1 rejects the whole list
            // instead of leaving the field out.
            if (header.nonRepFlag != -1) {
                headerList[pos++] = (byte) 0x9E;
                headerList[pos++] = (byte) 1;
                if (op == true) {
                    headerList[pos++] = (byte) header.nonRepFlag;
                }
            } else {
                throw new AkisRuntimeException("Invalid parameter");
            }
        }
        // len is optional too, with -1 meaning absent. It is written as two big-endian bytes, like
        // maxUsageCount.
        if (header.len != -1) {
            headerList[pos++] = (byte) 0x80;
            headerList[pos++] = (byte) 2;
            if (op == true) {
                headerList[pos++] = (byte) (header.len >> 8);
                headerList[pos++] = (byte) header.len;
            }
        }


        // With op true, the full toByteArray result follows its length. With op false, a fixed
        // tag-length list replaces it.
        headerList[pos++] = (byte) 0xA1;
        if (op == true) {
            headerList[pos++] = (byte) header.access.toByteArray().length;
            System.arraycopy(header.access.toByteArray(), 0, headerList, pos, header.access.toByteArray().length);
            pos += header.access.toByteArray().length;
        } else {

            // A 5-byte access array gives A1 02, then the array's first byte, then 03. Any other
            // length gives A1 04 CB 03 CC 03.
            if (header.access.toByteArray().length == 5) {
                headerList[pos++] = 2;
                headerList[pos++] = header.access.toByteArray()[0];
                headerList[pos++] = 3;
            } else {
                headerList[pos++] = 4;
                headerList[pos++] = (byte) 0xCB;
                headerList[pos++] = 3;
                headerList[pos++] = (byte) 0xCC;
                headerList[pos++] = 3;
            }
        }

        if (header.info != null) {
            headerList[pos++] = (byte) 0x85;
            headerList[pos++] = (byte) header.info.length;
            if (op == true) {
                System.arraycopy(header.info, 0, headerList, pos, header.info.length);
                pos += header.info.length;
            }
        }



        // Counts every byte written after the A0 length byte, A1 and 85 items included.
        headerList[pos_temp] = (byte) (pos - pos_temp - 1);

        
        // Key data header list: only tags and lengths, no values
        if (keyType == KeyType.PRIVATE_ECC && op == false) {
            byte[] modulus, coefficientA, coefficientB, bx, by, order;
            // Only the op false path checks the components. The characteristic must be 0 or 1, and
            // every component must be non-null.
            if (private_ecc == null || eccParams == null || (eccParams.getCharacteristic() != 0 && eccParams.getCharacteristic() != 1)
                    || eccParams.getModulus() == null || eccParams.getCoefficientA() == null || eccParams.getCoefficientB() == null
                    || eccParams.getBasepointX() == null || eccParams.getBasepointY() == null || eccParams.getBasepointOrder() == null) {
                throw new AkisRuntimeException("Invalid parameter");
            }


            switch (eccParams.getCharacteristic()) {
                case 0:
                    break;
                case 1:
                    break;
            }

            modulus = eccParams.getModulus();
            coefficientA = eccParams.getCoefficientA();
            coefficientB = eccParams.getCoefficientB();
            bx = eccParams.getBasepointX();
            by = eccParams.getBasepointY();
            order = eccParams.getBasepointOrder();


            headerList[pos++] = (byte) 0x7F;
            headerList[pos++] = (byte) 0x48;
            // pos_temp is reused for the 7F 48 length byte, because the A0 length was already
            // fixed above.
            pos_temp = pos;
            headerList[pos++] = 0x00;

            headerList[pos++] = (byte) 0x92;
            // Each component tag is followed only by its length bytes, never its value.
            byte[] temp = Conversions.GetBerLen(private_ecc.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;
            // The characteristic is one byte, so its length is the constant 1 rather than
            // computed.
            headerList[pos++] = (byte) 0xC7;
            headerList[pos++] = (byte) 1;

            headerList[pos++] = (byte) 0x93;
            temp = Conversions.GetBerLen(modulus.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;

            headerList[pos++] = (byte) 0x94;
            temp = Conversions.GetBerLen(coefficientA.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;

            headerList[pos++] = (byte) 0x95;
            temp = Conversions.GetBerLen(coefficientB.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;

            headerList[pos++] = (byte) 0xC3;
            temp = Conversions.GetBerLen(bx.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;

            headerList[pos++] = (byte) 0xC4;
            temp = Conversions.GetBerLen(by.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;

            headerList[pos++] = (byte) 0x97;
            temp = Conversions.GetBerLen(order.length);
            System.arraycopy(temp, 0, headerList, pos, temp.length);
            pos += temp.length;


            // Counts only the tag and length pairs after the 7F 48 length byte.
            headerList[pos_temp] = (byte) (pos - pos_temp - 1);
           
            
        }

        // In the op false form the BF 91 length at index 5 is the 4D length minus 4, leaving out
        // BF, 91, keyID and its own byte. A 40-byte list gives 4D 26, and 22 at index 5.
        if (op == false) {
            headerList[1] = (byte) (pos - 2);
            headerList[5] = (byte) (headerList[1] - 4);
        } else {
            // In the op true form BF 91 keyID occupy indices 0 to 2, so the content after the
            // length byte at index 3 is pos - 4 bytes.
            headerList[3] = (byte) (pos - 4);
        }

        byte[] return_byte = new byte[pos];
        System.arraycopy(headerList, 0, return_byte, 0, pos);
        return return_byte;
    }

    /**
     * Returns BF 91 keyID, a length, then a 7F 48 block holding the one component that tag
     * selects, as a tag, its length bytes and its value. Key types other than PRIVATE_ECC throw
     * AkisRuntimeException. A tag outside the handled values leaves only 7F 48 in the data.
     */
    public byte[] SDOUpdate(KeyType keyType, int tag) {
        int pos = 0, pos_sdo;
        byte[] data = new byte[512];
        byte[] sdo = new byte[512];
        byte[] modulus, coefficientA, coefficientB, bx, by, order;

        // Every component is read before the key type check, even though at most one is used.
        byte characteristic = eccParams.getCharacteristic();
        modulus = eccParams.getModulus();
        coefficientA = eccParams.getCoefficientA();
        coefficientB = eccParams.getCoefficientB();
        bx = eccParams.getBasepointX();
        by = eccParams.getBasepointY();
        order = eccParams.getBasepointOrder();



        // Bytes 0 to 2 form the prefix, and the data length is written from index 3 once the data
        // size is known.
        sdo[0] = (byte) 0xBF;
        sdo[2] = header.keyID;

        if (keyType == KeyType.PRIVATE_ECC) {
            sdo[1] = (byte) 0x91;
            data[pos++] = 0x7F; /* ECC Key tag*/
            data[pos++] = 0x48;

            if (tag == 0x92) /* Tag for Private Key*/ {
                // The outer length counts the tag byte, the key's length bytes and the key; a 32-byte
                // key gives 7F 48 22 92 20 followed by the key.
                byte[] temp = Conversions.GetBerLenOfTlv(private_ecc.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0x92;
                temp = Conversions.GetBerLen(private_ecc.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(private_ecc, 0, data, pos, private_ecc.length);
                pos += private_ecc.length;
            } else if (tag == 0xC7) /* Tag for Characteristic*/ {
                // The characteristic item always has the same size: tag, length 01 and one byte,
                // so its outer length is the constant 03.
                data[pos++] = 0x03;
                data[pos++] = (byte) 0xC7;
                data[pos++] = (byte) 0x01;
                data[pos++] = (byte) characteristic;
            } else if (tag == 0x93) /* Tag for Modulus*/ {
                // Same layout as the 0x92 branch, with the modulus as the value. The remaining
                // branches repeat it for their own component.
                byte[] temp = Conversions.GetBerLenOfTlv(modulus.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0x93;
                temp = Conversions.GetBerLen(modulus.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(modulus, 0, data, pos, modulus.length);
                pos += modulus.length;

            } else if (tag == 0x94) /* Tag for Coefficient A*/ {
                byte[] temp = Conversions.GetBerLenOfTlv(coefficientA.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0x94;
                temp = Conversions.GetBerLen(coefficientA.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(coefficientA, 0, data, pos, coefficientA.length);
                pos += coefficientA.length;

            } else if (tag == 0x95) /* Tag for Coefficient B*/ {
                byte[] temp = Conversions.GetBerLenOfTlv(coefficientB.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0x95;
                temp = Conversions.GetBerLen(coefficientB.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(coefficientB, 0, data, pos, coefficientB.length);
                pos += coefficientB.length;

            } else if (tag == 0xC3) /* Tag for Point X of the basepoint*/ {
                byte[] temp = Conversions.GetBerLenOfTlv(bx.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0xC3;
                temp = Conversions.GetBerLen(bx.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(bx, 0, data, pos, bx.length);
                pos += bx.length;

            } else if (tag == 0xC4) /* Tag for Point Y of the basepoint*/ {
                byte[] temp = Conversions.GetBerLenOfTlv(by.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0xC4;
                temp = Conversions.GetBerLen(by.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(by, 0, data, pos, by.length);
                pos += by.length;

            } else if (tag == 0x97) /* Tag for Order of the basepoint*/ {
                byte[] temp = Conversions.GetBerLenOfTlv(order.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                data[pos++] = (byte) 0x97;
                temp = Conversions.GetBerLen(order.length);
                System.arraycopy(temp, 0, data, pos, temp.length);
                pos += temp.length;
                System.arraycopy(order, 0, data, pos, order.length);
                pos += order.length;

            }

        } else {
            throw new AkisRuntimeException("Invalid parameter");
        }

        // For the 32-byte key above, data holds 37 bytes. The result is then the three prefix
        // bytes, the length bytes for 37, and the 37 data bytes.
        byte temp[] = Conversions.GetBerLen(pos);
        System.arraycopy(temp, 0, sdo, 3, temp.length);
        pos_sdo = temp.length + 3;

        System.arraycopy(data, 0, sdo, pos_sdo, pos);
        pos_sdo += pos;

        // Both work buffers are 512 bytes, and a larger component throws
        // ArrayIndexOutOfBoundsException before this copy. The copy trims the result to pos_sdo
        // bytes.
        byte[] return_byte = new byte[pos_sdo];
        System.arraycopy(sdo, 0, return_byte, 0, pos_sdo);
        return return_byte;

    }
}
