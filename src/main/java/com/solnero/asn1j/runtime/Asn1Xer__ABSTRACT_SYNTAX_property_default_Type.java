/*
 * A bit string type whose every constructor turns on trimZeroBits; the byte-array constructor does
 * so by delegating through this(). BER encoding and decoding pass straight to the superclass. XML
 * decoding routes a SAX XMLReader through a lazily built Asn1XmlSaxSimpleType handler bound to
 * this object. XER encoding defaults the element name to "BIT_STRING".
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Asn1Xer__ABSTRACT_SYNTAX_property_default_Type extends Asn1BitString {

  public static final int handles_invalid_encodings = 0;

  private static final long serialVersionUID = 55L;

  /**
   * Transient, so it is rebuilt by getSaxHandler after deserialization.
   */
  private transient Asn1XerSaxHandler m_xmlParserHandler = null;

  /**
   * Constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type(boolean[] bitData) {
    super(bitData);
    trimZeroBits = true;
  }
  /**
   * Default constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type() {
    trimZeroBits = true;
  }

  /**
   * Constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type(String strVal) throws Asn1ValueParseException {
    super(strVal);
    trimZeroBits = true;
  }

  /**
   * Constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type(BitSet bitData) {
    super(bitData);
    trimZeroBits = true;
  }

  /**
   * Constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type(int nbits, byte[] bitData) {
    super(nbits, bitData);
    trimZeroBits = true;
  }

  /**
   * Constructor.
   */
  public Asn1Xer__ABSTRACT_SYNTAX_property_default_Type(byte[] octetData) {
    // Uses every bit of the array; for example, 2 bytes give a 16-bit string. The delegation also
    // sets trimZeroBits.
    this(octetData.length * 8, octetData);
  }

  /**
   * Decodes a Asn1Xer__ABSTRACT_SYNTAX_property_default_Type from BER.
   */
  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException {
    super.decode(buffer, explicit, implicitLength);
  }

  /**
   * Encodes a Asn1Xer__ABSTRACT_SYNTAX_property_default_Type to BER.
   */
  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {
    return super.encode(buffer, explicit);
  }

  /**
   * Decodes a Asn1Xer__ABSTRACT_SYNTAX_property_default_Type from an XML input stream.
   */
  @Override
  public void decode(Object xmlParser, InputStream in)
      throws Asn1Exception, IOException {
    InputSource is = new InputSource(in);
    parseXml(xmlParser, is);
  }

  /**
   * Decodes a Asn1Xer__ABSTRACT_SYNTAX_property_default_Type from the XML document at the given system identifier.
   */
  @Override
  public void decode(Object xmlParser, String in)
      throws Asn1Exception, IOException {
    InputSource is = new InputSource(in);
    parseXml(xmlParser, is);
  }

  private void parseXml(Object xmlParser, InputSource is)
      throws Asn1Exception, IOException {
    // xmlParser must be a SAX XMLReader, or this cast throws ClassCastException.
    XMLReader reader = (XMLReader)xmlParser;

    try {
      Asn1XerSaxHandler handler = getSaxHandler();

      // Cleared because the cached handler is reused across parses. A SAXException is rethrown as
      // an Asn1Exception with its text.
      handler.setXMLElemName(null);
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.parse(is);
    } catch (org.xml.sax.SAXException ex)
    { throw new Asn1Exception (ex.toString()); }
  }

  public Asn1XerSaxHandler getSaxHandler()
  {
    // Created once per instance and bound to this object; init(0) runs each time, including on
    // reuse.
    if (m_xmlParserHandler == null)
      m_xmlParserHandler = new Asn1XmlSaxSimpleType(this);

    m_xmlParserHandler.init(0);
    return m_xmlParserHandler;
  }



  /**
   * Encodes a Asn1Xer__ABSTRACT_SYNTAX_property_default_Type as XER.
   */
  public void encode(Asn1XerEncoder xerencoder, String elemName)
      throws Asn1Exception, IOException {
    // Only a null name is replaced; an empty string is passed to the superclass unchanged.
    super.encode (xerencoder, ((elemName != null) ? elemName : "BIT_STRING"));
  }
}
