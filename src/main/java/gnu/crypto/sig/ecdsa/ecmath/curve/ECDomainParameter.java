/*
 * Builds and caches elliptic-curve domain parameters (curve, base point, order and an optional
 * cofactor) as ECParameterSpec objects, for curves over prime fields and over binary polynomial
 * fields. The getInstance factories look up a shared instance table keyed on curve, base point and
 * order, so equal inputs return the cached object, and they attach an OID when that parameter was
 * registered. registerCurve parses hex parameters, builds the curve through the create helpers and
 * records it in the OID and name tables through addECDomainParameterToMap. Each instance fills two
 * base-point tables for scalar multiplication on first use. Console messages come from a string
 * table that decodeString decodes on demand.
 */
package gnu.crypto.sig.ecdsa.ecmath.curve;

import gnu.crypto.sig.ecdsa.ecmath.exceptions.EllipticCurveException;
import gnu.crypto.sig.ecdsa.ecmath.field.FieldF2mPolynomial;
import gnu.crypto.sig.ecdsa.ecmath.field.FieldFp;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Hashtable;
import java.util.regex.Pattern;

import tr.gov.norverix.uekae.esya.api.common.util.OIDUtil;

/**
 * Domain parameters of the curve.
 */
public class ECDomainParameter extends ECParameterSpec {
    /** Holds instances of this class. */
    protected static final Hashtable INSTANCES;

    /**
     * Maps an OID to its parameter; filled together with the reverse map by
     * addECDomainParameterToMap, and read by getInstance(int[]).
     */
    private static final Hashtable<OidKey, ECDomainParameter> parametersByOid;
    /**
     * Reverse map used by the getInstance factories to find the OID of a parameter they are about
     * to return; lookups go through ECDomainParameter.equals.
     */
    private static final Hashtable<ECDomainParameter, OidKey> oidsByParameter;
    /**
     * Curve name to OID; one registered name string may hold several aliases, and each alias maps
     * to the same int[] array.
     */
    private static final Hashtable<String, int[]> curveOidsByName;
    private static final Hashtable<Integer, int[]> curveOidsById;

    /**
     * Splits a registered curve name into its aliases in addECDomainParameterToMap.
     */
    private static Pattern separatorPattern;

    /**
     * Set by the getInstance factories when this parameter has a registered OID; stays null
     * otherwise.
     */
    private int[] paramOID;
    /** The curve over that the points are settled. */
    private final Curve curve;

    /** The point that generates the cyclic group. */
    private final ECGNUPoint basePoint;

    /**
     * The order of the base point.
     */
    private final BigInteger order;

    /**
     * The cofactor.
     */
    private final BigInteger cofactor;

    /**
     * Row i holds k times 16^i times the base point for k = 1..15, so a scalar can be applied four
     * bits at a time; built on first call of getMPreComputaion.
     */
    private ECGNUPoint[][] preComputation = null;

    /**
     * Sixteen entries where entry i is (2i+1) times the base point: G, 3G, 5G, up to 31G.
     */
    private ECGNUPoint[] oddPowers = null;

    /**
     * Expects bare hex digits with no prefix; BigInteger throws NumberFormatException on any other
     * character.
     */
    private static BigInteger parseHex(String hex) {
        return new BigInteger(hex, 16);
    }

