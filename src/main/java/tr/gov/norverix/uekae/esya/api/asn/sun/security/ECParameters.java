/*
 * Encodes an elliptic-curve point as a prefix byte followed by big-endian coordinates, each padded
 * on the left to the curve's field size in bytes. stripLeadingZeros removes leading zero bytes,
 * such as the sign byte BigInteger.toByteArray can add, before each coordinate is copied into
 * place.
 */
package tr.gov.norverix.uekae.esya.api.asn.sun.security;

import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public final class ECParameters {

	public static byte[] encodePoint(ECPoint point,
			EllipticCurve curve, boolean compressed) {
		int checkFlag = IOUtils.getCheckFlag();
		byte[] coordinateBytes;
		// Field size in bytes, rounded up: a 256-bit field gives (256+7)>>3 = 32, and a 521-bit
		// field gives 66.
		int i = curve.getField().getFieldSize() + 7 >> 3;
		if (compressed) {
			coordinateBytes = stripLeadingZeros(point.getAffineX().toByteArray());
			byte[] encoded = new byte[i + 1];
			// prefix 3 for an odd y coordinate, 2 for an even one
			encoded[0] = (byte) (point.getAffineY().testBit(0) ? 3
					: 2);
			// Right-aligns x after the prefix so a shorter value gets leading zeros; a 31-byte x
			// on a 32-byte field starts at index 2.
			System.arraycopy(coordinateBytes, 0, encoded, 1 + i
					- coordinateBytes.length, coordinateBytes.length);
			return encoded;
		}

		byte[] xBytes = stripLeadingZeros(point.getAffineX()
				.toByteArray());
		coordinateBytes = stripLeadingZeros(point.getAffineY()
				.toByteArray());

		// Each coordinate must fit in the field width, or the copy offsets below would be
		// negative.
		if ((xBytes.length > i) || (coordinateBytes.length > i)) {
			throw new RuntimeException(decodedMessage);
		}

		// The uncompressed form is 1 + 2i bytes, so 65 for a 32-byte field.
		int j = 1 + (i << 1);
		byte[] encoded = new byte[j];
		int k = 0;
		encoded[(k++)] = 4;
		
		System.arraycopy(xBytes, 0, encoded, k
				+ (i - xBytes.length), xBytes.length);
		// Right-aligns y so it ends at the last byte of the output.
		System.arraycopy(coordinateBytes, 0, encoded, k + (i << 1)
				- coordinateBytes.length, coordinateBytes.length);

		if (checkFlag == 0) {
			BaseASNWrapper.registerWrappers(new BaseASNWrapper[3]);
		}
		return encoded;
	}

	static byte[] stripLeadingZeros(byte[] bytes) {
		// a non-zero flag stops the scan early
		int counter = IOUtils.getLoopFlag();
		int i = 0;
		// Stops one short of the end, so an all-zero array keeps a single zero byte; [0,0] becomes
		// [0].
		while (i < bytes.length - 1) {
			if (bytes[i] != 0) {
				break;
			}
			++i;

			if (counter != 0) {
				break;
			}
		}

		// When nothing was stripped, the input array itself is returned rather than a copy.
		if (i == 0) {
			return bytes;
		}

		byte[] result = new byte[bytes.length - i];
		System.arraycopy(bytes, i, result, 0, result.length);

		return result;
	}

	private static final String decodedMessage = ""
			.intern();
}
