/*
 * Picks the command set for an inserted smart card by reading its ATR, deriving a two-byte version
 * code from the historical bytes, and mapping that code through Version.getVersion to one of the
 * Commands classes. The static initializer decodes a few keyed-XOR strings once, at class load,
 * for the ATR field and two system properties. The detection block tries several byte layouts in a
 * fixed order. The shared flag AbstractAkisCommands.continueMatching decides whether the first
 * matching layout wins or later layouts may overwrite it.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.math.BigInteger;
import java.util.Arrays;

import javax.smartcardio.ATR;
import javax.smartcardio.CardException;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnrecognizedCardException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.Version;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

public class CIFFactory
{
	protected static String V10_ATR;
	/**
	 * Runs once when the class loads, before any call to getAkisCIFInstance.
	 */
	static
	{
		V10_ATR = decode(toKeyedChars(""));
		System.out.println(decode(toKeyedChars("")));
		System.setProperty(decode(toKeyedChars("")), decode(toKeyedChars("")));
		System.setProperty(decode(toKeyedChars("")), decode(toKeyedChars("")));
	}

	// Single-character strings get an extra XOR; an empty string never leaves the loop.
	private static char[] toKeyedChars(String s)
	{
		char[] chars = s.toCharArray();
		int length;
		do
		{
			length = chars.length;
			if (length >= 2)
			{
				return chars;
			}
		}
		while (length == 0);
		// The extra 0x5f applies to position 0, so a one-character string ends up XORed with both
		// 0x5f and 'I'.
		chars[0] ^= 0x5f;
		return chars;
	}

	// XORs every character with a five-character repeating key.
	private static String decode(char[] chars)
	{
		for (int k = 0; k < chars.length; k++)
		{
			char current = chars[k];
			// XOR is its own inverse, so one pass with the same five-position key both encodes and
			// decodes.
			switch (k % 5)
			{
			case 0:
				current = (char) (current ^ (char) 'I');
				break;
			case 1:
				current = (char) (current ^ (char) '2');
				break;
			case 2:
				current = (char) (current ^ '\b');
				break;
			case 3:
				current = (char) (current ^ 'J');
				break;
			default:
				current = (char) (current ^ '_');
				break;
			}
			chars[k] = current;
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return (new String(chars)).intern();
	}

	public static AbstractAkisCommands getAkisCIFInstance(ICommandTransmitter transmitter) throws UnrecognizedCardException, CardException
	{
		// when set, a matching layout does not end the detection and later checks still run
		boolean continueMatching = AbstractAkisCommands.continueMatching;
		byte[] referenceBytes = {};
		byte[] version = new byte[2];
		ATR atr = transmitter.atr();
		// At least nine historical bytes are expected; indexing past a shorter array throws
		// ArrayIndexOutOfBoundsException.
		byte[] historicalBytes = atr.getHistoricalBytes();
		detection:
		{
			// copyOfRange pads with zero bytes when the ATR has fewer than five historical bytes.
			if (!Arrays.equals(referenceBytes, Arrays.copyOfRange(historicalBytes, 0, 5)))
			{
				if (historicalBytes[2] == 0x47)
				{
					// High nibble of byte 4, then its low three bits shifted left with the top bit
					// of byte 5 appended. Example: byte 4 = 0x25, byte 5 = 0x80 gives 0x20 | (0x0A
					// + 1) = 0x2B.
					version[0] = (byte) ((historicalBytes[4] & 0xf0) | (((historicalBytes[4] & 0x07) << 1) + ((historicalBytes[5] >> 7) & 0x01)));
					// Keeps the low six bits of byte 3 and forces 0x30, e.g. 0x41 becomes 0x31.
					version[1] = (byte) ((historicalBytes[3] & 0x3f) | 0x30);
					if (!continueMatching)
					{
						break detection;
					}
				}
				if (historicalBytes[7] == 0x20 && historicalBytes[8] == 0x12)
				{
					version[0] = historicalBytes[7];
					version[1] = historicalBytes[8];
					if (!continueMatching)
					{
						break detection;
					}
				}
				if (historicalBytes[7] == 0x20 && historicalBytes[8] == 0x13)
				{
					version[0] = historicalBytes[7];
					version[1] = historicalBytes[8];
					if (!continueMatching)
					{
						break detection;
					}
				}
				if (historicalBytes[5] == 0x20)
				{
					if (historicalBytes[4] == 0x20)
					{
						version[0] = historicalBytes[5];
						version[1] = (byte) (historicalBytes[6] & 0x3f);
						if (!continueMatching)
						{
							break detection;
						}
					}
					version[0] = (byte) ((historicalBytes[5] & 0xf0) | (((historicalBytes[5] & 0x07) << 1) + ((historicalBytes[6] >> 7) & 0x01)));
					version[1] = historicalBytes[4];
					if (!continueMatching)
					{
						break detection;
					}
				}
				if ((byte) (historicalBytes[5] & 0xf0) == 0x20)
				{
					version[0] = (byte) ((historicalBytes[5] & 0xf0) | (((historicalBytes[5] & 0x07) << 1) + ((historicalBytes[6] >> 7) & 0x01)));
					version[1] = (byte) (historicalBytes[4] & 0x3f);
					if (!continueMatching)
					{
						break detection;
					}
				}
				// Reads the full ATR, not the historical bytes, so indexes 9 and 10 count from the
				// ATR's first byte.
				if (atr.getBytes()[9] == 0x14 && atr.getBytes()[10] == 0x13)
				{
					version[0] = atr.getBytes()[9];
					version[1] = atr.getBytes()[10];
					if (!continueMatching)
					{
						break detection;
					}
				}
				if (atr.getBytes()[9] == 0x14 && atr.getBytes()[10] == 0x12)
				{
					version[0] = atr.getBytes()[9];
					version[1] = atr.getBytes()[10];
					if (!continueMatching)
					{
						break detection;
					}
				}
				// A first historical byte other than 0x00 or 0x80 ends detection with whatever
				// version holds, which is 0x0000 if no layout matched.
				if ((historicalBytes[0] != 0) && (historicalBytes[0] != (byte) 0x80))
				{
					break detection;
				}
				if (!Arrays.equals(referenceBytes, Arrays.copyOfRange(historicalBytes, 2, 7)))
				{
					throw new UnrecognizedCardException();
				}
				version[0] = historicalBytes[7];
				version[1] = historicalBytes[8];
				if (!continueMatching)
				{
					break detection;
				}
			}
			if (Arrays.equals(referenceBytes, Arrays.copyOfRange(historicalBytes, 0, 5)))
			{
				version[0] = 0x10;
				version[1] = 0x12;
			}
			else
			{
				throw new UnrecognizedCardException();
			}
		}
		// BigInteger reads the pair as a big-endian signed number, so {0x10, 0x12} gives 4114, and
		// a first byte of 0x80 or more gives a negative value.
		Version cimplementation = Version.getVersion(new BigInteger(version).intValue());
		// A Gezgin version alone is not enough; byte 2 must also carry the 0x47 marker.
		if ((historicalBytes[2] == 0x47) && (cimplementation == Version.GEZGIN_V10_UEKAE_INF || cimplementation == Version.GEZGIN_V10_UEKAE_NXP || cimplementation == Version.GEZGIN_V11_UEKAE_INF || cimplementation == Version.GEZGIN_V11_UEKAE_NXP || cimplementation == Version.GEZGIN_V01_UEKAE_NXP))
		{
			return new CommandsGezgin10(transmitter, cimplementation);
		}

		// Several version families share CommandsV11, so changing that class affects every version
		// routed to it here.
		if (cimplementation == Version.V10_UEKAE) {
			return new CommandsV10(transmitter, cimplementation);
		} else if (cimplementation == Version.V11_UEKAE_INF || cimplementation == Version.V12_UEKAE_INF
				|| cimplementation == Version.V12_UEKAE_NXP) {
			return new CommandsV11(transmitter, cimplementation);
		} else if (cimplementation == Version.V121_UEKAE_INF || cimplementation == Version.V121_UEKAE_NXP
				|| cimplementation == Version.V122_UEKAE_INF || cimplementation == Version.V122_UEKAE_NXP
				|| cimplementation == Version.V122_UEKAE_UKiS_SMIC
				|| cimplementation == Version.V122_UEKAE_UKiS_HHNEC || cimplementation == Version.V12_UEKAE_UKiS
				|| cimplementation == Version.V121_UEKAE_UKiS || cimplementation == Version.V121_UEKAE_UKiS_SMIC
				|| cimplementation == Version.V121_UEKAE_UKIS_HHNEC) {
			return new CommandsV11(transmitter, cimplementation);
		} else if (cimplementation == Version.V13_UEKAE_INF) {
			return new CommandsV11(transmitter, cimplementation);
		} else if (cimplementation == Version.V14_UEKAE_NXP || cimplementation == Version.V14_UEKAE_INF) {
			return new CommandsV14(transmitter, cimplementation);
		} else if (cimplementation == Version.V2_UEKAE_NXP || cimplementation == Version.V2_UEKAE_INF
				|| cimplementation == Version.V21_UEKAE_NXP || cimplementation == Version.V21_UEKAE_INF
				|| cimplementation == Version.V22_UEKAE_NXP || cimplementation == Version.V22_UEKAE_INF
				|| cimplementation == Version.V22_UEKAE_UKIS_HHNEC
				|| cimplementation == Version.V22_UEKAE_UKIS_SMIC) {
			return new CommandsV20(transmitter, cimplementation);
		} else if (cimplementation == Version.V25_UEKAE_NXP || cimplementation == Version.V25_UEKAE_INF
				|| cimplementation == Version.V26_UEKAE_NXP || cimplementation == Version.V26_UEKAE_INF) {
			return new CommandsV25(transmitter, cimplementation);
		} else {
			// A version that Version.getVersion resolves but that is not listed above is rejected
			// here.
			throw new UnrecognizedCardException();
		}
	}

}
