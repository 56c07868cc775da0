/*
 * Implements the card command set for one card version on top of CommandsV25, building APDUs as
 * byte arrays and passing them to the inherited sendCommand. Plain commands go out through
 * sendExtendedCommand or exchangeChallengeWithP2, which prefix the data with a one-byte or
 * three-byte length. The secure-messaging state (K_SM_ENC, K_SM_MAC and the counter SSC) is filled
 * by generateSecureMessagingKey, read by the command wrapping and unwrapping methods, and wiped by
 * deactivateSecureMsging. Keys must be derived before createEncryptedCommand or
 * createDecryptedCommand runs, and each of those two methods advances SSC once, so a request and
 * its response use consecutive counter values.
 */
package norverix.akis.cif.commands;

import java.nio.ByteBuffer;

import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.dataStructures.Algorithm;
import norverix.akis.cif.dataStructures.AuthenticationType;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.LifeCycle;
import norverix.akis.cif.dataStructures.Manufacturer;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;


public class Command30Kimlik extends CommandsV25 {

    protected byte deletableKeyType = 0;
    protected byte undeletableKeyType = 1;
    /**
     * Session keys start as zero arrays; generateSecureMessagingKey replaces both with 32-byte
     * SHA-256 outputs.
     */
    protected byte[] K_SM_ENC = new byte[32];
    protected byte[] K_SM_MAC = new byte[32];
    /**
     * 16-byte big-endian send sequence counter; it seeds the AES IV and is prepended to every MAC
     * input.
     */
    protected byte[] SSC = new byte[16];

    public Command30Kimlik(ICommandTransmitter transmitter, Version vers) {
        super(transmitter, vers);
    }

    @Override
    public LifeCycle getLifeCycle() throws AkisCIFException, AkisCardException, AkisSWException {
        byte[] command = {};
        ResponseAPDU responseAPDU = sendCommand(command);
        byte[] responseAPDUBytes = responseAPDU.getBytes();
        // Byte 3 of the raw response, which includes the trailing status word, carries the state;
        // 0x00 and 0x05 both map to ACTIVATION, and any value not matched below falls through to
        // DEATH.
        if (responseAPDUBytes[3] == 0x00 || responseAPDUBytes[3] == 0x05) {
            return LifeCycle.ACTIVATION;
        }
        if (responseAPDUBytes[3] == (byte) 0x55) {
            return LifeCycle.INITIALIZATION;
        }
        if (responseAPDUBytes[3] == (byte) 0x5A) {
            return LifeCycle.PERSONALIZATION;
        }
        if (responseAPDUBytes[3] == (byte) 0xA5) {
            return LifeCycle.OPERATION;
        }
        return LifeCycle.DEATH;
    }


