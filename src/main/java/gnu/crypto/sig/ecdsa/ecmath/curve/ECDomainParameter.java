package gnu.crypto.sig.ecdsa.ecmath.curve;

import gnu.crypto.sig.ecdsa.ecmath.exceptions.EllipticCurveException;
import gnu.crypto.sig.ecdsa.ecmath.field.FieldF2mPolynomial;
import gnu.crypto.sig.ecdsa.ecmath.field.FieldFp;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public class ECDomainParameter extends ECParameterSpec{

	// encoded string table and the cache of its decoded entries
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	private final Curve curve;
	private final ECGNUPoint basePoint;
	private final BigInteger order;
	private final BigInteger cofactor;
	
	private ECGNUPoint[][] preComputation = null;
	private ECGNUPoint[] oddPowers = null;
	
	private ECDomainParameter(Curve a_curve, ECGNUPoint a_BasePoint,
			BigInteger a_order) {//without cofactor
		super(a_curve, a_BasePoint, a_order, 2);
		curve = a_curve;
		basePoint = a_BasePoint;
		order = a_order;
		cofactor = null;
		preComputation = null;
		oddPowers = null;
	}

	private ECDomainParameter(Curve a_curve, ECGNUPoint a_BasePoint,
			BigInteger a_order, BigInteger a_cofactor) {//with cofactor
		super(a_curve, a_BasePoint, a_order, a_cofactor.intValue());
		curve = a_curve;
		basePoint = a_BasePoint;
		order = a_order;
		cofactor = a_cofactor;

		preComputation = null;
		oddPowers = null;
	}
	
	
	private static ECDomainParameter createF2mCurve(
			int l, BigInteger r, BigInteger a, BigInteger b, BigInteger px, BigInteger py, BigInteger n, int h){
		Curve curve = null;
		try {
				curve = new CurveF2m(FieldF2mPolynomial.getInstance(l, r), a, b);
				return getInstance(curve, new ECPointF2mPolynomial((CurveF2m) curve, px, py), n, BigInteger.valueOf(h));
		}
		catch (EllipticCurveException ec) { 
		}
		return null;
	}
	
	private static ECDomainParameter createF2mCurveFromBytes(
			int l, BigInteger r, BigInteger a, BigInteger b, byte[] v, BigInteger n, int h){
		Curve curve = null;
		try {
				curve = new CurveF2m(FieldF2mPolynomial.getInstance(l, r), a, b);
				return getInstance(curve, new ECPointF2mPolynomial((CurveF2m) curve, v), n, BigInteger.valueOf(h));
		}
		catch (EllipticCurveException ec) {
		}
		return null;
	}
	
	
	private static ECDomainParameter createFpCurve(
			BigInteger pm, BigInteger a, BigInteger b, BigInteger gx, BigInteger gy, BigInteger n, int h) {
		Curve curve = null;
		try {
			curve = new CurveFp(FieldFp.getInstance(pm), a, b);
			return getInstance(curve, new ECPointFp((CurveFp) curve, gx, gy), n, BigInteger.valueOf(h));
		} catch (EllipticCurveException ec) { 
		}
		return null;
	}
		
	private static ECDomainParameter createFpCurveFromBytes(
			BigInteger pm, BigInteger a, BigInteger b, byte[] v, BigInteger n, int h){
		Curve curve = null;
		try {
				curve = new CurveFp(FieldFp.getInstance(pm), a, b);
				return getInstance(curve, new ECPointFp((CurveFp) curve, v), n, BigInteger.valueOf(h));
		}
		catch (EllipticCurveException ec) {
		}
		return null;

	}
	
	private static Exception passException(Exception err){
		return err;
	}

	// decodes (and caches) an entry of the encoded string table
	private static String decodeString(int index, int key){
		// Only the low 16 bits of index ^ 0x6fe6 pick the slot, so index 0x6fe6 maps to slot 0; a
		// slot beyond the table length throws ArrayIndexOutOfBoundsException.
		int slot = (index ^ 0x6fe6) & 0xffff;
		// Each slot is decoded once and then served from the cache; concurrent first calls may
		// both decode, and each stores an equal interned string.
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			// the first character selects the shift applied to both key bytes
			int[] shifts = {
				6, 89, 138, 233, 215, 64, 54, 110, 67, 47,
				15, 25, 130, 139, 94, 246, 197, 76, 24, 19,
				124, 208, 143, 152, 78, 247, 193, 16, 245, 82,
				223, 182, 88, 210, 199, 172, 126, 39, 98, 66,
				37, 133, 17, 161, 100, 13, 40, 174, 150, 169,
				28, 73, 254, 226, 11, 85, 59, 69, 21, 218,
				74, 194, 151, 30, 209, 234, 80, 109, 34, 50,
				244, 125, 157, 123, 53, 113, 0, 60, 146, 115,
				93, 186, 167, 122, 129, 49, 190, 131, 137, 97,
				236, 38, 12, 158, 176, 142, 45, 213, 46, 179,
				106, 166, 229, 92, 102, 248, 252, 1, 112, 41,
				195, 84, 200, 77, 177, 228, 165, 145, 14, 237,
				4, 63, 79, 27, 187, 188, 249, 61, 198, 183,
				104, 181, 205, 3, 119, 134, 58, 43, 51, 87,
				160, 81, 224, 20, 107, 207, 170, 75, 232, 168,
				153, 154, 23, 86, 95, 44, 241, 156, 184, 217,
				7, 22, 36, 105, 227, 83, 56, 141, 101, 222,
				48, 108, 216, 235, 35, 103, 55, 9, 253, 8,
				163, 214, 99, 231, 180, 2, 202, 164, 211, 91,
				162, 140, 128, 203, 240, 10, 5, 204, 72, 242,
				127, 31, 191, 173, 68, 201, 220, 118, 192, 18,
				62, 33, 148, 255, 116, 230, 147, 144, 42, 171,
				135, 219, 212, 29, 189, 114, 111, 155, 238, 243,
				120, 71, 132, 159, 206, 136, 26, 178, 70, 149,
				239, 90, 117, 196, 225, 52, 221, 251, 185, 250,
				32, 175, 65, 96, 57, 121
			};
			// chars[0] & 0xff is always 0..255, matching the 256 table entries; an empty entry
			// throws here.
			int shift = shifts[chars[0] & 0xff];
			// Subtraction wraps modulo 256, e.g. key 0x1234 with shift 64 gives 0x34 - 64 = -12,
			// so 244.
			int evenKey = (key & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// Only bits 8..15 of key are used here, e.g. 0x12 - 64 = -46, so 210; higher key bits
			// are ignored.
			int oddKey = ((key & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Each key depends on every earlier decoded character at its parity, so positions must
			// be decoded in order from 0.
			for (int pos = 0; pos < chars.length; pos++) {
				char ch = chars[pos];
				if (pos % 2 == 0) {
					// Only the low 8 bits of the character change; the higher bits pass through
					// unchanged.
					chars[pos] = (char) (ch ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (ch ^ oddKey);
					oddKey = ((oddKey << 5 | oddKey >>> 3) ^ chars[pos]) & 0xff;
				}
			}
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
