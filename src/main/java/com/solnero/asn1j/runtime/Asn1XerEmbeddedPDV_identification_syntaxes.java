/*
 * Holds a pair of object identifiers, an abstract syntax and a transfer syntax, and converts them
 * to and from BER (buffer and stream), PER and XER. The codecs process abstract_ before transfer,
 * except the BER buffer encoder, which writes transfer first and wraps the outer tag around both
 * last. Encoding and BER decoding report component start and end events through the context's
 * dispatcher. XER decoding is shared by both decode overloads through parseSource and a cached SAX
 * handler from getSaxHandler.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The syntaxes alternative of an EMBEDDED PDV identification:
 * an abstract syntax together with a transfer syntax.
 */

public class Asn1XerEmbeddedPDV_identification_syntaxes extends Asn1Type {
	
	private static final long serialVersionUID = 55L;
//--------- Constants ---------------------------
static final public Asn1Tag TAG = new Asn1Tag ((short) 128, (short) 32, 0);
//------- Instance Variables ------------------
transient private Asn1XerSaxHandler saxHandler = null;

	/**
	 * Identifies a syntax to be referenced by an object identifier.
	 */
	public Asn1ObjectIdentifier abstract_;
	/**
	 * Identifies a syntax that can be used to transfer the referenced 
	 * abstract syntax.
	 */
	public Asn1ObjectIdentifier transfer;
//--------- Constructors ------------------------
public Asn1XerEmbeddedPDV_identification_syntaxes () {
	// Both identifiers stay null until filled by a decoder or the caller.
	init ();
}
//--------- Public Methods ----------------------
@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (!(obj instanceof Asn1XerEmbeddedPDV_identification_syntaxes))
		return false;
	Asn1XerEmbeddedPDV_identification_syntaxes other = (Asn1XerEmbeddedPDV_identification_syntaxes) obj;
	// A component that is null on both sides matches, but a null against a non-null makes the pair
	// unequal.
	if (abstract_ == null) {
		if (other.abstract_ != null)
			return false;
	} else if (!abstract_.equals(other.abstract_))
		return false;
	if (transfer == null) {
		if (other.transfer != null)
			return false;
	} else if (!transfer.equals(other.transfer))
		return false;
	return true;
}
@Override
public void encode(Asn1BerOutputStream _berOutS, boolean explicit)
			throws Asn1Exception, IOException
{
		// Explicit mode frames the pair with TAG and an indefinite length, ended by encodeEOC.
		if (explicit) _berOutS.encodeTagAndIndefLen (TAG);
		_berOutS.getContext().eventDispatcher.startElement("abstract_", -1);
		// Context tag [0] is written here, and the identifier follows without its own universal
		// tag because explicit is false.
		_berOutS.encodeTag ((short) 128, (short) 0, 0);
		abstract_.encode (_berOutS, false);
		_berOutS.getContext().eventDispatcher.endElement("abstract_", -1);
		_berOutS.getContext().eventDispatcher.startElement("transfer", -1);
		_berOutS.encodeTag ((short) 128, (short) 0, 1);
		transfer.encode (_berOutS, false);
		_berOutS.getContext().eventDispatcher.endElement("transfer", -1);
		if (explicit) _berOutS.encodeEOC ();
}
@Override
public void encode(Asn1PerEncodeBuffer _perBuf)throws Asn1Exception, IOException {
	// runtime-wide flag; when set, encoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	// PER output is the two identifiers back to back, abstract_ first, with no presence bits; a
	// null one throws instead of being skipped.
	if (abstract_ != null) {
		_perBuf.getContext().eventDispatcher.startElement("abstract_", -1);
		abstract_.encode(_perBuf);
		_perBuf.getContext().eventDispatcher.endElement("abstract_", -1);
		if (!controlFlag) {
			if (transfer != null) {
				_perBuf.getContext().eventDispatcher.startElement("transfer", -1);
				transfer.encode(_perBuf);
				_perBuf.getContext().eventDispatcher.endElement("transfer", -1);
				if (!controlFlag) {
					return;
				}
			}
			throw new Asn1MissingRequiredException ("transfer");
		}
	}
	throw new Asn1MissingRequiredException ("abstract_");
}
@Override
public int encode (Asn1BerEncodeBuffer _berBuf, boolean explicit)
			throws Asn1Exception
{
	// runtime-wide flag; when set, encoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	int _len = 0;
		// transfer is encoded before abstract_ and each content precedes its tag, so every length
		// is known when its tag and length are written.
		if (transfer != null) {
			_berBuf.getContext().eventDispatcher.startElement("transfer", -1);
			int _textLen1 = transfer.encode (_berBuf, false);
			_len += _textLen1;
			_len += _berBuf.encodeTagAndLength ((short) 128, (short) 0, 1, _textLen1);
			_berBuf.getContext().eventDispatcher.endElement("transfer", -1);
			if (!controlFlag) {
				if (abstract_ != null) {
					_berBuf.getContext().eventDispatcher.startElement("abstract_", -1);
					int _textLen2 = abstract_.encode (_berBuf, false);
					_len += _textLen2;
					_len += _berBuf.encodeTagAndLength ((short) 128, (short) 0, 0, _textLen2);
					_berBuf.getContext().eventDispatcher.endElement("abstract_", -1);
					if (!controlFlag) {
						// Example: transfer content of 4 bytes plus a 2-byte tag and length, and
						// abstract_ content of 6 plus 2, give _len 14, then the outer TAG and a
						// length of 14 are added.
						if (explicit) _len += _berBuf.encodeTagAndLength (TAG, _len);
						return _len;
					}
				}
				throw new Asn1MissingRequiredException ("abstract_");
			}
		}
		throw new Asn1MissingRequiredException ("transfer");
}
@Override
public void encode (Asn1XerEncoder _codec, String _elemName)
			throws Asn1Exception, IOException
{
	// Without an element name the wrapper is called SEQUENCE.
	if (_elemName == null) _elemName = "SEQUENCE";
	_codec.encodeStartElement (_elemName);
	_codec.incrLevel();
		_codec.getContext().eventDispatcher.startElement("abstract_", -1);
		// The XER element is named abstract, while the field and event names use abstract_ because
		// abstract is a Java keyword.
		abstract_.encode (_codec, "abstract");
		_codec.getContext().eventDispatcher.endElement("abstract_", -1);
		_codec.getContext().eventDispatcher.startElement("transfer", -1);
		transfer.encode (_codec, "transfer");
		_codec.getContext().eventDispatcher.endElement("transfer", -1);
	_codec.decrLevel();
	_codec.encodeEndElement (_elemName);
}

