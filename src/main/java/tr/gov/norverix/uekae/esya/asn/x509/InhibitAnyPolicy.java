/*
 * Models an ASN.1 INTEGER value whose BER decoding and encoding are handled entirely by
 * Asn1Integer; the overrides only forward their arguments to the superclass.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;

public class InhibitAnyPolicy extends Asn1Integer {

	private static final long serialVersionUID = 55L;

	static {
		// Runs once at class initialization, before any instance exists, and registers
		// RuntimeKey.VALUE through setKey.
		setKey(RuntimeKey.VALUE);
	}

	public InhibitAnyPolicy() {
    }

    /**
     * Valid constructor.
     */
    public InhibitAnyPolicy(long value) {
        super(value);
    }

    /**
     * Decode the InhibitAnyPolicy.
     *
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, java.io.IOException
    {
      super.decode(_b, _explicit, _len);

    }

    /**
     * Encode the InhibitAnyPolicy.
     *
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception
    {
      // The count reported by the superclass is returned unchanged.
      int _bytes = super.encode(_b, explicit);


      return _bytes;
    }
}
