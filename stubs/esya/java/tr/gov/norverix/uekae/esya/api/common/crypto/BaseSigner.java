/*
 * Stand-in for the e-signature SDK's signer (the SDK cannot be had here): what signs, e.g. a
 * smart card's key.
 */
package tr.gov.norverix.uekae.esya.api.common.crypto;

public interface BaseSigner {

    byte[] sign(byte[] data) throws Exception;

    /** The algorithm sign uses, e.g. SHA256withRSA. */
    String getSignatureAlgorithmStr();
}
