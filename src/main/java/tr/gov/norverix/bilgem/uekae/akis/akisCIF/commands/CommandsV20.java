/*
 * Implements one card command set on top of AbstractAkisCommands: each operation lays out an APDU
 * (class, instruction, P1, P2, Lc, data, Le) as a byte array and hands it to the inherited
 * sendCommand. Payloads too long for one command are split into parts, with bit 0x10 set in the
 * class byte of every part but the last. Secure messaging state lives in K_SM_ENC, K_SM_MAC and
 * SSC: generateSecureMessagingKey fills it, createEncryptedCommand and createDecryptedCommand each
 * advance SSC before using it, and deactivateSecureMsging zeroes it. Every select stores its FCI
 * in the inherited lastFCI, and readBinaryFile and ReadRecord read the file length from it, so a
 * select must come first. Many overrides only throw UnsupportedVersionException.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.ResponseAPDU;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ARR;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ActivationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AkisKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Algorithm;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AuthenticationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FCI;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileAccessRules;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileDescriptor;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileLevel;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileTypes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.GetDataModes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.KeyType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.LifeCycle;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Manufacturer;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.PIN;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKeyFields;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.SDOHeader;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.SymmetricKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Version;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Crypto;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

/**
 * Part sizes are fixed per command: 248 bytes for GENERAL AUTHENTICATE; 196 for PSO, PUT DATA SDO,
 * EXTERNAL AUTHENTICATE, GET CHALLENGE and plain UPDATE BINARY; 190 for the odd-INS UPDATE BINARY;
 * and 208 per READ BINARY request. Changing one of them changes how many APDUs a call sends.
 */
public class CommandsV20 extends AbstractAkisCommands {
    /**
     * Table read by position. Throw sites pass an entry to RuntimeException, and
     * generateSecureMessagingKey passes entries 12 and 13 to Crypto.computeHashValue. Reordering
     * the entries therefore changes both the error texts and the key derivation.
     */
    private static final String[] strings;
    protected byte deletableKeyType = 0;
    protected byte undeletableKeyType = 1;
    /**
     * AES key for the 87 cryptogram and for the IV derived from SSC. generateSecureMessagingKey
     * replaces the array with a hash output, and deactivateSecureMsging zeroes it in place.
     */
    protected byte[] K_SM_ENC = new byte[32];
    /**
     * Key for the retail MAC over commands (createDataBlock8E) and responses
     * (createDecryptedCommand). deactivateSecureMsging clears it in the same loop as K_SM_ENC,
     * indexed by K_SM_ENC's length, so the two arrays must keep equal lengths.
     */
    protected byte[] K_SM_MAC = new byte[32];
    /**
     * Send sequence counter. After key setup it holds 8 bytes of the eSAM reference followed by 8
     * bytes of the card challenge. It is incremented once per secured command and once per checked
     * response, prefixed to every MAC input, and encrypted to give each CBC IV.
     */
    protected byte[] SSC = new byte[16];

