/*
 * Stand-in for the e-signature SDK's public key algorithms (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.crypto.alg;

public enum AsymmetricAlg {
    RSA, ECDSA
}
