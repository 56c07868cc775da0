/*
 * Holds an ASN.1 CHARACTER STRING value made of a required identification, an optional object
 * descriptor and a required octet string, and converts it to and from PER, BER and XML. Each codec
 * handles the three fields in a fixed order and brackets each one with eventDispatcher
 * startElement and endElement calls under its underscore name. The BER buffer encoder works
 * through the fields last to first and adds each tag and length after the content's length is
 * known. The stream encoder works first to last with an indefinite outer length. XML decoding
 * hands a reusable SAX handler from getSaxHandler to the caller's XMLReader.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Asn1XmlCHARACTER_STRING extends Asn1Type {
  private static final long serialVersionUID = 55L;

  // Class used to hold CHARACTER STRING identification
  public Asn1XmlCHARACTER_STRING_identification identification;
  // OBJECT DESCRIPTOR of data value
  public Asn1ObjectDescriptor data_value_descriptor;
  // Actual data value
  public Asn1OctetString string_value;
  private transient Asn1XerSaxHandler saxHandler = null;

  /**
   * Universal class, constructed form (32 is 0x20), tag number 29, which is the ASN.1 universal
   * tag for CHARACTER STRING.
   */
  public static final Asn1Tag TAG = new Asn1Tag(
      (short) 0, (short) 32, 29
  );

  /**
   * Every decoder calls this first, so a reused object keeps no field from an earlier decode.
   */
  public void init() {
    identification = null;
    data_value_descriptor = null;
    string_value = null;
  }

  // Constructors
  public Asn1XmlCHARACTER_STRING (Asn1XmlCHARACTER_STRING_identification identification, 
      byte[] value) {
    this.identification = identification;
    this.string_value = new Asn1OctetString(value);
  }

  public Asn1XmlCHARACTER_STRING (Asn1XmlCHARACTER_STRING_identification identification,
      Asn1OctetString string_value) {
    this.identification = identification;
    this.string_value = string_value;
  }

  /**
   * The String is wrapped as the object descriptor and the byte array as the octet string value.
   */
  public Asn1XmlCHARACTER_STRING(Asn1XmlCHARACTER_STRING_identification identification2, String value,
      byte[] value2) {
    this.identification = identification2;
    this.data_value_descriptor = new Asn1ObjectDescriptor(value);
    string_value = new Asn1OctetString (value2);

  }

  public Asn1XmlCHARACTER_STRING (Asn1XmlCHARACTER_STRING_identification identification,
      Asn1ObjectDescriptor data_value_descriptor,
      Asn1OctetString string_value) {
    this.identification = identification;
    this.data_value_descriptor = data_value_descriptor;
    this.string_value = string_value;
  }

  /**
   * Default Constructor
   */
  public Asn1XmlCHARACTER_STRING () {
    // Initialize component values.
    init();
  }


  // Encoder/Decoder methods
  @Override
  public void decode (Asn1PerDecodeBuffer per) 
  throws Asn1Exception, IOException 
  {
    boolean data_value_descriptorPresent;
    init();

    // The presence bit for the optional descriptor comes before identification in the PER stream;
    // this read order must match the write order in the PER encode below.
    data_value_descriptorPresent = per.decodeBit("data_value_descriptorPresent");

    identification = new Asn1XmlCHARACTER_STRING_identification();
    identification.decode (per);

    if (data_value_descriptorPresent) {
      data_value_descriptor = new Asn1ObjectDescriptor();
      data_value_descriptor.decode (per);
    }
    else {
      data_value_descriptor = null;
    }

    string_value = new Asn1OctetString();
    string_value.decode (per);

  } // decode

  @Override
  public void encode (Asn1PerEncodeBuffer per) 
  throws Asn1Exception, IOException 
  {
    // The presence bit is written first, before any field, mirroring the order decode reads it in.
    per.encodeBit (data_value_descriptor != null, null);
    if (identification != null) {
      per.getContext().eventDispatcher.startElement ("identification", -1);
      identification.encode (per);
      per.getContext().eventDispatcher.endElement ("identification", -1);
      if (data_value_descriptor != null) {
        per.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        data_value_descriptor.encode (per);
        per.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
      }
      if (string_value != null) {
        per.getContext().eventDispatcher.startElement ("string_value", -1);
        string_value.encode (per);
        per.getContext().eventDispatcher.endElement ("string_value", -1);
      } else {
        throw new Asn1MissingRequiredException ("string_value");
      }
    }
    else {
      throw new Asn1MissingRequiredException ("identification");
    }
  } // encode



  @Override
  public void print (PrintStream ps, String nm, int lvl) {
    indent (ps, lvl);
    ps.println (nm + " {");
    // Null fields are skipped, so a partly filled value still prints its enclosing braces.
    if (identification != null) {
      identification.print (ps, "identification", lvl+1);
    }
    if (data_value_descriptor != null) {
      data_value_descriptor.print (ps, "data_value_descriptor", lvl+1);
    }
    if (string_value != null) {
      string_value.print (ps, "string_value", lvl+1);
    }
    indent (ps, lvl);
    ps.println ("}");
  } // print


  @Override
  public void decode (Asn1BerDecodeBuffer b, boolean explicit, int ml) 
  throws Asn1Exception, IOException 
  {
    // Each matchElemTag call fills elemLen with the content length of the element it matched.
    IntHolder elemLen = new IntHolder();
    int nb;


    // When explicit, the outer TAG is matched here and its length replaces ml; otherwise ml is the
    // length the caller already read for an implicit tag.
    if (explicit == true) {
      ml = matchTag (b, TAG);
    }

    init ();

    // The context limits field matching to the ml bytes of this value.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (b, ml);

    // Decode field identification
    if (context.matchElemTag ((short)0x80, (short)0x20, 0, elemLen, false) == false) {
      // Identification is context tag [0] in constructed form (class 0x80, form 0x20) and is
      // required; it is decoded with explicit true so it reads its own inner tag inside the [0]
      // wrapper.
      throw new Asn1MissingRequiredException (b, "identification");
    }

    b.getContext().eventDispatcher.startElement ("identification", -1);
    identification = new Asn1XmlCHARACTER_STRING_identification();
    identification.decode (b, true, elemLen.value);
    b.getContext().eventDispatcher.endElement ("identification", -1);

    // Decode field data_value_descriptor
    if (context.matchElemTag ((short)0x80, (short)0x00, 1, elemLen, true) == true) {

      // Remember the position to check the consumed length
      nb = b.getByteCount();
      // The descriptor is context tag [1], primitive, decoded implicitly with the length taken
      // from that tag.
      b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
      data_value_descriptor = new Asn1ObjectDescriptor();
      data_value_descriptor.decode (b, false, elemLen.value);
      b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);

      // Check that we have consumed the proper amount of data from
      //   the buffer
      if (b.getByteCount() - nb != elemLen.value && elemLen.value != -9999) 
      {
        // For example, if the [1] tag gave length 5 but decoding consumed 4 bytes, this throws;
        // the check is skipped when elemLen is -9999, the indefinite-length marker also tested
        // against ml below.
        Asn1InvalidLengthException e = new Asn1InvalidLengthException ();
        throw e;
      }

    }

    // Decode field string_value
    if (context.matchElemTag ((short)0x80, (short)0x00, 2, elemLen, true) == true) {

      // Remember the position to check the consumed length
      nb = b.getByteCount();
      b.getContext().eventDispatcher.startElement ("string_value", -1);
      string_value = new Asn1OctetString();
      string_value.decode (b, false, elemLen.value);
      b.getContext().eventDispatcher.endElement ("string_value", -1);

      // Check that we have consumed the proper amount of data from
      //   the buffer
      if (b.getByteCount() - nb != elemLen.value && elemLen.value != -9999) 
      {
        Asn1InvalidLengthException e = new Asn1InvalidLengthException ();
        throw e;
      }

    } else {
      // String_value, context tag [2], is required, so a missing tag fails the decode.
      throw new Asn1MissingRequiredException (b, "string_value");
    }

    // Check to make sure there are no more fields left
    if (context.expired() == false) 
    {
      // Peek the next tag and check for one of the possible fields
      Asn1Tag tmpTag = b.peekTag();
      // A leftover tag that matches any of the three field tags means a field repeated or came out
      // of order; any other leftover tag is left unread.
      if (tmpTag.equals ((short)0x80, (short)0x20, 0) 
          || tmpTag.equals ((short)0x80, (short)0x00, 1) 
          || tmpTag.equals ((short)0x80, (short)0x00, 2) 
      ) 
      {
        throw new Asn1SeqOrderException ();
      }
    }

    // Consume eoc octets
    if (explicit && ml == -9999) {
      // An indefinite outer length ends with end-of-contents octets, which are consumed only when
      // this call matched the outer tag.
      matchTag (b, Asn1Tag.EOC);
    }
  } // decode


  @Override
  public int encode (Asn1BerEncodeBuffer b, boolean explicit) 
  throws Asn1Exception 
  {
    // totalLen gathers content bytes plus every tag and length the calls return, and it is this
    // method's result.
    int elmtLen1, totalLen = 0;

    //  Encode component string_value
    if (string_value != null) {
      b.getContext().eventDispatcher.startElement ("string_value", -1);
      elmtLen1 = string_value.encode (b, false);
      totalLen += elmtLen1;
      // The tag and length follow the content because they need elmtLen1; for 3 content bytes with
      // a one-byte tag and one-byte length, totalLen grows by 5.
      totalLen += b.encodeTagAndLength ((short)0x80, (short)0x00, 2, elmtLen1);
      b.getContext().eventDispatcher.endElement ("string_value", -1);
    } else {
      throw new Asn1MissingRequiredException ("string_value");
    }

    // Encode component data_value_descriptor
    if (data_value_descriptor != null) {
      b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
      elmtLen1 = data_value_descriptor.encode (b, false);
      totalLen += elmtLen1;
      totalLen += b.encodeTagAndLength ((short)0x80, (short)0x00, 1, elmtLen1);
      b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    } 

    // Encode component identification
    if (identification != null) {
      b.getContext().eventDispatcher.startElement ("identification", -1);
      // No tag or length is added around identification here, unlike the other two fields; the
      // length returned by its explicit encode is used as is.
      elmtLen1 = identification.encode (b, true);
      totalLen += elmtLen1;
      b.getContext().eventDispatcher.endElement ("identification", -1);
    } else {
      throw new Asn1MissingRequiredException ("identification");
    }

    // Encode the outer tag and total length
    if (explicit == true) {
      // The outer tag and length cover all three fields and are added only when explicit.
      totalLen += b.encodeTagAndLength (TAG, totalLen);
    }

    return totalLen;
  } // encode



  @Override
  public void encode (
      Asn1BerOutputStream b, boolean explicit) 
          throws Asn1Exception, IOException 
          {


    // An indefinite length is used, so no content length has to be known first; the matching EOC
    // is written at the end.
    if (explicit == true) {
      b.encodeTagAndIndefLen (TAG);
    }


    // Encode component identification
    b.getContext().eventDispatcher.startElement ("identification", -1);
    identification.encode (b, true);
    b.getContext().eventDispatcher.endElement ("identification", -1);

    // Encode component data_value_descriptor
    if (data_value_descriptor != null) {
      b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
      b.encodeTag ((short)0x80, (short)0x00, 1);
      data_value_descriptor.encode (b, false);
      b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }

    //  Encode component string_value
    b.getContext().eventDispatcher.startElement ("string_value", -1);
    b.encodeTag ((short)0x80, (short)0x00, 2);
    string_value.encode (b, false);
    b.getContext().eventDispatcher.endElement ("string_value", -1);


    if (explicit) {
      b.encodeEOC ();
    }

  } // encode


  @Override
  public void decode (Object xmlSaxParser, InputStream in) 
  throws Asn1Exception, IOException 
  {
    // Stream input is parsed by the same path as string input.
    parseInput(xmlSaxParser, new InputSource (in));
  } // decode


  public void encode (Asn1XmlEncodeBuffer enc) 
  throws Asn1Exception, IOException 
  {
    // A top-level value is written as a full document with the two namespace prefixes declared and
    // the default namespace prefix passed on; an open type is written as a bare element with no
    // namespace.
    if (!this.isOpenType()) {
      Asn1XmlNamespace ns = 
        new Asn1XmlNamespace ("asn1", "http://www.vendor.example/v1.0/XMLSchema/asn1.xsd"); 
      enc.getHelper().encodeNamespace (ns);
      ns = new Asn1XmlNamespace ("Asn1CharacterString", "http://www.vendor.example/Asn1CharacterString"); 
      enc.getHelper().encodeNamespace (ns);

      String dfltNS = null;
      dfltNS = new String ("Asn1CharacterString");
      enc.encodeStartDocument ();
      this.encode (enc, "cHARACTER-STRING", dfltNS);
      enc.encodeEndDocument ();
    } else {
      this.encode (enc, "cHARACTER-STRING", null);
    }
  } // encode


  public void encode 
  (Asn1XmlEncoder enc, java.lang.String defaultName, java.lang.String defaultNS) 
      throws Asn1Exception, IOException 
      {
    String name;
    String ns;
    // A null name falls back to the element name cHARACTER-STRING; the namespace is passed through
    // unchanged.
    if (defaultName != null) {
      name = defaultName;
    } else {
      name = "cHARACTER-STRING";
    }

    ns = defaultNS;


    enc.encodeStartElement (name, ns, true);
    // The level is raised for the child elements and lowered again before the closing tag, so the
    // two calls must stay paired.
    enc.incrLevel ();
    enc.getContext().eventDispatcher.startElement ("identification", -1);
    identification.encode (enc, "identification", defaultNS);
    enc.getContext().eventDispatcher.endElement ("identification", -1);

    if (data_value_descriptor != null) {
      enc.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
      // XML element names use hyphens, while the event names keep the underscore field names.
      data_value_descriptor.encode (enc, "data-value-descriptor", defaultNS);
      enc.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }
    enc.getContext().eventDispatcher.startElement ("string_value", -1);
    string_value.encode (enc, "string-value", defaultNS);
    enc.getContext().eventDispatcher.endElement ("string_value", -1);

    enc.decrLevel ();
    enc.encodeEndElement (name, ns);
  } // encode



  @Override
  public boolean equals (Object obj) {
    // Fields are compared one by one; a null field equals only a null field.
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof Asn1XmlCHARACTER_STRING)) {
      return false;
    }

    final Asn1XmlCHARACTER_STRING other = (Asn1XmlCHARACTER_STRING) obj;
    if (this.identification == null) {
      if (other.identification != null) {
        return false;
      }
    }
    else if (!this.identification.equals (other.identification)) {
      return false;
    }

    if (this.data_value_descriptor == null) {
      if (other.data_value_descriptor != null) {
        return false;
      }
    }
    else if (!this.data_value_descriptor.equals (other.data_value_descriptor)) {
      return false;
    }

    if (this.string_value == null) {
      if (other.string_value != null) {
        return false;
      }
    }
    else if (!this.string_value.equals (other.string_value)) {
      return false;
    }

    return true;
  }



  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    // With every field null the result is 1; with only identification set to hash h it is 31 + h;
    // null fields after the first are skipped and leave the result unchanged.
    result = this.identification == null ? 1 : PRIME * result + this.identification.hashCode();
    result = this.data_value_descriptor == null ? result : PRIME * result + this.data_value_descriptor.hashCode();
    result = this.string_value == null ? result : PRIME * result + this.string_value.hashCode();
    return result;
  } 



  @Override
  public void decode (
      Object xmlSaxParser, java.lang.String input)
          throws Asn1Exception, IOException 
          {

    // InputSource's String constructor takes a system identifier, so input is read as the location
    // of the XML, not as the XML text.
    parseInput(xmlSaxParser, new InputSource(input));

          } // decode

  private 
  void parseInput(Object xmlSaxParser, InputSource input) 
  throws Asn1Exception, IOException 
  {
    // The parser is passed as Object and must be an XMLReader, or this cast throws
    // ClassCastException.
    XMLReader r = (XMLReader)xmlSaxParser;

    try {        
      // The same handler serves as both content and error handler, so SAX errors from the parse
      // reach it.
      Asn1XerSaxHandler handler = getSaxHandler();
      handler.setXMLElemName (null);
      r.setContentHandler (handler);
      r.setErrorHandler (handler);
      r.parse (input);
    }
    catch (SAXException e) {
      // SAX failures are rethrown as Asn1Exception carrying the SAX exception's text.
      throw new Asn1Exception (e.toString());
    }
  }


  /**
   * The handler is created once and then reused; init(0) resets it on every call, so each parse
   * starts from a fresh state.
   */
  public Asn1XerSaxHandler getSaxHandler () {
    if (saxHandler == null) {
      saxHandler = new CharacterStringSaxHandler(this);
    }
    saxHandler.init (0);
    return (Asn1XerSaxHandler)saxHandler;
  } // getSaxHandler

} // Asn1XmlCHARACTER_STRING
