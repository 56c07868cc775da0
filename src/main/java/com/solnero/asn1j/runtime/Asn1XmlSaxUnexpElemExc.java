/*
 * SAX exception for an unexpected XML element, with the given text appended to its message.
 */
package com.solnero.asn1j.runtime;

import org.xml.sax.SAXException;

public class Asn1XmlSaxUnexpElemExc extends SAXException {
	
	public Asn1XmlSaxUnexpElemExc ( String message) {
		super ( "unexpected XML element: " + message);
	}
}
