package com.solnero.asn1j.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Subclass of Asn1XerSaxHandler that collects the text of a single XML
 * element and decodes it into a simple type.
 */
public class Asn1XmlSaxSimpleType extends Asn1XerSaxHandler {

	Asn1Type type;
	StringBuffer text;

	public Asn1XmlSaxSimpleType ( Asn1Type type) {
		this.type = type;
		this.text = new StringBuffer(); 
	}

	public void endElement ( String uri, String localName, String qName)
	     throws SAXException {
		// Only the single outer element may close here. Any level other than 0 after decrementing
		// is an error.
		mLevel--;  

	if ( mLevel != 0) {
				throw new SAXException ( "Invalid state");
	}

    this.setComplete();

	if ( type != null) {
		try {
			// Text from all characters() calls is decoded once, at the end. With a null type, the
			// text is only collected for getText.
			type.decodeXML ( this.text.toString(), null);
		} catch ( Asn1Exception e) {
			throw new SAXException ( e.getMessage());
		}
	}
	}

	public void startElement ( String uri, String localName, String qName, Attributes attrs)
	    throws SAXException {

		// Exactly one element is accepted. Any nested start tag is an error.
		if ( mLevel == 0) { 
			if ( !this.matchXMLElemName ( localName)) {
				throw new SAXException ( "unexpected tag: " + localName);
			}
		} else {
			throw new SAXException ( "simple type may only have one XML tag");
		}
		  
		// inside the element
		this.mCurrState = 1;
		mLevel++;

	}

	public void characters (  char[] ch, int start, int length)  throws SAXException {
		  int state = this.mCurrState;
		  // collect text while inside the element or its value
		  if ( (state == 1) ||
			   (state == 2) ) {
				// SAX may split text across several calls, so it is appended each time. State 2
				// marks that text has arrived.
				if ( mLevel == 1) {
					state = 2;
					this.text.append ( ch, start, length);
				}
		  }
		  this.mCurrState = state;
	}

	public String getText() {
		return ( this.text.toString());
	}
}
