/*
 * Stand-in for the e-signature SDK's signature algorithms (the SDK cannot be had here). A name is
 * the java.security one; the *_NONE entries stand for a bare public key algorithm (no digest).
 */
package tr.gov.norverix.uekae.esya.api.crypto.alg;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public enum SignatureAlg {

    RSA_NONE("NONEwithRSA", PKCSObjectIdentifiers.rsaEncryption, AsymmetricAlg.RSA),
    ECDSA_NONE("NONEwithECDSA", X9ObjectIdentifiers.id_ecPublicKey, AsymmetricAlg.ECDSA),
    ECDSA_SHA256("SHA256withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256, AsymmetricAlg.ECDSA),
    ECDSA_SHA384("SHA384withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384, AsymmetricAlg.ECDSA),
    ECDSA_SHA512("SHA512withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA512, AsymmetricAlg.ECDSA);

    private final String name;
    private final ASN1ObjectIdentifier oid;
    private final AsymmetricAlg asymmetricAlg;

    SignatureAlg(String name, ASN1ObjectIdentifier oid, AsymmetricAlg asymmetricAlg) {
        this.name = name;
        this.oid = oid;
        this.asymmetricAlg = asymmetricAlg;
    }

    /** The algorithm an identifier names, with the identifier's parameters. */
    public static Pair<SignatureAlg, ASN1Encodable> fromAlgorithmIdentifier(AlgorithmIdentifier identifier) {
        for (SignatureAlg alg : values())
            if (alg.oid.equals(identifier.getAlgorithm()))
                return new Pair<>(alg, identifier.getParameters());
        throw new IllegalArgumentException("Desteklenmeyen algoritma: " + identifier.getAlgorithm());
    }

    public AsymmetricAlg getAsymmetricAlg() {
        return asymmetricAlg;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Pair<A, B> {
        private final A object1;
        private final B object2;

        Pair(A object1, B object2) {
            this.object1 = object1;
            this.object2 = object2;
        }

        public A getObject1() {
            return object1;
        }

        public B getObject2() {
            return object2;
        }
    }
}
