/*
 * Holds the to-be-signed body of an X.509 certificate revocation list and moves it to and from
 * BER: decode reads the optional version, the signature algorithm, the issuer, thisUpdate, an
 * optional nextUpdate, optional revoked entries and optional [0]-tagged extensions in that order.
 * Encode writes the same fields from last to first, each tag and length after its content,
 * matching a buffer that grows toward the front. Every error message and print label comes from
 * decodeString, which lazily turns one of eleven masked table entries into a cached string. The
 * static initializer must fill both tables before any decode, encode or print call reaches
 * decodeString.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class TBSCertList
    extends Asn1Type {

    /**
     * Fixed serialization id, so instances serialized with this value stay readable while it is
     * unchanged.
     */
    private static final long serialVersionUID = 55L;

    /**
     * Masked table entries built once by the static initializer; decodeString reads slots from
     * here and never writes to this array.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings; a null slot means that entry has not been
     * unmasked yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table: two blobs of length-prefixed segments, each XOR-masked.
    static {
        // Eleven slots, which is exactly the number of distinct indices that decodeString's
        // callers in this class produce.
        String[] encoded = new String[11];
        // Each char in a segment is XORed with key ^ masks[k % 7], so this seven-entry pattern
        // repeats every seven chars.
        int[] masks = {60, 26, 62, 107, 39, 7, 91};
        int count = 0;
        String blob = "";
        // The first segment's length is fixed here; every later segment's length is read from the
        // char that follows the previous segment.
        int segmentLength = 7;
        // Starting key for the first blob; the second blob restarts with its own key and segment
        // length.
        int key = 49;
        boolean secondBlob = false;
        int pos = 0;
        while (true) {
            // Copies the current segment out so it can be unmasked in place without touching the
            // blob.
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            // A do-while runs the body at least once, so it relies on every segment having at
            // least one char.
            do {
                chars[k] = (char) (chars[k] ^ (key ^ masks[k % 7]));
                k++;
            } while (k < chars.length);
            // Segments are stored in the order they appear, first blob then second, so the
            // position in the blob fixes the table slot.
            encoded[count++] = new String(chars).intern();
            // The char right after a segment is its successor's length, so the next segment starts
            // one char later, at next + 1.
            int next = pos + segmentLength;
            if (next < blob.length()) {
                segmentLength = blob.charAt(next);
                pos = next + 1;
            } else if (!secondBlob) {
                secondBlob = true;
                blob = "";
                segmentLength = 10;
                key = 3;
                pos = 0;
            } else {
                break;
            }
        }
        encodedStrings = encoded;
        decodedStrings = new String[11];
        // Runs only after both tables are assigned, so nothing it triggers can see them unset.
        setKey(KeyHolder.key);
    }

    // Decrypts the string at the given table slot once and caches it.
    private static String decodeString(int id, int seed) {
        // Maps a caller's id to a table slot; for example 4384 ^ 0x1126 (4390) is 6, and 4390
        // itself gives slot 0, so every id used in this class lands in 0 to 10.
        int index = (id ^ 0x1126) & 0xffff;
        // Unmasks a slot only on its first request and serves the cached interned string
        // afterwards.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int mask;
            // The first masked char, cut to its low 8 bits, picks one of 256 mask bytes; the value
            // 255 falls to the default branch.
            switch (chars[0] & 0xff) {
                case 0:
                    mask = 174;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 137;
                    break;
                case 5:
                    mask = 193;
                    break;
                case 6:
                    mask = 31;
                    break;
                case 7:
                    mask = 107;
                    break;
                case 8:
                    mask = 130;
                    break;
                case 9:
                    mask = 227;
                    break;
                case 10:
                    mask = 71;
                    break;
                case 11:
                    mask = 105;
                    break;
                case 12:
                    mask = 169;
                    break;
                case 13:
                    mask = 138;
                    break;
                case 14:
                    mask = 161;
                    break;
                case 15:
                    mask = 140;
                    break;
                case 16:
                    mask = 228;
                    break;
                case 17:
                    mask = 189;
                    break;
                case 18:
                    mask = 220;
                    break;
                case 19:
                    mask = 124;
                    break;
                case 20:
                    mask = 224;
                    break;
                case 21:
                    mask = 240;
                    break;
                case 22:
                    mask = 170;
                    break;
                case 23:
                    mask = 254;
                    break;
                case 24:
                    mask = 136;
                    break;
                case 25:
                    mask = 7;
                    break;
                case 26:
                    mask = 166;
                    break;
                case 27:
                    mask = 128;
                    break;
                case 28:
                    mask = 135;
                    break;
                case 29:
                    mask = 149;
                    break;
                case 30:
                    mask = 82;
                    break;
                case 31:
                    mask = 196;
                    break;
                case 32:
                    mask = 241;
                    break;
                case 33:
                    mask = 111;
                    break;
                case 34:
                    mask = 51;
                    break;
                case 35:
                    mask = 15;
                    break;
                case 36:
                    mask = 122;
                    break;
                case 37:
                    mask = 84;
                    break;
                case 38:
                    mask = 44;
                    break;
                case 39:
                    mask = 211;
                    break;
                case 40:
                    mask = 114;
                    break;
                case 41:
                    mask = 255;
                    break;
                case 42:
                    mask = 131;
                    break;
                case 43:
                    mask = 201;
                    break;
                case 44:
                    mask = 246;
                    break;
                case 45:
                    mask = 12;
                    break;
                case 46:
                    mask = 17;
                    break;
                case 47:
                    mask = 207;
                    break;
                case 48:
                    mask = 29;
                    break;
                case 49:
                    mask = 42;
                    break;
                case 50:
                    mask = 194;
                    break;
                case 51:
                    mask = 36;
                    break;
                case 52:
                    mask = 40;
                    break;
                case 53:
                    mask = 13;
                    break;
                case 54:
                    mask = 247;
                    break;
                case 55:
                    mask = 238;
                    break;
                case 56:
                    mask = 226;
                    break;
                case 57:
                    mask = 163;
                    break;
                case 58:
                    mask = 148;
                    break;
                case 59:
                    mask = 208;
                    break;
                case 60:
                    mask = 219;
                    break;
                case 61:
                    mask = 181;
                    break;
                case 62:
                    mask = 56;
                    break;
                case 63:
                    mask = 14;
                    break;
                case 64:
                    mask = 244;
                    break;
                case 65:
                    mask = 74;
                    break;
                case 66:
                    mask = 0;
                    break;
                case 67:
                    mask = 16;
                    break;
                case 68:
                    mask = 32;
                    break;
                case 69:
                    mask = 89;
                    break;
                case 70:
                    mask = 10;
                    break;
                case 71:
                    mask = 19;
                    break;
                case 72:
                    mask = 3;
                    break;
                case 73:
                    mask = 230;
                    break;
                case 74:
                    mask = 100;
                    break;
                case 75:
                    mask = 210;
                    break;
                case 76:
                    mask = 103;
                    break;
                case 77:
                    mask = 168;
                    break;
                case 78:
                    mask = 21;
                    break;
                case 79:
                    mask = 96;
                    break;
                case 80:
                    mask = 94;
                    break;
                case 81:
                    mask = 231;
                    break;
                case 82:
                    mask = 77;
                    break;
                case 83:
                    mask = 1;
                    break;
                case 84:
                    mask = 184;
                    break;
                case 85:
                    mask = 159;
                    break;
                case 86:
                    mask = 248;
                    break;
                case 87:
                    mask = 164;
                    break;
                case 88:
                    mask = 144;
                    break;
                case 89:
                    mask = 80;
                    break;
                case 90:
                    mask = 154;
                    break;
                case 91:
                    mask = 57;
                    break;
                case 92:
                    mask = 78;
                    break;
                case 93:
                    mask = 70;
                    break;
                case 94:
                    mask = 112;
                    break;
                case 95:
                    mask = 49;
                    break;
                case 96:
                    mask = 9;
                    break;
                case 97:
                    mask = 216;
                    break;
                case 98:
                    mask = 179;
                    break;
                case 99:
                    mask = 106;
                    break;
                case 100:
                    mask = 113;
                    break;
                case 101:
                    mask = 73;
                    break;
                case 102:
                    mask = 192;
                    break;
                case 103:
                    mask = 129;
                    break;
                case 104:
                    mask = 101;
                    break;
                case 105:
                    mask = 236;
                    break;
                case 106:
                    mask = 18;
                    break;
                case 107:
                    mask = 46;
                    break;
                case 108:
                    mask = 145;
                    break;
                case 109:
                    mask = 69;
                    break;
                case 110:
                    mask = 133;
                    break;
                case 111:
                    mask = 186;
                    break;
                case 112:
                    mask = 176;
                    break;
                case 113:
                    mask = 86;
                    break;
                case 114:
                    mask = 60;
                    break;
                case 115:
                    mask = 97;
                    break;
                case 116:
                    mask = 242;
                    break;
                case 117:
                    mask = 142;
                    break;
                case 118:
                    mask = 72;
                    break;
                case 119:
                    mask = 173;
                    break;
                case 120:
                    mask = 79;
                    break;
                case 121:
                    mask = 222;
                    break;
                case 122:
                    mask = 5;
                    break;
                case 123:
                    mask = 203;
                    break;
                case 124:
                    mask = 104;
                    break;
                case 125:
                    mask = 233;
                    break;
                case 126:
                    mask = 115;
                    break;
                case 127:
                    mask = 64;
                    break;
                case 128:
                    mask = 25;
                    break;
                case 129:
                    mask = 152;
                    break;
                case 130:
                    mask = 39;
                    break;
                case 131:
                    mask = 214;
                    break;
                case 132:
                    mask = 109;
                    break;
                case 133:
                    mask = 178;
                    break;
                case 134:
                    mask = 199;
                    break;
                case 135:
                    mask = 213;
                    break;
                case 136:
                    mask = 68;
                    break;
                case 137:
                    mask = 232;
                    break;
                case 138:
                    mask = 202;
                    break;
                case 139:
                    mask = 23;
                    break;
                case 140:
                    mask = 47;
                    break;
                case 141:
                    mask = 62;
                    break;
                case 142:
                    mask = 150;
                    break;
                case 143:
                    mask = 218;
                    break;
                case 144:
                    mask = 153;
                    break;
                case 145:
                    mask = 87;
                    break;
                case 146:
                    mask = 200;
                    break;
                case 147:
                    mask = 30;
                    break;
                case 148:
                    mask = 253;
                    break;
                case 149:
                    mask = 37;
                    break;
                case 150:
                    mask = 20;
                    break;
                case 151:
                    mask = 157;
                    break;
                case 152:
                    mask = 172;
                    break;
                case 153:
                    mask = 52;
                    break;
                case 154:
                    mask = 141;
                    break;
                case 155:
                    mask = 63;
                    break;
                case 156:
                    mask = 162;
                    break;
                case 157:
                    mask = 58;
                    break;
                case 158:
                    mask = 183;
                    break;
                case 159:
                    mask = 117;
                    break;
                case 160:
                    mask = 146;
                    break;
                case 161:
                    mask = 206;
                    break;
                case 162:
                    mask = 59;
                    break;
                case 163:
                    mask = 155;
                    break;
                case 164:
                    mask = 11;
                    break;
                case 165:
                    mask = 134;
                    break;
                case 166:
                    mask = 243;
                    break;
                case 167:
                    mask = 116;
                    break;
                case 168:
                    mask = 215;
                    break;
                case 169:
                    mask = 118;
                    break;
                case 170:
                    mask = 108;
                    break;
                case 171:
                    mask = 90;
                    break;
                case 172:
                    mask = 151;
                    break;
                case 173:
                    mask = 85;
                    break;
                case 174:
                    mask = 139;
                    break;
                case 175:
                    mask = 4;
                    break;
                case 176:
                    mask = 229;
                    break;
                case 177:
                    mask = 191;
                    break;
                case 178:
                    mask = 24;
                    break;
                case 179:
                    mask = 205;
                    break;
                case 180:
                    mask = 123;
                    break;
                case 181:
                    mask = 158;
                    break;
                case 182:
                    mask = 83;
                    break;
                case 183:
                    mask = 61;
                    break;
                case 184:
                    mask = 2;
                    break;
                case 185:
                    mask = 177;
                    break;
                case 186:
                    mask = 188;
                    break;
                case 187:
                    mask = 180;
                    break;
                case 188:
                    mask = 98;
                    break;
                case 189:
                    mask = 33;
                    break;
                case 190:
                    mask = 8;
                    break;
                case 191:
                    mask = 45;
                    break;
                case 192:
                    mask = 252;
                    break;
                case 193:
                    mask = 235;
                    break;
                case 194:
                    mask = 50;
                    break;
                case 195:
                    mask = 121;
                    break;
                case 196:
                    mask = 93;
                    break;
                case 197:
                    mask = 165;
                    break;
                case 198:
                    mask = 237;
                    break;
                case 199:
                    mask = 75;
                    break;
                case 200:
                    mask = 95;
                    break;
                case 201:
                    mask = 66;
                    break;
                case 202:
                    mask = 41;
                    break;
                case 203:
                    mask = 190;
                    break;
                case 204:
                    mask = 212;
                    break;
                case 205:
                    mask = 195;
                    break;
                case 206:
                    mask = 102;
                    break;
                case 207:
                    mask = 65;
                    break;
                case 208:
                    mask = 26;
                    break;
                case 209:
                    mask = 67;
                    break;
                case 210:
                    mask = 88;
                    break;
                case 211:
                    mask = 217;
                    break;
                case 212:
                    mask = 239;
                    break;
                case 213:
                    mask = 27;
                    break;
                case 214:
                    mask = 143;
                    break;
                case 215:
                    mask = 28;
                    break;
                case 216:
                    mask = 125;
                    break;
                case 217:
                    mask = 120;
                    break;
                case 218:
                    mask = 250;
                    break;
                case 219:
                    mask = 38;
                    break;
                case 220:
                    mask = 182;
                    break;
                case 221:
                    mask = 197;
                    break;
                case 222:
                    mask = 204;
                    break;
                case 223:
                    mask = 234;
                    break;
                case 224:
                    mask = 76;
                    break;
                case 225:
                    mask = 132;
                    break;
                case 226:
                    mask = 6;
                    break;
                case 227:
                    mask = 225;
                    break;
                case 228:
                    mask = 91;
                    break;
                case 229:
                    mask = 251;
                    break;
                case 230:
                    mask = 55;
                    break;
                case 231:
                    mask = 147;
                    break;
                case 232:
                    mask = 43;
                    break;
                case 233:
                    mask = 175;
                    break;
                case 234:
                    mask = 185;
                    break;
                case 235:
                    mask = 249;
                    break;
                case 236:
                    mask = 160;
                    break;
                case 237:
                    mask = 110;
                    break;
                case 238:
                    mask = 54;
                    break;
                case 239:
                    mask = 99;
                    break;
                case 240:
                    mask = 223;
                    break;
                case 241:
                    mask = 167;
                    break;
                case 242:
                    mask = 156;
                    break;
                case 243:
                    mask = 81;
                    break;
                case 244:
                    mask = 245;
                    break;
                case 245:
                    mask = 22;
                    break;
                case 246:
                    mask = 198;
                    break;
                case 247:
                    mask = 171;
                    break;
                case 248:
                    mask = 209;
                    break;
                case 249:
                    mask = 221;
                    break;
                case 250:
                    mask = 187;
                    break;
                case 251:
                    mask = 34;
                    break;
                case 252:
                    mask = 126;
                    break;
                case 253:
                    mask = 127;
                    break;
                case 254:
                    mask = 92;
                    break;
                default:
                    mask = 35;
                    break;
            }
            // Both starting keys are one byte of the seed minus the chosen mask, wrapped into 0 to
            // 255; for seed -15794 the low 16 bits are 0xC24E, so the even key starts at 78 minus
            // the mask and the odd key at 194 minus the mask.
            int evenKey = (seed & 0xff) - mask;
            // Adding 256 once is enough because both operands lie in 0 to 255, so the difference
            // is never below -255.
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Masking with 0xffff before the unsigned shift keeps negative seeds to their high
            // byte only, without sign bits.
            int oddKey = ((seed & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate key streams, so each half of the string is
            // unmasked on its own.
            for (int k = 0; k < chars.length; k++) {
                char c = chars[k];
                if (k % 2 == 0) {
                    chars[k] = (char) (c ^ evenKey);
                    // The key is rotated right by three bits within a byte and then mixed with the
                    // char just unmasked, so each char's result depends on every earlier char of
                    // the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
                } else {
                    chars[k] = (char) (c ^ oddKey);
                    // The left-5 or right-3 pair is the same 8-bit rotation as the even branch;
                    // the & 0xff keeps the key a single byte even when a char is above 255.
                    oddKey = ((oddKey << 5 | oddKey >>> 3) ^ chars[k]) & 0xff;
                }
            }
            // Stored interned so that repeated lookups of one slot return the same String
            // instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Optional; when null, encode writes no version element and decode leaves it null if no
     * INTEGER comes first.
     */
    public Version version;
    /**
     * Required; encode refuses to run without it and decode fails when the first SEQUENCE after
     * the optional version is missing.
     */
    public AlgorithmIdentifier signature;
    /**
     * Required; decoded from the second SEQUENCE in the body, so its place after signature is what
     * tells the two apart.
     */
    public Name issuer;
    /**
     * Required; decode accepts it only when the next tag is UTCTime (23) or GeneralizedTime (24).
     */
    public Time thisUpdate;
    /**
     * Optional; decoded only when a further UTCTime or GeneralizedTime follows thisUpdate.
     */
    public Time nextUpdate;
    /**
     * Optional list of revoked entries; decoded only when a SEQUENCE follows the time fields.
     */
    public _SeqOfTBSCertList_revokedCertificates_element revokedCertificates;
    /**
     * Optional; carried inside an explicit context-specific [0] constructed tag on the wire.
     */
    public Extensions crlExtensions;

    /**
     * Starts with all seven fields cleared, so encoding it at once fails on the missing
     * thisUpdate.
     */
    public TBSCertList() {
        init();
    }

    /**
     * Wraps the plain number in a new Version, so this form always produces a version element when
     * encoded, even for the value zero.
     */
    public TBSCertList(long version, AlgorithmIdentifier signature, Name issuer, Time thisUpdate, Time nextUpdate, _SeqOfTBSCertList_revokedCertificates_element revokedCertificates, Extensions crlExtensions) {
        this.version = new Version(version);
        this.signature = signature;
        this.issuer = issuer;
        this.thisUpdate = thisUpdate;
        this.nextUpdate = nextUpdate;
        this.revokedCertificates = revokedCertificates;
        this.crlExtensions = crlExtensions;
    }

    /**
     * Sets only the three fields encode requires; the four optional fields keep their default null
     * and are left out of the encoding.
     */
    public TBSCertList(AlgorithmIdentifier signature, Name issuer, Time thisUpdate) {
        this.signature = signature;
        this.issuer = issuer;
        this.thisUpdate = thisUpdate;
    }

    /**
     * Stores every argument as given, so a null version or optional field is simply omitted when
     * encoding.
     */
    public TBSCertList(Version version, AlgorithmIdentifier signature, Name issuer, Time thisUpdate, Time nextUpdate, _SeqOfTBSCertList_revokedCertificates_element revokedCertificates, Extensions crlExtensions) {
        this.version = version;
        this.signature = signature;
        this.issuer = issuer;
        this.thisUpdate = thisUpdate;
        this.nextUpdate = nextUpdate;
        this.revokedCertificates = revokedCertificates;
        this.crlExtensions = crlExtensions;
    }

    /**
     * Consumes one TBSCertList from the buffer, replacing any values this object held, and throws
     * on a missing required field, a bad [0] length or an element out of order.
     */
    @Override // com.solnero.asn1j.runtime.Asn1Type
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int implicitLength)
        throws IOException, Asn1Exception {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        int length = implicitLength;
        // With explicit set, the outer SEQUENCE tag is read here and its length bounds the body;
        // otherwise the caller has already read the tag and passes the length.
        if (explicit) {
            length = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        }
        // Clears earlier values first, so optional fields absent from this input cannot survive
        // from a previous decode.
        init();
        // The context limits element matching to the body's length, which is what expired() checks
        // against below.
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, length);
        IntHolder intHolder = new IntHolder();
        // Universal primitive tag 2 is INTEGER; the final false lets a non-matching tag pass
        // without error, since version is optional.
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, intHolder, false)) {
            this.version = new Version();
            this.version.decode(asn1BerDecodeBuffer, true, intHolder.value);
        }
        // Universal constructed tag 16 is SEQUENCE; this one is required, so no match ends
        // decoding with an error naming the field.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intHolder, false)) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4384, 32204));
        }
        this.signature = new AlgorithmIdentifier();
        this.signature.decode(asn1BerDecodeBuffer, true, intHolder.value);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4384, 32204));
        }
        // A second required SEQUENCE, taken as the issuer because the signature has already been
        // read.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intHolder, false)) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4389, -15794));
        }
        this.issuer = new Name();
        this.issuer.decode(asn1BerDecodeBuffer, true, intHolder.value);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4389, -15794));
        }
        // Running out of body before thisUpdate counts as the field missing, not as a length
        // error.
        if (asn1BerDecodeContext.expired()) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4399, -28879));
        }
        // Time is decoded from its own tag, so the tag is only peeked here to check it is one of
        // the two time types before handing off.
        Asn1Tag peekTag = asn1BerDecodeBuffer.peekTag();
        if (!peekTag.equals((short) 0, (short) 0, 23) && !peekTag.equals((short) 0, (short) 0, 24)) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4399, -28879));
        }
        this.thisUpdate = new Time();
        this.thisUpdate.decode(asn1BerDecodeBuffer, true, intHolder.value);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, decodeString(4399, -28879));
        }
        // nextUpdate is optional, so both the end of the body and a non-time tag simply skip it
        // without error.
        if (!asn1BerDecodeContext.expired()) {
            Asn1Tag peekTag2 = asn1BerDecodeBuffer.peekTag();
            if (peekTag2.equals((short) 0, (short) 0, 23) || peekTag2.equals((short) 0, (short) 0, 24)) {
                this.nextUpdate = new Time();
                this.nextUpdate.decode(asn1BerDecodeBuffer, true, intHolder.value);
            }
        }
        // Unlike the time fields, this uses matchElemTag, which consumes the SEQUENCE tag and
        // leaves the content length in intHolder for the list's decode.
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intHolder, false)) {
            this.revokedCertificates = new _SeqOfTBSCertList_revokedCertificates_element();
            this.revokedCertificates.decode(asn1BerDecodeBuffer, true, intHolder.value);
        }
        // Context-specific constructed [0] wraps the extensions; the true flag marks this as an
        // explicit wrapper around an inner tag.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0, intHolder, true)) {
            // The byte counter is sampled before and after the inner decode to check that it used
            // exactly the length the [0] wrapper declared.
            int byteCount = asn1BerDecodeBuffer.getByteCount();
            this.crlExtensions = new Extensions();
            this.crlExtensions.decode(asn1BerDecodeBuffer, true, intHolder.value);
            int byteCount2 = asn1BerDecodeBuffer.getByteCount() - byteCount;
            // A mismatch throws Asn1InvalidLengthException, except when the holder carries -9999,
            // for which the check is skipped.
            if (byteCount2 != intHolder.value && intHolder.value != -9999) {
                throw new Asn1InvalidLengthException();
            }
        }
        // Any bytes left in the body must not start with an INTEGER, SEQUENCE or [0] tag, since
        // those could only be fields that appeared too late; other tags are left unread.
        if (!asn1BerDecodeContext.expired()) {
            Asn1Tag peekTag3 = asn1BerDecodeBuffer.peekTag();
            if (peekTag3.equals((short) 0, (short) 0, 2) || peekTag3.equals((short) 0, (short) 32, 16) || peekTag3.equals((short) 128, (short) 32, 0)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (BaseASNWrapper.getMarker() != null) {
            AlgorithmIdentifier.setWrappers(new BaseASNWrapper[2]);
        }
    }

    /**
     * Writes this body into the buffer and returns the number of bytes written, including the
     * outer SEQUENCE header only when explicit is set.
     */
    @Override // com.solnero.asn1j.runtime.Asn1Type
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit)
        throws Asn1Exception {
        BaseASNWrapper[] wrappers = AlgorithmIdentifier.getWrappers();
        int length = 0;
        // The [0] wrapper's length is exactly the inner encoding's size, which is why the inner
        // part is written first; this is the first write, so it assigns length rather than adding
        // to it.
        if (this.crlExtensions != null) {
            int encode = this.crlExtensions.encode(asn1BerEncodeBuffer, true);
            length = encode + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0, encode);
        }
        // The optional middle fields add their bytes only when present; a null field writes
        // nothing.
        if (this.revokedCertificates != null) {
            length += this.revokedCertificates.encode(asn1BerEncodeBuffer, true);
        }
        if (this.nextUpdate != null) {
            length += this.nextUpdate.encode(asn1BerEncodeBuffer, true);
        }
        // When thisUpdate is missing, the trailing optional fields have already been written, so
        // the buffer holds partial output once the exception leaves.
        if (this.thisUpdate == null) {
            throw new Asn1MissingRequiredException(decodeString(4385, -19904));
        }
        length += this.thisUpdate.encode(asn1BerEncodeBuffer, true);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(decodeString(4385, -19904));
        }
        // Required field; the check runs before the encode call so the exception names it instead
        // of failing inside a null call.
        if (this.issuer == null) {
            throw new Asn1MissingRequiredException(decodeString(4386, 275));
        }
        length += this.issuer.encode(asn1BerEncodeBuffer, true);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(decodeString(4386, 275));
        }
        // Required field, written after issuer so it precedes issuer in the finished output.
        if (this.signature == null) {
            throw new Asn1MissingRequiredException(decodeString(4398, 13791));
        }
        length += this.signature.encode(asn1BerEncodeBuffer, true);
        if (wrappers == null) {
            throw new Asn1MissingRequiredException(decodeString(4398, 13791));
        }
        // Written last so it ends up first in the SEQUENCE, as decode expects it.
        if (this.version != null) {
            length += this.version.encode(asn1BerEncodeBuffer, true);
        }
        // The outer header is sized from the total of all field bytes, so it can only be written
        // after every field.
        if (explicit) {
            length += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        // Counts only bytes added by this call, so the caller can add it to its own running
        // length.
        return length;
    }

    /**
     * Two bodies are equal when each of the seven fields is null in both or equal by its own
     * equals; instanceof means a subclass instance can compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TBSCertList)) {
            return false;
        }
        TBSCertList other = (TBSCertList) obj;
        // Each field follows the same pattern: both null counts as a match, and a non-null field
        // on this side defers to that field's equals.
        if (this.version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!this.version.equals(other.version)) {
            return false;
        }
        if (this.signature == null) {
            if (other.signature != null) {
                return false;
            }
        } else if (!this.signature.equals(other.signature)) {
            return false;
        }
        if (this.issuer == null) {
            if (other.issuer != null) {
                return false;
            }
        } else if (!this.issuer.equals(other.issuer)) {
            return false;
        }
        if (this.thisUpdate == null) {
            if (other.thisUpdate != null) {
                return false;
            }
        } else if (!this.thisUpdate.equals(other.thisUpdate)) {
            return false;
        }
        if (this.nextUpdate == null) {
            if (other.nextUpdate != null) {
                return false;
            }
        } else if (!this.nextUpdate.equals(other.nextUpdate)) {
            return false;
        }
        if (this.revokedCertificates == null) {
            if (other.revokedCertificates != null) {
                return false;
            }
        } else if (!this.revokedCertificates.equals(other.revokedCertificates)) {
            return false;
        }
        if (this.crlExtensions == null) {
            if (other.crlExtensions != null) {
                return false;
            }
        } else if (!this.crlExtensions.equals(other.crlExtensions)) {
            return false;
        }
        return true;
    }

    /**
     * Folds each non-null field in with a factor of 31 and skips null ones, so equal bodies always
     * hash alike.
     */
    @Override
    public int hashCode() {
        // Starting at version hash plus 31 or at 1 means a lone signature with hash h gives 31 +
        // h, the same as a lone version with hash h; such collisions are allowed, since equals
        // still tells them apart.
        int hashCode = this.version != null ? this.version.hashCode() + 31 : 1;
        if (this.signature != null) {
            hashCode = (hashCode * 31) + this.signature.hashCode();
        }
        if (this.issuer != null) {
            hashCode = (hashCode * 31) + this.issuer.hashCode();
        }
        if (this.thisUpdate != null) {
            hashCode = (hashCode * 31) + this.thisUpdate.hashCode();
        }
        if (this.nextUpdate != null) {
            hashCode = (hashCode * 31) + this.nextUpdate.hashCode();
        }
        if (this.revokedCertificates != null) {
            hashCode = (hashCode * 31) + this.revokedCertificates.hashCode();
        }
        // The last field is folded into the return value directly rather than into the running
        // variable.
        return this.crlExtensions != null ? (hashCode * 31) + this.crlExtensions.hashCode() : hashCode;
    }

    /**
     * Resets all seven fields to null; decode calls it before reading so one object can be reused
     * for several inputs.
     */
    public void init() {
        this.version = null;
        this.signature = null;
        this.issuer = null;
        this.thisUpdate = null;
        this.nextUpdate = null;
        this.revokedCertificates = null;
        this.crlExtensions = null;
    }

    /**
     * Prints a header line, then each non-null field one level deeper under its own label, then a
     * closing line at the starting indent.
     */
    @Override
    public void print(PrintStream printStream, String varName, int level) {
        indent(printStream, level);
        // The header is varName followed by a table string, so the caller's name comes first on
        // the line.
        printStream.println(varName + decodeString(4396, 6802));
        if (this.version != null) {
            // Labels come from the same table slots that decode and encode use in their error
            // messages; for example, the signature label and the missing-signature error share one
            // slot.
            this.version.print(printStream, decodeString(4390, 11785), level + 1);
        }
        if (this.signature != null) {
            this.signature.print(printStream, decodeString(4384, 32204), level + 1);
        }
        if (this.issuer != null) {
            this.issuer.print(printStream, decodeString(4389, -15794), level + 1);
        }
        if (this.thisUpdate != null) {
            this.thisUpdate.print(printStream, decodeString(4399, -28879), level + 1);
        }
        if (this.nextUpdate != null) {
            this.nextUpdate.print(printStream, decodeString(4387, -31615), level + 1);
        }
        // Absent optional fields print nothing, so the output shows only the fields that are set.
        if (this.revokedCertificates != null) {
            this.revokedCertificates.print(printStream, decodeString(4391, 11000), level + 1);
        }
        if (this.crlExtensions != null) {
            this.crlExtensions.print(printStream, decodeString(4388, 31389), level + 1);
        }
        // Closes the block at the caller's level, so nested prints stay aligned.
        indent(printStream, level);
        printStream.println("");
    }
}
