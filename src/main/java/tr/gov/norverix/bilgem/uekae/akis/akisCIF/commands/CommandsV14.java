/*
 * Builds and sends the raw APDUs for one card command set on top of AbstractAkisCommands, mostly
 * by writing fixed header bytes and TLV fields into byte arrays and handing them to sendCommand.
 * activateSecureMsging sets up a secure channel. generateSecureMessagingKey selects icaoAID,
 * derives 3DES encryption and MAC keys from a document number and two dates, and runs a
 * get-challenge and mutual-authenticate handshake. The handshake leaves session keys,
 * secureMessagingKey_ABA and the send sequence counter SSC in instance fields.
 * createEncryptedCommand wraps commands into 87/97/8E data objects and createDecryptedCommand
 * unwraps 87/99/8E responses, each bumping SSC once, so the two must alternate in command-response
 * order. Operations this command set does not offer throw UnsupportedVersionException before
 * anything reaches the card.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.security.SecureRandom;

import javax.smartcardio.CardException;
import javax.smartcardio.ResponseAPDU;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ActivationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AkisKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Algorithm;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AuthenticationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FCI;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileAccessRules;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileLevel;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileTypes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.GetDataModes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.KeyType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKeyFields;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Version;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Crypto;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

/**
 * All secure-messaging state (key halves, full keys, SSC) lives in per-instance fields and is
 * overwritten in place each time the handshake runs again.
 */
public class CommandsV14 extends AbstractAkisCommands {
    /**
     * Key-type flags that end up in P1 of the key-write APDU after OR-ing with 0x80;
     * writePrivateKey and writePublicKey both pass deletableKeyType, which gives P1 0x80.
     */
    protected byte deletableKeyType = 0;
    protected byte undeletableKeyType = 1;

    /**
     * Four-byte counters appended to the 16-byte seed before hashing: the one ending in 1 derives
     * the encryption key and the one ending in 2 the MAC key, so the two keys differ even though
     * they share one seed.
     */
    protected byte[] c_ENC = new byte[]{0, 0, 0, 1};
    protected byte[] c_MAC = new byte[]{0, 0, 0, 2};
    /**
     * 8-byte halves Ka and Kb of each derived key; generateBACKeys fills them and then lays out
     * the 24-byte triple-DES keys as Ka, Kb, Ka, so the cipher runs as two-key 3DES.
     */
    protected byte[] bacKeyENC_a = new byte[8];
    protected byte[] bacKeyENC_b = new byte[8];
    protected byte[] bacKeyENC = new byte[24];
    protected byte[] bacKeyMAC_a = new byte[8];
    protected byte[] bacKeyMAC_b = new byte[8];
    protected byte[] bacKeyMAC = new byte[24];
    /**
     * Big-endian send sequence counter, seeded at the end of the handshake and bumped by
     * incrementSSC before every MAC that is built or checked, so it has to stay in step with the
     * card's own counter.
     */
    protected byte[] SSC = new byte[8];
    /**
     * Application name that generateSecureMessagingKey selects by name right after selecting the
     * MF and before deriving any key.
     */
    protected static byte[] icaoAID = new byte[]{
            (byte) 0xA0,
            (byte) 0x00,
            (byte) 0x00,
            (byte) 0x02,
            (byte) 0x47,
            (byte) 0x10,
            (byte) 0x01
    };

