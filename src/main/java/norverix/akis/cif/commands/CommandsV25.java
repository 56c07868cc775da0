/*
 * Implements the card command set by building ISO 7816 command APDUs from byte templates and
 * caller arguments, and passing each one to the inherited sendCommand. The select methods store
 * the returned FCI in the inherited lastFCI. readBinaryFile(start, len) and ReadRecord take the
 * file length from lastFCI, so the target file must be selected before those calls. Payloads over
 * 196 bytes (240 for the challenge exchange) are split into parts, with the chaining bit set on
 * all but the last, and long reads loop over 208-byte requests that advance by what the card
 * returns. Key, PIN and key generation methods push SDO data through putDataSDO in fixed
 * sequences, and most crypto methods pair an mseSet with a pso call. The secure messaging section
 * derives AES session keys and a 16-byte send sequence counter, wraps commands into 87, 97 and 8E
 * objects, unwraps 87, 99 and 8E responses, and increments the counter once per wrap and once per
 * unwrap.
 */
package norverix.akis.cif.commands;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.akisExceptions.UnsupportedVersionException;
import norverix.akis.cif.dataStructures.ARR;
import norverix.akis.cif.dataStructures.ActivationType;
import norverix.akis.cif.dataStructures.AkisKey;
import norverix.akis.cif.dataStructures.Algorithm;
import norverix.akis.cif.dataStructures.AuthenticationType;
import norverix.akis.cif.dataStructures.DF_EF;
import norverix.akis.cif.dataStructures.ECCKey;
import norverix.akis.cif.dataStructures.ECCParams;
import norverix.akis.cif.dataStructures.ECCPoint;
import norverix.akis.cif.dataStructures.FCI;
import norverix.akis.cif.dataStructures.FileAccessRules;
import norverix.akis.cif.dataStructures.FileDescriptor;
import norverix.akis.cif.dataStructures.FileLevel;
import norverix.akis.cif.dataStructures.FileTypes;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.KeyType;
import norverix.akis.cif.dataStructures.LifeCycle;
import norverix.akis.cif.dataStructures.Manufacturer;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.PIN;
import norverix.akis.cif.dataStructures.RSAKey;
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.SDOHeader;
import norverix.akis.cif.dataStructures.SymmetricKey;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * This class is used to define commands of v2.5 cards.
 *
 */
public class CommandsV25 extends AbstractAkisCommands
{
    /**
     * After the superclass setup, fixes the defaults used here: the phase byte position, the file
     * access rule and file type bytes, and the P1/P2 pairs kept in putDataParam and pso_param that
     * later end up in command headers.
     */
    public CommandsV25(ICommandTransmitter transmitter, Version vers)
    {
        super(transmitter, vers);

        //Set default values
        phaseBytePosition = 3;
        fileAccessRules = new FileAccessRules((byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x00);
        fileTypes = new FileTypes((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);

        // Each entry is a P1/P2 address for putData, which copies the pair unchanged into bytes 2
        // and 3 of its command. Editing a value here changes which data object the card writes
        // when a caller passes that entry.
        putDataParam.cardLabel = new P1P2((byte) 0x01, (byte) 0x06);
        putDataParam.userInfo = new P1P2((byte) 0x01, (byte) 0x09);
        putDataParam.setBaudRate = new P1P2((byte) 0x01, (byte) 0x0A);
        putDataParam.company = new P1P2((byte) 0x01, (byte) 0x0D);
        putDataParam.applicationUnit = new P1P2((byte) 0x01, (byte) 0x0E);
        putDataParam.cardSerialNumber = new P1P2((byte) 0x01, (byte) 0x0F);
        putDataParam.currentDate = new P1P2((byte) 0x01, (byte) 0x10);
        putDataParam.atrOptionalBytes = new P1P2((byte) 0x01, (byte) 0x11);

        // pso copies the chosen pair into P1 and P2. sign uses cds, decrypt and symmetric
        // decryption use dec, and symmetric encryption uses enc. cryptographicChecksum uses ccc,
        // hash uses hash, and activate and VerifyCertificate send certificates with cer.
        pso_param.cds = new P1P2((byte) 0x9E, (byte) 0x9A);
        pso_param.vds = new P1P2((byte) 0x00, (byte) 0xA8);
        pso_param.ccc = new P1P2((byte) 0x8E, (byte) 0x80);
        pso_param.vcc = new P1P2((byte) 0x00, (byte) 0xA2);
        pso_param.enc = new P1P2((byte) 0x82, (byte) 0x80);
        pso_param.dec = new P1P2((byte) 0x80, (byte) 0x82);
        pso_param.hash = new P1P2((byte) 0x90, (byte) 0x80);
        pso_param.cer = new P1P2((byte) 0x00, (byte) 0xAE);

    }

    protected byte deletableKeyType = (byte) 0x00;
    protected byte undeletableKeyType = (byte) 0x01;
    /**
     * Session keys for secure messaging. generateSecureMessagingKey replaces both with 32-byte
     * SHA-256 digests, and deactivateSecureMsging zeroes the current arrays in place.
     */
    protected byte[] K_SM_ENC = new byte[32];
    protected byte[] K_SM_MAC = new byte[32];
    /**
     * Send sequence counter, 16 bytes read as one big-endian number. It starts as eight bytes of
     * RICC followed by eight bytes of RIFD, and createEncryptedCommand and createDecryptedCommand
     * each increment it once. Its Crypto.aes transform under K_SM_ENC is the CBC IV, and it is
     * prefixed to every MAC input.
     */
    protected byte[] SSC = new byte[16];

    /**
     * Encodes the FCI as an FCP template under tag 62 in a scratch buffer and sends it behind the
     * create-file header. FDB and ARR are required, and a null FCI or a null FDB or ARR is
     * rejected before anything is sent. FID (83), FCI FID (87), DF name (84), SFI (88) and file
     * length (81) are added only when present, and the last three only for a matching file type.
     */
    @Override
    public void createFile(FCI fci)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        int pos = 0;
        byte[] createFileTmpl = {};
        // The whole template, tag and outer length included, has to fit in these 100 bytes.
        byte[] taggedFci = new byte[100];
        if ((fci == null) || (fci.getFDB() == null) || (fci.getARR() == null))
            throw new AkisCIFException("Invalid parameter");
        // The first FDB byte decides which optional objects follow: a DF may get a name object,
        // while binary and the three record kinds get SFI and size objects.
        byte fileType = fci.getFDB()[0];
        // The length byte after tag 62 is written as 0 here and patched at the end, once pos is
        // known.
        taggedFci[pos++] = FCI.FCP_62;
        taggedFci[pos++] = 0;
        taggedFci[pos++] = (byte) 0x82;
        taggedFci[pos++] = (byte) fci.getFDB().length;
        System.arraycopy(fci.getFDB(), 0, taggedFci, pos, fci.getFDB().length);
        pos += fci.getFDB().length;
        // Only the first two FID bytes are taken; the same holds for the FCI FID below.
        if (fci.getFID() != null) {
            taggedFci[pos++] = (byte) 0x83;
            taggedFci[pos++] = 2;
            taggedFci[pos++] = fci.getFID()[0];
            taggedFci[pos++] = fci.getFID()[1];
        }
        if (fci.getFCI_FID() != null) {
            taggedFci[pos++] = (byte) 0x87;
            taggedFci[pos++] = 2;
            taggedFci[pos++] = fci.getFCI_FID()[0];
            taggedFci[pos++] = fci.getFCI_FID()[1];
        }

        taggedFci[pos++] = (byte) 0xA1;
        // The ARR length goes into one byte, so its encoding must stay below 256 bytes.
        // toByteArray is called again for the copy, so it has to return the same bytes both times.
        int len = fci.getARR().toByteArray().length;
        taggedFci[pos++] = (byte) len;
        System.arraycopy(fci.getARR().toByteArray(), 0, taggedFci, pos, len);
        pos += len;
        if ((fileType == FileDescriptor.DedicatedFile.getValue())
                && (fci.getDFName() != null)) {
            taggedFci[pos++] = (byte) 0x84;
            taggedFci[pos++] = (byte) fci.getDFName().length;
            System.arraycopy(fci.getDFName(), 0, taggedFci, pos, fci
                    .getDFName().length);
            pos += fci.getDFName().length;
        }
        // For binary and record EFs an SFI object is always emitted: 88 01 <sfi> for a nonzero
        // SFI, and an empty 88 00 when the SFI is 0.
        if ((fileType == FileDescriptor.Binary.getValue())
                || (fileType == FileDescriptor.FixedRecord.getValue())
                || (fileType == FileDescriptor.VarRecord.getValue())
                || (fileType == FileDescriptor.FixedCycRecord.getValue())) {
            if (fci.getSFI() != 0) {
                taggedFci[pos++] = (byte) 0x88;
                taggedFci[pos++] = 1;
                taggedFci[pos++] = (byte) fci.getSFI();
            } else {
                taggedFci[pos++] = (byte) 0x88;
                taggedFci[pos++] = 0;
            }
            // A file length of -1 leaves the size object out. Otherwise the low 16 bits go in
            // big-endian, so 0x0200 becomes 02 00 and higher bits are dropped.
            if (fci.getFileLength() != -1) {
                taggedFci[pos++] = (byte) 0x81;
                taggedFci[pos++] = 2;
                taggedFci[pos++] = (byte) (fci.getFileLength() >> 8);
                taggedFci[pos++] = (byte) fci.getFileLength();
            }
        }
        // The outer length counts everything after the tag and this byte. Example: a binary EF
        // with a 1-byte FDB, FID, 3-byte ARR, SFI 5 and length 0x200 ends at pos 21, so this byte
        // becomes 19 (0x13).
        taggedFci[1] = (byte) (pos - 2);
        // The command is the header template followed by pos bytes of FCP. The header's last byte,
        // its Lc, is set to pos.
        byte[] createFile = new byte[createFileTmpl.length + pos];
        System.arraycopy(createFileTmpl, 0, createFile, 0,
                createFileTmpl.length);
        createFile[createFileTmpl.length - 1] = (byte) pos;
        System.arraycopy(taggedFci, 0, createFile, createFileTmpl.length, pos);
        sendCommand(createFile);

    } // End of method create file.

    @Override
    public void createBinaryEFbyFID(byte[] FID, FileTypes.FileType type,
                                    FileAccessRules.FileAccessRule access)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType type,
                                    FileAccessRules.FileAccessRule access)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createDFbyFID(byte[] FID, FileTypes.FileType type,
                              FileAccessRules.FileAccessRule access)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void createDFbyName(byte[] FID, byte[] name, FileTypes.FileType type,
                               FileAccessRules.FileAccessRule access)
    {
        throw new UnsupportedVersionException();
    }

    // Delete command to the card sent with the specific selected
    // DF/EF.
    @Override
    public void deleteCurrent() throws AkisSWException, AkisCardException,
            AkisCIFException
    {
        sendCommand(new byte[]{});
    }

