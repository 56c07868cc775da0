package tr.gov.norverix.uekae.esya.api.common.crypto;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class Algorithms {
    public static final String SIGNATURE_RSA_SHA256 = "SHA256withRSA";
}
