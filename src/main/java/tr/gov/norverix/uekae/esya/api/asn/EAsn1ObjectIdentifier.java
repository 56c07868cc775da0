/*
 * Wraps the generated ASN.1 object identifier type, built either by decoding encoded bytes or from
 * an array of arc numbers.
 */
package tr.gov.norverix.uekae.esya.api.asn;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

public class EAsn1ObjectIdentifier extends BaseASNWrapper<Asn1ObjectIdentifier> {
    public EAsn1ObjectIdentifier(byte[] encoded) throws ESYAException {
        super(encoded, new Asn1ObjectIdentifier());
    }

    /**
     * The array is stored as given, not copied, so getOid returns that same array.
     */
    public EAsn1ObjectIdentifier(int[] oldvalue) {
        super(new Asn1ObjectIdentifier());
        mObject.value = oldvalue;
    }

    public int[] getOid() {
        return mObject.value;
    }
}
