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
 * An "elliptic curve Diffie-Hellman" (ECDH) key agreement protocol
 * implementation.
 */
public class ECDHAgreement
    implements BaseAgreement
{

  // Constants and variables
  // -------------------------------------------------------------------------

  private static boolean enabled;

  static
    {
      if (getEnabled())
        setEnabled(true);
    }

  public static void setEnabled(boolean enabled)
  {
    ECDHAgreement.enabled = enabled;
  }

  public static boolean getEnabled()
  {
    return enabled;
  }

  public static boolean isDisabled()
  {
    return !getEnabled();
  }

  /** Our private key. */
  ECDSAPrivateKey privateKey;

  // Implementation of the BaseAgreement interface -------------------------

  @Override
  public byte[] calculateAgreement(Key publicKey)
  {
    ECDSAPublicKey K = ECDSAPublicKey.fromECPublicKey((ECPublicKey) publicKey);
    boolean wasEnabled = getEnabled();
    // shared point is Q * d; its affine x coordinate is the secret
    BigInteger x = K.getMQ().multiply(privateKey.getMD()).getAffineX();
    int fieldSize = K.getMParameters().getCurve().getField().getFieldSize();
    byte[] z = Util.toBytes(x, (fieldSize + 7) / 8);
    if (BaseCipher.b() != null)
      setEnabled(!wasEnabled);
    return z;
  }

  @Override
  public void init(Key key)
  {
    privateKey = ECDSAPrivateKey.fromECPrivateKey((ECPrivateKey) key);
  }
}
