/*
 * Holds a SEQUENCE OF SMIMECapability in the public array elements and converts it to and from BER
 * through the asn1j runtime buffers. Decode gathers capabilities into a list until the length
 * context expires, then copies them into a new array. Encode writes the elements from last to
 * first and then adds a SEQUENCE header over their summed length. Print walks the array in index
 * order.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class SMIMECapabilities extends Asn1Type {
    
    static {
        setKey(AsnKeys.KEY);
    }
    
    private static final long serialVersionUID = 55L;
    public SMIMECapability elements[];
    
    public SMIMECapabilities() {
        elements = null;
    }
    
    public SMIMECapabilities(SMIMECapability aelements[]) {
        elements = aelements;
    }
    
    public SMIMECapabilities(int i) {
        elements = new SMIMECapability[i];
    }
    
    /**
     * Returns its argument unchanged, so each catch rethrows the same exception.
     */
    private static Asn1Exception passException(Asn1Exception exception) {
        return exception;
    }
    
    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag, int i)
            throws Asn1Exception, IOException {
        int flag1 = CMSVersion.getDecodeFlag();
        if (flag) {
            try {
                // When the tag is expected, the SEQUENCE header is consumed here and its length
                // replaces the passed-in i, which then bounds the context below.
                i = matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception x) {
                throw passException(x);
            }
        }
        LinkedList linkedlist = new LinkedList();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, i);
        do {
            if (asn1berdecodecontext.expired()) {
                break;
            }
            SMIMECapability smimecapability = new SMIMECapability();
            smimecapability.decode(asn1berdecodebuffer, true, 0);
            linkedlist.add(smimecapability);
            
            // When the flag read at the start is zero, only the first capability is decoded.
            if (flag1 == 0) {
                break;
            }
        } while (true);
        
        elements = new SMIMECapability[linkedlist.size()];
        linkedlist.toArray(elements);
        // A header length of -9999 requires an end-of-contents tag to be matched after the
        // elements.
        if (flag && i == -9999)
            try {
                matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
            } catch (Asn1Exception x2) {
                throw passException(x2);
            }
    }
    
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag)
            throws Asn1Exception {
        int i = CMSVersion.getIterationFlag();
        int j = 0;
        // Sums the bytes written into j; elements must be non-null, and a nonzero flag stops after
        // the last element alone.
        for (int k = elements.length - 1; k >= 0; k--) {
            j += elements[k].encode(asn1berencodebuffer, true);
            
            if (i != 0)
                break;
        }
        if (flag) {
            // Example: contents totalling 20 bytes plus a 2-byte header return 22.
            int l = asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
            j += l;
        }
        return j;
    }
    
    public int getLength() {
        // Counts array entries, not encoded bytes; elements must not be null.
        return elements.length;
    }
    
    public void print(PrintStream ps, String s, int i) {
        int flag = CMSVersion.getIterationFlag();
        if (elements != null) {
            int index = 0;
            do {
                if (index >= elements.length)
                    break;
                // With prefix "caps", the entries print under the labels "caps[0]", "caps[1]" and
                // so on.
                String s1 = s + '[' + index + ']';
                elements[index].print(ps, s1, i);
                
                if (flag != 0) {
                    break;
                }
                ++index;
                
            } while (true);
        }
    }
}
