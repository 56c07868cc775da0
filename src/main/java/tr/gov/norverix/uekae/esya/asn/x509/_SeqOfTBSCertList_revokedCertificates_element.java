/*
 * Stores a SEQUENCE OF TBSCertList_revokedCertificates_element values in an array and moves them
 * between that array and BER through the asn1j base type. decode builds a fresh array from the
 * buffer, and each entry decodes itself, tag included. encode hands the entries to the buffer in
 * reverse order and can wrap them in a SEQUENCE tag and length. equals and hashCode compare and
 * combine the entries by position, and print labels each entry by its index.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class _SeqOfTBSCertList_revokedCertificates_element extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Callers share this public field. decode replaces it with a new array. encode, getLength and
     * print each need it to be non-null, and encode and print also need every entry to be
     * non-null.
     */
    public TBSCertList_revokedCertificates_element elements[];

    static {
        setKey(KeyConstants.value);
    }

    public _SeqOfTBSCertList_revokedCertificates_element() {
        elements = null;
    }

    public _SeqOfTBSCertList_revokedCertificates_element(int i) {
        // Makes i empty slots, and the caller must put an entry in each slot before encoding.
        elements = new TBSCertList_revokedCertificates_element[i];
    }

    public _SeqOfTBSCertList_revokedCertificates_element(TBSCertList_revokedCertificates_element atbscertlist_revokedcertificates_element[]) {
        // Stores the reference it is given, so the object and the caller share one array.
        elements = atbscertlist_revokedcertificates_element;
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
                // After this call implicitLength holds the length read with the SEQUENCE tag, and
                // only that many bytes are decoded as entries.
                implicitLength = matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception asn1exception) {
                throw passException(asn1exception);
            }
        }
        LinkedList linkedlist = new LinkedList<>();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, implicitLength);
        // Each pass decodes one whole entry, tag included, and the loop stops when the context
        // reports its length used up. Entries land in the array in the order they were read, so
        // content holding three entries gives an array of three.
        while (!asn1berdecodecontext.expired()) {
            TBSCertList_revokedCertificates_element tbscertlist_revokedcertificates_element = new TBSCertList_revokedCertificates_element();
            tbscertlist_revokedcertificates_element.decode(asn1berdecodebuffer, true, 0);
            linkedlist.add(tbscertlist_revokedcertificates_element);
            if (aBaseASNWrapper == null) {
                break;
            }
        }
        elements = new TBSCertList_revokedCertificates_element[linkedlist.size()];
        linkedlist.toArray(elements);
        // A -9999 from matchTag calls for an end-of-contents tag after the last entry, and that
        // tag is read here; any other length needs none.
        if (explicit && implicitLength == -9999) matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicit)
            throws Asn1Exception {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        // Starting at the last index writes the entries back to front. This matches a buffer that
        // grows toward its start, since the SEQUENCE tag and length are also added after the
        // content. Each call returns the bytes it wrote, so length ends as the sum for all
        // entries.
        int index = elements.length - 1;
        int length = 0;
        while (index >= 0) {
            length += elements[index].encode(asn1berencodebuffer, true);
            index--;
            if (aBaseASNWrapper == null) {
                break;
            }
        }
        // With explicit set to false the caller gets only the content length, and no SEQUENCE
        // header is written.
        return explicit ? length + asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length) : length;
    }

    @Override
    public boolean equals(Object obj)
    {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof _SeqOfTBSCertList_revokedCertificates_element;
        if (!sameType) {
            return false;
        }
        TBSCertList_revokedCertificates_element otherElements[] = ((_SeqOfTBSCertList_revokedCertificates_element) obj).elements;
        TBSCertList_revokedCertificates_element firstOwn[] = this.elements;
        // A null array equals only another null array. These checks also make sure both arrays are
        // non-null before their lengths are read.
        if (firstOwn == null && otherElements != null) {
            return false;
        }
        TBSCertList_revokedCertificates_element secondOwn[] = this.elements;
        if (secondOwn != null && otherElements == null) {
            return false;
        }
        TBSCertList_revokedCertificates_element thirdOwn[] = this.elements;
        if (thirdOwn == null && otherElements == null) {
            return true;
        }
        int thisLength = this.elements.length;
        int otherLength = otherElements.length;
        if (thisLength != otherLength) {
            return false;
        }
        int index = 0;
        // Position by position, a null entry matches only a null entry, and two present entries
        // must pass the entry type's equals. Any mismatch returns false at once.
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
        // Returns how many entries there are, which is not the encoded size.
        return elements.length;
    }

    @Override
    public int hashCode()
    {
        BaseASNWrapper aBaseASNWrapper[] = AlgorithmIdentifier.wrapperFlags();
        TBSCertList_revokedCertificates_element current[] = this.elements;
        // Uses a seed of 1 and a multiplier of 31, and leaves null entries out. For example, entry
        // hashes 2 and 3 yield 1 * 31 + 2 = 33 and then 33 * 31 + 3 = 1026.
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
                // Each entry is printed at the caller's indent under the given name with its index
                // appended, for example name[2]. A null array prints nothing.
                String elementName = name + "[" + index + "]";
                elements[index].print(printstream, elementName, indent);
                index++;
            } while (aBaseASNWrapper != null);
        }
    }
}
