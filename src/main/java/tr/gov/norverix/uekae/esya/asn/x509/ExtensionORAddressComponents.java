/*
 * Gives PDSParameter a separate subtype. Each constructor passes its arguments to the superclass
 * unchanged, and decode and encode only delegate, so an instance reads and writes exactly the BER
 * form PDSParameter defines.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;

import java.io.IOException;

public class ExtensionORAddressComponents extends PDSParameter {
    public ExtensionORAddressComponents() {
    }

    public ExtensionORAddressComponents(Asn1PrintableString aString, Asn1T61String aString1) {
        super(aString, aString1);
    }

    public ExtensionORAddressComponents(String aName, String aValue) {
        super(aName, aValue);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int tagNum) throws Asn1Exception, IOException {
        // Tag handling and field checks come entirely from PDSParameter, and this class adds no
        // validation of its own.
        super.decode(decodeBuffer, explicit, tagNum);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        return super.encode(encodeBuffer, explicit);
    }

    private static final long serialVersionUID = 55L;
    static {
        // Runs once when the class is initialized, before any instance can be built.
        setKey(KeyConstants.KEY);
    }
}
