/*
 * Holds a pair of object identifiers, abstract_ and transfer, and converts it to and from BER, PER
 * and XML forms. Encoding into a BER buffer writes transfer before abstract_ and adds up the
 * lengths. BER decoding reads abstract_ and then transfer, and afterwards rejects a repeated or
 * out-of-order tag. The PER, XML and streaming BER encoders write the fields in declaration order.
 * XML decoding runs through a SAX handler that is created lazily, cached in saxHandler and reset
 * before each parse.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Asn1XmlEmbeddedPDV_identification_syntaxes extends Asn1Type {

	/**
	 * Marked transient, so it is not serialized. It is created on the first getSaxHandler call or
	 * set through setSaxHandler.
	 */
	private transient Asn1XerSaxHandler saxHandler = null;

	private static final long serialVersionUID = 55L;
	/**
	 * Header that decode matches and the BER encoders write, but only when explicit is true.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 0);
	public Asn1ObjectIdentifier abstract_;

	public Asn1ObjectIdentifier transfer;

	/**
	 * Both fields start as null, so they must be assigned or decoded before any encoder that needs
	 * them runs.
	 */
	public Asn1XmlEmbeddedPDV_identification_syntaxes() {
		this.init();
	}

	public Asn1XmlEmbeddedPDV_identification_syntaxes(int[] abstract_, int[] transfer) {
		this.abstract_ = new Asn1ObjectIdentifier(abstract_);
		this.transfer = new Asn1ObjectIdentifier(transfer);
	}

	/**
	 * Keeps the given references as they are, so later changes to either identifier show up here.
	 */
	public Asn1XmlEmbeddedPDV_identification_syntaxes(Asn1ObjectIdentifier abstract_, Asn1ObjectIdentifier transfer) {
		this.abstract_ = abstract_;
		this.transfer = transfer;
	}

	public void init() {
		this.abstract_ = null;
		this.transfer = null;
	}

	@Override
	public void print(PrintStream ps, String varName, int level) {
		indent(ps, level);
		ps.println(varName + " {");
		if (abstract_ != null) {
			abstract_.print(ps, "abstract_", level + 1);
		}
		if (transfer != null) {
			transfer.print(ps, "transfer", level + 1);
		}

		indent(ps, level);
		ps.println("}");
	}

	@Override
	public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
		boolean z = Asn1Exception.z;
		// Sums the bytes written so far, because the backward buffer needs the total content
		// length before the outer header can be written.
		int aTagLen = 0;
		// BER encoding runs backwards: last component first
		if (transfer != null) {
			asn1BerEncodeBuffer.getContext().eventDispatcher.startElement("transfer", -1);
			int tlen = transfer.encode(asn1BerEncodeBuffer, false);
			// Each field gets its own context tag (1 here, 0 for abstract_) plus a length header,
			// and the header size is added too. For example, 5 content bytes with a one-byte tag
			// and a one-byte length give 7.
			aTagLen += tlen + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 1, tlen);
			asn1BerEncodeBuffer.getContext().eventDispatcher.endElement("transfer", -1);
			if (!z) {
				if (abstract_ != null) {
					asn1BerEncodeBuffer.getContext().eventDispatcher.startElement("abstract_", -1);
					int tlen0 = abstract_.encode(asn1BerEncodeBuffer, false);
					aTagLen += tlen0 + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 0, tlen0);
					asn1BerEncodeBuffer.getContext().eventDispatcher.endElement("abstract_", -1);
					if (!z) {
						if (!explicit) {
							return aTagLen;
						}
						// When explicit is true, the summed content is wrapped in the outer TAG
						// header.
						return aTagLen + asn1BerEncodeBuffer.encodeTagAndLength(TAG, aTagLen);
					}
				}
				throw new Asn1MissingRequiredException("abstract_");
			}
		}
		throw new Asn1MissingRequiredException("transfer");
	}

	@Override
	public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int tlen) throws Asn1Exception, IOException {
		boolean z = Asn1Exception.z;
		if (explicit) {
			// matchTag consumes the outer header and returns its content length, which then bounds
			// the element context below.
			tlen = matchTag(asn1BerDecodeBuffer, TAG);
		}
		// Clears values from any earlier decode before the fields are read again.
		init();

		Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, tlen);

		IntHolder len = new IntHolder();
		if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 0, len, true)) {
			int startPos = asn1BerDecodeBuffer.getByteCount();
			asn1BerDecodeBuffer.getContext().eventDispatcher.startElement("abstract_", -1);
			abstract_ = new Asn1ObjectIdentifier();
			abstract_.decode(asn1BerDecodeBuffer, false, len.value);
			asn1BerDecodeBuffer.getContext().eventDispatcher.endElement("abstract_", -1);
			// Compares the bytes consumed with the declared length. For a length of -9999 this
			// check is skipped.
			if (asn1BerDecodeBuffer.getByteCount() - startPos != len.value && len.value != -9999) {
				throw new Asn1InvalidLengthException();
			}
			if (!z) {
				if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 1, len, true)) {
					int startPos2 = asn1BerDecodeBuffer.getByteCount();
					asn1BerDecodeBuffer.getContext().eventDispatcher.startElement("transfer", -1);
					transfer = new Asn1ObjectIdentifier();
					transfer.decode(asn1BerDecodeBuffer, false, len.value);
					asn1BerDecodeBuffer.getContext().eventDispatcher.endElement("transfer", -1);
					if (asn1BerDecodeBuffer.getByteCount() - startPos2 != len.value && len.value != -9999) {
						throw new Asn1InvalidLengthException();
					}
					if (!z) {
						// Only when bytes remain inside the content is the next tag peeked.
						// Another tag 0 or 1 means a repeated or misplaced field, while any other
						// tag is left unread.
						if (!asn1BerDecodeContext.expired()) {
							Asn1Tag peekTag = asn1BerDecodeBuffer.peekTag();
							if (peekTag.equals((short) 128, (short) 0, 0) || peekTag.equals((short) 128, (short) 0, 1)) {
								throw new Asn1SeqOrderException();
							}
						}
						// With an explicit header of length -9999, the content ends with an
						// end-of-contents tag, which is consumed here.
						if (explicit && tlen == -9999) {
							matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
						}
						return;
					}
				}
				throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, "transfer");
			}
		}
		throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, "abstract_");
	}

	@Override
	public int hashCode() {
		// With both fields null the result is 1. With only abstract_ set, whose hash is h, it is
		// 31 + h, and a non-null transfer with hash t then gives (31 + h) * 31 + t.
		int result;
		if (abstract_ != null) {
			result = 31 + abstract_.hashCode();
		} else {
			result = 1;
		}
		return transfer != null ? result * 31 + transfer.hashCode() : result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Compares field by field with null-safe checks, which keeps it consistent with hashCode.
		if (!(obj instanceof Asn1XmlEmbeddedPDV_identification_syntaxes))
			return false;
		Asn1XmlEmbeddedPDV_identification_syntaxes other = (Asn1XmlEmbeddedPDV_identification_syntaxes) obj;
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

	/**
	 * Reuses one cached handler and resets it with init(0) on each call, so a handler left over
	 * from a previous parse starts clean.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (saxHandler == null)
			saxHandler = new XerSaxHandler(this);
		saxHandler.init(0);
		return saxHandler;
	}

	/**
	 * Static package-level setter. It returns the stored handler so callers can chain the call.
	 */
	static Asn1XerSaxHandler setSaxHandler(Asn1XmlEmbeddedPDV_identification_syntaxes self, Asn1XerSaxHandler h) {
		self.saxHandler = h;
		return self.saxHandler;
	}

	private void parseXml(Object parser, InputSource is) throws Asn1Exception, IOException {
		// The parser must be an XMLReader, otherwise the cast throws ClassCastException.
		XMLReader parserXML = (XMLReader) parser;
		try {
			Asn1XerSaxHandler handler = getSaxHandler();
			handler.setXMLElemName(null);
			parserXML.setContentHandler(handler);
			parserXML.setErrorHandler(handler);
			parserXML.parse(is);
		} catch (SAXException e) {
			// SAX errors are rethrown as Asn1Exception, carrying only their text.
			throw new Asn1Exception(e.toString());
		}
	}

	@Override
	public void decode(Object parser, InputStream istream) throws Asn1Exception, IOException {
		parseXml(parser, new InputSource(istream));
	}

	@Override
	public void decode(Object parser, String istring) throws Asn1Exception, IOException {
		parseXml(parser, new InputSource(istring));
	}

	@Override
	public void encode(Asn1PerEncodeBuffer asn1PerEncodeBuffer) throws Asn1Exception, IOException {
		boolean z = Asn1Exception.z;

		if (abstract_ != null) {
			asn1PerEncodeBuffer.getContext().eventDispatcher.startElement("abstract_", -1);
			abstract_.encode(asn1PerEncodeBuffer);
			asn1PerEncodeBuffer.getContext().eventDispatcher.endElement("abstract_", -1);
			if (!z) {
				if (transfer != null) {
					asn1PerEncodeBuffer.getContext().eventDispatcher.startElement("transfer", -1);
					transfer.encode(asn1PerEncodeBuffer);
					asn1PerEncodeBuffer.getContext().eventDispatcher.endElement("transfer", -1);
					if (!z) {
						return;
					}
				}
				throw new Asn1MissingRequiredException("transfer");
			}
		}
		throw new Asn1MissingRequiredException("abstract_");
	}

	@Override
	public void decode(Asn1PerDecodeBuffer asn1PerDecodeBuffer) throws Asn1Exception, IOException {
		// Has no presence check: both identifiers are always created and read in the fixed order.
		init();
		abstract_ = new Asn1ObjectIdentifier();
		abstract_.decode(asn1PerDecodeBuffer);
		transfer = new Asn1ObjectIdentifier();
		transfer.decode(asn1PerDecodeBuffer);

	}

	public void encode(Asn1XmlEncoder encoder, String elemName, String namespace) throws Asn1Exception, IOException {
		// A null element name falls back to a default. Both fields must be non-null here, since
		// they are dereferenced directly.
		if (elemName == null)
			elemName = "embeddedPDV_identification_syntaxes";
		encoder.encodeStartElement(elemName, namespace, true);
		encoder.incrLevel();
		encoder.getContext().eventDispatcher.startElement("abstract_", -1);
		// The XML child element is named "abstract", while the dispatcher events use "abstract_".
		abstract_.encode(encoder, "abstract", namespace);
		encoder.getContext().eventDispatcher.endElement("abstract_", -1);
		encoder.getContext().eventDispatcher.startElement("transfer", -1);
		transfer.encode(encoder, "transfer", namespace);
		encoder.getContext().eventDispatcher.endElement("transfer", -1);
		encoder.decrLevel();
		encoder.encodeEndElement(elemName, namespace);
	}

	@Override
	public void encode(Asn1BerOutputStream output, boolean explicit) throws Asn1Exception, IOException {

		if (explicit) {
			// The streaming form uses an indefinite length, closed by encodeEOC at the end, so no
			// content length has to be known in advance.
			output.encodeTagAndIndefLen(TAG);
		}
		output.getContext().eventDispatcher.startElement("abstract_", -1);
		// Writes the field's context tag directly, then lets the identifier encode itself with
		// explicit set to false.
		output.encodeTag((short) 128, (short) 0, 0);
		abstract_.encode(output, false);
		output.getContext().eventDispatcher.endElement("abstract_", -1);
		output.getContext().eventDispatcher.startElement("transfer", -1);
		output.encodeTag((short) 128, (short) 0, 1);
		transfer.encode(output, false);
		output.getContext().eventDispatcher.endElement("transfer", -1);
		if (explicit) {
			output.encodeEOC();
		}
	}

}
