/*
 * Holds a SEQUENCE OF CertificateList values in the public elements array and converts them to and
 * from BER through the asn1j runtime. decode reads elements until its decode context expires and
 * keeps them in input order. encode writes them from last to first and can add a SEQUENCE header,
 * and print writes each one under an indexed label. Each of the three calls
 * PKIStatusInfo.statusStrings() once, and when that returns null its loop stops after the first
 * element.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * CRLAnnContent ::= SEQUENCE OF CertificateList
 */
public class CRLAnnContent extends Asn1Type {
    private static final long serialVersionUID = 55L;
    /**
     * Null after the no-argument constructor; encode and getLength read it without a null check,
     * while print checks for null first.
     */
    public tr.gov.norverix.uekae.esya.asn.x509.CertificateList[]  elements;

    static {
        setKey(KeyHolder.KEY);
    }

    public CRLAnnContent () {
        elements = null;
    }

    public CRLAnnContent (int size) {
        elements = new tr.gov.norverix.uekae.esya.asn.x509.CertificateList[size];
    }

    /**
     * Keeps a reference to the given array, so later changes to that array show through this
     * object.
     */
    public CRLAnnContent (tr.gov.norverix.uekae.esya.asn.x509.CertificateList[] that) {
        elements = that;
    }

    /**
     * Returns its argument unchanged, so the caught exception is rethrown as it came.
     */
    private static Asn1Exception passException (Asn1Exception xx) {
        return xx;
    }

    public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer asn1Buf,
                        boolean explicit,
                        int implicitTagId)
            throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        if (explicit) {
            try {
                // For an explicit tag the SEQUENCE tag is read first, and its result replaces
                // implicitTagId, which then bounds the element loop.
                implicitTagId = matchTag(asn1Buf, Asn1Tag.SEQUENCE);
            } catch (com.solnero.asn1j.runtime.Asn1Exception _x) {
                throw passException(_x); }
        }

        /* decode elements of SEQUENCE OF */
        java.util.List<tr.gov.norverix.uekae.esya.asn.x509.CertificateList> seqOfList = new java.util.LinkedList<tr.gov.norverix.uekae.esya.asn.x509.CertificateList>();
        Asn1BerDecodeContext  context ;
        tr.gov.norverix.uekae.esya.asn.x509.CertificateList  data;
        // Each pass decodes one explicitly tagged CertificateList, and the loop ends once the
        // context reports expired.
        context = new Asn1BerDecodeContext (asn1Buf, implicitTagId);
        while (!context.expired ()) {
            data = new tr.gov.norverix.uekae.esya.asn.x509.CertificateList ();
            data.decode (asn1Buf, true, 0);
            seqOfList.add(data);
            if (tvIsNull)
                break;
        }
        elements = new tr.gov.norverix.uekae.esya.asn.x509.CertificateList[seqOfList.size()];
        seqOfList.toArray (elements);
        // When the tag was explicit and matchTag returned -9999, an end-of-contents tag is also
        // read after the elements.
        if (explicit && implicitTagId == -9999) matchTag(asn1Buf, Asn1Tag.EOC);
    }

    public int encode (Asn1BerEncodeBuffer _bb, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        // Sums the bytes each element reports; with explicit set, the SEQUENCE tag and length come
        // last, using that sum as the length.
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
        // Gives the number of elements, not a byte length, and throws NullPointerException when
        // elements is null.
        return elements.length;
    }
    public void print (java.io.PrintStream _ps, String tag, int indent) {
        boolean tvIsNull = (PKIStatusInfo.statusStrings() == null );
        int i = 0;
        if (null != elements) {
            while (i < elements.length) {
                // Labels run tag[0], tag[1] and so on, in array order.
                String s = tag+"["+(i)+"]";
                elements[i].print (_ps, s, indent);
                i++;
                if (tvIsNull)
                    break;
            }
        }
    }
}
