/*
 * Holds an ASN.1 CHARACTER STRING value made of an identification, an optional object descriptor
 * and an octet string. It converts that value to and from PER and BER encodings, and also prints,
 * compares and hashes it. Each decoder first clears all three fields with init, then fills them in
 * order, sending start and end events for each component through the buffer context's event
 * dispatcher. The PER encoder and the BER buffer encoder throw Asn1MissingRequiredException when
 * identification or string_value is null. The descriptor may be absent.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1CHARACTER_STRING extends Asn1Type {

	private static final long serialVersionUID = 55L;

//
// Class variables
//
public static final Asn1Tag TAG =
     new Asn1Tag ((short)0, (short)32, 29);

/**
 * Required for encoding. In BER it is carried under context tag 0 in constructed form.
 */
public Asn1CHARACTER_STRING_identification identification;
/**
 * Optional. Its presence is signalled by a leading bit in PER and by context tag 1 in BER.
 */
public Asn1ObjectDescriptor data_value_descriptor;
/**
 * Required for encoding. In BER it is carried under primitive context tag 2.
 */
public Asn1OctetString string_value;

/**
 * Writes a braced block under label. Only non-null components are printed, each one indentation
 * level deeper than the block.
 */
public void print (PrintStream ps, String label, int level)
{
    indent (ps, level);
    ps.println( label + " {");
    if (identification != null) {
        identification.print (ps, "identification", level+1);
    }
    if (data_value_descriptor != null) {
        data_value_descriptor.print (ps, "data_value_descriptor", level+1);
    }
    if (string_value != null) {
        string_value.print (ps, "string_value", level+1);
    }
    indent (ps, level); ps.println ("}");
}

//
// Class Constructors
//
public Asn1CHARACTER_STRING ()
{
    // Leaves all three components null, so encoding fails until identification and string_value
    // are set.
    init();
}

/**
 * Wraps the raw bytes in a new Asn1OctetString. The descriptor stays null and is therefore omitted
 * when encoding.
 */
public Asn1CHARACTER_STRING (Asn1CHARACTER_STRING_identification identification, byte[] astring_value)
{
    this.identification = identification;
    this.string_value = new Asn1OctetString (astring_value);
}

public Asn1CHARACTER_STRING (Asn1CHARACTER_STRING_identification identification, Asn1OctetString string_value)
{
    this.identification = identification;
    this.string_value = string_value;
}

/**
 * Builds both the descriptor and the octet string from plain values.
 */
public Asn1CHARACTER_STRING (Asn1CHARACTER_STRING_identification identification, String adata_value_descriptor, byte[] astring_value)
{
    this.identification = identification;
    this.data_value_descriptor = new Asn1ObjectDescriptor (adata_value_descriptor);
    this.string_value = new Asn1OctetString (astring_value);
}

public Asn1CHARACTER_STRING (Asn1CHARACTER_STRING_identification identification, Asn1ObjectDescriptor data_value_descriptor, Asn1OctetString string_value)
{
    this.identification = identification;
    this.data_value_descriptor = data_value_descriptor;
    this.string_value = string_value;
}

/**
 * Initializes the variables.
 */

public void init() {
    identification = null;
    data_value_descriptor = null;
    string_value = null;
}

/**
 * Combines component hashes with multiplier 31 and skips null components. For example, a value
 * with only string_value set hashes to 31 + h, where h is that component's hash. Equal values hash
 * alike because equals treats null as matching only null.
 */
public int hashCode() {
    int hash = 1;

    if (identification != null)
        hash = 31 * hash + identification.hashCode();

    if (data_value_descriptor != null)
        hash = 31 * hash + data_value_descriptor.hashCode();

    if (string_value != null)
        hash = 31 * hash + string_value.hashCode();

    return hash;
}

/**
 * Compares component by component, and a null component matches only a null one. The instanceof
 * test lets subclass instances compare equal.
 */
public boolean equals (Object obj) {
    if (this == obj)
        return true;

    if (!(obj instanceof Asn1CHARACTER_STRING))
        return false;

    Asn1CHARACTER_STRING that = (Asn1CHARACTER_STRING)obj;

    if (this.identification == null) {
        if (that.identification != null)
            return false;
    }
    else if (!this.identification.equals(that.identification))
        return false;

    if (this.data_value_descriptor == null) {
        if (that.data_value_descriptor != null)
            return false;
    }
    else if (!this.data_value_descriptor.equals(that.data_value_descriptor))
        return false;

    if (this.string_value == null) {
        if (that.string_value != null)
            return false;
    }
    else if (!this.string_value.equals(that.string_value))
        return false;

    return true;
}

