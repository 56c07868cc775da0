package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class representing the ASN.1 CHOICE type <i>EXTERNAL.encoding</i>.
 */

public class
	Asn1XmlExternal_encoding extends Asn1Choice {

    /** An integer constant for choice <i>single-ASN1-type</i>. */
    public static final byte _SINGLE_ASN1_TYPE = 1;
    /** An integer constant for choice <i>octet-aligned</i>. */
    public static final byte _OCTET_ALIGNED = 2;
    /** An integer constant for choice <i>arbitrary</i>. */
    public static final byte _ARBITRARY = 3;

    private static final long serialVersionUID = 55L;

    /**
     * Transient, so it is not serialized. getSaxHandler recreates it on first use.
     */
    private transient Asn1XerSaxHandler saxHandler = null;

    // Constructors

    /**
     * Constructs an <i>external_encoding</i> choice type and initializes
     * it to the specified value.
     *
     * @param choiceId The integer value identifying the desired element
     *                 of the choice.
     * @param value The value of the desired element of the choice type.
     */
    public Asn1XmlExternal_encoding(byte choiceId, Asn1Type value)
    {
	setElement (choiceId, value);
    }

    /**
     * Constructs an <i>external_encoding</i> choice object.
     */
    public Asn1XmlExternal_encoding()
    {
    }

    // Methods

    /**
     * Assigns a value to the <i>single-ASN1-type</i> element of the
     * current choice.
     * @param val New value to assign to the element.
     */
    public void set_single_ASN1_type(Asn1OpenType val)
    {
	setElement (_SINGLE_ASN1_TYPE, val);
    }

    /**
     * Assigns a value to the <i>octet-aligned</i> element of the
     * current choice.
     * @param val New value to assign to the element.
     */
    public void set_octet_aligned(Asn1OctetString val)
    {
	setElement (_OCTET_ALIGNED, val);
    }

    /**
     * Assigns a value to the <i>arbitrary</i> element of the
     * current choice.
     * @param val New value to assign to the element.
     */
    public void set_arbitrary(Asn1BitString val)
    {
	setElement (_ARBITRARY, val);
    }

    /**
     * Encodes the <i>external_encoding</i> to the specified BER stream.
     * @param out BER output stream to which to write the BER-encoded data.
     * @param explicitTagging Whether explicit tagging should be used
     *      on any component values within the CHOICE.
     */
    public void encode(Asn1BerOutputStream out, boolean explicitTagging)
	throws Asn1Exception, IOException
    {
	// single-ASN1-type uses context tag [0] with the constructed flag (0x20) and indefinite
	// length, wrapping the open type with explicit tagging. octet-aligned [1] and arbitrary [2]
	// are primitive and implicitly tagged (encode(out, false)), so their own universal tags are
	// not written.
	switch (choiceID) {
	case _SINGLE_ASN1_TYPE:
	    Asn1OpenType tmpSINGLE_ASN1_TYPE = (Asn1OpenType)getElement();
	    out.getContext().eventDispatcher.startElement ( "single_ASN1_type", -1);
	    // No length is needed up front because the length is indefinite. The encodeEOC call below
	    // must stay paired with this header.
	    out.encodeTagAndIndefLen ((short)0x80, (short)0x20, 0);
	    tmpSINGLE_ASN1_TYPE.encode (out, true);
	    out.encodeEOC();
	    out.getContext().eventDispatcher.endElement ( "single_ASN1_type", -1);
	    break;
	case _OCTET_ALIGNED:
	    Asn1OctetString tmpOCTET_ALIGNED = (Asn1OctetString)getElement();
	    out.getContext().eventDispatcher.startElement ( "octet_aligned", -1);
	    out.encodeTag ((short)0x80, (short)0, 1);
	    tmpOCTET_ALIGNED.encode (out, false);
	    out.getContext().eventDispatcher.endElement ( "octet_aligned", -1);
	    break;
	case _ARBITRARY:
	    Asn1BitString tmpARBITRARY = (Asn1BitString)getElement();
	    out.getContext().eventDispatcher.startElement ( "arbitrary", -1);
	    out.encodeTag ((short)0x80, (short)0, 2);
	    tmpARBITRARY.encode (out, false);
	    out.getContext().eventDispatcher.endElement ( "arbitrary", -1);
	    break;
	default:
	    throw new Asn1InvalidChoiceOptionException();
	}
	
    }

    /**
     * Encodes the <i>external_encoding</i> to the specified BER encoding buffer.
     * @param encBuf BER encode buffer to which to write the BER-encoded data.
     * @param explicitTagging Whether explicit tagging should be used
     *      on any component values within the CHOICE.
     * @return Length of the encoded data.
     */
    public int encode(Asn1BerEncodeBuffer encBuf, boolean explicitTagging)
	throws Asn1Exception
    {
	int encodedLength = 0;
	int content_len;

	// Each alternative's content is encoded before its tag and length, because encodeTagAndLength
	// needs content_len. The return value is content bytes plus header bytes.
	switch (choiceID) {
	case _SINGLE_ASN1_TYPE:
	    Asn1OpenType tmpSINGLE_ASN1_TYPE = (Asn1OpenType)getElement();
	    encBuf.getContext().eventDispatcher.startElement ( "single_ASN1_type", -1);
	    content_len =
		tmpSINGLE_ASN1_TYPE.encode (encBuf, true);
	    encodedLength += content_len;
	    encodedLength += encBuf.encodeTagAndLength 
		( (short)0x80, (short)0x20, 0, content_len);
	    encBuf.getContext().eventDispatcher.endElement ( "single_ASN1_type", -1);
	    break;
	case _OCTET_ALIGNED:
	    Asn1OctetString tmpOCTET_ALIGNED = (Asn1OctetString)getElement();
	    encBuf.getContext().eventDispatcher.startElement ( "octet_aligned", -1);
	    content_len =
		tmpOCTET_ALIGNED.encode (encBuf, false);
	    encodedLength += content_len;
	    encodedLength += encBuf.encodeTagAndLength 
		( (short)0x80, (short)0, 1, content_len);
	    encBuf.getContext().eventDispatcher.endElement ( "octet_aligned", -1);
	    break;
	case _ARBITRARY:
	    Asn1BitString tmpARBITRARY = (Asn1BitString)getElement();
	    encBuf.getContext().eventDispatcher.startElement ( "arbitrary", -1);
	    content_len =
		tmpARBITRARY.encode (encBuf, false);
	    encodedLength += content_len;
	    encodedLength += encBuf.encodeTagAndLength 
		( (short)0x80, (short)0, 2, content_len);
	    encBuf.getContext().eventDispatcher.endElement ( "arbitrary", -1);
	    break;
	default:
	    throw new Asn1InvalidChoiceOptionException();
	}
	return (encodedLength);
    }

    /**
     * Encodes the <i>external_encoding</i> to the specified PER encode buffer.
     * @param out PER encode buffer to which to write the PER-encoded data.
     */
    public void encode(Asn1PerEncodeBuffer out) throws Asn1Exception, IOException
    {
	int index;

	/* encode index */
	index = choiceID - 1;
	// The zero-based index (choiceID 1..3 becomes 0..2) is written as a constrained whole number.
	// The bound 3L matches the three alternatives and the value decode(Asn1PerDecodeBuffer) reads
	// with.
	out.encodeConsWholeNumber
	    (index, 3L, "index");
	out.getContext().eventDispatcher.startElement ( getElemName(), -1);

	switch (choiceID) {
	case _SINGLE_ASN1_TYPE:
	    ((Asn1OpenType)element).encode(out);
	    break;
	case _OCTET_ALIGNED:
	    ((Asn1OctetString)element).encode(out);
	    break;
	case _ARBITRARY:
	    ((Asn1BitString)element).encode(out);
	    break;
	default:
	    throw new Asn1InvalidChoiceOptionException();
	}
	out.getContext().eventDispatcher.endElement ( getElemName(), -1);
    }

    /**
     * Decodes an <i>external_encoding</i> choice from the specified
     * BER input stream.
     *
     * @param in BER input stream from which to decode the choice type.
     * @param explicitTagging Whether explicit tagging is
     *      used for any component values within the CHOICE type.
     * @param expTaggingLen Length to decode if explicitly tagged.
     */
    public void decode(Asn1BerDecodeBuffer in,
		       boolean explicitTagging, int expTaggingLen)
	throws Asn1Exception, IOException
    {
	Asn1Tag tag = new Asn1Tag();

	in.mark (8);
	// elmtLen1 is the declared content length, or -9999 for indefinite length. That case ends with
	// an EOC instead of a length check.
	int elmtLen1 = in.decodeTagAndLength (tag);
	// The count is taken after the tag and length are read, so elmtLen2 measures content bytes
	// only.
	int startingCount = in.getByteCount();

	// The tag alone selects the alternative. Any tag other than [0], [1] or [2] is rejected.
	if (tag.equals ((short)0x80, (short)0x20, 0)) {
	    in.getContext().eventDispatcher.startElement ( "single_ASN1_type", -1);
	    Asn1OpenType tmpSINGLE_ASN1_TYPE = new Asn1OpenType();
	    tmpSINGLE_ASN1_TYPE.decode (in, true, elmtLen1);
	    in.getContext().eventDispatcher.endElement ( "single_ASN1_type", -1);
	    setElement (_SINGLE_ASN1_TYPE, tmpSINGLE_ASN1_TYPE);
	    // For indefinite length, the EOC closing the [0] wrapper is consumed here. It is not
	    // counted against a declared length.
	    if (elmtLen1 == -9999) {
		matchTag (in, Asn1Tag.EOC);
	    }
	}
	else if (tag.equals ((short)0x80, (short)0, 1)) {
	    in.getContext().eventDispatcher.startElement ( "octet_aligned", -1);
	    Asn1OctetString tmpOCTET_ALIGNED = new Asn1OctetString();
	    tmpOCTET_ALIGNED.decode (in, false, elmtLen1);
	    in.getContext().eventDispatcher.endElement ( "octet_aligned", -1);
	    setElement (_OCTET_ALIGNED, tmpOCTET_ALIGNED);
	}
	else if (tag.equals ((short)0x80, (short)0, 2)) {
	    in.getContext().eventDispatcher.startElement ( "arbitrary", -1);
	    Asn1BitString tmpARBITRARY = new Asn1BitString();
	    tmpARBITRARY.decode (in, false, elmtLen1);
	    in.getContext().eventDispatcher.endElement ( "arbitrary", -1);
	    setElement (_ARBITRARY, tmpARBITRARY);
	}
	else {
	    throw new Asn1InvalidChoiceOptionException (in, tag);
	}
	// For a definite length, the bytes consumed must equal the declared length exactly, or
	// decoding fails.
	int elmtLen2 = in.getByteCount() - startingCount;
	if (elmtLen1 != -9999) {
	    if (elmtLen1 != elmtLen2) throw new Asn1InvalidLengthException();
	}
    }

    /**
     * Decodes an <i>external_encoding</i> choice from the specified
     * PER decode buffer.
     *
     * @param in PER decode buffer from which to decode the choice type.
     */
    public void decode(Asn1PerDecodeBuffer in) throws Asn1Exception, IOException
    {
	int index;

	/*
	 *	Decode selection index for this choice.
	 */
	index =
	    (int) in.decodeConsWholeNumber (3L, "index");
		
	choiceID = index + 1;
	// Indexes 0..2 map back to choice ids 1..3. element is assigned directly, without setElement.
	switch (index) {
	case (0): /*	single-ASN1-type  */
	    Asn1OpenType tmpSINGLE_ASN1_TYPE = new Asn1OpenType();
	    tmpSINGLE_ASN1_TYPE.decode(in);
	    element = tmpSINGLE_ASN1_TYPE;
	    break;
	case (1): /*	octet-aligned  */
	    Asn1OctetString tmpOCTET_ALIGNED = new Asn1OctetString();
	    tmpOCTET_ALIGNED.decode(in);
	    element = tmpOCTET_ALIGNED;
	    break;
	case (2): /*	arbitrary  */
	    Asn1BitString tmpARBITRARY = new Asn1BitString();
	    tmpARBITRARY.decode(in);
	    element = tmpARBITRARY;
	    break;
	default:
	    throw new Asn1InvalidChoiceOptionException(in,index);
	}
    }


    // XML-specific methods

    public String getElemName()
    {
	// These underscore names go to the event dispatcher and to print. XER output uses the
	// hyphenated names instead. An unset or unknown choice gives "UNDEFINED".
	switch (choiceID) {
	case _SINGLE_ASN1_TYPE:
	    return "single_ASN1_type";
	case _OCTET_ALIGNED:
	    return "octet_aligned";
	case _ARBITRARY:
	    return "arbitrary";
	default:
	    return "UNDEFINED";
	}
    }

	public Asn1XerSaxHandler getSaxHandler() {
		if ( saxHandler == null) {
			saxHandler = new Asn1XmlExternalSaxHandler(this);
		}
		// The handler is created once and reused, but init(0) runs on every call so each parse
		// starts from a reset handler.
		saxHandler.init(0);
		return ( saxHandler);
	}

	private void parseWith ( Object p, InputSource inputSource) 
		throws Asn1Exception, IOException {
		// p must be a SAX XMLReader; any other object fails this cast. SAXException is rethrown as
		// Asn1Exception carrying only its text.
		XMLReader parser = (XMLReader) p;
		try {
			Asn1XerSaxHandler handler = getSaxHandler();
			handler.setXMLElemName ( null);
			parser.setContentHandler ( handler);
			parser.setErrorHandler ( handler);
			parser.parse ( inputSource);
		} catch (SAXException e) {
			throw new Asn1Exception (e.toString());
		}
	}


    public void encode(Asn1XmlEncoder xo, String elemName, String nsURI)
	throws Asn1Exception, IOException
    {
	// A null name falls back to "external_encoding". An empty name writes no wrapper element and
	// leaves the nesting level unchanged.
	if (elemName == null) elemName = "external_encoding";
	if (elemName.length() > 0) {
	    xo.encodeStartElement (elemName, nsURI, true);
	    xo.incrLevel();
        }

	switch (choiceID) {
	case _SINGLE_ASN1_TYPE:
	    Asn1OpenType tmpSINGLE_ASN1_TYPE = (Asn1OpenType)getElement();
	    xo.getContext().eventDispatcher.startElement ( "single_ASN1_type", -1);
	    // XER element names are the hyphenated ASN.1 identifiers, unlike the underscore names sent
	    // to the event dispatcher.
	    tmpSINGLE_ASN1_TYPE.encode (xo, "single-ASN1-type", nsURI);
	    xo.getContext().eventDispatcher.endElement ( "single_ASN1_type", -1);
	    break;
	case _OCTET_ALIGNED:
	    Asn1OctetString tmpOCTET_ALIGNED = (Asn1OctetString)getElement();
	    xo.getContext().eventDispatcher.startElement ( "octet_aligned", -1);
	    tmpOCTET_ALIGNED.encode (xo, "octet-aligned", nsURI);
	    xo.getContext().eventDispatcher.endElement ( "octet_aligned", -1);
	    break;
	case _ARBITRARY:
	    Asn1BitString tmpARBITRARY = (Asn1BitString)getElement();
	    xo.getContext().eventDispatcher.startElement ( "arbitrary", -1);
	    tmpARBITRARY.encode (xo, "arbitrary", nsURI);
	    xo.getContext().eventDispatcher.endElement ( "arbitrary", -1);
	    break;
	default:
	    throw new Asn1InvalidChoiceOptionException();
	}

        if (elemName.length() > 0) {
	    xo.decrLevel();
	    xo.encodeEndElement (elemName, nsURI);
        }
    }

    public void decode(Object p, String xmlStr)
	throws Asn1Exception, IOException
    {
	// InputSource(String) treats the string as a system identifier, so xmlStr names the document's
	// location rather than holding the XML text.
	InputSource inputSource = new InputSource(xmlStr);
	parseWith (p, inputSource);
    }

    public void decode(Object p, InputStream inStrm)
	throws Asn1Exception, IOException
    {
	InputSource inputSource = new InputSource(inStrm);
	parseWith (p, inputSource);
    }
	

    // DEBUG print method

    public void print(PrintStream out, String varName, int indent) 
    {
	indent (out, indent); out.println (varName + " {");
	// With no alternative set, only the opening and closing braces are printed.
	if (element != null)
	    element.print (out, getElemName(), indent + 1);
	indent (out, indent); out.println ("}");
    }
}
