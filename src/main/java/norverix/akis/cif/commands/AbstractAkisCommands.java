/*
 * Base command layer for an AKIS smart card: it builds APDU byte arrays for card operations and
 * sends them through an ICommandTransmitter. Every concrete operation goes through sendCommand
 * (the CommandAPDU/ResponseAPDU path) or sendCommandWithControl (the raw control path). While
 * isSecureMessagingActive is set, both paths wrap commands with the subclass's
 * createEncryptedCommand and unwrap responses with createDecryptedCommand. Version-specific
 * subclasses implement the abstract members, and many operations here simply throw
 * UnsupportedVersionException. The Version given to the constructor fixes the manufacturer and
 * drives the capability checks, and activating secure messaging changes how every later command is
 * sent.
 */
package norverix.akis.cif.commands;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
import norverix.akis.cif.dataStructures.DiffieHellmanKey;
import norverix.akis.cif.dataStructures.ECCKey;
import norverix.akis.cif.dataStructures.ECCKeyGezgin;
import norverix.akis.cif.dataStructures.ECCParams;
import norverix.akis.cif.dataStructures.ECCPoint;
import norverix.akis.cif.dataStructures.FCI;
import norverix.akis.cif.dataStructures.FileAccessRules;
import norverix.akis.cif.dataStructures.FileLevel;
import norverix.akis.cif.dataStructures.FileTypes;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.LifeCycle;
import norverix.akis.cif.dataStructures.Manufacturer;
import norverix.akis.cif.dataStructures.Mechanisms;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.PIN;
import norverix.akis.cif.dataStructures.PSOParameters;
import norverix.akis.cif.dataStructures.PutDataParameters;
import norverix.akis.cif.dataStructures.RSAKey;
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.RSAKeyGezgin;
import norverix.akis.cif.dataStructures.SDOHeader;
import norverix.akis.cif.dataStructures.SymmetricKey;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * Holds the channel, the card version and the secure-messaging flag that all commands share. The
 * only checked failures it raises are AkisSWException for a status word other than 9000 and
 * AkisCIFException for responses it cannot interpret.
 */
public abstract class AbstractAkisCommands implements Mechanisms {

	/**
	 * Static, so one call to activateCommandLogging turns on hex logging for every instance.
	 * Nothing in this class sets it back to false, and once on it logs plain and encrypted
	 * commands and responses alike.
	 */
	public static boolean isLoggingActive = false;
	/**
	 * Named logger rather than a class logger, so log configuration must target the name
	 * "AKISCIF_LOG".
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("AKISCIF_LOG");

	public PSOParameters pso_param = new PSOParameters();
	public PutDataParameters putDataParam = new PutDataParameters();
	public FileAccessRules fileAccessRules;
	public FileTypes fileTypes;

	/**
	 * sendCommand uses its transmit method with CommandAPDU objects, while sendCommandWithControl
	 * uses control with raw byte arrays.
	 */
	public ICommandTransmitter mCardChannel;
	/**
	 * getLifeCycle checks this for null, the capability checks compare its numeric value, and dir
	 * compares it by reference.
	 */
	protected Version version;
	/**
	 * Derived once from the version in the constructor, so changing version afterwards leaves it
	 * stale.
	 */
	protected Manufacturer manufacturer;
	/**
	 * Index into the GET DATA memory response where getLifeCycle reads the phase byte. It is 0
	 * unless something assigns it, and getLifeCycle requires at least 7 response bytes whatever
	 * its value.
	 */
	protected int phaseBytePosition;

	/**
	 * Set to true by activateSecureMsging and activateSecureMsgingMethod2. Nothing in this class
	 * resets it.
	 */
	public boolean isSecureMessagingActive = false;
	protected int[] rsa_enc = {};
	/**
	 * 24-byte buffer for secure-messaging key material; this class never reads or writes it.
	 */
	protected byte[] secureMessagingKey_ABA = new byte[24];
	/**
	 * These three values match the ISO 7816-4 secure-messaging object tags for protected Le, the
	 * padding-indicated cryptogram and the processing status. None of them is read in this class.
	 */
	protected final byte SECURE_MSG_LE = (byte) 0x96;
	protected final byte SECURE_MSG_TAG = (byte) 0x86;
	protected final byte SECURE_MSG_SW = (byte) 0x99;

	public AbstractAkisCommands(ICommandTransmitter cardChannel, Version version) {
		this.mCardChannel = cardChannel;
		this.version = version;
		this.manufacturer = Manufacturer.getManufacturer(version);
	}

	/**
	 * Called by activateSecureMsging before generateSecureMessagingKey, so it runs while secure
	 * messaging is still off.
	 */
	protected abstract void decideSecureMessageKeyGeneratingKey() throws AkisCIFException;

	/**
	 * Receives the full plain command array and must return the complete command that goes on the
	 * wire.
	 */
	protected abstract byte[] createEncryptedCommand(byte[] command) throws AkisCIFException;

