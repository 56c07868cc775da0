package com.solnero.asn1j.runtime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Contains encoded data buffer.
 * Used internally by encoding classes to buffer
 * the results of the encoding operation.
 */
public class Asn1XmlEncodeBuffer extends Asn1EncodeBuffer implements Asn1XmlEncoder {

    Asn1XmlXSIAttrs xsiAttrs;

    int level = 0;              // current level of child element nesting
    int indentSize = 3;         // # of spaces each level will be indented
    String lineSeparator = "\n";
    Asn1XmlEncodeHelper helper = new Asn1XmlEncodeHelper (this);

    private static Asn1XmlEncoderFactory checker = Asn1XmlEncoderFactory.getInstance();

    public Asn1XmlEncodeBuffer (int initBufSize) {

        super(initBufSize);
    }

    /**
     * Create a Asn1XmlEncodeBuffer containing no data and with
     * the default initial buffer size.
     */
    public Asn1XmlEncodeBuffer () {
    }

    /*
     * Debugging function: dumps the buffer contents in hex.
     */
    public void binDump (PrintStream out, String did) {
        hexDump();
    }

    public void encodeAttr(
        String name,
        String value)
        throws java.io.IOException, Asn1Exception {

        StringBuffer strBuf = new StringBuffer(100);
        // This produces ` name="value"`. The leading space lets it follow the element name or a
        // previous attribute while the start tag is still open.
        strBuf.append(' ').append(name).append("=\"").append(value).append('"');
        copy(strBuf.toString());
    }

    /**
     * @return a pointer to the byte array in which the encoded data is stored.
     */
    public byte [] getBuffer () {
        // The array can be longer than the message. Only the first getMsgLength() bytes hold
        // encoded data.
        return mData;
    }

    /**
     * @return a pointer to a new array containing the encoded data.
     */
    public byte [] getMsgCopy () {
        byte[] newvec = new byte [mByteIndex];
        System.arraycopy (mData, 0, newvec, 0, mByteIndex);
        return (newvec);
    }

    /**
     * Returns an InputStream object that can be used to read
     * the encoded data.
     *
     * @return InputStream object that can be used to read the encoded data.
     */
    public InputStream getInputStream () {
        return (new ByteArrayInputStream (mData, 0, mByteIndex));
    }

     /**
     * Returns the length of the message that has been encoded.
     * Note: This may not be the same as the length of the message buffer
     * that is used internally by the Asn1EncodeBuffer object.
     *
     * @return Length of encoded message
     */
    public int getMsgLength () {
        return (mByteIndex);
    }

    /**
     * Clear any encoded data.  This method allows this object to be
     * reused to encode additional data.
     *  
     */
    public void reset () {
        // Only the write position is rewound. The array capacity, nesting level and helper state
        // are kept.
        mByteIndex = 0;
    }

    /**
     * Write the encoded data to the user-specified
     * output stream.
     *
     * @param o Output stream to which data is written
     */
    public void write (OutputStream o) throws IOException {
        o.write((byte[])mData, 0, mByteIndex);
    }

    public void encodeData(String data) throws IOException, Asn1Exception {

        // The XMLDATA state means a following end tag is written on the same line, with no indent.
        copy (Asn1XmlUtil.getXMLString(data));
        helper.setXMLState(XMLDATA);
    }

/**
 * Copies a single byte into the buffer at the current encode (write)
 * position. This method will make sure there is enough buffer space
 * and extend it if necessary.
 *
 * @param data Data to be copied.
 */
    public void copy (
        byte data)
        {
        checkSize (1);

        mData[mByteIndex++] = data;
}
    /**
     * Copies a String, encoded as UTF-8, into the buffer at the current
     * encode (write) position. This method will make sure there is enough
     * buffer space and extend it if necessary.
     *
     * @param data Data to be copied.
     *
     * @exception Asn1Exception
     */
    public void copy (String data) throws IOException,Asn1Exception {
        try {
            // If UTF-8 is unavailable, the message is printed and nothing is written; no exception
            // reaches the caller.
            copy(data.getBytes("UTF8"));
        }
        catch (UnsupportedEncodingException uee) {
            System.out.println("This JVM does not support UTF-8 encoding");
            uee.printStackTrace();
        }
    }

    public void encodeStartElement(
    String name, String prefix,
    boolean bVisible) throws Asn1Exception, IOException {

        // A null name writes nothing and leaves the helper state unchanged.
        if (name != null) {
          helper.encodeStartElement(name, prefix, bVisible);
        }
    }
    public void encodeXSIAttrs()
        throws Asn1Exception,
               IOException {

        if (xsiAttrs != null) xsiAttrs.encode(this);
    }

