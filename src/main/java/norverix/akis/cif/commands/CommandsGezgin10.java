package norverix.akis.cif.commands;

import java.util.List;

import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.akisExceptions.UnsupportedVersionException;
import norverix.akis.cif.dataStructures.ActivationType;
import norverix.akis.cif.dataStructures.AkisKey;
import norverix.akis.cif.dataStructures.Algorithm;
import norverix.akis.cif.dataStructures.AuthenticationType;
import norverix.akis.cif.dataStructures.DF_EF;
import norverix.akis.cif.dataStructures.DiffieHellmanKey;
import norverix.akis.cif.dataStructures.ECCKeyGezgin;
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
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.RSAKeyGezgin;
import norverix.akis.cif.dataStructures.SDOHeaderGezgin;
import norverix.akis.cif.dataStructures.SymmetricKey;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * The Class CommandsGezgin10.
 */
public class CommandsGezgin10 extends AbstractAkisCommands {

	private byte[] kEncKMac;

	protected byte deletableKeyType = 0;
	protected byte undeletableKeyType = 1;

	protected byte[] K_SM_ENC = new byte[32];
	protected byte[] K_SM_MAC = new byte[32];
	protected byte[] SSC = new byte[16];

	/**
	 * Instantiates a new commands gezgin10.
	 *
	 * @param p_transmitter the transmitter
	 * @param akisVers      the akis vers
	 */
	public CommandsGezgin10(ICommandTransmitter p_transmitter, Version akisVers) {
		super(p_transmitter, akisVers);

		phaseBytePosition = 3;
		fileAccessRules = new FileAccessRules((byte) 0x30, (byte) 0x30, (byte) 0x30, (byte) 0x00);
		fileTypes = new FileTypes((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);

		// generating PutData parameter objects.
		putDataParam.cardLabel = new P1P2((byte) 0x01, (byte) 0x06);
		putDataParam.userInfo = new P1P2((byte) 0x01, (byte) 0x09);
		putDataParam.setBaudRate = new P1P2((byte) 0x01, (byte) 0x0A);
		putDataParam.company = new P1P2((byte) 0x01, (byte) 0x0D);
		putDataParam.applicationUnit = new P1P2((byte) 0x01, (byte) 0x0E);
		putDataParam.cardSerialNumber = new P1P2((byte) 0x01, (byte) 0x0F);
		putDataParam.currentDate = new P1P2((byte) 0x01, (byte) 0x10);
		putDataParam.atrOptionalBytes = new P1P2((byte) 0x01, (byte) 0x11);

		// generating PSO parameter objects.
		pso_param.cds = new P1P2((byte) 0x9E, (byte) 0x9A);
		pso_param.vds = new P1P2((byte) 0x00, (byte) 0xA8);
		pso_param.ccc = new P1P2((byte) 0x8E, (byte) 0x80);
		pso_param.vcc = new P1P2((byte) 0x00, (byte) 0xA2);
		pso_param.enc = new P1P2((byte) 0x86, (byte) 0x80);
		pso_param.dec = new P1P2((byte) 0x80, (byte) 0x82);
		pso_param.hash = new P1P2((byte) 0x90, (byte) 0x80);
		pso_param.cer = new P1P2((byte) 0x00, (byte) 0xBE);

	}

	/**
	 * Create file.
	 *
	 * @param p_FCI the fci
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void createFile(FCI p_FCI) throws AkisCIFException, AkisSWException, AkisCardException {

		byte[] head = {};

		byte[] fciTemplate = new byte[100];
		int numOfData = 0;
		byte[] command;

		if (p_FCI == null || p_FCI.getFDB() == null || p_FCI.getARR() == null)
			throw new AkisCIFException("Invalid parameter");

		// Add Tag to FCI
		byte fcType = p_FCI.getFDB()[0];

		fciTemplate[numOfData++] = FCI.FCP_62;
		fciTemplate[numOfData++] = 0; // length, set below
		fciTemplate[numOfData++] = (byte) 0x82;

		fciTemplate[numOfData++] = (byte) p_FCI.getFDB().length;
		// Add Dosya Türü to FCI
		System.arraycopy(p_FCI.getFDB(), 0, fciTemplate, numOfData, p_FCI.getFDB().length);
		numOfData += p_FCI.getFDB().length;

		// Add DF\Dosya ID(Dosya yolu) TO FCI
		if (p_FCI.getFID() != null) {
			fciTemplate[numOfData++] = (byte) 0x83;
			fciTemplate[numOfData++] = 2;
			fciTemplate[numOfData++] = p_FCI.getFID()[0];
			fciTemplate[numOfData++] = p_FCI.getFID()[1];
		}

		// Add FCI Dosya ID TO FCI
		if (p_FCI.getFCI_FID() != null) {
			fciTemplate[numOfData++] = (byte) 0x87;
			fciTemplate[numOfData++] = 2;
			fciTemplate[numOfData++] = p_FCI.getFCI_FID()[0];
			fciTemplate[numOfData++] = p_FCI.getFCI_FID()[1];
		}

		// Add Erisim Kurallari
		fciTemplate[numOfData++] = (byte) 0xA1;

		int len = p_FCI.getARR().toByteArray().length;
		fciTemplate[numOfData++] = (byte) len;
		System.arraycopy(p_FCI.getARR().toByteArray(), 0, fciTemplate, numOfData, len);
		numOfData += len;

		// Add DF Name to FCI
		if (fcType == FileDescriptor.DedicatedFile.getValue() && p_FCI.getDFName() != null) {
			fciTemplate[numOfData++] = (byte) 0x84;

			fciTemplate[numOfData++] = (byte) p_FCI.getDFName().length;
			System.arraycopy(p_FCI.getDFName(), 0, fciTemplate, numOfData, p_FCI.getDFName().length);
			numOfData += p_FCI.getDFName().length;
		}

		// Add kisa dosya tanimlayici to FCI
		if (fcType == FileDescriptor.Binary.getValue() || fcType == FileDescriptor.FixedRecord.getValue()
				|| fcType == FileDescriptor.VarRecord.getValue() || fcType == FileDescriptor.FixedCycRecord.getValue()) {

			if (p_FCI.getSFI() != 0) {
				fciTemplate[numOfData++] = (byte) 0x88;
				fciTemplate[numOfData++] = (byte) 0x01;
				fciTemplate[numOfData++] = (byte) p_FCI.getSFI();
			} else {
				fciTemplate[numOfData++] = (byte) 0x88;
				fciTemplate[numOfData++] = (byte) 0;
			}

			if (p_FCI.getFileLength() != -1) {
				fciTemplate[numOfData++] = (byte) (0xFF & 0x81);
				fciTemplate[numOfData++] = (byte) 0x02;
				fciTemplate[numOfData++] = (byte) (p_FCI.getFileLength() >> 8);
				fciTemplate[numOfData++] = (byte) p_FCI.getFileLength();
			}

		}

		// Set the FCP length
		fciTemplate[1] = (byte) (numOfData - 2);

		command = new byte[head.length + numOfData];
		System.arraycopy(head, 0, command, 0, head.length);

		// CREATE FILE Komutu
		command[head.length - 1] = (byte) numOfData;
		System.arraycopy(fciTemplate, 0, command, head.length, numOfData);

		sendCommand(command);

	}

	/**
	 * Creates the binary EF by FID.
	 *
	 * @param p_EF_FID    the ef fid
	 * @param p_fileType  the file type
	 * @param p_accessArr the access arr
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void createBinaryEFbyFID(byte[] p_EF_FID, FileTypes.FileType p_fileType,
			norverix.akis.cif.dataStructures.FileAccessRules.FileAccessRule p_accessArr)
			throws AkisSWException, AkisCardException, AkisCIFException {
		super.createBinaryEFbyFID(p_EF_FID, p_fileType, p_accessArr);
	}

	/**
	 * Creates the binary EF by SFI.
	 *
	 * @param p_EF_FID    the ef fid
	 * @param p_SFI       the sfi
	 * @param p_fileType  the file type
	 * @param p_accessArr the access arr
	 */
	@Override
	public void createBinaryEFbySFI(byte[] p_EF_FID, byte p_SFI, FileTypes.FileType p_fileType,
			norverix.akis.cif.dataStructures.FileAccessRules.FileAccessRule p_accessArr) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Creates the DF by FID.
	 *
	 * @param p_DF_FID    the df fid
	 * @param p_fileType  the file type
	 * @param p_accessArr the access arr
	 */
	@Override
	public void createDFbyFID(byte[] p_DF_FID, FileTypes.FileType p_fileType,
			norverix.akis.cif.dataStructures.FileAccessRules.FileAccessRule p_accessArr) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Creates the DF by name.
	 *
	 * @param p_DF_FID    the df fid
	 * @param p_DFName    the DF name
	 * @param p_fileType  the file type
	 * @param p_accessArr the access arr
	 */
	@Override
	public void createDFbyName(byte[] p_DF_FID, byte[] p_DFName, FileTypes.FileType p_fileType,
			norverix.akis.cif.dataStructures.FileAccessRules.FileAccessRule p_accessArr) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Delete current.
	 *
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteCurrent() throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] command = {};
		sendCommand(command);

	}

	/**
	 * Delete by FID under MF.
	 *
	 * @param p_FID the fid
	 * @param p_FL  the fl
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteByFIDUnderMF(byte[] p_FID, FileLevel p_FL)
			throws AkisSWException, AkisCardException, AkisCIFException {
		deleteByFIDUnderDF(p_FID, p_FL);
	}

	/**
	 * Delete by FID under DF.
	 *
	 * @param p_FID the fid
	 * @param p_FL  the fl
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteByFIDUnderDF(byte[] p_FID, FileLevel p_FL)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte p1 = (byte) ((p_FL == FileLevel.DF) ? 0x01 : 0x02);
		byte[] commandToDeleteFile = { 0x00, (byte) 0xE4, p1, 0x00, 0x02, p_FID[0], p_FID[1], 0 };
		sendCommand(commandToDeleteFile);

	}

	/**
	 * Delete DF by name.
	 *
	 * @param p_DFName the df name
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteDFByName(byte[] p_DFName) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};

		byte[] command = new byte[head.length + p_DFName.length + 1];
		head[4] = (byte) p_DFName.length;
		System.arraycopy(head, 0, command, 0, head.length);
		System.arraycopy(p_DFName, 0, command, head.length, p_DFName.length);
		command[command.length - 1] = 0;
		sendCommand(command);

	}

	/**
	 * Delete by FID path from MF.
	 *
	 * @param p_FIDPathFromMF the fid path from MF
	 * @param p_FL            the fl
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteByFIDPathFromMF(byte[] p_FIDPathFromMF, FileLevel p_FL)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] head = {};

		byte[] command = new byte[head.length + p_FIDPathFromMF.length + 1];
		head[4] = (byte) p_FIDPathFromMF.length;
		System.arraycopy(head, 0, command, 0, head.length);
		System.arraycopy(p_FIDPathFromMF, 0, command, head.length, p_FIDPathFromMF.length);
		command[command.length - 1] = 0;
		sendCommand(command);
	}

	/**
	 * Delete by FID path from DF.
	 *
	 * @param p_FIDPathFromDF the fid path from DF
	 * @param p_FL            the fl
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteByFIDPathFromDF(byte[] p_FIDPathFromDF, FileLevel p_FL)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] head = {};

		byte[] command = new byte[head.length + p_FIDPathFromDF.length + 1];
		head[4] = (byte) p_FIDPathFromDF.length;
		System.arraycopy(head, 0, command, 0, head.length);
		System.arraycopy(p_FIDPathFromDF, 0, command, head.length, p_FIDPathFromDF.length);
		command[command.length - 1] = 0;
		sendCommand(command);
	}

	/**
	 * Delete by name path from MF.
	 *
	 * @param p_NamePathFromMF the name path from MF
	 * @param p_FL             the fl
	 */
	@Override
	public void deleteByNamePathFromMF(byte[] p_NamePathFromMF, FileLevel p_FL) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Delete by name path from DF.
	 *
	 * @param p_NamePathFromDF the name path from DF
	 * @param p_FL             the fl
	 */
	@Override
	public void deleteByNamePathFromDF(byte[] p_NamePathFromDF, FileLevel p_FL) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Delete parent DF.
	 *
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void deleteParentDF() throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};

		byte[] commandToDeleteActiveDF = new byte[head.length];
		System.arraycopy(head, 0, commandToDeleteActiveDF, 0, head.length);
		sendCommand(commandToDeleteActiveDF);

	}

	/**
	 * Gets the pin remaining usage count.
	 *
	 * @return the pin remaining usage count
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException {
		ResponseAPDU response = null;
		byte[] command = {};

		try {
			response = mCardChannel.transmit(new CommandAPDU(command));
		} catch (Exception e) {

			if (!e.getMessage().contains(""))
				throw new RuntimeException();
		}

		return response.getBytes()[1] & 0x0000000F;
	}

	// Dosya Calistirma Komutlari:

	/**
	 * Select MF.
	 *
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] command = {};
		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select file under MF.
	 *
	 * @param p_FID the fid
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectFileUnderMF(byte[] p_FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = {};
		command[5] = p_FID[0];
		command[6] = p_FID[1];

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select child DF.
	 *
	 * @param p_DF_FID the df fid
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectChildDF(byte[] p_DF_FID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = {};
		command[5] = p_DF_FID[0];
		command[6] = p_DF_FID[1];

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select EF under DF.
	 *
	 * @param p_EF_FID the ef fid
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public FCI selectEFUnderDF(byte[] p_EF_FID) throws AkisSWException, AkisCIFException, AkisCardException {

		byte[] command = {};
		command[5] = p_EF_FID[0];
		command[6] = p_EF_FID[1];

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select parent DF.
	 *
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};

		byte[] commandToGotoParentDF = new byte[head.length];
		System.arraycopy(head, 0, commandToGotoParentDF, 0, head.length);

		ResponseAPDU response = sendCommand(commandToGotoParentDF);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select DF by name.
	 *
	 * @param p_DFName the df name
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectDFByName(byte[] p_DFName) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};
		head[4] = (byte) p_DFName.length;

		byte[] command = new byte[p_DFName.length + 6];

		int index = 0;
		System.arraycopy(head, 0, command, index, head.length);
		index += head.length;
		System.arraycopy(p_DFName, 0, command, index, p_DFName.length);
		index += p_DFName.length;
		command[index] = 0; // argument

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select from MF by path.
	 *
	 * @param p_FIDPathFromMF the fid path from MF
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectFromMFByPath(byte[] p_FIDPathFromMF)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};
		head[4] = (byte) p_FIDPathFromMF.length;

		byte[] command = new byte[p_FIDPathFromMF.length + 6];

		int index = 0;
		System.arraycopy(head, 0, command, index, head.length);
		index += head.length;
		System.arraycopy(p_FIDPathFromMF, 0, command, index, p_FIDPathFromMF.length);
		index += p_FIDPathFromMF.length;
		command[index] = 0; // argument

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Select from DF by path.
	 *
	 * @param p_FIDPathFromCurDF the fid path from cur DF
	 * @return the FCI
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public FCI selectFromDFByPath(byte[] p_FIDPathFromCurDF)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] head = {};
		head[4] = (byte) p_FIDPathFromCurDF.length;

		byte[] command = new byte[p_FIDPathFromCurDF.length + 6];

		int index = 0;
		System.arraycopy(head, 0, command, index, head.length);
		index += head.length;
		System.arraycopy(p_FIDPathFromCurDF, 0, command, index, p_FIDPathFromCurDF.length);
		index += p_FIDPathFromCurDF.length;
		command[index] = 0; // argument

		ResponseAPDU response = sendCommand(command);
		byte[] responseData = response.getData();
		lastFCI.setFCI(responseData);

		return new FCI(responseData);
	}

	/**
	 * Read file by selecting under active DF.
	 *
	 * @param FID the fid
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] FID)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] data = null;

		int fileLen = selectEFUnderDF(FID).getFileLength();
		if (fileLen > 0) {
			data = new byte[fileLen];
			data = readBinaryFile(fileLen);
		}
		return data;

	}

	/**
	 * Read binary file.
	 *
	 * @param p_Le the le
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] readBinaryFile(int p_Le) throws AkisSWException, AkisCardException, AkisCIFException {
		return readBinaryFile(0, p_Le);
	}

	/**
	 * Read binary file.
	 *
	 * @param p_startOffset the start offset
	 * @param p_Le          the le
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] readBinaryFile(int p_startOffset, int p_Le)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] data = null;
		int fileLen = lastFCI.getFileLength();
		if (fileLen < p_startOffset + p_Le)
			p_Le = fileLen - p_startOffset;

		int unreadDataLength = p_Le;
		int dataPointer = 0;
		int bytesPointer = p_startOffset;

		if (p_Le >= 0x8000 || (p_Le > 0 && p_startOffset + p_Le > 0x8000)) { // if data is long or reaches past offset 0x7FFF

			data = new byte[p_Le];

			byte[] commandTmpl = {};

			while (unreadDataLength > 0) {
				commandTmpl[7] = (byte) (bytesPointer >> 8); // offset int 2 byte tanim
				commandTmpl[8] = (byte) bytesPointer;

				int dataLenInCommand = (unreadDataLength > 208) ? 208 : unreadDataLength;

				commandTmpl[commandTmpl.length - 1] = (byte) dataLenInCommand;

				ResponseAPDU response = sendCommand(commandTmpl);
				int readDataLength = response.getData().length;
				byte[] responseData = response.getData();

				if (unreadDataLength > readDataLength)
					System.arraycopy(responseData, 0, data, dataPointer, readDataLength);
				else
					System.arraycopy(responseData, 0, data, dataPointer, unreadDataLength);

				unreadDataLength -= readDataLength;
				dataPointer += readDataLength;
				bytesPointer += readDataLength;
			}
		} else if (p_Le > 0) {

			data = new byte[p_Le];
			byte[] commandTmpl = {};

			while (unreadDataLength > 0) {

				commandTmpl[2] = (byte) ((0xFF00 & bytesPointer) >> 8);
				commandTmpl[3] = (byte) (bytesPointer & 0xFF);

				int dataLenInCommand = (unreadDataLength > 208) ? 208 : unreadDataLength;

				commandTmpl[4] = (byte) dataLenInCommand;

				ResponseAPDU response = sendCommand(commandTmpl);
				int readDataLength = response.getData().length;
				byte[] responseData = response.getData();

				if (unreadDataLength > readDataLength)
					System.arraycopy(responseData, 0, data, dataPointer, readDataLength);
				else
					System.arraycopy(responseData, 0, data, dataPointer, unreadDataLength);

				unreadDataLength -= readDataLength;
				dataPointer += readDataLength;
				bytesPointer += readDataLength;
			}

		}
		return data;

	}

	@Override
	public byte[] readBinaryFile(int p_startOffset, int p_Le, byte p_SFI)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] FID = { 0x00, 0x00 };
		FID[1] = p_SFI;

		return readBinaryFile(p_startOffset, p_Le, FID);

	}

	@Override
	public byte[] readBinaryFile(int p_startOffset, int p_Le, byte[] p_FID)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] data = null;
		int unreadDataLength = p_Le;
		int dataPointer = 0;
		int bytesPointer = p_startOffset;

		if (p_Le >= 0x8000 || (p_Le > 0 && p_startOffset + p_Le > 0x100)) { // if data is long or reaches past offset 0xFF

			data = new byte[p_Le];
			byte[] commandTmpl = {};
			commandTmpl[2] = p_FID[0];
			commandTmpl[3] = p_FID[1];

			while (unreadDataLength > 0) {
				commandTmpl[7] = (byte) (bytesPointer >> 8); // offset int 2 byte tanim
				commandTmpl[8] = (byte) bytesPointer;

				int dataLenInCommand = (unreadDataLength > 208) ? 208 : unreadDataLength;

				commandTmpl[commandTmpl.length - 1] = (byte) dataLenInCommand;

				ResponseAPDU response = sendCommand(commandTmpl);
				int readDataLength = response.getData().length;
				byte[] responseData = response.getData();

				if (unreadDataLength > readDataLength)
					System.arraycopy(responseData, 0, data, dataPointer, readDataLength);
				else
					System.arraycopy(responseData, 0, data, dataPointer, unreadDataLength);

				unreadDataLength -= readDataLength;
				dataPointer += readDataLength;
				bytesPointer += readDataLength;

			}
		} else if (p_Le > 0) {

			if (p_FID[0] != 0x00 || ((p_FID[1] & 0xE0) != 0x00))
				throw new AkisCIFException("Invalid parameter");

			data = new byte[p_Le];
			byte[] commandTmpl = {};

			while (unreadDataLength > 0) {

				commandTmpl[2] = (byte) (p_FID[1] | (byte) 0x80);
				commandTmpl[3] = (byte) bytesPointer;

				int dataLenInCommand = (unreadDataLength > 208) ? 208 : unreadDataLength;

				commandTmpl[4] = (byte) dataLenInCommand;

				ResponseAPDU response = sendCommand(commandTmpl);
				int readDataLength = response.getData().length;
				byte[] responseData = response.getData();

				if (unreadDataLength > readDataLength)
					System.arraycopy(responseData, 0, data, dataPointer, readDataLength);
				else
					System.arraycopy(responseData, 0, data, dataPointer, unreadDataLength);

				unreadDataLength -= readDataLength;
				dataPointer += readDataLength;
				bytesPointer += readDataLength;

			}

		}
		return data;

	}

	/**
	 * Read record file.
	 *
	 * @param p_recNo the rec no
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] readRecordFile(byte p_recNo) throws AkisSWException, AkisCardException, AkisCIFException {

		return readRecord(p_recNo, (byte) 0);
	}

	/**
	 * Read record file.
	 *
	 * @param recNo the rec no
	 * @param p_SFI the sfi
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] readRecordFile(byte recNo, byte p_SFI) throws AkisSWException, AkisCardException, AkisCIFException {

		return readRecord(recNo, p_SFI);
	}

	/**
	 * Read record; record number 0 reads all records of the file.
	 *
	 * @param recNo the rec no
	 * @param SFI   the sfi
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	protected byte[] readRecord(byte recNo, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] result;
		int dataptr = 0;
		int i = 1;

		if (recNo != 0) {
			result = A_ReadRecord(recNo, (byte) ((SFI << 3) | 4));
		} else {
			int eflen = lastFCI.getFileLength();
			result = new byte[eflen];
			while (dataptr < eflen) {
				byte[] record = A_ReadRecord((byte) i++, (byte) ((SFI << 3) | 4));
				System.arraycopy(record, 0, result, dataptr, record.length);
				dataptr += record.length;
			}
		}
		return result;
	}

	/**
	 * Read record.
	 *
	 * @param p_recNo   the p record no
	 * @param p_recType the p record type
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	protected byte[] A_ReadRecord(byte p_recNo, byte p_recType)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] readRecCmd = {};
		readRecCmd[2] = p_recNo;
		readRecCmd[3] = p_recType;
		ResponseAPDU response = sendCommand(readRecCmd);
		byte resp[] = new byte[response.getData().length];
		resp = response.getData();

		return response.getData();
	}

	// Update Binary Files

	/**
	 * Update binary file.
	 *
	 * @param p_data the data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateBinaryFile(byte[] p_data) throws AkisSWException, AkisCardException, AkisCIFException {
		updateBinaryFile(p_data, 0x00);
	}

	/**
	 * Update binary file.
	 *
	 * @param p_data        the data
	 * @param p_startOffset the start offset
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateBinaryFile(byte[] p_data, int p_startOffset)
			throws AkisSWException, AkisCardException, AkisCIFException {

		int unwrittenDataLength = p_data.length;
		int dataPointer = 0;
		int bytesPointer = p_startOffset;

		// if data is long or reaches past offset 0x7FFF
		if (unwrittenDataLength >= 0x8000 || (unwrittenDataLength > 0 && p_startOffset + unwrittenDataLength > 0x8000)) {
			byte[] commandTmpl = {};

			while (unwrittenDataLength > 0) {
				commandTmpl[7] = (byte) (bytesPointer >> 8);
				commandTmpl[8] = (byte) bytesPointer;

				int dataLenInCommand = (unwrittenDataLength > 190) ? 190 : unwrittenDataLength;

				commandTmpl[10] = (byte) dataLenInCommand;
				commandTmpl[4] = (byte) (commandTmpl.length + dataLenInCommand - 5);
				byte[] command = new byte[commandTmpl.length + dataLenInCommand];
				System.arraycopy(commandTmpl, 0, command, 0, commandTmpl.length);
				System.arraycopy(p_data, dataPointer, command, commandTmpl.length, dataLenInCommand);

				sendCommand(command);

				dataPointer += dataLenInCommand;
				unwrittenDataLength -= dataLenInCommand;
				bytesPointer += dataLenInCommand;
			}
		} else if (unwrittenDataLength > 0) {

			byte[] commandTmpl = {};

			while (unwrittenDataLength > 0) {
				commandTmpl[2] = (byte) ((0xFF00 & bytesPointer) >> 8);
				commandTmpl[3] = (byte) (bytesPointer & 0x00FF);

				int dataLenInCommand = (unwrittenDataLength > 196) ? 196 : unwrittenDataLength;
				commandTmpl[4] = (byte) dataLenInCommand;
				byte[] command = new byte[commandTmpl.length + dataLenInCommand];
				System.arraycopy(commandTmpl, 0, command, 0, commandTmpl.length);
				System.arraycopy(p_data, dataPointer, command, commandTmpl.length, dataLenInCommand);

				sendCommand(command);

				dataPointer += dataLenInCommand;
				unwrittenDataLength -= dataLenInCommand;
				bytesPointer += dataLenInCommand;
			}
		}
	}

	/**
	 * Update binary file.
	 *
	 * @param p_data        the data
	 * @param p_startOffset the start offset
	 * @param p_SFI         the sfi
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateBinaryFile(byte[] p_data, int p_startOffset, byte p_SFI)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] FID = { 0x00, 0x00 };
		FID[1] = p_SFI;

		updateBinaryFile(p_data, p_startOffset, FID);

	}

	/**
	 * Update binary file.
	 *
	 * @param p_data        the data
	 * @param p_startOffset the start offset
	 * @param p_FID         the fid
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateBinaryFile(byte[] p_data, int p_startOffset, byte[] p_FID)
			throws AkisSWException, AkisCardException, AkisCIFException {

		int unwrittenDataLength = p_data.length;
		int dataPointer = 0;
		int bytesPointer = p_startOffset;

		// if data is long or reaches past offset 0xFF
		if (unwrittenDataLength >= 0x8000 || (unwrittenDataLength > 0 && p_startOffset + unwrittenDataLength > 0x100)) {
			byte[] commandTmpl = {};
			while (unwrittenDataLength > 0) {
				commandTmpl[2] = p_FID[0];
				commandTmpl[3] = p_FID[1];

				commandTmpl[7] = (byte) (bytesPointer >> 8);
				commandTmpl[8] = (byte) bytesPointer;

				int dataLenInCommand = (unwrittenDataLength > 190) ? 190 : unwrittenDataLength;

				commandTmpl[10] = (byte) dataLenInCommand;
				commandTmpl[4] = (byte) (commandTmpl.length + dataLenInCommand - 5);
				byte[] command = new byte[commandTmpl.length + dataLenInCommand];
				System.arraycopy(commandTmpl, 0, command, 0, commandTmpl.length);
				System.arraycopy(p_data, dataPointer, command, commandTmpl.length, dataLenInCommand);

				sendCommand(command);

				dataPointer += dataLenInCommand;
				unwrittenDataLength -= dataLenInCommand;
				bytesPointer += dataLenInCommand;
			}
		} else if (unwrittenDataLength > 0) {
			byte[] commandTmpl = {};
			if (p_FID[0] != 0x00 || ((p_FID[1] & 0xE0) != 0x00))
				throw new AkisCIFException("Invalid parameter");

			while (unwrittenDataLength > 0) {
				commandTmpl[2] = (byte) (p_FID[1] | (byte) 0x80);
				commandTmpl[3] = (byte) bytesPointer;

				int dataLenInCommand = (unwrittenDataLength > 196) ? 196 : unwrittenDataLength;
				commandTmpl[4] = (byte) dataLenInCommand;
				byte[] command = new byte[commandTmpl.length + dataLenInCommand];
				System.arraycopy(commandTmpl, 0, command, 0, commandTmpl.length);
				System.arraycopy(p_data, dataPointer, command, commandTmpl.length, dataLenInCommand);

				sendCommand(command);

				dataPointer += dataLenInCommand;
				unwrittenDataLength -= dataLenInCommand;
				bytesPointer += dataLenInCommand;
			}
		}
	}

	/**
	 * Update record file.
	 *
	 * @param p_recordNo   the record no
	 * @param p_recordData the record data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateRecordFile(byte p_recordNo, byte[] p_recordData)
			throws AkisSWException, AkisCardException, AkisCIFException {
		_updateRecord(p_recordNo, p_recordData, (byte) 0);
	}

	/**
	 * Update record file.
	 *
	 * @param p_recordNo   the record no
	 * @param p_recordData the record data
	 * @param p_SFI        the sfi
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void updateRecordFile(byte p_recordNo, byte[] p_recordData, byte p_SFI)
			throws AkisSWException, AkisCardException, AkisCIFException {
		_updateRecord(p_recordNo, p_recordData, p_SFI);
	}

	/**
	 * _update record.
	 *
	 * @param i    the record no
	 * @param data the data
	 * @param SFI  the sfi
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	protected void _updateRecord(byte i, byte[] data, byte SFI)
			throws AkisCIFException, AkisSWException, AkisCardException {

		byte[] upRecCmdTmpl = {};
		byte[] upRecCmd;

		if (data == null)
			throw new AkisCIFException("Invalid parameter");
		upRecCmdTmpl[2] = i;
		upRecCmdTmpl[3] = (byte) ((SFI << 3) | 4);
		upRecCmdTmpl[4] = (byte) data.length;
		upRecCmd = new byte[upRecCmdTmpl.length + data.length];
		System.arraycopy(upRecCmdTmpl, 0, upRecCmd, 0, upRecCmdTmpl.length);
		System.arraycopy(data, 0, upRecCmd, upRecCmdTmpl.length, data.length);
		sendCommand(upRecCmd);

	}

	// Append Record File

	/**
	 * Append record file.
	 *
	 * @param p_recordData the record data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void appendRecordFile(byte[] p_recordData)
			throws AkisSWException, AkisCardException, AkisCIFException {
		_appendRecord(p_recordData, (byte) 0);
	}

	/**
	 * Append record file.
	 *
	 * @param p_recordData the record data
	 * @param p_SFI        the sfi
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void appendRecordFile(byte[] p_recordData, byte p_SFI)
			throws AkisSWException, AkisCardException, AkisCIFException {
		_appendRecord(p_recordData, p_SFI);
	}

	/**
	 * _append record.
	 *
	 * @param data the data
	 * @param SFI  the sfi
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	protected void _appendRecord(byte[] data, byte SFI) throws AkisCIFException, AkisSWException, AkisCardException {

		byte[] appRecCmdTmpl = {};
		byte[] appRecCmd;

		if (data == null)
			throw new AkisCIFException("Invalid parameter");
		appRecCmdTmpl[3] = (byte) (SFI << 3);
		appRecCmdTmpl[4] = (byte) data.length;
		appRecCmd = new byte[appRecCmdTmpl.length + data.length];
		System.arraycopy(appRecCmdTmpl, 0, appRecCmd, 0, appRecCmdTmpl.length);
		System.arraycopy(data, 0, appRecCmd, appRecCmdTmpl.length, data.length);
		sendCommand(appRecCmd);

	}

	// Erase Binary File

	/**
	 * Erase binary file.
	 *
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void eraseBinaryFile() throws AkisSWException, AkisCardException, AkisCIFException {
		eraseBinaryFile(0x00);
	}

	/**
	 * Erase binary file.
	 *
	 * @param startOffset the start offset
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void eraseBinaryFile(int startOffset)
			throws AkisSWException, AkisCardException, AkisCIFException {
		eraseBinaryFile(startOffset, 0x00);
	}

	/**
	 * Erase binary file.
	 *
	 * @param startOffset the start offset
	 * @param len         the len
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void eraseBinaryFile(int startOffset, int len)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] eraseOdd1Off = {};
		byte[] eraseOdd2Off = {};
		byte[] eraseEven1 = {};
		byte[] eraseEven2 = {};

		int endOffset = startOffset + len;

		if (startOffset >= 0x8000) {
			if (version == Version.V22_UEKAE_INF || version == Version.V22_UEKAE_NXP) {
				eraseOdd1Off[0] = (byte) 0x80;
				eraseOdd2Off[0] = (byte) 0x80;
			}
			if (len == 0) {
				eraseOdd1Off[7] = (byte) (startOffset >> 8);
				eraseOdd1Off[8] = (byte) startOffset;
				sendCommand(eraseOdd1Off);
			} else {
				eraseOdd2Off[7] = (byte) (startOffset >> 8);
				eraseOdd2Off[8] = (byte) startOffset;
				eraseOdd2Off[11] = (byte) (endOffset >> 8);
				eraseOdd2Off[12] = (byte) endOffset;
				sendCommand(eraseOdd2Off);
			}

		} else if (startOffset >= 0) {
			if (version == Version.V22_UEKAE_INF || version == Version.V22_UEKAE_NXP) {
				eraseEven1[0] = (byte) 0x80;
				eraseEven2[0] = (byte) 0x80;
			}
			if (len == 0) {
				eraseEven1[2] = (byte) ((startOffset & 0xFF00) >> 8);
				eraseEven1[3] = (byte) (startOffset & 0x00FF);
				sendCommand(eraseEven1);
			} else {
				eraseEven2[2] = (byte) ((0x0000FF00 & startOffset) >> 8);
				eraseEven2[3] = (byte) (startOffset & 0xFF);
				if (endOffset <= 0xFF) {
					eraseEven2[4] = 1;
					eraseEven2[5] = (byte) endOffset;
				} else {
					eraseEven2[4] = 2;
					eraseEven2[5] = (byte) (endOffset >> 8);
					eraseEven2[6] = (byte) endOffset;
				}
				sendCommand(eraseEven2);
			}
		}

	}

	/**
	 * Erase binary file.
	 *
	 * @param p_startOffset the start offset
	 * @param p_Le          the le
	 * @param p_SFI         the sfi
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void eraseBinaryFile(int p_startOffset, int p_Le, byte p_SFI)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] FID = { 0x00, p_SFI };

		eraseBinaryFile(p_startOffset, p_Le, FID);

	}

	/**
	 * Erase binary file.
	 *
	 * @param p_startOffset the start offset
	 * @param p_Le          the le
	 * @param p_FID         the fid
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void eraseBinaryFile(int p_startOffset, int p_Le, byte[] p_FID)
			throws AkisCIFException, AkisSWException, AkisCardException {

		int endOffset = p_startOffset + p_Le;

		if (p_FID == null)
			throw new AkisCIFException("Invalid parameter");

		if (p_startOffset >= 0x100) {
			byte[] eraseOdd = { (byte) 0x80, 0x0F, p_FID[0], p_FID[1], 0x08, 0x54, 0x02, 0x00, 0x00, 0x54, 0x02, 0x00,
					0x00, 0x00 };

			if (version == Version.V22_UEKAE_INF || version == Version.V22_UEKAE_NXP)
				eraseOdd[0] = (byte) 0x80;

			eraseOdd[7] = (byte) (p_startOffset >> 8);
			eraseOdd[8] = (byte) p_startOffset;
			eraseOdd[11] = (byte) (endOffset >> 8);
			eraseOdd[12] = (byte) endOffset;
			sendCommand(eraseOdd);

		} else if (p_startOffset >= 0) {
			byte[] eraseEven = {};
			if (p_FID[0] != 0x00 || ((p_FID[1] & 0xE0) != 0x00))
				throw new AkisCIFException("Invalid parameter");

			if (version == Version.V22_UEKAE_INF || version == Version.V22_UEKAE_NXP)
				eraseEven[0] = (byte) 0x80;

			eraseEven[2] = (byte) (p_FID[1] | (byte) 0x80);
			eraseEven[3] = (byte) (p_startOffset & 0xFF);
			if (endOffset <= 0xFF) {
				eraseEven[4] = 1;
				eraseEven[5] = (byte) endOffset;
			} else {
				eraseEven[4] = 2;
				eraseEven[5] = (byte) (endOffset >> 8);
				eraseEven[6] = (byte) endOffset;
			}
			sendCommand(eraseEven);
		}
	}

	// **********************************************************************************************************
	// **********************************************************************************************************

	/**
	 * Close EF.
	 */
	@Override
	public void closeEF() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Dir.
	 *
	 * @return the list
	 */
	@Override
	public List<DF_EF> dir() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Gets the max key ID.
	 *
	 * @return the max key ID
	 */
	@Override
	public int getMaxKeyID() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Gets the key infos.
	 *
	 * @return the key infos
	 */
	@Override
	public AkisKey[] getKeyInfos() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Gets the public exponent.
	 *
	 * @param keyID the key id
	 * @return the public exponent
	 */
	@Override
	public byte[] getPublicExponent(byte keyID) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Gets the modulus.
	 *
	 * @param keyID the key id
	 * @return the modulus
	 */
	@Override
	public byte[] getModulus(byte keyID) {
		throw new UnsupportedVersionException();
	}

	/*---------------------KEY OPERATIONS START---------------------*/

	/**
	 * Write private key.
	 *
	 * @param rsaPrivateKey the rsa private key
	 * @param algoBitLength the algo bit length
	 */
	@Override
	public void writePrivateKey(RSAKeyFields rsaPrivateKey, int algoBitLength) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Write public key.
	 *
	 * @param rsaPublicKey  the rsa public key
	 * @param algoBitLength the algo bit length
	 */
	@Override
	public void writePublicKey(RSAKeyFields rsaPublicKey, int algoBitLength) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Write BAC key.
	 *
	 * @param bacKey              the bac key
	 * @param bacKeyProperty      the bac key property
	 * @param bacKeyAlgoReference the bac key algo reference
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writeBACKey(byte[] bacKey, byte bacKeyProperty, byte bacKeyAlgoReference)
			throws AkisSWException, AkisCardException, AkisCIFException {
		if (kEncKMac == null) {
			kEncKMac = new byte[bacKey.length * 2];
			System.arraycopy(bacKey, 0, kEncKMac, 0, bacKey.length);
		} else {
			System.arraycopy(bacKey, 0, kEncKMac, bacKey.length, bacKey.length);
			putData(new P1P2((byte) 0x01, (byte) 0x13), kEncKMac);
			kEncKMac = null;
		}

	}

	/**
	 * Delete key.
	 *
	 * @param keyID the key id
	 */
	@Override
	public void deleteKey(int keyID) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Delete key.
	 *
	 * @param keyType the key type
	 * @param key_id  the key id
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void deleteKey(int keyType, byte key_id) throws AkisCIFException, AkisSWException, AkisCardException {
		switch (keyType) {
		case 0x90:
		case 0xA0:
		case 0x91:
		case 0x92:
			byte kType = (byte) keyType;
			byte[] deleteKeySDO = { (byte) 0x80, 0x1E, 0x00, 0x00, 0x03, (byte) 0xBF, kType, key_id };

			sendCommand(deleteKeySDO);
			break;
		default:
			throw new AkisCIFException("Invalid parameter");
		}

	}

	/*---------------------KEY OPERATIONS END---------------------*/

	/**
	 * Write public key.
	 *
	 * @param publicKey the public key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writePublicKey(RSAKeyGezgin publicKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte data[] = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false);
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

		return;
	}

	/**
	 * Write private key.
	 *
	 * @param privateKey the private key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writePrivateKey(RSAKeyGezgin privateKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte data[] = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false);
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

		return;
	}

	/**
	 * Write private key.
	 *
	 * @param privateKey the private key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writePrivateKey(ECCKeyGezgin privateKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte data[] = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, false);
		putDataSDO(data);

		data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x92);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x93);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x94);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x95);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_ECC, 0x97);
		putDataSDO(data);

		return;
	}

	/**
	 * Write public key.
	 *
	 * @param publicKey the public key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writePublicKey(ECCKeyGezgin publicKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte data[] = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_ECC, false);
		putDataSDO(data);

		data = publicKey.CreateSDOHeaderList(KeyType.PUBLIC_ECC, true);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0xC5);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0xC6);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0xC7);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0x81);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0x82);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0x83);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0xC3);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0xC4);
		putDataSDO(data);

		data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0x85);
		putDataSDO(data);

		if (publicKey.isCHRExists()) {
			data = publicKey.SDOUpdate(KeyType.PUBLIC_ECC, 0x20);
			putDataSDO(data);
		}

		return;
	}

	/**
	 * Write private key.
	 *
	 * @param privateKey the private key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void writePrivateKey(DiffieHellmanKey privateKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte data[] = null;
		Version version = getVersion();
		if (version == Version.GEZGIN_V10_UEKAE_INF) {
			data = privateKey.CreateSDOHeaderListv10(KeyType.PRIVATE_DH, false);
			putDataSDO(data);

			data = privateKey.CreateSDOHeaderListv10(KeyType.PRIVATE_DH, true);
			putDataSDO(data);
		} else {
			data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_DH, false);
			putDataSDO(data);

			data = privateKey.CreateSDOHeaderList(KeyType.PRIVATE_DH, true);
			putDataSDO(data);
		}

		data = privateKey.SDOUpdate(KeyType.PRIVATE_DH, 0x85);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_DH, 0x84);
		putDataSDO(data);

		data = privateKey.SDOUpdate(KeyType.PRIVATE_DH, 0x81);
		putDataSDO(data);

		return;
	}

	/**
	 * Read public key gezgin.
	 *
	 * @param keyID the key id
	 * @return the RSA key gezgin
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public RSAKeyGezgin readPublicKeyGezgin(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] hdr = {};
		byte[] pub = {};
		byte[] chr = {};
		byte[] cha = {};
		byte[] data;

		RSAKeyGezgin key = new RSAKeyGezgin();
		key.header.keyID = keyID;

		data = getDataSDO(hdr);
		key.CreateKeyFromSDO(data);

		data = getDataSDO(pub);
		key.CreateKeyFromSDO(data);

		pub[9] = (byte) 0x82;
		data = getDataSDO(pub);
		key.CreateKeyFromSDO(data);

		data = getDataSDO(chr);
		key.CreateKeyFromSDO(data);

		data = getDataSDO(cha);
		key.CreateKeyFromSDO(data);

		return key;

	}

	/**
	 * Read private key gezgin.
	 *
	 * @param keyID the key id
	 * @return the RSA key gezgin
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public RSAKeyGezgin readPrivateKeyGezgin(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		RSAKeyGezgin key = new RSAKeyGezgin();
		key.header = readHeaderGezgin(keyID, (byte) 0x90);
		return key;
	}

	/**
	 * Read private key ECC gezgin.
	 *
	 * @param keyID the key id
	 * @return the ECC key gezgin
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public ECCKeyGezgin readPrivateKeyECCGezgin(byte keyID)
			throws AkisSWException, AkisCardException, AkisCIFException {
		ECCKeyGezgin key = new ECCKeyGezgin();
		key.header = readHeaderGezgin(keyID, (byte) 0x91);
		return key;

	}

	/**
	 * Read private key DH.
	 *
	 * @param keyID the key id
	 * @return the diffie hellman key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public DiffieHellmanKey readPrivateKeyDH(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		DiffieHellmanKey key = new DiffieHellmanKey();
		key.header = readHeaderGezgin(keyID, (byte) 0x92);
		return key;
	}

	/**
	 * Read header gezgin.
	 *
	 * @param keyID   the key id
	 * @param keyType the key type
	 * @return the SDO header gezgin
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	protected SDOHeaderGezgin readHeaderGezgin(byte keyID, byte keyType)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] hdr = { (byte) 0x4D, (byte) 0x06, (byte) 0xBF, keyType, keyID, (byte) 0x02, (byte) 0xA0, (byte) 0x80 };
		byte[] data;
		SDOHeaderGezgin header = new SDOHeaderGezgin();
		header.keyID = keyID;

		data = getDataSDO(hdr);

		header.CreateHeaderFromSDO(data);
		return header;
	}

	/**
	 * Read symmetric key.
	 *
	 * @param keyID the key id
	 * @return the symmetric key
	 */
	@Override
	public SymmetricKey readSymmetricKey(byte keyID) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Deactivate object.
	 *
	 * @param keyTag the key tag
	 * @param keyID  the key id
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisSWException   the akis SW exception
	 */
	@Override
	public void deactivateObject(int keyTag, byte keyID)
			throws AkisCIFException, AkisCardException, AkisSWException {
		boolean isPresent = queryObject(keyTag, keyID);
		if (!isPresent)
			throw new AkisCIFException("Object is not present.");
	}

	/**
	 * Query object.
	 *
	 * @param keyType the key type
	 * @param keyID   the key id
	 * @return true, if successful
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 */
	@Override
	public boolean queryObject(int keyType, byte keyID) throws AkisCardException, AkisCIFException, AkisSWException {
		byte[] querySDO = {};
		try {
			sendCommand(querySDO);
		} catch (AkisSWException exc) {
			if (exc.mAkisErrorCode == 0x6A88)
				return false;
			else
				throw exc;
		}
		return true;
	}

	// ********************************************************************************************************
	// ********************************************************************************************************

	/**
	 * Put data SDO.
	 *
	 * @param data the data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	protected void putDataSDO(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] putDataSDO = {};

		byte[] command = new byte[putDataSDO.length + 3 + data.length];
		command[4] = 0;
		command[5] = (byte) (data.length >> 8);
		command[6] = (byte) (data.length & 0xFF);

		System.arraycopy(putDataSDO, 0, command, 0, putDataSDO.length);
		System.arraycopy(data, 0, command, putDataSDO.length + 3, data.length);

		sendCommand(command);
	}

	/**
	 * Gets the data SDO.
	 *
	 * @param dataRef the data ref
	 * @return the data SDO
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] getDataSDO(byte[] dataRef) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getDataSDOTemplate = {};
		byte[] getDataSDO;

		int index = 0;
		getDataSDO = new byte[getDataSDOTemplate.length + dataRef.length + 1];
		System.arraycopy(getDataSDOTemplate, 0, getDataSDO, index, getDataSDOTemplate.length);
		index += getDataSDOTemplate.length;

		getDataSDO[index - 1] = (byte) dataRef.length;
		System.arraycopy(dataRef, 0, getDataSDO, index, dataRef.length);
		index += dataRef.length;
		getDataSDO[index] = 0;

		ResponseAPDU response = sendCommand(getDataSDO);
		return response.getData();
	}

	/**
	 * Activate.
	 *
	 * @param verifyDataDH the verify data DH
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void activate(byte[] verifyDataDH) throws AkisSWException, AkisCardException, AkisCIFException {
		Version version = getVersion();

		if (version == Version.GEZGIN_V11_UEKAE_INF || version == Version.GEZGIN_V11_UEKAE_NXP
				|| version == Version.GEZGIN_V10_UEKAE_NXP)
			throw new UnsupportedVersionException();

		exchangeChallengeWithP2(verifyDataDH, (byte) 0);
	}

	/**
	 * Activate.
	 *
	 * @param verifyDataDH   the verify data DH
	 * @param activationType the activation type
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void activate(byte[] verifyDataDH, ActivationType activationType)
			throws AkisSWException, AkisCardException, AkisCIFException {
		activate(verifyDataDH);
	}

	/**
	 * Activate.
	 *
	 * @param verifyDataDH the verify data DH
	 * @param cert         the cert
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void activate(byte[] verifyDataDH, byte[] cert) throws AkisSWException, AkisCardException, AkisCIFException {

		Version version = getVersion();

		if (version == Version.GEZGIN_V10_UEKAE_INF)
			throw new UnsupportedVersionException();

		pso(pso_param.cer, cert);
		exchangeChallengeWithP2(verifyDataDH, (byte) 0);
	}

	/**
	 * Gets the perso key length.
	 *
	 * @return the perso key length
	 */
	@Override
	public int getPersoKeyLength() {
		return 32;
	}

	/**
	 * Verify init.
	 *
	 * @param initKey the init key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void verifyInit(byte[] initKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] startInit = new byte[38];
		byte startInit_part1[] = {};

		System.arraycopy(startInit_part1, 0, startInit, 0, startInit_part1.length);
		System.arraycopy(initKey, 0, startInit, startInit_part1.length, 32);
		startInit[37] = 0;

		sendCommand(startInit);
	}

	/**
	 * Verify perso.
	 *
	 * @param persoKey the perso key
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void verifyPerso(byte[] persoKey) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] verifyPerso = new byte[38];

		byte verifyPerso_part1[] = {};

		System.arraycopy(verifyPerso_part1, 0, verifyPerso, 0, verifyPerso_part1.length);
		System.arraycopy(persoKey, 0, verifyPerso, verifyPerso_part1.length, 32);
		verifyPerso[37] = 0x00;
		sendCommand(verifyPerso);
	}

	/**
	 * Put data.
	 *
	 * @param p_putDataParam the put data param
	 * @param p_DataToPut    the data to put
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void putData(P1P2 p_putDataParam, byte[] p_DataToPut) throws AkisCIFException, AkisSWException, AkisCardException {
		if (p_putDataParam == null || p_DataToPut == null || p_DataToPut.length == 0)
			throw new AkisCIFException("Invalid input parameter");

		byte putData[] = new byte[p_DataToPut.length + 5];
		byte putDataPart1[] = { 0x00, (byte) 0xDA, (byte) p_putDataParam.getp1(), (byte) p_putDataParam.getp2() };

		System.arraycopy(putDataPart1, 0, putData, 0, putDataPart1.length);
		putData[4] = (byte) p_DataToPut.length;
		System.arraycopy(p_DataToPut, 0, putData, 5, p_DataToPut.length);
		sendCommand(putData);
	}

	/**
	 * Gets the data.
	 *
	 * @param p_getDataMode the get data mode
	 * @return the data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] getData(byte p_getDataMode) throws AkisSWException, AkisCardException, AkisCIFException {

		byte getDataCommand[] = {};
		byte Le = 0;

		if (p_getDataMode == GetDataModes.copyright)
			Le = 0x1C;
		else if (p_getDataMode == GetDataModes.chip)
			Le = 0x02;
		else if (p_getDataMode == GetDataModes.atr)
			Le = 0x17;
		else if (p_getDataMode == GetDataModes.memory)
			Le = 0x07;
		else if (p_getDataMode == GetDataModes.cardType)
			Le = 0x01;
		else if (p_getDataMode == GetDataModes.cardLabel)
			Le = 0x20;
		else if (p_getDataMode == GetDataModes.romCheckSum)
			Le = 0x02;
		else if (p_getDataMode == GetDataModes.userInfo)
			Le = 0x10;
		else if (p_getDataMode == GetDataModes.versionInfo) {
			if (manufacturer == Manufacturer.INF)
				Le = 0x1F;
			else if (manufacturer == Manufacturer.NXP)
				Le = 0x18;
			else
				Le = 0x1B;
		} else if (p_getDataMode == GetDataModes.serialNumber)
			Le = 0x08;
		else if (p_getDataMode == GetDataModes.oaoaPublicKey)
			Le = (byte) 0x87;
		else if (p_getDataMode == GetDataModes.company)
			Le = (byte) 0x10;
		else if (p_getDataMode == GetDataModes.applicationUnit)
			Le = (byte) 0x08;
		else if (p_getDataMode == GetDataModes.cardSerialNumber)
			Le = (byte) 0x08;
		else if (p_getDataMode == GetDataModes.currentDate)
			Le = (byte) 0x04;
		else if (p_getDataMode == GetDataModes.atrOptionalBytes)
			Le = (byte) 0x02;
		else if (p_getDataMode == GetDataModes.gemKeySeeds)
			Le = (byte) 0x50;

		getDataCommand[3] = p_getDataMode;
		getDataCommand[getDataCommand.length - 1] = Le;

		ResponseAPDU resp = sendCommand(getDataCommand);

		return resp.getData();
	}

	/**
	 * Gets the serial.
	 *
	 * @return the serial
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public byte[] getSerial() throws AkisCIFException, AkisSWException, AkisCardException {
		if (getLifeCycle() == LifeCycle.ACTIVATION)
			return getSerialByKartTest();
		else
			return getData(GetDataModes.serialNumber);
	}

	/**
	 * Gets the serial for activation.
	 *
	 * @return the serial for activation
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] getSerialForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
		return getSerialByKartTest();
	}

	/**
	 * Gets the serial by kart test.
	 *
	 * @return the serial by kart test
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	protected byte[] getSerialByKartTest() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] apdu = {};
		ResponseAPDU response = sendCommand(apdu);
		return response.getData();
	}

	/**
	 * Gets the serial get data.
	 *
	 * @return the serial get data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	protected byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException {
		return getData(GetDataModes.serialNumber);
	}

	/**
	 * Gets the serial get data for activation.
	 *
	 * @return the serial get data for activation
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	protected byte[] getSerialGetDataForActivation() throws AkisCIFException, AkisSWException, AkisCardException {

		if (getLifeCycle() == LifeCycle.ACTIVATION)
			return getSerialByKartTest();
		else
			return getData(GetDataModes.serialNumber);
	}

	/**
	 * Gets the empty memory.
	 *
	 * @return the empty memory
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public int getEmptyMemory() throws AkisCIFException, AkisSWException, AkisCardException {
		int emptyMemory;
		byte[] data = getData(GetDataModes.memory);
		if (data.length < 7)
			throw new AkisCIFException("Phase can not be recognized. Returned data is not in expected length.");
		else {
			// bytes 4..6 hold the free memory as a big-endian value
			emptyMemory = (data[4] & 0xFF) << 8;
			emptyMemory = (emptyMemory + (data[5] & 0xFF)) << 8;
			emptyMemory += data[6] & 0xFF;
		}
		return emptyMemory;
	}

	/**
	 * Gets the FID.
	 *
	 * @param DFName the DF name
	 * @return the FID
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] getFID(byte[] DFName) throws AkisSWException, AkisCardException, AkisCIFException {
		FCI fci = selectMF();
		fci = selectDFByName(DFName);
		byte[] fid = fci.getTagValue((byte) 0x83); // FID tag

		if (fid == null)
			throw new AkisCIFException("FID cannot be read parsed from returned FCI.");

		return fid;
	}

	/**
	 * Format.
	 *
	 * @param encrypted_ba      the encrypted ba
	 * @param controlbyKartTest the controlby kart test
	 */
	@Override
	public void format(byte[] encrypted_ba, boolean controlbyKartTest) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Format.
	 *
	 * @param arr_MF the arr MF
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void format(byte[] arr_MF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = {};

		command[21] = arr_MF[0];
		command[22] = arr_MF[1];
		command[26] = arr_MF[0];
		command[27] = arr_MF[1];

		sendCommand(command);
	}

	/**
	 * Format.
	 *
	 * @param arr_MF   the arr MF
	 * @param Key_Info the record no
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void format(byte[] arr_MF, byte Key_Info) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = {};

		command[21] = arr_MF[0];
		command[22] = arr_MF[1];
		command[23] = Key_Info;
		command[26] = arr_MF[0];
		command[27] = arr_MF[1];
		command[28] = Key_Info;

		sendCommand(command);
	}

	/**
	 * Change phase to admin.
	 *
	 * @param unlock_arr_DF_AdminPIN the unlock arr D F admin pin
	 */
	@Override
	public void changePhaseToAdmin(byte[] unlock_arr_DF_AdminPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change phase to operation.
	 */
	@Override
	public void changePhaseToOperation() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Terminate card usage.
	 *
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void terminateCardUsage() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = {};
		sendCommand(command);
	}

	/**
	 * Gets the challenge.
	 *
	 * @param length the length
	 * @return the challenge
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] getChallenge(int length) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = null;

		if (length > 0) {
			data = new byte[length];
			byte[] getCh = {};
			int challege_rcvd = 0;
			int apdulengthCounter = length;
			while (apdulengthCounter > 0) {
				int expectedLen = (apdulengthCounter < 0xC4) ? apdulengthCounter : 0xC4;
				getCh[4] = (byte) expectedLen;
				ResponseAPDU resp = sendCommand(getCh);
				int respLen = resp.getData().length;
				byte[] challenge_part = resp.getData();
				System.arraycopy(challenge_part, 0, data, challege_rcvd, respLen);
				apdulengthCounter -= respLen;
				challege_rcvd += respLen;
			}
		}
		return data;
	}

	/**
	 * Verify.
	 *
	 * @param p_UnlockPIN the unlock PIN
	 * @param p_isMFUser  the is MF user
	 */
	@Override
	public void verify(byte[] p_UnlockPIN, boolean p_isMFUser) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Verify.
	 *
	 * @param p_ReferenceID the reference ID
	 * @param p_UnlockPIN   the unlock PIN
	 * @param p_isMFUser    the is MF user
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void verify(byte p_ReferenceID, byte[] p_UnlockPIN, boolean p_isMFUser)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] verifyCommandTempl = { 0x00, 0x20, 0x00, p_ReferenceID };
		byte[] verifyCommand;

		if (!p_isMFUser)
			verifyCommandTempl[3] |= 0x80;

		if (p_UnlockPIN == null)
			throw new AkisCIFException("Invalid parameter");

		verifyCommand = new byte[verifyCommandTempl.length + p_UnlockPIN.length + 1];
		System.arraycopy(verifyCommandTempl, 0, verifyCommand, 0, verifyCommandTempl.length);

		verifyCommand[4] = (byte) p_UnlockPIN.length;
		System.arraycopy(p_UnlockPIN, 0, verifyCommand, 5, p_UnlockPIN.length);

		sendCommand(verifyCommand);
	}

	/**
	 * Verify with pin pad.
	 *
	 * @param p_ReferenceID the reference ID
	 * @param p_isMFUser    the is MF user
	 */
	@Override
	public void verifyWithPinPad(byte p_ReferenceID, boolean p_isMFUser) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Logout.
	 */
	@Override
	public void logout() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change DF pin.
	 *
	 * @param DFFID   the DFFID
	 * @param p_oldPIN the old PIN
	 * @param p_newPIN the new PIN
	 */
	@Deprecated
	@Override
	public void changeDFPIN(byte[] DFFID, byte[] p_oldPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change DF PUK.
	 *
	 * @param DFFID   the DFFID
	 * @param p_oldPUK the old PUK
	 * @param p_newPUK the new PUK
	 */
	@Override
	public void changeDFPUK(byte[] DFFID, byte[] p_oldPUK, byte[] p_newPUK) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change MF pin.
	 *
	 * @param p_oldPIN the old PIN
	 * @param p_newPIN the new PIN
	 */
	@Override
	public void changeMFPIN(byte[] p_oldPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change MF PUK.
	 *
	 * @param p_UnlockPIN the unlock PIN
	 * @param p_oldPUK    the old PUK
	 * @param p_newPUK    the new PUK
	 */
	@Override
	public void changeMFPUK(byte[] p_UnlockPIN, byte[] p_oldPUK, byte[] p_newPUK) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change DF pin.
	 *
	 * @param p_pinRef the pin ref
	 * @param p_oldPIN the old PIN
	 * @param p_newPIN the new PIN
	 */
	@Override
	public void changeDFPIN(byte p_pinRef, byte[] p_oldPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change MF pin.
	 *
	 * @param p_pinRef the pin ref
	 * @param p_oldPIN the old PIN
	 * @param p_newPIN the new PIN
	 */
	@Override
	public void changeMFPIN(byte p_pinRef, byte[] p_oldPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Change DF MF pin.
	 *
	 * @param p_pinRef the pin ref
	 * @param p_oldPIN the old PIN
	 * @param p_newPIN the new PIN
	 * @param fromMF   the from MF
	 */
	protected void changePIN(byte p_pinRef, byte[] p_oldPIN, byte[] p_newPIN, boolean fromMF) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlock DF pin.
	 *
	 * @param p_DFFID     the DFFID
	 * @param p_UnlockPIN the unlock PIN
	 * @param p_newPIN    the new PIN
	 */
	@Override
	public void unlockDFPIN(byte[] p_DFFID, byte[] p_UnlockPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlock MF pin.
	 *
	 * @param p_UnlockPIN the unlock PIN
	 * @param p_newPIN    the new PIN
	 */
	@Override
	public void unlockMFPIN(byte[] p_UnlockPIN, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlock DF pin.
	 *
	 * @param p_UnlockPINRef the unlock PIN ref
	 * @param p_UnlockPIN    the unlock PIN
	 * @param p_PINRef       the pin ref
	 * @param p_newPIN       the new PIN
	 */
	@Override
	public void unlockDFPIN(byte p_UnlockPINRef, byte[] p_UnlockPIN, byte p_PINRef, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlock MF pin.
	 *
	 * @param p_UnlockPINRef the unlock PIN ref
	 * @param p_UnlockPIN    the unlock PIN
	 * @param p_PINRef       the pin ref
	 * @param p_newPIN       the new PIN
	 */
	@Override
	public void unlockMFPIN(byte p_UnlockPINRef, byte[] p_UnlockPIN, byte p_PINRef, byte[] p_newPIN) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlock DF MF pin.
	 *
	 * @param p_UnlockPINRef the unlock PIN ref
	 * @param p_UnlockPIN    the unlock PIN
	 * @param p_PINRef       the pin ref
	 * @param p_newPIN       the new PIN
	 * @param fromMF         the from MF
	 */
	protected void unlockPIN(byte p_UnlockPINRef, byte[] p_UnlockPIN, byte p_PINRef, byte[] p_newPIN, boolean fromMF) {
		throw new UnsupportedVersionException();
	}

	/*-----------------------------AUTHENTICATION&SIGNATURE OPERATIONS
	 * START-----------------------------*/

	/**
	 * Mutual authenticate.
	 *
	 * @param p_pk_ifd the p pk ifd
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	public byte[] mutualAuthenticate(byte[] p_pk_ifd) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] mauth1 = {};

		byte[] mauth = new byte[46];
		mauth[45] = 0x28;
		System.arraycopy(mauth1, 0, mauth, 0, 5);
		System.arraycopy(p_pk_ifd, 0, mauth, 5, p_pk_ifd.length);

		ResponseAPDU apdu = sendCommand(mauth);

		return apdu.getData();
	}

	/**
	 * Internal authenticate.
	 *
	 * @param p_sKeyVal the s key val
	 * @param p_sKeyRef the s key ref
	 * @param p_pk_ifd  the p pk ifd
	 * @param p_dsKey   the p ds key
	 * @param p_ch_ifd  the p ch ifd
	 * @return the byte[]
	 * @throws AkisSWException        the akis SW exception
	 * @throws AkisCardException      the akis card exception
	 * @throws AkisCIFException       the akis cif exception
	 */
	@Override
	public byte[] internalAuthenticate(Algorithm p_sKeyVal, Algorithm p_sKeyRef, byte[] p_pk_ifd, byte p_dsKey,
			byte[] p_ch_ifd)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] internalAuthTmpl = {};

		byte mseData[];

		if (p_ch_ifd.length != 16)
			throw new AkisCIFException("Invalid length");

		mseData = generateMseData(p_sKeyVal, p_sKeyRef, p_pk_ifd, p_dsKey, AuthenticationType.ASYM_DEVICE_AUTH_SM);
		mseSet((byte) 0x41, (byte) 0xA4, mseData);

		byte[] internalAuth = new byte[22];
		System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
		System.arraycopy(p_ch_ifd, 0, internalAuth, 5, 16);
		internalAuth[21] = 0x00;

		ResponseAPDU response = sendCommand(internalAuth);
		return response.getData();

	}

	/**
	 * Internal authenticate.
	 *
	 * @param p_sKeyVal the s key val
	 * @param p_sKeyRef the s key ref
	 * @param p_dsKey   the p ds key
	 * @param p_ch_ifd  the p ch ifd
	 * @return the byte[]
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public byte[] internalAuthenticate(Algorithm p_sKeyVal, Algorithm p_sKeyRef, byte p_dsKey, byte[] p_ch_ifd)
			throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] internalAuthTmpl = {};

		byte mseData[];

		if (p_ch_ifd.length != 16)
			throw new AkisCIFException("Invalid length");

		mseData = generateMseData(p_sKeyVal, p_sKeyRef, null, p_dsKey, AuthenticationType.ASYM_DEVICE_AUTH_CDS);
		mseSet((byte) 0x41, (byte) 0xA4, mseData);

		byte[] internalAuth = new byte[22];
		System.arraycopy(internalAuthTmpl, 0, internalAuth, 0, 5);
		System.arraycopy(p_ch_ifd, 0, internalAuth, 5, 16);
		internalAuth[21] = 0x00;

		ResponseAPDU response = sendCommand(internalAuth);
		return response.getData();
	}

	/**
	 * External authenticate.
	 *
	 * @param p_signVal the sign val
	 * @param p_signRef the sign ref
	 * @param p_pk_ifd  the p pk ifd
	 * @param p_role    the p role
	 * @param p_data    the data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void externalAuthenticate(Algorithm p_signVal, Algorithm p_signRef, byte[] p_pk_ifd, byte p_role,
			byte[] p_data)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = {};

		byte mseData[];
		mseData = generateMseData(p_signVal, p_signRef, p_pk_ifd, p_role, AuthenticationType.ASYM_DEVICE_AUTH_SM);
		mseSet((byte) 0x81, (byte) 0xA4, mseData);

		byte[] externalAuth = null;
		if (p_data.length > 196) {
			int extCommTabliLength = p_data.length;
			int dataPointer = 0;
			int dataBLockLength;
			while (extCommTabliLength > 0) {
				dataBLockLength = (extCommTabliLength > 0xC4) ? 0xC4 : extCommTabliLength;
				externalAuth = new byte[externalAuthTmpl.length + dataBLockLength + 2];

				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte) dataBLockLength;
				System.arraycopy(p_data, dataPointer, externalAuth, externalAuthTmpl.length + 1,
						dataBLockLength);
				externalAuth[externalAuth.length - 1] = 0x00;

				// command chaining for all but the last block
				if (extCommTabliLength > 0xC4)
					externalAuth[0] |= 0x10;

				sendCommand(externalAuth);

				extCommTabliLength -= 0xC4;
				dataPointer += dataBLockLength;
			}
		} else {
			externalAuth = new byte[externalAuthTmpl.length + p_data.length + 2];
			externalAuth[externalAuthTmpl.length] = (byte) p_data.length;
			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(p_data, 0, externalAuth, externalAuthTmpl.length + 1, p_data.length);
			externalAuth[externalAuth.length - 1] = 0x00;

			sendCommand(externalAuth);
		}
	}

	/**
	 * External authenticate pure.
	 *
	 * @param p_signVal the sign val
	 * @param p_signRef the sign ref
	 * @param p_pk_ifd  the p pk ifd
	 * @param p_role    the p role
	 * @param p_data    the data
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void externalAuthenticatePure(Algorithm p_signVal, Algorithm p_signRef, byte[] p_pk_ifd, byte p_role,
			byte[] p_data)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = {};

		byte[] externalAuth = null;
		if (p_data.length > 196) {
			int extCommTabliLength = p_data.length;
			int dataPointer = 0;
			int dataBLockLength;
			while (extCommTabliLength > 0) {
				dataBLockLength = (extCommTabliLength > 0xC4) ? 0xC4 : extCommTabliLength;
				externalAuth = new byte[externalAuthTmpl.length + dataBLockLength + 2];

				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte) dataBLockLength;
				System.arraycopy(p_data, dataPointer, externalAuth, externalAuthTmpl.length + 1,
						dataBLockLength);
				externalAuth[externalAuth.length - 1] = 0x00;

				if (extCommTabliLength > 0xC4)
					externalAuth[0] |= 0x10;

				sendCommand(externalAuth);

				extCommTabliLength -= 0xC4;
				dataPointer += dataBLockLength;
			}
		} else {
			externalAuth = new byte[externalAuthTmpl.length + p_data.length + 2];
			externalAuth[externalAuthTmpl.length] = (byte) p_data.length;
			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(p_data, 0, externalAuth, externalAuthTmpl.length + 1, p_data.length);
			externalAuth[externalAuth.length - 1] = 0x00;

			sendCommand(externalAuth);
		}
	}

	/**
	 * External authenticate.
	 *
	 * @param p_signVal       the sign val
	 * @param p_signRef       the sign ref
	 * @param p_publicKeyRole the p public key role
	 * @param p_signature     the p signature
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void externalAuthenticate(Algorithm p_signVal, Algorithm p_signRef, byte[] p_publicKeyRole,
			byte[] p_signature)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = {};

		byte mseData[];
		mseData = generateMseData(p_signVal, p_signRef, p_publicKeyRole, (byte) 0x00, AuthenticationType.ROLE_AUTH_SM);
		mseSet((byte) 0x81, (byte) 0xA4, mseData);

		byte[] externalAuth = null;
		if (p_signature.length > 196) {
			int extCommTabliLength = p_signature.length;
			int dataPointer = 0;
			int dataBLockLength;
			while (extCommTabliLength > 0) {
				dataBLockLength = (extCommTabliLength > 0xC4) ? 0xC4 : extCommTabliLength;
				externalAuth = new byte[externalAuthTmpl.length + dataBLockLength + 2];

				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte) dataBLockLength;
				System.arraycopy(p_signature, dataPointer, externalAuth, externalAuthTmpl.length + 1,
						dataBLockLength);
				externalAuth[externalAuth.length - 1] = 0x00;

				if (extCommTabliLength > 0xC4)
					externalAuth[0] |= 0x10;

				sendCommand(externalAuth);

				extCommTabliLength -= 0xC4;
				dataPointer += dataBLockLength;
			}
		} else {
			externalAuth = new byte[externalAuthTmpl.length + p_signature.length + 2];
			externalAuth[externalAuthTmpl.length] = (byte) p_signature.length;
			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(p_signature, 0, externalAuth, externalAuthTmpl.length + 1, p_signature.length);
			externalAuth[externalAuth.length - 1] = 0x00;

			sendCommand(externalAuth);
		}
	}

	/**
	 * External authenticate.
	 *
	 * @param p_signVal the sign val
	 * @param p_signRef the sign ref
	 * @param p_dsKey   the p ds key
	 * @param p_ch_ifd  the p ch ifd
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] externalAuthenticate(Algorithm p_signVal, Algorithm p_signRef, byte p_dsKey,
			byte[] p_ch_ifd) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] externalAuthTmpl = {};

		byte mseData[];
		mseData = generateMseData(p_signVal, p_signRef, null, p_dsKey,
				AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);
		mseSet((byte) 0x81, (byte) 0xA4, mseData);
		getChallenge(8);

		byte[] externalAuth = null;
		ResponseAPDU resp = null;

		if (p_ch_ifd.length > 196) {
			int extCommTabliLength = p_ch_ifd.length;
			int dataPointer = 0;
			int dataBLockLength;
			while (extCommTabliLength > 0) {
				dataBLockLength = (extCommTabliLength > 0xC4) ? 0xC4 : extCommTabliLength;
				externalAuth = new byte[externalAuthTmpl.length + dataBLockLength + 2];

				System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
				externalAuth[externalAuthTmpl.length] = (byte) dataBLockLength;
				System.arraycopy(p_ch_ifd, dataPointer, externalAuth, externalAuthTmpl.length + 1,
						dataBLockLength);
				externalAuth[externalAuth.length - 1] = 0x00;

				if (extCommTabliLength > 0xC4)
					externalAuth[0] |= 0x10;

				resp = sendCommand(externalAuth);

				extCommTabliLength -= 0xC4;
				dataPointer += dataBLockLength;
			}
		} else {
			externalAuth = new byte[externalAuthTmpl.length + p_ch_ifd.length + 2];
			externalAuth[externalAuthTmpl.length] = (byte) p_ch_ifd.length;
			System.arraycopy(externalAuthTmpl, 0, externalAuth, 0, externalAuthTmpl.length);
			System.arraycopy(p_ch_ifd, 0, externalAuth, externalAuthTmpl.length + 1, p_ch_ifd.length);
			externalAuth[externalAuth.length - 1] = 0x00;

			resp = sendCommand(externalAuth);
		}
		return resp.getData();
	}

	/**
	 * Generate mse data.
	 *
	 * @param p_signVal    the sign val
	 * @param p_signRef    the sign ref
	 * @param p_pk_ifd     the p pk ifd
	 * @param p_role       the p role
	 * @param authMechanic the auth mechanic
	 * @return the byte[]
	 * @throws AkisCIFException the akis cif exception
	 */
	@Override
	public byte[] generateMseData(Algorithm p_signVal, Algorithm p_signRef, byte[] p_pk_ifd, byte p_role,
			AuthenticationType authMechanic) throws AkisCIFException {

		byte[] data = {};
		byte[] t_asymAuth = { (byte) 0x83, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00 };
		byte[] t_CDS = {};
		byte tmp_target;
		byte temp_mesData[] = new byte[20];
		int mes_targetPointer = 3;

		if (p_pk_ifd != null)
			if (p_pk_ifd.length != 12)
				throw new AkisCIFException("Invalid length");

		// determine the signature/hash algorithm ID
		if (p_signVal == Algorithm.ISO_9796_2_S_1 && p_signRef == Algorithm.SHA_1)
			tmp_target = 0x09;
		else if (p_signVal == Algorithm.ISO_9796_2_S_1 && p_signRef == Algorithm.SHA_256)
			tmp_target = 0x0A;
		else if (p_signVal == Algorithm.ISO_9796_2_S_2 && p_signRef == Algorithm.SHA_1)
			tmp_target = 0x0D;
		else if (p_signVal == Algorithm.ISO_9796_2_S_2 && p_signRef == Algorithm.SHA_256)
			tmp_target = 0x0E;
		else
			throw new AkisCIFException("Invalid parameter");

		// add the authentication mechanism bits
		if (authMechanic == AuthenticationType.ASYM_DEVICE_AUTH_SM)
			data[2] = (byte) (tmp_target | (byte) 0xE0);
		else if (authMechanic == AuthenticationType.ROLE_AUTH_SM)
			data[2] = (byte) (tmp_target | (byte) 0x60);
		else if (authMechanic == AuthenticationType.ASYM_DEVICE_AUTH_CDS)
			data[2] = (byte) (tmp_target | (byte) 0xD0);
		else if (authMechanic == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS)
			data[2] = (byte) (tmp_target | (byte) 0xF0);

		System.arraycopy(data, 0, temp_mesData, 0, 3);

		// append the private key reference, if given
		if (p_role != 0x00) {
			t_CDS[2] = p_role;
			System.arraycopy(t_CDS, 0, temp_mesData, mes_targetPointer, 3);
			mes_targetPointer += 3;
		}

		// append the IFD public key reference, if given
		if (p_pk_ifd != null) {
			System.arraycopy(p_pk_ifd, 0, t_asymAuth, 2, p_pk_ifd.length);
			System.arraycopy(t_asymAuth, 0, temp_mesData, mes_targetPointer, t_asymAuth.length);
			mes_targetPointer += 14;
		}

		data = new byte[mes_targetPointer];
		System.arraycopy(temp_mesData, 0, data, 0, data.length);

		return data;
	}

	/**
	 * Mse.
	 *
	 * @param key_id the key id
	 */
	@Override
	public void mse(byte key_id) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Mse set.
	 *
	 * @param p_PSORef the p PSO ref
	 * @param p_PSO    the p PSO
	 * @param p_MSEs   the MS es
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public void mseSet(byte p_PSORef, byte p_PSO, byte[] p_MSEs)
			throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] mseTempl = { 0x00, 0x22, p_PSORef, p_PSO, 0 };
		byte[] mse = new byte[mseTempl.length + p_MSEs.length];
		System.arraycopy(mseTempl, 0, mse, 0, mseTempl.length);
		mse[mseTempl.length - 1] = (byte) p_MSEs.length;
		System.arraycopy(p_MSEs, 0, mse, mseTempl.length, p_MSEs.length);

		sendCommand(mse);
	}

	/**
	 * PSO.
	 *
	 * @param p_PSO  the p PSO
	 * @param p_Data the data
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	public byte[] pso(P1P2 p_PSO, byte[] p_Data) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] psoTempl = { 0x00, 0x2A, (byte) p_PSO.getp1(), (byte) p_PSO.getp2() };
		byte[] pso = new byte[psoTempl.length + 3 + p_Data.length + 2];
		pso[4] = 0;
		pso[5] = (byte) (p_Data.length >> 8);
		pso[6] = (byte) (p_Data.length & 0xFF);

		System.arraycopy(psoTempl, 0, pso, 0, psoTempl.length);

		System.arraycopy(p_Data, 0, pso, psoTempl.length + 3, p_Data.length);
		pso[pso.length - 1] = 0;
		pso[pso.length - 2] = 0;
		ResponseAPDU resp = sendCommand(pso);
		return resp.getData();
	}

	/**
	 * Sign.
	 *
	 * @param p_dataToSign the data to sign
	 * @param keyReference the key reference
	 * @return the byte[]
	 */
	@Override
	public byte[] sign(byte[] p_dataToSign, byte keyReference) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Sign.
	 *
	 * @param p_sKeyVal   the s key val
	 * @param p_sKeyRef   the s key ref
	 * @param p_dsKey     the p ds key
	 * @param p_dataToSgn the data to SGN
	 * @return the byte[]
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public byte[] sign(Algorithm p_sKeyVal, Algorithm p_sKeyRef, byte p_dsKey, byte[] p_dataToSgn)
			throws AkisCIFException, AkisSWException, AkisCardException {

		byte mseDataTempl[] = {};

		byte resVal = 0, ref = 0;

		if (p_sKeyVal == Algorithm.PKCS_1_5)
			ref = (byte) 0x82;
		else if (p_sKeyVal == Algorithm.PKCS_PSS)
			ref = (byte) 0x81;
		else
			throw new AkisCIFException("Invalid parameter");

		if (p_sKeyVal == Algorithm.PKCS_PSS) {
			if (p_sKeyRef == (Algorithm.SHA_1))
				resVal = (byte) 0x08;
			else if (p_sKeyRef == (Algorithm.SHA_256))
				resVal = (byte) 0x10;
			else
				throw new AkisCIFException("Invalid parameter");
		}

		mseDataTempl[2] = (byte) (ref | resVal);
		mseDataTempl[5] = p_dsKey;
		mseSet((byte) 0x41, (byte) 0xB6, mseDataTempl);
		return pso(pso_param.cds, p_dataToSgn);
	}

	/**
	 * Decrypt.
	 *
	 * @param p_sKeyVal   the s key val
	 * @param p_sKeyRef   the s key ref
	 * @param p_puKeyRole the p pu key role
	 * @param p_dataToDec the data to dec
	 * @return the byte[]
	 */
	@Override
	public byte[] decrypt(Algorithm p_sKeyVal, Algorithm p_sKeyRef, byte p_puKeyRole, byte[] p_dataToDec) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Verify certificate.
	 *
	 * @param p_sKeyValue     the s key value
	 * @param p_sKeyRef       the s key ref
	 * @param p_dataToBeSigne the data to be signe
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void verifyCertificate(Algorithm p_sKeyValue, Algorithm p_sKeyRef, byte[] p_dataToBeSigne)
			throws AkisCIFException, AkisSWException, AkisCardException {
		byte refId[] = { 0x01 };
		_verifyCertificate(p_sKeyValue, p_sKeyRef, refId, p_dataToBeSigne);
	}

	/**
	 * Verify certificate.
	 *
	 * @param p_sKeyValue     the s key value
	 * @param p_sKeyRef       the s key ref
	 * @param role            the role
	 * @param p_dataToBeSigne the data to be signe
	 * @throws AkisCIFException  the akis cif exception
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 */
	@Override
	public void verifyCertificate(Algorithm p_sKeyValue, Algorithm p_sKeyRef, byte[] role, byte[] p_dataToBeSigne)
			throws AkisCIFException, AkisSWException, AkisCardException {
		if (role.length != 12)
			throw new AkisCIFException("Invalid length");

		_verifyCertificate(p_sKeyValue, p_sKeyRef, role, p_dataToBeSigne);

	}

	protected void _verifyCertificate(Algorithm p_sKeyValue, Algorithm p_sKeyRef, byte[] role, byte[] p_dataToBeSigne)
			throws AkisCIFException, AkisSWException, AkisCardException {
		byte dataTempl[] = {};

		byte resId;

		byte data[];
		resId = (byte) 0x00;
		if (p_sKeyValue == Algorithm.ISO_9796_2_S_1)
			resId = (byte) (resId | 0x05);
		else if (p_sKeyValue == Algorithm.ISO_9796_2_S_2)
			resId = (byte) (resId | 0x06);
		else
			throw new AkisCIFException("Invalid parameter");

		if (p_sKeyRef == Algorithm.SHA_1)
			resId = (byte) (resId | (byte) 0x08);
		else if (p_sKeyRef == Algorithm.SHA_256)
			resId = (byte) (resId | 0x10);
		else
			throw new AkisCIFException("Invalid parameter");

		dataTempl[2] = resId;
		if (role.length == 1) {
			dataTempl[5] = role[0];
			data = new byte[6];
			System.arraycopy(dataTempl, 0, data, 0, data.length);
		} else {
			dataTempl[4] = 0x0C;
			data = new byte[17];
			System.arraycopy(dataTempl, 0, data, 0, 5);
			System.arraycopy(role, 0, data, 5, 12);
		}
		mseSet((byte) 0x81, (byte) 0xB6, data);

		pso(pso_param.cer, p_dataToBeSigne);
	}

	// ***********************************SECURE MESSAGING OPERATIONS
	// START*****************************************

	/**
	 * Gets the mechanisms.
	 *
	 * @return the mechanisms
	 */
	@Override
	public long[] getMechanisms() {
		return new long[0];
	}

	/**
	 * Activate secure msging device auth.
	 *
	 * @param kICC the k ICC
	 * @param RICC the RICC
	 * @param kIFD the k IFD
	 * @param RIFD the RIFD
	 */
	@Override
	public void activateSecureMsgingDeviceAuth(byte[] kICC, byte[] RICC, byte[] kIFD, byte[] RIFD) {
		generateSecureMessagingKey(kICC, RICC, kIFD, RIFD);
		isSecureMessagingActive = true;
	}

	/**
	 * Deactivate secure msging.
	 */
	@Override
	public void deactivateSecureMsging() {
		isSecureMessagingActive = false;
		for (int i = 0; i < K_SM_ENC.length; i++) {
			K_SM_ENC[i] = 0x00;
			K_SM_MAC[i] = 0x00;
		}
		for (int i = 0; i < SSC.length; i++)
			SSC[i] = 0x00;
	}

	/**
	 * Generate secure messaging key.
	 *
	 * @param kICC the k ICC
	 * @param RICC the RICC
	 * @param kIFD the k IFD
	 * @param RIFD the RIFD
	 */
	protected void generateSecureMessagingKey(byte[] kICC, byte[] RICC, byte[] kIFD, byte[] RIFD) {
		byte[] K = new byte[32];
		for (int i = 0; i < 32; i++)
			K[i] = (byte) (kIFD[i] ^ kICC[i]);

		byte[] c = { 0x00, 0x00, 0x00, 0x01 };
		byte[] dataForHash = new byte[36];
		System.arraycopy(K, 0, dataForHash, 0, K.length);
		System.arraycopy(c, 0, dataForHash, K.length, c.length);
		K_SM_ENC = Crypto.computeHashValue(dataForHash, "SHA-256");

		c[3] = 0x02;
		System.arraycopy(K, 0, dataForHash, 0, K.length);
		System.arraycopy(c, 0, dataForHash, K.length, c.length);
		K_SM_MAC = Crypto.computeHashValue(dataForHash, "SHA-256");

		SSC = new byte[16];
		System.arraycopy(RICC, 0, SSC, 0, 8);
		System.arraycopy(RIFD, 0, SSC, 8, 8);
	}

	/**
	 * Decide secure message key generating key.
	 */
	@Override
	protected void decideSecureMessageKeyGeneratingKey() {

	}

	/**
	 * Generate secure messaging key.
	 */
	@Override
	protected void generateSecureMessagingKey() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Generate secure messaging key.
	 *
	 * @param documentNumber the document number
	 * @param dateOfBirth    the date of birth
	 * @param expireDate     the expire date
	 */
	@Override
	protected void generateSecureMessagingKey(String documentNumber, String dateOfBirth, String expireDate) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Exchange challenge.
	 *
	 * @param encryptedRandomNumberWithPad the encrypted random number with pad
	 * @return the byte[]
	 * @throws AkisSWException   the akis SW exception
	 * @throws AkisCardException the akis card exception
	 * @throws AkisCIFException  the akis cif exception
	 */
	@Override
	protected byte[] exchangeChallenge(byte[] encryptedRandomNumberWithPad)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte p2 = 0x00;
		return exchangeChallengeWithP2(encryptedRandomNumberWithPad, p2);
	}

	private byte[] exchangeChallengeWithP2(byte[] encryptedRandomNumberWithPad, byte p2)
			throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] commandTemplate = {};
		commandTemplate[3] = p2;

		byte[] command = new byte[commandTemplate.length + 3 + encryptedRandomNumberWithPad.length];
		command[4] = 0;
		command[5] = (byte) (encryptedRandomNumberWithPad.length >> 8);
		command[6] = (byte) (encryptedRandomNumberWithPad.length & 0xFF);

		System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
		System.arraycopy(encryptedRandomNumberWithPad, 0, command, commandTemplate.length + 3,
				encryptedRandomNumberWithPad.length);
		ResponseAPDU response = sendCommand(command);
		return response.getData();
	}

	/**
	 * Creates the encrypted command.
	 *
	 * @param plainCommand the plain command
	 * @return the byte[]
	 * @throws AkisCIFException the akis cif exception
	 */
	@Override
	protected byte[] createEncryptedCommand(byte[] plainCommand) throws AkisCIFException {
		int plainCommandLen = plainCommand.length;
		byte[] cmd;
		int DO8E_Len = 18;
		byte[] DO87 = null, DO97 = null, temp;
		int lengthTag87 = 0, lengthTag97 = 0;

		if (plainCommandLen > 5) {
			int plainDataLen = (plainCommand[4] & 0xFF);
			int check = 16 - (plainDataLen % 16) + plainDataLen + 1;
			if (check >= 256)
				lengthTag87 = 16 - (plainDataLen % 16) + plainDataLen + 5;
			else if (check >= 128)
				lengthTag87 = 16 - (plainDataLen % 16) + plainDataLen + 4;
			else
				lengthTag87 = 16 - (plainDataLen % 16) + plainDataLen + 3;
		}
		if (plainCommandLen >= 5)
			if (plainCommandLen == 5 || plainCommandLen == (plainCommand[4] & 0xFF) + 6)
				lengthTag97 = 3;

		cmd = new byte[5 + lengthTag87 + lengthTag97 + DO8E_Len + 1];
		cmd[0] = (byte) (plainCommand[0] | (byte) 0x0C);
		int index = 0;
		int secCmdPtr = 1;

		System.arraycopy(plainCommand, index, cmd, secCmdPtr, 3);
		secCmdPtr += 3;
		cmd[secCmdPtr] = (byte) 0x00; // Lc, set below
		secCmdPtr++;
		incrementSSC();

		if (lengthTag87 > 0) {
			DO87 = createDataBlock87(plainCommand);
			System.arraycopy(DO87, 0, cmd, secCmdPtr, lengthTag87);
			secCmdPtr += lengthTag87;
		}
		if (lengthTag97 > 0) {
			DO97 = createDataBlock97(plainCommand);
			System.arraycopy(DO97, 0, cmd, secCmdPtr, lengthTag97);
			secCmdPtr += lengthTag97;
		}
		temp = new byte[4];
		System.arraycopy(cmd, 0, temp, 0, 4);
		temp = Crypto.padData(temp, 16);
		if (DO8E_Len > 0) {
			byte[] DO8E = createDataBlock8E(temp, DO87, DO97);
			System.arraycopy(DO8E, 0, cmd, secCmdPtr, DO8E_Len);
			secCmdPtr += DO8E_Len;
		}
		int temp2 = lengthTag87 + lengthTag97 + DO8E_Len;
		cmd[4] = (byte) temp2;
		cmd[cmd.length - 1] = (byte) 0x00; // Le

		return cmd;
	}

	/**
	 * Creates the data block 87.
	 *
	 * @param command the command
	 * @return the byte[]
	 * @throws AkisCIFException the akis cif exception
	 */
	protected byte[] createDataBlock87(byte[] command) throws AkisCIFException {

		byte[] data = new byte[command[4] & 0xFF];
		System.arraycopy(command, 5, data, 0, data.length);

		byte[] paddeddata = Crypto.padData(data, 16);

		byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
		byte[] aesData = Crypto.aesCBC(K_SM_ENC, IV, paddeddata, true);

		int dataLen = aesData.length;
		int dataIndex;
		if (dataLen >= 256)
			dataIndex = 5;
		else if (dataLen >= 128)
			dataIndex = 4;
		else
			dataIndex = 3;

		byte[] DOB87 = new byte[aesData.length + dataIndex];
		System.arraycopy(aesData, 0, DOB87, dataIndex, aesData.length);
		DOB87[0] = (byte) 0x87;

		byte[] berLen = Conversions.GetBerLen(dataLen + 1);
		int berLenCount = berLen.length;
		System.arraycopy(berLen, 0, DOB87, 1, berLenCount);

		DOB87[1 + berLenCount] = 0x01;

		return DOB87;
	}

	/**
	 * Creates the data block 97.
	 *
	 * @param command the command
	 * @return the byte[]
	 */
	protected byte[] createDataBlock97(byte[] command) {

		byte Le = (byte) (command[command.length - 1]);
		byte[] DOB97 = { (byte) 0x97, 0x01, Le };
		return DOB97;
	}

	/**
	 * Creates the 8E data block.
	 *
	 * @param header the header
	 * @param DOB87  the DOB 87
	 * @param DOB97  the DOB 97
	 * @return the byte[]
	 * @throws AkisCIFException the akis cif exception
	 */
	protected byte[] createDataBlock8E(byte[] header, byte[] DOB87, byte[] DOB97) throws AkisCIFException {

		int total = header.length;

		if (DOB87 != null)
			total += DOB87.length;
		if (DOB97 != null)
			total += DOB97.length;

		byte[] datatoCheck = new byte[total];

		int index = 0;
		System.arraycopy(header, 0, datatoCheck, index, header.length);
		index += header.length;

		if (DOB87 != null) {
			System.arraycopy(DOB87, 0, datatoCheck, index, DOB87.length);
			index += DOB87.length;
		}

		if (DOB97 != null) {
			System.arraycopy(DOB97, 0, datatoCheck, index, DOB97.length);
			index += DOB97.length;
		}

		byte[] datawithSSC = new byte[datatoCheck.length + SSC.length];

		System.arraycopy(SSC, 0, datawithSSC, 0, SSC.length);
		System.arraycopy(datatoCheck, 0, datawithSSC, SSC.length, datatoCheck.length);

		byte[] checkSum = Crypto.retailMacAes(datawithSSC, K_SM_MAC);

		byte[] DOB8E = new byte[checkSum.length + 2];
		DOB8E[0] = (byte) 0x8E;
		DOB8E[1] = (byte) checkSum.length;
		System.arraycopy(checkSum, 0, DOB8E, 2, checkSum.length);

		return DOB8E;
	}

	/**
	 * Creates the decrypted command.
	 *
	 * @param encryptedResponse the encrypted response
	 * @return the byte[]
	 * @throws AkisCIFException the akis cif exception
	 */
	@Override
	protected byte[] createDecryptedCommand(byte[] encryptedResponse) throws AkisCIFException {
		int recordLen = encryptedResponse.length;
		byte SW[] = new byte[2];
		byte checkSum[] = new byte[16];

		byte[] openData = null;
		byte[] openResponse;
		int dataPtr87 = 2;
		int dataPtrCC = 6;
		incrementSSC();

		// 16'dan buyuk ve 87 ile basliyorsa
		if (recordLen > 16 && encryptedResponse[0] == (byte) 0x87) {
			int responseLen87;
			int encDataPtr;
			if (encryptedResponse[1] == (byte) 0x82) {
				responseLen87 = (encryptedResponse[2] & 0xFF) * 256 + (encryptedResponse[3] & 0xFF) + 4;
				encDataPtr = 5;
			} else if (encryptedResponse[1] == (byte) 0x81) {
				responseLen87 = (encryptedResponse[2] & 0xFF) + 3;
				encDataPtr = 4;
			} else {
				responseLen87 = (encryptedResponse[1] & 0xFF) + 2;
				encDataPtr = 3;
			}
			dataPtr87 += responseLen87;
			dataPtrCC += responseLen87;
			byte[] toBeDecryptedData = new byte[responseLen87 - encDataPtr];
			System.arraycopy(encryptedResponse, encDataPtr, toBeDecryptedData, 0, responseLen87 - encDataPtr);

			byte[] IV = Crypto.aes(K_SM_ENC, SSC, true);
			toBeDecryptedData = Crypto.unPadData(Crypto.aesCBC(K_SM_ENC, IV, toBeDecryptedData, false));
			openData = toBeDecryptedData;
		}

		if (encryptedResponse[dataPtr87 - 2] != (byte) 0x99)
			throw new AkisCIFException("Status Word is not found.");
		System.arraycopy(encryptedResponse, dataPtr87, SW, 0, 2);

		if (encryptedResponse[dataPtrCC - 2] != (byte) 0x8E)
			throw new AkisCIFException("Checksum datablock is not found.");
		System.arraycopy(encryptedResponse, dataPtrCC, checkSum, 0, 16);

		byte toBeCC[] = new byte[encryptedResponse.length + 16 - 4 - 16];
		System.arraycopy(SSC, 0, toBeCC, 0, 16);
		System.arraycopy(encryptedResponse, 0, toBeCC, 16, encryptedResponse.length - 4 - 16);
		byte CC_Expected[] = Crypto.retailMacAes(toBeCC, K_SM_MAC);

		for (int i = 0; i < 16; i++)
			if (CC_Expected[i] != checkSum[i])
				throw new AkisCIFException("Checksum is not valid.");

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
	 * Increment SSC.
	 */
	protected void incrementSSC() {

		int len = SSC.length;
		for (int i = 0; i < len; i++) {
			SSC[len - 1 - i]++;

			if (SSC[len - 1 - i] != 0x00)
				break;

		}
	}
}
