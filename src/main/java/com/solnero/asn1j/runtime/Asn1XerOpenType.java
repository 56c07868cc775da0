/*
 * An open type value. Each constructor that takes no argument or takes byte data sets dataEncoding
 * to 3 after the superclass constructor runs; the encode-buffer constructor leaves it as the
 * superclass set it.
 */
package com.solnero.asn1j.runtime;

/**
 * Open type ('ANY') value.
 */
public class Asn1XerOpenType extends Asn1OpenType
{
  private static final long serialVersionUID = 1L;

  public Asn1XerOpenType ()
  {
    super();
    dataEncoding = 3;
  }

  public Asn1XerOpenType (Asn1EncodeBuffer eb)
  {
    super (eb);
  }


  public Asn1XerOpenType (byte[] anOctStr)
  {
    super(anOctStr);
    dataEncoding = 3;
  }

  public Asn1XerOpenType (byte[] anOctStr, int aStart, int aLen)
  {
    super(anOctStr, aStart, aLen);
    dataEncoding = 3;
  }
}