    /**
     * Form codes 1 and 5 build a prime-field curve and 2 and 6 a binary-field curve; any other
     * code fails with a message ending in the code. For a binary field the degree m comes from the
     * reduction polynomial p as bitLength - 1, so a polynomial with top term x^163 (bit length
     * 164) gives m = 163.
     */
    private static void registerCurve(String name, String oidText, int formUz,
                                      String p, String a, String b, String gx, String gy, String n,
                                      int cofactor) {
        // Holds the failure so that the name and OID can be printed before it is rethrown from a
        // single place.
        RuntimeException failure;
        if (formUz == 1
                || formUz == 5
                || formUz == 2
                || formUz == 6) {
            try {
                ECDomainParameter domainParameters = (formUz == 1
                        || formUz == 5) ?
                        createFpCurve(parseHex(p),
                                parseHex(a),
                                parseHex(b),
                                parseHex(gx),
                                parseHex(gy),
                                parseHex(n), cofactor)
                        :

                        createF2mCurve(parseHex(p).bitLength() - 1,
                                parseHex(p),
                                parseHex(a),
                                parseHex(b),
                                parseHex(gx),
                                parseHex(gy),
                                parseHex(n),
                                cofactor);

                addECDomainParameterToMap(name, oidText, domainParameters);
                return;
            } catch (RuntimeException e) {
                failure = e;
            }

        } else {
            try {
                // rethrowUnchecked throws by itself, so the outer throw is only there for the
                // compiler; the exception is caught at once and handled like a build failure.
                throw rethrowUnchecked(passException(new RuntimeException(decodeString(28465, -18516) + formUz)));
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        System.out.println(decodeString(28420, -3301) + name + decodeString(28489, 3224) + oidText);
        throw failure;
    }

    private ECGNUPoint[] computeOddPowers() {
        // Eight times two entries: the base point followed by the next fifteen odd multiples.
        ECGNUPoint[] oddPowers = new ECGNUPoint[8 * 2];

        //kuralım ilk noktayı
        oddPowers[0] = (ECGNUPoint) basePoint.clone();

        //2*g noktasını hesaplayalım.
        ECGNUPoint twoG = oddPowers[0].multiplyBy2();

        // Each step adds 2G: entry 1 is G + 2G = 3G, entry 2 is 5G, and entry 15 is 31G.
        for (int i = 1; i < oddPowers.length; i++) {
            try {
                oddPowers[i] = oddPowers[i - 1].add(twoG);
            } catch (EllipticCurveException e) {
                // EllipticCurveException is checked, so it is turned into an unchecked exception
                // that the lazy getter can propagate.
                throw new IllegalArgumentException();
            }
        }
        return oddPowers;
    }

    /**
     * Parses the dotted OID text with OIDUtil.parse and stores the parameter under it in both
     * directions, then maps every alias in the name to the same int[] array. Synchronized on the
     * class, the same lock the getInstance factories use.
     */
    public static synchronized void addECDomainParameterToMap(String name, String oiDtext,
                                                              ECDomainParameter domainParameter) {
        try {
            OidKey key = new OidKey(OIDUtil.parse(oiDtext));

            parametersByOid.put(key, domainParameter);

            oidsByParameter.put(domainParameter, key);

            // Each piece is trimmed so that spaces around separators do not become part of a
            // lookup key.
            for (String n : separatorPattern.split(name)) {
                curveOidsByName.put(n.trim(), key.oid);
            }
        } catch (RuntimeException e) {
            // Prints the name and OID that failed, then rethrows the original exception unchanged.
            System.out.println(decodeString(28373, -872) + name + decodeString(28642, 27187) + oiDtext);

            throw e;
        }
    }

    private ECGNUPoint[][] computePreComputation() {
        // One row per 4-bit window of the order, plus one: a 256-bit order gives 256 / 4 + 1 = 65
        // rows, covering 260 bits.
        int length = order.bitLength() / 4 + 1;
        ECGNUPoint currentPoint = basePoint;
        ECGNUPoint[][] preComputation = new ECGNUPoint[length][];

        for (int i = 0; i < length; i++) {
            // Fifteen slots for the nonzero nibble values 1..15.
            preComputation[i] = new ECGNUPoint[(1 << 4) - 1];
        }

        for (int i = 0; i < length; i++) {
            try {
                preComputation[i][0] = currentPoint;

                for (int j = 1; j < ((1 << 4) - 1); j++) {
                    // Entry j becomes (j+1) times the row base, by adding the base to the previous
                    // entry.
                    preComputation[i][j] = preComputation[i][j - 1].add(currentPoint);
                }
                // 15 times the base plus the base is 16 times the base, which becomes the base of
                // the next row.
                currentPoint = preComputation[i][preComputation[i].length - 1].add(currentPoint);
            } catch (EllipticCurveException e) {
                throw new RuntimeException();
            }
        }
        return preComputation;
    }

    /**
     * Gets the curve OID by id
     *
     * @param curveId
     *            the integer id of the curve
     * @return The known OID, or <code>null</code> if none exists.
     */
    public static int[] getCurveOID(int curveId) {
        // Returns the stored array itself, or null for an unknown id.
        return (int[]) curveOidsById.get(curveId);
    }

    /**
     * Gets the curve OID registered by the given Name
     *
     * @param name
     *            the name of the curve
     * @return The known OID, or <code>null</code> if none exists.
     */
    public static int[] getCurveOID(String name) {
        // Looks up by the trimmed alias exactly as registered; returns the stored array, or null.
        return (int[]) curveOidsByName.get(name);
    }

    /**
     * Returns a new instance of the class, with a curve, a base point and it's
     * order.
     *
     * @param curve
     *            The curve over which the base point is settled.
     * @param basePoint
     *            The point that generates the order-degree subgroup on the
     *            curve.
     * @param order
     *            The order of the point.
     * @return A valid instance of the Class, that is an unique domain
     *         parameter.
     */
    public static synchronized ECDomainParameter getInstance(Curve curve, ECGNUPoint basePoint,
                                                             BigInteger order) {
        // The key covers curve, base point and order only, so the cofactor never takes part in
        // cache lookups.
        InstanceKey key = new InstanceKey(curve, basePoint, order);
        ECDomainParameter domainParameter = (ECDomainParameter) INSTANCES.get(key);
        if (domainParameter == null) {
            domainParameter = new ECDomainParameter(curve, basePoint, order);
            INSTANCES.put(key, domainParameter);
        }
        try {
            // The OID is copied onto the returned instance on every call, including calls that hit
            // the cache.
            if (oidsByParameter.get(domainParameter) != null) {
                domainParameter.paramOID = ((OidKey) oidsByParameter
                        .get(domainParameter)).oid;
            }
            return domainParameter;
        } catch (RuntimeException e) {
            throw rethrowUnchecked(passException(e));
        }
    }

    /**
     * Returns a new instance of the class, with a curve, a base point and it's
     * order and cofactorBigInteger
     *
     * @param curve
     *            The curve over which the base point is settled.
     * @param basePoint
     *            The point that generates the order-degree subgroup on the
     *            curve.
     * @param order
     *            The order of the point.
     * @param cofactor
     *            The cofactor.
     * @return A valid instance of the Class, that is an unique domain
     *         parameter.
     */
    public static synchronized ECDomainParameter getInstance(Curve curve, ECGNUPoint basePoint,
                                                             BigInteger order, BigInteger cofactor) {
        // Because the cofactor is not part of the key, a cached instance with a different cofactor
        // is returned for the same curve, point and order.
        InstanceKey key = new InstanceKey(curve, basePoint, order);
        ECDomainParameter domainParameter = (ECDomainParameter) INSTANCES.get(key);

        if (domainParameter == null) {
            domainParameter = new ECDomainParameter(curve, basePoint, order,
                    cofactor);
            INSTANCES.put(key, domainParameter);
        }

        try {
            if (oidsByParameter.get(domainParameter) != null) {
                domainParameter.paramOID = ((OidKey) oidsByParameter
                        .get(domainParameter)).oid;
            }
            return domainParameter;
        } catch (RuntimeException e) {
            throw rethrowUnchecked(passException(e));
        }
    }

    /**
     * Converts a JDK parameter spec into this package's curve and point types, then goes through
     * the same cache and OID lookup as the other factories.
     */
    public static synchronized ECDomainParameter getInstance(ECParameterSpec dp) {
        Curve curve = null;
        ECGNUPoint basePoint = null;
        try {
            // An instance of this class is returned as it stands, without the OID lookup.
            if (dp instanceof ECDomainParameter) {
                return (ECDomainParameter) dp;
            }

            ECPoint basepoint = dp.getGenerator();
            EllipticCurve ecCurve = dp.getCurve();

            ECField field = ecCurve.getField();
            // When the field is neither prime nor binary, curve and basePoint stay null and the
            // key is built from nulls.
            if (field instanceof ECFieldFp) {
                FieldFp f = FieldFp.getInstance(((ECFieldFp) field).getP());

                BigInteger a = ecCurve.getA();
                BigInteger b = ecCurve.getB();

                curve = new CurveFp(f, a, b);
                CurveFp fp = (CurveFp) curve;

                BigInteger x = basepoint.getAffineX();
                BigInteger y = basepoint.getAffineY();

                basePoint = new ECPointFp(fp, x, y);
            } else if (field instanceof ECFieldF2m) {
                ECFieldF2m f2m = (ECFieldF2m) field;
                // The field degree m and reduction polynomial come straight from the JDK binary
                // field.
                FieldF2mPolynomial featureField = FieldF2mPolynomial.getInstance(
                        f2m.getM(), f2m.getReductionPolynomial());

                BigInteger a = ecCurve.getA();
                BigInteger b = ecCurve.getB();

                curve = new CurveF2m(featureField, a, b);
                CurveF2m f2m2 = (CurveF2m)
                        curve;

                BigInteger x = basepoint.getAffineX();
                BigInteger y = basepoint.getAffineY();

                basePoint = new ECPointF2mPolynomial(f2m2, x, y);
            }
        } catch (EllipticCurveException e) {
            // Curve or point construction errors are checked exceptions and are wrapped unchecked
            // here.
            throw new RuntimeException(e);
        }

        BigInteger order = dp.getOrder();

        InstanceKey key = new InstanceKey(curve, basePoint, order);
        ECDomainParameter result = (ECDomainParameter) INSTANCES.get(key);
        if (result == null) {
            // The JDK spec holds the cofactor as an int, so it is widened to BigInteger here.
            result = new ECDomainParameter(curve, basePoint, dp
                    .getOrder(), BigInteger.valueOf(dp.getCofactor()));
            INSTANCES.put(key, result);
        }

        if (oidsByParameter.get(result) != null) {
            result.paramOID = ((OidKey) oidsByParameter.get(result)).oid;
        }
        return result;
    }

    /**
     * Returns null for an OID that was never registered; otherwise the caller's array becomes the
     * instance's paramOID.
     */
    public static synchronized ECDomainParameter getInstance(int[] oid) {
        OidKey key = new OidKey(oid);
        ECDomainParameter parameter = (ECDomainParameter) parametersByOid
                .get(key);
        if (parameter != null) {
            parameter.paramOID = oid;
        }
        return parameter;
    }

    /**
     * Returns true if other is an ECDomainPrarameter and because this parameter
     * is unique it tests also the references.
     */
    @Override
	public boolean equals(Object other) {
        // Compares curve, base point and order, then the cofactor null-safely, so two instances
        // both without a cofactor can be equal.
        if (other == null) {
            return false;
        }
        if (!(other instanceof ECDomainParameter)) {
            return false;
        }
        ECDomainParameter o = (ECDomainParameter) other;
        try {
            if (!this.curve.equals(o.curve)) {
                return false;
            }
            if (!this.basePoint.equals(o.basePoint)) {
                return false;
            }
            if (!this.order.equals(o.order)) {
                return false;
            }
        } catch (RuntimeException e) {
            throw rethrowUnchecked(passException(e));
        }
        if (this.cofactor == null ? o.cofactor != null : !this.cofactor.equals(o.cofactor)) {
            return false;
        }
        return true;
    }

    /**
     *
     * @return curve
     */
    public Curve getMCurve() {
        return this.curve;
    }

    /**
     *
     * @return base point
     */
    public ECGNUPoint getMG() {
        return this.basePoint;
    }

    /**
     *
     * @return cofactor
     */
    public BigInteger getMH() {
        return this.cofactor;
    }

    /**
     *
     * @return order
     */
    public BigInteger getMN() {
        return this.order;
    }

    /**
     *
     * @return odd multiples of the base point, computed on first use
     */
    public ECGNUPoint[] getMOddPowers() {
        try {
            // Built on first call and reused afterwards.
            if (oddPowers == null) {
                oddPowers = computeOddPowers();
            }
        } catch (RuntimeException e) {
            throw rethrowUnchecked(passException(e));
        }
        return oddPowers;
    }

    /**
     * Returns the windowed multiples table, built on first call and reused afterwards.
     */
    public ECGNUPoint[][] getMPreComputaion() {
        try {
            if (preComputation == null) {
                preComputation = computePreComputation();
            }
        } catch (RuntimeException e) {
            throw rethrowUnchecked(passException(e));
        }
        return preComputation;
    }

    public int[] getmParamOID() {
        return paramOID;
    }

    // Throws the given throwable without declaring it, checked or not.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

	// encoded string table and the cache of its decoded entries
	private static final String[] encodedStrings;
	/**
	 * Cache indexed by the same slot as encodedStrings; a null entry means not yet decoded.
	 */
	private static final String[] decodedStrings;

	private ECDomainParameter(Curve a_curve, ECGNUPoint a_BasePoint,
			BigInteger a_order) {//without cofactor
		// The superclass receives a cofactor of 2 while this class keeps null, so getCofactor()
		// returns 2 but getMH() returns null.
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
		// a_cofactor must be non-null; the superclass receives its int value.
		super(a_curve, a_BasePoint, a_order, a_cofactor.intValue());
		curve = a_curve;
		basePoint = a_BasePoint;
		order = a_order;
		cofactor = a_cofactor;

		preComputation = null;
		oddPowers = null;
	}
	
	
	/**
	 * l is the field degree and r the reduction polynomial; returns null when the curve or point
	 * is rejected with an EllipticCurveException.
	 */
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
	
	/**
	 * Same as createF2mCurve, but the base point is built from its encoded bytes v.
	 */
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
	
	
	/**
	 * Builds a prime-field curve modulo pm and returns the cached parameter for it; returns null
	 * when the curve or point is rejected with an EllipticCurveException.
	 */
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
		
	/**
	 * Same as createFpCurve, but the base point is built from its encoded bytes v.
	 */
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
	
	/**
	 * Returns its argument unchanged; callers pass it straight to rethrowUnchecked.
	 */
	private static Exception passException(Exception err){
		return err;
	}

	// decodes (and caches) an entry of the encoded string table
	private static String decodeString(int index, int key){
		// The slot is the index XORed with a fixed mask and kept to 16 bits; it picks both the
		// encoded entry and its cache cell.
		int slot = (index ^ 0x6fe6) & 0xffff;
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
			// The low byte of the first character indexes the 256-entry table, and the shift found
			// there lowers both key bytes.
			int shift = shifts[chars[0] & 0xff];
			// The low byte of key drives even positions; a negative result wraps modulo 256, so a
			// low byte of 10 with a shift of 20 gives 246.
			int evenKey = (key & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The high byte of key, taken from the lower 16 bits, drives odd positions with the
			// same wraparound.
			int oddKey = ((key & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int pos = 0; pos < chars.length; pos++) {
				char ch = chars[pos];
				if (pos % 2 == 0) {
					chars[pos] = (char) (ch ^ evenKey);
					// The key is rotated right by three bits within a byte and mixed with the
					// character just decoded, so each output depends on all earlier characters at
					// the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
				} else {
					chars[pos] = (char) (ch ^ oddKey);
					// The same three-bit rotation as for even positions, mixed with the decoded
					// odd-position character.
					oddKey = ((oddKey << 5 | oddKey >>> 3) ^ chars[pos]) & 0xff;
				}
			}
			// Interned and cached, so repeated calls return the same String object without
			// decoding again.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
