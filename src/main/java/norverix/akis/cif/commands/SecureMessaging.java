/*
 * Wraps and unwraps smart-card APDUs for secure messaging with triple-DES. createEncryptedCommand
 * keeps the 5-byte header in clear, sets a class-byte bit, puts the command data in a 0x86 object,
 * pads it to whole 8-byte blocks and encrypts it. createDecryptedCommand reverses this on a
 * response: it decrypts, then pulls out the 0x86 data or a 0x99 status word. Its result is the
 * data followed by 90 00, a bare two-byte status, or the raw plaintext. Both directions go through
 * TriDes and read the shared secureMessagingKey_ABA field at call time, so that array must hold
 * the session key before either is called.
 */
package norverix.akis.cif.commands;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import norverix.akis.cif.akisExceptions.AkisCIFException;

/**
 * Holds its key and flags in public mutable fields; the methods keep no other state between calls
 * and read the key field afresh each time.
 */
public class SecureMessaging {


	public boolean isSecureMessagingActive = false;
	public PublicKey currentSecureMessagingGeneratingKey = null;
	public int[] rsa_enc = {1, 2, 840, 113549, 1, 1, 1};
	/**
	 * Both createEncryptedCommand and createDecryptedCommand pass this 24-byte array to TriDes as
	 * the DESede key, so changing its contents changes the key for every later wrap and unwrap.
	 */
	public byte[] secureMessagingKey_ABA = new byte[24];
	public byte[] OAOA_ABA = new byte[24];

