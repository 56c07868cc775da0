/*
 * Verifies signatures through a GNU Crypto ISignature built from the algorithm and optional
 * parameters. init must run before update or verifySignature, since it creates the signature
 * object and sets it up for verification with a one-entry attribute map holding the public key.
 * Bytes passed to update accumulate until verifySignature checks them, and reset rebuilds from the
 * stored key and parameters.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.gnu;

import gnu.crypto.sig.ISignature;

import java.security.PublicKey;
import java.util.HashMap;

import tr.gov.norverix.uekae.esya.api.crypto.Verifier;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

public class GNUVerifier implements Verifier {
    private ISignature signature;
    private AlgorithmParams params;
    private SignatureAlg alg;
    private PublicKey publicKey;
    /**
     * Map key under which the public key is handed to setupVerify, computed in the static block
     * below.
     */
    private static final String keyParamName;

    public GNUVerifier(SignatureAlg signatureAlgorithm) throws CryptoException {
        this.alg = signatureAlgorithm;
    }

    @Override
    public void init(PublicKey publicKey) throws CryptoException {
        init(publicKey, null);
    }

    @Override
    public void init(PublicKey publicKey, AlgorithmParams params) throws CryptoException {
        this.publicKey = publicKey;
        this.params = params;
        // A fresh signature object is created on each init, so bytes fed earlier are discarded.
        this.signature = SignatureFactory.create(alg, params);
        HashMap attributes = new HashMap();
        attributes.put(keyParamName, publicKey);
        this.signature.setupVerify(attributes);
    }

    @Override
    public void reset() throws CryptoException {
        signature = SignatureFactory.create(alg, params);
        // Reuses the key and parameters stored by the last init.
        init(publicKey, params);
    }

    @Override
    public void update(byte[] bytes) {
        // A null array throws NullPointerException when its length is read.
        update(bytes, 0, bytes.length);
    }

    @Override
    public void update(byte[] bytes, int offset, int length) {
        this.signature.update(bytes, offset, length);
    }

    @Override
    public boolean verifySignature(byte[] bytes) {
        // Checks against every byte passed to update since the last init or reset.
        return this.signature.verify(bytes);
    }

    // Decodes the obfuscated string constant at class load
    static {
        String xorString="";
        char[] arr = xorString.toCharArray();
        // Each character is XORed with 14 and a value picked by position modulo 7, so position 8
        // uses 68, as 8 % 7 = 1.
        for (int i=0; i < arr.length;i++)
            arr[i] ^= 14 ^ ((i%7==0) ? 70 : (i%7==1) ? 68 : (i%7==2) ? 101 : (i%7==3) ? 21 : (i%7==4) ? 110 : (i%7==5) ? 78 : 123);
        keyParamName = new String(arr).intern();
    }
}