    {
        // Runs right after the superclass constructor on every construction and fixes
        // card-specific parameters: the phase byte position, default file rules and types, and the
        // P1/P2 pair for each putData target, all with P1 0x01 and P2 naming the item.
        phaseBytePosition = 8;
        fileAccessRules = new FileAccessRules((byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x00);
        fileTypes = new FileTypes((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);
        putDataParam.flag1 = new P1P2((byte) 0x01, (byte) 0x01);
        putDataParam.flag2 = new P1P2((byte) 0x01, (byte) 0x02);
        putDataParam.flag3 = new P1P2((byte) 0x01, (byte) 0x06);
        putDataParam.configuration1 = new P1P2((byte) 0x01, (byte) 0x04);
        putDataParam.configuration2 = new P1P2((byte) 0x01, (byte) 0x05);
        putDataParam.bacErrorInfo = new P1P2((byte) 0x01, (byte) 0x07);
        putDataParam.cardTag = new P1P2((byte) 0x01, (byte) 0x03);
        putDataParam.AtsPrivateSpaceInfo = new P1P2((byte) 0x01, (byte) 0x09);
        putDataParam.userInfo = new P1P2((byte) 0x01, (byte) 0x08);

        // GetDataModes.atr is a static field, so constructing any instance changes it for every
        // user of GetDataModes; getData then maps that value to Le 0x12.
        GetDataModes.atr = 0x0C;
    }

    /**
     * The instance initializer above runs right after this super call, so the card-specific tables
     * are in place by the time construction returns.
     */
    public CommandsV14(ICommandTransmitter cmdTransmitter, Version version) {
        super(cmdTransmitter, version);
    }

    /**
     * Sends the certificate as command data and splits anything longer than 0xF8 bytes with
     * command chaining. Example: a 600-byte cvc goes out as 248 bytes with bit 0x10 set in the
     * class byte, then another 248 with it set, then the final 104 without it, which tells the
     * card where the chain ends.
     */
    @Override
    public void activate(byte[] cvc) throws AkisException, CardException {
        byte[] header = new byte[]{};
        if (cvc.length > 0xF8) { //chaincommand
            int totalRemainingData = cvc.length;
            int totalDataSent = 0;
            do {
                int dataToSend = totalRemainingData > 0xF8 ? 0xF8 : totalRemainingData;
                byte[] activateCommand = new byte[5 + dataToSend];
                System.arraycopy(header, 0, activateCommand, 0, 4);
                activateCommand[4] = (byte) (dataToSend);
                System.arraycopy(cvc, totalDataSent, activateCommand, 5, dataToSend);
                if (totalRemainingData > 0xF8) {
                    activateCommand[0] = (byte) (activateCommand[0] | (byte) 0x10); //every block but the last one is marked as chained
                }
                sendCommand(activateCommand);

                // Subtracting the full block size instead of dataToSend only matters on the last
                // pass, where it drives the count to zero or below and ends the loop; for the
                // 600-byte example it goes 352, 104, then -144.
                totalRemainingData -= 0xF8;
                totalDataSent += dataToSend;
            } while (totalRemainingData > 0);
        } else {
            // Single-command case: Lc at index 4 holds the whole cvc length, which fits one byte
            // because it is at most 0xF8 here.
            byte[] activateCommand = new byte[5 + cvc.length];
            activateCommand[4] = (byte) (cvc.length);
            System.arraycopy(header, 0, activateCommand, 0, 4);
            System.arraycopy(cvc, 0, activateCommand, 5, cvc.length);
            sendCommand(activateCommand);
        }
    }

    /**
     * The activation type does not change the command for this set; the call behaves exactly like
     * the one-argument overload.
     */
    @Override
    public void activate(byte[] cvc, ActivationType activationType) throws AkisException, CardException {
        activate(cvc);
    }

    @Override
    public void activateSecureMsging(String docNumber, String dateOfBirth, String dateOfExpiry) throws CardException, UnsupportedVersionException {
        // Order matters: key-generating-key selection runs first, then the handshake.
        // isSecureMessagingActive is set only if neither throws, so a failed handshake leaves the
        // flag as it was.
        decideSecureMessageKeyGeneratingKey();
        generateSecureMessagingKey(docNumber, dateOfBirth, dateOfExpiry);
        isSecureMessagingActive = true;
    }

    /**
     * Returns a new array and leaves the input untouched. For each byte the loop toggles
     * evenParity once per set bit, so it ends true exactly when the count of set bits is even; one
     * bit is then flipped to make the count odd. Example: 0x00 has no set bits, so index 0 of its
     * bit-array form flips and the byte gets one set bit; a byte with three set bits is kept as
     * is.
     */
    protected byte[] adjustParityBitsofBACKeys(byte[] key) {
        byte[] adjustedKey = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            boolean[] bits = Conversions.byteTobitArray(key[i]);
            boolean evenParity = true;
            for (int bit = 0; bit < 8; bit++) {
                if (bits[bit]) {
                    evenParity = !evenParity;
                }
            }
            // every DES key byte must have odd parity
            if (evenParity) {
                bits[0] = !bits[0];
            }
            adjustedKey[i] = Conversions.bitArraytoByte(bits);
        }
        return adjustedKey;
    }

    /**
     * Builds the string document number, its check digit, birth date, its check digit, expiry
     * date, its check digit. It hashes that string's ASCII bytes with the digest chosen by
     * stringTable[0] and keeps the first 16 bytes as the key seed, so the digest must be at least
     * 16 bytes long.
     */
    protected byte[] calculateKSeed(String docNumber, String dateOfBirth, String dateOfExpiry) {
        byte[] kSeed = new byte[16];
        String paddedDocNumber = "".concat(docNumber);
        while (paddedDocNumber.length() < 9) {
            paddedDocNumber = paddedDocNumber.concat("");
        }
        // Check digits come from the raw arguments, not from paddedDocNumber. Example: birth date
        // "800101" gives 8*7 + 0*3 + 0*1 + 1*7 + 0*3 + 1*1 = 64, so the digit appended is "4".
        String mrzInfo = paddedDocNumber.concat(computeCheckDigit(docNumber))
                .concat(dateOfBirth).concat(computeCheckDigit(dateOfBirth))
                .concat(dateOfExpiry).concat(computeCheckDigit(dateOfExpiry));
        byte[] hash = Crypto.computeHashValue(Conversions.asciiStringtoHexArray(mrzInfo), stringTable[0]);
        System.arraycopy(hash, 0, kSeed, 0, 16);
        return kSeed;
    }

    /**
     * PIN and PUK changes are not offered by this command set; all four change methods reject the
     * call before any APDU is built.
     */
    @Override
    public void changeDFPIN(byte[] dfId, byte[] oldPin, byte[] newPin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeDFPUK(byte[] dfId, byte[] oldPuk, byte[] newPin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPIN(byte[] oldPin, byte[] newPin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPUK(byte[] mfId, byte[] mfPuk, byte[] newPin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Rejected like the other unsupported operations; nothing is sent to the card.
     */
    @Override
    public void closeEF() throws CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    // MRZ check digit: weights 7, 3, 1, digits as is, letters A-Z as 10-35, anything else as 0
    protected String computeCheckDigit(String value) {
        // Worked example: "AB1" gives 10*7 + 11*3 + 1*1 = 104, returned as "4"; an empty string
        // leaves sum at 0 and returns "0".
        int[] weights = {7, 3, 1};
        int sum = 0;
        int weightIndex = 0;
        for (int i = 0; i < value.length(); i++) {
            int c = value.charAt(i);
            int charValue;
            if (c >= '0' && c <= '9') {
                charValue = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                charValue = c - 'A' + 10;
            } else {
                charValue = 0;
            }
            sum += charValue * weights[weightIndex];
            // weightIndex wraps after every third character, so the fourth character is weighted 7
            // again.
            weightIndex++;
            if (weightIndex >= weights.length) {
                weightIndex = 0;
            }
        }
        // sum is never negative, so sum % 10 is always a single digit from 0 to 9.
        return String.valueOf(sum % 10);
    }

    @Override
    public void createBinaryEFbyFID(byte[] fileId, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException, UnsupportedVersionException {
        // A 17-byte CREATE FILE command; CLA, P1 and P2 stay 0 from array initialization. Lc 0x0C
        // covers the 0x62 tag, its length 0x0A and ten bytes of inner objects: 82 01 01, then 83
        // 02 with the two fileId bytes, then 86 01 30. Only fileId[0] and fileId[1] are read, so
        // fileId needs at least two bytes.
        byte[] createbinaryEFbyFID = new byte[17];
        createbinaryEFbyFID[1] = (byte) 0xE0;
        createbinaryEFbyFID[4] = 0x0C;
        createbinaryEFbyFID[5] = 0x62;
        createbinaryEFbyFID[6] = 0x0A;
        createbinaryEFbyFID[7] = (byte) 0x82;
        createbinaryEFbyFID[8] = 0x01;
        createbinaryEFbyFID[9] = 0x01;
        createbinaryEFbyFID[10] = (byte) 0x83;
        createbinaryEFbyFID[11] = 0x02;
        createbinaryEFbyFID[12] = fileId[0];
        createbinaryEFbyFID[13] = fileId[1];
        createbinaryEFbyFID[14] = (byte) 0x86;
        createbinaryEFbyFID[15] = 0x01;
        createbinaryEFbyFID[16] = 0x30;

        sendCommand(createbinaryEFbyFID);
    }

    @Override
    public void createBinaryEFbySFI(byte[] fileID, byte SFI, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException {
        // Moves the short file identifier into the upper five bits of the byte: SFI 0x01 becomes
        // 0x08 and 0x1F becomes 0xF8, and bits above the fifth are dropped by the byte cast.
        SFI = (byte) (SFI << 3);
        // Same template as createBinaryEFbyFID plus an 88 01 object holding the shifted SFI, which
        // raises the inner length to 0x0D and Lc to 0x0F.
        byte[] createbinaryEFbySFI = new byte[20];
        createbinaryEFbySFI[1] = (byte) 0xE0;
        createbinaryEFbySFI[4] = 0x0F;
        createbinaryEFbySFI[5] = 0x62;
        createbinaryEFbySFI[6] = 0x0D;
        createbinaryEFbySFI[7] = (byte) 0x82;
        createbinaryEFbySFI[8] = 0x01;
        createbinaryEFbySFI[9] = 0x01;
        createbinaryEFbySFI[10] = (byte) 0x83;
        createbinaryEFbySFI[11] = 0x02;
        createbinaryEFbySFI[12] = fileID[0];
        createbinaryEFbySFI[13] = fileID[1];
        createbinaryEFbySFI[14] = (byte) 0x86;
        createbinaryEFbySFI[15] = 0x01;
        createbinaryEFbySFI[16] = 0x30;
        createbinaryEFbySFI[17] = (byte) 0x88;
        createbinaryEFbySFI[18] = 0x01;
        createbinaryEFbySFI[19] = SFI;
        sendCommand(createbinaryEFbySFI);
    }

    @Override
    public void createDFbyFID(byte[] fileId, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException {
        // Same layout and lengths as createBinaryEFbyFID; the only differing byte is the value
        // after 82 01, 0x38 here against 0x01 in the binary EF builders.
        byte[] createDFByFID = new byte[17];
        createDFByFID[1] = (byte) 0xE0;
        createDFByFID[4] = 0x0C; //Data Length
        createDFByFID[5] = 0x62;
        createDFByFID[6] = 0x0A; //Object Length
        createDFByFID[7] = (byte) 0x82;
        createDFByFID[8] = 0x01;
        createDFByFID[9] = 0x38;
        createDFByFID[10] = (byte) 0x83;
        createDFByFID[11] = 0x02;
        createDFByFID[12] = fileId[0];
        createDFByFID[13] = fileId[1];
        createDFByFID[14] = (byte) 0x86;
        createDFByFID[15] = 0x01;
        createDFByFID[16] = (byte) 0x30;
        sendCommand(createDFByFID);
    }

    @Override
    public void createDFbyName(byte[] fileId, byte[] dedicatedFileName, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException {
        // The command is a seven-byte header ending in the 0x62 tag and its length, then the 82
        // and 83 FID objects, then the 84 name object, then a three-byte trailing block. Example
        // with a 7-byte name: dfByName is 9 bytes, header[6] = 7 + 9 + 3 = 19, Lc = 21, and
        // commandApdu is 7 + 7 + 9 + 3 = 26 bytes, which is 5 header bytes plus the 21 counted by
        // Lc.
        byte[] dfByName = new byte[2 + dedicatedFileName.length];
        dfByName[0] = (byte) 0x84;
        dfByName[1] = (byte) dedicatedFileName.length;
        System.arraycopy(dedicatedFileName, 0, dfByName, 2, dedicatedFileName.length);

        byte[] header = new byte[]{(byte) 0x00, (byte) 0xE0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x62, (byte) 0x00};
        byte[] dfByFID = new byte[]{(byte) 0x82, (byte) 0x01, (byte) 0x38, (byte) 0x83, (byte) 0x02, (byte) (fileId[0]), (byte) (fileId[1])};

        byte[] additionalInfo = new byte[]{};
        header[6] = (byte) (dfByFID.length + dfByName.length + 3);    //+ 3 for the additional information block.
        header[4] = (byte) (header[6] + 2); //+2 : the 0x62 tag and its length byte are part of the command data.

        byte[] commandApdu = new byte[header.length + dfByFID.length + dfByName.length + 3];
        System.arraycopy(header, 0, commandApdu, 0, header.length);
        System.arraycopy(dfByFID, 0, commandApdu, header.length, dfByFID.length);
        System.arraycopy(dfByName, 0, commandApdu, header.length + dfByFID.length, dfByName.length);
        System.arraycopy(additionalInfo, 0, commandApdu, header.length + dfByFID.length + dfByName.length, 3);

        sendCommand(commandApdu);
    }

    protected byte[] createDataBlock87(byte[] originalCommand) throws AkisException {
        // Lc is read from byte 4 with & 0xFF so lengths 128 to 255 stay positive; the command must
        // be a short APDU whose data starts at offset 5.
        byte[] cmdData = new byte[originalCommand[4] & 0xFF];
        System.arraycopy(originalCommand, 5, cmdData, 0, cmdData.length);
        byte[] transformedData = Crypto.padData(cmdData, 8);
        transformedData = Crypto.triDesCBC(secureMessagingKey_ABA, transformedData, true);
        int blockLen = transformedData.length;
        // headerLength counts the tag, the BER length bytes and the padding indicator. The encoded
        // length is blockLen + 1 and blockLen is a multiple of 8, so the one-byte form holds up to
        // blockLen 0x78, the 0x81 form covers 0x80 to 0xF8, and 0x100 needs 0x82 plus two bytes.
        // createEncryptedCommand copies exactly its own dataBlockLength87 bytes of this block, so
        // both sizes must agree.
        int headerLength = blockLen >= 0x100 ? 5 : (blockLen >= 0x80 ? 4 : 3);

        byte[] dataBlock87Data = new byte[headerLength + transformedData.length];
        System.arraycopy(transformedData, 0, dataBlock87Data, headerLength, transformedData.length);

        dataBlock87Data[0] = (byte) 0x87;

        //Logic here is that the length of data in the 87 Data block is going to be length of the padded data + the Padding indicator byte.
        byte[] dataBlockLength = Conversions.GetBerLen(blockLen + 1);
        // Example: Lc 10 pads and encrypts to 16 bytes, so the block is 87 11 01 followed by the
        // 16 ciphertext bytes, 19 bytes in all.
        System.arraycopy(dataBlockLength, 0, dataBlock87Data, 1, dataBlockLength.length);
        dataBlock87Data[1 + dataBlockLength.length] = 0x01; // Indicates that padding is used.
        return dataBlock87Data;
    }

    protected byte[] createDataBlock8E(byte[] paddedCommand, byte[] dataBlock87, byte[] dataBlock97) throws AkisException {
        // M is the padded command header followed by DO87 and then DO97, each only if present; a
        // null block is just left out, so the order of the two is fixed.
        int lenOfM = paddedCommand.length;
        if (dataBlock87 != null)
            lenOfM += dataBlock87.length;
        if (dataBlock97 != null)
            lenOfM += dataBlock97.length;
        byte[] M = new byte[lenOfM];

        int pos = 0;

        System.arraycopy(paddedCommand, 0, M, pos, paddedCommand.length);
        pos += paddedCommand.length;

        if (dataBlock87 != null) {
            System.arraycopy(dataBlock87, 0, M, pos, dataBlock87.length);
            pos += dataBlock87.length;
        }
        if (dataBlock97 != null) {
            System.arraycopy(dataBlock97, 0, M, pos, dataBlock97.length);
            pos += dataBlock97.length;
        }

        //SSC, M
        byte[] signatureInputData = new byte[SSC.length + M.length];
        System.arraycopy(SSC, 0, signatureInputData, 0, SSC.length);
        System.arraycopy(M, 0, signatureInputData, SSC.length, M.length);

        // The checksum covers SSC followed by M and uses bacKeyMAC, which holds the session MAC
        // key once the handshake is done; the caller must already have incremented SSC for this
        // command.
        byte[] resultOfSign = Crypto.retailMacDes(signatureInputData, bacKeyMAC);
        byte[] dataBlock8E = new byte[resultOfSign.length + 2];
        dataBlock8E[0] = (byte) 0x8E;
        // The length byte follows whatever MAC size retailMacDes returns, while
        // createEncryptedCommand copies exactly 10 bytes of this block, so the pair relies on an
        // 8-byte MAC.
        dataBlock8E[1] = (byte) resultOfSign.length;
        System.arraycopy(resultOfSign, 0, dataBlock8E, 2, resultOfSign.length);
        return dataBlock8E;
    }

    protected byte[] createDataBlock97(byte[] originalCommand) throws AkisException {
        // Takes the last byte of the command as Le and wraps it as 97 01 Le; example: 00 B0 00 00
        // 00 yields 97 01 00. Nothing here checks that the byte really is an Le, which is why
        // createEncryptedCommand decides through dataBlockLength87 and dataBlockLength97 whether
        // to call it.
        byte le = originalCommand[originalCommand.length - 1];
        return new byte[]{(byte) 0x97, (byte) 0x01, le};
    }

    @Override
    protected byte[] createDecryptedCommand(byte[] apduEnc) throws AkisException {

        // The response is expected as an optional DO87, then DO99 with the two status bytes, then
        // DO8E with an 8-byte MAC, then the plain two-byte status word. Without a DO87 the
        // defaults apply: 99 02 at 0-1, status at 2-3, 8E 08 at 4-5 and the MAC at 6-13, which
        // makes that form 16 bytes long; that is why only a longer response is searched for a
        // DO87.
        byte[] status = new byte[2];
        int idx = 2;     // index of the status bytes, after the 0x99 tag
        int idx2 = 6;    // index of the MAC, after the 0x8E tag
        byte[] plainText = null;

        if (apduEnc.length > 16) {
            if (apduEnc[0] == (byte) 0x87) { // then perform decryption
                int dataOffset = 3;
                int dataLength;
                // In the 0x81 long form dataLength is the whole DO87 size (tag, 81, length byte
                // and content), and the ciphertext starts after tag, 81, length and indicator. In
                // the short form it is tag plus length byte plus content. Example: 87 11 01 plus
                // 16 ciphertext bytes gives dataLength 19, a 16-byte dataField, the 99 tag at 19,
                // status at 21-22, the 8E tag at 23 and the MAC at 25-32.
                if (((int) apduEnc[1]) == (byte) 0x81) {
                    dataLength = ((int) apduEnc[2] & 0xFF) + 3;
                    dataOffset = 4;
                } else {
                    dataLength = ((int) apduEnc[1] & 0xFF) + 2;
                }
                idx = dataLength + 2;
                idx2 = dataLength + 6;
                byte[] dataField = new byte[dataLength - dataOffset];
                System.arraycopy(apduEnc, dataOffset, dataField, 0, dataField.length);

                // Decryption happens before the MAC check, but plainText is only returned once the
                // comparison below has passed.
                plainText = Crypto.triDesCBC(secureMessagingKey_ABA, dataField, false);
            }
        }
        // A missing 99 tag, a missing 8E tag or a MAC mismatch each end the call with a
        // RuntimeException carrying a stringTable message, not an AkisException.
        if (apduEnc[idx - 2] != (byte) 0x99) {
            throw new RuntimeException(stringTable[4]);
        } else {
            System.arraycopy(apduEnc, idx, status, 0, 2);
        }

        byte[] mac = new byte[8];
        if (apduEnc[idx2 - 2] == (byte) 0x8E) {                                  // then verify CC
            System.arraycopy(apduEnc, idx2, mac, 0, 8);
        } else {
            throw new RuntimeException(stringTable[5]);
        }

        // SSC is bumped before the check, so the response is verified with the value one above the
        // one that protected the command it answers.
        incrementSSC();
        // Twelve bytes are left out of the MAC input: the 8E tag and length, the 8 MAC bytes and
        // the trailing plain status word. Example: a 35-byte response with a DO87 keeps bytes
        // 0-22, that is the DO87 and the DO99, behind the 8-byte SSC.
        byte[] dataToMac = new byte[apduEnc.length + 8 - 12];
        byte[] cipher = new byte[apduEnc.length - 12];                //apduEnc[0..length-12]
        System.arraycopy(apduEnc, 0, cipher, 0, apduEnc.length - 12);
        System.arraycopy(SSC, 0, dataToMac, 0, 8);
        System.arraycopy(cipher, 0, dataToMac, 8, cipher.length);
        // SSC + apduEnc[0..length-12]

        byte[] computedCrypto = Crypto.retailMacDes(dataToMac, bacKeyMAC);
        for (int i = 0; i < 8; i++) {
            if (computedCrypto[i] != mac[i]) {
                throw new RuntimeException(stringTable[6]);
            }
        }

        byte[] response;
        // The result is the plaintext followed by the status taken from DO99, or only those two
        // status bytes when no DO87 was present.
        if (plainText != null) {
            response = new byte[plainText.length + status.length];
            System.arraycopy(plainText, 0, response, 0, plainText.length);
            System.arraycopy(status, 0, response, plainText.length, status.length);
        } else {
            response = new byte[status.length];
            System.arraycopy(status, 0, response, 0, status.length);
        }
        return response;
    }

    @Override
    protected byte[] createEncryptedCommand(byte[] plainCommand) throws AkisException {
        // Turns a plain short APDU into a protected one: class byte 0x0C, the same INS/P1/P2, a
        // data field of DO87 if the command has data, DO97 if it carries an Le, then DO8E, then a
        // trailing Le of 0x00. All sizes are worked out first so the output is allocated once.
        // Example: 00 A4 02 00 02 01 1E 00 gives le 2, an 11-byte DO87, a 3-byte DO97, Lc 24 and a
        // 30-byte result.
        int dataBlockLength87;
        int dataBlockLength97;
        if (plainCommand.length > 5) {
            int le = plainCommand[4] & 0xFF;
            // len is the padded ciphertext size: the value rounded up to the next multiple of 8,
            // with a whole extra block when it already is a multiple, e.g. 2 becomes 8 and 16
            // becomes 24; the header sizes that follow mirror createDataBlock87.
            int len = le + 8 - (le % 8);
            dataBlockLength87 = len + 3;
            if (len >= 256)
                dataBlockLength87 = len + 5;
            else if (len >= 128) {
                dataBlockLength87 = len + 4;
            }
        } else {
            dataBlockLength87 = 0;
        }

        // A bare 5-byte command is header plus Le, so it gets a DO97. A longer one gets it only
        // when exactly one byte follows the Lc data bytes, as in 5 + 2 + 1 = 8 above. Four-byte
        // commands and commands with data but no Le get none.
        if (plainCommand.length >= 5) {
            if (plainCommand.length != 5) {
                if (plainCommand.length == (5 + (plainCommand[4] & 0xFF) + 1)) { //Means that LE exists.
                    dataBlockLength97 = 3;
                } else
                    dataBlockLength97 = 0;
            } else {
                dataBlockLength97 = 3;
            }
        } else {
            dataBlockLength97 = 0;
        }

        //Command header (5) + DO87 + DO97 + DO8E + le
        byte[] encryptedCommand = new byte[5 + dataBlockLength87 + dataBlockLength97 + 10 + 1];


        // 0x0C replaces the plain class byte outright, so no bits of the original CLA are carried
        // into the protected command.
        encryptedCommand[0] = (byte) 0x0C;
        System.arraycopy(plainCommand, 1, encryptedCommand, 1, 3);
        encryptedCommand[4] = 0x00;
        // Add Data Block 87
        int idx = 5;
        byte[] dataBlock87 = null;
        byte[] dataBlock97 = null;
        if (dataBlockLength87 > 0) {
            dataBlock87 = createDataBlock87(plainCommand);
            System.arraycopy(dataBlock87, 0, encryptedCommand, idx, dataBlockLength87);
            idx = idx + dataBlockLength87;
        }

        // Add Data Block 97
        if (dataBlockLength97 > 0) {
            dataBlock97 = createDataBlock97(plainCommand);
            System.arraycopy(dataBlock97, 0, encryptedCommand, idx, dataBlockLength97);
            idx = idx + dataBlockLength97;
        }

        // One increment per wrapped command, made before the MAC over this command is computed.
        incrementSSC();
        // Only CLA, INS, P1 and P2 enter the MAC as the header, padded to a full 8-byte block;
        // byte 4 is not part of that input.
        byte[] beforePadding = new byte[4];
        System.arraycopy(encryptedCommand, 0, beforePadding, 0, 4);
        byte[] cmdOM = Crypto.padData(beforePadding, 8);

        byte[] dataBlock8E = createDataBlock8E(cmdOM, dataBlock87, dataBlock97);
        System.arraycopy(dataBlock8E, 0, encryptedCommand, idx, 10);
        // Lc is only known once all three blocks are placed; for the example above it is 11 + 3 +
        // 10 = 24.
        encryptedCommand[4] = (byte) (dataBlockLength87 + dataBlockLength97 + 10);  //Should be the length of 8E Value Field + Do87 Field + DO97 Field
        encryptedCommand[encryptedCommand.length - 1] = 0x00;
        return encryptedCommand;
    }

    /**
     * Empty for this command set: the keys come entirely from generateSecureMessagingKey, so the
     * first step of activateSecureMsging does nothing here.
     */
    @Override
    protected void decideSecureMessageKeyGeneratingKey() throws AkisException, CardException {

    }

    @Override
    public void deleteByFIDPathFromDF(byte[] fidPath, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        // DELETE FILE with P1 0x09 and the path as data, the same P1 value selectFromDFByPath
        // uses; deletedFileLevel does not enter the command.
        byte[] deleteFileCmdHeader = new byte[5];
        deleteFileCmdHeader[1] = (byte) 0xE4;
        deleteFileCmdHeader[2] = 0x09;
        byte[] deleteFileCommand = new byte[deleteFileCmdHeader.length + fidPath.length];
        deleteFileCmdHeader[4] = (byte) fidPath.length;
        System.arraycopy(deleteFileCmdHeader, 0, deleteFileCommand, 0, deleteFileCmdHeader.length);
        System.arraycopy(fidPath, 0, deleteFileCommand, deleteFileCmdHeader.length, fidPath.length);
        sendCommand(deleteFileCommand);
    }

    @Override
    public void deleteByFIDPathFromMF(byte[] fidPath, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        // Same as deleteByFIDPathFromDF except P1 0x08, the from-MF path value also used by
        // selectFromMFByPath.
        byte[] deleteFileCmdHeader = new byte[5];
        deleteFileCmdHeader[1] = (byte) 0xE4;
        deleteFileCmdHeader[2] = 0x08;
        byte[] deleteFileCommand = new byte[deleteFileCmdHeader.length + fidPath.length];
        deleteFileCmdHeader[4] = (byte) fidPath.length;
        System.arraycopy(deleteFileCmdHeader, 0, deleteFileCommand, 0, deleteFileCmdHeader.length);
        System.arraycopy(fidPath, 0, deleteFileCommand, deleteFileCmdHeader.length, fidPath.length);
        sendCommand(deleteFileCommand);
    }

    @Override
    public void deleteByFIDUnderDF(byte[] fid, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        // P1 0x01 when a DF is deleted and 0x02 for any other level, with Lc 2 and the two FID
        // bytes; only fid[0] and fid[1] are read.
        byte[] deleteFileCommand = new byte[]{
                (byte) 0x00, (byte) 0xE4, (byte) (deletedFileLevel == FileLevel.DF ? 0x01 : 0x02), (byte) 0x00, 0x02, fid[0], fid[1]
        };
        sendCommand(deleteFileCommand);
    }

    @Override
    public void deleteByFIDUnderMF(byte[] fid, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        // Sends exactly the same APDU as deleteByFIDUnderDF, so whether the current directory is
        // the MF or a DF is not encoded in the command.
        deleteByFIDUnderDF(fid, deletedFileLevel);
    }

    @Override
    public void deleteByNamePathFromDF(byte[] namePath, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        // Deletion by name path is rejected here and in deleteByNamePathFromMF; deleteDFByName is
        // the name-based deletion this set actually sends.
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteByNamePathFromMF(byte[] namePath, FileLevel deletedFileLevel) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteCurrent() throws AkisException, CardException, UnsupportedVersionException {
        // Four-byte command with P1 0x00 and no data; it acts on whatever file is currently
        // selected, so the preceding select decides what gets removed.
        byte[] deleteCurrent = new byte[]{0x00, (byte) 0xE4, 0x00, 0x00};
        sendCommand(deleteCurrent);
    }

    @Override
    public void deleteDFByName(byte[] namePath) throws AkisException, CardException, UnsupportedVersionException {
        // P1 0x04 with the name bytes as data, the same P1 value selectDFByName uses.
        byte[] deleteFileCmdHeader = new byte[5];
        deleteFileCmdHeader[1] = (byte) 0xE4;
        deleteFileCmdHeader[2] = 0x04;
        byte[] deleteFileCommand = new byte[deleteFileCmdHeader.length + namePath.length];
        deleteFileCmdHeader[4] = (byte) namePath.length;
        System.arraycopy(deleteFileCmdHeader, 0, deleteFileCommand, 0, deleteFileCmdHeader.length);
        System.arraycopy(namePath, 0, deleteFileCommand, deleteFileCmdHeader.length, namePath.length);
        sendCommand(deleteFileCommand);
    }

    @Override
    public void deleteKey(int keyLevel) throws AkisException, CardException {
        // Shares INS 0x1E with the key-write commands, but here P1 is the key level itself,
        // without the 0x80 flag, and there is no data.
        byte[] deleteKeyHeader = new byte[]{(byte) 0x80, (byte) 0x1E, (byte) keyLevel, (byte) 0x00};
        sendCommand(deleteKeyHeader);
    }

    @Override
    public void deleteParentDF() throws AkisException, CardException, UnsupportedVersionException {
        // P1 0x03, the parent selector that selectParentDF also uses.
        byte[] deleteParentDF = new byte[]{(byte) 0x00, (byte) 0xE4, (byte) 0x03, (byte) 0x00};
        sendCommand(deleteParentDF);
    }

    @Override
    protected byte[] exchangeChallenge(byte[] challenge) throws AkisException, CardException {
        // Builds 80 86 00 00 80, then the challenge, then a trailing Le byte 0x10. The fixed Lc
        // 0x80 and the write to index 133 both assume a 128-byte challenge, which makes body 134
        // bytes with the Le last; only the response data is returned.
        byte[] header = new byte[]{(byte) 0x80, (byte) 0x86, (byte) 0x00, (byte) 0x00, (byte) 0x80};
        byte[] body = new byte[challenge.length + 6];

        System.arraycopy(header, 0, body, 0, header.length);
        body[133] = (byte) 0x10;
        System.arraycopy(challenge, 0, body, header.length, challenge.length);

        ResponseAPDU res = sendCommand(body);
        return res.getData();
    }

    @Override
    public void externalAuthenticatePure(Algorithm algorithm, Algorithm digestAlgorithm, byte[] RND, byte keyLevel, byte[] cryptogram) throws Exception {
        // Rejected without contacting the card, as are generateMseData, mse, pso and sign further
        // down.
        throw new UnsupportedVersionException();
    }

    protected void generateBACKeys(byte[] kSeed) {
        // Derives both 24-byte keys from a 16-byte seed: seed plus c_ENC and seed plus c_MAC are
        // hashed with the digests picked by stringTable[2] and stringTable[3]. The first 16 bytes
        // of each digest become Ka and Kb and each half gets odd parity. All six key fields are
        // overwritten, which is how the second call in generateSecureMessagingKey swaps the access
        // keys for session keys.
        byte[] combinedENC = new byte[kSeed.length + 4];
        byte[] combinedMAC = new byte[kSeed.length + 4];
        System.arraycopy(kSeed, 0, combinedENC, 0, kSeed.length);
        System.arraycopy(c_ENC, 0, combinedENC, kSeed.length, c_ENC.length);
        System.arraycopy(kSeed, 0, combinedMAC, 0, kSeed.length);
        System.arraycopy(c_MAC, 0, combinedMAC, kSeed.length, c_MAC.length);
        byte[] hashedENC = Crypto.computeHashValue(combinedENC, stringTable[2]);
        System.arraycopy(hashedENC, 0, bacKeyENC_a, 0, 8);
        System.arraycopy(hashedENC, 8, bacKeyENC_b, 0, 8);
        byte[] hashedMAC = Crypto.computeHashValue(combinedMAC, stringTable[3]);
        System.arraycopy(hashedMAC, 0, bacKeyMAC_a, 0, 8);
        System.arraycopy(hashedMAC, 8, bacKeyMAC_b, 0, 8);
        // adjust parity bits
        bacKeyENC_a = adjustParityBitsofBACKeys(bacKeyENC_a);
        bacKeyENC_b = adjustParityBitsofBACKeys(bacKeyENC_b);
        bacKeyMAC_a = adjustParityBitsofBACKeys(bacKeyMAC_a);
        bacKeyMAC_b = adjustParityBitsofBACKeys(bacKeyMAC_b);
        System.arraycopy(bacKeyENC_a, 0, bacKeyENC, 0, 8);
        System.arraycopy(bacKeyENC_b, 0, bacKeyENC, 8, 8);
        System.arraycopy(bacKeyENC_a, 0, bacKeyENC, 16, 8);
        System.arraycopy(bacKeyMAC_a, 0, bacKeyMAC, 0, 8);
        System.arraycopy(bacKeyMAC_b, 0, bacKeyMAC, 8, 8);
        System.arraycopy(bacKeyMAC_a, 0, bacKeyMAC, 16, 8);
    }

    @Override
    public byte[] generateMseData(Algorithm algorithm, Algorithm digestAlgorithm, byte[] paddedEncryptedContent, byte keyLevel, AuthenticationType authenticationType) throws Exception {
        throw new UnsupportedVersionException();
    }

    @Override
    protected void generateSecureMessagingKey() throws AkisException, CardException, UnsupportedVersionException {
        // The no-argument form is rejected; keys on this set are only derived from the document
        // number and dates.
        throw new UnsupportedVersionException();
    }

    @Override
    protected void generateSecureMessagingKey(String docNumber, String dateOfBirth, String dateOfExpiry) throws AkisException, CardException, UnsupportedVersionException {
        // Handshake order: select MF, select icaoAID, derive the access keys from the seed, fetch
        // the card's 8-byte challenge, then draw an 8-byte rndIfd and a 16-byte kIfd from
        // SecureRandom. rndConc is then rndIfd, rndIcc, kIfd, 32 bytes in that order.
        selectMF();
        selectDFByName(icaoAID);
        byte[] kSeed = calculateKSeed(docNumber, dateOfBirth, dateOfExpiry);
        generateBACKeys(kSeed);
        byte[] rndIcc = getChallenge(8);
        byte[] rndIfd = new byte[8];
        SecureRandom random = new SecureRandom();
        random.nextBytes(rndIfd);
        byte[] kIfd = new byte[16];
        random.nextBytes(kIfd);
        byte[] rndConc = new byte[32];
        System.arraycopy(rndIfd, 0, rndConc, 0, 8);
        System.arraycopy(rndIcc, 0, rndConc, 8, 8);
        System.arraycopy(kIfd, 0, rndConc, 16, 16);

        // eicc (32 bytes) followed by micc (8 bytes) forms the 40-byte payload that
        // mutualAuthenticate requires.
        byte[] eicc = Crypto.triDesCBC(bacKeyENC, rndConc, true);
        byte[] micc = Crypto.retailMacDes(eicc, bacKeyMAC);

        byte[] data = new byte[40];
        System.arraycopy(eicc, 0, data, 0, 32);
        System.arraycopy(micc, 0, data, 32, 8);

        byte[] response = mutualAuthenticate(data);
        // The response must hold at least 40 bytes: 32 encrypted bytes and then an 8-byte MAC;
        // bytes 16-31 of the decrypted part are the card's key share kICC.
        byte[] responseEnc = new byte[32];
        byte[] responseMac = new byte[8];
        System.arraycopy(response, 0, responseEnc, 0, 32);
        System.arraycopy(response, 32, responseMac, 0, 8);
        byte[] decryptedContent = Crypto.triDesCBC(bacKeyENC, responseEnc, false);
        byte[] kICC = new byte[16];
        System.arraycopy(decryptedContent, 16, kICC, 0, 16);

        // The MAC is checked over the encrypted bytes with the access MAC key; a mismatch throws
        // before any session key is derived, leaving the access keys in the fields and SSC
        // untouched.
        byte[] computedMac = Crypto.retailMacDes(responseEnc, bacKeyMAC);
        for (int i = 0; i < 8; i++) {
            if (computedMac[i] != responseMac[i]) {
                throw new RuntimeException(stringTable[9]);
            }
        }

        // The session seed is kIfd XOR kICC; the second generateBACKeys call replaces bacKeyENC
        // and bacKeyMAC with session keys, which createDataBlock8E and createDecryptedCommand use
        // from then on.
        byte[] kSKSeed = Conversions.xor(kIfd, kICC);
        generateBACKeys(kSKSeed);

        // secureMessagingKey_ABA, the key for DO87 encryption and decryption, receives Ka Kb and
        // then Ka again, the same layout bacKeyENC already has, so it must be at least 24 bytes
        // long.
        System.arraycopy(bacKeyENC, 0, secureMessagingKey_ABA, 0, 16);
        System.arraycopy(bacKeyENC_a, 0, secureMessagingKey_ABA, 16, 8);

        // SSC starts as the last four bytes of rndIcc followed by the last four of rndIfd;
        // example: rndIcc ending 01 02 03 04 and rndIfd ending 0A 0B 0C 0D give SSC 01 02 03 04 0A
        // 0B 0C 0D.
        System.arraycopy(rndIcc, 4, SSC, 0, 4);
        System.arraycopy(rndIfd, 4, SSC, 4, 4);
    }

    @Override
    public byte[] getChallenge(int size) throws AkisException, CardException, UnsupportedVersionException {
        // GET CHALLENGE with Le fixed at 0x08; the size argument does not change the command, and
        // generateSecureMessagingKey asks for 8 in any case.
        byte[] getChallCmd = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x08};
        ResponseAPDU response = sendCommand(getChallCmd);
        return response.getData();
    }

    @Override
    public byte[] getData(byte getDataMode) throws AkisException, CardException {
        // GET DATA with P1 0x01 and the mode as P2. The if-chain below sets Le only for the listed
        // modes and an unlisted mode keeps Le 0x00; because it compares against GetDataModes
        // fields in order, the first field that matches wins.
        byte[] getDataHeader = new byte[]{(byte) 0x00, (byte) 0xCA, (byte) 0x01, getDataMode, (byte) 0x00};
        if (getDataMode == GetDataModes.copyright)
            getDataHeader[4] = 0x17;
        else if (getDataMode == GetDataModes.chip)
            getDataHeader[4] = 0x02;
        else if (getDataMode == GetDataModes.atr)
            getDataHeader[4] = 0x12;
        else if (getDataMode == GetDataModes.memory)
            getDataHeader[4] = 0x0B;
        else if (getDataMode == GetDataModes.cardType)
            getDataHeader[4] = 0x01;
        else if (getDataMode == GetDataModes.system)
            getDataHeader[4] = 0x51;
        else if (getDataMode == GetDataModes.romCheckSum)
            getDataHeader[4] = 0x02;
        ResponseAPDU result = sendCommand(getDataHeader); //P2 selects the data object, Le its expected length.
        return result.getData();
    }

    @Override
    public int getEmptyMemory() throws AkisException, CardException {
        byte[] result = getData(GetDataModes.system);
        // Takes bytes 76, 77 and 78 of the system data as a 24-bit big-endian count. Shift binds
        // looser than plus, so the inner part is ((b76 << 8) + b77) << 8. Example: 00 10 00 gives
        // 4096. The system data must be at least 79 bytes long.
        return ((((result[76] & 0xFF)) << 8) + (result[77] & 0xFF) << 8) + (result[78] & 0xFF);
    }

    @Override
    public AkisKey[] getKeyInfos() throws AkisException, CardException, UnsupportedVersionException {
        // Key list command 80 1F 00 00 with Le 00. The response holds the key count at offset 2,
        // then one 4-byte entry per key from offset 5, with the key ID at entry byte 0 and the
        // type information at entry byte 2.
        byte[] getKeyInfoAPDU = new byte[]{
                (byte) 0x80, (byte) 0x1F, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        ResponseAPDU resAPDU = sendCommand(getKeyInfoAPDU);
        byte[] response = resAPDU.getData();

        AkisKey[] akisKeys = new AkisKey[response[2]];

        for (int i = 0; i < akisKeys.length; i++) {
            int idx = i * 4;
            byte keyInfo0 = response[5 + idx];
            byte keyInfo1 = response[7 + idx];
            KeyType keyType;
            // The private test runs first, so any info byte whose low five bits are all set counts
            // as private even if bits 0x60 are set too. Example: 0x7F is private, 0x60 public and
            // 0x20 unknown.
            if ((keyInfo1 & 0x1F) == 0x1F)
                keyType = KeyType.PRIVATE_RSA;
            else if (((keyInfo1 & 0x60) == ((byte) 0x60)))
                keyType = KeyType.PUBLIC_RSA;
            else
                keyType = KeyType.UNKNOWN;
            akisKeys[i] = new AkisKey(keyInfo0, keyType);
        }
        return akisKeys;
    }

    @Override
    public int getMaxKeyID() throws AkisException, CardException, UnsupportedVersionException {
        // Sends the same list command as getKeyInfos and scans the key IDs with the same entry
        // layout, keeping the largest, starting from 0.
        byte[] getKeyInfoAPDU = new byte[]{
                (byte) 0x80, (byte) 0x1F, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };
        ResponseAPDU resAPDU;
        byte maxKeyID = 0x00;
        try {
            resAPDU = sendCommand(getKeyInfoAPDU);

            byte[] response = resAPDU.getData();

            for (int i = 0; i < response[2]; i++) {
                int idx = 5 + i * 4;
                if (response[idx] > maxKeyID)
                    maxKeyID = response[idx];
            }
        } catch (AkisException akisException) {
            // Error code 0x6419 from the list command is turned into a result of 0 rather than
            // thrown; any other AkisException still propagates.
            if (akisException.getErrorCode() == 0x6419) {
                maxKeyID = 0x00;
            } else
                throw akisException;
        }
        return maxKeyID;
    }

    @Override
    public byte[] getModulus(byte keyID) throws AkisException, CardException, UnsupportedVersionException {
        // Same INS as the key list; P1 0x20 requests the modulus of the key named in P2, while
        // getPublicExponent uses P1 0x40 for the exponent.
        byte[] getModulus = new byte[]{(byte) 0x80, (byte) 0x1F, (byte) 0x20, keyID, (byte) 0x00};
        ResponseAPDU getModulusResAPDU = sendCommand(getModulus);
        return getModulusResAPDU.getData();
    }

    @Override
    public int getPersoKeyLength() {
        // Matches the 16 PIN bytes that verifyInit and verifyPerso copy into their commands.
        return 16;
    }

    @Override
    public byte[] getPublicExponent(byte keyID) throws AkisException, CardException, UnsupportedVersionException {
        byte[] getExp = new byte[]{(byte) 0x80, (byte) 0x1F, (byte) 0x40, keyID, (byte) 0x00};
        ResponseAPDU getExpResAPDU = sendCommand(getExp);
        return getExpResAPDU.getData();
    }

    @Override
    protected byte[] getSerialGetData() throws AkisException, CardException {
        // The serial is the 8 bytes at offsets 57 to 64 of the system data; data shorter than 69
        // bytes raises a RuntimeException with stringTable[1] before anything is copied.
        byte[] data = getData(GetDataModes.system);
        byte[] serial = new byte[8];
        if (data.length < 69)
            throw new RuntimeException(stringTable[1]);

        System.arraycopy(data, 57, serial, 0, 8);
        return serial;
    }

    @Override
    protected byte[] getSerialGetDataForActivation() throws AkisException, CardException {
        // Activation uses the same serial as getSerialGetData on this set.
        return getSerialGetData();
    }

    protected void incrementSSC() {
        // increment ssc
        int i;
        // Big-endian increment: trailing 0xFF bytes become 0 and the first lower byte that is not
        // 0xFF goes up by one. Example: 00 .. 00 01 FF becomes 00 .. 00 02 00. When every byte was
        // 0xFF, i ends at -1 and the counter wraps to all zeros.
        for (i = SSC.length - 1; i >= 0; i--) {
            if (SSC[i] != (byte) 0xFF) {
                SSC[i]++;
                break;
            }
            SSC[i] = 0; // carry into the next byte
        }
        if (i < 0) //the counter overflowed
        {
            for (i = SSC.length - 1; i >= 0; i--) {
                SSC[i] = 0;
            }
        }
    }

    @Override
    public void mse(byte mode) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    public byte[] mutualAuthenticate(byte[] data) throws AkisException, CardException {
        // Sends 00 82 00 00 28, the data, and Le 0x28 at index 45, expecting 40 bytes back. data
        // has to be exactly 40 bytes: a longer array does not fit cmdApdu and a shorter one leaves
        // zeros in front of the Le.
        byte[] mutualAuthenticate = new byte[]{(byte) 0x00, (byte) 0x82, (byte) 0x00, (byte) 0x00, (byte) 0x28};
        byte[] cmdApdu = new byte[46];
        cmdApdu[45] = 0x28;
        System.arraycopy(mutualAuthenticate, 0, cmdApdu, 0, mutualAuthenticate.length);
        System.arraycopy(data, 0, cmdApdu, mutualAuthenticate.length, data.length);
        ResponseAPDU resAPDU = sendCommand(cmdApdu);
        return resAPDU.getData();
    }

    @Override
    public byte[] pso(P1P2 psoCase, byte[] data) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void putData(P1P2 p1p2, byte[] data) throws CardException {
        //data cannot be null, cannot be empty
        if (p1p2 != null && data != null && data.length != 0) {

            byte[] putDataAPDUHeader = new byte[]{(byte) 0x00, (byte) 0xDA, p1p2.getp1(), p1p2.getp2()};
            byte[] putDataAPDU = new byte[putDataAPDUHeader.length + 1 + data.length];

            System.arraycopy(putDataAPDUHeader, 0, putDataAPDU, 0, 4);
            putDataAPDU[4] = (byte) data.length;
            System.arraycopy(data, 0, putDataAPDU, 5, 1);
            for (int i = 0; i < data.length; i++) {
                putDataAPDU[5 + i] = data[i];
            }
            sendCommand(putDataAPDU);
        } else
            throw new RuntimeException(stringTable[7]);
    }

    @Override
    public byte[] readFileBySelectingUnderActiveDF(byte[] fileID) throws AkisException, CardException {
        byte[] file = null;
        // Selects the EF and takes its size from the returned FCI. It then reads with READ BINARY
        // calls whose P1/P2 carry the current offset and whose Le is 0x00, advancing by however
        // many bytes each answer holds. Example: a 600-byte file read in 256-byte answers uses
        // offsets 0, 256 (P1 01, P2 00) and 512. An FCI length of 0 returns null without any read.
        FCI selectedFileAtts = selectEFUnderDF(fileID);
        int remainingDataLength = selectedFileAtts.getFileLength();
        if (remainingDataLength > 0) {
            file = new byte[remainingDataLength];
            int offset = 0x00;
            while (remainingDataLength > 0) {
                // P1 takes the high byte and P2 the low byte of the offset, so reads can address
                // offsets up to 0xFFFF.
                byte P1 = (byte) ((offset & 0xFF00) >> 8);
                byte P2 = (byte) (offset & 0x00FF);
                byte[] readBinaryAPDU = new byte[5];   //Le is set to 0 default.
                readBinaryAPDU[1] = (byte) 0xB0;
                readBinaryAPDU[2] = P1;
                readBinaryAPDU[3] = P2;
                ResponseAPDU resAPDU = sendCommand(readBinaryAPDU);
                int length = resAPDU.getData().length;
                System.arraycopy(resAPDU.getData(), 0, file, offset, length);
                remainingDataLength = remainingDataLength - length;
                offset += length;
            }
        }
        return file;
    }

    @Override
    public FCI selectChildDF(byte[] dfID) throws AkisException, CardException {
        // SELECT with P1 0x01 and the two FID bytes; the trailing 0x00 is Le, and the response
        // data is parsed into an FCI.
        byte[] selectChildDFAPDU = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x01, (byte) 0x00, (byte) 0x02, dfID[0], dfID[1], (byte) 0x00};
        ResponseAPDU resAPDU = sendCommand(selectChildDFAPDU);
        return new FCI(resAPDU.getData());
    }

    @Override
    public FCI selectDFByName(byte[] dfName) throws AkisException, CardException {
        // P1 0x04 selects by DF name; Lc is the name length in one byte, so the name must be at
        // most 255 bytes.
        byte[] selectByDFName = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x00};
        selectByDFName[4] = (byte) dfName.length;
        byte[] selectByDFNameAPDU = new byte[selectByDFName.length + dfName.length + 1];
        System.arraycopy(selectByDFName, 0, selectByDFNameAPDU, 0, selectByDFName.length);
        System.arraycopy(dfName, 0, selectByDFNameAPDU, selectByDFName.length, dfName.length);
        selectByDFNameAPDU[5 + dfName.length] = (byte) 0x00;
        ResponseAPDU resAPDU = sendCommand(selectByDFNameAPDU);
        return new FCI(resAPDU.getData());
    }//Last byte is for Le value

    @Override
    public FCI selectEFUnderDF(byte[] efID) throws AkisException, CardException {
        // P1 0x02 selects an EF under the current DF by its two FID bytes;
        // readFileBySelectingUnderActiveDF relies on the FCI returned here for the file length.
        byte[] selectEFAPDU = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x02, (byte) 0x00, (byte) 0x02, efID[0], efID[1], (byte) 0x00};
        ResponseAPDU resAPDU = sendCommand(selectEFAPDU);
        return new FCI(resAPDU.getData());
    }

    @Override
    public FCI selectFileUnderMF(byte[] fileID) throws AkisException, CardException {
        // P1 0x00 with two FID bytes, the same P1 that selectMF sends with no data.
        byte[] selectAnyFileUnderDF = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, fileID[0], fileID[1], (byte) 0x00};
        ResponseAPDU resAPDU = sendCommand(selectAnyFileUnderDF);
        return new FCI(resAPDU.getData());
    }

    @Override
    public FCI selectFromDFByPath(byte[] filePath) throws AkisException, CardException {
        // P1 0x09 selects by path from the current DF; the path bytes are copied unchanged after
        // the header.
        byte[] selectFromDFByPath = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x09, (byte) 0x00, (byte) 0x00};
        selectFromDFByPath[4] = (byte) filePath.length;
        byte[] selectFromDFByPathAPDU = new byte[selectFromDFByPath.length + filePath.length + 1];
        System.arraycopy(selectFromDFByPath, 0, selectFromDFByPathAPDU, 0, selectFromDFByPath.length);
        System.arraycopy(filePath, 0, selectFromDFByPathAPDU, selectFromDFByPath.length, filePath.length);
        selectFromDFByPathAPDU[selectFromDFByPath.length + filePath.length] = 0x00;
        ResponseAPDU resAPDU = sendCommand(selectFromDFByPathAPDU);
        return new FCI(resAPDU.getData());
    }//last byte for LE

    @Override
    public FCI selectFromMFByPath(byte[] filePath) throws AkisException, CardException {
        // P1 0x08 selects by path from the MF; apart from P1 it is built the same way as
        // selectFromDFByPath.
        byte[] selectFromMFByPath = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x08, (byte) 0x00, (byte) 0x00};
        selectFromMFByPath[4] = (byte) filePath.length;
        byte[] selectFromMFByPathAPDU = new byte[selectFromMFByPath.length + filePath.length + 1];
        System.arraycopy(selectFromMFByPath, 0, selectFromMFByPathAPDU, 0, selectFromMFByPath.length);
        System.arraycopy(filePath, 0, selectFromMFByPathAPDU, selectFromMFByPath.length, filePath.length);
        selectFromMFByPathAPDU[selectFromMFByPathAPDU.length - 1] = (byte) 0x00;
        ResponseAPDU resAPDU = sendCommand(selectFromMFByPathAPDU);
        return new FCI(resAPDU.getData());
    }//last byte for LE

    @Override
    public FCI selectMF() throws AkisException, CardException {
        // P1 0x00 with no FID; generateSecureMessagingKey calls this before selecting icaoAID by
        // name.
        byte[] selectMF = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        ResponseAPDU resAPDU = sendCommand(selectMF);
        return new FCI(resAPDU.getData());
    }

    @Override
    public FCI selectParentDF() throws AkisException, CardException {
        // P1 0x03 moves to the parent of the current DF.
        byte[] selectParentDF = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x03, (byte) 0x00, (byte) 0x00};
        ResponseAPDU resProduct = sendCommand(selectParentDF);
        return new FCI(resProduct.getData());
    }

    @Override
    public byte[] sign(byte[] data, byte algorithmID) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void unlockDFPIN(byte[] dfID, byte[] dfPuk, byte[] newDFPin) throws AkisException, CardException, UnsupportedVersionException {
        // PIN unlocking is rejected for both the DF and the MF form.
        throw new UnsupportedVersionException();
    }

    @Override
    public void unlockMFPIN(byte[] mfPuk, byte[] newMFPin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void updateBinaryFile(byte[] data) throws AkisException, CardException {
        // Writes data into the currently selected EF in UPDATE BINARY blocks of at most 0xC4 (196)
        // bytes, with the write offset in P1/P2. Example: 500 bytes go out as 196 at offset 0, 196
        // at 0x00C4 and 108 at 0x0188 (P1 01, P2 88). Empty data sends nothing.
        int socketLength = data.length;
        int offset = 0x0000;

        while (socketLength > 0) {
            byte upfBinary_HEADER[];
            byte P1 = (byte) ((offset & 0xFF00) >> 8); // high byte of the offset
            byte P2 = (byte) (offset & 0x00FF); // low byte of the offset
            upfBinary_HEADER = new byte[]{(byte) 0x00, (byte) 0xD6, P1, P2, 0x00};

            byte[] socket = null;
            int length = 0;
            if (socketLength > 0xC4) {
                length = 0xC4;
            } else {
                length = socketLength;
            }

            upfBinary_HEADER[4] = (byte) length;
            socket = new byte[upfBinary_HEADER.length + length];
            System.arraycopy(upfBinary_HEADER, 0, socket, 0, upfBinary_HEADER.length);
            System.arraycopy(data, offset, socket, upfBinary_HEADER.length, length);
            sendCommand(socket);
            offset = offset + length;

            socketLength = socketLength - length;
        }
    }

    @Override
    public void verify(byte keyLevel, byte[] data, boolean encrypted) throws AkisException, CardException, UnsupportedVersionException {
        // Both verify forms and verifyWithPinPad are rejected; verifyInit and verifyPerso are the
        // PIN checks this set sends.
        throw new UnsupportedVersionException();
    }

    @Override
    public void verify(byte[] data, boolean encrypted) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verifyInit(byte[] pin) throws AkisException, CardException {
        // Expects pin to hold at least 16 bytes; its first 16 go to offsets 5 to 20, after the
        // five-byte header area, giving a 21-byte command.
        byte[] verifyInitAPDU = new byte[21];
        byte[] verifyInitHeader = new byte[]{};

        System.arraycopy(verifyInitHeader, 0, verifyInitAPDU, 0, 5);
        System.arraycopy(pin, 0, verifyInitAPDU, 5, 16);
        sendCommand(verifyInitAPDU);
    }

    @Override
    public void verifyPerso(byte[] pin) throws AkisException, CardException {
        // Same 21-byte layout as verifyInit; the 16-byte PIN length matches getPersoKeyLength.
        byte[] verifyPersoAPDU = new byte[21];
        byte[] verifyPersoHeader = new byte[]{};

        System.arraycopy(verifyPersoHeader, 0, verifyPersoAPDU, 0, 5);
        System.arraycopy(pin, 0, verifyPersoAPDU, 5, 16);
        sendCommand(verifyPersoAPDU);
    }

    @Override
    public void verifyWithPinPad(byte keyLevel, boolean encrypted) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void writeBACKey(byte[] key, byte keyLevel, byte keyType) throws AkisException, CardException, UnsupportedVersionException {
        // Writes a two-part key with CLA 0x80, INS 0x1E, P1 keyType OR 0x80 and P2 keyLevel. The
        // data is B1 08 and the first half of key, then B3 08 and the second half. The fixed tag
        // positions 10 and 11 and the 08 lengths assume a 16-byte key, which gives Lc 20 and a
        // 25-byte command.
        byte[] writeKey = new byte[]{(byte) 0x80, 0x00, 0x00, 0x00};

        writeKey[1] = (byte) 0x1E;
        writeKey[2] = (byte) (keyType | (byte) 0x80); //indicates the key type.
        writeKey[3] = keyLevel; // indicates the key ID.

        int keyLength = key.length + 4;
        int controlDoByte = 0xB1;

        byte[] dataField = new byte[keyLength];
        dataField[0] = (byte) controlDoByte; //Control Do Tag
        dataField[1] = (byte) 0x08;          //Control Do length
        dataField[10] = (byte) 0xB3;         // Key Do Tag
        dataField[11] = (byte) 0x08;         // Key Do Length

        System.arraycopy(key, 0, dataField, 2, key.length / 2);                 //BAC ENC part
        System.arraycopy(key, key.length / 2, dataField, 12, key.length / 2);   //BAC MAC part

        byte[] writeKeyAPDU = new byte[5 + dataField.length];

        writeKeyAPDU[4] = (byte) (keyLength);
        System.arraycopy(writeKey, 0, writeKeyAPDU, 0, writeKey.length);
        System.arraycopy(dataField, 0, writeKeyAPDU, 5, dataField.length);
        sendCommand(writeKeyAPDU);
    }

    protected void writeKey(byte[] dataField, byte keyType, int keyLevel) throws AkisException, CardException {
        // Sends one key component object under the same 80 1E header as writeBACKey, chaining when
        // the object is longer than 0xE6 (230) bytes. Example: a 258-byte modulus object goes out
        // as 230 bytes with class byte 0x90, then 28 bytes with class byte 0x80.
        byte[] writeKey = new byte[]{(byte) 0x80, 0x00, 0x00, 0x00};
        writeKey[1] = (byte) 0x1E;
        writeKey[2] = (byte) (keyType | (byte) 0x80); //indicates the key is writeable or deletable.
        writeKey[3] = (byte) keyLevel; // indicates the key ID.

        if (dataField.length > 0xE6) { //chaincommand
            int totalRemainingData = dataField.length;
            int totalDataSent = 0;
            do {
                int dataToSendLength = totalRemainingData > 0xE6 ? 0xE6 : totalRemainingData;
                byte[] apduToSend = new byte[5 + dataToSendLength];
                System.arraycopy(writeKey, 0, apduToSend, 0, writeKey.length);
                apduToSend[4] = (byte) dataToSendLength;
                System.arraycopy(dataField, totalDataSent, apduToSend, 5, dataToSendLength);
                if (totalRemainingData > 0xE6) {
                    apduToSend[0] = (byte) (apduToSend[0] | (byte) 0x10); //every block but the last one is marked as chained
                }
                sendCommand(apduToSend);

                // As in activate, subtracting the full block size only pushes the count to zero or
                // below on the final pass, which ends the loop.
                totalRemainingData -= 0xE6;
                totalDataSent += dataToSendLength;
            } while (totalRemainingData > 0);
        } else {
            // The extra 1 leaves exactly one slot, index 4, for Lc between the four header bytes
            // and the data.
            byte[] writeKeyAPDU = new byte[writeKey.length + dataField.length + 1];
            writeKeyAPDU[4] = (byte) (dataField.length);
            System.arraycopy(writeKey, 0, writeKeyAPDU, 0, writeKey.length);
            System.arraycopy(dataField, 0, writeKeyAPDU, 5, dataField.length);
            sendCommand(writeKeyAPDU);
        }
    }

    @Override
    public void writePrivateKey(RSAKeyFields rsaKey, int keyLevel) throws AkisException, CardException, UnsupportedVersionException {
        // Writes the five CRT components as separate objects, each through its own writeKey call,
        // to the same key level and with P1 built from deletableKeyType: D1 prime_1, D2 prime_2,
        // D3 exponent_1, D4 exponent_2, D5 coefficient. Each length byte is the component length
        // cast to a byte. If one call throws, the components written before it stay on the card.
        byte P1 = deletableKeyType;
        byte P2 = (byte) keyLevel;

        byte[] p = new byte[rsaKey.prime_1.length + 2];
        p[0] = (byte) 0xD1;
        p[1] = (byte) rsaKey.prime_1.length;
        System.arraycopy(rsaKey.prime_1, 0, p, 2, rsaKey.prime_1.length);
        writeKey(p, P1, P2);

        byte[] q = new byte[rsaKey.prime_2.length + 2];
        q[0] = (byte) 0xD2;
        q[1] = (byte) rsaKey.prime_2.length;
        System.arraycopy(rsaKey.prime_2, 0, q, 2, rsaKey.prime_2.length);
        writeKey(q, P1, P2);

        byte[] dp = new byte[rsaKey.exponent_1.length + 2];
        dp[0] = (byte) 0xD3;
        dp[1] = (byte) rsaKey.exponent_1.length;
        System.arraycopy(rsaKey.exponent_1, 0, dp, 2, rsaKey.exponent_1.length);
        writeKey(dp, P1, P2);

        byte[] dq = new byte[rsaKey.exponent_2.length + 2];
        dq[0] = (byte) 0xD4;
        dq[1] = (byte) rsaKey.exponent_2.length;
        System.arraycopy(rsaKey.exponent_2, 0, dq, 2, rsaKey.exponent_2.length);
        writeKey(dq, P1, P2);

        byte[] qualifier = new byte[rsaKey.coefficient.length + 2];
        qualifier[0] = (byte) 0xD5;
        qualifier[1] = (byte) rsaKey.coefficient.length;
        System.arraycopy(rsaKey.coefficient, 0, qualifier, 2, rsaKey.coefficient.length);
        writeKey(qualifier, P1, P2);
    }

    @Override
    public void writePublicKey(RSAKeyFields rsaKey, int keyLevel) throws AkisException, CardException, UnsupportedVersionException {
        // Writes the D6 public exponent first and then the D7 modulus, both to the same key level
        // with deletableKeyType.
        byte keyType = deletableKeyType;
        byte keyLevelForWriteKey = (byte) keyLevel;

        byte[] publicExponent = new byte[rsaKey.public_Exponent.length + 2];
        publicExponent[0] = (byte) 0xD6;
        publicExponent[1] = (byte) (rsaKey.public_Exponent.length == 256 ? 0 : rsaKey.public_Exponent.length); //if key is 256 length field is encoded as 00
        System.arraycopy(rsaKey.public_Exponent, 0, publicExponent, 2, rsaKey.public_Exponent.length);
        writeKey(publicExponent, keyType, keyLevelForWriteKey);

        // A length of exactly 256 does not fit one byte and is sent as 00. Example: a 2048-bit
        // modulus of 256 bytes becomes D7 00 followed by 256 bytes, 258 in all, which writeKey
        // chains.
        byte[] modulus = new byte[rsaKey.modBytes.length + 2];
        modulus[0] = (byte) 0xD7;
        modulus[1] = (byte) (rsaKey.modBytes.length == 256 ? 0 : rsaKey.modBytes.length);
        System.arraycopy(rsaKey.modBytes, 0, modulus, 2, rsaKey.modBytes.length);
        writeKey(modulus, keyType, keyLevelForWriteKey);
    }

    /**
     * Message and algorithm table, filled once by the static initializer when the class loads.
     * Entries 0, 2 and 3 name digests for Crypto.computeHashValue, and entries 1, 4, 5, 6, 7 and 9
     * serve as exception messages.
     */
    static private final String[] stringTable;

    // decodes the obfuscated string constants by XOR-ing each char with a repeating 5-value key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] table = new String[12];
        for (int index = 0; index < encoded.length; index++) {
            char[] key = encoded[index].toCharArray();
            for (int ix = 0; ix < key.length; ix++) {
                // The key position restarts every five chars, so the sixth char (index 5) is XORed
                // with 67 just like the first.
                int keyIndex = ix % 5;
                key[ix] ^= (char) (keyIndex == 0 ? 67 :
                        keyIndex == 1 ? 3 :
                                keyIndex == 2 ? 88 :
                                        keyIndex == 3 ? 79 : 22);
            }
            // Interning makes each entry the canonical String instance, so an equal literal
            // elsewhere refers to the same object.
            table[index] = new String(key).intern();
        }
        stringTable = table;
    }
}
