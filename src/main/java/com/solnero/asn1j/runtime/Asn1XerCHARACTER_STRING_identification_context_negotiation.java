/*
 * Holds a two-field ASN.1 sequence, an integer presentation_context_id and an object identifier
 * transfer_syntax, and converts it to and from BER, PER and XER forms. Both fields are required:
 * the buffer-based encoders throw when either is null, and the BER decoder throws when either
 * tagged element is absent. Each decode first clears the fields through init and then fills them
 * in declared order. Every encoder reports start and end events for each field to the context's
 * event dispatcher. XER input is parsed through a SAX handler that is created lazily, reset on
 * each fetch and attached to a caller-supplied XMLReader.
 */
package com.solnero.asn1j.runtime;

public class Asn1XerCHARACTER_STRING_identification_context_negotiation
   extends Asn1Type
{
   /**
    * Built lazily by getSaxHandler or installed by setSaxHandler; because it is transient it is
    * null after deserialization, and the next getSaxHandler call rebuilds it.
    */
   private transient Asn1XerSaxHandler saxHandler = null;
   static private final long serialVersionUID = 55;

   /**
    *  Context-specific, constructed tag number 3.
    *
    *  @see Asn1Tag
    */
   static final public Asn1Tag TAG =
      new Asn1Tag((short)0x80, (short)0x20, 3);

   /**
    * Null means unset, which is what init leaves and what the buffer encoders reject for both
    * fields.
    */
   public Asn1Integer presentation_context_id;
   public Asn1ObjectIdentifier transfer_syntax;

   public Asn1XerCHARACTER_STRING_identification_context_negotiation() {
      init();
   }

   public Asn1XerCHARACTER_STRING_identification_context_negotiation
   (Asn1Integer presentation_context_id,
    Asn1ObjectIdentifier transfer_syntax)
   {
      this.presentation_context_id = presentation_context_id;
      this.transfer_syntax = transfer_syntax;
   }

   public Asn1XerCHARACTER_STRING_identification_context_negotiation
   (long presentation_context_id,
    int[] transfer_syntax)
   {
      this.presentation_context_id = new Asn1Integer(presentation_context_id);
      this.transfer_syntax =
            new Asn1ObjectIdentifier(transfer_syntax);
   }

   /**
    * Reads an optional outer TAG, then the [0] and [1] context-specific primitive elements in that
    * order, decoding each implicitly with the length from its own header.
    */
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int body_length)
      throws Asn1Exception, java.io.IOException
   {

      Asn1BerDecodeContext context; Asn1Tag tag;
      // With explicit set, matchTag consumes the outer TAG header, and its returned length
      // replaces the caller's body_length for the rest of the method.
      if (explicit)
         body_length = matchTag(buffer, TAG);
      // Clears both fields first so that a reused object does not carry a field over from an
      // earlier decode.
      init();
      context = new Asn1BerDecodeContext(buffer, body_length);
      IntHolder len = new IntHolder();
      int startCount, curLen;
      if (context.matchElemTag((short)0x80,(short)0,0,len,true)) {
         startCount = buffer.getByteCount();
         buffer.getContext().eventDispatcher.startElement("presentation_context_id", -1);
         this.presentation_context_id = new Asn1Integer();
      	 this.presentation_context_id.decode(buffer, false, len.value);
         buffer.getContext().eventDispatcher.endElement("presentation_context_id", -1);
         // Compares the bytes actually read with the header length; for example, a header length
         // of 2 with 3 bytes consumed throws, while a length of -9999 skips the check.
         curLen = buffer.getByteCount() - startCount;
         if (curLen != len.value && len.value != -9999)
            throw new Asn1InvalidLengthException();
         if (context.matchElemTag((short)0x80,(short)0,1,len,true)) {
            startCount = buffer.getByteCount();
            buffer.getContext().eventDispatcher.startElement("transfer_syntax", -1);
         	this.transfer_syntax = new Asn1ObjectIdentifier();
         	this.transfer_syntax.decode(buffer, false, len.value);
            buffer.getContext().eventDispatcher.endElement("transfer_syntax", -1);
            curLen = buffer.getByteCount() - startCount;
            if (curLen != len.value && len.value != -9999)
               throw new Asn1InvalidLengthException();
         }
         else
            throw new Asn1MissingRequiredException(buffer, "transfer_syntax");
      }
      else
         throw new Asn1MissingRequiredException(buffer, "presentation_context_id");
      // Bytes left in the body are accepted only if the next tag is not [0] or [1]; a repeated
      // field tag throws a sequence-order error, while any other tag is left unread.
      if (!context.expired()) {
         tag = buffer.peekTag();
         if (tag.equals((short)0x80,(short)0,0) ||
             tag.equals((short)0x80,(short)0,1))
            throw new Asn1SeqOrderException();
      }
      // When the outer TAG was matched here and its length came back as -9999, the body ends with
      // an EOC marker, which is consumed as well.
      if (explicit == true && body_length == -9999)
         matchTag(buffer, Asn1Tag.EOC);
   }

   /**
    * PER carries no tags, so both fields are read in declared order with no presence test; this
    * order must match encode(Asn1PerEncodeBuffer).
    */
   public void decode(Asn1PerDecodeBuffer buffer)
      throws Asn1Exception, java.io.IOException
   {
      init();
      this.presentation_context_id = new Asn1Integer();
      this.presentation_context_id.decode(buffer);
      this.transfer_syntax = new Asn1ObjectIdentifier();
      this.transfer_syntax.decode(buffer);
   }

   /**
    * Fields are handled last-first, the reverse of the order decode reads them, and each body is
    * written before its [n] header so elemLen is known when the header is encoded.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
   {
      int elemLen=0, totalLen=0;

      if (this.transfer_syntax != null) {
         buffer.getContext().eventDispatcher.startElement("transfer_syntax", -1);
         elemLen = this.transfer_syntax.encode(buffer, false);
         totalLen += elemLen;
         // totalLen sums bodies and headers; for example, a 3-byte OID body with a 2-byte header
         // gives 5, and a 1-byte integer with a 2-byte header brings it to 8.
         totalLen += buffer.encodeTagAndLength((short)0x80,(short)0,1,elemLen);
         buffer.getContext().eventDispatcher.endElement("transfer_syntax", -1);
      }
      else
         throw new Asn1MissingRequiredException("transfer_syntax");
      if (this.presentation_context_id != null) {
         buffer.getContext().eventDispatcher.startElement("presentation_context_id", -1);
         elemLen = this.presentation_context_id.encode(buffer, false);
         totalLen += elemLen;
         totalLen += buffer.encodeTagAndLength((short)0x80,(short)0,0,elemLen);
         buffer.getContext().eventDispatcher.endElement("presentation_context_id", -1);
      }
      else
         throw new Asn1MissingRequiredException("presentation_context_id");
      // The outer TAG header covers everything written so far; continuing the example with a
      // 2-byte header, the method returns 10.
      if (explicit == true) {
         totalLen += buffer.encodeTagAndLength(TAG, totalLen);
      }
      return totalLen;
   }

   /**
    * Writes presentation_context_id and then transfer_syntax, the order
    * decode(Asn1PerDecodeBuffer) expects; a null transfer_syntax throws only after
    * presentation_context_id has already been written.
    */
   public void encode(Asn1PerEncodeBuffer buffer)
      throws Asn1Exception, java.io.IOException
   {
      if (this.presentation_context_id != null) {
         buffer.getContext().eventDispatcher.startElement("presentation_context_id", -1);
         this.presentation_context_id.encode(buffer);
         buffer.getContext().eventDispatcher.endElement("presentation_context_id", -1);
      }
      else
         throw new Asn1MissingRequiredException("presentation_context_id");
      if (this.transfer_syntax != null) {
         buffer.getContext().eventDispatcher.startElement("transfer_syntax", -1);
         this.transfer_syntax.encode(buffer);
         buffer.getContext().eventDispatcher.endElement("transfer_syntax", -1);
      }
      else
         throw new Asn1MissingRequiredException("transfer_syntax");
   }

   /**
    * Called by the no-argument constructor and by each buffer decoder; the constructors that take
    * field values set the fields directly instead.
    */
   public void init()
   {
      presentation_context_id=null;
      transfer_syntax=null;
   }

   /**
    * Null fields are omitted rather than printed, so an unset object prints only its name line and
    * braces.
    */
   public void print(java.io.PrintStream ps, String tname, int indent)
   {
      indent(ps,indent);
      ps.println(tname + " {");
      if (this.presentation_context_id != null)
         this.presentation_context_id.print(ps, "presentation_context_id", indent+1);
      if (this.transfer_syntax != null)
         this.transfer_syntax.print(ps, "transfer_syntax", indent+1);
      indent(ps,indent); ps.println("}");
   }

   /**
    * Returns the SAX handler for this generated class.
    */
   public Asn1XerSaxHandler getSaxHandler() {

      // The handler is created once per object, but init(0) runs on every call, so a reused
      // handler starts each parse from a reset state.
      if (saxHandler == null)
        saxHandler = new ContextNegotiationSaxHandler2(this);
      saxHandler.init(0);
      return saxHandler;
   }

   /**
    * Compares field by field, treating two nulls as equal; the instanceof test lets a subclass
    * instance compare equal.
    */
   public boolean equals(Object obj) {
      if (this == obj)
            return true;
      if (!(obj instanceof Asn1XerCHARACTER_STRING_identification_context_negotiation))
          return false;
      Asn1XerCHARACTER_STRING_identification_context_negotiation other =
    		  (Asn1XerCHARACTER_STRING_identification_context_negotiation) obj;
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

   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Null fields are skipped rather than mixed in as zero; for example, with only
      // presentation_context_id set to hash h the result is 31 + h, and with both fields null it
      // is 1.
      if (presentation_context_id != null)
         result = prime * result + presentation_context_id.hashCode();
      if (transfer_syntax != null)
         result = prime * result + transfer_syntax.hashCode();
      return result;
   }

   /**
    * Decode the PDU from a SAX InputSource using a SAX reader.
    *
    * @param xr A reference to an XMLReader (org.xml.sax.XMLReader) by Object
    * @param is The input source from which to retrieve the encoding
    * @exception Asn1Exception
    * @exception java.io.IOException
    */
   private void parseSource(
      Object xr,
      org.xml.sax.InputSource is
      )
      throws Asn1Exception, java.io.IOException
   {
      // A reader of any other type fails this cast with ClassCastException.
      org.xml.sax.XMLReader xmlReader = (org.xml.sax.XMLReader)xr;
      try {
         // Must get SAX parser handler instance with getSaxHandler method as
         // there is other initialization done by getSaxHandler
         // that must be preserved.
         Asn1XerSaxHandler handler = getSaxHandler();
         handler.setXMLElemName(null);
         xmlReader.setContentHandler(handler);
         xmlReader.setErrorHandler(handler);
	     // An IOException from parse propagates unchanged; only SAXException is converted to
	     // Asn1Exception, and the new exception carries just its toString text.
	     xmlReader.parse(is);
      }
      catch (org.xml.sax.SAXException saxEx) {
         throw new Asn1Exception(saxEx.toString());
      }
   }

   /**
    * Decode the PDU from an InputStream using a SAX reader.
    *
    * @param xr A reference to an XMLReader (org.xml.sax.XMLReader) by Object
    * @param is The InputStream containing the encoding
    * @exception Asn1Exception
    * @exception java.io.IOException
    */
   public void decode(
      Object xr,
      java.io.InputStream is
      )
      throws Asn1Exception, java.io.IOException
   {
      parseSource(xr,  new org.xml.sax.InputSource(is));
   }

   /**
    * Decode the PDU from a String using a SAX reader.
    *
    * @param xr A reference to an XMLReader (org.xml.sax.XMLReader) by Object
    * @param s The system identifier of the encoding
    * @exception Asn1Exception
    * @exception java.io.IOException
    */
   public void decode(
      Object xr,
      String s
      )
      throws Asn1Exception, java.io.IOException
   {
      // InputSource takes the string as a system identifier, so the reader opens the document it
      // names instead of parsing the string as XML.
      parseSource(xr,  new org.xml.sax.InputSource(s));
   }

   /**
    * Encode to a stream using the Basic Encoding Rules with indefinite length.
    *
    * @param out The stream to write data to.
    * @exception Asn1Exception
    * @exception java.io.IOException
    */
   public void encode(Asn1BerOutputStream out, boolean explicit)
      throws Asn1Exception, java.io.IOException
   {
      // Writes forward, unlike the buffer encoder: the outer TAG goes out with indefinite length,
      // each field tag precedes its value, and encodeEOC closes the outer element.
      if (explicit == true) {
         out.encodeTagAndIndefLen(TAG);
      }
      out.getContext().eventDispatcher.startElement("presentation_context_id", -1);
      out.encodeTag((short)0x80,(short)0,0);
      this.presentation_context_id.encode(out, false);
      out.getContext().eventDispatcher.endElement("presentation_context_id", -1);
      out.getContext().eventDispatcher.startElement("transfer_syntax", -1);
      out.encodeTag((short)0x80,(short)0,1);
      this.transfer_syntax.encode(out, false);
      out.getContext().eventDispatcher.endElement("transfer_syntax", -1);
      if (explicit == true) {
         out.encodeEOC();
      }
   }

   public void encode(Asn1XerEncoder xerEncoder, String elemName)
         throws Asn1Exception, java.io.IOException
   {
      String tempName;

      // If no element name is given, the enclosing XML element is named SEQUENCE.
      if (elemName != null)
         tempName = elemName;
      else
         tempName = "SEQUENCE";
      xerEncoder.encodeStartElement(tempName);
      xerEncoder.incrLevel();
      xerEncoder.getContext().eventDispatcher.startElement("presentation_context_id", -1);
      // XML child names use hyphens, while the dispatched event names keep the underscore field
      // names.
      this.presentation_context_id.encode(xerEncoder, "presentation-context-id");
      xerEncoder.getContext().eventDispatcher.endElement("presentation_context_id", -1);
      xerEncoder.getContext().eventDispatcher.startElement("transfer_syntax", -1);
      this.transfer_syntax.encode(xerEncoder, "transfer-syntax");
      xerEncoder.getContext().eventDispatcher.endElement("transfer_syntax", -1);
      xerEncoder.decrLevel();
      xerEncoder.encodeEndElement(tempName);
   }

   /**
    * Package-level hook that installs a handler on obj; getSaxHandler then reuses that handler
    * instead of building its own, still calling init(0) on it.
    */
   static Asn1XerSaxHandler setSaxHandler(Asn1XerCHARACTER_STRING_identification_context_negotiation obj,
                                                 Asn1XerSaxHandler handler)
   {
      obj.saxHandler = handler;
      return handler;
   }
}