    public void encodeEndElement(
    String name, String prefix)
        throws IOException, Asn1Exception {
        helper.encodeEndElement(name, prefix);
    }

    public void encodeEndDocument() throws IOException, Asn1Exception {
    }

    public void encodeStartDocument() throws IOException, Asn1Exception {

        // No line break is written here. When indentation is on, the first start element's
        // indent() supplies it.
        copy("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void encodeEmptyElement(
            String name, String prefix) throws IOException, Asn1Exception {
        helper.encodeEmptyElement (name, prefix);
    }

    public void encodeHexStrValue(
        byte[] val)
        throws IOException, Asn1Exception {

        // Each byte becomes two hex characters, so the space is reserved once before the per-byte
        // copies. For example, {0x1F, 0xA0} becomes "1FA0", which is 4 bytes.
        checkSize(val.length * 2);
        for (int i = 0; i < val.length; i++)
            helper.encodeByte (val[i]);
    }


  /**
   *  Copy data from a byte array into the current buffer.
   *
   * @param data Byte array containing data to be copied.
   * @exception Asn1Exception
   */
    public void copy(
        byte[] data)
        throws Asn1Exception {
        int len = data.length;

        checkSize(len);

        // checkSize runs first so that mData has room for len more bytes at mByteIndex.
        System.arraycopy(data, 0, mData, mByteIndex, len);
        mByteIndex += len;
    }

    /**
     *  Copy data from a byte array into the current buffer.
     *
     * @param data Byte array containing data to be copied.
     * @param offset Offset into the source array at which copying starts.
     * @param len Number of bytes to be copied.
     *
     * @exception Asn1Exception
     */
    public void copy(
        byte[] data,
        int offset,
        int len)
        throws java.io.IOException, Asn1Exception {

        checkSize(len);

        System.arraycopy(data, offset, mData, mByteIndex, len);
        mByteIndex += len;
    }

    public void encodeBinStrValue(byte[] val,
        int numBits)
        throws IOException,Asn1Exception {

        // Each bit becomes one byte, the character '1' or '0', so numBits bytes are reserved up
        // front. The mask j walks from 0x80 down to 0x01 and then wraps, while i / 8 picks the
        // source byte. For example, val[0] = 0xA0 with numBits = 4 yields "1010".
        checkSize(numBits);
        for (int i = 0, j = 0x80; i < numBits; i++) {
            mData[mByteIndex++] = (byte)
                ((val[i / 8] & j) != 0 ? '1' : '0');

            j >>>= 1;
            if (j == 0)
                j = 0x80;
        }
        checker.lcheck(4);
    }

    public void encodeNamedValue(
        String value,
        String name,
        String prefix)
        throws Asn1Exception, IOException {

        // Passing true closes the start tag immediately, so the result is
        // <prefix:name>value</prefix:name> on one line.
        encodeStartElement (name, prefix, true);
        encodeNamedValueElement(value);
        encodeEndElement (name, prefix);
    }

    public void encodeNamedValueElement(
        String name)
        throws Asn1Exception, IOException {
        copy(name);
        helper.setXMLState(XMLDATA);
    }

    public void encodeDoubleValue(double value, String doubleString, String prefix) throws IOException, Asn1Exception {
        Asn1XmlUtil.encodeDouble(this,value,doubleString,prefix);
    }

  /**
   * Writes a line separator followed by the indentation for the current
   * nesting level, if indentation is enabled.
   */
    public void indent() throws Asn1Exception, IOException {
        // An indentSize of 0 or less disables the line separator as well as the spaces, so the
        // whole document ends up on one line.
        if (indentSize > 0) {
          copy(lineSeparator);
          // For example, level 2 with indentSize 3 gives 6 spaces. The loop writes straight into
          // mData, so the checkSize call just before it is what keeps those writes in bounds.
          int idxMax = level * indentSize;
          checkSize (idxMax);
          for (int idx = 0; idx < idxMax; idx++)
            mData[mByteIndex++] = (byte) ' ';
        }
    }

    public void setIndent(int params) {
        this.indentSize = params;
    }
    public void incrLevel() {level = level + 1;}
    /**
     * There is no lower bound, so unbalanced end elements make the level negative.
     */
    public void decrLevel() { level--;
    }
    public void setXSIAttrs (Asn1XmlXSIAttrs params) { xsiAttrs = params;}
    public void setTermStart(boolean params) {
        helper.setTermStart(params);
    }

  public void setMixedContent(boolean params) {
    helper.setMixedContent(params);
  }

    public Asn1XmlEncodeHelper getHelper() {
      return helper;
    }

}
