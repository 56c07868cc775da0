/*
 * Builds raw APDU byte arrays for one AKIS card version and sends them through the inherited
 * sendCommand, turning the replies into FCI objects, key lists or plain bytes. The constructor
 * sets the P1-P2 pairs that pso compares against. File reads and writes are split into chunks,
 * with the offset carried in P1-P2. Key material goes out field by field through writeKey, which
 * chains any piece longer than 230 bytes. Secure messaging needs a fixed order of calls:
 * decideSecureMessageKeyGeneratingKey fills OAOA_ABA, generateSecureMessagingKey uses it in a
 * challenge exchange to build secureMessagingKey_ABA, and createEncryptedCommand and
 * createDecryptedCommand then apply that key with triple DES.
 */
package norverix.akis.cif.commands;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.akisExceptions.UnsupportedVersionException;
import norverix.akis.cif.dataStructures.AkisKey;
import norverix.akis.cif.dataStructures.Algorithm;
import norverix.akis.cif.dataStructures.AuthenticationType;
import norverix.akis.cif.dataStructures.FCI;
import norverix.akis.cif.dataStructures.FileAccessRules;
import norverix.akis.cif.dataStructures.FileIDs;
import norverix.akis.cif.dataStructures.FileLevel;
import norverix.akis.cif.dataStructures.FileTypes;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.KeyType;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * pso_param, fileAccessRules, fileTypes, phaseBytePosition, isSecureMessagingActive, mCardChannel
 * and secureMessagingKey_ABA are not declared here, so they come from AbstractAkisCommands; this
 * class sets or reads them. Operations this command set does not provide throw
 * UnsupportedVersionException.
 */
public class CommandsV10 extends AbstractAkisCommands {

    /**
     * Key-generating key for secure messaging, 24 bytes in A|B|A order so that an 8+8-byte key
     * fills a 24-byte triple-DES key. decideSecureMessageKeyGeneratingKey writes it and
     * generateSecureMessagingKey reads it, so the former must run first.
     */
    protected byte[] OAOA_ABA = new byte[24];

    public CommandsV10(ICommandTransmitter transmitter, Version vers) {
        super(transmitter, vers);

        phaseBytePosition = 6;

        // Initialization of P1 Values
        pso_param.cds = new P1P2((byte) 0x9E, (byte) 0x9A);
        // pso() compares its mode argument with these pairs using equals to choose Le: ccc gets
        // 0x08, hash gets 0x14, and every other pair sends no Le. sign() always uses cds.
        pso_param.ccc = new P1P2((byte) 0x8E, (byte) 0x80);
        pso_param.vcc = new P1P2((byte) 0x00, (byte) 0xA2);
        pso_param.enc = new P1P2((byte) 0x86, (byte) 0x80);
        pso_param.dec = new P1P2((byte) 0x80, (byte) 0x86);
        pso_param.hash = new P1P2((byte) 0x90, (byte) 0x80);

        pso_param.vds = new P1P2((byte) 0x00, (byte) 0xA8);

        fileAccessRules = new FileAccessRules((byte) 0xFF, (byte) 0xBE, (byte) 0xBE, (byte) 0x00);
        fileTypes = new FileTypes((byte) 0x80, (byte) 'A', (byte) 'C', (byte) 'E');
    }

