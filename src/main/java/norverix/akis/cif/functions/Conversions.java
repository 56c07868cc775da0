package norverix.akis.cif.functions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Conversions
{
	public Conversions()
	{
	}

	/**
	 * Each byte becomes two lowercase hex digits. A negative byte widens to eight digits, of which
	 * only the last two are kept: -85 gives "ffffffab", which becomes "ab". Null gives "".
	 */
	public static String hexBytetoHexString(byte[] hex)// [] : hex - String : HEX
	{
		String str = "", part;
		if (hex == null)
			return str;
		for (int i = 0; i < hex.length; i++)
		{
			int ipart = Integer.valueOf(Byte.toString(hex[i]));
			part = Integer.toHexString(ipart);
			if (part.length() == 1)
			{
				str = str.concat("0").concat(part);
			}
			else if (part.length() > 2)
			{
				part = part.substring(6, 8);
				str = str.concat(part);
			}
			else
				str = str.concat(part);
		}
		return str;
	}

	public static String hexBytetoHexString(byte hex)// byte : hex - String: Hex
	{
		String str = "", part;
		int ipart = Integer.valueOf(Byte.toString(hex));
		part = Integer.toHexString(ipart);
		if (part.length() == 1)
		{
			str = str.concat("0").concat(part);
		}
		else if (part.length() > 2)
		{
			part = part.substring(6, 8);
			str = str.concat(part);
		}
		else
			str = str.concat(part);

		return str;
	}

	/**
	 * Bytes 0x20 to 0x7E are kept as characters and all others become '.'. When setText is true,
	 * the first 0xFF byte ends the string.
	 */
	public static String hexBytetoPrintableString(byte[] hex, boolean setText)// []
																				// :
																				// hex
																				// -
																				// String
																				// :
																				// text
	{
		String str = "", part;
		if (hex.length < 0)
			return null;
		for (int i = 0; i < hex.length; i++)
		{
			if (hex[i] == (byte) 0xFF && setText == true)
				return str;
			part = ".";
			if (hex[i] > 0x1F && hex[i] < 0x7F)
			{
				Character ch = new Character((char) hex[i]);
				part = ch.toString();
			}
			str = str.concat(part);
		}
		return str;
	}

	public static String hexBytetoAsciiString(byte[] hex, boolean setText)// []
																			// :
																			// hex
																			// -
																			// String
																			// :
																			// text
	{
		String str = "", part;
		if (hex.length < 0)
			return null;
		for (int i = 0; i < hex.length; i++)
		{
			// The cast sign-extends, so a negative byte becomes a char from 0xFF80 to 0xFFFF, not
			// 0x80 to 0xFF.
			Character ch = new Character((char) hex[i]);
			part = ch.toString();
			str = str.concat(part);
		}
		return str;
	}

	public static byte[] hexStringtohexByte(String str)// String : hex - byte []
														// : hexbyte here format
														// is defined as all hex
														// characters must be in
														// the same word. e.g.
														// hexString="1122AADD"
														// returns:
														// hexByte={0x11, 0x22,
														// 0xAA, 0xDD}
	{
		// A trailing odd character is ignored, so "ABC" gives {0xAB}. Digits may be upper or lower
		// case.
		byte[] b = new byte[str.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			int index = i * 2;
			int v = Integer.parseInt(str.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}

	public static String asciiStrtoHexStr_v10PIN(String str)
	{
		byte[] byt = new byte[str.length()];
		byt[0] = Byte.parseByte("01", 16);

		for (int i = 0; i < str.length(); i++)
		{
			byt[i] = (byte) (str.charAt(i) - 48);
		}
		return hexBytetoAsciiString(byt, false);
	}

	public static String hexStringtoAsciiString(String str)
	{
		byte[] byt;
		if (str == "")
			return "";
		byt = new byte[str.length() / 2];
		for (int i = 0; i < (str.length() / 2); i++)
		{
			byt[i] = (byte) Integer.parseInt(str.substring(i * 2, (i * 2) + 2), 16);
		}
		return hexBytetoPrintableString(byt, false);
	}

	public static String asciiStringtoHexString(String str)
	{
		byte[] byt;
		if (str.isEmpty())
			return "";
		byt = new byte[str.length()];
		byt[0] = Byte.parseByte("01", 16);
		for (int i = 0; i < str.length(); i++)
		{
			byt[i] = (byte) str.charAt(i);
		}
		return hexBytetoHexString(byt);
	}

	/**
	 * If the first byte is 0x02, the tag and one length byte are stripped: {02,02,01,00} gives
	 * "0100". Any other array is converted in full.
	 */
	public static String asn1encoder(byte[] tlv)
	{
		if (tlv == null)
			return null;
		if (tlv[0] != (byte) 0x02)
		{
			return hexBytetoHexString(tlv);
		}
		else if (tlv[0] == (byte) 0x02)
		{
			byte[] value = new byte[tlv.length - 2];
			System.arraycopy(tlv, 2, value, 0, tlv.length - 2);
			return hexBytetoHexString(value);
		}
		return null;
	}

	/**
	 * This returns the value of the first element whose tag byte equals wantedTag. Lengths may be
	 * short form, 0x81 plus one byte, or 0x82 plus two bytes. It returns null when no element has
	 * that tag.
	 */
	public static byte[] asn1BerTlvDecoder(byte[] tlv, byte wantedTag)
	{

		int flag = 0;
		int pointer = 0;
		int counter = 0;

		while (flag == 0 && pointer < tlv.length)
		{

			byte tag = tlv[pointer];

			if (tag == wantedTag)
			{
				flag = 1;
			}

			if (tlv[pointer] == (byte) 0xBF)// identifying a constructed BER
											// class TAG
			{
				pointer += 2;
				counter += 1;
			}

			if (tlv[pointer] == (byte) 0x7F)// identifying a constructed BER
											// class TAG
			{
				counter += 1;
			}

			// TLV: 1 byte Tag - 1 byte length (0x01-0x7F) - length byte Value
			if (tlv[pointer + 1] != (byte) 0x81 && tlv[pointer + 1] != (byte) 0x82)
			{
				byte length = tlv[pointer + 1];

				if (flag == 1 && counter == 2)// returns the value for a
												// constructed/BF BER class Tag
				{
					byte[] value = new byte[length];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 2, value, 0, length);
					return value;
				}
				else if (flag == 1)
				{
					byte[] value = new byte[length];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 2, value, 0, length);
					return value;
				}

				pointer += 2;
			}
			// TLV: 1 byte Tag - 2 byte length (0x81-0xFF) - length byte Value
			else if (tlv[pointer + 1] == (byte) 0x81)
			{

				int length = tlv[pointer + 2] & 0xFF;

				if (flag == 1 && counter == 2)// returns the value for a
												// constructed/BF BER class Tag
				{
					byte[] value = new byte[length];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 3, value, 0, length);
					return value;
				}
				else if (flag == 1)
				{
					byte[] value = new byte[length];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 3, value, 0, length);
					return value;
				}
				pointer += 3;
			}

			// TLV: 1 byte Tag - 3 byte length (0x82-0xFFFF) - length byte Value
			else if (tlv[pointer + 1] == (byte) 0x82)
			{

				int MSB = tlv[pointer + 2] & 0xFF;
				int LSB = tlv[pointer + 3] & 0xFF;
				byte b = (byte) ((MSB * 256) + LSB);

				ByteBuffer buffer = ByteBuffer.allocate(2);
				buffer.order(ByteOrder.BIG_ENDIAN);
				buffer.put((byte) MSB);
				buffer.put((byte) LSB);
				// The length is read as unsigned big-endian: 0x01, 0x2C gives 300.
				int len = buffer.getShort(0) & 0xffff;
				System.out.println(len);

				if (flag == 1 && counter == 2)// returns the value for a
												// constructed/BF BER class Tag
				{
					byte[] value = new byte[len];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 4, value, 0, len);
					return value;
				}
				else if (flag == 1)
				{
					byte[] value = new byte[len];// returns the value of the
													// wanted_Tag
					System.arraycopy(tlv, pointer + 4, value, 0, len);
					return value;
				}
				pointer += 4;
			}
		}

		return null;
	}

	public static String padLeft(String input, char padChar, int len)// prepend
																		// a
																		// string
																		// with
																		// a
																		// character
	{
		String output = "";
		int padLen = len - input.length();
		if (padLen < 0)
			padLen = 0;
		// The string is padded up to len characters: padLeft("7", '0', 3) gives "007".
		for (int k = 0; k < padLen; k++)
			output = output + padChar;
		output = output + input;

		return output;
	}

	public static String padRight(String input, char padChar, int len)// append
																		// a
																		// string
																		// with
																		// a
																		// character
	{
		String output = "";
		output = output + input;
		int padLen = len - input.length();
		if (padLen < 0)
			padLen = 0;
		for (int k = 0; k < padLen; k++)
			output = output + padChar;
		return output;
	}

	public static byte[] integerToByteArray(int value)// integer to byte[]
	{
		// The result is big-endian: 0x01020304 gives {01, 02, 03, 04}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static byte[] createTLV(byte[] TAG, byte[] data)// TLV creator
															// function
	{
		byte[] tlv = new byte[data.length + TAG.length + 1];
		System.arraycopy(TAG, 0, tlv, 0, TAG.length);
		// The length is written as a single byte, so data of 256 bytes would encode as 0.
		tlv[TAG.length] = (byte) data.length;
		System.arraycopy(data, 0, tlv, TAG.length + 1, data.length);
		return tlv;
	}

	public static boolean[] byteTobitArray(byte bayt)// byte to boolean[]
	{
		boolean[] bits = new boolean[8];
		for (int i = 0; i < 8; i++)
		{
			// bits[0] is the least significant bit: 0x05 gives true, false, true, then false.
			bits[i] = (((1 << i) & bayt) != 0);
		}
		return bits;
	}

	/**
	 * This is the inverse of byteTobitArray. bitArray needs at least 8 entries.
	 */
	public static byte bitArraytoByte(boolean bitArray[])// boolean[] to byte
	{
		int bit;
		byte bayt = 0;
		for (int i = 0; i < 8; i++)
		{
			bit = 0;
			if (bitArray[i])
			{
				bit = 1;
			}
			bayt += (byte) ((byte) (bit * Math.pow(2, i)));
		}
		return bayt;
	}

	public static byte[] asciiStringtoHexArray(String str)
	{
		byte[] byt;
		if (str == "")
			return null;
		byt = new byte[str.length()];
		for (int i = 0; i < str.length(); i++)
		{
			byt[i] = (byte) str.charAt(i);
		}
		return byt;
	}

	public static byte[] xor(byte[] input1, byte[] input2)// xor function byte[]
															// operands
	{
		// The output length follows input1, so input2 must be at least as long.
		byte[] out = new byte[input1.length];

		for (int i = 0; i < input1.length; i++)
		{
			out[i] = (byte) (input1[i] ^ input2[i]);
		}
		return out;
	}

	public static byte[] GetBerLen(int len)// returns BER-Length of a len byte
											// TLV
	{
		byte[] data;

		// Examples: 127 gives {7F}, 200 gives {81, C8} and 300 gives {82, 01, 2C}. Bits above 16
		// are dropped.
		if (len < 0x80)
		{
			data = new byte[] { (byte) len };
		}
		else if (len < 0x100)
		{
			data = new byte[] { (byte) 0x81, (byte) len };
		}
		else
		{
			data = new byte[] { (byte) 0x82, (byte) (len >> 8), (byte) len };
		}

		return data;
	}

	public static byte[] GetBerLenOfTlv(int valueLen)// returns BER-Length of
														// a one-byte tag TLV
														// holding valueLen bytes
	{
		// The tag, the value's own BER-Length and the value are counted: 4 gives {06}, 256 gives
		// {82, 01, 04}.
		return GetBerLen(valueLen + 1 + GetBerLen(valueLen).length);
	}

	public static int GetLenOfBerLen(byte[] berlen)// returns len of a
													// tlv/BerLen byte
	{
		int length = 0;

		// This reverses GetBerLen: {82, 01, 2C} gives 300. A long form with a count other than 1
		// or 2 gives 0.
		if ((berlen[0] & (int) 0x80) == 0)
		{
			length = berlen[0];
		}
		else if ((berlen[0] & (int) 0x80) == 0x80 && (berlen[0] & (int) 0x7f) == 1)
		{
			length = berlen[1] < 0 ? berlen[1] + 256 : berlen[1];
		}
		else if ((berlen[0] & (int) 0x80) == 0x80 && (berlen[0] & (int) 0x7f) == 2)
		{
			length = (berlen[1] < 0 ? berlen[1] + 256 : (int) berlen[1]) << 8;
			length |= (berlen[2] < 0 ? berlen[2] + 256 : (int) berlen[2]);
		}

		return length;
	}

	public static byte[] MultiplyBy2(byte[] veri)// Multiply a byte[] by 2
	{
		byte bToCarryOver;
		byte bCarriedOver;
		int i;

		bCarriedOver = 0;

		// The array is shifted left by one bit in place, carrying from the last byte toward the
		// first. The top bit is lost: {80, 01} gives {00, 02}. The same array is returned.
		for (i = veri.length; i > 0; i--)
		{
			if ((veri[i - 1] & (int) 0x80) == 0x80)
			{
				bToCarryOver = 1;
			}
			else
			{
				bToCarryOver = 0;
			}

			veri[i - 1] <<= 1;
			veri[i - 1] |= bCarriedOver;
			bCarriedOver = bToCarryOver;
		}

		return veri;
	}

	public static byte[] parseGenerateKeyPairResponse(byte[] resp)
	{
		byte[] result = null;

		int lengthOfLength = 0;
		// The outer length starts at index 2. For example, with 0x81 there, lengthOfLength is 2
		// and the inner tag sits at index 4.
		if (resp[2] < 0)
			lengthOfLength = (resp[2] & 0x7f) + 1;
		else
			lengthOfLength = 1;

		int innerTag = 2 + lengthOfLength;

		if (resp[innerTag] == (byte) 0x86)
		{
			int innerLengthOfLength = 0;
			if (resp[innerTag + 1] < 0)
				innerLengthOfLength = (resp[innerTag + 1] & 0x7f) + 1;
			else
				innerLengthOfLength = 1;

			// This skips the inner tag, its length bytes and one more byte, then returns
			// everything up to the end. If resp[5] is 0x41, dataIndex is 4+1+1+1 = 7. The result
			// is null when the inner tag is not 0x86.
			int dataIndex = innerTag + 1 + innerLengthOfLength + 1;
			int resultLength = resp.length - dataIndex;

			result = new byte[resultLength];
			System.arraycopy(resp, dataIndex, result, 0, resultLength);
		}

		return result;
	}
}
