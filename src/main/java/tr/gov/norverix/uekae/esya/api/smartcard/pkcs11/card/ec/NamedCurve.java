/*
 * Builds and keeps a registry of named elliptic curve parameter sets that subclass
 * ECParameterSpec. defineCurve parses hex parameters into a prime or binary field, a curve and a
 * generator. It wraps them in a NamedCurve, whose constructor DER-encodes the OID once, and then
 * files that object in four maps: by OID string, by full name, by each separated alias and by
 * field size. Lookups go through getECParameterSpec, by OID string then alias, or by field size,
 * and the map getters return read-only views. Error messages and part of the toString text come
 * from decodeString, which builds a stored constant on first use and caches it. The maps,
 * namesSeparator and both string arrays must be set before defineCurve or decodeString runs.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.card.ec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerOutputStream;
import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.ObjectIdentifier;

/**
 * Named elliptic curve parameters, registered by OID, name and field size.
 */
public final class NamedCurve extends ECParameterSpec {

    /**
     * Stored constants read by decodeString at the index it derives from its first argument; the
     * first char of each element also selects that element's starting key.
     */
    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings: a null slot means that constant has not been built yet. It
     * needs at least as many slots as encodedStrings, since both are indexed by the same value.
     */
    private static final String[] decodedStrings;

    // known curves, indexed by OID, short name, full name and field size

    private final static Map<String, NamedCurve> curvesByOid;

    /**
     * Keyed by each trimmed piece of a full name after splitting with namesSeparator, so one curve
     * can appear here under several keys.
     */
    private final static Map<String, NamedCurve> curvesByName;

    /**
     * Keyed by the unsplit name string exactly as passed to defineCurve.
     */
    private final static Map<String, NamedCurve> curvesByFullName;

    /**
     * Field size in bits to one curve; which curve a size ends up with depends on curve type and
     * definition order, as decided in defineCurve.
     */
    private final static Map<Integer, NamedCurve> curvesByFieldSize;

    /**
     * Splits a full name into aliases; unlike the maps it is not final, and it must be non-null
     * before defineCurve runs, since split is called on it.
     */
    private static Pattern namesSeparator;

    /**
     * Full name as given, possibly holding several aliases; getName and toString return it
     * unsplit.
     */
    private final String name;
    private final ObjectIdentifier objectIdentifier;
    /**
     * DER encoding of the OID, built once in the constructor so getEncoded only has to copy it.
     */
    private final byte[] encodedOid;
    /**
     * Hands curve, generator, order and cofactor to ECParameterSpec, then encodes the OID; an
     * IOException from the encoder propagates, and defineCurve wraps it in a RuntimeException.
     */
    public NamedCurve(String name, ObjectIdentifier objectIdentifier, EllipticCurve curve,
                       ECPoint generator, BigInteger order, int cofactor) throws IOException {
        super(curve, generator, order, cofactor);
        this.name = name;
        this.objectIdentifier = objectIdentifier;
        DerOutputStream out = new DerOutputStream();
        out.putOID(objectIdentifier);
        encodedOid = out.toByteArray();
    }

