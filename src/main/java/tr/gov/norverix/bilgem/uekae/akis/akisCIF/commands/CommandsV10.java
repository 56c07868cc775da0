/*
 * Turns card operations into raw APDU byte arrays and passes each one to the inherited
 * sendCommand, which returns a ResponseAPDU or raises AkisException with the card's error code.
 * The constructor fills pso_param, fileAccessRules and fileTypes, and later calls such as pso and
 * sign read them. Secure messaging shares state across methods: generateSecureMessagingKey derives
 * secureMessagingKey_ABA from OAOA_ABA through a challenge exchange, and createEncryptedCommand
 * and createDecryptedCommand then wrap and unwrap APDUs with triple DES under that key. Many
 * commands act on the card's current file, so callers select it first, as changeDFPIN and
 * readFileBySelectingUnderActiveDF do themselves. Operations this command set does not offer throw
 * UnsupportedVersionException.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.ResponseAPDU;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AkisKey;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Algorithm;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.AuthenticationType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FCI;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileAccessRules;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileIDs;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileLevel;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.FileTypes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.GetDataModes;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.KeyType;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.RSAKeyFields;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Version;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Crypto;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

/**
 * Fixes the byte values of each command it supports: every public operation either builds its APDU
 * by hand or throws UnsupportedVersionException.
 */
public class CommandsV10 extends AbstractAkisCommands
{
	/**
	 * Message texts indexed by failure site: 0 for putData, 1 for a short system-data reply, 2 for
	 * an undecryptable response length, 3 for a bad challenge reply.
	 */
	private static final String[] errorMessages = new String[]{"","","",""};
	/**
	 * Key that protects the challenge exchange in generateSecureMessagingKey; its 24 bytes form
	 * three 8-byte DES keys.
	 */
	protected byte[] OAOA_ABA = new byte[24];

	public CommandsV10(ICommandTransmitter _card, Version _version)
	{
		super(_card, _version);
		phaseBytePosition = 6;
		// PSO parameter pairs that pso() matches to decide on an Le; each trailing comment gives
		// the same P1P2 in hex, e.g. (byte)-98 is 0x9E and (byte)-102 is 0x9A.
		pso_param.cds    = new P1P2((byte)(-98), (byte)(-102));//9e9a
		pso_param.ccc    = new P1P2((byte)(-114), (byte)(-128));//8e80
		pso_param.vcc    = new P1P2((byte)(0), (byte)(-94));//00A2
		pso_param.enc    = new P1P2((byte)(-122), (byte)(-128));//8680
		pso_param.dec    = new P1P2((byte)(-128), (byte)(-122));//8086
		pso_param.hash   = new P1P2((byte)(-112), (byte)(-128));//9080
		pso_param.vds    = new P1P2((byte)(0), (byte)(-88));//00a8
		// Stored in inherited fields; -1 is 0xFF and -66 is 0xBE, while the file types use the
		// ASCII codes of 'A', 'C' and 'E' (0x41, 0x43, 0x45).
		fileAccessRules  = new FileAccessRules((byte)(-1), (byte)(-66), (byte)(-66), (byte)(0));
		fileTypes        = new FileTypes((byte)(-128), (byte)('A'), (byte)('C'), (byte)('E'));
	}

	public void activate(byte[] data) throws CardException, UnsupportedVersionException
	{
		// Not offered by this command set; the same UnsupportedVersionException stub recurs for
		// the other unsupported operations below.
		throw new UnsupportedVersionException();
	}

	public void changeDFPIN(byte[] fileID,byte[] oldPIN,byte[] newPIN) throws AkisException, CardException
	{
		// PINs arrive as ASCII digits; subtracting '0' gives the numeric value of each, so "1234"
		// is sent as 01 02 03 04.
		byte[] _oldPIN = new byte[oldPIN.length];
		byte[] _newPIN = new byte[newPIN.length];
		for (int i=0; i<oldPIN.length; i++)
		{
			_oldPIN[i] = (byte)(oldPIN[i] - '0');
		}
		for (int i=0; i<newPIN.length; i++)
		{
			_newPIN[i] = (byte)(newPIN[i] - '0');
		}
		// Layout is header(4), Lc, oldLen, old, newLen, new, hence 7 bytes beyond the two PINs;
		// two 4-digit PINs give a 15-byte command with Lc = 4 + 4 + 2 = 10.
		byte[] cmd = new byte[_oldPIN.length+7+_newPIN.length];
		// CLA 00, INS 24, with P1 02 here against 01 in changeMFPIN.
		byte[] p1p2 = {(byte)(0x0), (byte)(0x24), (byte)(0x02), (byte)(0x0)};
		byte[] lc = {(byte)(_oldPIN.length+_newPIN.length+2)};
		System.arraycopy(p1p2, 0, cmd, 0, 4);
		System.arraycopy(lc, 0, cmd, 4, 1);
		//data
		byte[] data = new byte[2];
		data[0] = (byte)(_oldPIN.length);
		System.arraycopy(data, 0, cmd, 5, 1);
		System.arraycopy(_oldPIN, 0, cmd, 6, data[0]);
		data[1] = (byte)(_newPIN.length);
		System.arraycopy(data, 1, cmd, 6+data[0], 1);
		System.arraycopy(_newPIN, 0, cmd, 6+data[0]+1, data[1]);
		// Selecting the MF first makes the file-ID select start from the root, so the change
		// command then runs with the requested DF current rather than whatever file happened to be
		// selected before.
		selectMF();
		selectFileUnderMF(fileID);
		sendCommand(cmd);
	}

