/*
 * Protects cert store bytes with password-based AES-256 keyed through SHA-256. The first
 * constructor draws a fresh random IV and salt for encrypting. The second splits an existing blob
 * into IV, salt and cipher text for decrypt. Both paths derive the key in buildKeySpec from the
 * password, the salt and 2000 iterations, and pass the IV to the cipher separately.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore;

import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.PBEAlg;
import tr.gov.norverix.uekae.esya.api.crypto.params.PBEKeySpec;
import tr.gov.norverix.uekae.esya.api.crypto.params.ParamsWithIV;
import tr.gov.norverix.uekae.esya.api.crypto.util.CipherUtil;
import tr.gov.norverix.uekae.esya.api.crypto.util.RandomUtil;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

/**
 * Encrypted data layout: 16-byte IV, 16-byte salt, then the cipher text.
 */
class CertStoreCipher
{
	final CertStore store;

	private String password = null;
	private byte[] iv = null;
	private byte[] salt = null;
	private byte[] cipherText=null;


	CertStoreCipher(final CertStore store, final String password) {
		this.store = store;
		this.password = password;
		iv = new byte[16];
		salt = new byte[16];
		RandomUtil.generateRandom(iv);
		RandomUtil.generateRandom(salt);
	}

	CertStoreCipher(final CertStore store, final String password, byte[] data) {
		this.store = store;

		iv = new byte[16];
		salt = new byte[16];
		
		// Input shorter than 32 bytes gives a negative length, and the allocation throws
		// NegativeArraySizeException. Exactly 32 bytes yields an empty cipher text.
		cipherText = new byte[data.length-32];

		this.password = password;
		
		System.arraycopy(data, 0, iv, 0, 16);
		System.arraycopy(data, 16, salt, 0, 16);
		
		System.arraycopy(data, 32, cipherText, 0, cipherText.length);
	}

	private PBEKeySpec buildKeySpec() throws ESYAException {
		// Decryption only reproduces the key if the salt and the 2000 iterations match those used
		// when encrypting.
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 2000);
		Asn1OctetString asn1IV = new Asn1OctetString(iv);
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		asn1IV.encode(buffer);

		Asn1OpenType asnIV = new Asn1OpenType(buffer.getMsgCopy());
		AlgorithmIdentifier algDet = new AlgorithmIdentifier(CipherAlg.AES256_CBC.getOID(), asnIV);
		return spec;
	}

	byte[] decrypt() throws ESYAException {
		PBEKeySpec spec = buildKeySpec();
		// Only the data constructor sets cipherText, so decrypt relies on an instance built from
		// an encrypted blob.
		return CipherUtil.decrypt(PBEAlg.PBE_AES256_SHA256, new ParamsWithIV(iv), spec, cipherText);
	}

	byte[] encrypt(byte[] data) throws Exception {
		PBEKeySpec spec = buildKeySpec();

		byte[] encryptedData = CipherUtil.encrypt(PBEAlg.PBE_AES256_SHA256, new ParamsWithIV(iv), spec, data);

		// The IV and salt are written in front of the cipher text so the data constructor can
		// recover them. For example, 48 encrypted bytes produce an 80-byte result.
		byte[] out = new byte[encryptedData.length + 16 + 16];

		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(salt, 0, out, 16, 16);
		System.arraycopy(encryptedData, 0, out, 32, encryptedData.length);

		return out;
	}
}
