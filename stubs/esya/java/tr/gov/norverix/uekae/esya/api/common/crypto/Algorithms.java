/*
 * Stand-in for the e-signature SDK's algorithm names (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.common.crypto;

public class Algorithms {
    public static final String SIGNATURE_RSA_SHA256 = "SHA256withRSA";
}
