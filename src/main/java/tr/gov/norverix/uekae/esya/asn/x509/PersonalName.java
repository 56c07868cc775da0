package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1NotInSetException;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1SetDuplicateException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class PersonalName extends Asn1Type {

	private static final long serialVersionUID = 55L;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	private static String decodeString(final int n, final int shift) {
		final int n2 = (n ^ 0xFFFFCE4A) & 0xFFFF;
		if (PersonalName.decodedStrings[n2] != null) {
			return PersonalName.decodedStrings[n2];
		}
		final char[] charArray = PersonalName.encodedStrings[n2].toCharArray();
		int n3;
		switch (charArray[0] & '\u00ff') {
			case 0: { n3 = 177; break; }
			case 1: { n3 = 97; break; }
			case 2: { n3 = 0; break; }
			case 3: { n3 = 104; break; }
			case 4: { n3 = 74; break; }
			case 5: { n3 = 128; break; }
			case 6: { n3 = 203; break; }
			case 7: { n3 = 131; break; }
			case 8: { n3 = 58; break; }
			case 9: { n3 = 113; break; }
			case 10: { n3 = 196; break; }
			case 11: { n3 = 65; break; }
			case 12: { n3 = 31; break; }
			case 13: { n3 = 43; break; }
			case 14: { n3 = 102; break; }
			case 15: { n3 = 142; break; }
			case 16: { n3 = 229; break; }
			case 17: { n3 = 207; break; }
			case 18: { n3 = 143; break; }
			case 19: { n3 = 165; break; }
			case 20: { n3 = 183; break; }
			case 21: { n3 = 15; break; }
			case 22: { n3 = 184; break; }
			case 23: { n3 = 69; break; }
			case 24: { n3 = 154; break; }
			case 25: { n3 = 78; break; }
			case 26: { n3 = 243; break; }
			case 27: { n3 = 51; break; }
			case 28: { n3 = 89; break; }
			case 29: { n3 = 101; break; }
			case 30: { n3 = 162; break; }
			case 31: { n3 = 44; break; }
			case 32: { n3 = 53; break; }
			case 33: { n3 = 125; break; }
			case 34: { n3 = 228; break; }
			case 35: { n3 = 175; break; }
			case 36: { n3 = 17; break; }
			case 37: { n3 = 138; break; }
			case 38: { n3 = 33; break; }
			case 39: { n3 = 19; break; }
			case 40: { n3 = 153; break; }
			case 41: { n3 = 117; break; }
			case 42: { n3 = 35; break; }
			case 43: { n3 = 218; break; }
			case 44: { n3 = 216; break; }
			case 45: { n3 = 108; break; }
			case 46: { n3 = 66; break; }
			case 47: { n3 = 202; break; }
			case 48: { n3 = 45; break; }
			case 49: { n3 = 201; break; }
			case 50: { n3 = 106; break; }
			case 51: { n3 = 233; break; }
			case 52: { n3 = 224; break; }
			case 53: { n3 = 107; break; }
			case 54: { n3 = 234; break; }
			case 55: { n3 = 210; break; }
			case 56: { n3 = 26; break; }
			case 57: { n3 = 213; break; }
			case 58: { n3 = 67; break; }
			case 59: { n3 = 88; break; }
			case 60: { n3 = 122; break; }
			case 61: { n3 = 200; break; }
			case 62: { n3 = 235; break; }
			case 63: { n3 = 139; break; }
			case 64: { n3 = 60; break; }
			case 65: { n3 = 144; break; }
			case 66: { n3 = 190; break; }
			case 67: { n3 = 151; break; }
			case 68: { n3 = 4; break; }
			case 69: { n3 = 105; break; }
			case 70: { n3 = 166; break; }
			case 71: { n3 = 241; break; }
			case 72: { n3 = 123; break; }
			case 73: { n3 = 64; break; }
			case 74: { n3 = 152; break; }
			case 75: { n3 = 87; break; }
			case 76: { n3 = 28; break; }
			case 77: { n3 = 150; break; }
			case 78: { n3 = 145; break; }
			case 79: { n3 = 223; break; }
			case 80: { n3 = 47; break; }
			case 81: { n3 = 30; break; }
			case 82: { n3 = 81; break; }
			case 83: { n3 = 7; break; }
			case 84: { n3 = 222; break; }
			case 85: { n3 = 245; break; }
			case 86: { n3 = 73; break; }
			case 87: { n3 = 12; break; }
			case 88: { n3 = 181; break; }
			case 89: { n3 = 57; break; }
			case 90: { n3 = 36; break; }
			case 91: { n3 = 171; break; }
			case 92: { n3 = 93; break; }
			case 93: { n3 = 119; break; }
			case 94: { n3 = 49; break; }
			case 95: { n3 = 188; break; }
			case 96: { n3 = 99; break; }
			case 97: { n3 = 136; break; }
			case 98: { n3 = 182; break; }
			case 99: { n3 = 133; break; }
			case 100: { n3 = 206; break; }
			case 101: { n3 = 149; break; }
			case 102: { n3 = 158; break; }
			case 103: { n3 = 29; break; }
			case 104: { n3 = 82; break; }
			case 105: { n3 = 16; break; }
			case 106: { n3 = 75; break; }
			case 107: { n3 = 237; break; }
			case 108: { n3 = 85; break; }
			case 109: { n3 = 251; break; }
			case 110: { n3 = 214; break; }
			case 111: { n3 = 72; break; }
			case 112: { n3 = 147; break; }
			case 113: { n3 = 94; break; }
			case 114: { n3 = 98; break; }
			case 115: { n3 = 18; break; }
			case 116: { n3 = 22; break; }
			case 117: { n3 = 14; break; }
			case 118: { n3 = 247; break; }
			case 119: { n3 = 5; break; }
			case 120: { n3 = 170; break; }
			case 121: { n3 = 109; break; }
			case 122: { n3 = 191; break; }
			case 123: { n3 = 130; break; }
			case 124: { n3 = 244; break; }
			case 125: { n3 = 90; break; }
			case 126: { n3 = 179; break; }
			case 127: { n3 = 167; break; }
			case 128: { n3 = 68; break; }
			case 129: { n3 = 86; break; }
			case 130: { n3 = 114; break; }
			case 131: { n3 = 127; break; }
			case 132: { n3 = 70; break; }
			case 133: { n3 = 103; break; }
			case 134: { n3 = 187; break; }
			case 135: { n3 = 63; break; }
			case 136: { n3 = 173; break; }
			case 137: { n3 = 34; break; }
			case 138: { n3 = 249; break; }
			case 139: { n3 = 180; break; }
			case 140: { n3 = 25; break; }
			case 141: { n3 = 92; break; }
			case 142: { n3 = 148; break; }
			case 143: { n3 = 71; break; }
			case 144: { n3 = 174; break; }
			case 145: { n3 = 209; break; }
			case 146: { n3 = 137; break; }
			case 147: { n3 = 56; break; }
			case 148: { n3 = 91; break; }
			case 149: { n3 = 194; break; }
			case 150: { n3 = 169; break; }
			case 151: { n3 = 2; break; }
			case 152: { n3 = 23; break; }
			case 153: { n3 = 120; break; }
			case 154: { n3 = 212; break; }
			case 155: { n3 = 226; break; }
			case 156: { n3 = 205; break; }
			case 157: { n3 = 219; break; }
			case 158: { n3 = 195; break; }
			case 159: { n3 = 255; break; }
			case 160: { n3 = 217; break; }
			case 161: { n3 = 254; break; }
			case 162: { n3 = 140; break; }
			case 163: { n3 = 40; break; }
			case 164: { n3 = 220; break; }
			case 165: { n3 = 221; break; }
			case 166: { n3 = 129; break; }
			case 167: { n3 = 112; break; }
			case 168: { n3 = 84; break; }
			case 169: { n3 = 236; break; }
			case 170: { n3 = 126; break; }
			case 171: { n3 = 42; break; }
			case 172: { n3 = 230; break; }
			case 173: { n3 = 37; break; }
			case 174: { n3 = 250; break; }
			case 175: { n3 = 161; break; }
			case 176: { n3 = 185; break; }
			case 177: { n3 = 253; break; }
			case 178: { n3 = 146; break; }
			case 179: { n3 = 189; break; }
			case 180: { n3 = 83; break; }
			case 181: { n3 = 163; break; }
			case 182: { n3 = 225; break; }
			case 183: { n3 = 95; break; }
			case 184: { n3 = 96; break; }
			case 185: { n3 = 24; break; }
			case 186: { n3 = 239; break; }
			case 187: { n3 = 1; break; }
			case 188: { n3 = 124; break; }
			case 189: { n3 = 231; break; }
			case 190: { n3 = 9; break; }
			case 191: { n3 = 215; break; }
			case 192: { n3 = 110; break; }
			case 193: { n3 = 240; break; }
			case 194: { n3 = 159; break; }
			case 195: { n3 = 76; break; }
			case 196: { n3 = 62; break; }
			case 197: { n3 = 238; break; }
			case 198: { n3 = 61; break; }
			case 199: { n3 = 41; break; }
			case 200: { n3 = 204; break; }
			case 201: { n3 = 135; break; }
			case 202: { n3 = 160; break; }
			case 203: { n3 = 134; break; }
			case 204: { n3 = 52; break; }
			case 205: { n3 = 192; break; }
			case 206: { n3 = 197; break; }
			case 207: { n3 = 198; break; }
			case 208: { n3 = 172; break; }
			case 209: { n3 = 6; break; }
			case 210: { n3 = 208; break; }
			case 211: { n3 = 20; break; }
			case 212: { n3 = 38; break; }
			case 213: { n3 = 13; break; }
			case 214: { n3 = 248; break; }
			case 215: { n3 = 111; break; }
			case 216: { n3 = 80; break; }
			case 217: { n3 = 176; break; }
			case 218: { n3 = 8; break; }
			case 219: { n3 = 211; break; }
			case 220: { n3 = 132; break; }
			case 221: { n3 = 156; break; }
			case 222: { n3 = 21; break; }
			case 223: { n3 = 227; break; }
			case 224: { n3 = 3; break; }
			case 225: { n3 = 232; break; }
			case 226: { n3 = 50; break; }
			case 227: { n3 = 193; break; }
			case 228: { n3 = 178; break; }
			case 229: { n3 = 252; break; }
			case 230: { n3 = 141; break; }
			case 231: { n3 = 77; break; }
			case 232: { n3 = 32; break; }
			case 233: { n3 = 46; break; }
			case 234: { n3 = 100; break; }
			case 235: { n3 = 118; break; }
			case 236: { n3 = 79; break; }
			case 237: { n3 = 199; break; }
			case 238: { n3 = 121; break; }
			case 239: { n3 = 186; break; }
			case 240: { n3 = 246; break; }
			case 241: { n3 = 164; break; }
			case 242: { n3 = 11; break; }
			case 243: { n3 = 59; break; }
			case 244: { n3 = 157; break; }
			case 245: { n3 = 242; break; }
			case 246: { n3 = 116; break; }
			case 247: { n3 = 27; break; }
			case 248: { n3 = 155; break; }
			case 249: { n3 = 39; break; }
			case 250: { n3 = 55; break; }
			case 251: { n3 = 48; break; }
			case 252: { n3 = 10; break; }
			case 253: { n3 = 168; break; }
			case 254: { n3 = 54; break; }
			default: { n3 = 115; break; }
		}
		final int n4 = shift & '\u00ff';
		int n5 = n4 - n3;
		if (n5 < 0) {
			n5 += 256;
		}
		final int n6 = (shift & 0xFFFF) >>> 8;
		int n7 = n6 - n3;
		if (n7 < 0) {
			n7 += 256;
		}
		for (int i = 0; i < charArray.length; ++i) {
			final int n8 = i % 2;
			final char c = charArray[i];
			if (n8 == 0) {
				charArray[i] = (char)(c ^ n5);
				n5 = (((n5 >>> 3 | n5 << 5) ^ charArray[i]) & 0xFF);
			}
			else {
				charArray[i] = (char)(c ^ n7);
				n7 = (((n7 << 5 | n7 >>> 3) ^ charArray[i]) & 0xFF);
			}
		}
		return PersonalName.decodedStrings[n2] = new String(charArray).intern();
	}

	private static Asn1Exception rethrow(final Asn1Exception ex) {
		return ex;
	}
	public Asn1PrintableString surname;
	public Asn1PrintableString given_name;
	public Asn1PrintableString initials;
	public Asn1PrintableString generation_qualifier;

	public PersonalName() {
		super();
		init();
	}

	public PersonalName(final Asn1PrintableString surname, final Asn1PrintableString given_name, final Asn1PrintableString initials, final Asn1PrintableString generation_qualifier) {
		super();
		this.surname = surname;
		this.given_name = given_name;
		this.initials = initials;
		this.generation_qualifier = generation_qualifier;
	}

	public PersonalName(final Asn1PrintableString surname) {
		super();
		this.surname = surname;
	}

	public PersonalName(final String s) {
		super();
		this.surname = new Asn1PrintableString(s);
	}

	public PersonalName(final String s, final String s2, final String s3, final String s4) {
		super();
		this.surname = new Asn1PrintableString(s);
		this.given_name = new Asn1PrintableString(s2);
		this.initials = new Asn1PrintableString(s3);
		this.generation_qualifier = new Asn1PrintableString(s4);
	}

	public void decode(final Asn1BerDecodeBuffer asn1BerDecodeBuffer, final boolean b, int i) throws Asn1Exception, IOException {
		final BaseASNWrapper[] b2 = AlgorithmIdentifier.getWrappers();
		if (b) {
			try {
				i = this.matchTag(asn1BerDecodeBuffer, Asn1Tag.SET);
			}
			catch (Asn1Exception ex) {
				throw rethrow(ex);
			}
		}
		this.init();
		final Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
		final Asn1Tag asn1Tag = new Asn1Tag();
		try {
			while (!asn1BerDecodeContext.expired()) {
				asn1BerDecodeBuffer.mark(8);
				final int decodeTagAndLength = asn1BerDecodeBuffer.decodeTagAndLength(asn1Tag);
				try {
					if (asn1Tag.equals((short) 128, (short) 0, 0)) {
						if (asn1BerDecodeContext.hasDecoded(asn1Tag)) {
							throw new Asn1SetDuplicateException(asn1BerDecodeBuffer, asn1Tag);
						}
						asn1BerDecodeContext.addTag(asn1Tag);
						(this.surname = new Asn1PrintableString()).decode(asn1BerDecodeBuffer, false, decodeTagAndLength);
						try {
							if (this.surname.getLength() < 1 || this.surname.getLength() > 40) {
								throw new Asn1ConsVioException(decodeString(-12724, 32625), this.surname.getLength());
							}
						}
						catch (Asn1Exception ex4) {
							throw rethrow(ex4);
						}
					}
					else if (asn1Tag.equals((short) 128, (short) 0, 1)) {
						if (asn1BerDecodeContext.hasDecoded(asn1Tag)) {
							throw new Asn1SetDuplicateException(asn1BerDecodeBuffer, asn1Tag);
						}
						asn1BerDecodeContext.addTag(asn1Tag);
						(this.given_name = new Asn1PrintableString()).decode(asn1BerDecodeBuffer, false, decodeTagAndLength);
						try {
							if (this.given_name.getLength() < 1 || this.given_name.getLength() > 16) {
								throw new Asn1ConsVioException(decodeString(-12727, -16731), this.given_name.getLength());
							}
						}
						catch (Asn1Exception ex5) {
							throw rethrow(ex5);
						}
					}
					else if (asn1Tag.equals((short) 128, (short) 0, 2)) {
						if (asn1BerDecodeContext.hasDecoded(asn1Tag)) {
							throw new Asn1SetDuplicateException(asn1BerDecodeBuffer, asn1Tag);
						}
						asn1BerDecodeContext.addTag(asn1Tag);
						(this.initials = new Asn1PrintableString()).decode(asn1BerDecodeBuffer, false, decodeTagAndLength);
						try {
							if (this.initials.getLength() < 1 || this.initials.getLength() > 5) {
								throw new Asn1ConsVioException(decodeString(-12733, 3662), this.initials.getLength());
							}
						}
						catch (Asn1Exception ex6) {
							throw rethrow(ex6);
						}
					}
					else {
						if (!asn1Tag.equals((short) 128, (short) 0, 3)) {
							throw new Asn1NotInSetException(asn1BerDecodeBuffer, asn1Tag);
						}
						if (asn1BerDecodeContext.hasDecoded(asn1Tag)) {
							throw new Asn1SetDuplicateException(asn1BerDecodeBuffer, asn1Tag);
						}
						asn1BerDecodeContext.addTag(asn1Tag);
						(this.generation_qualifier = new Asn1PrintableString()).decode(asn1BerDecodeBuffer, false, decodeTagAndLength);
						try {
							if (this.generation_qualifier.getLength() < 1 || this.generation_qualifier.getLength() > 3) {
								throw new Asn1ConsVioException(decodeString(-12723, 4449), this.generation_qualifier.getLength());
							}
						}
						catch (Asn1Exception ex7) {
							throw rethrow(ex7);
						}
					}
				}
				catch (Asn1Exception ex) {
					throw rethrow(ex);
				}
				if (b2 == null) {
					break;
				}
			}
			if (this.surname == null) {
				throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
			}
		}
		catch (Asn1Exception ex2) {
			throw rethrow(ex2);
		}
	}

	public int encode(final Asn1BerEncodeBuffer asn1BerEncodeBuffer, final boolean b) throws Asn1Exception {
		final BaseASNWrapper[] b2 = AlgorithmIdentifier.getWrappers();
		int n = 0;
		try {
			if (this.generation_qualifier != null) {
				if (this.generation_qualifier.getLength() < 1 || this.generation_qualifier.getLength() > 3) {
					throw new Asn1ConsVioException(decodeString(-12729, -6959), this.generation_qualifier.getLength());
				}
				final int encode = this.generation_qualifier.encode(asn1BerEncodeBuffer, false);
				n += encode + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 3, encode);
			}
		}
		catch (Asn1Exception ex) {
			throw rethrow(ex);
		}
		try {
			if (this.initials != null) {
				if (this.initials.getLength() < 1 || this.initials.getLength() > 5) {
					throw new Asn1ConsVioException(decodeString(-12734, 18893), this.initials.getLength());
				}
				final int encode2 = this.initials.encode(asn1BerEncodeBuffer, false);
				n += encode2 + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 2, encode2);
			}
		}
		catch (Asn1Exception ex2) {
			throw rethrow(ex2);
		}
		try {
			if (this.given_name != null) {
				if (this.given_name.getLength() < 1 || this.given_name.getLength() > 16) {
					throw new Asn1ConsVioException(decodeString(-12721, -26839), this.given_name.getLength());
				}
				final int encode3 = this.given_name.encode(asn1BerEncodeBuffer, false);
				n += encode3 + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 1, encode3);
			}
		}
		catch (Asn1Exception ex3) {
			throw rethrow(ex3);
		}
		try {
			if (this.surname != null) {
				if (this.surname.getLength() < 1 || this.surname.getLength() > 40) {
					throw new Asn1ConsVioException(decodeString(-12722, 20011), this.surname.getLength());
				}
				final int encode4 = this.surname.encode(asn1BerEncodeBuffer, false);
				n += encode4 + asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 0, encode4);
				int encodeTagAndLength = n;
				if (b2 != null) {
					if (b) {
						encodeTagAndLength += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SET, n);
					}
					return encodeTagAndLength;
				}
			}
		}
		catch (Asn1Exception ex4) {
			throw rethrow(ex4);
		}
		try {
			throw new Asn1MissingRequiredException(decodeString(-12735, 14118));
		}
		catch (Asn1Exception ex5) {
			throw rethrow(ex5);
		}
	}

	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PersonalName)) {
			return false;
		}
		final PersonalName personalName = (PersonalName)o;
		if (this.surname == null) {
			if (personalName.surname != null) {
				return false;
			}
		}
		else if (!this.surname.equals(personalName.surname)) {
			return false;
		}
		if (this.given_name == null) {
			if (personalName.given_name != null) {
				return false;
			}
		}
		else if (!this.given_name.equals(personalName.given_name)) {
			return false;
		}
		if (this.initials == null) {
			if (personalName.initials != null) {
				return false;
			}
		}
		else if (!this.initials.equals(personalName.initials)) {
			return false;
		}
		if (this.generation_qualifier == null) {
			return personalName.generation_qualifier == null;
		}
		if (!this.generation_qualifier.equals(personalName.generation_qualifier)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int n = 1;
		if (this.surname != null) {
			n = 31 * n + this.surname.hashCode();
		}
		if (this.given_name != null) {
			n = 31 * n + this.given_name.hashCode();
		}
		if (this.initials != null) {
			n = 31 * n + this.initials.hashCode();
		}
		if (this.generation_qualifier != null) {
			n = 31 * n + this.generation_qualifier.hashCode();
		}
		return n;
	}

	public void init() {
		this.surname = null;
		this.given_name = null;
		this.initials = null;
		this.generation_qualifier = null;
	}

	public void print(final PrintStream printStream, final String str, int n) {
		indent(printStream, n);
		printStream.println(str + decodeString(-12730, 10318));
		if (this.surname != null) {
			this.surname.print(printStream, decodeString(-12728, 4083), n + 1);
		}
		if (this.given_name != null) {
			this.given_name.print(printStream, decodeString(-12725, -2409), n + 1);
		}
		if (this.initials != null) {
			this.initials.print(printStream, decodeString(-12726, -32100), n + 1);
		}
		if (this.generation_qualifier != null) {
			this.generation_qualifier.print(printStream, decodeString(-12736, -8549), n + 1);
		}
		indent(printStream, n);
		printStream.println("");
	}

	static {
		final String[] strings = new String[14];
		String s = "";
		int length = s.length();
		int c = '\b';
		int index = 0;
		int n = -1;
		int n2 = 77;
		boolean lastChunk = false;
		// Each entry is prefixed by its length; the second chunk uses a different xor seed.
		while (true) {
			final int start = n + 1;
			final char[] charArray = s.substring(start, start + c).toCharArray();
			for (int i = 0; i < charArray.length; ++i) {
				int n4;
				switch (i % 7) {
					case 0: {
						n4 = 121;
						break;
					}
					case 1: {
						n4 = 24;
						break;
					}
					case 2: {
						n4 = 18;
						break;
					}
					case 3: {
						n4 = 22;
						break;
					}
					case 4: {
						n4 = 113;
						break;
					}
					case 5: {
						n4 = 20;
						break;
					}
					default: {
						n4 = 26;
						break;
					}
				}
				charArray[i] = (char)(charArray[i] ^ (n2 ^ n4));
			}
			strings[index++] = new String(charArray).intern();
			n = start + c;
			if (n < length) {
				c = s.charAt(n);
				continue;
			}
			if (lastChunk) {
				break;
			}
			s = "";
			length = s.length();
			c = '\u0002';
			n = -1;
			n2 = 58;
			lastChunk = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[14];
		setKey(RuntimeKey.KEY);
	}
}
