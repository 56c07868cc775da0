/*
 * Reads, writes and prints a BER SEQUENCE of nine optional elements, each held in a public field
 * where null means the element is absent. decode clears all fields through init, then tries each
 * tagged element in a fixed order, building the field object and checking string lengths and
 * consumed byte counts. encode walks the same fields in reverse order, writing each element's
 * content before its tag and summing the byte counts. A static initializer fills an 18-entry table
 * of masked strings once. decodeString unmasks an entry on first use and caches it, supplying the
 * texts for length errors and the labels that print writes.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1NumericString;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Extends Asn1Type and overrides decode, encode and print, so it can be nested inside other
 * generated types that call these methods on their components.
 */
public class BuiltInStandardAttributes extends Asn1Type
{
   private static final long serialVersionUID = 55L;

   /**
    * The nine components in decode order; any of them may be null, and decode, encode, print,
    * equals and hashCode all treat null as an absent element rather than failing.
    */
   public CountryName country_name;
   public AdministrationDomainName administration_domain_name;
   public Asn1NumericString network_address;
   public Asn1PrintableString terminal_identifier;
   public PrivateDomainName private_domain_name;
   public Asn1PrintableString organization_name;
   public Asn1NumericString numeric_user_identifier;
   public PersonalName personal_name;
   public OrganizationalUnitNames organizational_unit_names;

   /**
    * All fields start null through init, so a fresh object encodes as an empty sequence: with
    * explicit set, encode writes only the SEQUENCE tag and a zero length.
    */
   public BuiltInStandardAttributes ()
   {
      init ();
   }

   /**
    * Stores the given references directly, without length checks; the size limits on the string
    * fields are only enforced later, when encode or decode runs.
    */
   public BuiltInStandardAttributes (
      CountryName country_name,
      AdministrationDomainName administration_domain_name,
      Asn1NumericString network_address,
      Asn1PrintableString terminal_identifier,
      PrivateDomainName private_domain_name,
      Asn1PrintableString organization_name,
      Asn1NumericString numeric_user_identifier,
      PersonalName personal_name,
      OrganizationalUnitNames organizational_unit_names)
   {
      this.country_name = country_name;
      this.administration_domain_name = administration_domain_name;
      this.network_address = network_address;
      this.terminal_identifier = terminal_identifier;
      this.private_domain_name = private_domain_name;
      this.organization_name = organization_name;
      this.numeric_user_identifier = numeric_user_identifier;
      this.personal_name = personal_name;
      this.organizational_unit_names = organizational_unit_names;
   }

   /**
    * Each of the four String arguments is wrapped in a new string object, so these four fields are
    * never null after this constructor and encode will always treat them as present and check
    * their lengths.
    */
   public BuiltInStandardAttributes (
      CountryName country_name,
      AdministrationDomainName administration_domain_name,
      String network_address,
      String terminal_identifier,
      PrivateDomainName private_domain_name,
      String organization_name,
      String numeric_user_identifier,
      PersonalName personal_name,
      OrganizationalUnitNames organizational_unit_names)
   {
      this.country_name = country_name;
      this.administration_domain_name = administration_domain_name;
      // NumericString wrapper for the network address, later limited to 1..16 characters by encode
      // and decode.
      this.network_address = new Asn1NumericString (network_address);
      this.terminal_identifier = new Asn1PrintableString (terminal_identifier);
      this.private_domain_name = private_domain_name;
      this.organization_name = new Asn1PrintableString (organization_name);
      this.numeric_user_identifier = new Asn1NumericString (numeric_user_identifier);
      this.personal_name = personal_name;
      this.organizational_unit_names = organizational_unit_names;
   }