	/**
	 * Tags of the plaintext objects: 0x96 carries an expected length (followed by length 0x01 and
	 * the Le byte), 0x86 carries command data and 0x99 a status word; createDecryptedCommand tests
	 * for the same 0x86 and 0x99 values as literals.
	 */
	private final byte SECURE_MSG_LE = (byte) 0x96;
	private final byte SECURE_MSG_TAG = (byte) 0x86;
	private final byte SECURE_MSG_SW = (byte) 0x99;
	public final byte[] RSAPubKey1024_Akis12 = new byte[]{(byte) 0x30, (byte) 0x81, (byte) 0x9D,

			(byte) 0x30, (byte) 0x0B, (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x03,

			(byte) 0x81, (byte) 0x8D, (byte) 0x00, (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
			(byte) 0x81,

			// modulus
			(byte) 0x00, (byte) 0xC4, (byte) 0x02, (byte) 0x2F, (byte) 0x78, (byte) 0x87, (byte) 0x20, (byte) 0xBF,
			(byte) 0x14, (byte) 0x33, (byte) 0x38, (byte) 0x63, (byte) 0xD6, (byte) 0x73, (byte) 0x5D, (byte) 0xFC,
			(byte) 0x15, (byte) 0x05, (byte) 0x14, (byte) 0xF9, (byte) 0x6D, (byte) 0x67, (byte) 0xB5, (byte) 0xA4,
			(byte) 0xD5, (byte) 0x5C, (byte) 0x17, (byte) 0x78, (byte) 0xC3, (byte) 0x2D, (byte) 0x1E, (byte) 0xF5,
			(byte) 0x6F, (byte) 0x01, (byte) 0x4E, (byte) 0xB9, (byte) 0x06, (byte) 0x1A, (byte) 0xEE, (byte) 0xE6,
			(byte) 0x90, (byte) 0x80, (byte) 0xFB, (byte) 0x3A, (byte) 0x50, (byte) 0xF0, (byte) 0xFF, (byte) 0x01,
			(byte) 0x06, (byte) 0x0D, (byte) 0xF6, (byte) 0x32, (byte) 0xCF, (byte) 0x37, (byte) 0x64, (byte) 0x9D,
			(byte) 0x8B, (byte) 0x50, (byte) 0xE9, (byte) 0x4C, (byte) 0xD5, (byte) 0x15, (byte) 0x44, (byte) 0xF5,
			(byte) 0x60, (byte) 0xDB, (byte) 0x84, (byte) 0xD9, (byte) 0x3F, (byte) 0x4C, (byte) 0xD4, (byte) 0x54,
			(byte) 0x5F, (byte) 0x07, (byte) 0xEC, (byte) 0x08, (byte) 0x34, (byte) 0x36, (byte) 0x0C, (byte) 0x44,
			(byte) 0x83, (byte) 0xB0, (byte) 0x4D, (byte) 0xED, (byte) 0xD2, (byte) 0x88, (byte) 0xE4, (byte) 0x39,
			(byte) 0xC7, (byte) 0x9B, (byte) 0xDF, (byte) 0xB0, (byte) 0xF4, (byte) 0x28, (byte) 0xEB, (byte) 0xA2,
			(byte) 0x56, (byte) 0x11, (byte) 0x31, (byte) 0x42, (byte) 0xB8, (byte) 0xCD, (byte) 0x4E, (byte) 0x00,
			(byte) 0x7B, (byte) 0x68, (byte) 0xC1, (byte) 0x75, (byte) 0x11, (byte) 0xAD, (byte) 0x98, (byte) 0xE5,
			(byte) 0xB1, (byte) 0xFD, (byte) 0xB4, (byte) 0xCC, (byte) 0x1E, (byte) 0x7B, (byte) 0x47, (byte) 0xA0,
			(byte) 0x0C, (byte) 0x77, (byte) 0x71, (byte) 0x22, (byte) 0x2E, (byte) 0x35, (byte) 0xA2, (byte) 0xDA,
			(byte) 0x0D,

			(byte) 0x02, // pubKey INTEGER
			(byte) 0x03, // length 3
			(byte) 0x01, (byte) 0x00, (byte) 0x01 // e (exponent)
	};
	/**
	 * Same layout as RSAPubKey1024_Akis12; only the bytes between the modulus comment and the
	 * exponent differ.
	 */
	public final byte[] RSAPubKey1024_Akis121 = {(byte) 0x30, (byte) 0x81, (byte) 0x9D,

			(byte) 0x30, (byte) 0x0B, (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x03,

			(byte) 0x81, (byte) 0x8D, (byte) 0x00, (byte) 0x30, (byte) 0x81, (byte) 0x89,

			(byte) 0x02, (byte) 0x81, (byte) 0x81,
			// modulus
			(byte) 0x00, (byte) 0xE4, (byte) 0x7B, (byte) 0x81, (byte) 0x9C, (byte) 0x9D,
			(byte) 0x1E, (byte) 0x48, (byte) 0x42, (byte) 0x43, (byte) 0xBD, (byte) 0x4E, (byte) 0xD9, (byte) 0xC3,
			(byte) 0x39, (byte) 0xDC, (byte) 0x82, (byte) 0xE9, (byte) 0x88, (byte) 0xDB, (byte) 0x1A, (byte) 0x38,
			(byte) 0x9A, (byte) 0xCE, (byte) 0x42, (byte) 0xF7, (byte) 0xE8, (byte) 0x87, (byte) 0xDB, (byte) 0x2F,
			(byte) 0xAE, (byte) 0x64, (byte) 0xEA, (byte) 0x7F, (byte) 0x7D, (byte) 0x8E, (byte) 0x34, (byte) 0x2D,
			(byte) 0x77, (byte) 0xFD, (byte) 0x20, (byte) 0x7F, (byte) 0x47, (byte) 0xAF, (byte) 0xE7, (byte) 0xEC,
			(byte) 0x5C, (byte) 0x4F, (byte) 0x0D, (byte) 0xF7, (byte) 0xDD, (byte) 0xBE, (byte) 0x25, (byte) 0xE3,
			(byte) 0x42, (byte) 0x2D, (byte) 0xED, (byte) 0x67, (byte) 0xAC, (byte) 0x76, (byte) 0x66, (byte) 0x46,
			(byte) 0xC2, (byte) 0x79, (byte) 0xB5, (byte) 0x3E, (byte) 0x50, (byte) 0x94, (byte) 0xFB, (byte) 0xE8,
			(byte) 0x58, (byte) 0xAD, (byte) 0x69, (byte) 0xF3, (byte) 0x33, (byte) 0xDB, (byte) 0xFA, (byte) 0xB6,
			(byte) 0x08, (byte) 0xE3, (byte) 0x46, (byte) 0xFF, (byte) 0xBA, (byte) 0x55, (byte) 0x2E, (byte) 0x21,
			(byte) 0x33, (byte) 0x83, (byte) 0x19, (byte) 0xE3, (byte) 0x48, (byte) 0x59, (byte) 0x6D, (byte) 0x65,
			(byte) 0x0F, (byte) 0x09, (byte) 0x6B, (byte) 0xEC, (byte) 0x88, (byte) 0xE9, (byte) 0x4F, (byte) 0x29,
			(byte) 0x96, (byte) 0x00, (byte) 0x30, (byte) 0xE2, (byte) 0x17, (byte) 0x73, (byte) 0x24, (byte) 0x2C,
			(byte) 0xE5, (byte) 0xF3, (byte) 0x09, (byte) 0x23, (byte) 0xEC, (byte) 0x99, (byte) 0xCF, (byte) 0xFB,
			(byte) 0xAB, (byte) 0x08, (byte) 0x11, (byte) 0x5E, (byte) 0x13, (byte) 0x3E, (byte) 0x21, (byte) 0x5A,
			(byte) 0x2B, (byte) 0xC1, (byte) 0x99,

			(byte) 0x02, // pubKey INTEGER
			(byte) 0x03, // length 3
			(byte) 0x01, (byte) 0x00, (byte) 0x01 // e (exponent)
	};
	public final byte[] RSAPubKey1024_Akis122 = {(byte) 0x30, (byte) 0x81, (byte) 0x9D,
			(byte) 0x30, (byte) 0x0B, (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x03,
			(byte) 0x81, (byte) 0x8D, (byte) 0x00, (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
			(byte) 0x81,
			// modulus
			(byte) 0x00, (byte) 0xB6, (byte) 0x4F, (byte) 0xCF, (byte) 0xC5, (byte) 0xF1, (byte) 0x69, (byte) 0x5F,
			(byte) 0x28, (byte) 0x14, (byte) 0xED, (byte) 0x46, (byte) 0x77, (byte) 0xFD, (byte) 0x49, (byte) 0xB2,
			(byte) 0x17, (byte) 0x8B, (byte) 0xF6, (byte) 0xA7, (byte) 0x7F, (byte) 0x94, (byte) 0x37, (byte) 0xA5,
			(byte) 0xFB, (byte) 0x8A, (byte) 0xE0, (byte) 0xD6, (byte) 0x8E, (byte) 0x04, (byte) 0xB7, (byte) 0x0C,
			(byte) 0x26, (byte) 0x42, (byte) 0x6F, (byte) 0xCA, (byte) 0x07, (byte) 0x8D, (byte) 0xD5, (byte) 0x3B,
			(byte) 0xD8, (byte) 0x55, (byte) 0xF5, (byte) 0x33, (byte) 0xA1, (byte) 0x1F, (byte) 0x5B, (byte) 0xD4,
			(byte) 0x1B, (byte) 0xE5, (byte) 0x83, (byte) 0x08, (byte) 0x0D, (byte) 0xEB, (byte) 0x4B, (byte) 0x0B,
			(byte) 0x7A, (byte) 0xB9, (byte) 0x50, (byte) 0xA6, (byte) 0xB4, (byte) 0x37, (byte) 0x47, (byte) 0x4D,
			(byte) 0x5A, (byte) 0xE7, (byte) 0x5C, (byte) 0x7B, (byte) 0xE1, (byte) 0xA8, (byte) 0x70, (byte) 0xB3,
			(byte) 0xAC, (byte) 0x4F, (byte) 0x55, (byte) 0xC7, (byte) 0xA6, (byte) 0xAE, (byte) 0x7B, (byte) 0x89,
			(byte) 0x56, (byte) 0x2F, (byte) 0xA9, (byte) 0x42, (byte) 0x5F, (byte) 0x45, (byte) 0x7E, (byte) 0x77,
			(byte) 0x95, (byte) 0x20, (byte) 0x28, (byte) 0x01, (byte) 0x14, (byte) 0xE8, (byte) 0x4B, (byte) 0x73,
			(byte) 0x1B, (byte) 0xA1, (byte) 0x3D, (byte) 0x06, (byte) 0x01, (byte) 0x38, (byte) 0x08, (byte) 0xB2,
			(byte) 0xF6, (byte) 0xF7, (byte) 0x48, (byte) 0x1E, (byte) 0x73, (byte) 0x23, (byte) 0x37, (byte) 0x3C,
			(byte) 0x4C, (byte) 0x2B, (byte) 0x20, (byte) 0x0D, (byte) 0x51, (byte) 0x64, (byte) 0x00, (byte) 0x21,
			(byte) 0x63, (byte) 0xC0, (byte) 0x81, (byte) 0x3C, (byte) 0x86, (byte) 0xB8, (byte) 0xF3, (byte) 0x7E,
			(byte) 0x83,

			(byte) 0x02, // pubKey INTEGER
			(byte) 0x03, // length 3
			(byte) 0x01, (byte) 0x00, (byte) 0x01 // e (exponent)
	};
	public final byte[] RSAPubKey1024_Akis13 = new byte[]{(byte) 0x30, (byte) 0x81, (byte) 0x9D,

			(byte) 0x30, (byte) 0x0B, (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86,
			(byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x03,

			(byte) 0x81, (byte) 0x8D, (byte) 0x00, (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
			(byte) 0x81,

			// modulus
			(byte) 0x00, (byte) 0xCC, (byte) 0xF8, (byte) 0x48, (byte) 0x49, (byte) 0xF2, (byte) 0x7D, (byte) 0x18,
			(byte) 0x46, (byte) 0x90, (byte) 0x54, (byte) 0x15, (byte) 0x6B, (byte) 0x99, (byte) 0x70, (byte) 0xCD,
			(byte) 0x77, (byte) 0x3E, (byte) 0x97, (byte) 0x1B, (byte) 0x86, (byte) 0x89, (byte) 0x99, (byte) 0x20,
			(byte) 0x37, (byte) 0xD1, (byte) 0xD7, (byte) 0xE5, (byte) 0x29, (byte) 0x5B, (byte) 0x18, (byte) 0x08,
			(byte) 0xD2, (byte) 0x3F, (byte) 0x32, (byte) 0xE8, (byte) 0x23, (byte) 0xD1, (byte) 0xB9, (byte) 0x9B,
			(byte) 0x88, (byte) 0xD7, (byte) 0x73, (byte) 0xBF, (byte) 0xDD, (byte) 0xB2, (byte) 0x35, (byte) 0xE9,
			(byte) 0x7E, (byte) 0x2B, (byte) 0x3D, (byte) 0x83, (byte) 0x2F, (byte) 0x9E, (byte) 0xBC, (byte) 0xA2,
			(byte) 0x92, (byte) 0x7A, (byte) 0xE6, (byte) 0xAF, (byte) 0x47, (byte) 0x37, (byte) 0x06, (byte) 0xF0,
			(byte) 0xA0, (byte) 0x8C, (byte) 0x98, (byte) 0xFE, (byte) 0x17, (byte) 0x6C, (byte) 0x82, (byte) 0x60,
			(byte) 0x2C, (byte) 0x70, (byte) 0x36, (byte) 0x0C, (byte) 0x60, (byte) 0x53, (byte) 0xAD, (byte) 0x17,
			(byte) 0xD1, (byte) 0x63, (byte) 0x83, (byte) 0x36, (byte) 0x0A, (byte) 0x0A, (byte) 0x58, (byte) 0x70,
			(byte) 0x53, (byte) 0x1B, (byte) 0x19, (byte) 0xC5, (byte) 0x0F, (byte) 0x1A, (byte) 0x53, (byte) 0x8D,
			(byte) 0x15, (byte) 0xD8, (byte) 0x46, (byte) 0xF9, (byte) 0x77, (byte) 0xA5, (byte) 0x4F, (byte) 0xD6,
			(byte) 0x00, (byte) 0x76, (byte) 0x15, (byte) 0xAE, (byte) 0x07, (byte) 0x18, (byte) 0x6C, (byte) 0x31,
			(byte) 0x68, (byte) 0x20, (byte) 0x1F, (byte) 0x7D, (byte) 0x5C, (byte) 0xC4, (byte) 0x2D, (byte) 0xA4,
			(byte) 0x71, (byte) 0x7E, (byte) 0x50, (byte) 0x6E, (byte) 0xBF, (byte) 0xAF, (byte) 0xAA, (byte) 0x80,
			(byte) 0xC1,

			(byte) 0x02, // pubKey INTEGER
			(byte) 0x03, // length 3
			(byte) 0x01, (byte) 0x00, (byte) 0x01 // e (exponent)
	};

	/**
	 * Runs single-shot DESede in ECB mode without padding, so data must be a whole number of
	 * 8-byte blocks; a 10-byte input fails with IllegalBlockSizeException. Provider, key and block
	 * errors and a NullPointerException are all rethrown as AkisCIFException carrying the cause's
	 * message, so callers handle one exception type.
	 */
	public byte[] TriDes(byte[] keysABA, byte[] data, boolean encrypt)
			throws AkisCIFException {
		try {
			SecretKey triDesKey = new SecretKeySpec(keysABA, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			int mode;
			if (encrypt)
				mode = Cipher.ENCRYPT_MODE;
			else
				mode = Cipher.DECRYPT_MODE;
			cipher.init(mode, triDesKey);
			return cipher.doFinal(data);
		} catch (NullPointerException | IllegalBlockSizeException | NoSuchAlgorithmException | BadPaddingException
				 | InvalidKeyException | NoSuchPaddingException e) {
			throw new AkisCIFException(e.getMessage(), e);
		}
	}

	/**
	 * Expects a plain APDU whose bytes after the 5-byte header are all command data; the body
	 * length comes from command.length, not from the Lc byte, so a trailing Le byte would be
	 * wrapped as data. The result is the header with the class bit set, a new Lc, and the
	 * encrypted 0x86 object.
	 */
	public byte[] createEncryptedCommand(byte[] command) throws AkisCIFException {
		int Le = -1;

		int index = 0, secDataLen = 0, createdCommandLen = 0;
		if (command.length >= 5) {
			if (command.length == 5)
				Le = command[command.length - 1];
			else if ((command.length > 5) && (command[4] < command.length - 5))
				Le = command[command.length - 1];
		}

		// the command is always wrapped as a data command without Le
		int mode = 2;

		// Fixed 256-byte work buffer: a command longer than 256 bytes fails in arraycopy, and data
		// longer than 246 bytes fails in the padding loop, since 247 bytes round up to a 256-byte
		// body that no longer fits after the 5-byte header.
		byte[] createdCommand = new byte[256];
		System.arraycopy(command, 0, createdCommand, 0, command.length);
		// Sets bit 0x04 of the class byte, the ISO 7816-4 secure-messaging indicator, while the
		// other header bytes stay as given.
		createdCommand[0] = (byte) (0x4 | createdCommand[0]);

		int i;
		int dataLen;
		switch (mode) {
			case 0:
				index = 5;
				createdCommandLen = command.length;
				break;
			case 1:
				createdCommand[4] = 0x08;
				createdCommand[5] = this.SECURE_MSG_LE;
				createdCommand[6] = 0x01;
				createdCommand[7] = (byte) Le;
				index = 8;
				secDataLen = 8;
				createdCommand[secDataLen + 5] = 0x00;
				createdCommandLen = secDataLen + 6;
				break;
			case 2:
				dataLen = command.length - 5;
				// The body is tag, length and data, so dataLen + 2 is rounded up to a multiple of
				// 8 for the block cipher: 6 data bytes give exactly 8, while 10 data bytes give
				// 12, which rounds up to 16.
				if ((dataLen + 2) % 8 > 0)
					secDataLen = dataLen + 2 + (8 - ((dataLen + 2) % 8));
				else
					secDataLen = dataLen + 2;
				// The new Lc is the padded encrypted length; the original data length travels
				// inside the 0x86 object at byte 6.
				createdCommand[4] = (byte) secDataLen;
				createdCommand[5] = this.SECURE_MSG_TAG;
				createdCommand[6] = (byte) dataLen;
				for (i = 0; i < dataLen; i++)
					createdCommand[7 + i] = command[5 + i];
				index = 7 + dataLen;
				// Header plus encrypted body; no Le byte is appended in this case.
				createdCommandLen = secDataLen + 5;
				break;
			case 3:
				dataLen = command.length - 6;
				if ((dataLen + 2) % 8 > 0)
					secDataLen = dataLen + 2 + (8 - ((dataLen + 2) % 8));
				else
					secDataLen = dataLen + 2;
				createdCommand[4] = (byte) secDataLen;
				createdCommand[5] = this.SECURE_MSG_TAG;
				createdCommand[6] = (byte) dataLen;
				for (i = 0; i < dataLen; i++)
					createdCommand[7 + i] = command[5 + i];
				index = 7 + dataLen + 3;
				createdCommand[index - 3] = this.SECURE_MSG_LE;
				createdCommand[index - 2] = 0x01;
				createdCommand[index - 1] = (byte) Le;
				createdCommand[secDataLen + 5] = 0x00;
				createdCommandLen = secDataLen + 6;
				break;
		}
		// Zero-fills from the end of the data to the padded length, then encrypts the whole body
		// after the header in place. Example: 10 data bytes occupy 7..16, bytes 17..20 are zeroed,
		// and bytes 5..20 (16 bytes) go through TriDes.
		if (secDataLen > 0) {
			for (int j = index; j < secDataLen + 5; j++)
				createdCommand[j] = 0x00;
			byte[] plainData = new byte[secDataLen];
			System.arraycopy(createdCommand, 5, plainData, 0, secDataLen);
			byte[] cipherData = this.TriDes(this.secureMessagingKey_ABA, plainData, true);
			if (cipherData == null)
				return null;
			System.arraycopy(cipherData, 0, createdCommand, 5, cipherData.length);
		}

		// Trims the work buffer to the real length, for example 21 bytes for 10 data bytes.
		byte[] newCommand = new byte[createdCommandLen];
		System.arraycopy(createdCommand, 0, newCommand, 0, createdCommandLen);
		return newCommand;
	}


	/**
	 * Responses under 3 bytes come back unchanged, because they hold at most a status word.
	 * Everything else is decrypted with the shared key, except a clear error status, which is
	 * returned at once.
	 */
	public byte[] createDecryptedCommand(byte[] response)
			throws AkisCIFException {

		if (response.length < 3)
			return response;

		// When the length mod 8 is 2 or more, the last two bytes are taken as a clear status word
		// after the ciphertext. If that status is neither 90 00 nor 61xx, it is returned alone
		// without decrypting; a 10-byte response ending 6A 82 returns {6A, 82}.
		if ((!(response[response.length - 2] == (byte) 0x90) || !(response[response.length - 1] == (byte) 0x00))
				&& !(response[response.length - 2] == (byte) 0x61)
				&& ((byte) (response.length % 8) >= (byte) 2)) {
			byte[] error = new byte[2];
			error[0] = response[response.length - 2];
			error[1] = response[response.length - 1];
			return error;
		}

		byte[] buffer1;

		// A length mod 8 of 0 or 1 means there is no clear status: the response, cut down to whole
		// blocks, is decrypted, so 9 bytes decrypt the first 8. Otherwise the last two bytes are
		// dropped and the rest must be whole blocks: 18 bytes decrypt 16, but 12 bytes leave 10
		// and TriDes throws.
		if ((byte) (response.length % 8) < (byte) 2) {
			buffer1 = new byte[response.length - (response.length % 8)];
			System.arraycopy(response, 0, buffer1, 0, buffer1.length);
			buffer1 = this.TriDes(this.secureMessagingKey_ABA, buffer1, false);
		} else {
			buffer1 = new byte[response.length - 2];
			System.arraycopy(response, 0, buffer1, 0, buffer1.length);
			buffer1 = this.TriDes(this.secureMessagingKey_ABA, buffer1, false);
		}

		if ((buffer1 == null) || (buffer1.length == 0)) {
			return null;
		}

		byte[] buffer;
		int i;
		byte[] error;
		// A leading 0x86 object holds the plaintext: its second byte is the data length, the data
		// is copied out and 90 00 is appended. A length byte larger than the decrypted bytes allow
		// throws ArrayIndexOutOfBoundsException.
		if (buffer1[0] == (byte) 0x86) {
			int len = buffer1[1] & 0xFF; // len
			buffer = new byte[len + 2]; // (2 for sw)
			for (i = 0; i < (buffer.length - 2); i++) {
				buffer[i] = buffer1[i + 2]; // Données
			}
			buffer[i] = (byte) 0x90; // sw1
			buffer[i + 1] = 0x00; // sw2
			// status word tag after the data: return it if it is an error
			if (i + 5 < buffer1.length && buffer1[i + 2] == (byte) 0x99
					&& !((buffer1[i + 4] == (byte) 0x90) && (buffer1[i + 5] == (byte) 0x00))
					&& !(buffer1[i + 4] == (byte) 0x61)) {
				// Reached only when a 0x99 object directly follows the data and carries a status
				// other than 90 00 or 61xx. The status sits two and three bytes after the tag, and
				// the byte in between is not checked. A 61xx status, or no 0x99 object, still
				// yields the data plus 90 00.
				error = new byte[2];
				error[0] = buffer1[i + 4];
				error[1] = buffer1[i + 5];
				return error;
			}
		} else if (buffer1[0] == (byte) 0x99) {
			// A leading 0x99 object carries only a status: the two bytes after tag and length are
			// copied out. They are returned only when the response's own last two bytes are 90 00;
			// otherwise those last two bytes are returned instead.
			buffer = new byte[2];
			for (i = 0; i < buffer.length; i++) {
				buffer[i] = buffer1[i + 2];
			}
			if ((response[response.length - 2] == (byte) 0x90)
					&& (response[response.length - 1] == (byte) 0x00)) {
				// no error
			} else {
				error = new byte[2];
				error[0] = response[response.length - 2];
				error[1] = response[response.length - 1];
				return error;
			}
		} else
			buffer = buffer1;

		// When neither tag comes first, the decrypted bytes are returned as they are, padding
		// included.
		return buffer;
	}


}
