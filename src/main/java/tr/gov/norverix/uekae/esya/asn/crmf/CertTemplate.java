package tr.gov.norverix.uekae.esya.asn.crmf;

import com.solnero.asn1j.runtime.Asn1BigInteger;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Type;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectPublicKeyInfo;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

/**
 * Java source for the ASN.1 definition of 'CertTemplate'.
 * 
 *          CertTemplate ::= SEQUENCE {
 *                  version      [0] Version           OPTIONAL,
 *                  serialNumber [1] INTEGER           OPTIONAL,
 *                  signingAlg   [2] AlgorithmIdentifier   OPTIONAL,
 *                  issuer       [3] Name              OPTIONAL,
 *                  validity     [4] OptionalValidity  OPTIONAL,
 *                  subject      [5] Name              OPTIONAL,
 *                  publicKey    [6] SubjectPublicKeyInfo OPTIONAL,
 *                  issuerUID    [7] BIT STRING           OPTIONAL,
 *                  subjectUID   [8] BIT STRING           OPTIONAL,
 *                  extensions   [9] Extensions           OPTIONAL 
 *                  }
 */
public class CertTemplate extends Asn1Type
{
	private static final long serialVersionUID = 55L;
private static final String[] encodedStrings;
private static final String[] decodedStrings;

	public Version version;
	public Asn1BigInteger serialNumber;
	public AlgorithmIdentifier signingAlg;
	public Name issuer;
	public OptionalValidity validity;
	public Name subject;
	public SubjectPublicKeyInfo publicKey;
	public Asn1BitString issuerUID;
	public Asn1BitString subjectUID;
	public Extensions extensions;

	public CertTemplate () {
		init ();
	}

