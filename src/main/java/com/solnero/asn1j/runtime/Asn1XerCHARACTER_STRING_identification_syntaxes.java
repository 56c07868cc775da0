/*
 * Holds a two-field ASN.1 sequence of object identifiers, abstract_ and transfer, and converts it
 * to and from BER, PER and XER forms. Both fields are required: the buffer encoders throw when
 * either is null, and the BER decoder throws when the [0] or [1] element is missing. Each decode
 * clears the fields with init and then fills them in declared order. Every encoder reports start
 * and end events per field to the context's event dispatcher. XER input goes through a lazily
 * built SAX handler that is reset each time it is fetched and attached to a caller-supplied
 * XMLReader.
 */
package com.solnero.asn1j.runtime;

public class Asn1XerCHARACTER_STRING_identification_syntaxes
   extends Asn1Type
{
   /**
    * Not serialized, so it is null after deserialization and getSaxHandler rebuilds it on demand;
    * setSaxHandler can replace it.
    */
   private transient Asn1XerSaxHandler saxHandler = null;
   static private final long serialVersionUID = 55;

   /**
    *  Context-specific, constructed tag number 0.
    *
    *  @see Asn1Tag
    */
   static final public Asn1Tag TAG =
      new Asn1Tag((short)0x80, (short)0x20, 0);

   /**
    * abstract is a Java keyword, so the field carries a trailing underscore, while the XER encoder
    * writes the element as abstract.
    */
   public Asn1ObjectIdentifier abstract_;
   public Asn1ObjectIdentifier transfer;

   public Asn1XerCHARACTER_STRING_identification_syntaxes()
   {
      init();
   }

   public Asn1XerCHARACTER_STRING_identification_syntaxes
   (Asn1ObjectIdentifier abstract_,
    Asn1ObjectIdentifier transfer)
   {
      this.abstract_ = abstract_;
      this.transfer = transfer;
   }

   public Asn1XerCHARACTER_STRING_identification_syntaxes
   (int[] abstract_,
    int[] transfer)
   {
      this.abstract_ = new Asn1ObjectIdentifier(abstract_);
      this.transfer = new Asn1ObjectIdentifier(transfer);
   }

   /**
    * Matches the optional outer TAG, then requires [0] abstract_ followed by [1] transfer,
    * decoding each object identifier implicitly with the length from its header.
    */
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int body_length)
      throws Asn1Exception, java.io.IOException
   {

      Asn1BerDecodeContext context; Asn1Tag tag;
      if (explicit)
         body_length = matchTag(buffer, TAG);
      init();
      context = new Asn1BerDecodeContext(buffer, body_length);
      IntHolder len = new IntHolder();
      int startCount, curLen;
      // Element tags here are context-specific and primitive, class 0x80 and form 0, unlike the
      // constructed outer TAG.
      if (context.matchElemTag((short)0x80,(short)0,0,len,true)) {
         startCount = buffer.getByteCount();
         buffer.getContext().eventDispatcher.startElement("abstract_", -1);
         this.abstract_ = new Asn1ObjectIdentifier();
      	 this.abstract_.decode(buffer, false, len.value);
         buffer.getContext().eventDispatcher.endElement("abstract_", -1);
         // The bytes consumed must equal the header length unless that length is -9999; for
         // example, a header length of 5 with 4 bytes read throws an invalid-length error.
         curLen = buffer.getByteCount() - startCount;
         if (curLen != len.value && len.value != -9999)
            throw new Asn1InvalidLengthException();
         if (context.matchElemTag((short)0x80,(short)0,1,len,true)) {
            startCount = buffer.getByteCount();
            buffer.getContext().eventDispatcher.startElement("transfer", -1);
         	this.transfer = new Asn1ObjectIdentifier();
         	this.transfer.decode(buffer, false, len.value);
            buffer.getContext().eventDispatcher.endElement("transfer", -1);
            curLen = buffer.getByteCount() - startCount;
            if (curLen != len.value && len.value != -9999)
               throw new Asn1InvalidLengthException();
         }
         else
            throw new Asn1MissingRequiredException(buffer, "transfer");
      }
      else
         throw new Asn1MissingRequiredException(buffer, "abstract_");
      // While body bytes remain, a second [0] or [1] tag means a duplicated or misordered field
      // and throws; any other tag is neither read nor rejected.
      if (!context.expired()) {
         tag = buffer.peekTag();
         if (tag.equals((short)0x80,(short)0,0) ||
             tag.equals((short)0x80,(short)0,1))
            throw new Asn1SeqOrderException();
      }
      // When the length was -9999 and the outer TAG was matched here, the EOC ending the body is
      // also read; without explicit, this method reads no EOC.
      if (explicit == true && body_length == -9999)
         matchTag(buffer, Asn1Tag.EOC);
   }

   /**
    * This form has no tags, so abstract_ and then transfer are read unconditionally;
    * encode(Asn1PerEncodeBuffer) writes them in the same order.
    */
   public void decode(Asn1PerDecodeBuffer buffer)
      throws Asn1Exception, java.io.IOException
   {
      init();
      this.abstract_ = new Asn1ObjectIdentifier();
      this.abstract_.decode(buffer);
      this.transfer = new Asn1ObjectIdentifier();
      this.transfer.decode(buffer);
   }

   /**
    * Writes transfer first and abstract_ second, each body ahead of its header so the lengths are
    * known when the headers are encoded, and returns the sum of bodies and headers.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
   {
      int elemLen=0, totalLen=0;

      if (this.transfer != null) {
         buffer.getContext().eventDispatcher.startElement("transfer", -1);
         elemLen = this.transfer.encode(buffer, false);
         totalLen += elemLen;
         totalLen += buffer.encodeTagAndLength((short)0x80,(short)0,1,elemLen);
         buffer.getContext().eventDispatcher.endElement("transfer", -1);
      }
      else
         throw new Asn1MissingRequiredException("transfer");
      if (this.abstract_ != null) {
         buffer.getContext().eventDispatcher.startElement("abstract_", -1);
         elemLen = this.abstract_.encode(buffer, false);
         totalLen += elemLen;
         totalLen += buffer.encodeTagAndLength((short)0x80,(short)0,0,elemLen);
         buffer.getContext().eventDispatcher.endElement("abstract_", -1);
      }
      else
         throw new Asn1MissingRequiredException("abstract_");
      // For example, two 4-byte OID bodies with 2-byte headers give 12, and the explicit outer
      // header adds 2 more, for a return value of 14.
      if (explicit == true) {
         totalLen += buffer.encodeTagAndLength(TAG, totalLen);
      }
      return totalLen;
   }

   /**
    * A null abstract_ throws before anything is written; a null transfer throws only after
    * abstract_ is already in the buffer.
    */
   public void encode(Asn1PerEncodeBuffer buffer)
      throws Asn1Exception, java.io.IOException
   {
      if (this.abstract_ != null) {
         buffer.getContext().eventDispatcher.startElement("abstract_", -1);
         this.abstract_.encode(buffer);
         buffer.getContext().eventDispatcher.endElement("abstract_", -1);
      }
      else
         throw new Asn1MissingRequiredException("abstract_");
      if (this.transfer != null) {
         buffer.getContext().eventDispatcher.startElement("transfer", -1);
         this.transfer.encode(buffer);
         buffer.getContext().eventDispatcher.endElement("transfer", -1);
      }
      else
         throw new Asn1MissingRequiredException("transfer");
   }

   /**
    * Runs from the no-argument constructor and from each buffer decoder, but not from the
    * constructors that take field values.
    */
   public void init()
   {
      abstract_=null;
      transfer=null;
   }

   /**
    * Unset fields are left out of the output, leaving just the name line and closing brace when
    * both are null.
    */
   public void print(java.io.PrintStream ps, String tname, int indent)
   {
      indent(ps,indent);
      ps.println(tname + " {");
      if (this.abstract_ != null)
         this.abstract_.print(ps, "abstract_", indent+1);
      if (this.transfer != null)
         this.transfer.print(ps, "transfer", indent+1);
      indent(ps,indent); ps.println("}");
   }

   /**
    * Returns the SAX handler for this generated class.
    */
   public Asn1XerSaxHandler getSaxHandler() {

      // One handler per object, created on first use; init(0) runs on every call and resets it
      // before each parse.
      if (saxHandler == null)
        saxHandler = new SyntaxesSaxHandler2(this);
      saxHandler.init(0);
      return saxHandler;
   }

   /**
    * Compares field by field, treating two nulls as equal; subclass instances pass the instanceof
    * test.
    */
   public boolean equals(Object obj) {
      if (this == obj)
            return true;
      if (!(obj instanceof Asn1XerCHARACTER_STRING_identification_syntaxes))
          return false;
      Asn1XerCHARACTER_STRING_identification_syntaxes other =
    		  (Asn1XerCHARACTER_STRING_identification_syntaxes) obj;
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

   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Null fields add nothing, so with only transfer set to hash t the result is 31 + t, the
      // same as with only abstract_ set to an OID whose hash is t.
      if (abstract_ != null)
         result = prime * result + abstract_.hashCode();
      if (transfer != null)
         result = prime * result + transfer.hashCode();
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
      // Any object that is not an XMLReader fails here with ClassCastException.
      org.xml.sax.XMLReader xmlReader = (org.xml.sax.XMLReader)xr;
      try {
         // Must get SAX parser handler instance with getSaxHandler method as
         // there is other initialization done by getSaxHandler
         // that must be preserved.
         Asn1XerSaxHandler handler = getSaxHandler();
         handler.setXMLElemName(null);
         xmlReader.setContentHandler(handler);
         xmlReader.setErrorHandler(handler);
	     // A SAXException is rewrapped as Asn1Exception carrying its toString text; an IOException
	     // propagates as is.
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
      // InputSource(String) takes a system identifier, so s names where to read the document
      // rather than holding the XML text.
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
      // Writes forward with indefinite length: the outer TAG header first, then each field tag
      // before its value, then EOC to close the outer element.
      if (explicit == true) {
         out.encodeTagAndIndefLen(TAG);
      }
      out.getContext().eventDispatcher.startElement("abstract_", -1);
      out.encodeTag((short)0x80,(short)0,0);
      this.abstract_.encode(out, false);
      out.getContext().eventDispatcher.endElement("abstract_", -1);
      out.getContext().eventDispatcher.startElement("transfer", -1);
      out.encodeTag((short)0x80,(short)0,1);
      this.transfer.encode(out, false);
      out.getContext().eventDispatcher.endElement("transfer", -1);
      if (explicit == true) {
         out.encodeEOC();
      }
   }

   public void encode(Asn1XerEncoder xerEncoder, String elemName)
         throws Asn1Exception, java.io.IOException
   {
      String tempName;

      // Without an element name, the enclosing XML element is called SEQUENCE.
      if (elemName != null)
         tempName = elemName;
      else
         tempName = "SEQUENCE";
      xerEncoder.encodeStartElement(tempName);
      xerEncoder.incrLevel();
      xerEncoder.getContext().eventDispatcher.startElement("abstract_", -1);
      // The XML element is named abstract, while the dispatched events use abstract_.
      this.abstract_.encode(xerEncoder, "abstract");
      xerEncoder.getContext().eventDispatcher.endElement("abstract_", -1);
      xerEncoder.getContext().eventDispatcher.startElement("transfer", -1);
      this.transfer.encode(xerEncoder, "transfer");
      xerEncoder.getContext().eventDispatcher.endElement("transfer", -1);
      xerEncoder.decrLevel();
      xerEncoder.encodeEndElement(tempName);
   }

   /**
    * Lets package code install a handler on obj; getSaxHandler then reuses it rather than creating
    * one, and still calls init(0).
    */
   static Asn1XerSaxHandler setSaxHandler(Asn1XerCHARACTER_STRING_identification_syntaxes obj,
                                                 Asn1XerSaxHandler handler)
   {
      obj.saxHandler = handler;
      return handler;
   }
}
