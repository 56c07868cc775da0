/*
 * Builds the command APDUs for this card family and sends them through the inherited sendCommand.
 * Each operation from the abstract command set either encodes its command here or throws
 * UnsupportedVersionException. The select commands store the returned FCI in lastFCI, and
 * ReadRecord and the two-argument readBinaryFile read the file length from it, so a select must
 * come before reading a whole file. Signing, certificate verification and authentication first
 * send an MSE SET, built inline or by generateMseData, and then the operation itself; data longer
 * than 196 bytes is split into chained pieces. generateSecureMessagingKey derives the
 * secure-messaging keys and counter, createEncryptedCommand and createDecryptedCommand use them to
 * wrap commands and check responses, and deactivateSecureMsging zeroes them. Key objects are
 * written with PUT DATA (INS DB) and read with GET DATA (INS CB), both with P1P2 3F FF.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.ResponseAPDU;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ActivationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AkisKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Algorithm;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AuthenticationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.DF_EF;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.DiffieHellmanKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ECCKeyGezgin;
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
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKeyFields;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKeyGezgin;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.SDOHeaderGezgin;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.SymmetricKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Version;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Crypto;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

/**
 * Class for APDU commands of Gezgin 1.0 cards
 * 
 */
public class CommandsGezgin10 extends AbstractAkisCommands {

	// Message strings, stored XOR-encoded and decoded once at class load
	private static final String[] stringTable;

	static {
		// Each entry is decoded once here, and the exception messages and the hash-name arguments
		// below refer to the decoded table only by index.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n)
			stringTable[n] = decodeString(encoded[n]);
	}

