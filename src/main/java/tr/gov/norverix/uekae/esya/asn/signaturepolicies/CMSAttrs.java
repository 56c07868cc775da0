/*
 * Reads and writes a BER SEQUENCE of object identifiers held in the public elements array, the
 * class's sole state. decode buffers the decoded identifiers in a linked list and then copies them
 * into a new array. encode goes through that array in reverse before adding the SEQUENCE header,
 * and print goes through it forwards. Each of the three first calls
 * SignPolExtensions.getWrappers() and tests the result in its loop.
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

public class CMSAttrs extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    /**
     * elements stays null until decode runs or a caller assigns it.
     */
    public CMSAttrs()
    {
        elements = null;
    }

    public CMSAttrs(int arraysize)
    {
        elements = new Asn1ObjectIdentifier[arraysize];
    }

    public CMSAttrs(Asn1ObjectIdentifier accompanyingData[])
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
                // Matching the SEQUENCE tag is skipped when qualify is false, which leaves length
                // as it was passed.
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
        // Replaces any previous array with one exactly as long as the list.
        elements = new Asn1ObjectIdentifier[linkedlist.size()];
        linkedlist.toArray(elements);
        if(qualify && length == -9999) matchTag(pbuf, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer pbuf, boolean qualify) throws Asn1Exception
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        int total = 0;
        // Encoding from the last element to the first goes with adding the header last, since the
        // header's length is the total of the element bytes.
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
        // Gives the element count, and needs elements to be non-null.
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

    private static Asn1Exception passException(Asn1Exception asn1exception)
    {
        // Hands back the same exception, so decode rethrows it unaltered.
        return asn1exception;
    }

    public Asn1ObjectIdentifier elements[];

    static 
    {
        setKey(AsnKeys.KEY);
    }
}
