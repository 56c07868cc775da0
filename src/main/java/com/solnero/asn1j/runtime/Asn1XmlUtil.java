/*
 * Helpers for writing and reading XML values: one encodeDouble writes a double as element text
 * inside a start/end element pair, and the other writes just the text with special spellings for
 * negative zero, infinities, NaN and zero. A whitespace tokenizer splits xsd:list text into its
 * items in two passes, and getXMLString escapes characters that are special in XML text and
 * attributes.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;

public class Asn1XmlUtil {

    public static boolean isNaN(double d) {
        // doubleToLongBits folds every NaN into the single canonical pattern, so this one
        // comparison matches any NaN.
        long bits = Double.doubleToLongBits(d);

        return bits == 0x7FF8000000000000L;
    }

    public static boolean isMinusZero(double d) {
        // NaN also fails this test because Math.abs(NaN) != 0 is true, so only +0.0 and -0.0 reach
        // the bit check.
        if (Math.abs(d) != 0)
            return false;
        else {
            long bits = Double.doubleToLongBits(d);

            // -0.0 has only the sign bit set, which is exactly Long.MIN_VALUE, while +0.0 is all
            // zero bits.
            return bits == Long.MIN_VALUE;
        }
    }

    public static void encodeDouble(Asn1XmlEncoder xmlBuf, double d, String namespace,
            String name) throws IOException, Asn1Exception {
        xmlBuf.encodeStartElement(namespace, name, true);
        encodeDouble(xmlBuf, d);
        xmlBuf.encodeEndElement(namespace, name);
    }

    public static void encodeDouble(Asn1XmlEncoder xmlBuf, double d)
            throws IOException, Asn1Exception {
        // This check must come before the d == 0 test below, because -0.0 == 0 is true and would
        // otherwise be written as "0".
        if (isMinusZero(d)) {
            xmlBuf.copy("-0");
            return;
        }
        if (d == Double.NEGATIVE_INFINITY) { // -INF
            xmlBuf.copy("-INF");
            return;
        }
        if (d == Double.POSITIVE_INFINITY) { // INF
            xmlBuf.copy("INF");
            return;
        }
        // NaN is the only double that is unequal to itself.
        if (d != d) { // NaN
            xmlBuf.copy("NaN");
            return;
        }
        if (d == 0) {
            xmlBuf.copy("0");
            return;
        }
        xmlBuf.copy(Asn1Real.normalizedRealValueToString(d));
    }

    // First pass (result == null) counts the tokens, second pass fills the array.
    private static String[] splitWhitespaceTokens(String str, String[] result) {
        // Example: "  a b" counts 2 tokens in the first pass, then fills {"a", "b"}. An empty or
        // all-whitespace string gives a zero-length array.
        int len = str.length();
        int cur = 0;
		int resIndx = 0;
        while (true) {
			// Skip whitespace before the next token.
			for(; cur < len; ++cur) {
				char ch = str.charAt(cur);
				if ((ch != 0x9) && (ch != 0xA) && (ch != 0xD) && (ch != 0x20))
					break;
			}
			if (cur == len)
				break;
			// Search for next token delimiter char.
            int tok = cur;
			for(; tok < len; ++tok) {
                char ch = str.charAt(tok);
				if ((ch == 0x9) || (ch == 0xA) || (ch == 0xD) || (ch == 0x20))
					break;
            }
            if (result != null) {
                String newStr = str.substring(cur, tok);
                result[resIndx] = newStr;
            }
			++resIndx;
            // The +1 steps past the delimiter that ended this token.
            cur = tok+1;
			if (cur >= len)
				break;
        }
        if (result == null) {
            result = new String[resIndx];
            // The recursive call gets a non-null array, so it fills it and returns without
            // recursing again.
            result = splitWhitespaceTokens(str, result);
        }
		return result;
    }

    public static String[] tokenizeXsdList(String inStr) {
        String[] strList = Asn1XmlUtil.splitWhitespaceTokens(inStr, null);
        return strList;
    }

    /**
     * Escapes markup and quote characters, e.g. "a<b" becomes "a&lt;b". In an attribute value, LF,
     * CR and tab written as character references survive attribute-value normalization instead of
     * becoming spaces.
     */
    public static String getXMLString(String ps) {
        int psLen = ps.length();
        // The capacity is only an initial guess; the buffer grows when escapes make the result
        // longer.
        StringBuffer buffer = new StringBuffer(psLen*2);
        for (int i = 0; i < psLen; ++i) {
            char ch;
            ch = ps.charAt(i);
            if (ch == '&') {
                buffer.append("&amp;");
            } else if (ch == '<') {
                buffer.append("&lt;");
            } else if (ch == '>') {
                buffer.append("&gt;");
            } else if (ch == '\'') {
                buffer.append("&apos;");
            } else if (ch == '"') {
                buffer.append("&quot;");
            } else if (ch == '\n') {
                buffer.append("&#10;");
            } else if (ch == '\r') {
                buffer.append("&#13;");
            } else if (ch == '\t') {
                buffer.append("&#9;");
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

}
