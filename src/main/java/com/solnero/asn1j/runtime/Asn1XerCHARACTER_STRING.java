/*
 * Holds an ASN.1 CHARACTER STRING value with three components (a required identification, an
 * optional object descriptor and a required octet string) and converts it to and from BER, PER and
 * XER. The public fields are the shared state: every decoder fills them, and every encoder reads
 * them and reports each component to the context's event dispatcher through start and end events.
 * The BER and PER decoders call init first, so a component that is absent stays null. XML decoding
 * hands the parse to a SAX handler that getSaxHandler creates lazily and bound to this object.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Asn1XerCHARACTER_STRING extends Asn1Type
{
	/**
	 * Required: the BER buffer and PER encoders throw Asn1MissingRequiredException when it is
	 * null, and the BER decoder throws the same when tag [0] is missing.
	 */
	public Asn1XerCHARACTER_STRING_identification identification;
	/**
	 * Optional: its presence is signalled by the PER preamble bit in PER and by the context tag
	 * [1] in BER.
	 */
	public Asn1ObjectDescriptor data_value_descriptor;
	/**
	 * Required component, carried under the implicit context tag [2] in BER.
	 */
	public Asn1OctetString string_value;
    private static final long serialVersionUID = 55L;
    /**
     * Transient, so it is not serialized; getSaxHandler recreates it when it is null.
     */
    private transient Asn1XerSaxHandler saxHandler = null;
    /**
     * Universal class (0), constructed form (32), number 29: the outer tag, used only when
     * encoding or decoding explicitly.
     */
    public static final Asn1Tag TAG = new Asn1Tag((short) 0, 
                     (short) 32, 29);

    public Asn1XerCHARACTER_STRING() { 
        init(); 
    }

    /**
     * Compares all three components; a null field matches only a null field on the other side.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true; 

        if (!(o instanceof Asn1XerCHARACTER_STRING)) {
            return false;
        }

        Asn1XerCHARACTER_STRING rhs = (Asn1XerCHARACTER_STRING)o;

        if (identification == null) {
            if (rhs.identification != null) {
                return false;
            }
        }
        else if (!identification.equals(rhs.identification)) {
            return false;
        }

        if (data_value_descriptor == null) {
            if (rhs.data_value_descriptor != null) {
                return false;
            }
        }
        else if (!data_value_descriptor.equals(rhs.data_value_descriptor)) {
            return false;
        }

        if (string_value == null) {
            if (rhs.string_value != null) {
                return false;
            }
        }
        else if (!string_value.equals(rhs.string_value)) {
            return false;
        }

        return true;
    }

    public void init() {
        identification = null;
        data_value_descriptor = null;
        string_value = null;
    }

    /**
     * Null fields are skipped rather than folded in as zero, so with only string_value set the
     * result is 31*1 + h = 31 + h.
     */
    public int hashCode() {
        int result = 1;
        if (identification != null) {
            result = 31*result + identification.hashCode();
        }
        if (data_value_descriptor != null) {
            result = 31*result + data_value_descriptor.hashCode();
        }
        if (string_value != null) {
            result = 31*result + string_value.hashCode();
        }
        return result;
    }

    public void print(PrintStream ps, String elemName, int level) {
        indent(ps, level);
        ps.println(elemName + " {");
        if (identification != null) {
            identification.print(ps, "identification", level + 1);
        }
        if (data_value_descriptor != null) {
            data_value_descriptor.print(ps, "data_value_descriptor", level + 1);
        }
        if (string_value != null) {
            string_value.print(ps, "string_value", level + 1);
        }
        indent(ps, level);
        ps.println("}");
    }

/**
 * The content is encoded before its tag and length, so components are written last-to-first
 * (string_value, descriptor, identification), the reverse of the stream encoder. The return value
 * is the total byte count written, including the outer tag when explicit.
 */
