/*
 * SAX exception for content that matches no union alternative, with the given text appended to its
 * message.
 */
package com.solnero.asn1j.runtime;

import org.xml.sax.SAXException;

public class Asn1XmlSaxInvUnionExc extends SAXException {
	
	public Asn1XmlSaxInvUnionExc ( String message) {
		super ( "content does not match any union alternative: " + message);
	}
}
