/*
 * Builds ISO 7816 command APDUs for one card command set and sends them through the inherited
 * sendCommand, implementing the abstract command interface; operations this set does not offer
 * throw UnsupportedVersionException. File access depends on shared state: each select stores the
 * returned FCI in lastFCI, and readBinaryFile(start, len) and record reads with record number 0
 * take the file length from it, so a select has to come first. Keys, PINs and headers are security
 * data objects written with putDataSDO and read with getDataSDO, while signing, decryption and
 * certificate checks first set the security environment with mseSet and then call pso. Secure
 * messaging keys and the SSC are derived in generateSecureMessagingKey and used by
 * createEncryptedCommand and createDecryptedCommand, each of which advances the SSC once.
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
 * Concrete command set for the version passed to the constructor; the version-specific parts are
 * the P1/P2 tables filled in the constructor and the byte templates inside each method, while it
 * overrides the protected createEncryptedCommand and createDecryptedCommand hooks declared by the
 * base class.
 */
public class CommandsV20 extends AbstractAkisCommands {

	protected byte deletableKeyType = 0x00;
	protected byte undeletableKeyType = 0x01;

	// Secure messaging session keys and send sequence counter
	protected byte[] K_SM_ENC = new byte[32];
	protected byte[] K_SM_MAC = new byte[32];
	/**
	 * Sixteen-byte big-endian counter; generateSecureMessagingKey seeds it and incrementSSC
	 * advances it before each wrapped command and each unwrapped response, so both the IV and the
	 * MAC change on every exchange.
	 */
	protected byte[] SSC = new byte[16];


	/**
	 * Fills in the inherited parameter tables: phaseBytePosition tells getLifeCycle which byte of
	 * the memory data holds the phase, putDataParam supplies P1/P2 pairs callers can pass to
	 * putData, and pso_param supplies the P1/P2 pairs that sign, decrypt and VerifyCertificate
	 * hand to pso.
	 */
	public CommandsV20(ICommandTransmitter transmitter, Version vers) {
		super(transmitter, vers);
		phaseBytePosition = 3;
		fileAccessRules = new FileAccessRules((byte)0x30, (byte)0x30, (byte)0x30, (byte)0x00);
		fileTypes = new FileTypes((byte)0x01, (byte)0x01, (byte)0x01, (byte)0x01);
		putDataParam.cardLabel = new P1P2((byte)0x01, (byte)0x06);
		putDataParam.userInfo = new P1P2((byte)0x01, (byte)0x09);
		putDataParam.setBaudRate = new P1P2((byte)0x01, (byte)0x0A);
		putDataParam.company = new P1P2((byte)0x01, (byte)0x0D);
		putDataParam.applicationUnit = new P1P2((byte)0x01, (byte)0x0E);
		putDataParam.cardSerialNumber = new P1P2((byte)0x01, (byte)0x0F);
		putDataParam.currentDate = new P1P2((byte)0x01, (byte)0x10);
		putDataParam.atrOptionalBytes = new P1P2((byte)0x01, (byte)0x11);
		pso_param.cds = new P1P2((byte)0x9E, (byte)0x9A);
		pso_param.vds = new P1P2((byte)0x00, (byte)0xA8);
		pso_param.ccc = new P1P2((byte)0x8E, (byte)0x80);
		pso_param.vcc = new P1P2((byte)0x00, (byte)0xA2);
		pso_param.enc = new P1P2((byte)0x86, (byte)0x80);
		pso_param.dec = new P1P2((byte)0x80, (byte)0x82);
		pso_param.hash = new P1P2((byte)0x90, (byte)0x80);
		pso_param.cer = new P1P2((byte)0x00, (byte)0xAE);
	}

        /**
         * Encodes the FCI as a tag-length-value template under tag 62 and sends it as CREATE FILE
         * (INS E0) with a one-byte Lc. FDB and ARR are required; FID and the tag-87 identifier are
         * added only when set, the DF name only for dedicated files, and the SFI and size tags
         * only for binary and record EFs. Every length is a single byte and the template is built
         * in a 100-byte buffer, so the whole encoding has to stay below 100 bytes.
         */
        @Override
	public void createFile(FCI fci) throws AkisCIFException, AkisSWException,AkisCardException {
		byte[] createFileTmpl = { 0x00, (byte)0xE0, 0x00, 0x00, 0x00 };
		byte[] taggedFci = new byte[100];
		int pos = 0;

		// A null FCI, FDB or ARR is rejected before anything is built; other null fields simply
		// leave their tags out.
		if (((fci == null) || (fci.getFDB() == null)) || (fci.getARR() == null)) {
			throw new AkisCIFException("Invalid parameter");
		}

		byte fileType = fci.getFDB()[0];

		taggedFci[pos++] = FCI.FCP_62;
		// Placeholder for the template length, patched once all tags are written and the final
		// size is known.
		taggedFci[pos++] = 0x00;

		taggedFci[pos++] = (byte)0x82;
		taggedFci[pos++] = (byte)fci.getFDB().length;

		System.arraycopy(fci.getFDB(), 0, taggedFci, pos, fci.getFDB().length);
		pos += fci.getFDB().length;

		if (fci.getFID() != null) {
			taggedFci[pos++] = (byte)0x83;
			taggedFci[pos++] = 0x02;
			// Only the first two FID bytes are used, so the FID array needs at least two bytes.
			taggedFci[pos++] = fci.getFID()[0];
			taggedFci[pos++] = fci.getFID()[1];
		}

		if (fci.getFCI_FID() != null) {
			taggedFci[pos++] = (byte)0x87;
			taggedFci[pos++] = 0x02;
			taggedFci[pos++] = fci.getFCI_FID()[0];
			taggedFci[pos++] = fci.getFCI_FID()[1];
		}

		taggedFci[pos++] = (byte)0xA1;
		// The ARR bytes from toByteArray become the value of tag A1; their length must fit in one
		// byte.
		int len = fci.getARR().toByteArray().length;
		taggedFci[pos++] = (byte)len;
		System.arraycopy(fci.getARR().toByteArray(), 0, taggedFci, pos, len);
		pos += len;

		if (fileType == FileDescriptor.DedicatedFile.getValue()) {
			if (fci.getDFName() != null) {
				taggedFci[pos++] = (byte)0x84;
				taggedFci[pos++] = (byte)fci.getDFName().length;
				System.arraycopy(fci.getDFName(), 0, taggedFci, pos, fci.getDFName().length);
				pos += fci.getDFName().length;
			}
		}

		// Only these EF types receive the SFI and size tags, so a dedicated file never carries tag
		// 88 or 81.
		if ((((fileType == FileDescriptor.Binary.getValue()) || (fileType == FileDescriptor.FixedRecord.getValue())) || (fileType == FileDescriptor.VarRecord.getValue())) || (fileType == FileDescriptor.FixedCycRecord.getValue())) {
			if (fci.getSFI() != 0) {
				taggedFci[pos++] = (byte)0x88;
				taggedFci[pos++] = (byte)0x01;
				taggedFci[pos++] = fci.getSFI();
			} else {
				// SFI 0 is still sent, as tag 88 with an empty value, instead of dropping the tag.
				taggedFci[pos++] = (byte)0x88;
				taggedFci[pos++] = (byte)0x00;
			}

			// A file length of -1 means no size tag; otherwise the length goes out as two
			// big-endian bytes, e.g. 300 becomes 01 2C.
			if (fci.getFileLength() != -1) {
				taggedFci[pos++] = (byte)0x81;
				taggedFci[pos++] = (byte)0x02;
				taggedFci[pos++] = (byte)(fci.getFileLength() >> 8);
				taggedFci[pos++] = (byte)fci.getFileLength();
			}
		}

		// Example: a 1-byte FDB, a FID, a 3-byte ARR and a binary EF with SFI 1 and length 256
		// give pos 21 (2+3+4+5+3+4), so the template length byte is 19 and Lc is 21.
		taggedFci[1] = (byte)(pos - 2);

		byte[] createFile = new byte[createFileTmpl.length + pos];
		System.arraycopy(createFileTmpl, 0, createFile, 0, createFileTmpl.length);
		// Lc is the last header byte and covers the whole template, including tag 62 and its
		// length byte.
		createFile[createFileTmpl.length - 1] = (byte)pos;
		System.arraycopy(taggedFci, 0, createFile, createFileTmpl.length, pos);
		sendCommand(createFile);
	}


