/*
 * Holds a SEQUENCE OF INTEGER value as an array of Asn1Integer and converts it to and from BER
 * through the asn1j runtime. Decoding reads integers until the given content length runs out and
 * then replaces the array. Encoding writes the elements and an optional SEQUENCE header and
 * returns the byte count. Every loop goes past its first pass only while
 * AlgorithmIdentifier.getWrappers() returns a non-null array, so with a null result at most one
 * element is decoded, encoded, compared, hashed or printed. equals, hashCode and print accept a
 * null array, while encode and getLength need it set.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class NoticeReference_noticeNumbers extends Asn1Type {
   /**
    * This is null after the no-argument constructor, and its entries may be null; equals and
    * hashCode allow null entries, but encode and print do not.
    */
   public Asn1Integer[] elements;
   private static final long serialVersionUID = 55L;

   static {
      setKey(KeyHolder.KEY);
   }

   public NoticeReference_noticeNumbers() {
      this.elements = null;
   }

   public NoticeReference_noticeNumbers(Asn1Integer[] elements) {
      this.elements = elements;
   }

   /**
    * Entries start as null, so each one must be filled before encode or print is called.
    */
   public NoticeReference_noticeNumbers(int size) {
      this.elements = new Asn1Integer[size];
   }

   /**
    * Returns its argument unchanged, so the caller throws the original exception as is.
    */
   private static Asn1Exception passException(Asn1Exception exception) {
      return exception;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) throws Asn1Exception, IOException {
      // Loops below run past their first pass only while this array is present
      BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
      // With explicit tagging the SEQUENCE tag is matched first and its content length replaces
      // the passed length; otherwise the caller's length bounds the content.
      if(explicit) {
         try {
            length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
         } catch (Asn1Exception e) {
            throw passException(e);
         }
      }

      LinkedList list = new LinkedList();
      // The context marks where the content ends, so expired() becomes true once every integer
      // inside it has been consumed.
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);

      while(true) {
         if(!context.expired()) {
            Asn1Integer integer = new Asn1Integer();
            // Each element carries its own INTEGER tag, hence explicit is true and the length is
            // 0.
            integer.decode(buffer, true, 0);
            list.add(integer);
            if(wrappers != null) {
               continue;
            }
         }

         // The array is sized to the decoded count, so empty content gives a zero-length array
         // rather than null.
         this.elements = new Asn1Integer[list.size()];
         list.toArray(this.elements);
         // An end-of-contents tag is read only after an explicit header whose length came back as
         // -9999.
         if(explicit && length == -9999) this.matchTag(buffer, Asn1Tag.EOC);
         return;
      }
   }

   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
      BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
      int encodedLength = 0;
      // The loop starts at the last element because each element's content is written before its
      // header. Elements are therefore written in reverse order so that they come out in order,
      // for example {5, 7} writes 7 and then 5.
      int index = this.elements.length - 1;

      while(true) {
         if(index >= 0) {
            // Each call returns the element's full tagged length. For example, two small integers
            // take 3 bytes each, making 6, and the SEQUENCE header adds 2 more, for a total of 8.
            encodedLength = encodedLength + this.elements[index].encode(buffer, true);
            --index;
            if(wrappers != null) {
               continue;
            }
         }

         if(explicit) {
            encodedLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodedLength);
         }

         return encodedLength;
      }
   }

   public boolean equals(Object other) {
      BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
      if(this == other) {
         return true;
      } else {
         if(other instanceof NoticeReference_noticeNumbers) {
            Asn1Integer[] otherElements = ((NoticeReference_noticeNumbers)other).elements;

            // Two null arrays are equal, and an array compared with a null array is not.
            if(this.elements == null && otherElements != null) {
               return false;
            }

            if(this.elements != null && otherElements == null) {
               return false;
            }

            if(this.elements == null && otherElements == null) {
               return true;
            }

            if(this.elements.length != otherElements.length) {
               return false;
            }

            int index = 0;

            while(true) {
               if(index < this.elements.length) {
                  if(this.elements[index] == null && otherElements[index] != null) {
                     return false;
                  }

                  if(otherElements[index] == null && this.elements[index] != null) {
                     return false;
                  }

                  // Two null entries are treated as equal; past this check both entries are
                  // non-null and are compared with equals.
                  if(otherElements[index] != null || this.elements[index] != null) {
                     if(!this.elements[index].equals(otherElements[index])) {
                        return false;
                     }
                  }

                  ++index;
                  if(wrappers != null) {
                     continue;
                  }
               }

               return true;
            }
         }

         return false;
      }
   }

   public int getLength() {
      // This returns the element count, not the encoded byte length, and it needs elements to be
      // non-null.
      return this.elements.length;
   }

   public int hashCode() {
      BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
      // Null entries are skipped. When the loop covers both entries, hashes 2 and 3 give (31 + 2)
      // * 31 + 3 = 1026.
      int hash = 1;
      int index = 0;
      if(this.elements != null) {
         while(index < this.elements.length) {
            if(this.elements[index] != null) {
               hash = hash * 31 + this.elements[index].hashCode();
            }

            ++index;
            if(wrappers == null) {
               break;
            }
         }
      }

      return hash;
   }

   public void print(PrintStream stream, String name, int level) {
      BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
      if(this.elements != null) {
         int index = 0;

         while(index < this.elements.length) {
            // Each element is printed under the parent name plus its index, such as name[0], at
            // the parent's level.
            StringBuilder elementName = (new StringBuilder()).append(name).append("[").append(index).append("]");
            this.elements[index].print(stream, elementName.toString(), level);
            ++index;
            if(wrappers == null) {
               break;
            }
         }
      }

   }
}
