/*
 * Decodes, encodes and prints a SEQUENCE of ContentInfo values kept in the public elements array.
 * Decoding reads tagged ContentInfo items until the enclosing length is used up. Encoding writes
 * them back in array order without sorting. Every loop consults the guard from
 * PKCS12Attribute.getGuard, and a non-null value ends the loop after one element.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;

public class AuthenticatedSafe extends Asn1Type {
  
  private static final long serialVersionUID = 55L;

  /**
   * Left null by the no-argument constructor; encode and getLength read its length without a
   * check, while print skips a null array.
   */
  public ContentInfo[] elements;

  static {
    AuthenticatedSafe.setKey (AttributeKeys.key);
  }

  public AuthenticatedSafe () {
    elements = null;
  } // ctor

  public AuthenticatedSafe (int length) {
    elements = new ContentInfo[length];
  } // ctor

  public AuthenticatedSafe (
    ContentInfo[] elements
  ) {
    this.elements = elements;
  } // ctor

  private static Asn1Exception wrapException (
    Asn1Exception e
  )
  {
    return e;
  } // wrapException()

  @Override
  public void decode (
    Asn1BerDecodeBuffer decodeBuffer,
    boolean explicit,
    int explicitLength
  ) throws Asn1Exception, java.io.IOException {
    java.util.LinkedList entries= null;

    int length = explicitLength;
    // The guard belongs to PKCS12Attribute, so a value set there also changes how this class
    // decodes, encodes and prints.
    String guard = PKCS12Attribute.getGuard ();

    if (explicit) {
      try {
        length = matchTag (decodeBuffer, Asn1Tag.SEQUENCE);
      } // try
  
      catch (Asn1Exception e) {
        throw wrapException (e);
      } // catch
    } // if

    entries = new java.util.LinkedList ();
    // The context ends the loop once the content bytes counted from the SEQUENCE length have been
    // read.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (decodeBuffer, length);

    for ( ; ; ) {
      if (context.expired ()) {
        break;
      } // if

      ContentInfo elementValue = new ContentInfo ();
      elementValue.decode (decodeBuffer, true, 0);
      entries.add (elementValue);

      if (guard != null) {
        break;
      } // if
    } // for

    elements = new ContentInfo[entries.size ()];
    entries.toArray (elements);

    if (explicit) {
      try {
        // indefinite length: consume the end-of-contents marker
        if (length == -9999) {
          matchTag (decodeBuffer, Asn1Tag.EOC);
        } // if
      } // try
  
      catch (Asn1Exception e) {
        throw wrapException (e);
      } // catch
    } // if
  } // decode()

  @Override
  public int encode (
    Asn1BerEncodeBuffer bufferRef,
    boolean explicit
  ) throws Asn1Exception {
    int encodeLength = 0;
    String guard = PKCS12Attribute.getGuard ();

    // Elements are written from last to first because the header is added after the contents, so
    // the buffer fills toward the front; three items are written as index 2, 1, 0 and appear as 0,
    // 1, 2.
    for (int i = elements.length - 1; i >= 0; i--) {
      encodeLength += this.elements[i].encode (bufferRef, true);

      if (guard != null) {
        break;
      } // if
    } // for

    if (explicit) {
      // The header's length field is the sum of the element lengths accumulated in the loop above.
      encodeLength += bufferRef.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLength);
    } // if

    return (encodeLength);
  } // encode()

  @Override
  public int getLength ()
  {
    // Gives the element count, not an encoded byte length.
    return elements.length;
  } // getLength()

  @Override
  public void print (
    java.io.PrintStream o,
    java.lang.String fieldName,
    int indentLevel
  )
  {
    String guard = PKCS12Attribute.getGuard ();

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
} // AuthenticatedSafe
