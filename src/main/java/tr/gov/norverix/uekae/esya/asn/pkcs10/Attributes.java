/*
 * Decodes, encodes and prints a SET of Attribute values held in the public elements array.
 * Decoding reads tagged Attribute items until the enclosing length is used up, collecting them in
 * a list before copying them into the array. Encoding writes each element into its own DER buffer,
 * sorts the resulting byte strings and writes them out, so the output order depends on the encoded
 * bytes rather than on array order. Every loop reads the static guard, which all instances share,
 * on each call.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs10;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

public class Attributes extends Asn1Type {
  
  private static final long serialVersionUID = 55L;

/**
   * When set, the element loops stop after their first pass.
   */
  private static int[] guard;

  /**
   * Left null by the no-argument constructor; encode reads its length without a check, while print
   * skips a null array.
   */
  public Attribute[] elements;

  static {
    Attributes.setKey (AsnKeys.key);
    // Starting with a null guard makes every loop visit all elements until setGuard is given an
    // array.
    Attributes.setGuard (null);
  }

  public Attributes () {
    elements = null;
  } // ctor

  public Attributes (int length) {
    elements = new Attribute[length];
  } // ctor

  public Attributes (
    Attribute[] elements
  ) {
    this.elements = elements;
  } // ctor

  private static Asn1Exception wrapException (
    Asn1Exception e
  )
  {
    return e;
  } // wrapException()

  public static void setGuard (
    int[] guard
  )
  {
    Attributes.guard = guard;
  } // setGuard()

  public static int[] getGuard ()
  {
    return (Attributes.guard);
  } // getGuard()

  @Override
  public void decode (
    Asn1BerDecodeBuffer decodeBuffer,
    boolean explicit,
    int explicitLength
  ) throws Asn1Exception, java.io.IOException {
    java.util.LinkedList entries= null;

    int length = explicitLength;
    int[] guard = Attributes.getGuard ();

    if (explicit) {
      try {
        // matchTag consumes the SET tag and returns the content length, which bounds the decode
        // context below.
        length = matchTag (decodeBuffer, Asn1Tag.SET);
      } // try
  
      catch (Asn1Exception e) {
        throw wrapException (e);
      } // catch
    } // if

    entries = new java.util.LinkedList ();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (decodeBuffer, length);

    for ( ; ; ) {
      if (context.expired ()) {
        break;
      } // if

      Attribute elementValue = new Attribute ();
      elementValue.decode (decodeBuffer, true, 0);
      entries.add (elementValue);

      if (guard != null) {
        break;
      } // if
    } // for

    elements = new Attribute[entries.size ()];
    entries.toArray (elements);
    // A length of -9999 marks indefinite-length content, whose end-of-contents tag must still be
    // consumed.
    if (explicit && length == -9999) matchTag (decodeBuffer, Asn1Tag.EOC);
  } // decode()

  @Override
  public int encode (
    Asn1BerEncodeBuffer bufferRef,
    boolean explicit
  ) throws Asn1Exception {
    int encodeLength = 0;
    int[] guard = Attributes.getGuard ();

    // The separate buffer isolates each element's bytes, and resetting it after the copy keeps the
    // next element from being appended to them.
    Asn1BerEncodeBuffer encoder = new Asn1DerEncodeBuffer ();
    Asn1OctetString entities[] = new Asn1OctetString[this.elements.length];

    for (int i = elements.length - 1; i >= 0; i--) {
      encodeLength += this.elements[i].encode (encoder, true);
      entities[i] = new Asn1OctetString (encoder.getMsgCopy ());
      encoder.reset ();

      if (guard != null) {
        break;
      } // if
    } // for
    
    // Ordering follows the octet strings' natural comparison of the encoded members, not their
    // array positions.
    java.util.Arrays.sort (entities);
    
    for (int i = elements.length - 1; i >= 0; i--) {
      // Passing false writes only the stored bytes, each already a complete tagged Attribute; the
      // length total comes from the first pass and matches these bytes.
      entities[i].encode (bufferRef, false);

      if (guard != null) {
        break;
      } // if
    } // for

    if (explicit) {
      encodeLength += bufferRef.encodeTagAndLength (Asn1Tag.SET, encodeLength);
    } // if

    return (encodeLength);
  } // encode()

  @Override
  public void print (
    java.io.PrintStream o,
    java.lang.String fieldName,
    int indentLevel
  )
  {
    int[] guard = Attributes.getGuard ();

    if (this.elements != null) {
      for (int i = 0; i < this.elements.length; i++) {
        java.lang.String subFieldName = fieldName + "[" + i + "]";
        this.elements[i].print (o, subFieldName, indentLevel);

        if (guard != null) {
          break;
        } // if
      } // for
    } // if
  } // print()
} // Attributes
