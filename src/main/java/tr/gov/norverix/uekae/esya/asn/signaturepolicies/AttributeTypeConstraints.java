/*
 * Converts a list of ASN.1 object identifiers to and from a BER SEQUENCE, and keeps them in the
 * public elements array, which is its only state. decode gathers identifiers in a linked list
 * before sizing the array, encode walks the array backwards and print walks it forwards. All three
 * first fetch SignPolExtensions.getWrappers() and check the result inside their loops.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class AttributeTypeConstraints extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    /**
     * Leaves elements null, so decode or a caller must fill it before encode or getLength, because
     * both read elements.length.
     */
    public AttributeTypeConstraints()
    {
        elements = null;
    }

    public AttributeTypeConstraints(int arraysize)
    {
        elements = new Asn1ObjectIdentifier[arraysize];
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public AttributeTypeConstraints(Asn1ObjectIdentifier accompanyingData[])
    {
        elements = accompanyingData;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer pbuf, boolean qualify, int length)
        throws Asn1Exception, IOException
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        if(qualify)
            try
            {
                // A qualified decode consumes the SEQUENCE tag and takes its content length in
                // place of the length argument.
                length = matchTag(pbuf, Asn1Tag.SEQUENCE);
            }
            catch(Asn1Exception e)
            {
                throw passException(e);
            }
        LinkedList linkedlist = new LinkedList();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(pbuf, length);
        do
        {
            if(ctx.expired())
                break;
            Asn1ObjectIdentifier element = new Asn1ObjectIdentifier();
            element.decode(pbuf, true, 0);
            linkedlist.add(element);
            if(basewrapper != null)
                break;
        } while(true);
        // The array is sized from the list, so an empty SEQUENCE yields a zero-length array rather
        // than null.
        elements = new Asn1ObjectIdentifier[linkedlist.size()];
        linkedlist.toArray(elements);
        if(qualify && length == -9999) matchTag(pbuf, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer pbuf, boolean qualify) throws Asn1Exception
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        int total = 0;
        // Elements are encoded from the last to the first, and the SEQUENCE header comes after
        // them because its length is the running total; two identifiers of 5 and 7 bytes give a
        // total of 12 before the header's own bytes are added.
        for(int idx = elements.length - 1; idx >= 0; idx--)
        {
            total += elements[idx].encode(pbuf, true);
            if(basewrapper != null)
                break;
        }

        if(qualify)
        {
            total += pbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    @Override
    public int getLength()
    {
        // Counts elements rather than encoded bytes.
        return elements.length;
    }

    @Override
    public void print(PrintStream ps, String s, int i)
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        if(elements != null)
            for(int idx = 0; idx < elements.length; idx++)
            {
                String s1 = s + "[" + idx + "]";
                elements[idx].print(ps, s1, i);
                if(basewrapper != null)
                    break;
            }

    }

    /**
     * Returns its argument unchanged, so decode rethrows the original exception.
     */
    private static Asn1Exception passException(Asn1Exception asn1exception)
    {
        return asn1exception;
    }

    public Asn1ObjectIdentifier elements[];

    static 
    {
        setKey(AsnKeys.KEY);
    }
}