    /**
     * Sends the same command as the DF variant; only the level argument changes P1.
     */
    @Override
    public void deleteByFIDUnderMF(byte[] FID, FileLevel level)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        deleteByFIDUnderDF(FID, level);
    }

    @Override
    public void deleteByFIDUnderDF(byte[] FID, FileLevel level)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // P1 is 1 for a DF and 2 for any other level. The command is 00 E4 P1 00, Lc 2, the two
        // FID bytes and a trailing 00, and FID bytes past the second are ignored.
        byte p1 = (byte) (level == FileLevel.DF ? 1 : 2);
        byte[] eraseCommand = new byte[]{0x00, (byte) 0xE4, p1, 0x00, 0x02,
                FID[0], FID[1], 0x00};
        sendCommand(eraseCommand);
    }

    @Override
    public void deleteDFByName(byte[] name) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] eraseCommandHeader = {};

        byte[] eraseCommand = new byte[eraseCommandHeader.length + name.length
                + 1];
        // Lc is written into byte 4 of the header template before the template is copied, so the
        // copy carries it. The command is header, name and a trailing 00, and a name over 255
        // bytes would wrap in the one-byte Lc.
        eraseCommandHeader[4] = (byte) name.length;
        System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0,
                eraseCommandHeader.length);
        System.arraycopy(name, 0, eraseCommand, eraseCommandHeader.length,
                name.length);
        eraseCommand[eraseCommand.length - 1] = 0;
        sendCommand(eraseCommand);

    }

    /**
     * Same layout as deleteDFByName with the path bytes as data: header with Lc set to the path
     * length, the path, then a 00 byte.
     */
    @Override
    public void deleteByFIDPathFromMF(byte[] path, FileLevel level)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] eraseCommandHeader = {};

        byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length
                + 1];
        eraseCommandHeader[4] = (byte) path.length;
        System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0,
                eraseCommandHeader.length);
        System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length,
                path.length);
        eraseCommand[eraseCommand.length - 1] = 0;
        sendCommand(eraseCommand);

    }

    /**
     * Builds header, path and trailing 00 the same way as deleteByFIDPathFromMF.
     */
    @Override
    public void deleteByFIDPathFromDF(byte[] path, FileLevel level)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] eraseCommandHeader = {};

        byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length
                + 1];
        eraseCommandHeader[4] = (byte) path.length;
        System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0,
                eraseCommandHeader.length);
        System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length,
                path.length);
        eraseCommand[eraseCommand.length - 1] = 0;
        sendCommand(eraseCommand);

    }

    @Override
    public void deleteByNamePathFromMF(byte[] path, FileLevel level)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteByNamePathFromDF(byte[] path, FileLevel level)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteParentDF() throws AkisSWException, AkisCardException,
            AkisCIFException
    {
        sendCommand(new byte[]{});
    }

    /**
     * Selects the master file on the Akis card.
     *
     * @return The FCI for the master file
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     **/
    @Override
    public FCI selectMF() throws AkisSWException, AkisCardException,
            AkisCIFException
    {
        byte[] selectFileCommand = new byte[]{};

        // Every select method here routes the response data into lastFCI. readBinaryFile(start,
        // len) and the read-all path of ReadRecord take the file length from it, so skipping a
        // select leaves them working with the previous file's size.
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        FCI ret = new FCI(responseData);
        return ret;
    }

    /**
     * Sends a select file apdu to the card with the given FID.
     *
     * @param FID is the FID of the file to be selected.
     * @return The FCI returned after selection
     * @throws AkisSWException thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectFileUnderMF(byte[] FID) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] selectFileCommand = {};
        // The template carries the header and Lc. The two FID bytes go into the data field at
        // offsets 5 and 6, right after the 5-byte header.
        selectFileCommand[5] = FID[0];
        selectFileCommand[6] = FID[1];
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI(responseData);
    }

    /**
     * Selects a DF directly beneath the current active DF.
     *
     * @param FID of the file to be selected.
     * @return The FCI returned after selection
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectChildDF(byte[] FID) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] selectFileCommand = {};
        // Same FID placement as selectFileUnderMF; the selected DF's FCI replaces lastFCI.
        selectFileCommand[5] = FID[0];
        selectFileCommand[6] = FID[1];
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI(responseData);
    }

    /**
     * Selects an elementary file under the current DF.
     *
     * @param FID of the file to be selected.
     * @return The FCI returned after selection
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectEFUnderDF(byte[] FID) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] selectFileCommand = {};
        // Same FID placement. Selecting an EF this way is what gives readBinaryFile(start, len)
        // the length it clamps against.
        selectFileCommand[5] = FID[0];
        selectFileCommand[6] = FID[1];
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI(responseData);
    }

    /**
     * Selects the directory one level higher.
     *
     * @return FCI of the parent DF
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectParentDF() throws AkisSWException, AkisCardException,
            AkisCIFException
    {
        ResponseAPDU response = sendCommand(new byte[]{});
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI(responseData);
    }

    /**
     * Selects a DF by its name.
     *
     * @param name of the DF to be selected.
     * @return FCI of the selected file
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectDFByName(byte[] name) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] commandBytes = {};
        // Lc is placed in the template before it is copied. The buffer is the 5-byte header, the
        // name and one 00 Le byte, so a 7-byte name gives a 13-byte command with the Le at index
        // 12.
        commandBytes[4] = (byte) name.length;
        byte[] selectFileCommand = new byte[name.length + 6];
        int index = 0;
        System.arraycopy(commandBytes, 0, selectFileCommand, index,
                commandBytes.length);
        index += commandBytes.length;
        System.arraycopy(name, 0, selectFileCommand, index, name.length);
        index += name.length;
        selectFileCommand[index] = 0x00;
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI(responseData);
    }

    /**
     * Selects a file given by path from MF.
     *
     * @param path of the file to be selected.
     * @return FCI to be returned.
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public FCI selectFromMFByPath(byte[] path) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] commandBytes = {};
        // Built like selectDFByName with the path as data, so a 4-byte path gives a 10-byte
        // command ending in 00.
        commandBytes[4] = (byte) path.length;
        byte[] selectFileCommand = new byte[path.length + 6];
        int index = 0;
        System.arraycopy(commandBytes, 0, selectFileCommand, index,
                commandBytes.length);
        index += commandBytes.length;
        System.arraycopy(path, 0, selectFileCommand, index, path.length);
        index += path.length;
        selectFileCommand[index] = 0x00;
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI (responseData);
    }

    /**
     * Selects a file given by path starting from the current DF.
     *
     * @param path -path of the file to be selected
     * @return FCI to be returned.
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public FCI selectFromDFByPath(byte[] path) throws AkisSWException,
            AkisCardException, AkisCIFException
    {
        byte[] commandBytes = {};
        // Same construction as selectFromMFByPath; the response again replaces lastFCI.
        commandBytes[4] = (byte) path.length;
        byte[] selectFileCommand = new byte[path.length + 6];
        int index = 0;
        System.arraycopy(commandBytes, 0, selectFileCommand, index,
                commandBytes.length);
        index += commandBytes.length;
        System.arraycopy(path, 0, selectFileCommand, index, path.length);
        index += path.length;
        selectFileCommand[index] = 0x00;
        ResponseAPDU response = sendCommand(selectFileCommand);
        byte[] responseData = response.getData();
        lastFCI.setFCI(responseData);
        return new FCI (responseData);
    }

    /**
     * Selects an elementary file under the active DF and reads its whole
     * content.
     *
     * @param FID of
     *            the file to be read.
     * @return file data, or null if the file is empty.
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public byte[] readFileBySelectingUnderActiveDF(byte[] FID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data = null;
        // selectEFUnderDF refreshes lastFCI. readBinaryFile(len) then reads from offset 0 and
        // clamps against that same length, so the whole file is fetched.
        int fileLength = selectEFUnderDF(FID).getFileLength();

        // A length of zero or below returns null without sending any read command.
        if (fileLength > 0) {
            byte[] bs = new byte[fileLength];
            data = readBinaryFile(fileLength);
        }
        return data;
    }

    @Override
    public byte[] readBinaryFile(int len)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        return readBinaryFile(0, len);
    }

    /**
     * This method reads binary data from the selected file with a given start
     * and length.
     *
     * @param start position in the file
     * @param len the length to be read
     * @return the file's content.
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public byte[] readBinaryFile(int start, int len)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data = null;
        // The requested range is cut to the end of the selected file as recorded in lastFCI.
        // Example: file length 300, start 250 and len 100 give len 50. A start beyond the end
        // makes len negative, and the method returns null without a command.
        int fileLen = lastFCI.getFileLength();
        if (fileLen < (start + len)) {
            len = (fileLen - start);
        }

        int unReadDataLength = len;
        int index = 0;
        int offset = start;

        // The even form carries the offset in P1/P2, and P1's top bit is used for SFI addressing,
        // as the FID overload shows, so that offset must stay below 0x8000. Ranges of 0x8000 bytes
        // or more, or ranges ending past 0x8000, use the odd form with the offset in the data
        // field.
        if (len >= 0x8000 || (len > 0 && start + len > 0x8000)) {
            int dataLenInCommand = 0, readDataLength;
            data = new byte[len];
            byte[] readOdd = {};
            while (unReadDataLength > 0) {
                // Odd form: the offset goes big-endian into bytes 7 and 8 of the template, and the
                // requested length into its last byte.
                readOdd[7] = (byte) (offset >> 8);
                readOdd[8] = (byte) offset;
                // Each request asks for at most 208 bytes (255 - 47). Example: len 500 asks for
                // 208, 208 and 84 when the card returns everything requested.
                dataLenInCommand = (unReadDataLength > (255 - 47)) ? (255 - 47)
                        : unReadDataLength;
                readOdd[readOdd.length - 1] = (byte) dataLenInCommand;
                ResponseAPDU response = sendCommand(readOdd);
                readDataLength = response.getData().length;
                byte[] responseData = response.getData();
                // Only the bytes still missing are copied, so surplus response bytes are dropped.
                // The counters advance by the returned length, so a short answer leads to another
                // request from the new offset.
                if (unReadDataLength > readDataLength) {
                    System.arraycopy(responseData, 0, data, index,
                            readDataLength);
                } else {
                    System.arraycopy(responseData, 0, data, index,
                            unReadDataLength);
                }
                unReadDataLength -= readDataLength;
                index += readDataLength;
                offset += readDataLength;
            }
        } else if (len > 0) {
            int dataLenInCommand = 0, readDataLength;
            data = new byte[len];
            byte[] readEven = {};

            while (unReadDataLength > 0) {
                // Even form: offset high byte in P1, low byte in P2, and the requested length in
                // byte 4.
                readEven[2] = (byte) ((0x0000FF00 & offset) >> 8);
                readEven[3] = (byte) (0x000000FF & offset);
                dataLenInCommand = (unReadDataLength > (255 - 47)) ? (255 - 47)
                        : unReadDataLength;
                readEven[4] = (byte) dataLenInCommand;
                ResponseAPDU response = sendCommand(readEven);
                readDataLength = response.getData().length;
                byte[] responseData = response.getData();
                if (unReadDataLength > readDataLength) {
                    System.arraycopy(responseData, 0, data, index, readDataLength);
                } else {
                    System.arraycopy(responseData, 0, data, index, unReadDataLength);
                }
                unReadDataLength -= readDataLength;
                index += readDataLength;
                offset += readDataLength;
            }
        }
        return data;
    }

    @Override
    public byte[] readBinaryFile(int start, int len, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The SFI is wrapped as the FID 00 <SFI>. That passes the even-form check in the FID
        // overload only when the SFI is at most 0x1F.
        byte[] FID = {0x00, 0x00};
        FID[1] = SFI;

        return readBinaryFile(start, len, FID);
    }

    /**
     * This method reads binary data from the file given by FID.
     *
     * @param start
     *            position in the file
     * @param len
     *            the length to be read
     * @param FID
     *            identifier of the file
     * @return the file's content.
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public byte[] readBinaryFile(int start, int len, byte[] FID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data = null;
        // Unlike readBinaryFile(start, len), this overload does not consult lastFCI and requests
        // exactly len bytes.
        int unReadDataLength = len;
        int index = 0;
        int offset = start;
        // The threshold is 0x100 here because the even form keeps the SFI in P1 and has only P2,
        // one byte, for the offset. Example: start 200 and len 100 end at 300, so the read goes
        // out in the odd form.
        if (len >= 0x8000 || (len > 0 && start + len > 0x100)) {
            int dataLenInCommand = 0, readDataLength;
            data = new byte[len];
            byte[] readOdd = {};
            // In the odd form the full two-byte FID occupies P1 and P2, and the offset travels in
            // the data field.
            readOdd[2] = FID[0];
            readOdd[3] = FID[1];
            while (unReadDataLength > 0) {
                readOdd[7] = (byte) (offset >> 8);
                readOdd[8] = (byte) offset;
                dataLenInCommand = (unReadDataLength > (255 - 47)) ? (255 - 47)
                        : unReadDataLength;
                readOdd[readOdd.length - 1] = (byte) dataLenInCommand;
                ResponseAPDU response = sendCommand(readOdd);
                readDataLength = response.getData().length;
                byte[] responseData = response.getData();
                if (unReadDataLength > readDataLength) {
                    System.arraycopy(responseData, 0, data, index, readDataLength);
                } else {
                    System.arraycopy(responseData, 0, data, index, unReadDataLength);
                }
                unReadDataLength -= readDataLength;
                index += readDataLength;
                offset += readDataLength;
            }
        } else if (len > 0) {
            // The even form can only address by SFI. The FID must be 00 followed by a value with
            // the top three bits clear (0x00 to 0x1F); otherwise AkisCIFException is thrown before
            // any command.
            if ((FID[0] != (byte) 0x00) || ((FID[1] & 0xE0) != 0x00))
                throw new AkisCIFException("Invalid parameter");
            int dataLenInCommand = 0, readDataLength;
            data = new byte[len];
            byte[] readEven = {};
            while (unReadDataLength > 0) {
                // P1 is the SFI with the top bit set, so SFI 5 gives 0x85, and P2 is the low byte
                // of the offset.
                readEven[2] = (byte) (FID[1] | 0x80);
                readEven[3] = (byte) offset;
                dataLenInCommand = ((unReadDataLength > (255 - 47)) ? (255 - 47)
                        : unReadDataLength);

                readEven[4] = (byte) dataLenInCommand;
                ResponseAPDU response = sendCommand(readEven);

                readDataLength = response.getData().length;
                byte[] responseData = response.getData();
                if (unReadDataLength > readDataLength) {
                    System.arraycopy(responseData, 0, data, index, readDataLength);
                } else {
                    System.arraycopy(responseData, 0, data, index, unReadDataLength);
                }
                unReadDataLength -= readDataLength;
                index += readDataLength;
                offset += readDataLength;
            }
        }
        return data;
    }

    @Override
    public byte[] readRecordFile(byte recNo)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // SFI 0 makes P2 0x04 in ReadRecord, which addresses the currently selected EF.
        return ReadRecord(recNo, (byte) 0x00);
    }

    @Override
    public byte[] readRecordFile(byte recNo, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        return ReadRecord(recNo, SFI);
    }

    protected byte[] ReadRecord(byte recNo, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data;
        int index = 0, recordIndex = 1;

        // The mode byte is the SFI shifted left three places with 100b below it, so SFI 3 gives
        // 0x1C.
        if (recNo != (byte) 0x00) {
			/* P2 = SFI ||100b */
            data = A_ReadRecord(recNo, (byte) ((SFI << 3) | 4));

        } else {
            // Record number 0 means the whole file. Records 1, 2 and onward are read and
            // concatenated until the total reaches the file length in lastFCI, so the record file
            // must be the one last selected.
            int eflen = lastFCI.getFileLength();
            data = new byte[eflen];

            while (index < eflen) {
                byte[] record = A_ReadRecord((byte) recordIndex++,
                        (byte) ((SFI << 3) | 4));
                System.arraycopy(record, 0, data, index, record.length);
                index += record.length;
            }
        }
        return (data);
    }

    protected byte[] A_ReadRecord(byte recNo, byte type)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] readRecCmd = {};
        // P1 carries the record number and P2 the mode byte built by the caller.
        readRecCmd[2] = recNo;
        readRecCmd[3] = type;
        ResponseAPDU response = sendCommand(readRecCmd);
        byte[] data = new byte[response.getData().length];

        return (response.getData());
    }

    /**
     * This method writes binary data to the beginning of the selected file.
     *
     * @param data the data to be written to the beginning of the file.
     * @throws AkisSWException   thrown if the card returns an error status word
     * @throws AkisCardException thrown by the Card Interface Layer
     */
    @Override
    public void updateBinaryFile(byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        updateBinaryFile(data, 0);
    }

    @Override
    public void updateBinaryFile(byte[] data, int start)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Writes data from start in parts, with the same offset rules as readBinaryFile(start,
        // len). No check against lastFCI is made, and empty data sends nothing.
        int unWrittenDataLength = data.length;
        int index = 0;
        int dataLenInCommand = 0;
        int offset = start;
        byte[] updateBinaryCommand;

        // The odd form is used when the data is 0x8000 bytes or more, or when the range ends past
        // 0x8000, because the even form's P1/P2 offset cannot reach it.
        if (unWrittenDataLength >= 0x8000 || (unWrittenDataLength > 0 && start + unWrittenDataLength > 0x8000)) {
            byte[] updateOddTemplate = {};
            while (unWrittenDataLength > 0) {
                updateOddTemplate[7] = (byte) (offset >> 8);
                updateOddTemplate[8] = (byte) offset;

                // Odd parts carry at most 190 bytes. Example: 500 bytes from 0x8000 go as 190, 190
                // and 120 bytes at offsets 0x8000, 0x80BE and 0x817C.
                dataLenInCommand = (unWrittenDataLength > 190) ? 190
                        : unWrittenDataLength;

                // Byte 10 holds the length of this part inside the data field.
                updateOddTemplate[10] = (byte) (dataLenInCommand);

                // Lc covers everything after the 5-byte header: the rest of the template plus this
                // part's data.
                updateOddTemplate[4] = (byte) (updateOddTemplate.length + dataLenInCommand - 5);
                updateBinaryCommand = new byte[updateOddTemplate.length
                        + dataLenInCommand];
                System.arraycopy(updateOddTemplate, 0, updateBinaryCommand, 0,
                        updateOddTemplate.length);
                System.arraycopy(data, index, updateBinaryCommand,
                        updateOddTemplate.length, dataLenInCommand);
                sendCommand(updateBinaryCommand);
                index += dataLenInCommand;
                unWrittenDataLength -= dataLenInCommand;
                offset += dataLenInCommand;
            }
        } else if (unWrittenDataLength > 0) {
            byte[] updateEvenTemplate = {};
            while (unWrittenDataLength > 0) {
                updateEvenTemplate[2] = (byte) ((0x0000FF00 & offset) >> 8);
                updateEvenTemplate[3] = (byte) (offset & (0x000000FF));

                // Even parts carry at most 196 bytes. Example: 400 bytes from offset 0 go as 196,
                // 196 and 8 bytes at offsets 0, 0xC4 and 0x188.
                dataLenInCommand = (unWrittenDataLength > 196) ? 196
                        : unWrittenDataLength;

                updateEvenTemplate[4] = (byte) (dataLenInCommand);
                updateBinaryCommand = new byte[updateEvenTemplate.length
                        + dataLenInCommand];
                System.arraycopy(updateEvenTemplate, 0, updateBinaryCommand, 0,
                        updateEvenTemplate.length);
                System.arraycopy(data, index, updateBinaryCommand,
                        updateEvenTemplate.length, dataLenInCommand);

                sendCommand(updateBinaryCommand);
                index += dataLenInCommand;
                unWrittenDataLength -= dataLenInCommand;
                offset += dataLenInCommand;
            }
        }

    }

    @Override
    public void updateBinaryFile(byte[] data, int start, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // As in the read overload, the SFI becomes the FID 00 <SFI>.
        byte[] FID = {0x00, 0x00};
        FID[1] = SFI;

        updateBinaryFile(data, start, FID);
    }

    @Override
    public void updateBinaryFile(byte[] data, int start, byte[] FID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        int unWrittenDataLength = data.length;
        int index = 0;
        int dataLenInCommand = 0;
        int offset = start;
        byte[] updateBinaryCommand;

        // Same split as the read-by-FID overload: a range ending past 0x100 uses the odd form with
        // the FID in P1/P2, since the even form has only P2 for the offset.
        if (unWrittenDataLength >= 0x8000 || (unWrittenDataLength > 0 && start + unWrittenDataLength > 0x100)) {
            byte[] updateOddTemplate = {};
            while (unWrittenDataLength > 0) {
                updateOddTemplate[2] = FID[0];
                updateOddTemplate[3] = FID[1];
                updateOddTemplate[7] = (byte) (offset >> 8);
                updateOddTemplate[8] = (byte) offset;

                dataLenInCommand = (unWrittenDataLength > 190) ? 190
                        : unWrittenDataLength;

                updateOddTemplate[10] = (byte) (dataLenInCommand);

                updateOddTemplate[4] = (byte) (updateOddTemplate.length + dataLenInCommand - 5);
                updateBinaryCommand = new byte[updateOddTemplate.length
                        + dataLenInCommand];
                System.arraycopy(updateOddTemplate, 0, updateBinaryCommand, 0,
                        updateOddTemplate.length);
                System.arraycopy(data, index, updateBinaryCommand,
                        updateOddTemplate.length, dataLenInCommand);
                sendCommand(updateBinaryCommand);
                index += dataLenInCommand;
                unWrittenDataLength -= dataLenInCommand;
                offset += dataLenInCommand;
            }
        } else if (unWrittenDataLength > 0) {
            byte[] updateEvenTemplate = {};
            // The even form needs an SFI-style FID (00 followed by 0x00 to 0x1F). P1 then becomes
            // SFI | 0x80 and P2 the low offset byte.
            if ((FID[0] != (byte) 0x00) || ((FID[1] & 0xE0) != 0x00))
                throw new AkisCIFException("Invalid parameter");
            while (unWrittenDataLength > 0) {
                updateEvenTemplate[2] = (byte) (FID[1] | 0x80);
                updateEvenTemplate[3] = (byte) offset;

                dataLenInCommand = (unWrittenDataLength > 196) ? 196
                        : unWrittenDataLength;

                updateEvenTemplate[4] = (byte) (dataLenInCommand);
                updateBinaryCommand = new byte[updateEvenTemplate.length
                        + dataLenInCommand];
                System.arraycopy(updateEvenTemplate, 0, updateBinaryCommand, 0,
                        updateEvenTemplate.length);
                System.arraycopy(data, index, updateBinaryCommand,
                        updateEvenTemplate.length, dataLenInCommand);

                sendCommand(updateBinaryCommand);
                index += dataLenInCommand;
                unWrittenDataLength -= dataLenInCommand;
                offset += dataLenInCommand;
            }
        }
    }

    @Override
    public void updateRecordFile(byte recNo, byte[] record)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        UpdateRecord(recNo, record, (byte) 0x00);
    }

    @Override
    public void updateRecordFile(byte recNo, byte[] record, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        UpdateRecord(recNo, record, SFI);
    }

    protected void UpdateRecord(byte recNo, byte[] record, byte SFI)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] upRecCmdTmpl = {};
        if (record == null) {
            throw new AkisCIFException("Invalid parameter");
        }

        /* P2 = SFI ||100b */
        upRecCmdTmpl[2] = recNo;
        // SFI 0 gives P2 0x04, the current EF. A nonzero SFI addresses that file instead, so SFI 2
        // gives 0x14.
        upRecCmdTmpl[3] = (byte) ((SFI << 3) | 4);

        // Lc is one byte and no chaining is done, so the record must fit in a single command.
        upRecCmdTmpl[4] = (byte) record.length;
        byte[] upRecCmd = new byte[upRecCmdTmpl.length + record.length];
        System.arraycopy(upRecCmdTmpl, 0, upRecCmd, 0, upRecCmdTmpl.length);
        System.arraycopy(record, 0, upRecCmd, upRecCmdTmpl.length,
                record.length);
        sendCommand(upRecCmd);
    }

    @Override
    public void appendRecordFile(byte[] record)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        AppendRecord(record, (byte) 0x00);
    }

    @Override
    public void appendRecordFile(byte[] record, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        AppendRecord(record, SFI);
    }

    protected void AppendRecord(byte[] record, byte SFI)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] appRecCmdTmpl = {};
        if (record == null) {
            throw new AkisCIFException("Invalid parameter");
        }

        // P2 is the SFI in the top five bits with the low three bits zero. SFI 0 appends to the
        // current EF, and SFI 2 gives 0x10.
        appRecCmdTmpl[3] = (byte) (SFI << 3);
        appRecCmdTmpl[4] = (byte) record.length;
        byte[] appRecCmd = new byte[appRecCmdTmpl.length + record.length];
        System.arraycopy(appRecCmdTmpl, 0, appRecCmd, 0, appRecCmdTmpl.length);
        System.arraycopy(record, 0, appRecCmd, appRecCmdTmpl.length,
                record.length);

        sendCommand(appRecCmd);
    }

    /**
     * Erases the file contents from the beginning.
     *
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public void eraseBinaryFile()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        eraseBinaryFile(0x00);
    }

    /**
     * Erases the file contents from a specified point in the file.
     *
     * @param start start point of deleting
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public void eraseBinaryFile(int start)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        eraseBinaryFile(start, 0x00);
    }

    /**
     * Erases the file contents from a specified point in the file. If len is
     * zero, the erase runs from the start point without an end offset.
     *
     * @param start use when erasing from the offset point till the end
     * @param len   for using the offset point till the offset+len point
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public void eraseBinaryFile(int start, int len)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The command is picked by start alone. Offsets of 0x8000 and above use the odd forms with
        // offsets in the data field, 0 to 0x7FFF use the even forms with start in P1/P2, and a
        // negative start sends nothing. end is start + len.
        int end = start + len;
        if (start >= 0x8000) {
            byte[] eraseOdd1Off = {};
            byte[] eraseOdd2Off = {};
            // For the two V22 UEKAE versions the CLA byte is set to 0x80 in place of the
            // template's value.
            if ((version == Version.V22_UEKAE_INF)
                    || (version == Version.V22_UEKAE_NXP)) {
                eraseOdd1Off[0] = (byte) 0x80;
                eraseOdd2Off[0] = (byte) 0x80;
            }
            // len 0 selects the single-offset form, which carries no end offset.
            if (len == 0) {
                eraseOdd1Off[7] = (byte) (start >> 8);
                eraseOdd1Off[8] = (byte) start;
                sendCommand(eraseOdd1Off);
            } else {
                eraseOdd2Off[7] = (byte) (start >> 8);
                eraseOdd2Off[8] = (byte) start;
                eraseOdd2Off[11] = (byte) (end >> 8);
                eraseOdd2Off[12] = (byte) end;
                sendCommand(eraseOdd2Off);
            }
        } else if (start >= 0) {
            byte[] eraseEven1 = {};
            byte[] eraseEven2 = {};
            if ((version == Version.V22_UEKAE_INF)
                    || (version == Version.V22_UEKAE_NXP)) {
                eraseEven1[0] = (byte) 0x80;
                eraseEven2[0] = (byte) 0x80;
            }
            if (len == 0) {
                eraseEven1[2] = (byte) ((start & 0x0000FF00) >> 8);
                eraseEven1[3] = (byte) (start & 0x000000FF);
                sendCommand(eraseEven1);
            } else {
                eraseEven2[2] = (byte) ((0x0000FF00 & start) >> 8);
                eraseEven2[3] = (byte) (start & 0x000000FF);
                // The end offset goes in the data field as one byte when it is at most 0xFF, else
                // as two. Example: start 0x10 with len 0x20 sends Lc 1 and 30; start 0x100 with
                // len 0x80 sends Lc 2 and 01 80.
                if (end <= 0xFF) {
                    eraseEven2[4] = (byte) 1;
                    eraseEven2[5] = (byte) end;
                } else {
                    eraseEven2[4] = (byte) 2;
                    eraseEven2[5] = (byte) (end >> 8);
                    eraseEven2[6] = (byte) end;
                }
                sendCommand(eraseEven2);
            }
        }

    }

    @Override
    public void eraseBinaryFile(int start, int len, byte SFI)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] FID = {0x00, SFI};
        eraseBinaryFile(start, len, FID);
    }

    @Override
    public void eraseBinaryFile(int start, int len, byte[] FID)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        int end = start + len;
        if (FID == null)
            throw new AkisCIFException("Invalid parameter");
        // With an FID the limit is 0x100, because the even form keeps the SFI in P1 and leaves
        // only P2 for the start offset.
        if (start >= 0x100) {
            // Odd form: FID in P1/P2, Lc 8, then start and end as two-byte values, each behind a
            // 54 02 prefix, at bytes 7-8 and 11-12, and a final 00.
            byte[] eraseOdd = {(byte) 0x80, 0xF, FID[0], FID[1], 8,
                    0x54 /* start offset */, 2, 0x00, 0x00, 0x54 /* end offset */, 2,
                    0x00, 0x00, 0x00};
            if ((version == Version.V22_UEKAE_INF)
                    || (version == Version.V22_UEKAE_NXP)) {
                eraseOdd[0] = (byte) 0x80;
            }
            eraseOdd[7] = (byte) (start >> 8);
            eraseOdd[8] = (byte) start;
            eraseOdd[11] = (byte) (end >> 8);
            eraseOdd[12] = (byte) end;
            sendCommand(eraseOdd);
        } else if (start >= 0) {
            // The even form requires an SFI-style FID: 00 followed by 0x00 to 0x1F.
            if ((FID[0] != (byte) 0x00) || ((FID[1] & 0xE0) != 0x00))
                throw new AkisCIFException("Invalid parameter");
            byte[] eraseEven = {};
            if ((version == Version.V22_UEKAE_INF)
                    || (version == Version.V22_UEKAE_NXP)) {
                eraseEven[0] = (byte) 0x80;
            }
            // P1 is SFI | 0x80 and P2 the start byte. The end offset follows as one or two data
            // bytes, chosen as in the overload without FID.
            eraseEven[2] = (byte) (FID[1] | 0x80);
            eraseEven[3] = (byte) (start & 0x000000FF);
            if (end <= 0xFF) {
                eraseEven[4] = (byte) 1;
                eraseEven[5] = (byte) end;
            } else {
                eraseEven[4] = (byte) 2;
                eraseEven[5] = (byte) (end >> 8);
                eraseEven[6] = (byte) (end);
            }

            sendCommand(eraseEven);
        }
    }

    @Override
    public void closeEF()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public List<DF_EF> dir()
    {
        throw new UnsupportedVersionException();
    }

    /**
     * Lists the files under the current DF. The first response gives the
     * number of entries; each entry is then read separately and parsed as FCI.
     *
     * @return FCIs of the children of the current DF
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public List<FCI> dirV2()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data = null;
        List<FCI> children = new ArrayList<FCI>();
        ResponseAPDU response;
        byte[] getDir = {};

        // The first request returns a table whose first byte is the number of entries. Each entry
        // i, counted from 1, is then fetched by putting i into P2, and its data is parsed as an
        // FCI.
        response = sendCommand(getDir);
        // A non-9000 status leaves data null here, which leads to the AkisCIFException below.
        if (response.getSW() == 0x9000)
            data = response.getData();

        // Card returns the directory content's table so we can extract how many
        // children there are
        if ((data != null) && (data.length != 0)) {
            int noOfDfEF = data[0];
            for (int i = 1; i <= noOfDfEF; i++) {
                getDir[3] = (byte) i;
                response = sendCommand(getDir);
                if (response.getSW() == 0x9000)
                    data = response.getData();
                // An empty entry ends the listing with an unchecked RuntimeException rather than
                // AkisCIFException.
                if ((data != null) && (data.length != 0)) {
                    FCI fci = new FCI(data);
                    children.add(fci);
                } else
                    throw new RuntimeException(
                            "Get Directory command returns NULL.");
            }
        } else
            throw new AkisCIFException("Get Directory command returns NULL.");

        return children;
    }

    /**
     * Not supported by this card version.
     */
    @Override
    public int getMaxKeyID()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public int getPinRemainingUsageCount()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Returns the ninth byte of the raw response (data followed by SW1 SW2) as a signed value.
        ResponseAPDU response = sendCommand(new byte[]{});
        return response.getBytes()[8];
    }

    @Override
    public AkisKey[] getKeyInfos()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public byte[] getPublicExponent(byte keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public byte[] getModulus(byte keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void writePrivateKey(RSAKeyFields fields, int keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void writePublicKey(RSAKeyFields fields, int keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void writeBACKey(byte[] key, byte passportKeyProp, byte passportKeyId)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteKey(int keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void deleteKey(int keyType, byte keyID)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // Only five object types pass. 0x90, 0x91, 0x8A and 0x8B are the types readPrivateKey,
        // readPrivateKeyECC and readSymmetricKey use for headers, and 0xA0 is the type the
        // genKeyPair reply is wrapped under. Anything else, including the PIN type 0x81, is
        // rejected before sending.
        if ((keyType != 0x90)
                && (keyType != 0xA0)
                && (keyType != 0x8A)
                && (keyType != 0x8B)
                && (keyType != 0x91))
            throw new AkisCIFException("Invalid parameter");

        byte b = (byte) keyType;

        // The data field is BF <type> <keyID>, the three bytes that Lc 3 announces.
        byte[] deleteKey = {(byte) 0x80, 0x1E, 0, 0, 3, (byte) 0xBF, b, keyID};
        sendCommand(deleteKey);
    }

    @Override
    public void writePublicKey(RSAKey publicKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Write sequence: the header list built with false, the header list built with true,
        // components 0x81 and 0x82, then the 0x20 and 0x4C objects only when the key carries them.
        // Each piece goes through putDataSDO, which chains anything over 196 bytes.
        publicKey.header.berTLVInfo = null;
        byte[] data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
        this.putDataSDO(data);

        data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
        this.putDataSDO(data);

        data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x81);
        this.putDataSDO(data);

        data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
        this.putDataSDO(data);

        if (publicKey.isCHRExists()) {
            data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x20);
            this.putDataSDO(data);
        }

        if (publicKey.isCHAExists()) {
            data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x4C);
            this.putDataSDO(data);
        }
    }

    @Override
    public void updatePublicKey(RSAKey publicKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The stored public key is read first, so any exception from that read stops the update
        // before anything is written. The rest matches writePublicKey without the header list
        // built with false.
        readPublicKey(publicKey.header.keyID);
        byte[] data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
        this.putDataSDO(data);

        data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x81);
        this.putDataSDO(data);

        data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
        this.putDataSDO(data);

        if (publicKey.isCHRExists()) {
            data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x20);
            this.putDataSDO(data);
        }

        if (publicKey.isCHAExists()) {
            data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x4C);
            this.putDataSDO(data);

        }

    }

    @Override
    public void writePrivateKey(RSAKey privateKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Private RSA sequence: two header lists, components 0x92 to 0x96 in that order, then
        // 0x81, each pushed through putDataSDO.
        privateKey.header.berTLVInfo = null;
        byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,
                false);
        this.putDataSDO(data);

        data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x92);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x93);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x94);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x95);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x96);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x81);
        this.putDataSDO(data);
    }

    @Override
    public void updatePrivateKey(RSAKey privateKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The existing private key header is read first, and if that read throws nothing is
        // written. The rest matches writePrivateKey(RSAKey) without the header list built with
        // false.
        readPrivateKey(privateKey.header.keyID);
        byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x92);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x93);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x94);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x95);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x96);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x81);
        this.putDataSDO(data);
    }

    @Override
    public void writePrivateKey(ECCKey privateKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // ECC private key components follow the two header lists in the order 0x92, 0xC7, 0x93,
        // 0x94, 0x95, 0xC3, 0xC4, 0x97.
        byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,
                false);
        this.putDataSDO(data);

        data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x92);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x93);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x94);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x95);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x97);
        this.putDataSDO(data);
    }

    @Override
    public void updatePrivateKey(ECCKey privateKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Same sequence as writePrivateKey(ECCKey) without the first header list, gated on a read
        // of the existing header that must not throw.
        readPrivateKeyECC(privateKey.header.keyID);
        byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x92);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x93);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x94);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x95);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4);
        this.putDataSDO(data);

        data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x97);
        this.putDataSDO(data);
    }

    @Override
    public void writeSymmetricKey(SymmetricKey symmetricKey)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // A symmetric key needs only the two header lists and one update object.
        byte[] data = symmetricKey.CreateSDOHeaderList(false);
        this.putDataSDO(data);

        data = symmetricKey.CreateSDOHeaderList(true);
        this.putDataSDO(data);

        data = symmetricKey.SDOUpdate();
        this.putDataSDO(data);
    }

    @Override
    public void updateSymmetricKey(SymmetricKey symmetricKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The preceding read must succeed before the header list built with true and the update
        // object are written.
        readSymmetricKey(symmetricKey.header.keyID);
        byte[] data = symmetricKey.CreateSDOHeaderList(true);
        this.putDataSDO(data);

        data = symmetricKey.SDOUpdate();
        this.putDataSDO(data);
    }

    @Override
    public void writePIN(PIN pin)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The PIN follows the same three-step pattern as a symmetric key.
        pin.header.berTLVInfo = null;
        byte[] data = pin.CreateSDOHeaderList(false);
        this.putDataSDO(data);

        data = pin.CreateSDOHeaderList(true);
        this.putDataSDO(data);

        data = pin.SDOUpdate();
        this.putDataSDO(data);
    }

    @Override
    public RSAKey readPublicKey(byte keyID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] hdr = {};
        byte[] pub = {};
        byte[] chr = {};
        byte[] cha = {};

        RSAKey key = new RSAKey();
        key.header.keyID = keyID;

        // Get the header
        byte[] data = this.getDataSDO(hdr);
        // key is filled incrementally. CreateKeyFromSDO is fed one response at a time across five
        // GET DATA requests: header, the two public components, CHR and CHA.
        key.CreateKeyFromSDO(data);

        // Get the public key
        data = this.getDataSDO(pub);
        key.CreateKeyFromSDO(data);

        // The pub template is reused with byte 9 set to 0x82, so the second request names the 0x82
        // component that writePublicKey also stores.
        pub[9] = (byte) 0x82;
        data = this.getDataSDO(pub);
        key.CreateKeyFromSDO(data);

        // Get the CHR
        data = this.getDataSDO(chr);
        key.CreateKeyFromSDO(data);

        // Get the CHA
        data = this.getDataSDO(cha);
        key.CreateKeyFromSDO(data);

        return key;
    }

    @Override
    public RSAKey readPrivateKey(byte keyID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        RSAKey key = new RSAKey();
        // Only the header is read for a private key; no component values are requested.
        key.header = this.readHeader(keyID, (byte) 0x90);
        return key;
    }

    @Override
    public ECCKey readPrivateKeyECC(byte keyID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        ECCKey key = new ECCKey();
        key.header = this.readHeader(keyID, (byte) 0x91);
        return key;
    }

    /**
     * The request is a 4D list of six bytes: BF <keyType> <keyID>, then 02 A0 80. The reply is
     * parsed into a fresh SDOHeader whose keyID is preset.
     */
    protected SDOHeader readHeader(byte keyID, byte keyType)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Get the header
        byte[] hdr = {0x4D, 0x06, (byte) 0xBF, keyType, keyID, 2, (byte) 0xA0,
                (byte) 0x80};
        SDOHeader header = new SDOHeader();
        header.keyID = keyID;

        byte[] data = this.getDataSDO(hdr);
        header.CreateHeaderFromSDO(data);

        return header;
    }

    @Override
    public SymmetricKey readSymmetricKey(byte keyID, byte type)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // Only the two symmetric key types 0x8A and 0x8B are accepted.
        if ((type != (byte) 0x8B) && (type != (byte) 0x8A))
            throw new AkisCIFException("Invalid parameter");

        SymmetricKey key = new SymmetricKey();
        key.header = this.readHeader(keyID, type);
        return key;
    }

    @Override
    public PIN readPIN(byte pinID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] pinProp = {};

        PIN pin = new PIN();
        // PIN headers are read with type 0x81, and a second request then adds the PIN properties
        // to the same object.
        pin.header = this.readHeader(pinID, (byte) 0x81);

        // Read PIN property
        byte[] data = this.getDataSDO(pinProp);
        pin.CreateKeyFromSDO(data);

        return pin;
    }

    @Override
    public void deactivateObject(int keyType, byte keyID)
            throws AkisCIFException, AkisCardException, AkisSWException
    {
        if (!queryObject(keyType, keyID))
            throw new AkisCIFException("Object is not present.");
    }

    /**
     * Checks whether the object is present on the card.
     */
    @Override
    public boolean queryObject(int keyType, byte keyID)
            throws AkisCardException, AkisCIFException, AkisSWException
    {
        byte[] queryObject = {};
        boolean queryReturn = true;

        // Presence is judged from the status. Success and 6982 count as present, 6A88 as absent,
        // and any other error status is rethrown to the caller.
        try {
            sendCommand(queryObject);
        } catch (AkisSWException ex) {
            if (ex.mAkisErrorCode == 0x6A88L)
                queryReturn = false;
            else if (ex.mAkisErrorCode == 0x6982L)
                queryReturn = true;
            else
                throw ex;
        }
        return queryReturn;
    }

    protected void putDataSDO(byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] commandTemplate = {};

        // Data up to 196 bytes goes in one command made of the template, one Lc byte and the data,
        // with no Le. Longer data is split into 196-byte parts, and every part but the last gets
        // 0x10 ORed into CLA so the card waits for more. Example: 450 bytes go as 196, 196 and 58
        // bytes, the first two chained.
        if (data.length > 196) {
            int remaining = data.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 196 ? 196 : remaining;

                byte[] command = new byte[commandTemplate.length + 1
                        + dataPartLen];
                System.arraycopy(commandTemplate, 0, command, 0,
                        commandTemplate.length);
                command[commandTemplate.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, command,
                        commandTemplate.length + 1, dataPartLen);

                if (remaining > 196) {
                    command[0] |= 0x10;
                }
                sendCommand(command);
                // remaining drops by 196 even for the shorter final part; it reaches zero or below
                // and ends the loop.
                remaining -= 196;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] command = new byte[commandTemplate.length + 1 + data.length];
            command[commandTemplate.length] = (byte) data.length;
            System.arraycopy(commandTemplate, 0, command, 0,
                    commandTemplate.length);
            System.arraycopy(data, 0, command, commandTemplate.length + 1,
                    data.length);
            sendCommand(command);
        }
    }

    @Override
    public byte[] getDataSDO(byte[] dataTemplate)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] getDataSDOTemplate = {};

        byte[] getData = new byte[getDataSDOTemplate.length
                + dataTemplate.length + 1];
        int index = 0;
        System.arraycopy(getDataSDOTemplate, 0, getData, index,
                getDataSDOTemplate.length);
        index += getDataSDOTemplate.length;
        // The last byte of the header template becomes Lc, the caller's template follows as data,
        // and a final 00 serves as Le for the reply.
        getData[index - 1] = (byte) dataTemplate.length;
        System.arraycopy(dataTemplate, 0, getData, index, dataTemplate.length);
        index += dataTemplate.length;
        getData[index] = (byte) 0x00;
        ResponseAPDU response = sendCommand(getData);
        byte[] data = response.getData();

        return data;
    }

    @Override
    public RSAKey genKeyPair(int modLen, byte[] pubExp, ARR arrRec, byte keyID)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // Placeholder objects are created before generation. The modulus is modLen zero bytes, and
        // all five private components share one zero array of modLen / 2 bytes, for example 128
        // bytes for a 256-byte modulus.
        byte[] pubKeyData = new byte[512];
        byte[] mod = new byte[modLen];
        byte[] p = new byte[modLen / 2];
        int pos = 0;
        byte[] genApdu = {};

        // The public and private objects share this header, which holds keyID and arrRec; its
        // other fields are zero or null.
        SDOHeader hdr = new SDOHeader(keyID, null, 0, 0, 0, 0, arrRec, null,
                null);

        RSAKey pub = new RSAKey(hdr, mod, pubExp, null, (byte) 0);
        RSAKey pri = new RSAKey(hdr, p, p, p, p, p, mod);

        // Order: public header lists, public component 0x82, private header lists, then the
        // generate command. Component 0x81 is not written here; the reply supplies the generated
        // public key.
        byte[] data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
        this.putDataSDO(data);

        data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
        this.putDataSDO(data);

        data = pub.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
        this.putDataSDO(data);

        data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
        this.putDataSDO(data);

        data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
        this.putDataSDO(data);

        ResponseAPDU response = sendCommand(genApdu);
        // The reply is wrapped as BF A0 <keyID>, a BER length and the reply data, then trimmed to
        // pos bytes for CreateKeyFromSDO. The 512-byte buffer bounds the wrapped reply.
        byte[] temp = Conversions.GetBerLen(response.getData().length);
        pubKeyData[pos++] = (byte) 0xBF;
        pubKeyData[pos++] = (byte) 0xA0;
        pubKeyData[pos++] = keyID;
        System.arraycopy(temp, 0, pubKeyData, pos, temp.length);
        pos += temp.length;
        System.arraycopy(response.getData(), 0, pubKeyData, pos, response
                .getData().length);
        pos += response.getData().length;
        byte[] pubKeyData1 = new byte[pos];
        System.arraycopy(pubKeyData, 0, pubKeyData1, 0, pos);

        pub.CreateKeyFromSDO(pubKeyData1);

        return pub;
    }

    @Override
    public RSAKey genKeyPair(SDOHeader prvHeader, SDOHeader pubHeader,
                             int modLen, byte[] pubExp)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // Both headers must name the same key ID, since the reply is wrapped under a single ID for
        // both objects.
        if (prvHeader.keyID != pubHeader.keyID)
            throw new RuntimeException("Key ID mismatch in headers!");

        byte[] pubKeyData = new byte[512];
        byte[] mod = new byte[modLen];
        byte[] p = new byte[modLen / 2];
        int pos = 0;
        byte[] genApdu = {};

        RSAKey pub = new RSAKey(pubHeader, mod, pubExp, null, (byte) 0);
        RSAKey pri = new RSAKey(prvHeader, p, p, p, p, p, mod);

        byte[] data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
        this.putDataSDO(data);

        data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
        this.putDataSDO(data);

        data = pub.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
        this.putDataSDO(data);

        data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
        this.putDataSDO(data);

        data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
        this.putDataSDO(data);

        ResponseAPDU response = sendCommand(genApdu);

        byte[] temp = Conversions.GetBerLen(response.getData().length);
        pubKeyData[pos++] = (byte) 0xBF;
        pubKeyData[pos++] = (byte) 0xA0;
        // prvHeader.keyID equals pubHeader.keyID by the check above.
        pubKeyData[pos++] = prvHeader.keyID;
        System.arraycopy(temp, 0, pubKeyData, pos, temp.length);
        pos += temp.length;
        System.arraycopy(response.getData(), 0, pubKeyData, pos, response
                .getData().length);
        pos += response.getData().length;
        byte[] pubKeyData1 = new byte[pos];
        System.arraycopy(pubKeyData, 0, pubKeyData1, 0, pos);

        pub.CreateKeyFromSDO(pubKeyData1);

        return pub;
    }

    @Override
    public ECCPoint genKeyPairECC(ECCParams eccParams, ARR arrRec, byte keyID)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] genApdu = {};
        SDOHeader header = new SDOHeader(keyID, null, 0, 0, 0, 0, arrRec,
                null, null);
        // The private value placeholder and both coordinates take the curve modulus length.
        int modLen = eccParams.getModulus().length;
        byte[] private_ecc = new byte[modLen];

        ECCKey eccKey = new ECCKey(header, private_ecc, eccParams);

        byte[] data = eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, false);
        this.putDataSDO(data);

        byte[] data1 = eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true);
        this.putDataSDO(data1);

        // Curve components follow the order of writePrivateKey(ECCKey), leaving out 0x92.
        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x93);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x94);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x95);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x97);
        this.putDataSDO(data1);

        ResponseAPDU response = sendCommand(genApdu);

        byte[] x = new byte[modLen];
        byte[] y = new byte[modLen];
        // The parsed reply is X followed by Y, each modLen bytes. For a 32-byte modulus X is bytes
        // 0-31 and Y bytes 32-63, so the parsed array must hold at least 2 * modLen bytes.
        byte[] parsedResponse = Conversions.parseGenerateKeyPairResponse(response.getData());
        System.arraycopy(parsedResponse, 0, x, 0, modLen);
        System.arraycopy(parsedResponse, modLen, y, 0, modLen);

        ECCPoint point = new ECCPoint(x, y);

        return point;
    }

    @Override
    public ECCPoint genKeyPairECC(SDOHeader header, ECCParams eccParams)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] genApdu = {};
        int modLen = eccParams.getModulus().length;
        byte[] private_ecc = new byte[modLen];

        // Same flow as the overload above, with the caller supplying the whole header.
        ECCKey eccKey = new ECCKey(header, private_ecc, eccParams);

        byte[] data = eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, false);
        this.putDataSDO(data);

        byte[] data1 = eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x93);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x94);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x95);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4);
        this.putDataSDO(data1);

        data1 = eccKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x97);
        this.putDataSDO(data1);

        ResponseAPDU response = sendCommand(genApdu);

        byte[] x = new byte[modLen];
        byte[] y = new byte[modLen];
        byte[] parsedResponse = Conversions.parseGenerateKeyPairResponse(response.getData());
        System.arraycopy(parsedResponse, 0, x, 0, modLen);
        System.arraycopy(parsedResponse, modLen, y, 0, modLen);

        ECCPoint point = new ECCPoint(x, y);

        return point;
    }

    @Override
    public void activate(byte[] data)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void activate(byte[] data, ActivationType type)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void activate(byte[] data, byte[] cert)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // The certificate goes through PSO with the cer mode before the challenge data, so the
        // card has processed it when the exchange runs.
        pso(pso_param.cer, cert);
        // exchange challenge
        exchangeChallengeWithP2(data, (byte) 0x00);
    }

    @Override
    public void activate(byte[] data, byte[] cert, ActivationType type)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        pso(pso_param.cer, cert);

        // P2 is 01 for ActivationType.GEM and 00 for any other type.
        byte p2 = (byte) 0x00;
        if (type == ActivationType.GEM)
            p2 = (byte) 0x01;
        // exchange challenge
        exchangeChallengeWithP2(data, p2);
    }

    @Override
    public void verifyInit(byte[] initKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {

        // A 38-byte command: the 5-byte header from the template, the first 32 bytes of initKey,
        // and 00 at byte 37. initKey must have at least 32 bytes, and further bytes are ignored.
        byte[] startInit = new byte[38];
        byte[] startInit_part1 = {};
        System.arraycopy(startInit_part1, 0, startInit, 0,
                startInit_part1.length);
        System.arraycopy(initKey, 0, startInit, startInit_part1.length, 0x20);
        startInit[37] = 0x00;
        sendCommand(startInit);

    }

    @Override
    public void verifyPerso(byte[] persoKey)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // Same 5 + 32 + 1 layout as verifyInit, filled from persoKey.
        byte[] verifyPerso = new byte[38];
        byte[] verifyPerso_part1 = {};
        System.arraycopy(verifyPerso_part1, 0, verifyPerso, 0,
                verifyPerso_part1.length);
        System.arraycopy(persoKey, 0, verifyPerso, verifyPerso_part1.length,
                0x20);
        verifyPerso[37] = 0x00;
        sendCommand(verifyPerso);

    }

    @Override
    public void putData(P1P2 params, byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // The command is 00 DA P1 P2, a one-byte Lc and the data, with no Le. Null params, null
        // data or empty data are rejected before sending, and data must fit in 255 bytes.
        if ((params == null) || (data == null) || (data.length == 0))
            throw new AkisCIFException("Invalid input parameter");
        byte[] putData = new byte[data.length + 5];
        byte[] putDataPart1 = {0, (byte) 0xDA, params.getp1(), params.getp2()};
        System.arraycopy(putDataPart1, 0, putData, 0, putDataPart1.length);
        putData[4] = (byte) data.length;
        System.arraycopy(data, 0, putData, 5, data.length);

        sendCommand(putData);
    }

    @Override
    public byte[] getData(byte mode)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] getDataCommand = {};
        byte Le = 0x00;

        // Each mode has a fixed expected length, used as Le, and an unknown mode leaves Le at 00.
        // Example: serialNumber asks for 8 bytes and memory for 7.
        if (mode == GetDataModes.copyright) {
            Le = 0x1C;
        } else if (mode == GetDataModes.chip) {
            Le = 0x02;
        } else if (mode == GetDataModes.atr) {
            Le = 0x17;
        } else if (mode == GetDataModes.memory) {
            Le = 0x07;
        } else if (mode == GetDataModes.cardType) {
            Le = 0x01;
        } else if (mode == GetDataModes.cardLabel) {
            Le = 0x20;
        } else if (mode == GetDataModes.romCheckSum) {
            Le = 0x02;
        } else if (mode == GetDataModes.userInfo) {
            Le = 0x10;
        } else if (mode == GetDataModes.versionInfo) {
            // The version info length depends on the manufacturer: 0x1F for INF, 0x18 for NXP,
            // 0x1B otherwise.
            if (manufacturer == Manufacturer.INF)
                Le = 0x1F;
            else if (manufacturer == Manufacturer.NXP)
                Le = 0x18;
            else
                Le = 0x1B;
        } else if (mode == GetDataModes.serialNumber) {
            Le = 0x08;
        } else if (mode == GetDataModes.oaoaPublicKey) {
            Le = (byte) 0x87;
        } else if (mode == GetDataModes.company) {
            Le = 0x10;
        } else if (mode == GetDataModes.applicationUnit) {
            Le = 0x08;
        } else if (mode == GetDataModes.cardSerialNumber) {
            Le = 0x08;
        } else if (mode == GetDataModes.currentDate) {
            Le = 0x04;
        } else if (mode == GetDataModes.atrOptionalBytes) {
            Le = 0x02;
        } else if (mode == GetDataModes.gemKeySeeds) {
            Le = 0x50;
        }

        // The mode byte goes into P2 and Le into the last template byte.
        getDataCommand[3] = mode;
        getDataCommand[getDataCommand.length - 1] = Le;
        ResponseAPDU response = sendCommand(getDataCommand);
        byte[] data = response.getData();
        return data;
    }

    @Override
    public byte[] getSerial()
            throws AkisCardException, AkisSWException, AkisCIFException
    {
        // In the ACTIVATION life cycle the serial comes from getSerialByKartTest; in every other
        // phase it comes from get data.
        if (this.getLifeCycle() == LifeCycle.ACTIVATION) {
            return getSerialByKartTest();
        } else {
            return getData(GetDataModes.serialNumber);
        }
    }

    @Override
    public byte[] getSerialForActivation()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        return getSerialByKartTest();
    }

    @Override
    protected byte[] getSerialByKartTest()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        return sendCommand(new byte[]{}).getData();
    }

    @Override
    protected byte[] getSerialGetData()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        return getData(GetDataModes.serialNumber);
    }

    @Override
    protected byte[] getSerialGetDataForActivation()
            throws AkisCardException, AkisSWException, AkisCIFException
    {
        // Same life cycle decision as getSerial.
        if (this.getLifeCycle() == LifeCycle.ACTIVATION) {
            return getSerialByKartTest();
        } else {
            return getData(GetDataModes.serialNumber);
        }
    }

    /**
     * This method retrieves the card's empty memory from the memory info
     * returned by get data.
     *
     * @return empty memory in bytes.
     * @throws AkisSWException         thrown if the card returns an error status word
     * @throws AkisCardException       thrown by the Card Interface Layer
     */
    @Override
    public int getEmptyMemory()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] cardMemoryInfo = getData(GetDataModes.memory);
        int emptyMemory = 0;
        if (cardMemoryInfo.length < 7) {
            throw new AkisCIFException("Phase can not be recognized. Returned data is not in expected length.");
        } else {
            // Bytes 4 to 6 form an unsigned 24-bit big-endian count, and masking with 0xFF stops
            // sign extension. Example: 01 F4 00 gives 0x01F400 = 128000.
            emptyMemory = ((int) (cardMemoryInfo[4] & 0x000000FF)) << 8;
            emptyMemory = (emptyMemory + ((int) (cardMemoryInfo[5] & 0x000000FF))) << 8;
            emptyMemory = emptyMemory + ((int) (cardMemoryInfo[6] & 0x000000FF));
        }

        return emptyMemory;
    }

    @Override
    public byte[] getFID(byte[] AID)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // The MF is selected first, then the DF by name. Both selects overwrite lastFCI, which
        // ends up holding the DF's FCI.
        selectMF();
        // The FID is the value of tag 83 in that FCI, and a missing tag throws AkisCIFException.
        byte[] FID = selectDFByName(AID).getTagValue((byte) 0x83);
        if (FID == null)
            throw new AkisCIFException("FID cannot be read parsed from returned FCI.");
        return FID;
    }

    @Override
    public void format(byte[] encrypted_ba, boolean toInitialization)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void format(byte[] arrMF) throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] format = {};
        // The first two bytes of arrMF are written into two places in the format command, bytes
        // 21-22 and 26-27.
        format[21] = arrMF[0];
        format[22] = arrMF[1];
        format[26] = arrMF[0];
        format[27] = arrMF[1];

        sendCommand(format);
    }

    @Override
    public void format(byte[] arrMF, byte recordNo)
            throws AkisSWException, AkisCardException, AkisCIFException
    {

        byte[] format = {};
        format[21] = arrMF[0];
        format[22] = arrMF[1];
        // recordNo follows each ARR reference, at bytes 23 and 28.
        format[23] = recordNo;
        format[26] = arrMF[0];
        format[27] = arrMF[1];
        format[28] = recordNo;
        sendCommand(format);
    }

    @Override
    public void changePhaseToAdmin(byte[] adminPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changePhaseToOperation()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void terminateCardUsage()
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        sendCommand(new byte[]{});
    }

    @Override
    public byte[] getChallenge(int len)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] data = null;
        // A len of zero or below returns null. Otherwise the challenge is collected in requests of
        // at most 196 bytes, advancing by what the card returns. Example: 400 bytes take requests
        // of 196, 196 and 8.
        if (len > 0) {
            data = new byte[len];
            byte[] getCh = {};

            int offset = 0;
            int remainingLen = len;
            while (remainingLen > 0) {
                int expectedLen = remainingLen < 196 ? remainingLen : 196;
                getCh[4] = (byte) expectedLen;
                ResponseAPDU response = sendCommand(getCh);
                int responseDataLen = response.getData().length;
                System.arraycopy(response.getData(), 0, data, offset, responseDataLen);
                offset += responseDataLen;
                remainingLen -= responseDataLen;
            }
        }
        return data;
    }

    @Override
    public void verify(byte[] pin, boolean isMF)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void verify(byte pinNo, byte[] pin, boolean isMF)
            throws AkisSWException, AkisCardException, AkisCIFException
    {

        // P2 starts as the PIN number, and the DF flag is added below.
        byte[] verifyCommandTemplate = {0x00, 0x20, 0x00, pinNo};

        // For a DF PIN the top bit of the reference is set, so pinNo 1 becomes 0x81; for the MF it
        // stays 01.
        if (!isMF)
            verifyCommandTemplate[3] |= (byte) 0x80;

        if (pin == null)
            throw new AkisCIFException("Invalid parameter");
        // Layout: 00 20 00 P2, Lc = PIN length, the PIN bytes, and no Le.
        byte[] verifyCommand = new byte[verifyCommandTemplate.length
                + pin.length + 1];
        System.arraycopy(verifyCommandTemplate, 0, verifyCommand, 0,
                verifyCommandTemplate.length);
        verifyCommand[4] = (byte) pin.length;
        System.arraycopy(pin, 0, verifyCommand, verifyCommandTemplate.length
                + 1, pin.length);
        sendCommand(verifyCommand);

    }

    @Override
    public void verifyWithPinPad(byte pinNo, boolean isMF)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] verifyCommandTemplate = {};

        // The DF flag goes into the top bit of byte 22, matching how verify sets it in P2.
        if (!isMF)
            verifyCommandTemplate[22] |= (byte) 0x80;

        // Remaining tries are read first. When the ninth byte of that reply is 1, bytes 5 and 6 of
        // the template are replaced before the command goes out through sendCommandWithControl.
        byte[] remainingTryCounter = this.getDataSDO(new byte[]{});

        if (remainingTryCounter[8] == 1) {
            verifyCommandTemplate[5] = 0x16;
            verifyCommandTemplate[6] = 0x0C;
        }

        sendCommandWithControl(verifyCommandTemplate);

    }

    @Override
    public void logout()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    @Deprecated
    public void changeDFPIN(byte[] fid, byte[] oldPIN, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeDFPUK(byte[] fid, byte[] oldPIN, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPIN(byte[] oldPIN, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeMFPUK(byte[] mfPIN, byte[] oldPIN, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void changeDFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN)
            throws AkisCardException, AkisSWException, AkisCIFException
    {
        changePIN(pinNo, oldPIN, newPIN, false);
    }

    @Override
    public void changeMFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN)
            throws AkisCardException, AkisSWException, AkisCIFException
    {
        changePIN(pinNo, oldPIN, newPIN, true);
    }

    protected void changePIN(byte pinNo, byte[] oldPIN, byte[] newPIN,
                             boolean isMF)
            throws AkisCardException, AkisSWException, AkisCIFException
    {
        // The life cycle chooses the mechanism. In OPERATION the old and new PINs are sent
        // together in one command; in any other phase only the new PIN is written as SDO data, and
        // oldPIN may be null.
        LifeCycle lc = getLifeCycle();
        if (lc == LifeCycle.OPERATION) {
            if ((oldPIN == null) || (newPIN == null))
                throw new AkisCIFException("Invalid parameter");

            // Layout: a 5-byte header with Lc = old + new length, then the old PIN, then the new
            // PIN. Example: a 6-byte old PIN and an 8-byte new PIN give Lc 14 and a 19-byte
            // command.
            byte[] changepin = new byte[oldPIN.length + 5 + newPIN.length];
            byte[] changepinTemplate = {};
            if (!isMF)
                changepinTemplate[3] |= (byte) 0x80;
            changepinTemplate[4] = (byte) (newPIN.length + oldPIN.length);
            int index = 0;
            System.arraycopy(changepinTemplate, 0, changepin, index,
                    changepinTemplate.length);
            index += changepinTemplate.length;

            System.arraycopy(oldPIN, 0, changepin, index, oldPIN.length);
            index += oldPIN.length;

            System.arraycopy(newPIN, 0, changepin, index, newPIN.length);
            sendCommand(changepin);
        } else {
            if (newPIN == null)
                throw new AkisCIFException("Invalid parameter");

            // The reference for the SDO update gets the top bit for a DF PIN, so 0x02 becomes
            // 0x82.
            byte pinRef = pinNo;
            if (!isMF)
                pinRef = (byte) (pinNo | 0x80);
            // PIN.UpdatePIN builds the SDO data, and putDataSDO sends it, chained if longer than
            // 196 bytes.
            byte[] updatePin = PIN.UpdatePIN(pinRef, newPIN);
            putDataSDO(updatePin);
        }
    }

    @Override
    public void unlockDFPIN(byte[] fid, byte[] PUK, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void unlockMFPIN(byte[] PUK, byte[] newPIN)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void unlockDFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        unlockPIN(pukNo, PUK, pinNo, newPIN, false);
    }

    @Override
    public void unlockMFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        unlockPIN(pukNo, PUK, pinNo, newPIN, true);
    }

    protected void unlockPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN,
                             boolean isMF)
            throws AkisSWException, AkisCardException, AkisCIFException
    {

        byte[] resetRetryTemplate = {0, 0x2C, 0x00, pinNo};

        // When a PUK is given it is verified first with the same MF/DF choice, and a failed verify
        // stops before the reset.
        if (PUK != null) {
            verify(pukNo, PUK, isMF);
        }

        if (!isMF)
            resetRetryTemplate[3] |= (byte) 0x80;

        // With a new PIN, P1 is 02 and the PIN goes as data. Without one, P1 is 03 and only the
        // 4-byte header is sent. Example: a 4-byte new PIN gives 00 2C 02 P2 04 followed by the
        // PIN, 9 bytes in all.
        if (newPIN != null) {
            resetRetryTemplate[2] = 0x02;
            byte[] resetRetry = new byte[newPIN.length + 5];
            resetRetry[4] = (byte) newPIN.length;
            int index = 0;
            System.arraycopy(resetRetryTemplate, 0, resetRetry, index,
                    resetRetryTemplate.length);
            // Skips byte 4, where Lc was written before the 4-byte template was copied in front of
            // it.
            index += resetRetryTemplate.length + 1;
            System.arraycopy(newPIN, 0, resetRetry, index, newPIN.length);

            sendCommand(resetRetry);
        } else {
            resetRetryTemplate[2] = 0x03;
            sendCommand(resetRetryTemplate);
        }
    }

    public byte[] mutualAuthenticate(byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] mauthTemplate = {};
        // 46 bytes: 5 header bytes, data from byte 5, and 0x28 (40) as the last byte. Data must be
        // at most 40 bytes, and shorter data leaves zero bytes before that last byte.
        byte[] mauth = new byte[46];
        mauth[45] = (byte) 0x28;
        System.arraycopy(mauthTemplate, 0, mauth, 0, 5);
        System.arraycopy(data, 0, mauth, 5, data.length);
        return sendCommand(mauth).getData();
    }

    @Override
    public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg,
                                       byte[] publicKeyIFD, byte privateKeyICC,
                                       byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] internalAuthTmpl = {};
        // Exactly 16 bytes of challenge data are accepted.
        if (data.length != 16)
            throw new AkisCIFException("Invalid length");
        // The security environment is set first, with P1 41, P2 A4 and the algorithm and key
        // references from generateMseData; the authenticate command then runs under it.
        byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyIFD,
                privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM);
        this.mseSet((byte) 0x41, (byte) 0xA4, mseData);
        // 22 bytes: the 5-byte header, 16 data bytes and Le 00.
        byte[] internalAuth = new byte[21 + 1];
        System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
        System.arraycopy(data, 0, internalAuth, 5, 16);
        internalAuth[21] = (byte) 0x00;
        return sendCommand(internalAuth).getData();

    }

    @Override
    public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg,
                                       byte privateKeyICC, byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] internalAuthTmpl = {};
        if (data.length != 16)
            throw new AkisCIFException("Invalid length");
        // Same as the overload above but without an IFD public key, and with the CDS
        // authentication type.
        byte[] mseData = generateMseData(signAlg, hashAlg, null,
                privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_CDS);
        this.mseSet((byte) 0x41, (byte) 0xA4, mseData);
        byte[] internalAuth = new byte[21 + 1];
        System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
        System.arraycopy(data, 0, internalAuth, 5, 16);
        internalAuth[21] = (byte) 0x00;
        return sendCommand(internalAuth).getData();

    }

    @Override
    public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg,
                                     byte[] publicKeyIFD, byte privateKeyICC,
                                     byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] externalAuthTmpl = {};
        byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyIFD,
                privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM);
        // The environment is set with P1 81 and P2 A4 before the data is sent.
        this.mseSet((byte) 0x81, (byte) 0xA4, mseData);
        // Data over 196 bytes is chained. Each part is header, Lc, up to 196 bytes and a 00 Le,
        // with 0x10 in CLA on all but the last. Example: 300 bytes go as 196 (chained) and 104.
        if (data.length > 196) {
            int remaining = data.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 196 ? 196 : remaining;

                byte[] externalAuth = new byte[externalAuthTmpl.length
                        + dataPartLen + 2];
                System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                        externalAuthTmpl.length);
                externalAuth[externalAuthTmpl.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, externalAuth,
                        externalAuthTmpl.length + 1, dataPartLen);
                externalAuth[externalAuth.length - 1] = 0x00;
                if (remaining > 196) {
                    externalAuth[0] |= 0x10;
                }

                sendCommand(externalAuth);
                remaining -= 196;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] externalAuth = new byte[externalAuthTmpl.length + data.length
                    + 2];
            externalAuth[externalAuthTmpl.length] = (byte) data.length;
            System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                    externalAuthTmpl.length);
            System.arraycopy(data, 0, externalAuth,
                    externalAuthTmpl.length + 1, data.length);
            externalAuth[externalAuth.length - 1] = (byte) 0x00;

            sendCommand(externalAuth);
        }
    }

    @Override
    public void externalAuthenticatePure(Algorithm signAlg, Algorithm hashAlg,
                                         byte[] publicKeyIFD, byte privateKeyICC,
                                         byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // No security environment is set here, so the command runs under whatever environment the
        // card currently holds, with the same chaining as externalAuthenticate.
        byte[] externalAuthTmpl = {};
        if (data.length > 196) {
            int remaining = data.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 196 ? 196 : remaining;
                byte[] externalAuth = new byte[externalAuthTmpl.length
                        + dataPartLen + 2];
                System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                        externalAuthTmpl.length);
                externalAuth[externalAuthTmpl.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, externalAuth,
                        externalAuthTmpl.length + 1, dataPartLen);
                externalAuth[externalAuth.length - 1] = 0x00;
                if (remaining > 196) {
                    externalAuth[0] |= 0x10;
                }

                sendCommand(externalAuth);
                remaining -= 196;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] externalAuth = new byte[externalAuthTmpl.length + data.length
                    + 2];
            externalAuth[externalAuthTmpl.length] = (byte) data.length;
            System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                    externalAuthTmpl.length);
            System.arraycopy(data, 0, externalAuth,
                    externalAuthTmpl.length + 1, data.length);
            externalAuth[externalAuth.length - 1] = (byte) 0x00;

            sendCommand(externalAuth);
        }
    }

    @Override
    public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg,
                                     byte[] publicKeyRole, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] externalAuthTmpl = {};
        // Role authentication passes key number 0, so generateMseData adds no private key
        // reference, only the role public key.
        byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyRole,
                (byte) 0x00, AuthenticationType.ROLE_AUTH_SM);
        this.mseSet((byte) 0x81, (byte) 0xA4, mseData);

        if (data.length > 196) {
            int remaining = data.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 196 ? 196 : remaining;

                byte[] externalAuth = new byte[externalAuthTmpl.length
                        + dataPartLen + 2];
                System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                        externalAuthTmpl.length);
                externalAuth[externalAuthTmpl.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, externalAuth,
                        externalAuthTmpl.length + 1, dataPartLen);
                externalAuth[externalAuth.length - 1] = 0x00;
                if (remaining > 196) {
                    externalAuth[0] |= 0x10;
                }

                sendCommand(externalAuth);
                remaining -= 196;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] externalAuth = new byte[externalAuthTmpl.length + data.length
                    + 2];
            externalAuth[externalAuthTmpl.length] = (byte) data.length;
            System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                    externalAuthTmpl.length);
            System.arraycopy(data, 0, externalAuth,
                    externalAuthTmpl.length + 1, data.length);
            externalAuth[externalAuth.length - 1] = (byte) 0x00;

            sendCommand(externalAuth);
        }

    }

    /**
     * Sets the security environment for the given key, requests an 8 byte
     * challenge from the card and sends the given data with an external
     * authenticate command.
     *
     * @param signAlg       sign algorithm
     * @param hashAlg       hash algorithm
     * @param privateKeyICC - key number
     * @param data          - authentication data
     * @return the data returned by the card for the last command
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] externalAuthenticate(Algorithm signAlg, Algorithm hashAlg,
                                       byte privateKeyICC, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] externalAuthTmpl = {};
        byte[] mseData = generateMseData(signAlg, hashAlg, null,
                privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);
        this.mseSet((byte) 0x81, (byte) 0xA4, mseData);
        // An 8-byte challenge is requested between setting the environment and sending the data.
        getChallenge(8);
        ResponseAPDU response;
        if (data.length > 196) {
            int remaining = data.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 196 ? 196 : remaining;

                byte[] externalAuth = new byte[externalAuthTmpl.length
                        + dataPartLen + 2];
                System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                        externalAuthTmpl.length);
                externalAuth[externalAuthTmpl.length] = (byte) dataPartLen;
                System.arraycopy(data, offset, externalAuth,
                        externalAuthTmpl.length + 1, dataPartLen);
                externalAuth[externalAuth.length - 1] = 0x00;
                if (remaining > 196) {
                    externalAuth[0] |= 0x10;
                }

                response = sendCommand(externalAuth);
                remaining -= 196;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] externalAuth = new byte[externalAuthTmpl.length + data.length
                    + 2];
            externalAuth[externalAuthTmpl.length] = (byte) data.length;
            System.arraycopy(externalAuthTmpl, 0, externalAuth, 0,
                    externalAuthTmpl.length);
            System.arraycopy(data, 0, externalAuth,
                    externalAuthTmpl.length + 1, data.length);
            externalAuth[externalAuth.length - 1] = (byte) 0x00;

            response = sendCommand(externalAuth);
        }

        // Returns the data of the last command sent, which is the final part when the data was
        // chained.
        byte[] ret = response.getData();
        return ret;
    }

    @Override
    public byte[] generateMseData(Algorithm signAlg, Algorithm hashAlg,
                                  byte[] publicKeyIFD, byte privateKeyICC,
                                  AuthenticationType authType)
            throws AkisCIFException
    {
        byte[] algorithm = {};
        byte[] publicKey = {(byte) 0x83, (byte) 0x0C, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0};
        byte[] privateKey = {};

        // An IFD public key reference, when given, must be exactly 12 bytes.
        if ((publicKeyIFD != null) && (publicKeyIFD.length != 12))
            throw new AkisCIFException("Invalid length");
        byte algID;
        // Only ISO 9796-2 scheme 1 is accepted, and the hash picks the low bits: SHA-1 0x09,
        // SHA-256 0x0A, SHA-384 0x08, SHA-512 0x0B.
        if ((signAlg == Algorithm.ISO_9796_2_S_1)
                && (hashAlg == Algorithm.SHA_1))
            algID = 0x09;
        else if ((signAlg == Algorithm.ISO_9796_2_S_1)
                && (hashAlg == Algorithm.SHA_256))
            algID = 0x0A;
        else if ((signAlg == Algorithm.ISO_9796_2_S_1)
                && (hashAlg == Algorithm.SHA_384))
            algID = 0x08;
        else if ((signAlg == Algorithm.ISO_9796_2_S_1)
                && (hashAlg == Algorithm.SHA_512))
            algID = 0x0B;
        else
            throw new AkisCIFException("Invalid parameter");

        // The high bits come from the authentication type: 0xE0, 0x60, 0xD0 or 0xF0. Example:
        // SHA-256 with ASYM_DEVICE_AUTH_SM gives 0xEA. Any other type leaves the template byte
        // unchanged.
        if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM)
            algorithm[2] = (byte) (algID | 0xE0);
        else if (authType == AuthenticationType.ROLE_AUTH_SM)
            algorithm[2] = (byte) (algID | 0x60);
        else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_CDS)
            algorithm[2] = (byte) (algID | 0xD0);
        else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS)
            algorithm[2] = (byte) (algID | 0xF0);

        byte[] mseTemp = new byte[20];
        System.arraycopy(algorithm, 0, mseTemp, 0, 3);
        int index = 3;
        // A private key reference is added only for a nonzero key number, so key 0 cannot be
        // referenced here.
        if (privateKeyICC != 0) {
            privateKey[2] = privateKeyICC;
            System.arraycopy(privateKey, 0, mseTemp, 3, 3);
            index += 3;
        }
        // The 12 key bytes go behind 83 0C, making a 14-byte object.
        if (publicKeyIFD != null) {
            System.arraycopy(publicKeyIFD, 0, publicKey, 2, 12);
            System.arraycopy(publicKey, 0, mseTemp, index, 14);
            index += 14;
        }
        // The result is trimmed to what was used: 3 bytes alone, 6 with a private key, 17 with a
        // public key only, 20 with both.
        byte[] mseData = new byte[index];
        System.arraycopy(mseTemp, 0, mseData, 0, index);
        return mseData;
    }

    @Override
    public void mse(byte keyID)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    public void mseSet(byte P1, byte P2, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] mseTempl = {0, 0x22, P1, P2, 0x00};
        byte[] mse = new byte[mseTempl.length + data.length];
        System.arraycopy(mseTempl, 0, mse, 0, mseTempl.length);
        // Lc is set after the copy, at index 4. data must fit in 255 bytes, and no Le is sent.
        mse[mseTempl.length - 1] = (byte) data.length;
        System.arraycopy(data, 0, mse, mseTempl.length, data.length);
        sendCommand(mse);
    }

    @Override
    public byte[] pso(P1P2 psoMode, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] pso;
        byte[] psoTempl = {0, 0x2A, psoMode.getp1(), psoMode.getp2()};
        // Without data the command is the 4-byte header plus a 00 Le, which fetches a result
        // without sending input.
        if (data == null) {
            pso = new byte[psoTempl.length + 1];
            System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);
            pso[pso.length - 1] = 0x00;
            ResponseAPDU response = sendCommand(pso);
            return response.getData();
        } else {
            ResponseAPDU response;
            // Data over 196 bytes is chained, with 0x10 in CLA on every part but the last and each
            // part carrying Lc, data and a 00 Le. The returned data is that of the final part.
            // Example: 500 bytes go as 196, 196 and 108.
            if (data.length > 196) {
                int remaining = data.length;
                int offset = 0;
                while (true) {
                    int dataPartLen = remaining > 196 ? 196 : remaining;

                    pso = new byte[psoTempl.length + dataPartLen + 2];
                    System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);
                    pso[psoTempl.length] = (byte) dataPartLen;
                    System.arraycopy(data, offset, pso, psoTempl.length + 1,
                            dataPartLen);
                    pso[pso.length - 1] = 0x00;
                    if (remaining > 196) {
                        pso[0] |= 0x10;
                    }

                    response = sendCommand(pso);
                    remaining -= 196;
                    offset += dataPartLen;
                    if (remaining <= 0)
                        break;
                }
            } else {
                pso = new byte[psoTempl.length + data.length + 2];
                pso[psoTempl.length] = (byte) data.length;
                System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);
                System.arraycopy(data, 0, pso, psoTempl.length + 1, data.length);
                pso[pso.length - 1] = 0x00;

                response = sendCommand(pso);
            }
            return response.getData();
        }
    }

    @Override
    public byte[] sign(byte[] data, byte keyID)
    {
        throw new UnsupportedVersionException();
    }

    /**
     * Signs the given data on the card with the given key.
     *
     * @param signAlg - the algorithm used to sign the specified data.
     * @param hashAlg -the hashing algorithm
     * @param keyID   -keyID
     * @param data    - the data to be signed
     * @return the signature returned by the card.
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] sign(Algorithm signAlg, Algorithm hashAlg, byte keyID,
                       byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] mseDataTempl = {};
        byte algID;
        // Base algorithm byte: 0x82 for PKCS#1 v1.5, 0x81 for PSS, 0x83 for ECC.
        if (signAlg == Algorithm.PKCS_1_5) {
            algID = (byte) 0x82;
        } else if (signAlg == Algorithm.PKCS_PSS) {
            algID = (byte) 0x81;
        } else if (signAlg == Algorithm.ECC) {
            algID = (byte) 0x83;
        } else {
            throw new AkisCIFException("Invalid parameter");
        }
        // PSS and ECC add hash bits 0x08, 0x10, 0x18 or 0x20, while PKCS#1 v1.5 ignores hashAlg.
        // Example: PSS with SHA-256 gives 0x91, and ECC with SHA-512 gives 0xA3.
        if ((signAlg == Algorithm.PKCS_PSS) || (signAlg == Algorithm.ECC)) {
            if (hashAlg == Algorithm.SHA_1) {
                algID |= 0x08;
            } else if (hashAlg == Algorithm.SHA_256) {
                algID |= 0x10;
            } else if (hashAlg == Algorithm.SHA_384) {
                algID |= 0x18;
            } else if (hashAlg == Algorithm.SHA_512) {
                algID |= 0x20;
            } else {
                throw new AkisCIFException("Invalid parameter");
            }
        }

        // The algorithm byte goes to offset 2 and the key number to offset 5 of the environment
        // data.
        mseDataTempl[2] = algID;
        mseDataTempl[5] = keyID;

        // The environment (P1 41, P2 B6) is set before the PSO, so the card signs with this key
        // and algorithm.
        mseSet((byte) 0x41, (byte) 0xB6, mseDataTempl);

        return this.pso(pso_param.cds, data);

    }

    /**
     * This method is used to do RSA decryption on the card.
     *
     * @param decAlg - define decryption algorithm
     * @param hashAlg     - specifies the hashing algorithm
     * @param keyID       - specifies the key number for RSA
     * @param data        - the encrypted data
     * @return a byte array consists of decrypted data
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] decrypt(Algorithm decAlg, Algorithm hashAlg, byte keyID,
                          byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] mseData = {};
        byte algID;
        // OAEP starts from 0xC0 and PKCS#1 v1.5 from 0xA0.
        if (decAlg == Algorithm.OAEP) {
            algID = (byte) 0xc0;
        } else if (decAlg == Algorithm.PKCS_1_5) {
            algID = (byte) 0xa0;
        } else {
            throw new AkisCIFException("Invalid parameter");
        }

        // OAEP adds the hash: SHA-1 0x04, SHA-256 0x08, SHA-384 nothing, SHA-512 0x0C. Example:
        // OAEP with SHA-256 gives 0xC8.
        if (decAlg == Algorithm.OAEP) {
            if (hashAlg == Algorithm.SHA_1) {
                algID |= (byte) 0x4;
            } else if (hashAlg == Algorithm.SHA_256) {
                algID |= (byte) 0x8;
            } else if (hashAlg == Algorithm.SHA_384) {
                algID |= (byte) 0x0;
            } else if (hashAlg == Algorithm.SHA_512) {
                algID |= (byte) 0xc;
            } else {
                throw new AkisCIFException("Invalid parameter");
            }
        }

        mseData[2] = algID;
        this.mseSet((byte) 0x41, (byte) 0xB8, mseData);

        return this.pso(pso_param.dec, data);
    }

    /**
     * This method is used to do symmetric encryption/decryption on the card.
     *
     * @param alg - defines cryptographic algorithm
     * @param keyID          - specifies the key number
     * @param data           - data to be encrypted/decrypted
     * @param encryption     - true if encryption, false if decryption
     * @return a byte array consists of encrypted/decrypted data
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] symmetricOperation(Algorithm alg, byte keyID,
                                     byte[] data, boolean encryption)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] mseData = {};

        // makeup a1 byte for mse
        byte algID;
        // The low bits name cipher and mode: AES CBC 0x0A, AES ECB 0x06, 3DES CBC 0x09, 3DES ECB
        // 0x05.
        if (alg == Algorithm.AES_CBC) {
            algID = (byte) 0x0a;
        } else if (alg == Algorithm.AES_ECB) {
            algID = (byte) 0x06;
        } else if (alg == Algorithm.DES3_CBC) {
            algID = (byte) 0x09;
        } else if (alg == Algorithm.DES3_ECB) {
            algID = (byte) 0x05;
        } else {
            throw new AkisCIFException("Invalid parameter");
        }
        // Direction bit: 0x10 for encryption, 0x80 for decryption. Example: AES CBC gives 0x1A to
        // encrypt and 0x8A to decrypt.
        if (encryption) {
            algID |= (byte) 0x10;
        } else {
            algID |= (byte) 0x80;
        }

        mseData[2] = algID;

        // Encryption sets the environment with P1 81 and uses PSO enc; decryption uses P1 41 and
        // PSO dec.
        if (encryption) {
            this.mseSet((byte) 0x81, (byte) 0xB8, mseData);
            return this.pso(pso_param.enc, data);
        } else {
            this.mseSet((byte) 0x41, (byte) 0xB8, mseData);
            return this.pso(pso_param.dec, data);
        }
    }

    /**
     * This method is used to generate cryptographic checksum of a given data
     * on the card.
     *
     * @param alg - cryptographic checksum algorithm
     * @param keyID         - specifies the key number
     * @param data          - data to be checksummed
     * @return the checksum returned by the card.
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] cryptographicChecksum(Algorithm alg, byte keyID, byte[] data)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] mseData = {};
        byte algID;
        // Checksum algorithm byte: AES MAC 0x12, AES CMAC 0x42, 3DES MAC 0x11, 3DES retail MAC
        // 0x21, 3DES CMAC 0x41.
        if (alg == Algorithm.AES_Mac) {
            algID = (byte) 0x12;
        } else if (alg == Algorithm.AES_CMac) {
            algID = 0x42;
        } else if (alg == Algorithm.DES3_Mac) {
            algID = 0x11;
        } else if (alg == Algorithm.DES3_RetailMac) {
            algID = 0x21;
        } else if (alg == Algorithm.DES3_CMac) {
            algID = 0x41;
        } else
            throw new AkisCIFException("Invalid parameter");

        mseData[2] = algID;
        // The environment is set with P1 41 and P2 B4, then the data goes through PSO with the ccc
        // mode.
        this.mseSet((byte) 0x41, (byte) 0xB4, mseData);
        return this.pso(pso_param.ccc, data);
    }

    /**
     * This method is used to do hash operation on data on the card.
     *
     * @param alg - hash algorithm
     * @param data           - the data to be hashed
     * @return a byte array holds the hashed data after applying given hashing
     * algorithm
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public byte[] hash(Algorithm alg, byte[] data)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        byte[] mseData = {};
        byte algID;
        // Hash byte: SHA-1 0x01, SHA-256 0x02, SHA-384 0x04, SHA-512 0x08. The environment uses P1
        // 41 and P2 AA, then the data goes through PSO hash.
        if (alg == Algorithm.SHA_1) {
            algID = (byte) 0x01;
        } else if (alg == Algorithm.SHA_256) {
            algID = (byte) 0x02;
        } else if (alg == Algorithm.SHA_384) {
            algID = (byte) 0x04;
        } else if (alg == Algorithm.SHA_512) {
            algID = (byte) 0x08;
        } else {
            throw new AkisCIFException("Invalid parameter");
        }
        mseData[2] = algID;
        this.mseSet((byte) 0x41, (byte) 0xAA, mseData);
        return this.pso(pso_param.hash, data);
    }

    /**
     * Verifies a card verifiable certificate with the key referenced as 01.
     *
     * @param signAlg -define signature algorithm
     * @param hashAlg - hash algorithm
     * @param cvCert         - is the Card Verifiable Certificate
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg,
                                  byte[] cvCert)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        // A one-byte reference selects the short form in VerifyCertificate.
        byte[] key = {0x01};
        VerifyCertificate(signAlg, hashAlg, key, cvCert);
    }

    /**
     * Verifies a card verifiable certificate with the given 12 byte public key
     * reference.
     *
     * @param signAlg        - sign algorithm
     * @param hashAlg        - hash algorithm
     * @param keyref         - public key reference
     * @param cvCert         - is the Card Verifiable Certificate
     * @throws AkisCIFException    thrown if the command couldn't be constructed
     * @throws AkisSWException     thrown if the card returns an error status word
     * @throws AkisCardException   thrown by the Card Interface Layer
     */
    @Override
    public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg,
                                  byte[] keyref, byte[] cvCert)
            throws AkisCIFException, AkisSWException, AkisCardException
    {
        // This 12-byte check is what lets VerifyCertificate pick its long form from the key length
        // alone.
        if (keyref.length != 12)
            throw new AkisCIFException("Invalid length");
        VerifyCertificate(signAlg, hashAlg, keyref, cvCert);
    }

    protected void VerifyCertificate(Algorithm signAlg, Algorithm hashAlg,
                                     byte[] key, byte[] cvCert)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] dataTempl = {};
        byte algID = 0x45;
        dataTempl[2] = algID;

        int dataLen;
        byte[] data;
        // The key length picks the layout. One byte goes to offset 5 of a 6-byte block; otherwise
        // byte 4 is set to 12 and the 12 key bytes follow the first 5 template bytes, 17 bytes in
        // total.
        if (key.length == 1) {
            dataTempl[5] = key[0];
            dataLen = 6;
            data = new byte[dataLen];
            System.arraycopy(dataTempl, 0, data, 0, dataLen);
        } else {
            dataTempl[4] = 12;
            dataLen = 17;
            data = new byte[dataLen];
            System.arraycopy(dataTempl, 0, data, 0, 5);
            System.arraycopy(key, 0, data, 5, 12);
        }

        // The environment (P1 81, P2 B6) is set before the certificate goes through PSO cer.
        this.mseSet((byte) 0x81, (byte) 0xB6, data);
        this.pso(pso_param.cer, cvCert);
    }

    @Override
    public long[] getMechanisms()
    {
        // Reports no mechanisms.
        return new long[0];
    }

    // SECURE MESSAGING SECTION

    @Override
    public void activateSecureMsgingDeviceAuth(byte[] KICC, byte[] RICC,
                                               byte[] KIFD, byte[] RIFD)
    {
        // Keys and counter are derived before the flag is raised.
        generateSecureMessagingKey(KICC, RICC, KIFD, RIFD);
        this.isSecureMessagingActive = true;
    }

    @Override
    public void deactivateSecureMsging()
    {
        // The flag is cleared first, then the session keys and the counter are zeroed in place.
        this.isSecureMessagingActive = false;
        for (int idx = 0; idx < K_SM_ENC.length; idx++) {
            K_SM_ENC[idx] = (byte) 0x00;
            K_SM_MAC[idx] = (byte) 0x00;
        }
        for (int idx = 0; idx < SSC.length; idx++) {
            SSC[idx] = (byte) 0x00;
        }
    }

    protected void generateSecureMessagingKey(byte[] KICC, byte[] RICC, byte[] KIFD, byte[] RIFD)
    {
        // K is the byte-wise XOR of the first 32 bytes of KIFD and KICC, so both must be at least
        // 32 bytes.
        byte[] K = new byte[32];
        for (int idx = 0; idx < 32; idx++) {
            K[idx] = (byte) (KIFD[idx] ^ KICC[idx]);
        }
        byte[] c = {0x00, 0x00, 0x00, 0x01};
        byte[] dataForHash = new byte[K.length + c.length];
        System.arraycopy(K, 0, dataForHash, 0, K.length);
        System.arraycopy(c, 0, dataForHash, K.length, c.length);
        // K_SM_ENC = SHA-256(K || 00 00 00 01) and K_SM_MAC = SHA-256(K || 00 00 00 02); only the
        // last counter byte differs between the two inputs.
        K_SM_ENC = Crypto.computeHashValue(dataForHash, "SHA-256");

        c[3] = 0x02;
        System.arraycopy(K, 0, dataForHash, 0, K.length);
        System.arraycopy(c, 0, dataForHash, K.length, c.length);
        K_SM_MAC = Crypto.computeHashValue(dataForHash, "SHA-256");

        // The counter starts as the first 8 bytes of RICC followed by the first 8 bytes of RIFD.
        SSC = new byte[16];
        System.arraycopy(RICC, 0, SSC, 0, 8);
        System.arraycopy(RIFD, 0, SSC, 8, 8);
    }

    @Override
    protected void decideSecureMessageKeyGeneratingKey()
    {
    }

    @Override
    protected void generateSecureMessagingKey()
    {
        throw new UnsupportedVersionException();
    }

    @Override
    protected void generateSecureMessagingKey(String documentNumber,
                                              String dateOfBirth, String expireDate)
    {
        throw new UnsupportedVersionException();
    }

    @Override
    protected byte[] exchangeChallenge(byte[] encryptedRandomNumber)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte p2 = (byte) 0x00;
        return exchangeChallengeWithP2(encryptedRandomNumber, p2);
    }

    private byte[] exchangeChallengeWithP2(byte[] encryptedRandomNumber,
                                           byte p2)
            throws AkisSWException, AkisCardException, AkisCIFException
    {
        byte[] commandTemplate = {};
        // P2 comes from the caller: 00, or 01 for a GEM activation.
        commandTemplate[3] = p2;
        ResponseAPDU response;
        // Parts of at most 240 bytes, with 0x10 in CLA on all but the last and no Le. The data of
        // the last response is returned. Example: 500 bytes go as 240, 240 and 20.
        if (encryptedRandomNumber.length > 240) {
            int remaining = encryptedRandomNumber.length;
            int offset = 0;
            while (true) {
                int dataPartLen = remaining > 240 ? 240 : remaining;

                byte[] command = new byte[commandTemplate.length + 1
                        + dataPartLen];
                System.arraycopy(commandTemplate, 0, command, 0,
                        commandTemplate.length);
                command[commandTemplate.length] = (byte) dataPartLen;
                System.arraycopy(encryptedRandomNumber, offset, command,
                        commandTemplate.length + 1, dataPartLen);
                if (remaining > 240) {
                    command[0] |= 0x10;
                }
                response = sendCommand(command);
                remaining -= 240;
                offset += dataPartLen;
                if (remaining <= 0)
                    break;
            }
        } else {
            byte[] command = new byte[commandTemplate.length + 1
                    + encryptedRandomNumber.length];
            command[commandTemplate.length] = (byte) encryptedRandomNumber.length;
            System.arraycopy(commandTemplate, 0, command, 0,
                    commandTemplate.length);
            System.arraycopy(encryptedRandomNumber, 0, command,
                    commandTemplate.length + 1, encryptedRandomNumber.length);
            response = sendCommand(command);
        }

        return response.getData();
    }

    /**
     * Wraps a plain command: CLA gets the secure messaging bits, Lc becomes the size of the added
     * objects, and an optional 87 (encrypted data), an optional 97 (Le) and an 18-byte 8E (MAC)
     * follow, closed by Le 00. The counter is incremented once before any object is built, so IV
     * and MAC both use the new value.
     */
    @Override
    protected byte[] createEncryptedCommand(byte[] command)
            throws AkisCIFException
    {
        int plainCommandLen = command.length;

        int dataBlock87Len = 0;
        int dataBlock97Len = 0;
        int dataBlock8ELen = 18;
        byte[] dataBlock87 = null;
        byte[] dataBlock97 = null;

        // Only a command with data gets an 87 object. Its size is the data padded to the next
        // multiple of 16 (a full extra block when already aligned), plus the 01 byte, tag and a
        // 1-, 2- or 3-byte length. Example: Lc 20 pads to 32, content 33, object 35 bytes; Lc 16
        // also pads to 32.
        if (plainCommandLen > 5) {
            int dataLen = ((int) command[4]) & 0xFF;
            int encdDataLen = (16 - dataLen % 16) + dataLen + 1;
            if (encdDataLen >= 0x100)
                dataBlock87Len = (16 - dataLen % 16) + dataLen + 5;
            else if (encdDataLen >= 0x80)
                dataBlock87Len = (16 - dataLen % 16) + dataLen + 4;
            else
                dataBlock87Len = (16 - dataLen % 16) + dataLen + 3;
        }

        // A 97 object is added when the command ends in Le: a bare header plus Le (5 bytes), or
        // header, data and Le (6 + Lc bytes).
        if ((plainCommandLen >= 5)
                && ((plainCommandLen == 5) || (plainCommandLen == 6 + ((int) command[4] & 0xFF)))) {
            dataBlock97Len = 3;
        }

        int arrayIndex = 0;
        // The buffer holds the header, the objects and a final Le. Example: Lc 20 with Le gives a
        // new Lc of 35 + 3 + 18 = 56 and a 62-byte command.
        byte[] createdCommand = new byte[5 + dataBlock87Len + dataBlock97Len
                + dataBlock8ELen + 1];

        createdCommand[arrayIndex] = (byte) (command[arrayIndex] | 0x0C); // set secure messaging bits
        arrayIndex++;
        System.arraycopy(command, arrayIndex, createdCommand, arrayIndex, 3);
        arrayIndex += 3;
        arrayIndex++;
        createdCommand[arrayIndex - 1] = 0x00; // Lc, set below

        incrementSSC();

        if (dataBlock87Len > 0) {
            dataBlock87 = createDataBlock87(command);
            System.arraycopy(dataBlock87, 0, createdCommand, arrayIndex,
                    dataBlock87Len);
            arrayIndex += dataBlock87Len;
        }
        if (dataBlock97Len > 0) {
            dataBlock97 = createDataBlock97(command);
            System.arraycopy(dataBlock97, 0, createdCommand, arrayIndex,
                    dataBlock97Len);
            arrayIndex += dataBlock97Len;
        }
        // The MAC input starts from the new 4-byte header padded to 16 bytes, so the changed CLA
        // is covered.
        byte[] header = new byte[4];
        System.arraycopy(createdCommand, 0, header, 0, 4);
        byte[] paddedHeader = Crypto.padData(header, 16);
        if (dataBlock8ELen > 0) {
            byte[] dataBlock8E = createDataBlock8E(paddedHeader, dataBlock87,
                    dataBlock97);
            System.arraycopy(dataBlock8E, 0, createdCommand, arrayIndex,
                    dataBlock8ELen);
            arrayIndex += dataBlock8ELen;
        }
        int lc = dataBlock87Len + dataBlock97Len + dataBlock8ELen;

        createdCommand[4] = (byte) (lc);
        createdCommand[createdCommand.length - 1] = 0x00;

        return createdCommand;
    }

    protected byte[] createDataBlock87(byte[] command)
            throws AkisCIFException
    {
        // The plain data field, Lc bytes from offset 5, is padded to 16-byte blocks and AES-CBC
        // encrypted under K_SM_ENC.
        byte[] data = new byte[((int) command[4]) & 0xFF];
        System.arraycopy(command, 5, data, 0, data.length);
        byte[] paddeddata = Crypto.padData(data, 16);
        // The IV is the counter transformed by Crypto.aes under K_SM_ENC, so it changes with every
        // increment.
        byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
        byte[] aesData = Crypto.aesCBC(K_SM_ENC, IV, paddeddata, true);
        int dataLen = aesData.length;
        int dataIndex;
        // dataIndex leaves room for the tag, the BER length field and the 01 byte: 3 for
        // ciphertext below 0x80 bytes, 4 below 0x100, 5 above.
        if (dataLen >= 0x100)
            dataIndex = 5;
        else if (dataLen >= 0x80)
            dataIndex = 4;
        else
            dataIndex = 3;

        byte[] DOB87 = new byte[aesData.length + dataIndex];
        System.arraycopy(aesData, 0, DOB87, dataIndex, aesData.length);
        DOB87[0] = (byte) 0x87;
        // The length covers the 01 byte plus the ciphertext, so for 32 ciphertext bytes it encodes
        // 33.
        byte[] berLen = Conversions.GetBerLen(dataLen + 1);
        int berLenCount = berLen.length;
        System.arraycopy(berLen, 0, DOB87, 1, berLenCount);
        DOB87[berLenCount + 1] = 0x01;
        return DOB87;
    }

    protected byte[] createDataBlock97(byte[] command)
    {
        // The 97 object repeats the plain command's last byte as Le.
        byte Le = command[command.length - 1];
        byte[] DOB97 = {(byte) 0x97, 0x01, Le};

        return DOB97;
    }

    protected byte[] createDataBlock8E(byte[] paddedHeader, byte[] DOB87,
                                       byte[] DOB97)
            throws AkisCIFException
    {
        int inputLen = paddedHeader.length;
        if (DOB87 != null)
            inputLen += DOB87.length;
        if (DOB97 != null)
            inputLen += DOB97.length;
        byte[] checkSumInput = new byte[inputLen];
        int arrayIndex = 0;
        System.arraycopy(paddedHeader, 0, checkSumInput, arrayIndex,
                paddedHeader.length);
        arrayIndex += paddedHeader.length;
        if (DOB87 != null) {
            System.arraycopy(DOB87, 0, checkSumInput, arrayIndex, DOB87.length);
            arrayIndex += DOB87.length;
        }
        if (DOB97 != null) {
            System.arraycopy(DOB97, 0, checkSumInput, arrayIndex, DOB97.length);
            arrayIndex += DOB97.length;
        }

        // The MAC input is the counter, then the padded header and the 87 and 97 objects that
        // exist. It is MACed by Crypto.retailMacAes under K_SM_MAC, and the result follows 8E and
        // its length byte.
        byte[] datawithSSC = new byte[checkSumInput.length + SSC.length];
        System.arraycopy(SSC, 0, datawithSSC, 0, SSC.length);
        System.arraycopy(checkSumInput, 0, datawithSSC, SSC.length, checkSumInput.length);

        byte[] mac = Crypto.retailMacAes(datawithSSC, K_SM_MAC);
        byte[] block8E = new byte[mac.length + 2];
        block8E[0] = (byte) 0x8E;
        block8E[1] = (byte) mac.length;
        System.arraycopy(mac, 0, block8E, 2, mac.length);

        return block8E;
    }

    @Override
    protected byte[] createDecryptedCommand(byte[] response)
            throws AkisCIFException
    {
        int responseLen = response.length;

        byte[] SW = new byte[2];
        byte[] CC = new byte[16];
        byte[] openResponse;
        byte[] openData = null;
        int indexSW = 2; // end of response (status words + CC DO :
        // 8E,10,checkSum)
        int indexCC = 6; // end of response (CC DO : 8E,10,checkSum)

        // The counter moves once more, so the response is checked with the value after the one the
        // command used.
        incrementSSC();

        // A leading 87 object is parsed only for responses longer than 16 bytes. Its length field
        // may be 82 xx xx, 81 xx or a single byte, and encryptedDataIndex skips the tag, the
        // length field and the 01 byte.
        if ((responseLen > 16) && (response[0] == (byte) 0x87)) {
            int dataBlock87Len;
            int encryptedDataIndex;
            if (response[1] == (byte) 0x82) {
                dataBlock87Len = 1 + 3 + ((int) response[2] & 0xFF) * 0x100
                        + ((int) response[3] & 0xFF);
                encryptedDataIndex = 5;
            } else if (response[1] == (byte) 0x81) {
                dataBlock87Len = 1 + 2 + ((int) response[2] & 0xFF);
                encryptedDataIndex = 4;
            } else {
                dataBlock87Len = 1 + 1 + ((int) response[1] & 0xFF);
                encryptedDataIndex = 3;
            }
            // The 99 (status) and 8E (MAC) positions shift by the 87 object's size. Example: 87 21
            // 01 plus 32 bytes is 35 bytes, so 99 sits at 35, SW at 37-38, 8E at 39 and the MAC at
            // 41-56, 57 bytes in all.
            indexSW += dataBlock87Len;
            indexCC += dataBlock87Len;
            byte[] toBeDecryptedData = new byte[dataBlock87Len
                    - encryptedDataIndex];
            System.arraycopy(response, encryptedDataIndex, toBeDecryptedData, 0,
                    dataBlock87Len - encryptedDataIndex);

            // Decryption uses the same IV derivation as createDataBlock87 and then strips the
            // padding.
            byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
            openData = Crypto.unPadData(Crypto.aesCBC(K_SM_ENC, IV, toBeDecryptedData, false));
        }
        // A missing 99 or 8E tag at the expected position throws AkisCIFException.
        if (response[indexSW - 2] != (byte) 0x99) {
            throw new AkisCIFException("Status Word is not found.");
        } else {
            System.arraycopy(response, indexSW, SW, 0, 2);
        }
        if (response[indexCC - 2] != (byte) 0x8E) {
            throw new AkisCIFException("Checksum datablock is not found.");
        } else {
            System.arraycopy(response, indexCC, CC, 0, 16);
        }

        // The expected MAC covers the counter and all response bytes except the last 20, computed
        // under K_SM_MAC. It is compared byte by byte with the 16 received bytes, and any mismatch
        // throws.
        byte[] toBeCC = new byte[response.length + 16 - (2 + 2 + 16)];
        System.arraycopy(SSC, 0, toBeCC, 0, 16);
        System.arraycopy(response, 0, toBeCC, 16, response.length - (2 + 2 + 16));
        byte[] CC_Expected = Crypto.retailMacAes(toBeCC, K_SM_MAC);

        for (int idx = 0; idx < 16; idx++) {
            if (CC_Expected[idx] != CC[idx])
                throw new AkisCIFException("Checksum is not valid.");
        }

        // The plain response is the decrypted data, when there is any, followed by SW1 SW2.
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

    /**
     * Increments the send sequence counter.
     */
    protected void incrementSSC()
    {
        // Adds one to the 16-byte big-endian counter: the last byte is incremented, and the carry
        // moves left only while a byte wraps to 00. Example: ... 00 FF becomes ... 01 00, and all
        // FF wraps to all zero.
        int len = SSC.length;
        for (int i = 0; i < len; i++) {
            SSC[len - 1 - i]++;
            if (SSC[len - 1 - i] != 0x00) {
                break;
            }
        }
    }

    // SECURE MESSAGING SECTION ENDS

}