	/**
	 * Receives every response byte including the status word, and its result is parsed as a
	 * ResponseAPDU. It must therefore return data followed by a two-byte status word.
	 */
	protected abstract byte[] createDecryptedCommand(byte[] response) throws AkisCIFException;

	/**
	 * Fallback used by getSerialForActivation when the card-test path throws AkisCIFException.
	 */
	protected abstract byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * Fallback used by getSerial when the card-test path throws AkisCIFException.
	 */
	protected abstract byte[] getSerialGetDataForActivation() throws AkisCIFException, AkisSWException, AkisCardException;

	/**
	 * The no-argument form is the one both secure-messaging activation methods call.
	 */
	protected abstract void generateSecureMessagingKey() throws AkisCIFException, AkisSWException, AkisCardException;

	protected abstract void generateSecureMessagingKey(String documentNumber, String dateOfBirth, String expireDate) throws AkisSWException, AkisCardException, AkisCIFException;

	protected abstract byte[] exchangeChallenge(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * Byte offsets of the short-APDU header (CLA, INS, P1, P2, Lc) and of the first data byte.
	 */
	protected final int CLASS = 0;
	protected final int INS = 1;
	protected final int P1 = 2;
	protected final int P2 = 3;

	protected final int LC = 4;
	protected final int DATAPOS = 5;

	/**
	 * Data-length limits in bytes per APDU; nothing in this class reads them.
	 */
	protected final int MAX_IO_DATALEN = 196;
	protected final int MAX_IO_SM_DATALEN = 196;
	protected final int MAX_IO_READ_DATALEN = 208;

	protected final int MAX_IO_DATALEN_EXTENDED = 512;
	protected final int MAX_IO_READ_DATALEN_EXTENDED = 512;

	/**
	 * Starts as an empty FCI and is never updated in this class.
	 */
	protected FCI lastFCI = new FCI();

	// COMMAND FONSKIYONDLAR
	public abstract void activate(byte[] activationCode) throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * Like every method here whose body only throws UnsupportedVersionException, this reports that
	 * the operation is not available at this level unless a version class overrides it.
	 */
	public void activate(byte[] data, byte[] cert, ActivationType activationType) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void activate(byte[] activationCode, byte[] cert) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void activate(byte[] activationCode, ActivationType activationType) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void terminateCardUsage() throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Unlike the neighbouring defaults, this returns an empty array instead of throwing, so
	 * callers see "no data" rather than an unsupported operation.
	 */
	public byte[] getDataSDO(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		return new byte[0];
	}

	public abstract AkisKey[] getKeyInfos() throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] getData(byte p1) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void putData(P1P2 magic_number, byte[] input) throws AkisCIFException, AkisSWException, AkisCardException;

	public abstract int getMaxKeyID() throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract int getEmptyMemory() throws AkisCIFException, AkisSWException, AkisCardException;

	public PIN readPIN(byte pinNo) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void createFile(FCI akisFCI) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public abstract FCI selectFromMFByPath(byte[] ids) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract FCI selectFromDFByPath(byte[] ids) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException;