public void decode (Asn1PerDecodeBuffer b)
    throws Asn1Exception, IOException
{
    boolean data_value_descriptorPresent;

    init();

    // The presence bit comes before every component because the PER encoder writes it first.
    // Reading it later would misalign all following bits.
    data_value_descriptorPresent = b.decodeBit("data_value_descriptorPresent");
    b.getContext().eventDispatcher.startElement ("identification", -1);
    identification = new Asn1CHARACTER_STRING_identification ();
    identification.decode (b);
    b.getContext().eventDispatcher.endElement ("identification", -1);
    if (data_value_descriptorPresent) {
        b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        data_value_descriptor = new Asn1ObjectDescriptor ();
        data_value_descriptor.decode (b);
        // Reports the decoded value's text to the buffer between its start and end events.
        b.invokeCharacters (data_value_descriptor.toString());
        b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }
    else {
        data_value_descriptor = null;
    }
    b.getContext().eventDispatcher.startElement ("string_value", -1);
    string_value = new Asn1OctetString ();
    string_value.decode (b);
    b.invokeCharacters (string_value.toString());
    b.getContext().eventDispatcher.endElement ("string_value", -1);
}

public void encode (Asn1PerEncodeBuffer b)
    throws Asn1Exception, IOException
{
    // The presence bit is written before identification is checked. A missing identification
    // therefore throws after this bit has already gone into b.
    b.encodeBit (data_value_descriptor != null, null);
    if (identification != null) {
        b.getContext().eventDispatcher.startElement ("identification", -1);
        identification.encode (b);
        b.getContext().eventDispatcher.endElement ("identification", -1);
    } else {
        throw new Asn1MissingRequiredException ("identification");
    }
    if (data_value_descriptor != null) {
        b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        data_value_descriptor.encode (b);
        b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }
    if (string_value != null) {
        b.getContext().eventDispatcher.startElement ("string_value", -1);
        string_value.encode (b);
        b.getContext().eventDispatcher.endElement ("string_value", -1);
    } else {
        throw new Asn1MissingRequiredException ("string_value");
    }
}

/**
 * Decodes ASN.1 value from the stream b using BER encoding rules.
 * @param b Input stream to decode
 * @param explicit Whether the type was explicitly tagged.
 * @param elemLen Element length
 */

public void decode (Asn1BerDecodeBuffer b, boolean explicit, int elemLen)
    throws Asn1Exception, IOException
{
    // With explicit set, the outer TAG is consumed here, and elemLen becomes the length of its
    // contents.
    if (explicit)
        elemLen = matchTag (b, TAG);        // returns length of type

    init();
    // The context limits component tag matching to elemLen bytes of content.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (b, elemLen);
    IntHolder lenHolder = new IntHolder();

    // Identification is decoded with explicit true, so its decoder handles the header that follows
    // this context tag.
    if (context.matchElemTag ((short)128, (short)32, 0, lenHolder, false)) {
        b.getContext().eventDispatcher.startElement ("identification", -1);
        identification = new Asn1CHARACTER_STRING_identification ();
        identification.decode (b, true, lenHolder.value);
        b.getContext().eventDispatcher.endElement ("identification", -1);
    } else {
        throw new Asn1MissingRequiredException (b, "identification");
    }

    // The descriptor is decoded implicitly, so lenHolder.value supplies its content length
    // directly.
    if (context.matchElemTag ((short)128, (short)0, 1, lenHolder, true)) {
        int startIndex, size;

        startIndex = b.getByteCount();
        b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        data_value_descriptor = new Asn1ObjectDescriptor ();
        data_value_descriptor.decode (b, false, lenHolder.value);
        b.invokeCharacters (data_value_descriptor.toString());
        b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
        // Compares the bytes actually read with the declared length. For example, a declared
        // length of 5 with only 4 bytes consumed throws, unless the length was indefinite.
        size = b.getByteCount() - startIndex;
        // -9999 marks an indefinite length
        if (size != lenHolder.value && lenHolder.value != -9999)
            throw new Asn1InvalidLengthException();
    }

    if (context.matchElemTag ((short)128, (short)0, 2, lenHolder, true)) {
        int startIndex, size;

        startIndex = b.getByteCount();
        b.getContext().eventDispatcher.startElement ("string_value", -1);
        string_value = new Asn1OctetString ();
        string_value.decode (b, false, lenHolder.value);
        b.invokeCharacters (string_value.toString());
        b.getContext().eventDispatcher.endElement ("string_value", -1);
        size = b.getByteCount() - startIndex;
        if (size != lenHolder.value && lenHolder.value != -9999)
            throw new Asn1InvalidLengthException();
    } else {
        throw new Asn1MissingRequiredException (b, "string_value");
    }

    // If content remains and the next tag belongs to one of the three components, that component
    // is repeated or out of order. Any other tag is left unread.
    if (!context.expired()) {
        Asn1Tag tag = b.peekTag();

        if (tag.equals ((short)128, (short)32, 0) ||
            tag.equals ((short)128, (short)0, 1) ||
            tag.equals ((short)128, (short)0, 2))
            throw new Asn1SeqOrderException();
    }

    // An explicitly tagged indefinite-length value ends with an end-of-contents marker, which must
    // be consumed here.
    if (explicit && elemLen == -9999)
        matchTag (b, Asn1Tag.EOC);
}