   /**
    * Holds the 18 strings produced by the static initializer; decodeString reads them by index and
    * never changes them.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache parallel to encodedStrings: a slot stays null until decodeString first unmasks
    * that index, then holds the interned result.
    */
   private static final String[] decodedStrings;
   static
   {
      // One slot per string; currentOffset counts how many slots have been filled across both
      // blocks.
      String[] const_strings = new String[18];
      String div_encoded = "";
      int encodedLength = div_encoded.length ();
      // The first chunk of each block has a fixed length of 31 characters; every later chunk's
      // length is read from the character that follows the previous chunk.
      int chunkLength = 31;
      // Starting at -1 makes the first chunkStart equal 0, so the same "offset + 1" step skips the
      // length character between later chunks.
      int encodedOffset = -1;
      int currentOffset = 0;
      // Key for the first block; the second block switches to 43.
      int keyByte = 53;
      boolean secondPart = false;
      while (true)
      {
         int chunkStart = encodedOffset + 1;
         char[] charArray = div_encoded.substring (chunkStart, chunkStart + chunkLength).toCharArray ();
         int arrayOffset = 0;
         // every chunk is unmasked from its first character on
         do
         {
            int mask;
            // The mask repeats every 7 characters, and the position restarts at 0 for each chunk.
            switch (arrayOffset % 7)
            {
            case 0:
               mask = 0x1e;
               break;
            case 1:
               mask = 0x7b;
               break;
            case 2:
               mask = 0x4d;
               break;
            case 3:
               mask = 0x19;
               break;
            case 4:
               mask = 0x1c;
               break;
            case 5:
               mask = 0x3a;
               break;
            default:
               mask = 0x4f;
               break;
            }
            // Each character is XORed with keyByte combined with the mask; for the first character
            // of a first-block chunk that is 0x35 ^ 0x1e = 0x2b.
            charArray[arrayOffset] = (char)(charArray[arrayOffset] ^ (keyByte ^ mask));
            arrayOffset++;
         }
         while (arrayOffset < charArray.length);
         // Interning means equal strings share one instance.
         const_strings[currentOffset++] = new String (charArray).intern ();
         // Moves to the character just past the chunk, which is either the next length character
         // or the end of the block.
         encodedOffset = chunkStart + chunkLength;
         if (encodedOffset < encodedLength)
         {
            // the character after a chunk holds the length of the next one
            chunkLength = div_encoded.charAt (encodedOffset);
            continue;
         }
         if (secondPart)
            break;
         // the remaining strings follow in a second block with another key
         div_encoded = "";
         encodedLength = div_encoded.length ();
         // Resetting length, offset and key lets the second block be parsed by exactly the same
         // loop from its first character.
         chunkLength = 31;
         encodedOffset = -1;
         keyByte = 43;
         secondPart = true;
      }
      encodedStrings = const_strings;
      decodedStrings = new String[18];
      setKey (KeyConstants.key);
   }

