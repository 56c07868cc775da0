/*
 * Models a personal name as an ASN.1 SET of up to four context-tagged T.61 strings, where only the
 * surname is required, and converts it to and from BER. decode reads tagged elements in any order
 * until the length runs out, and rejects duplicate tags, unknown tags, lengths outside each
 * field's bounds and a missing surname. encode writes the same elements back with the same bounds,
 * and equals and hashCode compare the four fields. Exception messages and print labels are fetched
 * by index from a string table that the static initializer builds and decryptString decodes and
 * caches on first use.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1NotInSetException;
import com.solnero.asn1j.runtime.Asn1SetDuplicateException;
import com.solnero.asn1j.runtime.Asn1T61String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

/**
 * The four public fields hold the decoded or to-be-encoded values; a null field means the element
 * is absent and is skipped by encode, equals, hashCode and print.
 */
public class TeletexPersonalName extends Asn1Type {

    /**
     * Fixed serialization identifier for this type.
     */
    private static final long serialVersionUID = 55;

    /**
     * Table of masked strings built once by the static initializer; decryptString reads entries
     * from it by index and never writes to it.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache holding the same 14 slots as encryptedStrings; a slot stays null until
     * decryptString first decodes that index.
     */
    private static final String[] decodedStrings;

    /**
     * Context tag [0], required; decode and encode both demand 1 to 40 characters.
     */
    public Asn1T61String surname;

    /**
     * Context tag [1], optional; must hold 1 to 16 characters when present.
     */
    public Asn1T61String given_name;

    /**
     * Context tag [2], optional; must hold 1 to 5 characters when present.
     */
    public Asn1T61String initials;

    /**
     * Context tag [3], optional; must hold 1 to 3 characters when present.
     */
    public Asn1T61String generation_qualifier;

    /**
     * Creates a new TeletexPersonalName.
     */
    public TeletexPersonalName() {
        // Leaves every field null, so encode on a bare instance fails until a surname is set.
        init();
    }

    /**
     * Sets only the required element; the optional fields keep their default null, so this object
     * encodes as a one-element SET.
     */
    public TeletexPersonalName(Asn1T61String val) {

        this.surname = val;
    }

    /**
     * Takes the four values as given, nulls included; no length bounds are checked here, only
     * later in encode.
     */
    public TeletexPersonalName(Asn1T61String surname,
                               Asn1T61String givenName,
                               Asn1T61String initials,
                               Asn1T61String generationQualifier) {

        this.surname = surname;
        this.given_name = givenName;
        this.initials = initials;
        this.generation_qualifier = generationQualifier;
    }

    /**
     * Wraps the text as the surname only; its 1 to 40 length bound is first checked in encode.
     */
    public TeletexPersonalName(String val) {

        this.surname = new Asn1T61String(val);
    }

    /**
     * Wraps each argument, so all four fields are non-null afterwards and all four will be written
     * by encode, each checked against its bound there.
     */
    public TeletexPersonalName(String surname,
                               String givenName,
                               String initials,
                               String generationQualifier) {

        this.surname = new Asn1T61String(surname);
        this.given_name = new Asn1T61String(givenName);
        this.initials = new Asn1T61String(initials);
        this.generation_qualifier = new Asn1T61String(generationQualifier);
    }

    /**
     * Returns the exception unchanged, so every catch block in this class rethrows the original
     * exception with its type and message intact.
     */
    private static Asn1Exception wrapException(Asn1Exception ex) {
        return ex;
    }

