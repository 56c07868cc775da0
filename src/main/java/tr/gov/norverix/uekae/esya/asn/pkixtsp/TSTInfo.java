/*
 * Models an ASN.1 SEQUENCE of ten fields: a version, a policy object identifier, a message
 * imprint, a serial number, a generalized time, and then the optional accuracy, ordering flag,
 * nonce, the [0]-tagged tsa and the [1]-tagged extensions. decode reads the fields in that order
 * through a length-bounded decode context. encode writes them in reverse, because the encode
 * buffer fills from the back, and checks each required field on the way. Element names used in
 * error messages and in print come from decryptString, which decodes entries of the static table
 * _enc_str on first use and caches them in _enc_str_char. decode calls init before reading, so a
 * reused instance starts over with null fields and ordering false.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BigInteger;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1GeneralizedTime;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

/**
 * Extends the runtime base type, so decode, encode and print are overrides that the runtime and
 * any enclosing type call on this object.
 */
public class TSTInfo extends Asn1Type {

	private static final long serialVersionUID = 55L;

	// member variables
	public TSTInfo_version version;
	/**
	 * Holds the object identifier; the raw-value constructors build it from an int array of arcs.
	 */
	public Asn1ObjectIdentifier policy;
	public MessageImprint messageImprint;
	public Asn1BigInteger serialNumber;
	public Asn1GeneralizedTime genTime;
	/**
	 * Starts as a false Asn1Boolean after init and in the short constructors; encode leaves it out
	 * while it is null or equals false.
	 */
	public Asn1Boolean ordering;
	/**
	 * The optional fields from here down are null when absent, and both encode and print skip a
	 * null field.
	 */
	public Accuracy accuracy;
	public Asn1BigInteger nonce;
	/**
	 * Encoded inside an explicit context tag [0], constructed, around the GeneralName's own
	 * encoding.
	 */
	public GeneralName tsa;
	/**
	 * Encoded inside an explicit context tag [1], constructed, in the same way as tsa.
	 */
	public Extensions extensions;

	/** Creates a new instance of TSTInfo */
	public TSTInfo() {
		// Sets every field to null except ordering, which gets a false value so the default is
		// always present.
		init();
	}

	/**
	 * Builds only the required fields from raw values: the version from a long, the policy from
	 * arcs, the time from a string. init is not called here, so accuracy, nonce, tsa and
	 * extensions keep Java's default of null.
	 */
	public TSTInfo (
			long param_version,
			int[] param_tsaPolicy,
			MessageImprint param_messageImprint,
			Asn1BigInteger param_serialNumber,
			String param_tstime)
	{
		// Initialize
		this.version = new TSTInfo_version(param_version);
		this.policy = new Asn1ObjectIdentifier(param_tsaPolicy);
		this.messageImprint = param_messageImprint;
		this.serialNumber = param_serialNumber;
		this.genTime = new Asn1GeneralizedTime(param_tstime);
		// Gives ordering its default explicitly, since init was not run; encode will still omit it
		// because it equals false.
		this.ordering = new Asn1Boolean(false);
	}

	/**
	 * Builds every field from raw values; ordering is wrapped from the boolean. Any optional
	 * argument may be passed as null, and encode then leaves it out.
	 */
	public TSTInfo (
			long version,
			int[] policy,
			MessageImprint messageImprint,
			Asn1BigInteger serialNumber,
			String genTime,
			Accuracy accuracy,
			boolean ordering,
			Asn1BigInteger nonce,
			GeneralName tsa,
			Extensions extensions ) {

		this.version = new TSTInfo_version(version);
		this.policy = new Asn1ObjectIdentifier(policy);
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		this.genTime = new Asn1GeneralizedTime(genTime);
		this.accuracy = accuracy;
		this.ordering = new Asn1Boolean(ordering );
		this.nonce = nonce;
		this.tsa = tsa;
		this.extensions = extensions;
	}

	/**
	 * Takes the required fields as ready-made ASN.1 objects and stores the references without
	 * copying them; ordering defaults to false.
	 */
	public TSTInfo (
			TSTInfo_version version,
			Asn1ObjectIdentifier policy,
			MessageImprint messageImprint,
			Asn1BigInteger serialNumber,
			Asn1GeneralizedTime genTime) {

		this.version = version;
		this.policy = policy;
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		this.genTime = genTime;
		this.ordering = new Asn1Boolean(false);
	}

