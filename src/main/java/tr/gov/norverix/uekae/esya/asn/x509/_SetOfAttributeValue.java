/*
 * Holds a SET OF open-type values as a plain array and converts it to and from BER/DER through the
 * runtime's Asn1Type hooks. decode fills elements from a buffer, and encode writes them back with
 * the DER encodings of the components sorted. equals, hashCode and print walk the same array by
 * index. Each of the five overridden methods first fetches the wrapper array from
 * AlgorithmIdentifier, and that array decides whether its loop runs to the end.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class _SetOfAttributeValue extends Asn1Type {

    /**
     * Leaves elements null, so an array must be set before encode is called, because encode reads
     * elements.length.
     */
    public _SetOfAttributeValue () {
        elements = null;
    }

    public _SetOfAttributeValue(Asn1OpenType[] elements) {
        this.elements = elements;
    }

    /**
     * Returns its argument unchanged so the caller can write throw rethrow(a).
     */
    private static Asn1Exception rethrow(Asn1Exception a)
    {
        return a;
    }


    /**
     * Creates n null slots, and each must be filled before encode or print, which call methods on
     * every slot they reach.
     */
    public _SetOfAttributeValue(int n) { elements = new Asn1OpenType[n]; }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean bAlreadyDecodedTag,
                       int explicitlyTaggedLenParam) throws Asn1Exception, IOException {

        // a null wrapper array ends every loop below after one pass
        BaseASNWrapper[] _SetOfAttributeValueReal = AlgorithmIdentifier.getWrappers();

        int explicitlyTaggedLen = explicitlyTaggedLenParam;
        if (bAlreadyDecodedTag) {
            try {
                // When the flag is true, the SET tag is matched here and its reported length
                // replaces the passed-in one; when false, the caller's length is used as given.
                explicitlyTaggedLen = matchTag(buffer, Asn1Tag.SET);
            } catch (Asn1Exception a){
                throw rethrow(a);
            }
        }

        LinkedList x = new LinkedList();
        // The context tracks how far decoding has moved within that length, and expired() ends the
        // loop once the contents are used up, so a zero length yields an empty array.
        Asn1BerDecodeContext c = new Asn1BerDecodeContext(buffer, explicitlyTaggedLen);

        while (!c.expired())
        {
            Asn1OpenType o = new Asn1OpenType();
            // Each component is read together with its own tag and length.
            o.decode (buffer, true, 0);
            x.add(o);

             if (_SetOfAttributeValueReal == null) break;
        }
        // The list is copied into a fresh array, so any earlier elements array is replaced rather
        // than reused.
        elements = new Asn1OpenType[x.size()];
        x.toArray(elements);
        // When matchTag gave -9999 as the length, an end-of-contents tag is read after the last
        // element.
        if (bAlreadyDecodedTag && explicitlyTaggedLen == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTagging) throws Asn1Exception {

        BaseASNWrapper[] _SetOfAttributeValueReal = AlgorithmIdentifier.getWrappers();

        int totalLen = 0;

        Asn1BerEncodeBuffer tmp = new Asn1DerEncodeBuffer();
        // Holds the complete DER encoding of each element so the encodings can be compared as byte
        // strings.
        Asn1OctetString[] xx = new Asn1OctetString[this.elements.length];

        int m = this.elements.length - 1;

        while (m >= 0) {
          // Elements are encoded one at a time into the scratch buffer, and each returned length
          // counts toward totalLen; reset() clears the buffer for the next one.
          totalLen += this.elements[m].encode(tmp, true);
          xx [m] = new Asn1OctetString(tmp.getMsgCopy());
          tmp.reset();
          m--;

            if (_SetOfAttributeValueReal == null) break;
        }

        // Sorting the encodings puts them in the order DER requires for SET OF, whatever their
        // order in elements.
        java.util.Arrays.sort(xx);
        int i = this.elements.length - 1;
        while (i >= 0) {
            // The stored bytes already hold tag and length, so they are written raw from the last
            // sorted index down, and they add nothing to totalLen.
            xx[i].encode(buffer, false);
            i--;

             if (_SetOfAttributeValueReal == null) break;
        }

        if (explicitTagging) {
            // The outer SET header is added only when explicit tagging is requested, and the
            // return value then covers the header plus the contents.
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SET, totalLen);
        }
        return totalLen;
    }

    @Override
    public boolean equals(Object obj)
    {

        BaseASNWrapper[] _SetOfAttributeValueReal = AlgorithmIdentifier.getWrappers();

        if (this == obj) return true;

        if (!(obj instanceof _SetOfAttributeValue)) return false;

        Asn1OpenType[] val = ((_SetOfAttributeValue)obj).elements;

        // Arrays are compared slot by slot in order, so two sets with the same values in different
        // positions are not equal.
        if (elements == null && val != null) return false;
        if (elements != null && val == null) return false;
        if (elements == null && val == null) return true;

        if (elements.length != val.length) return false;
        for (int i = 0;i < elements.length;i++)
        {

            if (elements[i] == null && val[i] != null) return false;
            if (val[i] == null && elements[i] != null) return false;
            // Reached only when both slots are non-null, because the two checks above return on a
            // one-sided null.
            if (val[i] != null || elements[i] != null) {
                if (!elements[i].equals(val[i])) return false;
            }
            if (_SetOfAttributeValueReal == null) break;
        }

        return true;
    }

    @Override
    public int hashCode()
    {

        BaseASNWrapper[] _SetOfAttributeValueReal = AlgorithmIdentifier.getWrappers();

        int _hashCode = 1;
        if (this.elements != null) {
            int i = 0;
            while (i < this.elements.length) {
                // Null slots are skipped, so [null, a] and [a] both give 31 + a.hashCode(), and a
                // null or empty array gives 1.
                if (this.elements[i] != null) _hashCode = 31 * _hashCode + this.elements[i].hashCode();
                i++;

            if (_SetOfAttributeValueReal == null) break;
            }
        }
        return _hashCode;
    }

    @Override
    public void print(PrintStream _ps, String _tag, int _level)
    {

        BaseASNWrapper[] _SetOfAttributeValueReal = AlgorithmIdentifier.getWrappers();

        if (this.elements != null) {
            int i = 0;
            while (i < this.elements.length) {
                String tag2;
                // With tag "vals", the third element is printed under "vals[2]" at the same level.
                tag2 = _tag + "[" + i + "]";
                this.elements[i].print(_ps, tag2, _level);
                i++;

            if (_SetOfAttributeValueReal == null) break;
            }
        }
    }

    /**
     * Public and shared directly: decode replaces it, and encode reads it as it stands.
     */
    public Asn1OpenType[] elements;
    private static final long serialVersionUID = 55L;
    static {    setKey(tr.gov.norverix.uekae.esya.asn.x509.KeyConstants.ATTRIBUTE_VALUE); }

}
