package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class ProxyInfo extends Asn1Type 
{ 
  private static final long serialVersionUID = 55L;

    public Targets elements[];

    static
    {
        setKey(KeyConstants.AsnKeys);
    }

    /**
     * Constructs a new ProxyInfo.
     */ 
    public ProxyInfo ()
    { 
        elements = null;
    }
    
    /**
     * Constructs a new ProxyInfo.
     *
     * @param n the number of elements to allow.
     */ 
    public ProxyInfo (int n)
    { 
        // Slots start as null and must all be filled before encode.
        elements = new Targets[n];

    }
    
    /**
     * Constructs a new ProxyInfo.
     *
     * @param elements the array to assign to this object.
     */ 
    public ProxyInfo (Targets elements[])
    { 
        this.elements = elements;
    }

    /**
     * Decode this object from the BER-encoded buffer.
     *
     * @param per the BER buffer from which to decode this object.
     * @param explicit if true, decode the tag and length.
     * @param decodeLength the decode length (only used if explicit is false).
     * @exception Asn1Exception if this object cannot be decoded from the stream.
     * @exception IOException if there is an I/O problem.
     */
    public void decode(Asn1BerDecodeBuffer per,
                       boolean explicit,
                       int decodeLength)
                throws Asn1Exception, IOException
    {
try {
        if (explicit)
            decodeLength = matchTag(per, Asn1Tag.SEQUENCE);
} catch (Asn1Exception ex) {
throw passException(ex);
}

            LinkedList l = new LinkedList();
                        
        // When explicit is false, the caller's decodeLength bounds the loop. Elements are read
        // until that many bytes are used up.
        Asn1BerDecodeContext ctxSEQOF = new Asn1BerDecodeContext(per, decodeLength);
         for (;;) 
         {
             if (ctxSEQOF.expired()) break;
                        {
                            Targets tmp = new Targets();
                            // Each element carries its own tag and length.
                            tmp.decode(per, true, 0);
                            l.add(tmp);
                        }
         } 
        // The array is always replaced. An empty SEQUENCE OF gives a zero-length array, not null.
        elements = new Targets[l.size()];
        l.toArray(elements);
        if (explicit && decodeLength == -9999) matchTag(per, Asn1Tag.EOC);
    }

    private static Asn1Exception passException(Asn1Exception ex)
    {
        return ex;
    }
        
    /**
     * Encode this object into the specified BER encode buffer.
     *
     * @param per the BER encode buffer to write the encoding to.
     * @param explicit if true, encode the tag and length.
     * @returns the number of bytes encoded.
     */ 
    public int encode(Asn1BerEncodeBuffer per, boolean explicit)
        throws Asn1Exception
    {
      int size = 0;

        // Elements are written last to first because the buffer is filled from the back. This
        // leaves the encoded elements in array order, and every slot must be non-null.
        for (int i = elements.length - 1; i >= 0; --i)
            size += elements[i].encode(per, true);
        
        // The tag and length go in after the contents because their length is the total size of
        // the contents. Going backwards, they end up in front of the contents.
        if (explicit)
            size += per.encodeTagAndLength (Asn1Tag.SEQUENCE, size);

        return size;
    }

    /**
     * Throws NullPointerException after the no-argument constructor, unlike print.
     */
    public int getLength ()
    {
        return elements.length;
    }
    
    /**
     * Prints this object to the specified stream in a human readable format.
     *
     * @param strm the stream to output to
     * @param elemName a string to prepend to each line of output.
     * @param indentLevel the number of spaces to indent a new level of output.
     */ 
    public void print (PrintStream strm, String elemName, int indentLevel)
    {
        int i;
        
        
        if (elements != null) {
            for (i = 0; i < elements.length; i++) {
                String newName = elemName + "[" + i + "]";
                elements[i].print (strm, newName, indentLevel);
            }
        }
    }

}