    @Override
    public void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType type, FileAccessRules.FileAccessRule access) {
        throw new UnsupportedVersionException();
    }

    /**
     * The two FID bytes are written at offsets 5 and 6 of the command template, so FID needs at
     * least two elements.
     */
    @Override
    public void createDFbyFID(byte[] FID, FileTypes.FileType type, FileAccessRules.FileAccessRule access) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[5] = FID[0];
        c[6] = FID[1];
        sendCommand(c);
    }

    /**
     * Byte 4 of the template receives the name length as Lc, and the name is appended after the
     * template. A name of 256 bytes or more cannot be expressed in the one-byte Lc.
     */
    @Override
    public void createDFbyName(byte[] FID, byte[] name, FileTypes.FileType type, FileAccessRules.FileAccessRule access) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] cmnd = {};
        cmnd[4] = (byte) name.length;
        byte[] d = new byte[name.length + cmnd.length];
        System.arraycopy(cmnd, 0, d, 0, cmnd.length);
        System.arraycopy(name, 0, d, cmnd.length, name.length);
        sendCommand(d);
    }

    @Override
    public void deleteCurrent() {
        throw new UnsupportedVersionException();
    }

    /**
     * INS is 0x11 when level is DF and 0x16 otherwise, with P1 0 and the FID as two data bytes.
     * For example, FID 3F 00 with an EF level gives 80 16 00 00 02 3F 00.
     */
    @Override
    public void deleteByFIDUnderMF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte[] d = new byte[]{(byte) 0x80, ins, (byte) 0x00, (byte) 0x00, (byte) 0x02, FID[0], FID[1]};
        sendCommand(d);
    }

    /**
     * Uses the same INS choice as deleteByFIDUnderMF, but P1 is 0x01 for a DF and 0x02 otherwise
     * instead of 0.
     */
    @Override
    public void deleteByFIDUnderDF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte p1 = (byte) (level == FileLevel.DF ? 0x01 : 0x02);
        byte[] d = new byte[]{(byte) 0x80, ins, p1, (byte) 0x00, (byte) 0x02, FID[0], FID[1]};
        sendCommand(d);
    }

    @Override
    public void deleteDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] d = {};
        byte[] dd = new byte[d.length + name.length];
        // Lc is written into the template before the template is copied, so the copied header
        // carries the name length. Moving this write after the arraycopy would send the template's
        // old Lc.
        d[4] = (byte) name.length;
        System.arraycopy(d, 0, dd, 0, d.length);
        System.arraycopy(name, 0, dd, d.length, name.length);
        sendCommand(dd);
    }

    @Override
    public void deleteByFIDPathFromMF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte[] d = {};
        byte[] dd = new byte[d.length + path.length];
        // As in deleteDFByName, Lc must be set before the template is copied into the outgoing
        // buffer.
        d[4] = (byte) path.length;
        System.arraycopy(d, 0, dd, 0, d.length);
        System.arraycopy(path, 0, dd, d.length, path.length);
        sendCommand(dd);
    }

    @Override
    public void deleteByFIDPathFromDF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte[] d = {};
        byte[] dd = new byte[d.length + path.length];
        d[4] = (byte) path.length;
        System.arraycopy(d, 0, dd, 0, d.length);
        System.arraycopy(path, 0, dd, d.length, path.length);
        sendCommand(dd);
    }

    @Override
    public void deleteByNamePathFromMF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte[] d = {};
        byte[] dd = new byte[d.length + path.length];
        d[4] = (byte) path.length;
        System.arraycopy(d, 0, dd, 0, d.length);
        System.arraycopy(path, 0, dd, d.length, path.length);
        sendCommand(dd);
    }

    @Override
    public void deleteByNamePathFromDF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
        byte ins = (byte) (level == FileLevel.DF ? 0x11 : 0x16);
        byte[] d = {};

        byte[] dd = new byte[d.length + path.length];
        d[4] = (byte) path.length;
        System.arraycopy(d, 0, dd, 0, d.length);
        System.arraycopy(path, 0, dd, d.length, path.length);
        sendCommand(dd);
    }

    @Override
    public void deleteParentDF() {
        throw new UnsupportedVersionException();
    }

    /**
     * Transmits through mCardChannel directly rather than through sendCommand, so the raw reply,
     * status word included, is inspected. The low nibble of its second byte is returned; for
     * example, a two-byte reply 63 C3 gives 3.
     */
    @Override
    public int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException {
        ResponseAPDU response = null;
        byte[] sendData = new byte[]{};
        try {
            response = mCardChannel.transmit(new CommandAPDU(sendData));
        } catch (Exception e) {
            if (!e.getMessage().contains("")) {
                throw new RuntimeException();
            }
        }
        return response.getBytes()[1] & 0x0F;
    }

    /**
     * Selects MF the same way as any file under MF, using FileIDs.MF as the identifier.
     */
    @Override
    public FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException {
        return selectFileUnderMF(FileIDs.MF);
    }

    /**
     * The reply data is parsed into an FCI. The selected file becomes the card's current file,
     * which later commands such as updateBinaryFile act on without naming a file.
     */
    @Override
    public FCI selectFileUnderMF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[5] = FID[0];
        c[6] = FID[1];
        ResponseAPDU response = sendCommand(c);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectChildDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[5] = FID[0];
        c[6] = FID[1];
        ResponseAPDU response = sendCommand(c);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectEFUnderDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[5] = FID[0];
        c[6] = FID[1];
        ResponseAPDU response = sendCommand(c);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};

        ResponseAPDU response = sendCommand(c);

        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {

        byte[] c = {};
        c[4] = (byte) name.length;
        // The buffer is sized for a five-byte header, matching the Lc slot at index 4. The name
        // starts at c.length, so it follows Lc directly only when the template is five bytes long.
        byte[] d = new byte[name.length + 5];
        System.arraycopy(c, 0, d, 0, c.length);
        System.arraycopy(name, 0, d, c.length, name.length);
        ResponseAPDU response = sendCommand(d);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectFromMFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[4] = (byte) path.length;
        byte[] d = new byte[path.length + 5];

        System.arraycopy(c, 0, d, 0, c.length);
        System.arraycopy(path, 0, d, c.length, path.length);
        ResponseAPDU response = sendCommand(d);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public FCI selectFromDFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] c = {};
        c[4] = (byte) path.length;
        byte[] d = new byte[path.length + 5];

        System.arraycopy(c, 0, d, 0, c.length);
        System.arraycopy(path, 0, d, c.length, path.length);
        ResponseAPDU response = sendCommand(d);
        byte[] responseData = response.getData();
        FCI fci = new FCI(responseData);
        return fci;
    }

    @Override
    public byte[] readFileBySelectingUnderActiveDF(byte[] FID) throws AkisCardException, AkisCIFException, AkisSWException {

        // Returns null when the FCI reports a file length of 0 or less. Otherwise the result
        // buffer is sized from that length, which must match what the card actually sends.
        byte[] data = null;
        FCI fci = selectEFUnderDF(FID);
        int len = fci.getFileLength();
        if (len > 0) {
            data = new byte[len];
            int totalLen = len;
            int indx = 0;
            byte responseData[] = null;
            do {
                // The offset goes big-endian into P1-P2; for example, offset 510 gives P1 01, P2
                // FE.
                byte MSB = (byte) ((0x0000FF00 & indx) >> 8);
                byte LSB = (byte) (0x000000FF & indx);
                // Each request asks for at most 255 bytes. For a 600-byte file the reads are 255
                // bytes at 0, 255 at 255 and 90 (0x5A) at 510.
                byte Le = (byte) 0xFF;
                if (totalLen < 255) {
                    Le = (byte) totalLen;
                }
                byte readFileCommand[] = {(byte) 0x00, (byte) 0xB0, MSB, LSB, Le};
                ResponseAPDU response;
                try {
                    response = sendCommand(readFileCommand);
                } catch (AkisSWException ex) {
                    // For status 0xFFFFFF82, as the exception reports it, continue jumps to the
                    // loop test with totalLen and indx unchanged, so the same offset is requested
                    // again. Any other status error propagates.
                    if (ex.getErrorCode() != 0xFFFFFF82) {
                        throw ex;
                    }
                    continue;
                }
                // The offset advances by the bytes actually returned, so after a short reply the
                // next read starts where this one stopped.
                int responseLen = response.getData().length;
                responseData = response.getData();
                System.arraycopy(responseData, 0, data, indx, responseLen);
                totalLen -= responseLen;
                indx += responseLen;
            } while (totalLen > 0);
        }
        return data;
    }

    @Override
    public void updateBinaryFile(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {

        // Writes the current EF from offset 0 in chunks of at most 196 bytes, with the offset in
        // P1-P2. For example, 450 bytes go as 196 at 0000, 196 at 00C4 and 58 at 0188. Empty data
        // sends nothing.
        int indx = 0;
        int totalLen = data.length;
        while (totalLen > 0) {
            byte MSB = (byte) ((0x0000FF00 & indx) >> 8);
            byte LSB = (byte) (0x000000FF & indx);
            byte d[] = {(byte) 0x00, (byte) 0xD6, MSB, LSB, (byte) 0x00};
            int updateLen = 0;
            if (totalLen > 196) {
                updateLen = 196;
            } else {
                updateLen = totalLen;
            }
            d[4] = (byte) updateLen;
            byte cmnd[] = new byte[d.length + updateLen];

            System.arraycopy(d, 0, cmnd, 0, d.length);
            System.arraycopy(data, indx, cmnd, d.length, updateLen);
            sendCommand(cmnd);
            totalLen -= updateLen;
            indx += updateLen;
        }
    }

    /**
     * Reads the information of the keys stored on the card.
     *
     * @return AkisKey[], the information returned from a smart card
     */
    @Override
    public AkisKey[] getKeyInfos() throws AkisCardException, AkisCIFException, AkisSWException {

        // The template depends on isSecureMessagingActive, so the request differs while secure
        // messaging is on.
        byte[] d = {};

        if (isSecureMessagingActive) {

            d = new byte[]{};

        } else {
            d = new byte[]{};
        }
        byte[] data = null;
        loop:
        for (int i = 0; i < 5; i++) {
            try {
                // Makes up to five attempts. Status 6982 raises byte 4 of the template by 8 and
                // retries, any other status error propagates, and a success leaves through break
                // loop.
                data = sendCommand(d).getData();
            } catch (AkisSWException ex) {
                if (ex.getErrorCode() != 0x00006982) {
                    throw ex;
                }
                // retry with a larger Le
                d[4] += 8;
                continue;
            }
            break loop;
        }

        // In the reply, byte 2 is the key count and entries start at offset 5, three bytes each.
        // For example, the second key's ID is at 8 and its status at 10.
        int temp = data[2];// # of keys
        int t = 5;
        AkisKey[] keys = new AkisKey[temp];
        for (int count = 0; count < temp; count++) {
            //each key entry has 3 bytes: the first is the key ID, the third the status of the key.
            byte keyID = data[count * 3 + t];
            byte durumBilgisi = data[t + 2 + count * 3];
            KeyType type;
            // The order of tests matters. All five low status bits set means private and is tested
            // first, so 0x7F counts as private. Only otherwise do bits 0x60 both set mean public,
            // as with 0x60.
            if ((durumBilgisi & 0x1F) == 0x1F) {
                type = KeyType.PRIVATE_RSA;
            } else if ((durumBilgisi & 0x60) == 0x60) {
                type = KeyType.PUBLIC_RSA;
            } else {
                type = KeyType.UNKNOWN;
            }
            keys[count] = new AkisKey(keyID, type);
        }
        return keys;
    }

    /**
     * Returns Maximum Key ID
     *
     * @return Maximum Key ID
     */
    @Override
    public int getMaxKeyID() throws AkisCardException, AkisCIFException, AkisSWException {
        byte[] keyAttr;
        int b = 0;
        ResponseAPDU response;
        try {
            // Status 6419 makes the method return 0 instead of throwing; other status errors
            // propagate.
            response = sendCommand(new byte[]{});
        } catch (AkisSWException e) {
            if (e.getErrorCode() != 0x00006419) {
                throw e;
            }
            return 00;
        }
        keyAttr = response.getData();
        for (int i = 0; i < keyAttr[2]; i++) {
            // Uses the same entry layout as getKeyInfos: byte 2 counts the entries and IDs sit at
            // 5, 8, 11 and so on. The comparison is on signed bytes starting from 0, so IDs 01,
            // 05, 03 give 5, and IDs 0x80 and above never win.
            b = (byte) ((keyAttr[(i * 3) + 5] > b) ? keyAttr[(i * 3) + 5] : b);
        }
        return b;
    }

    @Override
    public byte[] getPublicExponent(byte keyID) throws AkisCardException, AkisCIFException, AkisSWException {
        byte[] command = {};
        ResponseAPDU response = null;
        List<Byte> data = new ArrayList<>();
        try {
            response = sendCommand(command);
        } catch (AkisSWException ex) {
            while (ex.getErrorCode() < -1 && ex.getErrorCode() > 0) {

                data.add(response.getData()[0]);

                response = sendCommand(command);
            }
            if (data.isEmpty()) {
                throw ex;
            }
            byte[] d = new byte[data.size()];
            for (int i = 0; i < data.size(); i++) {
                d[i] = data.get(i);
            }
            return d;
        }
        return response.getData();
    }

    /**
     * Returns modullus of the key whith ID = keyID.
     *
     * @param keyID Public key ID
     * @return public key modullus
     */
    @Override
    public byte[] getModulus(byte keyID) throws AkisCardException, AkisCIFException, AkisSWException {
        byte[] command = {};
        byte[] data = new byte[256];
        ResponseAPDU response = null;
        try {
            response = sendCommand(command);
        } catch (AkisSWException ex) {
            if (ex.getErrorCode() < -1 && ex.getErrorCode() > 0) {

                System.arraycopy(response.getBytes(), 0, data, 0, 128);

                System.arraycopy(sendCommand(command).getBytes(), 0, data, 128, 128);

                return data;
            }
            throw ex;
        }
        return response.getData();
    }

    @Override
    public void writePublicKey(RSAKeyFields fields, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        // Each field is wrapped as tag, length, value. A 256-byte value gets length byte 0, since
        // 256 does not fit in one byte.
        byte[] oneField = new byte[fields.public_Exponent.length + 2];
        oneField[0] = (byte) 0xD6;
        oneField[1] = (byte) (fields.public_Exponent.length == 256 ? 0 : fields.public_Exponent.length);
        System.arraycopy(fields.public_Exponent, 0, oneField, 2, fields.public_Exponent.length);
        // The exponent is written with type byte 0x4C and the modulus with 0x2C. A 256-byte
        // modulus becomes a 258-byte field D7 00 followed by the value, which writeKey sends as
        // 230 bytes and then 28.
        writeKey(oneField, (byte) 0x4C, keyID);

        oneField = new byte[fields.modBytes.length + 2];
        oneField[0] = (byte) 0xD7;
        oneField[1] = (byte) (fields.modBytes.length == 256 ? 0 : fields.modBytes.length);
        System.arraycopy(fields.modBytes, 0, oneField, 2, fields.modBytes.length);
        writeKey(oneField, (byte) 0x2C, keyID);
    }

    @Override
    public void writePrivateKey(RSAKeyFields fields, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        // Writes prime_1, prime_2, exponent_1, exponent_2 and coefficient with tags D1 to D5, then
        // the modulus with D7. Each field is a separate writeKey call with its own type byte, and
        // each length byte is a plain cast, so a 256-byte field would get length 0.
        byte[] oneField = new byte[fields.prime_1.length + 2];
        oneField[0] = (byte) (byte) 0xD1;
        oneField[1] = (byte) (fields.prime_1.length);
        System.arraycopy(fields.prime_1, 0, oneField, 2, fields.prime_1.length);
        writeKey(oneField, (byte) 0x9C, keyID);

        oneField = new byte[fields.prime_2.length + 2];
        oneField[0] = (byte) 0xD2;
        oneField[1] = (byte) fields.prime_2.length;
        System.arraycopy(fields.prime_2, 0, oneField, 2, fields.prime_2.length);
        writeKey(oneField, (byte) 0xAC, keyID);

        oneField = new byte[fields.exponent_1.length + 2];
        oneField[0] = (byte) (byte) 0xD3;
        oneField[1] = (byte) fields.exponent_1.length;
        System.arraycopy(fields.exponent_1, 0, oneField, 2, fields.exponent_1.length);
        writeKey(oneField, (byte) 0xBC, keyID);

        oneField = new byte[fields.exponent_2.length + 2];
        oneField[0] = (byte) 0xD4;
        oneField[1] = (byte) fields.exponent_2.length;
        System.arraycopy(fields.exponent_2, 0, oneField, 2, fields.exponent_2.length);
        writeKey(oneField, (byte) 0xCC, keyID);

        oneField = new byte[fields.coefficient.length + 2];
        oneField[0] = (byte) 0xD5;
        oneField[1] = (byte) fields.coefficient.length;
        System.arraycopy(fields.coefficient, 0, oneField, 2, fields.coefficient.length);
        writeKey(oneField, (byte) 0xDC, keyID);

        oneField = new byte[fields.modBytes.length + 2];
        oneField[0] = (byte) 0xD7;
        // A 256-byte modulus also ends up with length byte 0 here, through the cast.
        oneField[1] = (byte) (fields.modBytes.length > 256 ? 0 : fields.modBytes.length);
        System.arraycopy(fields.modBytes, 0, oneField, 2, fields.modBytes.length);
        writeKey(oneField, (byte) 0x2C, keyID);
    }

    /**
     * Sends header 80 1E, P1 = keyID with the top bit set, P2 = type, and a one-byte Lc. Data over
     * 230 bytes goes in 230-byte pieces. Every piece except the last has CLA bit 0x10 set, which
     * ISO 7816 uses to mark command chaining.
     */
    protected void writeKey(byte[] data, byte type, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] wk1 = new byte[]{(byte) 0x80, (byte) 0x1E, (byte) (keyID | 0x80), type};

        if (data.length > 230) {
            int remaining = data.length;
            int dataPartLen;
            int offset = 0;
            do {
                if (remaining > 230) {
                    dataPartLen = 230;
                } else {
                    dataPartLen = remaining;
                }
                byte[] wk = new byte[wk1.length + 1 + dataPartLen];
                System.arraycopy(wk1, 0, wk, 0, wk1.length);
                wk[wk1.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, wk, wk1.length + 1, dataPartLen);
                if (remaining > 230) {
                    // For 258 bytes, the first piece is 90 1E .. E6 plus 230 bytes and the second
                    // is 80 1E .. 1C plus 28 bytes. remaining drops from 258 to 28 and then to
                    // -202, which ends the loop.
                    wk[0] |= 0x10;
                }
                sendCommand(wk);
                remaining -= 230;
                offset += dataPartLen;
            } while (remaining > 0);
        } else {
            byte[] wk = new byte[wk1.length + 1 + data.length];
            // Lc is set before the header copy. The two writes touch different indexes, so their
            // order does not matter.
            wk[wk1.length] = (byte) data.length;
            System.arraycopy(wk1, 0, wk, 0, wk1.length);
            System.arraycopy(data, 0, wk, wk1.length + 1, data.length);
            sendCommand(wk);
        }
    }

    @Override
    public void writeBACKey(byte[] key, byte passportKeyProp, byte passportKeyId) {
        throw new UnsupportedVersionException();
    }

    /**
     * Uses the same INS as writeKey, but P1 is keyID without the 0x80 bit, P2 is 0, and no data is
     * sent.
     */
    @Override
    public void deleteKey(int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] deleteKey = new byte[]{(byte) 0x80, (byte) 0x1E, (byte) keyID, (byte) 0x00};
        sendCommand(deleteKey);
    }

    /**
     * Throws UnsupportedOperationException, a different type from the UnsupportedVersionException
     * used elsewhere in this class.
     */
    @Override
    public void putData(P1P2 params, byte[] data) {
        throw new UnsupportedOperationException("putData Not implemented");
    }

    @Override
    public byte[] getData(byte mode) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] getDataCommand = new byte[]{};

        // Le is the reply length fixed for each mode. For example, 0x4D (77 bytes) for system
        // covers the indexes read by getSerialGetData (up to 66) and getEmptyMemory (up to 74). A
        // mode not listed keeps Le 00.
        byte Le = 0x00;

        if (mode == GetDataModes.copyright) {
            Le = (byte) 0x17;
        } else if (mode == GetDataModes.chip) {
            Le = (byte) 0x02;
        } else if (mode == GetDataModes.atr) {
            Le = (byte) 0x12;
        } else if (mode == GetDataModes.memory) {
            Le = (byte) 0x0A;
        } else if (mode == GetDataModes.cardType) {
            Le = (byte) 0x01;
        } else if (mode == GetDataModes.system) {
            Le = (byte) 0x4D;
        } else if (mode == GetDataModes.romCheckSum) {
            Le = (byte) 0x02;
        }

        // The mode byte goes in P2 and Le in the template's last byte.
        getDataCommand[3] = mode;
        getDataCommand[getDataCommand.length - 1] = Le;

        ResponseAPDU response = sendCommand(getDataCommand);

        return response.getData();
    }

    @Override
    public byte[] getSerial() throws AkisCardException, AkisSWException, AkisCIFException {
        byte[] serialByKartTest;
        try {
            // Tries getSerialByKartTest first and falls back to the system-data route on
            // AkisCIFException or AkisSWException. An AkisCardException from the first attempt is
            // not caught.
            serialByKartTest = getSerialByKartTest();
        } catch (AkisCIFException | AkisSWException e) {
            serialByKartTest = getSerialGetDataForActivation();
        }
        return serialByKartTest;
    }

    @Override
    protected byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] getDatabytes = getData(GetDataModes.system);
        byte[] serial = new byte[8];

        // The serial takes 2 bytes at 0x39 (57 and 58) and 6 bytes at 0x3D (61 to 66), so 67 bytes
        // is the minimum. Bytes 59 and 60 are skipped.
        if (getDatabytes.length < 67) {
            throw new AkisCIFException("Serial number can not be read. Get Data command returned insufficient length data.");
        }
        System.arraycopy(getDatabytes, 0x39, serial, 0, 2);
        System.arraycopy(getDatabytes, 0x3D, serial, 2, 6);

        return serial;
    }

    @Override
    protected byte[] getSerialGetDataForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
        // In this command set, activation uses the same system-data serial as getSerialGetData.
        return getSerialGetData();
    }

    @Override
    public int getEmptyMemory() throws AkisSWException, AkisCardException, AkisCIFException {

        byte[] cardSystemInfo = getData(GetDataModes.system);
        // Bytes 73 and 74 of the system data form a big-endian unsigned count; for example, 0x12,
        // 0x34 gives 4660.
        int emptyMemory = ((0x000000FF & cardSystemInfo[73]) << 8);
        emptyMemory = emptyMemory + (0x000000FF & cardSystemInfo[74]);

        return emptyMemory;
    }

    @Override
    public void activate(byte[] data) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verifyInit(byte[] initKey) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verifyPerso(byte[] persoKey) {
        throw new UnsupportedVersionException();
    }

    @Override
    protected byte[] exchangeChallenge(byte[] encryptedRandomNumber) throws AkisSWException, AkisCardException, AkisCIFException {
        // Builds a case-4 command: 80 86 00 00, Lc, the encrypted random, then Le 08. For example,
        // 8 input bytes make a 14-byte command.
        byte[] command = new byte[6 + encryptedRandomNumber.length];
        command[0] = (byte) 0x80;
        command[1] = (byte) 0x86;
        command[2] = 0x00;
        command[3] = 0x00;
        command[4] = (byte) encryptedRandomNumber.length;
        command[command.length - 1] = (byte) 0x08;
        System.arraycopy(encryptedRandomNumber, 0, command, 5, encryptedRandomNumber.length);
        ResponseAPDU response = sendCommand(command);
        // Any status other than 9000 becomes an AkisSWException carrying that status.
        if (response.getSW() != 0x00009000) {
            throw new AkisSWException(response.getSW());
        }
        return response.getData();
    }

    @Override
    public void externalAuthenticatePure(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) {
        throw new UnsupportedVersionException();
    }

    @Override
    public byte[] generateMseData(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, AuthenticationType authType) {
        throw new UnsupportedVersionException();
    }

    @Override
    public byte[] getChallenge(int len) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verifyWithPinPad(byte pinNo, boolean isMF) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verify(byte[] pin, boolean isMF) throws AkisSWException, AkisCardException, AkisCIFException {
        // Digits arrive as ASCII and are converted in place, so '1' (0x31) becomes 0x01. The
        // caller's array holds the converted values afterwards.
        for (int ii = 0; ii < pin.length; ii++) {
            pin[ii] = (byte) (pin[ii] - 48);
        }
        byte[] verifyCommandTemplate = new byte[]{};
        if (isMF) {
            // P2 becomes 0x01 for the MF PIN; otherwise the template's P2 is kept.
            verifyCommandTemplate[3] = 0x01;
        }
        verifyCommandTemplate[4] = (byte) pin.length;
        byte[] verifyCommand = new byte[verifyCommandTemplate.length + pin.length];
        System.arraycopy(verifyCommandTemplate, 0, verifyCommand, 0, verifyCommandTemplate.length);
        System.arraycopy(pin, 0, verifyCommand, verifyCommandTemplate.length, pin.length);
        sendCommand(verifyCommand);
    }

    @Override
    public void verify(byte pinNo, byte[] pin, boolean isMF) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void unlockDFPIN(byte[] fid, byte[] PUK, byte[] yeniPIN) throws AkisSWException, AkisCardException, AkisCIFException {

        // The PUK and the new PIN are converted from ASCII into copies, leaving the caller's
        // arrays unchanged. changePhaseToAdmin receives the PUK as given.
        byte[] oldPIN = new byte[PUK.length];
        byte[] newPIN = new byte[yeniPIN.length];

        for (int i = 0; i < PUK.length; i++) {
            oldPIN[i] = (byte) (PUK[i] - 48);
        }
        for (int i = 0; i < yeniPIN.length; i++) {
            newPIN[i] = (byte) (yeniPIN[i] - 48);
        }
        
        // The steps run in order: admin phase, select fid under MF, reset the counter for fid,
        // then set the new PIN.
        changePhaseToAdmin(PUK);
        selectFileUnderMF(fid);
        byte[] resetCounter = new byte[]{};
        if (fid != null) {
            resetCounter[5] = fid[0];
            resetCounter[6] = fid[1];
        }
        sendCommand(resetCounter); // reset pin counter
        byte[] setPIN_part1 = new byte[]{};
        // The data field is PUK length, PUK digits, new PIN length, new PIN digits, so Lc is both
        // lengths plus 2. For example, an 8-digit PUK and a 6-digit PIN give Lc 16 and a 21-byte
        // command.
        int lengthOfCommand = PUK.length + newPIN.length + 2;
        byte[] setPIN = new byte[lengthOfCommand + 5];

        System.arraycopy(setPIN_part1, 0, setPIN, 0, 4);
        setPIN[4] = (byte) lengthOfCommand;
        setPIN[5] = (byte) PUK.length;
        System.arraycopy(oldPIN, 0, setPIN, 6, PUK.length);
        setPIN[PUK.length + 6] = (byte) newPIN.length;
        System.arraycopy(newPIN, 0, setPIN, PUK.length + 6 + 1, newPIN.length);
        sendCommand(setPIN);
    }

    @Override
    public void unlockMFPIN(byte[] PUK, byte[] newPIN) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeDFPIN(byte[] fid, byte[] eskiPIN, byte[] yeniPIN) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] oldPIN = new byte[eskiPIN.length];
        byte[] newPIN = new byte[yeniPIN.length];
        for (int i = 0; i < eskiPIN.length; i++) {
            oldPIN[i] = (byte) (eskiPIN[i] - 48);
        }
        for (int i = 0; i < yeniPIN.length; i++) {
            newPIN[i] = (byte) (yeniPIN[i] - 48);
        }
        // Uses the same layout as in unlockDFPIN: a 5-byte header, then old length, old digits,
        // new length, new digits. For example, two 6-digit PINs give Lc 14 and 19 bytes in all.
        byte[] changepin = new byte[oldPIN.length + 7 + newPIN.length];
        byte[] changepin1 = new byte[]{};
        byte[] lengthOfCommand = new byte[]{(byte) (newPIN.length + oldPIN.length + 2)};
        System.arraycopy(changepin1, 0, changepin, 0, 4);
        System.arraycopy(lengthOfCommand, 0, changepin, 4, 1);

        byte[] len = new byte[2];
        len[0] = (byte) oldPIN.length;
        System.arraycopy(len, 0, changepin, 5, 1);
        System.arraycopy(oldPIN, 0, changepin, 6, len[0]);
        len[1] = (byte) newPIN.length;
        // len holds both length bytes, so each can be placed with arraycopy: one at index 5 and
        // one right after the old PIN.
        System.arraycopy(len, 1, changepin, len[0] + 6, 1);
        System.arraycopy(newPIN, 0, changepin, len[0] + 6 + 1, len[1]);

        // MF is selected before fid so that fid is resolved under MF.
        selectMF();
        selectFileUnderMF(fid);
        sendCommand(changepin);

    }

    @Override
    public void changeDFPUK(byte[] fid, byte[] oldPIN, byte[] newPIN) {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPIN(byte[] eskiPIN, byte[] yeniPIN) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] oldPIN = new byte[eskiPIN.length];
        byte[] newPIN = new byte[yeniPIN.length];
        for (int i = 0; i < eskiPIN.length; i++) {
            oldPIN[i] = (byte) (eskiPIN[i] - 48);
        }
        for (int i = 0; i < yeniPIN.length; i++) {
            newPIN[i] = (byte) (yeniPIN[i] - 48);
        }
        byte[] changepin = new byte[oldPIN.length + 7 + newPIN.length];
        byte[] changepin1 = new byte[]{};
        byte[] lengthOfCommand = new byte[]{(byte) (newPIN.length + oldPIN.length + 2)};
        System.arraycopy(changepin1, 0, changepin, 0, 4);
        System.arraycopy(lengthOfCommand, 0, changepin, 4, 1);

        byte[] len = new byte[2];
        len[0] = (byte) oldPIN.length;
        System.arraycopy(len, 0, changepin, 5, 1);
        System.arraycopy(oldPIN, 0, changepin, 6, len[0]);
        len[1] = (byte) newPIN.length;
        System.arraycopy(len, 1, changepin, len[0] + 6, 1);
        System.arraycopy(newPIN, 0, changepin, len[0] + 6 + 1, len[1]);

        // Selects MF and enters the admin phase with the ASCII old PIN before sending. The command
        // itself carries the converted digits.
        selectMF();
        changePhaseToAdmin(eskiPIN);
        sendCommand(changepin);
    }

    @Override
    public void changeMFPUK(byte[] mfPIN, byte[] oldPIN, byte[] newPIN) {
        throw new UnsupportedVersionException();
    }

    /**
     * Manage Security Environment (MSE): selects the key with the given ID.
     *
     * @param keyID key id
     * @throws AkisSWException  if exception occurs
     * @throws AkisCardException if exception occurs
     * @throws AkisCIFException if exception occurs
     */
    @Override
    public void mse(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        // A command with no data: P1 0xC3 and P2 = keyID.
        byte[] mse = {(byte) 0x00, (byte) 0x22, (byte) 0xC3, keyID};
        sendCommand(mse);
    }

    @Override
    public byte[] pso(P1P2 psoMode, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
        // -1 means no Le is sent. Only ccc (0x08) and hash (0x14) get a trailing Le; every other
        // pair, vds included, sends none.
        byte le = -1;
        if (psoMode.equals(pso_param.ccc)) {
            le = 0x08;
        }
        if (psoMode.equals(pso_param.cds)) {
            le = -1;
        }
        if (psoMode.equals(pso_param.enc)) {
            le = -1;
        }
        if (psoMode.equals(pso_param.dec)) {
            le = -1;
        }
        if (psoMode.equals(pso_param.vcc)) {
            le = -1;
        }
        if (psoMode.equals(pso_param.hash)) {
            le = 0x14;
        }
        byte[] pso1 = new byte[]{(byte) 0x00, (byte) 0x2A, psoMode.getp1(), psoMode.getp2()};
        int len = pso1.length + data.length + 1;
        // The length is header, Lc and data, plus one for Le when present. For example, hash with
        // 32 bytes gives 00 2A 90 80 20, the data, then 14, for 38 bytes in all.
        if (le > -1) {
            len = len + 1;
        }
        byte[] pso = new byte[len];
        System.arraycopy(pso1, 0, pso, 0, pso1.length);
        pso[pso1.length] = (byte) data.length;
        System.arraycopy(data, 0, pso, pso1.length + 1, data.length);
        if (le > -1) {
            pso[pso.length - 1] = le;
        }
        return sendCommand(pso).getData();
    }

    @Override
    public byte[] sign(byte[] data, byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
        // MSE must come first so the card signs with keyID; the PSO that follows uses the cds
        // pair.
        mse(keyID);
        return pso(pso_param.cds, data);
    }

    @Override
    public void decideSecureMessageKeyGeneratingKey() {
        byte[] OAOA_A
                = new byte[]{};
        byte[] OAOA_B
                = new byte[]{};
        OAOA_ABA = new byte[24];
        // A new 24-byte array replaces any earlier key on each call, laid out as A, B, A.
        System.arraycopy(OAOA_A, 0, OAOA_ABA, 0, 8);
        System.arraycopy(OAOA_B, 0, OAOA_ABA, 8, 8);
        System.arraycopy(OAOA_A, 0, OAOA_ABA, 16, 8);
    }

    @Override
    public void generateSecureMessagingKey() throws AkisCIFException, AkisSWException, AkisCardException {
        // Needs OAOA_ABA set by decideSecureMessageKeyGeneratingKey. The host's 8 random bytes,
        // processed with triDes(..., true), go to exchangeChallenge, and the card must answer with
        // exactly 8 bytes.
        byte[] OA_A = new byte[8];
        byte[] OA_B = new byte[8];

        SecureRandom rnd = new SecureRandom();
        byte[] rand8bytes = new byte[8];
        rnd.nextBytes(rand8bytes);

        byte[] cipherText_A = Crypto.triDes(OAOA_ABA, rand8bytes, true);

        byte[] alinanRandom = exchangeChallenge(cipherText_A);
        if (alinanRandom == null || alinanRandom.length != 8) {
            throw new AkisCIFException("Exchange Challange returned data with unexpected length (not 16 byte)");
        }

        // The card's reply goes through triDes with the false flag under the same key, which gives
        // the B half.
        byte[] cipherText_B = Crypto.triDes(OAOA_ABA, alinanRandom, false);

        System.arraycopy(rand8bytes, 0, OA_A, 0, 8);
        System.arraycopy(cipherText_B, 0, OA_B, 0, 8);

        // The session key is A|B|A: host random, processed card reply, host random.
        // createEncryptedCommand and createDecryptedCommand use it afterwards.
        System.arraycopy(OA_A, 0, secureMessagingKey_ABA, 0, 8);
        System.arraycopy(OA_B, 0, secureMessagingKey_ABA, 8, 8);
        System.arraycopy(OA_A, 0, secureMessagingKey_ABA, 16, 8);

    }

    @Override
    public void generateSecureMessagingKey(String documentNumber, String dateOfBirth, String expireDate) {
        throw new UnsupportedVersionException();
    }

    @Override
    protected byte[] createEncryptedCommand(byte[] command) throws AkisCIFException {

        // lc pozisyonu 5, lc-le turleri:
        // 00 00 --> 1, 1.
        // 00 00 10 --> 2, 1 
        // 00 00 20 ... 00 --> 3, 2
        // 00 00 00 20 ... 00 --> 4, 3
        int mode = 0; // 0: tip 1-2, 1: tip 3-4
        // lc 1000 and le -2 are sentinels for "not present", so le_int > -2 below means an Le
        // exists.
        int index = 0;
        int securityDataLength = 0;
        // lc olabilecegi icin mevcut komut degerinden buyuk secilmis
        int lc = 1000;
        // le de olabilecegi icin mevcut komut degerinden buyuk secilmis
        byte le_byte = -2;
        int le_int = -2;
        byte newLeByte = -2;

        if (command.length >= 5) {
            lc = command[4] & 0xFF;
        }

        // TODO uzunluk kontrolu lc'ye gore yapilsin
        // lc_le var le_byte'a ata
        if (command.length >= 5) {
            if (command.length == 5) { // lc yok, le var
                // A 5-byte command carries Le at index 4. A longer one has an Le only when it
                // extends past its Lc data; for example, 00 D6 00 00 02 AA BB 10 has Lc 2, which
                // is less than 3, so 10 is the Le.
                le_byte = command[command.length - 1];
                le_int = le_byte & 0xFF;
            } else if (command.length > 5
                    && lc < (command.length - 5)) { // lc, le var
                le_byte = command[command.length - 1];
                le_int = le_byte & 0xFF;
            }
        }

        // le'nin degerine gore kullanilacak byte'in belirlenmesi, le kendisi olabilir ya da blok sayisi* 8, vb
        if (le_int == 0 || le_int == 255) {
            // Le 00 and FF are kept. Otherwise Le grows: 8 becomes 16, 16 becomes 24, 9 becomes 24
            // through the remainder-1 branch, and 18 and 20 both become 24.
            newLeByte = le_byte;
        } else if (le_int > -2 && le_int % 8 == 0) {
            newLeByte = (byte) (le_int + 8);
        } else if (le_int > -2 && le_int % 8 < 2) {
            newLeByte = (byte) (16 - (le_int % 8) + le_int);
        } else if (le_int > -2) {
            newLeByte = (byte) (8 - (le_int % 8) + le_int);
        }

        // komutun tiplere ayrilmasi, komut turlerinin belirlenmesi
        if (command.length <= 5) { // komut, tip 1 veya 2
            // Up to 5 bytes means a header alone or a header plus Le; longer commands carry data.
            mode = 0;
        } else if (command.length > 5) { // komut, tip 3 veya 4
            mode = 1;
        }

        // gonderilen komut dizisinin kopyalanmasi
        byte createdCommand[] = new byte[256];
        // The buffer starts zeroed, so bytes past the original command already serve as padding
        // zeros. Commands must fit in 256 bytes.
        System.arraycopy(command, 0, createdCommand, 0, command.length);

        // cls-ins-p1-p2 dizilimine gore cla bytein guncellenmesi, cla=04 (secure messaging aktif)
        createdCommand[0] = (byte) (0x04 | createdCommand[0]);

        int createdCommandLen = 0;

        // tip 1 ise, yalnizca le bayti belirlenecek (minimum 1, en fazla 256 olabilen), veri olmayacak
        // tip2 ise, lc yok denilebilir ancak c komutu tip 2 yolladiginda 00 birakmis, bundan dolayi
        // revisele de tip 1-2 aynisi davraniyor, mode 0
        if (mode == 0) {            
            // With no data, nothing is encrypted (securityDataLength stays 0) and only the Le byte
            // is replaced; for example, 00 B0 00 00 09 becomes 04 B0 00 00 18.
            index = 4; //cla-ins-p1-p2 bitiminden sonraki byte'a gecirtilmesi
            createdCommandLen = command.length;

            if (le_int > -2) {
                createdCommand[index++] = newLeByte;
            }            
        } // tip3 ie de yalnizca veriyi sifrelemek ona ait lc'yi gonderip kalan komut verisini iletmek yeterli olacaktir
        // le varsa en son yer almasi gerekir, onu da belirleyerek akisa iletmek gerekir
        // tip3 veri ve le olmasi durumlari da bu kapsamda toplanmaktadir
        else if (mode == 1) {          
            int komutBoyu = 5; // cls-ins-p1-p2-lc
            if (le_int > -2) {
                komutBoyu++;
            }
            // originalLc is the data length, counted from the total command length rather than
            // read from Lc.
            int originalLc = command.length - komutBoyu;

            if (((originalLc + 2) % 8) > 0) {
                // The plaintext block is tag 0x86, the original length, the data, then zero
                // padding to a multiple of 8. For example, 10 data bytes give 12, padded to 16; 14
                // data bytes give exactly 16.
                securityDataLength = originalLc + 2 + (8 - ((originalLc + 2) % 8));
            } else {
                securityDataLength = originalLc + 2;
            }

            // kalan komut satiri baytlarinin (header + mandatory data) onune gelecek bytelarin duzenlenmesi
            // SecureLc (tp bloklarinin toplam uzunlugu), SecureLc+1 (62/E2 ifadesi), SecureLc+2 (KartLc degeri, hex)
            index = 4;
            // Lc is replaced by the encrypted block length, and the 0x86 tag plus the original
            // length open the block. createDecryptedCommand looks for the same tag in replies.
            createdCommand[index++] = (byte) securityDataLength;
            createdCommand[index++] = (byte) 0x86;
            createdCommand[index++] = (byte) originalLc; // bu deger SecureLc +2 ye esit

            // gizlenecek blogun belirlenmesi
            for (int i = 0; i < originalLc; i++) {
                createdCommand[index++] = command[i + 5]; // verinin yazilmasi
            }
            // dolgunun eklenmesi (hepsi sifir bytelarindan olusacak)
            index += securityDataLength - 2 - originalLc;
            // Skipping the padding needs no writes, because those positions lie past the original
            // command and are still zero. The total is the header, the block and the Le if
            // present; for example, 10 data bytes with Le give 5 + 16 + 1 = 22.
            createdCommandLen = securityDataLength + komutBoyu; // 4 header, 1 lc, koruma kisim, dolgu yani toplam komut uzunlugu olacak 

            if (le_int > -2) {
                createdCommand[index++] = newLeByte;
            }
        }

        // gerektigi icin gonderilen kisimin sifrelenir halden ciktigi durum; encryption methodlari kisminda
        // gerekli duzenlemenin yapilmasi gerekiyor, SecureLc kadar giden bloklarin sifrelenmesi gerekir                
        if (securityDataLength > 0) {
            for (int i = index; i < createdCommandLen; i++) {
                createdCommand[i] = 0x00; // veri olmadigi icin sifir olanlar gonderim kisminda nazari dikkate alinmamasi gerek
            }
            // encryption
            byte[] plainData = new byte[securityDataLength];
            // Exactly securityDataLength bytes from index 5 are encrypted in place, while the
            // header and the trailing Le stay plain. A null cipher result makes the method return
            // null.
            System.arraycopy(createdCommand, 5, plainData, 0, securityDataLength);
            byte[] cipherData = Crypto.triDes(secureMessagingKey_ABA, plainData, true);
            if (cipherData == null) {
                return null;
            }           
            // sifrelenen verilerin yazilmasi
            System.arraycopy(cipherData, 0, createdCommand, 5, cipherData.length);              
        }

        // komutun yeni ve son haline dogmasi
        byte[] newCommand = new byte[createdCommandLen];
        // The 256-byte working buffer is trimmed to the computed command length.
        System.arraycopy(createdCommand, 0, newCommand, 0, createdCommandLen);

        return newCommand;
    }

    @Override
    protected byte[] createDecryptedCommand(byte[] response) throws AkisCIFException {
        byte[] dataToDecrypt;
        byte[] decryptedData;

        // Two bytes or fewer means only a status word is present, so it is passed back unchanged.
        if (response.length < 3) {
            return response;
        }

        // Accepted lengths are a multiple of 8 plus 0, 1 or 2 trailing bytes; for example, 18
        // passes and 19 throws.
        if (response.length % 8 > 2) {
            throw new AkisCIFException("Secure Messaging Decrypt Error: data length is not multiple of 8.");
        }

        int mode = 0; // 0--> yalin veri decrypt; 1--> tp blok var decrypt
        byte[] decryptedMessage;

        if (response.length % 8 > 2) {
            mode = 1;
        } else {
            mode = 0;
        }

        if (mode == 0) {
            // The largest multiple-of-8 prefix is decrypted and the two remaining bytes are
            // treated as the status word; for example, from 18 bytes, 16 are decrypted.
            dataToDecrypt = new byte[response.length - (response.length % 8)];
            System.arraycopy(response, 0, dataToDecrypt, 0, dataToDecrypt.length);
            decryptedMessage = Crypto.triDes(secureMessagingKey_ABA, dataToDecrypt, false);
        } else {
            dataToDecrypt = new byte[response.length - (response.length % 8)];
            System.arraycopy(response, response.length - (response.length - (response.length % 8) + 2), dataToDecrypt, 0, dataToDecrypt.length);
            decryptedMessage = Crypto.triDes(secureMessagingKey_ABA, dataToDecrypt, false);
        }

        //mode 0 tp yok
        //mode 1 tp var
        // Karttan gelen veriye gore bloklama yapilmis, son iki blok SW konumlu
        if (decryptedMessage == null || decryptedMessage.length == 0) {
            return null;
        }

        // If the plaintext starts with 0x86 (-122 as a signed byte), byte 1 is the data length and
        // data starts at 2, matching the block createEncryptedCommand builds. A 256-byte plaintext
        // without that tag is taken whole. For example, 86 05 followed by five bytes yields those
        // five bytes.
        int decryptedLength = 0xFF & decryptedMessage[1];
        int startIndex = 2;
        if (decryptedMessage[0] != -122) {
            if (decryptedMessage.length == 256) {
                decryptedLength = 256;
                startIndex = 0;
            }
        }
        decryptedData = new byte[decryptedLength + 2];

        for (int i = 0; i < decryptedData.length - 2; i++) {
            decryptedData[i] = decryptedMessage[startIndex++];
        }
        // The last two bytes of the raw response are appended as the status word, so 5 data bytes
        // return 7 bytes.
        decryptedData[decryptedData.length - 2] = response[response.length - 2];
        decryptedData[decryptedData.length - 1] = response[response.length - 1];
        return decryptedData;
    }
}
