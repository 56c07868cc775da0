/*
 * Holds one of three alternatives and encodes or decodes it in PER, BER (buffer and stream) and
 * XER, and prints it: an open type, an octet string or a bit string. The inherited choiceID (1 to
 * 3) selects the alternative and element holds its value; every encoder casts getElement() by
 * choiceID, so the two must agree. PER carries the alternative as choiceID minus one. BER uses
 * context tags [0] to [2]. XML decoding goes through parseXml with a SAX handler that is built
 * lazily and reused. Each alternative's encoding is bracketed by startElement/endElement events on
 * the context's event dispatcher.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Asn1XerExternal_encoding extends Asn1Choice {

  private static final long serialVersionUID = 55L;

  /**
   * Transient, so it is not serialized; after deserialization it is null and getSaxHandler builds
   * a new one.
   */
  private transient Asn1XerSaxHandler m_xmlParserHandler = null;

  /**
   * Set single_ASN1_type element.
   */
  public void set_single_ASN1_type(Asn1OpenType element) {
    // setElement stores both the choice ID and the value; the ID must match the value's type or
    // the encoders' casts fail.
    setElement(_SINGLE_ASN1_TYPE, element);
  }
  /**
   * Set octet_aligned element.
   */
  public void set_octet_aligned(Asn1OctetString element) {
    setElement(_OCTET_ALIGNED, element);
  }
  /**
   * Set arbitrary element.
   */
  public void set_arbitrary(Asn1BitString element) {
    setElement(_ARBITRARY, element);
  }
  /**
   * Constructor.
   */
  public Asn1XerExternal_encoding(byte anId, Asn1Type element) {
    // anId should be one of the three choice identifiers; any other ID makes each encode method
    // throw Asn1InvalidChoiceOptionException.
    setElement(anId, element);
  }
  /**
   * Default constructor.
   */
  public Asn1XerExternal_encoding() {
  }
  /**
   * Get element name.
   */
  public String getElemName() {
    // The returned name is used for dispatcher events in PER encoding and as the label in print;
    // an unset or unknown choiceID gives "UNDEFINED".
    switch (choiceID) {
      case _SINGLE_ASN1_TYPE:
        return "single_ASN1_type";
      case _OCTET_ALIGNED:
        return "octet_aligned";
      case _ARBITRARY:
        return "arbitrary";
      default:
        return "UNDEFINED";
    }
  }

  /**
   * Choice identifiers
   */
  public static final byte _SINGLE_ASN1_TYPE = 1;
  /**
   * Identifiers start at 1, while the PER index starts at 0, so the PER methods convert by
   * subtracting or adding one.
   */
  public static final byte _OCTET_ALIGNED = 2;
  public static final byte _ARBITRARY = 3;

  /**
   * Decodes a Asn1XerExternal_encoding from PER.
   */
  @Override
  public void decode(Asn1PerDecodeBuffer buffer)
      throws Asn1Exception, IOException {
    // Only indexes 0 to 2 are handled below; for example index 1 gives choiceID 2 and an octet
    // string is read.
    int index = (int) buffer.decodeConsWholeNumber(3L, "index");
    choiceID = index + 1;

    switch (index) {
    case 0: {
      Asn1OpenType single_ASN1_type = new Asn1OpenType();
      single_ASN1_type.decode(buffer);
      element = single_ASN1_type;
      break;
    }
    case 1: {
      Asn1OctetString octet_aligned = new Asn1OctetString();
      octet_aligned.decode(buffer);
      element = octet_aligned;
      break;
    }
    case 2: {
      Asn1BitString arbitrary = new Asn1BitString();
      arbitrary.decode(buffer);
      element = arbitrary;
      break;
    }
    default:
      throw new Asn1InvalidChoiceOptionException(buffer, index);
    }
  }

  /**
   * Encodes a Asn1XerExternal_encoding to PER.
   */
  @Override
  public void encode(Asn1PerEncodeBuffer buffer)
      throws Asn1Exception, IOException {
    // Writes choiceID minus one, so _ARBITRARY (3) goes out as index 2, which decode turns back
    // into 3.
    buffer.encodeConsWholeNumber(choiceID - 1, 3L, "index");
    // The event wraps both the alternative's type and its content.
    buffer.getContext().eventDispatcher.startElement(getElemName(), -1);

    switch (choiceID) {
    case _SINGLE_ASN1_TYPE:
      ((Asn1OpenType)element).encode(buffer);
      break;
    case _OCTET_ALIGNED:
      ((Asn1OctetString)element).encode(buffer);
      break;
    case _ARBITRARY:
      ((Asn1BitString)element).encode(buffer);
      break;
    default:
      throw new Asn1InvalidChoiceOptionException();
    }

    buffer.getContext().eventDispatcher.endElement(getElemName(), -1);
  }

  /**
   * Decodes a Asn1XerExternal_encoding from BER.
   */
  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException {
    Asn1Tag tag = new Asn1Tag();
    buffer.mark(8);
    int len = buffer.decodeTagAndLength(tag);
    // Taken after the tag and length are read, so the difference at the end counts only content
    // bytes and can be compared with len.
    int startCount = buffer.getByteCount();

    // Context tags [0] constructed, [1] and [2] primitive select the alternative
    if (tag.equals((short) 128, (short) 32, 0)) {
      buffer.getContext().eventDispatcher.startElement("single_ASN1_type", -1);
      Asn1OpenType single_ASN1_type = new Asn1OpenType();
      // The [0] alternative is constructed, so the open type is decoded with explicit true; [1]
      // and [2] pass false and read their content directly under the context tag.
      single_ASN1_type.decode(buffer, true, len);
      buffer.getContext().eventDispatcher.endElement("single_ASN1_type", -1);
      setElement(_SINGLE_ASN1_TYPE, single_ASN1_type);
      // -9999 marks an indefinite length, closed by an end-of-contents tag
      if (len == -9999) {
        // Consumes the end-of-contents that closes the [0] wrapper after its content.
        matchTag(buffer, Asn1Tag.EOC);
      }
    }
    else if (tag.equals((short) 128, (short) 0, 1)) {
      buffer.getContext().eventDispatcher.startElement("octet_aligned", -1);
      Asn1OctetString octet_aligned = new Asn1OctetString();
      octet_aligned.decode(buffer, false, len);
      buffer.getContext().eventDispatcher.endElement("octet_aligned", -1);
      setElement(_OCTET_ALIGNED, octet_aligned);
    }
    else if (tag.equals((short) 128, (short) 0, 2)) {
      buffer.getContext().eventDispatcher.startElement("arbitrary", -1);
      Asn1BitString arbitrary = new Asn1BitString();
      arbitrary.decode(buffer, false, len);
      buffer.getContext().eventDispatcher.endElement("arbitrary", -1);
      setElement(_ARBITRARY, arbitrary);
    }
    else {
      throw new Asn1InvalidChoiceOptionException(buffer, tag);
    }

    // For example, a [1] tag with length 4 passes only if the octet string consumed exactly 4
    // bytes; indefinite lengths skip this check.
    int consumed = buffer.getByteCount() - startCount;
    if (len != -9999 && len != consumed) {
      throw new Asn1InvalidLengthException();
    }
  }

  /**
   * Encodes a Asn1XerExternal_encoding to a BER stream.
   */
  @Override
  public void encode(Asn1BerOutputStream out, boolean explicit)
      throws Asn1Exception, IOException {
    // The stream is written front to back. For [0] the content length is not known when the tag
    // goes out, so an indefinite length is written and closed with an end-of-contents. For [1] and
    // [2] only the tag is written here and the element is encoded with explicit false.
    switch (choiceID) {
    case _SINGLE_ASN1_TYPE: {
      Asn1OpenType single_ASN1_type = (Asn1OpenType)getElement();
      out.getContext().eventDispatcher.startElement("single_ASN1_type", -1);
      out.encodeTagAndIndefLen((short) 128, (short) 32, 0);
      single_ASN1_type.encode(out, true);
      out.encodeEOC();
      out.getContext().eventDispatcher.endElement("single_ASN1_type", -1);
      break;
    }
    case _OCTET_ALIGNED: {
      Asn1OctetString octet_aligned = (Asn1OctetString)getElement();
      out.getContext().eventDispatcher.startElement("octet_aligned", -1);
      out.encodeTag((short) 128, (short) 0, 1);
      octet_aligned.encode(out, false);
      out.getContext().eventDispatcher.endElement("octet_aligned", -1);
      break;
    }
    case _ARBITRARY: {
      Asn1BitString arbitrary = (Asn1BitString)getElement();
      out.getContext().eventDispatcher.startElement("arbitrary", -1);
      out.encodeTag((short) 128, (short) 0, 2);
      arbitrary.encode(out, false);
      out.getContext().eventDispatcher.endElement("arbitrary", -1);
      break;
    }
    default:
      throw new Asn1InvalidChoiceOptionException();
    }
  }

  /**
   * Encodes a Asn1XerExternal_encoding to a BER buffer; returns the encoded length.
   */
  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {
    // Each element is encoded before its tag and length, so elemLen is known when the header is
    // written. The result is content plus header; for example, 5 content bytes and a 2-byte header
    // return 7.
    int len = 0;

    switch (choiceID) {
    case _SINGLE_ASN1_TYPE: {
      Asn1OpenType single_ASN1_type = (Asn1OpenType)getElement();
      buffer.getContext().eventDispatcher.startElement("single_ASN1_type", -1);
      int elemLen = single_ASN1_type.encode(buffer, true);
      len = elemLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, elemLen);
      buffer.getContext().eventDispatcher.endElement("single_ASN1_type", -1);
      break;
    }
    case _OCTET_ALIGNED: {
      Asn1OctetString octet_aligned = (Asn1OctetString)getElement();
      buffer.getContext().eventDispatcher.startElement("octet_aligned", -1);
      int elemLen = octet_aligned.encode(buffer, false);
      len = elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
      buffer.getContext().eventDispatcher.endElement("octet_aligned", -1);
      break;
    }
    case _ARBITRARY: {
      Asn1BitString arbitrary = (Asn1BitString)getElement();
      buffer.getContext().eventDispatcher.startElement("arbitrary", -1);
      int elemLen = arbitrary.encode(buffer, false);
      len = elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 2, elemLen);
      buffer.getContext().eventDispatcher.endElement("arbitrary", -1);
      break;
    }
    default:
      throw new Asn1InvalidChoiceOptionException();
    }

    return len;
  }

  /**
   * Decodes a Asn1XerExternal_encoding from an XML input stream.
   */
  @Override
  public void decode(Object xmlParser, InputStream in)
      throws Asn1Exception, IOException {
    // The stream becomes the SAX input source; the parse fills this object through the handler
    // from getSaxHandler.
    InputSource is = new InputSource(in);
    parseXml(xmlParser, is);
  }

  /**
   * Decodes a Asn1XerExternal_encoding from the XML document at the given system identifier.
   */
  @Override
  public void decode(Object xmlParser, String in)
      throws Asn1Exception, IOException {
    // The SAX InputSource treats the string as a system identifier, not as XML text.
    InputSource is = new InputSource(in);
    parseXml(xmlParser, is);
  }

  private void parseXml(Object xmlParser, InputSource is)
      throws Asn1Exception, IOException {
    // xmlParser must be a SAX XMLReader; any other object fails this cast with ClassCastException.
    XMLReader reader = (XMLReader)xmlParser;

    try {
      Asn1XerSaxHandler handler = getSaxHandler();

      // The handler can be reused across parses, so its element name is cleared before each one. A
      // SAXException becomes an Asn1Exception carrying its text, while an IOException passes
      // straight through.
      handler.setXMLElemName(null);
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.parse(is);
    } catch (org.xml.sax.SAXException ex)
    { throw new Asn1Exception (ex.toString()); }
  }

  public Asn1XerSaxHandler getSaxHandler()
  {
    // Built once per instance and bound to this object; init(0) runs on every call, including when
    // the handler is reused.
    if (m_xmlParserHandler == null)
      m_xmlParserHandler = new ExternalEncodingSaxHandler(this);

    m_xmlParserHandler.init(0);
    return m_xmlParserHandler;
  }



  /**
   * Encodes a Asn1XerExternal_encoding as XER.
   */
  public void encode(Asn1XerEncoder xerencoder, String elemName)
    throws Asn1Exception, IOException {
    // A null name falls back to "CHOICE". An empty name writes no wrapper element and changes no
    // level, so only the alternative's own element appears.
    if (elemName == null)
      elemName = "CHOICE";

    if (elemName.length() > 0)
    {
      xerencoder.encodeStartElement(elemName);
      xerencoder.incrLevel();
    }

    switch (choiceID) {
    case _SINGLE_ASN1_TYPE:
      Asn1OpenType single_ASN1_type = (Asn1OpenType)getElement();
      xerencoder.getContext().eventDispatcher.startElement("single_ASN1_type", -1);
      // XER element names use hyphens ("single-ASN1-type", "octet-aligned"), while the dispatcher
      // events keep the underscore names.
      single_ASN1_type.encode(
	xerencoder, "single-ASN1-type");
      xerencoder.getContext().eventDispatcher.endElement("single_ASN1_type", -1);
      break;
    case _OCTET_ALIGNED:
      Asn1OctetString octet_aligned = (Asn1OctetString)getElement();
      xerencoder.getContext().eventDispatcher.startElement("octet_aligned", -1);
      octet_aligned.encode(
	xerencoder, "octet-aligned");
      xerencoder.getContext().eventDispatcher.endElement("octet_aligned", -1);
      break;
    case _ARBITRARY:
      Asn1BitString arbitrary = (Asn1BitString)getElement();
      xerencoder.getContext().eventDispatcher.startElement("arbitrary", -1);
      arbitrary.encode(
	xerencoder, "arbitrary");
      xerencoder.getContext().eventDispatcher.endElement("arbitrary", -1);
      break;
    default:
      throw new Asn1InvalidChoiceOptionException();
    }

    // Closes the wrapper only when it was opened, which keeps incrLevel and decrLevel paired.
    if (elemName.length() > 0)
    {
      xerencoder.decrLevel();
      xerencoder.encodeEndElement(elemName);
    }
  }

  /**
   * Prints a Asn1XerExternal_encoding.
   */
  public void print(PrintStream strm, String elemName, int indent) {
    // Prints the given name, then the alternative under its getElemName label one level deeper;
    // with no element set, only the empty braces appear.
    indent(strm, indent);
    strm.println(elemName + " {");
    if (element != null) {
      element.print(strm, getElemName(), indent + 1);
    }
    indent(strm, indent);
    strm.println("}");
  }
}
