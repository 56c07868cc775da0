/*
 * Holds an ASN.1 SEQUENCE OF SelectedCommitmentTypes_element values as a plain array, with BER
 * decoding, encoding and a debug print. Decoding optionally matches a SEQUENCE tag, gathers the
 * elements in a linked list within the tag's length, then copies them into the array. Encoding
 * writes the elements and then, if asked, prepends the SEQUENCE tag and length.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class SelectedCommitmentTypes extends Asn1Type {

	private static final long serialVersionUID = 55L;
	static {
        setKey(AsnKeys.KEY);
	}
	
    /**
     * Null after the no-argument constructor; encode and getLength dereference it unchecked, while
     * print checks for null.
     */
    public SelectedCommitmentTypes_element[] elements;

    public SelectedCommitmentTypes() {
        this.elements = null;
    }

    /**
     * All ub0 slots start null and must be filled before encoding.
     */
    public SelectedCommitmentTypes(int ub0) {
        elements = new SelectedCommitmentTypes_element[ub0];
    }

    public SelectedCommitmentTypes(SelectedCommitmentTypes_element[] it) {
        this.elements = it;
    }

    /**
     * Returns the exception unchanged.
     */
    private static final Asn1Exception wrapException(Asn1Exception e) {
        return e;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean expTag,
                       int expTagLen) throws Asn1Exception, IOException {
        BaseASNWrapper[] bb = SignPolExtensions.getWrappers();
        if (expTag) {
            try {
                // The returned content length bounds the loop; a value of -9999 means the content
                // ends with an end-of-contents marker, which is matched after the loop.
                expTagLen = matchTag(buf, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e) {
                throw wrapException(e);
            }
        }
        List<SelectedCommitmentTypes_element> list = new LinkedList<SelectedCommitmentTypes_element>();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, expTagLen);
        while (!ctxt.expired()) {
            SelectedCommitmentTypes_element it = new SelectedCommitmentTypes_element();
            // Each element reads its own tag, hence true and length 0.
            it.decode(buf, true, 0);
            list.add(it);
            if (bb != null)
                break;
        }
        // An empty sequence yields a zero-length array, not null.
        elements = new SelectedCommitmentTypes_element[list.size()];
        list.toArray(elements);
        if (expTag && expTagLen == -9999) matchTag(buf, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        BaseASNWrapper[] bb = SignPolExtensions.getWrappers();
        int size = 0;
        // elements are written back to front into the encode buffer
        for (int i = elements.length - 1; i >= 0; i--) {
            size += elements[i].encode(buf, true);
            if (bb != null)
                break;
        }
        if (explicit) {
            // For example, 10 content bytes plus a one-byte tag and one-byte short-form length
            // returns 12.
            size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

    public int getLength() {
        // Counts elements, not encoded bytes.
        return elements.length;
    }

    public void print(PrintStream ps, String var_name, int blanks) {
        BaseASNWrapper[] bb = SignPolExtensions.getWrappers();
        if (elements != null)
            for (int i = 0; i < elements.length; i++) {
                String new_name = var_name + "[" + i + "]";
                elements[i].print(ps, new_name, blanks);
                if (bb != null)
                    break;
            }
    }

}
