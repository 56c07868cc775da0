/*
 * Holds the CMS AuthenticatedData structure as nine public fields and converts it to and from BER
 * with the ASN.1 runtime. decode clears the fields, then reads the elements in schema order while
 * matching each one's tag. It throws when a mandatory element is missing, and also when an element
 * of this sequence turns up after the last field. encode writes the fields last to first, adding a
 * context tag in front of each implicitly tagged optional field, and can then wrap the result in a
 * SEQUENCE header. Error messages and print labels come from decodeString, which decrypts entries
 * of a table that the static initializer builds, then caches them.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class AuthenticatedData extends Asn1Type {

	//AuthenticatedData ::= SEQUENCE {
	//	version	CMSVersion,
	//	originatorInfo	[0] IMPLICIT OriginatorInfo OPTIONAL,
	//	recipientInfos	RecipientInfos,
	//	macAlgorithm	MessageAuthenticationCodeAlgorithm,
	//	digestAlgorithm	[1] DigestAlgorithmIdentifier OPTIONAL,
	//	encapContentInfo	EncapsulatedContentInfo,
	//	authAttrs	[2] IMPLICIT AuthAttributes OPTIONAL,
	//	mac	MessageAuthenticationCode,
	//	unauthAttrs	[3] IMPLICIT UnauthAttributes OPTIONAL }

	private static final long serialVersionUID = 55L;
	/**
	 * Encrypted entries indexed by slot 0 to 14, as computed in decodeString; filled once by the
	 * static initializer.
	 */
	private static final String[] decodedStrings;
	/**
	 * Decrypted strings for the same slots, filled lazily by decodeString so each entry is
	 * decrypted at most once.
	 */
	private static final String[] decodedStringCache;
	/**
	 * A null mandatory field makes encode throw Asn1MissingRequiredException. A successful decode
	 * sets every mandatory field.
	 */
	public CMSVersion version;  /* mandatory */
	/**
	 * Null optional fields are skipped by encode and stay null after decode when their context tag
	 * is absent.
	 */
	public OriginatorInfo originatorInfo;  /* OPTIONAL */
	public RecipientInfos recipientInfos;  /* mandatory */
	public AlgorithmIdentifier macAlgorithm;  /* mandatory */
	public AlgorithmIdentifier digestAlgorithm;  /* OPTIONAL */
	public EncapsulatedContentInfo encapContentInfo;  /* mandatory */
	public AuthAttributes authAttrs;  /* OPTIONAL */
	public Asn1OctetString mac;  /* mandatory */
	public UnauthAttributes unauthAttrs;  /* OPTIONAL */


	/**
	 * Leaves every field null, so the object must be populated or decoded before encode will
	 * succeed.
	 */
	public AuthenticatedData () {
		init();
	}


	/**
	 * Wraps the primitive version in a CMSVersion and the raw mac bytes in an Asn1OctetString. The
	 * other arguments are stored as given, and null is allowed for the optional ones.
	 */
	public AuthenticatedData (long version, OriginatorInfo originatorInfo, RecipientInfos recipientInfos, AlgorithmIdentifier macAlgorithm, AlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, AuthAttributes authAttrs, byte[] mac, UnauthAttributes unauthAttrs) {
		this.version = new CMSVersion(version);

		this.originatorInfo = originatorInfo;

		this.recipientInfos = recipientInfos;

		this.macAlgorithm = macAlgorithm;

		this.digestAlgorithm = digestAlgorithm;

		this.encapContentInfo = encapContentInfo;

		this.authAttrs = authAttrs;

		this.mac = new Asn1OctetString(mac);

		this.unauthAttrs = unauthAttrs;

	}

	/**
	 * Sets only the mandatory fields. The optional fields keep their default null, so encode omits
	 * them.
	 */
	public AuthenticatedData(long version, RecipientInfos recipientInfos, AlgorithmIdentifier macAlgorithm, EncapsulatedContentInfo encapContentInfo, byte[] mac){

		this.version = new CMSVersion(version);

		this.recipientInfos = recipientInfos;

		this.macAlgorithm = macAlgorithm;

		this.encapContentInfo = encapContentInfo;

		this.mac = new Asn1OctetString(mac);
	}


	/**
	 * Stores every argument as given, with no wrapping and no null checks. A null mandatory
	 * argument surfaces only later, in encode.
	 */
	public AuthenticatedData (CMSVersion version, OriginatorInfo originatorInfo, RecipientInfos recipientInfos, AlgorithmIdentifier macAlgorithm, AlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, AuthAttributes authAttrs, Asn1OctetString mac, UnauthAttributes unauthAttrs)
	{
		this.version = version;

		this.originatorInfo = originatorInfo;

		this.recipientInfos = recipientInfos;

		this.macAlgorithm = macAlgorithm;

		this.digestAlgorithm = digestAlgorithm;

		this.encapContentInfo = encapContentInfo;

		this.authAttrs = authAttrs;

		this.mac = mac;

		this.unauthAttrs = unauthAttrs;

	}

	/**
	 * Mandatory-only variant taking already built runtime objects. The optional fields stay null.
	 */
	public AuthenticatedData(CMSVersion version, RecipientInfos recipientInfos, AlgorithmIdentifier macAlgorithm, EncapsulatedContentInfo encapContentInfo, Asn1OctetString mac){

		this.version = version;

		this.recipientInfos = recipientInfos;

		this.macAlgorithm = macAlgorithm;

		this.encapContentInfo = encapContentInfo;

		this.mac = mac;
	}

	/**
	 * Returns its argument unchanged, so each `throw rethrow(e)` passes the caught exception on as
	 * it was.
	 */
	private static Asn1Exception rethrow(Asn1Exception asn1Exception) {
		return asn1Exception;
	}

	// decrypts an entry of the string table once and caches it
	private static String decodeString(int index, int seed) {
		// Maps the caller's index to a table slot. For example, 515 ^ 520 is 11, and the indices
		// used in this class, 512 to 527 except 519, land on slots 0 to 14.
		int slot = (index ^ 520) & 0xffff;
		if (decodedStringCache[slot] == null) {
			char[] charArray = decodedStrings[slot].toCharArray();
			int offset = 96;
			// The offset is picked from the low byte of the still-encrypted first character.
			// Values 0 to 254 each have a case, and only 255 falls back to the initial 96.
			switch (charArray[0] & 255) {
				case 0:
					offset = 36;
					break;
				case 1:
					offset = 87;
					break;
				case 2:
					offset = 48;
					break;
				case 3:
					offset = 108;
					break;
				case 4:
					offset = 150;
					break;
				case 5:
					offset = 215;
					break;
				case 6:
					offset = 178;
					break;
				case 7:
					offset = 89;
					break;
				case 8:
					offset = 116;
					break;
				case 9:
					offset = 90;
					break;
				case 10:
					offset = 213;
					break;
				case 11:
					offset = 166;
					break;
				case 12:
					offset = 102;
					break;
				case 13:
					offset = 231;
					break;
				case 14:
					offset = 18;
					break;
				case 15:
					offset = 203;
					break;
				case 16:
					offset = 145;
					break;
				case 17:
					offset = 129;
					break;
				case 18:
					offset = 202;
					break;
				case 19:
					offset = 240;
					break;
				case 20:
					offset = 101;
					break;
				case 21:
					offset = 110;
					break;
				case 22:
					offset = 148;
					break;
				case 23:
					offset = 248;
					break;
				case 24:
					offset = 37;
					break;
				case 25:
					offset = 211;
					break;
				case 26:
					offset = 22;
					break;
				case 27:
					offset = 159;
					break;
				case 28:
					offset = 91;
					break;
				case 29:
					offset = 140;
					break;
				case 30:
					offset = 146;
					break;
				case 31:
					offset = 31;
					break;
				case 32:
					offset = 73;
					break;
				case 33:
					offset = 238;
					break;
				case 34:
					offset = 68;
					break;
				case 35:
					offset = 99;
					break;
				case 36:
					offset = 137;
					break;
				case 37:
					offset = 55;
					break;
				case 38:
					offset = 100;
					break;
				case 39:
					offset = 185;
					break;
				case 40:
					offset = 190;
					break;
				case 41:
					offset = 252;
					break;
				case 42:
					offset = 197;
					break;
				case 43:
					offset = 158;
					break;
				case 44:
					offset = 236;
					break;
				case 45:
					offset = 239;
					break;
				case 46:
					offset = 209;
					break;
				case 47:
					offset = 98;
					break;
				case 48:
					offset = 8;
					break;
				case 49:
					offset = 193;
					break;
				case 50:
					offset = 105;
					break;
				case 51:
					offset = 219;
					break;
				case 52:
					offset = 24;
					break;
				case 53:
					offset = 20;
					break;
				case 54:
					offset = 149;
					break;
				case 55:
					offset = 175;
					break;
				case 56:
					offset = 45;
					break;
				case 57:
					offset = 119;
					break;
				case 58:
					offset = 179;
					break;
				case 59:
					offset = 4;
					break;
				case 60:
					offset = 49;
					break;
				case 61:
					offset = 249;
					break;
				case 62:
					offset = 194;
					break;
				case 63:
					offset = 107;
					break;
				case 64:
					offset = 74;
					break;
				case 65:
					offset = 123;
					break;
				case 66:
					offset = 65;
					break;
				case 67:
					offset = 118;
					break;
				case 68:
					offset = 6;
					break;
				case 69:
					offset = 153;
					break;
				case 70:
					offset = 222;
					break;
				case 71:
					offset = 156;
					break;
				case 72:
					offset = 88;
					break;
				case 73:
					offset = 11;
					break;
				case 74:
					offset = 94;
					break;
				case 75:
					offset = 64;
					break;
				case 76:
					offset = 19;
					break;
				case 77:
					offset = 115;
					break;
				case 78:
					offset = 188;
					break;
				case 79:
					offset = 173;
					break;
				case 80:
					offset = 12;
					break;
				case 81:
					offset = 70;
					break;
				case 82:
					offset = 167;
					break;
				case 83:
					offset = 71;
					break;
				case 84:
					offset = 103;
					break;
				case 85:
					offset = 60;
					break;
				case 86:
					offset = 80;
					break;
				case 87:
					offset = 39;
					break;
				case 88:
					offset = 181;
					break;
				case 89:
					offset = 172;
					break;
				case 90:
					offset = 92;
					break;
				case 91:
					offset = 33;
					break;
				case 92:
					offset = 195;
					break;
				case 93:
					offset = 10;
					break;
				case 94:
					offset = 207;
					break;
				case 95:
					offset = 41;
					break;
				case 96:
					offset = 34;
					break;
				case 97:
					offset = 192;
					break;
				case 98:
					offset = 54;
					break;
				case 99:
					offset = 93;
					break;
				case 100:
					offset = 114;
					break;
				case 101:
					offset = 216;
					break;
				case 102:
					offset = 204;
					break;
				case 103:
					offset = 5;
					break;
				case 104:
					offset = 151;
					break;
				case 105:
					offset = 52;
					break;
				case 106:
					offset = 186;
					break;
				case 107:
					offset = 254;
					break;
				case 108:
					offset = 3;
					break;
				case 109:
					offset = 67;
					break;
				case 110:
					offset = 226;
					break;
				case 111:
					offset = 43;
					break;
				case 112:
					offset = 127;
					break;
				case 113:
					offset = 63;
					break;
				case 114:
					offset = 17;
					break;
				case 115:
					offset = 230;
					break;
				case 116:
					offset = 9;
					break;
				case 117:
					offset = 152;
					break;
				case 118:
					offset = 143;
					break;
				case 119:
					offset = 51;
					break;
				case 120:
					offset = 228;
					break;
				case 121:
					offset = 61;
					break;
				case 122:
					offset = 14;
					break;
				case 123:
					offset = 187;
					break;
				case 124:
					offset = 40;
					break;
				case 125:
					offset = 113;
					break;
				case 126:
					offset = 135;
					break;
				case 127:
					offset = 180;
					break;
				case 128:
					offset = 157;
					break;
				case 129:
					offset = 182;
					break;
				case 130:
					offset = 25;
					break;
				case 131:
					offset = 109;
					break;
				case 132:
					offset = 161;
					break;
				case 133:
					offset = 0;
					break;
				case 134:
					offset = 141;
					break;
				case 135:
					offset = 224;
					break;
				case 136:
					offset = 75;
					break;
				case 137:
					offset = 242;
					break;
				case 138:
					offset = 237;
					break;
				case 139:
					offset = 243;
					break;
				case 140:
					offset = 38;
					break;
				case 141:
					offset = 154;
					break;
				case 142:
					offset = 139;
					break;
				case 143:
					offset = 21;
					break;
				case 144:
					offset = 160;
					break;
				case 145:
					offset = 241;
					break;
				case 146:
					offset = 155;
					break;
				case 147:
					offset = 72;
					break;
				case 148:
					offset = 171;
					break;
				case 149:
					offset = 232;
					break;
				case 150:
					offset = 125;
					break;
				case 151:
					offset = 126;
					break;
				case 152:
					offset = 132;
					break;
				case 153:
					offset = 84;
					break;
				case 154:
					offset = 111;
					break;
				case 155:
					offset = 165;
					break;
				case 156:
					offset = 227;
					break;
				case 157:
					offset = 32;
					break;
				case 158:
					offset = 30;
					break;
				case 159:
					offset = 170;
					break;
				case 160:
					offset = 131;
					break;
				case 161:
					offset = 174;
					break;
				case 162:
					offset = 104;
					break;
				case 163:
					offset = 97;
					break;
				case 164:
					offset = 144;
					break;
				case 165:
					offset = 122;
					break;
				case 166:
					offset = 82;
					break;
				case 167:
					offset = 234;
					break;
				case 168:
					offset = 210;
					break;
				case 169:
					offset = 183;
					break;
				case 170:
					offset = 1;
					break;
				case 171:
					offset = 69;
					break;
				case 172:
					offset = 26;
					break;
				case 173:
					offset = 79;
					break;
				case 174:
					offset = 247;
					break;
				case 175:
					offset = 47;
					break;
				case 176:
					offset = 205;
					break;
				case 177:
					offset = 163;
					break;
				case 178:
					offset = 35;
					break;
				case 179:
					offset = 223;
					break;
				case 180:
					offset = 50;
					break;
				case 181:
					offset = 23;
					break;
				case 182:
					offset = 46;
					break;
				case 183:
					offset = 244;
					break;
				case 184:
					offset = 147;
					break;
				case 185:
					offset = 57;
					break;
				case 186:
					offset = 184;
					break;
				case 187:
					offset = 76;
					break;
				case 188:
					offset = 198;
					break;
				case 189:
					offset = 83;
					break;
				case 190:
					offset = 77;
					break;
				case 191:
					offset = 220;
					break;
				case 192:
					offset = 196;
					break;
				case 193:
					offset = 189;
					break;
				case 194:
					offset = 15;
					break;
				case 195:
					offset = 16;
					break;
				case 196:
					offset = 169;
					break;
				case 197:
					offset = 225;
					break;
				case 198:
					offset = 217;
					break;
				case 199:
					offset = 81;
					break;
				case 200:
					offset = 112;
					break;
				case 201:
					offset = 117;
					break;
				case 202:
					offset = 245;
					break;
				case 203:
					offset = 2;
					break;
				case 204:
					offset = 59;
					break;
				case 205:
					offset = 27;
					break;
				case 206:
					offset = 124;
					break;
				case 207:
					offset = 221;
					break;
				case 208:
					offset = 176;
					break;
				case 209:
					offset = 235;
					break;
				case 210:
					offset = 250;
					break;
				case 211:
					offset = 106;
					break;
				case 212:
					offset = 62;
					break;
				case 213:
					offset = 246;
					break;
				case 214:
					offset = 212;
					break;
				case 215:
					offset = 201;
					break;
				case 216:
					offset = 199;
					break;
				case 217:
					offset = 253;
					break;
				case 218:
					offset = 206;
					break;
				case 219:
					offset = 85;
					break;
				case 220:
					offset = 42;
					break;
				case 221:
					offset = 218;
					break;
				case 222:
					offset = 120;
					break;
				case 223:
					offset = 191;
					break;
				case 224:
					offset = 164;
					break;
				case 225:
					offset = 142;
					break;
				case 226:
					offset = 53;
					break;
				case 227:
					offset = 138;
					break;
				case 228:
					offset = 86;
					break;
				case 229:
					offset = 28;
					break;
				case 230:
					offset = 44;
					break;
				case 231:
					offset = 208;
					break;
				case 232:
					offset = 177;
					break;
				case 233:
					offset = 128;
					break;
				case 234:
					offset = 56;
					break;
				case 235:
					offset = 29;
					break;
				case 236:
					offset = 168;
					break;
				case 237:
					offset = 133;
					break;
				case 238:
					offset = 162;
					break;
				case 239:
					offset = 95;
					break;
				case 240:
					offset = 66;
					break;
				case 241:
					offset = 121;
					break;
				case 242:
					offset = 251;
					break;
				case 243:
					offset = 134;
					break;
				case 244:
					offset = 58;
					break;
				case 245:
					offset = 233;
					break;
				case 246:
					offset = 255;
					break;
				case 247:
					offset = 13;
					break;
				case 248:
					offset = 229;
					break;
				case 249:
					offset = 130;
					break;
				case 250:
					offset = 200;
					break;
				case 251:
					offset = 78;
					break;
				case 252:
					offset = 136;
					break;
				case 253:
					offset = 214;
					break;
				case 254:
					offset = 7;
					break;
			}
			// Each key starts as one byte of the seed minus the offset, wrapped into 0 to 255. For
			// seed -19937 the low byte is 31 and the high byte is 178; with an offset of 48 the
			// even key becomes 31 - 48 + 256 = 239.
			int evenKey = (seed & 255) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate rolling keys. After each character is XORed, its
			// key becomes the decrypted character XOR the old key rotated by three bits within
			// eight bits, so every character depends on all earlier ones at the same parity.
			for (int pos = 0; pos < charArray.length; pos++) {
				if (pos % 2 == 0) {
					charArray[pos] = (char) (charArray[pos] ^ evenKey);
					evenKey = ((charArray[pos] ^ (evenKey >>> 3 | (evenKey << 5))) & 255);
				} else {
					charArray[pos] = (char) (charArray[pos] ^ oddKey);
					oddKey = ((charArray[pos] ^ (oddKey << 5 | (oddKey >>> 3))) & 255);
				}
			}
			// Interning and caching mean later calls with the same index return the same String
			// without decrypting again.
			decodedStringCache[slot] = new String(charArray).intern();
		}
		return decodedStringCache[slot];
	}


	@Override
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int expectedLength) throws Asn1Exception, IOException {
		// a zero control flag makes decoding fail as if a required field were missing
		int controlFlag = CMSVersion.getControlFlag();
		if (explicit) {
			try {
				// With an explicit header, the outer SEQUENCE tag is consumed here and its content
				// length replaces the caller's expectedLength.
				expectedLength = this.matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw rethrow(e);
			}
		}

		// Clears fields left from a previous decode, so optional elements absent from this input
		// end up null rather than stale.
		this.init();
		// The context bounds matching to expectedLength, so lookups for optional elements stop at
		// the end of this sequence.
		Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(decodeBuffer, expectedLength);
		IntHolder intHolder = new IntHolder();

		try {
			// Universal primitive tag 2 (INTEGER) introduces the mandatory version.
			if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, intHolder, false)) {

				this.version = new CMSVersion();
				this.version.decode(decodeBuffer, true, intHolder.value);
			} else {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(515, -19937));
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		// Checked only after version has been read, so a malformed version still reports its own
		// error first.
		if (controlFlag == 0) {
			BaseASNWrapper.setControlFlags(new int[4]);
			throw new Asn1MissingRequiredException(decodeBuffer, decodeString(515, -19937));
		}


		try {
			// Context-specific constructed [0] marks originatorInfo. When it is absent, decoding
			// moves on without consuming anything.
			if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0, intHolder, true)) {
				int byteCount = decodeBuffer.getByteCount();

				this.originatorInfo = new OriginatorInfo();
				this.originatorInfo.decode(decodeBuffer, false, intHolder.value);
				// The bytes consumed must equal the declared length. The exception is -9999, which
				// the code treats as indefinite length and follows by matching an end-of-contents
				// tag instead.
				if (decodeBuffer.getByteCount() - byteCount == intHolder.value || intHolder.value == -9999) {

					if (intHolder.value == -9999) {
						this.matchTag(decodeBuffer, Asn1Tag.EOC);
					}
				} else {
					throw new Asn1InvalidLengthException();
				}
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		try {
			// Universal constructed tag 17 (SET) introduces recipientInfos.
			if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 17, intHolder, false)) {

				this.recipientInfos = new RecipientInfos();
				this.recipientInfos.decode(decodeBuffer, true, intHolder.value);
			} else {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(520, -645));
			}
			if (controlFlag == 0) {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(520, -645));
			}

			// macAlgorithm and encapContentInfo share the SEQUENCE tag 16. They are told apart
			// only by position, with the context-tagged digestAlgorithm allowed between them.
			if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intHolder, false)) {

				this.macAlgorithm = new AlgorithmIdentifier();
				this.macAlgorithm.decode(decodeBuffer, true, intHolder.value);
			} else {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(517, 16998));
			}
			if (controlFlag == 0) {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(517, 16998));
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		try {
			// Optional [1] digestAlgorithm. Unlike the other optional fields, no consumed-length
			// comparison is made here; only the indefinite-length terminator is handled.
			if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 1, intHolder, true)) {

				this.digestAlgorithm = new AlgorithmIdentifier();
				this.digestAlgorithm.decode(decodeBuffer, false, intHolder.value);
				if (intHolder.value == -9999) {
					this.matchTag(decodeBuffer, Asn1Tag.EOC);
				}
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		try {
			if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intHolder, false)) {
				this.encapContentInfo = new EncapsulatedContentInfo();
				this.encapContentInfo.decode(decodeBuffer, true, intHolder.value);
			} else {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(513, 21277));
			}
			if (controlFlag == 0) {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(513, 21277));
			}

			// Optional [2] authAttrs, checked against its declared length the same way as
			// originatorInfo.
			if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 2, intHolder, true)) {
				int byteCount = decodeBuffer.getByteCount();

				this.authAttrs = new AuthAttributes();
				this.authAttrs.decode(decodeBuffer, false, intHolder.value);
				if (decodeBuffer.getByteCount() - byteCount == intHolder.value || intHolder.value == -9999) {

					if (intHolder.value == -9999) {
						this.matchTag(decodeBuffer, Asn1Tag.EOC);
					}
				} else {
					throw new Asn1InvalidLengthException();
				}
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		try {
			// Universal primitive tag 4 (OCTET STRING) carries the mandatory mac value.
			if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 4, intHolder, false)) {

				this.mac = new Asn1OctetString();
				this.mac.decode(decodeBuffer, true, intHolder.value);
			} else {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(525, -13265));
			}
			if (controlFlag == 0) {
				throw new Asn1MissingRequiredException(decodeBuffer, decodeString(525, -13265));
			}

			// Optional [3] unauthAttrs, the last element of the sequence.
			if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 3, intHolder, true)) {
				int byteCount = decodeBuffer.getByteCount();

				this.unauthAttrs = new UnauthAttributes();
				this.unauthAttrs.decode(decodeBuffer, false, intHolder.value);
				if (decodeBuffer.getByteCount() - byteCount == intHolder.value || intHolder.value == -9999) {

					if (intHolder.value == -9999) {
						this.matchTag(decodeBuffer, Asn1Tag.EOC);
					}
				} else {
					throw new Asn1InvalidLengthException();
				}
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);
		}

		try {
			// If content remains and its next tag belongs to one of this sequence's elements, an
			// element is repeated or out of order, so Asn1SeqOrderException is thrown. Any other
			// trailing tag is left unread.
			if (!asn1BerDecodeContext.expired()) {
				Asn1Tag asn1Tag = decodeBuffer.peekTag();

				if ((asn1Tag.equals((short) 0, (short) 0, 2)) || (asn1Tag.equals((short) 128, (short) 32, 0)) || (asn1Tag.equals((short) 0, (short) 32, 17)) || (asn1Tag.equals((short) 0, (short) 32, 16)) || (asn1Tag.equals((short) 128, (short) 32, 1)) || (asn1Tag.equals((short) 128, (short) 32, 2)) || (asn1Tag.equals((short) 0, (short) 0, 4)) || (asn1Tag.equals((short) 128, (short) 32, 3))) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Asn1Exception e) {
			throw rethrow(e);

		}

		// An outer header of indefinite length needs its end-of-contents marker consumed, so the
		// buffer is left right after this structure.
		if (explicit && expectedLength == -9999) {
			try {
				this.matchTag(decodeBuffer, Asn1Tag.EOC);
			} catch (Asn1Exception e) {
				throw rethrow(e);
			}
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
		// a zero control flag makes encoding fail as if a required field were missing
		int nLenOfComps = CMSVersion.getControlFlag();
		// Running total of bytes written for all components, returned so the caller can build an
		// enclosing length.
		int nLen = 0; 

		// Fields are written last to first and the SEQUENCE header comes after them, so the buffer
		// is evidently filled from its end backward. Changing this order would scramble the
		// output.
		if (this.unauthAttrs != null) {

			// Implicitly tagged fields encode their contents without their own tag. The context
			// tag and length are then prefixed over exactly nLenTemp bytes.
			int nLenTemp = this.unauthAttrs.encode(asn1BerEncodeBuffer, false);

			nLenTemp += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 3, nLenTemp);
			nLen += nLenTemp;

		}

		if (this.mac != null) {

			// Mandatory fields encode with their universal tag. A 20-byte mac, for example, adds
			// 22 bytes: 20 of content plus a one-byte tag and a one-byte length.
			int nLenTemp = this.mac.encode(asn1BerEncodeBuffer, true);
			nLen += nLenTemp;

		} else {
			throw new Asn1MissingRequiredException(decodeString(525, -13265));
		}
		if (nLenOfComps == 0) {
			throw new Asn1MissingRequiredException(decodeString(525, -13265));
		}

		if (this.authAttrs != null) {

			int nLenTemp = this.authAttrs.encode(asn1BerEncodeBuffer, false);

			nLenTemp += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 2, nLenTemp);
			nLen += nLenTemp;

		}

		if (this.encapContentInfo != null) {

			int nLenTemp = this.encapContentInfo.encode(asn1BerEncodeBuffer, true);
			nLen += nLenTemp;

		} else {
			throw new Asn1MissingRequiredException(decodeString(513, 21277));
		}
		if (nLenOfComps == 0) {
			throw new Asn1MissingRequiredException(decodeString(513, 21277));
		}

		if (this.digestAlgorithm != null) {

			int nLenTemp = this.digestAlgorithm.encode(asn1BerEncodeBuffer, false);

			nLenTemp += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 1, nLenTemp);
			nLen += nLenTemp;

		}

		if (this.macAlgorithm != null) {

			int nLenTemp = this.macAlgorithm.encode(asn1BerEncodeBuffer, true);
			nLen += nLenTemp;

		} else {
			throw new Asn1MissingRequiredException(decodeString(517, 16998));
		}
		if (nLenOfComps == 0) {
			throw new Asn1MissingRequiredException(decodeString(517, 16998));
		}

		if (this.recipientInfos != null) {

			int nLenTemp = this.recipientInfos.encode(asn1BerEncodeBuffer, true);
			nLen += nLenTemp;

		} else {
			throw new Asn1MissingRequiredException(decodeString(520, -645));
		}
		if (nLenOfComps == 0) {
			throw new Asn1MissingRequiredException(decodeString(520, -645));
		}

		if (this.originatorInfo != null) {

			int nLenTemp = this.originatorInfo.encode(asn1BerEncodeBuffer, false);

			nLenTemp += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0, nLenTemp);
			nLen += nLenTemp;

		}

		if (this.version != null) {

			int nLenTemp = this.version.encode(asn1BerEncodeBuffer, true);
			nLen += nLenTemp;

		} else {
			throw new Asn1MissingRequiredException(decodeString(515, -19937));
		}
		if (nLenOfComps == 0) {
			throw new Asn1MissingRequiredException(decodeString(515, -19937));
		}

		// Only with explicit does the SEQUENCE tag and length cover all nLen bytes. Without it the
		// caller must supply the enclosing tag.
		if (explicit) {
			nLen += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, nLen);
		}
		// The returned count includes the SEQUENCE header when explicit is true.
		return nLen;
	}

	/**
	 * Nulls all nine fields. Used by the default constructor and at the start of decode.
	 */
	public void init() {
		this.version = null;
		this.originatorInfo = null;
		this.recipientInfos = null;
		this.macAlgorithm = null;
		this.digestAlgorithm = null;
		this.encapContentInfo = null;
		this.authAttrs = null;
		this.mac = null;
		this.unauthAttrs = null;
	}

	@Override
	public void print(PrintStream printStream, String str, int nLevel) {

		// Prints the caller's label followed by a decrypted heading, then each present field one
		// indent level deeper. Absent fields print nothing.
		indent(printStream, nLevel);
		printStream.println(str + decodeString(524, 7679));

		if (this.version != null) {
			this.version.print(printStream, decodeString(522, 26957), nLevel + 1);
		}

		if (this.originatorInfo != null) {
			this.originatorInfo.print(printStream, decodeString(512, 1551), nLevel + 1);
		}

		if (this.recipientInfos != null) {
			this.recipientInfos.print(printStream, decodeString(518, 19006), nLevel + 1);
		}

		if (this.macAlgorithm != null) {
			this.macAlgorithm.print(printStream, decodeString(523, -28661), nLevel + 1);
		}

		if (this.digestAlgorithm != null) {
			this.digestAlgorithm.print(printStream, decodeString(527, 24677), nLevel + 1);
		}

		if (this.encapContentInfo != null) {
			this.encapContentInfo.print(printStream, decodeString(514, 21420), nLevel + 1);
		}

		if (this.authAttrs != null) {
			this.authAttrs.print(printStream, decodeString(526, -31216), nLevel + 1);
		}

		if (this.mac != null) {
			this.mac.print(printStream, decodeString(521, -10026), nLevel + 1);
		}

		if (this.unauthAttrs != null) {
			this.unauthAttrs.print(printStream, decodeString(516, -16262), nLevel + 1);
		}

		// Closes the block with an indented empty line at the caller's level.
		indent(printStream, nLevel);
		printStream.println("");
	}

	// builds the encrypted string table from two length-prefixed data blocks
	static {
		// Fifteen entries, matching the slots that decodeString computes.
		String[] strArr = new String[15];
		String data = "";
		int dataLength = "".length();
		int chunkLength = 14;
		int xorKey = 80;
		boolean secondBlock = false;
		int count = 0;
		int start = 0;
		while (true) {
			// The first chunk of each block has a fixed length. Every later chunk's length is read
			// from the character just before it, which is skipped by advancing start.
			char[] charArray = data.substring(start, start + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 6;
						break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// chosen by its position modulo 7.
				charArray[pos] = (char) (charArray[pos] ^ (xorKey ^ mask));
				pos++;
			} while (pos < charArray.length);
			strArr[count++] = new String(charArray).intern();
			start += chunkLength;
			if (start < dataLength) {
				chunkLength = data.charAt(start);
				start++;
				continue;
			}
			// After the first block ends, the loop restarts on the second block with its own
			// first-chunk length and key. It stops when the second block is used up.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 12;
			xorKey = 8;
			secondBlock = true;
			start = 0;
		}
		decodedStrings = strArr;
		// The cache starts empty and has the same size as the table, so decodeString fills it one
		// slot at a time.
		decodedStringCache = new String[15];
		setKey(RuntimeKey.KEY);
	}
}
