/*
 * Builds ISO 7816 command APDUs for one card firmware line and sends them through the inherited
 * sendCommand, covering file creation, deletion and selection, chunked binary reads and writes,
 * RSA key loading, card data queries, activation and ICAO Basic Access Control secure messaging.
 * Most methods assemble a byte array, send it and, where useful, wrap the response data in an FCI
 * or return it raw. Secure messaging starts in activateSecureMsging, which derives BAC keys from
 * MRZ fields, runs the mutual authentication and leaves the session keys and the SSC counter in
 * instance fields. createEncryptedCommand and createDecryptedCommand then use those fields for
 * every protected exchange, and each of them advances SSC once. Many PIN, PKI and path operations
 * are not offered here and throw UnsupportedVersionException.
 */
package norverix.akis.cif.commands;

import java.security.SecureRandom;
import java.util.Random;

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
import norverix.akis.cif.dataStructures.FCI;
import norverix.akis.cif.dataStructures.FileAccessRules;
import norverix.akis.cif.dataStructures.FileLevel;
import norverix.akis.cif.dataStructures.FileTypes;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.KeyType;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * ATS V14 FW yükü yüklü kartlar için.
 */
public class CommandsV14 extends AbstractAkisCommands {
	
	/**
	 * AID passed to selectDFByName before the BAC handshake starts.
	 */
	protected static byte[] icaoAID = {};
	
	/**
	 * Sent as P2 of the write-key command by writePrivateKey and writePublicKey.
	 */
	protected byte deletableKeyType = (byte) 0x00;
	protected byte undeletableKeyType = (byte) 0x01;
	
