/*
 * Holds a list of AlgAndLength entries and reads, writes and prints it in BER as an ASN.1
 * SEQUENCE. decode collects entries from the buffer until the content length runs out, then fills
 * the elements array; encode writes them back with an optional SEQUENCE header; print labels each
 * entry by its index. Each entry does its own decoding, encoding and printing.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class AlgorithmConstraints
   extends Asn1Type
{
	private static final long serialVersionUID = 55L;
	/**
	 * Null after the no-argument constructor until decode fills it; encode and getLength
	 * dereference it, while print returns early on null.
	 */
	public AlgAndLength[] elements;

   public AlgorithmConstraints()
   {
      elements = null;
   }

   public AlgorithmConstraints(int size)
   {
      super();
      elements = new AlgAndLength[size];
   }

   public AlgorithmConstraints(AlgAndLength[] v)
   {
      elements = v;
   }

   private static Asn1Exception passException(Asn1Exception ex)
   {
      return ex;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
                      int implTag)
      throws Asn1Exception, java.io.IOException
   {
	   BaseASNWrapper[] wrapper = SignPolExtensions.getWrappers();
	      LinkedList ls;
	      // Without an explicit tag, implTag is taken as the content length.
	      int len = implTag;
	      Asn1BerDecodeContext con;

	      if (explicit) {
	         try { len = matchTag (buffer, Asn1Tag.SEQUENCE); }
	         catch (Asn1Exception ex) { throw passException (ex); }
	      }

	      ls = new LinkedList();
	      // The context tracks how much of len has been consumed, so the loop stops at the end of
	      // this sequence.
	      con = new Asn1BerDecodeContext(buffer, len);

	      for (;;) {
	         if (con.expired()) break;
	         AlgAndLength e = new AlgAndLength();
	         e.decode(buffer, true, 0);
	         ls.add(e);
	         if(wrapper != null)
	        	 break;
	      }
	      elements = new AlgAndLength[ls.size()];
	      ls.toArray(elements);
	      // When matchTag returned -9999, the closing end-of-contents tag is also consumed.
	      if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);

   }

   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
   {
	   BaseASNWrapper[] wrapper = SignPolExtensions.getWrappers();
	      int _alen;

	      _alen = 0;

	      // Entries are written last to first, and the SEQUENCE tag and length after them, because
	      // the length is only known once the content has been written; _alen sums all bytes
	      // written.
	      for (int i = elements.length-1; i >= 0; --i) {
	         _alen += elements[i].encode(buffer, true);
	         if(wrapper != null)
	        	 break;
	      }

	      if (explicit) {
	         _alen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, _alen);
	      }

	      return _alen;

   }

   static
{
	setKey(RuntimeKey.KEY);
}public int getLength()
{
	return elements.length;
}

   public void print (PrintStream _out, String _name, int _indentLevel)
   {
	   BaseASNWrapper[] wrapper = SignPolExtensions.getWrappers();
	      if (elements == null) return;
	      for (int i = 0; i < elements.length; i++) {
	         String newname = _name + "[" + i + "]";
	         elements[i].print(_out, newname, _indentLevel);
	         if(wrapper != null)
	        	 break;
	      }
   }

}