    static {
        // Entries are decoded once at class load, in index order. The decoded copy is the only
        // form the rest of the class reads.
        String[] masked = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", ""
        };
        strings = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            strings[i] = unmask(masked[i]);
        }
    }

    // Stored strings are XOR-masked with a repeating five-value key.
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key byte depends only on the position modulo 5, so positions 0, 5, 10 and so on
            // share one key. XOR is its own inverse, so running unmask on an output gives the
            // input back.
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    /**
     * Fills the parameter tables the base class holds with this command set's values; nothing is
     * sent to the card here.
     */
    public CommandsV20(ICommandTransmitter transmitter, Version version) {
        super(transmitter, version);

        // Index of the life-cycle byte in the memory GET DATA response read by getLifeCycle. That
        // method also requires at least 7 bytes, so this index must stay below 7.
        this.phaseBytePosition = 3;

        this.fileAccessRules = new FileAccessRules((byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x0);
        this.fileTypes = new FileTypes((byte) 1, (byte) 1, (byte) 1, (byte) 1);
        // P1P2 pairs for putData. P1 is 1 for every item and P2 picks the data item; for example,
        // the card label goes out as P1 0x01, P2 0x06.
        this.putDataParam.cardLabel = new P1P2((byte) 1, (byte) 6);
        this.putDataParam.userInfo = new P1P2((byte) 1, (byte) 9);
        this.putDataParam.setBaudRate = new P1P2((byte) 1, (byte) 10);
        this.putDataParam.company = new P1P2((byte) 1, (byte) 13);
        this.putDataParam.applicationUnit = new P1P2((byte) 1, (byte) 14);
        this.putDataParam.cardSerialNumber = new P1P2((byte) 1, (byte) 15);
        this.putDataParam.currentDate = new P1P2((byte) 1, (byte) 16);
        this.putDataParam.atrOptionalBytes = new P1P2((byte) 1, (byte) 17);

        // PSO P1/P2 pairs as signed bytes; for example, cds is 0x9E 0x9A and cer is 0x00 0xAE.
        // sign uses cds, decrypt uses dec and VerifyCertificate uses cer; the others are stored
        // for callers outside this class.
        this.pso_param.cds = new P1P2((byte) -98, (byte) -102);
        this.pso_param.vds = new P1P2((byte) 0, (byte) -88);
        this.pso_param.ccc = new P1P2((byte) -114, (byte) -128);
        this.pso_param.vcc = new P1P2((byte) 0, (byte) -94);
        this.pso_param.enc = new P1P2((byte) -122, (byte) -128);
        this.pso_param.dec = new P1P2((byte) -128, (byte) -126);
        this.pso_param.hash = new P1P2((byte) -112, (byte) -128);
        this.pso_param.cer = new P1P2((byte) 0, (byte) -82);

    }

    /**
     * Sends GENERAL AUTHENTICATE (CLA 0x80, INS 0x86, P1 0, P2 = reference) with no Le byte and
     * returns the data of the last response only. Challenges of up to 248 bytes go in one command;
     * longer ones are cut into 248-byte parts. For 600 bytes the parts are 248, 248 and 104, and
     * the first two carry CLA 0x90. The response to an earlier part is overwritten by the next
     * one.
     */
    private byte[] generalAuthenticate(byte[] challenge, byte reference) throws AkisException, CardException {
        byte[] response = null;
        byte[] apdu_general_auth = new byte[4];
        apdu_general_auth[0] = (byte) -128;
        apdu_general_auth[1] = (byte) -122;
        apdu_general_auth[2] = (byte) 0;
        apdu_general_auth[3] = reference;
        byte[] commandData;
        int commandLength;
        // 248 is the largest part size. The single-command branch below also covers an empty
        // challenge, which goes out with Lc 0.
        if (challenge.length > 248) {
            int len = challenge.length;
            int index = 0;
            do {
                if (len > 248)
                    commandLength = 248;
                else
                    commandLength = len;
                // Header (4 bytes), Lc and the part; no Le byte is appended.
                commandData = new byte[5 + commandLength];

                System.arraycopy(apdu_general_auth, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(challenge, index, commandData, 5, commandLength);
                // chaining bit on all but the last part
                if (len > 248)
                    commandData[0] = (byte) (commandData[0] | 0x10);
                ResponseAPDU status = sendCommand(commandData);
                response = status.getData();
                // The full 248 is subtracted even on the last part, so len ends at zero or below
                // and the loop stops right after the shorter tail.
                len -= 248;
                index += commandLength;
            } while (len > 0);
        } else {
            commandData = new byte[5 + challenge.length + 0];
            commandData[4] = (byte) challenge.length;
            System.arraycopy(apdu_general_auth, 0, commandData, 0, 4);
            System.arraycopy(challenge, 0, commandData, 5, challenge.length);
            ResponseAPDU status = sendCommand(commandData);
            response = status.getData();
        }
        return response;
    }


    /**
     * Sends READ RECORD (INS 0xB2) with the first argument as P1, the second as P2 and Le 0, so
     * the card returns the whole record. ReadRecord passes the record number first and a
     * ready-made P2 second.
     */
    protected byte[] A_ReadRecord(byte sfi, byte pid) throws AkisException, CardException {
        byte[] apdu_read_record = new byte[5];
        apdu_read_record[0] = 0;
        apdu_read_record[1] = (byte) -78;
        apdu_read_record[2] = sfi;
        apdu_read_record[3] = pid;
        apdu_read_record[4] = 0;

        ResponseAPDU status = sendCommand(apdu_read_record);
        byte[] record = new byte[status.getData().length];
        record = status.getData();

        return record;
    }

    /**
     * Sends APPEND RECORD (INS 0xE2) with P1 0 and P2 = sfi shifted left three bits: sfi 0 gives
     * P2 0 and sfi 2 gives 0x10. The record follows Lc and no Le is sent. A null record raises a
     * RuntimeException before anything is sent.
     */
    protected void AppendRecord(byte[] record, byte sfi) throws AkisException, CardException {
        int LC = 0;
        byte P1 = 0;
        byte P2 = 0;
        byte[] apdu_append_record = new byte[5];
        apdu_append_record[0] = 0;
        apdu_append_record[1] = (byte) -30;
        apdu_append_record[2] = P1;
        apdu_append_record[3] = P2;
        apdu_append_record[4] = (byte) LC;

        if (record != null) {
            // The SFI occupies the upper five bits of P2, leaving the low three bits zero; an sfi
            // above 31 loses its top bits in the byte cast.
            P2 = (byte) (sfi << 3);
            LC = record.length;

            apdu_append_record[3] = P2;
            apdu_append_record[4] = (byte) LC;
            byte[] command = new byte[apdu_append_record.length + record.length];

            System.arraycopy(apdu_append_record, 0, command, 0, apdu_append_record.length);
            System.arraycopy(record, 0, command, apdu_append_record.length, record.length);

            sendCommand(command);
        } else {
            throw new RuntimeException(strings[20]);

        }
    }

    /**
     * With a non-zero pid, reads that one record. With pid 0, reads records 1, 2, 3 and so on,
     * appending each after the previous one until the bytes collected reach the file length stored
     * in lastFCI; a select must therefore have loaded the matching file first. In both cases P2 is
     * sfi << 3 | 4, so sfi 3 gives 0x1C.
     */
    protected byte[] ReadRecord(byte pid, byte sfi) throws AkisException, CardException {
        byte[] record = null;
        if (pid != 0) {
            // The low bits 100 in P2 make P1 a record number, which is why pid goes out as P1.
            byte p2 = (byte) (sfi << 3 | 4);
            record = A_ReadRecord(pid, p2);
        } else {
            int readLen = 0;
            // The total size comes from the last select, not from the records themselves.
            int totalLen = lastFCI.getFileLength();
            record = new byte[totalLen];
            for (byte i = 1; readLen < totalLen; ++i) {
                byte p2 = (byte) (sfi << 3 | 4);
                byte[] tmpRecord = A_ReadRecord(i, p2);
                System.arraycopy(tmpRecord, 0, record, readLen, tmpRecord.length);
                readLen += tmpRecord.length;
            }
        }
        return record;
    }

    /**
     * Sends UPDATE RECORD (INS 0xDC) with P1 = pid as the record number and P2 = sfi << 3 | 4,
     * followed by Lc and the record, with no Le. For pid 2, sfi 1 and 10 bytes the header is 00 DC
     * 02 0C 0A. A null record raises a RuntimeException.
     */
    protected void UpdateRecord(byte pid, byte[] record, byte sfi) throws AkisException, CardException {
        int LC = 0;
        byte P1 = 0;
        byte P2 = 0;
        byte[] apdu_update_record = new byte[5];
        apdu_update_record[0] = 0;
        apdu_update_record[1] = (byte) -36;
        apdu_update_record[2] = (byte) 0;
        apdu_update_record[3] = (byte) 0;
        apdu_update_record[4] = (byte) 0;

        if (record != null) {

            P1 = pid;
            P2 = (byte) (sfi << 3 | 4);
            LC = record.length;

            apdu_update_record[2] = P1;
            apdu_update_record[3] = (byte) P2;
            apdu_update_record[4] = (byte) LC;
            byte[] command = new byte[apdu_update_record.length + record.length];

            System.arraycopy(apdu_update_record, 0, command, 0, apdu_update_record.length);
            System.arraycopy(record, 0, command, apdu_update_record.length, record.length);

            sendCommand(command);
        } else {
            throw new RuntimeException(strings[14]);
        }
    }

    /**
     * Sets a verification security environment, then hands the certificate to PSO with the cer
     * parameters. The MSE data is 80 01 <alg>, then tag 83 holding either one key-reference byte
     * or the first 12 bytes of privciekey. A signature scheme other than the two ISO 9796-2 ones,
     * or a digest other than SHA-1 or SHA-256, raises a RuntimeException before anything is sent.
     */
    protected void VerifyCertificate(Algorithm siglogrithm, Algorithm msgdigist, byte[] privciekey, byte[] cert) throws AkisException, CardException, UnsupportedVersionException {
        byte[] tvdata = new byte[6];
        tvdata[0] = -128;
        tvdata[1] = 1;
        tvdata[2] = 0;
        tvdata[3] = -125;
        tvdata[4] = 1;
        tvdata[5] = 0;
        byte level = 0;

        // The low bits select the scheme (5 or 6) and the digest adds 8 or 16, so ISO 9796-2
        // scheme 2 with SHA-256 gives 6 | 16 = 0x16.
        if (siglogrithm == Algorithm.ISO_9796_2_S_1) {
            level = (byte) 5;
        } else if (siglogrithm == Algorithm.ISO_9796_2_S_2) {
            level = (byte) 6;
        } else {
            throw new RuntimeException(strings[29]);
        }
        if (msgdigist == Algorithm.SHA_1) {
            level = (byte) (level | 8);
        } else if (msgdigist == Algorithm.SHA_256) {
            level = (byte) (level | 16);
        } else {
            throw new RuntimeException(strings[28]);
        }

        byte[] mse_data;
        tvdata[2] = level;
        // A one-byte privciekey is sent as 83 01 <byte>. Any other length is sent as 83 0C with 12
        // bytes, so such an array must hold at least 12 bytes or arraycopy throws.
        if (privciekey.length == 1) {
            tvdata[5] = privciekey[0];
            mse_data = new byte[6];
            System.arraycopy(tvdata, 0, mse_data, 0, 6);
            // MSE SET with P1 0x81 and P2 0xB6 places the digital signature template before the
            // PSO that uses it.
            mseSet((byte) -127, (byte) -74, mse_data);

            pso(pso_param.cer, cert);
        } else {
            // The 0x83 length byte changes to 12 and only the first five template bytes are kept,
            // so the 12 key bytes follow directly after 83 0C.
            tvdata[4] = 12;
            mse_data = new byte[17];
            System.arraycopy(tvdata, 0, mse_data, 0, 5);
            System.arraycopy(privciekey, 0, mse_data, 5, 12);
            mseSet((byte) -127, (byte) -74, mse_data);
            pso(pso_param.cer, cert);
        }
    }


    /**
     * Runs GENERAL AUTHENTICATE with reference 0 through exchangeChallenge and drops the card's
     * response data.
     */
    @Override
    public void activate(byte[] activationkey) throws AkisException, CardException {
        exchangeChallenge(activationkey);
    }

    /**
     * Uses reference 1 for ActivationType.GEM and 0 for every other type; the response data is
     * dropped.
     */
    @Override
    public void activate(byte[] key, ActivationType type) throws AkisException, CardException {
        byte refernce = type == ActivationType.GEM ? (byte) 1 : 0;
        generalAuthenticate(key, refernce);
    }

    /**
     * Keys and SSC are derived before the flag is set, so the flag never stands for unset keys. No
     * command is sent to the card.
     */
    @Override
    public void activateSecureMsgingDeviceAuth(byte[] kmKey, byte[] eSamRefInfo, byte[] eSamChallenge, byte[] cardChallenge) throws CardException, UnsupportedVersionException {
        generateSecureMessagingKey(kmKey, eSamRefInfo, eSamChallenge, cardChallenge);
        this.isSecureMessagingActive = true;
    }

    /**
     * sfi 0 puts P2 at 0.
     */
    @Override
    public void appendRecordFile(byte[] record) throws AkisException, CardException, UnsupportedVersionException {
        AppendRecord(record, (byte) 0);
    }


    @Override
    public void appendRecordFile(byte[] record, byte sfi) throws AkisException, CardException, UnsupportedVersionException {
        AppendRecord(record, sfi);
    }

    /**
     * The DF and MF variants differ only in the last flag: the DF form ORs 0x80 into the PIN
     * reference.
     */
    @Override
    public void changeDFPIN(byte pid, byte[] oldpin, byte[] newpin) throws AkisException, CardException, UnsupportedVersionException {
        changePIN(pid, oldpin, newpin, false);
    }


    @Override
    @Deprecated
    public void changeDFPIN(byte[] userpassword, byte[] appid, byte[] newpin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeDFPUK(byte[] userpassword, byte[] appid, byte[] newpuk) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPIN(byte pid, byte[] oldpin, byte[] newpin) throws AkisException, CardException, UnsupportedVersionException {
        changePIN(pid, oldpin, newpin, true);
    }

    @Override
    public void changeMFPIN(byte[] oldpin, byte[] newpin) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPUK(byte[] userpassword, byte[] appid, byte[] puk) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }


    /**
     * Behaviour depends on the card phase, read first through getLifeCycle. In OPERATION it sends
     * CHANGE REFERENCE DATA (INS 0x24, P1 0) with the old PIN followed by the new one, and both
     * are required. In any other phase the new PIN is written as a data object through
     * PIN.UpdatePIN and putDataSDO, without the old PIN. In both paths the DF form marks the
     * reference with bit 0x80.
     */
    protected void changePIN(byte pid, byte[] oldpin, byte[] newpin, boolean mfvalue) throws AkisException, CardException, UnsupportedVersionException {
        LifeCycle lifecycle = getLifeCycle();
        if (lifecycle == LifeCycle.OPERATION) {
            if (oldpin != null && newpin != null) {
                // For pid 1 in a DF with a 4-byte old PIN and a 6-byte new PIN, the command is 00
                // 24 00 81 0A followed by the 10 PIN bytes, with no Le.
                byte[] data = new byte[5 + oldpin.length + newpin.length];
                byte[] control = new byte[5];
                control[1] = (byte) 36;
                control[3] = pid;
                if (!mfvalue)
                    control[3] = (byte) (control[3] | 0x80);

                control[4] = (byte) (oldpin.length + newpin.length);
                System.arraycopy(control, 0, data, 0, control.length);
                System.arraycopy(oldpin, 0, data, control.length, oldpin.length);
                System.arraycopy(newpin, 0, data, control.length + oldpin.length, newpin.length);

                sendCommand(data);
                return;
            } else {
                throw new RuntimeException(strings[6]);
            }
        }
        // Outside OPERATION only newpin is checked for null; a null oldpin is accepted here.
        if (newpin != null) {
            if (!mfvalue)
                pid = (byte) (pid | 0x80);
            byte[] tobeUpdatedPin = PIN.UpdatePIN(pid, newpin);
            putDataSDO(tobeUpdatedPin);
        } else {
            throw new RuntimeException(strings[7]);
        }
    }

    @Override
    public void changePhaseToAdmin(byte[] additionalData) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changePhaseToOperation() throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }


    @Override
    public void closeEF() throws CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createBinaryEFbyFID(byte[] fid, FileTypes.FileType rules, FileAccessRules.FileAccessRule restrictions) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createBinaryEFbySFI(byte[] fid, byte sfidata, FileTypes.FileType rules, FileAccessRules.FileAccessRule restrictions) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createDFbyFID(byte[] fid, FileTypes.FileType rules, FileAccessRules.FileAccessRule restrictions) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createDFbyName(byte[] dfname, byte[] appname, FileTypes.FileType rules, FileAccessRules.FileAccessRule restrictions) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Builds the 87 object holding the encrypted command data. Lc is read from command[4], the
     * data after it is padded to a 16-byte multiple, and the result is encrypted with AES-CBC
     * under K_SM_ENC, using the AES encryption of the current SSC as the IV. The layout is 87, the
     * BER length of the cryptogram plus one, the padding indicator 01, then the cryptogram. SSC
     * must already have been incremented for this command.
     */
    protected byte[] createDataBlock87(byte[] command) throws AkisException {
        byte[] sm_87 = null;
        int indicatorLen = 4;
        int lc = command[4] & 0xFF;
        byte[] data = new byte[lc];

        System.arraycopy(command, 5, data, 0, lc);
        byte[] paddedData = Crypto.padData(data, 16);

        byte[] iv = Crypto.aes(this.K_SM_ENC, this.SSC, true);
        byte[] encrptedData = Crypto.aesCBC(this.K_SM_ENC, iv, paddedData, true);

        // Header size before the cryptogram (tag, length bytes and indicator). Under 128 bytes the
        // length fits in one byte, giving 3 in all; 128 to 255 take two length bytes (4); 256 and
        // up take three (5). For 20 data bytes the cryptogram is 32 bytes, so the object is 87 21
        // 01 followed by 32 bytes, 35 in all.
        if ((encrptedData.length >= 256))
            indicatorLen = 5;
        else if (encrptedData.length < 128) {
            indicatorLen = 3;
        }

        sm_87 = new byte[indicatorLen + encrptedData.length];

        System.arraycopy(encrptedData, 0, sm_87, indicatorLen, encrptedData.length);

        sm_87[0] = (byte) 135;

        // The length also counts the indicator byte, hence the plus one. The indicator is written
        // right after however many bytes GetBerLen returns, and that count must equal indicatorLen
        // minus 2.
        byte[] lLenData = Conversions.GetBerLen(encrptedData.length + 1);
        int lLen = lLenData.length;
        System.arraycopy(lLenData, 0, sm_87, 1, lLen);
        // padding indicator
        sm_87[(lLen + 1)] = 1;


        return sm_87;
    }

    /**
     * Computes the command MAC. The padded header, then the 87 and 97 objects when present, are
     * prefixed with the 16-byte SSC and passed through Crypto.retailMacAes with K_SM_MAC. The
     * result is wrapped as 8E, length, MAC. createEncryptedCommand copies exactly 18 bytes of it,
     * so the MAC must be 16 bytes long.
     */
    protected byte[] createDataBlock8E(byte[] secureCommandHeader, byte[] sm_87, byte[] sm_97) throws AkisException {
        int len = secureCommandHeader.length;
        if (sm_87 != null) len += sm_87.length;
        if (sm_97 != null) len += sm_97.length;

        byte[] dataBlock = new byte[len];
        int index = 0;
        System.arraycopy(secureCommandHeader, 0, dataBlock, index, secureCommandHeader.length);
        index += secureCommandHeader.length;

        if (sm_87 != null) {
            System.arraycopy(sm_87, 0, dataBlock, index, sm_87.length);
            index += sm_87.length;
        }
        if (sm_97 != null) {
            System.arraycopy(sm_97, 0, dataBlock, index, sm_97.length);
        }
        // SSC goes first, so each MAC is bound to the current counter value.
        byte[] mac = new byte[SSC.length + dataBlock.length];
        System.arraycopy(SSC, 0, mac, 0, SSC.length);
        System.arraycopy(dataBlock, 0, mac, SSC.length, dataBlock.length);
        byte[] commandMac = Crypto.retailMacAes(mac, this.K_SM_MAC);
        byte[] sm_8E = new byte[2 + commandMac.length];
        sm_8E[0] = (byte) -114;
        sm_8E[1] = (byte) commandMac.length;
        System.arraycopy(commandMac, 0, sm_8E, 2, commandMac.length);


        return sm_8E;
    }

    /**
     * Wraps the expected response length as 97 01 <Le>, taking Le from the last byte of the
     * command; for 00 B0 00 00 10 this yields 97 01 10. Callers must use it only for commands that
     * end with an Le byte.
     */
    protected byte[] createDataBlock97(byte[] command) throws AkisException {
        byte[] sm_97 = new byte[3];

        sm_97[0] = -105;

        sm_97[1] = 1;
        sm_97[2] = command[command.length - 1];

        return sm_97;
    }

    /**
     * Checks and unwraps a secured response. SSC is incremented first, so the response is checked
     * with the value after the one used for the command. An optional leading 87 object is
     * decrypted under K_SM_ENC, using the AES-encrypted SSC as the IV, and unpadded. Then the 99
     * status object and the 16-byte 8E MAC are located and the MAC is recomputed and compared. A
     * mismatch or a missing tag raises a RuntimeException. The result is the plain data followed
     * by the two status bytes, or the status bytes alone.
     */
    @Override
    protected byte[] createDecryptedCommand(byte[] responseData) throws AkisException {
        int responseDataLen = responseData.length;

        byte[] response = null;

        // value positions of the status word (tag 99) and the MAC (tag 8E)
        int statusIndex = 2;
        int macIndex = 6;
        byte[] le_87 = new byte[2];
        byte[] mac_8E = new byte[16];
        incrementSSC();
        // Decryption runs only when the first byte is 0x87 and the response is longer than 16
        // bytes; otherwise the 99 object is expected at the very start.
        if ((responseDataLen > 16) && (responseData[0] == -121)) {
            int bodyStartIndex = 3;
            int bodyEndIndex;

            // 0x81 marks a two-byte length: the length is in byte 2 and the indicator in byte 3,
            // so the cryptogram starts at 4. Otherwise the length is in byte 1, the indicator in
            // byte 2, and the cryptogram starts at 3. In both cases bodyEndIndex is one past the
            // 87 object.
            if (responseData[1] == -127) {
                bodyStartIndex = 4;
                bodyEndIndex = (responseData[2] & 0xFF) + 3;
            } else {
                bodyEndIndex = (responseData[1] & 0xFF) + 2;
            }
            // For 87 11 01 <16 bytes> 99 02 90 00 8E 10 <MAC>, bodyEndIndex is 17 + 2 = 19. The 99
            // tag sits at 19, the status bytes at 21 and 22, the 8E tag at 23, and the MAC starts
            // at 25.
            statusIndex = 2 + bodyEndIndex;
            macIndex = 6 + bodyEndIndex;
            byte[] sm_87 = new byte[bodyEndIndex - bodyStartIndex];

            System.arraycopy(responseData, bodyStartIndex, sm_87, 0, sm_87.length);

            byte[] iv = Crypto.aes(this.K_SM_ENC, this.SSC, true);
            byte[] paddedData = Crypto.aesCBC(this.K_SM_ENC, iv, sm_87, false);
            response = Crypto.unPadData(paddedData);
        }


        if (responseData[(statusIndex - 2)] != -103) {
            throw new RuntimeException(strings[34]);
        }
        System.arraycopy(responseData, statusIndex, le_87, 0, 2);

        if (responseData[(macIndex - 2)] != -114) {
            throw new RuntimeException(strings[33]);
        }
        System.arraycopy(responseData, macIndex, mac_8E, 0, 16);

        // The input is expected to end with the 18-byte 8E object plus two more bytes. The MAC
        // covers SSC and everything before those last 20 bytes, that is, the 87 and 99 objects.
        byte[] mac = new byte[responseData.length + 16 - 20];

        System.arraycopy(SSC, 0, mac, 0, 16);

        System.arraycopy(responseData, 0, mac, 16, responseData.length - 20);

        byte[] mac_8E_gen = Crypto.retailMacAes(mac, this.K_SM_MAC);

        // All 16 MAC bytes must match; the decrypted data is returned only after this check
        // passes.
        for (int i = 0; i < 16; i++) {
            if (mac_8E_gen[i] != mac_8E[i]) {
                throw new RuntimeException(strings[32]);
            }
        }


        byte[] data;
        if (response != null) {
            data = new byte[response.length + 2];

            System.arraycopy(response, 0, data, 0, response.length);

            System.arraycopy(le_87, 0, data, response.length, le_87.length);
        } else {
            data = new byte[le_87.length];

            System.arraycopy(le_87, 0, data, 0, le_87.length);
        }

        return data;
    }

    /**
     * Wraps a plain command for secure messaging. The lengths of the 87 and 97 objects are worked
     * out from the plain command first; then SSC is incremented and the objects and the 8E MAC are
     * built. The result is the class byte with 0x0C set, INS, P1, P2, the new Lc, the 87, 97 and
     * 8E objects, and an Le of 0.
     */
    @Override
    protected byte[] createEncryptedCommand(byte[] command) throws AkisException {
        int sm_87_Len = 0;
        int efCommandDataLen = command.length;
        // Only a command longer than 5 bytes carries data; a 5-byte command is read as header plus
        // Le and gets no 87 object.
        if (efCommandDataLen > 5) {
            int commandData_Len = command[4] & 0xFF;
            // the data is padded up to the next 16-byte block
            int fullblocks = 16 - commandData_Len % 16;
            // When Lc is already a multiple of 16, a whole extra block is counted: Lc 16 gives 32,
            // and Lc 20 also gives 32.
            fullblocks += commandData_Len;
            // Plus one for the padding indicator. The size thresholds agree with those in
            // createDataBlock87, so the precomputed length equals the object it builds. For Lc 20
            // this is 33, which is under 128, so the 87 object takes 3 + 32 = 35 bytes.
            int encSmDataLen = 1 + fullblocks;
            if (encSmDataLen >= 256)
                sm_87_Len = 5 + fullblocks;
            else if (encSmDataLen >= 128)
                sm_87_Len = 4 + fullblocks;
            else {
                sm_87_Len = 3 + fullblocks;
            }
        }

        int sm_97_Len = 0;
        // A 5-byte command ends in Le. A longer one carries Le only when its length is Lc + 6
        // (header, Lc, data, Le). Commands of 4 bytes, or commands with data but no Le, get no 97
        // object.
        if (efCommandDataLen >= 5) {
            if (efCommandDataLen != 5) {
                int temp = command[4] & 0xFF;
                if (efCommandDataLen == temp + 6)
                    sm_97_Len = 3;
                else
                    sm_97_Len = 0;
            } else {
                sm_97_Len = 3;
            }
        }

        // Header and Lc (5 bytes), the SM objects, 18 bytes for 8E with its tag and length, and
        // one trailing Le byte of 0.
        int efCommandLen = 5 + sm_87_Len + sm_97_Len + 18 + 1;
        byte[] apduSecure = new byte[efCommandLen];

        byte[] secureCommandHeader = new byte[4];
        byte[] commandHeader = new byte[4];
        System.arraycopy(command, 1, commandHeader, 1, 3);
        // Setting bits 0x0C marks secure messaging with the header included in the MAC, which is
        // why the header is padded and passed to createDataBlock8E below.
        commandHeader[0] = (byte) (command[0] | 0xC);
        byte[] paddedSecureCommandHeader = null;
        byte[] sm_87 = null;
        byte[] sm_97 = null;
        int index = 5;

        System.arraycopy(commandHeader, 0, apduSecure, 0, commandHeader.length);

        apduSecure[commandHeader.length] = 0;
        // One increment per command, made before both the IV and the MAC are derived;
        // createDecryptedCommand adds the next increment for the response.
        incrementSSC();
        System.arraycopy(commandHeader, 0, secureCommandHeader, 0, commandHeader.length);

        if (sm_87_Len > 0) {
            sm_87 = createDataBlock87(command);
            // Copies the precomputed sm_87_Len bytes, which must equal the length
            // createDataBlock87 produced.
            System.arraycopy(sm_87, 0, apduSecure, index, sm_87_Len);

            index += sm_87_Len;
        }


        if (sm_97_Len > 0) {
            sm_97 = createDataBlock97(command);
            System.arraycopy(sm_97, 0, apduSecure, index, sm_97_Len);

            index += sm_97_Len;
        }


        paddedSecureCommandHeader = Crypto.padData(secureCommandHeader, 16);

        byte[] dataBlock_8E = createDataBlock8E(paddedSecureCommandHeader, sm_87, sm_97);
        System.arraycopy(dataBlock_8E, 0, apduSecure, index, 18);

        // Lc counts only the SM objects. For the Lc 20 example with an Le byte it is 35 + 3 + 18 =
        // 56.
        apduSecure[4] = (byte) (sm_87_Len + sm_97_Len + 18);
        apduSecure[(efCommandLen - 1)] = 0;


        return apduSecure;
    }

    /**
     * Sends CREATE FILE (INS 0xE0, P1 and P2 0, no Le) whose data is an FCP template 62 built from
     * the FCI. FDB (82) and ARR (A1) are required, or a RuntimeException is raised. FID (83), FCI
     * FID (87), the DF name (84, only for dedicated files) and, for EF types, the SFI (88) and
     * size (81) are added when set. For a binary EF with a one-byte FDB, a FID, a 3-byte ARR, SFI
     * 1 and size 256, the template is 21 bytes with byte 1 set to 19.
     */
    @Override
    public void createFile(FCI fci) throws AkisException, CardException, UnsupportedVersionException {
        byte[] createCommandHeader = new byte[5];
        createCommandHeader[1] = (byte) -32;

        // Fixed 100-byte buffer: the whole template, including the DF name and ARR, must fit in
        // it.
        byte[] createCommandData = new byte[100];
        if (fci != null) {
            if ((fci.getFDB() != null) && (fci.getARR() != null)) {
                int index = 0;
                byte ftype = fci.getFDB()[0];
                createCommandData[(index++)] = FCI.FCP_62;
                // Written as 0 for now; this is the template length byte, patched after the last
                // tag.
                createCommandData[(index++)] = 0;
                createCommandData[(index++)] = -126;
                createCommandData[(index++)] = (byte) fci.getFDB().length;
                System.arraycopy(fci.getFDB(), 0, createCommandData, index, fci.getFDB().length);

                index += fci.getFDB().length;
                if (fci.getFID() != null) {
                    createCommandData[(index++)] = -125;
                    createCommandData[(index++)] = 2;
                    createCommandData[(index++)] = fci.getFID()[0];
                    createCommandData[(index++)] = fci.getFID()[1];
                }

                if (fci.getFCI_FID() != null) {
                    createCommandData[(index++)] = -121;
                    createCommandData[(index++)] = 2;
                    createCommandData[(index++)] = fci.getFCI_FID()[0];
                    createCommandData[(index++)] = fci.getFCI_FID()[1];
                }

                createCommandData[(index++)] = -95;
                int commandDataLength = fci.getARR().toByteArray().length;
                createCommandData[(index++)] = (byte) commandDataLength;
                System.arraycopy(fci.getARR().toByteArray(), 0, createCommandData, index, commandDataLength);

                index += commandDataLength;
                if ((ftype == FileDescriptor.DedicatedFile.getValue()) && (fci.getDFName() != null)) {
                    createCommandData[(index++)] = -124;
                    createCommandData[(index++)] = (byte) fci.getDFName().length;
                    System.arraycopy(fci.getDFName(), 0, createCommandData, index, fci.getDFName().length);

                    index += fci.getDFName().length;
                }
                if ((ftype == FileDescriptor.Binary.getValue()) || (ftype == FileDescriptor.FixedRecord.getValue()) || (ftype == FileDescriptor.VarRecord.getValue()) || (ftype == FileDescriptor.FixedCycRecord.getValue())) {
                    if (fci.getSFI() != 0) {
                        createCommandData[(index++)] = -120;
                        createCommandData[(index++)] = 1;
                        createCommandData[(index++)] = fci.getSFI();
                    } else {
                        createCommandData[(index++)] = -120;
                        createCommandData[(index++)] = 0;
                    }
                    // A file length of -1 leaves the size out. Otherwise the size goes as two
                    // big-endian bytes, so sizes above 65535 lose their high bits.
                    if (fci.getFileLength() != -1) {
                        createCommandData[(index++)] = -127;
                        createCommandData[(index++)] = 2;
                        createCommandData[(index++)] = (byte) (fci.getFileLength() >> 8);
                        createCommandData[(index++)] = (byte) fci.getFileLength();
                    }
                }
                // The template length excludes the 62 tag and this length byte itself.
                createCommandData[1] = (byte) (index - 2);

                byte[] apduDataCreate = new byte[5 + index];

                System.arraycopy(createCommandHeader, 0, apduDataCreate, 0, 5);

                apduDataCreate[4] = (byte) index;

                System.arraycopy(createCommandData, 0, apduDataCreate, 5, index);

                sendCommand(apduDataCreate);
            } else {
                throw new RuntimeException(strings[25]);
            }

        } else
            throw new RuntimeException(strings[25]);
    }

    /**
     * Sends only the query built by queryObject. A false result, which comes from status 0x6A88,
     * raises a RuntimeException.
     */
    @Override
    public void deactivateObject(int objectID, byte unblockingPIN) throws AkisException, CardException {
        boolean query = queryObject(objectID, unblockingPIN);
        if (!query)
            throw new RuntimeException(strings[10]);
    }

    /**
     * Clears the flag and zeroes K_SM_ENC, K_SM_MAC and SSC in place; nothing is sent to the card.
     * After this, generateSecureMessagingKey must run again before secured commands can be built.
     */
    @Override
    public void deactivateSecureMsging() throws CardException, UnsupportedVersionException {
        this.isSecureMessagingActive = false;

        for (int i = 0; i < this.K_SM_ENC.length; i++) {
            this.K_SM_ENC[i] = 0;
            this.K_SM_MAC[i] = 0;
        }

        for (int i = 0; i < this.SSC.length; i++) {
            this.SSC[i] = 0;
        }
    }


    /**
     * Does nothing for this command set.
     */
    @Override
    protected void decideSecureMessageKeyGeneratingKey() throws AkisException, CardException {
    }

    /**
     * Sets the decipher template with MSE SET (P1 0x41, P2 0xB8) and data 80 01 <alg> 84 01 <pid>,
     * then sends the cryptogram through PSO with the dec parameters and returns its output. OAEP
     * gives 0xC0 plus 0x04 for SHA-1 or 0x08 for SHA-256 (0xC4 or 0xC8). PKCS#1 v1.5 gives 0xA0
     * and ignores the digest. Any other scheme, or OAEP with another digest, raises a
     * RuntimeException before anything is sent.
     */
    @Override
    public byte[] decrypt(Algorithm asymmetricAlgo, Algorithm digestAlgo, byte pid, byte[] encryptedData) throws AkisException, CardException, UnsupportedVersionException {
        byte[] control = new byte[6];
        control[0] = -128;
        control[1] = 1;
        control[2] = 0;
        control[3] = -124;
        control[4] = 1;
        control[5] = pid;

        if (asymmetricAlgo == Algorithm.OAEP) {
            control[2] = -64;
        } else if (asymmetricAlgo == Algorithm.PKCS_1_5) {
            control[2] = -96;
        } else {
            throw new RuntimeException(strings[26]);
        }

        if (asymmetricAlgo == Algorithm.OAEP) {
            if (digestAlgo == Algorithm.SHA_1) {
                control[2] = (byte) (control[2] | 0x4);
            } else if (digestAlgo == Algorithm.SHA_256) {
                control[2] = (byte) (control[2] | 0x8);
            } else {
                throw new RuntimeException(strings[27]);
            }
        }

        mseSet((byte) 0x41, (byte) 184, control);


        return pso(this.pso_param.dec, encryptedData);
    }

    /**
     * DELETE FILE (INS 0xE4) with P1 9 addresses the file by a path from the current DF. Lc is the
     * path length, and a trailing Le of 0 is sent.
     */
    @Override
    public void deleteByFIDPathFromDF(byte[] filePath, FileLevel file_level) throws AkisException, CardException, UnsupportedVersionException {
        byte[] command = new byte[5];
        command[1] = (byte) -28;
        command[2] = 9;
        byte[] apdu = new byte[5 + filePath.length + 1];
        command[4] = (byte) filePath.length;
        System.arraycopy(command, 0, apdu, 0, 5);
        System.arraycopy(filePath, 0, apdu, 5, filePath.length);
        apdu[(apdu.length - 1)] = 0;


        sendCommand(apdu);
    }

    /**
     * The same command with P1 8, so the path starts at the MF.
     */
    @Override
    public void deleteByFIDPathFromMF(byte[] filePath, FileLevel file_level) throws AkisException, CardException, UnsupportedVersionException {
        byte[] command = new byte[5];
        command[1] = (byte) -28;
        command[2] = 8;
        byte[] apdu = new byte[5 + filePath.length + 1];
        command[4] = (byte) filePath.length;
        System.arraycopy(command, 0, apdu, 0, 5);
        System.arraycopy(filePath, 0, apdu, 5, filePath.length);
        apdu[(apdu.length - 1)] = 0;

        sendCommand(apdu);
    }

    /**
     * DELETE FILE with P1 1 for FileLevel.DF and 2 for any other level, with the two FID bytes as
     * data; the 8-byte buffer leaves a trailing Le of 0. FID must hold at least two bytes.
     */
    @Override
    public void deleteByFIDUnderDF(byte[] FID, FileLevel level) throws AkisException, CardException, UnsupportedVersionException {
        byte P2 = 0;
        if (level == FileLevel.DF)
            P2 = 1;
        else {
            P2 = 2;
        }

        byte[] commandData = new byte[8];
        commandData[1] = (byte) -28;
        commandData[2] = P2;
        commandData[4] = 2;
        commandData[5] = FID[0];
        commandData[6] = FID[1];
        sendCommand(commandData);
    }

    /**
     * Sends exactly the same command as deleteByFIDUnderDF; none of its P1 values names the MF.
     */
    @Override
    public void deleteByFIDUnderMF(byte[] FID, FileLevel level) throws AkisException, CardException, UnsupportedVersionException {
        deleteByFIDUnderDF(FID, level);
    }

    @Override
    public void deleteByNamePathFromDF(byte[] filePath, FileLevel file_level) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteByNamePathFromMF(byte[] filePath, FileLevel file_level) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * DELETE FILE with no data and P1 and P2 0, addressing whichever file the last select left
     * current.
     */
    @Override
    public void deleteCurrent() throws AkisException, CardException, UnsupportedVersionException {
        byte[] command = new byte[5];
        command[1] = (byte) -28;
        sendCommand(command);
    }

    /**
     * P1 4 addresses a DF by name; the name goes as data, followed by Le 0.
     */
    @Override
    public void deleteDFByName(byte[] name) throws AkisException, CardException, UnsupportedVersionException {
        byte[] command = new byte[5];
        command[1] = (byte) -28;
        command[2] = 4;
        byte[] apdu = new byte[5 + name.length + 1];
        command[4] = (byte) name.length;
        System.arraycopy(command, 0, apdu, 0, 5);
        System.arraycopy(name, 0, apdu, 5, name.length);
        apdu[(apdu.length - 1)] = 0;

        sendCommand(apdu);
    }

    @Override
    public void deleteKey(int keyID) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Accepts only the object types 0x90, 0xA0 and 0x8A (144, 160, 138), the same bytes that
     * readPrivateKey, readPublicKey and readSymmetricKey pass to readHeader; any other value
     * raises a RuntimeException. The command is 80 1E 00 00 03 BF <type> <ref>, with no Le, and
     * keyID is cast to a byte.
     */
    @Override
    public void deleteKey(int keyID, byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        if ((keyID == 144) || (keyID == 160) || (keyID == 138)) {
            byte[] keyInfoData = new byte[8];
            keyInfoData[0] = -128;
            keyInfoData[1] = 30;
            keyInfoData[2] = 0;
            keyInfoData[3] = 0;
            keyInfoData[4] = 3;
            keyInfoData[5] = -65;
            keyInfoData[6] = (byte) keyID;
            keyInfoData[7] = keyRef;
            sendCommand(keyInfoData);
        } else {
            throw new RuntimeException(strings[1]);
        }
    }

    /**
     * DELETE FILE with P1 3 and no data.
     */
    @Override
    public void deleteParentDF() throws AkisException, CardException, UnsupportedVersionException {
        byte[] command = new byte[5];
        command[1] = (byte) -28;
        command[2] = 3;
        sendCommand(command);
    }

    /**
     * Reads a directory in two stages with CLA 0x80, INS 0x1D. P2 0 returns the file count in its
     * first byte; then P2 from 1 up to that count each returns one FCI, parsed in that order. A
     * first response whose status is not 0x9000 (36864), or that has no data, raises a
     * RuntimeException. A count of 0 gives an empty list.
     */
    @Override
    public List<FCI> dirV2() throws AkisException, CardException, UnsupportedVersionException {
        List<FCI> fciList = new ArrayList<FCI>();
        byte[] apdu = new byte[5];
        apdu[0] = -128;
        apdu[1] = 29;

        byte[] r_data = null;
        ResponseAPDU rsp = sendCommand(apdu);
        if (rsp.getSW() == 36864)
            r_data = rsp.getData();
        if ((r_data == null) || (r_data.length == 0)) {
            throw new RuntimeException(strings[31]);
        }
        byte fileCount = r_data[0];
        for (int index = 1; index <= fileCount; index++) {
            apdu[3] = (byte) index;
            rsp = sendCommand(apdu);
            if (rsp.getSW() == 36864)
                r_data = rsp.getData();
            if ((r_data == null) || (r_data.length == 0)) {
                throw new RuntimeException(strings[30]);
            }
            fciList.add(new FCI(r_data));
        }

        return fciList;
    }

    /**
     * Same as offset 0 with length 0, which sends only the start offset.
     */
    @Override
    public void eraseBinaryFile() throws AkisException, CardException, UnsupportedVersionException {
        eraseBinaryFile(0);
    }

    @Override
    public void eraseBinaryFile(int offset) throws AkisException, CardException, UnsupportedVersionException {
        eraseBinaryFile(offset, 0);
    }

    /**
     * Erases from offset, and also sends an end offset of offset + length when length is non-zero.
     * Offsets from 32768 up use INS 0x0F with the offsets in 54 02 objects (one object with Lc 4,
     * or two with Lc 8); CLA is 0 except on the two V22 versions, where it is 0x80. Offsets from 0
     * to 32767 use CLA 0x80, INS 0x0E, with the start offset in P1 P2 and the end offset as data.
     * A negative offset sends nothing.
     */
    @Override
    public void eraseBinaryFile(int offset, int length) throws AkisException, CardException, UnsupportedVersionException {
        int endOffset = offset + length;

        if (offset >= 32768) {
            // offsets above 15 bits are sent in data objects (tag 54)
            byte[] commandData1 = new byte[9];
            commandData1[1] = (byte) 15;
            commandData1[4] = 4;
            commandData1[5] = 84;
            commandData1[6] = 2;

            byte[] commandData2 = new byte[14];
            commandData2[1] = (byte) 15;
            commandData2[4] = 8;
            commandData2[5] = 84;
            commandData2[6] = 2;
            commandData2[9] = 84;
            commandData2[10] = 2;
            if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
                commandData1[0] = (byte) -128;
                commandData2[0] = (byte) -128;
            }
            if (length == 0) {
                commandData1[7] = (byte) (offset >> 8);
                commandData1[8] = (byte) offset;
                sendCommand(commandData1);
            } else {
                commandData2[7] = (byte) (offset >> 8);
                commandData2[8] = (byte) offset;
                commandData2[11] = (byte) (endOffset >> 8);
                commandData2[12] = (byte) endOffset;
                sendCommand(commandData2);
            }
        } else if (offset >= 0) {
            byte[] commandData1 = new byte[5];
            commandData1[0] = (byte) -128;
            commandData1[1] = 14;
            byte[] commandData2 = new byte[7];
            commandData2[0] = (byte) -128;
            commandData2[1] = 14;
            if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
                commandData1[0] = (byte) -128;
                commandData2[0] = (byte) -128;
            }
            if (length == 0) {
                commandData1[2] = (byte) ((offset & 0xFF00) >> 8);
                commandData1[3] = (byte) (offset & 0xFF);
                sendCommand(commandData1);
            } else {
                commandData2[2] = (byte) ((offset & 0xFF00) >> 8);
                commandData2[3] = (byte) (offset & 0xFF);
                // An end offset up to 255 goes as one byte with Lc 1; anything higher goes as two
                // big-endian bytes with Lc 2. For offset 0x100 and length 0x40 the end is 0x140,
                // so the data is 01 40.
                if (endOffset <= 255) {
                    commandData2[4] = 1;
                    commandData2[5] = (byte) endOffset;
                } else {
                    commandData2[4] = 2;
                    commandData2[5] = (byte) (endOffset >> 8);
                    commandData2[6] = (byte) endOffset;
                }
                sendCommand(commandData2);
            }
        }
    }

    /**
     * Wraps the SFI as sel {0, sfi}, the form the short-offset path below 256 needs.
     */
    @Override
    public void eraseBinaryFile(int offset, int length, byte sfi) throws AkisException, CardException, UnsupportedVersionException {
        byte[] sel = new byte[2];
        sel[1] = sfi;
        eraseBinaryFile(offset, length, sel);
    }

    /**
     * Erases within the file named by sel. From offset 256 up it sends CLA 0x80, INS 0x0F, P1 P2 =
     * sel, and both the start and end offsets as 54 02 objects, even when length is 0. Below 256,
     * sel must be 00 followed by an SFI of at most 31, which goes into P1 as 0x80 | SFI with the
     * offset in P2; any other sel raises a RuntimeException. A null sel raises one before anything
     * else.
     */
    @Override
    public void eraseBinaryFile(int offset, int length, byte[] sel) throws AkisException, CardException, UnsupportedVersionException {
        int endOffset = offset + length;
        if (sel == null) {
            throw new RuntimeException(strings[9]);


        }

        if (offset >= 0x100) {
            byte[] commandData1 = new byte[14];
            commandData1[0] = (byte) -128;
            commandData1[1] = 15;

            commandData1[2] = sel[0];
            commandData1[3] = sel[1];
            commandData1[4] = 8;
            commandData1[5] = 84;
            commandData1[6] = 2;
            commandData1[9] = 84;
            commandData1[10] = 2;
            if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP))
                commandData1[0] = (byte) -128;

            commandData1[7] = (byte) (offset >> 8);
            commandData1[8] = (byte) offset;
            commandData1[11] = (byte) (endOffset >> 8);
            commandData1[12] = (byte) endOffset;
            sendCommand(commandData1);
            return;
        }


        if (offset >= 0) {
            // With the top three bits of sel[1] clear, it fits the 5-bit SFI field. For SFI 3,
            // offset 16 and length 32 the header is 80 0E 83 10 and the end byte is 0x30.
            if ((sel[0] == 0) && (((sel[1] & 0xE0) == 0))) {
                byte[] commandData1 = new byte[7];
                commandData1[0] = (byte) -128;
                commandData1[1] = 14;
                if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
                    commandData1[0] = (byte) -128;
                }


                commandData1[2] = (byte) (sel[1] | 0x80);
                commandData1[3] = (byte) offset;
                if (endOffset <= 255) {
                    commandData1[4] = 1;
                    commandData1[5] = (byte) endOffset;
                } else {
                    commandData1[4] = 2;
                    commandData1[5] = (byte) (endOffset >> 8);
                    commandData1[6] = (byte) endOffset;
                }
                sendCommand(commandData1);
            } else {
                throw new RuntimeException(strings[8]);
            }

        }
    }

    /**
     * Reference 0 goes in P2, and the data of the last response is returned.
     */
    @Override
    protected byte[] exchangeChallenge(byte[] challenge) throws AkisException, CardException {
        return generalAuthenticate(challenge, (byte) 0);
    }

    /**
     * Sets the authentication template with MSE SET (P1 0x81, P2 0xA4), using generateMseData for
     * ROLE_AUTH_SM with no PIN reference and eSamRefInfo as the 12-byte key reference. It then
     * sends EXTERNAL AUTHENTICATE (INS 0x82). Data over 196 bytes is chained in 196-byte parts,
     * each ending in Le 0; 256 bytes go as a chained 196-byte part and a final 60-byte part.
     * Response data is dropped.
     */
    @Override
    public void externalAuthenticate(Algorithm asymmetricAlgo, Algorithm digestAlgo, byte[] eSamRefInfo, byte[] encryptedData) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = (byte) -126;
        byte[] mseParams = generateMseData(asymmetricAlgo, digestAlgo, eSamRefInfo, (byte) 0, AuthenticationType.ROLE_AUTH_SM);
        mseSet((byte) -127, (byte) -92, mseParams);

        byte[] commandData = null;
        if (encryptedData.length > 196) {
            int length = encryptedData.length;
            int index = 0;
            int commandLength = 0;
            do {
                if (length > 196)
                    commandLength = 196;
                else
                    commandLength = length;
                commandData = new byte[4 + commandLength + 2];
                System.arraycopy(commandHeader, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(encryptedData, index, commandData, 5, commandLength);
                commandData[(commandData.length - 1)] = 0;
                if (length > 196)
                    commandData[0] = (byte) (commandData[0] | 0x10);
                sendCommand(commandData);
                length -= 196;
                index += commandLength;
            } while (length > 0);
        } else {
            commandData = new byte[4 + encryptedData.length + 2];
            commandData[4] = (byte) encryptedData.length;
            System.arraycopy(commandHeader, 0, commandData, 0, 4);

            System.arraycopy(encryptedData, 0, commandData, 5, encryptedData.length);

            commandData[(commandData.length - 1)] = 0;
            sendCommand(commandData);
        }
    }

    /**
     * Same sequence as the role form, but the template is built for ASYM_DEVICE_AUTH_SM and
     * includes pid_name as 84 01 <pid> when it is non-zero.
     */
    @Override
    public void externalAuthenticate(Algorithm asymmetricAlgo, Algorithm digestAlgo, byte[] eSamRefInfo, byte pid_name, byte[] eSamEncryptedResponse) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = (byte) -126;
        byte[] mseParams = generateMseData(asymmetricAlgo, digestAlgo, eSamRefInfo, pid_name, AuthenticationType.ASYM_DEVICE_AUTH_SM);
        mseSet((byte) -127, (byte) -92, mseParams);

        byte[] commandData = null;
        if (eSamEncryptedResponse.length > 196) {
            int length = eSamEncryptedResponse.length;
            int index = 0;
            int commandLength = 0;
            do {
                if (length > 196)
                    commandLength = 196;
                else
                    commandLength = length;
                commandData = new byte[4 + commandLength + 2];
                System.arraycopy(commandHeader, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(eSamEncryptedResponse, index, commandData, 5, commandLength);
                commandData[(commandData.length - 1)] = 0;
                if (length > 196)
                    commandData[0] = (byte) (commandData[0] | 0x10);
                sendCommand(commandData);
                length -= 196;
                index += commandLength;
            } while (length > 0);
        } else {
            commandData = new byte[4 + eSamEncryptedResponse.length + 2];
            commandData[4] = (byte) eSamEncryptedResponse.length;
            System.arraycopy(commandHeader, 0, commandData, 0, 4);

            System.arraycopy(eSamEncryptedResponse, 0, commandData, 5, eSamEncryptedResponse.length);

            commandData[(commandData.length - 1)] = 0;
            sendCommand(commandData);
        }
    }

    /**
     * Sets the template for ASYM_DEVICE_AUTH_SM_CDS with no key reference, sends GET CHALLENGE for
     * 8 bytes, then sends the chained EXTERNAL AUTHENTICATE and returns the data of its last
     * response.
     */
    @Override
    public byte[] externalAuthenticate(Algorithm asymmetricAlgo, Algorithm digestAlgo, byte pid_name, byte[] encryptedChallenge) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = (byte) -126;
        byte[] mseParams = generateMseData(asymmetricAlgo, digestAlgo, null, pid_name, AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);
        mseSet((byte) -127, (byte) -92, mseParams);

        // The challenge is requested after the MSE and before the authenticate; this variable is
        // then reassigned from the authenticate response below.
        byte[] response = getChallenge(8);


        byte[] commandData = null;
        if (encryptedChallenge.length > 196) {
            int length = encryptedChallenge.length;
            int index = 0;
            int commandLength = 0;
            do {
                if (length > 196)
                    commandLength = 196;
                else
                    commandLength = length;
                commandData = new byte[4 + commandLength + 2];
                System.arraycopy(commandHeader, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(encryptedChallenge, index, commandData, 5, commandLength);
                commandData[(commandData.length - 1)] = 0;
                if (length > 196) {
                    commandData[0] = (byte) (commandData[0] | 0x10);
                }
                ResponseAPDU status = sendCommand(commandData);
                response = status.getData();
                length -= 196;
                index += commandLength;
            } while (length > 0);
        } else {
            commandData = new byte[4 + encryptedChallenge.length + 2];
            commandData[4] = (byte) encryptedChallenge.length;
            System.arraycopy(commandHeader, 0, commandData, 0, 4);

            System.arraycopy(encryptedChallenge, 0, commandData, 5, encryptedChallenge.length);

            commandData[(commandData.length - 1)] = 0;
            ResponseAPDU status = sendCommand(commandData);
            response = status.getData();
        }
        return response;
    }

    /**
     * Sends only the chained EXTERNAL AUTHENTICATE, with no MSE first, so a matching security
     * environment must already be set on the card.
     */
    @Override
    public void externalAuthenticatePure(Algorithm asymmetricAlgo, Algorithm digestAlgo, byte[] eSamRefInfo, byte pid, byte[] eSamEncryptedResponse) throws Exception {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = (byte) -126;

        byte[] commandData = null;
        if (eSamEncryptedResponse.length > 196) {
            int length = eSamEncryptedResponse.length;
            int index = 0;
            int commandLength = 0;
            do {
                if (length > 196)
                    commandLength = 196;
                else
                    commandLength = length;
                commandData = new byte[4 + commandLength + 2];
                System.arraycopy(commandHeader, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(eSamEncryptedResponse, index, commandData, 5, commandLength);
                commandData[(commandData.length - 1)] = 0;
                if (length > 196)
                    commandData[0] = (byte) (commandData[0] | 0x10);
                sendCommand(commandData);
                length -= 196;
                index += commandLength;
            } while (length > 0);
        } else {
            commandData = new byte[4 + eSamEncryptedResponse.length + 2];
            commandData[4] = (byte) eSamEncryptedResponse.length;
            System.arraycopy(commandHeader, 0, commandData, 0, 4);

            System.arraycopy(eSamEncryptedResponse, 0, commandData, 5, eSamEncryptedResponse.length);

            commandData[(commandData.length - 1)] = 0;
            sendCommand(commandData);
        }
    }

    /**
     * Sends CLA 0x80, INS 0x40 with a fixed 24-byte FCP template 62 16. It holds the descriptor 82
     * 01 38, the FID 83 02 3F 00, 8A 01 05, and an A1 0A block containing two 3-byte objects, CB
     * and CC. The first two bytes of initialAdminPassword replace the first two value bytes of
     * both CB and CC, so the array needs at least two bytes; the third value byte of each stays 1.
     */
    @Override
    public void format(byte[] initialAdminPassword) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandData = new byte[29];

        commandData[0] = -128;
        commandData[1] = 64;
        commandData[2] = 0;
        commandData[3] = 0;
        commandData[4] = 24;

        commandData[5] = 98;
        commandData[6] = 22;

        commandData[7] = -126;
        commandData[8] = 1;
        commandData[9] = 56;
        commandData[10] = -125;
        commandData[11] = 2;
        commandData[12] = 63;
        commandData[13] = 0;

        commandData[14] = -118;
        commandData[15] = 1;
        commandData[16] = 5;

        commandData[17] = -95;
        commandData[18] = 10;

        commandData[19] = -53;
        commandData[20] = 3;
        commandData[21] = 47;
        commandData[22] = 0;
        commandData[23] = 1;

        commandData[24] = -52;
        commandData[25] = 3;
        commandData[26] = 47;
        commandData[27] = 0;
        commandData[28] = 1;
        // Overwrites the 0x2F 0x00 defaults written above, in both objects.
        commandData[21] = initialAdminPassword[0];
        commandData[22] = initialAdminPassword[1];
        commandData[26] = initialAdminPassword[0];
        commandData[27] = initialAdminPassword[1];

        sendCommand(commandData);
    }

    /**
     * Same template, but adminPIN also replaces the third value byte of CB and CC in place of the
     * default 1.
     */
    @Override
    public void format(byte[] initialAdminPassword, byte adminPIN) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandData = new byte[29];

        commandData[0] = -128;
        commandData[1] = 64;
        commandData[2] = 0;
        commandData[3] = 0;
        commandData[4] = 24;

        commandData[5] = 98;
        commandData[6] = 22;

        commandData[7] = -126;
        commandData[8] = 1;
        commandData[9] = 56;
        commandData[10] = -125;
        commandData[11] = 2;
        commandData[12] = 63;
        commandData[13] = 0;

        commandData[14] = -118;
        commandData[15] = 1;
        commandData[16] = 5;

        commandData[17] = -95;
        commandData[18] = 10;

        commandData[19] = -53;
        commandData[20] = 3;
        commandData[21] = 47;
        commandData[22] = 0;
        commandData[23] = 1;

        commandData[24] = -52;
        commandData[25] = 3;
        commandData[26] = 47;
        commandData[27] = 0;
        commandData[28] = 1;
        commandData[21] = initialAdminPassword[0];
        commandData[22] = initialAdminPassword[1];
        commandData[23] = adminPIN;
        commandData[26] = initialAdminPassword[0];
        commandData[27] = initialAdminPassword[1];
        commandData[28] = adminPIN;
        sendCommand(commandData);
    }


    @Override
    public void format(byte[] initialAdminPassword, boolean letDefaultPINsTobeCreated) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Prepares the public and private key objects on the card, generates the pair, and returns the
     * public key parsed from the card's answer. Order matters: both public header lists and the
     * 0x82 update, then both private header lists, are written with putDataSDO before the generate
     * command. That command is 00 47 00 00 05 4D 03 BF 90 <ref> 00, naming the private key object.
     * The response is wrapped as BF A0 <ref> <BER length> <data> and passed to CreateKeyFromSDO.
     */
    @Override
    public RSAKey genKeyPair(int modulusSize, byte[] exponent, ARR arr, byte keyReferance) throws AkisException, CardException {
        SDOHeader header = null;
        // Holds the rebuilt public key object. The tag, reference and BER length come before the
        // card's answer, and all of it must fit in 512 bytes.
        byte[] commandData = new byte[512];

        // modulusSize is used as a byte count: the placeholder field is modulusSize bytes, and
        // each private placeholder is half that.
        byte[] fieldLength = new byte[modulusSize];
        byte[] kmKeyData = new byte[modulusSize / 2];
        byte[] kgmKeyData = new byte[11];
        kgmKeyData[1] = 71;
        kgmKeyData[4] = 5;
        kgmKeyData[5] = 77;
        kgmKeyData[6] = 3;
        kgmKeyData[7] = -65;
        kgmKeyData[8] = -112;
        kgmKeyData[9] = keyReferance;
        header = new SDOHeader(keyReferance, null, 0, 0, 0, 0, arr, null, null);


        RSAKey objKeyPub = new RSAKey(header, fieldLength, exponent, null, (byte) 0);

        RSAKey objKeyPriv = new RSAKey(header, kmKeyData, kmKeyData, kmKeyData, kmKeyData, kmKeyData, fieldLength);

        putDataSDO(objKeyPub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false));
        putDataSDO(objKeyPub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true));
        putDataSDO(objKeyPub.SDOUpdate(KeyType.PUBLIC_RSA, 130));


        putDataSDO(objKeyPriv.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false));
        putDataSDO(objKeyPriv.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true));

        // Sent only after every putDataSDO above has succeeded; a failure there throws before
        // generation.
        ResponseAPDU status = sendCommand(kgmKeyData);


        byte[] Len = Conversions.GetBerLen(status.getData().length);
        commandData[0] = -65;
        commandData[1] = -96;
        commandData[2] = keyReferance;
        System.arraycopy(Len, 0, commandData, 3, Len.length);
        int index = 3 + Len.length;
        System.arraycopy(status.getData(), 0, commandData, index, status.getData().length);
        index += status.getData().length;
        byte[] pubkey = new byte[index];
        System.arraycopy(commandData, 0, pubkey, 0, index);

        objKeyPub.CreateKeyFromSDO(pubkey);

        return objKeyPub;
    }

    /**
     * Builds the MSE data for authentication: 80 01 <alg>, then 84 01 <pid> when pid is non-zero,
     * then 83 0C <12 key bytes> when privciekey is given. The low nibble of <alg> comes from the
     * scheme and digest (9, 10, 13 or 14), and the high bits come from authenticationType (0xE0,
     * 0x60, 0xD0 or 0xF0). For scheme 2 with SHA-256 and ASYM_DEVICE_AUTH_SM the byte is 14 | 0xE0
     * = 0xEE. Nothing is sent to the card.
     */
    @Override
    public byte[] generateMseData(Algorithm siglogrithm, Algorithm msgdigist, byte[] privciekey, byte pid, AuthenticationType authenticationType) {
        byte[] mse_data = new byte[3];
        byte[] tvpid = new byte[3];
        byte[] tvId = new byte[14];
        int mselenght = 3;


        mse_data[0] = -128;
        mse_data[1] = 1;

        tvId[0] = -125;
        tvId[1] = 12;

        tvpid[0] = -124;
        tvpid[1] = 1;

        tvpid[2] = 0;
        // A key reference of any length other than 12 raises a RuntimeException; null simply
        // leaves out the 83 object.
        if (privciekey != null) {
            if (privciekey.length != 12) {
                throw new RuntimeException(strings[23]);
            }
        }
        int i = 0;
        if ((siglogrithm == Algorithm.ISO_9796_2_S_1) && (msgdigist == Algorithm.SHA_1)) {
            i = 9;
        } else if ((siglogrithm == Algorithm.ISO_9796_2_S_1) && (msgdigist == Algorithm.SHA_256)) {
            i = 10;
        } else if ((siglogrithm == Algorithm.ISO_9796_2_S_2) && (msgdigist == Algorithm.SHA_1)) {
            i = 13;
        } else if ((siglogrithm == Algorithm.ISO_9796_2_S_2) && (msgdigist == Algorithm.SHA_256)) {
            i = 14;
        } else {
            throw new RuntimeException(strings[24]);
        }

        // An authentication type not listed here leaves <alg> with only the low nibble.
        if (authenticationType == AuthenticationType.ASYM_DEVICE_AUTH_SM) {
            mse_data[2] = (byte) (i | 0xE0);
        } else if (authenticationType == AuthenticationType.ROLE_AUTH_SM) {
            mse_data[2] = (byte) (i | 0x60);
        } else if (authenticationType == AuthenticationType.ASYM_DEVICE_AUTH_CDS) {
            mse_data[2] = (byte) (i | 0xD0);
        } else if (authenticationType == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS) {
            mse_data[2] = (byte) (i | 0xF0);
        }
        // 20 bytes is the largest possible result: 3 + 3 + 14.
        byte[] tmp = new byte[20];
        System.arraycopy(mse_data, 0, tmp, 0, 3);

        if (pid != 0) {
            tvpid[2] = pid;

            System.arraycopy(tvpid, 0, tmp, mselenght, 3);
            mselenght += 3;
        }

        if (privciekey != null) {
            System.arraycopy(privciekey, 0, tvId, 2, 12);
            System.arraycopy(tvId, 0, tmp, mselenght, 14);
            mselenght += 14;
        }

        mse_data = new byte[mselenght];
        System.arraycopy(tmp, 0, mse_data, 0, mselenght);
        return mse_data;
    }

    @Override
    protected void generateSecureMessagingKey() throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    protected void generateSecureMessagingKey(String challenge, String receiverChallenge, String keyData) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Derives the session keys and counter. k_DS is eSamChallenge XOR kmKey over 32 bytes, so both
     * need at least 32. K_SM_ENC is the hash of k_DS followed by counter 00 00 00 01, and K_SM_MAC
     * the hash of k_DS followed by 00 00 00 02. SSC becomes the first 8 bytes of eSamRefInfo
     * followed by the first 8 bytes of cardChallenge. Nothing is sent; this must run before
     * createEncryptedCommand or createDecryptedCommand.
     */
    protected void generateSecureMessagingKey(byte[] kmKey, byte[] eSamRefInfo, byte[] eSamChallenge, byte[] cardChallenge) throws AkisException, CardException, UnsupportedVersionException {
        byte[] k_DS = new byte[32];
        for (int i = 0; i < 32; i++) {
            k_DS[i] = (byte) (eSamChallenge[i] ^ kmKey[i]);
        }

        byte[] counter = new byte[4];
        counter[3] = 1;

        byte[] data = new byte[k_DS.length + counter.length];
        System.arraycopy(k_DS, 0, data, 0, k_DS.length);
        System.arraycopy(counter, 0, data, k_DS.length, counter.length);


        // The key arrays are replaced, not filled in place; deactivateSecureMsging later zeroes
        // whichever arrays are current.
        this.K_SM_ENC = Crypto.computeHashValue(data, strings[12]);

        // Only the counter changes between the two hashes; k_DS is copied again into the same
        // buffer.
        counter[3] = 2;
        System.arraycopy(k_DS, 0, data, 0, k_DS.length);
        System.arraycopy(counter, 0, data, k_DS.length, counter.length);


        this.K_SM_MAC = Crypto.computeHashValue(data, strings[13]);

        this.SSC = new byte[16];
        System.arraycopy(eSamRefInfo, 0, this.SSC, 0, 8);

        System.arraycopy(cardChallenge, 0, this.SSC, 8, 8);
    }


    /**
     * GET CHALLENGE (INS 0x84) with no data. Each request asks for the remaining count capped at
     * 196, and the loop advances by the number of bytes actually returned, so a short answer leads
     * to another request. For 300 bytes the requests ask for 196 and then 104. A length of 0 or
     * less returns null without sending anything.
     */
    @Override
    public byte[] getChallenge(int length) throws AkisException, CardException, UnsupportedVersionException {
        int index = 0;


        if (length > 0) {
            byte[] apduGetChallenge = new byte[5];

            byte[] challengeData = new byte[length];
            int challengeLength = 0;
            apduGetChallenge[1] = (byte) -124;
            do {
                if (length >= 196)
                    challengeLength = 196;
                else {
                    challengeLength = length;
                }
                apduGetChallenge[4] = (byte) challengeLength;
                ResponseAPDU status = sendCommand(apduGetChallenge);

                challengeLength = status.getData().length;
                System.arraycopy(status.getData(), 0, challengeData, index, challengeLength);

                index += challengeLength;

                length -= challengeLength;
            }
            while (length > 0);
            return challengeData;
        }
        return null;
    }

    /**
     * GET DATA (INS 0xCA) with P1 1 and P2 = item. The value chosen per item goes into the Le
     * byte, so it is the response length asked for. versionInfo asks for 31, 24 or 27 bytes
     * depending on the manufacturer, and an item not listed is sent with Le 0. memory asks for 7
     * bytes, matching the minimum length that getEmptyMemory and getLifeCycle check.
     */
    @Override
    public byte[] getData(byte item) throws AkisException, CardException {
        byte p2 = 0;

        byte[] commandData = new byte[5];
        commandData[1] = (byte) -54;
        commandData[2] = 1;

        if (item == GetDataModes.copyright)
            p2 = 28;
        else if (item == GetDataModes.chip)
            p2 = 2;
        else if (item == GetDataModes.atr)
            p2 = 23;
        else if (item == GetDataModes.memory)
            p2 = 7;
        else if (item == GetDataModes.cardType)
            p2 = 1;
        else if (item == GetDataModes.cardLabel)
            p2 = 32;
        else if (item == GetDataModes.romCheckSum)
            p2 = 2;
        else if (item == GetDataModes.userInfo)
            p2 = 16;
        else if (item == GetDataModes.versionInfo) {
            if (this.manufacturer == Manufacturer.INF)
                p2 = 31;
            else if (this.manufacturer == Manufacturer.NXP)
                p2 = 24;
            else {
                p2 = 27;
            }

        }
        else if (item == GetDataModes.serialNumber)
            p2 = 8;
        else if (item == GetDataModes.oaoaPublicKey)
            p2 = -121;
        else if (item == GetDataModes.company)
            p2 = 16;
        else if (item == GetDataModes.applicationUnit)
            p2 = 8;
        else if (item == GetDataModes.cardSerialNumber)
            p2 = 8;
        else if (item == GetDataModes.currentDate)
            p2 = 4;
        else if (item == GetDataModes.atrOptionalBytes)
            p2 = 2;
        else if (item == GetDataModes.gemKeySeeds) {
            p2 = 80;
        }

        commandData[3] = item;
        commandData[4] = p2;
        return sendCommand(commandData).getData();
    }

    /**
     * GET DATA with odd INS 0xCB and P1 P2 3F FF, followed by the control data after Lc and a
     * trailing Le of 0; returns the response data.
     */
    protected byte[] getDataSDO(byte[] controlData) throws AkisException, CardException {
        int p1 = 63;
        int p2 = 255;

        byte[] commandData = new byte[5];
        commandData[1] = (byte) -53;
        commandData[2] = (byte) p1;
        commandData[3] = (byte) p2;

        byte[] apdu = new byte[commandData.length + controlData.length + 1];

        System.arraycopy(commandData, 0, apdu, 0, commandData.length);
        apdu[4] = (byte) controlData.length;
        System.arraycopy(controlData, 0, apdu, commandData.length, controlData.length);
        apdu[(5 + controlData.length)] = 0;

        return sendCommand(apdu).getData();
    }

    /**
     * Free memory is the 24-bit big-endian value in response bytes 4 to 6; bytes 01 02 03 give
     * 0x010203 = 66051.
     */
    @Override
    public int getEmptyMemory() throws AkisException, CardException {
        byte pid = GetDataModes.memory;
        byte[] resp = getData(pid);
        if (resp.length < 7) {
            throw new RuntimeException(strings[19]);
        }
        int emptyMemory = resp[4] & 0xFF;
        emptyMemory = (emptyMemory << 8) + (resp[5] & 0xFF);
        emptyMemory = emptyMemory << 8;
        emptyMemory += (resp[6] & 0xFF);
        return emptyMemory;
    }

    /**
     * Selects the MF, then the DF by name, and returns the value of tag 0x83 from that DF's FCI.
     * Both selects update lastFCI, leaving the DF current.
     */
    @Override
    public byte[] getFID(byte[] appID) throws AkisException, CardException {
        selectMF();


        FCI fci = selectDFByName(appID);

        byte fid_tag = -125;
        byte[] fid = fci.getTagValue(fid_tag);
        if (fid == null) {
            throw new RuntimeException(strings[21]);
        }
        return fid;
    }

    @Override
    public AkisKey[] getKeyInfos() throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Reads the memory item and maps the byte at phaseBytePosition (3 here) through
     * LifeCycle.getLifeCycle. A response under 7 bytes, or an unknown byte, raises a
     * RuntimeException. An AkisException with code 27904 (0x6D00) is taken to mean the ACTIVATION
     * phase; any other AkisException is thrown on.
     */
    @Override
    public LifeCycle getLifeCycle() throws AkisException, CardException {
        LifeCycle lifecycle = null;
        try {
            byte pid = GetDataModes.memory;
            byte[] resp = getData(pid);

            if (resp.length < 7) {
                throw new RuntimeException(strings[3]);
            }
            lifecycle = LifeCycle.getLifeCycle(resp[this.phaseBytePosition]);
            if (lifecycle == null)
                throw new RuntimeException(strings[2]);
        }
        catch (AkisException e) {
            if (e.mAkisErrorCode == 27904L) {
                lifecycle = LifeCycle.ACTIVATION;
            } else {
                throw e;
            }
        }
        return lifecycle;
    }

    @Override
    public int getMaxKeyID() throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * No mechanisms are reported for this command set.
     */
    @Override
    public long[] getMechanisms() {
        return new long[0];
    }

    @Override
    public byte[] getModulus(byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public byte[] getPublicExponent(byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }


    /**
     * In ACTIVATION the serial comes from the CLA 0x80, INS 0x1B command; in every other phase it
     * comes from GET DATA. The getLifeCycle call costs one extra GET DATA exchange before either.
     */
    @Override
    public byte[] getSerial() throws AkisException, CardException {
        byte[] serial = null;
        LifeCycle lifecycle = getLifeCycle();
        if (lifecycle == LifeCycle.ACTIVATION) {
            serial = getSerialByKartTest();
        } else {
            serial = getData(GetDataModes.serialNumber);
        }
        return serial;
    }

    /**
     * Command 80 1B 00 11 00 with Le 0; the response data is returned as is.
     */
    @Override
    protected byte[] getSerialByKartTest() throws AkisException, CardException {
        byte[] apdu_kart_verify = new byte[5];
        apdu_kart_verify[0] = -128;
        apdu_kart_verify[1] = 27;
        apdu_kart_verify[2] = 0;
        apdu_kart_verify[3] = 17;
        apdu_kart_verify[4] = 0;

        ResponseAPDU status = sendCommand(apdu_kart_verify);

        return status.getData();
    }

    @Override
    public byte[] getSerialForActivation() throws AkisException, CardException {
        return getSerialByKartTest();
    }

    @Override
    protected byte[] getSerialGetData() throws AkisException, CardException {
        return getData(GetDataModes.serialNumber);
    }

    /**
     * Same phase choice as getSerial.
     */
    @Override
    protected byte[] getSerialGetDataForActivation() throws AkisException, CardException {
        byte[] serial = null;
        LifeCycle lifecycle = getLifeCycle();
        if (lifecycle == LifeCycle.ACTIVATION)
            serial = getSerialByKartTest();
        else
            serial = getData(GetDataModes.serialNumber);
        return serial;
    }

    // big-endian increment of the send sequence counter
    protected void incrementSSC() {
        // Walks from the last byte towards the first and stops at the first byte that did not wrap
        // to zero, so ... 00 FF becomes ... 01 00, and a counter of all FF bytes wraps to all
        // zero.
        for (int i = 0; i < this.SSC.length; i++) {
            this.SSC[(this.SSC.length - 1 - i)] = (byte) (this.SSC[(this.SSC.length - 1 - i)] + 1);


            if (this.SSC[(this.SSC.length - 1 - i)] != 0)
                break;
        }
    }

    /**
     * Sets the authentication template with MSE SET (P1 0x41, P2 0xA4) for ASYM_DEVICE_AUTH_CDS,
     * with pid_name as the only reference. It then sends INTERNAL AUTHENTICATE (INS 0x88) with the
     * 16-byte challenge and Le 0, and returns the card's answer. Lc is fixed at 16, so any other
     * challenge length raises a RuntimeException before anything is sent.
     */
    @Override
    public byte[] internalAuthenticate(Algorithm signAlgo, Algorithm digestAlgo, byte pid_name, byte[] challengeData) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandData = new byte[5];
        commandData[1] = (byte) -120;
        commandData[4] = 16;
        if (challengeData.length != 16) {
            throw new RuntimeException(strings[4]);


        }

        byte[] mseParams = generateMseData(signAlgo, digestAlgo, null, pid_name, AuthenticationType.ASYM_DEVICE_AUTH_CDS);
        mseSet((byte) 65, (byte) -92, mseParams);

        byte[] apdu = new byte[5 + challengeData.length + 1];
        System.arraycopy(commandData, 0, apdu, 0, 5);
        System.arraycopy(challengeData, 0, apdu, 5, challengeData.length);
        apdu[(apdu.length - 1)] = 0;

        return sendCommand(apdu).getData();
    }

    /**
     * Same flow, with the template built for ASYM_DEVICE_AUTH_SM and kmKey as the 12-byte key
     * reference (83 0C). A non-null kmKey of any other length makes generateMseData throw.
     */
    @Override
    public byte[] internalAuthenticate(Algorithm signAlgo, Algorithm digestAlgo, byte[] kmKey, byte pid_name, byte[] challengeData) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandData = new byte[5];
        commandData[1] = (byte) -120;
        commandData[4] = 16;
        if (challengeData.length != 16) {
            throw new RuntimeException(strings[17]);
        }
        byte[] mseParams = generateMseData(signAlgo, digestAlgo, kmKey, pid_name, AuthenticationType.ASYM_DEVICE_AUTH_SM);
        mseSet((byte) 65, (byte) -92, mseParams);

        byte[] apdu = new byte[5 + challengeData.length + 1];
        System.arraycopy(commandData, 0, apdu, 0, 5);
        System.arraycopy(challengeData, 0, apdu, 5, challengeData.length);
        apdu[(apdu.length - 1)] = 0;

        return sendCommand(apdu).getData();
    }

    @Override
    public void logout() throws CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    @Override
    public void mse(byte pid) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * MANAGE SECURITY ENVIRONMENT (INS 0x22) with P1 = SE, P2 = control, Lc and the data, and no
     * Le. Callers here use P1 0x41 for sign, decrypt and internal authenticate, and 0x81 for
     * certificate verification and external authenticate, with P2 0xB6, 0xB8 or 0xA4 selecting the
     * template.
     */
    @Override
    public void mseSet(byte SE, byte control, byte[] data) throws AkisException, CardException, UnsupportedVersionException {
        byte[] apdu_mse = new byte[5];
        apdu_mse[0] = 0;
        apdu_mse[1] = 34;
        apdu_mse[2] = SE;
        apdu_mse[3] = control;

        byte[] apdu = new byte[5 + data.length];
        System.arraycopy(apdu_mse, 0, apdu, 0, 5);
        apdu[4] = (byte) data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);

        sendCommand(apdu);
    }

    /**
     * Sends INS 0x82 with Lc 40, esamRef as data, and a final byte of 40 as Le. esamRef may be at
     * most 40 bytes; shorter input leaves the rest of the data zero.
     */
    public byte[] mutualAuthenticate(byte[] esamRef) throws AkisException, CardException {
        byte[] apdu_mutual = new byte[5];
        apdu_mutual[1] = (byte) -126;
        apdu_mutual[4] = 40;

        byte[] apdu = new byte[46];
        apdu[45] = 40;
        System.arraycopy(apdu_mutual, 0, apdu, 0, 5);
        System.arraycopy(esamRef, 0, apdu, 5, esamRef.length);

        byte[] respBytes = sendCommand(apdu).getData();
        return respBytes;
    }

    /**
     * PERFORM SECURITY OPERATION (INS 0x2A) with P1 P2 taken from reference. Input over 196 bytes
     * is chained in 196-byte parts, with CLA 0x10 on all but the last and each part ending in Le
     * 0; a 256-byte input goes as 196 and then 60 bytes. Only the last response's data is
     * returned.
     */
    @Override
    public byte[] pso(P1P2 reference, byte[] dataAndPadding) throws AkisException, CardException, UnsupportedVersionException {
        byte[] apdu_pso = new byte[4];
        apdu_pso[0] = 0;
        apdu_pso[1] = 42;
        apdu_pso[2] = reference.getp1();
        apdu_pso[3] = reference.getp2();

        ResponseAPDU status = null;
        byte[] commandData;
        if (dataAndPadding.length > 196) {
            int length = dataAndPadding.length;
            int index = 0;
            int commandLength = 0;
            do {
                if (length > 196)
                    commandLength = 196;
                else
                    commandLength = length;

                commandData = new byte[4 + commandLength + 2];
                System.arraycopy(apdu_pso, 0, commandData, 0, 4);
                commandData[4] = (byte) commandLength;
                System.arraycopy(dataAndPadding, index, commandData, 5, commandLength);
                commandData[(commandData.length - 1)] = 0;
                if (length > 196)
                    commandData[0] = (byte) (commandData[0] | 0x10);
                status = sendCommand(commandData);
                length -= 196;
                index += commandLength;
            } while (length > 0);
        } else {
            commandData = new byte[4 + dataAndPadding.length + 2];
            commandData[4] = (byte) dataAndPadding.length;
            System.arraycopy(apdu_pso, 0, commandData, 0, 4);

            System.arraycopy(dataAndPadding, 0, commandData, 5, dataAndPadding.length);

            commandData[(commandData.length - 1)] = 0;
            status = sendCommand(commandData);
        }


        return status.getData();
    }

    /**
     * PUT DATA (INS 0xDA) with P1 P2 from reference and the data after Lc, with no Le. A null
     * reference, null data or empty data raises a RuntimeException before sending.
     */
    @Override
    public void putData(P1P2 reference, byte[] data) throws CardException {
        if ((reference == null) || (data == null) || (data.length == 0)) {
            throw new RuntimeException(strings[18]);
        }


        byte[] dataCommand = new byte[5 + data.length];
        byte[] commandHeader = new byte[4];
        commandHeader[1] = -38;
        commandHeader[2] = reference.getp1();
        commandHeader[3] = reference.getp2();

        System.arraycopy(commandHeader, 0, dataCommand, 0, 4);
        dataCommand[4] = (byte) data.length;
        System.arraycopy(data, 0, dataCommand, 5, data.length);


        sendCommand(dataCommand);
    }

    /**
     * PUT DATA with odd INS 0xDB and P1 P2 3F FF, the same addressing getDataSDO uses for reading.
     * Input over 196 bytes is chained in 196-byte parts, with CLA 0x10 on all but the last, and no
     * Le is sent. Key writes call this several times in a set order, each call being a separate
     * command or chain.
     */
    protected void putDataSDO(byte[] sdoHeader) throws AkisException, CardException {
        byte[] commandData = new byte[4];
        int p1 = 63;
        int p2 = 255;

        byte ins = -37;

        commandData[1] = ins;
        commandData[2] = (byte) p1;
        commandData[3] = (byte) p2;

        if (sdoHeader.length > 196) {
            int i = 0;
            int length = sdoHeader.length;
            int index = 0;
            do {
                if (length > 196)
                    i = 196;
                else {
                    i = length;
                }
                byte[] apdu = new byte[5 + i];
                System.arraycopy(commandData, 0, apdu, 0, 4);
                apdu[4] = (byte) i;
                System.arraycopy(sdoHeader, index, apdu, 5, i);
                if (length > 196)
                    apdu[0] = (byte) (apdu[0] | 0x10);
                sendCommand(apdu);
                length -= 196;
                index += i;
            }
            while (length > 0);
        } else {
            byte[] apdu = new byte[5 + sdoHeader.length + 0];
            apdu[4] = (byte) sdoHeader.length;
            System.arraycopy(commandData, 0, apdu, 0, 4);
            System.arraycopy(sdoHeader, 0, apdu, 5, sdoHeader.length);
            sendCommand(apdu);
        }
    }

    /**
     * GET DATA (INS 0xCB, P1 P2 3F FF) with control data 4D 06 BF <id> <ref> 02 A0 80 and Le 0,
     * the same shape readHeader uses. Success returns true, status 27272 (0x6A88) returns false,
     * status 27010 (0x6982) also returns true, and any other AkisException is thrown on. Idpid is
     * cast to one byte.
     */
    @Override
    public boolean queryObject(int Idpid, byte unblockingPID) throws AkisException, CardException {
        byte P1 = 63;
        byte P2 = -1;
        int dataLength = 8;

        byte[] commandData = new byte[5 + dataLength + 1];
        commandData[1] = (byte) -53;
        commandData[2] = P1;
        commandData[3] = P2;
        commandData[4] = (byte) dataLength;
        commandData[5] = 77;
        commandData[6] = 6;
        commandData[7] = -65;
        commandData[8] = (byte) Idpid;
        commandData[9] = unblockingPID;
        commandData[10] = 2;
        commandData[11] = -96;
        commandData[12] = -128;
        try {
            sendCommand(commandData);
        } catch (AkisException e) {
            if (e.mAkisErrorCode == 27272L) {
                return false;
            }
            if (e.mAkisErrorCode == 27010L) {
                return true;
            }

            throw e;
        }
        return true;
    }

    @Override
    public byte[] readBinaryFile(int amountToBeReadFromASpecifiedOffSet) throws AkisException, CardException {
        return readBinaryFile(0, amountToBeReadFromASpecifiedOffSet);
    }

    /**
     * Reads from offset p2 in the file last selected. The amount is cut to lastFCI's length minus
     * p2, so a prior select must have loaded the right length. Reads that reach past offset 32768
     * use INS 0xB1 with the offset in a 54 02 object; others use INS 0xB0 with the offset in P1
     * P2. Each request asks for at most 208 bytes. For a 500-byte file, offset 100 and amount
     * 1000, the amount becomes 400 and the requests ask for 208 and then 192. An amount of 0 or
     * less returns null.
     */
    @Override
    public byte[] readBinaryFile(int p2, int amountToBeReadFromASpecifiedOffSet) throws AkisException, CardException {
        byte[] r_data = null;
        int totalFileSize = this.lastFCI.getFileLength();
        if (totalFileSize < p2 + amountToBeReadFromASpecifiedOffSet)
            amountToBeReadFromASpecifiedOffSet = totalFileSize - p2;
        if (amountToBeReadFromASpecifiedOffSet >= 32768 || (amountToBeReadFromASpecifiedOffSet > 0 && p2 + amountToBeReadFromASpecifiedOffSet > 32768)) {
            r_data = new byte[amountToBeReadFromASpecifiedOffSet];
            // Command layout: 00 B1 00 00 04 54 02 <offset high> <offset low> <Le>.
            byte[] readCommand = new byte[10];
            readCommand[1] = (byte) -79;
            readCommand[4] = 4;
            readCommand[5] = 84;
            readCommand[6] = 2;

            int offset = 0;
            int length = 0;
            do {
                readCommand[7] = (byte) (p2 >> 8);
                readCommand[8] = (byte) p2;

                if (amountToBeReadFromASpecifiedOffSet > 208)
                    length = 208;
                else {
                    length = amountToBeReadFromASpecifiedOffSet;
                }
                readCommand[(readCommand.length - 1)] = (byte) length;

                ResponseAPDU status = sendCommand(readCommand);

                int readDataLength = status.getData().length;


                // A response longer than what is still wanted is clipped, so the buffer never
                // receives more than the requested amount; the offset still advances by the full
                // returned length.
                if (amountToBeReadFromASpecifiedOffSet > readDataLength) {
                    System.arraycopy(status.getData(), 0, r_data, offset, readDataLength);
                } else {
                    System.arraycopy(status.getData(), 0, r_data, offset, amountToBeReadFromASpecifiedOffSet);
                }


                amountToBeReadFromASpecifiedOffSet -= readDataLength;
                offset += readDataLength;
                p2 += readDataLength;
            } while (amountToBeReadFromASpecifiedOffSet > 0);
        } else if (amountToBeReadFromASpecifiedOffSet > 0) {
            r_data = new byte[amountToBeReadFromASpecifiedOffSet];
            byte[] readCommand = new byte[5];
            readCommand[1] = -80;

            int offset = 0;
            int length = 0;
            do {
                readCommand[2] = (byte) ((0xFF00 & p2) >> 8);
                readCommand[3] = (byte) (p2 & 0xFF);
                if (amountToBeReadFromASpecifiedOffSet > 208)
                    length = 208;
                else
                    length = amountToBeReadFromASpecifiedOffSet;
                readCommand[4] = (byte) length;

                ResponseAPDU status = sendCommand(readCommand);

                int readDataLength = status.getData().length;

                if (amountToBeReadFromASpecifiedOffSet > readDataLength) {
                    System.arraycopy(status.getData(), 0, r_data, offset, readDataLength);
                } else {
                    System.arraycopy(status.getData(), 0, r_data, offset, amountToBeReadFromASpecifiedOffSet);
                }


                amountToBeReadFromASpecifiedOffSet -= readDataLength;
                offset += readDataLength;
                p2 += readDataLength;
            } while (amountToBeReadFromASpecifiedOffSet > 0);
        }

        return r_data;
    }

    /**
     * Wraps the SFI as sel {0, sfi}.
     */
    @Override
    public byte[] readBinaryFile(int p2, int amountToBeReadFromASpecifiedOffSet, byte sfi) throws AkisException, CardException {
        byte[] sel = new byte[2];
        sel[1] = sfi;
        return readBinaryFile(p2, amountToBeReadFromASpecifiedOffSet, sel);
    }

    /**
     * Reads from the file named by sel without consulting lastFCI. When the read would end past
     * offset 256, INS 0xB1 is used with P1 P2 = sel and the offset in a 54 02 object. Otherwise
     * sel must be 00 followed by an SFI up to 31, sent in P1 as 0x80 | SFI with the offset in P2;
     * SFI 4, offset 0 and 100 bytes give 00 B0 84 00 64. Other sel values raise a
     * RuntimeException, and an amount of 0 or less returns null.
     */
    @Override
    public byte[] readBinaryFile(int p2, int amountToBeReadFromASpecifiedOffSet, byte[] sel) throws AkisException, CardException {
        byte[] r_data = null;
        if (amountToBeReadFromASpecifiedOffSet >= 32768 || (amountToBeReadFromASpecifiedOffSet > 0 && p2 + amountToBeReadFromASpecifiedOffSet > 0x100)) {
            r_data = new byte[amountToBeReadFromASpecifiedOffSet];
            byte[] readCommand = new byte[10];
            readCommand[1] = (byte) -79;
            readCommand[4] = 4;
            readCommand[5] = 84;
            readCommand[6] = 2;
            readCommand[2] = sel[0];
            readCommand[3] = sel[1];

            int offset = 0;
            int length = 0;
            do {
                readCommand[7] = (byte) (p2 >> 8);
                readCommand[8] = (byte) p2;
                if (amountToBeReadFromASpecifiedOffSet > 208)
                    length = 208;
                else
                    length = amountToBeReadFromASpecifiedOffSet;
                readCommand[(readCommand.length - 1)] = (byte) length;

                ResponseAPDU status = sendCommand(readCommand);

                int readDataLength = status.getData().length;

                if (amountToBeReadFromASpecifiedOffSet > readDataLength) {
                    System.arraycopy(status.getData(), 0, r_data, offset, readDataLength);
                } else {
                    System.arraycopy(status.getData(), 0, r_data, offset, amountToBeReadFromASpecifiedOffSet);
                }


                amountToBeReadFromASpecifiedOffSet -= readDataLength;
                offset += readDataLength;
                p2 += readDataLength;
            } while (amountToBeReadFromASpecifiedOffSet > 0);
        } else if (amountToBeReadFromASpecifiedOffSet > 0) {
            if ((sel[0] == 0) && (((sel[1] & 0xE0) == 0))) {
                r_data = new byte[amountToBeReadFromASpecifiedOffSet];
                byte[] readCommand = new byte[5];
                readCommand[1] = -80;

                int offset = 0;
                int length = 0;
                do {
                    readCommand[2] = (byte) (sel[1] | 0x80);
                    readCommand[3] = (byte) p2;
                    if (amountToBeReadFromASpecifiedOffSet > 208)
                        length = 208;
                    else
                        length = amountToBeReadFromASpecifiedOffSet;
                    readCommand[4] = (byte) length;

                    ResponseAPDU status = sendCommand(readCommand);

                    int readDataLength = status.getData().length;

                    if (amountToBeReadFromASpecifiedOffSet > readDataLength) {
                        System.arraycopy(status.getData(), 0, r_data, offset, readDataLength);
                    } else {
                        System.arraycopy(status.getData(), 0, r_data, offset, amountToBeReadFromASpecifiedOffSet);
                    }


                    amountToBeReadFromASpecifiedOffSet -= readDataLength;
                    offset += readDataLength;
                    p2 += readDataLength;
                } while (amountToBeReadFromASpecifiedOffSet > 0);
            } else {
                throw new RuntimeException(strings[11]);
            }
        }
        return r_data;
    }

    /**
     * Selecting the EF updates lastFCI, which readBinaryFile then uses to cap the read at the same
     * file length. A length of 0 or less returns null and nothing is read.
     */
    @Override
    public byte[] readFileBySelectingUnderActiveDF(byte[] efID) throws AkisException, CardException {
        FCI fci = selectEFUnderDF(efID);
        int secretFileLenght = fci.getFileLength();

        byte[] fileContent = null;
        if (secretFileLenght > 0) {
            fileContent = new byte[secretFileLenght];
            fileContent = readBinaryFile(secretFileLenght);
        }
        return fileContent;
    }

    /**
     * Reads one object header through GET DATA SDO with control 4D 06 BF <keyType> <ref> 02 A0 80,
     * and feeds the response to SDOHeader.CreateHeaderFromSDO. keyID is set before parsing.
     * Callers pass 0x81 for PINs, 0x90 for private keys and 0x8A for symmetric keys.
     */
    protected SDOHeader readHeader(byte keyReferance, byte keyType) throws AkisException, CardException {
        byte[] commanData = new byte[8];
        commanData[0] = 77;
        commanData[1] = 6;

        commanData[2] = -65;
        commanData[3] = keyType;
        commanData[4] = keyReferance;
        commanData[5] = 2;
        commanData[6] = -96;
        commanData[7] = -128;
        SDOHeader headers = new SDOHeader();
        headers.keyID = keyReferance;
        byte[] resp = getDataSDO(commanData);
        headers.CreateHeaderFromSDO(resp);
        return headers;
    }

    @Override
    public PIN readPIN(byte pid) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commanData = new byte[0];
        PIN pid_data = new PIN();
        pid_data.header = readHeader(pid, (byte) -127);

        byte[] response = getDataSDO(commanData);
        pid_data.CreateKeyFromSDO(response);

        return pid_data;
    }

    /**
     * Reads only the header of the private key object (type 0x90); no key field is requested.
     */
    @Override
    public RSAKey readPrivateKey(byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        RSAKey keydata = new RSAKey();
        keydata.header = readHeader(keyRef, (byte) -112);
        return keydata;
    }


    @Override
    public RSAKey readPublicKey(byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        // Control data in the readHeader shape, with object type 0xA0.
        byte[] commanData = new byte[8];
        commanData[0] = 77;
        commanData[1] = 6;

        commanData[2] = -65;
        commanData[3] = -96;
        commanData[4] = keyRef;
        commanData[5] = 2;
        commanData[6] = -96;
        commanData[7] = -128;

        byte[] commanddata = new byte[0];
        byte[] respb = new byte[0];
        byte[] optionalData = new byte[0];

        byte[] resp = null;

        RSAKey keydata = new RSAKey();
        keydata.header.keyID = keyRef;


        resp = getDataSDO(commanData);
        keydata.CreateKeyFromSDO(resp);


        resp = getDataSDO(commanddata);
        keydata.CreateKeyFromSDO(resp);

        commanddata[9] = -126;
        resp = getDataSDO(commanddata);
        keydata.CreateKeyFromSDO(resp);

        resp = getDataSDO(respb);
        keydata.CreateKeyFromSDO(resp);

        boolean optionalRead = false;
        try {
            resp = getDataSDO(optionalData);
            optionalRead = true;
        } catch (AkisException e) {
            // this part is optional; an error while reading it is ignored
        }
        if (optionalRead) {
            keydata.CreateKeyFromSDO(resp);
        }

        return keydata;
    }

    @Override
    public byte[] readRecordFile(byte pid) throws AkisException, CardException, UnsupportedVersionException {
        return ReadRecord(pid, (byte) 0);
    }

    @Override
    public byte[] readRecordFile(byte pid, byte sfi) throws AkisException, CardException, UnsupportedVersionException {
        return ReadRecord(pid, sfi);
    }

    /**
     * Reads only the header of the symmetric key object (type 0x8A).
     */
    @Override
    public SymmetricKey readSymmetricKey(byte keyRef) throws AkisException, CardException, UnsupportedVersionException {
        SymmetricKey keys = new SymmetricKey();
        keys.header = readHeader(keyRef, (byte) -118);
        return keys;
    }


    /**
     * SELECT (INS 0xA4) with P1 1 and the two-byte FID of a child DF, plus a trailing Le of 0.
     * Like every select here, it loads the returned FCI into lastFCI, which later reads rely on,
     * and returns a separate FCI built from the same bytes.
     */
    @Override
    public FCI selectChildDF(byte[] childDFTyle) throws AkisException, CardException {
        byte[] apdu = new byte[8];
        apdu[1] = (byte) -92;
        apdu[2] = 1;
        apdu[4] = 2;
        apdu[5] = childDFTyle[0];
        apdu[6] = childDFTyle[1];

        ResponseAPDU status = sendCommand(apdu);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 4 selects by DF name; Lc is the name length and the trailing byte is Le 0.
     */
    @Override
    public FCI selectDFByName(byte[] appID) throws AkisException, CardException {
        byte[] APDU = new byte[5];
        APDU[1] = (byte) -92;
        APDU[2] = 4;
        APDU[4] = (byte) appID.length;
        byte[] commandAuth = new byte[5 + appID.length + 1];

        System.arraycopy(APDU, 0, commandAuth, 0, APDU.length);

        System.arraycopy(appID, 0, commandAuth, APDU.length, appID.length);

        commandAuth[(5 + appID.length)] = 0;
        ResponseAPDU status = sendCommand(commandAuth);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 2 selects an EF under the current DF by its two-byte FID.
     */
    @Override
    public FCI selectEFUnderDF(byte[] efFID) throws AkisException, CardException {
        byte[] apdu = new byte[8];
        apdu[1] = (byte) -92;
        apdu[2] = 2;
        apdu[4] = 2;
        apdu[5] = efFID[0];
        apdu[6] = efFID[1];

        ResponseAPDU status = sendCommand(apdu);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 0 with a two-byte FID, counted from the MF.
     */
    @Override
    public FCI selectFileUnderMF(byte[] efFID) throws AkisException, CardException {
        byte[] apdu = new byte[8];
        apdu[1] = (byte) -92;
        apdu[2] = 0;
        apdu[3] = 0;
        apdu[4] = 2;
        apdu[5] = efFID[0];
        apdu[6] = efFID[1];

        ResponseAPDU status = sendCommand(apdu);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 9: the path runs from the current DF.
     */
    @Override
    public FCI selectFromDFByPath(byte[] filePath) throws AkisException, CardException {
        byte[] commandHeader = new byte[5];
        commandHeader[1] = (byte) -92;
        commandHeader[2] = 9;
        commandHeader[3] = 0;
        commandHeader[4] = (byte) filePath.length;

        byte[] command = new byte[5 + filePath.length + 1];

        System.arraycopy(commandHeader, 0, command, 0, commandHeader.length);

        System.arraycopy(filePath, 0, command, commandHeader.length, filePath.length);

        command[(5 + filePath.length)] = 0;

        ResponseAPDU status = sendCommand(command);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 8: the path runs from the MF.
     */
    @Override
    public FCI selectFromMFByPath(byte[] filePath) throws AkisException, CardException {
        byte[] commandHeader = new byte[5];
        commandHeader[1] = (byte) -92;
        commandHeader[2] = 8;
        commandHeader[3] = 0;
        commandHeader[4] = (byte) filePath.length;

        byte[] command = new byte[5 + filePath.length + 1];

        System.arraycopy(commandHeader, 0, command, 0, commandHeader.length);

        System.arraycopy(filePath, 0, command, commandHeader.length, filePath.length);

        command[(5 + filePath.length)] = 0;

        ResponseAPDU status = sendCommand(command);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * 00 A4 00 00 00, that is, P1 0 with no data and Le 0.
     */
    @Override
    public FCI selectMF() throws AkisException, CardException {
        byte[] apdu = new byte[5];
        apdu[1] = (byte) -92;
        apdu[2] = 0;
        apdu[3] = 0;

        ResponseAPDU status = sendCommand(apdu);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * P1 3 with no data selects the parent of the current DF.
     */
    @Override
    public FCI selectParentDF() throws AkisException, CardException {
        byte[] apdu = new byte[5];
        apdu[1] = (byte) -92;
        apdu[2] = 3;

        ResponseAPDU status = sendCommand(apdu);

        byte[] data = status.getData();
        this.lastFCI.setFCI(data);
        return new FCI(data);
    }

    /**
     * Sets the signing template with MSE SET (P1 0x41, P2 0xB6) and data 80 01 <alg> 84 01 <pid>,
     * then sends hashData through PSO with the cds parameters and returns the signature. PKCS#1
     * v1.5 gives 0x82 and ignores the digest. PSS gives 0x81 plus 0x08 for SHA-1 (0x89) or 0x10
     * for SHA-256 (0x91). Other schemes, or PSS with another digest, raise a RuntimeException
     * before anything is sent.
     */
    @Override
    public byte[] sign(Algorithm signAlgo, Algorithm digestAlgo, byte pid, byte[] hashData) throws AkisException, CardException, UnsupportedVersionException {
        byte[] control = new byte[6];
        control[0] = -128;
        control[1] = 1;
        control[2] = 0;
        control[3] = -124;
        control[4] = 1;
        control[5] = 0;



        if (signAlgo == Algorithm.PKCS_1_5) {
            control[2] = -126;
        } else if (signAlgo == Algorithm.PKCS_PSS) {
            control[2] = -127;
        } else {
            throw new RuntimeException(strings[15]);
        }

        if (signAlgo == Algorithm.PKCS_PSS) {
            if (digestAlgo == Algorithm.SHA_1) {
                control[2] = (byte) (control[2] | 0x8);
            } else if (digestAlgo == Algorithm.SHA_256) {
                control[2] = (byte) (control[2] | 0x10);
            } else {
                throw new RuntimeException(strings[16]);
            }

        }

        control[5] = pid;
        mseSet((byte) 65, (byte) -74, control);

        return pso(this.pso_param.cds, hashData);
    }

    @Override
    public byte[] sign(byte[] keyData, byte pid) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * A 4-byte command, 00 FE 00 00, with neither Lc nor Le.
     */
    @Override
    public void terminateCardUsage() throws AkisException, CardException {
        byte[] apdu_terminate_card = new byte[4];
        apdu_terminate_card[0] = 0;
        apdu_terminate_card[1] = -2;
        apdu_terminate_card[2] = 0;
        apdu_terminate_card[3] = 0;

        sendCommand(apdu_terminate_card);
    }

    @Override
    public void unlockDFPIN(byte pid, byte[] adminPIN, byte parameters, byte[] puk) throws AkisException, CardException, UnsupportedVersionException {
        unlockPIN(pid, adminPIN, parameters, puk, false);
    }

    @Override
    public void unlockDFPIN(byte[] userPIN, byte[] appID, byte[] puk) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }


    @Override
    public void unlockMFPIN(byte pid, byte[] adminPIN, byte parameters, byte[] puk) throws AkisException, CardException, UnsupportedVersionException {
        unlockPIN(pid, adminPIN, parameters, puk, true);
    }

    @Override
    public void unlockMFPIN(byte[] userPIN, byte[] puk) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * When adminPIN is given, it is first verified with verify(pid, adminPIN, mfvalue), so it is
     * checked against the same reference and DF/MF flag as the PIN being unlocked; a failed verify
     * throws before the reset is sent. RESET RETRY COUNTER (INS 0x2C) then goes out with P2 =
     * parameters, ORed with 0x80 for the DF form. P1 is 2 with puk as data, or 3 as a bare 4-byte
     * header when puk is null.
     */
    protected void unlockPIN(byte pid, byte[] adminPIN, byte parameters, byte[] puk, boolean mfvalue) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = 44;
        commandHeader[3] = parameters;
        if (adminPIN != null) {
            verify(pid, adminPIN, mfvalue);
        }
        if (!mfvalue)
            commandHeader[3] = (byte) (commandHeader[3] | 0x80);
        if (puk != null) {
            commandHeader[2] = 2;

            byte[] apdu = new byte[5 + puk.length];
            apdu[4] = (byte) puk.length;
            System.arraycopy(commandHeader, 0, apdu, 0, 4);
            System.arraycopy(puk, 0, apdu, 5, puk.length);

            sendCommand(apdu);
        } else {
            commandHeader[2] = 3;

            sendCommand(commandHeader);
        }
    }

    @Override
    public void updateBinaryFile(byte[] newContent) throws AkisException, CardException, UnsupportedVersionException {
        updateBinaryFile(newContent, 0);
    }

    /**
     * Writes newContent from offset p2, with no size check against lastFCI. Writes that reach past
     * offset 32768 use INS 0xD7 with data 54 02 <offset> 53 <len> <bytes>, in 190-byte parts so Lc
     * stays at 6 + 190 = 196. Others use INS 0xD6 with the offset in P1 P2 and 196-byte parts; 400
     * bytes at offset 0 go as 196, 196 and 8 bytes at offsets 0, 196 and 392. Empty content sends
     * nothing.
     */
    @Override
    public void updateBinaryFile(byte[] newContent, int p2) throws AkisException, CardException, UnsupportedVersionException {
        int totalFileSize = newContent.length;
        int index = 0;
        if (totalFileSize >= 32768 || (totalFileSize > 0 && p2 + totalFileSize > 32768)) {
            // odd-INS form: offset in tag 54, data in tag 53
            byte[] updateCommand = new byte[11];
            updateCommand[1] = (byte) -41;
            updateCommand[5] = 84;
            updateCommand[6] = 2;
            updateCommand[9] = 83;

            do {
                int dataSize = 0;

                updateCommand[7] = (byte) (p2 >> 8);
                updateCommand[8] = (byte) p2;
                if (totalFileSize > 190)
                    dataSize = 190;
                else
                    dataSize = totalFileSize;
                updateCommand[10] = (byte) dataSize;
                // Lc covers the 6 bytes of the 54 and 53 headers plus the data: the 11-byte header
                // minus the 5 APDU header bytes, plus dataSize.
                updateCommand[4] = (byte) (updateCommand.length + dataSize - 5);

                byte[] command = new byte[updateCommand.length + dataSize];

                System.arraycopy(updateCommand, 0, command, 0, updateCommand.length);

                System.arraycopy(newContent, index, command, updateCommand.length, dataSize);

                sendCommand(command);


                index += dataSize;
                p2 += dataSize;
                totalFileSize -= dataSize;
            }
            while (totalFileSize > 0);
            return;
        }
        if (totalFileSize > 0) {
            byte[] updateCommand = new byte[5];
            updateCommand[1] = -42;

            do {
                int dataSize = 0;
                updateCommand[2] = (byte) ((0xFF00 & p2) >> 8);
                updateCommand[3] = (byte) (p2 & 0xFF);
                if (totalFileSize > 196)
                    dataSize = 196;
                else
                    dataSize = totalFileSize;
                updateCommand[4] = (byte) dataSize;
                byte[] command = new byte[updateCommand.length + dataSize];

                System.arraycopy(updateCommand, 0, command, 0, updateCommand.length);

                System.arraycopy(newContent, index, command, updateCommand.length, dataSize);

                sendCommand(command);


                index += dataSize;
                totalFileSize -= dataSize;
                p2 += dataSize;
            }
            while (totalFileSize > 0);
        }
    }

    @Override
    public void updateBinaryFile(byte[] newContent, int p2, byte sfi) throws AkisException, CardException, UnsupportedVersionException {
        byte[] sel = new byte[2];
        sel[1] = sfi;
        updateBinaryFile(newContent, p2, sel);
    }

    /**
     * Writes into the file named by sel. When the write would end past offset 256, INS 0xD7 is
     * used with P1 P2 = sel, as in the form without sel. Otherwise sel must be 00 followed by an
     * SFI up to 31, sent in P1 as 0x80 | SFI with the low byte of the offset in P2; other sel
     * values raise a RuntimeException. Empty content sends nothing.
     */
    @Override
    public void updateBinaryFile(byte[] newContent, int p2, byte[] sel) throws AkisException, CardException, UnsupportedVersionException {
        int totalFileSize = newContent.length;
        int index = 0;
        if (totalFileSize >= 32768 || (totalFileSize > 0 && p2 + totalFileSize > 0x100)) {
            byte[] updateCommand = new byte[11];
            updateCommand[1] = (byte) -41;
            updateCommand[5] = 84;
            updateCommand[6] = 2;
            updateCommand[9] = 83;

            do {
                int dataSize = 0;
                updateCommand[2] = sel[0];
                updateCommand[3] = sel[1];
                updateCommand[7] = (byte) (p2 >> 8);
                updateCommand[8] = (byte) p2;
                if (totalFileSize > 190)
                    dataSize = 190;
                else
                    dataSize = totalFileSize;
                updateCommand[10] = (byte) dataSize;
                updateCommand[4] = (byte) (updateCommand.length + dataSize - 5);

                byte[] command = new byte[updateCommand.length + dataSize];

                System.arraycopy(updateCommand, 0, command, 0, updateCommand.length);

                System.arraycopy(newContent, index, command, updateCommand.length, dataSize);

                sendCommand(command);

                index += dataSize;
                totalFileSize -= dataSize;
                p2 += dataSize;
            }
            while (totalFileSize > 0);
            return;
        }
        byte[] updateCommand;
        if (totalFileSize > 0) {
            updateCommand = new byte[5];
            updateCommand[1] = -42;
            if ((sel[0] == 0) && (((sel[1] & 0xE0) == 0))) {
                do {
                    int dataSize = 0;
                    updateCommand[2] = (byte) (sel[1] | 0x80);
                    updateCommand[3] = (byte) p2;
                    if (totalFileSize > 196)
                        dataSize = 196;
                    else
                        dataSize = totalFileSize;
                    updateCommand[4] = (byte) dataSize;
                    byte[] command = new byte[updateCommand.length + dataSize];

                    System.arraycopy(updateCommand, 0, command, 0, updateCommand.length);

                    System.arraycopy(newContent, index, command, updateCommand.length, dataSize);

                    sendCommand(command);

                    index += dataSize;
                    totalFileSize -= dataSize;
                    p2 += dataSize;
                }
                while (totalFileSize > 0);
            } else {
                throw new RuntimeException(strings[0]);
            }
        }
    }

    /**
     * readPrivateKey runs first and its result is not kept; if that read throws, nothing is
     * written. The header list with the true flag, then the field updates 146 to 150 (0x92 to
     * 0x96) and 129 (0x81), go out in that order, each through its own putDataSDO.
     */
    @Override
    public void updatePrivateKey(RSAKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        readPrivateKey(keydata.header.keyID);

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 146));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 147));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 148));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 149));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 150));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 129));
    }

    /**
     * Same pattern for the public key: the header is read first, then the header list and updates
     * 129 and 130 are written, plus 32 and 76 only when the key holds those parts.
     */
    @Override
    public void updatePublicKey(RSAKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        readPublicKey(keydata.header.keyID);

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true));

        putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 129));

        putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 130));

        if (keydata.isCHRExists()) {
            putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 32));
        }
        if (keydata.isCHAExists()) {
            putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 76));
        }
    }


    @Override
    public void updateRecordFile(byte pid, byte[] record) throws AkisException, CardException, UnsupportedVersionException {
        UpdateRecord(pid, record, (byte) 0);
    }


    @Override
    public void updateRecordFile(byte pid, byte[] record, byte sfi) throws AkisException, CardException, UnsupportedVersionException {
        UpdateRecord(pid, record, sfi);
    }

    /**
     * The header is read first, then the header list and updates 145 and 144 are written in that
     * order.
     */
    @Override
    public void updateSymmetricKey(SymmetricKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        readSymmetricKey(keydata.header.keyID);

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.SYMMETRIC, true));

        putDataSDO(keydata.SDOUpdate(145));

        putDataSDO(keydata.SDOUpdate(144));
    }

    /**
     * VERIFY (INS 0x20, P1 0) with P2 = pid, ORed with 0x80 for the DF form, and the PIN after Lc,
     * with no Le. For pid 2 in a DF and a 6-byte PIN the header is 00 20 00 82 06. A null PIN
     * raises a RuntimeException.
     */
    @Override
    public void verify(byte pid, byte[] pin, boolean mfvalue) throws AkisException, CardException, UnsupportedVersionException {
        byte[] commandHeader = new byte[4];
        commandHeader[1] = 32;
        commandHeader[3] = pid;
        if (!mfvalue)
            commandHeader[3] = (byte) (commandHeader[3] | 0x80);
        if (pin != null) {
            byte[] apdu = new byte[commandHeader.length + pin.length + 1];

            System.arraycopy(commandHeader, 0, apdu, 0, commandHeader.length);

            apdu[4] = (byte) pin.length;

            System.arraycopy(pin, 0, apdu, commandHeader.length + 1, pin.length);

            sendCommand(apdu);
        } else {
            throw new RuntimeException(strings[22]);
        }
    }

    @Override
    public void verify(byte[] pp, boolean mfvalue) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Passes the one-byte key reference {1} and forwards the third argument as the certificate, so
     * VerifyCertificate sends 83 01 01.
     */
    @Override
    public void verifyCertificate(Algorithm siglogrithm, Algorithm msgdigist, byte[] privciekey) throws AkisException, CardException, UnsupportedVersionException {
        byte[] noKayRefrence = {1};
        VerifyCertificate(siglogrithm, msgdigist, noKayRefrence, privciekey);
    }

    /**
     * Only a 12-byte key reference is accepted here, which selects the 83 0C form in
     * VerifyCertificate.
     */
    @Override
    public void verifyCertificate(Algorithm siglogrithm, Algorithm msgdigist, byte[] privciekey, byte[] cert) throws AkisException, CardException, UnsupportedVersionException {

        if (privciekey.length != 12) {
            throw new RuntimeException(strings[5]);
        }
        VerifyCertificate(siglogrithm, msgdigist, privciekey, cert);
    }

    @Override
    public void verifyInit(byte[] esamReference) throws AkisException, CardException {
        byte[] mse_data = new byte[22];
        byte[] commandHeader = new byte[0];
        System.arraycopy(commandHeader, 0, mse_data, 0, 5);

        System.arraycopy(esamReference, 0, mse_data, 5, 16);

        mse_data[21] = 0;
        sendCommand(mse_data);
    }

    @Override
    public void verifyPerso(byte[] esamReference) throws AkisException, CardException {
        byte[] mse_data = new byte[22];
        byte[] commandHeader = new byte[0];
        System.arraycopy(commandHeader, 0, mse_data, 0, 5);

        System.arraycopy(esamReference, 0, mse_data, 5, 16);

        mse_data[21] = 0;
        sendCommand(mse_data);
    }

    /**
     * Builds a 24-byte control block for sendCommandWithControl whose bytes 19 to 22 hold a VERIFY
     * header: CLA 0, INS 0x20, P1 0 and P2 = pid, ORed with 0x80 for the DF form. A GET DATA SDO
     * is sent first; when byte 8 of its answer is 1, bytes 5 and 6 change from 16 and 6 to 22 and
     * 12. An error from that query stops the call before the control block is sent.
     */
    @Override
    public void verifyWithPinPad(byte pid, boolean mfvalue) throws Exception {
        byte[] commandpinpad = new byte[24];
        commandpinpad[0] = 30;
        commandpinpad[2] = -126;
        commandpinpad[5] = 16;
        commandpinpad[6] = 6;
        commandpinpad[7] = 2;
        commandpinpad[8] = 1;
        commandpinpad[9] = 4;
        commandpinpad[10] = 9;
        commandpinpad[15] = 5;

        commandpinpad[20] = 32;
        commandpinpad[22] = pid;
        if (!mfvalue)
            commandpinpad[22] = (byte) (commandpinpad[22] | 0x80);
        try {
            byte[] response = getDataSDO(new byte[0]);
            if (response[8] == 1) {
                commandpinpad[5] = 22;
                commandpinpad[6] = 12;
            }
        } catch (AkisException e) {
            throw e;
        } catch (CardException e) {
            throw e;
        }
        sendCommandWithControl(commandpinpad);
    }

    @Override
    public void writeBACKey(byte[] keyData, byte keyParameters, byte idName) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Writes the PIN object in three putDataSDO steps in a fixed order: the header list with the
     * false flag, then with the true flag, then the value from SDOUpdate.
     */
    @Override
    public void writePIN(PIN pin) throws AkisException, CardException, UnsupportedVersionException {
        byte[] newPIN;
        newPIN = pin.CreateSDOHeaderList(false);

        putDataSDO(newPIN);

        newPIN = pin.CreateSDOHeaderList(true);

        putDataSDO(newPIN);

        newPIN = pin.SDOUpdate();

        putDataSDO(newPIN);
    }

    /**
     * Both header lists go first, then the field updates 146 to 150 and 129, the same field order
     * updatePrivateKey uses.
     */
    @Override
    public void writePrivateKey(RSAKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false));

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 146));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 147));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 148));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 149));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 150));

        putDataSDO(keydata.SDOUpdate(KeyType.PRIVATE_RSA, 129));
    }


    @Override
    public void writePrivateKey(RSAKeyFields keyobject, int keyCategory) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }


    /**
     * Both header lists, then updates 129 and 130, then 32 and 76 only when the key holds those
     * parts.
     */
    @Override
    public void writePublicKey(RSAKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false));

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true));

        putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 129));

        putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 130));
        if (keydata.isCHRExists()) {
            putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 32));
        }
        if (keydata.isCHAExists()) {
            putDataSDO(keydata.SDOUpdate(KeyType.PUBLIC_RSA, 76));
        }
    }


    @Override
    public void writePublicKey(RSAKeyFields keyobject, int keyCategory) throws AkisException, CardException, UnsupportedVersionException {
        throw new UnsupportedVersionException();
    }

    /**
     * Both header lists, then updates 145 and 144, in the same order updateSymmetricKey uses.
     */
    @Override
    public void writeSymmetricKey(SymmetricKey keydata) throws AkisException, CardException, UnsupportedVersionException {
        putDataSDO(keydata.CreateSDOHeaderList(KeyType.SYMMETRIC, false));

        putDataSDO(keydata.CreateSDOHeaderList(KeyType.SYMMETRIC, true));

        putDataSDO(keydata.SDOUpdate(145));

        putDataSDO(keydata.SDOUpdate(144));
    }
}
