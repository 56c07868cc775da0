/*
 * Holds an ASN.1 EXTERNAL-style sequence and converts it to and from BER, PER and XER/XML. The
 * sequence has three optional fields, where null means absent, and one required encoding value.
 * Each codec method walks the fields in a fixed order, and the decoders reset state with init()
 * first. Every field is wrapped in eventDispatcher start/end element calls named after the field.
 * XML decoding runs a SAX parse through a handler that is cached on the instance and reset on each
 * use.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
* ASN.1 SEQUENCE: EXTERNAL
*
*/

public class Asn1XerExternal extends com.solnero.asn1j.runtime.Asn1Type {
    private static final long serialVersionUID = 55L;

	/**
	 * Class 0 is universal, form 32 is the 0x20 constructed bit, and number 8 is the universal tag
	 * for EXTERNAL; it is written or matched only when a caller passes explicit = true.
	 */
	public static final com.solnero.asn1j.runtime.Asn1Tag TAG =
		new com.solnero.asn1j.runtime.Asn1Tag (
			(short)0,
 			(short)32,
			8
		);
    
    /**
     * The first three fields are optional and null marks them absent; encoding is required by the
     * BER buffer, PER and BER decode paths, which throw Asn1MissingRequiredException without it.
     */
    public com.solnero.asn1j.runtime.Asn1ObjectIdentifier direct_reference;
    public com.solnero.asn1j.runtime.Asn1Integer indirect_reference;
    public com.solnero.asn1j.runtime.Asn1ObjectDescriptor data_value_descriptor;
    public com.solnero.asn1j.runtime.Asn1XerExternal_encoding encoding;
    
    /**
     * Creates a Asn1XerExternal.
     * 
     */
    public Asn1XerExternal (
    )
    {
        // Leaves all four fields null, so encoding must be set before any encode call that
        // requires it.
        init();
    }
    
    /**
     * Creates a Asn1XerExternal.
     * 
     */
    public Asn1XerExternal (
         com.solnero.asn1j.runtime.Asn1ObjectIdentifier direct_reference,
         com.solnero.asn1j.runtime.Asn1Integer indirect_reference,
         com.solnero.asn1j.runtime.Asn1ObjectDescriptor data_value_descriptor,
         com.solnero.asn1j.runtime.Asn1XerExternal_encoding encoding
    )
    {
        // Stores the given references directly; the three optional fields may be null to mark them
        // absent.
        this.direct_reference = direct_reference;
        this.indirect_reference = indirect_reference;
        this.data_value_descriptor = data_value_descriptor;
        this.encoding = encoding;
    }
    
    /**
     * Creates a Asn1XerExternal.
     * 
     */
    public Asn1XerExternal (
         int[] _direct_reference,
         long _indirect_reference,
         String _data_value_descriptor,
         com.solnero.asn1j.runtime.Asn1XerExternal_encoding _encoding
    )
    {
        // Wraps the primitive values, so all three optional fields come out present and only
        // _encoding may be null.
        this.direct_reference = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier (_direct_reference);
        this.indirect_reference = new com.solnero.asn1j.runtime.Asn1Integer (_indirect_reference);
        this.data_value_descriptor = new com.solnero.asn1j.runtime.Asn1ObjectDescriptor (_data_value_descriptor);
        this.encoding = _encoding;
    }
    
    /**
     * Creates a Asn1XerExternal.
     * 
     */
    public Asn1XerExternal (
         com.solnero.asn1j.runtime.Asn1XerExternal_encoding _encoding
    )
    {
        // Only encoding is set; the optional fields keep their default null and so are absent.
        this.encoding = _encoding;
    }
    
    /**
     * Initializes a Asn1XerExternal.
     */
    
    public void init()
    {
        direct_reference = null;
        indirect_reference = null;
        data_value_descriptor = null;
		encoding = null;
    }
    
