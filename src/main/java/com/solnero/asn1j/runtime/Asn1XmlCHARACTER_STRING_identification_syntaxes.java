package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * ASN.1 type representing syntaxes:
 * 
 * <pre>
 *      syntaxes [0] IMPLICIT SEQUENCE {
 * abstract [0] OBJECT IDENTIFIER,
 * transfer [1] OBJECT IDENTIFIER}
 * </pre>
 * 
 */
public class Asn1XmlCHARACTER_STRING_identification_syntaxes
    extends Asn1Type
{
    private static final long serialVersionUID = 55L;
    // context-specific, constructed, number 0
    public static final Asn1Tag TAG = new Asn1Tag ((short) 128, (short) 32,
		0);

    /**
     * abstract is a Java keyword, hence the trailing underscore; the XML encoding still uses
     * "abstract".
     */
    public Asn1ObjectIdentifier abstract_;
    public Asn1ObjectIdentifier transfer;


    /** Create empty object */
    public Asn1XmlCHARACTER_STRING_identification_syntaxes() {
	// Leaves both fields null; they must be set before any encode.
	init();
    }


    /** Initialize fields of this ASN.1 type for decoding. */
    public void init () {
	abstract_ = null;
	transfer = null;
    }


    /**
     * Create initialized object.
     * <pre>
     *      syntaxes [0] IMPLICIT SEQUENCE {
     * abstract [0] OBJECT IDENTIFIER,
     * transfer [1] OBJECT IDENTIFIER}
     * </pre>
     */
    public Asn1XmlCHARACTER_STRING_identification_syntaxes(
	Asn1ObjectIdentifier abstract_,
	Asn1ObjectIdentifier transfer)
    {
	super ();
	this.abstract_ = abstract_;
	this.transfer = transfer;
    }


    /**
     * Create an object and initialize with provided values.
     */
    public Asn1XmlCHARACTER_STRING_identification_syntaxes(
	int[] abstract_, int[] transfer)
    {
	// Each int array holds the arcs of one object identifier, in order.
	this.abstract_ = new Asn1ObjectIdentifier (abstract_);
	this.transfer = new Asn1ObjectIdentifier (transfer);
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
	    // When explicit, this reads the outer [0] tag and takes its announced length. Otherwise
	    // the caller has already read the tag.
	    implicitLen = matchTag (buffer, TAG);
	}

	// Resetting first means a failed decode never leaves stale values from an earlier decode.
	init();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, implicitLen);
	IntHolder vallen = new IntHolder();

	// Decode required element abstract_ [0]
	if (!context.matchElemTag ((short) 128, (short) 0, 0, vallen, true)) {
	    throw new Asn1MissingRequiredException (buffer, "abstract_");
	}
	// Measured after the element header, so only the content bytes are compared with vallen.
	int startPos = buffer.getByteCount ();

	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("abstract_", -1);

	abstract_ = new Asn1ObjectIdentifier ();
	// Implicit tagging: the OBJECT IDENTIFIER is read without its universal tag, using the context
	// tag's length.
	abstract_.decode (buffer, false, vallen.value);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("abstract_", -1);

	// A child that reads more or fewer bytes than announced is an error, unless the length was
	// indefinite.
	int newBytes = buffer.getByteCount ();
	// -9999 marks an indefinite length
	if (newBytes - startPos != vallen.value && vallen.value != -9999) {
	    throw new Asn1InvalidLengthException ();
	}

	// Decode required element transfer [1]
	if (!context.matchElemTag ((short) 128, (short) 0, 1, vallen, true)) {
	    throw new Asn1MissingRequiredException (buffer, "transfer");
	}
	startPos = buffer.getByteCount ();

	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer", -1);

	transfer = new Asn1ObjectIdentifier ();
	transfer.decode (buffer, false, vallen.value);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer", -1);

	newBytes = buffer.getByteCount ();
	if (newBytes - startPos != vallen.value && vallen.value != -9999) {
	    throw new Asn1InvalidLengthException ();
	}

	// Make sure no element of this sequence appears again out of order
	if (!context.expired()) {
	    // A repeated [0] or [1] tag after both elements is rejected; other tags are not checked
	    // here.
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short) 128, (short) 0, 0) ||
		tag.equals ((short) 128, (short) 0, 1))
		throw new Asn1SeqOrderException ();
	}

	// The end-of-contents octets are consumed only if this call read the outer indefinite-length
	// tag itself.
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

	if (abstract_ != null) {
	    abstract_.print (ps, "abstract_", indent+1);
	}
	if (transfer != null) {
	    transfer.print (ps, "transfer", indent+1);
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
	// The handler is cached per instance and rebuilt after deserialization; init(0) resets its
	// state for each parse.
	if (saxHandler == null)
	    saxHandler = new SyntaxesSaxHandler (this);
	saxHandler.init (0);
	return saxHandler;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception
    {
	// The sum of all bytes written, including tags and lengths.
	int totlen = 0;

	// Elements are encoded in reverse order
	if (transfer == null) {
	    throw new Asn1MissingRequiredException ("transfer");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer", -1);

	int vallen = transfer.encode (buffer, false);
	totlen += vallen;
	// Written after the value because the length is only known once the value is encoded.
	totlen += buffer.encodeTagAndLength ((short) 128, (short) 0, 1, vallen);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer", -1);

	if (abstract_ == null) {
	    throw new Asn1MissingRequiredException ("abstract_");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("abstract_", -1);

	vallen = abstract_.encode (buffer, false);
	totlen += vallen;
	totlen += buffer.encodeTagAndLength ((short) 128, (short) 0, 0, vallen);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("abstract_", -1);

	if (explicit) {
	    // The outer length is totlen before this call, i.e. both tagged elements together.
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
	// No tags or presence bits in PER: abstract_ then transfer, in exactly the order the PER
	// encoder writes them.
	init();

	abstract_ = new Asn1ObjectIdentifier ();
	abstract_.decode (buffer);

	transfer = new Asn1ObjectIdentifier ();
	transfer.decode (buffer);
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
	// Field order here must match the PER decoder.
	if (abstract_ == null) {
	    throw new Asn1MissingRequiredException ("abstract_");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("abstract_", -1);

	abstract_.encode (buffer);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("abstract_", -1);

	if (transfer == null) {
	    throw new Asn1MissingRequiredException ("transfer");
	}
	// Send eventDispatcher startElement() call
	buffer.getContext().eventDispatcher.startElement ("transfer", -1);

	transfer.encode (buffer);

	// Send eventDispatcher endElement() call
	buffer.getContext().eventDispatcher.endElement ("transfer", -1);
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
	if (explicit) {
	    // Indefinite-length form: the EOC below closes the outer tag, so no length is computed in
	    // advance.
	    out.encodeTagAndIndefLen (TAG);
	}

	// There is no null check on this path: both fields must already be set.
	out.getContext().eventDispatcher.startElement ("abstract_", -1);
	out.encodeTag ((short) 128, (short) 0, 0);
	abstract_.encode (out, false);
	out.getContext().eventDispatcher.endElement ("abstract_", -1);

	out.getContext().eventDispatcher.startElement ("transfer", -1);
	out.encodeTag ((short) 128, (short) 0, 1);
	transfer.encode (out, false);
	out.getContext().eventDispatcher.endElement ("transfer", -1);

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
	if (!(obj instanceof Asn1XmlCHARACTER_STRING_identification_syntaxes)) 
	    return false;
	Asn1XmlCHARACTER_STRING_identification_syntaxes relOp = 
	    (Asn1XmlCHARACTER_STRING_identification_syntaxes)obj;

	// Null-safe comparison; two objects with both fields null are equal.
	if (abstract_ == null) {
	    if (relOp.abstract_ != null)
		return false;
	}
	else if (!abstract_.equals (relOp.abstract_))
	    return false;

	if (transfer == null) {
	    if (relOp.transfer != null)
		return false;
	}
	else if (!transfer.equals (relOp.transfer))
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

	if (abstract_ != null) {
	    // Null fields are skipped, as in equals. Example: abstract_ hash a and transfer hash b
	    // give 31*(31+a)+b.
	    result = PRIME * result + abstract_.hashCode ();
	}
	if (transfer != null) {
	    result = PRIME * result + transfer.hashCode ();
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
	if (elemName == null)
	    elemName = "cHARACTER_STRING_identification_syntaxes";

	// Encode start tag
	xout.encodeStartElement (elemName, nsURI, true);
	// Must be balanced by decrLevel below; an exception between them leaves the level raised.
	xout.incrLevel ();

	// Send eventDispatcher startElement() call
	xout.getContext().eventDispatcher.startElement ("abstract_", -1);

	// The XML element is named "abstract", while the dispatcher event uses the field name
	// "abstract_".
	abstract_.encode (xout, "abstract", nsURI);

	// Send eventDispatcher endElement() call
	xout.getContext().eventDispatcher.endElement ("abstract_", -1);


	// Send eventDispatcher startElement() call
	xout.getContext().eventDispatcher.startElement ("transfer", -1);

	transfer.encode (xout, "transfer", nsURI);

	// Send eventDispatcher endElement() call
	xout.getContext().eventDispatcher.endElement ("transfer", -1);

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
	// The parser argument must be an XMLReader, or this cast throws ClassCastException.
	XMLReader parser = (XMLReader)oxin;
	try {
	    Asn1XerSaxHandler saxh = getSaxHandler ();
	    saxh.setXMLElemName (null);
	    parser.setContentHandler (saxh);
	    parser.setErrorHandler (saxh);
	    parser.parse (is);
	}
	catch (SAXException e) {
	    // SAX failures surface as Asn1Exception with only the message text kept.
	    throw new Asn1Exception (e.toString());
	}
    }
}
