/*
 * Models a PKCS#12 key bag as a PrivateKeyInfo subclass. Each constructor with arguments forwards
 * its fields to the superclass, and decode and encode pass the buffer straight to the superclass,
 * so a bag's BER form is exactly that of a PrivateKeyInfo.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.asn.pkcs10.Attributes;
import tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8.PrivateKeyInfo;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

public class KeyBag
    extends PrivateKeyInfo
{
    static {
        // Runs once when the class is loaded, before any KeyBag is built, and hands the package's
        // key to the inherited setKey.
        setKey(PackageKey.KEY);
    }

    public KeyBag() {}

    /**
     * Takes the version and key as plain Java values, while the Version/Asn1OctetString overloads
     * take ready-built ASN.1 objects.
     */
    public KeyBag(long version, AlgorithmIdentifier privateKeyAlgorithm, byte[] privateKey) {
        super(version, privateKeyAlgorithm, privateKey);
    }

    public KeyBag(long version, AlgorithmIdentifier privateKeyAlgorithm, byte[] privateKey, Attributes attributes) {
        super(version, privateKeyAlgorithm, privateKey, attributes);
    }

    public KeyBag(Version version, AlgorithmIdentifier privateKeyAlgorithm, Asn1OctetString privateKey) {
        super(version, privateKeyAlgorithm, privateKey);
    }

    public KeyBag(Version version, AlgorithmIdentifier privateKeyAlgorithm, Asn1OctetString privateKey, Attributes attributes) {
        super(version, privateKeyAlgorithm, privateKey, attributes);
    }

    /**
     * Changing this value breaks Java deserialization of KeyBag objects serialized earlier.
     */
    private final static long serialVersionUID = 0x37L;

    @Override
    public void decode(Asn1BerDecodeBuffer aBuf, boolean explicit, int implTag)
            throws Asn1Exception, IOException
    {
        super.decode(aBuf, explicit, implTag);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer aBuf, boolean explicit)
            throws Asn1Exception
    {
        return super.encode(aBuf, explicit);
    }

}