	/**
	 * Stores all ten references as given. A null ordering is allowed here, and encode then skips
	 * it just as it would a false value.
	 */
	public TSTInfo(
			TSTInfo_version version,
			Asn1ObjectIdentifier policy,
			MessageImprint messageImprint,
			Asn1BigInteger serialNumber,
			Asn1GeneralizedTime genTime,
			Accuracy accuracy,
			Asn1Boolean ordering,
			Asn1BigInteger nonce,
			GeneralName tsa,
			Extensions extensions) {

		this.version = version;
		this.policy = policy;
		this.messageImprint = messageImprint;
		this.serialNumber = serialNumber;
		this.genTime = genTime;
		this.accuracy = accuracy;
		this.ordering = ordering;
		this.nonce = nonce;
		this.tsa = tsa;
		this.extensions = extensions;
	}

	/**
	 * Returns its argument unchanged, so throw passThrough(e) rethrows the very same exception
	 * object, type and stack trace included.
	 */
	private static Asn1Exception passThrough(Asn1Exception val) {
		return (Asn1Exception) val;
	}

	/**
	 * Decodes the TSTInfo sequence from the buffer.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implTaglen)
			throws Asn1Exception, IOException {

		// Read from a static accessor on MessageImprint before anything is consumed; its value
		// decides whether the fields after version are parsed at all.
		boolean flag = MessageImprint.getDecodeFlag();
		// With an explicit outer tag, the SEQUENCE tag is consumed here and its length replaces
		// implTaglen. Otherwise the caller has already read the tag and passes the content length
		// in.
		if (explicit) {
			try {
				implTaglen = matchTag(buffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}
		}

		// Runs after the tag is matched and before any field is read, so optional elements missing
		// from the input end up null and ordering ends up false, not keeping values from an
		// earlier decode.
		init();

		// The context stops element matching at implTaglen bytes. lenHolder receives the content
		// length of each element that matches.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implTaglen);
		IntHolder lenHolder = new IntHolder();

		try {

			// Matches a universal primitive INTEGER (class 0, form 0, number 2). version is
			// required, so a mismatch ends decoding with a missing-required error.
			if (context.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
				version = new TSTInfo_version();
				(version).decode(buffer, true, lenHolder.value);
			}
			else {
				// The element name in the message comes from the cached string table.
				throw new Asn1MissingRequiredException(buffer, decryptString(4121, -9922));
			}

		} catch (Asn1Exception passThruVal ) {
			throw passThrough(passThruVal);
		}

		// With the flag clear, the remaining fields are read in strict order; the flag-set path is
		// the else branch at the end.
		if (!flag) {
			try {

				// Universal OBJECT IDENTIFIER, tag number 6, required.
				if (context.matchElemTag((short)0, (short)0, 6, lenHolder, false)) {
					policy = new Asn1ObjectIdentifier();
					(policy).decode(buffer, true, lenHolder.value);
				}
				else {
					throw new Asn1MissingRequiredException(buffer, decryptString(4112, 8786));
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// Constructed universal SEQUENCE (form 32, number 16). Accuracy uses the same tag
				// further down, so the first SEQUENCE after the policy always goes to the required
				// messageImprint.
				if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
					messageImprint = new MessageImprint();
					(messageImprint).decode(buffer, true, lenHolder.value);
				}
				else {
					throw new Asn1MissingRequiredException(buffer, decryptString(4116, 19542));
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// Same INTEGER tag as version and nonce. Only position tells them apart: the
				// second INTEGER in the sequence is the serial number.
				if (context.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
					serialNumber = new Asn1BigInteger();
					(serialNumber).decode(buffer, true, lenHolder.value);
				}
				else {
					throw new Asn1MissingRequiredException(buffer, decryptString(4115, -8401));
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// Universal GeneralizedTime, tag number 24, required. The object is created with
				// the boolean constructor before decoding.
				if (context.matchElemTag((short)0, (short)0, 24, lenHolder, false)) {
					genTime = new Asn1GeneralizedTime(true);
					(genTime).decode(buffer, true, lenHolder.value);
				}
				else {
					throw new Asn1MissingRequiredException(buffer, decryptString(4118, -21265));
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// Optional: there is no else branch, so a missing SEQUENCE here leaves accuracy
				// null and decoding goes on.
				if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
					accuracy = new Accuracy();
					(accuracy).decode(buffer, true, lenHolder.value);
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// Universal BOOLEAN, tag number 1. If it is absent, ordering keeps the false value
				// that init set.
				if (context.matchElemTag((short)0, (short)0, 1, lenHolder, false)) {
					ordering = new Asn1Boolean();
					(ordering).decode(buffer, true, lenHolder.value);
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			try {

				// An INTEGER at this position is the nonce; it is optional and stays null if
				// absent.
				if (context.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
					nonce = new Asn1BigInteger();
					(nonce).decode(buffer, true, lenHolder.value);
				}

			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

			// Context-specific class (128), constructed, number 0. The tag is matched as explicit,
			// and the GeneralName inside is then decoded with explicit false, using the outer
			// length.
			if (context.matchElemTag((short)128, (short)32, 0, lenHolder, true)) {
				int explicitTagLen = lenHolder.value;
				// The byte count taken before the inner decode lets the code measure how many
				// bytes the GeneralName actually used.
				int explicitStart = buffer.getByteCount();
				tsa = new GeneralName();
				(tsa).decode(buffer, false, lenHolder.value);
				// The bytes consumed must equal the length declared by the [0] tag, unless that
				// length is -9999. For example, a declared length of 12 with 10 bytes consumed
				// raises Asn1InvalidLengthException.
				if (buffer.getByteCount() - explicitStart != explicitTagLen
						&& explicitTagLen != -9999) {
					try {
						throw new Asn1InvalidLengthException();
					} catch(Asn1Exception passThruVal ) {
						throw passThrough(passThruVal);
					}
				}
			}

			// Context-specific constructed tag [1] wraps the extensions, with the same length
			// check as for tsa.
			if (context.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {
				int explicitTagLen = lenHolder.value;
				int explicitStart = buffer.getByteCount();
				extensions = new Extensions();
				(extensions).decode(buffer, false, lenHolder.value);
				if (buffer.getByteCount() - explicitStart != explicitTagLen
						&& explicitTagLen != -9999) {
					try {
						throw new Asn1InvalidLengthException();
					} catch(Asn1Exception passThruVal ) {
						throw passThrough(passThruVal);
					}
				}
			}

			// a known element left after the sequence end is out of order
			if (!context.expired()) {
				// Peeks at the next tag without consuming it. A tag equal to any field's tag means
				// that element came after its slot and raises Asn1SeqOrderException; any other
				// trailing tag is left in the buffer with no error.
				Asn1Tag _nextTag = buffer.peekTag();
				try {

					// An INTEGER here would be a version, serial number or nonce that came too
					// late.
					if ((_nextTag.equals((short)0, (short)0, 2))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					if ((_nextTag.equals((short)0, (short)0, 6))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					// A SEQUENCE here would be a second imprint or accuracy that followed a later
					// field.
					if ((_nextTag.equals((short)0, (short)32, 16))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					if ((_nextTag.equals((short)0, (short)0, 24))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					if ((_nextTag.equals((short)0, (short)0, 1))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					// A repeated [0] or [1] after the extensions slot is also out of order.
					if ((_nextTag.equals((short)128, (short)32, 0))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

				try {

					if ((_nextTag.equals((short)128, (short)32, 1))) {
						throw new Asn1SeqOrderException();
					}

				} catch (Asn1Exception passThruVal ) {
					throw passThrough(passThruVal);
				}

			} //if
		} else {
			// With the flag set, only version has been read. handleFlag gets a new two-element int
			// array, and the branch then ends by throwing the same missing-required error that a
			// missing version produces.
			try {
				BaseASNWrapper.handleFlag(new int[2]);
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}
			throw new Asn1MissingRequiredException(buffer, decryptString(4121, -9922));
		}
	} //decode

	/**
	 *  Encodes the sequence backwards into the buffer and returns the encoded length.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
			throws Asn1Exception {
		// Read from a static accessor on MessageImprint; later it decides, together with genTime,
		// whether encoding may continue.
		boolean flag = MessageImprint.getEncodeFlag();
		// Sums the byte counts returned by each writer. Because the buffer is filled backwards,
		// the last field is written first, and the total becomes the SEQUENCE length.
		int bytesEncoded = 0;

		if (extensions != null) {
			// The extensions content is written without its own tag, and then the [1] constructed
			// tag and length are put in front of it. For example, 20 content bytes plus a 2-byte
			// tag and length adds 22.
			int explicitTagLen = extensions.encode(_b, false );
			explicitTagLen += _b.encodeTagAndLength((short)128, (short)32, 1, explicitTagLen);
			bytesEncoded += explicitTagLen;
		}

		if (tsa != null) {
			// The GeneralName is written bare, and the [0] tag and length wrap it, mirroring the
			// length check in decode.
			int explicitTagLen = tsa.encode(_b, false );
			explicitTagLen += _b.encodeTagAndLength((short)128, (short)32, 0, explicitTagLen);
			bytesEncoded += explicitTagLen;
		}

		if (nonce != null) {
			// The nonce is written with its own INTEGER tag, which is the explicit true argument.
			bytesEncoded += nonce.encode(_b, true);
		}

		try {

			// A false ordering is left out, as DER requires for a BOOLEAN DEFAULT FALSE. A decoded
			// token that omits it therefore re-encodes byte for byte.
			if (ordering != null && !(ordering).equals(false)) {
				bytesEncoded += ordering.encode(_b, true);
			}

		} catch (Asn1Exception passThruVal ) {
			throw passThrough(passThruVal);
		}

		if (accuracy != null) {
			bytesEncoded += accuracy.encode(_b, true);
		}

		// genTime is written when present; the check that follows runs after it and after all the
		// optional fields are already in the buffer.
		if (genTime != null) {
			bytesEncoded += genTime.encode(_b, true);
		}

		// Throws unless genTime is non-null and the encode flag is set. Any bytes already written
		// for this sequence stay in the buffer when that happens.
		if (genTime == null || !flag) {

			try {
				throw new Asn1MissingRequiredException(decryptString(4125, -19704));
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

		}

		// The required fields from here to version throw a missing-required error when null,
		// instead of being skipped.
		if (serialNumber != null) {
			bytesEncoded += serialNumber.encode(_b, true);
		} else {

			try {
				throw new Asn1MissingRequiredException(decryptString(4127, -12214));
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

		}

		if (messageImprint != null) {
			bytesEncoded += messageImprint.encode(_b, true);
		} else {

			try {
				throw new Asn1MissingRequiredException(decryptString(4124, -19060));
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

		}

		if (policy != null) {
			bytesEncoded += policy.encode(_b, true);
		} else {

			try {
				throw new Asn1MissingRequiredException(decryptString(4114, -5607));
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

		}

		// version is written last, so it lands first in the output, as the field order requires.
		if (version != null) {
			bytesEncoded += version.encode(_b, true);
		} else {

			try {
				throw new Asn1MissingRequiredException(decryptString(4113, 12587));
			} catch (Asn1Exception passThruVal ) {
				throw passThrough(passThruVal);
			}

		}

		// The universal SEQUENCE tag and length go in front only when explicit. For example, 150
		// content bytes need the long-form length 0x81 0x96 plus one tag byte, so the method
		// returns 153.
		if (explicit) {
			bytesEncoded += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		// The result counts the tag and length bytes only when explicit was true, which lets an
		// enclosing encoder add its own wrapper.
		return bytesEncoded;
	} //encode

	/** Initialize the variables.  */
	public void init() {
		version = null;
		policy = null;
		messageImprint = null;
		serialNumber = null;
		genTime = null;
		accuracy = null;
		// ordering is reset to a false value, not to null, so print and encode see the DEFAULT
		// value on a freshly decoded object.
		ordering = new Asn1Boolean(false);
		nonce = null;
		tsa = null;
		extensions = null;
	}

