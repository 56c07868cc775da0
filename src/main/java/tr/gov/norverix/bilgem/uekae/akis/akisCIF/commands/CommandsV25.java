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
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.DF_EF;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ECCKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ECCParams;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.ECCPoint;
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
 * Fills the parameter tables inherited from AbstractAkisCommands in its constructor and overrides
 * the command methods; overrides whose body only throws UnsupportedVersionException mark
 * operations this command set does not offer.
 */
public class CommandsV25 extends AbstractAkisCommands
{
	/**
	 * Messages for the RuntimeExceptions thrown by this class, looked up by fixed index. The table
	 * has 35 entries, so every index used below must stay within 0 to 34, and inserting an entry
	 * shifts every later index.
	 */
	private static final String[] lookupStrings;

	// Messages are stored XOR-masked and unmasked once at class load
	static
	{
		String[] encoded = new String[]{
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", ""
		};
		// The XOR cycles through these five values by position: character j of a string uses
		// mask[j % 5], so character 7 uses mask[2].
		char[] mask = {86, 66, 99, 111, 117};
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] ^= mask[j % mask.length];
			// intern() returns the JVM's canonical instance, so equal messages share one String
			// object.
			lookupStrings[i] = new String(chars).intern();
		}
	}

	protected byte deletableKeyType = (byte)0x00;
	protected byte undeletableKeyType = (byte)0x01;
	/**
	 * AES key for the 87 cryptograms and for the IV derived from SSC. generateSecureMessagingKey
	 * replaces the array with a new hash output instead of filling it, and deactivateSecureMsging
	 * zeroes it and K_SM_MAC in one loop bounded by this array's length, so the two keys are
	 * expected to be the same length.
	 */
	protected  byte[] K_SM_ENC = new byte[32] ; 
	/**
	 * MAC key used by createDataBlock8E to sign outgoing commands and by createDecryptedCommand to
	 * check responses; it is also replaced by a new array when keys are derived.
	 */
	protected  byte[] K_SM_MAC = new byte[32] ;
	/**
	 * 16-byte send sequence counter shared by both directions. It is incremented once before each
	 * wrapped command and once before each unwrapped response, it is encrypted to form the CBC IV,
	 * and it is prefixed to every MAC input, so a missed or extra increment breaks every later
	 * exchange.
	 */
	protected  byte[] SSC= new byte[16] ;
	/**
	 * Loads the codes this command set uses into the inherited tables: the position of the phase
	 * byte, the default access-rule and file-type bytes, the P1/P2 pair each putData field is
	 * written under, and the P1/P2 pair pso() sends for each security operation.
	 */
	public CommandsV25(ICommandTransmitter ct, Version v)
	{
		super(ct,v);
		phaseBytePosition = 3;
		fileAccessRules = new FileAccessRules (
				(byte)0x30,
				(byte)0x30,
				(byte)0x30,
				(byte)0x00
		);
		fileTypes = new FileTypes (
				(byte)0x01,
				(byte)0x01,
				(byte)0x01,
				(byte)0x01
		);
		putDataParam.cardLabel = new P1P2((byte)0x01,(byte)0x06);
		putDataParam.userInfo = new P1P2((byte)0x01,(byte)0x09);
		putDataParam.setBaudRate = new P1P2((byte)0x01,(byte)0x0a);
		putDataParam.company = new P1P2((byte)0x01,(byte)0x0d);
		putDataParam.applicationUnit = new P1P2((byte)0x01,(byte)0x0e);
		putDataParam.cardSerialNumber = new P1P2((byte)0x01,(byte)0x0f);
		putDataParam.currentDate = new P1P2((byte)0x01,(byte)0x10);
		putDataParam.atrOptionalBytes = new P1P2((byte)0x01,(byte)0x11);
		// The pso_param pairs become P1 and P2 of PERFORM SECURITY OPERATION; for example sign()
		// ends with 00 2A 9E 9A, and VerifyCertificate sends its certificate with 00 2A 00 AE.
		pso_param.cds = new P1P2((byte)0x9e,(byte)0x9a);
		pso_param.vds = new P1P2((byte)0x00,(byte)0xa8);
		pso_param.ccc = new P1P2((byte)0x8e,(byte)0x80);
		pso_param.vcc = new P1P2((byte)0x00,(byte)0xa2);
		pso_param.enc = new P1P2((byte)0x82,(byte)0x80);
		pso_param.dec = new P1P2((byte)0x80,(byte)0x82);
		pso_param.hash = new P1P2((byte)0x90,(byte)0x80);
		pso_param.cer = new P1P2((byte)0x00,(byte)0xae);
	}

	/**
	 * Sends GENERAL AUTHENTICATE with CLA 0x80, INS 0x86, P1 0 and the given P2, carrying header
	 * as data with no Le byte, and returns the response data. activate and exchangeChallenge reach
	 * the card through this method.
	 */
	private byte[] sendGeneralAuthenticate(byte header[], byte p2) throws AkisException, CardException
	{
		byte byteCmd[];
		ResponseAPDU res = null;
		byteCmd = new byte[4];
		byteCmd[0] = (byte)0x80;
		byteCmd[1] = (byte)0x86;
		byteCmd[3] = p2;
		// Input longer than 248 bytes is chained in 248-byte pieces. For 600 bytes the pieces are
		// 248 and 248 with CLA 0x90, then 104 with CLA 0x80, after which leftData falls to -144
		// and the loop ends.
		if(header.length > 248)
		{   
			int leftData = header.length;
			int totalCopied = 0;
			do
			{
				int currLength = (leftData > 248 ? 248 : leftData);
				byte[] cmdData = new byte[5 + currLength];
				System.arraycopy(byteCmd,0,cmdData,0,4);
				cmdData[4] = (byte)currLength;
				System.arraycopy(header,totalCopied,cmdData,5,currLength);
				if (leftData > 248)
					cmdData[0] |= 0x10;
				res = sendCommand(cmdData);
				totalCopied += currLength;
				leftData -= 248;
			}
			while(leftData > 0);
			// Only the data of the final response is returned; the responses to chained pieces are
			// not kept.
			return res.getData();
		}
		byte[] cmdData = new byte[4 + 1 + header.length];
		cmdData[4] = (byte)header.length;
		System.arraycopy(byteCmd,0,cmdData,0,4);
		System.arraycopy(header,0,cmdData,5,header.length);
		res = sendCommand(cmdData);
		return res.getData();
	}

	/**
	 * Sends READ RECORD (INS 0xB2) with the caller's P1 and P2. Byte 4 stays 0 and serves as Le,
	 * so the length of the record is left to the card.
	 */
	protected byte[] A_ReadRecord(byte p1, byte p2)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[5];
		byte[] returnData;
		cmdData[1] = (byte)0xb2;
		cmdData[2] = p1;
		cmdData[3] = p2;
		ResponseAPDU res = sendCommand(cmdData);
		returnData = new byte[res.getData().length];
		return res.getData();
	}

	/**
	 * Sends APPEND RECORD (INS 0xE2) with data as the new record. Lc is a single byte, so the
	 * record must be at most 255 bytes; null data raises a RuntimeException before anything is
	 * sent.
	 */
	protected void AppendRecord(byte[] data, byte Sfi) throws AkisException , CardException 
	{
		if(null != data)
		{
			byte[] cmdDataHeader = new byte[5];
			cmdDataHeader[1] = (byte)0xe2;
			// The SFI goes into the top five bits of P2 with the low three bits 000; Sfi 0 gives
			// P2 0x00, which addresses the currently selected EF.
			cmdDataHeader[3] = (byte)(Sfi<<3);
			cmdDataHeader[4] = (byte)data.length;
			byte[] cmdData = new byte[5 + data.length];
			System.arraycopy(cmdDataHeader,0,cmdData,0,5);
			System.arraycopy(data,0,cmdData,5,data.length);
			sendCommand(cmdData);
		}
		else
		{
			throw new RuntimeException(lookupStrings[25]);
		}
	}

	/**
	 * Reads one record, or the whole file when recordNo is 0, always addressing records by number
	 * within the file named by Sfi.
	 */
	protected byte[] ReadRecord(byte recordNo, byte Sfi)throws AkisException , CardException 
	{
		byte[] returnData;
		int i = 1, offset = 0;
		if(recordNo != 0)
		{
			// The low bits 100 in P2 tell the card that P1 is a record number, so recordNo is sent
			// unchanged in P1.
			returnData = A_ReadRecord(recordNo,(byte)((Sfi<<3) | 0x04));
			return returnData;
		}
		// For record 0 the total size comes from lastFCI, so the record file must be the most
		// recently selected one. Records 1, 2, 3 and so on are read until their lengths add up to
		// that size; for a 60-byte file of 20-byte records that takes three reads. Record lengths
		// are expected to end exactly at the file size, because a record running past it makes
		// System.arraycopy throw.
		int recordCount = this.lastFCI.getFileLength();
		returnData = new byte[recordCount];
		while(offset < recordCount)
		{
			byte[] recData = null;
			recData = A_ReadRecord((byte)i,(byte)((Sfi<<3) | 0x04));
			i++;
			System.arraycopy(recData,0,returnData,offset,recData.length);
			offset += recData.length;
		}
		return returnData;
	}

	/**
	 * Sends UPDATE RECORD (INS 0xDC) with recordNo in P1 and the same P2 rule as ReadRecord; null
	 * data raises a RuntimeException before anything is sent.
	 */
	protected void UpdateRecord(byte recordNo, byte[] data, byte Sfi) throws AkisException , CardException 
	{

		if(null != data)
		{
			byte[] cmdDataHeader = new byte[5];
			cmdDataHeader[1] = (byte)0xdc;
			cmdDataHeader[2] = recordNo;
			cmdDataHeader[3] = (byte)((Sfi<<3) | 4);
			cmdDataHeader[4] = (byte)data.length;
			byte[] cmdData = new byte[5 + data.length];
			System.arraycopy(cmdDataHeader,0,cmdData,0,5);
			System.arraycopy(data,0,cmdData,5,data.length);
			sendCommand(cmdData);
		}
		else
			throw new RuntimeException(lookupStrings[18]);
	}

	/**
	 * Loads a verification template through MSE SET 81 B6, then sends the certificate in authData
	 * with PSO 00 AE. The MSE data always starts 80 01 45, so the algorithm byte is fixed at 0x45.
	 */
	protected void VerifyCertificate(Algorithm signatureAlgo, Algorithm hashAlgo, byte[] key, byte[] authData) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] publicKeyTLV = null;
		byte cmdHeader[] = new byte[6];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		cmdHeader[2] = (byte)0x45;
		cmdHeader[3] = (byte)0x83;
		cmdHeader[4] = (byte)0x01;
		// A one-byte key is a key reference: the MSE data becomes 80 01 45 83 01 key, six bytes in
		// all.
		if(key.length == 1)
		{
			cmdHeader[5] = key[0];
			publicKeyTLV = new byte[6];
			System.arraycopy(cmdHeader,0,publicKeyTLV,0,6);
			mseSet((byte)0x81,(byte)0xB6,publicKeyTLV);
			pso(pso_param.cer,authData);
			return;
		}
		// Any other key length takes the 12-byte form: tag 83 with length 0x0C followed by
		// key[0..11], 17 bytes of MSE data. A key shorter than 12 bytes makes arraycopy throw;
		// bytes after the twelfth are ignored.
		cmdHeader[4] = (byte)0x0C;
		publicKeyTLV = new byte[5 + 12];
		System.arraycopy(cmdHeader,0,publicKeyTLV,0,5);
		System.arraycopy(key,0,publicKeyTLV,5,12);
		mseSet((byte)0x81,(byte)0xB6,publicKeyTLV);
		pso(pso_param.cer,authData);
	}

	@Override
	public void activate(byte[] randomNumber)throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void activate(byte[] randomNumber, ActivationType activationType)throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * The certificate is sent first with PSO 00 AE, then the random number goes out with GENERAL
	 * AUTHENTICATE P2 0x00; the order lets the card check the certificate before it receives the
	 * random number.
	 */
	@Override
	public void activate(byte[] randomNumber, byte[] certificateWithPublicKey)throws CardException , UnsupportedVersionException 
	{
		pso(pso_param.cer,certificateWithPublicKey);
		sendGeneralAuthenticate(randomNumber,(byte)0x00);
	}

	/**
	 * Same sequence as the two-argument overload; ActivationType.GEM selects P2 0x01, and every
	 * other type sends 0x00.
	 */
	@Override
	public void activate(byte[] randomNumber, byte[] certificateWithPublicKey, ActivationType activationType)throws CardException , UnsupportedVersionException 

	{
		pso(pso_param.cer,certificateWithPublicKey);
		sendGeneralAuthenticate(randomNumber,(activationType == ActivationType.GEM) ? (byte)0x01 : (byte)0x00);
	}


	/**
	 * Derives the session keys and SSC from the four inputs before setting
	 * isSecureMessagingActive, so the flag is only raised once the key material is in place.
	 */
	@Override
	public void activateSecureMsgingDeviceAuth(
			byte[] Kdsenc, byte[] Kdsmac, byte[] RND_IFD, byte[] RND_ICC)
			throws CardException, UnsupportedVersionException 
	{
		generateSecureMessagingKey(Kdsenc, Kdsmac, RND_IFD, RND_ICC);
		isSecureMessagingActive = true;
	}

	/**
	 * SFI 0 gives P2 0x00, so the record is appended to the currently selected EF.
	 */
	@Override
	public void appendRecordFile(byte[] recordData) throws AkisException , CardException , UnsupportedVersionException 
	{
		AppendRecord(recordData,(byte)0);
	}

	@Override
	public void appendRecordFile(byte[] recordData, byte sfi) throws AkisException , CardException , UnsupportedVersionException 
	{
		AppendRecord(recordData,sfi);
	}

	/**
	 * Passes bMF false, so changePIN sets bit 0x80 in the PIN reference to address a PIN local to
	 * the current DF.
	 */
	@Override
	public void changeDFPIN(byte Id, byte[] oldPIN, byte[] newPIN) throws AkisException , CardException , UnsupportedVersionException 
	{
        changePIN(Id, oldPIN, newPIN, false);
	}

	@Override
	@Deprecated
	public void changeDFPIN(byte[] oldPIN, byte[] newPIN,byte[] AID) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void changeDFPUK(byte[] oldPUK, byte[] newPUK,byte[] AID) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Passes bMF true, so the PIN reference is sent without bit 0x80.
	 */
	@Override
	public void changeMFPIN(byte Id, byte[] oldPIN, byte[] newPIN) throws AkisException , CardException , UnsupportedVersionException 
	{
        changePIN(Id, oldPIN, newPIN, true);
	}

	@Override
	public void changeMFPIN(byte[] oldPIN, byte[] newPIN) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void changeMFPUK(byte[] oldPUK, byte[] newPUK, byte[] AID) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}


    /**
     * Changes a PIN in one of two ways depending on the card's lifecycle: with CHANGE REFERENCE
     * DATA in OPERATION, or by writing the new PIN as a data object in every other state.
     */
    protected void changePIN(byte Id, byte[] oldPIN, byte[] newPIN, boolean bMF) throws AkisException , CardException , UnsupportedVersionException
	{
        LifeCycle lifeCycle;
        lifeCycle = getLifeCycle();
        // In OPERATION the card checks the old PIN itself, so both values must be present; the
        // command is 00 24 00 P2 with oldPIN followed by newPIN as data and no Le.
        if(lifeCycle == LifeCycle.OPERATION)
        {
            if( (oldPIN == null) || (newPIN == null) )
                throw new RuntimeException(lookupStrings[26]);

			byte[] cmdData = new byte[oldPIN.length + 5 + newPIN.length];
			byte[] cmdDataHeader = new byte[5];
			cmdDataHeader[1] = 0x24;
			cmdDataHeader[3] = Id;
            // DF-local references get bit 0x80: Id 0x01 becomes P2 0x81 for a DF, while the MF
            // form keeps 0x01.
            if(!bMF)
                cmdDataHeader[3] |= 0x80;
			// Lc is the combined length in one byte; a 4-byte old PIN and a 6-byte new PIN give Lc
			// 0x0A and a 15-byte command.
			cmdDataHeader[4] = (byte) (oldPIN.length + newPIN.length);
			System.arraycopy(cmdDataHeader, 0, cmdData, 0, 5);
			System.arraycopy(oldPIN, 0, cmdData, 5, oldPIN.length);
			System.arraycopy(newPIN, 0, cmdData, 5 + oldPIN.length, newPIN.length);
			sendCommand(cmdData);
            return;
        }
        // Outside OPERATION oldPIN is not consulted; PIN.UpdatePIN builds the object for the same
        // reference rule, Id for the MF and Id | 0x80 otherwise, and putDataSDO writes it.
        if(null != newPIN)
		{
			putDataSDO(PIN.UpdatePIN(bMF ? Id : (byte)(Id | 0x80),newPIN));
		}
		else
            throw new RuntimeException(lookupStrings[27]);
    }

	@Override
	public void changePhaseToAdmin(byte[] AID) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void changePhaseToOperation() throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}



	@Override
	public void closeEF()  throws CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void createBinaryEFbyFID(byte[] fid, FileTypes.FileType ft, FileAccessRules.FileAccessRule far) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void createBinaryEFbySFI(byte[] fid, byte modeByte, FileTypes.FileType ft, FileAccessRules.FileAccessRule far) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}


	@Override
	public void createDFbyFID(byte[] dfName, FileTypes.FileType ft, FileAccessRules.FileAccessRule far) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void createDFbyName(byte[] DFName, byte[] DFID, FileTypes.FileType ft, FileAccessRules.FileAccessRule far) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Builds the tag 87 object for an outgoing APDU: the data field of a plain APDU, whose length
	 * is at data[4], is padded to a multiple of 16 and AES-CBC encrypted. The result is laid out
	 * as 87, a BER length, the padding indicator 01, and then the cryptogram.
	 */
	protected byte[] createDataBlock87(byte[] data)throws AkisException 
	{
		byte[] ICCSecMsg87 = null;
		int i = 4;
		int bufLength = 0;
		bufLength = data[4] & 0x00FF;
		byte[] buf = new byte[bufLength];
		System.arraycopy(data,5, buf, 0, bufLength);
		// The IV is SSC encrypted under K_SM_ENC, so SSC must already hold this command's counter
		// value; createEncryptedCommand increments it before calling here.
		byte[] paddedData = Crypto.padData(buf,16);
		byte[] cryptogram = Crypto.aes(K_SM_ENC,SSC,true);
		byte[] b = Crypto.aesCBC(K_SM_ENC,cryptogram,paddedData,true);
		bufLength = b.length;
		int LLength = 1;
		// i is the index of the 01 byte: the one-byte length form puts it at 2, the two-byte 81
		// form at 3, and larger cryptograms keep the initial 4 for the three-byte form. A 20-byte
		// data field pads to 32, so the object is 87 21 01 plus 32 bytes, 35 bytes in total.
		if (bufLength < 128)
			i = 2;    
		else if(bufLength < 256)
			i = 3;

		ICCSecMsg87 = new byte[b.length + i + 1];
		System.arraycopy(b,0,ICCSecMsg87,i + 1,b.length);
		ICCSecMsg87[0] = (byte)0x87;
		// The encoded length counts the 01 indicator plus the cryptogram, which is why one is
		// added to the cryptogram length.
		byte[] berLen = Conversions.GetBerLen(bufLength + 1);
		LLength = berLen.length;
		System.arraycopy(berLen,0,ICCSecMsg87,1,LLength);
		// LLength + 1 is the byte right after the length field, which equals i for all three
		// length forms.
		ICCSecMsg87[LLength + 1] = 0x01;
		return ICCSecMsg87; 
	}

	/**
	 * Computes the tag 8E checksum over SSC, the padded command header and whichever of the 87 and
	 * 97 objects are present, in that order, using Crypto.retailMacAes with K_SM_MAC.
	 */
	protected byte[] createDataBlock8E(byte[] header, byte[] data87, byte[] data97)throws AkisException 
	{
		byte[] buff = null;
		byte[] cryptogram = null;
		byte[] MACData = null; //SSC + header + 87 + 97
		byte[] data8E = null;
		int MACDataLength = 0;
		int index = 0;

		// Null blocks add nothing, so a command with neither data nor Le is signed over SSC and
		// the header alone.
		MACDataLength = header.length;
		if(data87 != null)
			MACDataLength+=data87.length;
		if(data97 != null)
			MACDataLength+=data97.length;
		buff = new byte[MACDataLength];
		System.arraycopy(header,0,buff,index,header.length);
		index += header.length;
		if(data87 != null)
		{
			System.arraycopy(data87,0,buff,index,data87.length);
			index += data87.length;
		}
		if(data97 != null)
		{
			System.arraycopy(data97,0,buff,index,data97.length);
		}
		MACData = new byte[SSC.length + MACDataLength];
		System.arraycopy(SSC,0,MACData,0,SSC.length);
		System.arraycopy(buff,0,MACData,SSC.length,MACDataLength);
		cryptogram = Crypto.retailMacAes(MACData,K_SM_MAC);
		// The result is 8E, length, MAC; createEncryptedCommand copies exactly 18 bytes of it, so
		// the MAC is expected to be 16 bytes long.
		data8E = new byte[cryptogram.length + 2];
		data8E[0] = (byte)0x8E;
		data8E[1] = (byte)cryptogram.length;
		System.arraycopy(cryptogram,0,data8E,2,cryptogram.length);
		return data8E;
	}

	/**
	 * Builds 97 01 Le, taking Le from the last byte of the plain APDU; for both a 5-byte APDU and
	 * one that ends in Le, that byte is the expected length.
	 */
	protected byte[] createDataBlock97(byte[] data)throws AkisException 
	{
		byte[] ICCSecMsg97 = new byte[3];
		ICCSecMsg97[0] = (byte)0x97;
		ICCSecMsg97[1] = (byte)0x01;
		ICCSecMsg97[2] = data[data.length - 1];
		return ICCSecMsg97;
	}

	/**
	 * Checks and unwraps a secure-messaging response: it decrypts an optional 87 object, requires
	 * a 99 status object and an 8E MAC over the preceding bytes, and returns the plaintext
	 * followed by the two status bytes from the 99 object.
	 */
	@Override
	protected byte[] createDecryptedCommand(byte[] encryptedCommand) throws AkisException 
	{
		int offset = 1;
		int dataLength = encryptedCommand.length;
		byte[] data87 = null;
		byte[] buff;
		int checkSumOffset;
		byte encryptedData[];
		byte[] statusWord = new byte[2];
		byte[] MACData;
		byte[] MACbuff = new byte[16];
		int statusOffset = 2;
		// The counter is advanced before the IV and the MAC are computed, so the response uses the
		// value one above the one used by the command it answers.
		incrementSSC();
		checkSumOffset = 6;
		// Without an 87 object the 99 object is expected at offset 0 and the 8E object at offset
		// 4, the defaults set above.
		if(dataLength > 16 && encryptedCommand[0] == (byte)0x87)
		{
			int dataOffset = 3;
			int blockLength;
			// With the long length form 81 xx the cryptogram starts at offset 4, otherwise at
			// offset 3; in both cases blockLength is the full size of the 87 object and
			// blockLength minus dataOffset is the cryptogram length.
			if(encryptedCommand[offset] == (byte)0x81)
			{
				blockLength = (encryptedCommand[offset + 1] & 0x00FF) + 3;
				dataOffset = 4;
			}
			else
				blockLength = (encryptedCommand[offset] & 0x00FF) + 2;
			// For a 35-byte 87 object (87 21 01 and 32 bytes), 99 sits at offset 35, the status
			// bytes at 37 and 38, 8E at 39 with length 10 at 40, and the MAC starts at offset 41.
			statusOffset = 2 + blockLength;
			checkSumOffset = 6 + blockLength;

			buff = new byte[blockLength - dataOffset];
			System.arraycopy(encryptedCommand,dataOffset, buff, 0, buff.length);
			// The IV is derived the same way as in createDataBlock87, from the already incremented
			// SSC, and Crypto.unPadData then removes the padding from the plaintext.
			byte[] cryptogram = Crypto.aes(K_SM_ENC,SSC,true);
			encryptedData = Crypto.aesCBC(K_SM_ENC,cryptogram,buff,false);
			data87 = Crypto.unPadData(encryptedData); 
		}
		// A response without a 99 object or without an 8E object after it raises a
		// RuntimeException instead of being accepted unchecked.
		if (encryptedCommand[statusOffset - 2] == (byte)0x99)
		{
			System.arraycopy(encryptedCommand,statusOffset, statusWord, 0, 2);
			if (encryptedCommand[checkSumOffset - 2] == (byte)0x8E)
			{
				System.arraycopy(encryptedCommand,checkSumOffset, MACbuff, 0, 16); 
				// recompute the MAC over SSC and the protected response data
				MACData = new byte[encryptedCommand.length + 16 - 20];
				System.arraycopy(SSC,0,MACData,0,16);
				// The last 20 bytes, the 18-byte 8E object and two trailing bytes, are left out of
				// the MAC input; a 59-byte response with a 35-byte 87 object leaves 39 bytes,
				// which are the 87 and 99 objects.
				System.arraycopy(encryptedCommand,0,MACData,16,encryptedCommand.length - 20);
				byte[] MAC;
				MAC = Crypto.retailMacAes(MACData,K_SM_MAC);
				// All 16 MAC bytes must match; the first difference raises a RuntimeException and
				// no data is returned.
				for (int i = 0; i < 16; i ++)
					if (MAC[i] != MACbuff[i])
						throw new RuntimeException(lookupStrings[0]);
			}
			else
				throw new RuntimeException(lookupStrings[1]);
		}
		else
			throw new RuntimeException(lookupStrings[2]);
		// The caller receives plaintext plus status word, or just the two status bytes when the
		// response carried no 87 object.
		byte[] temp = null;
		if(data87 != null)
		{
			temp = new byte[data87.length + 2];
			System.arraycopy(data87,0,temp,0,data87.length);
			System.arraycopy(statusWord,0,temp,data87.length,2);
		}
		else
		{
			temp = new byte[2];
			System.arraycopy(statusWord,0,temp , 0, 2); 
		}
		return temp;
	}

	/**
	 * Wraps a plain APDU for secure messaging: it sets the SM bits in CLA, encrypts any data into
	 * an 87 object, carries any Le in a 97 object, appends an 8E MAC and ends with Le 00.
	 */
	@Override
	protected byte[] createEncryptedCommand(byte[] apdu)throws AkisException  
	{

		int totalDataLength = 0;
		int dataLength = apdu.length;
		int selectDataLength = 0;
		int data87Length = 0;
		int index = 5;

		byte[] data87 = null;
		byte[] data97 = null;

		// Only an APDU longer than 5 bytes has a data field. The sizing assumes padding always
		// adds 1 to 16 bytes, and the 3, 4 or 5 extra bytes match the tag, length and 01 layout of
		// createDataBlock87: a 2-byte data field pads to 16 and takes 19 bytes.
		if (dataLength > 5)
		{     
			int bufLength = apdu[4] & 0x00FF;
			int paddedLength = bufLength + (16 - (bufLength % 16));
			totalDataLength = paddedLength + 1;
			if (totalDataLength >= 256)
				data87Length = paddedLength + 5;
			else if (totalDataLength >= 128)
				data87Length = paddedLength + 4;
			else
				data87Length = paddedLength + 3;
		}
		// A 97 object is added when the APDU is exactly header plus Le (5 bytes) or header, Lc,
		// data and Le (Lc + 6 bytes); header plus data alone, such as 00 A4 02 00 02 50 15, gets
		// none.
		if( dataLength >= 5)
		{
			selectDataLength = 0;
			if ((dataLength != 5)) 
			{
				if( dataLength == (apdu[4] & 0x00FF) + 6 )
					selectDataLength = 3;
			}
			else
				selectDataLength = 3;
		}
		// The wrapped command is the 5-byte header, the 87 and 97 objects, the 18-byte 8E object
		// and a final Le; for the 7-byte SELECT above that is 5 + 19 + 18 + 1 = 43 bytes.
		byte[] cmd = new byte[5 + data87Length + selectDataLength + 18 + 1];
		byte[] header;
		// OR-ing 0x0C into CLA marks the command as secure messaging with an authenticated header.
		cmd[0] = (byte)(apdu[0] | 0x0C);
		System.arraycopy(apdu,1,cmd,1,3);
		cmd[4] = 0x00;
		// SSC is incremented once, before the 87 object is built, so the IV and the MAC both use
		// the new value.
		incrementSSC();
		byte[] data8E;
		if (data87Length > 0)
		{
			data87 = createDataBlock87(apdu);
			System.arraycopy (data87,0,cmd, index, data87Length); 
			index += data87Length;
		}
		if (selectDataLength > 0)
		{
			data97 = createDataBlock97(apdu);
			System.arraycopy (data97, 0, cmd, index, selectDataLength); 
			index += selectDataLength;
		}
		// The MAC covers only CLA, INS, P1 and P2, padded to 16 bytes, and not the Lc byte, which
		// is only known after the objects are placed.
		header = new byte[4];
		System.arraycopy(cmd,0,header,0,4);
		byte[] paddedHeader = Crypto.padData(header,16);
		data8E = createDataBlock8E(paddedHeader,data87,data97);
		System.arraycopy (data8E,0,cmd,index,18);
		// Lc counts the objects alone: 19 + 0 + 18 = 37 for the SELECT example, and 3 + 18 = 21
		// for a 5-byte APDU carrying only Le.
		cmd[4] = (byte)(data87Length + selectDataLength + 18);
		cmd[cmd.length - 1] = 0;
		return cmd;
	}


	/**
	 * Sends CREATE FILE (INS 0xE0) with an FCP template assembled from fci; fci, its descriptor
	 * and its ARR must all be present, otherwise a RuntimeException is raised before anything is
	 * sent.
	 */
	@Override
	public void createFile (FCI fci) throws AkisException , CardException , UnsupportedVersionException 
	{
			if(fci != null && fci.getFDB() != null && fci.getARR() != null)
			{
				byte[] cmdData = new byte[5];
				// The template is assembled in a fixed 100-byte buffer and only the used part is
				// sent, so all tags together must fit in 100 bytes.
				byte[] fileData = new byte[100];
				cmdData[1] = (byte)0xe0;
				// Byte 1 holds the template length and is filled in at the end, once the size is
				// known.
				fileData[0] = FCI.FCP_62;
				fileData[1] = 0;
				fileData[2] = (byte)0x82;
				fileData[3] = (byte)fci.getFDB().length;
				System.arraycopy(fci.getFDB(),0,fileData,4,fci.getFDB().length);
				int totalCopied = fci.getFDB().length + 4;
				if (null != fci.getFID()) 
				{
					fileData[totalCopied++] = (byte)0x83;
					fileData[totalCopied++] = (byte)0x02;
					fileData[totalCopied++] = fci.getFID()[0];
					fileData[totalCopied++] = fci.getFID()[1];  
				}
				if (null != fci.getFCI_FID()) 
				{
					fileData[totalCopied++] = (byte)0x87;
					fileData[totalCopied++] = (byte)0x02;
					fileData[totalCopied++] = fci.getFCI_FID()[0];
					fileData[totalCopied++] = fci.getFCI_FID()[1];
				}
				// The access rules go in an A1 object with a one-byte length taken from
				// ARR.toByteArray().
				fileData[totalCopied++] = (byte)0xa1;
				int len = fci.getARR().toByteArray().length;
				fileData[totalCopied++] = (byte)len;
				System.arraycopy(fci.getARR().toByteArray(),0,fileData,totalCopied,len);
				totalCopied += len;
				// The 84 name object is only added for a DF that has a name; other file types
				// never carry it.
				if ((fci.getFDB()[0] == FileDescriptor.DedicatedFile.getValue()) && (null != fci.getDFName())) 
				{
					fileData[totalCopied++] = (byte)0x84;
					fileData[totalCopied++] = (byte)fci.getDFName().length;
					System.arraycopy(fci.getDFName(),0,fileData,totalCopied,fci.getDFName().length);
					totalCopied += fci.getDFName().length;
				}
				byte fileDescriptor = fci.getFDB()[0];
				// Only binary and record EFs get an SFI object and a size object.
				if( (fileDescriptor == FileDescriptor.Binary.getValue() ) || 
						(fileDescriptor == FileDescriptor.FixedRecord.getValue ()) || 
						(fileDescriptor == FileDescriptor.VarRecord.getValue ()) ||
						(fileDescriptor == FileDescriptor.FixedCycRecord.getValue ()))

				{
					// An SFI of 0 is written as an empty 88 object rather than left out.
					if(fci.getSFI() != 0)
					{
						fileData[totalCopied++] = (byte)0x88;
						fileData[totalCopied++] = (byte)0x01;
						fileData[totalCopied++] = fci.getSFI();
					}
					else
					{
						fileData[totalCopied++] = (byte)0x88;
						fileData[totalCopied++] = (byte)0x00;
					}
					// A file length of -1 means no size object is written; any other length is
					// sent big-endian in two bytes.
					if(fci.getFileLength() != -1)
					{
						fileData[totalCopied++] = (byte)0x81;
						fileData[totalCopied++] = (byte)0x02;
						fileData[totalCopied++] = (byte)(fci.getFileLength() >> 8);
						fileData[totalCopied++] = (byte)(fci.getFileLength());
					}
				}
				// An EF with a one-byte descriptor, a FID, 6 ARR bytes, SFI 5 and length 0x0200
				// uses 24 bytes, so the template length is 22 and Lc is 24.
				fileData[1] = (byte)(totalCopied - 2);
				byte[] cmd = new byte[5 + totalCopied];
				System.arraycopy(cmdData,0,cmd,0,5);
				cmd[4] = (byte)totalCopied;
				System.arraycopy(fileData,0,cmd,5,totalCopied);
				sendCommand(cmd);
			}
			else
			{
				throw new RuntimeException(lookupStrings[8]);
			}
	}

	/**
	 * Loads a cryptographic checksum template with MSE SET 41 B4 (80 01 algorithm, 83 01 key) and
	 * then computes the checksum of authData with PSO 8E 80.
	 */
	@Override
	public byte[] cryptographicChecksum(Algorithm signatureAlgo, byte key, byte[] authData)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte cmdHeader[] = new byte[6];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		cmdHeader[3] = (byte)0x83;
		cmdHeader[4] = (byte)0x01;
		cmdHeader[5] = key;
		// Algorithm bytes: AES_Mac 0x12, AES_CMac 0x42, DES3_Mac 0x11, DES3_RetailMac 0x21 and
		// DES3_CMac 0x41; any other algorithm raises a RuntimeException before MSE is sent.
		if(signatureAlgo == Algorithm.AES_Mac)
		{
			cmdHeader[2] = (byte)0x12;
			mseSet((byte)0x41,(byte)0xb4,cmdHeader);
			return pso(pso_param.ccc,authData);
		}
		else if(signatureAlgo == Algorithm.AES_CMac)
		{
			cmdHeader[2] = (byte)0x42;
			mseSet((byte)0x41,(byte)0xb4,cmdHeader);
			return pso(pso_param.ccc,authData);
		}
		else if(signatureAlgo == Algorithm.DES3_Mac)
		{
			cmdHeader[2] = (byte)0x11; 
			mseSet((byte)0x41,(byte)0xb4,cmdHeader);
			return pso(pso_param.ccc,authData);
		}
		else if(signatureAlgo == Algorithm.DES3_RetailMac)
		{
			cmdHeader[2] = (byte)0x21;
			mseSet((byte)0x41,(byte)0xb4,cmdHeader);
			return pso(pso_param.ccc,authData);
		}
		else if(signatureAlgo == Algorithm.DES3_CMac)
		{
			cmdHeader[2] = (byte)0x41;
			mseSet((byte)0x41,(byte)0xb4,cmdHeader);
			return pso(pso_param.ccc,authData);
		}
		else
			throw new RuntimeException(lookupStrings[32]);
	}

	/**
	 * Only checks, through queryObject, that the object exists, and raises a RuntimeException when
	 * the card reports it missing.
	 */
	@Override
	public void deactivateObject(int keyId, byte keyType) throws AkisException, CardException 
	{
		if(!queryObject(keyId,keyType))
			throw new RuntimeException(lookupStrings[3]);
	}

	/**
	 * The flag is cleared first, then both keys and the counter are zeroed in place.
	 */
	@Override
	public void deactivateSecureMsging() throws CardException , UnsupportedVersionException 
	{
		isSecureMessagingActive = false;
		for (int i = 0; i < K_SM_ENC.length; i++)
		{
			K_SM_ENC[i] = 0;
			K_SM_MAC[i] = 0;
		}
		for( int i = 0; i < SSC.length; i++)
			SSC[i] = 0;
	}

	@Override
	protected void decideSecureMessageKeyGeneratingKey() throws AkisException , CardException 
	{
	}

	/**
	 * Loads a confidentiality template with MSE SET 41 B8 (80 01 function, 84 01 keyId) and
	 * decrypts data with PSO using pso_param.dec.
	 */
	@Override
	public byte[] decrypt(Algorithm algoType, Algorithm hashAlgo, byte keyId, byte[] data)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte fun = 0x03;
		byte cmdHeader[] = new byte[6];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		cmdHeader[3] = (byte)0x84;
		cmdHeader[4] = (byte)0x01;
		cmdHeader[5] = keyId;

		// OAEP starts from 0xC0 and PKCS_1_5 from 0xA0; every other algorithm raises a
		// RuntimeException, so the initial 0x03 is never sent.
		if(algoType == Algorithm.OAEP)
			fun = (byte)0xC0;
		else if(algoType == Algorithm.PKCS_1_5)
			fun = (byte)0xA0;
		else
			throw new RuntimeException(lookupStrings[15]);

		// Only OAEP adds hash bits: SHA-1 4, SHA-256 8, SHA-384 0 and SHA-512 0x0C, so OAEP with
		// SHA-256 gives 0xC8; for PKCS_1_5 hashAlgo is not looked at.
		if(algoType == Algorithm.OAEP)
		{
			if(hashAlgo == Algorithm.SHA_1)
				fun |= 4; 
			else if(hashAlgo == Algorithm.SHA_256)
				fun |= 8;
			else if(hashAlgo == Algorithm.SHA_384)
				fun |= 0x00; 
			else if(hashAlgo == Algorithm.SHA_512)
				fun |=  0x0C;
			else
				throw new RuntimeException(lookupStrings[14]);
		}
		cmdHeader[2] = fun;

		mseSet((byte)0x41,(byte)0xb8,cmdHeader);
		return pso(pso_param.dec,data);
	}

	/**
	 * Sends DELETE FILE (INS 0xE4) with P1 0x09 and the path as data, followed by a trailing 00
	 * byte.
	 */
	@Override
	public void deleteByFIDPathFromDF(byte[] path, FileLevel file_level) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] cmdDataHeader = new byte[5];
		int dataLength = 6 + path.length;
		cmdDataHeader[1]= (byte)0xe4;
		cmdDataHeader[2]= (byte)0x09;
		cmdData = new byte[dataLength];
		cmdDataHeader[4] = (byte)path.length;
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		System.arraycopy(path,0,cmdData,5,path.length);
		cmdData[dataLength - 1] = (byte)0x00;
		sendCommand(cmdData);
	}

	/**
	 * Same layout as the DF variant but with P1 0x08.
	 */
	@Override
	public void deleteByFIDPathFromMF(byte[] path, FileLevel file_level) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] cmdDataHeader = new byte[5];
		int dataLength = 6 + path.length;
		cmdDataHeader[1]= (byte)0xe4;
		cmdDataHeader[2]= (byte)0x08;
		cmdData = new byte[dataLength];
		cmdDataHeader[4] = (byte)path.length;
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		System.arraycopy(path,0,cmdData,5,path.length);
		cmdData[dataLength - 1] = (byte)0x00;
		sendCommand(cmdData);
	}

	/**
	 * Sends DELETE FILE with the two-byte FID as data and a trailing 00 byte; P1 is 0x01 when
	 * file_level is DF and 0x02 otherwise. pathContent must hold at least two bytes.
	 */
	@Override
	public void deleteByFIDUnderDF(byte[] pathContent, FileLevel file_level) throws AkisException , CardException , UnsupportedVersionException 
	{	
		byte fid_mode;
		byte[] cmdData = new byte[8];
		fid_mode = (file_level == FileLevel.DF) ? (byte)0x01 : (byte)0x02;
		cmdData[1] = (byte)0xe4;
		cmdData[2] = fid_mode;
		cmdData[4] = 0x02;
		cmdData[5] = pathContent[0];
		cmdData[6] = pathContent[1];
		sendCommand(cmdData);
	}

	/**
	 * Delegates to the DF variant, so deleting under the MF sends the same P1 values.
	 */
	@Override
	public void deleteByFIDUnderMF(byte[] pathContent, FileLevel file_level)throws AkisException , CardException , UnsupportedVersionException 
	{
		deleteByFIDUnderDF (pathContent, file_level);
	}

	@Override
	public void deleteByNamePathFromDF(byte[] path, FileLevel file_level) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void deleteByNamePathFromMF(byte[] path, FileLevel file_level) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * DELETE FILE with P1 and P2 0 and no data, which applies to the currently selected file.
	 */
	@Override
	public void deleteCurrent()throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = new byte[5];
		cmdData[1]=(byte)0xe4;
		sendCommand(cmdData);
	}

	/**
	 * P1 0x04 addresses the DF by name, carried as data and followed by a trailing 00 byte.
	 */
	@Override
	public void deleteDFByName(byte[] dfName) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] cmdDataHeader = new byte[5];
		int dataLength = 6 + dfName.length;
		cmdDataHeader[1] = (byte)0xe4;
		cmdDataHeader[2] = (byte)0x04;
		cmdData = new byte[dataLength];
		cmdDataHeader[4] = (byte)dfName.length;
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		System.arraycopy(dfName,0,cmdData,5,dfName.length);
		cmdData[dataLength - 1] = (byte)0x00;
		sendCommand(cmdData);
	}
	@Override
	public void deleteKey(int keyId) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}
	/**
	 * Sends the proprietary delete 80 1E with data BF, keyId, keyType; keyId must be one of 0x90,
	 * 0xA0, 0x8A, 0x8B or 0x91, and any other value raises a RuntimeException before sending.
	 */
	@Override
	public void deleteKey(int keyId,byte keyType)throws AkisException , CardException , UnsupportedVersionException 
	{
		if (keyId != 0x90 && keyId != 0xA0 && keyId != 0x8A && keyId != 0x8B && keyId != 0x91)
			throw new RuntimeException(lookupStrings[21]);

		byte[] cmdData = new byte[5 + 3];
		cmdData[0] = (byte)0x80;
		cmdData[1] = (byte)0x1E;
		cmdData[4] = 0x03;
		// keyId occupies the byte after BF, the position where readHeader puts the object class
		// (0x90, 0xA0, 0x8A, 0x8B, 0x91), and keyType the byte where readHeader puts the key
		// number.
		cmdData[5] = (byte)0xBF;
		cmdData[6] = (byte)keyId;
		cmdData[7] = keyType; 
		sendCommand(cmdData);
		
	}

	/**
	 * P1 0x03 with no data deletes the parent of the current DF.
	 */
	@Override
	public void deleteParentDF()throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0xe4;
		cmdData[2] = 0x03;
		sendCommand(cmdData);
	}

	@Override
	public List<DF_EF> dir()throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Lists the files with the proprietary 80 1D command: with P2 0 the card returns a count in
	 * its first data byte, and each entry i from 1 to that count is then fetched with P2 i and
	 * parsed into an FCI.
	 */
	@Override
	public List<FCI> dirV2() throws AkisException , CardException , UnsupportedVersionException 
	{
		List<FCI> fciList = new ArrayList<FCI>();
		byte noInfo;
		byte[] cmdData = new byte[5];
		cmdData[0] = (byte)0x80;
		cmdData[1] = (byte)0x1d;
		ResponseAPDU res = sendCommand(cmdData);

		byte[] dfName = null;
		if (res.getSW() == 0x9000)
		{
			dfName = res.getData();
		}
		if((dfName == null) || (dfName.length == 0))
			throw new RuntimeException(lookupStrings[4]);
		// A response without data, or with an SW other than 9000 on the first request, raises a
		// RuntimeException.
		noInfo = dfName[0];
		for (int i = 1; i <= noInfo; i++)
		{
			cmdData[3] = (byte)i;
			res = sendCommand(cmdData);
			if (res.getSW() == 0x9000)
			{
				dfName = res.getData();
			}
			if((dfName == null) || (dfName.length == 0))
				throw new RuntimeException(lookupStrings[5]);
			FCI fci = new FCI(dfName);
			fciList.add(fci);
		}
		return fciList;
	}

	/**
	 * Erases from offset 0 to the end of the file, because a totalData of 0 means no end is sent.
	 */
	@Override
	public void eraseBinaryFile() throws AkisException , CardException , UnsupportedVersionException 
	{
		eraseBinaryFile(0);
	}

	@Override
	public void eraseBinaryFile(int offset) throws AkisException , CardException , UnsupportedVersionException 
	{
		eraseBinaryFile(offset,0);
	}

	/**
	 * Erases the current binary EF from offset, either to the end when totalData is 0, or up to
	 * offset + totalData.
	 */
	@Override
	public void eraseBinaryFile(int offset, int totalData) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		int currOffset = offset;
		int lastIndex = offset + totalData;
		// Offsets of 32768 and above cannot fit in a 15-bit P1P2, so the odd INS 0x0F is used with
		// the offsets carried as 54 02 objects in the data. For offset 40000 and totalData 100 the
		// command is 00 0F 00 00 08 54 02 9C 40 54 02 9C A4 00.
		if(offset >= 32768)
		{
			cmdData = new byte[9];
			cmdData[1] = (byte)0x0f;
			cmdData[4] = 0x04;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			byte[] cmdData2 = new byte[14];
			cmdData2[1] = (byte)0x0f;
			cmdData2[4] = 0x08;
			cmdData2[5] = (byte)0x54;
			cmdData2[6] = (byte)0x02;
			cmdData2[9] = (byte)0x54;
			cmdData2[10] = (byte)0x02;
			// CLA is 0x80 only for Version.V22_UEKAE_INF and V22_UEKAE_NXP; other versions send
			// 0x00 on this path.
			if((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP))
			{
				cmdData[0] = (byte)0x80;
				cmdData2[0] = (byte)0x80;
			}
			// With no length a single offset object is sent, and the card erases from there.
			if (totalData == 0)
			{
				cmdData[7] = (byte)(currOffset >> 8);
				cmdData[8] = (byte)currOffset;
				sendCommand(cmdData);
				return;
			}
			cmdData2[7] = (byte)(currOffset >> 8);
			cmdData2[8] = (byte)currOffset;
			cmdData2[11] = (byte)(lastIndex >> 8);
			cmdData2[12] = (byte)lastIndex;
			sendCommand(cmdData2);
			return;
		}
		// Offsets from 0 to 32767 travel in P1P2 with INS 0x0E; a negative offset sends nothing.
		if(offset >= 0)
		{
			cmdData = new byte[5];
			cmdData[0]= (byte)0x80;
			cmdData[1] = (byte)0x0e;
			byte[] cmdData2 = new byte[7];
			cmdData2[0]= (byte)0x80;
			cmdData2[1] = (byte)0x0e;
			if((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP))
			{
				cmdData[0] = (byte)0x80;
				cmdData2[0] = (byte)0x80;
			}
			if (totalData == 0)
			{
				cmdData[2] = (byte)((currOffset & 0xFF00) >> 8);
				cmdData[3] = (byte)(currOffset & 0x00FF);
				sendCommand(cmdData);
				return;
			}
			cmdData2[2] = (byte)((currOffset & 0xFF00) >> 8);
			cmdData2[3] = (byte)(currOffset & 0x00FF);
			// The end index is sent as data, one byte up to 255 and two bytes above: offset 100
			// with totalData 50 gives 80 0E 00 64 01 96 00.
			if (lastIndex <= 255)
			{
				cmdData2[4] = (byte)0x01;
				cmdData2[5] = (byte)lastIndex;
			}
			else
			{
				cmdData2[4] = (byte)0x02;
				cmdData2[5] = (byte)(lastIndex >> 8);
				cmdData2[6] = (byte)lastIndex;
			}
			sendCommand(cmdData2);
		}
	}

	/**
	 * A single SFI byte becomes the pair {0, Sfi} for the byte[] overload.
	 */
	@Override
	public void eraseBinaryFile(int offset, int totalData, byte Sfi)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] p = new byte[2];
		p[1] = Sfi;
		eraseBinaryFile(offset,totalData,p);
	}

	/**
	 * Erases within the file named by sfid, which is required and raises a RuntimeException when
	 * null.
	 */
	@Override
	public void eraseBinaryFile(int offset, int totalData, byte[] sfid)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		if(sfid == null)
			throw new RuntimeException(lookupStrings[11]);

		int currOffset = offset;
		int lastIndex = offset + totalData;
		// From offset 0x100 the odd INS 0x0F is used with sfid as P1P2 and both a start and an end
		// offset object, even when totalData is 0.
		if(offset >= 0x100)
		{
			cmdData = new byte[14];
			cmdData[0] = (byte)0x80;
			cmdData[1] = (byte)0x0f;
			cmdData[2] = sfid[0];
			cmdData[3] = sfid[1];
			cmdData[4] = (byte)0x08;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			cmdData[9] = (byte)0x54;
			cmdData[10] = (byte)0x02;
			if((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP))
				cmdData[0] = (byte)0x80;
			cmdData[7] = (byte)(currOffset >> 8);
			cmdData[8] = (byte)currOffset;
			cmdData[11] = (byte)(lastIndex >> 8);
			cmdData[12] = (byte)lastIndex;
			sendCommand(cmdData);
			return;
		}
		if(offset >= 0)
		{

			// Below 0x100 the short SFI form is required: sfid[0] must be 0 and sfid[1] below
			// 0x20, otherwise a RuntimeException is raised.
			if(sfid[0] != 0 || ((sfid[1] & 0xE0) != 0))
				throw new RuntimeException(lookupStrings[10]);
			cmdData = new byte[7];
			cmdData[0] = (byte)0x80;
			cmdData[1] = (byte)0x0e;
			if((version == Version.V22_UEKAE_INF) || (version == Version.V22_UEKAE_NXP))
				cmdData[0] = (byte)0x80;
			// P1 carries 0x80 plus the SFI and P2 the offset byte; sfid {0,5}, offset 16 and
			// totalData 32 give 80 0E 85 10 01 30 00.
			cmdData[2] = (byte)(sfid[1] | 0x80);
			cmdData[3] = (byte)(offset & 0x00FF);
			if (lastIndex <= 255)
			{
				cmdData[4] = (byte)0x01;
				cmdData[5] = (byte)lastIndex;
			}
			else
			{
				cmdData[4] = (byte)0x02;
				cmdData[5] = (byte)(lastIndex >> 8);
				cmdData[6] = (byte)lastIndex;
			}
			sendCommand(cmdData);
		}
	}

	/**
	 * Sends the block with GENERAL AUTHENTICATE P2 0x00 and returns the card's answer.
	 */
	@Override
	protected byte[] exchangeChallenge(byte[] encryptedRandomBlock)throws AkisException , CardException 
	{
		return sendGeneralAuthenticate(encryptedRandomBlock,(byte)0x00);
	}


	/**
	 * Loads an authentication template with MSE SET 81 A4 built by generateMseData for
	 * ASYM_DEVICE_AUTH_SM, then sends authData with EXTERNAL AUTHENTICATE 00 82 00 00.
	 */
	@Override
	public void externalAuthenticate(Algorithm asymAlgo, Algorithm hashAlgo, byte[] key, byte key_id, byte[] authData) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdHeader = null;
		byte[] b = new byte[4];
		b[1] = (byte )0x82;
		byte[] se = generateMseData(asymAlgo,hashAlgo,key,key_id,AuthenticationType.ASYM_DEVICE_AUTH_SM);
		mseSet((byte)0x81,(byte)0xA4,se);
		// Data longer than 196 bytes is chained in 196-byte pieces, each ending with Le 00: 400
		// bytes go as 196, 196 and 8, with CLA 0x10 on the first two.
		if(authData.length > 196)
		{  
			int cmd87Len = 0;
			int leftData = authData.length;
			int dataCopied = 0;
			do
			{
				cmd87Len = leftData > 196 ? 196 : leftData;
				cmdHeader = new byte[4 + cmd87Len + 2];
				System.arraycopy(b,0,cmdHeader,0,4);
				cmdHeader[4] = (byte)cmd87Len;
				System.arraycopy(authData,dataCopied,cmdHeader,5,cmd87Len);
				cmdHeader[cmdHeader.length -1] = (byte)0;
				if (leftData > 196)
					cmdHeader[0] |= 0x10;
				sendCommand(cmdHeader);
				leftData -= 196;
				dataCopied += cmd87Len;
			}
			while(leftData > 0);
			return;
		}
		cmdHeader = new byte[4 + authData.length + 2];
		cmdHeader[4] = (byte)authData.length;
		System.arraycopy(b,0,cmdHeader,0,4);
		System.arraycopy(authData,0,cmdHeader,5,authData.length);
		cmdHeader[cmdHeader.length - 1] = (byte)0;
		sendCommand(cmdHeader);

	}

	/**
	 * Same flow as the key-id overload but with ROLE_AUTH_SM and key id 0, so the MSE data carries
	 * no 84 key reference.
	 */
	@Override
	public void externalAuthenticate(Algorithm asymAlgo, Algorithm hashAlgo, byte[] seedOrCertificate, byte[] authData) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdHeader = null;
		byte[] b = new byte[4];
		b[1] = (byte)0x82;
		byte[] se = generateMseData(asymAlgo,hashAlgo,seedOrCertificate,(byte)0x00,AuthenticationType.ROLE_AUTH_SM);
		mseSet((byte)0x81,(byte)0xA4,se);
		if(authData.length > 196)
		{  
			int cmd87Len = 0;
			int leftData = authData.length;
			int dataCopied = 0;
			do
			{
				cmd87Len = leftData > 196 ? 196 : leftData;
				cmdHeader = new byte[4 + cmd87Len + 2];
				System.arraycopy(b,0,cmdHeader,0,4);
				cmdHeader[4] = (byte)cmd87Len;
				System.arraycopy(authData,dataCopied,cmdHeader,5,cmd87Len);
				cmdHeader[cmdHeader.length - 1] = (byte)0;
				if (leftData > 196)
					cmdHeader[0] |= 0x10;
				sendCommand(cmdHeader);
				leftData -= 196;
				dataCopied += cmd87Len;
			}
			while(leftData > 0);
			return;
		}
		cmdHeader = new byte[4 + authData.length + 2];
		cmdHeader[4] = (byte)authData.length;
		System.arraycopy(b,0,cmdHeader,0,4);
		System.arraycopy(authData,0,cmdHeader,5,authData.length);
		cmdHeader[cmdHeader.length - 1] = (byte)0;
		sendCommand(cmdHeader);
	}

	/**
	 * Uses ASYM_DEVICE_AUTH_SM_CDS with no key or certificate; an 8-byte GET CHALLENGE is sent
	 * between MSE and the authentication data, and the data of the last response is returned.
	 */
	@Override
	public byte[] externalAuthenticate(Algorithm asymAlgo, Algorithm hashAlgo,byte key_id, byte[] authData)throws AkisException, CardException, UnsupportedVersionException 
	{
		byte[] cmdHeader = null;
		ResponseAPDU res = null;
		byte[] b = new byte[4];
		b[1] = (byte) 0x82;
		byte[] se = generateMseData(asymAlgo,hashAlgo,null,key_id,AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS);
		mseSet((byte)0x81,(byte)0xA4,se);
		getChallenge(8);
		if(authData.length > 196)
		{  
			int cmd87Len = 0;
			int leftData = authData.length;
			int dataCopied = 0;
			do
			{
				cmd87Len = leftData > 196 ? 196 : leftData;
				cmdHeader = new byte[4 + cmd87Len + 2];
				System.arraycopy(b,0,cmdHeader,0,4);
				cmdHeader[4] = (byte)cmd87Len;
				System.arraycopy(authData,dataCopied,cmdHeader,5,cmd87Len);
				cmdHeader[cmdHeader.length -1] = (byte)0;
				if (leftData > 196)
					cmdHeader[0] |= 0x10;
				res = sendCommand(cmdHeader);
				leftData -= 196;
				dataCopied += cmd87Len;
			}
			while(leftData > 0);
			return res.getData();
		}
		cmdHeader = new byte[4 + authData.length + 2];
		cmdHeader[4] = (byte)authData.length;
		System.arraycopy(b,0,cmdHeader,0,4);
		System.arraycopy(authData,0,cmdHeader,5,authData.length);
		cmdHeader[cmdHeader.length - 1] = (byte)0;
		res = sendCommand(cmdHeader);
		return res.getData();
	}

	/**
	 * Sends only EXTERNAL AUTHENTICATE, with no MSE, so the authentication template must already
	 * be loaded; chunking follows the same 196-byte rule.
	 */
	@Override
	public void externalAuthenticatePure(Algorithm asymAlgo,
			Algorithm hashAlgo, byte[] seedOrCertificate, byte key_id,
			byte[] randomBlock) throws Exception
			{
		byte[] cmdHeader = null;
		byte[] b = new byte[4];
		b [1] = (byte)0x82;
		if(randomBlock.length > 196)
		{  
			int cmd87Len = 0;
			int leftData = randomBlock.length;
			int dataCopied = 0;
			do
			{
				cmd87Len = (leftData > 196 ? 196 : leftData);
				cmdHeader = new byte[4 + cmd87Len + 2];
				try
				{
					System.arraycopy(b,0,cmdHeader,0,4);
					cmdHeader[4] = (byte)cmd87Len;
					System.arraycopy(randomBlock,dataCopied,cmdHeader,5,cmd87Len);
					cmdHeader[cmdHeader.length - 1] = (byte)0;
					if (leftData > 196)
						cmdHeader [0] |= 0x10;
				}
				catch(Exception e)
				{
					throw e;
				}
				sendCommand(cmdHeader);
				leftData -= 196;
				dataCopied += cmd87Len;
			}
			while(leftData > 0);
			return;
		}
		cmdHeader = new byte[4 + randomBlock.length + 2];
		cmdHeader[4] = (byte)randomBlock.length; 
		System.arraycopy(b,0,cmdHeader,0,4);
		System.arraycopy(randomBlock,0,cmdHeader,5,randomBlock.length);
		cmdHeader[cmdHeader.length- 1] = (byte)0;
		sendCommand(cmdHeader);

			}

	/**
	 * Sends the proprietary 80 40 command with a fixed 24-byte 62 template: 82 01 38, 83 02 3F 00,
	 * 8A 01 05 and an A1 object holding CB 03 and CC 03 entries, each ending in 01.
	 */
	@Override
	public void format(byte[] FID) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] b = new byte[29];
		b [0] = (byte)0x80;
		b [1] = (byte)0x40;
		b [4] = (byte)0x18;
		b [5] = (byte)0x62;
		b [6] = (byte)0x16;
		b [7] = (byte)0x82;
		b [8] = (byte)0x01;
		b [9] = (byte)0x38;
		b [10] = (byte)0x83;
		b [11] = (byte)0x02;
		b [12] = (byte)0x3f;
		b [14] = (byte)0x8a;
		b [15] = (byte)0x01;
		b [16] = (byte)0x05;
		b [17] = (byte)0xa1;
		b [18] = (byte)0x0a;
		b [19] = (byte)0xcb;
		b [20] = (byte)0x03;
		b [21] = (byte)0x2f;
		b [23] = (byte)0x01;
		b [24] = (byte)0xcc;
		b [25] = (byte)0x03;
		b [26] = (byte)0x2f;
		b [28] = (byte)0x01;
		// The two-byte FID replaces the 2F placeholder bytes in both the CB and CC entries, so FID
		// must hold at least two bytes.
		b [21] = FID[0];
		b [22] = FID[1];
		b [26] = FID[0];
		b [27] = FID[1];
		sendCommand(b);
	}

	/**
	 * Same template as format(FID), with the FID in both entries.
	 */
	@Override
	public void format(byte[] fileId, byte eraseByte) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] b = new byte[29];
		b[0] = (byte)0x80;
		b[1] = (byte)0x40;
		b[4] = (byte)0x18;
		b[5] = (byte)0x62;
		b[6] = (byte)0x16;
		b[7] = (byte)0x82;
		b[8] = (byte)0x01;
		b[9] = (byte)0x38;
		b[10] = (byte)0x83;
		b[11] = (byte)0x02;
		b[12] = (byte)0x3f;
		b[14] = (byte)0x8a;
		b[15] = (byte)0x01;
		b[16] = (byte)0x05;
		b[17] = (byte)0xa1;
		b[18] = (byte)0x0a;
		b[19] = (byte)0xcb;
		b[20] = (byte)0x03;
		b[21] = (byte)0x2f;
		b[23] = (byte)0x01;
		b[24] = (byte)0xcc;
		b[25] = (byte)0x03;
		b[26] = (byte)0x2f;
		b[28] = (byte)0x01;
		b[21] = fileId[0];
		b[22] = fileId[1];
		// eraseByte replaces the 01 that closes each of the CB and CC entries.
		b[23] = eraseByte;
		b[26] = fileId[0];
		b[27] = fileId[1];
		b[28] = eraseByte;
		sendCommand(b);
	}

	@Override
	public void format(byte[] AID, boolean forced) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Creates the RSA key objects on the card, has the card generate the pair, and returns the
	 * public key parsed from the card's answer.
	 */
	@Override
	public RSAKey genKeyPair(int keyLength, byte[] publicExponent, ARR arr, byte keyID)throws AkisException, CardException 
	{
		int secPos = 0;
		byte[] key = new byte[512];
		byte[] key1 = new byte[keyLength];
		byte[] key2 = new byte[keyLength / 2];
		byte[] cmdData = new byte[11];
		cmdData[1] = 0x47;
		cmdData[4] = 0x05;
		cmdData[5] = 0x4D;
		cmdData[6] = 0x03;
		cmdData[7] = (byte)0xBF;
		cmdData[8] = (byte)0x90;
		cmdData[9] = keyID;

		// Both keys share one header with keyID and arr; zero-filled arrays of keyLength and
		// keyLength/2 bytes fill the modulus and component slots of the constructors.
		SDOHeader sdoHeader = new SDOHeader(keyID, null, 0, 0, 0, 0, arr, null, null);
		RSAKey rsaPublicKey = new RSAKey(sdoHeader,key1,publicExponent,null,(byte)0);
		RSAKey rsaPrivateKey = new RSAKey(sdoHeader,key2,key2,key2, key2,key2, key1);

		// The objects must exist before generation: the public header lists, the public exponent
		// update (0x82) and the private header lists are written first.
		putDataSDO(rsaPublicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA,false));
		putDataSDO(rsaPublicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA, true));
		putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x82));
		putDataSDO(rsaPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,false));

		putDataSDO(rsaPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,true));
		// GENERATE ASYMMETRIC KEY PAIR (INS 0x47) with tag list 4D 03 BF 90 keyID and a trailing
		// Le 00.
		ResponseAPDU res = sendCommand(cmdData);
		// The returned data is wrapped as BF A0 keyID, a BER length and the data, in the 512-byte
		// buffer, so that RSAKey.CreateKeyFromSDO can parse it as a public key object.
		byte[] secTag = Conversions.GetBerLen(res.getData().length);
		key[0] = (byte)0xBF;
		key[1] = (byte)0xA0;
		key[2] = keyID;
		secPos = 3;
		System.arraycopy(secTag,0,key,secPos,secTag.length);
		secPos += secTag.length;
		System.arraycopy(res.getData(),0,key,secPos,res.getData().length);
		secPos += res.getData().length;
		byte[] keyData = new byte[secPos];
		System.arraycopy(key,0,keyData,0,secPos);
		rsaPublicKey.CreateKeyFromSDO(keyData);
		return rsaPublicKey;
	}

	/**
	 * ECC counterpart of genKeyPair: the private key object and its parameters are written first,
	 * then INS 0x47 with tag list 4D 03 BF 91 keyID generates the pair and the public point is
	 * returned.
	 */
	@Override
	public ECCPoint genKeyPairECC(ECCParams ecccurve, ARR arr, byte keyID)throws AkisException, CardException 
	{
		byte cmdData[] = new byte[11];
		cmdData[1] = 0x47;
		cmdData[4] = 0x05;
		cmdData[5] = 0x4d;
		cmdData[6] = 0x03;
		cmdData[7] = (byte)0xBF;
		cmdData[8] = (byte)0x91;
		cmdData[9] = keyID;

		SDOHeader sdoHeader = new SDOHeader(keyID, null, 0, 0, 0, 0, arr, null, null);
		// The curve modulus length sets the size of the private key and of each coordinate.
		int privateKeyLength = ecccurve.getModulus().length;
		byte privateKey[] = new byte[privateKeyLength];
		ECCKey eccKey = new ECCKey(sdoHeader,privateKey,ecccurve);

		// Header lists come first, then the curve parameter objects in the fixed order C7, 93, 94,
		// 95, C3, C4, 97.
		putDataSDO(eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,false));
		putDataSDO(eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,true));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x00C7));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x93));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x94));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x95));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC3));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC4));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x97));	
		ResponseAPDU cmd;
		cmd = sendCommand(cmdData);
		byte[] graphicXAxis = new byte[privateKeyLength];
		byte[] graphicYAxis = new byte[privateKeyLength];
		// The parsed output holds X followed by Y, each privateKeyLength bytes long; for a 32-byte
		// modulus X is bytes 0 to 31 and Y bytes 32 to 63.
		byte[] outputData = Conversions.parseGenerateKeyPairResponse(cmd.getData());
		System.arraycopy(outputData,0,graphicXAxis,0,privateKeyLength);
		System.arraycopy(outputData,privateKeyLength,graphicYAxis,0,privateKeyLength);
		return new ECCPoint(graphicXAxis,graphicYAxis);
	}

	/**
	 * Builds MSE data of the form 80 01 function, an optional 84 01 keyId and an optional 83 0C
	 * with 12 certificate or key bytes.
	 */
	@Override
	public byte[] generateMseData(Algorithm asymAlgo, Algorithm hashAlgo, byte[] keyOrCert, byte keyId, AuthenticationType authType) 
	{
		byte fun;
		int cmdMseLen = 3;
		byte cmdHeader[] = new byte[3];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		byte[] certData = new byte[14];
		certData[0] = (byte)0x83;
		certData[1] = (byte)0x0c;
		byte[] keyUseField = new byte[3];
		keyUseField[0] = (byte)0x84;
		keyUseField[1] = (byte)0x01;
		// keyOrCert may be null, but when present it must be exactly 12 bytes, otherwise a
		// RuntimeException is raised.
		if (keyOrCert !=null)
			if (keyOrCert.length != 12)
				throw new RuntimeException(lookupStrings[31]);
		// Only ISO_9796_2_S_1 is accepted; the low bits come from the hash: SHA-1 0x09, SHA-256
		// 0x0A, SHA-384 0x08 and SHA-512 0x0B.
		if(asymAlgo == Algorithm.ISO_9796_2_S_1 && hashAlgo == Algorithm.SHA_1)
			fun = 0x09;
		else if(asymAlgo == Algorithm.ISO_9796_2_S_1 && hashAlgo == Algorithm.SHA_256)
			fun = 0x0a;
		else if(asymAlgo == Algorithm.ISO_9796_2_S_1 && hashAlgo == Algorithm.SHA_384)
			fun =  0x08;
		else if(asymAlgo == Algorithm.ISO_9796_2_S_1 && hashAlgo == Algorithm.SHA_512)
			fun =  0x0b;
		else
			throw new RuntimeException(lookupStrings[30]);

		// The high bits come from authType: 0xE0, 0x60, 0xD0 or 0xF0; any other type leaves the
		// function byte at 0x00. SHA-256 with ASYM_DEVICE_AUTH_SM gives 0xEA.
		if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM)
		{
			fun |=  0xE0;              	 
			cmdHeader[2] = fun;
		}
		else if (authType == AuthenticationType.ROLE_AUTH_SM)
		{
			fun |=  0x60;
			cmdHeader[2] = fun;
		}
		else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_CDS)
		{
			fun |=  0xD0;
			cmdHeader[2] = fun;
		}
		else if (authType == AuthenticationType.ASYM_DEVICE_AUTH_SM_CDS)
		{
			fun |=  0xF0;
			cmdHeader[2] = fun;
		}
		// 20 bytes is the largest result: 3 header bytes, 3 key-reference bytes and 14 certificate
		// bytes.
		byte[] totalData = new byte[20];
		System.arraycopy(cmdHeader,0,totalData,0,3);
		// A keyId of 0 leaves the 84 reference out, which is how ROLE_AUTH_SM callers omit it.
		if (keyId != 0)
		{
			keyUseField[2] = keyId;
			System.arraycopy(keyUseField,0,totalData,cmdMseLen,keyUseField.length);
			cmdMseLen += keyUseField.length;
		}
		if (keyOrCert !=null)
		{
			System.arraycopy(keyOrCert,0,certData,2,12);
			System.arraycopy(certData,0,totalData,cmdMseLen,certData.length);
			cmdMseLen += certData.length;
		}
		byte[] mseData = new byte[cmdMseLen];
		System.arraycopy(totalData,0,mseData,0,cmdMseLen);
		return mseData;
	}

	@Override
	protected void generateSecureMessagingKey() throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	protected void generateSecureMessagingKey(String Kdsenc, String Kdsmac,String RND_IFD) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Derives the session keys and the counter: the XOR of RND_IFD and CV is hashed with a counter
	 * to produce each key. CV and RND_IFD must hold at least 32 bytes, and CR and RND_ICC at least
	 * 8.
	 */
	protected void generateSecureMessagingKey(byte[] CV, byte[] CR, byte[] RND_IFD, byte[] RND_ICC)throws AkisException , CardException , UnsupportedVersionException 
	{

		byte[] dataPi = new byte[32];

		// dataPi[i] is RND_IFD[i] XOR CV[i] for each of the 32 bytes.
		for (int i = 0; i < 32; i ++)
			dataPi[i] = (byte)(RND_IFD[i] ^ CV[i]);

		// The hash input is dataPi followed by a 4-byte big-endian counter, 36 bytes in all.
		byte[] dataKDF = new byte[36];


		byte[] counter = new byte[4];
		counter[3] = 1;

		System.arraycopy(dataPi,0,dataKDF,0,dataPi.length);
		System.arraycopy(counter,0,dataKDF,dataPi.length,4);

		// Counter 1 yields the encryption key and counter 2 the MAC key; the hash algorithm names
		// come from lookupStrings.
		K_SM_ENC = Crypto.computeHashValue(dataKDF,lookupStrings[12]);

		counter[3] = 2;
		System.arraycopy(dataPi,0,dataKDF,0,dataPi.length);
		System.arraycopy(counter,0,dataKDF,dataPi.length,4);

		K_SM_MAC = Crypto.computeHashValue(dataKDF,lookupStrings[13]);

		// SSC starts as the first 8 bytes of CR followed by the first 8 bytes of RND_ICC.
		SSC = new byte[16];
		System.arraycopy(CR,0,SSC,0,8);
		System.arraycopy(RND_ICC,0,SSC,8,8);

	}

	/**
	 * Sends GET CHALLENGE (00 84 00 00 Le) until challengeLength bytes have arrived; zero or a
	 * negative length sends nothing and returns null.
	 */
	@Override
	public byte[] getChallenge(int challengeLength)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] data = null;
		if(challengeLength > 0)
		{
			data = new byte[challengeLength];
			ResponseAPDU res = null;
			byte cmdData[] = new byte[5];
			cmdData[1] = (byte)0x84;
			int lengthForCopy = 0;
			int totalCopied = 0;
			do
			{            
				// Each request asks for at most 196 bytes, and the remaining count drops by what
				// actually arrived: 300 bytes take 196 and then 104.
				int readedData = (challengeLength >= 196) ? 196 : challengeLength;
				cmdData[4] = (byte)readedData;
				res = sendCommand(cmdData);
				lengthForCopy = res.getData().length;
				System.arraycopy(res.getData(),0,data,totalCopied,lengthForCopy);
				totalCopied += lengthForCopy;
				challengeLength -= lengthForCopy;
			}
			while(challengeLength > 0);
		}
		return data;
	}

	/**
	 * Sends GET DATA 00 CA 01 with the mode in P2 and an Le looked up per mode; an unknown mode is
	 * sent with Le 0.
	 */
	@Override	
	public byte[] getData(byte modeByte) throws AkisException , CardException 
	{
		int bufLength = 0;
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0xca;
		cmdData[2] = (byte)0x01;
		if (modeByte == GetDataModes.copyright)
			bufLength = 28;
		else if (modeByte == GetDataModes.chip)
			bufLength = 2;
		else if (modeByte == GetDataModes.atr)
			bufLength = 23;
		else if (modeByte == GetDataModes.memory)
			bufLength = 7;
		else if (modeByte == GetDataModes.cardType)
			bufLength = 1;
		else if (modeByte == GetDataModes.cardLabel)
			bufLength = 32;
		else if (modeByte == GetDataModes.romCheckSum)
			bufLength = 2;
		else if (modeByte == GetDataModes.userInfo)
			bufLength = 16;
		else if (modeByte == GetDataModes.versionInfo)
		{
			// The version information length depends on the manufacturer: 31 bytes for INF, 24 for
			// NXP and 27 otherwise.
			if(manufacturer == Manufacturer.INF)
				bufLength = 31;
			else if(manufacturer == Manufacturer.NXP)
				bufLength = 24;
			else
				bufLength = 27;
		}
		else if (modeByte == GetDataModes.serialNumber)
			bufLength = 8;
		else if (modeByte == GetDataModes.oaoaPublicKey)
			bufLength = (byte)0x87;
		else if (modeByte == GetDataModes.company)
			bufLength = 16;            
		else if (modeByte == GetDataModes.applicationUnit)
			bufLength = 8;     
		else if (modeByte == GetDataModes.cardSerialNumber)
			bufLength = 8;
		else if (modeByte == GetDataModes.currentDate)
			bufLength = 4;
		else if (modeByte == GetDataModes.atrOptionalBytes)
			bufLength = 2;
		else if (modeByte == GetDataModes.gemKeySeeds)
			bufLength = 0x50;            
		cmdData[3] = (byte)modeByte;
		// The oaoaPublicKey value (byte)0x87 is -121 as an int, but the cast here restores 0x87,
		// so Le is 135.
		cmdData[4] = (byte)bufLength;
		return sendCommand(cmdData).getData();
	}

	/**
	 * Sends the odd GET DATA 00 CB 3F FF with dataSDO as the tag list and a trailing Le 00; an
	 * empty list sends Lc 0.
	 */
	protected byte[] getDataSDO(byte[] dataSDO)throws AkisException , CardException 
	{
		byte cmdDataHeader[]= new byte[5];
		cmdDataHeader[1] = (byte)0xcb;
		cmdDataHeader[2] = (byte)0x3f;
		cmdDataHeader[3] = (byte)0xff;
		byte[] cmdData = new byte[5 + dataSDO.length +1];
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		cmdData[4] = (byte)dataSDO.length;
		System.arraycopy(dataSDO,0,cmdData,5,dataSDO.length);
		cmdData[5 + dataSDO.length] = (byte)0;
		return sendCommand(cmdData).getData();
	}

	@Override
	public int getEmptyMemory()throws AkisException , CardException
	{
		int returnData = 0;
		byte[] data = getData(GetDataModes.memory);
		if(data.length < 7)
			throw new RuntimeException(lookupStrings[22]);
		// Bytes 4, 5 and 6 of the memory data form a 24-bit big-endian count: 01 86 A0 gives
		// 100000.
		returnData = ((data[4] & 0x00FF) << 8) + (data[5] & 0x00FF);
		returnData = (returnData << 8) + (data[6] & 0x00FF);
		return returnData;

	}

	/**
	 * Selects the MF, then the DF by name, and returns the value of tag 83 from its FCI; the
	 * current DF and lastFCI change as a side effect.
	 */
	@Override		
	public byte[] getFID(byte[] dfInformation)throws AkisException , CardException 
	{
		selectMF();
		byte[] fid = selectDFByName(dfInformation).getTagValue((byte)0x83);
		if(fid == null)
			throw new RuntimeException(lookupStrings[20]);
		return fid;
	}

	@Override
	public AkisKey[] getKeyInfos() throws AkisException, CardException, UnsupportedVersionException        
	{
		throw new UnsupportedVersionException();
	}
	@Override
	public int getMaxKeyID()throws AkisException, CardException, UnsupportedVersionException    
	{
		throw new UnsupportedVersionException();
	}

	@Override	
	public long[] getMechanisms()
	{
		return new long[0];
	}

	@Override
	public byte[] getModulus(byte key_id) throws AkisException, CardException, UnsupportedVersionException    
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public byte[] getPublicExponent(byte key_id) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * During ACTIVATION the serial comes from the proprietary 80 1B command; in every other
	 * lifecycle it comes from GET DATA.
	 */
	@Override
	public byte[] getSerial() throws AkisException , CardException 
	{
		byte[] returnData = null;
		try
		{
			LifeCycle lifeCycle = getLifeCycle();
			if(lifeCycle == LifeCycle.ACTIVATION)
				returnData = getSerialByKartTest();
			else
				returnData = getData(GetDataModes.serialNumber);

		}
		catch(AkisException e)
		{
			throw e;
		}
		return returnData;
	}

	/**
	 * Sends 80 1B with P1 0 and P2 0x11 and returns the response data.
	 */
	@Override
	protected byte[] getSerialByKartTest()throws AkisException , CardException 
	{
		byte[] cmdData = new byte[5];
		cmdData[0] = (byte)0x80;
		cmdData[1] = (byte)0x1b;
		cmdData[3] = (byte)0x11;
		ResponseAPDU res = sendCommand(cmdData);
		return res.getData();
	}

	@Override
	public byte[] getSerialForActivation()throws AkisException , CardException 
	{   
		return getSerialByKartTest();
	}

	@Override
	protected byte[] getSerialGetData() throws AkisException , CardException
	{
		return getData(GetDataModes.serialNumber);
	}

	/**
	 * Uses the same lifecycle choice as getSerial.
	 */
	@Override
	protected byte[] getSerialGetDataForActivation()throws AkisException , CardException 
	{
		byte[] returnData = null;
		try
		{
			LifeCycle lifeCycle = getLifeCycle();
			if(lifeCycle == LifeCycle.ACTIVATION)
			{
				returnData = getSerialByKartTest();
			}
			else
				returnData = getData(GetDataModes.serialNumber);
		}
		catch(AkisException e)
		{
			throw e;
		}
		return returnData;
	}

	/**
	 * Loads a hash template with MSE SET 41 AA and data 80 01 algorithm (SHA-1 0x01, SHA-256 0x02,
	 * SHA-384 0x04, SHA-512 0x08), then hashes data with PSO 90 80.
	 */
	@Override
	public byte[] hash(Algorithm hashAlgo, byte[] data)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte fun=0x00;
		byte cmdHeader[] = new byte[3];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		if(hashAlgo == Algorithm.SHA_1)
			fun =  0x01;
		else if(hashAlgo == Algorithm.SHA_256)
			fun =  0x02;
		else if(hashAlgo == Algorithm.SHA_384)
			fun =  0x04;
		else if(hashAlgo == Algorithm.SHA_512)
			fun =  0x08;
		else
			throw new RuntimeException(lookupStrings[19]);
		cmdHeader[2] = fun;
		mseSet((byte)0x41,(byte)0xaa,cmdHeader);
		return pso(pso_param.hash,data);
	}


	/**
	 * Adds one to SSC as a big-endian number, carrying leftward while bytes wrap to zero.
	 */
	protected  void incrementSSC() 
	{
		int i = 1;
		int size = 16;
		size = SSC.length;

		// The loop stops at the first byte that does not wrap: ...00 FF becomes ...01 00, and an
		// all-FF counter wraps to all zeros.
		for (i = 0; i < size; i ++)
		{
			SSC[(size - 1) - i]++;
			if (SSC[(size - 1) - i] != 0) 
				break;
		}
	} 

	/**
	 * Loads ASYM_DEVICE_AUTH_CDS data with MSE SET 41 A4, then sends INTERNAL AUTHENTICATE 00 88
	 * 00 00 10 with the block and Le 00, 22 bytes in all.
	 */
	@Override
	public byte[] internalAuthenticate(Algorithm asyymAlgo, Algorithm hashAlgo, byte key_Id, byte[] randomBlock) throws AkisException , CardException , UnsupportedVersionException 
	{
		// The block must be exactly 16 bytes to match the fixed Lc 0x10.
		if(randomBlock.length != 16)
			throw new RuntimeException(lookupStrings[6]);
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0x88;
		cmdData[4] = (byte)0x10;
		byte[] se = generateMseData(asyymAlgo,hashAlgo,null,key_Id,AuthenticationType.ASYM_DEVICE_AUTH_CDS);
		mseSet((byte)0x41,(byte)0xA4,se);
		byte[] cmd1 = new byte[cmdData.length + randomBlock.length + 1];
		System.arraycopy(cmdData,0,cmd1,0,cmdData.length);
		System.arraycopy(randomBlock,0,cmd1,cmdData.length,randomBlock.length);
		cmd1[cmd1.length- 1] = (byte)0x00;
		ResponseAPDU res = sendCommand(cmd1);
		return res.getData();
	}


	/**
	 * Same command as the key-id overload but with ASYM_DEVICE_AUTH_SM, so a 12-byte certificate
	 * or key can be added to the MSE data.
	 */
	@Override
	public byte[] internalAuthenticate(Algorithm asyymAlgo, Algorithm hashAlgo, byte[] seedOrCertificate, byte key_Id,  byte[] randomBlock) throws AkisException , CardException , UnsupportedVersionException 
	{
		if(randomBlock.length != 16)
			throw new RuntimeException(lookupStrings[7]);
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0x88;
		cmdData[4] = (byte)0x10;
		byte[] se = generateMseData(asyymAlgo,hashAlgo,seedOrCertificate,key_Id,AuthenticationType.ASYM_DEVICE_AUTH_SM);
		mseSet((byte)0x41,(byte)0xA4,se);
		byte[] cmd1 = new byte[cmdData.length + randomBlock.length + 1];
		System.arraycopy(cmdData,0,cmd1,0,cmdData.length);
		System.arraycopy(randomBlock,0,cmd1,cmdData.length,randomBlock.length);
		cmd1[cmd1.length - 1] = (byte)0x00;
		ResponseAPDU res = sendCommand(cmd1);
		return res.getData();
	}

	@Override
	public void logout() throws CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void mse(byte p2) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Sends MANAGE SECURITY ENVIRONMENT 00 22 P1 P2 with the data and no Le. Callers use P1 0x41
	 * or 0x81 and P2 B6, B8, A4, AA or B4 for the signature, confidentiality, authentication, hash
	 * and checksum templates.
	 */
	@Override
	public void mseSet(byte p1, byte p2, byte[] mseData) throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] cmdHeader = new byte[5];
		cmdHeader[1] = (byte)0x22;
		cmdHeader[2] = p1;
		cmdHeader[3] = p2;
		cmdData = new byte[5 + mseData.length];
		System.arraycopy(cmdHeader,0,cmdData,0,5);
		cmdData[4] = (byte)mseData.length;
		System.arraycopy(mseData,0,cmdData,5,mseData.length);
		sendCommand(cmdData);
	}

	/**
	 * Sends 00 82 00 00 with Lc 0x28 and Le 0x28; authData is placed in the 40-byte data field,
	 * and shorter input leaves zero bytes after it.
	 */
	public byte[] mutualAuthenticate(byte[] authData)throws AkisException , CardException
	{
		byte[] cmdData = null;
		ResponseAPDU res = null;
		byte[] cmdHeader = new byte[5];
		cmdHeader[1] = (byte)0x82;
		cmdHeader[4] = 0x28;
		int cmdTotalData = cmdHeader.length + 0x28 + 1;
		cmdData = new byte[cmdTotalData];
		cmdData[cmdTotalData - 1] = 0x28;
		System.arraycopy(cmdHeader,0,cmdData,0,5);
		System.arraycopy(authData,0,cmdData,5,authData.length);
		res = sendCommand(cmdData);
		return res.getData();
	}
	/**
	 * Sends PERFORM SECURITY OPERATION 00 2A with the given P1 and P2 and returns the response
	 * data.
	 */
	@Override
	public byte[] pso(P1P2 p1p2, byte[] data)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		ResponseAPDU res = null;
		byte[] cmdHeader = new byte[4];
		cmdHeader[1] = (byte)0x2a;
		cmdHeader[2] = p1p2.getp1();
		cmdHeader[3] = p1p2.getp2();
		// Without data the command is header plus Le 00, the form used to fetch output from the
		// card.
		if(data == null)
		{
			cmdData = new byte[5];
			System.arraycopy(cmdHeader,0,cmdData,0,4);
			cmdData[4] = 0x00;
			res = sendCommand(cmdData);
			return  res.getData();
		}
		// More than 196 bytes are chained in 196-byte pieces with CLA 0x10 on all but the last;
		// each piece ends with Le 00, and only the last response is returned.
		if(data.length > 196)
		{  
			int cmd87Len = 0;
			int dataLength = data.length;
			int totalData = 0;
			do
			{
				cmd87Len = (dataLength > 196 ? 196 : dataLength);
				cmdData = new byte[4 + cmd87Len + 2];
				System.arraycopy(cmdHeader,0,cmdData,0,4);
				cmdData[4] = (byte)cmd87Len;
				System.arraycopy(data,totalData,cmdData,5,cmd87Len);
				cmdData[cmdData.length - 1] = (byte)0;
				if (dataLength > 196)
					cmdData[0] |= 0x10;
				res = sendCommand(cmdData);
				dataLength -= 196;
				totalData += cmd87Len;
			}
			while(dataLength > 0);

			return res.getData();
		}

		// Up to 196 bytes are sent as one command: header, Lc, data and Le 00.
		cmdData = new byte[4 + data.length + 2];
		cmdData[4] = (byte)data.length;
		System.arraycopy(cmdHeader,0,cmdData,0,4);
		System.arraycopy(data,0,cmdData,5,data.length);
		cmdData[cmdData.length - 1] = (byte)0;

		res = sendCommand(cmdData);
		return res.getData();

	}

	/**
	 * Sends PUT DATA 00 DA with data and no Le; a null pair, null data or empty data raises a
	 * RuntimeException.
	 */
	@Override
	public void putData(P1P2 p1p2, byte[] data)throws CardException 
	{
		if( (p1p2 == null) || (data == null) || (data.length == 0) )
			throw new RuntimeException(lookupStrings[29]);
		byte[] cmdData = new byte[data.length + 5];
		byte[] cmdHeader = new byte[4];
		cmdHeader[1] = (byte)0xda;
		cmdHeader[2] = p1p2.getp1();
		cmdHeader[3] = p1p2.getp2();
		System.arraycopy(cmdHeader,0,cmdData,0,4);
		cmdData[4] = (byte) data.length;
		System.arraycopy(data,0,cmdData,5,data.length);
		sendCommand(cmdData);
	}

	/**
	 * Sends the odd PUT DATA 00 DB 3F FF with data holding whole data objects; the key and PIN
	 * writers in this class all go through here.
	 */
	protected void putDataSDO(byte[] data) throws AkisException , CardException 
	{
		// Objects longer than 0xC4 (196) bytes are chained: 450 bytes go as 196, 196 and 58, the
		// first two with CLA 0x10.
		if(data.length > 0xC4)
		{
			byte cmdHeader[] = new byte[4];
			cmdHeader[1] = (byte)0xdb;
			cmdHeader[2] = (byte)0x3f;
			cmdHeader[3] = (byte)0xff;
			int leftData = data.length;
			int totalCopied = 0;
			do
			{
				int currLength = (leftData > 0xC4 ? 0xC4 : leftData);
				byte cmdData[] = new byte[5 + currLength];
				System.arraycopy(cmdHeader,0,cmdData,0,4);
				cmdData[4] = (byte)currLength;
				System.arraycopy(data,totalCopied,cmdData,5,currLength);
				if (leftData > 0xC4)
					cmdData[0] |= 0x10;
				sendCommand(cmdData);
				totalCopied += currLength;
				leftData -= 0xC4;
			}
			while(leftData > 0);
			return;
		}
		byte cmdHeader[] = new byte[4];
		cmdHeader[1] = (byte)0xdb;
		cmdHeader[2] = (byte)0x3f;
		cmdHeader[3] = (byte)0xff;
		byte[] cmdData = new byte[5 + data.length];
		cmdData[4] = (byte)data.length;
		System.arraycopy(cmdHeader,0,cmdData,0,4);
		System.arraycopy(data,0,cmdData,5,data.length);
		sendCommand(cmdData);
	}

	/**
	 * Asks for the A0 header of object BF keyId keyType with GET DATA and reports whether the card
	 * holds it.
	 */
	@Override
	public boolean queryObject(int keyId,byte keyType)throws AkisException , CardException 
	{
		// The command is 00 CB 3F FF 08, then 4D 06 BF keyId keyType 02 A0 80, then Le 00.
		byte[] cmdData = new byte[14];
		cmdData[1] = (byte)0xcb;
		cmdData[2] = (byte)0x3f;
		cmdData[3] = (byte)0xff;
		cmdData[4] = (byte)0x08;
		cmdData[5] = (byte)0x4d;
		cmdData[6] = (byte)0x06;
		cmdData[7] = (byte)0xbf;
		cmdData[8] = (byte)keyId;
		cmdData[9] = keyType;
		cmdData[10] = (byte)0x02;
		cmdData[11] = (byte)0xa0;
		cmdData[12] = (byte)0x80;
		try
		{
			ResponseAPDU res = sendCommand(cmdData);
			return true;
		}
		catch(AkisException e)
		{
			try
			{
				// Status 6A88 (referenced data not found) means absent; 6982 (security status not
				// satisfied) still proves the object exists; any other error propagates.
				if (e.mAkisErrorCode == 0x6a88)
					return false;
				if (e.mAkisErrorCode == 0x6982)
					return true;
				throw e;
			}
			catch(AkisException e2)
			{
				throw e2;
			}
		}
	}

	@Override
	public byte[] readBinaryFile(int totalData)throws AkisException , CardException 
	{
		return readBinaryFile(0,totalData);
	}

	/**
	 * Reads totalData bytes of the current binary EF from offset, bounded by the file length in
	 * lastFCI.
	 */
	@Override
	public byte[] readBinaryFile(int offset, int totalData)throws AkisException , CardException 
	{
		byte[] returnData = null;
		int lengthForCopy = 0;
		// The length comes from the last selected file, so the EF must be selected right before;
		// an offset at or past the end leaves totalData at zero or below, and null is returned
		// without a command.
		int totalLength = lastFCI.getFileLength();
		if(totalLength <  (offset + totalData))
			totalData = totalLength - offset;
		// When the range reaches past 32768 a 15-bit offset in P1P2 cannot address it, so the odd
		// READ BINARY 0xB1 is used with the offset in a 54 02 object and Le in the last byte.
		if(totalData >= 32768 || (totalData > 0 && offset + totalData > 32768))
		{
			returnData = new byte[totalData];
			byte[] cmdData = new byte[10];
			cmdData[1] = (byte)0xb1;
			cmdData[4] = 0x04;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			int totalCopied = 0;
			int copyingOffset = offset;
			do
			{
				cmdData[7] = (byte)(copyingOffset >> 8);
				cmdData[8] = (byte)copyingOffset;
				// Each request asks for at most 208 bytes, and reading advances by what the card
				// returned; with a 500-byte file, offset 100 and totalData 1000 the clamp leaves
				// 400, read as 208 at 100 and 192 at 308.
				int readedData = (totalData >= 208) ? 208 : totalData;
				cmdData[cmdData.length - 1] = (byte)readedData;
				ResponseAPDU res = sendCommand(cmdData);
				lengthForCopy = res.getData().length;
				if(totalData > lengthForCopy)
					System.arraycopy(res.getData(),0,returnData,totalCopied,lengthForCopy);
				else
					System.arraycopy(res.getData(),0,returnData,totalCopied,totalData);
				// A response longer than the remaining count is cut to fit, and the loop ends once
				// the count reaches zero or below.
				totalData -= lengthForCopy;
				totalCopied += lengthForCopy;
				copyingOffset += lengthForCopy;
			}
			while(totalData > 0);
		}
		else if(totalData > 0)
		{
			// The short form sends 00 B0 with the offset in P1P2, bit 15 clear, and Le at most
			// 208.
			returnData = new byte[totalData];
			byte[] cmdData = new byte[5];
			cmdData[1] = (byte)0xb0;
			int totalCopied = 0;
			int copyingOffset = offset;
			do
			{
				cmdData[2] = (byte)((copyingOffset & 0xFF00) >> 8);
				cmdData[3] = (byte)(copyingOffset & 0x00FF);
				cmdData[4] = (byte)((totalData >= 208) ? 208 : totalData);
				ResponseAPDU res = sendCommand(cmdData);
				lengthForCopy = res.getData().length;
				if (totalData > lengthForCopy)
				{
					System.arraycopy(res.getData(),0,returnData,totalCopied,lengthForCopy);
				}
				else
					System.arraycopy(res.getData(),0,returnData,totalCopied,totalData);
				totalData -= lengthForCopy;
				totalCopied += lengthForCopy;
				copyingOffset += lengthForCopy;
			}
			while(totalData > 0);
		}
		return returnData;
	}

	@Override
	public byte[] readBinaryFile(int offset, int totalData, byte Sfi)throws AkisException , CardException 
	{
		byte[] p = new byte[2];
		p[1] = Sfi;
		return readBinaryFile(offset,totalData,p);
	}

	/**
	 * Reads from a file named by p2 without selecting it first, and without clamping to lastFCI.
	 */
	@Override
	public byte[] readBinaryFile(int offset, int totalData, byte[] p2)throws AkisException , CardException 
	{
		byte[] returnData = null;
		int lengthForCopy = 0;
		// Above offset + length 0x100 the odd INS 0xB1 is used with p2 as P1P2, because the short
		// SFI form only has P2 for the offset.
		if(totalData >= 32768 || (totalData > 0 && offset + totalData > 0x100))
		{
			returnData = new byte[totalData];
			byte[] cmdData = new byte[10];
			cmdData[1] = (byte)0xb1;
			cmdData[2] = p2[0];
			cmdData[3] = p2[1];
			cmdData[4] = 0x04;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			int totalCopied = 0;
			int copyingOffset = offset;
			do
			{
				cmdData[7] = (byte)(copyingOffset >> 8);
				cmdData[8] = (byte)copyingOffset;
				int readedData = (totalData >= 208) ? 208 : totalData;
				cmdData[cmdData.length - 1] = (byte)readedData;
				ResponseAPDU res = sendCommand(cmdData);
				lengthForCopy = res.getData().length;
				if(totalData > lengthForCopy)
				{
					System.arraycopy(res.getData(),0,returnData,totalCopied,lengthForCopy);
				}
				else
					System.arraycopy(res.getData(),0,returnData,totalCopied,totalData);
				totalData -= lengthForCopy;
				totalCopied += lengthForCopy;
				copyingOffset += lengthForCopy;
			}
			while(totalData > 0);
		}
		else if(totalData > 0)
		{
			// The short form requires p2 = {0, SFI} with SFI below 0x20; P1 becomes 0x80 plus the
			// SFI and P2 the offset byte, and any other p2 raises a RuntimeException.
			if ((p2[0] == 0) && !((p2[1] & 0xE0) != 0))
			{
				returnData = new byte[totalData];
				byte[] cmdData = new byte[5];
				cmdData[1] = (byte)0xb0;
				int totalCopied = 0;
				int copyingOffset = offset;
				do
				{
					cmdData[2] = (byte)(p2[1] | 0x80);
					cmdData[3] = (byte)copyingOffset;
					cmdData[4] = (byte)((totalData >= 208) ? 208 : totalData);
					ResponseAPDU res = sendCommand(cmdData);
					lengthForCopy = res.getData().length;
					if(totalData > lengthForCopy)
					{
						System.arraycopy(res.getData(),0,returnData,totalCopied,lengthForCopy);
					}
					else
						System.arraycopy(res.getData(),0,returnData,totalCopied,totalData);
					totalData -= lengthForCopy;
					totalCopied += lengthForCopy;
					copyingOffset += lengthForCopy;
				}
				while(totalData > 0);
			}
			else
			{
				throw new RuntimeException(lookupStrings[28]);
			}
		}
		return returnData;
	}

	/**
	 * Selects the EF, which also refreshes lastFCI, then reads its full length from offset 0; a
	 * length of zero or less returns null.
	 */
	@Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] fileID)throws AkisException , CardException 
	{
		byte[] fileContent = null;
		FCI fci = selectEFUnderDF(fileID);
		int totalLength = fci.getFileLength();
		if(totalLength > 0)
		{
			fileContent = new byte[totalLength];
			fileContent = readBinaryFile(totalLength);
		}
		return fileContent;
	}

	/**
	 * Reads the header of object BF keyType key_id through GET DATA with tag list 4D 06 BF keyType
	 * key_id 02 A0 80, and parses it into an SDOHeader carrying key_id.
	 */
	protected SDOHeader readHeader(byte key_id, byte keyType)throws AkisException , CardException 
	{
		byte[] data = new byte[]{0x4d,0x06,(byte)0xbf,keyType,key_id,(byte)0x02,(byte)0xa0,(byte)0x80};
		SDOHeader sdoHeader = new SDOHeader();
		sdoHeader.keyID = key_id;
		byte[] data1 = getDataSDO(data);
		sdoHeader.CreateHeaderFromSDO(data1);
		return sdoHeader;
	}

	/**
	 * Reads the header of PIN object 0x81 keyID, then sends a GET DATA with an empty tag list and
	 * parses that response as the PIN contents.
	 */
	@Override
	public PIN readPIN(byte keyID)throws AkisException , CardException , UnsupportedVersionException
	{
		byte[] data = new byte[0];
		PIN pin = new PIN();
		pin.header = readHeader(keyID,(byte)0x81);
		byte[] data1 = getDataSDO(data);
		pin.CreateKeyFromSDO(data1);
		return pin;
	}

	/**
	 * Returns an RSAKey holding only the header of private object 0x90 key_id.
	 */
	@Override
	public RSAKey readPrivateKey(byte key_id) throws AkisException, CardException, UnsupportedVersionException       
	{
		RSAKey r = new RSAKey();
		r.header = readHeader(key_id,(byte)0x90);
		return r;     
	}

	@Override
	public ECCKey readPrivateKeyECC(byte key_id) throws AkisException, CardException, UnsupportedVersionException 	
	{
		ECCKey eccKey = new ECCKey();
		eccKey.header = readHeader(key_id,(byte)0x91);
		return eccKey;
	}
	@Override
	public RSAKey readPublicKey(byte key_id) throws AkisException, CardException, UnsupportedVersionException  
	{
		// The first request asks for the header of public object BF A0 key_id.
		byte[] header = new byte[8];
		header[0] = 0x4d;
		header[1] = 0x06;
		header[2] = (byte)0xbf;
		header[3] = (byte)0xa0;
		header[4] = key_id;
		header[5] = (byte)0x02;
		header[6] = (byte)0xa0;
		header[7] = (byte)0x80;
		byte[] data0 = new byte[0];
		byte[] data1 = new byte[0];
		byte[] data2 = new byte[0];
		RSAKey rsaKey = new RSAKey();
		rsaKey.header.keyID = key_id;
		rsaKey.CreateKeyFromSDO(getDataSDO(header));
		rsaKey.CreateKeyFromSDO(getDataSDO(data0));
		data0[9] = (byte)0x82;
		rsaKey.CreateKeyFromSDO(getDataSDO(data0));
		rsaKey.CreateKeyFromSDO(getDataSDO(data1));
		byte[] data = getDataSDO(data2);
		rsaKey.CreateKeyFromSDO(data);
		return rsaKey;
	}



	/**
	 * Record reads without an SFI use P2 0x04, which addresses the currently selected EF.
	 */
	@Override
	public byte[] readRecordFile(byte recordNumber) throws AkisException, CardException, UnsupportedVersionException        
	{
		return ReadRecord(recordNumber,(byte)0x00);

	}

	@Override
	public byte[] readRecordFile(byte recordNumber, byte Sfi)throws AkisException, CardException, UnsupportedVersionException 
	{
		return ReadRecord(recordNumber,Sfi);
	}

	/**
	 * Only types 0x8A and 0x8B are accepted; only the header is read into the returned key.
	 */
	@Override
	public SymmetricKey readSymmetricKey(byte keyID, byte keyType)throws AkisException, CardException, UnsupportedVersionException 
	{
		if( (keyType != (byte)0x8B) && (keyType != (byte)0x8A) )
			throw new RuntimeException(lookupStrings[9]);
		SymmetricKey symmetricKey = new SymmetricKey();
		symmetricKey.header = readHeader(keyID,keyType);
		return symmetricKey;
	}

	/**
	 * Sends SELECT 00 A4 01 00 02 with the two-byte FID and a final 00. Like every select below,
	 * it stores the returned FCI in lastFCI for later whole-file reads and returns a separate FCI
	 * built from the same bytes.
	 */
	@Override
	public FCI selectChildDF(byte[] dfID)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[8];
		cmdData[1] = (byte)0xa4;
		cmdData[2] = (byte)0x01;
		cmdData[4] = (byte)0x02;
		cmdData[5] = dfID[0];
		cmdData[6] = dfID[1];
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * SELECT with P1 0x04 selects a DF by name: header, name and Le 00.
	 */
	@Override
	public FCI selectDFByName(byte[] dfName)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0xa4;
		cmdData[2] = (byte)0x04;
		cmdData[4] = (byte)dfName.length;
		byte[] cmdDataHeader = new byte[5 + dfName.length + 1];
		System.arraycopy(cmdData,0,cmdDataHeader,0,5);
		System.arraycopy(dfName,0,cmdDataHeader,5,dfName.length);
		cmdDataHeader[cmdDataHeader.length - 1] = (byte)0;
		ResponseAPDU res = sendCommand(cmdDataHeader);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
}

	/**
	 * P1 0x02 selects an EF under the current DF by its two-byte FID.
	 */
	@Override
	public FCI selectEFUnderDF(byte[] fileId)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[8];
		cmdData[1] = (byte)0xa4;
		cmdData[2] = (byte)0x02;
		cmdData[4] = (byte)0x02;
		cmdData[5] = fileId[0];
		cmdData[6] = fileId[1];
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * P1 0x00 selects by FID from the MF; the final byte is 00.
	 */
	@Override
	public FCI selectFileUnderMF(byte[] fileId)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[8];
		cmdData[1] = (byte)0xa4;
		cmdData[4] = (byte)0x02;
		cmdData[5] = fileId[0];
		cmdData[6] = fileId[1];
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * P1 0x09 takes a path from the current DF.
	 */
	@Override
	public FCI selectFromDFByPath(byte[] path)throws AkisException , CardException 
	{
		byte[] cmdDataHeader = new byte[5];
		cmdDataHeader[1] = (byte)0xa4;
		cmdDataHeader[2] = (byte)0x09;
		cmdDataHeader[4] = (byte)path.length;
		byte[] cmdData = new byte[path.length + 5 + 1];
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		System.arraycopy(path,0,cmdData,5,path.length);
		cmdData[cmdData.length - 1] = (byte)0;
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * P1 0x08 takes a path from the MF.
	 */
	@Override
	public FCI selectFromMFByPath(byte[] path)throws AkisException , CardException 
	{
		byte[] cmdDataHeader = new byte[5];
		cmdDataHeader[1] = (byte)0xa4;
		cmdDataHeader[2] = (byte)0x08;
		cmdDataHeader[4] = (byte)path.length;
		byte[] cmdData = new byte[path.length + 5 + 1];
		System.arraycopy(cmdDataHeader,0,cmdData,0,5);
		System.arraycopy(path,0,cmdData,5,path.length);
		cmdData[cmdData.length - 1] = (byte)0;
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * SELECT with P1, P2 and byte 4 all zero, and no data, selects the MF.
	 */
	@Override
	public FCI selectMF()throws AkisException , CardException 
	{
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0xa4;
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * P1 0x03 selects the parent of the current DF.
	 */
	@Override
	public FCI selectParentDF()throws AkisException , CardException 
	{
		byte[] cmdData = new byte[5];
		cmdData[1] = (byte)0xa4;
		cmdData[2] = (byte)0x03;
		ResponseAPDU res = sendCommand(cmdData);
		byte[] fci = res.getData();
		lastFCI.setFCI(fci);
		return new FCI(fci);
	}

	/**
	 * Loads a signature template with MSE SET 41 B6 (80 01 function, 84 01 key_id) and signs data
	 * with PSO 9E 9A.
	 */
	@Override
	public byte[] sign(Algorithm asymAlgo,Algorithm hashAlgo,byte key_id,byte[] data)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte fun = 0x00;
		byte cmdHeader[] = new byte[6];
		cmdHeader[0] = (byte)0x80;
		cmdHeader[1] = (byte)0x01;
		cmdHeader[3] = (byte)0x84;
		cmdHeader[4] = (byte)0x01;
		// PKCS_1_5 gives 0x82, PKCS_PSS 0x81 and ECC 0x83; any other algorithm raises a
		// RuntimeException.
		if(asymAlgo == Algorithm.PKCS_1_5)
			fun = (byte)0x82;
		else if(asymAlgo == Algorithm.PKCS_PSS)
			fun = (byte)0x81;
		else if(asymAlgo == Algorithm.ECC)
			fun = (byte)0x83;
		else
			throw new RuntimeException(lookupStrings[17]);
		// PSS and ECC add hash bits 0x08, 0x10, 0x18 or 0x20, so ECC with SHA-256 gives 0x93;
		// PKCS_1_5 ignores hashAlgo.
		if(asymAlgo == Algorithm.PKCS_PSS || asymAlgo == Algorithm.ECC)
		{
			if(hashAlgo == Algorithm.SHA_1)
				fun |= 8;
			else if(hashAlgo == Algorithm.SHA_256)
				fun |= 0x10;
			else if(hashAlgo == Algorithm.SHA_384)
				fun |= 0x18;
			else if(hashAlgo == Algorithm.SHA_512)
				fun |= 0x20;
			else
				throw new RuntimeException(lookupStrings[16]);
		}
		cmdHeader[2] = fun;
		cmdHeader[5] = key_id;
		mseSet((byte)0x41,(byte)0xb6,cmdHeader);
		return pso(pso_param.cds,data);

	}

	@Override
	public byte[] sign(byte[] data, byte key)  throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Runs a symmetric cipher with a key on the card: an MSE SET B8 template, then PSO encipher or
	 * decipher.
	 */
	@Override
	public byte[] symmetricOperation(Algorithm symmetricAlgo, byte key_id,byte[] data, boolean isEnc)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte fun = 0x06;
		byte cmdHeader[] = new byte[6];
		cmdHeader [0] = (byte)0x80;
		cmdHeader [1] = (byte)0x01;
		cmdHeader [3] = (byte)0x83;
		cmdHeader [4] = (byte)0x01;
		cmdHeader [5] = key_id;
		if(symmetricAlgo == Algorithm.AES_CBC)
			fun = (byte)0x0a;
		else if(symmetricAlgo == Algorithm.AES_ECB)
			fun = (byte)0x06;
		else if(symmetricAlgo == Algorithm.DES3_CBC)
			fun = (byte)0x09; 
		else if(symmetricAlgo == Algorithm.DES3_ECB)
			fun = (byte)0x05; 
		else
			throw new RuntimeException(lookupStrings[33]);

		// Direction is encoded in the algorithm byte: AES_CBC 0x0A becomes 0x1A to encrypt and
		// 0x8A to decrypt.
		if(isEnc)
			fun |= (byte)0x10;
		else
			fun |= (byte)0x80;
		cmdHeader[2] = fun;
		// Encryption loads the template with P1 0x81 and decryption with 0x41, and the matching
		// pso_param pair follows.
		if(isEnc)
			mseSet((byte)0x81,(byte)0xb8,cmdHeader);
		else
			mseSet((byte)0x41,(byte)0xb8,cmdHeader);
		if(isEnc)
			return pso(pso_param.enc,data);
		return pso(pso_param.dec,data);
	}

	/**
	 * A 4-byte command 00 FE 00 00 with no data and no Le.
	 */
	@Override
	public void terminateCardUsage()throws AkisException, CardException 
	{
		byte[] cmdData = new byte[4];
		cmdData[1] = (byte)0xfe;
		sendCommand(cmdData);
	}

	/**
	 * Passes bMF false, so unlockPIN sets bit 0x80 in the reference.
	 */
	@Override
	public void unlockDFPIN(byte referenceData, byte[] authData,
			byte endisMode, byte[] newPin) throws AkisException , CardException , UnsupportedVersionException 
			{
		unlockPIN(referenceData,authData,endisMode,newPin,false);
			}

	@Override
	public void unlockDFPIN(byte[] authData, byte[] newPin, byte[] AID)throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	@Override
	public void unlockMFPIN(byte referenceData, byte[] authData,byte endisMode, byte[] newPin)throws AkisException , CardException , UnsupportedVersionException 
	{
		unlockPIN(referenceData,authData,endisMode,newPin,true);
	}

	@Override
	public void unlockMFPIN(byte[] authData, byte[] newPin)throws AkisException , CardException , UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Optionally verifies authData against referenceData, then sends RESET RETRY COUNTER 00 2C
	 * with endisMode in P2.
	 */
	protected void unlockPIN(byte referenceData, byte[] authData, byte endisMode, byte[] newPin, boolean bMF)throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] header = new byte[4];
		header[1] = (byte)0x2c;
		header[3] = endisMode;
		// When authData is given, verification runs first; a failure stops the call before the
		// reset is sent.
		if(authData != null)
		{
			try
			{
				verify(referenceData,authData,bMF);
			}
			catch(AkisException e)
			{
				throw e;
			}
		}
		// DF-local PINs get bit 0x80 in P2, the same rule verify and changePIN apply.
		if(!bMF)
			header[3] |= 0x80;
		// With a new PIN, P1 0x02 sends it as data; without one, P1 0x03 sends only the 4-byte
		// header.
		if(newPin != null)
		{
			header[2] = (byte)0x02;
			cmdData = new byte[newPin.length + 5];
			cmdData[4] = (byte)newPin.length;
			System.arraycopy(header,0,cmdData,0,4);
			System.arraycopy(newPin,0,cmdData,5,newPin.length);
			sendCommand(cmdData);
		}
		else
		{
			header[2] = (byte)0x03;
			sendCommand(header);
		}
	} 

	@Override
	public void updateBinaryFile(byte[] data) throws AkisException , CardException , UnsupportedVersionException 
	{
		updateBinaryFile(data,0);
	}

	/**
	 * Writes data into the current binary EF from offset.
	 */
	@Override
	public void updateBinaryFile(byte[] data, int offset)		throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		ResponseAPDU res = null;
		int totalData = data.length;
		int copiedData = 0;
		// Beyond 32768 the odd UPDATE BINARY 0xD7 is used, each command carrying 54 02 offset and
		// 53 length objects before the chunk. When that branch runs it consumes all the data, so
		// the short branch below is skipped.
		if(totalData >= 32768 || (totalData > 0 && offset + totalData > 32768))
		{
			cmdData = new byte[11];
			cmdData[1] = (byte)0xd7;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			cmdData[9] = (byte)0x53;
			int copyingOffset = offset;
			do
			{
				cmdData[7] = (byte)(copyingOffset >> 8);
				cmdData[8] = (byte)copyingOffset;
				// 190-byte chunks plus the 6 bytes of offset and length objects give Lc 196, the
				// same limit used elsewhere in this class.
				int readedData = (totalData >= 190) ? 190 : totalData;
				cmdData[cmdData.length- 1] = (byte)readedData;
				cmdData[4] = (byte)(cmdData.length - 5 + (readedData));
				byte[] cmd = new byte[cmdData.length + readedData];
				System.arraycopy(cmdData,0,cmd,0,cmdData.length);
				System.arraycopy(data,copiedData,cmd, cmdData.length,readedData);
				res = sendCommand(cmd);
				copiedData += readedData;
				copyingOffset += readedData;
				totalData -= readedData;
			}
			while(totalData > 0);
		}
		// The short form 00 D6 carries the offset in P1P2 and at most 196 bytes per command: 400
		// bytes from offset 0 go to offsets 0, 196 and 392.
		if(totalData > 0)
		{
			cmdData = new byte[5];
			cmdData[1] = (byte)0xd6;
			do
			{
				cmdData[2] = (byte)((0xFF00 & offset) >> 8);
				cmdData[3] = (byte)(offset & 0x00FF);
				int readedData = (totalData >= 196) ? 196 : totalData;
				cmdData[4] =  (byte)readedData;
				byte[] cmd = new byte[cmdData.length + readedData];
				System.arraycopy(cmdData,0,cmd,0,cmdData.length);
				System.arraycopy(data,copiedData,cmd, cmdData.length,readedData);
				res = sendCommand(cmd);
				copiedData += readedData;
				totalData -= readedData;
				offset += readedData;
			}
			while(totalData > 0);
		}
	}

	/**
	 * A single SFI byte becomes the pair {0, Sfi} for the byte[] overload.
	 */
	@Override
	public void updateBinaryFile(byte[] data, int offset, byte Sfi)
			throws AkisException , CardException , UnsupportedVersionException 
			{
		byte[] p = new byte[2];
		p[1] = Sfi;
		updateBinaryFile(data,offset,p);
			}

	/**
	 * Writes into the file named by p2 without selecting it.
	 */
	@Override
	public void updateBinaryFile(byte[] data, int offset, byte[] p2)		throws AkisException , CardException , UnsupportedVersionException 
	{

		int totalData = data.length;
		byte[] cmdData = null;
		int totalCopied = 0;
		// The odd form sends p2 as P1P2 with the same 190-byte chunks and offset and length
		// objects.
		if(totalData >= 32768 || (totalData > 0 && offset + totalData > 0x100))
		{
			cmdData = new byte[11];
			cmdData[1] = (byte)0xd7;
			cmdData[5] = (byte)0x54;
			cmdData[6] = (byte)0x02;
			cmdData[9] = (byte)0x53;
			int copyingOffset = offset;
			do
			{
				cmdData[2] = p2[0];
				cmdData[3] = p2[1];
				cmdData[7] = (byte)(copyingOffset >> 8);
				cmdData[8] = (byte)copyingOffset;
				int readedData = (totalData >= 190) ? 190 : totalData;
				cmdData[cmdData.length - 1] = (byte)readedData; 
				cmdData[4] = (byte)(cmdData.length - 5 + (readedData));
				byte[] cmd = new byte[cmdData.length + readedData];
				System.arraycopy(cmdData,0,cmd,0,cmdData.length);
				System.arraycopy(data,totalCopied,cmd, cmdData.length,readedData);
				sendCommand(cmd);
				totalCopied += readedData;
				totalData -= readedData;
				copyingOffset += readedData;
			}
			while(totalData > 0);
		}
		if(totalData > 0)
		{
			cmdData = new byte[5];
			cmdData[1] = (byte)0xd6;
			// The short form requires p2 = {0, SFI} with SFI below 0x20, otherwise a
			// RuntimeException is raised; P1 is 0x80 plus the SFI and P2 the offset byte.
			if ((p2[0] != 0) || ((p2[1] & 0xE0) != 0))
				throw new RuntimeException(lookupStrings[34]);
			int copyingOffset = offset;
			int readedData = 0;
		  while (totalData > 0)
			{
			  cmdData[2] = (byte)(p2[1] | 0x80);
				cmdData[3] = (byte)copyingOffset;
				readedData = (totalData >= 196) ? 196 : totalData;
				cmdData[4] =  (byte)readedData;
				byte[] cmd = new byte[cmdData.length + readedData];
				System.arraycopy(cmdData,0,cmd,0,cmdData.length);
				System.arraycopy(data,totalCopied,cmd, cmdData.length,readedData);
				sendCommand(cmd);
				totalCopied += readedData;
				totalData -= readedData;
				copyingOffset += readedData;
			}
		}
	}

	/**
	 * Reads the existing header first, then rewrites the header list and every component object in
	 * the same order writePrivateKey uses.
	 */
	@Override
	public void updatePrivateKey(ECCKey eccKey) throws AkisException, CardException, UnsupportedVersionException 
	{
		// The result of the header read is not used; the read only precedes the writes.
		readPrivateKeyECC(eccKey.header.keyID);
		putDataSDO(eccKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,true));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x92));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC7));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x93));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x94));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x95));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC3));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC4));
		putDataSDO(eccKey.SDOUpdate(KeyType.PRIVATE_ECC,0x97));
	}

	/**
	 * Reads the existing header, then rewrites the header list and components 92 through 96 and 81
	 * in order.
	 */
	@Override
	public void updatePrivateKey(RSAKey rsaKey) throws AkisException , CardException , UnsupportedVersionException 
	{
		readPrivateKey(rsaKey.header.keyID);
		putDataSDO(rsaKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,true));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x92));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x93));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x94));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x95));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x96));
		putDataSDO(rsaKey.SDOUpdate(KeyType.PRIVATE_RSA,0x81));
	} 

	/**
	 * Rewrites the header list, objects 81 and 82, and then 20 and 4C only when the key carries
	 * them.
	 */
	@Override
	public void updatePublicKey(RSAKey rsaPublicKey) throws AkisException , CardException , UnsupportedVersionException 
	{
		readPublicKey(rsaPublicKey.header.keyID);
		putDataSDO(rsaPublicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA,true));
		putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x81));
		putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x82));
		if (rsaPublicKey.isCHRExists())
			putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x20));
		if (rsaPublicKey.isCHAExists())
			putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x4C));
	}

	@Override
	public void updateRecordFile(byte recordNumber, byte[] data)		throws AkisException, CardException, UnsupportedVersionException 
	{
		UpdateRecord(recordNumber,data,(byte)0x00);
	}

	@Override
	public void updateRecordFile(byte recordNumber, byte[] data, byte Sfi)		throws AkisException, CardException, UnsupportedVersionException 
	{
		UpdateRecord(recordNumber,data,Sfi);
	}

	/**
	 * Reads the key before rewriting its header list and value.
	 */
	@Override
	public void updateSymmetricKey(SymmetricKey symmetricKey)		throws AkisException, CardException, UnsupportedVersionException 
	{
		readSymmetricKey(symmetricKey.header.keyID);
		putDataSDO(symmetricKey.CreateSDOHeaderList(true));
		putDataSDO(symmetricKey.SDOUpdate());
	}

	/**
	 * Sends VERIFY 00 20 00 with the reference in P2 (plus 0x80 for a DF) and authData as data,
	 * with no Le; null authData raises a RuntimeException.
	 */
	@Override
	public void verify(byte referenceData, byte[] authData, boolean bMF)	throws AkisException , CardException , UnsupportedVersionException 
	{
		byte[] cmdData = null;
		byte[] header = new byte[4];
		header[1] = (byte)0x20;
		header[3] = referenceData;
		if(!bMF)
			header[3] |= 0x80;
		if(authData != null)
		{
			cmdData = new byte[4 + authData.length + 1];
			try
			{
				System.arraycopy(header,0,cmdData,0,4);
				cmdData[4] = (byte)authData.length;
				System.arraycopy(authData,0,cmdData,5,authData.length);
				sendCommand(cmdData);
			}
			catch(AkisException e)
			{
				throw e;
			}
		}
		else
			throw new RuntimeException(lookupStrings[23]);
	}

	@Override
	public void verify(byte[] authData, boolean bMF) throws AkisException , CardException , UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Passes the one-byte reference 0x01, so VerifyCertificate builds MSE data 80 01 45 83 01 01.
	 */
	@Override
	public void verifyCertificate(Algorithm asymAlgo, Algorithm hashAlgo, byte[] authData) throws AkisException , CardException , UnsupportedVersionException
	{
		byte[] tmpByteData = new byte[1];
		tmpByteData[0] = 0x01;
		VerifyCertificate(asymAlgo,hashAlgo,tmpByteData,authData);
	}

	/**
	 * statusFlags must be exactly 12 bytes, the length VerifyCertificate copies for the long form.
	 */
	@Override
	public void verifyCertificate(Algorithm asymAlgo, Algorithm hashAlgo,byte[] statusFlags, byte[] authData)			throws AkisException , CardException , UnsupportedVersionException 
	{
		if(statusFlags.length != 12)
			throw new RuntimeException(lookupStrings[24]);
		VerifyCertificate(asymAlgo,hashAlgo,statusFlags,authData);
	}

	@Override
	public void verifyInit(byte[] DeviceAuthenticationInfo)throws AkisException, CardException
	{
		byte[] cmdData = new byte[38];
		byte[] header = new byte[0];
		System.arraycopy(header,0,cmdData,0,5);
		System.arraycopy(DeviceAuthenticationInfo,0,cmdData,5,32);
		cmdData[cmdData.length - 1] = (byte)0;
		sendCommand(cmdData);
	}

	@Override
	public void verifyPerso(byte[] DeviceAuthenticationToken)throws AkisException , CardException 
	{
		byte[] cmdData = new byte[38];
		byte[] header = new byte[0];
		System.arraycopy(header,0,cmdData,0,5);
		System.arraycopy(DeviceAuthenticationToken,0,cmdData,5,32);
		cmdData[cmdData.length - 1] = (byte)0;
		sendCommand(cmdData);
	}

	/**
	 * Builds a control block for the reader's PIN pad and hands it to sendCommandWithControl, so
	 * the PIN is entered on the reader.
	 */
	@Override
	public void verifyWithPinPad(byte referenceData,boolean bMF)throws Exception
	{
		// Bytes 19 to 23 hold the VERIFY header 00 20 00, the PIN reference in byte 22 and a final
		// 00; the earlier bytes are fixed settings for the reader.
		byte[] cmdData = new byte[22 + 2];
		cmdData[0] = (byte)0x1E;
		cmdData[2] = (byte)0x82;
		cmdData[5] = (byte)0x10;
		cmdData[6] = (byte)0x06;
		cmdData[7] = (byte)0x02;
		cmdData[8] = (byte)0x01;
		cmdData[9] = (byte)0x04;
		cmdData[10] = (byte)0x09;
		cmdData[15] = (byte)0x05;
		cmdData[20] = (byte)0x20;
		// The reference follows the verify() rule: bit 0x80 is set for a DF PIN.
		cmdData[22] = referenceData;
		if(!bMF)
			cmdData[22] |= 0x80;
		try
		{
			// Byte 8 of a GET DATA response with an empty tag list decides bytes 5 and 6: 0x01
			// switches them from 0x10 and 0x06 to 0x16 and 0x0C.
			byte[] sdo = getDataSDO(new byte[0]);
			if (sdo[8] == (byte)0x01)
			{
				cmdData[5] = (byte)0x16;
				cmdData[6] = (byte)0x0C;
			}
			sendCommandWithControl(cmdData);
		}
		catch(AkisException e)
		{
			throw e;
		}
		catch(CardException e)
		{
			throw e;
		}
	}

	@Override
	public void writeBACKey(byte[] BACKey, byte maticToken, byte type)			throws AkisException, CardException, UnsupportedVersionException 
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Writes a PIN object as two header lists followed by its value.
	 */
	@Override
	public void writePIN(PIN pinData) throws AkisException, CardException, UnsupportedVersionException 
	{
		// berTLVInfo is cleared before the header lists are built from pinData.
		pinData.header.berTLVInfo = null;
		putDataSDO(pinData.CreateSDOHeaderList(false));
		putDataSDO(pinData.CreateSDOHeaderList(true));
		putDataSDO(pinData.SDOUpdate());
	}

	/**
	 * Writes the ECC private key: both header lists, then objects 92, C7, 93, 94, 95, C3, C4 and
	 * 97 in fixed order.
	 */
	@Override
	public void writePrivateKey(ECCKey eccPrivateKey) throws AkisException, CardException, UnsupportedVersionException 
	{
		putDataSDO(eccPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,false));
		putDataSDO(eccPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_ECC,true));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0x92));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC7));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0x93));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0x94));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0x95));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC3));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0xC4));
		putDataSDO(eccPrivateKey.SDOUpdate(KeyType.PRIVATE_ECC,0x97));
	}

	/**
	 * Clears berTLVInfo, then writes both header lists and components 92 through 96 and 81 in
	 * order.
	 */
	@Override
	public void writePrivateKey(RSAKey rsaPrivateKey) throws AkisException, CardException, UnsupportedVersionException 
	{ 
		rsaPrivateKey.header.berTLVInfo = null;
		putDataSDO(rsaPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,false));
		putDataSDO(rsaPrivateKey.CreateSDOHeaderList(KeyType.PRIVATE_RSA,true));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x92));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x93));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x94));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x95));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x96));
		putDataSDO(rsaPrivateKey.SDOUpdate(KeyType.PRIVATE_RSA,0x81));
	}

	@Override
	public void writePrivateKey(RSAKeyFields rsaPrivateKey, int keyID)
			throws AkisException, CardException, UnsupportedVersionException 
			{
		throw new UnsupportedVersionException();
			}

	/**
	 * Clears berTLVInfo, then writes both header lists, objects 81 and 82, and 20 and 4C only when
	 * present.
	 */
	@Override
	public void writePublicKey(RSAKey rsaPublicKey) throws AkisException, CardException, UnsupportedVersionException 
	{
		rsaPublicKey.header.berTLVInfo = null;
		putDataSDO(rsaPublicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA,false));
		putDataSDO(rsaPublicKey.CreateSDOHeaderList(KeyType.PUBLIC_RSA,true));
		putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x81));
		putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x82));
		if (rsaPublicKey.isCHRExists())
			putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x20));
		if (rsaPublicKey.isCHAExists())
			putDataSDO(rsaPublicKey.SDOUpdate(KeyType.PUBLIC_RSA,0x4C));
	}

	@Override
	public void writePublicKey(RSAKeyFields rsaPublicKey, int keyID)
			throws AkisException, CardException, UnsupportedVersionException 
			{
		throw new UnsupportedVersionException();
			}

	/**
	 * Writes the key as both header lists followed by its value object.
	 */
	@Override
	public void writeSymmetricKey(SymmetricKey symmetricKey) throws AkisException, CardException, UnsupportedVersionException             
	{
		putDataSDO(symmetricKey.CreateSDOHeaderList(false));
		putDataSDO(symmetricKey.CreateSDOHeaderList(true));
		putDataSDO(symmetricKey.SDOUpdate());
	}
}