    // Decodes an obfuscated string constant and caches the result
    private static String decodeString(int di, int si) {
        // The XOR with the constant and the 16-bit mask turn the caller's code into an array
        // index; any result past the end of the arrays throws ArrayIndexOutOfBoundsException.
        int di_ = 0xFFFF & (di ^ 0xffffb5cb);
        // Only the first call for a slot does the work; later calls skip straight to the cached
        // value.
        if (decodedStrings[di_] == null) {
            char[] c = encodedStrings[di_].toCharArray();
            int key;
            // The low 8 bits of the first char pick a starting key from a fixed table; cases 0
            // through 254 are listed, so the default branch serves only value 255.
            switch (c[0]&0xff) {
                case 0: key = 236;
                    break;
                case 1: key = 94;
                    break;
                case 2: key = 125;
                    break;
                case 3: key = 178;
                    break;
                case 4: key = 171;
                    break;
                case 5: key = 10;
                    break;
                case 6: key = 5;
                    break;
                case 7: key = 74;
                    break;
                case 8: key = 240;
                    break;
                case 9: key = 113;
                    break;
                case 10: key = 229;
                    break;
                case 11: key = 155;
                    break;
                case 12: key = 73;
                    break;
                case 13: key = 86;
                    break;
                case 14: key = 83;
                    break;
                case 15: key = 62;
                    break;
                case 16: key = 68;
                    break;
                case 17: key = 167;
                    break;
                case 18: key = 59;
                    break;
                case 19: key = 187;
                    break;
                case 20: key = 46;
                    break;
                case 21: key = 104;
                    break;
                case 22: key = 67;
                    break;
                case 23: key = 111;
                    break;
                case 24: key = 118;
                    break;
                case 25: key = 220;
                    break;
                case 26: key = 26;
                    break;
                case 27: key = 129;
                    break;
                case 28: key = 218;
                    break;
                case 29: key = 54;
                    break;
                case 30: key = 9;
                    break;
                case 31: key = 101;
                    break;
                case 32: key = 162;
                    break;
                case 33: key = 198;
                    break;
                case 34: key = 242;
                    break;
                case 35: key = 231;
                    break;
                case 36: key = 185;
                    break;
                case 37: key = 173;
                    break;
                case 38: key = 93;
                    break;
                case 39: key = 197;
                    break;
                case 40: key = 8;
                    break;
                case 41: key = 34;
                    break;
                case 42: key = 248;
                    break;
                case 43: key = 203;
                    break;
                case 44: key = 168;
                    break;
                case 45: key = 65;
                    break;
                case 46: key = 80;
                    break;
                case 47: key = 92;
                    break;
                case 48: key = 158;
                    break;
                case 49: key = 2;
                    break;
                case 50: key = 134;
                    break;
                case 51: key = 157;
                    break;
                case 52: key = 241;
                    break;
                case 53: key = 138;
                    break;
                case 54: key = 30;
                    break;
                case 55: key = 98;
                    break;
                case 56: key = 140;
                    break;
                case 57: key = 148;
                    break;
                case 58: key = 184;
                    break;
                case 59: key = 186;
                    break;
                case 60: key = 17;
                    break;
                case 61: key = 115;
                    break;
                case 62: key = 124;
                    break;
                case 63: key = 36;
                    break;
                case 64: key = 193;
                    break;
                case 65: key = 127;
                    break;
                case 66: key = 226;
                    break;
                case 67: key = 63;
                    break;
                case 68: key = 225;
                    break;
                case 69: key = 146;
                    break;
                case 70: key = 45;
                    break;
                case 71: key = 223;
                    break;
                case 72: key = 182;
                    break;
                case 73: key = 25;
                    break;
                case 74: key = 228;
                    break;
                case 75: key = 230;
                    break;
                case 76: key = 48;
                    break;
                case 77: key = 22;
                    break;
                case 78: key = 222;
                    break;
                case 79: key = 175;
                    break;
                case 80: key = 19;
                    break;
                case 81: key = 145;
                    break;
                case 82: key = 215;
                    break;
                case 83: key = 114;
                    break;
                case 84: key = 14;
                    break;
                case 85: key = 249;
                    break;
                case 86: key = 18;
                    break;
                case 87: key = 79;
                    break;
                case 88: key = 128;
                    break;
                case 89: key = 252;
                    break;
                case 90: key = 136;
                    break;
                case 91: key = 95;
                    break;
                case 92: key = 250;
                    break;
                case 93: key = 159;
                    break;
                case 94: key = 107;
                    break;
                case 95: key = 243;
                    break;
                case 96: key = 224;
                    break;
                case 97: key = 255;
                    break;
                case 98: key = 126;
                    break;
                case 99: key = 154;
                    break;
                case 100: key = 103;
                    break;
                case 101: key = 183;
                    break;
                case 102: key = 61;
                    break;
                case 103: key = 123;
                    break;
                case 104: key = 235;
                    break;
                case 105: key = 33;
                    break;
                case 106: key = 217;
                    break;
                case 107: key = 194;
                    break;
                case 108: key = 24;
                    break;
                case 109: key = 137;
                    break;
                case 110: key = 189;
                    break;
                case 111: key = 27;
                    break;
                case 112: key = 3;
                    break;
                case 113: key = 212;
                    break;
                case 114: key = 90;
                    break;
                case 115: key = 201;
                    break;
                case 116: key = 135;
                    break;
                case 117: key = 64;
                    break;
                case 118: key = 119;
                    break;
                case 119: key = 199;
                    break;
                case 120: key = 177;
                    break;
                case 121: key = 31;
                    break;
                case 122: key = 207;
                    break;
                case 123: key = 96;
                    break;
                case 124: key = 20;
                    break;
                case 125: key = 142;
                    break;
                case 126: key = 88;
                    break;
                case 127: key = 47;
                    break;
                case 128: key = 214;
                    break;
                case 129: key = 246;
                    break;
                case 130: key = 16;
                    break;
                case 131: key = 13;
                    break;
                case 132: key = 156;
                    break;
                case 133: key = 152;
                    break;
                case 134: key = 216;
                    break;
                case 135: key = 180;
                    break;
                case 136: key = 192;
                    break;
                case 137: key = 239;
                    break;
                case 138: key = 39;
                    break;
                case 139: key = 7;
                    break;
                case 140: key = 69;
                    break;
                case 141: key = 234;
                    break;
                case 142: key = 196;
                    break;
                case 143: key = 100;
                    break;
                case 144: key = 72;
                    break;
                case 145: key = 78;
                    break;
                case 146: key = 204;
                    break;
                case 147: key = 161;
                    break;
                case 148: key = 91;
                    break;
                case 149: key = 81;
                    break;
                case 150: key = 50;
                    break;
                case 151: key = 176;
                    break;
                case 152: key = 89;
                    break;
                case 153: key = 149;
                    break;
                case 154: key = 206;
                    break;
                case 155: key = 190;
                    break;
                case 156: key = 77;
                    break;
                case 157: key = 53;
                    break;
                case 158: key = 251;
                    break;
                case 159: key = 132;
                    break;
                case 160: key = 57;
                    break;
                case 161: key = 213;
                    break;
                case 162: key = 49;
                    break;
                case 163: key = 133;
                    break;
                case 164: key = 179;
                    break;
                case 165: key = 245;
                    break;
                case 166: key = 6;
                    break;
                case 167: key = 247;
                    break;
                case 168: key = 40;
                    break;
                case 169: key = 35;
                    break;
                case 170: key = 42;
                    break;
                case 171: key = 209;
                    break;
                case 172: key = 66;
                    break;
                case 173: key = 4;
                    break;
                case 174: key = 131;
                    break;
                case 175: key = 191;
                    break;
                case 176: key = 200;
                    break;
                case 177: key = 37;
                    break;
                case 178: key = 76;
                    break;
                case 179: key = 139;
                    break;
                case 180: key = 58;
                    break;
                case 181: key = 208;
                    break;
                case 182: key = 120;
                    break;
                case 183: key = 51;
                    break;
                case 184: key = 244;
                    break;
                case 185: key = 202;
                    break;
                case 186: key = 195;
                    break;
                case 187: key = 205;
                    break;
                case 188: key = 15;
                    break;
                case 189: key = 82;
                    break;
                case 190: key = 28;
                    break;
                case 191: key = 233;
                    break;
                case 192: key = 221;
                    break;
                case 193: key = 141;
                    break;
                case 194: key = 75;
                    break;
                case 195: key = 32;
                    break;
                case 196: key = 84;
                    break;
                case 197: key = 166;
                    break;
                case 198: key = 106;
                    break;
                case 199: key = 210;
                    break;
                case 200: key = 188;
                    break;
                case 201: key = 43;
                    break;
                case 202: key = 116;
                    break;
                case 203: key = 110;
                    break;
                case 204: key = 160;
                    break;
                case 205: key = 254;
                    break;
                case 206: key = 55;
                    break;
                case 207: key = 144;
                    break;
                case 208: key = 121;
                    break;
                case 209: key = 44;
                    break;
                case 210: key = 153;
                    break;
                case 211: key = 122;
                    break;
                case 212: key = 165;
                    break;
                case 213: key = 12;
                    break;
                case 214: key = 163;
                    break;
                case 215: key = 23;
                    break;
                case 216: key = 211;
                    break;
                case 217: key = 60;
                    break;
                case 218: key = 150;
                    break;
                case 219: key = 117;
                    break;
                case 220: key = 29;
                    break;
                case 221: key = 41;
                    break;
                case 222: key = 219;
                    break;
                case 223: key = 70;
                    break;
                case 224: key = 0;
                    break;
                case 225: key = 237;
                    break;
                case 226: key = 109;
                    break;
                case 227: key = 99;
                    break;
                case 228: key = 38;
                    break;
                case 229: key = 105;
                    break;
                case 230: key = 108;
                    break;
                case 231: key = 112;
                    break;
                case 232: key = 164;
                    break;
                case 233: key = 172;
                    break;
                case 234: key = 21;
                    break;
                case 235: key = 52;
                    break;
                case 236: key = 130;
                    break;
                case 237: key = 97;
                    break;
                case 238: key = 253;
                    break;
                case 239: key = 151;
                    break;
                case 240: key = 1;
                    break;
                case 241: key = 181;
                    break;
                case 242: key = 147;
                    break;
                case 243: key = 56;
                    break;
                case 244: key = 238;
                    break;
                case 245: key = 11;
                    break;
                case 246: key = 102;
                    break;
                case 247: key = 227;
                    break;
                case 248: key = 87;
                    break;
                case 249: key = 232;
                    break;
                case 250: key = 170;
                    break;
                case 251: key = 169;
                    break;
                case 252: key = 174;
                    break;
                case 253: key = 71;
                    break;
                case 254: key = 85;
                    break;
                default: key = 143;
                    break;
            }
            // Two running keys start from the low and high bytes of the low 16 bits of si, each
            // minus the table key and wrapped into 0..255; for example, a low byte of 16 with a
            // key of 32 gives -16, then 240.
            int index_dec1 = (si & 0xff) - key;
            if (index_dec1 < 0) {
                index_dec1 += 256;
            }
            int index_dec2 = ((si & 0xffff) >>> 8) - key;
            if (index_dec2 < 0) {
                index_dec2 += 256;
            }
            // Even positions use the first running key and odd positions the second; after each
            // char, its key is rotated within 8 bits and XORed with the char just produced. Each
            // key therefore depends on every earlier output at its parity, so the chars must be
            // processed in order from index 0, and the selector char at index 0 is transformed as
            // well.
            for (int i = 0; i < c.length; i++) {
                int index = i % 2;
                char co = c[i];
                if (index == 0) {
                    c[i] = (char) (((char) co) ^ index_dec1);
                    // The shifts and the final mask act as an 8-bit rotation by three places,
                    // followed by the XOR with the new char.
                    index_dec1 = (((index_dec1 >>> 3) | (index_dec1 << 5)) ^ ((int) c[i]))&0xff;
                } else {
                    c[i] = (char) (((char) co) ^ index_dec2);
                    // Written as a left shift by 5 OR a right shift by 3, this gives the same
                    // 8-bit rotation as the even branch once the result is masked.
                    index_dec2 = (((index_dec2 << 5) | (index_dec2 >>> 3)) ^ ((int) c[i]))&0xff;
                }
            }
            // The result is interned before it is cached, so every later call for this slot
            // returns the same String instance.
            decodedStrings[di_] = new String(c);
            decodedStrings[di_] = decodedStrings[di_].intern();
        }
        return decodedStrings[di_];
    }