public void init() {
	abstract_ = null;
	transfer = null;
}
@Override
public void decode(Asn1BerDecodeBuffer _berBuf, boolean explicit, int _expLen)
			throws Asn1Exception, IOException
{
	// runtime-wide flag; when set, decoding ends with a missing-component error
	boolean controlFlag = Asn1Exception.controlFlag;
	if (explicit)
		 _expLen = matchTag (_berBuf, TAG);
	// Resets both fields so values from an earlier decode cannot remain.
	init();
	Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext (_berBuf, _expLen);
	IntHolder seqEocLen = new IntHolder();
	// abstract_ under [0] must be present and first; otherwise control reaches the missing
	// abstract_ error at the bottom.
	if (seqContext.matchElemTag((short) 128, (short) 0, 0, seqEocLen, true )) {
		int len = _berBuf.getByteCount();
		_berBuf.getContext().eventDispatcher.startElement("abstract_", -1);
		abstract_ = new Asn1ObjectIdentifier();
		abstract_.decode (_berBuf, false, seqEocLen.value);
		_berBuf.getContext().eventDispatcher.endElement("abstract_", -1);
		// Consumed bytes must match the length read with the tag; the value -9999 disables this
		// check.
		if (_berBuf.getByteCount() - len != seqEocLen.value && seqEocLen.value != -9999) throw new Asn1InvalidLengthException ();

		if (!controlFlag) {
		if (seqContext.matchElemTag((short) 128, (short) 0, 1, seqEocLen, true )) {
			int len1 = _berBuf.getByteCount();
			_berBuf.getContext().eventDispatcher.startElement("transfer", -1);
			transfer = new Asn1ObjectIdentifier();
			transfer.decode (_berBuf, false, seqEocLen.value);
			_berBuf.getContext().eventDispatcher.endElement("transfer", -1);
			if (_berBuf.getByteCount() - len1 != seqEocLen.value && seqEocLen.value != -9999) throw new Asn1InvalidLengthException ();

			if (!controlFlag) {
			// Leftover content starting with [0] or [1] is a repeated or out-of-order component
			// and raises Asn1SeqOrderException.
			if (!seqContext.expired()) {

			Asn1Tag asn1Tag = _berBuf.peekTag();
			if (asn1Tag.equals((short) 128, (short) 0, 0) ||
				asn1Tag.equals((short) 128, (short) 0, 1))
				throw new Asn1SeqOrderException ();
			}
			// When the outer length was -9999, the end-of-contents tag that closes the explicit
			// frame is read here.
			if (explicit && _expLen == -9999)
				 matchTag (_berBuf, Asn1Tag.EOC);
			return;
			}
		}
		throw new Asn1MissingRequiredException (_berBuf, "transfer");
		}
	}
	throw new Asn1MissingRequiredException (_berBuf, "abstract_");
}
@Override
public void decode(Asn1PerDecodeBuffer _perBuf) throws Asn1Exception, IOException{
	// Reads the two identifiers in the PER encoder's order, abstract_ then transfer, both being
	// mandatory.
	init();
	abstract_ = new Asn1ObjectIdentifier();
	abstract_.decode (_perBuf);
	transfer = new Asn1ObjectIdentifier();
	transfer.decode (_perBuf);
}

