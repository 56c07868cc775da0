package com.solnero.asn1j.runtime;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Class for encoding ASN.1 data in accordance with the ASN.1 XML Encoding
 * Rules (XER) to an output stream.
 *
 * <p> This is not threadsafe.  Resulting encoding will likely
 * be garbled if multiple threads write to this stream
 * concurrently.  </p>
 */
public class
    Asn1XmlOutputStream extends Asn1OutputStream implements Asn1XmlEncoder {
    private static Asn1XmlEncoderFactory sharedFactory = 
	Asn1XmlEncoderFactory.getInstance(); 

       /**
         * XSI attributes
         */
    Asn1XmlXSIAttrs xsiAttrs; 

        /**
         * Current nesting level
         */
    int level = 0;

        /**
         * Number of space characters per indent level
         */
    int indentSize = 3; // default (value of 0 means no newlines)

        /**
         * Newline string
         */
    String newline = "\n";

        /**
         * Helper class used to keep track of element state
         */
    Asn1XmlEncodeHelper helper;

        /**
         * Create an Asn1XmlOutputStream to encode to the specified
         * output stream.  Set the size of the buffer used by
         * internally by the output stream.
         * 
         * @param out The output stream to be used.
         * @param bufferSize The size of the buffer to use.
         */
    public Asn1XmlOutputStream (OutputStream out, int bufferSize) {
	// A bufferSize of 0 writes straight to out without buffering. A negative size makes
	// BufferedOutputStream throw IllegalArgumentException.
	super (bufferSize != 0 ? new BufferedOutputStream (out, bufferSize) : out);

	this.helper = new Asn1XmlEncodeHelper (this);
    }

        /**
         * Create an Asn1XmlOutputStream to encode to the specified
         * output stream, using a default-sized internal buffer.
         * 
         * @param out The output stream to be used.
         */
    public Asn1XmlOutputStream (OutputStream out) {
	// Output stays in the default-sized buffer until it fills or the stream is flushed.
	super (new BufferedOutputStream (out));

	this.helper = new Asn1XmlEncodeHelper (this);
    }

    // ************************************************************
    // Implementation of the Asn1XmlEncoder methods 

                /**
         * Set whether a current element contains mixed content, changing
         * the formatting of its encoding accordingly.
         */
    public void           setMixedContent ( boolean mixed) {
	this.helper.setMixedContent ( mixed);
    }

    /**
     * Set whether an element terminates with content
     * changing the formatting of its encoding accordingly.
     */
    public void           setTermStart ( boolean term) {
	this.helper.setTermStart ( term);
    }

    /**
         *  Increment the current nesting level.  Protocol-specific
         * read/write() methods should all call this routine as they
         * recursively descend into lower levels.
         */
    public void incrLevel() {
	// Nothing bounds level, so incrLevel and decrLevel calls must pair up or indentation drifts.
	level++;
    }

    /**
         *  Decrement the current nesting level.  Protocol-specific
         * read/write() methods should all call this routine as they
         * unwind up from lower levels.
         */
    public void decrLevel() {
	// If level drops below zero, indent() writes the newline but no spaces.
	level--;
    }

    /**
         * Set amount of indenting at each level.  Set to 0 to turn off indentation.
         */
    public void setIndent(int spaces) {
	// Any value of 0 or less turns off both the newline and the spaces in indent().
	this.indentSize = spaces;
    }

        /**
         * Write a string to the output.
         */
    public void write(String text) throws IOException, Asn1Exception
    {
	try {
	    // Bytes are written as UTF-8 to match the declaration written by encodeStartDocument.
	    write (text.getBytes("UTF8"));
	} catch (UnsupportedEncodingException e) {    // This shouldn't ever happen
	    System.out.println("This JVM does not support UTF-8 encoding");
	    e.printStackTrace();
	}
    }

    /**
         * Encode a start document
         */
    public void encodeStartDocument () throws IOException, Asn1Exception {
	// No newline follows the declaration; the first indent() call supplies one.
	write ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    /**
         * Encode an end document
         */
    public void encodeEndDocument () throws IOException, Asn1Exception {
    }

    /**
         * Encode a start element
         * @param name The element name
     * @param ns The namespace URI
     */
    public void encodeStartElement ( String name, String ns, boolean hasContent)
	throws Asn1Exception, IOException {
	// A null name writes nothing here. encodeEndElement has no such check.
	if ( name != null) {

	    this.helper.encodeStartElement ( name, ns, hasContent);
	}
    }

    /**
         * Encode an end element.
         *
     * @param name The element name
     * @param ns The namespace URI

         */
    public void encodeEndElement (String name, String ns)
	throws IOException, Asn1Exception {
	this.helper.encodeEndElement ( name, ns);
    }

    /**
         * Encoding an empty element.
     * @param name The element name
     * @param ns The namespace URI
     * @see Asn1XmlEncoder#encodeEmptyElement(String, String)
         */
    public void encodeEmptyElement (String name, String ns)
	throws Asn1Exception, IOException {
	this.helper.encodeEmptyElement ( name, ns);
    }

        /**
         * Encode string data.
         */
    public void encodeData (String text)
    	throws IOException, Asn1Exception
	{
	// Text is escaped by getXMLString before it is written. State 2 is the same value
	// encodeNamedValueElement sets after writing content.
	copy( Asn1XmlUtil.getXMLString(text));
	helper.setXMLState (2);
	}

        /**
         * Encode double, +Inf, -Inf, or NaN.
         */
    public void encodeDoubleValue (double val, String typeNS, String typeName) 
    	throws IOException, Asn1Exception
	{
	Asn1XmlUtil.encodeDouble (this, val, typeNS, typeName);
	}

    /**
         * Encode a named value element.
         */
    public void encodeNamedValue (String value, String name, String ns) 
	throws Asn1Exception, IOException {
	encodeStartElement (name, ns, true);
	encodeNamedValueElement (value);
	encodeEndElement (name, ns);
    }

    /**
         * Encode an element with a named value
         */
    public void encodeNamedValueElement (String value)
		throws Asn1Exception, IOException {

	// The value is written unescaped, unlike encodeData, so it must already be valid XML character
	// content.
	this.write (value);
	this.helper.setXMLState (2);
    }

    /**
         * Encodes attribute for an element
         */
    public void encodeAttr ( String name, String value)
		throws IOException, Asn1Exception {
    		copy ( " ");
		copy ( name);
		copy ( "=\"");

		// The value goes through encodeData, so quotes and markup characters in it are escaped.
		encodeData ( value);

		copy ( "\"");
    }

	/**
	 * Write an new line, followed by whitespace indenting
	 */
    public void indent() throws IOException, Asn1Exception {
	if (indentSize>0)  { // are we doing any indentation?
	    write(newline);
	    // Writes level*indentSize spaces after the newline, e.g. level 2 with the default indent
	    // of 3 gives 6 spaces.
	    for (int i = 0; i < level*indentSize; i++)
		write ( ' ');
	}
    }

    /**
         * Encode hex bytes.
         * @param bytes Byte string to be written.
         */
    public void encodeHexStrValue (byte[] bytes) throws IOException, Asn1Exception {
	// Each byte goes through the helper. An empty array writes nothing.
	for ( int i = 0; i < bytes.length; i++)
	    helper.encodeByte (bytes[i]);
    }

    /**
         * Encode bit string bits.
         *
         * @param bytes Byte string containing bits.
         * @param numBits Number of bits in the byte string.
         */
    public void encodeBinStrValue (byte[] bytes, int numBits)
	throws IOException, Asn1Exception {
	// Bits are read most significant first, moving to the next byte after bit 0x01. For example,
	// {0xA0} with numBits 3 gives "101". numBits must not exceed bytes.length*8.
	for (int i = 0, byteIdx = 0, mask = 0x80; i < numBits; i++) {
	    copy ( (byte) (((bytes[byteIdx] & mask) != 0) ? '1' : '0'));
	    if ((mask >>>= 1) == 0) {
		byteIdx++;
		mask = 0x80;
	    }
	}
    }

    public void setXSIAttrs ( Asn1XmlXSIAttrs xsiAttrs) {
		this.xsiAttrs = xsiAttrs;
    }

     public void encodeXSIAttrs () throws Asn1Exception, IOException {
		if (this.xsiAttrs != null)
				this.xsiAttrs.encode ( this);
    }
    /**
         * Get an encode helper that can be used to retrieve
         * fragments of encoded XML data.
         *
         * @return The Asn1XmlEncodeHelper instance used to
         * encode XML data.
         * @see com.solnero.asn1j.runtime.Asn1XmlEncodeHelper
         */
    public Asn1XmlEncodeHelper getHelper() {
	return helper;
    }

    // ************************************************************
    // Implementation of the Asn1ByteWriter methods 

        /**
         * Write a byte to the output, invoking a flush cycle if needed.
         */
    public void copy (byte val) throws IOException
	{
	write (val);
	}

        /**
         * Write bytes to the output, invoking a flush cycle if needed.
         */
    public void copy (byte vals [], int offset, int length)
    	throws IOException, Asn1Exception
	{
	write (vals, offset, length);
	}

        /**
         * Write bytes to the output, invoking a flush cycle if needed.
         */
    public void copy (byte vals [])
    	throws IOException, Asn1Exception
	{
	write (vals);
	}

        /**
         * Write a string to the output.
         */
    public void copy(String text) throws IOException, Asn1Exception
    {
	// Routed through write(String), so copied strings are UTF-8 encoded.
	write (text);
    }
}
