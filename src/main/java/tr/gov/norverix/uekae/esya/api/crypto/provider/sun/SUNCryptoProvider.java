/*
 * Acts as a factory that returns a new SUN-prefixed object for each requested cryptographic
 * service, passing the requested algorithm straight through. The provider holds no state, so each
 * factory method builds a fresh instance and calls can come in any order, and destroyProvider has
 * nothing to release. Cipher and Wrapper each use one class for both directions, and the getters
 * tell them apart only by the boolean they pass.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import tr.gov.norverix.uekae.esya.api.crypto.Cipher;
import tr.gov.norverix.uekae.esya.api.crypto.Digester;
import tr.gov.norverix.uekae.esya.api.crypto.KeyAgreement;
import tr.gov.norverix.uekae.esya.api.crypto.KeyFactory;
import tr.gov.norverix.uekae.esya.api.crypto.KeyPairGenerator;
import tr.gov.norverix.uekae.esya.api.crypto.MAC;
import tr.gov.norverix.uekae.esya.api.crypto.RandomGenerator;
import tr.gov.norverix.uekae.esya.api.crypto.Signer;
import tr.gov.norverix.uekae.esya.api.crypto.Verifier;
import tr.gov.norverix.uekae.esya.api.crypto.Wrapper;
import tr.gov.norverix.uekae.esya.api.crypto.alg.AsymmetricAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.KeyAgreementAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.MACAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.WrapAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.provider.CryptoProvider;

public class SUNCryptoProvider implements CryptoProvider
{
    @Override
    public void destroyProvider()
    {
    }

    @Override
    public Cipher getDecryptor(CipherAlg algorithm) throws CryptoException
    {
        // The false flag is the only difference from getEncryptor, which builds the same class
        // with true.
        return new SUNCipher(algorithm, false);
    }

    @Override
    public Digester getDigester(DigestAlg algorithm) throws CryptoException
    {
        return new SUNDigester(algorithm);
    }

    @Override
    public Cipher getEncryptor(CipherAlg algorithm) throws CryptoException
    {
        return new SUNCipher(algorithm, true);
    }

    @Override
    public KeyAgreement getKeyAgreement(KeyAgreementAlg algorithm) throws CryptoException
    {
        return new SUNKeyAgreement(algorithm);
    }

    @Override
    public KeyFactory getKeyFactory() throws CryptoException
    {
        // Unlike the other factories, this one takes no algorithm, so the returned key factory is
        // not bound to one.
        return new SUNKeyFactory();
    }

    @Override
    public KeyPairGenerator getKeyPairGenerator(AsymmetricAlg algorithm) throws CryptoException
    {
        return new SUNKeyPairGenerator(algorithm);
    }

    @Override
    public MAC getMAC(MACAlg algorithm) throws CryptoException
    {
        return new SUNMAC(algorithm);
    }

    @Override
    public RandomGenerator getRandomGenerator()
    {
        // Unlike the other factory methods, this one declares no CryptoException.
        return new SUNRandomGenerator();
    }

    @Override
    public Signer getSigner(SignatureAlg algorithm) throws CryptoException
    {
        return new SUNSigner(algorithm);
    }

    @Override
    public Wrapper getUnwrapper(WrapAlg algorithm) throws CryptoException
    {
        // This builds the same class as getWrapper, and only the false flag differs.
        return new SUNWrapper(algorithm, false);
    }

    @Override
    public Verifier getVerifier(SignatureAlg algorithm) throws CryptoException
    {
        return new SUNVerifier(algorithm);
    }

    @Override
    public Wrapper getWrapper(WrapAlg algorithm) throws CryptoException
    {
        return new SUNWrapper(algorithm, true);
    }

    @Override
    public boolean isFipsMode() {
        // This is a fixed answer, since no state or branch in this provider can report FIPS mode.
        return false;
    }
}
