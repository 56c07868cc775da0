/*
 * Holds a SEQUENCE OF CertStatus values in the public elements array and moves them to and from
 * BER with the asn1j runtime. decode fills the array from the buffer in input order, encode writes
 * the elements from last to first and may add a SEQUENCE header, and print lists them by index. In
 * all three, a null result from PKIStatusInfo.statusStrings(), read once per call, limits the loop
 * to a single element.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * CertConfirmContent ::= SEQUENCE OF CertStatus
 */
public class CertConfirmContent extends Asn1Type {
    private static final long serialVersionUID = 55L;
    /**
     * Set to null by the no-argument constructor and must be assigned before encode or getLength
     * is called.
     */
    public CertStatus[]  elements;

    static {
        setKey(KeyHolder.KEY);
    }

    public CertConfirmContent () {
        elements = null;
    }

    public CertConfirmContent (int size) {
        elements = new CertStatus[size];
    }

    public CertConfirmContent (CertStatus[] that) {
        // The caller's array is used directly, not copied.
        elements = that;
    }

    private static Asn1Exception passException (Asn1Exception xx) {
        // Hands back the same exception object without wrapping it.
        return xx;
    }

    public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer asn1Buf,
                        boolean explicit,
                        int implicitTagId)
            throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        if (explicit) {
            try {
                // Reading the outer SEQUENCE tag here gives the value that the decode context
                // below uses as its bound.
                implicitTagId = matchTag(asn1Buf, Asn1Tag.SEQUENCE);
            } catch (com.solnero.asn1j.runtime.Asn1Exception _x) {
                throw passException(_x); }
        }

        /* decode elements of SEQUENCE OF */
        java.util.List<CertStatus> seqOfList = new java.util.LinkedList<CertStatus>();
        Asn1BerDecodeContext  context ;
        CertStatus  data;
        // Every CertStatus is decoded as explicitly tagged and appended to the list until the
        // context expires.
        context = new Asn1BerDecodeContext (asn1Buf, implicitTagId);
        while (!context.expired ()) {
            data = new CertStatus ();
            data.decode (asn1Buf, true, 0);
            seqOfList.add(data);
            if (tvIsNull)
                break;
        }
        // The array is sized to the decoded count, so an empty sequence leaves a zero-length
        // array, not null.
        elements = new CertStatus[seqOfList.size()];
        seqOfList.toArray (elements);
        // The end-of-contents tag is read only for an explicit tag whose match returned -9999.
        if (explicit && implicitTagId == -9999) matchTag(asn1Buf, Asn1Tag.EOC);
    }

    public int encode (Asn1BerEncodeBuffer _bb, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        // The loop runs from the highest index down, and the SEQUENCE header is written after it,
        // covering all the element bytes counted.
        for (int i = elements.length-1; i >= 0; --i) {

            /* Encode the data */
            _totalLen += elements[i].encode (_bb, true);
            if (tvIsNull)
                break;
        }

        if (explicit) {
            _totalLen += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, _totalLen);
        }
        return _totalLen;
    }

    public int getLength () {
        // Gives the element count.
        return elements.length;
    }
    public void print (java.io.PrintStream _ps, String tag, int indent) {
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        int i = 0;
        if (null != elements) {
            while (i < elements.length) {
                String s = tag+"["+(i)+"]";
                // Each CertStatus prints under its own label, such as tag[2] for the third
                // element.
                elements[i].print (_ps, s, indent);
                i++;
                if (tvIsNull)
                    break;
            }
        }
    }
}