    // Parses a hexadecimal string into a BigInteger
    private static BigInteger parseHex(String s) {
        // Takes bare hex digits with no prefix; a leading minus sign is accepted, and any other
        // non-hex character throws NumberFormatException.
        return new BigInteger(s, 16);
    }

    /**
     * Uses oid.toString() as the key, so it matches only when that text equals the OID string used
     * at registration; a null oid throws NullPointerException.
     */
    static ECParameterSpec lookupByOid(ObjectIdentifier oid) {
        return getECParameterSpec(oid.toString());
    }

    /**
     * All numeric parameters are hex strings. Types 1 and 5 build a prime field from p, and types
     * 2 and 6 treat p as a reduction polynomial. Any other type throws before anything is
     * registered.
     */
    private static void defineCurve(String name, String oid, int type, String p, String a, String b,
                                    String gx, String gy, String n, int h) {
        ECField field;
        BigInteger P = parseHex(p);
        switch (type) {
            case 1:
            case 5:
                field = new ECFieldFp(P);
                break;
            case 2:
            case 6:
                // The field degree is the highest set bit of the polynomial. For example,
                // x^163+x^7+x^6+x^3+1 has a bit length of 164, which gives m = 163.
                field = new ECFieldF2m(P.bitLength() - 1, P);
                break;
            default:
                throw new RuntimeException(decodeString(-19155, -3500) + type);
        }
        // EllipticCurve rejects coefficients that are not elements of the field with
        // IllegalArgumentException, so bad a or b values fail here.
        EllipticCurve curve = new EllipticCurve(field, parseHex(a), parseHex(b));
        ECPoint g = new ECPoint(parseHex(gx), parseHex(gy));
        try {
            NamedCurve nc = new NamedCurve(name, new ObjectIdentifier(oid), curve, g, parseHex(n), h);
            // Map.put returns the earlier mapping, which is how duplicates are caught. The maps
            // are written in order (OID, full name, aliases, size), so a duplicate found late
            // leaves the new curve already present in the maps written before it.
            if (curvesByOid.put(oid, nc) != null) {
                throw new RuntimeException(decodeString(-19214, -17294) + oid);
            }
            if (curvesByFullName.put(name, nc) != null) {
                throw new RuntimeException(decodeString(-19135, 19738) + name);
            }
            // Each alias is trimmed, so whitespace around a separator never becomes part of a key;
            // two curves that share an alias make the second definition throw.
            String[] names = namesSeparator.split(name);
            for(String nm : names) {
                if (curvesByName.put(nm.trim(), nc) != null) {
                    throw new RuntimeException(decodeString(-18954, -16081) + nm);
                }
            }
            // For a prime field this is the bit length of p, and for a binary field it is m.
            int fsz = field.getFieldSize();
            // Types 5 and 6 always take the slot, so the last one defined for a size wins. Types 1
            // and 2 fill it only if it is still empty, so they never displace an earlier curve.
            if ((type == 5) || (type == 6)) {
                curvesByFieldSize.put(fsz, nc);
            } else {
                if (curvesByFieldSize.get(fsz) == null) {
                    curvesByFieldSize.put(fsz, nc);
                }
            }
        } catch (IOException e) {
            // The only checked failure in this block is the IOException from the OID encoding in
            // the constructor, rethrown unchecked with the cause kept.
            throw new RuntimeException(decodeString(-19265, 16049), e);
        }
    }

