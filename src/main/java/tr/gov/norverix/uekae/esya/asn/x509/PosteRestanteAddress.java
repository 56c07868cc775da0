/*
 * Represents an ASN.1 value that behaves exactly like PDSParameter: each constructor passes its
 * printable-string and T.61-string parts, or two plain strings, to the parent, and BER decode and
 * encode forward every argument unchanged to the parent.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;

import java.io.IOException;

public class PosteRestanteAddress extends PDSParameter {
    static{
        // Runs once when the class is loaded, before any instance is built.
        setKey(KeyConstants.KEY);
    }

    private static final long serialVersionUID = 55L;

    public PosteRestanteAddress() {
    }

    public PosteRestanteAddress(Asn1PrintableString Asn1PrintableString, Asn1T61String Asn1T61String) {
        super(Asn1PrintableString, Asn1T61String);
    }

    public PosteRestanteAddress(String string, String string0) {
        super(string, string0);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer Asn1BerDecodeBuffer, boolean bool, int i) throws Asn1Exception, IOException {
        super.decode(Asn1BerDecodeBuffer, bool, i);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer Asn1BerEncodeBuffer, boolean bool) throws Asn1Exception {
        return super.encode(Asn1BerEncodeBuffer, bool);
    }


}