	public void changeDFPUK(byte[] fileID,byte[] oldUnlockCode,byte[] newUnlockCode) throws AkisException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void changeMFPIN(byte[] oldPIN,byte[] newPIN) throws AkisException, CardException, UnsupportedVersionException
	{
		byte[] _oldPIN = new byte[oldPIN.length];
		byte[] _newPIN = new byte[newPIN.length];
		for (int i=0; i<oldPIN.length; i++)
		{
			_oldPIN[i] = (byte)(oldPIN[i] - '0');
		}
		for (int i=0; i<newPIN.length; i++)
		{
			_newPIN[i] = (byte)(newPIN[i] - '0');
		}
		byte[] apdu = new byte[_oldPIN.length+7+_newPIN.length];
		byte[] header = {(byte)(0x0), (byte)(0x24), (byte)(0x01), (byte)(0x0)};
		byte[] lc = {(byte)(_oldPIN.length+_newPIN.length+2)};
		System.arraycopy(header, 0, apdu, 0, 4);
		System.arraycopy(lc, 0, apdu, 4, 1);
		//data
		byte[] data = new byte[2];
		data[0] = (byte)(_oldPIN.length);
		System.arraycopy(data, 0, apdu, 5, 1);
		System.arraycopy(_oldPIN, 0, apdu, 6, data[0]);
		data[1] = (byte)(_newPIN.length);
		System.arraycopy(data, 1, apdu, 6+data[0], 1);
		System.arraycopy(_newPIN, 0, apdu, 6+data[0]+1, data[1]);
		selectMF();
		// Entering the admin phase comes after the MF select and before the change; it receives
		// the caller's original ASCII PIN, not the converted digits.
		changePhaseToAdmin(oldPIN);
		sendCommand(apdu);
	}

