/*
 * Holds a SEQUENCE OF GeneralString values as an array and converts it to and from BER through the
 * asn1j runtime base type. decode fills the array from a buffer, reading elements until the
 * SEQUENCE content is used up. encode writes the array back, last element first, and adds the
 * outer tag and length only when asked. equals, hashCode and print all accept a null array, while
 * encode and getLength need the array to be set.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1GeneralString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class _SeqOfKerberosString extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * This field is public and is assigned directly by the constructors and by decode. Every
     * element must be non-null before encode or print runs, because both call methods on each
     * element.
     */
    public Asn1GeneralString elements[];

    static {
        setKey(KeyHolder.value);
    }

    public _SeqOfKerberosString() {
        elements = null;
    }

    /**
     * The slots start as null and must each be filled before the object is encoded or printed.
     */
    public _SeqOfKerberosString(int i) {
        elements = new Asn1GeneralString[i];
    }

    /**
     * The constructor keeps the caller's array itself, so later changes to that array show through
     * this object.
     */
    public _SeqOfKerberosString(Asn1GeneralString aasn1generalstring[]) {
        elements = aasn1generalstring;
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static Asn1Exception passException(Asn1Exception asn1exception)
    {
        return asn1exception;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        if (explicit) {
            try {
                // matchTag consumes the SEQUENCE tag and its length and returns that length, which
                // then bounds the content read below.
                implicitLength = matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception asn1exception) {
                throw passException(asn1exception);
            }
        }
        LinkedList linkedlist = new LinkedList<>();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, implicitLength);
        // The context ends once the bytes allowed by implicitLength are used up. Each element is
        // read with explicit set to true and a length of 0 because it carries its own tag and
        // length. Empty content leaves a zero-length array rather than null.
        while (!asn1berdecodecontext.expired()) {
            Asn1GeneralString asn1generalstring = new Asn1GeneralString();
            asn1generalstring.decode(asn1berdecodebuffer, true, 0);
            linkedlist.add(asn1generalstring);
            if (aBaseASNWrapper == null) {
                break;
            }
        }
        elements = new Asn1GeneralString[linkedlist.size()];
        linkedlist.toArray(elements);
        // When matchTag returned -9999, an end-of-contents tag must come next and is matched here;
        // any other length already marked the end.
        if (explicit && implicitLength == -9999) matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicit)
            throws Asn1Exception {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        // The outer tag and length are written after the content, so the buffer fills from its
        // end, and the elements go in last-first to come out in order. For the strings "a" and
        // "bc", each with one tag byte and one length byte, the content is 3 + 4 = 7 bytes. The
        // SEQUENCE header adds 2 more bytes, so 9 is returned when explicit is true.
        int index = elements.length - 1;
        int length = 0;
        while (index >= 0) {
            length += elements[index].encode(asn1berencodebuffer, true);
            index--;
            if (aBaseASNWrapper == null) {
                break;
            }
        }
        return explicit ? length + asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length) : length;
    }

    @Override
    public boolean equals(Object obj)
    {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof _SeqOfKerberosString;
        if (!sameType) {
            return false;
        }
        Asn1GeneralString otherElements[] = ((_SeqOfKerberosString) obj).elements;
        Asn1GeneralString firstOwn[] = this.elements;
        // These three checks settle the cases where either array is null: two null arrays are
        // equal, and a single null array is not.
        if (firstOwn == null && otherElements != null) {
            return false;
        }
        Asn1GeneralString secondOwn[] = this.elements;
        if (secondOwn != null && otherElements == null) {
            return false;
        }
        Asn1GeneralString thirdOwn[] = this.elements;
        if (thirdOwn == null && otherElements == null) {
            return true;
        }
        int thisLength = this.elements.length;
        int otherLength = otherElements.length;
        if (thisLength != otherLength) {
            return false;
        }
        // Elements are matched by position. A null matches only another null, and a non-null pair
        // is compared with the element's own equals.
        int index = 0;
        while (index < this.elements.length) {
            if (this.elements[index] == null && otherElements[index] != null) {
                return false;
            }
            if (otherElements[index] == null && this.elements[index] != null) {
                return false;
            }
            compare: {
                if (otherElements[index] == null && this.elements[index] == null) {
                    break compare;
                }
                boolean equal = this.elements[index].equals(otherElements[index]);
                if (!equal) {
                    return false;
                }
            }
            index++;
            if (aBaseASNWrapper == null) {
                break;
            }
        }
        return true;
    }

    @Override
    public int getLength()
    {
        // Returns the element count, not a byte length, and needs elements to be non-null.
        return elements.length;
    }

    @Override
    public int hashCode()
    {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        Asn1GeneralString current[] = this.elements;
        // The hash starts at 1 and folds in each non-null element as hash * 31 + element hash,
        // skipping nulls. For example, element hashes 5 and 7 give 1 * 31 + 5 = 36, then 36 * 31 +
        // 7 = 1123. A null or empty array gives 1.
        int hash = 1;
        if (current != null) {
            int index = 0;
            do {
                if (index >= this.elements.length) {
                    return hash;
                }
                if (this.elements[index] != null) {
                    hash = hash * 31 + this.elements[index].hashCode();
                }
                index++;
            } while (aBaseASNWrapper != null);
        }
        return hash;
    }

    @Override
    public void print(PrintStream printstream, String name, int indent)
    {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        if (elements != null) {
            int index = 0;
            do {
                if (index >= elements.length) {
                    return;
                }
                // Each element is printed at the same indent under the caller's name plus its
                // index, such as name[0] and name[1].
                String elementName = name + "[" + index + "]";
                elements[index].print(printstream, elementName, indent);
                index++;
            } while (aBaseASNWrapper != null);
        }
    }
}
