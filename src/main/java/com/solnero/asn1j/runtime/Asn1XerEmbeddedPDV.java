/*
 * Holds a value made of a required identification, an optional object descriptor and a required
 * octet-string data value, and converts it to and from BER (into a buffer or onto a stream), PER
 * and XER forms. Every codec visits the three fields and brackets each one with
 * startElement/endElement events on the context's event dispatcher. BER buffer encoding takes the
 * fields last to first and writes each tag after its contents, while the BER stream, PER and XER
 * paths go first to last. XML input is parsed through a SAX handler cached on the instance.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Asn1XerEmbeddedPDV extends Asn1Type {
	/**
	 * Built lazily by getSaxHandler and marked transient, so it is not serialized and is rebuilt
	 * on first use after deserialization.
	 */
	private transient Asn1XerSaxHandler saxHandler = null;
	
	
	/**
	 * Reuses the cached handler but calls init(0) on every call, so each parse starts from a reset
	 * handler.
	 */
	public Asn1XerSaxHandler getSaxHandler() {
		if (saxHandler == null) {
			saxHandler = new Asn1XerEmbeddedPDVSaxHandler(this);
		}
		saxHandler.init(0);
		return saxHandler;
	}
	
	/**
	 * Lets code in this package install another handler for a given value; the handler is returned
	 * so the call can be used inline.
	 */
	static Asn1XerSaxHandler setSaxHandler(Asn1XerEmbeddedPDV pdv, Asn1XerSaxHandler saxHandler) {
		pdv.saxHandler = saxHandler;
		return saxHandler;
	}

	private static final long serialVersionUID = 55L;

	public Asn1XerEmbeddedPDV_identification identification;

	public Asn1ObjectDescriptor data_value_descriptor;

	public Asn1OctetString data_value;

	/**
	 * Universal class (0), constructed form (32), tag number 11.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short) 0, (short) 32, 11);

	public Asn1XerEmbeddedPDV() {
		init();
	}

	/**
	 * Every decoder calls this first, so an optional element absent from the input cannot keep a
	 * value from an earlier decode.
	 */
	public void init() {
		identification = null;
		data_value_descriptor = null;
		data_value = null;
	}

	/**
	 * The descriptor is left null, which the encoders treat as absent.
	 */
	public Asn1XerEmbeddedPDV(Asn1XerEmbeddedPDV_identification identification, byte[] data_value) {
		this.identification = identification;
		this.data_value = new Asn1OctetString(data_value);
	}

	public Asn1XerEmbeddedPDV(Asn1XerEmbeddedPDV_identification identification, Asn1OctetString data_value) {
		this.identification = identification;
		this.data_value = data_value;
	}

	public Asn1XerEmbeddedPDV(Asn1XerEmbeddedPDV_identification identification, String data_value_descriptor,
			byte[] data_value) {
		this.identification = identification;
		this.data_value_descriptor = new Asn1ObjectDescriptor(data_value_descriptor);
		this.data_value = new Asn1OctetString(data_value);
	}

	public Asn1XerEmbeddedPDV(Asn1XerEmbeddedPDV_identification identification,
			Asn1ObjectDescriptor data_value_descriptor, Asn1OctetString data_value) {
		this.identification = identification;
		this.data_value_descriptor = data_value_descriptor;
		this.data_value = data_value;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len) throws Asn1Exception, IOException {
		int stableLen;
		Asn1Tag tag;
		IntHolder tlen = new IntHolder();

		if (explicit)
			len = matchTag(buffer, TAG);
		init();
		// The context limits the element scan to len bytes, and matchElemTag stores each matched
		// element's content length in tlen.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);

		// decode identification
		if (context.matchElemTag((short) 128, (short) 32, 0, tlen, false)) {
			buffer.getContext().eventDispatcher.startElement("identification", -1);
			identification = new Asn1XerEmbeddedPDV_identification();
			identification.decode(buffer, true, tlen.value);
			buffer.getContext().eventDispatcher.endElement("identification", -1);
		} else {
			throw new Asn1MissingRequiredException(buffer, "identification");
		}

		// Decode optional element data_value_descriptor
		if (context.matchElemTag((short) 128, (short) 0, 1, tlen, true)) {
			// The byte count before decoding lets the code compare the bytes consumed with the
			// declared length. For example, if the tag declares 5 bytes but the descriptor decoder
			// reads 4, the value is rejected unless the length is indefinite.
			stableLen = buffer.getByteCount();
			buffer.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
			data_value_descriptor = new Asn1ObjectDescriptor();
			data_value_descriptor.decode(buffer, false, tlen.value);
			buffer.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
			if (((buffer.getByteCount() - stableLen) != tlen.value) && (tlen.value != -9999)) {
				throw new Asn1InvalidLengthException();
			}
		}

		// Decode data_value
		if (context.matchElemTag((short) 128, (short) 0, 2, tlen, true)) {
			stableLen = buffer.getByteCount();
			buffer.getContext().eventDispatcher.startElement("data_value", -1);
			data_value = new Asn1OctetString();
			data_value.decode(buffer, false, tlen.value);
			buffer.getContext().eventDispatcher.endElement("data_value", -1);
			if (((buffer.getByteCount() - stableLen) != tlen.value) && (tlen.value != -9999)) {
				throw new Asn1InvalidLengthException();
			}
		} else {
			throw new Asn1MissingRequiredException(buffer, "data_value");
		}

		// Any bytes left in the context must not begin with one of the three field tags, because
		// such a tag would be a repeated or misplaced field. Other trailing tags are left unread.
		if (!context.expired()) {
			tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 0) || tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 128, (short) 0, 2))
				throw new Asn1SeqOrderException();
		}

		// An explicit indefinite-length value ends with an end-of-contents tag, which must be
		// consumed here.
		if (explicit && (len == -9999))
			matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public void decode(Object parser, InputStream istrm) throws Asn1Exception, IOException {
		InputSource source = new InputSource(istrm);
		parseDocument(parser, source);
	}

	@Override
	public void decode(Object parser, String systemId) throws Asn1Exception, IOException {
		InputSource source = new InputSource(systemId);
		parseDocument(parser, source);
	}

	/**
	 * The parser must be an XMLReader. One handler serves as both content and error handler, and
	 * any SAXException comes back as an Asn1Exception that keeps only its text.
	 */
	private void parseDocument(Object parser, InputSource source) throws Asn1Exception, IOException {
		XMLReader xmlReader = (XMLReader) parser;
		try {
			// Create a SAX handler for decoding
			Asn1XerSaxHandler xerSaxHandler = getSaxHandler();
			xerSaxHandler.setXMLElemName(null);
			// Register the SAX content handler
			xmlReader.setContentHandler(xerSaxHandler);
			// Register the SAX error handler
			xmlReader.setErrorHandler(xerSaxHandler);
			xmlReader.parse(source);
		} catch (SAXException ex) {
			throw new Asn1Exception(ex.toString());
		}
	}

	@Override
	public void encode(Asn1XerEncoder encoder, String elemName) throws Asn1Exception, IOException {
		if (elemName == null)
			elemName = "EmbeddedPDV";
		encoder.encodeStartElement(elemName);
		encoder.incrLevel();

		// Encode identification
		encoder.getContext().eventDispatcher.startElement("identification", -1);
		identification.encode(encoder, "identification");
		encoder.getContext().eventDispatcher.endElement("identification", -1);

		// Encode optional element data_value_descriptor
		if (data_value_descriptor != null) {
			encoder.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
			data_value_descriptor.encode(encoder, "data-value-descriptor");
			encoder.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
		}

		// Encode data_value
		encoder.getContext().eventDispatcher.startElement("data_value", -1);
		data_value.encode(encoder, "data-value");
		encoder.getContext().eventDispatcher.endElement("data_value", -1);

		encoder.decrLevel();
		encoder.encodeEndElement(elemName);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int vlen = 0;

		// Encode data_value
		if (data_value != null) {
			buffer.getContext().eventDispatcher.startElement("data_value", -1);
			vlen += data_value.encode(buffer, false);
			vlen += buffer.encodeTagAndLength((short) 128, (short) 0, 2, vlen);
			buffer.getContext().eventDispatcher.endElement("data_value", -1);
		} else {
			throw new Asn1MissingRequiredException("data_value");
		}

		// Encode optional element data_value_descriptor
		if (data_value_descriptor != null) {
			buffer.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
			int dlen = data_value_descriptor.encode(buffer, false);
			// dlen is kept apart because vlen already includes data_value, and the [1] tag must
			// carry only the descriptor's length.
			vlen += dlen + buffer.encodeTagAndLength((short) 128, (short) 0, 1, dlen);
			buffer.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
		}

		// Encode identification
		if (identification != null) {
			buffer.getContext().eventDispatcher.startElement("identification", -1);
			// Passed true, so identification writes its own tag and length, and that count is
			// added to vlen.
			vlen += identification.encode(buffer, true);
			buffer.getContext().eventDispatcher.endElement("identification", -1);
		} else {
			throw new Asn1MissingRequiredException("identification");
		}

		// The outer tag's length covers every field written above.
		if (explicit)
			vlen += buffer.encodeTagAndLength(TAG, vlen);

		return (vlen);
	}

	@Override
	public void encode(Asn1BerOutputStream ostrm, boolean explicit) throws Asn1Exception, IOException {
		if (explicit)
			ostrm.encodeTagAndIndefLen(TAG);
		// Encode identification
		ostrm.getContext().eventDispatcher.startElement("identification", -1);
		identification.encode(ostrm, true);
		ostrm.getContext().eventDispatcher.endElement("identification", -1);

		// Encode optional element data_value_descriptor
		if (data_value_descriptor != null) {
			ostrm.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
			ostrm.encodeTag((short) 128, (short) 0, 1);
			data_value_descriptor.encode(ostrm, false);
			ostrm.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
		}

		// Encode data_value
		ostrm.getContext().eventDispatcher.startElement("data_value", -1);
		ostrm.encodeTag((short) 128, (short) 0, 2);
		data_value.encode(ostrm, false);
		ostrm.getContext().eventDispatcher.endElement("data_value", -1);

		if (explicit)
			ostrm.encodeEOC();
	}

	@Override
	public void decode(Asn1PerDecodeBuffer buffer) throws Asn1Exception, IOException {
		init();

		// Decode presence bit of data_value_descriptor
		boolean data_value_descriptorPresent = buffer.decodeBit("data_value_descriptorPresent");

		// Decode Identification
		identification = new Asn1XerEmbeddedPDV_identification();
		identification.decode(buffer);
		if (data_value_descriptorPresent) {
			data_value_descriptor = new Asn1ObjectDescriptor();
			data_value_descriptor.decode(buffer);
		} else
			data_value_descriptor = null;
		data_value = new Asn1OctetString();
		data_value.decode(buffer);
	}

	@Override
	public void encode(Asn1PerEncodeBuffer buffer) throws Asn1Exception, IOException {
		// Written first, so the PER decoder knows whether to read a descriptor after
		// identification.
		buffer.encodeBit(data_value_descriptor != null, null);

		// Encode Identification
		if (identification != null) {
			buffer.getContext().eventDispatcher.startElement("identification", -1);
			identification.encode(buffer);
			buffer.getContext().eventDispatcher.endElement("identification", -1);
		} else {
			throw new Asn1MissingRequiredException("identification");
		}

		// Encode data_value_descriptor
		if (data_value_descriptor != null) {
			buffer.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
			data_value_descriptor.encode(buffer);
			buffer.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
		}

		// Encode data_value
		if (data_value != null) {
			buffer.getContext().eventDispatcher.startElement("data_value", -1);
			data_value.encode(buffer);
			buffer.getContext().eventDispatcher.endElement("data_value", -1);
		} else {
			throw new Asn1MissingRequiredException("data_value");
		}
	}

	@Override
	public void print(PrintStream ps, String varName, int level) {
		indent(ps, level);
		ps.println(varName + " {");
		if (identification != null)
			identification.print(ps, "identification", level + 1);
		if (data_value_descriptor != null)
			data_value_descriptor.print(ps, "data_value_descriptor", level + 1);
		if (data_value != null)
			data_value.print(ps, "data_value", level + 1);
		indent(ps, level);
		ps.println("}");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (identification != null)
			result = prime * result + identification.hashCode();
		if (data_value_descriptor != null)
			result = prime * result + data_value_descriptor.hashCode();
		if (data_value != null)
			result = prime * result + data_value.hashCode();
		return result;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Asn1XerEmbeddedPDV))
			return false;
		Asn1XerEmbeddedPDV other = (Asn1XerEmbeddedPDV) obj;
		if (identification == null) {
			if (other.identification != null)
				return false;
		} else if (!identification.equals(other.identification))
			return false;
		if (data_value_descriptor == null) {
			if (other.data_value_descriptor != null)
				return false;
		} else if (!data_value_descriptor.equals(other.data_value_descriptor))
			return false;
		if (data_value == null) {
			if (other.data_value != null)
				return false;
		} else if (!data_value.equals(other.data_value))
			return false;
		return true;
	}

}