    @Override
    protected void putDataSDO(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] commandTempl = {};
        // The data is framed with a three-byte length, so payloads longer than a short APDU allows
        // still fit.
        sendExtendedCommand(commandTempl, data);
    }

    @Override
    public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC,
                                     byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyIFD, privateKeyICC,
                AuthenticationType.ASYM_DEVICE_AUTH_SM);
        // The environment must be set before the authentication data goes out, because the card
        // checks the data against the key and algorithms chosen here.
        mseSet((byte) 0x81, (byte) 0xA4, mseData);
        byte[] commandTempl = {};
        sendExtendedCommand(commandTempl, data);
    }

    @Override
    public void externalAuthenticatePure(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC,
                                         byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException {
        // No MSE SET is sent here, so the environment from an earlier call must still be in force
        // on the card.
        byte[] commandTempl = {};
        sendExtendedCommand(commandTempl, data);
    }

    @Override
    public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyRole, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyRole, (byte) 0x00, AuthenticationType.ROLE_AUTH_SM);
        mseSet((byte) 0x81, (byte) 0xA4, mseData);
        byte[] commandTempl = {};
        sendExtendedCommand(commandTempl, data);

    }

    @Override
    public byte[] externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte privateKeyICC, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] mseData = generateMseData(signAlg, hashAlg, null, privateKeyICC,
                AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);
        mseSet((byte) 0x81, (byte) 0xA4, mseData);
        // The challenge is requested for its side effect on the card; the returned bytes are not
        // kept.
        getChallenge(8);
        byte[] commandTempl = {};
        ResponseAPDU response = sendExtendedCommand(commandTempl, data);
        return response.getData();
    }

    @Override
    public void activate(byte[] data, byte[] cert) throws AkisSWException, AkisCardException, AkisCIFException {
        // The certificate goes in through PSO first, so that the card can use it for the challenge
        // exchange that follows with P2 0x00.
        pso(pso_param.cer, cert);
        exchangeChallengeWithP2(data, (byte) 0x00);
    }

    @Override
    public byte[] pso(P1P2 psoMode, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] psoTempl = {0x00, 0x2a, psoMode.getp1(), psoMode.getp2()};
        ResponseAPDU response;
        // With no data the command is the 4-byte header plus one zero byte used as Le; otherwise
        // sendExtendedCommand adds the length and trailing bytes.
        if (data == null) {
            byte[] pso = new byte[psoTempl.length + 1];
            System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);
            pso[pso.length - 1] = 0;
            response = sendCommand(pso);
        } else {
            response = sendExtendedCommand(psoTempl, data);
        }
        return response.getData();
    }

    private ResponseAPDU sendExtendedCommand(byte[] commandTempl, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
        // Only the low three bytes of this big-endian int are copied; for lengths below 65536 the
        // first of them is 0x00, which marks the extended length form.
        byte[] dataLengthByteArr = ByteBuffer.allocate(4).putInt(data.length).array();
        // Size works out to template + 5 + data: three length bytes, the data, and two trailing
        // zero bytes. With a 4-byte template and 300 data bytes the length bytes are 00 01 2C and
        // the command is 309 bytes long.
        byte[] command = new byte[commandTempl.length + 3 + dataLengthByteArr.length - 2 + data.length];
        System.arraycopy(commandTempl, 0, command, 0, commandTempl.length);
        System.arraycopy(dataLengthByteArr, 1, command, commandTempl.length, dataLengthByteArr.length - 1);
        // Data is placed at fixed offset 7, which matches a 4-byte template followed by the three
        // length bytes.
        System.arraycopy(data, 0, command, 7, data.length);
        ResponseAPDU response = sendCommand(command);
        return response;
    }

    @Override
    public void activateSecureMsgingDeviceAuth(byte[] KICC, byte[] RICC, byte[] KIFD, byte[] RIFD) {
        generateSecureMessagingKey(KICC, RICC, KIFD, RIFD);
        // The flag is set only after the keys and SSC are ready, so later wrapped commands never
        // see the old zero keys.
        this.isSecureMessagingActive = true;
    }

    @Override
    public void deactivateSecureMsging() {
        this.isSecureMessagingActive = false;
        // Both keys are SHA-256 outputs of 32 bytes, so one loop over K_SM_ENC's length clears
        // both arrays in place.
        for (int i = 0; i < K_SM_ENC.length; i++) {
            K_SM_ENC[i] = 0;
            K_SM_MAC[i] = 0;
        }

        for (int i = 0; i < SSC.length; i++) {
            SSC[i] = 0;
        }
    }

    @Override
    protected void generateSecureMessagingKey(byte[] KICC, byte[] RICC, byte[] KIFD, byte[] RIFD) {
        byte[] K = new byte[32];
        // Both key halves must be at least 32 bytes; the shared secret K is their bytewise XOR.
        for (int i = 0; i < 32; i++) {
            K[i] = (byte) (KIFD[i] ^ KICC[i]);
        }

        byte[] c = {0x00, 0x00, 0x00, 0x01};
        byte[] dataForHash = new byte[K.length + c.length];

        System.arraycopy(K, 0, dataForHash, 0, K.length);
        System.arraycopy(c, 0, dataForHash, K.length, c.length);

        // The encryption key is SHA-256(K || 00000001) and the MAC key is SHA-256(K || 00000002),
        // so the two keys differ only through the counter suffix.
        K_SM_ENC = Crypto.computeHashValue(dataForHash, "SHA-256");

        c[3] = 0x02;
        System.arraycopy(K, 0, dataForHash, 0, K.length);
        System.arraycopy(c, 0, dataForHash, K.length, c.length);
        K_SM_MAC = Crypto.computeHashValue(dataForHash, "SHA-256");
        // SSC becomes the first 8 bytes of RICC followed by the first 8 bytes of RIFD; a fresh
        // array is used so nothing from the previous session remains.
        SSC = new byte[16];
        System.arraycopy(RICC, 0, SSC, 0, 8);
        System.arraycopy(RIFD, 0, SSC, 8, 8);
    }

    @Override
    protected void decideSecureMessageKeyGeneratingKey() {
        // Does nothing because this class derives the session keys directly in
        // generateSecureMessagingKey.
        return;
    }

    @Override
    protected byte[] exchangeChallenge(byte[] encryptedRandomNumber) throws AkisSWException, AkisCardException, AkisCIFException {
        byte p2 = 0x00;
        return exchangeChallengeWithP2(encryptedRandomNumber, p2);
    }

    private byte[] exchangeChallengeWithP2(byte[] encryptedRandomNumber, byte p2) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] commandTemplate = {};
        commandTemplate[3] = p2;

        ResponseAPDU response;

        // Data over 240 bytes uses the three-byte length and two trailing zero bytes; shorter data
        // uses a single length byte and no trailing byte.
        if (encryptedRandomNumber.length > 240) {
            byte[] encryptedRandomNumberLengthByte = ByteBuffer.allocate(4).putInt(encryptedRandomNumber.length).array();
            byte[] command = new byte[commandTemplate.length + encryptedRandomNumberLengthByte.length - 1 + encryptedRandomNumber.length + 2];

            System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
            System.arraycopy(encryptedRandomNumberLengthByte, 1, command, commandTemplate.length, encryptedRandomNumberLengthByte.length - 1);
            System.arraycopy(encryptedRandomNumber, 0, command, 7, encryptedRandomNumber.length);
            response = sendCommand(command);
        } else {
            byte[] command = new byte[commandTemplate.length + 1 + encryptedRandomNumber.length];
            // Setting the length byte before copying the template is harmless, because the
            // template copy stops just before this index.
            command[commandTemplate.length] = (byte) encryptedRandomNumber.length;
            System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
            System.arraycopy(encryptedRandomNumber, 0, command, commandTemplate.length + 1, encryptedRandomNumber.length);
            response = sendCommand(command);
        }
        return response.getData();
    }

    @Override
    protected byte[] createEncryptedCommand(byte[] command) throws AkisCIFException {
        int dataLength;
        // An input longer than 7 bytes whose byte 4 is zero is treated as extended, with the data
        // length in bytes 4 to 6; otherwise byte 4 is the short Lc.
        if (command.length > 7 && command[4] == 0) {
            byte[] dataLengthByte = new byte[4];
            System.arraycopy(command, 4, dataLengthByte, 1, 3);
            dataLength = ByteBuffer.wrap(dataLengthByte).getInt();
        } else {
            dataLength = (command[4] & 0xFF);
        }

        int plainCommandLen = command.length;
        int dataBlock87Len = 0;
        int dataBlock97Len = 0;
        int dataBlock8ELen = 18;

        byte[] dataBlock87 = null;
        byte[] dataBlock97 = null;
        byte[] header;

        if (plainCommandLen > 5)
        {
            int dataLen = dataLength;
            // Padding always adds at least one byte, so whole 16-byte blocks grow by a full block;
            // the extra 1 counts the byte that follows the 87 length. For 10 data bytes this gives
            // 16 + 1 = 17, which is below 128, so the block is 16 + 3 = 19 bytes: tag, one length
            // byte, that byte and the ciphertext.
            int encdDataLen = 16 - (dataLen % 16) + dataLen + 1;
            // These thresholds must give the same header size that createDataBlock87 picks from
            // the ciphertext length; both agree because the ciphertext is always a multiple of 16.
            if (encdDataLen >= 256) {
                dataBlock87Len = 16 - (dataLen % 16) + dataLen + 5;
            } else if (encdDataLen >= 128) {
                dataBlock87Len = 16 - (dataLen % 16) + dataLen + 4;
            } else {
                dataBlock87Len = 16 - (dataLen % 16) + dataLen + 3;

            }
        }
        // A 97 object carrying Le is added only for a header-plus-Le command (5 bytes) or a
        // header, Lc, data and Le command (data + 6 bytes).
        if (plainCommandLen >= 5 && (plainCommandLen == 5 || plainCommandLen == (dataLength + 6)))
        {
            dataBlock97Len = 3;
        }

        int arrayIndex = 0;
        byte[] createdCommand;

        if (command.length > 7 && command[4] == 0) {
            // Extended layout: CLA, INS, P1, P2, three Lc bytes, the objects, then two zero Le
            // bytes; arrayIndex goes to 7 so the objects start after the Lc bytes, which are
            // filled in at the end.
            createdCommand = new byte[dataBlock87Len + 7 + dataBlock97Len + dataBlock8ELen + 2];

            createdCommand[0] = (byte) (command[0] | 0x0C);
            arrayIndex++;

            System.arraycopy(command, 1, createdCommand, arrayIndex, 3);
            arrayIndex += 6;
        } else {
            // Short layout: CLA, INS, P1, P2, one Lc byte, the objects, then one zero Le byte.
            createdCommand = new byte[dataBlock87Len + 5 + dataBlock97Len + dataBlock8ELen + 1];

            createdCommand[0] = (byte) (command[0] | 0x0C);
            arrayIndex++;

            System.arraycopy(command, 1, createdCommand, arrayIndex, 3);
            arrayIndex += 3;

            createdCommand[arrayIndex++] = (byte) 0x00;
        }

        // The counter is advanced before any object is built, so the IV and the MAC below both use
        // the new value.
        incrementSSC();

        if (dataBlock87Len > 0) {
            dataBlock87 = createDataBlock87(command);
            // Exactly dataBlock87Len bytes are copied, so this length must equal the size of the
            // object that createDataBlock87 returns.
            System.arraycopy(dataBlock87, 0, createdCommand, arrayIndex, dataBlock87Len);
            arrayIndex += dataBlock87Len;
        }
        if (dataBlock97Len > 0) {
            dataBlock97 = createDataBlock97(command);
            System.arraycopy(dataBlock97, 0, createdCommand, arrayIndex, dataBlock97Len);
            arrayIndex += dataBlock97Len;
        }

        header = new byte[4];
        // The MAC covers the header with the secure-messaging bits already ORed into CLA, padded
        // to 16 bytes.
        System.arraycopy(createdCommand, 0, header, 0, 4);
        byte[] paddedHeader = Crypto.padData(header, 16);

        if (dataBlock8ELen > 0) {
            byte[] dataBlock8E = createDataBlock8E(paddedHeader, dataBlock87, dataBlock97);

            System.arraycopy(dataBlock8E, 0, createdCommand, arrayIndex, dataBlock8ELen);

            arrayIndex += dataBlock8ELen;
        }

        // For the 10-byte example with Le, Lc is 19 + 3 + 18 = 40.
        int lc = dataBlock87Len + dataBlock97Len + dataBlock8ELen;

        if (command.length > 7 && command[4] == 0) {
            byte[] lcBytes = ByteBuffer.allocate(4).putInt(lc).array();
            int i = 1;
            System.arraycopy(lcBytes, i, createdCommand, 4, 3);

            // Here i is 1, so these two lines zero the last two bytes, the extended Le.
            createdCommand[(createdCommand.length - i)] = 0x0;
            createdCommand[createdCommand.length - 1 - 1] = 0x0;

        } else {
            createdCommand[4] = (byte) lc;
            createdCommand[createdCommand.length - 1] = 0x0;
        }

        return createdCommand;
    }

    @Override
    protected byte[] createDataBlock87(byte[] command) throws AkisCIFException {
        int dataLength;
        if (command.length > 7 && command[4] == 0) {
            byte[] dataLengthByte = new byte[4];
            System.arraycopy(command, 4, dataLengthByte, 1, 3);
            dataLength = ByteBuffer.wrap(dataLengthByte).getInt();
        } else {
            dataLength = (command[4] & 0xFF);
        }

        byte[] data = new byte[dataLength];
        if (command.length > 7 && command[4] == 0) {
            System.arraycopy(command, 7, data, 0, data.length);
        } else {
            System.arraycopy(command, 5, data, 0, data.length);
        }

        // The IV is the current SSC encrypted under K_SM_ENC, so it changes every time the counter
        // is advanced.
        byte[] paddeddata = Crypto.padData(data, 16);
        byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
        byte[] aesData = Crypto.aesCBC(K_SM_ENC, IV, paddeddata, true);

        int dataLen = aesData.length;

        int dataIndex;
        // Ciphertext of 256 bytes or more needs a three-byte BER length, 128 to 255 needs two, and
        // less needs one; the header size adds the tag and the 0x01 byte.
        if (dataLen >= 256) {
            dataIndex = 5;
        } else if (dataLen >= 128) {
            dataIndex = 4;
        } else {
            dataIndex = 3;
        }

        byte[] DOB87 = new byte[aesData.length + dataIndex];
        System.arraycopy(aesData, 0, DOB87, dataIndex, aesData.length);

        DOB87[0] = (byte) 0x87;
        // The encoded length counts the ciphertext plus the 0x01 byte that is written right after
        // the length bytes.
        byte[] berLen = Conversions.GetBerLen(dataLen + 1);
        int berLenCount = berLen.length;
        System.arraycopy(berLen, 0, DOB87, 1, berLenCount);
        DOB87[berLenCount + 1] = 0x01;
        return DOB87;
    }

    @Override
    protected byte[] createDataBlock97(byte[] command) {
        // Le is taken as the last byte of the plain command, and the result is always the 3-byte
        // object 97 01 Le.
        byte Le = command[command.length - 1];
        byte[] DOB97 = {(byte) 0x97, 0x01, Le};
        return DOB97;
    }

    @Override
    public byte[] getData(byte mode) throws AkisSWException, AkisCardException, AkisCIFException {
        byte[] getDataCommand = {};
        byte Le = (byte) 0x00;
        // Each mode has a fixed expected response length; any mode not listed keeps Le at 0x00.
        if (mode == GetDataModes.copyright) {
            Le = (byte) 0x1c;
        } else if (mode == GetDataModes.chip) {
            Le = (byte) 0x02;
        } else if (mode == GetDataModes.atr) {
            Le = (byte) 0x17;
        } else if (mode == GetDataModes.memory) {
            Le = (byte) 0x07;
        } else if (mode == GetDataModes.cardType) {
            Le = (byte) 0x01;
        } else if (mode == GetDataModes.cardLabel) {
            Le = (byte) 0x20;
        } else if (mode == GetDataModes.romCheckSum) {
            Le = (byte) 0x02;
        } else if (mode == GetDataModes.userInfo) {
            Le = (byte) 0x10;
        } else if (mode == GetDataModes.versionInfo) {
            // The versionInfo length depends on the manufacturer field inherited from the base
            // class, so that field must be set before this mode is used.
            if (manufacturer == Manufacturer.INF) {
                Le = (byte) 0x1F;
            } else if (manufacturer == Manufacturer.NXP) {
                Le = (byte) 0x18;
            } else {
                Le = (byte) 0x1b;
            }
        } else if (mode == GetDataModes.serialNumber) {
            // serialNumber sends the template unchanged, without writing a mode or Le into it.
            ResponseAPDU response = sendCommand(getDataCommand);
            return response.getData();
        } else if (mode == GetDataModes.oaoaPublicKey) {
            Le = (byte) 0x87;
        } else if (mode == GetDataModes.company) {
            Le = (byte) 0x10;
        } else if (mode == GetDataModes.applicationUnit) {
            Le = (byte) 0x08;
        } else if (mode == GetDataModes.cardSerialNumber) {
            Le = (byte) 0x08;
        } else if (mode == GetDataModes.currentDate) {
            Le = (byte) 0x04;
        } else if (mode == GetDataModes.atrOptionalBytes) {
            Le = (byte) 0x02;
        } else if (mode == GetDataModes.gemKeySeeds) {
            Le = (byte) 0x50;
        }

        // The mode is written into P2 (byte 3) and Le into the last byte of the template.
        getDataCommand[3] = mode;
        getDataCommand[getDataCommand.length - 1] = Le;

        ResponseAPDU response = sendCommand(getDataCommand);
        return response.getData();
    }

    @Override
    protected byte[] createDataBlock8E(byte[] paddedHeader, byte[] DOB87, byte[] DOB97) throws AkisCIFException {
        int inputLen = paddedHeader.length;
        if (DOB87 != null) {
            inputLen += DOB87.length;
        }
        if (DOB97 != null) {
            inputLen += DOB97.length;
        }

        byte[] checkSumInput = new byte[inputLen];
        int arrayIndex = 0;
        System.arraycopy(paddedHeader, 0, checkSumInput, arrayIndex, paddedHeader.length);
        arrayIndex += paddedHeader.length;

        if (DOB87 != null) {
            System.arraycopy(DOB87, 0, checkSumInput, arrayIndex, DOB87.length);
            arrayIndex += DOB87.length;
        }
        if (DOB97 != null) {
            System.arraycopy(DOB97, 0, checkSumInput, arrayIndex, DOB97.length);
            arrayIndex += DOB97.length;
        }

        // MAC input is SSC || padded header || 87 object || 97 object, leaving out any object that
        // is null, with K_SM_MAC as the key.
        byte[] datawithSSC = new byte[checkSumInput.length + SSC.length];
        System.arraycopy(SSC, 0, datawithSSC, 0, SSC.length);
        System.arraycopy(checkSumInput, 0, datawithSSC, SSC.length, checkSumInput.length);
        byte[] mac = Crypto.retailMacAes(datawithSSC, K_SM_MAC);
        byte[] block8E = new byte[mac.length + 2];
        block8E[0] = (byte) 0x8E;
        // The length byte is taken from the MAC itself; createEncryptedCommand reserves 18 bytes,
        // which fits a 16-byte MAC.
        block8E[1] = (byte) mac.length;
        System.arraycopy(mac, 0, block8E, 2, mac.length);

        return block8E;
    }

    @Override
    protected byte[] createDecryptedCommand(byte[] response) throws AkisCIFException {
        int responseLen = response.length;
        byte[] SW = new byte[2];
        byte[] CC = new byte[16];
        byte[] openData = null;
        int indexSW = 2;
        int indexCC = 6;
        // The counter is advanced again, so the response is checked with the value one past the
        // one used for the request.
        incrementSSC();
        // A response of 16 bytes or less, or one that does not start with 0x87, is read as
        // carrying only the 99 and 8E objects.
        if (responseLen > 16 && response[0] == (byte) 0x87) {
            int dataBlock87Len, encryptedDataIndex;
            if (response[1] == (byte) 0x82) {
                // dataBlock87Len is the whole object size including tag and length bytes;
                // encryptedDataIndex also skips the 0x01 byte after the length. With long form
                // 0x82 01 10 the object is 272 + 4 = 276 bytes and the ciphertext starts at 5.
                dataBlock87Len = (response[2] & 0xFF) * 256 + (response[3] & 0xFF) + 4;
                encryptedDataIndex = 5;
            } else if (response[1] == (byte) 0x81) {
                dataBlock87Len = (response[2] & 0xFF) + 3;
                encryptedDataIndex = 4;
            } else {
                dataBlock87Len = (response[1] & 0xFF) + 2;
                encryptedDataIndex = 3;
            }
            indexSW += dataBlock87Len;
            indexCC += dataBlock87Len;
            byte[] toBeDecryptedData = new byte[dataBlock87Len - encryptedDataIndex];
            System.arraycopy(response, encryptedDataIndex, toBeDecryptedData, 0, dataBlock87Len - encryptedDataIndex);
            byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
            openData = Crypto.unPadData(Crypto.aesCBC(K_SM_ENC, IV, toBeDecryptedData, false));
        }
        // The status word object must follow right after any 87 object, with the two status bytes
        // at indexSW.
        if (response[indexSW - 2] != (byte) 0x99) {
            throw new AkisCIFException("Status Word is not found.");
        }
        System.arraycopy(response, indexSW, SW, 0, 2);
        // The 16 MAC bytes must follow at indexCC, right after the 99 object.
        if (response[indexCC - 2] != (byte) 0x8E) {
            throw new AkisCIFException("Checksum datablock is not found.");
        }
        System.arraycopy(response, indexCC, CC, 0, 16);

        // The MAC covers SSC followed by the response minus its last 20 bytes, that is without the
        // 18-byte 8E object and the two bytes after it, so the response must end with that layout.
        byte[] toBeCC = new byte[response.length + 16 - 20];
        System.arraycopy(SSC, 0, toBeCC, 0, 16);
        System.arraycopy(response, 0, toBeCC, 16, response.length - 20);
        byte[] CC_Expected = Crypto.retailMacAes(toBeCC, K_SM_MAC);
        // Any mismatch in the 16 bytes throws, and then no decrypted data is returned.
        for (int i = 0; i < 16; i++) {
            if (CC_Expected[i] != CC[i]) {
                throw new AkisCIFException("Checksum is not valid.");
            }
        }
        byte[] openResponse;
        // The result looks like a plain response: decrypted data (if any) followed by the status
        // word from the 99 object.
        if (openData != null) {
            openResponse = new byte[openData.length + 2];
            System.arraycopy(openData, 0, openResponse, 0, openData.length);
            System.arraycopy(SW, 0, openResponse, openData.length, 2);
        } else {

            openResponse = new byte[2];
            System.arraycopy(SW, 0, openResponse, 0, 2);
        }
        return openResponse;
    }

    @Override
    protected void incrementSSC() {
        int len = SSC.length;
        // Adds one with carry from the last byte forwards and stops at the first byte that does
        // not wrap to zero. For example ..00 FF becomes ..01 00, and all FF bytes become all
        // zeros.
        for (int i = 0; i < len; i++) {
            SSC[len - 1 - i]++;
            if (SSC[len - 1 - i] != 0) {
                break;
            }
        }
    }

}
