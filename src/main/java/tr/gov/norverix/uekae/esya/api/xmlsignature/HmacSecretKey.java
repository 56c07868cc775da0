/*
 * Wraps raw HMAC key bytes as a javax.crypto SecretKey tied to an XMLSignature; every instance
 * shares one algorithm name built once in a static initializer.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature;

import javax.crypto.SecretKey;

class HmacSecretKey implements SecretKey {

    HmacSecretKey(final XMLSignature signature, final byte[] hmacSecretKey) {
		this.signature = signature;
		this.hmacSecretKey = hmacSecretKey;
	}

	public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getEncoded() {
        return hmacSecretKey;
    }

    /**
     * Under the Key contract, null means no encoding format is reported.
     */
    public String getFormat() {
        return null;
    }

    private static final String algorithm;
	final byte[] hmacSecretKey;
	final XMLSignature signature;

    // Decodes the algorithm name
    static {
    	char[] ca = "".toCharArray();

		// Each character is XORed with a constant picked by its index modulo 7, so seven constants
		// repeat in turn.
		for (int i = 0; i < ca.length; i++)
			switch (i % 7) {
			case 0:
				ca[i] ^= 17 ^ 0x2d;
				break;
			case 1:
				ca[i] ^= 121 ^ 0x2d;
				break;
			case 2:
				ca[i] ^= 25 ^ 0x2d;
				break;
			case 3:
				ca[i] ^= 3 ^ 0x2d;
				break;
			case 4:
				ca[i] ^= 110 ^ 0x2d;
				break;
			case 5:
				ca[i] ^= 112 ^ 0x2d;
				break;
			default:
				ca[i] ^= 92 ^ 0x2d;
			}

		final String _algorithm = new String(ca);
		// Interning makes equal names share one String.
		algorithm = _algorithm.intern();

    }
}
