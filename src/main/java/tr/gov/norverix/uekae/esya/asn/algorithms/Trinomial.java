/*
 * Wraps an ASN.1 INTEGER whose BER encoding and decoding go straight to Asn1Integer, while print
 * writes an indented line of field name, separator and value. The static block runs once when the
 * class loads, so separator is set before any print call.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.IOException;
import java.io.PrintStream;

public class Trinomial extends Asn1Integer {
    private static final long serialVersionUID = 0x37L;
    private static final String separator;


    public Trinomial() {

    }

    public Trinomial(long value) {
        super(value);
    }

    /**
     * Delegates unchanged to Asn1Integer, so the wire format is that of a plain INTEGER.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicitTagging, int lenImplicit) throws Asn1Exception, IOException {
        super.decode(asn1BerDecodeBuffer, explicitTagging, lenImplicit);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicitTagging) throws Asn1Exception {
        return super.encode(asn1BerEncodeBuffer, explicitTagging);
    }

    @Override
    public void print(PrintStream ps, String fieldName, int indent) {
        indent(ps, indent);
        // Writes one line: the indentation, then fieldName, separator and the value's toString.
        ps.println(fieldName + separator + toString());
    }


    // Decodes the separator text with a rotating XOR mask, then sets the runtime key
    static {
        String str = "";
        char[] chars = str.toCharArray();
        int length = chars.length;
        int index = 0;
        // The guard skips the do-while on an empty array, which would otherwise read index zero.
        if (length > index) {
            do {
                char c = chars[index];
                // Masks repeat every seven positions, and each is XORed with 0x5D before use, so
                // index 0 uses 26 ^ 0x5D = 71.
                int mask = switch (index % 7) {
                    case 0 -> 26;
                    case 1 -> 94;
                    case 2 -> 91;
                    case 3 -> 28;
                    case 4 -> 109;
                    case 5 -> 62;
                    default -> 120;
                };
                chars[index] = (char)(c ^ (mask ^ 0x5D));
            } while (length > ++index);
        }
        separator = new String(chars).intern();
        setKey(Keys.DEFAULT_KEY);
    }
}
