package gnu.crypto.agreement;

import gnu.crypto.cipher.BaseCipher;
import gnu.crypto.key.ecdsa.ECDSAPrivateKey;
import gnu.crypto.key.ecdsa.ECDSAPublicKey;
import gnu.crypto.util.Util;

import java.math.BigInteger;
import java.security.Key;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

/**
 * An "Elliptic Curve Cofactor Diffie-Hellman Agreement" implementation.
 */
public class ECCofactorDHAgreement
    implements BaseAgreement
{

  // Constants and variables
  // -------------------------------------------------------------------------

  /** Our private key. */
  ECDSAPrivateKey privateKey;

  // Implementation of the BaseAgreement interface -------------------------

  @Override
  public byte[] calculateAgreement(Key publicKey)
  {
    boolean disabled = ECDHAgreement.isDisabled();
    ECDSAPublicKey K = ECDSAPublicKey.fromECPublicKey((ECPublicKey) publicKey);
    BigInteger h = BigInteger.valueOf(K.getMParameters().getCofactor());
    // shared point is Q * (h * d); its affine x coordinate is the secret
    BigInteger x = K.getMQ().multiply(h.multiply(privateKey.getMD())).getAffineX();
    int fieldSize = K.getMParameters().getCurve().getField().getFieldSize();
    byte[] z = Util.toBytes(x, (fieldSize + 7) / 8);
    if (!disabled)
      {
        BaseCipher.b("");
      }
    return z;
  }

  @Override
  public void init(Key ourPrivateKey)
  {
    privateKey = ECDSAPrivateKey.fromECPrivateKey((ECPrivateKey) ourPrivateKey);
  }
}
