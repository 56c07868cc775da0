package tr.gov.norverix.uekae.esya.api.crypto.alg;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class SignatureAlg {
    public static Pair fromAlgorithmIdentifier(String algorithm) { throw new UnsupportedOperationException(); }
    public AsymmetricAlg getAsymmetricAlg() { throw new UnsupportedOperationException(); }

    public static class Pair {
        public SignatureAlg getObject1() { throw new UnsupportedOperationException(); }
    }
}
