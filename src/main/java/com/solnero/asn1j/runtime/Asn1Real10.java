package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Asn1Real10 class is higher-level class for ASN.1 REAL (Decimal form)
 * basic type.
 */
public class Asn1Real10 extends Asn1UTF8String {

	/**
	 * Fixed so that streams written with writeObject below stay readable; change it only together
	 * with that format.
	 */
	private static final long serialVersionUID = -4325632075269696709L;

	/**
	 * ASN.1 tag.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short) 0x0, (short) 0x0, 9);

	private static h checker = h.a();

	/**
	 * Converts this REAL value to a REAL with decimal mantissa
	 */
	public void convertToDecimal() {

		// Rebuilds mStringBuffer as a plain decimal without exponent and leaves value unchanged,
		// e.g. "-0012.30E+2" gives "-1230" and "0.005E0" gives "0.005". Any '-' among leading
		// spaces, '+' and zeros makes the result negative.
		int i, sign = 0;

		for (i = 0; i < value.length(); i++) {
			if (value.charAt(i) == '-') {
				sign = 1;
			}
			else if (value.charAt(i) != ' ' && value.charAt(i) != '0'
					&& value.charAt(i) != '+') {
				break;
			}
		}

		int exp = 0, exp_sign = 0, decpt = 0, has_decpt = 0;
		// decpt is where the point falls, counted in digits from dig_start. zero_cnt holds zeros
		// not yet known to be significant.
		int dig_start = i, dig_cnt = 0, zero_cnt = 0, dig_end = i, mnt;

		for (; i < value.length(); i++) {

			if (value.charAt(i) == '0') {
				zero_cnt++;
			}

			else if (value.charAt(i) > '0' && value.charAt(i) <= '9') {
				// Zeros between the point and the first nonzero digit only move the point, e.g.
				// ".005" gives decpt -2 and starts the digits at the '5'.
				if (dig_cnt == 0 && has_decpt != 0) {
					/* first significant digit after the decimal point */
					decpt = -zero_cnt;
					dig_start = i;
					dig_cnt = 1;
				}
				else {
					// Pending zeros count only once a nonzero digit follows, so trailing zeros
					// stay in zero_cnt and never enter the copied digit span.
					dig_cnt += ++zero_cnt;
				}
				dig_end = i + 1;
				zero_cnt = 0;
			}

			else if (value.charAt(i) == '.') {
				// Pending zeros are counted here, so "100.5" puts the point after 3 digits.
				decpt = dig_cnt + zero_cnt;
				has_decpt = 1;
			}

			else if (value.charAt(i) == 'e' || value.charAt(i) == 'E') {
				// Step past the 'E' so the exponent scan starts on the next character.
				i++;
				break;
			}
			else if (value.charAt(i) != ' ') {
				// Any other character ends the mantissa; the exponent scans below then stop on it
				// too, leaving the exponent 0.
				break;
			}
		}
		if (mStringBuffer == null) {
			mStringBuffer = new StringBuffer();
			if (Asn1Exception.z) mStringBuffer.setLength(0);
		}
		else {
			mStringBuffer.setLength(0);
		}
		// No nonzero mantissa digit means zero, written as "0" with any sign dropped.
		if (dig_cnt == 0) {
			mStringBuffer.append('0');
		}
		else {
			// Without a point, it sits after the last digit, trailing zeros included: "1200" gives
			// 4.
			if (has_decpt == 0) {
				decpt = dig_cnt + zero_cnt;
			}
			for (; i < value.length(); i++) {
				if (value.charAt(i) == '-') {
					exp_sign = 1;
				}
				else if (value.charAt(i) != ' ' && value.charAt(i) != '0'
						&& value.charAt(i) != '+') {
					break;
				}
			}
			for (; i < value.length(); i++) {
				if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
					exp = exp * 10 + (value.charAt(i) - '0');
				}
				else if (value.charAt(i) != ' ') {
					break;
				}
			}
			if (exp_sign != 0) {
				exp = -exp;
			}
			// exp is now the number of digits before the point in the output. For "12.30E+2" this
			// is 2 + 2 = 4.
			exp += decpt;
			if (sign != 0) {
				mStringBuffer.append('-');
			}
			// Values below 1 start with "0." and get -exp zeros, e.g. exp -2 gives "0.00" before
			// "5".
			if (exp <= 0) {
				mStringBuffer.append('0');
				if (dig_cnt > 0) {
					mStringBuffer.append('.');
				}
			}
			while (exp < 0) {
				exp++;
				mStringBuffer.append('0');
				if(Asn1Exception.z)
					break;
			}
			// Copies the significant digits, skipping any '.' in the input, and writes the point
			// when exp reaches 0 with digits still to come.
			for (; dig_start != dig_end; dig_start = mnt) {
				mnt = dig_start + 1;
				char c = value.charAt(dig_start);
				if (c < '0' || c > '9') {
					continue;
				}
				mStringBuffer.append(c);
				exp--;
				if (exp == 0 && mnt != dig_end) {
					mStringBuffer.append('.');
					if(Asn1Exception.z)
						break;
				}
			}
			// Leftover exp pads trailing zeros: "1200" copies "12", then adds "00".
			while (exp > 0) {
				exp--;
				mStringBuffer.append('0');
				if(Asn1Exception.z)
					break;
			}
		}
	}

	/**
	 * Converts this REAL value to NR3 form for PER, XER and CER encoding.
	 *
	 * @param ccer
	 *            if <code>true</code>, the mantissa is written with a single
	 *            digit before the decimal point.
	 */
	public void convertToNR3Form(boolean ccer) {
		// Rebuilds mStringBuffer in NR3 form with an integer mantissa, e.g. "12.30E+2" gives
		// "123.E1", or "1.23E3" with ccer. For zero, ccer gives "0" and otherwise the buffer is
		// left empty.
		int i, sign = 0, digit_cnt = 0, zero_cnt = 0, has_decpt = 0, decpt = 0, exp = 0, expsign = 0;
		int digstart, digend, next;

		for (i = 0; i < value.length(); i++) {
			if (value.charAt(i) == '-') {
				sign = 1;
			}
			else if (value.charAt(i) != ' ' && value.charAt(i) != '0'
					&& value.charAt(i) != '+') {
				break;
			}
		}
		digstart = digend = i;

		for (; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '0') {
				zero_cnt++;
			}
			else if (c > '0' && c <= '9') {
				if (digit_cnt == 0 && has_decpt != 0) {
					/* first significant digit after the decimal point */
					decpt = -zero_cnt;
					digstart = i;
					digit_cnt = 1;
					if(Asn1Exception.z) {
						digit_cnt += ++zero_cnt;
					}
				}
				else {
					digit_cnt += ++zero_cnt;
				}
				digend = i + 1;
				zero_cnt = 0;
			}
			else if (c == '.') {
				decpt = digit_cnt + zero_cnt;
				has_decpt = 1;
			}
			else if (c == 'e' || c == 'E') {
				i++;
				break;
			}
			else if (c != ' ') {
				break;
			}
		}

		if (has_decpt == 0) {
			decpt = digit_cnt + zero_cnt;
		}

		for (; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '-') {
				expsign = 1;
			}
			else if (c != ' ' && c != '0' && c != '+') {
				break;
			}
		}

		for (; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= '0' && c <= '9') {
				exp = exp * 10 + (c - '0');
			}
			else if (c != ' ') {
				break;
			}
		}

		if (expsign != 0) {
			exp = -exp;
		}
		exp += decpt;

		if (mStringBuffer == null) {
			mStringBuffer = new StringBuffer();
			if (Asn1Exception.z) mStringBuffer.setLength(0);
		}
		else {
			mStringBuffer.setLength(0);
		}
		// One digit goes before the point, so the exponent drops by one.
		if (ccer) {
			if (digit_cnt > 0) {
				exp--;
				if (sign != 0) {
					mStringBuffer.append('-');
				}
				mStringBuffer.append(value.charAt(digstart++));

				// A lone digit gets ".0" so that a fraction digit is always present, e.g. "5"
				// gives "5.0E0".
				if (digit_cnt == 1) {
					mStringBuffer.append(".0E");
				}
				else {
					mStringBuffer.append('.');
					for (; digstart != digend; digstart = next) {
						next = digstart + 1;
						char c = value.charAt(digstart);
						if (c < '0' || c > '9') {
							continue;
						}
						mStringBuffer.append(c);
						if(Asn1Exception.z)
							break;
					}
					mStringBuffer.append('E');
				}

				// append(int) writes a '-' for negative exponents and no sign otherwise.
				mStringBuffer.append(exp);

				if(!Asn1Exception.z)
					return;
			}
			/*
			 * '0'
			 */
			else {
				mStringBuffer.append('0');
				if(!Asn1Exception.z)
					return;
			}
		}
		if (digit_cnt > 0) {
			// The mantissa is read as an integer of digit_cnt digits: "1200" gives "12.E2".
			exp -= digit_cnt;
			if (sign != 0) {
				mStringBuffer.append('-');
			}
			for (; digstart != digend; digstart = next) {
				next = digstart + 1;
				char c = value.charAt(digstart);
				if (c < '0' || c > '9') {
					continue;
				}
				mStringBuffer.append(c);
				if(Asn1Exception.z)
					break;
			}
			mStringBuffer.append(".E");
			// A zero exponent is written "+0": "5" gives "5.E+0".
			if (exp == 0) {
				mStringBuffer.append("+0");
				if(!Asn1Exception.z)
					return;
			}
			mStringBuffer.append(exp);
			return;
		}
	}

	/**
	 * Encodes contents of the string using the Basic Encoding Rules (BER).
	 * 
	 * @param g
	 *            The BER output stream.
	 * @param explicit
	 *            If <code>true</code>, the tag and the length will be
	 *            encoded; if <code>false</code>, only value will be encoded
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */
	public void encode(Asn1BerOutputStream g, boolean explicit)
			throws Asn1Exception, IOException {
		// Any non-BER stream must be a CER stream; those values are rewritten in NR3, while BER
		// sends the text as stored.
		if (!g.isBER()) {
			encode((Asn1CerOutputStream) g, explicit);
			return;
		}

		int len = 0;
		// Form 0 (no nonzero digit) encodes as empty contents; forms 1 to 3 become the first
		// contents byte.
		byte fdb = getNumberForm();
		if (fdb > 0) {
			/* first data byte and data */
			len = value.length() + 1;
		}
		/*
		 * encode Length
		 */
		if (explicit) {
			g.encodeTagAndLength(TAG, len);
		}

		if (fdb > 0) {
			g.write(fdb);
			// The stored text is sent unchanged. The length counts chars, so this assumes one byte
			// per char.
			g.write(value.getBytes());
		}
	}

	/**
	 * Encodes contents of the string using the Basic Encoding Rules (BER).
	 * 
	 * @param g
	 *            The BER encode buffer.
	 * @param explicit
	 *            If <code>true</code>, the tag and the length will be
	 *            encoded; if <code>false</code>, only value will be encoded
	 * @return Encoding length.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 */
	public int encode(Asn1BerEncodeBuffer g, boolean explicit)
			throws Asn1Exception {
		if (!g.isBER()) {
			return encode((Asn1DerEncodeBuffer) g, explicit);
		}

		byte fdb = getNumberForm();
		int len = 0;
		if (fdb > 0) {
			/* data and first data byte */
			len = value.length() + 1;
			g.checkSize(len);
			// Same call order as the DER method: contents, then the form byte, then tag and
			// length.
			super.encode(g, false);
			g.copy(fdb);
		}
		return explicit ? len + g.encodeTagAndLength(TAG, len) : len;
	}

	/**
	 * Encodes contents of the string using the Distinguish Encoding Rules (DER).
	 * 
	 * @param g
	 *            The DER output stream.
	 * @param explicit
	 *            If <code>true</code>, the tag and the length will be
	 *            encoded; if <code>false</code>, only value will be encoded
	 * @return DER encoding length.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * 
	 */

	// for DER
	public int encode(Asn1DerEncodeBuffer g, boolean explicit)
			throws Asn1Exception {
		int strLen;

		// DER always sends NR3, so the form byte is always 3; zero leaves the buffer empty and
		// gives empty contents.
		convertToNR3Form(false);
		strLen = mStringBuffer.length();

		/*
		 * encode string value
		 */
		if (strLen > 0) {
			/* string length + first data byte */
			strLen++;

			/*
			 * encode data now
			 */
			g.checkSize(strLen);
			g.copy(mStringBuffer.toString().getBytes());

			/*
			 * encode first data byte
			 */
			g.copy((byte) 3);

		}
		/*
		 * encode Tag and Length
		 */
		if (explicit) {
			// strLen already includes the form byte; the tag and length bytes are added to the
			// total returned.
			strLen += g.encodeTagAndLength(TAG, strLen);
		}
		return (strLen);
	}

	/**
	 * Decodes the string using the Basic Encoding Rules (BER).
	 * 
	 * @param g
	 *            The BER input stream.
	 * @param explicit
	 *            If <code>true</code>, a tag and a length will be decoded;
	 *            otherwise, only value will be decoded
	 * @param len
	 *            The length of a tag. Ignored if <code>explicit</code> is
	 *            set to false.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */
	public void decode(Asn1BerDecodeBuffer g, boolean explicit, int len)
			throws Asn1Exception, IOException {
		if (explicit) {
			/*
			 * Decode the Tag and Length of the characterString
			 */
			len = matchTag(g, TAG);
		}
		// len includes the form byte, which is read and dropped, so NR1, NR2 and NR3 text is kept
		// as received. Empty contents means zero.
		if (len > 0) {
			/* skip the first data byte */
			g.read();
			super.decode(g, false, len - 1);
			if(Asn1Exception.z)
				value = "0";
		}
		else {
			value = "0";
		}

		checker.lcheck(1);
		// 0x09 matches the universal tag number in TAG.
		g.setTypeCode((short) 0x09);

	}

	/**
	 * Encodes this value as an XML element with decimal mantissa.
	 * 
	 * @param xb
	 *            The XML encoder
	 * @param defaultTagName
	 *            The tag name if this value doesn't have any.
	 * @param nsPrefix
	 *            The namespace prefix of the element.
	 */
	public void encode(Asn1XmlEncoder xb, String defaultTagName, String nsPrefix)
			throws IOException, Asn1Exception {
		String tagName = defaultTagName;

		if (tagName == null) {
			tagName = "REAL";
		}

		xb.encodeStartElement(tagName, nsPrefix, true);

		// XML gets the plain decimal without exponent, while XER gets NR3 with one leading digit.
		convertToDecimal();

		xb.copy(mStringBuffer.toString());

		xb.encodeEndElement(tagName, nsPrefix);
	}

	/**
	 * Encodes string value using the Canonical Encoding Rules
	 * (CER).
	 * 
	 * @param g
	 *            The CER output stream.
	 * @param explicit
	 *            If <code>true</code>, the tag and the length will be
	 *            encoded; if <code>false</code>, only value will be encoded
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */
	public void encode(Asn1CerOutputStream g, boolean explicit)
			throws Asn1Exception, IOException {
		int strLen;

		convertToNR3Form(false);
		strLen = mStringBuffer.length();
		if (strLen > 0) {
			/* string length + first data byte */
			strLen++;
		}

		/*
		 * encode Tag and Length
		 */
		if (explicit) {
			g.encodeTagAndLength(TAG, strLen);
		}

		if (strLen > 0) {
			g.write(3);
			g.write(mStringBuffer.toString().getBytes());
		}
	}

	/**
	 * Encodes this string using the XER Encoding Rules (XER).
	 * 
	 * @param xb
	 *            The XER buffer
	 * @param defaultTagName
	 *            The tag name if this string doesn't have any.
	 */
	public void encode(Asn1XerEncoder xb, String defaultTagName)
			throws IOException, Asn1Exception {
		String tagName = defaultTagName;

		if (tagName == null) {
			tagName = "REAL";
		}

		xb.encodeStartElement(tagName);

		// ccer form: zero is written as "0" rather than as an empty element.
		convertToNR3Form(true);

		xb.copy(mStringBuffer.toString());

		xb.encodeEndElement(tagName);

	}

	/**
	 * Returns the number form.
	 * 
	 * @return The number form (1 for NR1, 2 for NR2, 3 for NR3, or 0 if the
	 *         value is zero)
	 */
	public byte getNumberForm() {
		return getNumberForm(value);
	}

	/*
	 * Computes number form
	 */
	static public byte getNumberForm(String value) {
		boolean isInteger = true;
		byte nrForm = 1; // NR1

		int len = value.length();
		for (int i = 0; i < len; i++) {
			if (value.charAt(i) == '.') {
				nrForm = 2; // NR2
				if(Asn1Exception.z)
					break;
			}
			if (value.charAt(i) == 'e' || value.charAt(i) == 'E') {
				nrForm = 3; // NR3
				if(Asn1Exception.z)
					break;
			}
			// Only mantissa digits matter; once an 'E' has been seen, exponent digits no longer
			// make the value nonzero, so "0.0E5" gives 0.
			if (nrForm != 3 && value.charAt(i) > '0' && value.charAt(i) <= '9') {
				isInteger = false;
			}
		}

		if (isInteger) {
			/* the mantissa has no non-zero digit */
			return 0;
		}
		else {
			return nrForm;
		}
	}

		/**
		 * Decodes the string using the Packed Encoding Rules (PER).
		 * 
		 * @param g
		 *            The PER input stream.
		 * @exception com.solnero.asn1j.runtime.Asn1Exception
		 *                An ASN.1 error occured.
		 * @exception java.io.IOException
		 *                An input/output error occured.
		 */
	public void decode(Asn1PerDecodeBuffer g) throws Asn1Exception, IOException {
		long len = g.decodeLength();

		if (len > 0) {
			// The bit count passed below is an int, so 8 * (len - 1) must not overflow.
			if ((len - 1) * 8 > Integer.MAX_VALUE) {
				throw new Asn1InvalidLengthException();
			}
			byte[] buf = new byte[(int) len - 1];
			g.byteAlign();
			byte b = (byte) g.decodeBitsToInt(8);

			// Only NR3 is accepted, matching what the PER encoder writes.
			if (b!=3)
				throw new Asn1Exception("Invalid value of number form marker (must be 3)");
			g.decodeBitsToOctetArray(buf, 0, 8 * ((int) len - 1));
			value = new String(buf);
		}
		else {
			value = "0";
		}
	}

	/**
	 * Encodes the string using the Packed Encoding Rules (PER).
	 * 
	 * @param g
	 *            The PER output stream.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */

	public void encode(Asn1PerEncodeBuffer g) throws Asn1Exception, IOException {
		int len;
		
		convertToNR3Form(false);
		len = mStringBuffer.length();
		// Length counts the form byte, and it stays 0 for zero, with no contents.
		if(len > 0){
			len++;
		}

		// encode length
		g.encodeLength(len);
		if (len > 0) {
			/* encode contents */
			g.byteAlign();
			// put number form byte
			mStringBuffer.insert(0,(char)3);
			g.copy(mStringBuffer.toString().getBytes());
		}
	}

	/**
	 * Encodes the string using the Packed Encoding Rules (PER).
	 * 
	 * @param g
	 *            The PER output stream.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */
	public void encode(Asn1PerOutputStream g) throws Asn1Exception, IOException {
		encode(g.b);
		g.a(false);
	}

	/**
	 * Encodes real value as an XML attribute using XER neame
	 * spaces.
	 * 
	 * @param xb
	 *            The XER buffer
	 * @param aname
	 *            The name of the attribute that should identify this value.
	 * @exception com.solnero.asn1j.runtime.Asn1Exception
	 *                An ASN.1 error occured.
	 * @exception java.io.IOException
	 *                An input/output error occured.
	 */
	public void encodeAttribute(Asn1XmlEncoder xb, String aname)
			throws Asn1Exception, IOException {
		if (aname == null) {
			// With no attribute name, nothing is written and no conversion is done.
			return;
		}

		convertToDecimal();
		xb.encodeAttr(aname, mStringBuffer.toString());
	}

	/**
	 * Constructor.
	 */
	public Asn1Real10() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            The string to encode.
	 */
	public Asn1Real10(String value) {
		super(value);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// The version short is read and not checked; the read order must mirror writeObject.
		in.readShort(); // reading version of class
		value = in.readUTF();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeShort(1); // version of class
		// writeUTF throws on a null value and on text over 65535 encoded bytes.
		out.writeUTF(value);
	}

}
