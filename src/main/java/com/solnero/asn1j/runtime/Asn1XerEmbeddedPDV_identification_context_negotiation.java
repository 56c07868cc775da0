/*
 * Holds a presentation context number and a transfer syntax object identifier, and converts them
 * to and from BER (buffer and stream), PER and XER. Each codec handles the two components in one
 * order, presentation_context_id then transfer_syntax. The BER buffer encoder is the exception: it
 * writes them in reverse and adds the outer tag last. The encoders and the BER decoder report
 * start and end events for each component through the context's event dispatcher. Both XER decode
 * overloads go through parseSource, which drives a SAX handler cached and reset by getSaxHandler.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The context-negotiation alternative of an EMBEDDED PDV identification:
 * a presentation context identifier together with a transfer syntax.
 */

public class Asn1XerEmbeddedPDV_identification_context_negotiation extends Asn1Type {
	
	private static final long serialVersionUID = 55L;
//--------- Constants ---------------------------
static final public Asn1Tag TAG = new Asn1Tag ((short) 128, (short) 32, 3);
//------- Instance Variables ------------------
transient private Asn1XerSaxHandler saxHandler = null;

	/**
     * Identifies an abstract syntax in the context of this presentation.
	 */
	public Asn1Integer presentation_context_id;
	/**
     * Identifies the transfer syntax to be used.
	 */
	public Asn1ObjectIdentifier transfer_syntax;
//--------- Constructors ------------------------
public Asn1XerEmbeddedPDV_identification_context_negotiation () {
	// Leaves both components null until a decoder or the caller fills them in.
	init ();
}

public Asn1XerEmbeddedPDV_identification_context_negotiation (long presentation_context_id,
															 int[] transfer_syntax)
{
	this.presentation_context_id = new Asn1Integer (presentation_context_id);
	this.transfer_syntax = new Asn1ObjectIdentifier (transfer_syntax);
}

public Asn1XerEmbeddedPDV_identification_context_negotiation(Asn1Integer presentation_context_id,
		Asn1ObjectIdentifier transfer_syntax) {
	// Stores the given references directly, so later changes to those objects show through this
	// instance.
	this.presentation_context_id = presentation_context_id;
	this.transfer_syntax = transfer_syntax;
}

//--------- Public Methods ----------------------
@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (!(obj instanceof Asn1XerEmbeddedPDV_identification_context_negotiation))
		return false;
	Asn1XerEmbeddedPDV_identification_context_negotiation other = (Asn1XerEmbeddedPDV_identification_context_negotiation) obj;
	// Two null components count as equal, while a null on one side only makes the objects unequal.
	if (presentation_context_id == null) {
		if (other.presentation_context_id != null)
			return false;
	} else if (!presentation_context_id.equals(other.presentation_context_id))
		return false;
	if (transfer_syntax == null) {
		if (other.transfer_syntax != null)
			return false;
	} else if (!transfer_syntax.equals(other.transfer_syntax))
		return false;
	return true;
}
@Override
public void encode(Asn1BerOutputStream _berOutS, boolean explicit)
			throws Asn1Exception, IOException
{

		// With explicit set, the outer TAG opens with an indefinite length and encodeEOC closes it
		// after both components.
		if (explicit) _berOutS.encodeTagAndIndefLen (TAG);
		_berOutS.getContext().eventDispatcher.startElement("presentation_context_id", -1);
		// Each component is written under its own context tag, [0] here and [1] below, and then
		// encoded with explicit false so its own universal tag is left out.
		_berOutS.encodeTag ((short) 128, (short) 0, 0);
		presentation_context_id.encode (_berOutS, false);
		_berOutS.getContext().eventDispatcher.endElement("presentation_context_id", -1);
		_berOutS.getContext().eventDispatcher.startElement("transfer_syntax", -1);
		_berOutS.encodeTag ((short) 128, (short) 0, 1);
		transfer_syntax.encode (_berOutS, false);
		_berOutS.getContext().eventDispatcher.endElement("transfer_syntax", -1);
		if (explicit) _berOutS.encodeEOC ();
}
@Override
public void encode(Asn1PerEncodeBuffer _perBuf)throws Asn1Exception, IOException {
	// runtime-wide flag; when set, encoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	// Writes presentation_context_id then transfer_syntax with no presence bits, the order
	// decode(Asn1PerDecodeBuffer) reads them back; a null component throws before anything after
	// it is written.
	if (presentation_context_id != null) {
		_perBuf.getContext().eventDispatcher.startElement("presentation_context_id", -1);
		presentation_context_id.encode(_perBuf);
		_perBuf.getContext().eventDispatcher.endElement("presentation_context_id", -1);
		if (!controlFlag) {
			if (transfer_syntax != null) {
				_perBuf.getContext().eventDispatcher.startElement("transfer_syntax", -1);
				transfer_syntax.encode(_perBuf);
				_perBuf.getContext().eventDispatcher.endElement("transfer_syntax", -1);
				if (!controlFlag) {
					return;
				}
			}
			throw new Asn1MissingRequiredException ("transfer_syntax");
		}
	}
	throw new Asn1MissingRequiredException ("presentation_context_id");
}
@Override
public int encode (Asn1BerEncodeBuffer _berBuf, boolean explicit)
			throws Asn1Exception
{
	// runtime-wide flag; when set, encoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	int _len = 0;
		// Components are encoded last to first, and each tag and length is written after its
		// content, so the content's byte count is known when its length is encoded.
		if (transfer_syntax != null) {
			_berBuf.getContext().eventDispatcher.startElement("transfer_syntax", -1);
			int _textLen1 = transfer_syntax.encode (_berBuf, false);
			_len += _textLen1;
			_len += _berBuf.encodeTagAndLength ((short) 128, (short) 0, 1, _textLen1);
			_berBuf.getContext().eventDispatcher.endElement("transfer_syntax", -1);
			if (!controlFlag) {
				if (presentation_context_id != null) {
					_berBuf.getContext().eventDispatcher.startElement("presentation_context_id", -1);
					int _textLen2 = presentation_context_id.encode (_berBuf, false);
					_len += _textLen2;
					_len += _berBuf.encodeTagAndLength ((short) 128, (short) 0, 0, _textLen2);
					_berBuf.getContext().eventDispatcher.endElement("presentation_context_id", -1);
					if (!controlFlag) {
						// Example: if transfer_syntax content takes 5 bytes plus 2 for its tag and
						// length, and presentation_context_id takes 1 plus 2, _len is 10 before
						// the outer TAG and its length are added to the returned total.
						if (explicit) _len += _berBuf.encodeTagAndLength (TAG, _len);
						return _len;
					}
				}
				throw new Asn1MissingRequiredException ("presentation_context_id");
			}
		}
		throw new Asn1MissingRequiredException ("transfer_syntax");
}
@Override
public void encode (Asn1XerEncoder _codec, String _elemName)
			throws Asn1Exception, IOException
{
	// A null element name falls back to SEQUENCE; the child elements use hyphenated XER names
	// while the events keep the field names.
	if (_elemName == null) _elemName = "SEQUENCE";
	_codec.encodeStartElement (_elemName);
	_codec.incrLevel();
		_codec.getContext().eventDispatcher.startElement("presentation_context_id", -1);
		presentation_context_id.encode (_codec, "presentation-context-id");
		_codec.getContext().eventDispatcher.endElement("presentation_context_id", -1);
		_codec.getContext().eventDispatcher.startElement("transfer_syntax", -1);
		transfer_syntax.encode (_codec, "transfer-syntax");
		_codec.getContext().eventDispatcher.endElement("transfer_syntax", -1);
	_codec.decrLevel();
	_codec.encodeEndElement (_elemName);
}
public Asn1XerSaxHandler getSaxHandler() {
	// Each call resets the cached handler with init(0) before handing it out, so it starts every
	// parse from a clean state.
	if (saxHandler == null)
		saxHandler = new PdvContextNegotiationSaxHandler(this);
	saxHandler.init(0);
	return saxHandler;
}
@Override
public int hashCode() {
	// Agrees with equals: with both components null the result is 1, and with only transfer_syntax
	// set it is 31 plus that component's hash.
	final int prime = 31;
	int result;
	if (presentation_context_id != null)
		result = prime + presentation_context_id.hashCode();
	else
		result = 1;
	return (transfer_syntax != null) ? result * prime + transfer_syntax.hashCode() : result;
}

