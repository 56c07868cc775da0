/*
 * Converts a list of AttributeTypeAndValue entries to and from a BER SEQUENCE, with the public
 * elements array as the only state. Each entry decodes and encodes itself with its own tag. decode
 * collects the entries in a linked list, encode runs over the array from the end and print runs
 * from the start. Each of these first reads SignPolExtensions.getWrappers() and tests it within
 * its loop.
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

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AttributeTypeAndValue;

public class AttributeValueConstraints extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    public AttributeValueConstraints()
    {
        elements = null;
    }

    /**
     * Every slot starts null and must be filled before encode, which calls encode on each entry it
     * reaches.
     */
    public AttributeValueConstraints(int arraysize)
    {
        elements = new AttributeTypeAndValue[arraysize];
    }

    public AttributeValueConstraints(AttributeTypeAndValue accompanyingData[])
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
                // With qualify true, the SEQUENCE tag is matched here and its length replaces the
                // one passed in; with qualify false, the caller's length is used as it is.
                length = matchTag(pbuf, Asn1Tag.SEQUENCE);
            }
            catch(Asn1Exception asn1exception)
            {
                throw passException(asn1exception);
            }
        LinkedList linkedlist = new LinkedList();
        // The context limits the loop to the content length, and expired() stops the loop once
        // those bytes are consumed.
        Asn1BerDecodeContext lctx = new Asn1BerDecodeContext(pbuf, length);
        do
        {
            if(lctx.expired())
                break;
            AttributeTypeAndValue element = new AttributeTypeAndValue();
            element.decode(pbuf, true, 0);
            linkedlist.add(element);
            if(basewrapper != null)
                break;
        } while(true);
        elements = new AttributeTypeAndValue[linkedlist.size()];
        linkedlist.toArray(elements);
        // The EOC tag is matched only for a qualified decode whose length came back as -9999.
        if(qualify && length == -9999) matchTag(pbuf, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer pbuf, boolean qualify) throws Asn1Exception
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        int total = 0;
        for(int idx = elements.length - 1; idx >= 0; idx--)
        {
            total += elements[idx].encode(pbuf, true);
            if(basewrapper != null)
                break;
        }

        if(qualify)
        {
            // The header is written after the contents because its length is total, the byte count
            // of the entries already encoded.
            total += pbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
        }
        return total;
    }

    @Override
    public int getLength()
    {
        return elements.length;
    }

    @Override
    public void print(PrintStream ps, String s, int i)
    {
        BaseASNWrapper[] basewrapper = SignPolExtensions.getWrappers();
        // Only print checks for a null array; each label appends the index, so the prefix "v"
        // yields "v[0]", then "v[1]".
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
        return asn1exception;
    }

    public AttributeTypeAndValue elements[];

    static 
    {
        setKey(AsnKeys.KEY);
    }
}