public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        int encodeLength = 0;

        if (string_value != null) {
            bb.getContext().eventDispatcher.startElement("string_value", -1);
            int totalLen2;
            int len2;
            len2 = string_value.encode(bb, false);
            totalLen2 = len2;
            // Prefixes the octet string contents with context class (128), primitive (0), tag 2.
            // For a 5-byte value, len2 is 5 and a one-byte tag plus a one-byte length make
            // totalLen2 7.
            totalLen2 += bb.encodeTagAndLength((short) 128,
                    (short) 0, 2, len2);
            encodeLength += totalLen2;
            bb.getContext().eventDispatcher.endElement("string_value", -1);
        }
        else {
            throw new Asn1MissingRequiredException ("string_value");
        }
        if (data_value_descriptor != null) {
            bb.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
            int totalLen2;
            int len2;
            len2 = data_value_descriptor.encode(bb, false);
            totalLen2 = len2;
            totalLen2 += bb.encodeTagAndLength((short) 128,
                    (short) 0, 1, len2);
            encodeLength += totalLen2;
            bb.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
        }
        if (identification != null) {
            bb.getContext().eventDispatcher.startElement("identification", -1);
            // Passing true makes identification write its own tag, unlike the two implicitly
            // tagged components above.
            encodeLength += identification.encode(bb, true);
            bb.getContext().eventDispatcher.endElement("identification", -1);
        }
        else {
            throw new Asn1MissingRequiredException ("identification");
        }

        if (explicit) {
            // The outer universal 29 tag covers everything accumulated so far, so it must come
            // last here.
            encodeLength += bb.encodeTagAndLength (TAG, encodeLength);
        }

        return encodeLength;
    }

/**
 * Writes forward into a stream: the outer tag uses an indefinite length closed by encodeEOC, and
 * each component's tag precedes its content in declaration order.
 */
public void encode(Asn1BerOutputStream bb, boolean explicit)
        throws Asn1Exception, IOException
    {

        if (explicit) {
            bb.encodeTagAndIndefLen (TAG);
        }
        bb.getContext().eventDispatcher.startElement("identification", -1);
        identification.encode(bb, true);
        bb.getContext().eventDispatcher.endElement("identification", -1);

        if (data_value_descriptor != null) {
            bb.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
            bb.encodeTag((short) 128,
                    (short) 0, 1);
            data_value_descriptor.encode(bb, false);
            bb.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
        }

        bb.getContext().eventDispatcher.startElement("string_value", -1);
        bb.encodeTag((short) 128,
                (short) 0, 2);
        string_value.encode(bb, false);
        bb.getContext().eventDispatcher.endElement("string_value", -1);

        if (explicit) {
            bb.encodeEOC ();
        }

    }

/**
 * PER writes a preamble of one presence bit for the only optional component, then each component
 * in declaration order, matching decode(Asn1PerDecodeBuffer).
 */
public void encode(Asn1PerEncodeBuffer bb)
        throws Asn1Exception, IOException
    {
        // The bit goes first because the decoder reads it before any component.
        bb.encodeBit (data_value_descriptor != null, null);

        if (identification != null) {
            bb.getContext().eventDispatcher.startElement("identification", -1);
            identification.encode(bb);
            bb.getContext().eventDispatcher.endElement("identification", -1);
        }
        else {
            throw new Asn1MissingRequiredException ("identification");
        }

        if (data_value_descriptor != null) {
            bb.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
            data_value_descriptor.encode(bb);
            bb.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
        }

        if (string_value != null) {
            bb.getContext().eventDispatcher.startElement("string_value", -1);
            string_value.encode(bb);
            bb.getContext().eventDispatcher.endElement("string_value", -1);
        }
        else {
            throw new Asn1MissingRequiredException ("string_value");
        }

    }

/**
 * Reads components in the order identification [0], descriptor [1], string_value [2]. The context
 * dc limits matching to len bytes, and each matchElemTag stores the matched element's length in
 * elemLen.
 */