public void init() {
	presentation_context_id = null;
	transfer_syntax = null;
}
@Override
public void decode(Asn1BerDecodeBuffer _berBuf, boolean explicit, int _expLen)
			throws Asn1Exception, IOException
{
	// runtime-wide flag; when set, decoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	// When explicit, the outer TAG must match, and the length read with it replaces _expLen.
	if (explicit)
		 _expLen = matchTag (_berBuf, TAG);
	// Clears earlier values so components from a previous decode do not carry over into this one.
	init();
	Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext (_berBuf, _expLen);
	IntHolder seqEocLen = new IntHolder();
	// Component [0] must come first; if it is absent, control falls through to the missing
	// presentation_context_id error at the end.
	if (seqContext.matchElemTag((short) 128, (short) 0, 0, seqEocLen, true )) {
		int len = _berBuf.getByteCount();
		_berBuf.getContext().eventDispatcher.startElement("presentation_context_id", -1);
		presentation_context_id = new Asn1Integer();
		presentation_context_id.decode (_berBuf, false, seqEocLen.value);
		_berBuf.getContext().eventDispatcher.endElement("presentation_context_id", -1);
		// The bytes consumed must equal the length read with the component's tag, except when that
		// length is -9999, where the check is skipped.
		if (_berBuf.getByteCount() - len != seqEocLen.value && seqEocLen.value != -9999) throw new Asn1InvalidLengthException ();

		if (!controlFlag) {
		if (seqContext.matchElemTag((short) 128, (short) 0, 1, seqEocLen, true )) {
			int len1 = _berBuf.getByteCount();
			_berBuf.getContext().eventDispatcher.startElement("transfer_syntax", -1);
			transfer_syntax = new Asn1ObjectIdentifier();
			transfer_syntax.decode (_berBuf, false, seqEocLen.value);
			_berBuf.getContext().eventDispatcher.endElement("transfer_syntax", -1);
			if (_berBuf.getByteCount() - len1 != seqEocLen.value && seqEocLen.value != -9999) throw new Asn1InvalidLengthException ();

			if (!controlFlag) {
			// If content remains after both components, a further [0] or [1] tag means a repeated
			// or misordered component and is rejected.
			if (!seqContext.expired()) {

			Asn1Tag asn1Tag = _berBuf.peekTag();
			if (asn1Tag.equals((short) 128, (short) 0, 0) ||
				asn1Tag.equals((short) 128, (short) 0, 1))
				throw new Asn1SeqOrderException ();
			}
			// With explicit decoding and an outer length of -9999, the closing end-of-contents tag
			// is consumed here.
			if (explicit && _expLen == -9999)
				 matchTag (_berBuf, Asn1Tag.EOC);
			return;
			}
		}
		throw new Asn1MissingRequiredException (_berBuf, "transfer_syntax");
		}
	}
	throw new Asn1MissingRequiredException (_berBuf, "presentation_context_id");
}
@Override
public void decode(Asn1PerDecodeBuffer _perBuf) throws Asn1Exception, IOException{
	// Reads the two components in the same order the PER encoder writes them, with no presence
	// checks since both are required.
	init();
	presentation_context_id = new Asn1Integer();
	presentation_context_id.decode (_perBuf);
	transfer_syntax = new Asn1ObjectIdentifier();
	transfer_syntax.decode (_perBuf);
}