	public void changeMFPUK(byte[] oldUnlockCode,byte[] newUnlockCode,byte[] PIN) throws AkisException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void createBinaryEFbySFI(byte[] fileID, byte fileSize, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void createDFbyFID(byte[] fileID, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException, UnsupportedVersionException
	{
		// CLA 80, INS 10, P2 B7 and Lc 2, followed by the two file-ID bytes; P1 stays 00 from
		// array initialisation, and fileID must hold at least two bytes.
		byte[] apdu = new byte[7];
		apdu[0] = (byte)(-128); //cla
		apdu[1] = (byte)(16); //ins
		apdu[3] = (byte)(-73); //p2
		apdu[4] = (byte)(2); //lc
		apdu[5] = (byte)(fileID[0]); //first fileID
		apdu[6] = (byte)(fileID[1]); //second fileID
		sendCommand(apdu);
	}

	public void createDFbyName(byte[] name, byte[] counter, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisException, CardException, UnsupportedVersionException
	{
		// Sends CLA 80, INS 10, P1 00, P2 0x37 ('7') with the counter bytes as data; counter can
		// be at most 255 bytes because its length goes into the single Lc byte.
		byte[] cmd_p = new byte[5];
		cmd_p[0] = (byte)(-128); //cla
		cmd_p[1] = (byte)(16); //ins
		cmd_p[3] = (byte)('7'); //p2
		cmd_p[4] = (byte)(counter.length); //lc
		byte[] cmd = new byte[5+counter.length];
		System.arraycopy(cmd_p, 0, cmd, 0, 5); //cmd_p+lc
		System.arraycopy(counter, 0, cmd, 5, counter.length); //cmd_p+lc+counter
		sendCommand(cmd);
	}

	/**
	 * Unwraps a secure-messaging response: drops the 0 to 2 trailing bytes beyond the last full
	 * 8-byte block, decrypts those blocks with secureMessagingKey_ABA, and re-attaches the raw
	 * response's last two bytes as the status word.
	 */
	protected byte[] createDecryptedCommand(byte[] response) throws AkisException
	{
		// Two bytes or fewer carry no ciphertext, only a status word, so they are returned
		// untouched.
		if (response.length < 3)
		{
			return response;
		}
		byte[] data;
		// Remainders 0 to 2 are accepted, so an 18-byte reply gives 16 ciphertext bytes; a
		// remainder of 3 to 7 raises a RuntimeException.
		if ((response.length % 8) <= 2)
		{
			data = new byte[(response.length-(response.length%8))];
			System.arraycopy(response, 0, data, 0, data.length);
			data = Crypto.triDes(secureMessagingKey_ABA, data,false);
		}
		else
		{
			throw new RuntimeException(errorMessages[2]);
		}
		// An empty or null decryption result makes the method return null instead of a body.
		if (data==null ||data.length==0) return null;
		int size;
		int i = 0, j = 2;
		// Plaintext normally starts with tag 0x86 and a length byte, so the body is
		// data[2..2+size); only a 256-byte plaintext that does not start with 0x86 is taken whole,
		// with no tag to skip.
		if (data[0]==(byte)0x86 || data.length!=256)
		{
			size = data[i+1] & 0xff;
		}
		else
		{
			size = data.length;
			j = 0;
		}
		// Example: reply [16 cipher bytes] 90 00 whose plaintext begins 86 05 d1 d2 d3 d4 d5
		// yields d1..d5 90 00, seven bytes in all.
		byte[] body = new byte[size+2];
		for (i=0; i<(body.length-2); i++)
		{
			body[i] = data[j++];
		}
		body[body.length-2] = response[response.length-2];
		body[body.length-1] = response[response.length-1];
		return body;
	}

	/**
	 * Wraps a plain APDU for secure messaging: the data field becomes tag 0x86, the real length,
	 * the data and zero padding to a multiple of 8, triple-DES encrypted under
	 * secureMessagingKey_ABA, and any Le is raised to leave room for the encrypted reply.
	 */
	protected byte[] createEncryptedCommand(byte[] apdu) throws AkisException
	{
		// le holds byte 4, which is Lc when a data field follows and Le for a 5-byte command; 1000
		// only marks a header-only APDU.
		int le = 1000;
		if (apdu.length>4)
			le = apdu[4] & 0xff;
		byte pad = (byte)(-2);
		int _pad1 = -2;
		if ((apdu.length>=5) && (apdu.length==5))
		{
			pad = apdu[apdu.length-1];
			_pad1 = pad & 0xff;
		}
		// A longer APDU has a trailing Le when its Lc is less than the bytes after the header,
		// e.g. Lc 03 with four bytes following; _pad1 stays -2 when no Le is found.
		if ((apdu.length>5) && (le<(apdu.length-5)))
		{
			pad = apdu[apdu.length-1];
			_pad1 = pad & 0xff;
		}
		// Le 00 and FF pass through unchanged; other values grow to a multiple of 8: 8 becomes 16,
		// 9 becomes 24 and 20 becomes 24.
		if ((_pad1!=0x00) && (_pad1!=0xff))
		{
			pad = (byte)(-2);
			if ((_pad1>-2) && ((_pad1%8)==0))
			{
				pad = (byte)(_pad1+8);
			}
			else if ((_pad1>-2) && ((_pad1%8)<2))
			{
				pad = (byte)(_pad1+16-(_pad1%8));
			}
			else if (_pad1>-2)
			{
				pad = (byte)(_pad1+8-(_pad1%8));
			}
		}
		boolean flag1 = false;
		if (apdu.length>5)
			flag1 = true;
		byte[] result = new byte[256];
		System.arraycopy(apdu, 0, result, 0, apdu.length);
		// Bit 0x04 of the class byte is set on each wrapped command, e.g. CLA 80 becomes 84.
		result[0] = (byte)(result[0] | 0x04);
		int size = 0;
		int a = 0;
		int b = 0;
		// Without a data field nothing is encrypted (b stays 0); only CLA and an Le, if any,
		// change, so 00 B0 00 00 14 becomes 04 B0 00 00 18.
		if (!flag1)
		{
			size = apdu.length;
			if (_pad1<=-2)
				a = 0;
			else
			{
				result[4] = pad;
				a = 5;
			}
		}
		else
		{
			// a is the plain data length: everything after the 5-byte header, minus one Le byte
			// when one is present.
			if (_pad1>-2)
			{
				a = apdu.length-6;
			}
			else
			{
				a = apdu.length-5;   //lc+header data uzunluk覺
			}
			// Example: three data bytes give b = 5, rounded up to 8, so the new Lc is 08 and the
			// block before encryption is 86 03 d1 d2 d3 00 00 00.
			b = a + 2;  //body+headers
			int c = 7; //header+lc+depad
			int d = b%8; //padding size
			if (d>0)
				b += 8-d; //encrypted data size, lc   8 e tamaml
			result[4] = (byte)b; //lc
			//apdu encryption
			result[5] = (byte)(-122); //apdu header
			result[6] = ((byte)a); //real data boyutu, lc gibi kullan覺l覺yor
			for (int i=0; i<a; i++)
				result[(c++)] = apdu[(i+5)];
			// size is the 5-byte header plus the b encrypted bytes plus one byte when Le is
			// present; 00 2A 90 80 03 d1 d2 d3 14 becomes 14 bytes ending in Le 18.
			size = b + (apdu.length - a); // header (and le) + encrypted data
			c += b - 2 - a; // past the zero padding
			// The adjusted Le goes right after the padded block as the last byte of the wrapped
			// command.
			if (_pad1>-2)
			{
				result[c] = pad;
				c++;
			}
			a = c;
		}
		if (b>0)
		{
			for (int i=a; i<size; i++)
				result[i] = (byte)0;
			byte[] cBuff = new byte[b];
			// Encryption covers bytes 5 onward, tag and length included, and overwrites them in
			// place; a null from triDes makes the whole method return null.
			System.arraycopy(result, 5, cBuff, 0, b);
			byte[] encrypted = Crypto.triDes(secureMessagingKey_ABA, cBuff, true);
			if (encrypted==null) return null;
			System.arraycopy(encrypted, 0, result, 5, encrypted.length);
		}
		byte[] buff = new byte[size];
		System.arraycopy(result, 0, buff, 0, size);
		return buff;
	}

	/**
	 * Lays OAOA_ABA out as three 8-byte segments, the first and third copied from the same array
	 * and the middle one from the other.
	 */
	public void decideSecureMessageKeyGeneratingKey() throws AkisException, CardException
	{
		byte[] mifareID = {};
		byte[] castReaderID = {};
		System.arraycopy(mifareID, 0, OAOA_ABA = new byte[3 * 8], 0, 8);
		System.arraycopy(castReaderID, 0, OAOA_ABA, 8, 8);
		System.arraycopy(mifareID, 0, OAOA_ABA, 16, 8);
	}

	public void deleteByFIDPathFromDF(byte[] path, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		// The value named _p1 goes into the instruction byte and _p2 into P1, with P2 00: INS 11
		// for a DF, 16 otherwise. P1 09 here and 08 in deleteByFIDPathFromMF match the path modes
		// of the select methods.
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		int _p2 = 0x09;
		byte[] apdu = new byte[5+path.length];
		byte[] header = {(byte)(_CLA), (byte)(_p1), (byte)(_p2), (byte)(0),
						(byte)(path.length)};
		System.arraycopy(header, 0, apdu, 0, 5); //path ekleme
		System.arraycopy(path, 0, apdu, 5, path.length); //path
		sendCommand(apdu);
	}

	public void deleteByFIDPathFromMF(byte[] path, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		int _p2 = 0x08;
		byte[] apdu = new byte[5+path.length];
		byte[] header = {(byte)(_CLA), (byte)(_p1), (byte)(_p2), (byte)(0),
						(byte)(path.length)};
		System.arraycopy(header, 0, apdu, 0, 5); //path ekleme
		System.arraycopy(path, 0, apdu, 5, path.length); //path
		sendCommand(apdu);
	}

	public void deleteByFIDUnderDF(byte[] fileID, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		// P1 01 for a DF and 02 otherwise mirror selectChildDF and selectEFUnderDF; byte 3 is left
		// 00 and fileID must have two bytes.
		int _p2 = fileLevel == FileLevel.DF ? 0x01 : 0x02;
		byte[] apdu = new byte[7];
		byte[] p1p2 = {(byte)(_CLA), (byte)(_p1), (byte)(_p2)};
		byte[] lc = {2};
		System.arraycopy(p1p2, 0, apdu, 0, 3);
		System.arraycopy(lc, 0, apdu, 4, 1);
		System.arraycopy(fileID, 0, apdu, 5, 2);
		sendCommand(apdu);
	}


	public void deleteByFIDUnderMF(byte[] fileID, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		byte[] apdu = new byte[7];
		// Only CLA and INS are set, leaving P1 and P2 at 00, the same P1 that selectFileUnderMF
		// uses.
		byte[] p1p2 = {(byte)(_CLA), (byte)(_p1)};
		byte[] lc = {2};
		System.arraycopy(p1p2, 0, apdu, 0, 2);
		System.arraycopy(lc, 0, apdu, 4, 1);
		System.arraycopy(fileID, 0, apdu, 5, 2);
		sendCommand(apdu);
	}

	public void deleteByNamePathFromDF(byte[] name, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		// P1 0D here and 0C in deleteByNamePathFromMF pick the name-path forms; the name length
		// must fit the Lc byte.
		int _p2 = 0x0d;
		byte[] apdu = new byte[5+name.length];
		byte[] header = {(byte)(_CLA), (byte)(_p1), (byte)(_p2), (byte)(0),
						(byte)(name.length)};
		System.arraycopy(header, 0, apdu, 0, 5); //path ekleme
		System.arraycopy(name, 0, apdu, 5, name.length); //path
		sendCommand(apdu);
	}

	public void deleteByNamePathFromMF(byte[] name, FileLevel fileLevel) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		int _p1 = fileLevel == FileLevel.DF ? 0x11 : 0x16;
		int _p2 = 0x0c;
		byte[] apdu = new byte[5+name.length];
		byte[] header = {(byte)(_CLA), (byte)(_p1), (byte)(_p2), (byte)(0),
						(byte)(name.length)};
		System.arraycopy(header, 0, apdu, 0, 5); //path ekleme
		System.arraycopy(name, 0, apdu, 5, name.length); //path
		sendCommand(apdu);
	}

	public void deleteCurrent() throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void deleteDFByName(byte[] name) throws AkisException, CardException, UnsupportedVersionException
	{
		int _CLA = 0x80;
		// P1 04 matches the select-by-name mode used in selectDFByName.
		int _p1 = 0x11;
		int _p2 = 0x04;
		byte[] header = {(byte)(_CLA), (byte)(_p1), (byte)(_p2), (byte)(0),
						(byte)(name.length)};
		byte[] apdu = new byte[5+name.length];
		System.arraycopy(header, 0, apdu, 0, 5); //path ekleme
		System.arraycopy(name, 0, apdu, 5, name.length); //path
		sendCommand(apdu);
	}

	public void deleteKey(int keyID) throws AkisException, CardException
	{
		// Four bytes and no data: CLA 80, INS 1E, P1 = low 8 bits of keyID, P2 00; writeKey uses
		// the same INS but sets bit 0x80 in P1 and puts the key type in P2.
		byte[] apdu = new byte[4];
		apdu[0] = (byte)(0x80);
		apdu[1] = (byte)(0x1e);
		apdu[2] = (byte)(keyID);
		sendCommand(apdu);
	}

	public void deleteParentDF() throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	/**
	 * Sends cBuff as the data of CLA 80 INS 86 with a trailing Le of 8, and returns the reply data
	 * only when the status word is 9000; any other status becomes an AkisException carrying it.
	 */
	protected byte[] exchangeChallenge(byte[] cBuff) throws AkisException, CardException
	{
		byte[] rBuff = null;
		byte[] apdu = new byte[6+cBuff.length];
		apdu[0] = (byte)(-128);
		apdu[1] = (byte)(-122);
		apdu[2] = (byte)(0);
		apdu[3] = (byte)(0);
		apdu[4] = ((byte)cBuff.length);
		apdu[(5+cBuff.length)] = (byte)(8);
		System.arraycopy(cBuff, 0, apdu, 5, cBuff.length);
		ResponseAPDU response = sendCommand(apdu);
		if (response.getSW() != 0x009000)
		{
			throw new AkisException(response.getSW());
		}
		else
		{
			rBuff = response.getData();
		}
		return rBuff;
	}

	public void externalAuthenticatePure(Algorithm algorithm, Algorithm mode, byte[] keyID, byte keyType, byte[] yourChallenge) throws Exception
	{
		throw new UnsupportedVersionException();
	}

	public byte[] generateMseData(Algorithm algorithm, Algorithm mode, byte[] data, byte keyType, AuthenticationType authenticationType) throws Exception
	{
		throw new UnsupportedVersionException();
	}

	public void generateSecureMessagingKey() throws AkisException, CardException, UnsupportedVersionException
	{
		// Session key derivation: a random 8-byte host half is sent encrypted under OAOA_ABA, the
		// card's 8-byte reply is decrypted under the same key, and the key becomes host|card|host,
		// a 24-byte K1-K2-K1 triple-DES key.
		byte[] a = new byte[8];
		byte[] _a = new byte[a.length];
		SecureRandom random = new SecureRandom();
		byte[] b = new byte[8];
		random.nextBytes(b);
		byte[] cryptoB = Crypto.triDes(OAOA_ABA, b,true);
		byte[] response = exchangeChallenge(cryptoB);
		// Exactly 8 reply bytes are required; null or any other length raises a RuntimeException
		// before secureMessagingKey_ABA is touched.
		if (response==null || response.length!=(a.length))
		{
			throw new RuntimeException(errorMessages[3]);
		}
		byte[] decrypted = Crypto.triDes(OAOA_ABA, response,false);
		System.arraycopy(b, 0, a, 0, 8);
		System.arraycopy(decrypted, 0, _a, 0, 8);
		// Writes into the existing inherited array, which must already hold 24 bytes; bytes 16-23
		// repeat bytes 0-7.
		System.arraycopy(a, 0, secureMessagingKey_ABA, 0, 8);
		System.arraycopy(_a, 0, secureMessagingKey_ABA, 8, 8);
		System.arraycopy(a, 0, secureMessagingKey_ABA, 16, 8);
	}

	public void generateSecureMessagingKey(String a, String b, String c) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public byte[] getChallenge(int ekno) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public byte[] getData(byte mode) throws AkisException, CardException
	{
		int le = 0;
		byte[] apdu = new byte[5];
		apdu[1] = (byte)(0xca); //get data
		apdu[2] = 0x01;
		if (mode==GetDataModes.copyright)
		{
			le = 23;
		}
		else if (mode==GetDataModes.chip)
		{
			le = 2;
		}
		else if (mode==GetDataModes.atr)
		{
			le = 18;
		}
		else if (mode==GetDataModes.memory)
		{
			le = 10;
		}
		else if (mode==GetDataModes.cardType)
		{
			le = 1;
		}
		else if (mode==GetDataModes.system)
		{
			le = 77;
		}
		else if (mode==GetDataModes.romCheckSum)
		{
			le = 2;
		}
		apdu[3] = mode;
		apdu[4] = (byte)le;
		byte[] response = null;
		ResponseAPDU responseAPDU = sendCommand(apdu);
		response = responseAPDU.getData();
		return response;
	}

	public int getEmptyMemory() throws AkisException, CardException
	{
		byte[] bArray = getData(GetDataModes.system);
		// Big-endian 16-bit value from bytes 73 and 74 of the system block, masked to stay
		// unsigned: 0x12 0x34 gives 4660.
		int memoryState=((bArray[73]&(0xFF))<<8)+(bArray[74]&(0xFF));
		return memoryState;
	}

	public AkisKey[] getKeyInfos() throws AkisException, CardException, UnsupportedVersionException
	{
		byte[] cBuff;
		// Under secure messaging the listing command carries an Le, starting at 8; without it the
		// command is the 4-byte header 80 1F 00 00.
		if (isSecureMessagingActive)
		{
			cBuff = new byte[5];
			cBuff[0] = (byte)(0x80);
			cBuff[1] = (byte)(0x1f);
			cBuff[4] = (byte)(8);
		}
		else
		{
			cBuff = new byte[4];
			cBuff[0] = (byte)(0x80);
			cBuff[1] = (byte)(0x1f);
		}
		byte[] rBuff = null;
		int counter = 0;
		while (counter < 5)
		{
			try
			{
				ResponseAPDU response = sendCommand(cBuff);
				rBuff = response.getData();
				break;
			}
			catch (AkisException exception)
			{
				// Status 6982 under secure messaging raises Le by 8 and retries, so up to five
				// attempts run with Le 8, 16, 24, 32 and 40; any other error is rethrown.
				if (exception.getErrorCode()==0x006982 && isSecureMessagingActive)
				{
					cBuff[4] += 8;
				}
				else
				{
					throw exception;
				}
			}
			counter ++;
		}
		// Reply layout: byte 2 is the entry count, and entries are 3 bytes each from byte 5, with
		// the key ID at 5+3i and its info byte at 7+3i.
		AkisKey[] akisKeys = new AkisKey[rBuff[2]];
		for (int i=0; i<rBuff[2]; i++)
		{
			byte keyInfo = rBuff[(7+3*i)];
			KeyType type;
			// The private test runs first, so an info byte like 0x7F, which also has both 0x60
			// bits set, counts as PRIVATE_RSA.
			if ((keyInfo&0x1F)==0x1F)
			{
				type = KeyType.PRIVATE_RSA;
			}
			else if ((keyInfo&0x60)==0x60)
			{
				type = KeyType.PUBLIC_RSA;
			}
			else
			{
				type = KeyType.UNKNOWN;
			}
			akisKeys[i] = new AkisKey(rBuff[(5+3*i)],type);
		}
		return akisKeys;
	}

	public int getMaxKeyID() throws AkisException, CardException, UnsupportedVersionException
	{
		byte maxKeyID = (byte) 0;
		byte[] cBuff = new byte[5];
		cBuff[0] = (byte)(0x80);
		cBuff[1] = (byte)(0x1f);
		byte[] rBuff = null;
		try
		{
			ResponseAPDU response = sendCommand(cBuff);
			rBuff = response.getData();
		}
		catch (AkisException exception)
		{
			// Error 6419 is reported as 0 rather than thrown.
			if (exception.getErrorCode()==0x006419)
			{
				return 0;
			}
			throw exception;
		}
		// IDs compare as signed bytes, so an ID of 0x80 or higher counts as below zero and never
		// replaces the starting 0.
		for (int i=0; i<rBuff[2]; i++)
		{
			if ((rBuff[(5+3*i)])>maxKeyID)
			{
				maxKeyID = rBuff[(5+3*i)];
			}
		}
		return maxKeyID;
	}

	public byte[] getModulus(byte keyID) throws AkisException, CardException, UnsupportedVersionException
	{
		ResponseAPDU response = null;
		byte[] cBuff = {};
		byte[] modulus = new byte[256];

		try
		{
			response = sendCommand(cBuff);
		}
		catch (AkisException e)
		{
			if(e.getErrorCode()<-1 && e.getErrorCode()>0)
			{
				byte[] part1 = response.getBytes();
				System.arraycopy(part1, 0, modulus, 0, 128);
				byte[] part2 = sendCommand(cBuff).getBytes();
				System.arraycopy(part2, 0, modulus, 128, 128);
				return modulus;
			}
			throw e;
		}

		return response.getData();
	}

	public byte[] getPublicExponent(byte keyID) throws AkisException, CardException, UnsupportedVersionException
	{
		ResponseAPDU response = null;
		byte[] cBuff = {};
		List<Byte> list = new ArrayList<Byte>();
		try
		{
			response = sendCommand(cBuff);
		}
		catch (AkisException e)
		{
			while(e.getErrorCode()<-1 && e.getErrorCode()>0)
			{
				list.add(response.getData()[0]);
				response =  sendCommand(cBuff);
			}
			if (list.isEmpty())
				throw e;
			byte[] publicUDigerParcaRobotolmus = new byte[list.size()];
			for (int i=0; i<list.size(); i++)
			{
				publicUDigerParcaRobotolmus[i] = list.get(i);
			}
			return publicUDigerParcaRobotolmus;
		}
		return response.getData();
	}

	protected byte[] getSerialGetData() throws AkisException, CardException
	{
		// Serial is bytes 57-58 followed by bytes 61-66 of the system block, eight bytes in all; a
		// reply under 67 bytes raises a RuntimeException.
		byte[] bArray = getData(GetDataModes.system);
		byte[] serial = new byte[8];
		if (bArray.length<67)
		{
			throw new RuntimeException(errorMessages[1]);
		}
		System.arraycopy(bArray, 57, serial, 0, 2);
		System.arraycopy(bArray, 61, serial, 2, 6);
		return serial;
	}

	protected byte[] getSerialGetDataForActivation() throws AkisException, CardException
	{
		return getSerialGetData();
	}

	public void mse(byte keyType) throws AkisException, CardException
	{
		// MANAGE SECURITY ENVIRONMENT header only: 00 22 C3 with the key type as P2 and no data.
		byte[] cmd = {(byte)(0x0), ((byte)(0x22)), (byte)(-61),
			keyType};
		sendCommand(cmd);
	}

	public byte[] pso(P1P2 p, byte[] data) throws AkisException, CardException
	{
		// Only ccc (8) and hash (20) get an Le; all other pairs, including vds, which is not
		// tested, are sent without one.
		int expectedLength = -1;
		if (p.equals(pso_param.ccc))
		{
			expectedLength = 8;
		}
		if (p.equals(pso_param.cds))
		{
			expectedLength = -1;
		}
		if (p.equals(pso_param.enc))
		{
			expectedLength = -1;
		}
		if (p.equals(pso_param.dec))
		{
			expectedLength = -1;
		}
		if (p.equals(pso_param.vcc))
		{
			expectedLength = -1;
		}
		if (p.equals(pso_param.hash))
		{
			expectedLength = 20;
		}
		// Example: hash over 32 bytes yields 00 2A 90 80 20, the 32 bytes, then Le 14, 38 bytes in
		// all; the data length must fit the single Lc byte.
		byte[] apdu = {(byte)(0x0), ((byte)(0x2A)), p.getp1(), p.getp2()};
		byte[] cmd = new byte[apdu.length+1+data.length];
		if (expectedLength>-1)
		{
			cmd = new byte[cmd.length+1];
		}
		System.arraycopy(apdu, 0, cmd, 0, 4);
		cmd[4] = (byte)(data.length);
		System.arraycopy(data, 0, cmd, 5, data.length);
		if (expectedLength>-1)
		{
			cmd[(cmd.length-1)] = (byte)(expectedLength);
		}
		ResponseAPDU response = sendCommand(cmd);
		return response.getData();
	}

	public void putData(P1P2 P1P2, byte[] inputData) throws CardException
	{
		// Unlike the other unsupported operations, this throws a RuntimeException, not
		// UnsupportedVersionException.
		throw new RuntimeException(errorMessages[0]);
	}

	public byte[] readFileBySelectingUnderActiveDF(byte[] fileID) throws AkisException, CardException
	{
		byte[] readData = null;
		FCI fci = selectEFUnderDF(fileID);
		int count = 0;
		// File length comes from the FCI returned by the select; a length of 0 skips the loop and
		// returns null.
		int z = fci.getFileLength();
		if (z > 0)
		{
			readData = new byte[z];
			int offset = 0;
			do
			{
				// Offset splits into P1 (high byte) and P2 (low byte); for a 600-byte file with
				// full replies the reads run at 0, 255 (00 FF) and 510 (01 FE) with Le FF, FF,
				// then 5A for the last 90 bytes.
				byte p1 = (byte)((0xFF00 & offset) >> 8);
				byte p2 = (byte)(offset & 0xFF);
				byte le = (byte)(0xFF);
				if (z < 255)
				{
					le = ((byte)z);
				}
				byte[] apdu = new byte[5];
				apdu[1] = (byte)(0xb0);
				apdu[2] = p1;
				apdu[3] = p2;
				apdu[4] = le;
				try
				{
					ResponseAPDU response = sendCommand(apdu);
					count = response.getData().length;
					System.arraycopy(response.getData(), 0, readData, offset, count);
					// Progress follows the bytes actually returned, so a short reply leads to
					// another read from the new offset.
					z = z - count;
					offset = offset + count;
				}
				catch (AkisException exception)
				{
					// Error code -126 leaves offset and z unchanged, so the loop sends the same
					// read again, with no limit on attempts.
					if (exception.getErrorCode()==-126)
					{
						// retry the same read
					}
					else
					{
						throw exception;
					}
				}
			} while (z > 0);
		}
		return readData;
	}

	public FCI selectChildDF(byte[] fileID) throws AkisException, CardException
	{
		// SELECT is INS A4 with P1 choosing the mode: 00 by file ID from MF, 01 child DF, 02 EF
		// under the current DF, 03 parent, 04 by name, 08 path from MF, 09 path from DF; no Le is
		// sent and the reply data is parsed into an FCI.
		byte[] cBuff = new byte[7];
		cBuff[1] = (byte)(0xa4);
		cBuff[2] = (byte)(1);
		cBuff[4] = (byte)(2);
		cBuff[5] = fileID[0];
		cBuff[6] = fileID[1];
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectDFByName(byte[] name) throws AkisException, CardException
	{
		byte[] header = new byte[5];
		header[1] = (byte)(0xa4);
		header[2] = (byte)(4);
		header[4] = (byte)(name.length);
		byte[] cBuff = new byte[name.length+5];
		System.arraycopy(header, 0, cBuff, 0, 5); //header
		System.arraycopy(name, 0, cBuff, 5, name.length); //header+data
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectEFUnderDF(byte[] fileID) throws AkisException, CardException
	{
		byte[] cBuff = new byte[7];
		cBuff[1] = (byte)(0xa4);
		cBuff[2] = (byte)(2);
		cBuff[4] = (byte)(2);
		cBuff[5] = fileID[0];
		cBuff[6] = fileID[1];
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectFileUnderMF(byte[] fileID) throws AkisException, CardException
	{
		byte[] cBuff = new byte[7];
		cBuff[1] = (byte)(0xa4);
		cBuff[4] = (byte)(2);
		cBuff[5] = fileID[0];
		cBuff[6] = fileID[1];
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectFromDFByPath(byte[] path) throws AkisException, CardException
	{
		byte[] header = new byte[5];
		header[1] = (byte)(0xa4);
		header[2] = (byte)(9);
		header[4] = (byte)(path.length);
		byte[] cBuff = new byte[path.length+5];
		System.arraycopy(header, 0, cBuff, 0, 5); //header
		System.arraycopy(path, 0, cBuff, 5, path.length); //header+data
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectFromMFByPath(byte[] path) throws AkisException, CardException
	{
		byte[] header = new byte[5];
		header[1] = (byte)(0xa4);
		header[2] = (byte)(8);
		header[4] = (byte)(path.length);
		byte[] cBuff = new byte[path.length+5];
		System.arraycopy(header, 0, cBuff, 0, 5); //header
		System.arraycopy(path, 0, cBuff, 5, path.length); //header+data
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public FCI selectMF() throws AkisException, CardException
	{
		return selectFileUnderMF(FileIDs.MF);
	}

	public FCI selectParentDF() throws AkisException, CardException
	{
		byte[] cBuff = new byte[4];
		// Parent select has no Lc or data, just the 4-byte header 00 A4 03 00.
		cBuff[1] = (byte)(0xa4);
		cBuff[2] = 0x03;
		byte[] rBuff = sendCommand(cBuff).getData();
		FCI fci = new FCI(rBuff);
		return fci;
	}

	public byte[] sign(byte[] data, byte keyType) throws CardException
	{
		// Sets the key type with mse, then sends the data with the cds parameters (P1 9E, P2 9A).
		mse(keyType);
		return pso(pso_param.cds,data);
	}

	public void unlockDFPIN(byte[] fileID,byte[] oldPIN,byte[] newPIN) throws AkisException, CardException, UnsupportedVersionException
	{
		byte[] _oldPIN = new byte[oldPIN.length];
		byte[] _newPIN = new byte[newPIN.length];
		for (int i=0; i<oldPIN.length; i++)
		{
			_oldPIN[i] = (byte)(oldPIN[i] - '0');
		}
		for (int i=0; i<newPIN.length; i++)
		{
			_newPIN[i] = (byte)(newPIN[i] - '0');
		}
		// Admin phase is entered with the caller's ASCII PIN, then the DF is selected, and the two
		// commands follow.
		changePhaseToAdmin(oldPIN);
		selectFileUnderMF(fileID);
		// First command: CLA 80, INS 19, P1 05, P2 3D, Lc 2, with the file ID as data.
		byte[] cmd_p = new byte[7];
		cmd_p[0] = (byte)(-128); //cla
		cmd_p[1] = (byte)(25); //ins
		cmd_p[2] = (byte)(5); //p1
		cmd_p[3] = (byte)(61); //p2
		cmd_p[4] = (byte)(2); //lc
		cmd_p[5] = (byte)(61);
		if (fileID!=null)
		{
			cmd_p[5] = fileID[0];
			cmd_p[6] = fileID[1];
		}
		sendCommand(cmd_p);
		// Then the same change layout as changeDFPIN: header 00 24 02 00, Lc = old + new + 2, each
		// PIN preceded by its length.
		byte[] apdu = {(byte)(0x0), ((byte)(0x24)), (byte)(0x02), (byte)(0x0)};
		byte[] cmd = new byte[apdu.length+_oldPIN.length+_newPIN.length+2+1];
		byte totalSize = (byte)(cmd.length-5);
		System.arraycopy(apdu, 0, cmd, 0, 4); //change infos
		cmd[4] = (byte)(totalSize);
		cmd[5] = (byte)(_oldPIN.length);
		System.arraycopy(_oldPIN, 0, cmd, 6, _oldPIN.length);
		cmd[(6+_oldPIN.length)] = (byte)(_newPIN.length);
		System.arraycopy(_newPIN, 0, cmd, 6+_oldPIN.length+1, _newPIN.length);
		sendCommand(cmd);
	}

	public void unlockMFPIN(byte[] unlockCode, byte[] PIN) throws AkisException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void updateBinaryFile(byte[] data) throws AkisException, CardException
	{
		byte[] header = new byte[5];
		byte[] cBuff = null;
		int counter = 0;
		int dataLength = data.length;
		int offset = 0;
		// Writes the current EF in pieces of at most 196 bytes with the offset in P1/P2: 500 bytes
		// go as 196 at 0, 196 at 196 (00 C4) and 108 at 392 (01 88).
		while (dataLength > 0)
		{
			byte p1 = (byte)((0xFF00 & offset) >> 8);
			byte p2 = (byte)(offset & 0xFF);
			header[1] = (byte)(0xd6);
			header[2] = p1;
			header[3] = p2;
			if(dataLength>196)
			{
				header[4] = (byte)(196);
				counter = 196;
			}
			else
			{
				header[4] = (byte)(dataLength);
				counter = dataLength;
			}
			cBuff = new byte[header.length+counter];
			System.arraycopy(header, 0, cBuff, 0, header.length);
			System.arraycopy(data, offset, cBuff, header.length, counter);
			sendCommand(cBuff);
			offset += counter;
			dataLength -= counter;
		}
	}

	public void verify(byte pinNo, byte[] password, boolean isPadding) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void verify(byte[] PIN, boolean isPadding) throws AkisException, CardException
	{
		// Converts the caller's array in place, so after the call it holds digit values rather
		// than ASCII.
		for (int i=0; i<PIN.length; i++)
		{
			PIN[i] -= '0';
		}
		// VERIFY: 00 20 00 with P2 80, or 01 when isPadding is set, and the digits as data.
		byte[] header = {(byte)(0x0), ((byte)(0x20)), 0, (byte)(0x80), 0};
		if (isPadding)
		{
			header[3] = 1;
		}
		header[4] = (byte)(PIN.length);
		byte[] cBuff = new byte[PIN.length+5];
		System.arraycopy(header, 0, cBuff, 0, 5);
		System.arraycopy(PIN, 0, cBuff, 5, PIN.length);
		sendCommand(cBuff);
	}

	public void verifyInit(byte[] initData) throws CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void verifyPerso(byte[] persoData) throws CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void verifyWithPinPad(byte keyType, boolean isPadding) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	public void writeBACKey(byte[] key, byte goodIn, byte badIn) throws AkisException, CardException, UnsupportedVersionException
	{
		throw new UnsupportedVersionException();
	}

	protected void writeKey(byte[] keyParameter, byte keyType, int keyID) throws AkisException, CardException
	{
		// P1 is keyID with bit 0x80 set and P2 is the key type; a keyID above 0x7F loses its high
		// bits in the byte cast.
		byte[] header = {(byte)(0x80), ((byte)(0x1e)), (byte)(0x80 | keyID), (byte)(keyType)};
		// More than 230 bytes go as a chain where each chunk except the last carries CLA 90
		// (0x80|0x10): 500 bytes are sent as 230, 230, 40, only the 40-byte chunk keeping CLA 80;
		// exactly 230 uses the single-command branch.
		if (keyParameter.length>230)
		{
			int counter = 0;
			int pointer = 0;
			int _keyParameter = keyParameter.length;
			do
			{
				counter = 0;
				if (_keyParameter>230)
				{
					counter = 230;
				}
				else
				{
					counter = _keyParameter;
				}
				byte[] cBuff = new byte[5+counter];
				System.arraycopy(header, 0, cBuff, 0, 4);
				cBuff[4] = (byte)counter;
				System.arraycopy(keyParameter, pointer, cBuff, 5, counter);
				if (_keyParameter>230)
				{
					cBuff[0] = (byte)(cBuff[0] | 0x10);
				}
				sendCommand(cBuff);
				_keyParameter -= 230;
				pointer += counter;
			} while (_keyParameter>0);
		}
		else
		{
			byte[] cBuff = new byte[5+keyParameter.length];
			cBuff[4] = (byte)(keyParameter.length);
			System.arraycopy(header, 0, cBuff, 0, 4);
			System.arraycopy(keyParameter, 0, cBuff, 5, keyParameter.length);
			sendCommand(cBuff);
		}
	}

	public void writePrivateKey(RSAKeyFields keyFields, int keyID) throws AkisException, CardException, UnsupportedVersionException
	{
		// Each RSA CRT component goes as tag, length byte and value in its own writeKey call: tags
		// D1-D5 for prime 1, prime 2, exponent 1, exponent 2 and coefficient with P2 9C, AC, BC,
		// CC, DC, then D7 for the modulus with P2 2C.
		byte[] _field = new byte[keyFields.prime_1.length+2];
		_field[0] = (byte)(-47);
		_field[1] = (byte)(keyFields.prime_1.length);
		System.arraycopy(keyFields.prime_1, 0, _field, 2, keyFields.prime_1.length);
		writeKey(_field,(byte)(-100),keyID);
		_field = new byte[keyFields.prime_2.length+2];
		_field[0] = (byte)(-46);
		_field[1] = (byte)(keyFields.prime_2.length);
		System.arraycopy(keyFields.prime_2, 0, _field, 2, keyFields.prime_2.length);
		writeKey(_field,(byte)(-84),keyID);
		_field = new byte[keyFields.exponent_1.length+2];
		_field[0] = (byte)(-45);
		_field[1] = (byte)(keyFields.exponent_1.length);
		System.arraycopy(keyFields.exponent_1, 0, _field, 2, keyFields.exponent_1.length);
		writeKey(_field,(byte)(-68),keyID);
		_field = new byte[keyFields.exponent_2.length+2];
		_field[0] = (byte)(-44);
		_field[1] = (byte)(keyFields.exponent_2.length);
		System.arraycopy(keyFields.exponent_2, 0, _field, 2, keyFields.exponent_2.length);
		writeKey(_field,(byte)(-52),keyID);
		_field = new byte[keyFields.coefficient.length+2];
		_field[0] = (byte)(-43);
		_field[1] = (byte)(keyFields.coefficient.length);
		System.arraycopy(keyFields.coefficient, 0, _field, 2, keyFields.coefficient.length);
		writeKey(_field,(byte)(-36),keyID);
		_field = new byte[keyFields.modBytes.length+2];
		_field[0] = (byte)(-41);
		// A modulus over 256 bytes is written with length 0, and a 256-byte one also ends up 0
		// because (byte)256 is 0.
		_field[1] = (byte)((keyFields.modBytes.length>256) ?
					0 : keyFields.modBytes.length);
		System.arraycopy(keyFields.modBytes, 0, _field, 2, keyFields.modBytes.length);
		writeKey(_field,(byte)(44),keyID);
	}

	public void writePublicKey(RSAKeyFields keyFields, int keyID) throws AkisException, CardException, UnsupportedVersionException
	{
		// Public key as two writes: exponent under tag D6 with P2 4C, then modulus under tag D7
		// with P2 2C; a 256-byte field is written with length byte 0.
		byte[] _field = new byte[keyFields.public_Exponent.length+2];
		_field[0] = (byte)(-42);
		_field[1] = (byte)((keyFields.public_Exponent.length==256) ?
					0 : keyFields.public_Exponent.length);
		System.arraycopy(keyFields.public_Exponent, 0, _field, 2, keyFields.public_Exponent.length);
		writeKey(_field,(byte)(76),keyID);
		_field = new byte[keyFields.modBytes.length+2];
		_field[0] = (byte)(-41);
		_field[1] = ((byte)((keyFields.modBytes.length==256) ?
					0 : keyFields.modBytes.length));
		System.arraycopy(keyFields.modBytes, 0, _field, 2, keyFields.modBytes.length);
		writeKey(_field,(byte)(44),keyID);
	}
}
