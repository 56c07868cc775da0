/*
 * Holds a sequence of CommitmentRule values and maps it to and from a BER SEQUENCE OF. Decoding
 * optionally consumes the SEQUENCE header, reads rules until the length context runs out, then
 * turns the collected list into the elements array. Encoding writes elements from last to first
 * and adds the header afterwards, and printing names each element by its position. When
 * SignPolExtensions.getWrappers() is non-null, decode, encode and print each stop after the first
 * element they reach.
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

public class CommitmentRules extends Asn1Type {
   private static final long serialVersionUID = 55L;
   public CommitmentRule[] elements;

   /**
    * elements stays null here, so it must be set before encode or getLength dereference it.
    */
   public CommitmentRules() {
      this.elements = null;
   }

   public CommitmentRules(int size) {
      this.elements = new CommitmentRule[size];
   }

   /**
    * Stores the given array as is, so later changes through either reference are shared.
    */
   public CommitmentRules(CommitmentRule[] elements) {
      this.elements = elements;
   }

   private static Asn1Exception passThrough(Asn1Exception exception) {
      return exception;
   }

   @Override
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) throws Asn1Exception, IOException {
      BaseASNWrapper[] wrappers = SignPolExtensions.getWrappers();
      Asn1Exception exception;
      if(explicit) {
         try {
            // Explicit tagging replaces the caller's length with the SEQUENCE content length, and
            // that length then limits the loop below.
            length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
         } catch (Asn1Exception e) {
            exception = passThrough(e);
            throw exception;
         }
      }

      LinkedList list = new LinkedList();
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);

      while(!context.expired()) {
         CommitmentRule rule = new CommitmentRule();
         rule.decode(buffer, true, 0);
         list.add(rule);
         // a non-null wrapper array stops the loop after one element
         if(wrappers != null) {
            break;
         }
      }

      // An empty sequence produces a zero-length array rather than null.
      this.elements = new CommitmentRule[list.size()];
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
         // Starting from the end means a non-null wrapper array leaves only the final rule
         // encoded.
         if(wrappers != null) {
            break;
         }
      }

      result = total;
      if(explicit) {
         // The returned count includes the header, for example 30 content bytes plus 2 header
         // bytes gives 32.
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
            // Net effect is a single step forward, since the assignment overrides the
            // post-increment.
            index = index++ + 1;
            if(wrappers != null) {
               break;
            }
         }
      }

   }

   @Override
   public int getLength() {
      // Returns how many rules are held, not the encoded size.
      return this.elements.length;
   }

   static {
      setKey(KeyHolder.KEY);
   }
}
