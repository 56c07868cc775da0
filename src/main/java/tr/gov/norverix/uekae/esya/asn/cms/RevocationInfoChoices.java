/*
 * Holds a CMS SET OF RevocationInfoChoice values and converts it to and from BER. decode reads
 * choices until the enclosing length runs out and stores them in elements. encode writes them back
 * under a SET header, and print dumps each one under an indexed name.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class RevocationInfoChoices extends Asn1Type
{

    /**
     * Null after the no-argument constructor; encode needs it set, while print skips a null array.
     */
    public RevocationInfoChoice elements[];
    private static final long serialVersionUID = 55L;

    public RevocationInfoChoices()
    {
        elements = null;
    }

    public RevocationInfoChoices(int i)
    {
        elements = new RevocationInfoChoice[i];
    }

    public RevocationInfoChoices(RevocationInfoChoice arevocationinfochoice[])
    {
        elements = arevocationinfochoice;
    }

    /**
     * Returns its argument unchanged, so the catch blocks rethrow the original exception.
     */
    private static Asn1Exception passThrough(Asn1Exception asn1exception)
    {
        return asn1exception;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag, int decodeLen)
        throws Asn1Exception, IOException
    {
        int j = CMSVersion.decodeGuard();
        if(flag)
            try
            {
                // With an explicit tag, the SET header is read here and its content length
                // replaces decodeLen.
                decodeLen = matchTag(asn1berdecodebuffer, Asn1Tag.SET);
            }
            catch(Asn1Exception asn1exception)
            {
                throw passThrough(asn1exception);
            }
        LinkedList linkedlist = new LinkedList();
        // The context limits the loop to the decodeLen bytes of the SET contents.
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, decodeLen);
        do
        {
            if(asn1berdecodecontext.expired())
                break;
            RevocationInfoChoice choice = new RevocationInfoChoice();
            choice.decode(asn1berdecodebuffer, true, 0);
            linkedlist.add(choice);
        } while(j == 0);
        // Decoded choices keep their input order, and an empty SET gives a zero-length array.
        elements = new RevocationInfoChoice[linkedlist.size()];
        linkedlist.toArray(elements);
        try
        {
            // indefinite length form ends with an end-of-contents tag
            if(flag && decodeLen == -9999)
                matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
        }
        catch(Asn1Exception asn1exception1)
        {
            throw passThrough(asn1exception1);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag)
        throws Asn1Exception
    {
        int encodeLen = 0;
        int i = CMSVersion.encodeGuard();
        int j = elements.length;
        // Elements are encoded last to first, and each child is written with its own tag.
        for(int k = j - 1; k >= 0;)
        {
            encodeLen += elements[k].encode(asn1berencodebuffer, true);
            k--;
            if(i == 0)
                break;
        }

        if(flag)
            encodeLen += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SET, encodeLen);
        return encodeLen;
    }

    @Override
    public void print(PrintStream printstream, String s, int i)
    {
        int j = CMSVersion.encodeGuard();
        if(elements != null)
        {
            int k = 0;
            do
            {
                if(k >= elements.length)
                    break;
                // With prefix "revs", the first element prints as "revs[0]".
                String s1 = s + "[" + k + "]";
                elements[k].print(printstream, s1, i);
                k++;
            } while(j != 0);
        }
    }

    static{
        setKey(AsnKeys.KEY);
    }
	
}
