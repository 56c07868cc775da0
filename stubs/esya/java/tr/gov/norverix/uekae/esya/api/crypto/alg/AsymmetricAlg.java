package tr.gov.norverix.uekae.esya.api.crypto.alg;

/*
 * Stand-in for the e-signature SDK's public key algorithms (the SDK cannot be had here).
 */
public enum AsymmetricAlg {
    RSA, ECDSA
}