/**
 * Encodes ASN.1 value into the buffer using BER encoding rules.
 * Elements are written back to front.
 *
 * @param buffer The buffer to contain the encoded value
 * @param explicit Whether to add the type's own tag and length
 * @return Number of encoded bytes
 */

public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
{
    // The buffer fills back to front, so components are encoded in reverse. They then appear in
    // the output as identification, descriptor, string_value.
    int totalLen = 0, len;

    if (string_value != null) {
        buffer.getContext().eventDispatcher.startElement ("string_value", -1);
        len = string_value.encode (buffer, false);
        // Adds the header to the content length. For example, 3 content bytes with a one-byte tag
        // and a one-byte length give len 5.
        len += buffer.encodeTagAndLength ((short)128, (short)0, 2, len);
        totalLen += len;
        buffer.getContext().eventDispatcher.endElement ("string_value", -1);
    } else {
        throw new Asn1MissingRequiredException ("string_value");
    }

    if (data_value_descriptor != null) {
        buffer.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        len = data_value_descriptor.encode (buffer, false);
        len += buffer.encodeTagAndLength ((short)128, (short)0, 1, len);
        totalLen += len;
        buffer.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }

    if (identification != null) {
        buffer.getContext().eventDispatcher.startElement ("identification", -1);
        // Encoded with explicit true, so identification's own call adds its header and nothing is
        // added here.
        len = identification.encode (buffer, true);
        totalLen += len;
        buffer.getContext().eventDispatcher.endElement ("identification", -1);
    } else {
        throw new Asn1MissingRequiredException ("identification");
    }

    // The outer header is prepended last and covers everything encoded so far.
    if (explicit)
        totalLen += buffer.encodeTagAndLength (TAG, totalLen);

    return totalLen;
}

/**
 * Encode ASN.1 value using BER encoding rules
 *
 * @param b The output stream to contain encoded stream
 * @param explicit tag the type so that it can be skipped properly
 */

public void encode (Asn1BerOutputStream b, boolean explicit)
    throws Asn1Exception, IOException
{
    // The stream form uses an indefinite length, which is closed by encodeEOC at the end when
    // explicit.
    if (explicit)
        b.encodeTagAndIndefLen (TAG);

    b.getContext().eventDispatcher.startElement ("identification", -1);
    // There is no null check here, and components are written in forward order.
    identification.encode (b, true);
    b.getContext().eventDispatcher.endElement ("identification", -1);

    if (data_value_descriptor != null) {
        b.getContext().eventDispatcher.startElement ("data_value_descriptor", -1);
        // Only the context tag is written here. The descriptor's implicit encode writes what
        // follows it.
        b.encodeTag ((short)128, (short)0, 1);
        data_value_descriptor.encode (b, false);
        b.getContext().eventDispatcher.endElement ("data_value_descriptor", -1);
    }

    b.getContext().eventDispatcher.startElement ("string_value", -1);
    b.encodeTag ((short)128, (short)0, 2);
    string_value.encode (b, false);
    b.getContext().eventDispatcher.endElement ("string_value", -1);

    if (explicit)
        b.encodeEOC();
}

}
