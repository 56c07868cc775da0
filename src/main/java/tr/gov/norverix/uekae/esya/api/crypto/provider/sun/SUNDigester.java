/*
 * Computes message digests by wrapping a java.security.MessageDigest, looked up at construction by
 * the algorithm's name and optionally from a given JCA Provider. Callers feed data through either
 * update overload and then call digest, which returns the hash and, as MessageDigest does, resets
 * it for reuse. A failed lookup is rethrown as UnknownElement, with a message that joins a static
 * prefix, built once in the class initializer, to the algorithm.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import java.security.MessageDigest;
import java.security.Provider;

import tr.gov.norverix.uekae.esya.api.crypto.Digester;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.UnknownElement;

public class SUNDigester implements Digester
{
    private static final String errorMessagePrefix;
    /**
     * This field is package-private and assigned only in the constructor, and every method
     * delegates to it.
     */
    MessageDigest messageDigest;

    public SUNDigester(DigestAlg algorithm) throws CryptoException
    {
        // A null provider makes the two-argument constructor fall back to the default JCA lookup.
        this(algorithm, null);
    }

    public SUNDigester(DigestAlg algorithm, Provider provider)
        throws UnknownElement
    {
        try
        {
            if(provider != null)
            {
                // This asks only the given provider, so the lookup fails if that provider lacks
                // the algorithm, even when another installed provider has it.
                messageDigest = MessageDigest.getInstance(algorithm.getName(), provider);
                return;
            } else
            {
                messageDigest = MessageDigest.getInstance(algorithm.getName());
                return;
            }
        }
        catch(Exception e)
        {
            // Any Exception lands here, such as NoSuchAlgorithmException from the lookup or a
            // NullPointerException from a null algorithm, and it is kept as the cause.
            throw new UnknownElement((new StringBuilder()).append(errorMessagePrefix).append(algorithm).toString(), e);
        }
    }

    @Override
    public byte[] digest()
    {
        // This finishes the hash and resets the MessageDigest, so the next update starts a new
        // digest.
        return messageDigest.digest();
    }

    @Override
    public void update(byte input[])
    {
        messageDigest.update(input);
    }

    @Override
    public void update(byte input[], int offset, int length)
    {
        // Only length bytes starting at offset are hashed, and MessageDigest throws if that range
        // runs past the array.
        messageDigest.update(input, offset, length);
    }

    // Decodes the XOR-obfuscated error message prefix
    static 
    {
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            char key;
            // The key cycles through seven values by character position, so position 8 gives 8 % 7
            // = 1 and key 29.
            switch(i % 7){
            case 0:
                key = 55;
                break;

            case 1:
                key = 29;
                break;

            case 2:
                key = 56;
                break;

            case 3:
                key = 40;
                break;

            case 4:
                key = 51;
                break;

            case 5:
                key = 91;
                break;

            default:
                key = 57;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // intern returns the pooled canonical String, and the constructor prepends this prefix to
        // the algorithm in its error message.
        errorMessagePrefix = (new String(chars)).intern();
    }
}