   /**
    * Returns the text for an encoded index, unmasking it on first call with a two-byte key and
    * caching the result, so later calls with the same index return the same interned string
    * without recomputing. Every call site in this class passes a distinct index that maps into the
    * 18 slots.
    */
   private static String decodeString (final int encodedIndex, final int key)
   {
      // The index is recovered by XOR: 27753 is 0x6c69, and 0x6c69 ^ 0x6c66 = 0x0f, so that call
      // reads slot 15. The call sites here use 27744..27767, which map onto slots 0..17.
      final int index = (encodedIndex ^ 0x6c66) & 0xffff;
      // Only the first call for a slot does the work; the cache is keyed by slot alone, so the key
      // passed on later calls is ignored.
      if (decodedStrings[index] == null)
      {
         int byte0FromKey;
         int byte1FromKey;
         char[] charArray;
         int multiplier = 0;
         // Works on a copy of the characters, so the encodedStrings entry is left unchanged.
         charArray = encodedStrings[index].toCharArray ();
         // The low byte of the first character selects a multiplier from a 256-entry table; cases
         // 0..254 are listed and the default covers 255.
         switch (charArray[0] & 0xff)
         {
         case 0:
            multiplier = 0x4a;
            break;
         case 1:
            multiplier = 0xde;
            break;
         case 2:
            multiplier = 0xa3;
            break;
         case 3:
            multiplier = 0x46;
            break;
         case 4:
            multiplier = 0x92;
            break;
         case 5:
            multiplier = 0xb;
            break;
         case 6:
            multiplier = 0x65;
            break;
         case 7:
            multiplier = 0x19;
            break;
         case 8:
            multiplier = 0xe9;
            break;
         case 9:
            multiplier = 0x30;
            break;
         case 10:
            multiplier = 0x69;
            break;
         case 11:
            multiplier = 0x60;
            break;
         case 12:
            multiplier = 0x52;
            break;
         case 13:
            multiplier = 0x33;
            break;
         case 14:
            multiplier = 0x1;
            break;
         case 15:
            multiplier = 0x17;
            break;
         case 16:
            multiplier = 0xfa;
            break;
         case 17:
            multiplier = 0x94;
            break;
         case 18:
            multiplier = 0x37;
            break;
         case 19:
            multiplier = 0xa6;
            break;
         case 20:
            multiplier = 0xee;
            break;
         case 21:
            multiplier = 0x7a;
            break;
         case 22:
            multiplier = 0x6c;
            break;
         case 23:
            multiplier = 0x9;
            break;
         case 24:
            multiplier = 0xd6;
            break;
         case 25:
            multiplier = 0x47;
            break;
         case 26:
            multiplier = 0xc5;
            break;
         case 27:
            multiplier = 0x6e;
            break;
         case 28:
            multiplier = 0x7d;
            break;
         case 29:
            multiplier = 0x13;
            break;
         case 30:
            multiplier = 0x42;
            break;
         case 31:
            multiplier = 0xa7;
            break;
         case 32:
            multiplier = 0xeb;
            break;
         case 33:
            multiplier = 0x2c;
            break;
         case 34:
            multiplier = 0x34;
            break;
         case 35:
            multiplier = 0x44;
            break;
         case 36:
            multiplier = 0xd1;
            break;
         case 37:
            multiplier = 0x84;
            break;
         case 38:
            multiplier = 0xa1;
            break;
         case 39:
            multiplier = 0xec;
            break;
         case 40:
            multiplier = 0xd9;
            break;
         case 41:
            multiplier = 0x68;
            break;
         case 42:
            multiplier = 0x73;
            break;
         case 43:
            multiplier = 0x0;
            break;
         case 44:
            multiplier = 0xa8;
            break;
         case 45:
            multiplier = 0x56;
            break;
         case 46:
            multiplier = 0xb4;
            break;
         case 47:
            multiplier = 0xf7;
            break;
         case 48:
            multiplier = 0x9e;
            break;
         case 49:
            multiplier = 0xca;
            break;
         case 50:
            multiplier = 0x31;
            break;
         case 51:
            multiplier = 0x9d;
            break;
         case 52:
            multiplier = 0x10;
            break;
         case 53:
            multiplier = 0x26;
            break;
         case 54:
            multiplier = 0x3c;
            break;
         case 55:
            multiplier = 0xf4;
            break;
         case 56:
            multiplier = 0x23;
            break;
         case 57:
            multiplier = 0x5a;
            break;
         case 58:
            multiplier = 0x11;
            break;
         case 59:
            multiplier = 0x4c;
            break;
         case 60:
            multiplier = 0x22;
            break;
         case 61:
            multiplier = 0x67;
            break;
         case 62:
            multiplier = 0x8d;
            break;
         case 63:
            multiplier = 0xa0;
            break;
         case 64:
            multiplier = 0x43;
            break;
         case 65:
            multiplier = 0x99;
            break;
         case 66:
            multiplier = 0x85;
            break;
         case 67:
            multiplier = 0xd7;
            break;
         case 68:
            multiplier = 0x79;
            break;
         case 69:
            multiplier = 0x7b;
            break;
         case 70:
            multiplier = 0xac;
            break;
         case 71:
            multiplier = 0x86;
            break;
         case 72:
            multiplier = 0xd4;
            break;
         case 73:
            multiplier = 0xa5;
            break;
         case 74:
            multiplier = 0xb0;
            break;
         case 75:
            multiplier = 0xc9;
            break;
         case 76:
            multiplier = 0xce;
            break;
         case 77:
            multiplier = 0x2e;
            break;
         case 78:
            multiplier = 0xb8;
            break;
         case 79:
            multiplier = 0x90;
            break;
         case 80:
            multiplier = 0x36;
            break;
         case 81:
            multiplier = 0xcc;
            break;
         case 82:
            multiplier = 0xd0;
            break;
         case 83:
            multiplier = 0xaf;
            break;
         case 84:
            multiplier = 0xb9;
            break;
         case 85:
            multiplier = 0x14;
            break;
         case 86:
            multiplier = 0x38;
            break;
         case 87:
            multiplier = 0xae;
            break;
         case 88:
            multiplier = 0x6a;
            break;
         case 89:
            multiplier = 0xbd;
            break;
         case 90:
            multiplier = 0x5d;
            break;
         case 91:
            multiplier = 0x62;
            break;
         case 92:
            multiplier = 0xed;
            break;
         case 93:
            multiplier = 0x77;
            break;
         case 94:
            multiplier = 0xf;
            break;
         case 95:
            multiplier = 0xad;
            break;
         case 96:
            multiplier = 0x1d;
            break;
         case 97:
            multiplier = 0x58;
            break;
         case 98:
            multiplier = 0x18;
            break;
         case 99:
            multiplier = 0x61;
            break;
         case 100:
            multiplier = 0x9b;
            break;
         case 101:
            multiplier = 0x9c;
            break;
         case 102:
            multiplier = 0xf6;
            break;
         case 103:
            multiplier = 0x5f;
            break;
         case 104:
            multiplier = 0x4d;
            break;
         case 105:
            multiplier = 0x7f;
            break;
         case 106:
            multiplier = 0xe5;
            break;
         case 107:
            multiplier = 0x55;
            break;
         case 108:
            multiplier = 0x35;
            break;
         case 109:
            multiplier = 0x40;
            break;
         case 110:
            multiplier = 0x32;
            break;
         case 111:
            multiplier = 0xe7;
            break;
         case 112:
            multiplier = 0x97;
            break;
         case 113:
            multiplier = 0x91;
            break;
         case 114:
            multiplier = 0x87;
            break;
         case 115:
            multiplier = 0x9f;
            break;
         case 116:
            multiplier = 0x5c;
            break;
         case 117:
            multiplier = 0x51;
            break;
         case 118:
            multiplier = 0x3a;
            break;
         case 119:
            multiplier = 0xbf;
            break;
         case 120:
            multiplier = 0xe0;
            break;
         case 121:
            multiplier = 0x59;
            break;
         case 122:
            multiplier = 0x1e;
            break;
         case 123:
            multiplier = 0x81;
            break;
         case 124:
            multiplier = 0xc2;
            break;
         case 125:
            multiplier = 0x8e;
            break;
         case 126:
            multiplier = 0x3b;
            break;
         case 127:
            multiplier = 0x3d;
            break;
         case 128:
            multiplier = 0x70;
            break;
         case 129:
            multiplier = 0x27;
            break;
         case 130:
            multiplier = 0xab;
            break;
         case 131:
            multiplier = 0x66;
            break;
         case 132:
            multiplier = 0x93;
            break;
         case 133:
            multiplier = 0x7c;
            break;
         case 134:
            multiplier = 0x24;
            break;
         case 135:
            multiplier = 0x2;
            break;
         case 136:
            multiplier = 0xe1;
            break;
         case 137:
            multiplier = 0xd2;
            break;
         case 138:
            multiplier = 0x8;
            break;
         case 139:
            multiplier = 0xf1;
            break;
         case 140:
            multiplier = 0x39;
            break;
         case 141:
            multiplier = 0xe6;
            break;
         case 142:
            multiplier = 0x4e;
            break;
         case 143:
            multiplier = 0xd5;
            break;
         case 144:
            multiplier = 0x63;
            break;
         case 145:
            multiplier = 0x1c;
            break;
         case 146:
            multiplier = 0xcd;
            break;
         case 147:
            multiplier = 0x15;
            break;
         case 148:
            multiplier = 0xe4;
            break;
         case 149:
            multiplier = 0x7;
            break;
         case 150:
            multiplier = 0x3e;
            break;
         case 151:
            multiplier = 0xda;
            break;
         case 152:
            multiplier = 0x71;
            break;
         case 153:
            multiplier = 0x1a;
            break;
         case 154:
            multiplier = 0xfd;
            break;
         case 155:
            multiplier = 0xbc;
            break;
         case 156:
            multiplier = 0x5b;
            break;
         case 157:
            multiplier = 0xb2;
            break;
         case 158:
            multiplier = 0x28;
            break;
         case 159:
            multiplier = 0xc8;
            break;
         case 160:
            multiplier = 0x29;
            break;
         case 161:
            multiplier = 0x72;
            break;
         case 162:
            multiplier = 0x2a;
            break;
         case 163:
            multiplier = 0xa2;
            break;
         case 164:
            multiplier = 0x53;
            break;
         case 165:
            multiplier = 0x4f;
            break;
         case 166:
            multiplier = 0xc6;
            break;
         case 167:
            multiplier = 0x6;
            break;
         case 168:
            multiplier = 0x2f;
            break;
         case 169:
            multiplier = 0xbe;
            break;
         case 170:
            multiplier = 0xa4;
            break;
         case 171:
            multiplier = 0x2b;
            break;
         case 172:
            multiplier = 0xdc;
            break;
         case 173:
            multiplier = 0x25;
            break;
         case 174:
            multiplier = 0x1b;
            break;
         case 175:
            multiplier = 0x50;
            break;
         case 176:
            multiplier = 0x89;
            break;
         case 177:
            multiplier = 0xdd;
            break;
         case 178:
            multiplier = 0xe3;
            break;
         case 179:
            multiplier = 0xf5;
            break;
         case 180:
            multiplier = 0x16;
            break;
         case 181:
            multiplier = 0xc;
            break;
         case 182:
            multiplier = 0x98;
            break;
         case 183:
            multiplier = 0x5;
            break;
         case 184:
            multiplier = 0xe;
            break;
         case 185:
            multiplier = 0xea;
            break;
         case 186:
            multiplier = 0x21;
            break;
         case 187:
            multiplier = 0x7e;
            break;
         case 188:
            multiplier = 0xff;
            break;
         case 189:
            multiplier = 0x12;
            break;
         case 190:
            multiplier = 0xfb;
            break;
         case 191:
            multiplier = 0x2d;
            break;
         case 192:
            multiplier = 0x74;
            break;
         case 193:
            multiplier = 0xaa;
            break;
         case 194:
            multiplier = 0xb5;
            break;
         case 195:
            multiplier = 0xe8;
            break;
         case 196:
            multiplier = 0xdb;
            break;
         case 197:
            multiplier = 0x6d;
            break;
         case 198:
            multiplier = 0xe2;
            break;
         case 199:
            multiplier = 0xef;
            break;
         case 200:
            multiplier = 0x8a;
            break;
         case 201:
            multiplier = 0x4;
            break;
         case 202:
            multiplier = 0x9a;
            break;
         case 203:
            multiplier = 0x1f;
            break;
         case 204:
            multiplier = 0xf2;
            break;
         case 205:
            multiplier = 0xc7;
            break;
         case 206:
            multiplier = 0xbb;
            break;
         case 207:
            multiplier = 0xdf;
            break;
         case 208:
            multiplier = 0xf0;
            break;
         case 209:
            multiplier = 0xb7;
            break;
         case 210:
            multiplier = 0xf8;
            break;
         case 211:
            multiplier = 0x8b;
            break;
         case 212:
            multiplier = 0x78;
            break;
         case 213:
            multiplier = 0x96;
            break;
         case 214:
            multiplier = 0xcf;
            break;
         case 215:
            multiplier = 0xf9;
            break;
         case 216:
            multiplier = 0xfe;
            break;
         case 217:
            multiplier = 0x6b;
            break;
         case 218:
            multiplier = 0x8f;
            break;
         case 219:
            multiplier = 0xd;
            break;
         case 220:
            multiplier = 0xa9;
            break;
         case 221:
            multiplier = 0xd8;
            break;
         case 222:
            multiplier = 0x6f;
            break;
         case 223:
            multiplier = 0xb6;
            break;
         case 224:
            multiplier = 0x54;
            break;
         case 225:
            multiplier = 0x3;
            break;
         case 226:
            multiplier = 0x80;
            break;
         case 227:
            multiplier = 0x48;
            break;
         case 228:
            multiplier = 0x8c;
            break;
         case 229:
            multiplier = 0x20;
            break;
         case 230:
            multiplier = 0x4b;
            break;
         case 231:
            multiplier = 0x5e;
            break;
         case 232:
            multiplier = 0xf3;
            break;
         case 233:
            multiplier = 0x64;
            break;
         case 234:
            multiplier = 0xba;
            break;
         case 235:
            multiplier = 0x83;
            break;
         case 236:
            multiplier = 0xb1;
            break;
         case 237:
            multiplier = 0x76;
            break;
         case 238:
            multiplier = 0x75;
            break;
         case 239:
            multiplier = 0x57;
            break;
         case 240:
            multiplier = 0x95;
            break;
         case 241:
            multiplier = 0x82;
            break;
         case 242:
            multiplier = 0xc1;
            break;
         case 243:
            multiplier = 0x3f;
            break;
         case 244:
            multiplier = 0xfc;
            break;
         case 245:
            multiplier = 0xa;
            break;
         case 246:
            multiplier = 0xc0;
            break;
         case 247:
            multiplier = 0xcb;
            break;
         case 248:
            multiplier = 0xb3;
            break;
         case 249:
            multiplier = 0x49;
            break;
         case 250:
            multiplier = 0xc3;
            break;
         case 251:
            multiplier = 0x45;
            break;
         case 252:
            multiplier = 0x41;
            break;
         case 253:
            multiplier = 0x88;
            break;
         case 254:
            multiplier = 0xc4;
            break;
         default:
            multiplier = 0xd3;
            break;
         }
         // The multiplier is subtracted from the key's low byte modulo 256; for key 22062 (0x562e)
         // and multiplier 0x4a, 0x2e - 0x4a = -28, which wraps to 228.
         byte0FromKey = (key & 0xff)-multiplier;
         if (byte0FromKey < 0)
            byte0FromKey += 0x100;
         // The high byte comes from the low 16 bits only, so negative keys work too: -8069 &
         // 0xffff is 0xe07b, giving 0xe0 before the subtraction.
         byte1FromKey = ((key & 0xffff)>>>8)-multiplier;
         if (byte1FromKey < 0)
            byte1FromKey += 0x100;

         // even characters use the low key byte, odd ones the high key byte; each key byte is rotated and mixed with the decoded character
         for (int i=0; i<charArray.length; i++)
         {
            int tmp=i%2;
            if (tmp == 0)
            {
               charArray[i] ^= byte0FromKey;
               // The shifts form an 8-bit right rotation by 3 (228 = 0xe4 becomes 0x9c), and the
               // result is XORed with the just-decoded character and masked to one byte, so every
               // later character depends on those before it.
               byte0FromKey = ((byte0FromKey >>> 3 | byte0FromKey << 5) ^ charArray[i]) & 0xff;
            }
            else
            {
               charArray[i] ^= byte1FromKey;
               // Same rotation written with the operands swapped; it runs independently of
               // byte0FromKey, for the odd positions only.
               byte1FromKey = ((byte1FromKey << 5 | byte1FromKey >>> 3) ^ charArray[i]) & 0xff;
            }
         }
         // Stored before returning so the next call for this slot hits the cache.
         decodedStrings[index] = new String (charArray).intern ();
      }
      return decodedStrings[index];
   }

