/*
 * A BIT STRING type with one named bit, bit 0, that reads and writes XML through SAX and also
 * encodes and decodes BER through its superclass. XML decoding accepts either the space-separated
 * list of bit names or the superclass's own value form. encode(Asn1XmlEncodeBuffer) registers two
 * namespaces before it starts the document, then writes the element through the shared superclass
 * encoder.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Asn1Xml__ABSTRACT_SYNTAX_property_default_Type extends Asn1BitString {
	private static final long serialVersionUID = 55L;

	public static final int handles_invalid_encodings = 0;
	/**
	 * Parallel to namedBitValues: the name at index i belongs to the bit number at the same index.
	 */
	static final String[] namedBitNames =
	{ "handles-invalid-encodings" };
	static final int[] namedBitValues =
	{ handles_invalid_encodings };

	private transient Asn1XerSaxHandler saxHandler = null;


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type() {
		// Each constructor sets trimZeroBits; the byte[] one does it by delegating to the (int,
		// byte[]) one.
		trimZeroBits = true;
	}


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type(int nbits, byte[] value)
	{
		super(nbits, value);
		trimZeroBits = true;
	}


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type(byte[] value)
	{
		// Every byte counts as 8 bits, so a 2-byte array gives a 16-bit string.
		this(value.length * 8, value);
	}


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type(String strval)
	                    throws Asn1ValueParseException
	{
		super(strval);
		trimZeroBits = true;
	}


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type(boolean[] boolArray)
	{
		super(boolArray);
		trimZeroBits = true;
	}


	public Asn1Xml__ABSTRACT_SYNTAX_property_default_Type(BitSet bitSet)
	{
		super(bitSet);
		trimZeroBits = true;
	}

	public Asn1XerSaxHandler getSaxHandler () {
		// The handler is made once and reused, but init(0) resets it on each call so a new parse
		// starts clean.
		if (saxHandler == null)
          saxHandler =
		        new Asn1XmlSaxSimpleType (this);
        saxHandler.init(0);
        return saxHandler;
    }

	private void parseSax(Object parser,
			InputSource inStream)
			throws Asn1Exception, IOException {

		XMLReader xr = (XMLReader) parser;
		try {
            // Must be a SAX 2 compliant parser
			Asn1XerSaxHandler handler = getSaxHandler ();
			// A null element name is set before each parse.
			handler.setXMLElemName (null);
			xr.setContentHandler (handler);
			xr.setErrorHandler (handler);

         // parse the document
			xr.parse(inStream);
		} catch (SAXException e) {
			// SAX failures surface as Asn1Exception, carrying the text of the SAX error.
			throw (new Asn1Exception(e.toString()));
		}
	}

	public void decode (Object parser, String inXml)
         throws Asn1Exception, IOException {
		InputSource inStream = new InputSource(inXml);
		parseSax(parser, inStream);
	}

	public void decode (Object parser, InputStream inStream)
         throws Asn1Exception, IOException {
		InputSource mySrc = new InputSource(inStream);
		parseSax(parser, mySrc);
	}

	public void decodeXML(String strVal, String itemName) throws Asn1Exception {
		boolean isNamed = isNamedBitStr (strVal);
		
		if (isNamed) {
			// Example: " handles-invalid-encodings " trims and splits to one token, which sets bit
			// 0. Repeating the name only sets the same bit again, and any other token aborts with
			// an exception.
			String[] itemNames = strVal.trim().split("\\s+");
			
			for (int ii = 0; ii < itemNames.length; ii++) {
				if (itemNames[ii].equals(namedBitNames[handles_invalid_encodings]))
					set(handles_invalid_encodings, true);
				else
					throw new Asn1Exception("Invalid identifier in named BIT STRING: " +
                         itemNames[ii]);
			}
		}
		else {
			// Input that is not in named form is left to the superclass parser.
			super.decodeXML(strVal, itemName);
		}
	}


	public void encode (Asn1XmlEncodeBuffer xmlBuf)
                throws Asn1Exception, IOException {
		String elTyName = null;
		// An open-type value is written as a bare element with no namespace prefix and no document
		// start or end.
		if (isOpenType()) {
			encode (xmlBuf, "__ABSTRACT_SYNTAX_property_default_Type", null);
			return;
		}
		Asn1XmlNamespace asn1NS = new Asn1XmlNamespace (
			"asn1", "http://www.obj-sys.com/v1.0/XMLSchema/asn1.xsd");
		xmlBuf.getHelper().encodeNamespace(asn1NS);
		// The prefix declared here is the one passed below as the element's namespace prefix.
		elTyName = new String ("RtClass");
		Asn1XmlNamespace xsdNS = new Asn1XmlNamespace (
			elTyName, "http://www.obj-sys.com/RtClass");
		xmlBuf.getHelper().encodeNamespace(xsdNS);
		// Both namespaces are registered with the helper before the document start is written.
		xmlBuf.encodeStartDocument();
		encode (xmlBuf, "__ABSTRACT_SYNTAX_property_default_Type", elTyName);
        xmlBuf.encodeEndDocument();
	}

	public void encode (Asn1XmlEncoder xmlBuf, String xmlTag,
			String nsPrefix) throws Asn1Exception, IOException {
		if (xmlTag == null)
			xmlTag = "__ABSTRACT_SYNTAX_property_default_Type";
		super.encode (xmlBuf, xmlTag, nsPrefix, namedBitNames, namedBitValues);
	}


	public int encode(Asn1BerEncodeBuffer ber, boolean explicit)
               throws Asn1Exception {
		return super.encode (ber, explicit);
	}


	public void decode(Asn1BerDecodeBuffer ber, boolean explicit,
                    int implicitLen) throws Asn1Exception, IOException {
		super.decode (ber, explicit, implicitLen);
	}


}