public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        int len = 0;
        Asn1BerDecodeContext dc;

        if (explicit) {
            len = matchTag (bb, TAG);
        }
        else {
            len = implicitLen;
        }

        // Clears the fields so that a descriptor missing from the input ends up null, not left
        // over from an earlier value.
        init();
        dc = new Asn1BerDecodeContext (bb, len);

        IntHolder elemLen = new IntHolder();
        // Context class, constructed form, tag 0 marks identification.
        if (dc.matchElemTag ((short) 128, 
                (short) 32, 0, elemLen, false)) {
            bb.getContext().eventDispatcher.startElement("identification", -1);
            identification = new Asn1XerCHARACTER_STRING_identification();
            identification.decode(bb, true, elemLen.value);
            bb.getContext().eventDispatcher.endElement("identification", -1);
        }
        else {
            throw new Asn1MissingRequiredException
                (bb, "identification");
        }
        if (dc.matchElemTag ((short) 128, 
                (short) 0, 1, elemLen, true)) {
            int totalLen1 = bb.getByteCount();
            bb.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
            data_value_descriptor = new Asn1ObjectDescriptor();
            data_value_descriptor.decode(bb, false, (int)elemLen.value);
            bb.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
            // The bytes consumed must equal the declared element length: a tag declaring 4 bytes
            // whose contents decode in 3 throws Asn1InvalidLengthException. The check is skipped
            // when the length is -9999.
            if ((bb.getByteCount()-totalLen1) != elemLen.value &&
                   elemLen.value != -9999) {
                throw new Asn1InvalidLengthException();
            }
        }
        if (dc.matchElemTag ((short) 128, 
                (short) 0, 2, elemLen, true)) {
            int totalLen2 = bb.getByteCount();
            bb.getContext().eventDispatcher.startElement("string_value", -1);
            string_value = new Asn1OctetString();
            string_value.decode(bb, false, (int)elemLen.value);
            bb.getContext().eventDispatcher.endElement("string_value", -1);
            if ((bb.getByteCount()-totalLen2) != elemLen.value &&
                   elemLen.value != -9999) {
                throw new Asn1InvalidLengthException();
            }
        }
        else {
            throw new Asn1MissingRequiredException
                (bb, "string_value");
        }
        Asn1Tag peekTag;
        // If content remains and the next tag is one of the three component tags, a component is
        // repeated or out of order, so Asn1SeqOrderException is thrown. Other tags are not checked
        // here.
        if (!dc.expired() &&
            ((peekTag = bb.peekTag()).equals ((short) 128, 
            (short) 32, 0) ||
            peekTag.equals ((short) 128, 
            (short) 0, 1) ||
            peekTag.equals ((short) 128, 
            (short) 0, 2))) {
            throw new Asn1SeqOrderException();
        }
        // With an explicit outer tag whose length was -9999, the closing EOC tag is consumed to
        // finish the element.
        if (explicit && len == -9999) {
            matchTag (bb, Asn1Tag.EOC);
        }
    }

/**
 * Reads the presence bit first, then the components in the same order encode(Asn1PerEncodeBuffer)
 * writes them. The explicit null assignment repeats what init already did.
 */