        /**
         * These convenience creators throw UnsupportedVersionException here; createFile with a
         * full FCI is the creation path this class implements.
         */
        @Override
	public void createBinaryEFbyFID(byte[] FID, FileTypes.FileType type, FileAccessRules.FileAccessRule access) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType type, FileAccessRules.FileAccessRule access) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void createDFbyFID(byte[] FID, FileTypes.FileType type, FileAccessRules.FileAccessRule access) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void createDFbyName(byte[] FID, byte[] name, FileTypes.FileType type, FileAccessRules.FileAccessRule access) {
		throw new UnsupportedVersionException();
	}


        /**
         * DELETE FILE (INS E4) with P1 0 and no data acts on the currently selected file.
         */
        @Override
	public void deleteCurrent() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseCommand = new byte[] { 0x00, (byte)0xE4, 0x00, 0x00, 0x00 };
		sendCommand(eraseCommand);
	}


        /**
         * Sends exactly the same command as deleteByFIDUnderDF, so only the level argument decides
         * P1.
         */
        @Override
	public void deleteByFIDUnderMF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
		deleteByFIDUnderDF(FID, level);
	}


        /**
         * P1 is 01 when level is DF and 02 for any other level; the two-byte FID is the data and a
         * 00 byte follows it, so FID needs at least two bytes.
         */
        @Override
	public void deleteByFIDUnderDF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
		byte p1 = (byte)((level == FileLevel.DF) ? 0x01 : 0x02);

		byte[] eraseCommand = new byte[] { 0x00, (byte)0xE4, p1, 0x00, 0x02, FID[0], FID[1], 0x00 };
		sendCommand(eraseCommand);
	}


        /**
         * Deletes by DF name with P1 04: header, Lc equal to the name length, the name and a
         * trailing 00; the name length must fit in one byte.
         */
        @Override
	public void deleteDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseCommandHeader = new byte[] { 0x00, (byte)0xE4, 0x04, 0x00, 0x00 };
		byte[] eraseCommand = new byte[eraseCommandHeader.length + name.length + 1];
		eraseCommandHeader[4] = (byte)name.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(name, 0, eraseCommand, eraseCommandHeader.length, name.length);
		eraseCommand[eraseCommand.length - 1] = 0x00;
		sendCommand(eraseCommand);
	}


        /**
         * The path forms use P1 08 here and 0C in deleteByFIDPathFromDF, the same values the path
         * selects use; the level argument is not read by either.
         */
        @Override
	public void deleteByFIDPathFromMF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseCommandHeader = new byte[] { 0x00, (byte)0xE4, 0x08, 0x00, 0x00 };
		byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length + 1];
		eraseCommandHeader[4] = (byte)path.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length, path.length);
		eraseCommand[eraseCommand.length - 1] = 0x00;
		sendCommand(eraseCommand);
	}


        @Override
	public void deleteByFIDPathFromDF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseCommandHeader = new byte[] { 0x00, (byte)0xE4, 0x0C, 0x00, 0x00 };
		byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length + 1];
		eraseCommandHeader[4] = (byte)path.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length, path.length);
		eraseCommand[eraseCommand.length - 1] = 0x00;
		sendCommand(eraseCommand);
	}


        @Override
	public void deleteByNamePathFromMF(byte[] path, FileLevel level) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void deleteByNamePathFromDF(byte[] path, FileLevel level) {
		throw new UnsupportedVersionException();
	}


        /**
         * P1 03 with no data, the same P1 value selectParentDF uses.
         */
        @Override
	public void deleteParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseCommand = new byte[] { 0x00, (byte)0xE4, 0x03, 0x00, 0x00 };
		sendCommand(eraseCommand);
	}


        /**
         * SELECT (INS A4) with P1 0 and no data; the answer is stored in lastFCI, which later
         * reads use for the file length, and a separate FCI is built from the same bytes for the
         * caller.
         */
        @Override
	public FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] selectFileCommand = new byte[] { 0x00, (byte)0xA4, 0x00, 0x00, 0x00 };
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        /**
         * selectFileUnderMF, selectChildDF and selectEFUnderDF send the identical SELECT by
         * two-byte FID, so which file the card finds depends only on the current selection, not on
         * which of the three is called.
         */
        @Override
	public FCI selectFileUnderMF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileCommand = new byte[] { 0x00, (byte)0xA4, 0x00, 0x00, 0x02, 0x00, 0x00 };

		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];

		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        @Override
	public FCI selectChildDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileCommand = new byte[] { 0x00, (byte)0xA4, 0x00, 0x00, 0x02, 0x00, 0x00 };

		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        @Override
	public FCI selectEFUnderDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileCommand = new byte[] { 0x00, (byte)0xA4, 0x00, 0x00, 0x02, 0x00, 0x00 };

		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];

		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        /**
         * SELECT with P1 03 and no data moves to the parent of the current DF and, like every
         * select here, refreshes lastFCI.
         */
        @Override
	public FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileCommand = new byte[] { 0x00, (byte)0xA4, 0x03, 0x00, 0x00 };

		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        /**
         * Command layout is header with P1 04, Lc equal to the name length, the name, then Le 00
         * so the card returns the FCI; a 7-byte name gives a 13-byte command.
         */
        @Override
	public FCI selectDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandBytes = new byte[] { 0x00, (byte)0xA4, 0x04, 0x00, 0x00 };
		commandBytes[4] = (byte)name.length;

		byte[] selectFileCommand = new byte[name.length + 5 + 1];
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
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
         * Same layout with P1 08, where the path is the FID sequence below the MF;
         * selectFromDFByPath uses P1 0C for a path that starts at the current DF.
         */
        @Override
	public FCI selectFromMFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandBytes = new byte[] { 0x00, (byte)0xA4, 0x08, 0x00, 0x00 };
		commandBytes[4] = (byte)path.length;

		byte[] selectFileCommand = new byte[path.length + 5 + 1];
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
		index += commandBytes.length;
		System.arraycopy(path, 0, selectFileCommand, index, path.length);
		index += path.length;
		selectFileCommand[index] = 0x00;

		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}



        @Override
	public FCI selectFromDFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandBytes = new byte[] { 0x00, (byte)0xA4, 0x0C, 0x00, 0x00 };
		commandBytes[4] = (byte)path.length;

		byte[] selectFileCommand = new byte[path.length + 5 + 1];
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
		index += commandBytes.length;
		System.arraycopy(path, 0, selectFileCommand, index, path.length);
		index += path.length;
		selectFileCommand[index] = 0x00;

		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}


        /**
         * Selects the EF and then reads its whole length from offset 0; the read clamps against
         * lastFCI, which this select has just refreshed. A file length of 0 or less returns null
         * without reading.
         */
        @Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;

		int fileLength = selectEFUnderDF(FID).getFileLength();
		if (fileLength > 0) {
			data = new byte[fileLength];

			data = readBinaryFile(fileLength);
		}

		return data;
	}


        /**
         * Reads from offset 0, so it relies on lastFCI from the most recent select.
         */
        @Override
	public byte[] readBinaryFile(int len) throws AkisSWException, AkisCardException, AkisCIFException {
		return readBinaryFile(0, len);
	}

        /**
         * Reads len bytes from start in the selected EF, in chunks of at most 208 bytes. The
         * request is first clamped to the file length in lastFCI: with a 100-byte file, start 90
         * and len 20 read only 10 bytes; if start lies past the end, len turns negative and null
         * is returned.
         */
        @Override
	public byte[] readBinaryFile(int start, int len) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;
		int fileLen = lastFCI.getFileLength();

		if (fileLen < start + len) {
			len = fileLen - start;
		}

		int unReadDataLength = len;
		int index = 0;
		int offset = start;

		// Offsets of 32768 or more cannot go into P1-P2 of a plain READ BINARY, since bit 8 of P1
		// would mark an SFI, so such reads use the longer command with the offset in bytes 7 and 8
		// and the requested length in the last byte.
		if (len >= 32768 || (len > 0 && start + len > 32768)) {
			data = new byte[len];
			byte[] readOdd = new byte[] { 0x00, (byte)0xB0, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, (byte)0x84, 0x00 };

			// Each pass advances by the number of bytes the card actually returned, not the number
			// requested, so a short answer is followed up from the right offset. A 500-byte read
			// answered in full goes out as 208, 208 and 84.
			while (unReadDataLength > 0) {
				readOdd[7] = (byte)(offset >> 8);
				readOdd[8] = (byte)offset;

				int dataLenInCommand;

				if (unReadDataLength > 208) {
					dataLenInCommand = 208;
				} else {
					dataLenInCommand = unReadDataLength;
				}

				readOdd[readOdd.length - 1] = (byte)dataLenInCommand;

				ResponseAPDU response = sendCommand(readOdd);
				int readDataLength = response.getData().length;
				byte[] responseData = response.getData();

				// When the card returns more than is still wanted, only the remaining count is
				// copied, so data never grows past len.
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
			data = new byte[len];
			byte[] readEven = new byte[] { 0x00, (byte)0xB0, 0x00, 0x00, 0x00 };

			while (unReadDataLength > 0) {
				readEven[2] = (byte)((offset & 0xff00) >> 8);
				readEven[3] = (byte)(offset & 0xff);

				int dataLenInCommand;

				if (unReadDataLength > 208) {
					dataLenInCommand = 208;
				} else {
					dataLenInCommand = unReadDataLength;
				}

				readEven[4] = (byte)dataLenInCommand;

				ResponseAPDU response = sendCommand(readEven);

				int readDataLength = response.getData().length;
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


        /**
         * Wraps the SFI as FID {00, SFI}, which the FID overload treats as a short file identifier
         * in its even form.
         */
        @Override
	public byte[] readBinaryFile(int start, int len, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] FID = new byte[] { 0, 0 };
		FID[1] = SFI;
		return readBinaryFile(start, len, FID);
	}


        /**
         * Reads without a prior select by FID or SFI. Unlike the two-argument read there is no
         * clamping against lastFCI, so len is used exactly as given.
         */
        @Override
	public byte[] readBinaryFile(int start, int len, byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;
		int unReadDataLength = len;
		int index = 0;
		int offset = start;

		// The threshold is 256 here rather than 32768 because the even form puts the SFI in P1 and
		// leaves only P2, 0 to 255, for the offset; start 200 with len 100 ends at 300 and takes
		// the odd form, which carries FID[0] and FID[1] in P1/P2.
		if (len >= 32768 || (len > 0 && start + len > 0x100)) {
			data = new byte[len];
			byte[] readOdd = new byte[] { 0x00, (byte)0xB0, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, (byte)0x84, 0x00 };
			readOdd[2] = FID[0];
			readOdd[3] = FID[1];

			while (unReadDataLength > 0) {
				readOdd[7] = (byte)(offset >> 8);
				readOdd[8] = (byte)offset;

				int dataLenInCommand;

				if (unReadDataLength > 208) {
					dataLenInCommand = 208;
				} else {
					dataLenInCommand = unReadDataLength;
				}

				readOdd[readOdd.length - 1] = (byte)dataLenInCommand;

				ResponseAPDU response = sendCommand(readOdd);
				int readDataLength = response.getData().length;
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
			// The even form needs FID[0] equal to 0 and a value below 32 in FID[1], so it fits the
			// five SFI bits; anything else is rejected before a command is sent.
			if ((FID[0] != 0) || ((FID[1] & 0xE0) != 0)) {
				throw new AkisCIFException("Invalid parameter");
			}
			data = new byte[len];
			byte[] readEven = new byte[] { 0x00, (byte)0xB0, 0x00, 0x00, 0x00 };

			while (unReadDataLength > 0) {
				// Setting bit 8 of P1 marks it as carrying an SFI in the low five bits.
				readEven[2] = (byte)(FID[1] | 0x80);
				readEven[3] = (byte)offset;

				int dataLenInCommand;

				if (unReadDataLength > 208) {
					dataLenInCommand = 208;
				} else {
					dataLenInCommand = unReadDataLength;
				}

				readEven[4] = (byte)dataLenInCommand;

				ResponseAPDU response = sendCommand(readEven);
				int readDataLength = response.getData().length;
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


        /**
         * SFI 0 in P2 addresses the currently selected EF.
         */
        @Override
	public byte[] readRecordFile(byte recNo) throws AkisSWException, AkisCardException, AkisCIFException {
		return ReadRecord(recNo, (byte)0x00);
	}


        @Override
	public byte[] readRecordFile(byte recNo, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		return ReadRecord(recNo, SFI);
	}

	/**
	 * P2 is SFI << 3 | 04: the SFI sits in bits 8 to 4 and 04 means P1 holds the record number, so
	 * SFI 3 gives P2 1C. Record number 0 reads every record.
	 */
	protected byte[] ReadRecord(byte recNo, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		int index = 0;
		int counter = 1;
		byte[] data;

		if (recNo != 0) {
			data = A_ReadRecord(recNo, (byte)(SFI << 3 | 0x04));
		} else {
			byte[] record;
			int eflen = lastFCI.getFileLength();
			// The buffer size comes from lastFCI, so the EF must be selected first and its record
			// lengths have to add up to exactly that size; a 60-byte file with three 20-byte
			// records is read as records 1, 2 and 3.
			data = new byte[eflen];

			// Record number 0 means: read all records until the file length is covered
			while (index < eflen) {
				record = A_ReadRecord((byte)counter++, (byte)(SFI << 3 | 0x04));
				System.arraycopy(record, 0, data, index, record.length);
				index += record.length;
			}
		}

		return data;
	}

	/**
	 * Sends READ RECORD (INS B2) with P1 = recNo, P2 = type and Le 00, and returns whatever data
	 * the card sends.
	 */
	protected byte[] A_ReadRecord(byte recNo, byte type) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] readRecCmd = new byte[] { 0x00, (byte)0xB2, 0x00, 0x00, 0x00 };
		readRecCmd[2] = recNo;
		readRecCmd[3] = type;

		ResponseAPDU response = sendCommand(readRecCmd);
		byte[] data = new byte[response.getData().length];
		data = response.getData();

		return data;
	}


        /**
         * Writes from offset 0 of the selected EF.
         */
        @Override
	public void updateBinaryFile(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		updateBinaryFile(data, 0);
	}


        /**
         * Writes data to the selected EF from start in chunks. The odd form is used when the data
         * reaches 32768 bytes or its end passes offset 32768, for the same P1 bit 8 reason as
         * reads; it sends at most 190 bytes per command, while the even form sends up to 196.
         */
        @Override
	public void updateBinaryFile(byte[] data, int start) throws AkisSWException, AkisCardException, AkisCIFException {
		int unWrittenDataLength = data.length;
		int index = 0;
		int offset = start;

		if (unWrittenDataLength >= 32768 || (unWrittenDataLength > 0 && start + unWrittenDataLength > 32768)) {
			byte[] updateOddTemplate = new byte[] { 0x00, (byte)0xD6, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0x80, 0x00 };

			while (unWrittenDataLength > 0) {
				updateOddTemplate[7] = (byte)(offset >> 8);
				updateOddTemplate[8] = (byte)offset;

				int dataLenInCommand;

				if (unWrittenDataLength > 190) {
					dataLenInCommand = 190;
				} else {
					dataLenInCommand = unWrittenDataLength;
				}

				// Byte 10 holds the chunk length and Lc counts the six template bytes after the
				// header plus the chunk, so a 190-byte chunk gives Lc 196.
				updateOddTemplate[10] = (byte)dataLenInCommand;
				updateOddTemplate[4] = (byte)(updateOddTemplate.length + dataLenInCommand - 5);

				byte[] updateOddCommand = new byte[updateOddTemplate.length + dataLenInCommand];

				System.arraycopy(updateOddTemplate, 0, updateOddCommand, 0, updateOddTemplate.length);
				System.arraycopy(data, index, updateOddCommand, updateOddTemplate.length, dataLenInCommand);

				sendCommand(updateOddCommand);

				index += dataLenInCommand;
				unWrittenDataLength -= dataLenInCommand;

				offset += dataLenInCommand;
			}
		} else if (unWrittenDataLength > 0) {
			byte[] updateEvenTemplate = new byte[] { 0x00, (byte)0xD6, 0x00, 0x00, 0x00 };

			// Example: 500 bytes from offset 0 go out as 196 at 0, 196 at 196 and 108 at 392; the
			// offset advances by the amount sent, since the write returns no data to count.
			while (unWrittenDataLength > 0) {
				updateEvenTemplate[2] = (byte)((offset & 0xff00) >> 8);
				updateEvenTemplate[3] = (byte)(offset & 0xff);

				int dataLenInCommand;

				if (unWrittenDataLength > 196) {
					dataLenInCommand = 196;
				} else {
					dataLenInCommand = unWrittenDataLength;
				}

				updateEvenTemplate[4] = (byte)dataLenInCommand;

				byte[] updateBinaryCommand = new byte[updateEvenTemplate.length + dataLenInCommand];

				System.arraycopy(updateEvenTemplate, 0, updateBinaryCommand, 0, updateEvenTemplate.length);
				System.arraycopy(data, index, updateBinaryCommand, updateEvenTemplate.length, dataLenInCommand);
				sendCommand(updateBinaryCommand);
				index += dataLenInCommand;
				unWrittenDataLength -= dataLenInCommand;
				offset += dataLenInCommand;
			}
		}
	}


        /**
         * Wraps the SFI as FID {00, SFI} for the FID overload.
         */
        @Override
	public void updateBinaryFile(byte[] data, int start, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] FID = new byte[] { 0, 0 };
		FID[1] = SFI;
		updateBinaryFile(data, start, FID);
	}


        /**
         * Same split as the FID read: once start plus length exceeds 256 the odd form carries
         * FID[0] and FID[1] in P1/P2 and the offset in bytes 7 and 8; otherwise the even form
         * addresses the file by SFI with the offset in P2.
         */
        @Override
	public void updateBinaryFile(byte[] data, int start, byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		int unWrittenDataLength = data.length;
		int index = 0;
		int offset = start;

		if (unWrittenDataLength >= 32768 || (unWrittenDataLength > 0 && start + unWrittenDataLength > 0x100)) {
			byte[] updateOddTemplate = new byte[] { 0x00, (byte)0xD6, 0x00, 0x00, (byte)0xFF, 0x00, 0x00, 0x00, 0x00, (byte)0x80, (byte)0xFF };

			while (unWrittenDataLength > 0) {
				updateOddTemplate[2] = FID[0];
				updateOddTemplate[3] = FID[1];
				updateOddTemplate[7] = (byte)(offset >> 8);
				updateOddTemplate[8] = (byte)offset;

				int dataLenInCommand;

				if (unWrittenDataLength > 190) {
					dataLenInCommand = 190;
				} else {
					dataLenInCommand = unWrittenDataLength;
				}

				updateOddTemplate[10] = (byte)dataLenInCommand;
				updateOddTemplate[4] = (byte)(updateOddTemplate.length + dataLenInCommand - 5);

				byte[] updateOddCommand = new byte[updateOddTemplate.length + dataLenInCommand];

				System.arraycopy(updateOddTemplate, 0, updateOddCommand, 0, updateOddTemplate.length);
				System.arraycopy(data, index, updateOddCommand, updateOddTemplate.length, dataLenInCommand);
				sendCommand(updateOddCommand);
				index += dataLenInCommand;
				unWrittenDataLength -= dataLenInCommand;

				offset += dataLenInCommand;
			}
		} else if (unWrittenDataLength > 0) {
			byte[] updateEvenTemplate = new byte[] { 0x00, (byte)0xD6, 0x00, 0x00, 0x00 };
			// Checked before the loop, so an invalid SFI writes nothing.
			if ((FID[0] != 0) || ((FID[1] & 0xE0) != 0)) {
				throw new AkisCIFException("Invalid parameter");
			}

			while (unWrittenDataLength > 0) {
				updateEvenTemplate[2] = (byte)(FID[1] | 0x80);
				updateEvenTemplate[3] = (byte)offset;

				int dataLenInCommand;

				if (unWrittenDataLength > 196) {
					dataLenInCommand = 196;
				} else {
					dataLenInCommand = unWrittenDataLength;
				}

				updateEvenTemplate[4] = (byte)dataLenInCommand;

				byte[] updateBinaryCommand = new byte[updateEvenTemplate.length + dataLenInCommand];

				System.arraycopy(updateEvenTemplate, 0, updateBinaryCommand, 0, updateEvenTemplate.length);
				System.arraycopy(data, index, updateBinaryCommand, updateEvenTemplate.length, dataLenInCommand);
				sendCommand(updateBinaryCommand);
				index += dataLenInCommand;
				unWrittenDataLength -= dataLenInCommand;
				offset += dataLenInCommand;
			}
		}
	}


        @Override
	public void updateRecordFile(byte recNo, byte[] record) throws AkisSWException, AkisCardException, AkisCIFException {
		UpdateRecord(recNo, record, (byte)0x00);
	}


        @Override
	public void updateRecordFile(byte recNo, byte[] record, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		UpdateRecord(recNo, record, SFI);
	}

	/**
	 * UPDATE RECORD (INS DC): P1 is the record number and P2 = SFI << 3 | 04, the same encoding
	 * ReadRecord uses; the record is sent whole with a one-byte Lc, so it must be at most 255
	 * bytes.
	 */
	protected void UpdateRecord(byte recNo, byte[] record, byte SFI) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] upRecCmdTmpl = new byte[] { 0x00, (byte)0xDC, 0x00, 0x00, 0x00 };

		if (record == null) {
			throw new AkisCIFException("Invalid parameter");
		}

		upRecCmdTmpl[2] = recNo;
		upRecCmdTmpl[3] = (byte)(SFI << 3 | 0x04);
		upRecCmdTmpl[4] = (byte)record.length;

		byte[] upRecCmd = new byte[upRecCmdTmpl.length + record.length];

		System.arraycopy(upRecCmdTmpl, 0, upRecCmd, 0, upRecCmdTmpl.length);
		System.arraycopy(record, 0, upRecCmd, upRecCmdTmpl.length, record.length);

		sendCommand(upRecCmd);
	}


        @Override
	public void appendRecordFile(byte[] record) throws AkisSWException, AkisCardException, AkisCIFException {
		AppendRecord(record, (byte)0x00);
	}


        @Override
	public void appendRecordFile(byte[] record, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		AppendRecord(record, SFI);
	}

	/**
	 * APPEND RECORD (INS E2) takes no record number, so P1 stays 0 and P2 = SFI << 3 leaves the
	 * low three bits clear; SFI 0 appends to the currently selected EF.
	 */
	protected void AppendRecord(byte[] record, byte SFI) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] appRecCmdTmpl = new byte[] { 0x00, (byte)0xE2, 0x00, 0x00, 0x00 };

		if (record == null) {
			throw new AkisCIFException("Invalid parameter");
		}

		appRecCmdTmpl[3] = (byte)(SFI << 3);
		appRecCmdTmpl[4] = (byte)record.length;

		byte[] appRecCmd = new byte[appRecCmdTmpl.length + record.length];

		System.arraycopy(appRecCmdTmpl, 0, appRecCmd, 0, appRecCmdTmpl.length);
		System.arraycopy(record, 0, appRecCmd, appRecCmdTmpl.length, record.length);

		sendCommand(appRecCmd);
	}


        /**
         * Erases from offset 0 with len 0, which sends only the start offset.
         */
        @Override
	public void eraseBinaryFile() throws AkisSWException, AkisCardException, AkisCIFException {
		eraseBinaryFile(0);
	}


        @Override
	public void eraseBinaryFile(int start) throws AkisSWException, AkisCardException, AkisCIFException {
		eraseBinaryFile(start, 0);
	}


        /**
         * ERASE BINARY (INS 0E) on the selected EF. end = start + len is sent as the end offset,
         * while len 0 sends only the start offset. CLA becomes 80 for the two V22 versions
         * checked. Starts of 32768 or more use the odd-form commands with offsets in bytes 7-8 and
         * 11-12; a negative start sends nothing.
         */
        @Override
	public void eraseBinaryFile(int start, int len) throws AkisSWException, AkisCardException, AkisCIFException {
		int end = start + len;

		if (start >= 32768) {
			byte[] eraseOdd1Off = new byte[] { 0x00, (byte)0x0E, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00 };
			byte[] eraseOdd2Off = new byte[] { 0x00, (byte)0x0E, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x54, 0x02, 0x00, 0x00 };

			if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
				eraseOdd1Off[0] = (byte)0x80;
				eraseOdd2Off[0] = (byte)0x80;
			}

			if (len == 0) {
				eraseOdd1Off[7] = (byte)(start >> 8);
				eraseOdd1Off[8] = (byte)start;
				sendCommand(eraseOdd1Off);
			} else {
				eraseOdd2Off[7] = (byte)(start >> 8);
				eraseOdd2Off[8] = (byte)start;
				eraseOdd2Off[11] = (byte)(end >> 8);
				eraseOdd2Off[12] = (byte)end;
				sendCommand(eraseOdd2Off);
			}
		} else if (start >= 0) {
			byte[] eraseEven1 = new byte[] { 0x00, (byte)0x0E, 0x00, 0x00 };
			byte[] eraseEven2 = new byte[] { 0x00, (byte)0x0E, 0x00, 0x00, 0x00, 0x00, 0x00 };
			if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
				eraseEven1[0] = (byte)0x80;
				eraseEven2[0] = (byte)0x80;
			}

			if (len == 0) {
				eraseEven1[2] = (byte)((start & 0xff00) >> 8);
				eraseEven1[3] = (byte)(start & 0xff);
				sendCommand(eraseEven1);
			} else {
				eraseEven2[2] = (byte)((start & 0xff00) >> 8);
				eraseEven2[3] = (byte)(start & 0xff);

				// The end offset goes in one byte when it is 255 or less, otherwise in two: start
				// 10 with len 300 gives end 310, data 01 36 and Lc 2.
				if (end <= 255) {
					eraseEven2[4] = (byte)0x01;
					eraseEven2[5] = (byte)end;
				} else {
					eraseEven2[4] = (byte)0x02;
					eraseEven2[5] = (byte)(end >> 8);
					eraseEven2[6] = (byte)end;
				}
				sendCommand(eraseEven2);
			}
		}
	}


        /**
         * Wraps the SFI as FID {00, SFI} for the FID overload.
         */
        @Override
	public void eraseBinaryFile(int start, int len, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] FID = new byte[] { 0, SFI };
		eraseBinaryFile(start, len, FID);
	}


        /**
         * Erases by FID or SFI without a prior select. A start of 256 or more uses the odd form
         * with both offsets in two bytes; below that the even form puts the SFI in P1 with bit 8
         * set and the start offset in P2. A null FID is rejected first.
         */
        @Override
	public void eraseBinaryFile(int start, int len, byte[] FID) throws AkisCIFException, AkisSWException, AkisCardException {
		int end = start + len;

		if (FID == null) {
			throw new AkisCIFException("Invalid parameter");
		}

		if (start >= 0x100) {
			byte[] eraseOdd = new byte[] { (byte)0x80, 0x0F, 0x00, 0x00, 0x08, 0x54, 0x02, 0x00, 0x00, 0x54, 0x02, 0x00, 0x00, 0x00 };

			if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
				eraseOdd[0] = (byte)0x80;
			}

			eraseOdd[2] = FID[0];
			eraseOdd[3] = FID[1];
			eraseOdd[7] = (byte)(start >> 8);
			eraseOdd[8] = (byte)start;
			eraseOdd[11] = (byte)(end >> 8);
			eraseOdd[12] = (byte)end;
			sendCommand(eraseOdd);
		} else if (start >= 0) {
			if ((FID[0] != 0) || ((FID[1] & 0xE0) != 0)) {
				throw new AkisCIFException("Invalid parameter");
			}
			byte[] eraseEven = new byte[] { 0x00, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00 };

			if ((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP)) {
				eraseEven[0] = (byte)0x80;
			}
			eraseEven[2] = (byte)(FID[1] | 0x80);
			eraseEven[3] = (byte)(start & 0xff);

			if (end <= 255) {
				eraseEven[4] = (byte)0x01;
				eraseEven[5] = (byte)end;
			} else {
				eraseEven[4] = (byte)0x02;
				eraseEven[5] = (byte)(end >> 8);
				eraseEven[6] = (byte)end;
			}
			sendCommand(eraseEven);
		}
	}


        @Override
	public void closeEF() {
		throw new UnsupportedVersionException();
	}


        /**
         * Lists the entries of the current DF with INS 5C: P2 0 returns the entry count in the
         * first data byte, and P2 set to 1 through n then returns one FCI per entry. A count of 3
         * leads to calls with P2 1, 2 and 3 and a three-element list.
         */
        @Override
	public List<FCI> dirV2() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;
		List<FCI> children = new ArrayList<FCI>();

		byte[] getDir = new byte[] { 0x00, (byte)0x5C, 0x00, 0x00 };

		ResponseAPDU response = sendCommand(getDir);

		// On the first call data starts as null, so any status other than 9000 ends in the
		// exception below.
		if (response.getSW() == 0x9000) {
			data = response.getData();
		}

		if ((data == null) || (data.length == 0)) {
			throw new AkisCIFException("Get Directory command returns NULL.");
		}
		// First byte holds the number of DF/EF entries
		int noOfDfEF = data[0];

		for (int i = 1; i <= noOfDfEF; i++) {
			getDir[3] = (byte)i;
			response = sendCommand(getDir);

			if (response.getSW() == 0x9000) {
				data = response.getData();
			}

			if ((data == null) || (data.length == 0)) {
				throw new AkisCIFException("Get Directory command returns NULL.");
			}
			FCI fci = new FCI(data);

			children.add(fci);
		}

		return children;
	}

        @Override
	public int getMaxKeyID() {
		throw new UnsupportedVersionException();
	}


        /**
         * VERIFY (INS 20) with no data; the count is byte 8 of the full response as returned by
         * getBytes, which includes the trailing status word.
         */
        @Override
	public int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException {
		ResponseAPDU response = sendCommand(new byte[] { 0x00, (byte)0x20, 0x00, 0x00, 0x00 });
		return response.getBytes()[8];
	}


        @Override
	public AkisKey[] getKeyInfos() {
		throw new UnsupportedVersionException();
	}


        @Override
	public byte[] getPublicExponent(byte keyID) {
		throw new UnsupportedVersionException();
	}


        @Override
	public byte[] getModulus(byte keyID) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void writePrivateKey(RSAKeyFields fields, int keyID) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void writePublicKey(RSAKeyFields fields, int keyID) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void writeBACKey(byte[] key, byte passportKeyProp, byte passportKeyId) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void deleteKey(int keyID) {
		throw new UnsupportedVersionException();
	}


        /**
         * Accepts only the object types 90, A0 and 8A, the same type bytes readPrivateKey, the
         * public key wrapper in genKeyPair and readSymmetricKey use; the command (CLA 80, INS 1E)
         * carries BF, the type and keyID as its three data bytes.
         */
        @Override
	public void deleteKey(int keyType, byte keyID) throws AkisCIFException, AkisSWException, AkisCardException {
		if ((keyType != 0x90) && (keyType != 0xA0) && (keyType != 0x8A)) {
			throw new AkisCIFException("Invalid parameter");
		}
		byte b = (byte)(keyType);
		byte[] deleteKey = new byte[] { (byte)0x80, 0x1E, 0x00, 0x00, 0x03, (byte)0xBF, b, keyID };
		sendCommand(deleteKey);
	}


        /**
         * Sends the header list without and then with the flag, followed by one SDOUpdate per
         * component tag, adding the tag-20 and tag-4C components only when the key reports them.
         * Each step is its own putDataSDO, so a failure partway leaves the earlier steps on the
         * card.
         */
        @Override
	public void writePublicKey(RSAKey publicKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);

		putDataSDO(data);

		data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x81);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
		putDataSDO(data);

		if (publicKey.isCHRExists()) {
			data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x20);
			putDataSDO(data);
		}

		if (publicKey.isCHAExists()) {
			data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x4C);
			putDataSDO(data);
		}
	}


        /**
         * Starts with readPublicKey on the same key ID and discards the result; if that read
         * throws, nothing is written. The first header list (flag false) is skipped, so only the
         * second list and the component updates are sent.
         */
        @Override
	public void updatePublicKey(RSAKey publicKey) throws AkisSWException, AkisCardException, AkisCIFException {
		readPublicKey(publicKey.header.keyID);

		byte[] data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x81);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
		putDataSDO(data);

		if (publicKey.isCHRExists()) {
			data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x20);
			putDataSDO(data);
		}

		if (publicKey.isCHAExists()) {
			data = publicKey.SDOUpdate(KeyType.PUBLIC_RSA, 0x4C);
			putDataSDO(data);
		}
	}


        /**
         * Same create-then-fill sequence as writePublicKey, with five private components (92 to
         * 96) followed by tag 81, always in that order.
         */
        @Override
	public void writePrivateKey(RSAKey privateKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
		putDataSDO(data);

		data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x92);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x93);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x94);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x95);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x96);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x81);
		putDataSDO(data);
	}


        /**
         * Reads the existing private key header first as a presence check, then sends the second
         * header list and the same six component updates as writePrivateKey.
         */
        @Override
	public void updatePrivateKey(RSAKey privateKey) throws AkisSWException, AkisCardException, AkisCIFException {
		readPrivateKey(privateKey.header.keyID);

		byte[] data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x92);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x93);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x94);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x95);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x96);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_RSA, 0x81);
		putDataSDO(data);
	}


        /**
         * 145 is 0x91, so the components go as 91 then 90 after the two header lists.
         */
        @Override
	public void writeSymmetricKey(SymmetricKey symmetricKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = symmetricKey.CreateSDOHeaderList(KeyType.SYMMETRIC, false);
		putDataSDO(data);

		data = symmetricKey.CreateSDOHeaderList(KeyType.SYMMETRIC, true);
		putDataSDO(data);

		data = symmetricKey.SDOUpdate(145);
		putDataSDO(data);

		data = symmetricKey.SDOUpdate(0x90);
		putDataSDO(data);
	}


        @Override
	public void updateSymmetricKey(SymmetricKey symmetricKey) throws AkisSWException, AkisCardException, AkisCIFException {
		readSymmetricKey(symmetricKey.header.keyID);

		byte[] data = symmetricKey.CreateSDOHeaderList(KeyType.SYMMETRIC, true);
		putDataSDO(data);

		data = symmetricKey.SDOUpdate(145);
		putDataSDO(data);

		data = symmetricKey.SDOUpdate(0x90);
		putDataSDO(data);
	}


        /**
         * Same three-step pattern for a PIN: header list without and with the flag, then the PIN
         * value.
         */
        @Override
	public void writePIN(PIN pin) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = pin.CreateSDOHeaderList(false);
		putDataSDO(data);

		data = pin.CreateSDOHeaderList(true);
		putDataSDO(data);

		data = pin.SDOUpdate();
		putDataSDO(data);
	}


        /**
         * Rebuilds an RSAKey from several GET DATA answers, each fed to CreateKeyFromSDO so the
         * key accumulates fields: hdr, the two pub components, chr and, if the card returns it,
         * cha.
         */
        @Override
	public RSAKey readPublicKey(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] hdr = new byte[] {
			0x4D, 0x00, (byte)0xA1, (byte)0x85, 0x00,
			(byte)0xBF, 0x00, 0x00, 0x00, (byte)0x89, 0x00,
			(byte)0xA3, 0x00,
			0x02, 0x00,
			(byte)0x88, 0x00
		};
		byte[] pub = new byte[] { 0x4D, 0x02, (byte)0xA1, (byte)0x85, 0x00, (byte)0xA3, 0x00, 0x00, 0x00, (byte)0x81 };
		byte[] chr = new byte[] { 0x4D, 0x04, (byte)0xA1, (byte)0x85, 0x00 };
		byte[] cha = new byte[] { 0x4D, 0x0A, (byte)0xA1, (byte)0x85, 0x00 };

		RSAKey key = new RSAKey();
		key.header.keyID = keyID;
		byte[] data = getDataSDO(hdr);
		key.CreateKeyFromSDO(data);

		data = getDataSDO(pub);
		key.CreateKeyFromSDO(data);
		// Reuses the pub template with only byte 9 changed from 81 to 82 to fetch the second
		// component.
		pub[9] = (byte)0x82;

		data = getDataSDO(pub);
		key.CreateKeyFromSDO(data);

		data = getDataSDO(chr);
		key.CreateKeyFromSDO(data);

		// The CHA object is optional
		boolean isCHAExist = true;
		// Only AkisCIFException and AkisSWException mark the object as absent; an
		// AkisCardException still propagates.
		try {
			data = getDataSDO(cha);
		} catch (AkisCIFException | AkisSWException e) {
			isCHAExist = false;
		}

		if (isCHAExist == true) {
			key.CreateKeyFromSDO(data);
		}

		return key;
	}


        /**
         * Only the header is read, through readHeader with type 90; no component values are read
         * from the card.
         */
        @Override
	public RSAKey readPrivateKey(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		RSAKey key = new RSAKey();
		key.header = readHeader(keyID, (byte)0x90);

		return key;
	}

	/**
	 * The template 4D 06 BF type id 02 A0 80 names one object by type and ID, and
	 * CreateHeaderFromSDO parses the answer. Private keys use type 90, symmetric keys 8A and PINs
	 * 81; queryObject sends the same object description.
	 */
	protected SDOHeader readHeader(byte keyID, byte keyType) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] hdr = new byte[] { 0x4D, 0x06, (byte)0xBF, keyType, keyID, 0x02, (byte)0xA0, (byte)0x80 };
		SDOHeader header = new SDOHeader();
		header.keyID = keyID;
		byte[] data = getDataSDO(hdr);
		header.CreateHeaderFromSDO(data);

		return header;
	}


        @Override
	public SymmetricKey readSymmetricKey(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		SymmetricKey key = new SymmetricKey();
		key.header = readHeader(keyID, (byte)0x8A);
		return key;
	}


        /**
         * Reads the PIN header through readHeader with type 81, then a second GET DATA for the
         * pinProp object that CreateKeyFromSDO adds to the same PIN.
         */
        @Override
	public PIN readPIN(byte pinID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] pinProp = new byte[] { 0x4D, 0x08, (byte)0xA1, (byte)0x84, 0x00 };

		PIN pin = new PIN();
		pin.header = readHeader(pinID, (byte)0x81);

		byte[] data = getDataSDO(pinProp);
		pin.CreateKeyFromSDO(data);

		return pin;
	}


        /**
         * Sends only the query from queryObject and throws AkisCIFException when it reports the
         * object absent.
         */
        @Override
	public void deactivateObject(int keyType, byte keyID) throws AkisCIFException, AkisCardException, AkisSWException {
		if (queryObject(keyType, keyID) == false) {
			throw new AkisCIFException("Object is not present.");
		}
	}


        /**
         * GET DATA (INS CB) with P1P2 3FFF, the readHeader object description and Le 00. Success
         * means present, error code 27272 (0x6A88) means absent, 27010 (0x6982) is also reported
         * as present, and any other error is rethrown.
         */
        @Override
	public boolean queryObject(int keyType, byte keyID) throws AkisCardException, AkisCIFException, AkisSWException {
		byte[] queryObject = new byte[] { 0x00, (byte)0xCB, 0x3F, (byte)0xFF, 0x08, 0x4D, 0x06, (byte)0xBF, (byte)keyType, keyID, 0x02, (byte)0xA0, (byte)0x80, 0x00 };

		try {
			sendCommand(queryObject);
		} catch (AkisSWException ex) {
			if (ex.mAkisErrorCode == 27272) {
				return false;
			} else if (ex.mAkisErrorCode != 27010) {
				throw ex;
			}
		}

		return true;
	}

	/**
	 * PUT DATA (INS DA) with P1P2 0000 and no Le. Data over 196 bytes goes as a chain with CLA bit
	 * 10 on every chunk but the last: 450 bytes are sent as 196 and 196 chained, then 58.
	 * remaining drops by 196 per pass, so the loop ends once it reaches 0 or below.
	 */
	protected void putDataSDO(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandTemplate = new byte[] { 0x00, (byte)0xDA, 0x00, 0x00 };

		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;
			byte[] command = null;

			// Send in chunks, setting the chaining bit on all but the last
			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}

				command = new byte[commandTemplate.length + 1 + dataPartLen];
				System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
				command[commandTemplate.length] = (byte)dataPartLen;
				System.arraycopy(data, offset, command, commandTemplate.length + 1, dataPartLen);

				if (remaining > 196) {
					command[0] |= 0x10;
				}

				sendCommand(command);
				remaining -= 196;
				offset += dataPartLen;
			} while (remaining > 0);
		} else {
			// Lc is written before the header copy; the 4-byte template stops before index 4, so
			// it is not overwritten.
			byte[] command = new byte[commandTemplate.length + 1 + data.length];

			command[commandTemplate.length] = (byte)data.length;

			System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);

			System.arraycopy(data, 0, command, commandTemplate.length + 1, data.length);

			sendCommand(command);
		}
	}


        /**
         * GET DATA (INS CA) with P1P2 0040, Lc equal to the template length, the template and Le
         * 00; returns only the data part. A 5-byte template gives an 11-byte command.
         */
        @Override
	public byte[] getDataSDO(byte[] dataTemplate) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getDataSDOTemplate = new byte[] { 0x00, (byte)0xCA, 0x00, 0x40, 0x00 };
		byte[] getData = new byte[getDataSDOTemplate.length + dataTemplate.length + 1];

		int index = 0;
		System.arraycopy(getDataSDOTemplate, 0, getData, index, getDataSDOTemplate.length);
		index += getDataSDOTemplate.length;
		getData[index - 1] = (byte)dataTemplate.length;

		System.arraycopy(dataTemplate, 0, getData, index, dataTemplate.length);
		index += dataTemplate.length;
		getData[index] = 0x00;

		ResponseAPDU response = sendCommand(getData);
		return response.getData();
	}


        /**
         * Prepares the on-card objects and lets the card generate the pair. Placeholder keys are
         * built from zero-filled arrays: a modLen-byte modulus and five modLen/2-byte private
         * components, 128 bytes each for modLen 256. Their header lists and the public 82
         * component are written first, then GENERATE ASYMMETRIC KEY PAIR (INS 46, P1 80) runs and
         * its answer is parsed into the returned public key.
         */
        @Override
	public RSAKey genKeyPair(int modLen, byte[] pubExp, ARR arrRec, byte keyID) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] pubKeyData = new byte[512];
		byte[] mod = new byte[modLen];
		byte[] p = new byte[modLen / 2];

		byte[] genApdu = new byte[] { 0x00, 0x46, (byte)0x80, 0x00, 0x00 };

		// One header, built from keyID and arrRec, is shared by the public and private
		// placeholders.
		SDOHeader hdr = new SDOHeader(keyID, null, 0, 0, 0, 0, arrRec, null, null);

		RSAKey pub = new RSAKey(hdr, mod, pubExp, null, (byte)0);

		RSAKey pri = new RSAKey(hdr, p, p, p, p, p, mod);

		byte[] data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
		putDataSDO(data);

		data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
		putDataSDO(data);

		data = pub.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
		putDataSDO(data);

		data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
		putDataSDO(data);

		data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
		putDataSDO(data);

		ResponseAPDU response = sendCommand(genApdu);

		// The answer is wrapped as BF A0 keyID, a BER length and the data, the shape
		// CreateKeyFromSDO parses; all of it has to fit in the 512-byte buffer, so a 270-byte
		// answer takes 3 tag bytes, its length bytes and 270 data bytes.
		byte[] temp = Conversions.GetBerLen(response.getData().length);
		int pos = 0;

		pubKeyData[pos++] = (byte)0xBF;
		pubKeyData[pos++] = (byte)0xA0;
		pubKeyData[pos++] = keyID;

		System.arraycopy(temp, 0, pubKeyData, pos, temp.length);
		pos += temp.length;

		System.arraycopy(response.getData(), 0, pubKeyData, pos, response.getData().length);
		pos += response.getData().length;

		byte[] pubKeyData1 = new byte[pos];

		System.arraycopy(pubKeyData, 0, pubKeyData1, 0, pos);

		pub.CreateKeyFromSDO(pubKeyData1);
		return pub;
	}


        /**
         * Same sequence with caller-supplied headers. The key IDs have to match because the answer
         * is wrapped under prvHeader.keyID but parsed into the public key; a mismatch throws
         * RuntimeException before any command is sent.
         */
        @Override
	public RSAKey genKeyPair(SDOHeader prvHeader, SDOHeader pubHeader, int modLen, byte[] pubExp) throws AkisCIFException, AkisSWException, AkisCardException {
		if (prvHeader.keyID != pubHeader.keyID) {
			throw new RuntimeException("Key ID mismatch in headers!");
		}
		byte[] pubKeyData = new byte[512];
		byte[] mod = new byte[modLen];
		byte[] p = new byte[modLen / 2];

		byte[] genApdu = new byte[] { 0x00, 0x46, (byte)0x80, 0x00, 0x00 };

		RSAKey pub = new RSAKey(pubHeader, mod, pubExp, null, (byte)0);

		RSAKey pri = new RSAKey(prvHeader, p, p, p, p, p, mod);

		byte[] data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
		putDataSDO(data);

		data = pub.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true);
		putDataSDO(data);

		data = pub.SDOUpdate(KeyType.PUBLIC_RSA, 0x82);
		putDataSDO(data);

		data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
		putDataSDO(data);

		data = pri.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true);
		putDataSDO(data);

		ResponseAPDU response = sendCommand(genApdu);
		byte[] temp = Conversions.GetBerLen(response.getData().length);
		int pos = 0;

		pubKeyData[pos++] = (byte)0xBF;
		pubKeyData[pos++] = (byte)0xA0;
		pubKeyData[pos++] = prvHeader.keyID;

		System.arraycopy(temp, 0, pubKeyData, pos, temp.length);
		pos += temp.length;

		System.arraycopy(response.getData(), 0, pubKeyData, pos, response.getData().length);
		pos += response.getData().length;

		byte[] pubKeyData1 = new byte[pos];

		System.arraycopy(pubKeyData, 0, pubKeyData1, 0, pos);
		pub.CreateKeyFromSDO(pubKeyData1);
		return pub;
	}

        /**
         * Goes through exchangeChallenge, so the command is INS 82 with P2 00.
         */
        @Override
	public void activate(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		exchangeChallenge(data);
	}


        /**
         * GEM activation differs only in P2 01; every other type uses P2 00.
         */
        @Override
	public void activate(byte[] data, ActivationType type) throws AkisSWException, AkisCardException, AkisCIFException {
		byte p2 = (byte)0x00;
		if (type == ActivationType.GEM) {
			p2 = (byte)0x01;
		}
		exchangeChallengeWithP2(data, p2);
	}


        /**
         * VERIFY with P1 02, P2 81 and Lc 16: exactly the first 16 bytes of initKey are sent,
         * followed by a 00 byte, so initKey needs at least 16 bytes.
         */
        @Override
	public void verifyInit(byte[] initKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] startInit = new byte[22];
		byte[] startInit_part1 = new byte[] { 0x00, 0x20, (byte)0x02, (byte)0x81, 0x10 };
		System.arraycopy(startInit_part1, 0, startInit, 0, startInit_part1.length);
		System.arraycopy(initKey, 0, startInit, startInit_part1.length, 16);
		startInit[21] = 0x00;
		sendCommand(startInit);
	}

        /**
         * Same layout as verifyInit with P1 01; persoKey needs at least 16 bytes.
         */
        @Override
	public void verifyPerso(byte[] persoKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] verifyPerso = new byte[22];
		byte[] verifyPerso_part1 = new byte[] { 0x00, 0x20, (byte)0x01, (byte)0x81, 0x10 };
		System.arraycopy(verifyPerso_part1, 0, verifyPerso, 0, verifyPerso_part1.length);
		System.arraycopy(persoKey, 0, verifyPerso, verifyPerso_part1.length, 16);
		verifyPerso[21] = 0x00;
		sendCommand(verifyPerso);
	}

        /**
         * PUT DATA with the caller's P1/P2, such as one of the putDataParam pairs from the
         * constructor; Lc is one byte, so data of 1 to 255 bytes, and no Le is sent.
         */
        @Override
	public void putData(P1P2 params, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		if ((params == null) || (data == null) || (data.length == 0)) {
			throw new AkisCIFException("Invalid input parameter");
		}
		byte[] putData = new byte[data.length + 5];
		byte[] putDataPart1 = new byte[] { 0x00, (byte)0xDA, params.getp1(), params.getp2() };
		System.arraycopy(putDataPart1, 0, putData, 0, putDataPart1.length);
		putData[4] = (byte) data.length;
		System.arraycopy(data, 0, putData, 5, data.length);
		sendCommand(putData);
	}

        /**
         * GET DATA with P1 0 and P2 equal to mode; Le is the expected answer length for each known
         * mode, and for version information it depends on the manufacturer field. An unknown mode
         * leaves Le at 00.
         */
        @Override
	public byte[] getData(byte mode) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getDataCommand = new byte[] { 0x00, (byte)0xCA, 0x00, 0x00, 0x00 };
		byte Le = 0;
		if (mode == GetDataModes.copyright) {
			Le = (byte)0x1C;
		} else if (mode == GetDataModes.chip) {
			Le = (byte)0x02;
		} else if (mode == GetDataModes.atr) {
			Le = (byte)0x17;
		} else if (mode == GetDataModes.memory) {
			Le = (byte)0x07;
		} else if (mode == GetDataModes.cardType) {
			Le = (byte)0x01;
		} else if (mode == GetDataModes.cardLabel) {
			Le = (byte)0x20;
		} else if (mode == GetDataModes.romCheckSum) {
			Le = (byte)0x02;
		} else if (mode == GetDataModes.userInfo) {
			Le = (byte)0x10;
		} else if (mode == GetDataModes.versionInfo) {
			if(this.manufacturer==Manufacturer.INF)
				Le = (byte)0x1F;
			else if(this.manufacturer==Manufacturer.NXP)
				Le = (byte)0x18;
			else Le = (byte)0x1B;//default
			
		} else if (mode == GetDataModes.serialNumber) {
			Le = (byte)0x08;
		} else if (mode == GetDataModes.oaoaPublicKey) {
			Le = (byte)0x87;
		} else if (mode == GetDataModes.company) {
			Le = (byte)0x10;
		} else if (mode == GetDataModes.applicationUnit) {
			Le = (byte)0x08;
		} else if (mode == GetDataModes.cardSerialNumber) {
			Le = (byte)0x08;
		} else if (mode == GetDataModes.currentDate) {
			Le = (byte)0x04;
		} else if (mode == GetDataModes.atrOptionalBytes) {
			Le = (byte)0x02;
		} else if (mode == GetDataModes.gemKeySeeds) {
			Le = (byte)0x50;
		}

		getDataCommand[3] = mode;
		getDataCommand[getDataCommand.length - 1] = Le;
		ResponseAPDU response = sendCommand(getDataCommand);
		return response.getData();
	}

        /**
         * In the activation phase the serial comes from the INS 5E command, otherwise from GET
         * DATA; the phase check costs one extra card command per call.
         */
        @Override
	public byte[] getSerial() throws AkisSWException, AkisCardException, AkisCIFException {
		if (getLifeCycle() == LifeCycle.ACTIVATION) {
			return getSerialByKartTest();
		}
		return getData(GetDataModes.serialNumber);
	}

        /**
         * Always uses the INS 5E command, whatever the phase.
         */
        @Override
	public byte[] getSerialForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
		return getSerialByKartTest();
	}

        @Override
	protected byte[] getSerialByKartTest() throws AkisSWException, AkisCardException, AkisCIFException {
		ResponseAPDU response = sendCommand(new byte[] { 0x00, (byte)0x5E, 0x00, 0x00 });
		return response.getData();
	}

        @Override
	protected byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException {
		return getData(GetDataModes.serialNumber);
	}

        @Override
	protected byte[] getSerialGetDataForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
		if (getLifeCycle() == LifeCycle.ACTIVATION) {
			return getSerialByKartTest();
		}
		return getData(GetDataModes.serialNumber);
	}

        /**
         * Takes bytes 4, 5 and 6 of the memory data as a 24-bit big-endian number: the middle step
         * shifts (b4 << 8) + b5 left by 8, so bytes 01 02 03 give 0x010203 = 66051.
         */
        @Override
	public int getEmptyMemory() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] cardMemoryInfo = getData(GetDataModes.memory);

		if (cardMemoryInfo.length < 7) {
			throw new AkisCIFException("Phase can not be recognized. Returned data is not in expected length.");
		}
		int emptyMemory = (cardMemoryInfo[4] & 0xff);
		emptyMemory <<= 8;
		emptyMemory = emptyMemory + (cardMemoryInfo[5] & 0xff) << 8;
		emptyMemory += (cardMemoryInfo[6] & 0xff);

		return emptyMemory;
	}


        /**
         * The phase is byte phaseBytePosition (3 in this class) of the memory data, mapped through
         * LifeCycle.getLifeCycle; answers shorter than 7 bytes and unknown phase bytes throw.
         */
        @Override
	public LifeCycle getLifeCycle() throws AkisCardException, AkisCIFException, AkisSWException {
		try {
			byte[] cardMemoryInfo = getData(GetDataModes.memory);

			if (cardMemoryInfo.length < 7) {
				throw new AkisCIFException("Phase can not be recognized. Returned data is not in expected length.");
			}
			byte bLifeCycle = cardMemoryInfo[phaseBytePosition];
			LifeCycle faz = LifeCycle.getLifeCycle(bLifeCycle);
			if (faz == null) {
				throw new AkisCIFException("Phase can not be recognized.");
			}
			return faz;
		} catch (AkisSWException ex) {
			// 0x6D00 (instruction not supported) means the card is still in activation phase
			if (ex.mAkisErrorCode != 109 << 8) {
				throw ex;
			}
			return LifeCycle.ACTIVATION;
		}
	}


        /**
         * Selects the MF, then the DF by name, and returns the value of tag 83 from that FCI; the
         * named DF stays selected and lastFCI holds its FCI.
         */
        @Override
	public byte[] getFID(byte[] AID) throws AkisSWException, AkisCardException, AkisCIFException {
		selectMF();
		byte[] FID = selectDFByName(AID).getTagValue((byte)0x83);
		if (FID == null) {
			throw new AkisCIFException("FID cannot be read parsed from returned FCI.");
		}
		return FID;
	}


        @Override
	public void format(byte[] encrypted_ba, boolean toInitialization) {
		throw new UnsupportedVersionException();
	}

        /**
         * FORMAT (CLA 80, INS 70, Lc 10) built from a fixed template; the two arrMF bytes are
         * placed at positions 21-22 and again at 26-27, and every other byte is fixed.
         */
        @Override
	public void format(byte[] arrMF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] format = new byte[] {
			(byte)0x80,
			0x70,
			0x00, 0x00, 0x10,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00,
			0x00, 0x1E, 0x00,
			0x00, 0x00,
			(byte)0x84,
			0x00
		};
		format[21] = arrMF[0];
		format[22] = arrMF[1];
		format[26] = arrMF[0];
		format[27] = arrMF[1];
		sendCommand(format);
	}


        /**
         * Variant with Lc 11 that also writes recordNo after each arrMF pair, at positions 23 and
         * 28.
         */
        @Override
	public void format(byte[] arrMF, byte recordNo) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] format = new byte[] {
			(byte)0x80,
			0x70,
			0x00, 0x00, 0x11,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x01, 0x08, 0x00,
			0x00, 0x00, 0x00, 0x1E, 0x00,
			0x00, 0x00, 0x00,
			(byte)0x84,
			0x00
		};
		format[21] = arrMF[0];
		format[22] = arrMF[1];
		format[23] = recordNo;
		format[26] = arrMF[0];
		format[27] = arrMF[1];
		format[28] = recordNo;
		sendCommand(format);
	}


        @Override
	public void changePhaseToAdmin(byte[] adminPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void changePhaseToOperation() {
		throw new UnsupportedVersionException();
	}


        /**
         * Sends INS FE with P1P2 0000 and a zero length byte.
         */
        @Override
	public void terminateCardUsage() throws AkisSWException, AkisCardException, AkisCIFException {
		sendCommand(new byte[] { 0x00, (byte)0xFE, 0x00, 0x00, 0x00 });
	}


        /**
         * GET CHALLENGE (INS 84) asking for at most 196 bytes per command and advancing by the
         * amount actually returned; 400 bytes are requested as 196, 196 and 8. A len of 0 or less
         * returns null without sending anything.
         */
        @Override
	public byte[] getChallenge(int len) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;

		if (len > 0) {
			data = new byte[len];
			byte[] getCh = new byte[] { 0x00, (byte)0x84, 0x00, 0x00, 0x00 };
			int offset = 0;

			for (int remainingLen = len; remainingLen > 0;) {
				int expectedLen;

				if (remainingLen < 196) {
					expectedLen = remainingLen;
				} else {
					expectedLen = 196;
				}

				getCh[4] = (byte)expectedLen;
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
	public void verify(byte[] pin, boolean isMF) {
		throw new UnsupportedVersionException();
	}


        /**
         * VERIFY (INS 20) with P1 0 and P2 = pinNo; for a PIN local to the current DF (isMF false)
         * bit 8 of P2 is set, so PIN 1 becomes 81. The PIN is the data with Lc equal to its length
         * and no Le.
         */
        @Override
	public void verify(byte pinNo, byte[] pin, boolean isMF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] verifyCommandTemplate = new byte[] { 0x00, 0x20, 0x00, pinNo };

		if (isMF == false) {
			verifyCommandTemplate[3] |= (byte)0x80;
		}

		if (pin == null) {
			throw new AkisCIFException("Invalid parameter");
		}

		byte[] verifyCommand = new byte[verifyCommandTemplate.length + pin.length + 1];

		System.arraycopy(verifyCommandTemplate, 0, verifyCommand, 0, verifyCommandTemplate.length);

		verifyCommand[4] = (byte)pin.length;

		System.arraycopy(pin, 0, verifyCommand, 5, pin.length);

		sendCommand(verifyCommand);
	}


        @Override
	public void verifyWithPinPad(byte pinNo, boolean isMF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] verifyCommandTemplate = new byte[] {
			0x00,
			0x20,
			0x20,
			(byte)0x00,
			0x03,
			0x00,
			0x00
		};

		if (isMF == false) {
			verifyCommandTemplate[22] |= (byte)0x80;
		}

		byte[] remainingTryCounter = getDataSDO(new byte[0]);

		if (remainingTryCounter[8] == 1) {
			verifyCommandTemplate[5] = (byte)0x16;
			verifyCommandTemplate[6] = (byte)0x0C;
		}

		sendCommandWithControl(verifyCommandTemplate);
	}


        @Override
	public void logout() {
		throw new UnsupportedVersionException();
	}


        @Override
	@Deprecated
	public void changeDFPIN(byte[] fid, byte[] oldPIN, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void changeDFPUK(byte[] fid, byte[] oldPIN, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void changeMFPIN(byte[] oldPIN, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void changeMFPUK(byte[] mfPIN, byte[] oldPIN, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void changeDFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN) throws AkisCardException, AkisSWException, AkisCIFException {
		changePIN(pinNo, oldPIN, newPIN, false);
	}


        @Override
	public void changeMFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN) throws AkisCardException, AkisSWException, AkisCIFException {
		changePIN(pinNo, oldPIN, newPIN, true);
	}

	/**
	 * In the operation phase sends CHANGE REFERENCE DATA (INS 24, P1 0) with old and new PIN
	 * concatenated, so 4 and 6 bytes give Lc 10; in any other phase the old PIN is not used and
	 * may be null. The phase comes from getLifeCycle, so every call costs a GET DATA first.
	 */
	protected void changePIN(byte pinNo, byte[] oldPIN, byte[] newPIN, boolean isMF) throws AkisCardException, AkisSWException, AkisCIFException {
		LifeCycle lc = getLifeCycle();

		if (lc == LifeCycle.OPERATION) {
			if ((oldPIN == null) || (newPIN == null)) {
				throw new AkisCIFException("Invalid parameter");
			}
			byte[] changepin = new byte[oldPIN.length + 5 + newPIN.length];
			byte[] changepinTemplate = new byte[] { 0x00, 0x24, 0x00, pinNo, 0x00 };

			if (isMF == false) {
				changepinTemplate[3] |= (byte)0x80;
			}

			changepinTemplate[4] = (byte)(newPIN.length + oldPIN.length);

			int index = 0;
			System.arraycopy(changepinTemplate, 0, changepin, index, changepinTemplate.length);
			index += changepinTemplate.length;

			System.arraycopy(oldPIN, 0, changepin, index, oldPIN.length);
			index += oldPIN.length;

			System.arraycopy(newPIN, 0, changepin, index, newPIN.length);
			sendCommand(changepin);
		} else {
			// Outside the operation phase the PIN is overwritten via PUT DATA
			if (newPIN == null) {
				throw new AkisCIFException("Invalid parameter");
			}

			// The PIN reference gets bit 8 set for a DF-local PIN, the same rule verify applies to
			// P2.
			byte pinRef = pinNo;
			if (isMF == false) {
				pinRef = (byte)(pinNo | 0x80);
			}

			byte[] updatePin = PIN.UpdatePIN(pinRef, newPIN);

			putDataSDO(updatePin);
		}
	}


        @Override
	public void unlockDFPIN(byte[] fid, byte[] PUK, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void unlockMFPIN(byte[] PUK, byte[] newPIN) {
		throw new UnsupportedVersionException();
	}


        @Override
	public void unlockDFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		unlockPIN(pukNo, PUK, pinNo, newPIN, false);
	}


        @Override
	public void unlockMFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		unlockPIN(pukNo, PUK, pinNo, newPIN, true);
	}

	/**
	 * Verifies the PUK first when one is given, then sends RESET RETRY COUNTER (INS 2C): P1 02
	 * with the new PIN as data, or P1 03 with no data when newPIN is null. P2 is pinNo with bit 8
	 * set for a DF-local PIN.
	 */
	protected void unlockPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN, boolean isMF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] resetRetryTemplate = new byte[] { 0x00, 0x2C, 0x00, pinNo };

		if (PUK != null) {
			verify(pukNo, PUK, isMF);
		}

		if (isMF == false) {
			resetRetryTemplate[3] |= (byte)0x80;
		}

		if (newPIN != null) {
			resetRetryTemplate[2] = (byte)0x02;

			byte[] resetRetry = new byte[newPIN.length + 5];
			// Lc is set before the template copy, which fills only bytes 0 to 3, and the new PIN
			// starts at index 5.
			resetRetry[4] = (byte)newPIN.length;
			int index = 0;
			System.arraycopy(resetRetryTemplate, 0, resetRetry, index, resetRetryTemplate.length);

			index += resetRetryTemplate.length + 1;
			System.arraycopy(newPIN, 0, resetRetry, index, newPIN.length);
			sendCommand(resetRetry);
		} else {
			resetRetryTemplate[2] = (byte)0x03;
			sendCommand(resetRetryTemplate);
		}
	}


	/**
	 * INS 82 with a fixed Lc of 0x28 (40) and Le 0x28: data is copied into a 40-byte field, so it
	 * must be at most 40 bytes, and shorter data leaves the rest as zeros.
	 */
	public byte[] mutualAuthenticate(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] mauth1 = new byte[] { 0x00, (byte)0x82, 0x00, 0x00, 0x28 };
		byte[] mauth = new byte[46];

		mauth[45] = 0x28;

		System.arraycopy(mauth1, 0, mauth, 0, 5);
		System.arraycopy(data, 0, mauth, 5, data.length);

		return sendCommand(mauth).getData();
	}


        /**
         * Sets the authentication template with MSE SET (P1 41, P2 A4) naming the ICC private key
         * and the 12-byte IFD key reference, then sends INTERNAL AUTHENTICATE (INS 88) with the
         * challenge and Le 00. The MSE must come first because the card applies the environment
         * set just before; data must be exactly 16 bytes.
         */
        @Override
	public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] internalAuthTmpl = new byte[] { 0x00, (byte)0x88, 0x00, 0x00, 0x10 };

		if (data.length != 16) {
			throw new AkisCIFException("Invalid length");
		}

		byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyIFD, privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM);
		mseSet((byte)0x41, (byte)0xA4, mseData);

		byte[] internalAuth = new byte[22];

		System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
		System.arraycopy(data, 0, internalAuth, 5, 16);
		internalAuth[21] = 0x00;

		return sendCommand(internalAuth).getData();
	}


        /**
         * Same flow without an IFD key reference and with the CDS authentication type, so the MSE
         * data carries only the algorithm and private key tags.
         */
        @Override
	public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte privateKeyICC, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] internalAuthTmpl = new byte[] { 0x00, (byte)0x88, 0x00, 0x00, 0x10 };

		if (data.length != 16) {
			throw new AkisCIFException("Invalid length");
		}

		byte[] mseData = generateMseData(signAlg, hashAlg, null, privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_CDS);
		mseSet((byte)0x41, (byte)0xA4, mseData);

		byte[] internalAuth = new byte[22];
		System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
		System.arraycopy(data, 0, internalAuth, 5, 16);
		internalAuth[21] = 0x00;
		return sendCommand(internalAuth).getData();
	}


        /**
         * MSE SET with P1 81, then EXTERNAL AUTHENTICATE (INS 82). Data over 196 bytes is chained
         * with CLA bit 10 on all but the last chunk, and each command is header, Lc, chunk and a
         * 00 Le byte; 300 bytes go as 196 chained and 104 final.
         */
        @Override
	public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = new byte[] { 0x00, (byte)0x82, 0x00, 0x00, 0x00 };

		byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyIFD, privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM);

		mseSet((byte)0x81, (byte)0xA4, mseData);
		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;
			byte[] externalAuth;

			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}

				externalAuth = new byte[externalAuthTmpl.length + dataPartLen + 0x02];
				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte)dataPartLen;

				System.arraycopy(data, offset, externalAuth, externalAuthTmpl.length + 1, dataPartLen);

				externalAuth[externalAuth.length - 1] = 0x00;

				if (remaining > 196) {
					externalAuth[0] |= 0x10;
				}
				sendCommand(externalAuth);
				remaining -= 196;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			byte[] externalAuth = new byte[externalAuthTmpl.length + data.length + 0x02];

			externalAuth[externalAuthTmpl.length] = (byte)data.length;

			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(data, 0, externalAuth, externalAuthTmpl.length + 1, data.length);

			externalAuth[externalAuth.length - 1] = 0x00;
			sendCommand(externalAuth);
		}
	}


        /**
         * Sends the same EXTERNAL AUTHENTICATE chain without an MSE SET, so it relies on the
         * environment already set; only data is read, the other parameters are not used.
         */
        @Override
	public void externalAuthenticatePure(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = new byte[] { 0x00, (byte)0x82, 0x00, 0x00, 0x00 };

		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;
			byte[] externalAuth;

			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}

				externalAuth = new byte[externalAuthTmpl.length + dataPartLen + 0x02];
				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte)dataPartLen;

				System.arraycopy(data, offset, externalAuth, externalAuthTmpl.length + 1, dataPartLen);

				externalAuth[externalAuth.length - 1] = 0x00;

				if (remaining > 196) {
					externalAuth[0] |= 0x10;
				}
				sendCommand(externalAuth);
				remaining -= 196;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			byte[] externalAuth = new byte[externalAuthTmpl.length + data.length + 0x02];

			externalAuth[externalAuthTmpl.length] = (byte)data.length;

			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(data, 0, externalAuth, externalAuthTmpl.length + 1, data.length);

			externalAuth[externalAuth.length - 1] = 0x00;
			sendCommand(externalAuth);
		}
	}


        /**
         * Role authentication: the MSE data uses the ROLE_AUTH_SM type with the role key reference
         * and no private key tag, since privateKeyICC is passed as 0.
         */
        @Override
	public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyRole, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = new byte[] { 0x00, (byte)0x82, 0x00, 0x00, 0x00 };

		byte[] mseData = generateMseData(signAlg, hashAlg, publicKeyRole, (byte)0x00, AuthenticationType.ROLE_AUTH_SM);

		mseSet((byte)0x81, (byte)0xA4, mseData);
		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;
			byte[] externalAuth;

			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}

				externalAuth = new byte[externalAuthTmpl.length + dataPartLen + 0x02];
				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte)dataPartLen;

				System.arraycopy(data, offset, externalAuth, externalAuthTmpl.length + 1, dataPartLen);

				externalAuth[externalAuth.length - 1] = 0x00;

				if (remaining > 196) {
					externalAuth[0] |= 0x10;
				}
				sendCommand(externalAuth);
				remaining -= 196;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			byte[] externalAuth = new byte[externalAuthTmpl.length + data.length + 0x02];

			externalAuth[externalAuthTmpl.length] = (byte)data.length;

			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(data, 0, externalAuth, externalAuthTmpl.length + 1, data.length);

			externalAuth[externalAuth.length - 1] = 0x00;
			sendCommand(externalAuth);
		}
	}


        /**
         * Requests an 8-byte challenge after the MSE SET and before the chain, without using its
         * value here. Returns the data of the last response, which for a single chunk is the only
         * one.
         */
        @Override
	public byte[] externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = new byte[] { 0x00, (byte)0x82, 0x00, 0x00, 0x00 };

		byte[] mseData = generateMseData(signAlg, hashAlg, null, privateKeyICC, AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);

		mseSet((byte)0x81, (byte)0xA4, mseData);

		getChallenge(8);
		ResponseAPDU response;
		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;
			byte[] externalAuth;

			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}

				externalAuth = new byte[externalAuthTmpl.length + dataPartLen + 0x02];
				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte)dataPartLen;

				System.arraycopy(data, offset, externalAuth, externalAuthTmpl.length + 1, dataPartLen);

				externalAuth[externalAuth.length - 1] = 0x00;

				if (remaining > 196) {
					externalAuth[0] |= 0x10;
				}
				response = sendCommand(externalAuth);
				remaining -= 196;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			byte[] externalAuth = new byte[externalAuthTmpl.length + data.length + 0x02];

			externalAuth[externalAuthTmpl.length] = (byte)data.length;

			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(data, 0, externalAuth, externalAuthTmpl.length + 1, data.length);

			externalAuth[externalAuth.length - 1] = 0x00;
			response = sendCommand(externalAuth);
		}
		return response.getData();
	}

        /**
         * Builds MSE data as 80 01 alg, then 84 01 key when privateKeyICC is non-zero, then 83 0C
         * and the 12-byte IFD key when given, for 3, 6, 17 or 20 bytes. The low bits of alg encode
         * scheme and hash (09, 0A, 0D or 0E), the high bits the authentication type, so
         * ISO_9796_2_S_2 with SHA_256 for ASYM_DEVICE_AUTH_SM gives 0E | E0 = EE.
         */
        @Override
	public byte[] generateMseData(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, AuthenticationType authType) throws AkisCIFException {
		byte[] algorithm = new byte[] { (byte)0x80, 0x01, 0x09 };
		byte[] publicKey = new byte[] { (byte)0x83, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		byte[] privateKey = new byte[] { (byte)0x84, 0x01, 0x00 };

		if ((publicKeyIFD != null) && (publicKeyIFD.length != 12)) {
			throw new AkisCIFException("Invalid length");
		}
		byte algID;
		if ((signAlg == Algorithm.ISO_9796_2_S_1) && (hashAlg == Algorithm.SHA_1)) {
			algID = 0x09;
		} else if ((signAlg == Algorithm.ISO_9796_2_S_1) && (hashAlg == Algorithm.SHA_256)) {
			algID = 0x0A;
		} else if ((signAlg == Algorithm.ISO_9796_2_S_2) && (hashAlg == Algorithm.SHA_1)) {
			algID = 0x0D;
		} else if ((signAlg == Algorithm.ISO_9796_2_S_2) && (hashAlg == Algorithm.SHA_256)) {
			algID = 0x0E;
		} else {
			throw new AkisCIFException("Invalid parameter");
		}

		if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM) {
			algorithm[2] = (byte)(algID | 0xE0);
		} else if (authType == AuthenticationType.ROLE_AUTH_SM) {
			algorithm[2] = (byte)(algID | 0x60);
		} else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_CDS) {
			algorithm[2] = (byte)(algID | 0xD0);
		} else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS) {
			algorithm[2] = (byte)(algID | 0xF0);
		}

		byte[] mseTemp = new byte[20];
		System.arraycopy(algorithm, 0, mseTemp, 0, 3);
		int index = 3;
		if (privateKeyICC != 0) {
			privateKey[2] = privateKeyICC;
			System.arraycopy(privateKey, 0, mseTemp, index, 3);
			index += 3;
		}

		if (publicKeyIFD != null) {
			System.arraycopy(publicKeyIFD, 0, publicKey, 2, 12);
			System.arraycopy(publicKey, 0, mseTemp, index, 14);
			index += 14;
		}

		byte[] mseData = new byte[index];
		System.arraycopy(mseTemp, 0, mseData, 0, index);
		return mseData;
	}


        @Override
	public void mse(byte keyID) {
		throw new UnsupportedVersionException();
	}


        /**
         * MSE (INS 22) with the caller's P1/P2 and Lc equal to the data length; data must be at
         * most 255 bytes and no Le is sent.
         */
        @Override
	public void mseSet(byte P1, byte P2, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] mseTempl = new byte[] { 0x00, 0x22, P1, P2, 0x00 };

		byte[] mse = new byte[mseTempl.length + data.length];

		System.arraycopy(mseTempl, 0, mse, 0, mseTempl.length);

		mse[mseTempl.length - 1] = (byte)data.length;

		System.arraycopy(data, 0, mse, mseTempl.length, data.length);

		sendCommand(mse);
	}


        /**
         * PERFORM SECURITY OPERATION (INS 2A) with the given P1/P2. Input over 196 bytes is
         * chained with CLA bit 10 on all but the last command, each command ends in Le 00, and the
         * result is the data of the final response; 500 bytes go as 196, 196 and 108.
         */
        @Override
	public byte[] pso(P1P2 psoMode, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] psoTempl = new byte[] { 0x00, 0x2A, psoMode.getp1(), psoMode.getp2() };

		byte[] pso;
		ResponseAPDU response;
		if (data.length > 196) {
			int remaining = data.length;
			int offset = 0;

			do {
				int dataPartLen;
				if (remaining > 196) {
					dataPartLen = 196;
				} else {
					dataPartLen = remaining;
				}
				pso = new byte[psoTempl.length + dataPartLen + 0x02];
				System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);

				pso[psoTempl.length] = (byte)dataPartLen;

				System.arraycopy(data, offset, pso, psoTempl.length + 1, dataPartLen);

				pso[pso.length - 1] = 0x00;

				if (remaining > 196) {
					pso[0] |= 0x10;
				}
				response = sendCommand(pso);
				remaining -= 196;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			pso = new byte[psoTempl.length + data.length + 0x02];

			pso[psoTempl.length] = (byte)data.length;

			System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);

			System.arraycopy(data, 0, pso, psoTempl.length + 1, data.length);
			pso[pso.length - 1] = 0x00;
			response = sendCommand(pso);
		}

		return response.getData();
	}


        @Override
	public byte[] sign(byte[] data, byte keyID) {
		throw new UnsupportedVersionException();
	}


        /**
         * Sets algorithm and key with MSE SET (P1 41, P2 B6), then signs through pso with
         * pso_param.cds. The algorithm byte is 82 for PKCS_1_5 whatever the hash, and for PKCS_PSS
         * 81 combined with 08 for SHA_1 or 10 for SHA_256, giving 89 or 91; it goes at position 2
         * and keyID at position 5.
         */
        @Override
	public byte[] sign(Algorithm signAlg, Algorithm hashAlg, byte keyID, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] mseDataTempl = new byte[] {
			0x00,
			(byte)0x22,
			0x00,
			0x41,
			0x04,
			(byte)0x80,
			0x00
		};

		byte algID;
		if (signAlg == Algorithm.PKCS_1_5) {
			algID = (byte)0x82;
		} else if (signAlg == Algorithm.PKCS_PSS) {
			algID = (byte)0x81;
		} else {
			throw new AkisCIFException("Invalid parameter");
		}

		if (signAlg == Algorithm.PKCS_PSS) {
			if (hashAlg == Algorithm.SHA_1) {
				algID |= 0x08;
			} else if (hashAlg == Algorithm.SHA_256) {
				algID |= 0x10;
			} else {
				throw new AkisCIFException("Invalid parameter");
			}
		}

		mseDataTempl[2] = algID;
		mseDataTempl[5] = keyID;
		mseSet((byte)0x41, (byte)0xB6, mseDataTempl);
		return pso(pso_param.cds, data);
	}


        /**
         * OAEP with SHA_1 gives C4 and with SHA_256 C8, while PKCS_1_5 gives A0 whatever the hash;
         * MSE SET uses P2 B8 and the PSO uses pso_param.dec.
         */
        @Override
	public byte[] decrypt(Algorithm decAlg, Algorithm hashAlg, byte keyID, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] mseData = {
			(byte)0x00,
			(byte)0x22,
			(byte)0x00,
			(byte)0x41,
			(byte)0x04,
			(byte)0x80,
			(byte)0x00
		};

		byte algID;
		if (decAlg == Algorithm.OAEP) {
			algID = (byte)0xC0;
		} else if (decAlg == Algorithm.PKCS_1_5) {
			algID = (byte)0xA0;
		} else {
			throw new AkisCIFException("Invalid parameter");
		}

		if (decAlg == Algorithm.OAEP) {
			if (hashAlg == Algorithm.SHA_1) {
				algID |= 0x04;
			} else if (hashAlg == Algorithm.SHA_256) {
				algID |= 0x08;
			} else {
				throw new AkisCIFException("Invalid parameter");
			}
		}

		mseData[2] = algID;
		mseData[5] = keyID;
		mseSet((byte)0x41, (byte)0xB8, mseData);

		return pso(pso_param.dec, data);
	}


        /**
         * Uses the one-byte key reference 01 as the verifying key.
         */
        @Override
	public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg, byte[] cvCert) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] key = { 0x01 };
		VerifyCertificate(signAlg, hashAlg, key, cvCert);
	}

        /**
         * Here keyref must be a 12-byte key reference; the one-byte path is reached only through
         * the other overload.
         */
        @Override
	public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg, byte[] keyref, byte[] cvCert) throws AkisCIFException, AkisSWException, AkisCardException {
		if (keyref.length != 12) {
			throw new AkisCIFException("Invalid length");
		}
		VerifyCertificate(signAlg, hashAlg, keyref, cvCert);
	}

	/**
	 * The algorithm byte combines the scheme (05 for ISO_9796_2_S_1, 06 for S_2) with the hash (08
	 * for SHA_1, 10 for SHA_256), so S_2 with SHA_256 gives 16. It is set with MSE SET (P1 81, P2
	 * B6) together with the key, then the certificate goes through pso with pso_param.cer.
	 */
	protected void VerifyCertificate(Algorithm signAlg, Algorithm hashAlg, byte[] key, byte[] cvCert) throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] dataTempl = new byte[] { 0x00, 0x22, 0x00, (byte)0xB6, 0x00, 0x00 };

		byte algID = 0;
		if (signAlg == Algorithm.ISO_9796_2_S_1) {
			algID |= 0x05;
		} else if (signAlg == Algorithm.ISO_9796_2_S_2) {
			algID |= 0x06;
		} else {
			throw new AkisCIFException("Invalid parameter");
		}

		if (hashAlg == Algorithm.SHA_1) {
			algID |= 0x08;
		} else if (hashAlg == Algorithm.SHA_256) {
			algID |= 0x10;
		} else {
			throw new AkisCIFException("Invalid parameter");
		}

		dataTempl[2] = algID;

		// A one-byte key is a key reference, otherwise a 12-byte public key reference
		int dataLen;
		byte[] data;
		if (key.length == 1) {
			dataTempl[5] = key[0];
			dataLen = 6;
			data = new byte[dataLen];
			System.arraycopy(dataTempl, 0, data, 0, dataLen);
		} else {
			// For the 12-byte reference, byte 4 becomes 0C and the reference follows the first
			// five bytes, making 17 bytes in all.
			dataTempl[4] = 0x0C;
			dataLen = 17;
			data = new byte[dataLen];
			System.arraycopy(dataTempl, 0, data, 0, 5);
			System.arraycopy(key, 0, data, 5, 12);
		}

		mseSet((byte)0x81, (byte)0xB6, data);
		pso(pso_param.cer, cvCert);
	}


        /**
         * No mechanism list is reported for this command set; the array is empty, not null.
         */
        @Override
	public long[] getMechanisms() {
		return new long[0];
	}


        /**
         * Keys and SSC are derived before the flag is raised, so the flag is true only once they
         * are in place.
         */
        @Override
	public void activateSecureMsgingDeviceAuth(byte[] KICC, byte[] RICC, byte[] KIFD, byte[] RIFD) {
		generateSecureMessagingKey(KICC, RICC, KIFD, RIFD);
		isSecureMessagingActive = true;
	}


        /**
         * Clears the flag and overwrites both session keys and the SSC with zeros in place; the
         * key loop runs over K_SM_ENC's length for both keys, and both hold 32 bytes, as declared
         * and as SHA-256 yields.
         */
        @Override
	public void deactivateSecureMsging() {
		isSecureMessagingActive = false;

		for (int i = 0; i < K_SM_ENC.length; i++) {
			K_SM_ENC[i] = 0;
			K_SM_MAC[i] = 0;
		}
		for (int i = 0; i < SSC.length; i++) {
			SSC[i] = 0;
		}
	}

	/**
	 * XORs the two 32-byte key contributions into K, derives both session keys from K, and starts
	 * the SSC as the first 8 bytes of RICC followed by the first 8 bytes of RIFD; KICC and KIFD
	 * need at least 32 bytes, RICC and RIFD at least 8.
	 */
	protected void generateSecureMessagingKey(byte[] KICC, byte[] RICC, byte[] KIFD, byte[] RIFD) {
		byte[] c;
		byte[] K = new byte[32];

		for (int i = 0; i < 32; i++) {
			K[i] = (byte)(KIFD[i] ^ KICC[i]);
		}

		// Session keys: SHA-256(K || counter), counter 1 for encryption and 2 for MAC
		c = new byte[] { 0x00, 0x00, 0x00, 0x01 };

		byte[] dataForHash = new byte[36];
		System.arraycopy(K, 0, dataForHash, 0, K.length);
		System.arraycopy(c, 0, dataForHash, K.length, c.length);
		K_SM_ENC = Crypto.computeHashValue(dataForHash, "SHA-256");

		// Only the counter byte changes between the two hashes; K is copied again into the same
		// buffer before the second one.
		c[3] = (byte)0x02;

		System.arraycopy(K, 0, dataForHash, 0, K.length);
		System.arraycopy(c, 0, dataForHash, K.length, c.length);
		K_SM_MAC = Crypto.computeHashValue(dataForHash, "SHA-256");

		SSC = new byte[16];
		System.arraycopy(RICC, 0, SSC, 0, 8);
		System.arraycopy(RIFD, 0, SSC, 8, 8);
	}

	/**
	 * Nothing to decide for this command set; in this class the keys come from
	 * activateSecureMsgingDeviceAuth.
	 */
	@Override
	protected void decideSecureMessageKeyGeneratingKey() {}

        @Override
	protected void generateSecureMessagingKey() {
		throw new UnsupportedVersionException();
	}

        @Override
	protected void generateSecureMessagingKey(String documentNumber, String dateOfBirth, String expireDate) {
		throw new UnsupportedVersionException();
	}

        /**
         * Plain activation uses P2 00.
         */
        @Override
	protected byte[] exchangeChallenge(byte[] encryptedRandomNumber) throws AkisSWException, AkisCardException, AkisCIFException {
		byte p2 = 0x00;
		return exchangeChallengeWithP2(encryptedRandomNumber, p2);
	}

	/**
	 * INS 82 with P1 0, the given P2 and no Le. Data over 248 (F8) bytes is chained with CLA bit
	 * 10 on all but the last command, so 600 bytes go as 248, 248 and 104; returns the data of the
	 * last response.
	 */
	private byte[] exchangeChallengeWithP2(byte[] encryptedRandomNumber, byte p2) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandTemplate = new byte[] { 0x00, (byte)0x82, 0x00, 0x00 };
		commandTemplate[3] = p2;

		ResponseAPDU response;
		if (encryptedRandomNumber.length > 0xF8) {
			int remaining = encryptedRandomNumber.length;
			int offset = 0;
			byte[] command;

			do {
				int dataPartLen;
				if (remaining > 0xF8) {
					dataPartLen = 0xF8;
				} else {
					dataPartLen = remaining;
				}
				command = new byte[commandTemplate.length + 1 + dataPartLen];

				System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);

				command[commandTemplate.length] = (byte)dataPartLen;

				System.arraycopy(encryptedRandomNumber, offset, command, commandTemplate.length + 1, dataPartLen);

				if (remaining > 0xF8) {
					command[0] |= 0x10;
				}
				response = sendCommand(command);
				remaining -= 0xF8;
				offset += dataPartLen;
			}
			while (remaining > 0);
		} else {
			byte[] command = new byte[commandTemplate.length + 1 + encryptedRandomNumber.length];

			command[commandTemplate.length] = (byte)encryptedRandomNumber.length;

			System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);

			System.arraycopy(encryptedRandomNumber, 0, command, commandTemplate.length + 1, encryptedRandomNumber.length);

			response = sendCommand(command);
		}

		return response.getData();
	}

        /**
         * Wraps a plain command: CLA gets bits 0C, command data becomes an encrypted 87 object, an
         * Le becomes a 97 object, an 8E MAC covers the padded header and those objects, and a new
         * Lc and a trailing 00 Le are added. The SSC is incremented here and again in
         * createDecryptedCommand, so each exchange advances it by two.
         */
        @Override
	protected byte[] createEncryptedCommand(byte[] command) throws AkisCIFException {
		int plainCommandLen = command.length;
		int dataBlock87Len = 0;
		int dataBlock97Len = 0;
		int dataBlock8ELen = 18;

		byte[] dataBlock87 = null;
		byte[] dataBlock97 = null;

		// Only commands longer than 5 bytes carry data. The formula always adds 1 to 16 padding
		// bytes: 10 data bytes pad to 16, plus the indicator makes 17, under 128, so the 87 object
		// is 16 + 3 = 19 bytes; 16 data bytes pad to 32.
		if (plainCommandLen > 5) {
			int dataLen = (command[4] & 0xff);
			// Length of the padded cryptogram plus the padding indicator byte
			int encdDataLen = 16 - (dataLen % 16) + dataLen + 1;

			if (encdDataLen >= 256) {
				dataBlock87Len = 16 - (dataLen % 16) + dataLen + 5;
			} else if (encdDataLen >= 128) {
				dataBlock87Len = 16 - (dataLen % 16) + dataLen + 4;
			} else {
				dataBlock87Len = 16 - (dataLen % 16) + dataLen + 3;
			}
		}

		// An Le byte is present (case 2 or case 4 command)
		if ((plainCommandLen >= 5) && ((plainCommandLen == 5) || (plainCommandLen == (command[4] & 0xff) + 6))) {
			// A 5-byte command such as 00 B0 00 00 10 carries only Le, so it gets a 97 object and
			// no 87; a command of length Lc + 5 has data but no Le and gets only an 87 object.
			dataBlock97Len = 3;
		}

		int arrayIndex = 0;

		// Size is 5 header bytes, the 87, 97 and 8E objects and one final Le byte; the 8E object
		// is fixed at 18 bytes for tag, length and a 16-byte MAC.
		byte[] createdCommand = new byte[4 + 1 + dataBlock87Len + dataBlock97Len + dataBlock8ELen + 1];

		createdCommand[0] = (byte)(command[0] | 0x0C);

		arrayIndex++;

		System.arraycopy(command, 1, createdCommand, arrayIndex, 3);
		arrayIndex += 3;

		createdCommand[arrayIndex++] = (byte)0x00;

		// The increment must come before createDataBlock87 and createDataBlock8E, because both
		// read the updated SSC, for the IV and for the MAC.
		incrementSSC();

		if (dataBlock87Len > 0) {
			dataBlock87 = createDataBlock87(command);
			System.arraycopy(dataBlock87, 0, createdCommand, arrayIndex, dataBlock87Len);
			arrayIndex += dataBlock87Len;
		}

		if (dataBlock97Len > 0) {
			dataBlock97 = createDataBlock97(command);
			System.arraycopy(dataBlock97, 0, createdCommand, arrayIndex, dataBlock97Len);
			arrayIndex += dataBlock97Len;
		}

		byte[] header = new byte[4];
		System.arraycopy(createdCommand, 0, header, 0, 4);

		// The MAC covers the protected header, with the 0C CLA bits already set, padded to one
		// 16-byte block.
		byte[] paddedHeader = Crypto.padData(header, 16);

		if (dataBlock8ELen > 0) {
			byte[] dataBlock8E = createDataBlock8E(paddedHeader, dataBlock87, dataBlock97);

			System.arraycopy(dataBlock8E, 0, createdCommand, arrayIndex, dataBlock8ELen);

			arrayIndex += dataBlock8ELen;
		}

		int lc = dataBlock87Len + dataBlock97Len + dataBlock8ELen;
		// For the 10-byte case with Le this gives Lc = 19 + 3 + 18 = 40.
		createdCommand[4] = (byte)lc;

		createdCommand[createdCommand.length - 1] = 0x00;

		return createdCommand;
	}

	/**
	 * Encrypts the data with AES-CBC under K_SM_ENC, using as IV the SSC encrypted under the same
	 * key, and lays it out as tag 87, a BER length counting the cryptogram plus the indicator
	 * byte, the indicator and the cryptogram. The 3, 4 or 5 header bytes are chosen from the
	 * cryptogram length so the length fits in short, 81 or 82 form.
	 */
	protected byte[] createDataBlock87(byte[] command) throws AkisCIFException {
		byte[] data = new byte[command[4] & 0xff];
		System.arraycopy(command, 5, data, 0, data.length);

		byte[] paddeddata = Crypto.padData(data, 16);
		byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);

		byte[] aesData = Crypto.aesCBC(K_SM_ENC, IV, paddeddata, true);

		int dataIndex;

		int dataLen = aesData.length;

		if (dataLen >= 256) {
			dataIndex = 5;
		} else if (dataLen >= 128) {
			dataIndex = 4;
		} else {
			dataIndex = 3;
		}
		byte[] DOB87 = new byte[dataIndex + aesData.length];

		System.arraycopy(aesData, 0, DOB87, dataIndex, aesData.length);

		DOB87[0] = (byte)0x87;

		byte[] berLen = Conversions.GetBerLen((dataLen + 1));
		int berLenCount = berLen.length;

		System.arraycopy(berLen, 0, DOB87, 1, berLenCount);

		// Padding indicator
		DOB87[berLenCount + 1] = (byte)0x01;

		return DOB87;
	}

	/**
	 * Takes Le as the last byte of the plain command and wraps it as 97 01 Le.
	 */
	protected byte[] createDataBlock97(byte[] command) {
		byte Le = command[command.length - 1];
		byte[] DOB97 = new byte[] { (byte)0x97, (byte)0x01, Le };
		return DOB97;
	}

	/**
	 * Computes the MAC with retailMacAes under K_SM_MAC over SSC, the padded header, the 87 object
	 * and the 97 object, skipping objects that are null, and returns 8E, the MAC length and the
	 * MAC.
	 */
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

		byte[] datawithSSC = new byte[checkSumInput.length + SSC.length];
		System.arraycopy(SSC, 0, datawithSSC, 0, SSC.length);

		System.arraycopy(checkSumInput, 0, datawithSSC, SSC.length, checkSumInput.length);
		byte[] mac = Crypto.retailMacAes(datawithSSC, K_SM_MAC);

		byte[] block8E = new byte[mac.length + 2];
		block8E[0] = (byte)0x8E;
		block8E[1] = (byte)mac.length;
		System.arraycopy(mac, 0, block8E, 2, mac.length);

		return block8E;
	}

        /**
         * Unwraps an answer laid out as an optional 87 object, 99 02 SW1 SW2, 8E 10 and a 16-byte
         * MAC, then two trailing bytes. It decrypts the 87 object, checks the 99 and 8E tags,
         * recomputes the MAC and returns the plain data followed by the status word from the 99
         * object.
         */
        @Override
	protected byte[] createDecryptedCommand(byte[] response) throws AkisCIFException {
		int responseLen = response.length;

		byte[] SW = new byte[2];
		byte[] CC = new byte[16];
		byte[] openData = null;

		int indexSW = 2;
		int indexCC = 6;

		incrementSSC();

		// An 87 object is looked for only when the answer is longer than 16 bytes and starts with
		// tag 87; indexSW and indexCC then move past it.
		if ((responseLen > 16) && (response[0] == (byte)0x87)) {
			int dataBlock87Len;
			int encryptedDataIndex;

			// Data object 87 length may be in short, 0x81 or 0x82 BER form
			if (response[1] == (byte)0x82) {
				dataBlock87Len = ((response[2] & 0xff) * 0x100) + (response[3] & 0xff) + 4;
				encryptedDataIndex = 5;
			} else if (response[1] == (byte)0x81) {
				dataBlock87Len = (response[2] & 0xff) + 3;
				encryptedDataIndex = 4;
			} else {
				dataBlock87Len = (response[1] & 0xff) + 2;
				encryptedDataIndex = 3;
			}

			// Example: 87 11 01 plus 16 cryptogram bytes is a 19-byte object, so tag 99 must be at
			// index 19, the status word at 21 and 22, tag 8E at 23 and the MAC from 25; the 16
			// bytes after the indicator are decrypted.
			indexSW += dataBlock87Len;
			indexCC += dataBlock87Len;

			byte[] toBeDecryptedData = new byte[dataBlock87Len - encryptedDataIndex];
			System.arraycopy(response, encryptedDataIndex, toBeDecryptedData, 0, dataBlock87Len - encryptedDataIndex);
			// Same IV rule as createDataBlock87: the already incremented SSC encrypted under
			// K_SM_ENC.
			byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
			openData = Crypto.unPadData(Crypto.aesCBC(K_SM_ENC, IV, toBeDecryptedData, false));
		}

		if (response[indexSW - 2] != (byte)0x99) {
			throw new AkisCIFException("Status Word is not found.");
		}
		System.arraycopy(response, indexSW, SW, 0, 2);

		if (response[indexCC - 2] != (byte)0x8E) {
			throw new AkisCIFException("Checksum datablock is not found.");
		}
		System.arraycopy(response, indexCC, CC, 0, 16);

		// MAC input: SSC followed by the response without the trailing 8E data object and status word
		byte[] toBeCC = new byte[response.length + 16 - 20];

		System.arraycopy(SSC, 0, toBeCC, 0, 16);
		System.arraycopy(response, 0, toBeCC, 16, response.length - 20);

		// For a 43-byte answer (19-byte 87, 4-byte 99, 18-byte 8E, 2 trailing bytes) the MAC input
		// after the SSC is the first 23 bytes, exactly the 87 and 99 objects.
		byte[] CC_Expected = Crypto.retailMacAes(toBeCC, K_SM_MAC);

		// All 16 MAC bytes must match; the first difference throws before any data is returned.
		for (int i = 0; i < 16; i++) {
			if (CC_Expected[i] != CC[i]) {
				throw new AkisCIFException("Checksum is not valid.");
			}
		}

		byte[] openResponse;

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
	 * Adds 1 to the SSC as a big-endian number: the last byte is incremented and the carry moves
	 * left only while a byte wraps to 00, so a counter ending 00 FF ends 01 00 afterwards, and an
	 * all-FF counter wraps to all zeros.
	 */
	protected void incrementSSC() {
		int len = SSC.length;

		for (int i = 0; i < len; i++) {
			SSC[len - 1 - i]++;

			if (SSC[len - 1 - i] != (byte)0x00) {
				break;
			}
		}
	}
}
