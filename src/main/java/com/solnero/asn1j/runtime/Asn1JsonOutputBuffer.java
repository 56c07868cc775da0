package com.solnero.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Use this class to create JSON output in an in-memory byte array.
 */
public class Asn1JsonOutputBuffer extends Asn1JsonOutputStream
{
  private ByteArrayOutputStream byteStream;
  private OutputStreamWriter writer;


  public Asn1JsonOutputBuffer()
  {
    // The output is always UTF-8 encoded.
    this(new ByteArrayOutputStream(), "UTF-8");
  }


  // private constructor
  private Asn1JsonOutputBuffer(ByteArrayOutputStream stream, String encoding)
  {
    // createWriter must be static because it runs inside the this() call, before this object's
    // fields exist.
    this(stream, createWriter(stream, encoding));
  }


  // private constructor
  private Asn1JsonOutputBuffer(ByteArrayOutputStream stream, OutputStreamWriter writer)
  {
    super(writer);
    byteStream = stream;
    this.writer = writer;
  }


  /**
   * Return the byte array of JSON data written.
   */
  public byte[] getBytes()
  {
    // Characters still buffered in the OutputStreamWriter are flushed before the bytes are read.
    try {
      writer.flush();
    }
    catch (IOException ex) {
      throw new RuntimeException("I/O exception: " + ex.getMessage());
    }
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
