package tr.gov.norverix.uekae.esya.asn.scencryptedpackage;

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

/**
 * Class representing ASN.1 type 'SCObjectBag', encoded as a
 * SEQUENCE OF SCObject.
 */
public class SCObjectBag extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Array of 'SCObject'.
     */
    public SCObject[] elements;

    /**
     * Initializing constructor.
     */
    public SCObjectBag()
    {
        elements = null;

    }

    /**
     * Constructor.
     */
    public SCObjectBag (int nElements){
        // Every slot starts as null and must be filled before encode or print.
        elements = new SCObject[nElements];

    }

    /**
     * Constructor.
     */
    public SCObjectBag (SCObject[] elements ){
        this.elements = elements;

    }

    /**
     * Returns the given exception unchanged so that it can be re-thrown.
     */
    private static Asn1Exception passException( Asn1Exception ex )
    {
         return ex;

    }

    /**
     * Decode contents from BER input buffer.
     *
     * @param      berBuf          the buffer which contains the encoded data.
     * @param      explicit   true indicates that the tag needs to be decoded.
     * @param      berTagLen  length of the BER encoding.
     *
     *
     * @exception  IOException        on input/output errors.
     * @exception  Asn1Exception  if BER is incorrect.
     */
    public void decode
    (Asn1BerDecodeBuffer berBuf,
     boolean explicit, int berTagLen)
          throws Asn1Exception, java.io.IOException{
        BaseASNWrapper[] sourceClsList = SCObjectAttribute.getWrappers();
        if( explicit ){
            try {
                // matchTag reads the SEQUENCE tag and length and returns the content length, which
                // replaces the caller's berTagLen. When explicit is false, the caller must pass
                // that content length itself.
                berTagLen = super.matchTag(berBuf, Asn1Tag.SEQUENCE);
            }
            catch( Asn1Exception ex ){
                throw passException(ex);

            }

        }

        LinkedList asn1Vec = new LinkedList(); //store decoded element
        Asn1BerDecodeContext ctxObj
            = new Asn1BerDecodeContext( berBuf, berTagLen );
        // The context expires once berTagLen content bytes have been read from berBuf, which ends
        // the loop.
        while( !ctxObj.expired() ){
            SCObject elm = new SCObject();
            // Each element carries its own tag, so it is decoded as explicit with a zero length
            // hint.
            elm.decode( berBuf, true, 0 );
            asn1Vec.add( elm );

            if( sourceClsList==null)
                break;
        }
        // elements is always replaced by a new array. An empty SEQUENCE yields a zero-length
        // array, not null.
        elements = new SCObject[asn1Vec.size()];
        asn1Vec.toArray( elements );
        if( explicit && berTagLen == -9999 ) super.matchTag(berBuf, Asn1Tag.EOC);

    }


    /**
     * Encode contents to BER output buffer.
     *
     * @param      berBuf          the buffer which will receive the encoded data.
     * @param      explicit   true indicates that the tag needs to be encoded.
     *
     * @return the length of the encoded data.
     * @exception  Asn1Exception  if BER is incorrect.
     */
    public int encode( Asn1BerEncodeBuffer berBuf,
                       boolean explicit)
            throws Asn1Exception{
        BaseASNWrapper[] sourceClsList = SCObjectAttribute.getWrappers();
        int totalBytes = 0;
        // The encode buffer fills from the end toward the front, so walking backwards keeps the
        // elements in array order. This throws NullPointerException if elements is still null from
        // the no-argument constructor.
        for( int i = (int)elements.length-1 ; i >= 0 ; i-- ){
            totalBytes += elements[i].encode( berBuf, true );


           if(sourceClsList == null)
              break;
        }

        if( explicit ){
             // The header goes in after the contents because its length field needs their byte
             // count. The returned total includes the header.
             totalBytes += berBuf.encodeTagAndLength(
                  Asn1Tag.SEQUENCE, totalBytes );

        }
        return totalBytes;

    }




    /**
     * Get number of contained elements.
     */
    public int getLength(){
         // Requires elements to be non-null.
         return (int)elements.length;

    }




    /**
     * Print contents.
     *
     * @param      outStrm         the stream where output is written to.
     * @param      indent          indentation level.
     */
    public void print( PrintStream outStrm, String varName, int indent)
     {
        BaseASNWrapper[] sourceClsList = SCObjectAttribute.getWrappers();
        if (elements !=null) {
            for( int i = 0; i < elements.length; i++) {
                String localVar = varName + "[" + i + "]";
                elements[i].print( outStrm, localVar, indent);

                if(sourceClsList == null)
                     break;
            }
        }

    }



}