	/**
	 * Counter appended to the key seed before hashing when deriving the encryption key, as BAC key
	 * derivation requires; a value of 1 selects the encryption key.
	 */
	protected byte c_ENC[] = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01};				//Encryption Counter
	/**
	 * Counter appended to the key seed when deriving the MAC key in generateBACKeys.
	 */
	protected byte c_MAC[] = {};																	//MAC Counter
	
	/**
	 * Halves of the encryption key after parity adjustment; generateBACKeys replaces these arrays
	 * and then copies them into bacKeyENC.
	 */
	protected byte bacKeyENC_a[] = new byte[8];
	protected byte bacKeyENC_b[] = new byte[8];
	/**
	 * Two-key 3DES layout K_a | K_b | K_a, 24 bytes, rewritten in place by every generateBACKeys
	 * call.
	 */
	protected byte bacKeyENC[] = new byte[24];
	
	protected byte bacKeyMAC_a[] = new byte[8];
	protected byte bacKeyMAC_b[] = new byte[8];
	/**
	 * Same K_a | K_b | K_a layout for the retail MAC key used on all secure messaging checksums.
	 */
	protected byte bacKeyMAC[] = new byte[24];
	
	/**
	 * Send sequence counter shared by command encryption and response checking.
	 * generateSecureMessagingKey seeds it, and each protected command and each protected response
	 * advances it by one.
	 */
	protected byte SSC[] = new byte[8];
	
	/**
	 * Fixes the firmware-specific parameters used by the base class: phase byte offset, default
	 * file rules and types, and the P1/P2 pair used by putData for each data item.
	 */
	public CommandsV14(ICommandTransmitter transmitter, Version version)
	{
		super(transmitter, version);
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
		// GetDataModes.atr is reached through the class name, so this assignment changes the ATR
		// mode code for every user of GetDataModes, not only this instance.
		GetDataModes.atr = 0x0C;
	
	}

	//____________FILE OPERATIONS_______________

	/**
	 * Create file by using given FID.
	 */
	@Override
	public void createBinaryEFbyFID(byte[] FID, FileTypes.FileType type, FileAccessRules.FileAccessRule access) throws AkisSWException,
			AkisCardException, AkisCIFException {
		
		
		// Lc 0x0C covers the 12-byte FCP template 62 0A: descriptor 82 01 01, FID 83 02 and 86 01
		// 30. The type and access arguments are not used; these values are fixed.
		byte[] createEf = {0x00, (byte) 0xE0, 0x00, 0x00, 0x0C, 
							0x62, 0x0A, (byte) 0x82, 0x01, 0x01, (byte) 0x83, 0x02, FID[0], FID[1], (byte) 0x86, 0x01, 0x30
		};
		
		sendCommand(createEf);
	}

	/**
	 * Create file with given FID and SFI.
	 */
	@Override
	public void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType type, FileAccessRules.FileAccessRule access) throws AkisSWException,
			AkisCardException, AkisCIFException {
	
		// The SFI goes into the upper five bits of tag 88, the ISO 7816 encoding; for example SFI
		// 1 gives 0x08 and SFI 0x1F gives 0xF8.
		byte commandSFI =(byte) (SFI << 3);
		
		// Compared with createBinaryEFbyFID, the template grows by the three bytes 88 01 SFI, so
		// the lengths become 0x0F and 0x0D.
		byte[] createEf = {0x00, (byte) 0xE0, 0x00, 0x00, 0x0F,
							0x62, 0x0D, (byte) 0x82, 0x01, 0x01, (byte) 0x83, 0x02, FID[0], FID[1], (byte) 0x86, 0x01, 
							0x30, (byte) 0x88, 0x01, commandSFI
		};
		
		sendCommand(createEf);
	}

	/**
	 * Create DF with given FID.
	 */
	@Override
	public void createDFbyFID(byte[] FID, FileTypes.FileType type, FileAccessRules.FileAccessRule access) throws AkisSWException,
			AkisCardException, AkisCIFException {
				
		// Same template as the EF case except that descriptor byte 0x38 marks a DF.
		byte[] createDf = {0x00, (byte) 0xE0, 0x00, 0x00, 0x0C,
				0x62, 0x0A, (byte) 0x82, 0x01, 0x38, (byte) 0x83, 0x02, FID[0], FID[1], (byte) 0x86, 0x01, 
				0x30
		};
		
		sendCommand(createDf);
	}

	/**
	 * Create DF with given FID and name.
	 */
	@Override
	public void createDFbyName(byte[] FID, byte[] name, FileTypes.FileType type, FileAccessRules.FileAccessRule access)
			throws AkisSWException, AkisCardException, AkisCIFException {
		
		// The DF name is wrapped as tag 84 with a one-byte length, so names must be shorter than
		// 256 bytes. For example, a 7-byte name gives a 9-byte AIDTag.
		byte[] AIDTag = new byte[2 + name.length];
		
		AIDTag[0] = (byte) 0x84;
		AIDTag[1] = (byte) name.length;
		System.arraycopy(name, 0, AIDTag, 2, name.length);
		
		//___FCP(File Control Parametres)____
		byte[] commandHeader = {};
		
		byte[] FCP_part1 = {(byte) 0x82, 0x01, 0x38 ,(byte) 0x83 ,0x02 , FID[0], FID[1] };
		
		byte[] FCP_part3 = {};
		
		// Total FCP content length. For a 7-byte name it is 7 + 9 + 0 = 16, so header byte 4 gets
		// 18 and byte 6 gets 16, two apart.
		int FCPDataLen = FCP_part1.length + AIDTag.length + FCP_part3.length;
		
		commandHeader[4] = (byte) (FCPDataLen + 2);
		commandHeader[6] = (byte) (FCPDataLen);
		
		// The header, the fixed FCP part, the name tag and the trailing part are laid out back to
		// back in that order.
		byte[] createDf = new byte[commandHeader.length + FCPDataLen];
		
		int index = 0;
		System.arraycopy(commandHeader, 0, createDf, index, commandHeader.length);
		index += commandHeader.length;
		System.arraycopy(FCP_part1, 0, createDf, index, FCP_part1.length);
		index += FCP_part1.length;
		System.arraycopy(AIDTag, 0, createDf, index, AIDTag.length);
		index += AIDTag.length;
		System.arraycopy(FCP_part3, 0, createDf, index, FCP_part3.length);
		
		sendCommand(createDf);
	}

	/**
	 * Deletes active file.
	 */
	@Override
	public void deleteCurrent() throws AkisSWException, AkisCardException, AkisCIFException {
		
		sendCommand(new byte[]{});
	}

	/**
	 * Deletes file by using given FID under Master File.
	 */
	@Override
	public void deleteByFIDUnderMF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		// Delegates with the same FID and level, so deletion under the Master File sends exactly
		// the command used under the active DF.
		deleteByFIDUnderDF(FID, level);
	}

	/**
	 * Deletes file by using given FID under active DF.
	 */
	@Override
	public void deleteByFIDUnderDF(byte[] FID, FileLevel level) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		// P1 is 1 when deleting a DF and 2 for any other level.
		byte p1 = (byte) (level == FileLevel.DF ? 1 : 2);
		
		byte[] eraseCommand = {0x00, (byte) 0xE4, p1, 0x00, 0x02, FID[0], FID[1]};
		
		sendCommand(eraseCommand);
	}

	/**
	 *  Deletes DF by using DF name
	 */
	@Override
	public void deleteDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] eraseCommandHeader = {};
		// The name follows the header directly and its length goes into header byte 4, so names
		// must be shorter than 256 bytes.
		byte[] eraseCommand = new byte[eraseCommandHeader.length + name.length];
		eraseCommandHeader[4] = (byte) name.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(name, 0, eraseCommand, eraseCommandHeader.length, name.length);
		sendCommand(eraseCommand);
	}

	/**
	 * Deletes file by given FID path, starting from Master File.
	 */
	@Override
	public void deleteByFIDPathFromMF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		byte[] eraseCommandHeader = {};
		byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length];
		eraseCommandHeader[4] = (byte) path.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length, path.length);
		sendCommand(eraseCommand);
	}

	/**
	 * Deletes file by given FID path, starting from active DF.
	 */
	@Override
	public void deleteByFIDPathFromDF(byte[] path, FileLevel level) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		byte[] eraseCommandHeader = {};
		byte[] eraseCommand = new byte[eraseCommandHeader.length + path.length];
		eraseCommandHeader[4] = (byte) path.length;
		System.arraycopy(eraseCommandHeader, 0, eraseCommand, 0, eraseCommandHeader.length);
		System.arraycopy(path, 0, eraseCommand, eraseCommandHeader.length, path.length);
		sendCommand(eraseCommand);
	}

	/**
	 * Deletes DF by given DF name by starting from Master File.
	 */
	@Override
	public void deleteByNamePathFromMF(byte[] path, FileLevel level) {
		
		// Deleting by a path of DF names is not offered for this firmware.
		throw new UnsupportedVersionException();
	}

	/**
	 * Deletes DF by given DF name by starting from active DF.
	 */
	@Override
	public void deleteByNamePathFromDF(byte[] path, FileLevel level) {
		
		throw new UnsupportedVersionException();
	}

	/**
	 * Deletes parent of active DF.
	 */
	@Override
	public void deleteParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
		
		sendCommand(new byte[]{});
	}

	/**
	 * Closes EF with the right mode.
	 */	
	@Override
	public void closeEF() {
		
		throw new UnsupportedVersionException();
	}

	//____________DIRECTORY OPERATIONS_______________

	/**
	 * Selects Master File.
	 */
	@Override
	public FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException {

		ResponseAPDU response = sendCommand(new byte[]{});
		byte[] responseData = response.getData();
		
		// FCI parses whatever data the card returned for the selection.
		return new FCI(responseData);
	}

	/**
	 * Select file under Master File by using given FID.
	 */
	@Override
	public FCI selectFileUnderMF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] selectFileCommand = {};
		// The two FID bytes go at offsets 5 and 6, right after the five header bytes, so FID must
		// hold at least two bytes.
		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();

		
		return new FCI(responseData);
	}

	/**
	 * Select DF under active DF by using given DF FID.
	 */
	@Override
	public FCI selectChildDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] selectFileCommand = {};
		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		
		return new FCI(responseData);
	}

	/**
	 * Select EF under active DF by using given EF FID.
	 */
	@Override
	public FCI selectEFUnderDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] selectFileCommand = {};
		selectFileCommand[5] = FID[0];
		selectFileCommand[6] = FID[1];
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		
		return new FCI(responseData);
	}

	/**
	 * Select parent DF of active DF.
	 */
	@Override
	public FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
		
		ResponseAPDU response = sendCommand(new byte[]{});
		byte[] responseData = response.getData();
		
		return new FCI(responseData);
	}

	/**
	 * Select DF by given DF name, starting from active DF
	 */
	@Override
	public FCI selectDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] commandBytes = {};
		commandBytes[4] =  (byte) name.length;
		
		// The buffer holds the header, then the name, then a final Le of 0, which asks the card
		// for its full FCI response. That accounts for the extra 6 bytes.
		byte[] selectFileCommand = new byte[name.length + 6];
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
		index += commandBytes.length;
		System.arraycopy(name, 0, selectFileCommand, index, name.length);
		index += name.length;
		selectFileCommand[index] = 0; //Le
		
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
	
		return new FCI(responseData);
	}

	/**
	 * Select file by given path, starting from Master File.
	 */
	@Override
	public FCI selectFromMFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] commandBytes = {};
		commandBytes[4] =  (byte) path.length;
		
		// Same layout as selectDFByName: header, path bytes, then a zero Le.
		byte[] selectFileCommand = new byte[path.length + 6];
		
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
		index += commandBytes.length;
		System.arraycopy(path, 0, selectFileCommand, index, path.length);
		index += path.length;
		selectFileCommand[index] = 0; //Le
		
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		
		return new FCI(responseData);
	}

	/**
	 * Select DF by given path, starting from active DF.
	 */
	@Override
	public FCI selectFromDFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] commandBytes = {};
		commandBytes[4] =  (byte) path.length;
		
		byte[] selectFileCommand = new byte[path.length + 6];
		
		int index = 0;
		System.arraycopy(commandBytes, 0, selectFileCommand, index, commandBytes.length);
		index += commandBytes.length;
		System.arraycopy(path, 0, selectFileCommand, index, path.length);
		index += path.length;
		selectFileCommand[index] = 0; //Le
		
		ResponseAPDU response = sendCommand(selectFileCommand);
		byte[] responseData = response.getData();
		
		return new FCI(responseData);
	}
	
	//_______________BYTE OPERATIONS___________________

	/**
	 * Selects EF, reads whole content and returns reading data.
	 */
	@Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] FID) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		byte[] data = null;
		
		// Selecting the EF both makes it current and reports its length through the FCI; that
		// length bounds the read loop and sizes the result.
		int fileLength = selectEFUnderDF(FID).getFileLength();
		int unReadDataLength;
		
		// A zero or negative file length skips the loop and returns null, not an empty array.
		if (fileLength > 0)
		{
			data = new byte[fileLength];
			unReadDataLength = fileLength;
			int index = 0;
			
			while (unReadDataLength > 0)
			{	
				byte MSB, LSB;
				// The running offset becomes P1/P2, split into high and low bytes. For example,
				// offset 300 gives MSB 0x01 and LSB 0x2C.
				MSB = (byte) ((0xFF00 & index) >> 8);
				LSB = (byte) (0xFF & index);
				
				// Le 0x00 asks for up to 256 bytes. The loop advances by however many bytes the
				// card actually returned, so a 600-byte file returning 256 per read is fetched at
				// offsets 0, 256 and 512.
				byte[] readFileCommand = {(byte) 0x00, (byte) 0xB0, MSB, LSB, 0x00};
				
				ResponseAPDU response = sendCommand(readFileCommand);
				
				int readDataLength = response.getData().length;
				
				byte [] responseData = response.getData();
				
				System.arraycopy(responseData, 0, data, index, readDataLength);
				
				unReadDataLength -= readDataLength;
				index+=readDataLength;
			}
		}
		return data;
	}

	/**
	 * Writes given data to active EF.
	 */
	@Override
	public void updateBinaryFile(byte[] data) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		// Empty data sends no command at all.
		int unWritenDataLength = data.length;
		int index = 0;
		
		while (unWritenDataLength > 0)
		{
			byte MSB, LSB;
			MSB = (byte) ((0xFF00 & index) >> 8);
			LSB = (byte) (0xFF & index);
			
			byte[] updateBinaryTemplate = {(byte) 0x00, (byte) 0xD6, MSB, LSB, 0x00};
		
			int dataLenInCommand;
			
			// Each UPDATE BINARY carries at most 196 bytes. For example, 500 bytes go as 196 at
			// offset 0, 196 at offset 196 and 108 at offset 392 (P1 0x01, P2 0x88).
			if (unWritenDataLength > 196) 
				dataLenInCommand = 196;
			else
				dataLenInCommand = unWritenDataLength;
			
			// The template's trailing byte becomes Lc, the length of this chunk.
			updateBinaryTemplate[4] = (byte) dataLenInCommand;
			
			byte[] updateBinaryCommand = new byte[updateBinaryTemplate.length + dataLenInCommand];
			
			System.arraycopy(updateBinaryTemplate, 0, updateBinaryCommand, 0, updateBinaryTemplate.length);
			System.arraycopy(data, index, updateBinaryCommand, updateBinaryTemplate.length, dataLenInCommand);
			
			sendCommand(updateBinaryCommand);
			index+=dataLenInCommand;
			unWritenDataLength -= dataLenInCommand;		
		}		
	}

	//_______________PIN OPERATIONS_____________________

	/**
	 * Get remaining PIN try count.
	 */
	@Override
	public int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException {

		ResponseAPDU response = null;
		try {
			// This bypasses sendCommand and transmits straight on the card channel; the low nibble
			// of the second response byte is read as the remaining try count.
			response = mCardChannel.transmit(new CommandAPDU(new byte[]{}));
		} 
		catch (Exception e) {
			if(e.getMessage().contains("")){
				return (int) (response.getBytes()[1] & 0x0f);
			}	
			else
			{
				throw new RuntimeException();
			}
		}
		
		return (int) (response.getBytes()[1] & 0x0f);
	}

	//_______________KEY OPERATIONS_____________________

	/**
	 * Gets defined key infos in the card. 
	 */
	@Override
	public AkisKey[] getKeyInfos() throws AkisSWException, AkisCardException, AkisCIFException {
	
		byte[] responseData = sendCommand(new byte[]{}).getData();
		// The response holds the key count at byte 2, followed by 4-byte records starting at byte
		// 5. In each record the key ID is at offset 0 and the status byte at offset 2.
		int keyCount = responseData[2];
		int startIndex = 5;
		
		AkisKey[] keys = new AkisKey[keyCount];
		
		for (int i = 0; i < keyCount; i++) {
			
			byte keyID = responseData[startIndex + i * 4]; // keyID
			byte durumBilgisi = responseData[startIndex + 2 + (i * 4)]; //Durum Bilgisi			
			
			KeyType type;
			
			// The 0x1F test comes first, so a status byte matching both masks, such as 0x7F, is
			// classed PRIVATE_RSA. A byte matching neither, such as 0x05, is UNKNOWN.
			if ((durumBilgisi & 0x1F) == 0x1F)
				type = KeyType.PRIVATE_RSA;
			else if ((durumBilgisi & 0x60) == 0x60)
				type = KeyType.PUBLIC_RSA;
			else
				type = KeyType.UNKNOWN;
			
			keys[i] = new AkisKey(keyID, type);
		}
		
		return keys;
	}

	/**
	 * Get public exponent from card.
	 */
	@Override
	public byte[] getPublicExponent(byte keyID)	throws AkisSWException,
			AkisCardException, AkisCIFException 
	{		
		byte[] gpe = {};
		return (sendCommand(gpe)).getData();
	}

	@Override
	public byte[] getModulus(byte keyID) throws AkisSWException,
			AkisCardException, AkisCIFException {
		
		byte[] gme = {};
		return (sendCommand(gme)).getData();
	}

	/**
	 * Find maximum key ID in the card.
	 */
	@Override
	public int getMaxKeyID() throws AkisSWException, AkisCardException, AkisCIFException {
		int max = 0;
		ResponseAPDU response = null;

		try {
			response = sendCommand(new byte[]{});
		} catch (AkisSWException e1) {
			// Status 0x6419 is taken to mean no keys exist, and the method reports 0 for it; any
			// other status error propagates.
			if (e1.getErrorCode() == 0x6419) 
			{
				return 0;
			}
			throw e1;
		} 
		byte[] keyAttr = response.getData();
		
		// Reads the key ID at offset 0 of each 4-byte record, using the same layout as
		// getKeyInfos, and keeps the largest value starting from 0.
		for (int i = 0; i < keyAttr[2]; i++) {
			max = (keyAttr[i * 4 + 5] > max) ? keyAttr[i * 4 + 5] : max;
		}
		
		return max;
	}

	/**
	 * Writes given private key fields into the card with given key ID
	 */
	@Override
	public void writePrivateKey(RSAKeyFields fields, int keyID) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		// Each CRT component is wrapped as a one-byte-length TLV with tags D1 to D5 and sent in
		// its own write-key command. Each field must therefore be shorter than 256 bytes, and the
		// five components always go in the order P, Q, DP, DQ, coefficient.
		byte[] oneField = new byte[2 + fields.prime_1.length];
		oneField[0] = (byte) 0xD1;
		oneField[1] = (byte) fields.prime_1.length;
		System.arraycopy(fields.prime_1, 0, oneField, 2, fields.prime_1.length);
		writeKey(oneField, deletableKeyType, keyID);
	
		oneField = new byte[2 + fields.prime_2.length];
		oneField[0] = (byte) 0xD2;
		oneField[1] = (byte) fields.prime_2.length;
		System.arraycopy(fields.prime_2, 0, oneField, 2, fields.prime_2.length);
		writeKey(oneField, deletableKeyType, keyID);
		
		oneField = new byte[2 + fields.exponent_1.length];
		oneField[0] = (byte) 0xD3;
		oneField[1] = (byte) fields.exponent_1.length;
		System.arraycopy(fields.exponent_1, 0, oneField, 2, fields.exponent_1.length);
		writeKey(oneField, deletableKeyType, keyID);
		
		oneField = new byte[2 + fields.exponent_2.length];
		oneField[0] = (byte) 0xD4;
		oneField[1] = (byte) fields.exponent_2.length;
		System.arraycopy(fields.exponent_2, 0, oneField, 2, fields.exponent_2.length);
		writeKey(oneField, deletableKeyType, keyID);
		
		oneField = new byte[2 + fields.coefficient.length];
		oneField[0] = (byte) 0xD5;
		oneField[1] = (byte) fields.coefficient.length;
		System.arraycopy(fields.coefficient, 0, oneField, 2, fields.coefficient.length);
		writeKey(oneField, deletableKeyType, keyID);
	}

	/**
	 * Creates and writes given public key fields into the card with given key ID.
	 */
	@Override
	public void writePublicKey(RSAKeyFields fields, int keyID) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		byte[] oneField = new byte[2 + fields.public_Exponent.length];
		oneField[0] = (byte) 0xD6;
		// A 256-byte value, as in a 2048-bit modulus, does not fit a length byte; it is sent with
		// length 0 while all 256 bytes are still copied.
		oneField[1] = (byte)((fields.public_Exponent.length == 256 ) ? 0 : fields.public_Exponent.length); // a length of 256 bytes is written as 0
		System.arraycopy(fields.public_Exponent, 0, oneField, 2, fields.public_Exponent.length);
		writeKey(oneField, deletableKeyType, keyID);
		
		oneField = new byte[2 + fields.modBytes.length];
		oneField[0] = (byte) 0xD7;
		oneField[1] = (byte)((fields.modBytes.length == 256 ) ? 0 : fields.modBytes.length); // a length of 256 bytes is written as 0
		System.arraycopy(fields.modBytes, 0, oneField, 2, fields.modBytes.length);
		writeKey(oneField, deletableKeyType, keyID);
	}

	/**
	 * Sends one TLV to key slot keyID with the high bit of P1 set; the flag goes in P2. Payloads
	 * over 230 bytes use ISO command chaining, setting CLA bit 0x10 on every part except the last.
	 * For example, a 260-byte TLV goes as 230 bytes with CLA 0x90, then 30 bytes with CLA 0x80.
	 */
	protected void writeKey(byte[] data, byte isUnDeletable, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] wk1 = new byte[]{(byte) 0x80, 0x1E, (byte) (keyID | 0x80), isUnDeletable};
		int remaining = data.length;
		int offset = 0;
		
		if (data.length > 230) {
			do {
				int dataPartLen;
				if (remaining > 230) {
					dataPartLen = 230;
				} else {
					dataPartLen = remaining;
				}
				
				byte[] wk = new byte[wk1.length + 1 + dataPartLen];
				System.arraycopy(wk1, 0, wk, 0, wk1.length);
				wk[wk1.length] = (byte) dataPartLen;
				System.arraycopy(data, offset, wk,
						wk1.length + 1, dataPartLen);
				
				if (remaining > 230) {
					wk[0] = (byte) (wk[0] | 0x10);
				}
				sendCommand(wk);
				// Subtracting the full 230 even on the last, shorter part makes remaining zero or
				// negative, which ends the loop.
				remaining -= 230;
				offset += dataPartLen;
			} while (remaining > 0);
		} else {
			// Short path: the payload length goes in byte 4, so this branch handles at most 230
			// bytes.
			byte[] wk = new byte[wk1.length + 1 + data.length];
			wk[wk1.length] = (byte) data.length;
			System.arraycopy(wk1, 0, wk, 0, wk1.length);
			System.arraycopy(data, 0, wk, wk1.length + 1, data.length);
			sendCommand(wk);
		}
	}

	/**
	 * Expects a 16-byte key. The data becomes B1 08 K_a followed by B3 08 K_b, 20 bytes in all, so
	 * the fixed offsets 10 to 12 line up only when each half is 8 bytes.
	 */
	@Override
	public void writeBACKey(byte[] key, byte passportKeyProp, byte passportKeyId)
			throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] des3data = new byte[4 + key.length];
		des3data[0] = (byte) 0xB1;
		des3data[1] = 8;
		des3data[10] = (byte) 0xB3;
		des3data[11] = 8;
		System.arraycopy(key, 0, des3data, 2, key.length / 2);
		System.arraycopy(key, key.length / 2, des3data, 12, key.length / 2);
		byte[] wk1 = new byte[]{(byte) 0x80, 0x1E, (byte) (passportKeyId | 0x80), passportKeyProp};
		
		byte[] wk = new byte[wk1.length + 1 + des3data.length];
		wk[wk1.length] = (byte) des3data.length;
		System.arraycopy(wk1, 0, wk, 0, wk1.length);
		System.arraycopy(des3data, 0, wk, wk1.length + 1, des3data.length);
		sendCommand(wk);
	}

	@Override
	public void deleteKey(int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		
		// Unlike writeKey, the high bit of P1 is left clear and P2 is 0, which gives the same
		// instruction a delete meaning.
		byte[] deleteKey= {(byte) 0x80, 0x1E, (byte) keyID, 0x00};
		sendCommand(deleteKey);
	}
	
	/**
	 * Puts data into the card.
	 */
	@Override
	public void putData(P1P2 params, byte[] data) throws AkisCIFException, AkisSWException,
			AkisCardException {
		
		// Null parameters or empty data are rejected before anything is sent. Lc is a single byte,
		// so the data must also stay under 256 bytes.
		if (params==null || data.length==0)
		{
			throw new AkisCIFException("Invalid input parameter");
		}
		
		byte[] putData = new byte[data.length + 5];
		
		byte[] putDataPart1 = {0x00, (byte) 0xDA, params.getp1(), params.getp2()};
		System.arraycopy(putDataPart1, 0, putData, 0, putDataPart1.length);
		// The data starts at offset 5, after the four header bytes and Lc; the loop below copies
		// every byte there.
		putData[4] = (byte) data.length;
		System.arraycopy(data, 0, putData, 5, 1);
		
		for (int i = 0; i < data.length; i++) {
			putData[i+5] = data[i];
		}
		
		sendCommand(putData);
	}
	
	/**
	 * Get data from card for given mode 
	 */
	@Override
	public byte[] getData(byte mode) throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] getDataCommand = {};
		
		byte Le = 0;
		
		// Each known mode has a fixed expected response length; a mode not listed keeps Le 0. The
		// mode itself goes into P2.
		if (mode == GetDataModes.copyright) Le = 0x17;
		else if (mode == GetDataModes.chip) Le = 0x02;
		else if (mode == GetDataModes.atr) Le = 0x12;
		else if (mode == GetDataModes.memory) Le = 0x0B;
		else if (mode == GetDataModes.cardType) Le = 0x01;
		else if (mode == GetDataModes.system) Le = 0x51;
		else if (mode == GetDataModes.romCheckSum) Le = 0x02;
		
		getDataCommand[3] = mode;
		getDataCommand[getDataCommand.length - 1] = Le; 
		
		ResponseAPDU response = sendCommand(getDataCommand);
		
		return response.getData();
	}
	
	/**
	 * Obtain unique serial number of the card.
	 */
	@Override
	public byte[] getSerial() throws AkisCardException, AkisSWException, AkisCIFException 
	{
		byte[] serialByKartTest = null;
		
		// Tries the test-command route first and falls back to GET DATA only on AkisCIFException
		// or AkisSWException; AkisCardException propagates.
		try	{ serialByKartTest = getSerialByKartTest();	}
		
		catch (AkisCIFException | AkisSWException e) { serialByKartTest = getSerialGetDataForActivation(); };
		
		return serialByKartTest;
	}
	
	@Override
	protected byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] getDatabytes = getData(GetDataModes.system);
		byte[] serial = new byte[8];
		
		// The system-data response must reach at least 69 bytes; the serial is the 8 bytes at
		// offsets 57 to 64.
		if (getDatabytes.length < 69) 
			throw new AkisCIFException("Serial number can not be read. Get Data command returned insufficient length data.");
		
		System.arraycopy(getDatabytes, 57, serial, 0, 8);
		
		return serial;
	}
	
	@Override
	protected byte[] getSerialGetDataForActivation() throws AkisSWException, AkisCardException, AkisCIFException { 
		
		return getSerialGetData(); //getSerialByGetData ATS V14 için aktivasyonda da yapılabiliyor
	}
	
	/**
	 * Get remaining empty memory count in the card.
	 */
	@Override
	public int getEmptyMemory() throws AkisSWException, AkisCardException, AkisCIFException {
		
		byte[] cardSystemInfo;
		cardSystemInfo = getData(GetDataModes.system);
		// Free memory is a 3-byte big-endian value at offsets 76 to 78 of the system data. For
		// example, bytes 00 12 34 give 0x1234 = 4660.
		int emptyMemory = (cardSystemInfo[76] & 0xff) << 8;
		emptyMemory = ((emptyMemory + (cardSystemInfo[77] & 0xff)) <<8);
		emptyMemory = emptyMemory +(cardSystemInfo[78] & 0xff);
		
		return emptyMemory;
	}
	
	/**
	 * Called to activate new card. The activation type is not used.
	 */
	@Override
	public void activate(byte[] data, ActivationType type) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		activate(data);
	}
	
	/**
	 * Called to activate new card. Data longer than 248 bytes is sent in chained commands.
	 */
	@Override
	public void activate(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {

		//activate komutunda payload 248 uzunlukta olabilir
		byte[] commandTemplate =  {};
		
		int remaining = data.length;
		int offset = 0;
		
		// Same chaining scheme as writeKey but with parts of up to 248 bytes. For example, 300
		// bytes go as 248 bytes with CLA bit 0x10 set, then 52 bytes without it.
		if (data.length > 248) {
			do {
				int dataPartLen;
				if (remaining > 248) {
					dataPartLen = 248;
				} else {
					dataPartLen = remaining;
				}
				
				byte[] command = new byte[commandTemplate.length + 1 + dataPartLen];
				System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
				command[commandTemplate.length] = (byte) dataPartLen;
				System.arraycopy(data, offset, command,
						commandTemplate.length + 1, dataPartLen);
				
				if (remaining > 248) {
					command[0] = (byte) (command[0] | 0x10);
				}
				sendCommand(command);
				remaining -= 248;
				offset += dataPartLen;
			} while (remaining > 0);
		} else {
			byte[] command = new byte[commandTemplate.length + 1 + data.length];
			command[commandTemplate.length] = (byte) data.length;
			System.arraycopy(commandTemplate, 0, command, 0, commandTemplate.length);
			System.arraycopy(data, 0, command, commandTemplate.length + 1, data.length);
			sendCommand(command);
		}
	}

	/**
	 * Get key length that used in card personalization.
	 */
	@Override
	public int getPersoKeyLength() {
		// Matches the 16 key bytes that verifyInit and verifyPerso copy into their commands.
		return 16;
	}

	//____________AUTHENICATION OPERATIONS_______________
	
	/**
	 * Verify initialization key.
	 */
	@Override
	public void verifyInit(byte[] initKey) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		// 21 bytes: a 5-byte header followed by the first 16 bytes of initKey, which must hold at
		// least 16 bytes.
		byte[] verifyInit = new byte[21];
		byte[] verifyInit_part1 = {};
		
		System.arraycopy(verifyInit_part1, 0, verifyInit, 0, verifyInit_part1.length);
		System.arraycopy(initKey, 0, verifyInit, verifyInit_part1.length, 16);
		
		sendCommand(verifyInit);
	}

	/**
	 * Verify personalization key.
	 */
	@Override
	public void verifyPerso(byte[] persoKey) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		byte[] verifyPerso = new byte[21];
		
		byte[] verifyPerso_part1 = {};
		
		System.arraycopy(verifyPerso_part1, 0, verifyPerso, 0, verifyPerso_part1.length);
		System.arraycopy(persoKey, 0, verifyPerso, verifyPerso_part1.length, 16);
		
		sendCommand(verifyPerso);
	}

	/**
	 * Sends the encrypted random number to the card and returns the card's response data.
	 */
	@Override
	protected byte[] exchangeChallenge(
			byte[] encryptedRandomNumber) throws AkisSWException,
			AkisCardException, AkisCIFException {
		
		// The layout is fixed at Lc 0x80 and Le 0x10 at index 133, so encryptedRandomNumber must
		// be exactly 128 bytes: 5 + 128 + 1 = 134 bytes in total.
		byte[] command = new byte[encryptedRandomNumber.length + 6];

		command[0] = (byte) 0x80; 
		command[1] = (byte) 0x86;
		command[2] = 0x00;
		command[3] = 0x00;
		command[4] = (byte) 0x80; // Data Length
		command[133] = 0x10; // Le

		System.arraycopy(encryptedRandomNumber, 0, command, 5, encryptedRandomNumber.length);
		
		ResponseAPDU response = sendCommand(command);
		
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

	/**
	 * Get challenge of generated random number. 
	 */
	@Override
	public byte[] getChallenge(int len) throws AkisSWException, AkisCardException,
			AkisCIFException {
		
		ResponseAPDU response = sendCommand(new byte[]{});
		byte[] data = response.getData();
		
		return data;
	}

	/**
	 * Verifies PIN 
	 */
	@Override
	public void verify(byte[] pin, boolean isMF) {
		
		throw new UnsupportedVersionException();
	}

	@Override
	public void verify(byte pinNo, byte[] pin, boolean isMF) {
		
		throw new UnsupportedVersionException();
	}

	@Override
	public void verifyWithPinPad(byte pinNo, boolean isMF) {
		
		throw new UnsupportedVersionException();
	}
	
	/**
	 * Unlocks DF pin with PUK
	 */
	@Override
	public void unlockDFPIN(byte[] fid, byte[] PUK, byte[] newPIN) {
		
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlocks Master File pin with PUK.
	 */
	@Override
	public void unlockMFPIN(byte[] PUK, byte[] newPIN) {
		
		throw new UnsupportedVersionException();
	}

	/**
	 * Changes DF pin.
	 */
	@Override
	public void changeDFPIN(byte[] fid,byte[] oldPIN, byte[] newPIN) {
		
		throw new UnsupportedVersionException();
	}

	/**
	 * Changes DF pin unblock code.
	 */
	@Override
	public void changeDFPUK(byte[] fid, byte[] oldPIN, byte[] newPIN) {
		
		throw new UnsupportedVersionException();
	}

	/**
	 * Changes Master File pin.
	 */
	@Override
	public void changeMFPIN(byte[] oldPIN, byte[] newPIN) {
		throw new UnsupportedVersionException();
		
	}

	/**
	 * Changes Master File pin unblock code.
	 */
	@Override
	public void changeMFPUK(byte[] mfPIN, byte[] oldPIN, byte[] newPIN) {
		
		throw new UnsupportedVersionException();
	}
	
	//___________SECURE MESSAGING_________________________
	
	public byte[] mutualAuthenticate(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] mauth1 = {};
		// 46 bytes: a 5-byte header, the 40-byte E_IFD || M_IFD block, and a final Le of 40 for
		// the card's matching E_ICC || M_ICC reply.
		byte[] mauth = new byte[46];
		mauth[45] = 40;
		System.arraycopy(mauth1, 0, mauth, 0, 5);
		System.arraycopy(data, 0, mauth, 5, data.length);
		
		return sendCommand(mauth).getData();
	}

	//_____________PKI OPERATIONS_________________________

	/**
	 * Performs manage step. To sign used by specific private key, asymmetric algorithm 
	 * and padding should be selected. 
	 * @param keyID Key ID of sign operation performed key
	 */
	@Override
	public void mse(byte keyID) {
		
		throw new UnsupportedVersionException();
	}

	@Override
	public byte[] pso(P1P2 psoMode, byte[] data) {
		
		throw new UnsupportedVersionException();
	}

	@Override
	public byte[] sign(byte[] data, byte keyID) {
		
		throw new UnsupportedVersionException();
	}
	
	//_______________PRIVATE OPERATIONS_____________________________
		
	@Override
	public void activateSecureMsging(String documentNumber, String dob, String doe) throws AkisSWException, AkisCardException, AkisCIFException 
	{
		// The session flag is set only after key generation finishes; if any step throws, the flag
		// keeps its earlier value.
		decideSecureMessageKeyGeneratingKey();
		generateSecureMessagingKey(documentNumber, dob, doe);	
		isSecureMessagingActive = true;
	}

	@Override
	protected void decideSecureMessageKeyGeneratingKey() {
		
		// Nothing to decide; keys are derived from MRZ data in generateSecureMessagingKey.
	}
	
	@Override
	protected void generateSecureMessagingKey() {
		
		throw new UnsupportedVersionException();
	}
	
	@Override
	protected void generateSecureMessagingKey(String documentNumber, String dob, String doe) throws AkisSWException, AkisCardException, AkisCIFException
	{
		// The BAC handshake runs in the application selected here, so the Master File is selected
		// first and then the application by name.
		selectMF();
		selectDFByName(icaoAID);
		
		byte kSeed[] = calculateKSeed(documentNumber, dob, doe);
		
		generateBACKeys(kSeed);
		
		// Per BAC, S = RND.IFD || RND.ICC || K.IFD, 32 bytes. It is 3DES-encrypted with the
		// seed-derived K_ENC and then MACed with K_MAC.
		byte[] RND_ICC = getChallenge(8);
		byte[] RND_IFD = new byte[8];
		
		Random r = new SecureRandom();
		r.nextBytes(RND_IFD);
		
		byte[] K_IFD = new byte[16];
		r.nextBytes(K_IFD);
		
		byte[] S = new byte[32];
		System.arraycopy(RND_IFD, 0, S, 0, 8);
		System.arraycopy(RND_ICC, 0, S, 8, 8);
		System.arraycopy(K_IFD, 0, S, 16, 16);
		
		byte[] E_IFD = Crypto.triDesCBC(bacKeyENC, S, true);
		byte[] M_IFD = Crypto.retailMacDes(E_IFD, bacKeyMAC);
		
		byte[] mutualAuthData = new byte[40];
		System.arraycopy(E_IFD, 0, mutualAuthData, 0, 32);
		System.arraycopy(M_IFD, 0, mutualAuthData, 32, 8);
		
		byte[] cardReturn = mutualAuthenticate(mutualAuthData);
		
		byte[] E_ICC = new byte[32];
		byte[] M_ICC = new byte[8];
		
		// The card answers with 32 bytes of cryptogram and an 8-byte MAC; the MAC is recomputed
		// and compared byte by byte before the session keys are derived.
		System.arraycopy(cardReturn, 0, E_ICC, 0, 32);
		System.arraycopy(cardReturn, 32, M_ICC, 0, 8);
		
		byte[] R = Crypto.triDesCBC(bacKeyENC, E_ICC, false);
		byte[] K_ICC = new byte[16];
		// The decrypted card block ends with K.ICC in bytes 16 to 31; XOR with K.IFD gives the
		// session key seed.
		System.arraycopy(R, 16, K_ICC, 0, 16);
		
		byte[] M_ICC_Expected = Crypto.retailMacDes(E_ICC, bacKeyMAC);
		
		for (int i = 0; i < 8; i++)
			if (M_ICC_Expected[i] != M_ICC[i])
				throw new AkisCIFException("Hash in Mutual Authentication return data is not correct");
		
		byte[] K_SEED = Conversions.xor(K_IFD, K_ICC);
		
		// Overwrites the seed-derived keys with session keys; from here bacKeyENC and bacKeyMAC
		// hold the session keys.
		generateBACKeys(K_SEED);
		
		// Copies the session encryption key into the base-class field used for 3DES in
		// createDataBlock87 and createDecryptedCommand, in the same K_a | K_b | K_a order.
		System.arraycopy(bacKeyENC, 0, secureMessagingKey_ABA, 0, 16);
		System.arraycopy(bacKeyENC_a, 0, secureMessagingKey_ABA, 16, 8);
		// The starting SSC is the low 4 bytes of RND.ICC followed by the low 4 bytes of RND.IFD,
		// as BAC specifies.
		System.arraycopy(RND_ICC, 4, SSC, 0, 4);
		System.arraycopy(RND_IFD, 4, SSC, 4, 4);
	}

	/**
	 * Checks and unwraps a protected response made of an optional DO87, then DO99 (99 02 SW1 SW2),
	 * then DO8E (8E 08 plus an 8-byte MAC), then the trailing status. Without DO87 that is exactly
	 * 16 bytes, so only longer responses are searched for data.
	 */
	@Override
	protected byte[] createDecryptedCommand(byte[] response)throws AkisCIFException {
		
		int responseLen = response.length;
		byte[] SW = new byte[2];
		byte[] CC = new byte[8];
		
		// With no DO87, the SW value sits at offset 2 inside DO99 and the MAC at offset 6 inside
		// DO8E. A DO87 shifts both offsets by its full length.
		int indexSW = 2;
		int indexCC = 6;
		byte[] openData = null;
		
		if (responseLen > 16 && response[0] == (byte) 0x87)
		{
			int shortFormLen = (response[1] & 0xff) + 2;
			int dataBlock87Len, encryptedDataIndex;
			
			if (response[1] == (byte) 0x82)
			{
				// The long form 82 gives a two-byte length. The encrypted part starts after the
				// tag, three length bytes and the padding indicator byte, hence index 5.
				dataBlock87Len = ((response[2] & 0xff) * 256 + (response[3] & 0xff)) + 4;
				encryptedDataIndex = 5;
			}
			else if (response[1] == (byte) 0x81)
			{
				dataBlock87Len = (response[2] & 0xff) + 3;
				encryptedDataIndex = 4;
				
			}
			else
			{  
				// Short form. For example, 87 11 01 with 16 cryptogram bytes gives a block length
				// of 19 and decrypts the 16 bytes from index 3; DO99 is then expected at offset
				// 19.
				dataBlock87Len = (response[1] & 0xff) + 2;
				encryptedDataIndex = 3;
			}
			indexSW += dataBlock87Len;
			indexCC += dataBlock87Len;
	
			byte[] toBeDecryptedData = new byte[dataBlock87Len - encryptedDataIndex];
			System.arraycopy(response, encryptedDataIndex, toBeDecryptedData, 0, dataBlock87Len - encryptedDataIndex);
			openData = Crypto.triDesCBC(secureMessagingKey_ABA, toBeDecryptedData, false);
		}
		if (response[indexSW - 2] == (byte) 0x99)
			System.arraycopy(response, indexSW, SW, 0, 2);
		else
			throw new AkisCIFException("Status Word is not found.");
	
		if (response[indexCC - 2] == (byte) 0x8E)
			System.arraycopy(response, indexCC, CC, 0, 8);
		else
			throw new AkisCIFException("Checksum datablock is not found.");
		
		// The response MAC uses the counter value after the one used for the command, so SSC must
		// advance here before the check.
		incrementSSC();                                                       
		
		// The MAC covers SSC followed by everything except the last 12 bytes, which are the
		// 10-byte DO8E and the 2-byte trailing status.
		byte[] toBeCC = new byte[response.length + 8 - 12];
		byte[] repsonsewithoutCC = new byte[response.length - 12];
		
		System.arraycopy(response, 0, repsonsewithoutCC, 0, response.length - 12);
		System.arraycopy(SSC, 0, toBeCC, 0, 8);
		System.arraycopy(repsonsewithoutCC, 0, toBeCC, 8, repsonsewithoutCC.length);
		
		byte[] CC_Expected = Crypto.retailMacDes(toBeCC, bacKeyMAC);
		
		for (int i = 0; i < 8; i++)
			if (CC_Expected[i] != CC[i])
				throw new AkisCIFException("Checksum is not valid.");
		
		byte[] openResponse;
		
		// The result is the decrypted data followed by the protected SW, or just the SW when the
		// response carried no DO87.
		if (openData != null)
		{
			openResponse = new byte[openData.length + 2];
			System.arraycopy(openData, 0, openResponse, 0, openData.length);
			System.arraycopy(SW, 0, openResponse, openData.length, 2);
		}
		else
		{
			openResponse = new byte[2];
			System.arraycopy(SW, 0, openResponse, 0, 2);
		}
		
		return openResponse;
	}

	/**
	 * Wraps a plain APDU as header, DO87 with the encrypted data, DO97 with Le, and DO8E with the
	 * MAC. Lc and Le are then set around these blocks.
	 */
	@Override
	protected byte[] createEncryptedCommand(byte[] command) throws AkisCIFException{
		
		int plainCommandLen = command.length;
		int dataBlock87Len = 0;
		int dataBlock97Len = 0;
		int dataBlock8ELen = 10;
	
		byte[] dataBlock87 = null;
		byte[] dataBlock97 = null;
	
		if (plainCommandLen > 5)
		{
			int dataLen = (command[4] & 0xff);
			dataBlock87Len = (8 - (dataLen % 8) + dataLen + 3);
		}
		if (plainCommandLen > 5)
		{  
			int dataLen = (command[4] & 0xff);
			// Length of the padded cryptogram plus the padding indicator byte
			int encdDataLen = 8 - (dataLen % 8) + dataLen + 1;
			
			// The longer forms add one or two extra length bytes, following the length encoding
			// that createDataBlock87 chooses with GetBerLen.
			if (encdDataLen >= 256)
				dataBlock87Len = (8 - (dataLen % 8) + dataLen + 5);
			else if (encdDataLen >= 128) 
				dataBlock87Len = (8 - (dataLen % 8) + dataLen + 4);
			else 
				dataBlock87Len = (8 - (dataLen % 8) + dataLen + 3);
		}
		// Le counts as present for a 5-byte header-plus-Le command, or when the length equals the
		// header, Lc, the data and one more byte. For example, Lc 0x10 with a 22-byte command
		// qualifies.
		if (plainCommandLen >= 5 && ((plainCommandLen == 5) || (plainCommandLen == ((command[4] & 0xff) + 6))))	
		{
			dataBlock97Len = 3;
		}
		
		int arrayIndex = 0;
		
		// Four header bytes, the Lc byte, the three data objects and a final Le byte.
		byte[] createdCommand = new byte[4 + 1 + dataBlock87Len + dataBlock97Len + dataBlock8ELen + 1];
	
		// CLA 0x0C marks an ISO 7816 secure-messaging command whose header is included in the MAC.
		createdCommand[arrayIndex++] = (byte) 0xC;
		System.arraycopy(command, 1, createdCommand, arrayIndex, 3);
		arrayIndex += 3;
		createdCommand[arrayIndex++] = (byte) 0x00;                //Lc
	
		if (dataBlock87Len > 0) 
		{
			dataBlock87 = createDataBlock87(command);
			System.arraycopy(dataBlock87, 0, createdCommand, arrayIndex, dataBlock87Len);
			arrayIndex += dataBlock87Len;
		}
		if (dataBlock97Len > 0) 
		{
			dataBlock97 = createDataBlock97(command);
			System.arraycopy(dataBlock97, 0, createdCommand, arrayIndex, dataBlock97Len);
			arrayIndex += dataBlock97Len;
		}
	
		// SSC advances before the MAC is built, so each command is MACed with a fresh counter
		// value that createDecryptedCommand then follows.
		incrementSSC();                                                               
		
		byte[] header = new byte[4];
		
		System.arraycopy(createdCommand, 0, header, 0, 4);
		
		// The MAC input starts with the new header, which already carries CLA 0x0C, padded to 8
		// bytes.
		byte[] paddedHeader = Crypto.padData(header, 8);
		
		if (dataBlock8ELen > 0)
		{
			byte[] dataBlock8E = createDataBlock8E(paddedHeader, dataBlock87, dataBlock97);
			System.arraycopy(dataBlock8E, 0, createdCommand, arrayIndex, dataBlock8ELen);
			arrayIndex += dataBlock8ELen;
		}
		
		int lc = dataBlock87Len + dataBlock97Len + dataBlock8ELen;
		createdCommand[4] = (byte) lc;
		createdCommand[createdCommand.length - 1] = 0x00;  //Le
		
		return createdCommand;
	}

	/**
	 * Pads and 3DES-encrypts the command data with the session key and prefixes tag 87, the length
	 * and a 0x01 padding indicator byte.
	 */
	protected byte[] createDataBlock87(byte[] command) throws AkisCIFException
	{
	
		byte[] data = new byte[command[4] & 0xff];
	
		System.arraycopy(command, 5, data, 0, data.length);
	
		byte[] paddeddata = Crypto.padData(data, 8);
	
		byte[] tDesData = Crypto.triDesCBC(secureMessagingKey_ABA, paddeddata, true);
		
		int dataLen = tDesData.length;
		int dataIndex;
	
		// The offset allows for the tag, the length bytes from GetBerLen and the indicator. For
		// example, a 24-byte cryptogram gives offset 3, so the block is 87 19 01 followed by 24
		// bytes.
		if (dataLen >= 256)
		{
			dataIndex = 5;
		}
		else if (dataLen >= 128)
		{
			dataIndex = 4;
		}
		else 
		{
			dataIndex = 3;
		}
	
		byte[] DOB87 = new byte[dataIndex + tDesData.length];
		System.arraycopy (tDesData, 0, DOB87, dataIndex, tDesData.length);
	
		DOB87[0] = (byte) 0x87;
	
		byte[] berLen = Conversions.GetBerLen(dataLen + 1);
		int berLenCount = berLen.length;
	
		System.arraycopy(berLen, 0, DOB87, 1, berLenCount);
	
		DOB87[berLenCount + 1] = 0x01;
	
		return DOB87;
	}

	protected byte[] createDataBlock97(byte[] command)
	{
		// Takes the last byte of the plain command as Le.
		byte Le = command[command.length - 1]; 
		byte[] DOB97 = new byte[]{(byte) 0x97, 0x01, Le};	
		return DOB97;
	}

	/**
	 * Computes the retail DES MAC over SSC || padded header || DO87 || DO97, leaving out any
	 * absent object, and returns it as tag 8E with its length.
	 */
	protected byte[] createDataBlock8E(byte[] paddedHeader, byte[] DOB87, byte[] DOB97) throws AkisCIFException
	{
		int inputLen = paddedHeader.length;
	
		if (DOB87 != null)
		{
			inputLen += DOB87.length;
		}
	
		if (DOB97 != null)
		{
			inputLen += DOB97.length;
		}
	
		byte[] checkSumInput = new byte[inputLen];
	
		int arrayIndex = 0;
	
		System.arraycopy(paddedHeader, 0, checkSumInput, arrayIndex, paddedHeader.length);
		arrayIndex += paddedHeader.length;
	
		if (DOB87 != null)
		{
			System.arraycopy(DOB87, 0, checkSumInput, arrayIndex, DOB87.length);
			arrayIndex += DOB87.length;
		}
		if (DOB97 != null)
		{
			System.arraycopy(DOB97, 0, checkSumInput, arrayIndex, DOB97.length);
			arrayIndex += DOB97.length;
		}
	
		byte[] datawithSSC = new byte[checkSumInput.length + SSC.length];
	
		System.arraycopy(SSC, 0, datawithSSC, 0, SSC.length);
		System.arraycopy(checkSumInput, 0, datawithSSC, SSC.length, checkSumInput.length);
	
		byte[] mac = Crypto.retailMacDes(datawithSSC, bacKeyMAC);
	
		byte[] block8E = new byte[2 + mac.length];
	
		block8E[0] = (byte) 0x8E;
		block8E[1] = (byte) mac.length;
	
		System.arraycopy(mac, 0, block8E, 2, mac.length);
	
		return block8E;
	}
	
	/**
	 * ICAO 9303 check digit: digits keep their value, A to Z count as 10 to 35 and any other
	 * character, including '<', counts 0; the weights 7, 3, 1 repeat. For example, "123" gives 7 +
	 * 6 + 3 = 16, so the digit is "6".
	 */
	protected String computeCheckDigit(String data)
	{
		int[] mul = new int[]{7,3,1};
		
		int counter = 0, sum = 0;
		
		for(int i = 0; i < data.length(); i++)
		{
			char c = data.charAt(i);
			int temp;
			
			if (c >= '0' && c <= '9')
				temp = (c - '0');
			else if (c >= 'A' && c <= 'Z')
				temp = (c - 'A' + 10);
			else
				temp = 0;
			
			sum += mul[counter] * temp;
			
			counter++;
			if (counter >= mul.length)
				counter = 0;
		}
		
		return String.valueOf(sum % 10);
	}
	
	/**
	 * Forces odd parity on each byte for DES keys: if a byte has an even number of set bits, the
	 * bit at index 0 of Conversions' bit array flips. For example, 0x00 has no set bits, so one
	 * bit is flipped.
	 */
	protected byte[] adjustParityBitsofBACKeys(byte[] key)
	{
		byte adjustedKey[] = new byte[key.length];
		
		for (int i = 0; i < key.length; i++)
		{
			boolean[] bitArray = Conversions.byteTobitArray(key[i]);
					
			boolean even = true;
					
			for (int m = 0; m < (Byte.SIZE); m++)			
				if (bitArray[m])
					even = !even;
					
			if (even)
				bitArray[0] = !bitArray[0];
					
			adjustedKey[i] = Conversions.bitArraytoByte(bitArray);				
		}
		
		return adjustedKey;
	}
	
	
	/**
	 * Calculates Seed value of IFD which used to key generation with ICC for encryption and hash operations
	 * @param documentNumber Document Number which take from MRZ of passport
	 * @param dob Date of Birth which take from MRZ of passport
	 * @param doe Date of Expiry which take from MRZ of passport
	 * @return 128 bit Seed value
	 */
	protected byte[] calculateKSeed(String documentNumber, String dob, String doe)
	{
		// Builds MRZ information as document number, its check digit, birth date, its check digit,
		// expiry date and its check digit, then keeps the first 16 of the 20 SHA-1 bytes.
		byte[] seed = new byte[16];	
		String MRZ_Information = "";
		
		MRZ_Information = MRZ_Information.concat(documentNumber);
		
		// The document number is padded with '<' to 9 characters. The check digit uses the
		// unpadded value, which gives the same result because '<' counts as zero.
		while (MRZ_Information.length() < 9)
		{
			MRZ_Information = MRZ_Information.concat("<");
		}
		
		MRZ_Information = MRZ_Information.concat(computeCheckDigit(documentNumber));
		MRZ_Information = MRZ_Information.concat(dob);
		MRZ_Information = MRZ_Information.concat(computeCheckDigit(dob));			
		MRZ_Information = MRZ_Information.concat(doe);
		MRZ_Information = MRZ_Information.concat(computeCheckDigit(doe));
		
		byte[] input = Conversions.asciiStringtoHexArray(MRZ_Information);
		
		byte[] hash = Crypto.computeHashValue(input, "SHA-1");
		
		System.arraycopy(hash, 0, seed, 0, seed.length);
		
		return seed;	
	}
	
	/**
	 * Establishes the 3DES keys for encryption and hash operations of secure messaging. Key parts are;<br>
	 * bacKeyENC_a : First 8 bytes of SHA-1 hash value of D_ENC, parity bits adjusted.<br>
	 * bacKeyENC_b : Second 8 bytes of SHA-1 hash value of D_ENC, parity bits adjusted.<br>
	 * bacKeyMAC_a : First 8 bytes of SHA-1 hash value of D_MAC, parity bits adjusted.<br>
	 * bacKeyMAC_b : Second 8 bytes of SHA-1 hash value of D_MAC, parity bits adjusted.<br>
	 * @param kSeed Key seed value
	 */
	protected void generateBACKeys(byte[] kSeed)
	{	
		// Each derivation input is the seed followed by its counter; the hashes are split into
		// halves, the halves get odd parity and are laid out as K_a | K_b | K_a.
		byte[] D_ENC = new byte[kSeed.length + 4];
		byte[] D_MAC = new byte[kSeed.length + 4];
		
		System.arraycopy(kSeed, 0, D_ENC, 0, kSeed.length);
		System.arraycopy(c_ENC, 0, D_ENC, kSeed.length, c_ENC.length);
		
		System.arraycopy(kSeed, 0, D_MAC, 0, kSeed.length);
		System.arraycopy(c_MAC, 0, D_MAC, kSeed.length, c_MAC.length);
		
		byte[] hash_D_ENC = Crypto.computeHashValue(D_ENC, "SHA-1");
	
		System.arraycopy(hash_D_ENC, 0, bacKeyENC_a, 0, 8);
		System.arraycopy(hash_D_ENC, 8, bacKeyENC_b, 0, 8);
		
		byte[] hash_D_MAC = Crypto.computeHashValue(D_MAC, "SHA-1");
		
		System.arraycopy(hash_D_MAC, 0, bacKeyMAC_a, 0, 8);
		System.arraycopy(hash_D_MAC, 8, bacKeyMAC_b, 0, 8);
		
		// Parity adjustment returns new arrays, so the _a and _b fields are replaced while
		// bacKeyENC and bacKeyMAC are overwritten in place.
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
	
	/**
	 * SSC is treated as a big-endian 8-byte counter that is advanced in place.
	 */
	protected void incrementSSC()
	{
		int index;
		
		for (index = SSC.length-1; index >= 0; index--)
		{
			if (SSC[index] != (byte) 0xFF)
			{
				SSC[index] = (byte) (SSC[index] + 1);
				break;
			}
		}
		
		// When every byte is 0xFF, the counter wraps to all zeros.
		if (index < 0)
			for (index = SSC.length-1; index >= 0; index--)
				SSC[index] = (byte) 0;					
	}
}
