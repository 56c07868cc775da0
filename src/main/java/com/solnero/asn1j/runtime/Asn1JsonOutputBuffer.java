package com.solnero.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Use this class to create JSON output in an in-memory byte array.
 */
public class Asn1JsonOutputBuffer extends Asn1JsonOutputStream
{
  private ByteArrayOutputStream byteStream;


  public Asn1JsonOutputBuffer()
  {
    // The output is always UTF-8 encoded.
    this(new ByteArrayOutputStream(), "UTF-8");
  }


  // private constructor
  private Asn1JsonOutputBuffer(ByteArrayOutputStream stream, String encoding)
  {
    // createWriter must be static because it runs inside the super() call, before this object's
    // fields exist.
    super(createWriter(stream, encoding));
    byteStream = stream;
  }


  /**
   * Return the byte array of JSON data written.
   */
  public byte[] getBytes()
  {
    // Characters still buffered in the OutputStreamWriter are not included until it is flushed.
    return (byteStream.toByteArray());
  }


  private static OutputStreamWriter createWriter(ByteArrayOutputStream stream,
                                                 String encoding)
  {
    OutputStreamWriter writer = null;
    try {
      writer = new OutputStreamWriter(stream, encoding);
    }
    catch (UnsupportedEncodingException ex) {
      // Rethrown unchecked so the constructors need not declare UnsupportedEncodingException.
      throw new RuntimeException("unsupported encoding exception: " +
                                 encoding);
    }
    return (writer);
  }
}
