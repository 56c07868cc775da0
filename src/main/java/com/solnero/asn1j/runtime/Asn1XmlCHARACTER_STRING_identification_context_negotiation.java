package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * ASN.1 type representing context-negotiation:
 * 
 * <pre>
 *      context-negotiation [3] IMPLICIT SEQUENCE {
 * presentation-context-id [0] INTEGER,
 * transfer-syntax [1] OBJECT IDENTIFIER}
 * </pre>
 * 
 */
public class Asn1XmlCHARACTER_STRING_identification_context_negotiation
    extends Asn1Type
{
    /**
     * Tag flags 128 and 32 mean context-specific and constructed; the element tags below use 0 for
     * primitive, since both children are implicitly tagged.
     */
    private static final long serialVersionUID = 55L;
    // context-specific, constructed, number 3
    public static final Asn1Tag TAG = new Asn1Tag ((short) 128, (short) 32,
		3);

    /**
     * Both elements are required. Null means unset; every encoder needs both fields set.
     */
    public Asn1Integer presentation_context_id;
    public Asn1ObjectIdentifier transfer_syntax;


    /** Create empty object */
    public Asn1XmlCHARACTER_STRING_identification_context_negotiation() {
	init();
    }


    /** Initialize fields of this ASN.1 type for decoding. */
    public void init () {
	presentation_context_id = null;
	transfer_syntax = null;
    }


    /**
     * Create initialized object.
     * <pre>
     *      context-negotiation [3] IMPLICIT SEQUENCE {
     * presentation-context-id [0] INTEGER,
     * transfer-syntax [1] OBJECT IDENTIFIER}
     * </pre>
     */
    public Asn1XmlCHARACTER_STRING_identification_context_negotiation(
	Asn1Integer presentation_context_id,
	Asn1ObjectIdentifier transfer_syntax)
    {
	super ();
	this.presentation_context_id = presentation_context_id;
	this.transfer_syntax = transfer_syntax;
    }


    /**
     * Create an object and initialize with provided values.
     */
    public Asn1XmlCHARACTER_STRING_identification_context_negotiation(
	long presentation_context_id, int[] transfer_syntax)
    {
	// The int array holds the object identifier arcs in order.
	this.presentation_context_id = new Asn1Integer (presentation_context_id);
	this.transfer_syntax = new Asn1ObjectIdentifier (transfer_syntax);
    }


    /**
     * Decode this type and its children from the given buffer.
     * The value read is assigned to this object's value (and subvalues).
     *
     * @param buffer the buffer containing the encoded data
     * @param explicit whether or not the tag and length should
     *		be decoded.
     * @param implicitLen the length, if it is already known.
     * @throws Asn1Exception if an ASN.1 error occurs while decoding.
     * @throws IOException if an I/O error occurs while reading from the stream
     */
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
		       int implicitLen)
	throws Asn1Exception, IOException
    {
	if (explicit) {
	    // With explicit set, the outer [3] tag is read here and the length it announces replaces
	    // implicitLen. Otherwise the caller has already read the tag and passes the length in.
	    implicitLen = matchTag (buffer, TAG);
	}

	// Clears both fields first, so a decode that throws partway leaves only the elements read so
	// far set.
	init();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, implicitLen);
	IntHolder vallen = new IntHolder();

	// Decode required element presentation_context_id [0]
	if (!context.matchElemTag ((short) 128, (short) 0, 0, vallen, true)) {
	    throw new Asn1MissingRequiredException (buffer, "presentation_context_id");
	}
	// Taken after the element tag and length, so the difference below counts only the content
	// bytes.
	int startPos = buffer.getByteCount ();

	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("presentation_context_id", -1);

	presentation_context_id = new Asn1Integer ();
	// The [0] tag is IMPLICIT, so the INTEGER is read without a tag of its own, using the length
	// from the context tag.
	presentation_context_id.decode (buffer, false, vallen.value);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("presentation_context_id", -1);

	// The child must consume exactly the announced length. With an indefinite length no byte count
	// is known, so the check is skipped.
	int newBytes = buffer.getByteCount ();
	// -9999 marks an indefinite length
	if (newBytes - startPos != vallen.value && vallen.value != -9999) {
	    throw new Asn1InvalidLengthException ();
	}

	// Decode required element transfer_syntax [1]
	if (!context.matchElemTag ((short) 128, (short) 0, 1, vallen, true)) {
	    throw new Asn1MissingRequiredException (buffer, "transfer_syntax");
	}
	startPos = buffer.getByteCount ();

	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer_syntax", -1);

	transfer_syntax = new Asn1ObjectIdentifier ();
	transfer_syntax.decode (buffer, false, vallen.value);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer_syntax", -1);

	newBytes = buffer.getByteCount ();
	if (newBytes - startPos != vallen.value && vallen.value != -9999) {
	    throw new Asn1InvalidLengthException ();
	}

	// Make sure no element of this sequence appears again out of order
	if (!context.expired()) {
	    // Only tags 0 and 1 are rejected here; any other trailing tag passes this check.
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short) 128, (short) 0, 0) ||
		tag.equals ((short) 128, (short) 0, 1))
		throw new Asn1SeqOrderException ();
	}

	// The end-of-contents octets close the outer tag. They are read only when this call matched
	// that tag itself and it had an indefinite length; with explicit false this method leaves them
	// unread.
	if (explicit && implicitLen == -9999) {
	    // Read end-of-contents octets
	    matchTag (buffer, Asn1Tag.EOC);
	}
    }


    /**
     * Print this type and its children to the given stream.
     *
     * @param ps print stream used to display the ''dump''
     * @param fieldName name of the associated field
     * @param indent starting indentation level
     */
    @Override
    public void print(PrintStream ps, String fieldName, int indent)
    {
	indent(ps, indent);
	ps.println (fieldName + " {");

	if (presentation_context_id != null) {
	    presentation_context_id.print (ps, "presentation_context_id", indent+1);
	}
	if (transfer_syntax != null) {
	    transfer_syntax.print (ps, "transfer_syntax", indent+1);
	}

	indent(ps, indent);
	ps.println ("}");
    }

    private transient Asn1XerSaxHandler saxHandler = null;

    /**
     * Returns an instance of the SAX XML parser handler
     * that can be used to parse into the structured rep. of this ASN.1 type.
     */
    public Asn1XerSaxHandler getSaxHandler ()
    {
	// One handler per instance, created on first use. It is transient, so after deserialization it
	// is rebuilt here. init(0) resets it on every call so it can serve repeated parses.
	if (saxHandler == null)
	    saxHandler = new ContextNegotiationSaxHandler (this);
	saxHandler.init (0);
	return saxHandler;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception
    {
	// The returned count covers every byte written: both values, their tags and lengths, and the
	// outer header when explicit.
	int totlen = 0;

	// Elements are encoded in reverse order
	if (transfer_syntax == null) {
	    throw new Asn1MissingRequiredException ("transfer_syntax");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer_syntax", -1);

	int vallen = transfer_syntax.encode (buffer, false);
	totlen += vallen;
	// The tag and length come after the value call because vallen is only known once the value is
	// written. Example: a 3-byte value adds a one-byte tag and a one-byte length, so 5 bytes.
	totlen += buffer.encodeTagAndLength ((short) 128, (short) 0, 1, vallen);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer_syntax", -1);

	if (presentation_context_id == null) {
	    throw new Asn1MissingRequiredException ("presentation_context_id");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("presentation_context_id", -1);

	vallen = presentation_context_id.encode (buffer, false);
	totlen += vallen;
	totlen += buffer.encodeTagAndLength ((short) 128, (short) 0, 0, vallen);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("presentation_context_id", -1);

	if (explicit) {
	    // The outer length is the sum of both tagged elements; the header itself is then added to
	    // totlen.
	    totlen += buffer.encodeTagAndLength (TAG, totlen);
	}

	return totlen;
    }

    /** Decode the PER-encoded form of this field.
     * @param buffer where to get the encoded data.
     * @exception Asn1Exception if the decoded value
     *		is not a valid value for this type.
     * @exception IOException if an I/O error occurs while reading
     */
    @Override
    public void decode(Asn1PerDecodeBuffer buffer)
	throws Asn1Exception, IOException
    {
	// PER writes no tags and no presence bits for two required fields, so they are read in
	// declaration order. The PER encoder must write them in that same order.
	init();

	presentation_context_id = new Asn1Integer ();
	presentation_context_id.decode (buffer);

	transfer_syntax = new Asn1ObjectIdentifier ();
	transfer_syntax.decode (buffer);
    }


    /** Encode the PER-encoded form of this field.
     * @param buffer Where to put the encoded data.
     * @exception Asn1MissingRequiredException
     *		if a required field is not defined.
     */
    @Override
    public void encode(Asn1PerEncodeBuffer buffer)
	throws Asn1Exception, IOException
    {
	if (presentation_context_id == null) {
	    throw new Asn1MissingRequiredException ("presentation_context_id");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("presentation_context_id", -1);

	presentation_context_id.encode (buffer);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("presentation_context_id", -1);

	if (transfer_syntax == null) {
	    throw new Asn1MissingRequiredException ("transfer_syntax");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer_syntax", -1);

	transfer_syntax.encode (buffer);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer_syntax", -1);
    }

    /**
     * Encode this type and its children to the given stream
     * in BER form with indefinite lengths.
     *
     * @param out the output stream
     * @param explicit whether or not the tag should be encoded
     */
    @Override
    public void encode(Asn1BerOutputStream out, boolean explicit)
	throws Asn1Exception, IOException
    {
	// The outer tag gets an indefinite length, closed by the EOC below, so nothing is measured in
	// advance.
	if (explicit) {
	    out.encodeTagAndIndefLen (TAG);
	}

	// This path has no null check: both fields must be set before calling.
	out.getContext().eventDispatcher.startElement ("presentation_context_id", -1);
	out.encodeTag ((short) 128, (short) 0, 0);
	presentation_context_id.encode (out, false);
	out.getContext().eventDispatcher.endElement ("presentation_context_id", -1);

	out.getContext().eventDispatcher.startElement ("transfer_syntax", -1);
	out.encodeTag ((short) 128, (short) 0, 1);
	transfer_syntax.encode (out, false);
	out.getContext().eventDispatcher.endElement ("transfer_syntax", -1);

	if (explicit) {
	    out.encodeEOC ();
	}
    }

    /**
     * Compares this ASN.1 object to the specified object.
     * <P>Returns true if the specified object is an instance
     *  of the same ASN1 type as this object and their internal
     *  values (not just references) are the <B>exact</B> same.
     * 
     * @param obj the object to compare to
     * @return true if the the given object equals this one
     */
    @Override
    public boolean equals(Object obj)
    {
	if (this == obj) 
	    return true;
	if (!(obj instanceof Asn1XmlCHARACTER_STRING_identification_context_negotiation)) 
	    return false;
	Asn1XmlCHARACTER_STRING_identification_context_negotiation relOp = 
	    (Asn1XmlCHARACTER_STRING_identification_context_negotiation)obj;

	// Two null fields compare equal, so two empty objects are equal.
	if (presentation_context_id == null) {
	    if (relOp.presentation_context_id != null)
		return false;
	}
	else if (!presentation_context_id.equals (relOp.presentation_context_id))
	    return false;

	if (transfer_syntax == null) {
	    if (relOp.transfer_syntax != null)
		return false;
	}
	else if (!transfer_syntax.equals (relOp.transfer_syntax))
	    return false;

	return true;
    }


    /**
     * Returns the hash code for this ASN.1 object.
     *
     * @return the hash code for this object.
     */
    @Override
    public int hashCode() {
	final int PRIME = 31;
	int result = 1;

	// Null fields are skipped, which keeps this consistent with equals. Example: both null gives
	// 1; hashes a and b give 31*(31+a)+b = 961+31a+b.
	if (presentation_context_id != null) {
	    result = PRIME * result + presentation_context_id.hashCode ();
	}
	if (transfer_syntax != null) {
	    result = PRIME * result + transfer_syntax.hashCode ();
	}
	return result;
    }

    /**
     * Encode this object as an XML form into the given XML encoder
     * by the given name.
     *
     * @param xout the XML encoder
     * @param elemName name of element to encode this object as,
     *		or <code>null</code> to use the default name
     * @param nsURI namespace URI to associate with this element name
     *		or <code>null</code> if namespace URI is not needed
     */
    public void encode (Asn1XmlEncoder xout, String elemName, String nsURI)
	throws Asn1Exception, IOException
    {
	// The default name is used when the caller gives none.
	if (elemName == null)
	    elemName = "cHARACTER_STRING_identification_context_negotiation";

	// Encode start tag
	xout.encodeStartElement (elemName, nsURI, true);
	// Raises the nesting level for the child elements. decrLevel below undoes it, but an exception
	// in between leaves it raised.
	xout.incrLevel ();

	// Send eventDispatcher startElement() call
	xout.getContext().eventDispatcher.startElement ("presentation_context_id", -1);

	// XML element names use the hyphenated ASN.1 names, while the dispatcher events use the Java
	// field names.
	presentation_context_id.encode (xout, "presentation-context-id", nsURI);

	// Send eventDispatcher endElement() call
	xout.getContext().eventDispatcher.endElement ("presentation_context_id", -1);


	// Send eventDispatcher startElement() call
	xout.getContext().eventDispatcher.startElement ("transfer_syntax", -1);

	transfer_syntax.encode (xout, "transfer-syntax", nsURI);

	// Send eventDispatcher endElement() call
	xout.getContext().eventDispatcher.endElement ("transfer_syntax", -1);

	xout.decrLevel ();
	// Encode end tag
	xout.encodeEndElement (elemName, nsURI);
    }

    /**
     * Decode in XML form from the given input stream
     * into this object.
     *
     * @param xin the XMLReader used to parse the input
     * @param in the input stream containing the XML document
     */
    @Override
    public void decode(Object xin, InputStream in)
	throws Asn1Exception, IOException
    {
	parseSource (xin, new InputSource (in));
    }

    /**
     * Decode in XML form from the given system identifier
     * into this object.
     *
     * @param oxin the XMLReader used to parse the input
     * @param pdu the system identifier (URI) of the XML document
     */
    @Override
    public void decode(Object oxin, String pdu)
	throws Asn1Exception, IOException
    {
	parseSource (oxin, new InputSource (pdu));
    }

    private void parseSource(Object oxin, InputSource is)
	throws Asn1Exception, IOException
    {
	// oxin must be an XMLReader; any other object fails this cast with ClassCastException before
	// parsing starts.
	XMLReader parser = (XMLReader)oxin;
	try {
	    Asn1XerSaxHandler saxh = getSaxHandler ();
	    saxh.setXMLElemName (null);
	    parser.setContentHandler (saxh);
	    parser.setErrorHandler (saxh);
	    parser.parse (is);
	}
	catch (SAXException e) {
	    // Only the SAX exception's text is kept; the original exception is not attached as the
	    // cause.
	    throw new Asn1Exception (e.toString());
	}
    }
}
