/*
 * Represents a failure-info bit string whose named constants give bit positions, such as bit 2 for
 * a bad request; every constructor sets trimZeroBits to true after the base class has taken the
 * bits.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class PKIFailureInfo extends Asn1BitString {

    public static final int unacceptedExtension = 16;



    public static final int badDataFormat = 5;



    public static final int badRequest = 2;



    public static final int addInfoNotAvailable = 17;



    public static final int systemFailure = 25;



    public static final int timeNotAvailable = 14;



    public static final int unacceptedPolicy = 15;



    public static final int badAlg = 0;







    private static final long serialVersionUID = 55L;

    static{
      setKey(AsnKeys.KEY);
    }

    public PKIFailureInfo() {
        // Four bytes give room for 32 bits, which covers the highest named position, 25.
        value = new byte[4];
        trimZeroBits = true;
    }

    public PKIFailureInfo(
        int numBits,
        byte[] data) {
        super(numBits, data);
		trimZeroBits = true;
    }

    public PKIFailureInfo(
        boolean[] data) {
        super(data);
		trimZeroBits = true;
    }

    public PKIFailureInfo(
        String data) throws Asn1ValueParseException {
        super(data);
		trimZeroBits = true;
    }

	public PKIFailureInfo(java.util.BitSet data) {
		super(data);
		trimZeroBits = true;
	}

    public PKIFailureInfo(byte[] data)
    {
        // Counts every bit of the array, so a 3-byte array gives a length of 24 bits.
        this(data.length * 8, data);
    }
}