public void decode(Asn1PerDecodeBuffer bb)
        throws Asn1Exception, IOException
    {
        init();
        boolean data_value_descriptorPresent =
                bb.decodeBit("data_value_descriptorPresent");
        identification = new Asn1XerCHARACTER_STRING_identification();
        identification.decode(bb);
        if (data_value_descriptorPresent) {
            data_value_descriptor = new Asn1ObjectDescriptor();
            data_value_descriptor.decode(bb);
        }
    else {
        data_value_descriptor = null;
    }
        string_value = new Asn1OctetString();
        string_value.decode(bb);
    }

    /**
     * Uses the given component objects directly, without wrapping them.
     */
    public Asn1XerCHARACTER_STRING (
        Asn1XerCHARACTER_STRING_identification identification,
        Asn1ObjectDescriptor data_value_descriptor,
        Asn1OctetString string_value) { 
        this.identification = identification;
        this.data_value_descriptor = data_value_descriptor;
        this.string_value = string_value;
    }

    /**
     * Wraps the string in an Asn1ObjectDescriptor and the byte array in an Asn1OctetString.
     */
    public Asn1XerCHARACTER_STRING (
        Asn1XerCHARACTER_STRING_identification identification,
        String data_value_descriptor,
        byte[] string_value) { 
        this.identification = identification;
        this.data_value_descriptor = new Asn1ObjectDescriptor (data_value_descriptor);
        this.string_value = new Asn1OctetString (string_value);
    }

    /**
     * Leaves data_value_descriptor at its default null, so encoders treat it as absent.
     */
    public Asn1XerCHARACTER_STRING (
        Asn1XerCHARACTER_STRING_identification identification,
        Asn1OctetString string_value) { 
        this.identification = identification;
        this.string_value = string_value;
    }

    public Asn1XerCHARACTER_STRING (
        Asn1XerCHARACTER_STRING_identification identification,
        byte[] string_value) { 
        this.identification = identification;
        this.string_value = new Asn1OctetString (string_value);
    }

	/**
	 * The reader is taken as Object and cast to the SAX XMLReader. The handler is installed as
	 * both content and error handler, so parse errors reach it. Any SAXException is rethrown as an
	 * Asn1Exception that carries its text.
	 */
	private void parseXml(Object xmlReader, InputSource is)
			throws Asn1Exception, IOException {
		XMLReader reader = (XMLReader)xmlReader;
		try {
			Asn1XerSaxHandler dh = getSaxHandler();
			dh.setXMLElemName(null);
			reader.setContentHandler(dh);
			reader.setErrorHandler(dh);
			reader.parse(is);
		}
		catch (SAXException s_ex) {
			throw new Asn1Exception(s_ex.toString());
		}
	}

	/**
	 * Parses XML read from the given stream into this object's fields through the SAX handler.
	 */
	public void decode(Object xmlReader, InputStream xmlStream)
			throws Asn1Exception, IOException
	{
		InputSource is = new InputSource(xmlStream);
		parseXml (xmlReader, is);
	}

	/**
	 * The string is used as an InputSource system identifier, so the SAX parser resolves it as a
	 * URI.
	 */
	public void decode (Object xmlReader, String xmlFileName)
			throws Asn1Exception, IOException
	{
		InputSource is = new InputSource(xmlFileName);
		parseXml (xmlReader, is);
	}

    /**
     * Package-level hook that replaces the handler of the given value and returns the handler
     * passed in.
     */
    static Asn1XerSaxHandler setSaxHandler(Asn1XerCHARACTER_STRING val,
                        Asn1XerSaxHandler saxHandler) {
        val.saxHandler = saxHandler;
        return saxHandler;
    }

    /**
     * init(0) runs on every call, not only on creation, so a reused handler starts each parse in
     * its reset state.
     */
    public Asn1XerSaxHandler getSaxHandler() {
        if(saxHandler == null) {
            saxHandler = new Asn1XerCharacterStringSaxHandler(this);
        }
        saxHandler.init(0);
        return saxHandler;
    }

/**
 * Writes identification, the descriptor when present, and string_value between start and end
 * elements, with the nesting level raised in between. The XML element names use hyphens, while the
 * dispatcher events keep the underscore field names. A null elemName defaults to CHARACTER-STRING.
 */
public void encode(Asn1XerEncoder bb, String elemName) throws Asn1Exception, java.io.IOException {
        if (elemName == null) {
            elemName = "CHARACTER-STRING";
        }
        bb.encodeStartElement(elemName);
        bb.incrLevel();

        bb.getContext().eventDispatcher.startElement("identification", -1);
        identification.encode(bb, "identification");
        bb.getContext().eventDispatcher.endElement("identification", -1);

        if (data_value_descriptor != null) {
            bb.getContext().eventDispatcher.startElement("data_value_descriptor", -1);
            data_value_descriptor.encode(bb, "data-value-descriptor");
            bb.getContext().eventDispatcher.endElement("data_value_descriptor", -1);
        }

        bb.getContext().eventDispatcher.startElement("string_value", -1);
        string_value.encode(bb, "string-value");
        bb.getContext().eventDispatcher.endElement("string_value", -1);

        bb.decrLevel();
        bb.encodeEndElement(elemName);
    }

}
