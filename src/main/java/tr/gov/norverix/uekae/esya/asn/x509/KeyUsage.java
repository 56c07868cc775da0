/*
 * Holds an ASN.1 BIT STRING whose named bit positions, 0 to 8, are exposed as constants for use as
 * indices into the value. Each constructor sets trimZeroBits to true after the superclass state is
 * built, and BER decoding and encoding are forwarded to Asn1BitString.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class KeyUsage extends Asn1BitString {

    /**
     * These are bit indices, not masks: decipherOnly is index 8, so it falls in the second byte of
     * the value.
     */
    public static final int digitalSignature = 0;
    public static final int nonRepudiation = 1;
    public static final int keyEncipherment = 2;
    public static final int dataEncipherment = 3;
    public static final int keyAgreement = 4;
    public static final int keyCertSign = 5;
    public static final int cRLSign = 6;
    public static final int encipherOnly = 7;
    public static final int decipherOnly = 8;
	private static final long serialVersionUID = 55L;

	static {
		setKey(RuntimeKey.VALUE);
	}

	public KeyUsage() {
        // Two bytes give 16 bit positions, which is enough to hold index 8 (decipherOnly); one
        // byte would not be.
        value = new byte[2];
        trimZeroBits = true;
    }

    /**
     * Constructor with bit length and <CODE>byte[]</CODE>
     */
    public KeyUsage(int bits, byte[] val) {
        super(bits, val);
        trimZeroBits = true;
    }

    /**
     * Constructor with <CODE>String</CODE> value
     */
    public KeyUsage(String val) throws Asn1ValueParseException {
        super(val);
        trimZeroBits = true;
    }

    /**
     * Constructor with <CODE>BitSet</CODE>
     */
    public KeyUsage(java.util.BitSet b) {
        super(b);
        trimZeroBits = true;
    }

    /**
     * Constructor with <CODE>boolean[]</CODE>
     */
    public KeyUsage(boolean[] bt) {
        super(bt);
        trimZeroBits = true;
    }

    /**
     * Constructor with <CODE>byte[]</CODE>
     */
    public KeyUsage(byte[] val) {
        // The bit length covers the whole array, so a 2-byte array gives 16 bits. A null array
        // throws NullPointerException here, and trimZeroBits is set by the delegated constructor.
        this(val.length * 8, val);
    }

    /**
     * Decode the KeyUsage.
     *
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, java.io.IOException
    {
      super.decode(_b, _explicit, _len);

    }

    /**
     * Encode the KeyUsage.
     *
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception
    {
      int _bytes = super.encode(_b, explicit);


      return _bytes;
    }

}
