/*
 * Holds an ASN.1 SEQUENCE OF RelativeDistinguishedName values and converts it between the elements
 * array and BER buffers. decode reads each element into a list, then builds the array; encode
 * writes the elements and, optionally, the outer SEQUENCE tag. equals, hashCode and print walk the
 * same array. Every loop first reads AlgorithmIdentifier.getWrappers() and stops after one element
 * when that returns null.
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

public class RDNSequence extends Asn1Type
{

    private static final long serialVersionUID = 55L;
    /**
     * The no-arg constructor leaves this null; the int constructor makes an array of that size
     * with every slot null.
     */
    public RelativeDistinguishedName elements[];

    static {
        setKey(KeyConstants.KEY);
    }

    public RDNSequence()
    {
        elements = null;
    }

    public RDNSequence(int i)
    {
        elements = new RelativeDistinguishedName[i];
    }

    public RDNSequence(RelativeDistinguishedName elements[])
    {
        this.elements = elements;
    }

    /**
     * Returns the exception unchanged, so each catch block rethrows the same object.
     */
    private static Asn1Exception passThrough(Asn1Exception e)
    {
        return e;
    }

    /**
     * When flag is true the outer SEQUENCE tag is matched here; otherwise i must already hold the
     * content length that the decode context counts down.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean flag, int i)
            throws Asn1Exception, IOException
    {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        if(flag) {
        	try {
				i = matchTag(buffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw passThrough(e);
			}
        }
        // Elements go into a list first because their count is only known once the context
        // expires.
        LinkedList<RelativeDistinguishedName> list = new LinkedList<>();
        try {
            Asn1BerDecodeContext context;
            for(context = new Asn1BerDecodeContext(buffer, i); !context.expired();) {
                RelativeDistinguishedName name = new RelativeDistinguishedName();
                name.decode(buffer, true, 0);
                list.add(name);
                // without wrappers only the first element is processed
                if(wrappers == null)
                    break;
            }


            elements = new RelativeDistinguishedName[list.size()];
            list.toArray(elements);
            // When matchTag returned -9999 as the length, an end-of-contents tag follows the
            // elements and is consumed here.
            if(flag && i == -9999) matchTag(buffer, Asn1Tag.EOC);
        } catch (Asn1Exception e) {
            throw passThrough(e);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean flag)
            throws Asn1Exception
    {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        int j = 0;
        try {
            // The array is walked from its end. With no wrappers, the break keeps only the last
            // element, not the first one as in decode.
            for(int k = elements.length - 1; k >= 0; k--)
            {
                j += elements[k].encode(buffer, true);
                if(wrappers == null)
                    break;
            }

            // j sums the byte counts returned by the element encodes and becomes the SEQUENCE
            // length. The header's own bytes are then added to the total that is returned.
            if(flag)
                j += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
        }
        catch (Asn1Exception ae){
            throw passThrough(ae);
        }
        return j;
    }

    public boolean equals(Object obj)
    {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        if(this == obj)
            return true;
        if(!(obj instanceof RDNSequence))
            return false;
        RelativeDistinguishedName otherElements[] = ((RDNSequence)obj).elements;
        if(elements == null && otherElements != null)
            return false;
        if(elements != null && otherElements == null)
            return false;
        if(elements == null && otherElements == null)
            return true;
        if(elements.length != otherElements.length)
            return false;
        for(int k = 0; k < elements.length; k++)
        {
            if(elements[k] == null && otherElements[k] != null)
                return false;
            if(otherElements[k] == null && elements[k] != null)
                return false;
            // Earlier checks rule out one null and one set, so here both are null and pass, or
            // both are set and are compared with equals.
            if((otherElements[k] != null || elements[k] != null) && !elements[k].equals(otherElements[k]))
                return false;
            if(wrappers == null)
                break;
        }

        return true;
    }

    public int getLength()
    {
        return elements.length;
    }

    public int hashCode()
    {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        int j = 1;
        if(elements != null)
        {
            for(int k = 0; k < elements.length; k++)
            {
                // Null slots leave j unchanged. For example, a single element with hash 7 gives
                // 31*1+7 = 38.
                if(elements[k] != null)
                    j = 31 * j + elements[k].hashCode();
                if(wrappers == null)
                    break;
            }

        }
        return j;
    }

    public void print(PrintStream stream, String s, int i)
    {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        if(elements != null)
        {
            for(int k = 0; k < elements.length; k++)
            {
                // For a prefix "rdn", the elements are printed as "rdn[0]", "rdn[1]", and so on.
                String s1 = s + "[" + k + "]";
                elements[k].print(stream, s1, i);
                if(wrappers == null)
                    break;
            }

        }
    }

}
