/*
 * Decodes and encodes a BER SEQUENCE OF INTEGER held in the public elements array. decode fills
 * elements from a buffer, and encode writes them back with an optional SEQUENCE tag and length.
 * print writes each element under an indexed label.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class NoticeReference_noticeNumbers extends Asn1Type {

    /**
     * Null after the no-argument constructor; encode and getLength then throw
     * NullPointerException, while print returns without output.
     */
    public Asn1Integer[] elements;

    public NoticeReference_noticeNumbers() {
        elements = null;
    }

    /**
     * Every slot starts null and must be filled before encode or print.
     */
    public NoticeReference_noticeNumbers(int size) {
        elements = new Asn1Integer[size];
    }

    public NoticeReference_noticeNumbers(Asn1Integer[] array) {
        elements = array;
    }

    // Returns the given exception unchanged so it can be rethrown
    private static Asn1Exception passThrough(Asn1Exception e) {
        return e;
    }

    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean impOpt, int implTag)
            throws Asn1Exception, IOException {

        int flowFlag = CMSVersion.decodeFlowFlag();
        // When impOpt is false the caller has already matched the outer tag and passes the content
        // length here.
        int tlvByteCount = implTag;

        if (impOpt) {
            try {
                tlvByteCount = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e0) {
                throw passThrough(e0);
            }
        }

        LinkedList elemList = new LinkedList();
        // The context limits the loop to the tlvByteCount bytes of this sequence's content.
        Asn1BerDecodeContext decodeContext = new Asn1BerDecodeContext(decodeBuffer, tlvByteCount);

        while (!decodeContext.expired()) {
            Asn1Integer elem;

            elem = new Asn1Integer();
            // Each element carries its own INTEGER tag, hence true.
            elem.decode(decodeBuffer, true, 0);

            elemList.add(elem);

            if (flowFlag != 0) {
                break;
            }
        }

        // An empty content yields a zero-length array, not null.
        elements = new Asn1Integer[elemList.size()];

        elemList.toArray(elements);

        // When matchTag returned -9999, an end-of-contents marker follows the elements and is
        // consumed here.
        if (impOpt && tlvByteCount == -9999) {
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer asnBuf, boolean explicit)
            throws Asn1Exception {
        int flowFlag = CMSVersion.loopFlowFlag();
        int len = 0;

        // Walks from last to first, and the SEQUENCE tag and length are added after the content
        // length is known.
        for (int i = elements.length - 1; i >= 0; i--) {
            len += elements[i].encode(asnBuf, true);

            if (flowFlag == 0) {
                break;
            }
        }

        if (explicit) {
            len += asnBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return len;
    }


    /**
     * Counts elements, not encoded bytes.
     */
    public int getLength() {
        return elements.length;
    }

    public void print(PrintStream ps, String s, int elemNum) {
        int flowFlag = CMSVersion.loopFlowFlag();
        String sType;
        if (elements == null) {
            return;
        }

        for (int i = 0; i < elements.length; i++) {
            sType = s + "[" + i + "]";
            elements[i].print(ps, sType, elemNum);

            if (flowFlag == 0) {
                return;
            }
        }
    }

    static {
        setKey(KeyConstants.KEY);
    }

    private static final long serialVersionUID = 55L;
}
