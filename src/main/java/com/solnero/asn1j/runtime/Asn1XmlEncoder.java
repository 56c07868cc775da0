/*
 * Declares the XML-specific encoding operations on top of Asn1XmlXerEncoder, plus the state
 * constants that Asn1XmlEncodeHelper stores in its xmlState field to decide indentation of end
 * tags.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;

/**
 * XML Encoder interface.
 *  
 */
public interface Asn1XmlEncoder extends Asn1XmlXerEncoder {
    // XML encoding state constants
    public static final int XMLINIT  = 0;
    /**
     * Set after a start tag is written.
     */
    public static final int XMLSTART = 1;
    /**
     * Set after character data or a named value is written.
     */
    public static final int XMLDATA  = 2;
    /**
     * Set after an end or empty element; only in this state does the helper indent before the next
     * end tag.
     */
    public static final int XMLEND   = 3;
    /**
     * An alias sharing the value of XMLEND.
     */
    public static final int XMLINDENT = XMLEND ;


    public void encodeNamedValue(String str, String encodingName,
			           String namespace)
        throws Asn1Exception,IOException;

    public void setIndent(int params);

  public Asn1XmlEncodeHelper getHelper();

  public void encodeAttr(String name, String value) throws IOException,
      Asn1Exception;

  public void encodeDoubleValue(double value, String doubleString,
                                String encodingName)
      throws IOException, Asn1Exception;

  /**
   * When bVisible is false, the start tag is left without its closing ">" so attributes can be
   * added.
   */
  public void encodeStartElement(String elem, String encodingName,
                                 boolean bVisible) throws IOException,
      Asn1Exception;

  public void encodeEndElement(String elem, String encodingName) throws
      IOException, Asn1Exception;

  public void encodeEmptyElement(String elem, String encodingName) throws
      IOException, Asn1Exception;

  public void encodeXSIAttrs()
         throws Asn1Exception, IOException;

  public void setXSIAttrs (Asn1XmlXSIAttrs xsiAttrs);
}
