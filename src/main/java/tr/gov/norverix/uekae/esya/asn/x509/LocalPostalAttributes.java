/*
 * Reuses the structure of PDSParameter, with a printable string and a T61 string, under a separate
 * type whose constructors and BER decoding and encoding all forward to PDSParameter.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;

public class LocalPostalAttributes extends PDSParameter {
	private static final long serialVersionUID = 55L;

	static {
		// Registers AltRuntimeKey.VALUE, not the RuntimeKey.VALUE used by the sibling types, once
		// at class initialization.
		setKey(AltRuntimeKey.VALUE);
	}

	public LocalPostalAttributes() {
    }

    public LocalPostalAttributes(String printableString, String t61String) {
        // Takes plain Java strings; the overload below takes ASN.1 string objects that are already
        // built.
        super(printableString, t61String);
    }

    public LocalPostalAttributes(Asn1PrintableString printableString, Asn1T61String t61String) {
        super(printableString, t61String);
    }

    /**
     * Decode the LocalPostalAttributes.
     *
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, java.io.IOException
    {
      super.decode(_b, _explicit, _len);

    }

    /**
     * Encode the LocalPostalAttributes.
     *
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception
    {
      int _bytes = super.encode(_b, explicit);


      return _bytes;
    }
}
