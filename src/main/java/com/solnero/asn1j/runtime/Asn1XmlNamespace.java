/*
 * Holds one mutable XML namespace binding, a prefix paired with a URI, and tests either part
 * against a given string.
 */
package com.solnero.asn1j.runtime;

/**
 * A class which encapsulates a XML namespace prefix-URI pair.
 */
public class Asn1XmlNamespace {
    String prefix;
    String  uri;

    public Asn1XmlNamespace ( String prefix, String  uri) {
	this.prefix = prefix;
	this.uri = uri;
    }

    public String getPrefix() {
	return prefix;
    }

    public void setPrefix (String  prefix) {
	this.prefix = prefix;
    }

    /**
     * Calls equals on the stored URI: a null argument gives false, while a null stored URI throws.
     */
    public boolean isURIEqual (String  uri) {
	return this.uri.equals ( uri);
    }

    public boolean isPrefixEqual (String  prefix) {
	return this.prefix.equals ( prefix);
    }

    public String  getURI() {
	return uri;
    }

    public void setURI(String  uri) {
	this.uri = uri;
    }

}