@Override
public void print(PrintStream _out, String _varName, int _level) {
	// Prints the name and an opening brace, each non-null component one level deeper, then the
	// closing brace at the original level.
	indent(_out, _level);
	_out.println(new StringBuffer().append(_varName).append(" {").toString());
	if (presentation_context_id != null)
		presentation_context_id.print(_out, "presentation_context_id", _level + 1);
	if (transfer_syntax != null)
		transfer_syntax.print(_out, "transfer_syntax", _level + 1);
	indent(_out, _level);
	_out.println("}");
}

/**
 * Decodes XML encoded data read from the given system identifier (URI)
 * 
 * @param _xmlBuf - a Object that implements the XMLReader interface
 * @param _xmlDoc - the system identifier of the XML document to decode
 * 
 * @exception Asn1Exception
 * @exception IOException
 */
@Override
public void decode(Object _xmlBuf, String _xmlDoc)
		throws Asn1Exception, IOException
{
	parseSource(_xmlBuf, new InputSource(_xmlDoc));
}

/**
 * Decodes a byte stream of XML encoded data
 * 
 * @param _xmlBuf - a Object that implements the XMLReader interface
 * @param _xmlDoc - the byte stream of XML encoded data to decode
 * 
 * @exception Asn1Exception
 * @exception IOException
 */
@Override
public void decode(Object _xmlBuf, InputStream _xmlDoc)
		throws Asn1Exception, IOException
{
	parseSource(_xmlBuf, new InputSource(_xmlDoc));
}

private void parseSource(Object _xmlBuf, InputSource _source)
		throws Asn1Exception, IOException
{
	// The reader arrives as Object and is cast here, so an argument that is not an XMLReader fails
	// with ClassCastException before any parsing.
	XMLReader _reader = (XMLReader)_xmlBuf;
	try {
		Asn1XerSaxHandler _saxHandler = getSaxHandler();
		// The handler serves as both content and error handler; SAX errors are rethrown as
		// Asn1Exception carrying the SAX message, while IOException passes straight through.
		_saxHandler.setXMLElemName(null);
		_reader.setContentHandler(_saxHandler);
		_reader.setErrorHandler(_saxHandler);
		_reader.parse(_source);
	} catch (SAXException _saxExc) {
		throw new Asn1Exception(_saxExc.toString());
	}
}


/**
 * Lets other classes in the package install their own handler, which getSaxHandler then reuses
 * instead of creating one.
 */
static Asn1XerSaxHandler setSaxHandler (Asn1XerEmbeddedPDV_identification_context_negotiation ctx, Asn1XerSaxHandler hdlr)
{
	ctx.saxHandler = hdlr;
	return (hdlr);
}
}
