/*
 * SAX exception for a missing required element, quoting the given name in its message.
 */
package com.solnero.asn1j.runtime;

import org.xml.sax.SAXException;

public class Asn1XmlSaxMisReqElemExc extends SAXException {
	
	public Asn1XmlSaxMisReqElemExc ( String message) {
		super ( "required element '" + message + "' not present");
	}
}