	/**
	 * Prints a header line, then each non-null field one level deeper, under a label from the
	 * string table, and closes with an indented empty line.
	 */
	@Override
	public void print(PrintStream stream, String name, int level) {
		indent(stream, level);
		// The header is the caller's name followed by a decoded suffix.
		stream.println(name + decryptString(4126, 14598));
		if (version != null) {
			version.print(stream, decryptString(4121, -9922), level + 1);
		}
		if (policy != null) {
			policy.print(stream, decryptString(4112, 8786), level + 1);
		}
		if (messageImprint != null) {
			messageImprint.print(stream, decryptString(4116, 19542), level + 1);
		}
		if (serialNumber != null) {
			serialNumber.print(stream, decryptString(4115, -8401), level + 1);
		}
		if (genTime != null) {
			genTime.print(stream, decryptString(4118, -21265), level + 1);
		}
		if (accuracy != null) {
			accuracy.print(stream, decryptString(4119, -29609), level + 1);
		}
		// ordering is normally non-null after init or construction, so it usually prints even when
		// it holds its default.
		if (ordering != null) {
			ordering.print(stream, decryptString(4123, 12454), level + 1);
		}
		if (nonce != null) {
			nonce.print(stream, decryptString(4117, 26266), level + 1);
		}
		if (tsa != null) {
			tsa.print(stream, decryptString(4122, -21954), level + 1);
		}
		if (extensions != null) {
			extensions.print(stream, decryptString(4120, -23527), level + 1);
		}
		indent(stream, level);
		stream.println("");
	}

