package gnu.crypto.agreement;

import java.security.Key;

/**
 * The asymmetric key agreement abstraction enables two peers to agree on a
 * common secret set of bytes given the other peer's public key and their own
 * (the same peer) private key.
 */
public interface BaseAgreement
{

  /**
   * Initialises the protocol with the receiver's private key. This method must
   * be called first; after which a call to {@link #calculateAgreement(Key)} can
   * be expected.
   *
   * @param privateKey the receiver's private key.
   */
  void init(Key privateKey);

  /**
   * Returns the agreed secret set of bytes.
   *
   * @param publicKey the Sender's public key.
   * @return the secret set of bytes obtained after this peer has received the
   *         sender's public key hence calculating the agreement.
   */
  byte[] calculateAgreement(Key publicKey);
}
