/*
 * Wraps an ASN.1 GeneralizedTime and adds constructors that forward a time string, a zeroSeconds
 * flag or a validation switch to Asn1GeneralizedTime, which also does all the BER decoding and
 * encoding.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1GeneralizedTime;

public class InvalidityDate extends Asn1GeneralizedTime {

	private static final long serialVersionUID = 55L;

	static {
		setKey(RuntimeKey.VALUE);
	}

	public InvalidityDate() {
        // Passes true as zeroSeconds, so new InvalidityDate() starts the same way as new
        // InvalidityDate(true).
        super(true);
    }

    /**
     * Valid constructor.
     */
    public InvalidityDate(String value) {
        super(value);
    }

    /**
     * Valid constructor.
     */
    public InvalidityDate(boolean zeroSeconds) {
        super(zeroSeconds);
    }

    public InvalidityDate(String value, boolean disableValidation) {
        // Forwards disableValidation together with the string; Asn1GeneralizedTime decides whether
        // the value is checked.
        super(value, disableValidation);
    }

    /**
     * Decode the InvalidityDate.
     *
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, java.io.IOException
    {
      super.decode(_b, _explicit, _len);

    }

    /**
     * Encode the InvalidityDate.
     *
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception
    {
      int _bytes = super.encode(_b, explicit);


      return _bytes;
    }
}