@Override
public void print(PrintStream _out, String _varName, int _level) {
	// Output is a brace block with each non-null identifier printed one level deeper.
	indent(_out, _level);
	_out.println(new StringBuffer().append(_varName).append(" {").toString());
	if (abstract_ != null)
		abstract_.print(_out, "abstract_", _level + 1);
	if (transfer != null)
		transfer.print(_out, "transfer", _level + 1);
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
	// A non-XMLReader argument fails at this cast with ClassCastException.
	XMLReader _reader = (XMLReader)_xmlBuf;
	try {
		Asn1XerSaxHandler _saxHandler = getSaxHandler();
		// The same handler takes both content and error events; any SAXException is turned into an
		// Asn1Exception with the SAX text.
		_saxHandler.setXMLElemName(null);
		_reader.setContentHandler(_saxHandler);
		_reader.setErrorHandler(_saxHandler);
		_reader.parse(_source);
	} catch (SAXException _saxExc) {
		throw new Asn1Exception(_saxExc.toString());
	}
}


/**
 * Builds both identifiers from integer arrays, abstract syntax first.
 */
public Asn1XerEmbeddedPDV_identification_syntaxes(int[] abstractSyntax, int[] transfersyntax) {
	this.abstract_ = new Asn1ObjectIdentifier(abstractSyntax);
	this.transfer = new Asn1ObjectIdentifier(transfersyntax);
}

/**
 * Keeps the passed objects by reference rather than copying them.
 */
public Asn1XerEmbeddedPDV_identification_syntaxes(Asn1ObjectIdentifier abstract_,
		Asn1ObjectIdentifier transfer) {
	this.abstract_ = abstract_;
	this.transfer = transfer;
}
public Asn1XerSaxHandler getSaxHandler() {
	// The handler is created once and reset with init(0) on every call, so each parse starts
	// fresh.
	if (saxHandler == null)
		saxHandler = new PdvSyntaxesSaxHandler(this);
	saxHandler.init(0);
	return saxHandler;
}
@Override
public int hashCode() {
	// Consistent with equals: both null gives 1, and a null abstract_ with a set transfer gives 31
	// plus the transfer hash.
	final int prime = 31;
	int result;
	if (abstract_ != null)
		result = prime + abstract_.hashCode();
	else
		result = 1;
	return (transfer != null) ? result * prime + transfer.hashCode() : result;
}


/**
 * Package-level hook that replaces the cached handler; getSaxHandler then keeps using it.
 */
static Asn1XerSaxHandler setSaxHandler (Asn1XerEmbeddedPDV_identification_syntaxes ctx, Asn1XerSaxHandler hdlr)
{
	ctx.saxHandler = hdlr;
	return (hdlr);
}
}