   /**
    * Returns the exception unchanged, so each throw rethrow(exc) rethrows the original exception
    * with its type and stack trace intact.
    */
   private static Asn1Exception rethrow (final Asn1Exception exc) {
                                    return exc;}

   @Override
   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException
   {
      int len = 0;
      // With explicit set, the outer SEQUENCE tag is read from the buffer and supplies the content
      // length; otherwise the caller has already consumed the tag and passes the length in.
      if (explicit)
      {
         try
         {
            len = super.matchTag (buffer, Asn1Tag.SEQUENCE);
         }
         catch (Asn1Exception exc)
         {
            throw rethrow (exc);
         }
      }
      else
         len = implicitLength;
      // Clearing first ensures an element missing from this input ends up null instead of keeping
      // a value from an earlier decode of the same object.
      init ();
      // The context bounds the element matching to len bytes, so each matchElemTag below only
      // looks inside this sequence.
      Asn1BerDecodeContext _context = new Asn1BerDecodeContext (buffer, len);
      // One holder is reused for every element; each successful match overwrites it with that
      // element's length.
      IntHolder lenHolder = new IntHolder ();
      try
      {
         // Application class (64), constructed (32), number 1; CountryName is decoded with
         // explicit set, mirroring encode, where CountryName writes its own tag with no wrapper
         // added here.
         if (_context.matchElemTag (
          (short) 64, (short) 32, 1,
           lenHolder, false))
         {
            country_name = new CountryName ();
            country_name.decode(buffer, true, lenHolder.value);
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         if (_context.matchElemTag (
          (short) 64, (short) 32, 2,
           lenHolder, false))
         {
            administration_domain_name = new AdministrationDomainName ();
            administration_domain_name.decode(buffer, true, lenHolder.value);
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         // Context class (128), primitive, number 0; the NumericString content is read without its
         // own tag, since the context tag replaces it.
         if (_context.matchElemTag (
          (short) 128, (short) 0, 0,
           lenHolder, true))
         {
            network_address = new Asn1NumericString ();
            network_address.decode(buffer, false, lenHolder.value);
            // The size limit is checked after decoding; an empty address or one of 17 digits
            // raises a constraint violation carrying that length.
            if (network_address.getLength () < 1 ||
                network_address.getLength () > 16)
               throw new Asn1ConsVioException (decodeString (27753, 22062), network_address.getLength ());
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         if (_context.matchElemTag (
          (short) 128, (short) 0, 1,
           lenHolder, true))
         {
            terminal_identifier = new Asn1PrintableString ();
            terminal_identifier.decode(buffer, false, lenHolder.value);
            // TerminalIdentifier must hold 1..24 characters.
            if (terminal_identifier.getLength () < 1 ||
                terminal_identifier.getLength () > 24)
               throw new Asn1ConsVioException (decodeString (27766, -8069), terminal_identifier.getLength ());
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         // Context tag 2, constructed, wrapping PrivateDomainName together with its own tag, which
         // is why it is decoded with explicit set.
         if (_context.matchElemTag (
          (short) 128, (short) 32, 2,
           lenHolder, true))
         {
            // The byte count before and after decoding gives how much the inner value really
            // consumed, compared next with the length from the wrapper tag.
            int _startLength = buffer.getByteCount ();
            private_domain_name = new PrivateDomainName();
            private_domain_name.decode(buffer, true, lenHolder.value);
            int _elemLength = buffer.getByteCount () - _startLength;
            // A mismatch means the wrapper's length disagrees with its content; the check is
            // skipped when the recorded length is -9999.
            if ((_elemLength != lenHolder.value) &&
                (lenHolder.value != -9999))
            {
               throw new Asn1InvalidLengthException();
            }
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         if (_context.matchElemTag (
          (short) 128, (short) 0, 3,
           lenHolder, true))
         {
            organization_name = new Asn1PrintableString ();
            organization_name.decode(buffer, false, lenHolder.value);
            // OrganizationName allows 1..256 characters.
            if (organization_name.getLength () < 1 ||
                organization_name.getLength () > 256)
               throw new Asn1ConsVioException (decodeString (27752, -21317), organization_name.getLength ());
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         if (_context.matchElemTag (
          (short) 128, (short) 0, 4,
           lenHolder, true))
         {
            numeric_user_identifier = new Asn1NumericString ();
            numeric_user_identifier.decode(buffer, false, lenHolder.value);
            // NumericUserIdentifier allows 1..32 digits.
            if (numeric_user_identifier.getLength () < 1 ||
                numeric_user_identifier.getLength () > 32)
               throw new Asn1ConsVioException (decodeString (27756, 14360), numeric_user_identifier.getLength ());
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         // Context tag 5, constructed; PersonalName is decoded without its own tag (explicit
         // false), using the wrapper's length directly.
         if (_context.matchElemTag (
          (short) 128, (short) 32, 5,
           lenHolder, true))
         {
            int _startLength = buffer.getByteCount ();
            personal_name = new PersonalName();
            personal_name.decode(buffer, false, lenHolder.value);
            int _elemLength = buffer.getByteCount () - _startLength;
            if ((_elemLength != lenHolder.value) &&
                (lenHolder.value != -9999))
            {
               throw new Asn1InvalidLengthException();
            }
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      try
      {
         // Context tag 6, constructed, handled like PersonalName: implicit decode followed by the
         // consumed-length check.
         if (_context.matchElemTag (
          (short) 128, (short) 32, 6,
           lenHolder, true))
         {
            int _startLength = buffer.getByteCount ();
            organizational_unit_names = new OrganizationalUnitNames();
            organizational_unit_names.decode(buffer, false, lenHolder.value);
            int _elemLength = buffer.getByteCount () - _startLength;
            if ((_elemLength != lenHolder.value) &&
                (lenHolder.value != -9999))
            {
               throw new Asn1InvalidLengthException();
            }
         }
      }
      catch (Asn1Exception exc)
      {
         throw rethrow (exc);
      }
      // Bytes left in the sequence after all nine attempts are inspected only by peeking; the next
      // tag is not consumed here.
      if (!_context.expired ())
      {
         // a known element tag left over means the elements were out of order
         Asn1Tag nextTag = buffer.peekTag ();
         try
         {
            // Since each element is tried once in order, finding one of the nine known tags here
            // means it appeared after a later element; any other tag does not raise here.
            if (
         nextTag.equals ((short) 64, (short) 32, 1) ||
         nextTag.equals ((short) 64, (short) 32, 2) ||
         nextTag.equals ((short) 128, (short) 0, 0) ||
         nextTag.equals ((short) 128, (short) 0, 1) ||
         nextTag.equals ((short) 128, (short) 32, 2) ||
         nextTag.equals ((short) 128, (short) 0, 3) ||
         nextTag.equals ((short) 128, (short) 0, 4) ||
         nextTag.equals ((short) 128, (short) 32, 5) ||
         nextTag.equals ((short) 128, (short) 32, 6))
               throw new Asn1SeqOrderException();
         }
         catch (Asn1Exception exc)
         {
            throw rethrow (exc);
         }
      }
   }

   @Override
   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
   {
      // Running total of bytes written for this sequence, returned so an enclosing type can size
      // its own length field.
      int _totalLength = 0;
      int _componentLength;
      int _elemTotalLength;
      // Fields are written last to first and each content before its tag, because the buffer is
      // filled from the end backward; reversing this order would scramble the output.
      if (organizational_unit_names != null)
      {
         _elemTotalLength = 0;
         _componentLength = organizational_unit_names.encode(buffer, false);
         _elemTotalLength += _componentLength;
         // The tag and length are written after the content because the content length is only
         // known once it has been encoded.
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 32, 6,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (personal_name != null)
      {
         _elemTotalLength = 0;
         _componentLength = personal_name.encode(buffer, false);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 32, 5,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (numeric_user_identifier != null)
      {
         // Limits are checked before anything is written, so an out-of-range value throws without
         // adding this element's bytes.
         if (numeric_user_identifier.getLength () < 1 ||
             numeric_user_identifier.getLength () > 32)
            throw new Asn1ConsVioException (decodeString (27747, -12301), numeric_user_identifier.getLength ());
         _elemTotalLength = 0;
         _componentLength = numeric_user_identifier.encode(buffer, false);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 0, 4,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (organization_name != null)
      {
         if (organization_name.getLength () < 1 ||
             organization_name.getLength () > 256)
            throw new Asn1ConsVioException (decodeString (27757, 5552), organization_name.getLength ());
         _elemTotalLength = 0;
         _componentLength = organization_name.encode(buffer, false);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 0, 3,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (private_domain_name != null)
      {
         _elemTotalLength = 0;
         // Written with its own tag (explicit true) and then wrapped in context tag 2, matching
         // decode, which expects both layers.
         _componentLength = private_domain_name.encode(buffer, true);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 32, 2,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (terminal_identifier != null)
      {
         if (terminal_identifier.getLength () < 1 ||
             terminal_identifier.getLength () > 24)
            throw new Asn1ConsVioException (decodeString (27750, -5128), terminal_identifier.getLength ());
         _elemTotalLength = 0;
         _componentLength = terminal_identifier.encode(buffer, false);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 0, 1,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (network_address != null)
      {
         if (network_address.getLength () < 1 ||
             network_address.getLength () > 16)
            throw new Asn1ConsVioException (decodeString (27745, 12245), network_address.getLength ());
         _elemTotalLength = 0;
         // For the value "123" the content is 3 bytes and the context tag 0 with a short length
         // adds 2 more, so _elemTotalLength becomes 5.
         _componentLength = network_address.encode(buffer, false);
         _elemTotalLength += _componentLength;
         _elemTotalLength += buffer.encodeTagAndLength (
          (short) 128, (short) 0, 0,
          _componentLength);
         _totalLength += _elemTotalLength;
      }
      if (administration_domain_name != null)
      {
         // No wrapper tag is added here; AdministrationDomainName writes its own tag, as
         // CountryName does below.
         _componentLength = administration_domain_name.encode(buffer, true);
         _totalLength += _componentLength;
      }
      if (country_name != null)
      {
         _componentLength = country_name.encode(buffer, true);
         _totalLength += _componentLength;
      }
      // The SEQUENCE tag is added last, ahead of all fields, only when the caller wants the
      // explicit form.
      if (explicit)
         _totalLength += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, _totalLength);
      // With every field null and explicit set this returns 2: the tag and a zero length.
      return _totalLength;
   }

   @Override
   public void print (PrintStream out, String varName, int level)
   {
      indent (out, level);
      // The header line is the variable name followed by a stored text from decodeString.
      out.println (varName + decodeString (27767, -24230));
      if (country_name != null)
         country_name.print (out, decodeString (27758, -18858), level+1);
      if (administration_domain_name != null)
         administration_domain_name.print (out,
          decodeString (27755, -2105), level+1);
      if (network_address != null)
         network_address.print (out, decodeString (27754, 15126), level+1);
      if (terminal_identifier != null)
         terminal_identifier.print (out,
          decodeString (27746, 11211), level+1);
      if (private_domain_name != null)
         private_domain_name.print (out,
          decodeString (27744, -14530), level+1);
      if (organization_name != null)
         organization_name.print (out,
          decodeString (27751, -26219), level+1);
      if (numeric_user_identifier != null)
         numeric_user_identifier.print (out,
          decodeString (27749, -9311), level+1);
      if (personal_name != null)
         personal_name.print (out,
          decodeString (27748, 4305), level+1);
      if (organizational_unit_names != null)
         organizational_unit_names.print(out,
          decodeString (27759, -31883), level+1);
      // Closes the block at the caller's indentation level.
      indent (out, level);
      out.println ("");
   }

   /**
    * Resets all nine fields to absent; called by the default constructor and at the start of every
    * decode.
    */
   public void init ()
   {
      country_name = null;
      administration_domain_name = null;
      network_address = null;
      terminal_identifier = null;
      private_domain_name = null;
      organization_name = null;
      numeric_user_identifier = null;
      personal_name = null;
      organizational_unit_names = null;
   }

   @Override
   public boolean equals (Object obj)
   {
      // Same instance is equal at once; other types, including null, are never equal.
      if (obj == this) return true;
      if (!(obj instanceof BuiltInStandardAttributes))
         return false;
      BuiltInStandardAttributes other = (BuiltInStandardAttributes) obj;
      // Each field must be null in both objects or equal by its own equals; the first difference
      // returns false.
      if (country_name == null)
      {
         if (other.country_name != null) return false;
      } else if (!country_name.equals(other.country_name))
          return false;
      if (administration_domain_name == null)
      {
         if (other.administration_domain_name != null) return false;
      } else if (!administration_domain_name.equals(other.administration_domain_name))
          return false;
      if (network_address == null)
      {
         if (other.network_address != null) return false;
      } else if (!network_address.equals(other.network_address))
          return false;
      if (terminal_identifier == null)
      {
         if (other.terminal_identifier != null) return false;
      } else if (!terminal_identifier.equals(other.terminal_identifier))
          return false;
      if (private_domain_name == null)
      {
         if (other.private_domain_name != null) return false;
      } else if (!private_domain_name.equals(other.private_domain_name))
          return false;
      if (organization_name == null)
      {
         if (other.organization_name != null) return false;
      } else if (!organization_name.equals(other.organization_name))
          return false;
      if (numeric_user_identifier == null)
      {
         if (other.numeric_user_identifier != null) return false;
      } else if (!numeric_user_identifier.equals(other.numeric_user_identifier))
          return false;
      if (personal_name == null)
      {
         if (other.personal_name != null) return false;
      } else if (!personal_name.equals(other.personal_name))
          return false;
      if (organizational_unit_names == null)
      {
         if (other.organizational_unit_names != null) return false;
      } else if (!organizational_unit_names.equals(other.organizational_unit_names))
          return false;
      return true;
   }

   @Override
   public int hashCode ()
   {
      // Starts at 1 and folds in only non-null fields; with only country_name set to a value with
      // hash h the result is 31 + h.
      int result = 1;
      // Skipping null fields keeps the hash consistent with equals, which also treats two nulls as
      // matching.
      if (country_name != null) result = 31*result + country_name.hashCode();
      if (administration_domain_name != null) result = 31*result + administration_domain_name.hashCode();
      if (network_address != null) result = 31*result + network_address.hashCode();
      if (terminal_identifier != null) result = 31*result + terminal_identifier.hashCode();
      if (private_domain_name != null) result = 31*result + private_domain_name.hashCode();
      if (organization_name != null) result = 31*result + organization_name.hashCode();
      if (numeric_user_identifier != null) result = 31*result + numeric_user_identifier.hashCode();
      if (personal_name != null) result = 31*result + personal_name.hashCode();
      if (organizational_unit_names != null) result = 31*result + organizational_unit_names.hashCode();
      return result;
   }
}
