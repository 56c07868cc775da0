/*
 * Holds an array of ESYAParametre values and turns it into and out of a BER SEQUENCE OF. Decode
 * reads elements into a temporary list and then copies them into the array. Encode writes the
 * elements from last to first and adds up the byte counts. Decode, encode and print each read a
 * flag from _esyaValues at the start, and that flag can end their loops early.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class ESYAParametreleri extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    static {
        setKey(SimKeyConstants.KEY);
    }

    public ESYAParametre elements[];


    public ESYAParametreleri() {
    }

    /**
     * The slots start as null, so each one must be filled before encode is called, because encode
     * calls a method on every element it visits.
     */
    public ESYAParametreleri(int nrElements) {
        elements = new ESYAParametre[nrElements];
    }

    public ESYAParametreleri(
        ESYAParametre value[]) {
        elements = value;
    }

    /**
     * Hands back the same exception so the caller can write throw with it.
     */
    private static Asn1Exception passException(Asn1Exception ex) {
        return (ex);
    }

    public void decode(
        Asn1BerDecodeBuffer __b,
        boolean expl,
        int tagLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
		boolean _gt =_esyaValues.c();
        try {
            // With an explicit tag, the outer SEQUENCE tag is matched and the length it returns
            // replaces tagLen for the context below.
            if (expl)
                tagLen = matchTag (__b, Asn1Tag.SEQUENCE);
        }
        catch (Asn1Exception e) {
            throw passException (e);
        }

        LinkedList tempList = new LinkedList ();
        Asn1BerDecodeContext __b_ctx = new Asn1BerDecodeContext (__b, tagLen);
        ESYAParametre elem;

        while (! __b_ctx.expired ()) {
            elem = new ESYAParametre ();
            elem.decode (__b, true, 0);
            tempList.add (elem);
            // When the flag is true, decoding stops after the first element.
            if(_gt)
            	break;
        }

        elements = new ESYAParametre[tempList.size ()];
        tempList.toArray (elements);
        // A tagLen of -9999 makes the decoder also match the end-of-contents tag that closes the
        // sequence.
        if (expl && tagLen == -9999) matchTag (__b, Asn1Tag.EOC);
    }

    public int encode(
        Asn1BerEncodeBuffer __b,
        boolean expl)
        throws com.solnero.asn1j.runtime.Asn1Exception {
		boolean _gt =_esyaValues.b();
        int _aal = 0;
        // The walk starts at the last index, and _aal adds up the bytes each element reports.
        for (int i = elements.length - 1; i >= 0; i--) {
            _aal += elements[i].encode (__b, true);
            // When the flag is false, only the last element is encoded.
            if(!_gt)
            	break;
        }

        if (expl) {
            // The SEQUENCE length is the sum of the element bytes counted above.
            _aal += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, _aal);
        }

        return (_aal);
    }

    public int getLength() {
        // With the no-argument constructor, elements stays null until decode or a caller sets it.
        return elements.length;
    }

    public void print(java.io.PrintStream ps, String name, int idx) {
	       boolean _gt =_esyaValues.c();
        if (elements != null) {
            for (int x = 0; x < elements.length; x++) {
                // For example, the name "p" gives "p[0]", "p[1]" and so on.
                String _nxt = name + "[" + x + "]";
                elements[x].print (ps, _nxt, idx);
                if(_gt)
                	break;
            }
        }
    }
}