	/**
	 * Each character is XORed with the mask entry at its position modulo 5, so the sixth character
	 * reuses mask[0]. Interning makes equal decoded strings share one instance.
	 */
	private static String decodeString(String encoded) {
		final int[] mask = { 54, 101, 1, 108, 59 };
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; ++n)
			chars[n] = (char) (chars[n] ^ mask[n % 5]);
		return new String(chars).intern();
	}

	// Secure Messaging
	protected byte [] K_SM_ENC = new byte [32];
	/**
	 * These fields start as all-zero buffers. generateSecureMessagingKey replaces the encryption
	 * key, the MAC key and the counter with new arrays, and deactivateSecureMsging overwrites them
	 * with zeros in place.
	 */
	protected byte [] K_SM_MAC = new byte [32];
	/**
	 * The send sequence counter is incremented big-endian before each protected command is built
	 * and before each protected response is checked. It also feeds the IV derivation and is
	 * prefixed to every MAC input.
	 */
	protected byte [] SSC = new byte [16];
	
	//Key types
	protected byte deletableKeyType = 0x00;
	protected byte undeletableKeyType = 0x01;

	/**
	 * Constructor for a Gezgin 1.0 AKIS card.
	 * 
	 * @param transmitter
	 *            a valid transmitter that is able to access to the Gezgin 1.0
	 *            card
	 */
	public CommandsGezgin10(ICommandTransmitter transmitter, Version ver) {
		super(transmitter, ver);

		phaseBytePosition = 3;

		//fileAccessRules
		fileAccessRules = new FileAccessRules ((byte)'0', (byte)'0', (byte)'0', (byte)'\0');		
		
		//fileTypes
		fileTypes = new FileTypes ((byte)1, (byte)1, (byte)1, (byte)1);
		
		//putDataParam
		putDataParam.cardLabel = new P1P2((byte)0x01, (byte)0x06);
		// P1P2 pairs for PUT DATA objects. Each has P1 01 and a P2 that selects the object, and
		// putData copies the pair into P1 and P2.
		putDataParam.userInfo = new P1P2((byte)0x01, (byte)0x09);
		putDataParam.setBaudRate = new P1P2((byte)0x01, (byte)0x0A);
		putDataParam.company = new P1P2((byte)0x01, (byte)0x0D);
		putDataParam.applicationUnit = new P1P2((byte)0x01, (byte)0x0E);
		putDataParam.cardSerialNumber = new P1P2((byte)0x01, (byte)0x0F);
		putDataParam.currentDate = new P1P2((byte)0x01, (byte)0x10);
		putDataParam.atrOptionalBytes = new P1P2((byte)0x01, (byte)0x11);
		
		//pso_param	
		pso_param.cds = new P1P2((byte) 0x9E, (byte) 0x9A);
		// PSO parameter pairs copied into P1 and P2 by pso. sign uses cds; VerifyCertificate and
		// activate(pin, certificate) use cer.
		pso_param.vds = new P1P2((byte) 0x00, (byte) 0xA8);
		pso_param.ccc = new P1P2((byte) 0x8E, (byte) 0x80);
		pso_param.vcc = new P1P2((byte) 0x00, (byte) 0xA2);
		pso_param.enc = new P1P2((byte) 0x86, (byte) 0x80);
		pso_param.dec = new P1P2((byte) 0x80, (byte) 0x82);
		pso_param.hash = new P1P2((byte) 0x90, (byte) 0x80);
		pso_param.cer = new P1P2((byte) 0x00, (byte) 0xBE);

	}
	
	
	/**
	 * Sends CLA 80, INS 86, P1 00 and the caller's P2 with an extended-length Lc (00, high byte,
	 * low byte) and no Le. For 300 data bytes the Lc bytes are 00 01 2C. Returns only the response
	 * data.
	 */
	private byte[] generalAuthenticate(byte[] data, byte P2) throws AkisException, CardException {
		
		byte []Command = {(byte)0x80, (byte)0x86, (byte)0x00, P2};

		// set Lc as extended length
		byte []GeneralAuth = new byte[Command.length + 3 + data.length];
		
		GeneralAuth[4] = 0x00;
		GeneralAuth[5] = (byte) (data.length >> 8);
		GeneralAuth[6] = (byte) (data.length & 0xFF);
		
		System.arraycopy(Command, 0, GeneralAuth, 0, 4);
		System.arraycopy(data, 0, GeneralAuth, 7, data.length);
		
		// send Command and get result
		ResponseAPDU response = sendCommand(GeneralAuth);
		return response.getData();
	}
	
	///////////////////////////////////////////////////////
	// Command APDU functions                            //
	///////////////////////////////////////////////////////
	
	protected byte[] A_ReadRecord(byte recordNumber, byte SFI)
			throws AkisException, CardException {


		// The five-byte READ RECORD leaves CLA 00 and Le 00. The caller supplies P2 already built,
		// as ReadRecord does with SFI << 3 | 4.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xB2;
		apdu[2] = recordNumber;
		apdu[3] = SFI;

		ResponseAPDU response = sendCommand(apdu);

		byte[] result = new byte[response.getData().length];
		result = response.getData();

		return result;
		
	}

	/**
	 * APPEND RECORD puts the SFI in the top five bits of P2 and leaves the low three bits zero. Lc
	 * is a single byte, so data must be at most 255 bytes; null data throws before anything is
	 * sent.
	 */
	protected void AppendRecord(byte[] data, byte SFI) throws AkisException, CardException {
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE2;

		if (data != null) {
			apdu[3] = (byte) (SFI << 3);
			apdu[4] = (byte) data.length;
			byte[] tmp = new byte[apdu.length + data.length];
			System.arraycopy(apdu, 0, tmp, 0, apdu.length);
			System.arraycopy(data, 0, tmp, apdu.length, data.length);

			sendCommand(tmp);
		} else {
			throw new RuntimeException(stringTable[17]);
		}
	}

	/**
	 * With a non-zero record number, one record is read using P2 = SFI << 3 | 4, so P1 carries the
	 * record number itself.
	 */
	protected byte[] ReadRecord(byte RecordNumber, byte sfi)
			throws AkisException, CardException {
		byte[] result = null;

		if (RecordNumber != 0) {
			result = A_ReadRecord(RecordNumber, (byte) ((sfi << 3) | 0x04));
			if (!force_loop)
				return result;
		}

		// Record number zero reads the whole file, using the length from the most recent select,
		// so a select of this record file must come first.
		final int FileLenght = lastFCI.getFileLength();
		result = new byte[FileLenght];

		// read the records one after another until the whole file is read
		int j = 0;
		int i = 1;
		// Records 1, 2, 3 and so on are appended until at least the file length is gathered. For a
		// 60-byte file of 20-byte records that is three reads. A record larger than the space left
		// makes arraycopy throw, and a zero-length file yields an empty array without sending
		// anything.
		if (force_loop || j < FileLenght) {
			do {
				byte[] resultTmp = A_ReadRecord((byte) i++, (byte) ((sfi << 3) | 0x04));

				System.arraycopy(resultTmp, 0, result, j, resultTmp.length);
				j += resultTmp.length;
			} while (j < FileLenght);
		}

		return result;
	}

	/**
	 * UPDATE RECORD (INS DC) addresses the record by its number in P1, with the SFI in the top
	 * five bits of P2 and low bits 100. Null data throws.
	 */
	protected void UpdateRecord(byte record_num, byte[] data, byte SFI)
			throws AkisException, CardException {
		
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xDC;
		
		if (data != null) {
			apdu[2] = record_num;
			apdu[3] = (byte)((SFI << 3) | 0x04);
			apdu[4] = (byte) data.length;
			byte[] tmp = new byte[apdu.length + data.length];
			System.arraycopy(apdu, 0, tmp, 0, apdu.length);
			System.arraycopy(data, 0, tmp, apdu.length, data.length);
			
			sendCommand(tmp);
		} else {
			throw new RuntimeException(stringTable[23]);
		}
	}
	
	/**
	 * The MSE data starts as 80 01 <algorithm byte> 83 01 <date>. Its third byte combines one
	 * signature bit pattern with one hash bit pattern, and any other signature or hash algorithm
	 * throws.
	 */
	protected void VerifyCertificate(Algorithm alg_sign, Algorithm alg_hash, byte[] date_of_issue, byte[] signature)
			throws AkisException, CardException, UnsupportedVersionException {
		// Set SE
		byte []Command = {(byte)0x80, 0x01, 0x00, (byte)0x83, 0x01, 0x00};
		
        // ISO_9796_2_S_1 gives 0x05 and ISO_9796_2_S_2 gives 0x06; SHA_1 then adds 0x08 and
        // SHA_256 adds 0x10. For example S_2 with SHA_256 gives 0x16.
        byte p2 = 0x00;

		// signature algorithm
		if (alg_sign == Algorithm.ISO_9796_2_S_1 && !force_loop)
			p2 |= 0x05; 
		else if (alg_sign == Algorithm.ISO_9796_2_S_2 && !force_loop)
			p2 |= 0x06; 
		else 
			throw new RuntimeException (stringTable[22]);
	    
		// hash algorithm
		if (alg_hash == Algorithm.SHA_1 && !force_loop)
			p2 |= 0x08;
		else if (alg_hash == Algorithm.SHA_256 && !force_loop)
			p2 |= 0x10;
		else 
			throw new RuntimeException (stringTable[21]);

		// The algorithm byte goes into the value of the 80 object, which is index 2 of the MSE
		// data.
		Command[2] = p2;

		// date format
		byte [] SE; 
        // A one-byte date becomes the single value byte of the 83 object, keeping the six-byte
        // layout.
        if (date_of_issue.length == 1 && !force_loop)
        {
		    SE = new byte [Command.length];
		    Command[5] = date_of_issue [0];
		    System.arraycopy(Command, 0, SE, 0, Command.length);
        }
        else
        {
            // Any other date is taken as 12 bytes. The first five MSE bytes are kept, the 83
            // length byte is set to 0x0C, and the date follows, giving 6 - 1 + 12 = 17 bytes. A
            // date shorter than 12 bytes makes arraycopy throw.
            SE = new byte [Command.length - 1 + 12];
		    System.arraycopy(Command, 0, SE, 0, 5);
		    System.arraycopy(date_of_issue, 0, SE, 5, 12);
			SE[4] = 0x0C;
        }
        
		// The environment must be set before the PSO command, which then carries the signature
		// under pso_param.cer.
		mseSet((byte)0x81, (byte)0xB6, SE);
		
		pso (pso_param.cer, signature);
	}
	
	///////////////////////////////////////////////////////
	// AbstractAkisCommands implementations              //
	///////////////////////////////////////////////////////
	
	@Override
	public void activate(byte pin[]) throws AkisException, CardException, UnsupportedVersionException {
		// Three card versions are refused here, before anything is sent to the card.
		Version version = getVersion();
		if(version == Version.GEZGIN_V11_UEKAE_INF || version == Version.GEZGIN_V11_UEKAE_NXP || version==Version.GEZGIN_V10_UEKAE_NXP)
			throw new UnsupportedVersionException();

		// The PIN travels as the data of GENERAL AUTHENTICATE with P2 00.
		generalAuthenticate (pin, (byte)0);
	}

	@Override
	public void activate(byte[] pin, ActivationType type) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void activate(byte[] pin, byte [] certificate) throws CardException, UnsupportedVersionException {
		// Only GEZGIN_V10_UEKAE_INF is refused in this variant, which is the opposite choice from
		// the one-argument activate.
		if(getVersion() == Version.GEZGIN_V10_UEKAE_INF )
			throw new UnsupportedVersionException();

		// The certificate is sent by PSO before the PIN, so a rejected certificate stops the call
		// before the PIN is sent.
		pso(pso_param.cer, certificate);
		generalAuthenticate (pin, (byte)0);
	}

	@Override
	public void activateSecureMsgingDeviceAuth(byte[] PCDCert, byte[] IntAuthAIDBuffer, byte[] RNd, byte[] RND_IFD) throws CardException, UnsupportedVersionException {

		// IntAuthAIDBuffer is passed as the IFD certificate argument, so its first 8 bytes become
		// the upper half of the counter. The active flag is set only after the keys are derived,
		// so a failure during derivation leaves it unchanged.
		generateSecureMessagingKey(PCDCert, IntAuthAIDBuffer, RNd,	RND_IFD);
		isSecureMessagingActive = true;

	}

	@Override
	public void appendRecordFile(byte[] data) throws AkisException,
			CardException, UnsupportedVersionException {
		// SFI 0 leaves P2 as 00.
		AppendRecord(data, (byte) 0x00);

	}

	@Override
	public void appendRecordFile(byte[] data, byte SFI) throws AkisException,
			CardException, UnsupportedVersionException {
		AppendRecord( data, SFI );
	}

	@Override
	public void changeDFPIN(byte appl_key, byte[] new_pin, byte[] old_pin)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	@Deprecated
	public void changeDFPIN(byte[] old_pin, byte[] new_pin, byte[] confirmation_pin)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void changeDFPUK(byte[] unblocking_code, byte[] new_puk,
			byte[] puk_confirmation) throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();

	}

	@Override
	public void changeMFPIN(byte rsa_key_num, byte[] current_pin, byte[] new_pin)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void changeMFPIN(byte[] old_pin, byte[] new_pin) throws AkisException,
			CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void changeMFPUK(byte[] unblocking_code, byte[] new_puk,
			byte[] puk_confirmation) throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();

	}

	protected void changePIN(byte rsa_key_num, byte[] old_pin, byte[] new_pin, boolean is_dedicated)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void changePhaseToAdmin(byte[] secret_key) throws AkisException,
			CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void changePhaseToOperation() throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void closeEF() throws CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void createBinaryEFbyFID(byte[] fid, FileTypes.FileType fileType,
			FileAccessRules.FileAccessRule logicalOperator) throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void createBinaryEFbySFI(byte[] fid, byte SFI, FileTypes.FileType fileType,
			FileAccessRules.FileAccessRule logicalOperator) throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void createDFbyFID(byte[] fid, FileTypes.FileType fileType,
			FileAccessRules.FileAccessRule logicalOperator) throws AkisException, CardException,
			UnsupportedVersionException {
		 throw new UnsupportedVersionException();
	}

	@Override
	public void createDFbyName(byte[] fid, byte[] df_name, FileTypes.FileType fileType,
			FileAccessRules.FileAccessRule logicalOperator) throws AkisException, CardException,
			UnsupportedVersionException {

		throw new UnsupportedVersionException();	
	}

	/**
	 * Takes the Lc byte at index 4 and the Lc data bytes that follow the 5-byte header. It pads
	 * them to a multiple of 16 and encrypts them with AES-CBC under K_SM_ENC. The IV is the result
	 * of Crypto.aes applied to the current SSC under the same key.
	 */
	protected byte []createDataBlock87 (byte[] command) throws AkisException
	{

		// Plain text data includes
		// length of text 		:int
		// data porition		:byte[]
		final int lengthOfText = (command[4] & 0xFF);
		byte []expectedPlainText = new byte [lengthOfText];

		// 5byte address offset: command[5] + length 
		System.arraycopy(command, 5, expectedPlainText, 0, lengthOfText);
		
        // PADDING
        expectedPlainText = Crypto.padData (expectedPlainText, 16);

    	// Encrypt with AES key & SSC
        byte []IV = Crypto.aes(K_SM_ENC, SSC, true);
        byte []encryptedCommand = Crypto.aesCBC (K_SM_ENC, IV, expectedPlainText, true);

        // Create padding object (0x87)
        final int paddingOffset = encryptedCommand.length >= 256 ? (force_loop ? 3 : 5) 
        												   : encryptedCommand.length >= 128 ? (force_loop ? 3 : 4) 
        														   					        : 3;
        // The 87 object is laid out as tag, BER length of (ciphertext + 1), padding indicator 01,
        // then the ciphertext. The offset of 3, 4 or 5 leaves room for a length field of 1, 2 or 3
        // bytes. Because the ciphertext length is a multiple of 16, the ciphertext length and that
        // length plus one always fall on the same side of 128 and 256. A 32-byte ciphertext gives
        // 87 21 01 followed by 32 bytes, 35 in all.
        final int TLVOffset = paddingOffset + encryptedCommand.length;
		byte []objectPadding = new byte [TLVOffset];
		System.arraycopy (encryptedCommand, 0, objectPadding, paddingOffset, encryptedCommand.length);
		objectPadding[0] = (byte)0x87;
		// The length counts the indicator byte as well as the ciphertext, which is why one is
		// added.
		final byte []lengthVector = Conversions.GetBerLen(encryptedCommand.length + 1/* 0x01 */);
		System.arraycopy(lengthVector, 0, objectPadding, 1, lengthVector.length);
		// The padding indicator is written directly after however many length bytes GetBerLen
		// returned.
		objectPadding[0 + 1 + lengthVector.length] = 0x01;
		return objectPadding;
	}

	/**
	 * Joins the padded header with the 87 and 97 objects, skipping whichever is null, and prefixes
	 * the SSC. It computes the retail AES MAC under K_SM_MAC over that buffer and returns it as
	 * 8E, length, MAC.
	 */
	protected byte [] createDataBlock8E (byte []headerReady, byte []objectPadding, byte []objectCommand) throws AkisException {

		final int lengthOftheHeader = headerReady.length;

		int TotalLength = lengthOftheHeader;
		if (objectPadding != null)	TotalLength += objectPadding.length;
		if (objectCommand != null)	TotalLength += objectCommand.length;

		byte []ProtectedCommandHeader = new byte [TotalLength];
		int offsetBeginOfHeader = 0;

		System.arraycopy(headerReady, 0, ProtectedCommandHeader, offsetBeginOfHeader, headerReady.length);
		int offset = offsetBeginOfHeader + headerReady.length;

		if (objectPadding != null) {
			System.arraycopy(objectPadding, 0, ProtectedCommandHeader, offset, objectPadding.length);
			offset += objectPadding.length;
		}

		if (objectCommand != null) {
			System.arraycopy(objectCommand, 0, ProtectedCommandHeader, offset, objectCommand.length);
			offset += objectCommand.length;
		}

		// The counter goes first in the MAC input, so the MAC changes with every increment of SSC
		// and an old command cannot be replayed unchanged.
		byte []CounteredHeader = new byte [SSC.length + ProtectedCommandHeader.length];
		System.arraycopy(SSC, 0, CounteredHeader, 0, SSC.length);
		System.arraycopy(ProtectedCommandHeader, 0, CounteredHeader, SSC.length, ProtectedCommandHeader.length);

        final byte []MACForSecureMessaging = Crypto.retailMacAes(CounteredHeader, K_SM_MAC);
        final byte []objectMac = new byte [MACForSecureMessaging.length + 2];
        objectMac [0] = (byte)0x8E;
		// The length byte follows the MAC size. createEncryptedCommand copies exactly 18 bytes of
		// this object, so it relies on a 16-byte MAC.
		objectMac [1] = (byte)MACForSecureMessaging.length;
		System.arraycopy (MACForSecureMessaging, 0, objectMac, 2, MACForSecureMessaging.length);
		return objectMac;
	}
	/**
	 * Builds 97 01 Le, taking the Le from the last byte of the plain command.
	 */
	protected byte []createDataBlock97 (byte []commandHeader) throws AkisException {
        final byte []objectLe = new byte [] {(byte)0x97, (byte)0x01, commandHeader [commandHeader.length - 1]};
		return objectLe;
	}
	
	
	/**
	 * Decrypts a response APDU along the rules of Secure Messaging and checks its MAC
	 */
	@Override
	protected byte []createDecryptedCommand (byte []receivedData) throws AkisException
	{
		// Parses an optional 87 object, then 99 02 with two status bytes, then 8E 10 with 16 MAC
		// bytes. It recomputes the MAC and returns the decrypted data followed by the two status
		// bytes, or just the status bytes when no data came back.
		final int receivedLength = receivedData.length;

		// The counter is incremented before the IV and MAC are derived, so the response is checked
		// one step after the counter value used for the command.
		incrementSSC();

		final byte []returnValue = new byte [2];
		final byte []macData = new byte[16];

		byte []returnData = null;
	
		// These are the offsets when there is no 87 object: 99 at index 0 with the status at 2 and
		// 3, and 8E at index 4 with the MAC starting at 6.
		int dataEndIndex = 2;
		int macCommandIndex = 6;
		
		// Data is expected only when the response starts with tag 87 and is longer than 16 bytes.
		if (receivedLength > 16 && receivedData[0] == (byte)0x87)
		{
			// length of the whole 0x87 object and offset of its encrypted data
			int padIndication;
			int dataStartIndex = 3;

			// In the two-byte length form 87 81 LL, the whole object is LL + 3 bytes long and the
			// ciphertext starts after the padding indicator at index 4. Otherwise, with a one-byte
			// length, the object is LL + 2 long and the ciphertext starts at 3. Three-byte length
			// forms are not parsed.
			if (receivedData[1] == (byte)0x81) {
				padIndication = (receivedData[2] & 0xFF) + 3;
				if (!force_loop)
					dataStartIndex = 4;
				else
					padIndication = (receivedData[1] & 0xFF) + 2;
			} else
				padIndication = (receivedData[1] & 0xFF) + 2;
			// Both later offsets move by the size of the 87 object. For 87 11 01 plus 16 bytes the
			// object is 19 bytes long, so 99 sits at index 19, the status at 21 and 22, 8E at 23,
			// and the MAC starts at 25.
			dataEndIndex = 2 + padIndication;
			macCommandIndex = 6 + padIndication;
			final int encryptedDataLength = padIndication - dataStartIndex;
			byte []maskedData = new byte [encryptedDataLength];
			System.arraycopy(receivedData, dataStartIndex, maskedData, 0, encryptedDataLength);

	        // Mask the data
	        byte []IV = Crypto.aes(K_SM_ENC, SSC, true);
	        // The IV is derived from the incremented SSC in the same way as for commands. The
	        // padding is removed after CBC decryption.
	        byte []maskedCommand = Crypto.aesCBC(K_SM_ENC, IV, maskedData, false);
	        returnData = Crypto.unPadData(maskedCommand);
		}
        // The tag is checked two bytes before the status offset, so a response with the wrong
        // layout throws instead of returning misread bytes.
        if (receivedData[dataEndIndex - 2] != (byte)0x99)
        	throw new RuntimeException(stringTable[12]);
		System.arraycopy(receivedData, dataEndIndex, returnValue, 0, 2);
		if (force_loop)
			throw new RuntimeException(stringTable[12]);

        if (receivedData[macCommandIndex - 2] != (byte)0x8E)
        	throw new RuntimeException(stringTable[11]);
		System.arraycopy(receivedData, macCommandIndex, macData, 0, 16);
		if (force_loop)
			throw new RuntimeException(stringTable[11]);

        // The MAC input is the SSC followed by every received byte except the last 20. That is the
        // 18-byte 8E object plus two more bytes, so this arithmetic expects two trailing bytes
        // after the MAC object.
        byte []maskCalculationDataBuffer = new byte [SSC.length + receivedData.length - 4 - 16];
        System.arraycopy(SSC, 0, maskCalculationDataBuffer, 0, SSC.length);
        System.arraycopy(receivedData, 0, maskCalculationDataBuffer, SSC.length, receivedData.length - 4 - 16);
        final byte []DatatoMac = Crypto.retailMacAes(maskCalculationDataBuffer, K_SM_MAC);
        // The recomputed MAC must match all 16 bytes; the first differing byte throws.
        for (int n = 0; n < 16; ++n)
        {
        	if (DatatoMac[n] != macData[n])
        		throw new RuntimeException(stringTable[13]);
        }

	    byte []fullData;
	    // The status bytes go after the plaintext, so callers see data followed by SW1 SW2, as in
	    // a plain response.
	    if (returnData != null)
	    {
	    	int newLength =  returnData.length + 2;
	        fullData = new byte [newLength];
	        System.arraycopy(returnData, 0, fullData, 0,  returnData.length);
	        System.arraycopy(returnValue, 0, fullData, 0 + returnData.length, 2);
	    }
	    else
	    {
	        fullData = new byte [2];
	        System.arraycopy(returnValue, 0, fullData, 0, 2);
	    }
	    return fullData;
	}
	
	/// <summary>
	/// Encrypts a command APDU along the rules of Secure Messaging 
	/// </summary>
	/// <returns>The command Protected</returns>
	@Override
	protected byte []createEncryptedCommand (byte []commandHeader) throws AkisException
	{

		// Plain text data includes
		// length of text 		:int
		// data porition		:byte[]
		final int lengthOfCommandData = commandHeader.length > 5 ? (commandHeader[4] & 0xFF) + (16 - ((commandHeader[4] & 0xFF) %16)) : 0;
		// Tag(1) + BER length + padding indicator(1) + encrypted data
		final int objectDataLegth = commandHeader.length <= 5 ? 0
						: (lengthOfCommandData + 1 >= 256 && !force_loop ? (5 + lengthOfCommandData)
						   						  : (lengthOfCommandData + 1 >= 128 && !force_loop ? (4 + lengthOfCommandData)
						   						  									: (3 + lengthOfCommandData)));
		// A 97 object of 3 bytes is added only when the plain command has an Le: it is exactly 5
		// bytes long, or it is the header, Lc data and one more byte. A command of header and data
		// with no Le gets none.
		final int objectLeLength = commandHeader.length == 5
				|| (commandHeader.length > 5 && commandHeader.length == 5 + (commandHeader[4] & 0xFF) + 1) ? 3  : 0;
		// The space for data is the Lc rounded up to the next multiple of 16, always adding at
		// least one byte, so an Lc of 16 takes 32. That plus tag, BER length and indicator gives
		// 3, 4 or 5 extra bytes, and a 5-byte command has no data object at all.
		final int macLength = 18; //Tag(1) + Length(1) + MAC(16)
		// For example, a 20-byte Lc without Le gives 32 + 3 = 35 for the data object and 18 for
		// the MAC object. The Lc is then 53 and the whole buffer is 4 + 1 + 53 + 1 = 59 bytes.
		final int ProtectedCommandHeaderLength = 4 + 1 // CLA + INS + P1 +P2 + L
				+ objectDataLegth 
				+ objectLeLength
				+ macLength
				+ 1; // Le
		
		byte []ProtectedCommandHeader = new byte [ProtectedCommandHeaderLength];
		int offsetBeginOfHeader = 0;

		// Setting bits 0x0C in CLA marks the command as secure-messaging protected. The MAC below
		// is computed over this changed CLA.
		ProtectedCommandHeader[offsetBeginOfHeader + 0] = (byte)(commandHeader[0] | 0x0C);
		System.arraycopy(commandHeader, 1, ProtectedCommandHeader, offsetBeginOfHeader + 1, 3);
		ProtectedCommandHeader[offsetBeginOfHeader + 4] = 0;

		int offset = offsetBeginOfHeader + 4 + 1;
		// This increment must come before createDataBlock87 and createDataBlock8E, since both read
		// SSC; each command uses a fresh counter value.
		incrementSSC();

		byte []objectData = null;
		if (objectDataLegth > 0)
		{
			objectData = createDataBlock87 (commandHeader);
			System.arraycopy(objectData, 0, ProtectedCommandHeader, offset, objectDataLegth);
			offset += objectDataLegth;
		}

		byte []objectLe = null;
		if (objectLeLength > 0)
		{
			objectLe = createDataBlock97 (commandHeader);
			System.arraycopy(objectLe, 0, ProtectedCommandHeader, offset, objectLeLength);
			offset += objectLeLength;
		}

		// Only CLA, INS, P1 and P2, padded to 16 bytes, go into the MAC as the header. The Lc is
		// left out because it is still zero at this point.
		byte [] headerReady = new byte [4];
		System.arraycopy(ProtectedCommandHeader, 0, headerReady, 0, headerReady.length);
		headerReady = Crypto.padData (headerReady, 16);
		// The MAC is taken over the same 87 and 97 objects that were copied into the buffer, in
		// the same order.
		final byte [] dbReady = createDataBlock8E (headerReady, objectData, objectLe);
		System.arraycopy(dbReady, 0, ProtectedCommandHeader, offset, macLength);
		// The Lc is written only once all object sizes are known; the last byte stays 00 as Le.
		ProtectedCommandHeader[4] = (byte)(objectDataLegth + objectLeLength + macLength);
		ProtectedCommandHeader[ProtectedCommandHeaderLength - 1] = 0;

		return ProtectedCommandHeader;
	}
	

	@Override
	public void createFile(FCI description) throws AkisException, CardException,
			UnsupportedVersionException {
		// Builds an FCP template (62) for CREATE FILE (INS E0) in a 100-byte scratch buffer. The
		// length byte at index 1 is filled in only at the end. A null description, FDB or ARR
		// throws instead.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE0;

		byte[] tmp = new byte[100];
		int index = 0;
		if (description != null && description.getFDB() != null
				&& description.getARR() != null) {
			final byte fileType = description.getFDB()[0];
			// The template length is a placeholder here and is set to index - 2 once all objects
			// are in.
			tmp[index++] = FCI.FCP_62;
			tmp[index++] = 0x00;
			tmp[index++] = (byte) 0x82;
			tmp[index++] = (byte) description.getFDB().length;
			System.arraycopy(description.getFDB(), 0, tmp, index,
					description.getFDB().length);
			index += description.getFDB().length;

			if (description.getFID() != null) {
				tmp[index++] = (byte) 0x83;
				tmp[index++] = (byte) 2;
				tmp[index++] = description.getFID()[0];
				tmp[index++] = description.getFID()[1];
			}

			if (description.getFCI_FID() != null) {
				tmp[index++] = (byte) 0x87;
				tmp[index++] = (byte) 2;
				tmp[index++] = description.getFCI_FID()[0];
				tmp[index++] = description.getFCI_FID()[1];
			}

			// A1 carries the access rule bytes from getARR with a one-byte length.
			tmp[index++] = (byte) 0xA1;
			int length = description.getARR().toByteArray().length;
			tmp[index++] = (byte) length;
			System.arraycopy(description.getARR().toByteArray(), 0, tmp, index, length);
			index += length;

			if (fileType == FileDescriptor.DedicatedFile.getValue()
					&& description.getDFName() != null) {
				tmp[index++] = (byte) 0x84;
				tmp[index++] = (byte) description.getDFName().length;
				System.arraycopy(description.getDFName(), 0, tmp,
						index, description.getDFName().length);
				index += description.getDFName().length;
			}

			// Only binary and record EF types get the 88 SFI object and the 81 size object.
			if (fileType == FileDescriptor.Binary.getValue()
					|| fileType == FileDescriptor.FixedRecord.getValue()
					|| fileType == FileDescriptor.VarRecord.getValue()
					|| fileType == FileDescriptor.FixedCycRecord.getValue()) {
				// A non-zero SFI is sent as 88 01 sfi; a zero SFI is sent as an empty 88 00.
				final byte sfi = description.getSFI();
				if (sfi != 0) {
					tmp[index++] = (byte) 0x88;
					tmp[index++] = 1;
					tmp[index++] = description.getSFI();
				}
				if (sfi == 0 || force_loop) {
					tmp[index++] = (byte) 0x88;
					tmp[index++] = (byte) 0;					
				}

				// Put file length
				if (description.getFileLength() != -1) {
					// The size is written as two bytes, high byte first, so only the low 16 bits
					// of getFileLength reach the card. A value of -1 leaves the object out.
					tmp[index++] = (byte) 0x81;
					tmp[index++] = 2;
					tmp[index++] = (byte) (description.getFileLength() >> 8);
					tmp[index++] = (byte) description.getFileLength();
				}
			}
			// A binary EF with a 1-byte FDB, a FID, 3 ARR bytes, an SFI and a size takes 21 bytes
			// in all, giving a template length of 19 and an Lc of 21.
			tmp[1] = (byte) (index - 2);

			byte[] tmp2 = new byte[5 + index];
			System.arraycopy(apdu, 0, tmp2, 0, apdu.length);
			// The Lc is a single byte, so the template must stay within 255 bytes; it is also
			// limited by the 100-byte buffer.
			tmp2[4] = (byte) index;
			System.arraycopy(tmp, 0, tmp2, apdu.length, index);

			sendCommand(tmp2);
		} else {
			throw new RuntimeException(stringTable[20]);
		}
	}

	@Override
	public void deactivateObject (int ObjectTag, byte keyId)
			throws AkisException, CardException {

		// Only the presence of the object is checked: a query that reports 6A88 makes this throw,
		// while a found object lets the call return.
		if (! queryObject (ObjectTag, keyId) ) throw new RuntimeException(stringTable[8]);
	}

	@Override
	public void deactivateSecureMsging() throws CardException, UnsupportedVersionException {

		// The flag is cleared first, then the keys and the counter are overwritten in place.
		isSecureMessagingActive = false;

		// K_SM_MAC is cleared inside the loop bounded by K_SM_ENC.length, so the two keys must be
		// the same length.
		int n = 0;
		if (force_loop || n < K_SM_ENC.length) {
			do {
				K_SM_ENC[n] = 0;
				K_SM_MAC[n] = 0;
				++n;
			} while (n < K_SM_ENC.length);
		}
		n = 0;
		if (force_loop || n < SSC.length) {
			do {
				SSC[n] = 0;
				++n;
			} while (n < SSC.length);
		}

	}

	@Override
	protected void decideSecureMessageKeyGeneratingKey () throws AkisException, CardException
	{
	}

	@Override
	public byte[] decrypt(Algorithm algorithm, Algorithm hash, byte keyNumber, byte[] data)
			throws AkisException, CardException, UnsupportedVersionException {
		 throw new UnsupportedVersionException();
	}

	@Override
	public void deleteByFIDPathFromDF(byte[] FIDPath, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		// DELETE FILE with P1 09 takes a FID path relative to the current DF, with Lc and Le 00.
		// The level argument does not change the command.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE4;
		apdu[2] = 0x09;

		byte tmp[] = new byte[apdu.length + FIDPath.length + 1];
		apdu[4] = (byte) FIDPath.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(FIDPath, 0, tmp, apdu.length, FIDPath.length);
		tmp[tmp.length - 1] = 0x00;

		sendCommand(tmp);
	}

	@Override
	public void deleteByFIDPathFromMF(byte[] FIDPath, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		// Same as the DF-relative form but with P1 08, so the path is taken from the MF.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE4;
		apdu[2] = 0x08;

		byte tmp[] = new byte[apdu.length + FIDPath.length + 1];
		apdu[4] = (byte) FIDPath.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(FIDPath, 0, tmp, apdu.length, FIDPath.length);
		tmp[tmp.length - 1] = 0x00;

		sendCommand(tmp);
	}

	@Override
	public void deleteByFIDUnderDF(byte[] FID, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		// P1 is 01 for a DF and 02 for any other level. The command is 00 E4 P1 00 02 FID Le.
		byte P2 = (byte) (level == FileLevel.DF ? 1 : 2);
		byte[] apdu = { 0, (byte) 0xE4, P2, 0, 0x02, FID[0], FID[1], 0 };
		sendCommand(apdu);
	}

	@Override
	public void deleteByFIDUnderMF(byte[] FID, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		// The same command is used whether the file sits under the MF or under the current DF.
		deleteByFIDUnderDF(FID, level);
	}

	@Override
	public void deleteByNamePathFromDF(byte[] DFNamePath, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	
	}

	@Override
	public void deleteByNamePathFromMF(byte[] FIDPath, FileLevel level)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void deleteCurrent() throws AkisException, CardException,
			UnsupportedVersionException {
		// The header-only DELETE, with P1 and P2 00, deletes the currently selected file.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE4;
		sendCommand(apdu);
	}

	@Override
	public void deleteDFByName(byte[] DFName) throws AkisException, CardException,
			UnsupportedVersionException {
		// P1 04 deletes by DF name; the name length becomes a single-byte Lc.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE4;
		apdu[2] = 0x04;

		byte[] tmp = new byte[apdu.length + DFName.length + 1];
		apdu[4] = (byte) DFName.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(DFName, 0, tmp, apdu.length, DFName.length);
		tmp[tmp.length - 1] = 0x00;

		sendCommand(tmp);

	}

	@Override
	public void deleteKey (int ktag) throws AkisException, CardException,
			UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void deleteKey(int keyTag, byte length) throws AkisException,
			CardException, UnsupportedVersionException {

		// Only key object tags 90, A0, 91 and 92 are accepted; any other throws before sending.
		if (keyTag != 0x90
			&& keyTag != 0xA0
			&& keyTag != 0x91
			&& keyTag != 0x92)
			throw new RuntimeException (stringTable[2]);
		
		// The data is BF, the key tag and the length byte, sent as proprietary INS 1E with CLA 80.
		final byte [] Command = {(byte)0x80, 0x1E, 0x00, 0x00, 0x03, (byte)0xBF, (byte)keyTag, (byte)length};
		
		sendCommand(Command);
	
	}

	@Override
	public void deleteParentDF() throws AkisException, CardException,
			UnsupportedVersionException {
		// P1 03 deletes the parent DF of the current file.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xE4;
		apdu[2] = 0x03;

		sendCommand(apdu);
	}

	@Override
	public List<DF_EF> dir() throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void eraseBinaryFile() throws AkisException, CardException,
			UnsupportedVersionException {
		eraseBinaryFile(0);

	}

	@Override
	public void eraseBinaryFile(int index) throws AkisException,
			CardException, UnsupportedVersionException {
		eraseBinaryFile(index, 0);
	}

	@Override
	public void eraseBinaryFile(int index, int numberOfBytes)
			throws AkisException, CardException, UnsupportedVersionException {

		// Offsets of 32768 and above cannot go in P1P2, so INS 0F is used with 54 02 offset
		// objects in the data instead.
		if (index >= 32768) {
			byte[] apdu = new byte[] { 0x00, 0x0F, (byte) 0x00, (byte) 0x00,
					(byte) 0x04, 0x54, (byte) 0x02, 0x00, 0x00 };
			byte[] apdu1 = new byte[] { 0x00, 0x0F, (byte) 0x00, (byte) 0x00,
					(byte) 0x08, 0x54, (byte) 0x02, 0x00, 0x00, 0x54, (byte) 0x02, 0x00, 0x00, 0x00 };

			// For V22 versions the class byte is changed to 80; otherwise it stays 00.
			if (version == Version.V22_UEKAE_INF
					|| version == Version.V22_UEKAE_NXP) {
				apdu[0] = (byte) 0x80;
				apdu1[0] = (byte) 0x80;
			}

			// A count of zero sends one offset object, the start, meaning erase from there to the
			// end.
			if (numberOfBytes == 0) {
				apdu[7] = (byte) (index >> 8);
				apdu[8] = (byte) index;

				sendCommand(apdu);

				if (!force_loop)
					return;
			}

			// With a count, two offset objects are sent, the start and the end offset index +
			// numberOfBytes, both as two bytes.
			apdu1[7] = (byte) (index >> 8);
			apdu1[8] = (byte) index;

			// A start of 0x9000 with a count of 0x10 gives an end of 0x9010, sent as 90 10.
			int l = index + numberOfBytes;
			apdu1[apdu1.length - 3] = (byte) (l >> 8);
			apdu1[apdu1.length - 2] = (byte) l;

			sendCommand(apdu1);

			if (!force_loop)
				return;
		}

		// Offsets from 0 to 32767 go in P1P2 of INS 0E with CLA 80. A negative index sends nothing
		// at all.
		if (index >= 0) {
			byte[] apdu = new byte[] { (byte) 0x80, (byte) 0x0E, (byte) 0x00,
					(byte) 0x00, 0x00 };
			byte[] apdu1 = new byte[] { (byte) 0x80, (byte) 0x0E, (byte) 0x00,
					(byte) 0x00, 0x00, 0x00, 0x00 };

			if (version == Version.V22_UEKAE_INF
					|| version == Version.V22_UEKAE_NXP) {
				apdu[0] = (byte) 0x80;
				apdu1[0] = (byte) 0x80;
			}

			// With a count of zero, only P1P2 is sent, with no data.
			if (numberOfBytes == 0) {
				apdu[2] = (byte) ((index & 0xFF00) >> 8);
				apdu[3] = (byte) (index & 0x00FF);

				sendCommand(apdu);

				if (!force_loop)
					return;
			}

			apdu1[2] = (byte) ((index & 0xFF00) >> 8);
			apdu1[3] = (byte) (index & 0x00FF);
			int l = index + numberOfBytes;
			// The end offset is sent as one byte when it fits in 0xFF and as two bytes otherwise.
			// For index 0x10 and count 0x20 that is Lc 01 and data 30.
			if (l <= 0xFF && !force_loop) {
				apdu1[4] = 0x01;
				apdu1[5] = (byte) l;
			} else {
				apdu1[4] = 0x02;
				apdu1[5] = (byte) (l >> 8);
				apdu1[6] = (byte) l;
			}
			sendCommand(apdu1);
		}

	}

	@Override
	public void eraseBinaryFile(int index, int numberOfBytes, byte SFI)
			throws AkisException, CardException, UnsupportedVersionException {
		byte[] TempByte = { 0x00, SFI };
		eraseBinaryFile(index, numberOfBytes, TempByte);
	}

	@Override
	public void eraseBinaryFile(int index, int numberOfBytes, byte[] SFI)
			throws AkisException, CardException, UnsupportedVersionException {

		// A null SFI pair throws. A negative index below 0x100 matches neither branch and returns
		// without sending anything.
		if (SFI != null) {
			// Offsets of 0x100 and above cannot go in the single P2 byte left in the short form,
			// so INS 0F is used with the two SFI bytes as P1P2 and start and end offset objects.
			if (index >= 0x100) {

				byte[] apdu = new byte[] { (byte) 0x80, 0x0F, (byte) 0x00, (byte) 0x00,
						(byte) 0x08, 0x54, (byte) 0x02, 0x00, 0x00, 0x54, (byte) 0x02, 0x00, 0x00, 0x00 };
				// The caller's two SFI bytes are used as P1P2 as they are, without any check.
				apdu[2] = SFI[0];
				apdu[3] = SFI[1];

				if (version == Version.V22_UEKAE_INF
						|| version == Version.V22_UEKAE_NXP)
					apdu[0] = (byte) 0x80;

				apdu[7] = (byte) (index >> 8);
				apdu[8] = (byte) index;

				int l = index + numberOfBytes;

				apdu[apdu.length - 3] = (byte) (l >> 8);
				apdu[apdu.length - 2] = (byte) l;

				sendCommand(apdu);

				if (!force_loop)
					return;
			}
			if (index >= 0) {
				// The short form needs SFI[0] to be 00 and SFI[1] to be in 0 to 31, since it must
				// fit in the low five bits of P1.
				if (SFI[0] == (byte) 0x00 && (SFI[1] & 0xE0) == 0)
				{
					byte[] apdu = new byte[] { (byte) 0x80, (byte) 0x0E,
							(byte) 0x00, (byte) 0x00, 0x00, 0x00, 0x00 };

					if (version == Version.V22_UEKAE_INF
							|| version == Version.V22_UEKAE_NXP)
						apdu[0] = (byte) 0x80;
					// Setting bit 0x80 in P1 marks P1 as carrying an SFI, which leaves only P2 for
					// the offset, hence the 0x100 limit.
					apdu[2] = (byte) (SFI[1] | 0x80);
					apdu[3] = (byte) index;

					int l = index + numberOfBytes;
					if (l <= 0xFF && !force_loop) {
						apdu[4] = 0x01;
						apdu[5] = (byte) l;
					} else {
						apdu[4] = 0x02;
						apdu[5] = (byte) (l >> 8);
						apdu[6] = (byte) l;
					}

					sendCommand(apdu);
				} else
					throw new RuntimeException(stringTable[16]);
			}
		} else
			throw new RuntimeException(stringTable[15]);

	}

	@Override
	protected byte[] exchangeChallenge(byte[] externalChallenge)
			throws AkisException, CardException {
		// The challenge is sent as GENERAL AUTHENTICATE data with P2 00, and the card's response
		// data is returned.
		return generalAuthenticate (externalChallenge, (byte)0x00);
	}

	@Override
	public void externalAuthenticate(Algorithm algorithm, Algorithm hash, byte[] key, byte type_of_key, byte[] mask) throws AkisException, CardException, UnsupportedVersionException {

		// The MSE SET with P1 81 and P2 A4 must come before the EXTERNAL AUTHENTICATE pieces. Its
		// data comes from generateMseData for device authentication with secure messaging.
		byte [] APDUHeader = {(byte)0x00, (byte)0x82};

		mseSet((byte)0x81, (byte)0xA4, generateMseData(algorithm, hash, key, type_of_key, AuthenticationType.ASYM_DEVICE_AUTH_SM));

		// data longer than 196 bytes is sent in chained commands
		int offset = 0;
		// The mask is sent in pieces of at most 196 bytes, each as 00 82 00 00 Lc data Le. Because
		// this is a do-while, an empty mask still sends one command with Lc 00.
		int size = mask.length, compensator;
		do
		{
	    	compensator = size > 196 ? 196 : size;
		    byte [] fullyPreparedCommandBuffer = new byte [4 + compensator + 2];
		    System.arraycopy(APDUHeader, 0, fullyPreparedCommandBuffer, 0, 2);
		    fullyPreparedCommandBuffer [2] = 0x00;
		    fullyPreparedCommandBuffer [3] =  0x00;
		    fullyPreparedCommandBuffer [4] =  (byte)compensator;
		    System.arraycopy(mask, offset, fullyPreparedCommandBuffer, 5, compensator);
		    fullyPreparedCommandBuffer [fullyPreparedCommandBuffer.length - 1] = 0;
		    // CLA 10 marks every piece except the last as chained. 300 bytes go as 196 with CLA
		    // 10, then 104 with CLA 00.
		    if (size > 196) fullyPreparedCommandBuffer [0] = (byte) 0x10;
		    sendCommand(fullyPreparedCommandBuffer);
		    offset += compensator;
		    size -= compensator;
		}
		while (size > 0);
		if (force_loop && mask.length > 196)
		{
		    byte [] fullCommandBuffer = new byte [4 + mask.length + 2];
		    System.arraycopy(APDUHeader, 0, fullCommandBuffer, 0, 2);
		    fullCommandBuffer [4] = (byte)mask.length;
		    System.arraycopy(mask, 0, fullCommandBuffer, 5, mask.length);
		    sendCommand(fullCommandBuffer);
		}
	}

	@Override
	public void externalAuthenticate(Algorithm algorithm, Algorithm alogrithm,
			byte[] key, byte[] mask) throws AkisException, CardException,
			UnsupportedVersionException {
		byte [] APDUHeader = {(byte)0x00, (byte)0x82};

		// The same chaining as the other variant, but the MSE data is built for role
		// authentication with key number 00, so no 84 object is included.
		mseSet((byte)0x81, (byte)0xA4, generateMseData(algorithm, alogrithm, key, (byte)0x00, AuthenticationType.ROLE_AUTH_SM));

		// data longer than 196 bytes is sent in chained commands
        int offset = 0;
        int size = mask.length, compensator = 0;
        do
        {
            compensator = size > 196 ? 196 : size;
            byte []fullyPreparedCommandBuffer = new byte[4 + compensator + 2];
            System.arraycopy(APDUHeader, 0, fullyPreparedCommandBuffer, 0, 2);
            fullyPreparedCommandBuffer[2] = 0x00;
            fullyPreparedCommandBuffer[3] = 0x00;
            fullyPreparedCommandBuffer[4] = (byte)compensator;
            System.arraycopy(mask, offset, fullyPreparedCommandBuffer, 5, compensator);
            fullyPreparedCommandBuffer [fullyPreparedCommandBuffer.length - 1] = 0x00;
            if (size > 196)
            {
                fullyPreparedCommandBuffer[0] = 0x10;
            }
            sendCommand(fullyPreparedCommandBuffer);
            offset += compensator;
            size -= compensator;
        }
        while (size > 0);
        if (force_loop && mask.length > 196)
        {
            byte []fullCommandBuffer = new byte[4 + mask.length + 2];
            System.arraycopy(APDUHeader, 0, fullCommandBuffer, 0, 2);
            fullCommandBuffer[4] = (byte)mask.length;
            System.arraycopy(mask, 0, fullCommandBuffer, 5, mask.length);
            sendCommand(fullCommandBuffer);
        }
	}

	@Override
	public byte[] externalAuthenticate(Algorithm algorithm, Algorithm hash, byte key_num, byte[] key)
			throws AkisException, CardException, UnsupportedVersionException {
		byte [] APDUHeader = {(byte)0x00, (byte)0x82};
		
		// The MSE data carries no modulus but does carry the key number, for the device
		// authentication with secure messaging and CDS type.
		mseSet((byte)0x81, (byte)0xA4, generateMseData(algorithm, hash, null, key_num, AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS));
		// An 8-byte GET CHALLENGE is sent between the MSE SET and the authentication. Its result
		// is not used here.
		getChallenge (8);
		
        byte[] response = null;
        
		// data longer than 196 bytes is sent in chained commands
        int offset = 0;
        int size = key.length;
        do
        {
            int compensator = size > 196 ? 196 : size;
            byte []fullyPreparedCommandBuffer = new byte [4 + compensator + 2];
			System.arraycopy(APDUHeader, 0, fullyPreparedCommandBuffer, 0, 2);
			fullyPreparedCommandBuffer [2] = 0x00;
			fullyPreparedCommandBuffer [3] = 0x00;
			fullyPreparedCommandBuffer [4] = (byte)compensator;
			System.arraycopy(key, offset, fullyPreparedCommandBuffer, 5, compensator);
			fullyPreparedCommandBuffer [fullyPreparedCommandBuffer.length - 1] = 0x00;
            if (size > 196)
            {
                fullyPreparedCommandBuffer [0] = (byte)0x10;
            }
            ResponseAPDU responseA = sendCommand(fullyPreparedCommandBuffer);
            offset += compensator;
            size -= compensator;
            // Only the response to the last piece is kept and returned.
            response = responseA.getData();
        }
        while (size > 0);
        if (force_loop && key.length > 196)
        {
            byte []fullCommandBuffer = new byte [4 + key.length + 2];
			System.arraycopy(APDUHeader, 0, fullCommandBuffer, 0, 2);
			fullCommandBuffer [4] = (byte)key.length;
			System.arraycopy(key, 0, fullCommandBuffer, 5, key.length);
            response = sendCommand(fullCommandBuffer).getData();
        }
		return response;
	}
	
	@Override
	public void externalAuthenticatePure(Algorithm algorithm, Algorithm hashAlgorithm, byte[] MSEData, byte keyNumber, byte[] signature)
	throws Exception {

		// Unlike the other variants, no MSE SET is sent here; only the signature is chained in
		// 196-byte pieces.
		byte [] APDUHeader = {(byte)0x00, (byte)0x82};

		// data longer than 196 bytes is sent in chained commands
        int offset = 0;
        int size = signature.length, compensator = 0;
        do
        {
            compensator = size > 196 ? 196 : size;
            byte []fullyPreparedCommandBuffer = new byte [4 + compensator + 2];
            try {
				System.arraycopy(APDUHeader, 0, fullyPreparedCommandBuffer, 0, 2);
				fullyPreparedCommandBuffer [2] = 0;
				fullyPreparedCommandBuffer [3] = 0;
				fullyPreparedCommandBuffer [4] = (byte)compensator;
				System.arraycopy(signature, offset, fullyPreparedCommandBuffer, 5, compensator);
				fullyPreparedCommandBuffer [fullyPreparedCommandBuffer.length - 1] = 0;
	            if (size > 196) fullyPreparedCommandBuffer [0] = (byte)0x10;
			} catch (Exception e) {
				throw e;
			}
			
            sendCommand(fullyPreparedCommandBuffer);
            offset += compensator;
            size -= compensator;
        }
        while (size > 0);
        if (force_loop && signature.length > 196)
        {
            byte []fullCommandBuffer = new byte [4 + signature.length + 2];
			System.arraycopy(APDUHeader, 0, fullCommandBuffer, 0, 2);
			fullCommandBuffer [4] = (byte)signature.length;
			System.arraycopy(signature, 0, fullCommandBuffer, 5, signature.length);
            sendCommand(fullCommandBuffer);
        }
	}

	@Override
	public void format(byte[] FID) throws AkisException, CardException,
			UnsupportedVersionException {
		// CLA 80 INS 40 with a fixed 24-byte FCP template. Bytes 21-22 and 26-27 are the first two
		// value bytes of the CB and CC objects, and both are replaced by the FID.
		byte etkinkart[] = {
//					 CLA             INS             P1              P2              Lc
				(byte) 0x80, 	0x40, 			0x00, 			0x00, 			0x18,
//					 Tag        Lc              Value  			Tag             Lc              Value
				0x62, 			0x16, 			(byte) 0x82, 	0x01, 			0x38, 			(byte) 0x83, 	0x02, 			0x3F, 			0x00,
				(byte) 0x8A, 	0x01, 			0x05, 			(byte) 0xA1, 	0x0A, 			(byte) 0xCB, 	0x03, 			0x2F, 			0x00, 			0x01,
				(byte) 0xCC, 	0x03, 			0x2F, 			0x00, 			0x01
		};

		// FID must have at least two bytes; the same FID goes into both objects.
		etkinkart [21] = FID [0];
		etkinkart [22] = FID [1];
		etkinkart [26] = FID [0];
		etkinkart [27] = FID [1];
		
		sendCommand (etkinkart);
	}
	
	@Override
	public void format(byte[] FID, byte SFI) throws AkisException, CardException,
			UnsupportedVersionException {
		byte etkinkart[] = {
//					 CLA             INS             P1              P2              Lc
				(byte) 0x80, 	0x40, 			0x00, 			0x00, 			0x18,
	//					 Tag        Lc              Value  			Tag             Lc              Value
				0x62, 			0x16, 			(byte) 0x82, 	0x01, 			0x38, 			(byte) 0x83, 	0x02, 			0x3F, 			0x00,
				(byte) 0x8A, 	0x01, 			0x05, 			(byte) 0xA1, 	0x0A, 			(byte) 0xCB, 	0x03, 			0x2F, 			0x00, 			0x01,
				(byte) 0xCC, 	0x03, 			0x2F, 			0x00, 			0x01
		};

		etkinkart [21] = FID [0];
		etkinkart [22] = FID [1];
		// This variant also replaces the third value byte of both objects, at 23 and 28, with the
		// SFI.
		etkinkart [23] = SFI;
		etkinkart [26] = FID [0];
		etkinkart [27] = FID [1];
		etkinkart [28] = SFI;

		sendCommand (etkinkart);
	}

	@Override
	public void format(byte[] FID, boolean suspendFileSystemCommands)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public byte[] generateMseData (Algorithm algorithm, Algorithm alogrithm,
			byte[] modulus, byte number, AuthenticationType type)
	{
	    // Output is 80 01 <algorithm byte>, followed by 84 01 <number> when the number is not
	    // zero, followed by 83 0C and a 12-byte key reference when one is given. The buffer size 3
	    // + 3 + 2 + 12 = 20 fits all three objects exactly.
	    byte algorithmIndex = 0x00;
		byte [] header = new byte[] {(byte)0x80, (byte)0x01, (byte)0x00}; 										// Algorithm Reference:

	    byte [] rsa_modulus_reference = new byte[] {(byte)0x83, (byte)0x0C};
	    byte[] rsa_public_exponent_reference = new byte[] {(byte)0x84, (byte)0x01, (byte)0x00};

	    // A non-null modulus must be exactly 12 bytes, the length written after tag 83.
	    if (modulus != null && modulus.length != rsa_modulus_reference[1])
	    	throw new RuntimeException (stringTable[1]);

	    // The low nibble encodes the pair: S_1 with SHA_1 gives 09, S_1 with SHA_256 gives 0A, S_2
	    // with SHA_1 gives 0D, and S_2 with SHA_256 gives 0E. Any other pair throws.
	    if (algorithm == Algorithm.ISO_9796_2_S_1 && alogrithm == Algorithm.SHA_1 && !force_loop)
	    	algorithmIndex = (byte) 0x09;
	    else if (algorithm == Algorithm.ISO_9796_2_S_1 && alogrithm == Algorithm.SHA_256 && !force_loop)
	    	algorithmIndex = (byte) 0x0A;
	    else if (algorithm == Algorithm.ISO_9796_2_S_2 && alogrithm == Algorithm.SHA_1 && !force_loop)
	    	algorithmIndex = (byte) 0x0D;
	    else if (algorithm == Algorithm.ISO_9796_2_S_2 && alogrithm == Algorithm.SHA_256 && !force_loop)
	    	algorithmIndex = (byte) 0x0E;
	    else
	    	throw new RuntimeException (stringTable[0]);

	    // The high nibble encodes the authentication type: E0, 60, D0 or F0. Any other type leaves
	    // the algorithm byte at 00, dropping the index.
	    if (type == AuthenticationType.ASYM_DEVICE_AUTH_SM)
	        header[2] = (byte)(0xE0 | algorithmIndex);
	    else
	    if (type == AuthenticationType.ROLE_AUTH_SM)
	    	header[2] = (byte)(0x60 | algorithmIndex);
	    else
	    if (type == AuthenticationType.ASYM_DEVICE_AUTH_CDS)
	        header[2] = (byte)(0xD0 | algorithmIndex);
	    else
	    if (type == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS)
	        header[2] = (byte)(0xF0 | algorithmIndex);
	    
	    // For example S_2, SHA_256 and ROLE_AUTH_SM with number 0 and a 12-byte key give 80 01 6E
	    // 83 0C plus 12 bytes, 17 bytes in all.
	    final byte[] temp = new byte [header.length + header.length + rsa_modulus_reference.length + 12];

		int offset = 0;
		System.arraycopy(header, 0, temp, offset, header.length);
		offset += header.length;
        // Key number 00 cannot be referenced, since zero is what means no 84 object.
        if (number != (byte)0x00)
        {
        	rsa_public_exponent_reference[2] = number;
        	System.arraycopy(rsa_public_exponent_reference, 0, temp, offset, rsa_public_exponent_reference.length);
        	offset += rsa_public_exponent_reference.length;
        }
        if (modulus != null)
        {
    		System.arraycopy(rsa_modulus_reference, 0, temp, offset, rsa_modulus_reference.length);
    		offset += rsa_modulus_reference.length;
    		System.arraycopy(modulus, 0, temp, offset, modulus.length);
    		offset += modulus.length;
        }
        
        // The result is trimmed to the bytes actually written.
        final byte [] tempCopy = new byte[offset];
		System.arraycopy(temp, 0, tempCopy, 0, offset);
	    return tempCopy;
	}

	@Override
	protected void generateSecureMessagingKey () throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	@Override
	protected void generateSecureMessagingKey(String keyLabel, String macKeyLabel, String encKeyLabel)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	protected void generateSecureMessagingKey(byte[] PCDCert, byte[] IFDCert,
			byte[] RNd, byte[] RND_IFD) throws AkisException, CardException,
			UnsupportedVersionException {
		// The shared secret is the byte-wise XOR of the first 32 bytes of RNd and PCDCert, so both
		// must be at least 32 bytes long.
		byte[] Kmrtd = new byte[32];
		// calculate Kmrtd
		for (int i = 0; i < Kmrtd.length; ++i)
			Kmrtd[i] = (byte) (RNd[i] ^ PCDCert[i]);

		byte[] counter = new byte[] { 0x00, 0x00, 0x00, 0x01 };

		byte[] tmp = new byte[Kmrtd.length + counter.length];
		System.arraycopy(Kmrtd, 0, tmp, 0, Kmrtd.length);
		System.arraycopy(counter, 0, tmp, Kmrtd.length, counter.length);
		// The encryption key is the hash of secret || 00 00 00 01 and the MAC key is the hash of
		// secret || 00 00 00 02. The two names from the string table choose the hash for each.
		K_SM_ENC = Crypto.computeHashValue(tmp, stringTable[25]);

		counter[3] = 0x02;
		System.arraycopy(Kmrtd, 0, tmp, 0, Kmrtd.length);
		System.arraycopy(counter, 0, tmp, Kmrtd.length, counter.length);
		// The buffer is reused: only the last counter byte changes between the two derivations, so
		// the secret part stays the same.
		K_SM_MAC = Crypto.computeHashValue(tmp, stringTable[24]);

		SSC = new byte[16];

		// The new 16-byte counter is the first 8 bytes of IFDCert followed by the first 8 bytes of
		// RND_IFD.
		System.arraycopy(IFDCert, 0, SSC, 0, 8);
		System.arraycopy(RND_IFD, 0, SSC, 8, 8);

	}

	@Override
	public byte[] getChallenge(int challengeLength) throws AkisException,
			CardException, UnsupportedVersionException {
		// GET CHALLENGE (INS 84) collects the requested number of bytes, at most 196 per command.
		// A length of zero or less returns null without sending anything.
		if (challengeLength > 0) {
			byte[] tmp = new byte[challengeLength];
			int k = 0;

			byte[] apdu = new byte[5];
			apdu[1] = (byte) 0x84;

			do {

				// The Le is the remaining length while it is below 0xC4. For 300 bytes the Le is
				// C4 first and then 104.
				int len = challengeLength < 0xC4 && !force_loop ? challengeLength : 0xC4;
				apdu[4] = (byte) len;

				ResponseAPDU rapdu = sendCommand(apdu);
				byte[] response = rapdu.getData();
				// If the card returns fewer bytes the loop asks again for what is still missing. A
				// response longer than what is left makes arraycopy throw.
				System.arraycopy(response, 0, tmp, k, response.length);

				k += response.length;
				challengeLength -= response.length;
			} while (challengeLength > 0);

			return tmp;
		}

		return null;
	}

	@Override
	public byte[] getData(byte getDataMode) throws AkisException, CardException {
		byte[] apdu = { 0x00, (byte) 0xCA, 0x01, 0x00, 0x00 };

		// expected response length of the requested data object
		int length = 1;
		int companyLength = 16;
		int cardSerialLength = 8;
		// Falling past a test hands on a length through chipInfoLength, companyLength and
		// cardSerialLength. A mode matched by none of the tests therefore arrives with length 0
		// and is sent with Le 00.
		lengthSelection: {
			int chipInfoLength = 0;
			if (getDataMode == GetDataModes.copyright) {
				chipInfoLength = 28;
				if (!force_loop) {
					length = chipInfoLength;
					break lengthSelection;
				}
			}
			if (getDataMode == GetDataModes.chip) {
				if (!force_loop) {
					length = 2;
					break lengthSelection;
				}
				chipInfoLength = 2;
			}
			if (getDataMode == GetDataModes.atr) {
				chipInfoLength = 23;
				if (!force_loop) {
					length = chipInfoLength;
					break lengthSelection;
				}
			}
			if (getDataMode == GetDataModes.memory) {
				chipInfoLength = 7;
				if (!force_loop) {
					length = chipInfoLength;
					break lengthSelection;
				}
			}
			// The card type keeps the initial length of 1; every mode that is not the card type
			// resets the length to chipInfoLength before the later tests.
			if (getDataMode == GetDataModes.cardType) {
				if (!force_loop)
					break lengthSelection;
			} else
				length = chipInfoLength;
			if (getDataMode == GetDataModes.cardLabel) {
				length = 32;
				if (!force_loop)
					break lengthSelection;
			}
			if (getDataMode == GetDataModes.romCheckSum) {
				length = 2;
				if (!force_loop)
					break lengthSelection;
			}
			if (getDataMode == GetDataModes.userInfo) {
				length = 16;
				if (!force_loop)
					break lengthSelection;
			}
			if (getDataMode == GetDataModes.versionInfo) {
				if (manufacturer == Manufacturer.INF)
				{
					length = 31;
					if (!force_loop)
						break lengthSelection;
				}
				if (manufacturer == Manufacturer.NXP)
				{
					length = 24;
					if (!force_loop)
						break lengthSelection;
				}
				length = 27;
				if (!force_loop)
					break lengthSelection;
			}
			if (getDataMode == GetDataModes.serialNumber) {
				length = 8;
				if (!force_loop)
					break lengthSelection;
			}
			if (getDataMode == GetDataModes.oaoaPublicKey) {
				length = 0x87;
				if (!force_loop)
					break lengthSelection;
			}
			// The version info length depends on the maker: 31 for INF, 24 for NXP, and 27 for any
			// other.
			if (getDataMode == GetDataModes.company) {
				if (!force_loop) {
					length = 16;
					break lengthSelection;
				}
			} else
				companyLength = length;
			if (getDataMode == GetDataModes.applicationUnit) {
				if (!force_loop) {
					length = 8;
					break lengthSelection;
				}
				companyLength = 8;
			}
			if (getDataMode == GetDataModes.cardSerialNumber) {
				if (!force_loop) {
					length = 8;
					break lengthSelection;
				}
			} else
				cardSerialLength = companyLength;
			if (getDataMode == GetDataModes.currentDate) {
				if (!force_loop) {
					length = 4;
					break lengthSelection;
				}
				cardSerialLength = 4;
			}
			if (getDataMode == GetDataModes.atrOptionalBytes) {
				length = 2;
				if (!force_loop)
					break lengthSelection;
			} else
				length = cardSerialLength;
			// gemKeySeeds is the last test, so its 80 replaces whatever length the pass-through
			// left.
			if (getDataMode == GetDataModes.gemKeySeeds) {
				length = 80;
			}
		}

		// P2 selects the data object, and the Le is cast to one byte, so every length above stays
		// within 255.
		apdu[3] = getDataMode;
		apdu[4] = (byte) length;

		ResponseAPDU response = sendCommand(apdu);
		
		return response.getData();
	}

	/**
	 * GET DATA with P1P2 3F FF sends the given tag list with a single-byte Lc and Le 00, and
	 * returns the response data.
	 */
	protected byte [] getDataSDO (byte [] sdo) throws AkisException, CardException {
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xCB;

		apdu[2] = (byte) 0x3F;
		apdu[3] = (byte) 0xFF;

		byte[] tmp = new byte[apdu.length + sdo.length + 1];
		apdu[4] = (byte) sdo.length;

		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(sdo, 0, tmp, apdu.length, sdo.length);
		tmp[tmp.length - 1] = 0x00;

		ResponseAPDU response = sendCommand(tmp);
		return response.getData();
	}

	@Override
	public int getEmptyMemory() throws AkisException, CardException {
		byte[] data = getData(GetDataModes.memory);

		if (data.length < 7)
			throw new RuntimeException (stringTable[6]);

		// Bytes 4 to 6 of the memory data are read as a 24-bit big-endian number, since + binds
		// before <<. Bytes 01 02 03 give 0x010203 = 66051.
		return (((data[4] & 0xFF)<<8) + (data[5] & 0xFF)<<8) + (data[6] & 0xFF);
	}

	@Override
	public byte[] getFID(byte[] dfName) throws AkisException, CardException {
		// Selects the MF and then the DF by name, so the current selection and lastFCI end on that
		// DF. The FID is the value of tag 83 in its FCI; without one, the call throws.
		selectMF();
		FCI description = selectDFByName(dfName);
		byte[] FID = description.getTagValue((byte) 0x83);
		if (FID != null)
			return FID;
		throw new RuntimeException(stringTable[5]);
	}

	@Override
	public AkisKey[] getKeyInfos() throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public int getMaxKeyID() throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public long[] getMechanisms() {
		return new long[]{};
	}

	@Override
	public byte[] getModulus(byte keyId) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public int getPersoKeyLength() {
		return 32;
	}

	@Override
	public byte[] getPublicExponent(byte keyId) throws AkisException,
			CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public byte[] getSerial() throws AkisException, CardException {
		// In the ACTIVATION life cycle the serial comes from command 80 1B 00 11; otherwise it
		// comes from GET DATA in serialNumber mode.
		if (getLifeCycle() == LifeCycle.ACTIVATION) return getSerialByKartTest();
		return getData(GetDataModes.serialNumber);
	}

	@Override
	protected byte[] getSerialByKartTest() throws AkisException, CardException {
		// Only the header and an Le of 00 are sent.
		byte[] apdu = new byte[] {(byte) 0x80, 0x1B, 0x00, 0x11, 0x00};
		return sendCommand(apdu).getData();
	}

	@Override
	public byte[] getSerialForActivation() throws AkisException, CardException {
		return getSerialByKartTest();
	}

	@Override
	protected byte[] getSerialGetData() throws AkisException, CardException {
		return getData(GetDataModes.serialNumber);
	}

	@Override
	protected byte[] getSerialGetDataForActivation() throws AkisException, CardException {
		if (getLifeCycle() == LifeCycle.ACTIVATION) return getSerialByKartTest();
		return getData(GetDataModes.serialNumber);
	}

	/**
	 * Adds one to SSC as a big-endian number, moving left while a byte wraps to zero. A counter
	 * ending 00 FF becomes 01 00. At all FF bytes it wraps to all zeros.
	 */
	protected void incrementSSC() {
		int limit, cursor;
		boolean carry;

		limit = SSC.length;
		cursor = 0;

		if (force_loop || cursor < limit) {
			do {
				// The byte goes from -1 to 0 at the wrap from 0xFF to 0x00, and that zero is what
				// sets the carry.
				carry = ++SSC[limit - 1 - cursor] == 0;
				++cursor;
			} while (carry && cursor < limit);
		}
	}

	@Override
	public byte[] internalAuthenticate(Algorithm algorithm, Algorithm hash,
			byte keyNumber, byte[] data) throws AkisException, CardException,
			UnsupportedVersionException {

		// INTERNAL AUTHENTICATE takes exactly 16 bytes of data, sent as 00 88 00 00 10 data 00, 22
		// bytes in all.
		byte[] APDUHeader = {(byte) 0x00, (byte) 0x88, (byte) 0x00, (byte) 0x00, (byte) 0x10};

		// Any other length throws before the MSE SET, so nothing reaches the card.
		if (data.length != 16)
			throw new RuntimeException (stringTable[7]);

		// P1 41 with P2 A4 sets the environment that this INTERNAL AUTHENTICATE will use.
		mseSet((byte) 0x41, (byte) 0xA4, generateMseData(algorithm, hash, null, keyNumber, AuthenticationType.ASYM_DEVICE_AUTH_CDS));

		// Create final APDU buffer
		byte[] APDU = new byte[0x16];

		// Copy Header
		System.arraycopy(APDUHeader, 0, APDU, 0, 5);
		// Copy Data
		System.arraycopy(data, 0, APDU, 5, 16);
		// Copy Le
		APDU[21] = 0;

		ResponseAPDU response = sendCommand(APDU);

		return response.getData();
	}

	@Override
	public byte[] internalAuthenticate(Algorithm algorithm, Algorithm hash,
			byte[] macKey, byte encrKeyNumber, byte[] data)
			throws AkisException, CardException, UnsupportedVersionException {

		byte[] APDUHeader = {(byte) 0x00, (byte) 0x88, (byte) 0x00, (byte) 0x00, (byte) 0x10};

		if (data.length != 16)
			throw new RuntimeException (stringTable[26]);

		// macKey is passed where generateMseData expects the 12-byte modulus, so it must be null
		// or exactly 12 bytes.
		mseSet((byte) 0x41, (byte) 0xA4, generateMseData (algorithm, hash, macKey, encrKeyNumber, AuthenticationType.ASYM_DEVICE_AUTH_SM));

		// Create final APDU buffer
		byte[] APDU = new byte[22];

		// Copy Header
		System.arraycopy(APDUHeader, 0, APDU, 0, 5);
		// Copy Data
		System.arraycopy(data, 0, APDU, 5, 16);
		// Copy Le
		APDU[21] = 0x00;

		ResponseAPDU response = sendCommand(APDU);

		return response.getData();
	}

	@Override
	public void logout() throws CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void mse(byte pInfo) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void mseSet(byte P1, byte P2, byte[] data) throws AkisException, CardException, UnsupportedVersionException {
		// MSE SET (INS 22) with a single-byte Lc and no Le; data above 255 bytes would have its Lc
		// truncated by the cast.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0x22;
		apdu[2] = P1;
		apdu[3] = P2;

		byte[] tmp = new byte[apdu.length + data.length];
		apdu[4] = (byte) data.length;

		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(data, 0, tmp, apdu.length, data.length);

		sendCommand(tmp);
	}

	/**
	 * Sends 00 82 00 00 28, the data and Le 28. The data must be at most 40 bytes: shorter data is
	 * padded with zeros, and longer data makes arraycopy throw.
	 */
	public byte[] mutualAuthenticate(byte[] data) throws AkisException, CardException {
		byte[] result = null;

		byte[] APDU = new byte[5];
		APDU[1] = (byte) 0x82;
		APDU[4] = 0x28;

		byte[] TempCommand = new byte[APDU.length + 40 + 1];

		TempCommand[TempCommand.length - 1] = 0x28;
		System.arraycopy(APDU, 0, TempCommand, 0, APDU.length);
		System.arraycopy(data, 0, TempCommand, APDU.length, data.length);

		ResponseAPDU response = sendCommand(TempCommand);

		result = response.getData();

		return result;
	}

	@Override
	public byte[] pso(P1P2 settings, byte[] data) throws AkisException, CardException, UnsupportedVersionException {
		// PSO (INS 2A) uses the settings for P1 and P2, an extended Lc (00, high byte, low byte),
		// and a two-byte extended Le of 00 00.
		final byte [] APDUHeader = {0x00, (byte) 0x2A, settings.getp1(), settings.getp2()};
		byte [] fullyPreparedCommandBuffer = null;

		// The buffer is 4 + 3 + data + 2 bytes; for 300 bytes of data the Lc bytes are 00 01 2C.
		fullyPreparedCommandBuffer = new byte [APDUHeader.length + 3 + data.length + 2];
		fullyPreparedCommandBuffer [4] = 0;
		fullyPreparedCommandBuffer [5] = (byte) (data.length >> 8);
		fullyPreparedCommandBuffer [6] = (byte) (data.length & 0xFF);
		System.arraycopy(APDUHeader, 0, fullyPreparedCommandBuffer, 0, 4);
		System.arraycopy(data, 0, fullyPreparedCommandBuffer, 7, data.length);
		fullyPreparedCommandBuffer[fullyPreparedCommandBuffer.length - 1] = 0;
		fullyPreparedCommandBuffer[fullyPreparedCommandBuffer.length - 2] = 0;

		ResponseAPDU response = sendCommand(fullyPreparedCommandBuffer);
        return response.getData();
	}

	@Override
	public void putData(P1P2 p1p2, byte[] Object) throws CardException {
		// PUT DATA (INS DA) with the given P1P2 and a single-byte Lc. A null pair, or null or
		// empty data, throws instead.
		if (p1p2 != null && Object != null && Object.length != 0) {

			byte[] apdu = new byte[5 + Object.length];
			byte []header={0x00, (byte) 0xDA, p1p2.getp1(), p1p2.getp2()};

			System.arraycopy(header, 0, apdu, 0, header.length);

			apdu[4] = (byte) Object.length;
			System.arraycopy(Object, 0, apdu, 5, Object.length);

			sendCommand(apdu);
		} else {
			throw new RuntimeException(stringTable[3]);
		}
	}

	/**
	 * PUT DATA (INS DB) with P1P2 3F FF and an extended Lc, with no Le, so key objects larger than
	 * 255 bytes can be sent. The header is copied after the Lc bytes are set, which is safe
	 * because the copy covers only indexes 0 to 3.
	 */
	protected void putDataSDO(byte[] sdo) throws AkisException, CardException {
		byte[] apdu = new byte[4];
		apdu[1] = (byte) 0xDB;

		apdu[2] = (byte) 0x3F;
		apdu[3] = (byte) 0xFF;

		// Lc as extended length
		byte[] tmp = new byte[apdu.length + sdo.length + 3];
		tmp[4] = 0x00;
		tmp[5] = (byte) (sdo.length >> 8);
		tmp[6] = (byte) (sdo.length & 0x00FF);

		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(sdo, 0, tmp, 7, sdo.length);

		sendCommand(tmp);
	}

	@Override
	public boolean queryObject (int objectTag, byte KeyRef)
			throws AkisException, CardException {
		// The 4D list asks for the BF <tag> <key> object with 02 A0 80, the same list
		// readHeaderGezgin sends. Success means found, status 6A88 means not found, and any other
		// card error is rethrown.
		byte [] tmp = {	(byte)0x00, (byte)0xCB, 0x3F, (byte)0xFF, (byte)0x08, (byte)0x4D, 0x06,
						(byte)(0xBF), (byte)objectTag, KeyRef, 0x02,
						(byte)0xA0, (byte)0x80, 0x00
						};
		try {
			sendCommand(tmp);
		} catch (AkisException e) {
			// status word 6A88: referenced data not found
			if (e.mAkisErrorCode == 0x6A88L)
				return false;
			else
				throw e;
		}
		return true;

	}

	@Override
	public byte[] readBinaryFile(int length) throws AkisException, CardException {
		return readBinaryFile(0, length);
	}

	@Override
	public byte[] readBinaryFile(int index, int length) throws AkisException, CardException {
		byte[] result = null;

		// The requested range is clipped to the file length from lastFCI. For a 100-byte file,
		// index 90 and length 20 read 10 bytes. The result stays null when nothing is left to
		// read.
		final int FileLenght = lastFCI.getFileLength();

		if (FileLenght < index + length)
			length = FileLenght - index;

		// Ranges reaching past offset 0x8000 use READ BINARY B1 with P1P2 00, a 54 02 offset
		// object and a trailing Le.
		if (length >= 0x8000 || (length > 0 && index + length > 0x8000)) {
			final byte[] apdu1 = new byte[10];
			int k;

			apdu1[1] = (byte) 0xB1;
			apdu1[4] = 0x04;
			apdu1[5] = 0x54;
			apdu1[6] = 0x02;
			result = new byte[length];

			k = 0;
			do {
				apdu1[7] = (byte) (index >> 8);
				apdu1[8] = (byte) index;
				// At most 0xD0 (208) bytes are asked for per command; 500 bytes take 208, 208 and
				// then 84.
				byte len = (byte) (length > 0xD0 ? (force_loop ? length : 0xD0) : length);
				apdu1[apdu1.length - 1] = len;

				ResponseAPDU response = sendCommand(apdu1);

				final byte[] resultTmp = response.getData();

				// A short answer is copied in full and the loop asks for the rest. A longer answer
				// is cut to the remaining length.
				if (length > resultTmp.length && !force_loop)
					System.arraycopy(resultTmp, 0, result, k, resultTmp.length);
				else
					System.arraycopy(resultTmp, 0, result, k, length);


				length -= resultTmp.length;
				k += resultTmp.length;
				index += resultTmp.length;
			} while (length > 0);

		} else {
			if (length > 0) {
				result = new byte[length];
				final byte[] apdu = new byte[5];
				int k;

				// Below 0x8000 the offset goes in P1P2 of READ BINARY B0, in chunks of the same
				// size.
				apdu[1] = (byte) 0xB0;
				k = 0;
				do {
					apdu[2] = (byte) (((index & 0xFF00) >> 8));
					apdu[3] = (byte) ((index & 0x00FF));
					byte len = (byte) (length > 0xD0 ? (force_loop ? length : 0xD0) : length);
					apdu[4] = len;

					ResponseAPDU response = sendCommand(apdu);
					byte[] temp = new byte[response.getData().length];
					temp = response.getData();
					if (length > temp.length && !force_loop)
						System.arraycopy(temp, 0, result, k, temp.length);
					else
						System.arraycopy(temp, 0, result, k, length);

					length -= temp.length;
					k += temp.length;
					index += temp.length;
				} while (length > 0);
			}
		}
		return result;
	}

	@Override
	public byte[] readBinaryFile(int index, int length, byte SFI)
			throws AkisException, CardException {
		byte[] TempByte = { 0x00, SFI };
		return readBinaryFile(index, length, TempByte);
	}

	@Override
	public byte[] readBinaryFile(int index, int length, byte[] SFI)
			throws AkisException, CardException {

		byte[] result = null;

		// With an SFI only P2 is left for the offset, so any range past 0x100 uses B1. The SFI
		// bytes go as P1P2 and the offset goes in a 54 object. Index 0xF0 with length 0x20 reaches
		// 0x110 and takes this path. Unlike the FID form, the length is not clipped to lastFCI.
		if (length >= 0x8000 || (length > 0 && index + length > 0x100)) {
			final byte[] apdu1 = new byte[10];
			int k;

			apdu1[1] = (byte) 0xB1;
			apdu1[2] = SFI[0];
			apdu1[3] = SFI[1];
			apdu1[4] = 0x04;
			apdu1[5] = 0x54;
			apdu1[6] = 0x02;
			result = new byte[length];

			k = 0;
			do {
				apdu1[7] = (byte) (index >> 8);
				apdu1[8] = (byte) index;
				byte len = (byte) (length > 0xD0 ? (force_loop ? length : 0xD0) : length);
				apdu1[apdu1.length - 1] = len;

				ResponseAPDU response = sendCommand(apdu1);

				final byte[] resultTmp = response.getData();
				if (length > resultTmp.length && !force_loop)
					System.arraycopy(resultTmp, 0, result, k, resultTmp.length);
				else
					System.arraycopy(resultTmp, 0, result, k, length);

				length -= resultTmp.length;
				k += resultTmp.length;
				index += resultTmp.length;
			} while (length > 0);

		} else {
			if (length > 0) {
				// The short form needs SFI[0] to be 00 and SFI[1] to be in 0 to 31; other pairs
				// throw before sending.
				if (SFI [0] != (byte)0x00 || (SFI [1] & 0xE0) != 0)
					throw new RuntimeException(stringTable[14]);
				result = new byte[length];
				final byte[] apdu = new byte[5];
				int k;

				apdu[1] = (byte) 0xB0;
				k = 0;
				do {
					// P1 is 0x80 | SFI and P2 is the low byte of the offset.
					apdu[2] = (byte) (SFI[1] | 0x80);
					apdu[3] = (byte) ((index));
					byte len = (byte) (length > 0xD0 ? (force_loop ? length : 0xD0) : length);
					apdu[4] = len;

					ResponseAPDU response = sendCommand(apdu);
					byte[] temp = new byte[response.getData().length];
					temp = response.getData();
					if (length > temp.length && !force_loop)
						System.arraycopy(temp, 0, result, k, temp.length);
					else
						System.arraycopy(temp, 0, result, k, length);

					length -= temp.length;
					k += temp.length;
					index += temp.length;
				} while (length > 0);
			}
		}
		return result;
	}

	@Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] FID) throws AkisException, CardException {
		byte[] result = null;
		// The select refreshes lastFCI, and readBinaryFile(length) clips against that same size. A
		// file of size 0 or less returns null.
		FCI description = selectEFUnderDF(FID);
		final int length = description.getFileLength();
		if (length > 0) {
			result = new byte[length];
			result = readBinaryFile(length);
		}
		return result;
	}

	protected SDOHeaderGezgin readHeaderGezgin (byte KeyId, byte Algo) throws AkisException, CardException
	{
		// GET DATA for the header of the key object BF <algorithm tag> <key id>. The tags passed
		// in are 90 for RSA, 91 for ECC and 92 for DH.
		byte[] OBJECT_TAG_PAIR = new byte[] { 0x4D, 0x06, (byte) 0xBF,		Algo, KeyId, 0x02, (byte) 0xA0, (byte) 0x80 };
		byte[] Data = getDataSDO(OBJECT_TAG_PAIR);
		SDOHeaderGezgin sdo = new SDOHeaderGezgin ();
		sdo.keyID = KeyId;
		sdo.CreateHeaderFromSDO(Data);
		return sdo;
	}

	@Override
	public DiffieHellmanKey readPrivateKeyDH (byte keyID) throws AkisException, CardException, UnsupportedVersionException {
        DiffieHellmanKey sdo = new DiffieHellmanKey ();
        // Only the header is read; no other part of the key is filled.
        sdo.header = readHeaderGezgin (keyID, (byte) 0x92);
        return sdo;
	}

	@Override
	public ECCKeyGezgin readPrivateKeyECCGezgin (byte keyID) throws AkisException, CardException, UnsupportedVersionException {
		ECCKeyGezgin privateKey = new ECCKeyGezgin ();
		privateKey.header = readHeaderGezgin (keyID, (byte)0x91);
        return privateKey;
	}

	@Override
	public RSAKeyGezgin readPrivateKeyGezgin (byte keyID) throws AkisException, CardException, UnsupportedVersionException {
		RSAKeyGezgin sdo = new RSAKeyGezgin ();
		sdo.header = readHeaderGezgin (keyID, (byte)0x90);
        return sdo;
	}

	@Override
	public RSAKeyGezgin readPublicKeyGezgin (byte KeyId) throws AkisException, CardException, UnsupportedVersionException {
		byte[] OBJECT_TAG_PAIR =  new byte[] {};
		byte[] modulus =  new byte[] {};
		byte[] remHacimShift = new byte[] {};
		byte[] trail = new byte[] {};
		RSAKeyGezgin sdo = new RSAKeyGezgin ();
		sdo.header.keyID = KeyId;
		sdo.CreateKeyFromSDO(getDataSDO(OBJECT_TAG_PAIR));
		sdo.CreateKeyFromSDO(getDataSDO(modulus));
		modulus [9] = (byte) 0x82;
		sdo.CreateKeyFromSDO(getDataSDO(modulus));
		sdo.CreateKeyFromSDO(getDataSDO(remHacimShift));
		sdo.CreateKeyFromSDO(getDataSDO(trail));
		return sdo;
	}

	@Override
	public byte[] readRecordFile(byte RecordNumber) throws AkisException,
			CardException, UnsupportedVersionException {
		// SFI 0 makes ReadRecord use P2 04, the record addressed by number in the current file.
		return  ReadRecord (RecordNumber, (byte)0x00);

	}

	@Override
	public byte[] readRecordFile(byte RecordNumber, byte SFI)
			throws AkisException, CardException, UnsupportedVersionException {
		return ReadRecord (RecordNumber, SFI);
	}

	@Override
	public SymmetricKey readSymmetricKey(byte keyID) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public FCI selectChildDF(byte[] parentDF) throws AkisException,
			CardException {
		// SELECT with P1 01 and the two-byte FID: 00 A4 01 00 02 FID 00.
		byte[] apdu = new byte[8];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x01;

		apdu[4] = 0x02;
		apdu[5] = parentDF[0];
		apdu[6] = parentDF[1];

		ResponseAPDU response = sendCommand(apdu);
		byte[] tmp = response.getData();
		// Every select stores the returned FCI in lastFCI, where the whole-file reads later take
		// the file length from.
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}


	@Override
	public FCI selectDFByName(byte[] dfName) throws AkisException,
			CardException {
		// SELECT with P1 04 by DF name, single-byte Lc and Le 00.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x04;

		byte[] tmp = new byte[apdu.length + dfName.length + 1];
		apdu[4] = (byte) dfName.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(dfName, 0, tmp, apdu.length, dfName.length);
		tmp[tmp.length - 1] = 0x00;

		ResponseAPDU response = sendCommand(tmp);
		tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectEFUnderDF(byte[] eF) throws AkisException,
			CardException {
		// SELECT with P1 02 picks an EF under the current DF by its FID.
		byte[] apdu = new byte[8];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x02;

		apdu[4] = 0x02;
		apdu[5] = eF[0];
		apdu[6] = eF[1];

		ResponseAPDU response = sendCommand(apdu);
		byte[] tmp = response.getData();

		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectFileUnderMF(byte[] FID) throws AkisException,
			CardException {
		// SELECT with P1 00 and the FID.
		byte[] apdu = new byte[8];
		apdu[1] = (byte) 0xA4;
		apdu[4] = 0x02;

		apdu[5] = FID[0];
		apdu[6] = FID[1];

		ResponseAPDU response = sendCommand(apdu);
		byte[] tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectFromDFByPath(byte[] DFFIDPath) throws AkisException,
			CardException {
		// SELECT with P1 09 follows a FID path from the current DF.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x09;

		byte[] tmp = new byte[apdu.length + DFFIDPath.length + 1];
		apdu[4] = (byte) DFFIDPath.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(DFFIDPath, 0, tmp, apdu.length, DFFIDPath.length);
		tmp[tmp.length - 1] = 0x00;
		ResponseAPDU response = sendCommand(tmp);

		tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectFromMFByPath(byte[] MFFIDPath) throws AkisException,
			CardException {
		// SELECT with P1 08 follows a FID path from the MF.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x08;

		byte[] tmp = new byte[apdu.length + MFFIDPath.length + 1];
		apdu[4] = (byte) MFFIDPath.length;
		System.arraycopy(apdu, 0, tmp, 0, apdu.length);
		System.arraycopy(MFFIDPath, 0, tmp, apdu.length, MFFIDPath.length);
		tmp[tmp.length - 1] = 0x00;

		ResponseAPDU response = sendCommand(tmp);
		tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectMF() throws AkisException, CardException {
		// The header-only SELECT, with P1P2 00 and a zero last byte, selects the MF.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xA4;

		ResponseAPDU response = sendCommand(apdu);
		byte[] tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public FCI selectParentDF() throws AkisException, CardException {
		// SELECT with P1 03 moves to the parent DF.
		byte[] apdu = new byte[5];
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x03;

		ResponseAPDU response = sendCommand(apdu);
		byte[] tmp = response.getData();
		lastFCI.setFCI(tmp);
		return new FCI(tmp);
	}

	@Override
	public byte[] sign(Algorithm algorithm, Algorithm hash, byte keyNumber,
			byte[] data) throws AkisException, CardException,
			UnsupportedVersionException {
		// signature algorithm

		byte p2 = 0;
		// PKCS_1_5 gives algorithm byte 82 and PKCS_PSS gives 81; any other algorithm throws.
		if (algorithm == Algorithm.PKCS_1_5 && !force_loop)
			p2 = (byte) 0x82;
		else if (algorithm == Algorithm.PKCS_PSS && !force_loop)
			p2 = (byte) 0x81;
		else 
			throw new RuntimeException (stringTable[9]);

		// Only PSS adds hash bits: SHA_1 adds 08 and SHA_256 adds 10, so PSS with SHA_256 gives
		// 91. PKCS_1_5 ignores the hash argument.
		if (algorithm == Algorithm.PKCS_PSS) {
			// hash algorithm
			if (hash == Algorithm.SHA_1)
				p2 |= 0x08;
			else if (hash == Algorithm.SHA_256)
				p2 |= 0x10;
			else
				throw new RuntimeException(stringTable[10]);
		}

		// The MSE data names the algorithm (80) and the key number (84). P1 41 with P2 B6 is sent
		// before the PSO, which uses pso_param.cds.
		final byte [] m1 = { (byte)0x80, 0x01, p2, (byte)0x84, 0x01, keyNumber };
		mseSet((byte) 0x41, (byte) 0xB6, m1);

		return pso(pso_param.cds, data);
	}

	@Override
	public byte[] sign(byte[] digestInfo, byte keyNumber) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void terminateCardUsage() throws AkisException, CardException {
		// A four-byte command: CLA 00, INS FE, P1P2 00, with no Lc or Le.
		byte[] apdu = new byte[4];
		apdu[1] = (byte) 254;
		sendCommand(apdu);

	}

	@Override
	public void unlockDFPIN(byte RSAKeyNumber, byte[] ResetDFPINTagValue, byte newDFPIN_Length, byte[] newPIN) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void unlockDFPIN(byte[] unblockingCode, byte[] newPIN, byte[] confirmationPIN) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void unlockMFPIN(byte RSAKeyNumber, byte[] ResetGlobalPINTagValue, byte newMFPIN_Length, byte[] newPIN) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void unlockMFPIN(byte[] unblockingCode, byte[] newPIN) throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	protected void unlockPIN(byte RSAKeyNumber, byte[] ResetAppPINTagValue,	byte newAppPIN_Length, byte[] newAppPIN, boolean is_dedicated) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void updateBinaryFile(byte[] data) throws AkisException,
			CardException, UnsupportedVersionException {
		updateBinaryFile(data, 0);
	}

	@Override
	public void updateBinaryFile(byte[] data, int index)
			throws AkisException, CardException, UnsupportedVersionException {
		// Writes data starting at index; empty data sends nothing.
		int k = 0;
		int len = data.length;
		// Ranges past 0x8000 use UPDATE BINARY D7 with a 54 02 offset object and a 53 data object,
		// in chunks of at most 0xBE (190) bytes.
		if (len >= 0x8000 || (len > 0 && index + len > 0x8000)) {
			final byte[] APDUHeader = new byte[] {0x00, (byte) 0xD7, 0x00, 0x00, 0x00, 0x54, 0x02, 0x00, 0x00, 0x53, 0x00 };

			do {
				APDUHeader [7] = (byte) (index >> 8);
				APDUHeader [8] = (byte) (index);
				int tmpLen; 
				if (len > 0xBE && !force_loop)
					tmpLen = 0xBE;
				else
					tmpLen = len;
				APDUHeader[APDUHeader.length - 1] = (byte)tmpLen;
				// The Lc counts the six bytes of the two object headers plus the chunk; a 190-byte
				// chunk gives 196 (0xC4).
				APDUHeader [4] = (byte)(APDUHeader.length + tmpLen - 5);

				final byte[] apdu = new byte[APDUHeader.length + tmpLen];
				System.arraycopy(APDUHeader, 0, apdu, 0, APDUHeader.length);
				System.arraycopy(data, k, apdu, APDUHeader.length, tmpLen);
				sendCommand(apdu);

				k += tmpLen;
				index += tmpLen;
				len -= tmpLen;
			} while (len > 0);

			if (!force_loop)
				return;
		}
		if (len > 0) {

			byte APDU[] = new byte[]{0x00, (byte) 0xD6, 0x00, 0x00, 0x00};

			do {
				APDU[2] = (byte) (((index & 0xFF00) >> 8));
				APDU[3] = (byte) ((index & 0x00FF));
				int tmpLen; 
				// Below 0x8000 the offset goes in P1P2 of D6, in chunks of at most 0xC4 (196)
				// bytes; 400 bytes go as 196, 196 and 8.
				if (len > 0xC4 && !force_loop)
					tmpLen = 0xC4;
				else
					tmpLen = len;
				APDU[4] = (byte)tmpLen;

				final byte[] tmp = new byte[APDU.length + tmpLen];
                System.arraycopy(APDU, 0, tmp, 0, APDU.length);
                System.arraycopy(data, k, tmp, APDU.length, tmpLen);

				sendCommand(tmp);

				k += tmpLen;
				len -= tmpLen;
				index += tmpLen;
			} while (len > 0);
		}
	}

	@Override
	public void updateBinaryFile(byte[] data, int index, byte SFI) throws AkisException, CardException, UnsupportedVersionException {
		byte[] TempByte = { 0x00, SFI };
		updateBinaryFile(data, index, TempByte);
	}

	@Override
	public void updateBinaryFile(byte[] data, int index, byte[] SFI)
			throws AkisException, CardException, UnsupportedVersionException {
		int k = 0;
		int len = data.length;

		// With an SFI the limit is 0x100, since only P2 holds the offset in the short form. Larger
		// ranges use D7 with the SFI pair as P1P2.
		if (len >= 0x8000 || (len > 0 && index + len > 0x100)) {
			final byte[] APDUHeader = new byte[] { 0x00, (byte) 0xD7, (byte) 0x00, (byte) 0x00, (byte) 0x00, 0x54, 0x02, 0x00, 0x00, 0x53, 0x00 };

			do {
				APDUHeader[2] = SFI[0];
				APDUHeader[3] = SFI[1];
				APDUHeader[7] = (byte) (index >> 8);
				APDUHeader[8] = (byte) (index);
				int tmpLen;
				if (len > 0xBE && !force_loop)
					tmpLen = 0xBE;
				else
					tmpLen = len;
				APDUHeader[APDUHeader.length - 1] = (byte)tmpLen;
				APDUHeader [4] = (byte)(APDUHeader.length + tmpLen - 5);

				final byte[] apdu = new byte[APDUHeader.length + tmpLen];
				System.arraycopy(APDUHeader, 0, apdu, 0, APDUHeader.length);
				System.arraycopy(data, k, apdu, APDUHeader.length, tmpLen);

				sendCommand(apdu);

				k += tmpLen;
				len -= tmpLen;
				index += tmpLen;
			} while (len > 0);

			if (!force_loop)
				return;
		}
		if (len > 0) {

			final byte APDU[] = { 0x00, (byte) 0xD6, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

			while (len > 0) {
				// The SFI check runs on every pass, so an SFI above 31, or a non-zero SFI[0],
				// throws before the first chunk is sent.
				if (SFI [0] == 0 && (SFI [1] & 0xE0) == 0)
				{
					APDU[2] = (byte) (SFI[1] | 0x80);
					APDU[3] = (byte) ((index));
					int tmpLen; 
					if (len > 0xC4 && !force_loop)
						tmpLen = 0xC4;
					else
						tmpLen = len;
					APDU[4] = (byte)tmpLen;

					final byte[] tmp = new byte[APDU.length + tmpLen];
		            System.arraycopy(APDU, 0, tmp, 0, APDU.length);
		            System.arraycopy(data, k, tmp, APDU.length, tmpLen);

					sendCommand(tmp);

					k += tmpLen;
					len -= tmpLen;
					index += tmpLen;
				} else
					throw new RuntimeException(stringTable[18]);
			}
		}
	}

	@Override
	public void updateRecordFile(byte recordNumber, byte[] data)
			throws AkisException, CardException, UnsupportedVersionException {
		UpdateRecord (recordNumber, data, (byte)0x00);

	}

	@Override
	public void updateRecordFile(byte recordNumber, byte[] data, byte SFI)
			throws AkisException, CardException, UnsupportedVersionException {
		UpdateRecord (recordNumber, data, SFI);
	}

	@Override
	public void verify(byte keyNumber, byte[] pin, boolean passwordMasked)
			throws AkisException, CardException, UnsupportedVersionException {

		// VERIFY (INS 20) with P1 00 and the key number in P2; the PIN length becomes a
		// single-byte Lc, with no Le.
		byte[] apdu = new byte[4];
		apdu[1] = (byte) 0x20;

		apdu[3] = keyNumber;
		// Bit 0x80 is added to P2 only when passwordMasked is false.
		if (!passwordMasked)
			apdu[3] |= 0x80;

		if (pin != null) {
			byte[] tmp = new byte[apdu.length + pin.length + 1];
			System.arraycopy(apdu, 0, tmp, 0, apdu.length);

			tmp[4] = (byte) pin.length;
			System.arraycopy(pin, 0, tmp, 5, pin.length);
			sendCommand(tmp);
			if (!force_loop)
				return;
		}
		// A null PIN reaches this throw without sending anything.
		throw new RuntimeException(stringTable[19]);

	}

	@Override
	public void verify(byte[] pin, boolean passwordMasked)
			throws AkisException, CardException, UnsupportedVersionException {

		throw new UnsupportedVersionException();
	}

	@Override
	public void verifyCertificate(Algorithm alg_sign, Algorithm alg_hash, byte[] signature) throws AkisException, CardException, UnsupportedVersionException {
	
		// The one-byte value 01 takes the short branch of VerifyCertificate, so it becomes the 83
		// value in the six-byte MSE data.
		byte [] date_of_expiration = {0x01};
		VerifyCertificate(alg_sign, alg_hash, date_of_expiration, signature);
	}

	@Override
	public void verifyCertificate(Algorithm alg_sign, Algorithm alg_hash, byte[] date_of_issue, byte[] signature) throws AkisException, CardException, UnsupportedVersionException {
		// Only a 12-byte date is accepted here, which sends it to the 17-byte form of the MSE
		// data.
		if (date_of_issue.length != 12)
			throw new RuntimeException(stringTable[4]);
		VerifyCertificate(alg_sign, alg_hash, date_of_issue, signature);
	}

	@Override
	public void verifyInit(byte[] digest) throws AkisException, CardException {
	    byte[] APDUHeader = new byte[0];
	    
		// Create final APDU buffer
		byte[] APDU = new byte[5 + 32 + 1];

		// Copy Header
		System.arraycopy(APDUHeader, 0, APDU, 0, 5);
		// Copy Data
		System.arraycopy(digest, 0, APDU, 5, 32);
		// Copy Le
		APDU[37] = 0;

		sendCommand(APDU);
	}

	@Override
	public void verifyPerso(byte[] digest) throws AkisException, CardException {
	    byte[] APDUHeader = new byte[0];
	    
		// Create final APDU buffer
		byte[] APDU = new byte[5 + 32 + 1];

		// Copy Header
		System.arraycopy(APDUHeader, 0, APDU, 0, 5);
		// Copy Data
		System.arraycopy(digest, 0, APDU, 5, 32);
		// Copy Le
		APDU[37] = 0;

	    sendCommand(APDU);
	}

	@Override
	public void verifyWithPinPad(byte PINType, boolean passwordMasked) throws Exception {
		throw new UnsupportedVersionException();
	}

	@Override
	public void writeBACKey(byte[] certificate, byte attempt_limit, byte authorization_level)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void writePrivateKey(DiffieHellmanKey Key) throws AkisException, CardException, UnsupportedVersionException {

		// Sent in a fixed order: the header list twice (flag false, then true), the v10 form only
		// for GEZGIN_V10_UEKAE_INF, then one PUT DATA per component.
		if (getVersion () == Version.GEZGIN_V10_UEKAE_INF)
		{
			putDataSDO (Key.CreateSDOHeaderListv10(KeyType.PRIVATE_DH, false));
			putDataSDO (Key.CreateSDOHeaderListv10(KeyType.PRIVATE_DH, true));
			if (force_loop)
			{
				putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_DH, false));
				putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_DH, true));
			}
		}
		else
		{
			putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_DH, false));
			putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_DH, true));
		}
		// The component tags 85, 84 and 81 are sent in that order.
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_DH, 0x85));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_DH, 0x84));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_DH, 0x81));
	}

	@Override
	public void writePrivateKey(ECCKeyGezgin Key) throws AkisException, CardException, UnsupportedVersionException {

		// Same pattern for an ECC private key: the two header lists, then components 92, C7, 93,
		// 94, 95, C3, C4 and 97.
		putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_ECC, false));
		putDataSDO (Key.CreateSDOHeaderList(KeyType.PRIVATE_ECC, true));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0x92));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0xC7));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0x93));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0x94));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0x95));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0xC3));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0xC4));
		putDataSDO (Key.SDOUpdate(KeyType.PRIVATE_ECC, 0x97));
	}

	@Override
	public void writePrivateKey(RSAKeyFields key, int num_of_trials)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void writePrivateKey(RSAKeyGezgin key) throws AkisException, CardException, UnsupportedVersionException {

		// For an RSA private key the two header lists are followed by components 92 to 96 and then
		// 81.
		putDataSDO (key.CreateSDOHeaderList(KeyType.PRIVATE_RSA, false));
		putDataSDO (key.CreateSDOHeaderList(KeyType.PRIVATE_RSA, true));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x92));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x93));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x94));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x95));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x96));
		putDataSDO (key.SDOUpdate(KeyType.PRIVATE_RSA, 0x81));
	}

	@Override
	public void writePublicKey(ECCKeyGezgin key) throws AkisException, CardException, UnsupportedVersionException {

		// For an ECC public key: the two header lists, then nine components, with 20 added only
		// when isCHRExists is true.
		putDataSDO (key.CreateSDOHeaderList(KeyType.PUBLIC_ECC, false));
		putDataSDO (key.CreateSDOHeaderList(KeyType.PUBLIC_ECC, true));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0xC5));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0xC6));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0xC7));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0x81));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0x82));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0x83));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0xC3));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0xC4));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0x85));
		if (key.isCHRExists())
			putDataSDO (key.SDOUpdate(KeyType.PUBLIC_ECC, 0x20));
	}

	@Override
	public void writePublicKey(RSAKeyFields key, int num_of_trials)
			throws AkisException, CardException, UnsupportedVersionException {
		throw new UnsupportedVersionException();
	}

	@Override
	public void writePublicKey(RSAKeyGezgin key) throws AkisException, CardException, UnsupportedVersionException {

		// For an RSA public key: the two header lists, components 81 and 82, and 20 only when
		// isCHRExists is true.
		putDataSDO (key.CreateSDOHeaderList(KeyType.PUBLIC_RSA, false));
		putDataSDO (key.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_RSA, 0x81));
		putDataSDO (key.SDOUpdate(KeyType.PUBLIC_RSA, 0x82));
		if (key.isCHRExists())
			putDataSDO (key.SDOUpdate(KeyType.PUBLIC_RSA, 0x20));
	}
}
