/*
 * Holds an ASN.1 SEQUENCE OF ESYAKartAnahtar values as an array and converts it to and from BER.
 * decode reads explicitly tagged elements into a list until the sequence length is used up, then
 * copies them into the array. encode writes the elements from last to first and then the SEQUENCE
 * tag and length, because the encode buffer is built from its end. The shared _esyaValues settings
 * can limit printing, decoding and encoding to a single element.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class ESYAKartAnahtarlari extends Asn1Type {

    public ESYAKartAnahtar elements[];

    public ESYAKartAnahtarlari() {
    }

    public ESYAKartAnahtarlari(ESYAKartAnahtar elements[]) {
        this.elements = elements;
    }

    public ESYAKartAnahtarlari(int size) {
        elements = new ESYAKartAnahtar[size];
    }

    @Override
    public void print(PrintStream o, String fieldName, int indent) {
        // When printAllElements is false, only elements[0] is printed, and a null array prints
        // nothing.
        final boolean printAll = _esyaValues.printAllElements();
        if (elements != null) {

            for (int i = 0; i < elements.length; i++) {
                elements[i].print(o, fieldName + "[" + i + "]", indent);
                if (!printAll)
                    break;
            }

        }
    }

    @Override
    public int getLength() {
        // This counts array entries, so elements must be set by a constructor or by decode first.
        return elements.length;
    }

    
    @Override
    public void decode(Asn1BerDecodeBuffer xdr, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
    	final boolean onlyFirstElement = _esyaValues.isSingleElement();
        int explicitLen = implicitLen;
        
        if ( explicit ) {
            try {
                explicitLen = matchTag (xdr, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception ex) {
                throw identity(ex);
            }
        }

        LinkedList list_ = new LinkedList();
        // The context tracks how many of the explicitLen content bytes remain, which ends the
        // loop.
        Asn1BerDecodeContext lxdr = new Asn1BerDecodeContext (xdr, explicitLen) ;
        while (!lxdr.expired()) {
            ESYAKartAnahtar element = new ESYAKartAnahtar();
            element.decode (xdr, true, 0);
            list_.add (element);
            if (onlyFirstElement)
               break;
        }
        elements = new ESYAKartAnahtar[list_.size()];
        list_.toArray (elements);        
        // When explicitLen is -9999, the sequence ends with an end-of-contents tag, which is
        // matched here after the last element.
        if (explicit && explicitLen == -9999) matchTag (xdr, Asn1Tag.EOC);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer xdr, boolean explicit)
            throws Asn1Exception {
        ESYAKartAnahtar  element_;

        int explicitLen = 0;
        
        final boolean onlyFirstElement = _esyaValues.isSingleElement();
        for (int i = elements.length-1; i >= 0; i--) {
            element_ = elements[i];
            explicitLen += element_.encode (xdr, true);
            
            if (onlyFirstElement)
               break;
        }

        if (explicit) {
            // explicitLen counts only the contents up to here, so adding the tag and length gives
            // the total bytes written, which is returned.
            explicitLen += xdr.encodeTagAndLength (Asn1Tag.SEQUENCE, explicitLen);
        }
        return explicitLen ;
    }

    private static Asn1Exception identity (Asn1Exception ex)
    {
        return ex;
    }

    static {
        setKey (AsnKey.KEY);
    }


	private static final long serialVersionUID = 55L;
	
}
