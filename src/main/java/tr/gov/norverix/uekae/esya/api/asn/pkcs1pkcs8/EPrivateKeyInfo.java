/*
 * Wraps a PKCS#8 PrivateKeyInfo, either assembled from a version, an algorithm identifier and raw
 * private key bytes, or taken from encoded bytes. getPrivateKey hands back the raw key octets, and
 * getEAttributes wraps the optional attributes field. The constructor and getPrivateKey both read
 * the class-wide checked flag of ERSAPrivateKey, and getPrivateKey may also write it.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs1pkcs8;

import com.solnero.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.pkcs10.EAttributes;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.EVersion;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8.PrivateKeyInfo;

public class EPrivateKeyInfo extends BaseASNWrapper<PrivateKeyInfo>
{
    public EPrivateKeyInfo(EVersion version, EAlgorithmIdentifier AlgorithmIdentifier, byte[] privateKeyRaw)
            throws ESYAException
    {
        // The raw key bytes go into an Asn1OctetString, the form PKCS#8 uses for the privateKey
        // field.
        super(new PrivateKeyInfo(version.getObject(),
                AlgorithmIdentifier.getObject(),
                new Asn1OctetString(privateKeyRaw)));
        boolean wasChecked;

        wasChecked = ERSAPrivateKey.isUnchecked();
        if (!wasChecked) {
            setBaseMarkers(new int[2]);
        }
    }

    public EPrivateKeyInfo(byte[] encoded)
            throws ESYAException
    {
        super(encoded, new PrivateKeyInfo());
    }

    public EAttributes getEAttributes()
    {
        // The attributes field is passed as it stands; it may be null when the encoding carried no
        // attributes.
        return new EAttributes(mObject.attributes);
    }

    public byte[] getPrivateKey()
    {
        boolean isEmpty = ERSAPrivateKey.isUnchecked();
        byte[] keyBytes;
        // Returns null rather than throwing when either the wrapped object or its privateKey field
        // is missing.
        if (mObject == null) {
            keyBytes = null;
        } else {
            if (mObject.privateKey == null) {
                keyBytes = null;
            } else {
                keyBytes = mObject.privateKey.value;
            }
        }
        if (getBaseMarkers() != null) {
            ERSAPrivateKey.setChecked(!isEmpty);
        }
        return keyBytes;
    }

    private static ESYAException wrapException(ESYAException e) {
        return e;
    }
}
