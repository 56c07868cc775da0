/*
 * Defines another PDSParameter subtype with the same shape. The name and value strings, or the
 * PrintableString and T61String pair, go straight to the superclass constructor. BER decoding and
 * encoding pass through untouched, so the class adds no behaviour beyond its type.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;

import java.io.IOException;

public class ExtensionPhysicalDeliveryAddressComponents extends PDSParameter {
    public ExtensionPhysicalDeliveryAddressComponents() {
    }

    public ExtensionPhysicalDeliveryAddressComponents(Asn1PrintableString aString, Asn1T61String aString1) {
        super(aString, aString1);
    }

    public ExtensionPhysicalDeliveryAddressComponents(String aName, String aValue) {
        super(aName, aValue);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int tagNum) throws Asn1Exception, IOException {
        super.decode(decodeBuffer, explicit, tagNum);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        // Returns the superclass result unchanged, and nothing else is written to the buffer here.
        return super.encode(encodeBuffer, explicit);
    }


    /**
     * Changing this value would stop previously serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = 55L;
    static {
        setKey(KeyConstants.KEY);
    }
}