    /**
     * Decode from the passed buffer.
     *
     * @param _b
     *         Buffer to decode from.
     * @param explicit
     *         True if explicit tagging used.
     * @param explicit_len
     *         Length of explicit tag.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int explicit_len)
            throws Asn1Exception, IOException {

        // The call runs before anything is read; its result is only tested for null at the end of
        // each loop pass, where null would stop the loop after one element.
        final BaseASNWrapper[] DONT_DELETE_THIS = AlgorithmIdentifier.getWrappers();

        int _explicit_len = 0;
        Asn1BerDecodeContext _context = null;

        // With explicit tagging the outer SET tag is read here and its length replaces the
        // caller's explicit_len; without it the caller must pass the length of the SET contents.
        if (explicit) {
            try {
                _explicit_len = matchTag(_b, com.solnero.asn1j.runtime.Asn1Tag.SET);
            } catch (Asn1Exception ex) {
                throw wrapException(ex);
            }

            explicit_len = _explicit_len;
        }

        // Clears all fields first, so values from an earlier decode on this instance cannot
        // survive and the final surname check reflects only this input.
        init();

        // The context tracks how many bytes of the SET remain and which tags were already seen;
        // both the loop end and the duplicate checks rely on it.
        _context = new Asn1BerDecodeContext(_b, explicit_len);

        Asn1Tag _id = new Asn1Tag();
        int _len = 0;

        while (!_context.expired()) {
            // Marks the buffer position before reading the element header.
            _b.mark(8);
            // Reads one element header into _id and returns its content length, which each branch
            // then passes to the matching field's decode.
            _len = _b.decodeTagAndLength(_id);

            // The do-while(false) lets a matched branch leave with break and skip the final throw;
            // an element that matches none of the four tags falls through to
            // Asn1NotInSetException.
            do {
                try {
                    // Class 128 is context-specific and form 0 is primitive, so this matches [0];
                    // branches 1 to 3 test tags [1] to [3] in the same way.
                    if (_id.equals((short)128, (short)0, 0)) {
                        // A SET may list its elements in any order but each only once; a second
                        // [0] is rejected before any content is read.
                        if (_context.hasDecoded(_id)) {
                            throw new Asn1SetDuplicateException(_b, _id);
                        }

                        _context.addTag(_id);
                        surname = new Asn1T61String();

                        // Implicit tagging: the [0] tag replaces the string's own tag, so the
                        // content is decoded with explicit false and the length just read.
                        surname.decode(_b, false, _len);

                        // The bound is checked after decoding; an 8-character surname passes,
                        // while a 41-character one throws with that length attached.
                        if (surname.getLength() < 1 || surname.getLength() > 40) {
                            throw new Asn1ConsVioException(decryptString(-30206, 25595),
                                    surname.getLength());
                        }

                        // Skips the remaining tag tests and the not-in-set throw, returning to the
                        // outer loop for the next element.
                        break;
                    }
                } catch (Asn1Exception ex) {
                    throw wrapException(ex);
                }

                try {
                    // Given name, tag [1]: the same duplicate, decode and 1 to 16 length steps as
                    // the surname branch.
                    if (_id.equals((short)128, (short)0, 1)) {
                        if (_context.hasDecoded(_id)) {
                            throw new Asn1SetDuplicateException(_b, _id);
                        }

                        _context.addTag(_id);
                        given_name = new Asn1T61String();

                        given_name.decode(_b, false, _len);

                        if (given_name.getLength() < 1 || given_name.getLength() > 16) {
                            throw new Asn1ConsVioException(decryptString(-30198, 11851),
                                    given_name.getLength());
                        }

                        break;
                    }
                } catch (Asn1Exception ex) {
                    throw wrapException(ex);
                }

                try {
                    // Initials, tag [2]: accepted only with 1 to 5 characters.
                    if (_id.equals((short)128, (short)0, 2)) {
                        if (_context.hasDecoded(_id)) {
                            throw new Asn1SetDuplicateException(_b, _id);
                        }

                        _context.addTag(_id);
                        initials = new Asn1T61String();

                        initials.decode(_b, false, _len);

                        if (initials.getLength() < 1 || initials.getLength() > 5) {
                            throw new Asn1ConsVioException(decryptString(-30197, -28563),
                                    initials.getLength());
                        }

                        break;
                    }
                } catch (Asn1Exception ex) {
                    throw wrapException(ex);
                }

                try {
                    // Generation qualifier, tag [3]: accepted only with 1 to 3 characters.
                    if (_id.equals((short)128, (short)0, 3)) {
                        if (_context.hasDecoded(_id)) {
                            throw new Asn1SetDuplicateException(_b, _id);
                        }

                        _context.addTag(_id);
                        generation_qualifier = new Asn1T61String();

                        generation_qualifier.decode(_b, false, _len);

                        if (generation_qualifier.getLength() < 1 ||
                                generation_qualifier.getLength() > 3) {
                            throw new Asn1ConsVioException(decryptString(-30207, -30716),
                                    generation_qualifier.getLength());
                        }

                        break;
                    }
                } catch (Asn1Exception ex) {
                    throw wrapException(ex);
                }

                // Reached only when _id matched none of the four tags above.
                throw new Asn1NotInSetException(_b, _id);
            } while (false);

            if (DONT_DELETE_THIS == null) {
                break;
            }
        }

        try {
            // The optional fields may all be missing, but input without a [0] element is rejected
            // once the SET is fully read.
            if (surname == null) {
                throw new Asn1MissingRequiredException(_b);
            }
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }
    }

    /**
     * Encode to the passed buffer.
     *
     * @param _b
     *         Buffer to encode to.
     * @param explicit
     *         True if explicit tagging used.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {

        // As in decode, this call runs first and its result only decides, in the surname branch,
        // whether the method returns there.
        final BaseASNWrapper[] DONT_DELETE_THIS = AlgorithmIdentifier.getWrappers();

        int _enc_len = 0;

        try {
            // Each value is encoded before its own tag and length, so the buffer is filled from
            // the end; writing [3] first and [0] last leaves the output in [0], [1], [2], [3]
            // order.
            if (generation_qualifier != null) {
                if (generation_qualifier.getLength() < 1 ||
                        generation_qualifier.getLength() > 3) {
                    throw new Asn1ConsVioException(decryptString(-30204, 31248),
                            generation_qualifier.getLength());
                }

                // Encoded with implicit tagging (explicit false); the returned byte count becomes
                // the length in the [3] header written next.
                int _explicit_len = generation_qualifier.encode(_b, false);

                // Adds the content length and the header length; a 2-character qualifier gives 2
                // content bytes plus a 1-byte tag and 1-byte length, so 4 bytes.
                _enc_len += _explicit_len +
                        _b.encodeTagAndLength((short)128,
                                (short)0,
                                3,
                                _explicit_len);
            }
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }

        try {
            // Initials get the same 1 to 5 bound as in decode, so values that encode here also
            // pass decode.
            if (initials != null) {
                if (initials.getLength() < 1 || initials.getLength() > 5) {
                    throw new Asn1ConsVioException(decryptString(-30195, 31383),
                            initials.getLength());
                }

                int _explicit_len = initials.encode(_b, false);

                _enc_len += _explicit_len +
                        _b.encodeTagAndLength((short)128,
                                (short)0,
                                2,
                                _explicit_len);
            }
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }

        try {
            // Given name is bounded to 1 to 16 characters before writing its [1] element.
            if (given_name != null) {
                if (given_name.getLength() < 1 || given_name.getLength() > 16) {
                    throw new Asn1ConsVioException(decryptString(-30193, -30724),
                            given_name.getLength());
                }

                int _explicit_len = given_name.encode(_b, false);

                _enc_len += _explicit_len +
                        _b.encodeTagAndLength((short)128,
                                (short)0,
                                1,
                                _explicit_len);
            }
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }

        try {
            // The surname branch is written last and is where the method returns; with no surname,
            // control falls through to the missing-required error after any optional fields have
            // already been written.
            if (surname != null) {
                if (surname.getLength() < 1 || surname.getLength() > 40) {
                    throw new Asn1ConsVioException(decryptString(-30196, 16615),
                            surname.getLength());
                }

                int _explicit_len = surname.encode(_b, false);

                // For a 5-character surname this adds 5 content bytes plus 2 header bytes, so 7;
                // surname lengths never exceed 40, so the length byte stays in short form.
                _enc_len += _explicit_len +
                        _b.encodeTagAndLength((short)128,
                                (short)0,
                                0,
                                _explicit_len);

                if (DONT_DELETE_THIS != null) {
                    // With explicit tagging the outer SET header wraps everything written so far;
                    // continuing the example, 7 bytes grow to 9.
                    if (explicit) {
                        _enc_len += _b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SET,
                                _enc_len);
                    }

                    // Returns the total bytes this value added to the buffer, including the SET
                    // header when one was written.
                    return _enc_len;
                }
            }
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }

        try {
            // Only reached when surname is null.
            throw new Asn1MissingRequiredException(decryptString(-30208, -21827));
        } catch (Asn1Exception ex) {
            throw wrapException(ex);
        }
    }

    /**
     * Two names are equal when each of the four fields is null in both or equal by the field's own
     * equals; the instanceof test also accepts subclasses.
     */
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TeletexPersonalName)) {
            return false;
        }

        TeletexPersonalName other = (TeletexPersonalName)obj;

        // Each null-aware pair is checked in field order and returns false at the first mismatch.
        if (surname == null) {
            if (other.surname != null) {
                return false;
            }
        } else if (!surname.equals(other.surname)) {
            return false;
        }

        if (given_name == null) {
            if (other.given_name != null) {
                return false;
            }
        } else if (!given_name.equals(other.given_name)) {
            return false;
        }

        if (initials == null) {
            if (other.initials != null) {
                return false;
            }
        } else if (!initials.equals(other.initials)) {
            return false;
        }

        if (generation_qualifier == null) {
            if (other.generation_qualifier != null) {
                return false;
            }
        } else if (!generation_qualifier.equals(other.generation_qualifier)) {
            return false;
        }

        return true;
    }

    /**
     * Folds each non-null field into the result with the usual 31 multiplier and skips null
     * fields; objects equal under equals have the same nulls and equal field values, so their
     * hashes match.
     */
    public int hashCode() {

        int _result = 1;

        // With only a surname of hash h the result is 31 * 1 + h, that is 31 + h.
        if (surname != null) {
            _result = 31 * _result + surname.hashCode();
        }

        if (given_name != null) {
            _result = 31 * _result + given_name.hashCode();
        }

        if (initials != null) {
            _result = 31 * _result + initials.hashCode();
        }

        if (generation_qualifier != null) {
            _result = 31 * _result + generation_qualifier.hashCode();
        }

        return _result;
    }

    static {
        // Unpacks the encoded string table: two blocks of length-prefixed chunks,
        // each chunk XOR-masked with a block key and a 7-byte positional mask.
        String[] _decodedStrings = new String[14];
        // Index of the next free slot in the 14-entry table.
        int count = 0;
        String data = "";
        int threshold = data.length();
        // Length of the first chunk in the first block; later chunk lengths are read from the data
        // itself.
        int size = 8;
        int offset = -1;
        int value = 43;
        boolean secondBlock = false;
        // Each pass unmasks one chunk; after each chunk the character that follows it gives the
        // next chunk's length, and reaching the end of a block either starts the second block or
        // stops.
        while (true) {
            int start = offset + 1;
            char[] raw = data.substring(start, start + size).toCharArray();
            int pos = 0;
            do {
                // Each character is masked with the block key and one of seven constants chosen by
                // its position; in the first block, position 0 uses 43 ^ 41 = 2 and position 1
                // uses 43 ^ 72 = 99.
                raw[pos] = (char) (raw[pos] ^ (value ^ switch (pos % 7) {
                    case 0 -> 41;
                    case 1 -> 72;
                    case 2 -> 119;
                    case 3 -> 96;
                    case 4 -> 10;
                    case 5 -> 68;
                    default -> 106;
                }));
                pos++;
            } while (pos < raw.length);
            // Stores the unmasked chunk as the next table entry; interning makes equal entries
            // share one String instance.
            _decodedStrings[count++] = new String(raw).intern();
            // Moves past the chunk; the character at this offset is the length prefix of the
            // following chunk.
            offset = start + size;
            // Chunks remain in the current block, so its length prefix is read and the loop goes
            // on.
            if (offset < threshold) {
                size = data.charAt(offset);
                continue;
            }
            // The end of the second block ends unpacking.
            if (secondBlock) {
                break;
            }
            // Switches to the second block, which starts with a 32-character (space) chunk and
            // uses block key 77.
            data = "";
            threshold = data.length();
            size = ' ';
            offset = -1;
            value = 77;
            secondBlock = true;
        }
        // The unpacked chunks become the source table read by decryptString.
        encryptedStrings = _decodedStrings;
        // Every slot starts empty and is filled on first lookup.
        decodedStrings = new String[14];
        // Runs last, after both tables are assigned.
        setKey(RuntimeKey.KEY);
    }

    /**
     * Maps i to a table slot, decodes that entry once with a two-byte key derived from size, and
     * returns the cached result on later calls.
     */
    private static String decryptString(int i, int size) {
        // XOR with the constant then keeping the low 16 bits yields the slot; for example -30206
        // is 0x8A02 in its low bits, and 0x8A02 ^ 0x8A08 = 10, while -30208 gives 8.
        int index = (i ^ 0xFFFF8A08) & 0xFFFF;
        // Only the first request for a slot pays for decoding; later requests skip straight to the
        // cached string.
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The first character of the entry, reduced to 0..255, selects a shift from this fixed
            // permutation; that shift is taken off both key bytes.
            int shift = switch (chars[0] & 0xFF) {
                case 0 -> 169;
                case 1 -> 120;
                case 2 -> 236;
                case 3 -> 17;
                case 4 -> 232;
                case 5 -> 15;
                case 6 -> 84;
                case 7 -> 201;
                case 8 -> 129;
                case 9 -> 102;
                case 10 -> 18;
                case 11 -> 43;
                case 12 -> 19;
                case 13 -> 139;
                case 14 -> 58;
                case 15 -> 243;
                case 16 -> 92;
                case 17 -> 234;
                case 18 -> 3;
                case 19 -> 224;
                case 20 -> 157;
                case 21 -> 47;
                case 22 -> 10;
                case 23 -> 126;
                case 24 -> 214;
                case 25 -> 39;
                case 26 -> 212;
                case 27 -> 146;
                case 28 -> 241;
                case 29 -> 188;
                case 30 -> 81;
                case 31 -> 53;
                case 32 -> 210;
                case 33 -> 179;
                case 34 -> 230;
                case 35 -> 255;
                case 36 -> 0;
                case 37 -> 108;
                case 38 -> 104;
                case 39 -> 103;
                case 40 -> 250;
                case 41 -> 225;
                case 42 -> 49;
                case 43 -> 170;
                case 44 -> 159;
                case 45 -> 1;
                case 46 -> 83;
                case 47 -> 180;
                case 48 -> 117;
                case 49 -> 66;
                case 50 -> 211;
                case 51 -> 94;
                case 52 -> 20;
                case 53 -> 219;
                case 54 -> 33;
                case 55 -> 8;
                case 56 -> 46;
                case 57 -> 77;
                case 58 -> 110;
                case 59 -> 171;
                case 60 -> 178;
                case 61 -> 147;
                case 62 -> 109;
                case 63 -> 144;
                case 64 -> 128;
                case 65 -> 4;
                case 66 -> 221;
                case 67 -> 173;
                case 68 -> 213;
                case 69 -> 163;
                case 70 -> 134;
                case 71 -> 37;
                case 72 -> 245;
                case 73 -> 185;
                case 74 -> 174;
                case 75 -> 133;
                case 76 -> 80;
                case 77 -> 116;
                case 78 -> 36;
                case 79 -> 200;
                case 80 -> 78;
                case 81 -> 112;
                case 82 -> 86;
                case 83 -> 235;
                case 84 -> 88;
                case 85 -> 98;
                case 86 -> 196;
                case 87 -> 12;
                case 88 -> 59;
                case 89 -> 208;
                case 90 -> 52;
                case 91 -> 137;
                case 92 -> 145;
                case 93 -> 135;
                case 94 -> 190;
                case 95 -> 187;
                case 96 -> 57;
                case 97 -> 122;
                case 98 -> 223;
                case 99 -> 161;
                case 100 -> 85;
                case 101 -> 167;
                case 102 -> 114;
                case 103 -> 249;
                case 104 -> 72;
                case 105 -> 177;
                case 106 -> 106;
                case 107 -> 172;
                case 108 -> 22;
                case 109 -> 14;
                case 110 -> 42;
                case 111 -> 194;
                case 112 -> 166;
                case 113 -> 186;
                case 114 -> 34;
                case 115 -> 48;
                case 116 -> 246;
                case 117 -> 142;
                case 118 -> 149;
                case 119 -> 198;
                case 120 -> 25;
                case 121 -> 193;
                case 122 -> 27;
                case 123 -> 202;
                case 124 -> 91;
                case 125 -> 175;
                case 126 -> 226;
                case 127 -> 45;
                case 128 -> 131;
                case 129 -> 73;
                case 130 -> 65;
                case 131 -> 189;
                case 132 -> 203;
                case 133 -> 26;
                case 134 -> 16;
                case 135 -> 113;
                case 136 -> 239;
                case 137 -> 2;
                case 138 -> 13;
                case 139 -> 197;
                case 140 -> 95;
                case 141 -> 252;
                case 142 -> 217;
                case 143 -> 253;
                case 144 -> 79;
                case 145 -> 251;
                case 146 -> 242;
                case 147 -> 152;
                case 148 -> 118;
                case 149 -> 7;
                case 150 -> 195;
                case 151 -> 132;
                case 152 -> 5;
                case 153 -> 238;
                case 154 -> 143;
                case 155 -> 138;
                case 156 -> 182;
                case 157 -> 227;
                case 158 -> 204;
                case 159 -> 136;
                case 160 -> 229;
                case 161 -> 183;
                case 162 -> 127;
                case 163 -> 247;
                case 164 -> 111;
                case 165 -> 31;
                case 166 -> 115;
                case 167 -> 150;
                case 168 -> 70;
                case 169 -> 160;
                case 170 -> 199;
                case 171 -> 87;
                case 172 -> 101;
                case 173 -> 56;
                case 174 -> 215;
                case 175 -> 156;
                case 176 -> 11;
                case 177 -> 124;
                case 178 -> 244;
                case 179 -> 148;
                case 180 -> 105;
                case 181 -> 75;
                case 182 -> 54;
                case 183 -> 38;
                case 184 -> 35;
                case 185 -> 68;
                case 186 -> 216;
                case 187 -> 155;
                case 188 -> 62;
                case 189 -> 153;
                case 190 -> 231;
                case 191 -> 60;
                case 192 -> 121;
                case 193 -> 165;
                case 194 -> 44;
                case 195 -> 130;
                case 196 -> 228;
                case 197 -> 24;
                case 198 -> 162;
                case 199 -> 123;
                case 200 -> 96;
                case 201 -> 168;
                case 202 -> 99;
                case 203 -> 154;
                case 204 -> 64;
                case 205 -> 191;
                case 206 -> 184;
                case 207 -> 205;
                case 208 -> 141;
                case 209 -> 192;
                case 210 -> 151;
                case 211 -> 209;
                case 212 -> 218;
                case 213 -> 237;
                case 214 -> 119;
                case 215 -> 100;
                case 216 -> 90;
                case 217 -> 41;
                case 218 -> 74;
                case 219 -> 164;
                case 220 -> 222;
                case 221 -> 140;
                case 222 -> 6;
                case 223 -> 67;
                case 224 -> 9;
                case 225 -> 50;
                case 226 -> 220;
                case 227 -> 89;
                case 228 -> 29;
                case 229 -> 63;
                case 230 -> 176;
                case 231 -> 76;
                case 232 -> 61;
                case 233 -> 23;
                case 234 -> 32;
                case 235 -> 206;
                case 236 -> 82;
                case 237 -> 233;
                case 238 -> 207;
                case 239 -> 28;
                case 240 -> 71;
                case 241 -> 158;
                case 242 -> 254;
                case 243 -> 240;
                case 244 -> 97;
                case 245 -> 93;
                case 246 -> 40;
                case 247 -> 55;
                case 248 -> 248;
                case 249 -> 69;
                case 250 -> 181;
                case 251 -> 21;
                case 252 -> 51;
                case 253 -> 107;
                case 254 -> 125;
                default -> 30;
            };
            // Low key byte: the low 8 bits of size minus the shift, wrapped into 0..255. For size
            // 25595 (0x63FB) and a shift of 200, this gives 251 - 200 = 51.
            int low = (size & 0xFF) - shift;
            if (low < 0) {
                low = low + 256;
            }

            // High key byte: bits 8 to 15 of size minus the same shift; for 0x63FB and shift 200,
            // 99 - 200 = -101 wraps to 155.
            int high = ((size & 0xFFFF) >>> 8) - shift;
            if (high < 0) {
                high = high + 256;
            }

            // Even positions use the low key and odd positions the high key, so the two key bytes
            // advance independently of each other.
            for (int j = 0; j < chars.length; ++j) {
                switch (j % 2) {
                    case 0:
                        chars[j] = (char)((int)chars[j] ^ low);
                        // After each character the key is rotated right by 3 within 8 bits and
                        // mixed with the just-decoded character, so each output depends on all
                        // earlier same-parity characters.
                        low = ((low >>> 3 | low << 5) ^ chars[j]) & 0xff;
                        break;
                    default:
                        chars[j] = (char)((int)chars[j] ^ high);
                        // Shifting left 5 and right 3 is the same 8-bit rotation as the even
                        // branch, applied to the high key byte.
                        high = ((high << 5 | high >>> 3) ^ chars[j]) & 0xff;
                }
            }

            // Caches the interned result so the slot is decoded at most once as long as calls do
            // not overlap.
            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];
    }

    /**
     * Resets all four elements to absent; decode relies on this before reading so that its
     * required-surname check sees only new input.
     */
    public void init() {

        surname = null;
        given_name = null;
        initials = null;
        generation_qualifier = null;
    }

    /**
     * Prints a header line at the given indent, then each present field one level deeper with its
     * own label, then an indented empty line; absent fields are left out.
     */
    public void print(PrintStream _ps, String _tab, int _indentLevel) {

        indent(_ps, _indentLevel);
        // The header text comes from table slot 2 (-30205 maps to 0x8A03 ^ 0x8A08).
        _ps.println(_tab + decryptString(-30205, -23621));

        // Each field prints itself with a label from its own table slot, at one deeper indent
        // level.
        if (surname != null) {
            surname.print(_ps, decryptString(-30194, -4640), _indentLevel + 1);
        }

        if (given_name != null) {
            given_name.print(_ps, decryptString(-30199, 5598), _indentLevel + 1);
        }

        if (initials != null) {
            initials.print(_ps, decryptString(-30200, -8031), _indentLevel + 1);
        }

        if (generation_qualifier != null) {
            generation_qualifier.print(_ps,
                    decryptString(-30203, -21983),
                    _indentLevel + 1);
        }

        // Closes the block with the same indent as the header line.
        indent(_ps, _indentLevel);
        _ps.println("");
    }
}
