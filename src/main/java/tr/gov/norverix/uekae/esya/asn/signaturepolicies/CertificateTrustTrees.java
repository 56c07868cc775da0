/*
 * Holds a sequence of CertificateTrustPoint values and converts it to and from BER as an ASN.1
 * SEQUENCE OF. decode reads an optional SEQUENCE header, then decodes points until the length
 * context expires, collecting them in a list before copying them into the elements array. encode
 * walks the array backwards and prepends the header last, and print labels each element with its
 * index. All three methods call SignPolExtensions.getWrappers() and, when it returns non-null,
 * handle at most one element.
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

public class CertificateTrustTrees extends Asn1Type {
   private static final long serialVersionUID = 55L;
   public CertificateTrustPoint[] elements;

   /**
    * Leaves elements null, so encode and getLength need the array assigned first.
    */
   public CertificateTrustTrees() {
      this.elements = null;
   }

   /**
    * Slots start empty, and each must be filled before encode, which calls encode on every element
    * it visits.
    */
   public CertificateTrustTrees(int size) {
      this.elements = new CertificateTrustPoint[size];
   }

   public CertificateTrustTrees(CertificateTrustPoint[] elements) {
      this.elements = elements;
   }

   /**
    * Returns its argument unchanged, so decode rethrows the tag-match failure exactly as caught.
    */
   private static Asn1Exception passThrough(Asn1Exception exception) {
      return exception;
   }

   @Override
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) throws Asn1Exception, IOException {
      BaseASNWrapper[] wrappers = SignPolExtensions.getWrappers();
      Asn1Exception exception;
      if(explicit) {
         try {
            // With explicit tagging the SEQUENCE tag is consumed and its content length replaces
            // the passed length that bounds the decode context.
            length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
         } catch (Asn1Exception e) {
            exception = passThrough(e);
            throw exception;
         }
      }

      LinkedList list = new LinkedList();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);

      while(!context.expired()) {
         CertificateTrustPoint point = new CertificateTrustPoint();
         point.decode(buffer, true, 0);
         list.add(point);
         // a non-null wrapper array stops the loop after one element
         if(wrappers != null) {
            break;
         }
      }

      // Sizing from the list after the loop means an empty sequence yields a zero-length array,
      // not null.
      this.elements = new CertificateTrustPoint[list.size()];
      list.toArray(this.elements);
      if(explicit && length == -9999) this.matchTag(buffer, Asn1Tag.EOC);
   }

   @Override
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      BaseASNWrapper[] wrappers = SignPolExtensions.getWrappers();
      int index = this.elements.length - 1;

      int total;
      int result;
      // elements are encoded last to first into the reverse buffer
      for(total = 0; index >= 0; --index) {
         result = this.elements[index].encode(buffer, true);
         total += result;
         // Because the walk starts at the end, a non-null wrapper array leaves only the last
         // element written.
         if(wrappers != null) {
            break;
         }
      }

      result = total;
      if(explicit) {
         // The buffer fills from the end, so the header goes in after the contents; for example,
         // 12 content bytes plus a 2-byte tag and length return 14.
         result = total + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
      }

      return result;
   }

   @Override
   public void print(PrintStream stream, String name, int level) {
      BaseASNWrapper[] wrappers = SignPolExtensions.getWrappers();
      if(this.elements != null) {
         int index = 0;

         while(true) {
            if(index >= this.elements.length) {
               return;
            }

            String elementName = name + "[" + index + "]";
            this.elements[index].print(stream, elementName, level);
            // Advances index by exactly one, since the assignment discards the post-increment.
            index = index++ + 1;
            if(wrappers != null) {
               break;
            }
         }
      }

   }

   @Override
   public int getLength() {
      // Counts elements, not encoded bytes.
      return this.elements.length;
   }

   static {
      setKey(KeyHolder.KEY);
   }
}