    /**
     * Reads three presence bits in the same order the PER encode writes them, then the present
     * optional values, and finally encoding, which has no presence bit and is always decoded.
     */
    public void decode (
		com.solnero.asn1j.runtime.Asn1PerDecodeBuffer per_buf
	)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        // Clears any earlier state, so a reused object never keeps values from a previous decode.
        init();
        boolean direct_reference_flag = per_buf.decodeBit("direct_referencePresent");
        boolean indirect_reference_flag = per_buf.decodeBit("indirect_referencePresent");
        boolean data_value_descriptor_flag = per_buf.decodeBit("data_value_descriptorPresent");
        if (direct_reference_flag) {
            direct_reference = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier ();
    		direct_reference.decode (per_buf); 
        }
        else {
			direct_reference = null;
        }
        if (indirect_reference_flag) {
            indirect_reference = new com.solnero.asn1j.runtime.Asn1Integer ();
    		indirect_reference.decode (per_buf); 
        }
        else {
			indirect_reference = null;
        }
        if (data_value_descriptor_flag) {
            data_value_descriptor = new com.solnero.asn1j.runtime.Asn1ObjectDescriptor ();
    		data_value_descriptor.decode (per_buf); 
        }
        else {
			data_value_descriptor = null;
        }
        {
            // Encoding is required, so it is decoded unconditionally after the optional fields.
            encoding = new com.solnero.asn1j.runtime.Asn1XerExternal_encoding ();
            encoding.decode (per_buf); 
        }
    }

    /**
     * Writes the members in reverse declaration order (encoding first, direct_reference last) and
     * returns the summed byte length of everything written.
     */
    public int encode (
		com.solnero.asn1j.runtime.Asn1BerEncodeBuffer ber_buf,
		boolean explicit
	)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        int _length = 0;
 
        // Encoding is checked first, so a missing value throws before any bytes reach ber_buf.
        if (encoding != null) {
			{
				ber_buf.getContext().eventDispatcher.startElement("encoding",-1);
				_length += encoding.encode (ber_buf, true); 
				ber_buf.getContext().eventDispatcher.endElement("encoding",-1);
			}
        }
        else {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException ("encoding");
        }
        if (data_value_descriptor != null) {
			{
				ber_buf.getContext().eventDispatcher.startElement("data_value_descriptor",-1);
				_length += data_value_descriptor.encode (ber_buf, true); 
				ber_buf.getContext().eventDispatcher.endElement("data_value_descriptor",-1);
			}
        }
        if (indirect_reference != null) {
			{
				ber_buf.getContext().eventDispatcher.startElement("indirect_reference",-1);
				_length += indirect_reference.encode (ber_buf, true); 
				ber_buf.getContext().eventDispatcher.endElement("indirect_reference",-1);
			}
        }
        if (direct_reference != null) {
			{
				ber_buf.getContext().eventDispatcher.startElement("direct_reference",-1);
				_length += direct_reference.encode (ber_buf, true); 
				ber_buf.getContext().eventDispatcher.endElement("direct_reference",-1);
			}
        }


     	// The tag and length cover only the content summed so far; for example, 10 content bytes
     	// get a length field of 10, and the header size is added to the returned total.
     	if (explicit)
           _length += ber_buf.encodeTagAndLength (TAG, _length);

        return (_length);
    }
    
    /**
     * Streams the members in declaration order; with explicit = true it uses an indefinite-length
     * header that is closed by an end-of-contents marker.
     */
    public void encode (
		com.solnero.asn1j.runtime.Asn1BerOutputStream ber_os,
		boolean explicit
	)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        // indefinite length encoding
        if (explicit)
            ber_os.encodeTagAndIndefLen (TAG);

        if (direct_reference != null) {
			{
				ber_os.getContext().eventDispatcher.startElement("direct_reference",-1);
				direct_reference.encode (ber_os, true); 
				ber_os.getContext().eventDispatcher.endElement("direct_reference",-1);
			}
        }
        if (indirect_reference != null) {
			{
				ber_os.getContext().eventDispatcher.startElement("indirect_reference",-1);
				indirect_reference.encode (ber_os, true); 
				ber_os.getContext().eventDispatcher.endElement("indirect_reference",-1);
			}
        }
        if (data_value_descriptor != null) {
			{
				ber_os.getContext().eventDispatcher.startElement("data_value_descriptor",-1);
				data_value_descriptor.encode (ber_os, true); 
				ber_os.getContext().eventDispatcher.endElement("data_value_descriptor",-1);
			}
        }
		{
			ber_os.getContext().eventDispatcher.startElement("encoding",-1);
			encoding.encode (ber_os, true); 
			ber_os.getContext().eventDispatcher.endElement("encoding",-1);
		}

        // Closes the indefinite length opened at the start; without it the stream would be left
        // unterminated.
        if (explicit)
            ber_os.encodeEOC ();
    }
    
    /**
     * Writes one presence bit per optional field in declaration order, then the values of the
     * present fields, then encoding.
     */
    public void encode (
		com.solnero.asn1j.runtime.Asn1PerEncodeBuffer per_buf
	)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        per_buf.encodeBit((direct_reference != null), null);
        per_buf.encodeBit((indirect_reference != null), null);
        per_buf.encodeBit((data_value_descriptor != null), null);
        if (direct_reference != null) {
			{
				per_buf.getContext().eventDispatcher.startElement("direct_reference",-1);
				direct_reference.encode (per_buf); 
				per_buf.getContext().eventDispatcher.endElement("direct_reference",-1);
			}
        }
        if (indirect_reference != null) {
			{
				per_buf.getContext().eventDispatcher.startElement("indirect_reference",-1);
				indirect_reference.encode (per_buf); 
				per_buf.getContext().eventDispatcher.endElement("indirect_reference",-1);
			}
        }
        if (data_value_descriptor != null) {
			{
				per_buf.getContext().eventDispatcher.startElement("data_value_descriptor",-1);
				data_value_descriptor.encode (per_buf); 
				per_buf.getContext().eventDispatcher.endElement("data_value_descriptor",-1);
			}
        }
        // A null encoding throws only here, after the presence bits and optional values are
        // already in per_buf.
        if (encoding != null) {
			{
				per_buf.getContext().eventDispatcher.startElement("encoding",-1);
				encoding.encode (per_buf); 
				per_buf.getContext().eventDispatcher.endElement("encoding",-1);
			}
        }
        else {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException ("encoding");
        }
    }
    
    /**
     * When explicit is true, tlen comes from matching the universal EXTERNAL tag; otherwise the
     * caller supplies the content length.
     */
    public void decode (
		com.solnero.asn1j.runtime.Asn1BerDecodeBuffer ber_buf,
		boolean explicit,
		int tlen
	)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
		if (explicit)
			tlen = matchTag (ber_buf, TAG);

        init();

        // create a decode context
        com.solnero.asn1j.runtime.Asn1BerDecodeContext context =
            new com.solnero.asn1j.runtime.Asn1BerDecodeContext (ber_buf, tlen);

		// decode SEQUENCE elements
		com.solnero.asn1j.runtime.IntHolder bytesDecoded = new com.solnero.asn1j.runtime.IntHolder ();


        // Universal primitive tags 6, 2 and 7 (OBJECT IDENTIFIER, INTEGER, ObjectDescriptor) are
        // tried in order; a field whose tag does not match stays null from init(). bytesDecoded
        // receives the matched element's length, which is then passed to that field's decode.
        if(context.matchElemTag ((short)0, (short)0,
                                 6, bytesDecoded, false)) {
        	ber_buf.getContext().eventDispatcher.startElement("direct_reference",-1);
			direct_reference = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier();
			direct_reference.decode (ber_buf, true, bytesDecoded.value); 
			ber_buf.getContext().eventDispatcher.endElement("direct_reference",-1);
		}
        if(context.matchElemTag ((short)0, (short)0,
                                 2, bytesDecoded, false)) {
        	ber_buf.getContext().eventDispatcher.startElement("indirect_reference",-1);
			indirect_reference = new com.solnero.asn1j.runtime.Asn1Integer();
			indirect_reference.decode (ber_buf, true, bytesDecoded.value); 
			ber_buf.getContext().eventDispatcher.endElement("indirect_reference",-1);
		}
        if(context.matchElemTag ((short)0, (short)0,
                                 7, bytesDecoded, false)) {
        	ber_buf.getContext().eventDispatcher.startElement("data_value_descriptor",-1);
			data_value_descriptor = new com.solnero.asn1j.runtime.Asn1ObjectDescriptor();
			data_value_descriptor.decode (ber_buf, true, bytesDecoded.value); 
			ber_buf.getContext().eventDispatcher.endElement("data_value_descriptor",-1);
		}
        // Encoding must follow the optional fields and must carry context tag [0] constructed, [1]
        // primitive or [2] primitive; any other tag, or running out of content, throws
        // Asn1MissingRequiredException.
        if(!context.expired()) {
        	com.solnero.asn1j.runtime.Asn1Tag tag;
			tag = ber_buf.peekTag ();
            if(tag.equals((short)0x80, (short)0x20, 0x0) ||
               tag.equals((short)0x80, (short)0x00, 0x1) ||
               tag.equals((short)0x80, (short)0x00, 0x2)) {
                ber_buf.getContext().eventDispatcher.startElement("encoding",-1);
			    encoding = new com.solnero.asn1j.runtime.Asn1XerExternal_encoding();
				encoding.decode (ber_buf, true, bytesDecoded.value); 
				ber_buf.getContext().eventDispatcher.endElement("encoding",-1);
			}
            else {
				throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (ber_buf, "encoding");
			}
		}
        else {
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (ber_buf, "encoding");
		}
        // check for sequence order failure 
        if(!context.expired()) {
        	com.solnero.asn1j.runtime.Asn1Tag tag;
			tag = ber_buf.peekTag ();
           	if((tag.equals((short)0x00, (short)0x00, 6)) ||
               (tag.equals((short)0x00, (short)0x00, 2)) ||
               (tag.equals((short)0x00, (short)0x00, 7))) {
                throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
            }
        }

        // With explicit tagging, a tlen of -9999 means the content is closed by an end-of-contents
        // tag, which is consumed here.
        if (explicit && tlen == -9999)
             matchTag (ber_buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
   }


    /**
     * Prints the Asn1XerExternal.
     * 
     */
    public void print(PrintStream ps, String name, int indentLevel) {
        // Prints a braced block, with each present child one indent level deeper; absent fields
        // are left out.
        indent(ps, indentLevel);
        ps.println(name + " {");
        if (direct_reference != null) {
            direct_reference.print(ps, "direct_reference", indentLevel + 1);
        }
        if (indirect_reference != null) {
            indirect_reference.print(ps, "indirect_reference", indentLevel + 1);
        }
        if (data_value_descriptor != null) {
            data_value_descriptor.print(ps, "data_value_descriptor", indentLevel + 1);
        }
        if (encoding != null) {
            encoding.print(ps, "encoding", indentLevel + 1);
        }
        indent(ps, indentLevel);
        ps.println("}");
    }

	/**
	 * The parser must be an XMLReader, or the cast throws. The cached handler receives both
	 * content and error events, and any SAXException is rethrown as an Asn1Exception carrying its
	 * text, while IOException passes through unchanged.
	 */
	private void parseSource(Object parser, InputSource is)
		throws Asn1Exception, IOException
	{
 		XMLReader     xr = (XMLReader)parser;
		
        try {			
			Asn1XerSaxHandler handler = getSaxHandler();
			handler.setXMLElemName(null);
            xr.setContentHandler(handler);
            xr.setErrorHandler(handler);
		
            // Parse the input
            xr.parse(is);
        }
        catch (SAXException spe) {
             throw new Asn1Exception (spe.toString());  
        }

	}
    public void decode(Object parser, InputStream is) 
		throws Asn1Exception, IOException
	{
		// The stream is wrapped in a SAX InputSource and parsed with the shared handler.
		parseSource(parser, new InputSource(is));
	}
								
    public void decode(Object parser, String xmlString) 
		throws Asn1Exception, IOException
	{
		// The SAX InputSource(String) constructor takes a system identifier, so xmlString is
		// resolved as a URI rather than parsed as XML text.
		parseSource(parser, new InputSource(xmlString));
	}
	
	/**
	 * Uses "External" as the element name when none is given. Children are written with hyphenated
	 * names between incrLevel and decrLevel, so they nest one level deeper.
	 */
	public void encode (
		com.solnero.asn1j.runtime.Asn1XerEncoder xer_buf,
		String xmlTagName
	)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		if (xmlTagName == null) xmlTagName = "External";
		
		xer_buf.encodeStartElement(xmlTagName);
		xer_buf.incrLevel();

        if (direct_reference != null) {
			{
				xer_buf.getContext().eventDispatcher.startElement("direct_reference",-1);
				direct_reference.encode (xer_buf, "direct-reference"); 
				xer_buf.getContext().eventDispatcher.endElement("direct_reference",-1);
			}
        }

        if (indirect_reference != null) {
			{
				xer_buf.getContext().eventDispatcher.startElement("indirect_reference",-1);
				indirect_reference.encode (xer_buf, "indirect-reference"); 
				xer_buf.getContext().eventDispatcher.endElement("indirect_reference",-1);
			}
        }
        if (data_value_descriptor != null) {
			{
				xer_buf.getContext().eventDispatcher.startElement("data_value_descriptor",-1);
				data_value_descriptor.encode (xer_buf, "data-value-descriptor"); 
				xer_buf.getContext().eventDispatcher.endElement("data_value_descriptor",-1);
			}
        }
		{
			xer_buf.getContext().eventDispatcher.startElement("encoding",-1);
			encoding.encode (xer_buf, "encoding"); 
			xer_buf.getContext().eventDispatcher.endElement("encoding",-1);
		}

		xer_buf.decrLevel();

		xer_buf.encodeEndElement(xmlTagName);
	}
	
	/**
	 * Transient, so the handler is not serialized; after deserialization it is null and gets
	 * rebuilt on first use.
	 */
	private transient Asn1XerSaxHandler saxHandler = null;
	/**
	 * Creates the handler once per instance and resets it with init(0) on every call, so each
	 * parse starts from a clean handler state.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (saxHandler == null)
			saxHandler = new Asn1XerExternalSaxHandler(this);
		saxHandler.init(0);
		
		return saxHandler;
	}

	/**
	 * Lets package code replace the cached handler on a given instance; getSaxHandler will reset
	 * and return that handler from then on.
	 */
	static Asn1XerSaxHandler setSaxHandler(Asn1XerExternal external, Asn1XerSaxHandler handler) {
		external.saxHandler = handler;
		return handler;
	}
	
    /**
     * Compares all four fields, and a null field equals only a null field in the other object.
     */
    public boolean equals(Object o) {
		 if (this == o) {
		 	return true;
		 }
		 
		 if (!(o instanceof Asn1XerExternal)) {
		 	return false;
		 }
		 
		 Asn1XerExternal v = (Asn1XerExternal)o;
		 
		if (direct_reference == null) {
			if (v.direct_reference != null) {
				return false;
			}
		}
		else if (!direct_reference.equals(v.direct_reference)) {
			return false;
		}
		if (indirect_reference == null) {
			if (v.indirect_reference != null) {
				return false;
			}
		}
		else if (!indirect_reference.equals(v.indirect_reference)) {
			return false;
		}
		if (data_value_descriptor == null) {
			if (v.data_value_descriptor != null) {
				return false;
			}
		}
		else if (!data_value_descriptor.equals(v.data_value_descriptor)) {
			return false;
		}
		if (encoding == null) {
			if (v.encoding != null) {
				return false;
			}
		}
		else if (!encoding.equals(v.encoding)) {
			return false;
		}
		 
		 return true;	 
	}
	
	/**
	 * Folds each non-null field into the hash with multiplier 31 and skips null fields, which
	 * keeps it consistent with equals. For example, if only encoding is present with hash h, the
	 * result is 31 * 1 + h.
	 */
	public int hashCode () {
		int _hc = 1;
	 	if (direct_reference != null) {
	 		_hc = (31 * _hc) + direct_reference.hashCode();
	 	}
	 	if (indirect_reference != null) {
	 		_hc = (31 * _hc) + indirect_reference.hashCode();
	 	}
	 	if (data_value_descriptor != null) {
	 		_hc = (31 * _hc) + data_value_descriptor.hashCode();
	 	}
		if (encoding != null) {
	 		_hc = (31 * _hc) + encoding.hashCode();
	 	}
	 	return _hc;
	}

}
