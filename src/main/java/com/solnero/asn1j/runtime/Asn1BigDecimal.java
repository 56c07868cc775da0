/*
 * Holds an ASN.1 REAL as a BigDecimal, alongside the double handed to the superclass, and writes
 * it to XML as plain decimal text without an exponent. encodeBigDecimal builds that text for both
 * element and attribute encoding, and decodeXML parses trimmed text back into value. Both equals
 * methods compare double conversions, so values that differ only beyond double precision compare
 * equal. Because value is transient, writeObject and readObject serialize it by hand after a short
 * marker.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * Represents an ASN.1 REAL value. The representation uses
 * {@link java.math.BigDecimal}.
 */
public class Asn1BigDecimal extends Asn1Real {

    public transient BigDecimal value;

    private static final long serialVersionUID = 3406587116835849281L;

    public String encodeBigDecimal() {
        int scale = value.scale();
        // A negative scale is rescaled to zero in place, which replaces the field; for example,
        // 1.2E+3 (unscaled 12, scale -1) becomes 1200.
        if (scale < 0) {
            value = value.setScale(0);
            scale = 0;
        }
        if (scale == 0) {
            return value.unscaledValue().toString();
        }

        int signum = value.signum();

        String unscaledString = value.unscaledValue().abs().toString();

        // point is the count of integer digits. For 123.45 (unscaled 12345, scale 2) it is 3, and
        // inserting '.' there gives "123.45".
        int point = unscaledString.length() - scale;
        // For example, 0.12 has unscaled 12 and scale 2, so point is 0 and the result is "0.12".
        if (point == 0) {
            return new StringBuffer().append(
                    signum >= 0 ? "0." : "-0.").append(unscaledString).
                    toString();
        } else if (point > 0) {
            StringBuffer tmp = new StringBuffer(unscaledString);
            tmp.insert(point, '.');
            if (signum < 0) {
                tmp.insert(0, '-');
            }
            return tmp.toString();
        }
        // A negative point means leading fractional zeros. For -0.05 (unscaled 5, scale 2), point
        // is -1, giving "-0." then one '0' then "5", which is "-0.05".
        StringBuffer tmp = new StringBuffer(scale += 3);

        tmp.append(signum >= 0 ? "0." : "-0.");
        for (int i = 0; i < -point; ++i)
            tmp.append('0');
        tmp.append(unscaledString);
        return tmp.toString();
    }

    @Override
    public void encode(Asn1XmlEncoder encoder, String namespaceURI,
            String localName) throws IOException, Asn1Exception {
        encoder.encodeStartElement(namespaceURI, localName, true);
        value.toString();
        encoder.copy(encodeBigDecimal());
        encoder.encodeEndElement(namespaceURI, localName);
    }

    /**
     * Default class constructor
     */
    public Asn1BigDecimal() {
        super(0);
        value = new BigDecimal(0);
    }

    @Override
    public boolean equals(double value) {
        return this.value.doubleValue() == value;
    }

    /**
     * Class Constructor
     *
     * @param value Initial value for this object
     */
    public Asn1BigDecimal(BigDecimal value) {
        super(value.doubleValue());
        this.value = value;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws
            IOException {
        out.defaultWriteObject();
        // The short is written ahead of value; readObject reads it back before reading value.
        out.writeShort(1);
        out.writeObject(value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Asn1BigDecimal))
            return false;

        return (value.doubleValue() == ((Asn1BigDecimal) o).value.doubleValue());
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();

        short version = in.readShort();

        value = (BigDecimal) in.readObject();
    }

    /**
     * Class Constructor
     *
     * @param value Initial value for this object
     */
    public Asn1BigDecimal(double value) {
        super(value);
        // new BigDecimal(double) keeps the exact binary expansion, so 0.1 becomes a long digit
        // string rather than "0.1".
        this.value = new BigDecimal(value);
    }

    @Override
    public String toString() {
        return value.toString();
    }

    public void decodeXML(String string, String localName)
            throws Asn1Exception {
        
            // Surrounding whitespace is removed; text BigDecimal cannot parse throws
            // NumberFormatException.
            value = new BigDecimal(string.trim());
    }
    /*
     * Encodes this value as an XML attribute
     */
    public void encodeAttribute(Asn1XmlEncoder xer, String name)
        throws Asn1Exception, IOException {

            // A null name writes nothing at all.
            if (name == null)
                return;

            // Writes the attribute with a leading space, for example name="123.45".
            xer.copy(
                    new StringBuffer().append(" ").append(name).append("=\"").append(encodeBigDecimal()).append("\"").
                        toString());

}}
