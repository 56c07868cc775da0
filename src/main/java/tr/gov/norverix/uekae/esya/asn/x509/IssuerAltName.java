/*
 * Represents a GeneralNames collection under its own type and forwards BER decoding and encoding
 * unchanged to GeneralNames.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;

public class IssuerAltName extends GeneralNames{

	private static final long serialVersionUID = 55L;

	static {
		// Runs once when the class is initialized and registers RuntimeKey.VALUE through setKey
		// before any instance is built.
		setKey(RuntimeKey.VALUE);
	}

	public IssuerAltName() {
    }

    /**
     * Constructor with initial size.
     */
    public IssuerAltName(int initialSize) {
        super(initialSize);
    }

    /**
     * Hands the names array to GeneralNames, which decides how it is stored.
     */
    public IssuerAltName(GeneralName[] names) {
        super(names);
    }
    /**
     * Decode the IssuerAltName.
     *
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, java.io.IOException
    {
      super.decode(_b, _explicit, _len);

    }

    /**
     * Encode the IssuerAltName.
     *
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception
    {
      int _bytes = super.encode(_b, explicit);


      return _bytes;
    }
}