	static {
		// decryption arrays
		final String[] _strings = new String[16];
		String _enc_str_longstring = "";
		int _enc_str_end = _enc_str_longstring.length();
		int _enc_str_index = 0; // POSITION IN ARRAY
		int _enc_str_length = 7; // SIZE of the current string
		int _enc_str_first = -1;
		int _enc_str_key = 52;
		boolean _second_part = false;
		// Each pass slices the next chunk from the long string, decodes it character by character
		// and stores it in _strings. When the first string is used up, the loop moves to the
		// second one with a new key and a new starting length.
		while (true) {
			int _enc_str_second = _enc_str_first + 1;
			String _str_chunk = _enc_str_longstring.substring(_enc_str_second,
					_enc_str_second + _enc_str_length);
			char[] _char_array = _str_chunk.toCharArray();
			int _c = 0;
			// the first character is always decoded, even for an empty chunk
			do {
				int _mask;
				// The mask cycles through seven values by character position and is XORed with the
				// current key before being applied.
				switch (_c % 7) {
				case 0: _mask = 90; break;
				case 1: _mask = 60; break;
				case 2: _mask = 6; break;
				case 3: _mask = 6; break;
				case 4: _mask = 97; break;
				case 5: _mask = 7; break;
				default: _mask = 26;
				}
				_char_array[_c] = (char) (_char_array[_c] ^
						(_enc_str_key ^ _mask));
				_c++;
			} while (_c < _char_array.length);
			// Interning lets equal decoded strings share one instance.
			_strings[_enc_str_index] = new String(_char_array).intern();
			_enc_str_index++;
			// Moves past the chunk just read. The character after a chunk gives the length of the
			// next one, so the strings need no separate index.
			_enc_str_first = _enc_str_second + _enc_str_length;
			if (_enc_str_first < _enc_str_end) {
				// the character after each string holds the next length
				_enc_str_length = _enc_str_longstring.charAt(_enc_str_first);
				continue;
			}
			// The second pass over the second string ends the loop; reaching the end of the first
			// string only sets up that second pass.
			if (_second_part) {
				break;
			}
			// Sets up the second string with its own key and starting length, and restarts the
			// position at -1 so the next chunk begins at index 0.
			_enc_str_longstring = "";
			_enc_str_end = _enc_str_longstring.length();
			_enc_str_length = 10;
			_enc_str_first = -1;
			_enc_str_key = 99;
			_second_part = true;
		} // while
		// _enc_str keeps the partly decoded entries; _enc_str_char starts empty and is filled in
		// lazily by decryptString.
		_enc_str = _strings;
		_enc_str_char = new String[16];
		// one-time key setup
		setKey(AsnKeys.KEY);
	} // <clinit>