    /**
     * Returns null when no curve was registered for that size in bits.
     */
    public static ECParameterSpec getECParameterSpec(int fieldSize) {
        return curvesByFieldSize.get(fieldSize);
    }

    /**
     * Tries the OID map first and then the alias map, but never the full-name map, so a full name
     * made of several aliases is found only if it also equals one alias; returns null when neither
     * map matches.
     */
    public static ECParameterSpec getECParameterSpec(String name) {
        NamedCurve nc = curvesByOid.get(name);
        if (nc == null) {
            nc = curvesByName.get(name);
        }
        return nc;
    }

    /**
     * Unmodifiable view keyed by alias, so one curve may appear under several keys; it reflects
     * later registrations but rejects writes.
     */
    public static Map<String, NamedCurve> getNameCurves() {
        return Collections.unmodifiableMap(curvesByName);
    }

    /**
     * Unmodifiable view keyed by the unsplit name, with one entry for each defined curve.
     */
    public static Map<String, NamedCurve> getNamedCurvesWithFullName() {
        return Collections.unmodifiableMap(curvesByFullName);
    }

    /**
     * Values of the OID map: each registered OID contributes one entry, and the view cannot be
     * modified.
     */
    public static Collection<? extends ECParameterSpec> knownECParameterSpecs() {
        return Collections.unmodifiableCollection(curvesByOid.values());
    }

    /**
     * Returns a copy, so callers cannot alter the stored encoding.
     */
    byte[] getEncoded() {
        return encodedOid.clone();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same object that was passed to the constructor.
     */
    public ObjectIdentifier getObjectIdentifier() {
        return objectIdentifier;
    }

    public String toString() {
        // Joins the full name, a constant built by decodeString, the OID's string form and a
        // closing parenthesis.
        return name + decodeString(-18952, 15012) + objectIdentifier + ")";
    }

}
