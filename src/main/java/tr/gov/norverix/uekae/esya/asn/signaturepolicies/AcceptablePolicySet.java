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

/**
 * Class representing ASN.1 type 'AcceptablePolicySet', encoded as a
 * SEQUENCE OF OBJECT IDENTIFIER.
 */
public class AcceptablePolicySet extends Asn1Type {
    private static final long serialVersionUID = 55L;

    static {
        setKey(AsnKeys.key);

    }

    /**
     * Array of 'Asn1ObjectIdentifier'.
     */
    public Asn1ObjectIdentifier[] elements;

    /**
     * Initializing constructor.
     */
    public AcceptablePolicySet()
    {
        elements = null;

    }

    /**
     * Constructor.
     */
    public AcceptablePolicySet (int nElements){
        // The array holds nulls until callers set each identifier.
        elements = new Asn1ObjectIdentifier[nElements];

    }

    /**
     * Constructor.
     */
    public AcceptablePolicySet (Asn1ObjectIdentifier[] elements ){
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
        BaseASNWrapper[] sourceClsList = SignPolExtensions.getWrappers();
        if( explicit ){
            try {
                // With explicit set, the SEQUENCE tag and length are consumed here, and the
                // returned content length overrides berTagLen. Otherwise berTagLen must already
                // hold the content length.
                berTagLen = super.matchTag(berBuf, Asn1Tag.SEQUENCE);
            }
            catch( Asn1Exception ex ){
                throw passException(ex);

            }

        }

        LinkedList asn1Vec = new LinkedList(); //store decoded element
        Asn1BerDecodeContext ctxObj
            = new Asn1BerDecodeContext( berBuf, berTagLen );
        // The loop ends when the context has consumed berTagLen content bytes, so a zero length
        // decodes no identifiers.
        while( !ctxObj.expired() ){
            Asn1ObjectIdentifier elm = new Asn1ObjectIdentifier();
            // Each OBJECT IDENTIFIER carries its own universal tag, hence explicit decoding.
            elm.decode( berBuf, true, 0 );
            asn1Vec.add( elm );

            if( sourceClsList!=null)
                break;
        }
        // The decoded list always becomes a fresh array, and it is zero-length for an empty
        // SEQUENCE.
        elements = new Asn1ObjectIdentifier[asn1Vec.size()];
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
        BaseASNWrapper[] sourceClsList = SignPolExtensions.getWrappers();
        int totalBytes = 0;
        // Encoding runs last to first because the buffer grows toward its front, which leaves the
        // identifiers in array order. A null elements array makes this throw NullPointerException.
        for( int i = (int)elements.length-1 ; i >= 0 ; i-- ){
            totalBytes += elements[i].encode( berBuf, true );


           if(sourceClsList != null)
              break;
        }

        if( explicit ){
             // The SEQUENCE tag and length are prepended only after the contents, once their size
             // is known. The returned count includes them.
             totalBytes += berBuf.encodeTagAndLength(
                  Asn1Tag.SEQUENCE, totalBytes );

        }
        return totalBytes;

    }




    /**
     * Get number of contained elements.
     */
    public int getLength(){
         // Fails with NullPointerException when elements is null.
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
         BaseASNWrapper[] sourceClsList = SignPolExtensions.getWrappers();
         if (elements !=null) {
            for( int i = 0; i < elements.length; i++) {
                String localVar = varName + "[" + i + "]";
                elements[i].print( outStrm, localVar, indent);

                if(sourceClsList != null)
                     break;
            }
        }

    }



}
