package com.solnero.asn1j.runtime;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * UTF8 string value holding the text of a single XML element.
 */
public class Asn1XmlAnyElem extends Asn1UTF8String {

	private transient Asn1XerSaxHandler saxHandler = null;

	/*
	 * Minimally checks if the string starts and ends with <> pointy stuff
	 */
	boolean checkWellFormed(StringBuffer msg) {
	    // Surrounding whitespace is ignored, and "<x/>" (4 characters) is the shortest value
	    // accepted. Each failure appends one reason line to msg and returns false.
	    String trimmedVal = this.value.trim();
		if (trimmedVal.length() < 4) {
			String debugMsg = new String("String is too short; minimum length is 4 (<x/>)\n");
			msg.append(debugMsg);
			return false;
		}

		if (trimmedVal.charAt(0) != '<') {
			msg.append("Invalid start character '");
		    msg.append(trimmedVal.charAt(0));
		    msg.append("'; expected '<'\n");
			return false;
		}

		if (trimmedVal.charAt(trimmedVal.length() - 1) != '>') {
			msg.append("Invalid end character '");
		    msg.append(trimmedVal.charAt(trimmedVal.length() - 1));
		    msg.append("'; expected '>'\n");
			return false;
		}

		return true;
	}

	public Asn1XmlAnyElem(String value) {
		super(value);
	}

	public Asn1XmlAnyElem() {
		super();
	}

	/**
	 * Rebuilds the text of one parsed element, including nested elements, from SAX events. Indent
	 * 0 and mixed content keep character data as it arrives.
	 */
	public class XsdAnySaxHandler extends Asn1XerSaxHandler {

		private final Asn1XmlAnyElem element;
		Asn1XmlEncodeBuffer buffer = new Asn1XmlEncodeBuffer();

		XsdAnySaxHandler(Asn1XmlAnyElem anyElem) {
			element = anyElem;
			buffer.setIndent(0);
			buffer.setMixedContent(true);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			try {
				buffer.copy(new String(ch, start, length));
			}
			catch (Exception e) {
				throw new SAXException(e.getMessage());
			}

		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			try {
				// An element without content is written as a short tag
					if (!isComplete()) {
						if (!tryCloseElement(qName)) {
							buffer.encodeEndElement(qName, null);
						}                 
						// mLevel counts open elements. Reaching 0 means the outermost element has
						// closed, so the collected text becomes the value.
						mCurrState = 3;
						if (--mLevel < 0) {  // shouldn't happen, but...
							throw new SAXException ("XML state error");
						}
						if (mLevel == 0) {                     
							setComplete();
							element.value = new String(buffer.getMsgCopy());
						}
						
					}
			}
			catch (Exception e) {
				throw new SAXException(e.getMessage());
			}
			return ;
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
				throws SAXException {

			try {
				// The start tag is left open so attributes can follow, and ">" is copied only
				// after them.
				buffer.encodeStartElement(qName, null, false);
				if (atts != null && atts.getLength() > 0) {
					for (int i = 0; i < atts.getLength(); i++) {
						buffer.encodeAttr(atts.getQName(i), atts.getValue(i));
					}
				}
				buffer.copy(">");
			}
			catch(Exception e) {
				throw new SAXException(e.getMessage());
			}
			mLevel++;
			return;
		}

		// If the buffer ends with a start tag named qName, turn it into a short tag
		private boolean tryCloseElement(String qName) {
			byte[] buf = buffer.getBuffer();
			int cur = buffer.getMsgLength() - 1;
			if (cur <= 0) {
				return false;//shouldn't happen
			}
			if (buf[cur] != '>') {//buffer does not end with a tag
				return false;
			}
			// The text between the last '<' and the final '>' must equal qName exactly. So "<a>"
			// becomes "<a/>", while "<a x="1">" or "</b>" does not match and gets a separate end
			// tag.
			int start = cur - 1;
			for (; start >= 0; start--) {
				if (buf[start] == '<') {
					break;
				}    
			}
			if (qName.equals(new String(buf, start + 1, cur - (start + 1)))) {
				buf[cur] = '/';
				buffer.copy((byte) '>');
				return true;   //did the closing
			}
			return false;  // tag doesn't match
		}
	}
	
	/**
	 * Created on first use and reused until a parse completes; a new one is made for the next parse.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (saxHandler == null || saxHandler.isComplete()) {
			saxHandler = new XsdAnySaxHandler(this);
		}
		return saxHandler;
	}


	@Override
	public void encode(Asn1XmlEncoder enc, String elemName, String namespaceURI) throws Asn1Exception, IOException {
		// With an element name the value is written as content. Without one it is written raw as a
		// whole element, and it must pass the shape check first.
		if (elemName != null && elemName.length() > 0) {
			enc.encodeStartElement(elemName, namespaceURI, true);
			enc.copy(value);
			enc.encodeEndElement(elemName, namespaceURI);
		}
		else {
			StringBuffer errMsg = new StringBuffer(200);
			if (!checkWellFormed(errMsg)) {
				throw new Asn1NotWellFormedXMLException (errMsg.toString());
			}
			enc.indent();
			enc.copy(value);		
		}
	}
}
