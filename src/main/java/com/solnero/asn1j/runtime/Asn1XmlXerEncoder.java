/*
 * Declares the operations an XML encoder offers: raising and lowering the nesting level used by
 * indentation, copying raw strings and bytes, writing document start and end, and writing named
 * values, binary or hex bit strings and character data. Callers write only through these methods,
 * so any implementation can stand behind them.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;

/**
 * Encode to an XML buffer
 *
 */
public interface Asn1XmlXerEncoder {
    public void incrLevel();
    public void decrLevel();

    public void indent() throws IOException,Asn1Exception;

    public void copy (String s) throws IOException, Asn1Exception;
    public void copy (byte valByte) throws IOException;
    public void copy (byte[] bytarr, int offset, int len) throws IOException, Asn1Exception;
    public void copy (byte[] bytarr) throws IOException, Asn1Exception;
    public void encodeStartDocument() throws IOException, Asn1Exception;
    public void encodeEndDocument() throws IOException, Asn1Exception;

    public void encodeNamedValueElement(String nam) throws IOException, Asn1Exception;
    public void encodeBinStrValue (byte[] val, int nbits) throws IOException, Asn1Exception;
    public void encodeHexStrValue (byte[] val) throws IOException, Asn1Exception;
    public void encodeData(String data) throws IOException, Asn1Exception;
    public Asn1Context getContext();
}