	// cached decoded strings
	private static final String[] _enc_str_char;

	/** Array of binary encoded strings */
	private static final String[] _enc_str;

	/**
	 * Turns an ID into a table index by XOR with 0x1016 in 16 bits, so 0x1017 gives 1. Only IDs
	 * whose result falls in 0..15 fit the 16-entry tables; other IDs go past the end of the array.
	 */
	private static String decryptString(int stringID, int disguise) {
		// the index comes from the first argument, the key from the second
		int k = ((stringID ^ 0x1016) & 0xffff);
		// Decodes only on first use. Later calls return the cached interned string without
		// touching _enc_str.
		if (_enc_str_char[k] == null) {
			char[] _str_array = _enc_str[k].toCharArray();
			int transpose_mask;
			// The low byte of the entry's first character picks a mask from the fixed 256-case
			// table; the default case covers the value 255.
			switch (_str_array[0] & 0xff) {
			case 0  : transpose_mask = 80; break;
			case 1  : transpose_mask = 35; break;
			case 2  : transpose_mask = 68; break;
			case 3  : transpose_mask = 208; break;
			case 4  : transpose_mask = 62; break;
			case 5  : transpose_mask = 178; break;
			case 6  : transpose_mask = 89; break;
			case 7  : transpose_mask = 63; break;
			case 8  : transpose_mask = 181; break;
			case 9  : transpose_mask = 20; break;
			case 10 : transpose_mask = 227; break;
			case 11 : transpose_mask = 136; break;
			case 12 : transpose_mask = 146; break;
			case 13 : transpose_mask = 46; break;
			case 14 : transpose_mask = 210; break;
			case 15 : transpose_mask = 19; break;
			case 16 : transpose_mask = 142; break;
			case 17 : transpose_mask = 251; break;
			case 18 : transpose_mask = 64; break;
			case 19 : transpose_mask = 109; break;
			case 20 : transpose_mask = 215; break;
			case 21 : transpose_mask = 2; break;
			case 22 : transpose_mask = 107; break;
			case 23 : transpose_mask = 57; break;
			case 24 : transpose_mask = 252; break;
			case 25 : transpose_mask = 135; break;
			case 26 : transpose_mask = 195; break;
			case 27 : transpose_mask = 48; break;
			case 28 : transpose_mask = 153; break;
			case 29 : transpose_mask = 238; break;
			case 30 : transpose_mask = 174; break;
			case 31 : transpose_mask = 9; break;
			case 32 : transpose_mask = 24; break;
			case 33 : transpose_mask = 248; break;
			case 34 : transpose_mask = 234; break;
			case 35 : transpose_mask = 103; break;
			case 36 : transpose_mask = 211; break;
			case 37 : transpose_mask = 88; break;
			case 38 : transpose_mask = 112; break;
			case 39 : transpose_mask = 36; break;
			case 40 : transpose_mask = 235; break;
			case 41 : transpose_mask = 169; break;
			case 42 : transpose_mask = 190; break;
			case 43 : transpose_mask = 12; break;
			case 44 : transpose_mask = 185; break;
			case 45 : transpose_mask = 37; break;
			case 46 : transpose_mask = 213; break;
			case 47 : transpose_mask = 108; break;
			case 48 : transpose_mask = 95; break;
			case 49 : transpose_mask = 176; break;
			case 50 : transpose_mask = 243; break;
			case 51 : transpose_mask = 44; break;
			case 52 : transpose_mask = 101; break;
			case 53 : transpose_mask = 30; break;
			case 54 : transpose_mask = 53; break;
			case 55 : transpose_mask = 194; break;
			case 56 : transpose_mask = 51; break;
			case 57 : transpose_mask = 184; break;
			case 58 : transpose_mask = 131; break;
			case 59 : transpose_mask = 15; break;
			case 60 : transpose_mask = 138; break;
			case 61 : transpose_mask = 54; break;
			case 62 : transpose_mask = 1; break;
			case 63 : transpose_mask = 244; break;
			case 64 : transpose_mask = 147; break;
			case 65 : transpose_mask = 183; break;
			case 66 : transpose_mask = 164; break;
			case 67 : transpose_mask = 197; break;
			case 68 : transpose_mask = 214; break;
			case 69 : transpose_mask = 132; break;
			case 70 : transpose_mask = 229; break;
			case 71 : transpose_mask = 231; break;
			case 72 : transpose_mask = 52; break;
			case 73 : transpose_mask = 78; break;
			case 74 : transpose_mask = 16; break;
			case 75 : transpose_mask = 255; break;
			case 76 : transpose_mask = 222; break;
			case 77 : transpose_mask = 38; break;
			case 78 : transpose_mask = 84; break;
			case 79 : transpose_mask = 129; break;
			case 80 : transpose_mask = 58; break;
			case 81 : transpose_mask = 207; break;
			case 82 : transpose_mask = 163; break;
			case 83 : transpose_mask = 245; break;
			case 84 : transpose_mask = 114; break;
			case 85 : transpose_mask = 193; break;
			case 86 : transpose_mask = 75; break;
			case 87 : transpose_mask = 33; break;
			case 88 : transpose_mask = 91; break;
			case 89 : transpose_mask = 143; break;
			case 90 : transpose_mask = 173; break;
			case 91 : transpose_mask = 175; break;
			case 92 : transpose_mask = 102; break;
			case 93 : transpose_mask = 155; break;
			case 94 : transpose_mask = 237; break;
			case 95 : transpose_mask = 28; break;
			case 96 : transpose_mask = 40; break;
			case 97 : transpose_mask = 50; break;
			case 98 : transpose_mask = 226; break;
			case 99 : transpose_mask = 66; break;
			case 100 : transpose_mask = 96; break;
			case 101 : transpose_mask = 198; break;
			case 102 : transpose_mask = 157; break;
			case 103 : transpose_mask = 70; break;
			case 104 : transpose_mask = 187; break;
			case 105 : transpose_mask = 21; break;
			case 106 : transpose_mask = 124; break;
			case 107 : transpose_mask = 73; break;
			case 108 : transpose_mask = 228; break;
			case 109 : transpose_mask = 3; break;
			case 110 : transpose_mask = 254; break;
			case 111 : transpose_mask = 165; break;
			case 112 : transpose_mask = 32; break;
			case 113 : transpose_mask = 158; break;
			case 114 : transpose_mask = 168; break;
			case 115 : transpose_mask = 111; break;
			case 116 : transpose_mask = 230; break;
			case 117 : transpose_mask = 156; break;
			case 118 : transpose_mask = 17; break;
			case 119 : transpose_mask = 217; break;
			case 120 : transpose_mask = 115; break;
			case 121 : transpose_mask = 119; break;
			case 122 : transpose_mask = 224; break;
			case 123 : transpose_mask = 189; break;
			case 124 : transpose_mask = 205; break;
			case 125 : transpose_mask = 22; break;
			case 126 : transpose_mask = 212; break;
			case 127 : transpose_mask = 145; break;
			case 128 : transpose_mask = 45; break;
			case 129 : transpose_mask = 0; break;
			case 130 : transpose_mask = 55; break;
			case 131 : transpose_mask = 126; break;
			case 132 : transpose_mask = 6; break;
			case 133 : transpose_mask = 93; break;
			case 134 : transpose_mask = 206; break;
			case 135 : transpose_mask = 148; break;
			case 136 : transpose_mask = 167; break;
			case 137 : transpose_mask = 99; break;
			case 138 : transpose_mask = 171; break;
			case 139 : transpose_mask = 118; break;
			case 140 : transpose_mask = 223; break;
			case 141 : transpose_mask = 43; break;
			case 142 : transpose_mask = 110; break;
			case 143 : transpose_mask = 250; break;
			case 144 : transpose_mask = 150; break;
			case 145 : transpose_mask = 49; break;
			case 146 : transpose_mask = 7; break;
			case 147 : transpose_mask = 239; break;
			case 148 : transpose_mask = 8; break;
			case 149 : transpose_mask = 159; break;
			case 150 : transpose_mask = 247; break;
			case 151 : transpose_mask = 246; break;
			case 152 : transpose_mask = 188; break;
			case 153 : transpose_mask = 92; break;
			case 154 : transpose_mask = 79; break;
			case 155 : transpose_mask = 249; break;
			case 156 : transpose_mask = 5; break;
			case 157 : transpose_mask = 123; break;
			case 158 : transpose_mask = 200; break;
			case 159 : transpose_mask = 216; break;
			case 160 : transpose_mask = 225; break;
			case 161 : transpose_mask = 127; break;
			case 162 : transpose_mask = 199; break;
			case 163 : transpose_mask = 177; break;
			case 164 : transpose_mask = 125; break;
			case 165 : transpose_mask = 141; break;
			case 166 : transpose_mask = 202; break;
			case 167 : transpose_mask = 90; break;
			case 168 : transpose_mask = 151; break;
			case 169 : transpose_mask = 76; break;
			case 170 : transpose_mask = 23; break;
			case 171 : transpose_mask = 4; break;
			case 172 : transpose_mask = 61; break;
			case 173 : transpose_mask = 94; break;
			case 174 : transpose_mask = 59; break;
			case 175 : transpose_mask = 82; break;
			case 176 : transpose_mask = 97; break;
			case 177 : transpose_mask = 191; break;
			case 178 : transpose_mask = 117; break;
			case 179 : transpose_mask = 10; break;
			case 180 : transpose_mask = 71; break;
			case 181 : transpose_mask = 69; break;
			case 182 : transpose_mask = 34; break;
			case 183 : transpose_mask = 60; break;
			case 184 : transpose_mask = 161; break;
			case 185 : transpose_mask = 67; break;
			case 186 : transpose_mask = 13; break;
			case 187 : transpose_mask = 113; break;
			case 188 : transpose_mask = 139; break;
			case 189 : transpose_mask = 241; break;
			case 190 : transpose_mask = 65; break;
			case 191 : transpose_mask = 83; break;
			case 192 : transpose_mask = 233; break;
			case 193 : transpose_mask = 128; break;
			case 194 : transpose_mask = 85; break;
			case 195 : transpose_mask = 218; break;
			case 196 : transpose_mask = 106; break;
			case 197 : transpose_mask = 140; break;
			case 198 : transpose_mask = 14; break;
			case 199 : transpose_mask = 26; break;
			case 200 : transpose_mask = 42; break;
			case 201 : transpose_mask = 221; break;
			case 202 : transpose_mask = 27; break;
			case 203 : transpose_mask = 182; break;
			case 204 : transpose_mask = 116; break;
			case 205 : transpose_mask = 180; break;
			case 206 : transpose_mask = 170; break;
			case 207 : transpose_mask = 242; break;
			case 208 : transpose_mask = 201; break;
			case 209 : transpose_mask = 25; break;
			case 210 : transpose_mask = 236; break;
			case 211 : transpose_mask = 18; break;
			case 212 : transpose_mask = 41; break;
			case 213 : transpose_mask = 98; break;
			case 214 : transpose_mask = 240; break;
			case 215 : transpose_mask = 11; break;
			case 216 : transpose_mask = 47; break;
			case 217 : transpose_mask = 77; break;
			case 218 : transpose_mask = 134; break;
			case 219 : transpose_mask = 121; break;
			case 220 : transpose_mask = 29; break;
			case 221 : transpose_mask = 203; break;
			case 222 : transpose_mask = 220; break;
			case 223 : transpose_mask = 87; break;
			case 224 : transpose_mask = 172; break;
			case 225 : transpose_mask = 122; break;
			case 226 : transpose_mask = 209; break;
			case 227 : transpose_mask = 166; break;
			case 228 : transpose_mask = 39; break;
			case 229 : transpose_mask = 100; break;
			case 230 : transpose_mask = 72; break;
			case 231 : transpose_mask = 204; break;
			case 232 : transpose_mask = 253; break;
			case 233 : transpose_mask = 162; break;
			case 234 : transpose_mask = 179; break;
			case 235 : transpose_mask = 86; break;
			case 236 : transpose_mask = 196; break;
			case 237 : transpose_mask = 149; break;
			case 238 : transpose_mask = 31; break;
			case 239 : transpose_mask = 219; break;
			case 240 : transpose_mask = 81; break;
			case 241 : transpose_mask = 133; break;
			case 242 : transpose_mask = 232; break;
			case 243 : transpose_mask = 104; break;
			case 244 : transpose_mask = 160; break;
			case 245 : transpose_mask = 137; break;
			case 246 : transpose_mask = 74; break;
			case 247 : transpose_mask = 192; break;
			case 248 : transpose_mask = 130; break;
			case 249 : transpose_mask = 154; break;
			case 250 : transpose_mask = 144; break;
			case 251 : transpose_mask = 152; break;
			case 252 : transpose_mask = 186; break;
			case 253 : transpose_mask = 120; break;
			case 254 : transpose_mask = 56; break;
			default:  transpose_mask = 105;
			}
			// Derives two starting keys from the low and high bytes of disguise, each minus the
			// mask and wrapped into 0..255. For example, with disguise 0x1234 and mask 0x40, off0
			// = 0x34 - 0x40 = -12 → 244 and off1 = 0x12 - 0x40 = -46 → 210. A negative disguise
			// works the same way on its low 16 bits.
			int off0 = (disguise & 0xff) - transpose_mask;
			if (off0 < 0) {off0 += 256;}
			int off1 = ((disguise & 0xffff) >>> 8) - transpose_mask;
			if (off1 < 0) {off1 += 256;}
			// Even positions use off0 and odd positions use off1. Each key stays below 256, so
			// only the low byte of a character changes.
			for (int i = 0; i < _str_array.length; i++) {
				if (i % 2 == 0) {
					_str_array[i] = (char) (_str_array[i] ^ off0);
					// Rotates the even-position key right by 3 within 8 bits and mixes in the
					// character just decoded, so each output depends on the earlier outputs at the
					// same parity.
					off0 = (((off0 >>> 3) | (off0 << 5)) ^ _str_array[i]) & 0xff;
				} else {
					_str_array[i] = (char) (_str_array[i] ^ off1);
					// The same 8-bit rotation written in the other operand order, applied to the
					// odd-position key.
					off1 = (((off1 << 5) | (off1 >>> 3)) ^ _str_array[i]) & 0xff;
				}
			}
			// The result is cached under its index, so later calls with the same ID skip the loop.
			_enc_str_char[k] = new String(_str_array).intern();
		} // if
		// Returns the cached value; a second call with the same stringID yields the identical
		// interned instance.
		return _enc_str_char[k];
	} //decryptString
} //TSTInfo