	public CertTemplate
			(long version_,
			 Asn1BigInteger serialNumber_,
			 AlgorithmIdentifier signingAlg_,
			 Name issuer_,
			 OptionalValidity validity_,
			 Name subject_,
			 SubjectPublicKeyInfo publicKey_,
			 Asn1BitString issuerUID_,
			 Asn1BitString subjectUID_,
			 Extensions extensions_)
	{
		version = new Version(version_);
		serialNumber = serialNumber_;
		signingAlg = signingAlg_;
		issuer = issuer_;
		validity = validity_;
		subject = subject_;
		publicKey = publicKey_;
		issuerUID = issuerUID_;
		subjectUID = subjectUID_;
		extensions = extensions_;
	}
	public CertTemplate
			(Version version_,
			 Asn1BigInteger serialNumber_,
			 AlgorithmIdentifier signingAlg_,
			 Name issuer_,
			 OptionalValidity validity_,
			 Name subject_,
			 SubjectPublicKeyInfo publicKey_,
			 Asn1BitString issuerUID_,
			 Asn1BitString subjectUID_,
			 Extensions extensions_)
	{
		version = version_;
		serialNumber = serialNumber_;
		signingAlg = signingAlg_;
		issuer = issuer_;
		validity = validity_;
		subject = subject_;
		publicKey = publicKey_;
		issuerUID = issuerUID_;
		subjectUID = subjectUID_;
		extensions = extensions_;
	}
	private static Asn1Exception unwrapException(Asn1Exception asn1Exception)   {
		return asn1Exception;
	}   
	@Override
	public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		String[] flags = CertId.getFlags();
int startByteCount = 0;
		try {
		if (explicit) {
			implicitLength = matchTag (buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		init ();
		com.solnero.asn1j.runtime.Asn1BerDecodeContext context = 
			new com.solnero.asn1j.runtime.Asn1BerDecodeContext (buffer, implicitLength);
		com.solnero.asn1j.runtime.IntHolder lengthHolder = new com.solnero.asn1j.runtime.IntHolder ();
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 0, 
			 0, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			version = new Version ();
			version.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 0, 
			 1, lengthHolder, true))
		{
			serialNumber = new com.solnero.asn1j.runtime.Asn1BigInteger ();
			serialNumber.decode(buffer, false, lengthHolder.value);
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 2, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			signingAlg = new AlgorithmIdentifier ();
			signingAlg.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 3, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			issuer = new Name ();
			issuer.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 4, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			validity = new OptionalValidity ();
			validity.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 5, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			subject = new Name ();
			subject.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 6, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			publicKey = new SubjectPublicKeyInfo ();
			publicKey.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 0, 
			 7, lengthHolder, true))
		{
			issuerUID = new com.solnero.asn1j.runtime.Asn1BitString ();
			issuerUID.decode(buffer, false, lengthHolder.value);
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 0, 
			 8, lengthHolder, true))
		{
			subjectUID = new com.solnero.asn1j.runtime.Asn1BitString ();
			subjectUID.decode(buffer, false, lengthHolder.value);
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		try {
		if (context.matchElemTag 
			((short) 128, 
			 (short) 32, 
			 9, lengthHolder, true))
		{
			startByteCount = buffer.getByteCount ();
			extensions = new Extensions ();
			extensions.decode(buffer, false, lengthHolder.value);
			 if (((buffer.getByteCount () - startByteCount != lengthHolder.value) && 
				(lengthHolder.value != -9999))) 
					throw new com.solnero.asn1j.runtime.Asn1InvalidLengthException ();
		}
		} catch (Asn1Exception asn1Exception)   {
			throw unwrapException(asn1Exception);
		}
		if (!context.expired ()) { // Sequence Out of order
			com.solnero.asn1j.runtime.Asn1Tag tag = buffer.peekTag ();
			try {
			if ((tag.equals 
					((short) 128, 
					 (short) 0, 
					 0)) ||
				(tag.equals 
					((short) 128, 
					 (short) 0, 
					 1)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 2)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 3)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 4)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 5)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 6)) ||
				(tag.equals 
					((short) 128, 
					 (short) 0, 
					 7)) ||
				(tag.equals 
					((short) 128, 
					 (short) 0, 
					 8)) ||
				(tag.equals 
					((short) 128, 
					 (short) 32, 
					 9))) {
				throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
				}
			} catch (Asn1Exception asn1Exception)   {
				throw unwrapException(asn1Exception);
			}
		}
		if (flags == null) {
			BaseASNWrapper.setFlags(new int[3]);
		}
}

	@Override
	public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit) 
	throws com.solnero.asn1j.runtime.Asn1Exception
{
		int size = 0;
		if (extensions != null)
		{
			int length = extensions.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 9, length);
			size += length;
		}
		if (subjectUID != null)
		{
			int length = subjectUID.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 0, 8, length);
			size += length;
		}
		if (issuerUID != null)
		{
			int length = issuerUID.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 0, 7, length);
			size += length;
		}
		if (publicKey != null)
		{
			int length = publicKey.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 6, length);
			size += length;
		}
		if (subject != null)
		{
			int length = subject.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 5, length);
			size += length;
		}
		if (validity != null)
		{
			int length = validity.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 4, length);
			size += length;
		}
		if (issuer != null)
		{
			int length = issuer.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 3, length);
			size += length;
		}
		if (signingAlg != null)
		{
			int length = signingAlg.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 32, 2, length);
			size += length;
		}
		if (serialNumber != null)
		{
			int length = serialNumber.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 0, 1, length);
			size += length;
		}
		if (version != null)
		{
			int length = version.encode(buffer, false);
			size += buffer.encodeTagAndLength
				((short) 128, (short) 0, 0, length);
			size += length;
		}
		if (explicit) {
			size += buffer.encodeTagAndLength (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, size);
		}
		return size;
	}
	public void init () {
		version = null;
		serialNumber = null;
		signingAlg = null;
		issuer = null;
		validity = null;
		subject = null;
		publicKey = null;
		issuerUID = null;
		subjectUID = null;
		extensions = null;
	}
	@Override
	public void print (java.io.PrintStream _out, String _fieldName, int _level) {
		indent (_out, _level);
		_out.println (_fieldName + decodeString(-32709, 12800));
		if (version != null) {
			version.print (_out, decodeString(-32705, 12277), _level + 1);
		}   
		if (serialNumber != null) {
			serialNumber.print (_out, decodeString(-32707, 22989), _level + 1);
		}   
		if (signingAlg != null) {
			signingAlg.print (_out, decodeString(-32706, -7752), _level + 1);
		}   
		if (issuer != null) {
			issuer.print (_out, decodeString(-32710, -12333), _level + 1);
		}   
		if (validity != null) {
			validity.print (_out, decodeString(-32717, 24857), _level + 1);
		}   
		if (subject != null) {
			subject.print (_out, decodeString(-32711, 25747), _level + 1);
		}   
		if (publicKey != null) {
			publicKey.print (_out, decodeString(-32720, 13224), _level + 1);
		}   
		if (issuerUID != null) {
			issuerUID.print (_out, decodeString(-32708, 5881), _level + 1);
		}   
		if (subjectUID != null) {
			subjectUID.print (_out, decodeString(-32718, 16861), _level + 1);
		}   
		if (extensions != null) {
			extensions.print (_out, decodeString(-32712, -31484), _level + 1);
		}   
		indent (_out, _level); _out.println ("");
}
private static String decodeString(int index, int key)
{
	String reqStr = decodedStrings[(char)((index & 0xFFFF) ^ 0xFFFF803A)];
	if (null == reqStr)
	{
		char[] szRes = encodedStrings[(char)((index & 0xFFFF) ^ 0xFFFF803A)].toCharArray();
		int tKey;
		switch (szRes[0] & 0xFF)
		{
			case 0: tKey = 110; break;
			case 1: tKey = 0; break;
			case 2: tKey = 131; break;
			case 3: tKey = 192; break;
			case 4: tKey = 123; break;
			case 5: tKey = 159; break;
			case 6: tKey = 149; break;
			case 7: tKey = 37; break;
			case 8: tKey = 251; break;
			case 9: tKey = 128; break;
			case 10: tKey = 79; break;
			case 11: tKey = 33; break;
			case 12: tKey = 190; break;
			case 13: tKey = 43; break;
			case 14: tKey = 236; break;
			case 15: tKey = 171; break;
			case 16: tKey = 249; break;
			case 17: tKey = 144; break;
			case 18: tKey = 107; break;
			case 19: tKey = 218; break;
			case 20: tKey = 7; break;
			case 21: tKey = 3; break;
			case 22: tKey = 126; break;
			case 23: tKey = 177; break;
			case 24: tKey = 40; break;
			case 25: tKey = 127; break;
			case 26: tKey = 162; break;
			case 27: tKey = 136; break;
			case 28: tKey = 102; break;
			case 29: tKey = 23; break;
			case 30: tKey = 182; break;
			case 31: tKey = 214; break;
			case 32: tKey = 221; break;
			case 33: tKey = 253; break;
			case 34: tKey = 157; break;
			case 35: tKey = 229; break;
			case 36: tKey = 100; break;
			case 37: tKey = 216; break;
			case 38: tKey = 82; break;
			case 39: tKey = 132; break;
			case 40: tKey = 205; break;
			case 41: tKey = 196; break;
			case 42: tKey = 164; break;
			case 43: tKey = 245; break;
			case 44: tKey = 223; break;
			case 45: tKey = 129; break;
			case 46: tKey = 13; break;
			case 47: tKey = 21; break;
			case 48: tKey = 47; break;
			case 49: tKey = 168; break;
			case 50: tKey = 83; break;
			case 51: tKey = 103; break;
			case 52: tKey = 247; break;
			case 53: tKey = 56; break;
			case 54: tKey = 179; break;
			case 55: tKey = 28; break;
			case 56: tKey = 238; break;
			case 57: tKey = 210; break;
			case 58: tKey = 187; break;
			case 59: tKey = 119; break;
			case 60: tKey = 45; break;
			case 61: tKey = 73; break;
			case 62: tKey = 62; break;
			case 63: tKey = 78; break;
			case 64: tKey = 237; break;
			case 65: tKey = 211; break;
			case 66: tKey = 150; break;
			case 67: tKey = 104; break;
			case 68: tKey = 17; break;
			case 69: tKey = 167; break;
			case 70: tKey = 59; break;
			case 71: tKey = 220; break;
			case 72: tKey = 38; break;
			case 73: tKey = 95; break;
			case 74: tKey = 111; break;
			case 75: tKey = 142; break;
			case 76: tKey = 27; break;
			case 77: tKey = 197; break;
			case 78: tKey = 181; break;
			case 79: tKey = 29; break;
			case 80: tKey = 16; break;
			case 81: tKey = 135; break;
			case 82: tKey = 113; break;
			case 83: tKey = 244; break;
			case 84: tKey = 147; break;
			case 85: tKey = 194; break;
			case 86: tKey = 184; break;
			case 87: tKey = 154; break;
			case 88: tKey = 1; break;
			case 89: tKey = 77; break;
			case 90: tKey = 106; break;
			case 91: tKey = 169; break;
			case 92: tKey = 255; break;
			case 93: tKey = 70; break;
			case 94: tKey = 174; break;
			case 95: tKey = 75; break;
			case 96: tKey = 58; break;
			case 97: tKey = 241; break;
			case 98: tKey = 246; break;
			case 99: tKey = 108; break;
			case 100: tKey = 114; break;
			case 101: tKey = 41; break;
			case 102: tKey = 117; break;
			case 103: tKey = 55; break;
			case 104: tKey = 195; break;
			case 105: tKey = 69; break;
			case 106: tKey = 172; break;
			case 107: tKey = 94; break;
			case 108: tKey = 11; break;
			case 109: tKey = 15; break;
			case 110: tKey = 93; break;
			case 111: tKey = 146; break;
			case 112: tKey = 233; break;
			case 113: tKey = 5; break;
			case 114: tKey = 180; break;
			case 115: tKey = 230; break;
			case 116: tKey = 18; break;
			case 117: tKey = 203; break;
			case 118: tKey = 156; break;
			case 119: tKey = 51; break;
			case 120: tKey = 148; break;
			case 121: tKey = 226; break;
			case 122: tKey = 140; break;
			case 123: tKey = 97; break;
			case 124: tKey = 200; break;
			case 125: tKey = 133; break;
			case 126: tKey = 60; break;
			case 127: tKey = 213; break;
			case 128: tKey = 85; break;
			case 129: tKey = 141; break;
			case 130: tKey = 228; break;
			case 131: tKey = 14; break;
			case 132: tKey = 227; break;
			case 133: tKey = 188; break;
			case 134: tKey = 52; break;
			case 135: tKey = 224; break;
			case 136: tKey = 26; break;
			case 137: tKey = 74; break;
			case 138: tKey = 160; break;
			case 139: tKey = 80; break;
			case 140: tKey = 99; break;
			case 141: tKey = 91; break;
			case 142: tKey = 222; break;
			case 143: tKey = 32; break;
			case 144: tKey = 202; break;
			case 145: tKey = 22; break;
			case 146: tKey = 39; break;
			case 147: tKey = 185; break;
			case 148: tKey = 10; break;
			case 149: tKey = 24; break;
			case 150: tKey = 66; break;
			case 151: tKey = 112; break;
			case 152: tKey = 116; break;
			case 153: tKey = 49; break;
			case 154: tKey = 250; break;
			case 155: tKey = 235; break;
			case 156: tKey = 118; break;
			case 157: tKey = 30; break;
			case 158: tKey = 166; break;
			case 159: tKey = 138; break;
			case 160: tKey = 145; break;
			case 161: tKey = 87; break;
			case 162: tKey = 248; break;
			case 163: tKey = 243; break;
			case 164: tKey = 225; break;
			case 165: tKey = 68; break;
			case 166: tKey = 206; break;
			case 167: tKey = 155; break;
			case 168: tKey = 20; break;
			case 169: tKey = 209; break;
			case 170: tKey = 50; break;
			case 171: tKey = 12; break;
			case 172: tKey = 191; break;
			case 173: tKey = 8; break;
			case 174: tKey = 186; break;
			case 175: tKey = 193; break;
			case 176: tKey = 217; break;
			case 177: tKey = 115; break;
			case 178: tKey = 48; break;
			case 179: tKey = 201; break;
			case 180: tKey = 170; break;
			case 181: tKey = 122; break;
			case 182: tKey = 121; break;
			case 183: tKey = 234; break;
			case 184: tKey = 215; break;
			case 185: tKey = 25; break;
			case 186: tKey = 165; break;
			case 187: tKey = 153; break;
			case 188: tKey = 89; break;
			case 189: tKey = 92; break;
			case 190: tKey = 98; break;
			case 191: tKey = 124; break;
			case 192: tKey = 239; break;
			case 193: tKey = 81; break;
			case 194: tKey = 72; break;
			case 195: tKey = 240; break;
			case 196: tKey = 139; break;
			case 197: tKey = 143; break;
			case 198: tKey = 175; break;
			case 199: tKey = 109; break;
			case 200: tKey = 219; break;
			case 201: tKey = 4; break;
			case 202: tKey = 163; break;
			case 203: tKey = 252; break;
			case 204: tKey = 207; break;
			case 205: tKey = 152; break;
			case 206: tKey = 199; break;
			case 207: tKey = 183; break;
			case 208: tKey = 130; break;
			case 209: tKey = 204; break;
			case 210: tKey = 254; break;
			case 211: tKey = 19; break;
			case 212: tKey = 64; break;
			case 213: tKey = 137; break;
			case 214: tKey = 208; break;
			case 215: tKey = 158; break;
			case 216: tKey = 232; break;
			case 217: tKey = 231; break;
			case 218: tKey = 151; break;
			case 219: tKey = 101; break;
			case 220: tKey = 242; break;
			case 221: tKey = 84; break;
			case 222: tKey = 9; break;
			case 223: tKey = 125; break;
			case 224: tKey = 6; break;
			case 225: tKey = 71; break;
			case 226: tKey = 96; break;
			case 227: tKey = 86; break;
			case 228: tKey = 65; break;
			case 229: tKey = 36; break;
			case 230: tKey = 178; break;
			case 231: tKey = 57; break;
			case 232: tKey = 2; break;
			case 233: tKey = 120; break;
			case 234: tKey = 173; break;
			case 235: tKey = 31; break;
			case 236: tKey = 35; break;
			case 237: tKey = 198; break;
			case 238: tKey = 34; break;
			case 239: tKey = 53; break;
			case 240: tKey = 44; break;
			case 241: tKey = 54; break;
			case 242: tKey = 161; break;
			case 243: tKey = 88; break;
			case 244: tKey = 105; break;
			case 245: tKey = 134; break;
			case 246: tKey = 189; break;
			case 247: tKey = 90; break;
			case 248: tKey = 212; break;
			case 249: tKey = 46; break;
			case 250: tKey = 76; break;
			case 251: tKey = 63; break;
			case 252: tKey = 42; break;
			case 253: tKey = 176; break;
			case 254: tKey = 67; break;
			default: tKey = 61; break;
		}
		int key2 = ((key & 0xFFFF) >>> 8) - tKey;
		tKey = (key & 0xFF) - tKey;
		if (tKey < 0) tKey += 256;
		if (key2 < 0) 
			key2 += 256;
		for (
int i=0;
i<szRes.length;
i++)
		{
			if (i % 2 == 0)
			{
				szRes[i] ^= tKey;
				tKey = (szRes[i] ^ ((tKey >>> 3) | (tKey << 5))) & 0xFF;
			}
			else
			{
				szRes[i] ^= key2;
				key2 = (szRes[i] ^ ((key2 << 5) | (key2 >>> 3))) & 0xFF;
			}
		}
		decodedStrings[(char)((index & 0xFFFF) ^ 0xFFFF803A)] = new String(szRes).intern();
	}
	return decodedStrings[(char)((index & 0xFFFF) ^ 0xFFFF803A)];
}
static {
// first layer: unpack the length-prefixed chunks of both packed strings; the second layer is decoded lazily in decodeString
String[] unpacked = new String[11];
String packed = "";
int packedLength = ""
		.length();
char chunkLength = '\u0006';
int seed = 70;
boolean secondPart = false;
int count = 0;
int start = 0;
while (true)
{
	char[] chars = packed.substring(start, start + chunkLength).toCharArray();
	int pos = 0;
	do
	{
		int mask;
		switch (pos % 7)
		{
			case 0: mask = 41; break;
			case 1: mask = 104; break;
			case 2: mask = 119; break;
			case 3: mask = 74; break;
			case 4: mask = 97; break;
			case 5: mask = 3; break;
			default: mask = 61; break;
		}
		chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
		pos++;
	} while (pos < chars.length);
	unpacked[count++] = new String(chars).intern();
	int next = start + chunkLength;
	if (next < packedLength)
	{
		chunkLength = packed.charAt(next);
		start = next + 1;
		continue;
	}
	if (secondPart)
		break;
	packed = "";
	packedLength = ""
			.length();
	chunkLength = '\b';
	start = 0;
	seed = 111;
	secondPart = true;
}
encodedStrings = unpacked;
decodedStrings = new String[11];
setKey(AsnKeys.key);
}}