	public void mseSet(byte P1, byte P2, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public abstract void verify(byte[] PIN, boolean MFPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public byte[] internalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte privateKeyICC, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public abstract void externalAuthenticatePure(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException;

	public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyIFD, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte[] publicKeyRole, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public byte[] externalAuthenticate(Algorithm signAlg, Algorithm hashAlg, byte privateKeyICC, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public abstract byte[] generateMseData(Algorithm signAlg, Algorithm hashAlg, byte[] refcode, byte par, AuthenticationType type) throws AkisCIFException;

	public abstract byte[] sign(byte[] data, byte methodID) throws AkisSWException, AkisCardException, AkisCIFException;

	public byte[] sign(Algorithm signature, Algorithm hash, byte keyID, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public byte[] decrypt(Algorithm decipher, Algorithm hash, byte keyID, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public abstract void mse(byte refcode) throws AkisSWException, AkisCardException, AkisCIFException;

	public void eraseBinaryFile(int offset, int dataLength) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void eraseBinaryFile(int offset, int dataLength, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void eraseBinaryFile(int start, int len, byte[] FID) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	/**
	 * The argument is ignored; the call only logs a banner and flips the static flag for all
	 * instances.
	 */
	public static void activateCommandLogging(String string) {
		LOGGER.info("#####  AKISCIF LOGS ENABLED  #####");
		isLoggingActive = true;
	}

	/**
	 * Compares numeric version values, so any Version constant sharing one of these four values
	 * also counts. A null version fails here with a NullPointerException.
	 */
	public boolean needsLocking() {
		int akisVersion = this.getVersion().getValue();
		return (akisVersion == Version.GEZGIN_V01_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V11_UEKAE_NXP.getValue() || akisVersion == Version.V25_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V10_UEKAE_NXP
				.getValue());
	}

	/**
	 * True for seven listed versions (GEZGIN V10 INF, V01 NXP, V10 NXP, V11 INF, V20 NXP, and V25
	 * NXP and V30 INF); every other version yields false.
	 */
	public boolean isAES256Activation() {
		int akisVersion = this.getVersion().getValue();
		return (akisVersion == Version.GEZGIN_V10_UEKAE_INF.getValue() || akisVersion == Version.GEZGIN_V01_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V10_UEKAE_NXP.getValue()
				|| akisVersion == Version.GEZGIN_V11_UEKAE_INF.getValue() || akisVersion == Version.V25_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V20_UEKAE_NXP.getValue() || akisVersion == Version.V30_UEKAE_INF
					.getValue());
	}

	/**
	 * Same list as isAES256Activation minus GEZGIN_V10_UEKAE_INF.
	 */
	public boolean needsCVCActivation() {
		int akisVersion = this.getVersion().getValue();
		return (akisVersion == Version.GEZGIN_V01_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V10_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V11_UEKAE_INF.getValue() || akisVersion == Version.V25_UEKAE_NXP
				.getValue() || akisVersion == Version.GEZGIN_V20_UEKAE_NXP.getValue() || akisVersion == Version.V30_UEKAE_INF.getValue());
	}

	/**
	 * Includes GEZGIN_V11_UEKAE_NXP, which the AES-256 check omits, and leaves out V25_UEKAE_NXP,
	 * which that check includes.
	 */
	public boolean supportsExtendedLength() {
		int akisVersion = this.getVersion().getValue();
		return (akisVersion == Version.GEZGIN_V10_UEKAE_INF.getValue() || akisVersion == Version.GEZGIN_V10_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V01_UEKAE_NXP.getValue()
				|| akisVersion == Version.GEZGIN_V11_UEKAE_INF.getValue() || akisVersion == Version.GEZGIN_V11_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V20_UEKAE_NXP.getValue() || akisVersion == Version.V30_UEKAE_INF
					.getValue());
	}

	/**
	 * True for the six GEZGIN constants only; V25 and V30 versions return false even where they
	 * share capabilities with GEZGIN cards above.
	 */
	public boolean isGezgin() {
		int akisVersion = this.getVersion().getValue();
		return (akisVersion == Version.GEZGIN_V10_UEKAE_INF.getValue() || akisVersion == Version.GEZGIN_V10_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V01_UEKAE_NXP.getValue()
				|| akisVersion == Version.GEZGIN_V11_UEKAE_INF.getValue() || akisVersion == Version.GEZGIN_V11_UEKAE_NXP.getValue() || akisVersion == Version.GEZGIN_V20_UEKAE_NXP.getValue());
	}

	public abstract void verifyWithPinPad(byte keyNo, boolean MFPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public void format(byte[] arrMF, byte secComCodeByte) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	/**
	 * No throws clause, so UnsupportedVersionException must be unchecked for this to compile.
	 */
	public ECCKeyGezgin readPublicKeyECCGezgin(byte keyNo) {
		throw new UnsupportedVersionException();
	}

	public ECCPoint genKeyPairECC(ECCParams eccParams, ARR key, byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public DiffieHellmanKey readPrivateKeyDH(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * The order matters: the MF is selected first so that verify checks the admin PIN as the MF
	 * PIN. A failed verify throws before the phase-change command is ever sent.
	 */
	public void changePhaseToAdmin(byte[] adminPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		selectMF();
		verify(adminPIN, true);
		sendCommand(new byte[] {});
	}

	/**
	 * Only the MF selection comes before the command here; no PIN is presented.
	 */
	public void changePhaseToOperation() throws AkisSWException, AkisCardException, AkisCIFException {
		selectMF();
		sendCommand(new byte[] {});
	}

	public RSAKey readPublicKey(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public RSAKeyGezgin readPublicKeyGezgin(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public RSAKey readPrivateKey(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public RSAKeyGezgin readPrivateKeyGezgin(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public ECCKey readPrivateKeyECC(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public ECCKeyGezgin readPrivateKeyECCGezgin(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public RSAKey genKeyPair(int keyLen, byte[] publicExponent, ARR arrRec, byte methodID) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public ECCPoint genKeyPairECC(SDOHeader header, ECCParams eccParams) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public RSAKey genKeyPair(SDOHeader keyHeader, SDOHeader arrHeader, int keyLen, byte[] publicExponent) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public SymmetricKey readSymmetricKey(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public SymmetricKey readSymmetricKey(byte methodID, byte type) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Declares no checked exceptions and only throws the unchecked UnsupportedVersionException.
	 */
	public int getPersoKeyLength() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Tries the card-test command first and falls back only when it throws AkisCIFException. The
	 * fallback is getSerialGetDataForActivation, the opposite pairing to getSerialForActivation.
	 */
	public byte[] getSerial() throws AkisCIFException, AkisSWException, AkisCardException {
		byte[] serial = null;
		try {
			serial = getSerialByKartTest();
		} catch (AkisCIFException e) {
			serial = getSerialGetDataForActivation();
		}
		return serial;
	}

	/**
	 * Same fallback pattern as getSerial, but the fallback here is getSerialGetData.
	 */
	public byte[] getSerialForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] serial = null;
		try {
			serial = getSerialByKartTest();
		} catch (AkisCIFException e) {
			serial = getSerialGetData();
		}
		return serial;
	}

	/**
	 * Goes through sendCommand, so it returns only the data field, with the status word already
	 * checked and stripped.
	 */
	protected byte[] getSerialByKartTest() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] data = new byte[0];
		ResponseAPDU response = sendCommand(data);
		return response.getData();
	}

	/**
	 * Reads the memory GET DATA response and maps the byte at phaseBytePosition to a LifeCycle.
	 * The short-length AkisCIFException thrown inside the try is not caught by the AkisSWException
	 * handler, so it reaches the caller.
	 */
	public LifeCycle getLifeCycle() throws AkisCIFException, AkisCardException, AkisSWException {
		byte[] data = null;
		LifeCycle phase;
		try {
			data = this.getData(GetDataModes.memory);
			if (data.length < 7)
				throw new AkisCIFException("Phase can not be recognized. Returned data is not in expected length.");
		} catch (AkisSWException ex) {
			// cards that do not know the command are still in the activation phase
			if ((ex.getErrorCode() == 0x6E00 || ex.getErrorCode() == 0x6D00) && this.version != null) {
				// For example, status 0x6E00 or 0x6D00 with a version set yields ACTIVATION, while
				// 0x6A82 or a null version rethrows the error.
				phase = LifeCycle.ACTIVATION;
				return phase;
			}
			throw ex;
		}
		// LifeCycle.getLifeCycle returns null for an unknown byte, which the next check turns into
		// an AkisCIFException.
		phase = LifeCycle.getLifeCycle(data[this.phaseBytePosition]);
		if (phase == null)
			throw new AkisCIFException("Phase can not be recognized.");
		return phase;
	}

	public Manufacturer getManufacturer() {
		return manufacturer;
	}

	public Version getVersion() {
		return this.version;
	}

	/**
	 * Builds SELECT by AID as a 4-byte header, Lc, the AID, then Le 0xFF, so the array is AID
	 * length plus 6. For a 7-byte AID that gives 13 bytes: Lc 0x07 at index 4, the AID at 5 to 11
	 * and Le at 12. Lc is cast to byte, so AIDs longer than 255 bytes wrap.
	 */
	public byte[] getFID(byte[] AID) throws AkisSWException, AkisCardException, AkisCIFException {
		int len = AID.length;
		byte[] selectFileByAID = new byte[len + 6];
		byte[] selectFileByAIDpart1 = new byte[] {};
		byte LC = (byte) len;
		byte LE = (byte) 0xFF;
		System.arraycopy(selectFileByAIDpart1, 0, selectFileByAID, 0, 4);
		selectFileByAID[4] = LC;
		System.arraycopy(AID, 0, selectFileByAID, 5, len);
		selectFileByAID[len + 5] = LE;

		byte[] FID = null;
		// Selecting the MF first makes the AID selection start from the root rather than from
		// whatever DF is current.
		selectMF();
		ResponseAPDU response = sendCommand(selectFileByAID);
		byte[] data = response.getData();
		if (data == null)
			throw new AkisCIFException("FID cannot be read. Select File Response data is NULL.");
		// the FID follows the 0x83 tag and its length byte in the FCI
		for (int i = 0; i < data.length; i++) {
			// 131 is 0x83, the ISO 7816-4 FCI tag for the file identifier. Indexes i+1 and i+2 are
			// its length byte and the first FID byte, so the FID is taken from i+2 and i+3, and
			// only the first 0x83 byte found is used.
			if (data[i] == (byte) 131) {
				FID = new byte[] { data[i + 2], data[i + 3] };
				break;
			}
		}
		if (FID == null)
			throw new AkisCIFException("FID cannot be read parsed from returned FCI.");
		return FID;
	};

	public abstract FCI selectFileUnderMF(byte[] fid) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] readFileBySelectingUnderActiveDF(byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] pso(P1P2 p1p2, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException;

	public byte[] symmetricOperation(Algorithm alg, byte keyID, byte[] input, boolean encrypt) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	};

	public byte[] cryptographicChecksum(Algorithm alg, byte keyID, byte[] input) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Probes certificate FIDs upward from 2F10 and returns the first one the card reports as
	 * missing. For example, if 2F10 and 2F11 exist and 2F12 does not, it returns {0x2F, 0x12}.
	 */
	public byte[] getNextCertFID() throws AkisSWException, AkisCardException, AkisCIFException {
		boolean fileFound = false;
		byte[] certValueFID = new byte[] { 0x2F, 0x0F };
		// the first FID whose selection fails with "file not found" is free
		while (!fileFound) {
			// Incremented before probing, so the starting value 2F0F itself is never tried.
			certValueFID[1]++;
			// After 2F2F the low byte reaches 0x30, and the search ends with status 0x6403 rather
			// than probing outside 2F10 to 2F2F.
			if (certValueFID[1] >= 0x30)
				throw new AkisSWException(0x6403);
			try {
				selectEFUnderDF(certValueFID);
			} catch (AkisSWException e) {
				// A successful select means the FID is taken. Any other error code is swallowed
				// and the loop moves on to the next FID.
				if (e.getErrorCode() == 0x6A82)
					fileFound = true;
			}
		}
		return certValueFID;
	};

	public void updatePrivateKey(ECCKey priv) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void updatePublicKey(RSAKey pub) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void updatePrivateKey(RSAKey pri) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void updateSymmetricKey(SymmetricKey aes700) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void eraseBinaryFile() throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void eraseBinaryFile(int offset) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Builds a 21-byte proprietary command: CLA 0x80, INS 0x40, P1 0, P2 0x01 when returning to
	 * initialization and 0x02 otherwise, and Lc 0x10. The first 16 bytes of the code follow the
	 * header.
	 */
	public void format(byte[] secretCommunicationCode, boolean toInitialization) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] formatCommand = new byte[21];
		formatCommand[0] = (byte) 0x80;
		formatCommand[1] = 0x40;
		formatCommand[2] = 0x00;
		if (toInitialization)
			formatCommand[3] = 0x01;
		else
			formatCommand[3] = 0x02;
		formatCommand[4] = 0x10;
		// Exactly 16 bytes are copied. A shorter code makes System.arraycopy throw
		// IndexOutOfBoundsException, and bytes past 16 are ignored.
		System.arraycopy(secretCommunicationCode, 0, formatCommand, 5, 16);
		sendCommand(formatCommand);
	}

	public void format(byte[] arrayMF) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	/**
	 * Returns an empty array at this level, so callers see no mechanisms rather than an exception.
	 */
	public long[] getMechanisms() {
		return new long[] {};
	}

	public abstract int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException;

	public byte[] hash(Algorithm dmechanism, byte[] data) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg, byte[] cvCert) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	};

	public void verifyCertificate(Algorithm signAlg, Algorithm hashAlg, byte[] keyRef, byte[] cvCert) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	}

	/**
	 * The flag is set last, so the commands exchanged while choosing and deriving the key go out
	 * unencrypted. If either step throws, the flag keeps its previous value.
	 */
	public void activateSecureMsging() throws AkisCIFException, AkisSWException, AkisCardException {
		decideSecureMessageKeyGeneratingKey();
		generateSecureMessagingKey();
		this.isSecureMessagingActive = true;

	}

	public void activateSecureMsging(String documentNo, String dtBirth, String dtExpired) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void activateSecureMsgingDeviceAuth(byte[] rndID, byte[] rndIC, byte[] readerRND, byte[] cardRND) {
		throw new UnsupportedVersionException();
	};

	public void deactivateSecureMsging() {
		throw new UnsupportedVersionException();
	}

	/**
	 * keyRef is not used, and the key-generating-key step that activateSecureMsging performs is
	 * skipped.
	 */
	public void activateSecureMsgingMethod2(byte keyRef) throws AkisSWException, AkisCardException, AkisCIFException {
		this.generateSecureMessagingKey();
		this.isSecureMessagingActive = true;
	}

	/**
	 * Raw control path: it returns the full response bytes, including any status word, and does no
	 * GET RESPONSE chaining. Only a bare two-byte response other than 90 00 is treated as an
	 * error; longer responses come back unchecked.
	 */
	public byte[] sendCommandWithControl(byte[] command) throws AkisCIFException, AkisCardException, AkisSWException {
		if (isLoggingActive)
			LOGGER.info("COMMAND: " + Conversions.hexBytetoHexString(command));
		byte[] response = null;
		if (isSecureMessagingActive) {
			byte[] encryptedData = createEncryptedCommand(command);
			if (isLoggingActive)
				LOGGER.info("ENC_COMMAND: " + Conversions.hexBytetoHexString(encryptedData));
			// In secure mode the two-byte error check runs on the encrypted reply before
			// decryption, and the decrypted bytes are returned without a further status check.
			byte[] responseEnc = mCardChannel.control(encryptedData);

			int rlen = responseEnc.length;
			long errCode = 0;
			if (rlen == 2 && (responseEnc[rlen - 2] != (byte) 0x90 || responseEnc[rlen - 1] != 0x00)) {
				// The & 0xFF stops sign extension of the bytes. For example, 6A 82 gives 0x6A00 +
				// 0x82 = 0x6A82.
				errCode += (long) (responseEnc[rlen - 2] & 0xFF) << 8;
				errCode += (long) responseEnc[rlen - 1] & 0xFF;
				throw new AkisSWException(errCode);
			}
			if (isLoggingActive)
				LOGGER.info("ENC_RESPONSE: " + Conversions.hexBytetoHexString(responseEnc));

			response = createDecryptedCommand(responseEnc);
		} else {
			response = mCardChannel.control(command);
			int rlen = response.length;
			long errCode = 0;
			if (rlen == 2 && (response[rlen - 2] != (byte) 0x90 || response[rlen - 1] != 0x00)) {
				errCode += (long) (response[rlen - 2] & 0xFF) << 8;
				errCode += (long) response[rlen - 1] & 0xFF;
				throw new AkisSWException(errCode);
			}
			if (isLoggingActive)
				LOGGER.info("RESPONSE: " + Conversions.hexBytetoHexString(response));
		}
		return response;
	}

	/**
	 * Main send path: it optionally encrypts, transmits, decrypts, then merges 61XX continuation
	 * data. It returns only when the final status is 9000, or for INS 0x18 when SW1 is 0x61; every
	 * other status becomes an AkisSWException.
	 */
	public ResponseAPDU sendCommand(byte[] command) throws AkisSWException, AkisCardException, AkisCIFException {
		if (isLoggingActive)
			LOGGER.info(" COMMAND: " + Conversions.hexBytetoHexString(command));
		ResponseAPDU responseAPDU = null;
		if (isSecureMessagingActive) {
			byte[] encryptedData = createEncryptedCommand(command);
			if (isLoggingActive)
				LOGGER.info("ENC_COMMAND: " + Conversions.hexBytetoHexString(encryptedData));
			ResponseAPDU responseEnc = mCardChannel.transmit(new CommandAPDU(encryptedData));
			byte[] tempResp = responseEnc.getBytes();
			// A bare status-only reply carries no protected data, so a non-9000 status is thrown
			// here without calling createDecryptedCommand.
			if (tempResp.length == 2 && responseEnc.getSW() != 0x9000)
				throw new AkisSWException(responseEnc.getSW());
			if (isLoggingActive)
				LOGGER.info("ENC_RESPONSE: " + Conversions.hexBytetoHexString(responseEnc.getBytes()));

			// The decrypted bytes must end with a status word, because the chaining and status
			// checks below read it from this ResponseAPDU.
			responseAPDU = new ResponseAPDU(createDecryptedCommand(responseEnc.getBytes()));
		} else {
			responseAPDU = mCardChannel.transmit(new CommandAPDU(command));
		}

		if (isLoggingActive)
			LOGGER.info("RESPONSE: " + Conversions.hexBytetoHexString(responseAPDU.getBytes()));

		if (responseAPDU == null) {
			throw new AkisCIFException("Response is NULL");
		}
		byte[] returnData = null;
		// 61XX: more data available, fetch it with GET RESPONSE
		while (responseAPDU.getSW() >= 0x6100 && responseAPDU.getSW() <= 0x61FF && command[1] != 0x18) {
			ResponseAPDU getResp = getResponse((byte) responseAPDU.getSW2());
			byte[] temp = getResp.getData();
			byte[] tempReturnData = responseAPDU.getData();
			returnData = new byte[tempReturnData.length + temp.length];
			System.arraycopy(tempReturnData, 0, returnData, 0, tempReturnData.length);
			System.arraycopy(temp, 0, returnData, tempReturnData.length, temp.length);
			responseAPDU = new ResponseAPDU(getResp.getBytes());

		}
		// The merged data is given a synthetic 90 00 so the final check below passes for it.
		if (returnData != null) {
			byte[] resp = new byte[returnData.length + 2];
			System.arraycopy(returnData, 0, resp, 0, returnData.length);
			resp[resp.length - 2] = (byte) 0x90;
			resp[resp.length - 1] = 0x00;
			responseAPDU = new ResponseAPDU(resp);
		}

		// Commands with INS 0x18 skip chaining, and a 61XX reply is handed back as-is for the
		// caller to continue.
		if (command[1] == 0x18 && responseAPDU.getSW1() == 0x61)
			return responseAPDU;
		// For example, status 0x6982 becomes AkisSWException(0x6982) here.
		if (responseAPDU.getSW() != 0x9000)
			throw new AkisSWException(responseAPDU.getSW());

		return responseAPDU;
	}

	/**
	 * Length is not read; the command sent is the same whatever length the card announced.
	 */
	public ResponseAPDU getResponse(byte Length) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] command = new byte[] {};
		return sendCommand(command);
	}

	/**
	 * The byte-array DF forms are abstract and must be implemented, while the byte pinNo forms
	 * below default to throwing.
	 */
	public abstract void changeDFPIN(byte[] DF, byte[] oldPIN, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void changeDFPUK(byte[] DF, byte[] oldPUK, byte[] newPUK) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void changeMFPIN(byte[] oldPIN, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void changeMFPUK(byte[] DF, byte[] oldPUK, byte[] newPUK) throws AkisSWException, AkisCardException, AkisCIFException;

	public void changeDFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN) throws AkisCardException, AkisSWException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void changeMFPIN(byte pinNo, byte[] oldPIN, byte[] newPIN) throws AkisCardException, AkisSWException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void unlockDFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void unlockMFPIN(byte pukNo, byte[] PUK, byte pinNo, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Sends 80 15 with P1 set to the file type value, P2 set to the access-rule value and Lc fixed
	 * at 0x02, followed by the FID. A 2-byte FID such as {0x2F, 0x10} gives a 7-byte command; an
	 * FID of another length would not match Lc.
	 */
	public void createBinaryEFbyFID(byte[] FID, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccess) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] createEFCommandTemplate = new byte[] { (byte) 0x80, 0x15, fileType.value, fileAccess.value, 0x02 };
		byte[] createEFCommand = new byte[createEFCommandTemplate.length + FID.length];
		System.arraycopy(createEFCommandTemplate, 0, createEFCommand, 0, createEFCommandTemplate.length);
		System.arraycopy(FID, 0, createEFCommand, createEFCommandTemplate.length, FID.length);
		sendCommand(createEFCommand);
	}

	public abstract void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccess) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void createDFbyFID(byte[] DFID, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccess) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void createDFbyName(byte[] name, byte[] AID, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccess) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByFIDPathFromDF(byte[] ids, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByFIDPathFromMF(byte[] ids, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByFIDUnderDF(byte[] DFID, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByFIDUnderMF(byte[] DFID, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByNamePathFromDF(byte[] name, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteByNamePathFromMF(byte[] name, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteCurrent() throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void deleteKey(int keyType) throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * The single-argument deleteKey is abstract, but this keyed overload only has the throwing
	 * default.
	 */
	public void deleteKey(int keyType, byte keyID) throws AkisCIFException, AkisSWException, AkisCardException {
		throw new UnsupportedVersionException();
	};

	public abstract void deleteParentDF() throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] getChallenge(int len) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] getModulus(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract byte[] getPublicExponent(byte methodID) throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * Sent through sendCommand, so it is encrypted when secure messaging is active, and any status
	 * other than 9000 throws.
	 */
	public void logout() throws AkisSWException, AkisCardException, AkisCIFException {
		sendCommand(new byte[] {});
	}

	public abstract FCI selectChildDF(byte[] ids) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract FCI selectDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract FCI selectEFUnderDF(byte[] ids) throws AkisSWException, AkisCIFException, AkisCardException;

	public abstract FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void unlockDFPIN(byte[] DF, byte[] PUK, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void unlockMFPIN(byte[] PUK, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	public byte[] readBinaryFile(int len) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public byte[] readBinaryFile(int offset, int len) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public byte[] readBinaryFile(int offset, int len, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public byte[] readBinaryFile(int offset, int len, byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public abstract void updateBinaryFile(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException;

	public void updateBinaryFile(byte[] data, int offset) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void updateBinaryFile(byte[] data, int offset, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}
	
	public void updateBinaryFile(byte[] data, int offset, byte[] FID) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public byte[] readRecordFile(byte recordNo) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public byte[] readRecordFile(byte recordNo, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public void updateRecordFile(byte recordNo, byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public void updateRecordFile(byte recordNo, byte[] data, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public void appendRecordFile(byte[] data) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};
	
	public void appendRecordFile(byte[] data, byte SFI) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	/**
	 * Like logout, a fixed command through sendCommand with the usual status check.
	 */
	public void closeEF() throws AkisSWException, AkisCardException, AkisCIFException {
		sendCommand(new byte[] {});
	}

	/**
	 * The RSAKeyFields form with a key number is abstract, while the RSAKey, RSAKeyGezgin and ECC
	 * forms below default to throwing.
	 */
	public abstract void writePublicKey(RSAKeyFields publicKey, int keyNumber) throws AkisSWException, AkisCardException, AkisCIFException;

	public void writePublicKey(RSAKey rsaKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void writePublicKey(RSAKeyGezgin rsaKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void writePublicKey(ECCKeyGezgin publicKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Same split as writePublicKey: only this RSAKeyFields form must be implemented by every
	 * version class.
	 */
	public abstract void writePrivateKey(RSAKeyFields privateKey, int keyNumber) throws AkisSWException, AkisCardException, AkisCIFException;

	public void writePrivateKey(RSAKey rsaKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	;

	public void writePrivateKey(RSAKeyGezgin rsaKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	public void writePrivateKey(ECCKey privateKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void writePrivateKey(ECCKeyGezgin privateKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void writePrivateKey(DiffieHellmanKey privateKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	public void writeSymmetricKey(SymmetricKey symmetricKey) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

	/**
	 * Abstract, so every version class must supply it. MRZLen travels as a separate byte rather
	 * than being derived from the array.
	 */
	public abstract void writeBACKey(byte[] MRZ, byte MRZLen, byte keyNo) throws AkisSWException, AkisCardException, AkisCIFException;

	public void writePIN(PIN pin) throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	};

	/**
	 * Keyed verify form; the two-argument verify above has no key number and is also abstract.
	 */
	public abstract void verify(byte keyNo, byte[] pinData, boolean MFPIN) throws AkisSWException, AkisCardException, AkisCIFException;

	/**
	 * verifyInit and verifyPerso take the same argument type but are separate abstract hooks, so
	 * each version class defines both.
	 */
	public abstract void verifyInit(byte[] pinInitNumber) throws AkisSWException, AkisCardException, AkisCIFException;

	public abstract void verifyPerso(byte[] pinInitNumber) throws AkisSWException, AkisCardException, AkisCIFException;

	public void deactivateObject(int objectType, byte ifREFPriK) throws AkisCIFException, AkisCardException, AkisSWException {
		throw new UnsupportedVersionException();
	};

	public boolean queryObject(int objectType, byte methodID) throws AkisCardException, AkisCIFException, AkisSWException {
		throw new UnsupportedVersionException();
	};

	/**
	 * Reads the directory listing and splits it into 20-byte DF_EF entries. For V10_UEKAE, matched
	 * by reference, the byte at index 4 of the command is set to 0xFF before sending.
	 */
	public List<DF_EF> dir() throws AkisSWException, AkisCardException, AkisCIFException {

		ResponseAPDU response = null;
		byte[] data = new byte[2000];
		byte[] temp = new byte[2000];

		List<DF_EF> children = new ArrayList<DF_EF>();

		byte[] getDir = new byte[] {};

		if (this.version == Version.V10_UEKAE)
			getDir[4] = (byte) 0xFF;

		try {
			response = sendCommand(getDir);
			if (response.getSW() == 0x9000 || response.getSW() == 0x6D00) {
				data = response.getData();
			}
		} catch (AkisCIFException ex) {
			if (response.getSW() != 0x6D00) {
				throw ex;
			}
		}
		if (response.getData() == null || response.getData().length == 0)
			throw new AkisCIFException("Get Directory command returns NULL.");

		// In 61XX mode the next request's P1 is SW2, and its data is written at SW2*20 in the temp
		// buffer. SW2 thus acts as the index of the next 20-byte entry, and count tracks the total
		// bytes gathered.
		if (response != null && response.getSW1() == 0x61) {
			int count = 0;
			System.arraycopy(response.getData(), 0, temp, count, response.getData().length);
			count += response.getSW2() * 20;
			while (response != null && response.getSW1() == 0x61) {
				getDir[2] = (byte) response.getSW2();
				response = sendCommand(getDir);
				System.arraycopy(response.getData(), 0, temp, getDir[2] * 20, response.getData().length);
				count += response.getData().length;
			}
			data = new byte[count];
			System.arraycopy(temp, 0, data, 0, count);
		} else if (response != null && response.getSW() == 0x6D00) {
			int toplamLen = 0;
			int count = 0;
			while (response.getSW() == 0x6D00) {
				getDir[2] = (byte) (count * 12);
				response = sendCommand(getDir);
				int len = response.getData().length;
				System.arraycopy(response.getData(), 0, data, toplamLen, len);
				toplamLen += len;
				count++;
			}
		}

		int lastIndexinData = 0;

		// each directory entry is 20 bytes: type, FID (2), name (16), access condition
		int length = data.length / 20;
		if (lastIndexinData != 0) {
			length = lastIndexinData / 20;
		}
		// name is filled by copying 16 bytes into tempChild.name, and FID by writing its indexes 0
		// and 1.
		for (int i = 0; i < length; i++) {
			DF_EF tempChild = new DF_EF();
			tempChild.type = data[i * 20];
			tempChild.FID[0] = data[i * 20 + 1];
			tempChild.FID[1] = data[i * 20 + 2];
			System.arraycopy(data, i * 20 + 3, tempChild.name, 0, 16);
			tempChild.erisimKosulu = data[i * 20 + 19];
			children.add(tempChild);
		}
		return children;
	}

	/**
	 * The FCI-based listing has only the throwing default at this level.
	 */
	public List<FCI> dirV2() throws AkisSWException, AkisCardException, AkisCIFException {
		throw new UnsupportedVersionException();
	}

}
