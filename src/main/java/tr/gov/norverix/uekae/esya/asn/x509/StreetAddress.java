/*
 * Models a street address as a PDSParameter that holds a printable string and a teletex string.
 * Construction, decoding and encoding all pass straight to the parent, so the only behaviour added
 * here is the class-initialization call that gives setKey the street-address key.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;

import java.io.IOException;

public class StreetAddress extends PDSParameter
{
    static {
        // Runs once, when the class is first initialized, not once per instance.
        setKey(KeyConstants.STREET_ADDRESS);
    }

    private static final long serialVersionUID = 55l;
	public StreetAddress() {}
    public StreetAddress (
    	Asn1PrintableString printableString,
    	Asn1T61String teletexString
    )
    {
    	super (
    			printableString,
    			teletexString
			);  
    }
    
    /**
     * Same as the constructor above, but takes plain Java strings and hands them to the parent
     * unchanged.
     */
    public StreetAddress (
    	String printableString,
    	String teletexString
    )
    {
    	super (
    			printableString,
    			teletexString
			);  
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int len) throws Asn1Exception, IOException {
        super.decode(decodeBuffer,explicit,len);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        return super.encode(encodeBuffer,explicit);
    }
}
