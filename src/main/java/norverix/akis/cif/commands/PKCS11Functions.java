package norverix.akis.cif.commands;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.functions.CommandTransmitterPCSC;
import norverix.akis.cif.functions.Conversions;
import norverix.akis.cif.functions.ICommandTransmitter;

public class PKCS11Functions {

	protected ICommandTransmitter card;
	protected AbstractAkisCommands commands;
	protected TerminalFactory terminalFact = TerminalFactory.getDefault();
	protected Hashtable<String, Integer> serialCertID = new Hashtable<String, Integer>();
	protected Hashtable<String, Integer> serialKeyID = new Hashtable<String, Integer>();


	/**
	 * returns the array of available slot/reader identifiers
	 *
	 * @return the array of available slot/reader identifiers
	 * @throws AkisCardException if the terminals cannot be listed
	 */
	public long[] getSlotList() throws AkisCardException {

		int numberOfTerminals;
		try {
			numberOfTerminals = terminalFact.terminals().list().size();
		} catch (CardException e) {
			throw new AkisCardException(e);
		}

		long[] slots = new long[numberOfTerminals];

		for (int i = 0; i < numberOfTerminals; i++) {
			slots[i] = i + 1;
		}

		return slots;
	}

	/**
	 * returns list of available terminals in the system
	 *
	 * @return the array of available terminals in the system
	 * @throws AkisCardException if the terminals cannot be listed
	 */
	public CardTerminal[] getTerminalList() throws AkisCardException {
		try {
			return terminalFact.terminals().list().toArray(new CardTerminal[]{});
		} catch (CardException e) {
			throw new AkisCardException(e);
		}
	}

	/**
	 * opens new session for communicating with the CLKK connected to the given slot
	 *
	 * @param aSlot slot which CLKK is connected
	 * @throws AkisCardException if there is a problem
	 * @throws AkisCIFException  if there is a problem
	 * @throws AkisSWException   if there is a problem
	 */
	public void openSession(long aSlot)
			throws AkisCardException, AkisSWException, AkisCIFException {
		try {
			openSession(new CommandTransmitterPCSC(terminalFact.terminals().list().get((int) aSlot - 1), false));
		} catch (CardException e) {
			throw new AkisCardException(e);
		}
	}

	/**
	 * opens new session for communicating with CLKK and selects the PKCS-15 application
	 *
	 * @param transmitter communication transmitter
	 * @throws AkisCardException if there is a problem
	 */
	public void openSession(ICommandTransmitter transmitter)
			throws AkisSWException, AkisCardException, AkisCIFException {
		card = transmitter;
		commands = CIFFactory.getAkisCIFInstance(transmitter);
		commands.selectMF();
		commands.selectDFByName("PKCS-15".getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * closes current session with the CLKK
	 */
	public void closeSession() {
		card.closeCardTerminal();
	}

	/**
	 * verifies the given PIN on the CLKK.
	 *
	 * @param aPIN given pin to be verified
	 * @throws AkisCardException if there is a problem
	 * @throws AkisSWException   if there is a problem
	 */
	public void login(String aPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		commands.verify(aPIN.getBytes(), false);
	}

	/**
	 * returns the signature certificates list contained in card. it reads the
	 * certificate files 2F10, 2F11, ... under the active DF until three files in
	 * a row are not found, then checks the 'digitalSignature' bit from the Key
	 * Usages extension if it exists. if bit is set, then adds it to list.
	 *
	 * @return the signature certificates list
	 * @throws AkisCIFException  if there is a problem
	 * @throws AkisCardException if there is a problem
	 * @throws AkisSWException   if there is a problem
	 */
	public List<byte[]> getSignatureCertificates()
			throws AkisCIFException, AkisCardException, AkisSWException {
		byte[] certValueFID = {0x2F, 0x0F};
		List<byte[]> signatureCerts = new ArrayList<>();
		int index = 1;
		int noFile = 0;
		while (true) {
			try {
				certValueFID[1]++;
				byte[] certBytes = commands.readFileBySelectingUnderActiveDF(certValueFID);
				noFile = 0;
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
				boolean[] keyUsage = cert.getKeyUsage();
				if (keyUsage != null && keyUsage[0]) { // checks digital signature bit
					signatureCerts.add(certBytes);
					serialCertID.put(Conversions.hexBytetoHexString(cert.getSerialNumber().toByteArray()), index);
				}
			} catch (AkisSWException ex) {
				// 0x6A82: file not found
				if (ex.getErrorCode() == 0x6A82L) {

					if (++noFile > 2)
						break;

					continue;
				}

				throw ex;
			} catch (CertificateException e) {
				throw new AkisCIFException(e);
			}

			index++;
		}

		return signatureCerts;
	}

	/**
	 * signs the given data with the given key and verifies the signature
	 * against aData with the certificate.
	 */
	private byte[] signAndCheck(byte[] veri, byte keyID, byte[] aData, String serialStr, X509Certificate cert,
								String aDigestAlg) throws AkisSWException, AkisCIFException, AkisCardException {
		byte[] signature = commands.sign(veri, keyID);
		if (!checkSignature(signature, aData, cert, aDigestAlg)) {
			throw new AkisSWException(0x6410L);
		}
		serialKeyID.put(serialStr, (int) keyID);
		return signature;
	}


	/**
	 * checks if the exception is a card status word 0x6410, 0x6419 or 0x6987
	 */
	private boolean isKeyError(Exception ex) {
		if (ex instanceof AkisSWException) {

			long errorCode = ((AkisSWException) ex).getErrorCode();

			if (errorCode == 0x6410L)
				return true;

			if (errorCode == 0x6419L)
				return true;

			if (errorCode == 0x6987L)
				return true;

		}

		return false;
	}


	private boolean checkSignature(byte[] signature, byte[] data, X509Certificate cert, String aDigestAlg)
			throws AkisCIFException {

		try {
			String fullAlgorithmName = aDigestAlg.replaceAll("-", "") + "withRSA";
			Signature signatureChecker = Signature.getInstance(fullAlgorithmName);
			signatureChecker.initVerify(cert);
			signatureChecker.update(data);
			return signatureChecker.verify(signature);
		} catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
			throw new AkisCIFException(e.getMessage(), e);
		}
	}

}
