/*
 * Wraps command APDUs for secure messaging and unwraps the card's replies, using a symmetric
 * session key kept in a public field. createEncryptedCommand puts the command data into a tag-0x86
 * block, pads that block with zeros to a multiple of eight bytes and encrypts it through TriDes,
 * leaving the five header bytes in clear. createDecryptedCommand runs the other way: it checks the
 * trailing status word, decrypts the body through TriDes and reads the 0x86 data block and any
 * 0x99 status block out of the result. Both methods use whatever secureMessagingKey_ABA holds when
 * they are called, and both read the static AbstractAkisCommands.alternateFlow flag, which changes
 * cipher mode, lengths and loop bounds.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.KeyType;

public class SecureMessaging {
    /**
     * Index 0 is the algorithm name given to SecretKeySpec and index 1 is the transformation given
     * to Cipher.getInstance; both are built by decode when the class loads.
     */
    private static final String[] cipherParams = new String[]{
            decode(""),
            decode("")
    };

    // Secure messaging variables
    public boolean isSecureMessagingActive = false;
    public PublicKey currentSecureMessagingGeneratingKey = null;
    public int[] rsa_enc = {};
    public byte[] secureMessagingKey_ABA = new byte[24];
    public byte[] OAOA_ABA = new byte[24];
    private final byte trailerTag = (byte) 0x96;
    private final byte encryptedDataTag = (byte) 0x86;
    private final byte statusWordTag = (byte) 0x99;
    public final byte[] RSAPubKey1024_Akis12 =
            {
                    (byte) 0x30, (byte) 0x81, (byte) 0x9D, (byte) 0x30, (byte) 0x0B,
                    (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48,
                    (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x03, (byte) 0x81, (byte) 0x8D, (byte) 0x00,
                    (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
                    (byte) 0x81, (byte) 0x00, (byte) 0xC4, (byte) 0x02, (byte) 0x2F,
                    (byte) 0x78, (byte) 0x87, (byte) 0x20, (byte) 0xBF, (byte) 0x14,
                    (byte) 0x33, (byte) 0x38, (byte) 0x63, (byte) 0xD6, (byte) 0x73,
                    (byte) 0x5D, (byte) 0xFC, (byte) 0x15, (byte) 0x05, (byte) 0x14,
                    (byte) 0xF9, (byte) 0x6D, (byte) 0x67, (byte) 0xB5, (byte) 0xA4,
                    (byte) 0xD5, (byte) 0x5C, (byte) 0x17, (byte) 0x78, (byte) 0xC3,
                    (byte) 0x2D, (byte) 0x1E, (byte) 0xF5, (byte) 0x6F, (byte) 0x01,
                    (byte) 0x4E, (byte) 0xB9, (byte) 0x06, (byte) 0x1A, (byte) 0xEE,
                    (byte) 0xE6, (byte) 0x90, (byte) 0x80, (byte) 0xFB, (byte) 0x3A,
                    (byte) 0x50, (byte) 0xF0, (byte) 0xFF, (byte) 0x01, (byte) 0x06,
                    (byte) 0x0D, (byte) 0xF6, (byte) 0x32, (byte) 0xCF, (byte) 0x37,
                    (byte) 0x64, (byte) 0x9D, (byte) 0x8B, (byte) 0x50, (byte) 0xE9,
                    (byte) 0x4C, (byte) 0xD5, (byte) 0x15, (byte) 0x44, (byte) 0xF5,
                    (byte) 0x60, (byte) 0xDB, (byte) 0x84, (byte) 0xD9, (byte) 0x3F,
                    (byte) 0x4C, (byte) 0xD4, (byte) 0x54, (byte) 0x5F, (byte) 0x07,
                    (byte) 0xEC, (byte) 0x08, (byte) 0x34, (byte) 0x36, (byte) 0x0C,
                    (byte) 0x44, (byte) 0x83, (byte) 0xB0, (byte) 0x4D, (byte) 0xED,
                    (byte) 0xD2, (byte) 0x88, (byte) 0xE4, (byte) 0x39, (byte) 0xC7,
                    (byte) 0x9B, (byte) 0xDF, (byte) 0xB0, (byte) 0xF4, (byte) 0x28,
                    (byte) 0xEB, (byte) 0xA2, (byte) 0x56, (byte) 0x11, (byte) 0x31,
                    (byte) 0x42, (byte) 0xB8, (byte) 0xCD, (byte) 0x4E, (byte) 0x00,
                    (byte) 0x7B, (byte) 0x68, (byte) 0xC1, (byte) 0x75, (byte) 0x11,
                    (byte) 0xAD, (byte) 0x98, (byte) 0xE5, (byte) 0xB1, (byte) 0xFD,
                    (byte) 0xB4, (byte) 0xCC, (byte) 0x1E, (byte) 0x7B, (byte) 0x47,
                    (byte) 0xA0, (byte) 0x0C, (byte) 0x77, (byte) 0x71, (byte) 0x22,
                    (byte) 0x2E, (byte) 0x35, (byte) 0xA2, (byte) 0xDA, (byte) 0x0D,
                    (byte) 0x02, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01
            };
    public final byte[] RSAPubKey1024_Akis121 =
            {
                    (byte) 0x30, (byte) 0x81, (byte) 0x9D, (byte) 0x30, (byte) 0x0B,
                    (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48,
                    (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x03, (byte) 0x81, (byte) 0x8D, (byte) 0x00,
                    (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
                    (byte) 0x81, (byte) 0x00, (byte) 0xE4, (byte) 0x7B, (byte) 0x81,
                    (byte) 0x9C, (byte) 0x9D, (byte) 0x1E, (byte) 0x48, (byte) 0x42,
                    (byte) 0x43, (byte) 0xBD, (byte) 0x4E, (byte) 0xD9, (byte) 0xC3,
                    (byte) 0x39, (byte) 0xDC, (byte) 0x82, (byte) 0xE9, (byte) 0x88,
                    (byte) 0xDB, (byte) 0x1A, (byte) 0x38, (byte) 0x9A, (byte) 0xCE,
                    (byte) 0x42, (byte) 0xF7, (byte) 0xE8, (byte) 0x87, (byte) 0xDB,
                    (byte) 0x2F, (byte) 0xAE, (byte) 0x64, (byte) 0xEA, (byte) 0x7F,
                    (byte) 0x7D, (byte) 0x8E, (byte) 0x34, (byte) 0x2D, (byte) 0x77,
                    (byte) 0xFD, (byte) 0x20, (byte) 0x7F, (byte) 0x47, (byte) 0xAF,
                    (byte) 0xE7, (byte) 0xEC, (byte) 0x5C, (byte) 0x4F, (byte) 0x0D,
                    (byte) 0xF7, (byte) 0xDD, (byte) 0xBE, (byte) 0x25, (byte) 0xE3,
                    (byte) 0x42, (byte) 0x2D, (byte) 0xED, (byte) 0x67, (byte) 0xAC,
                    (byte) 0x76, (byte) 0x66, (byte) 0x46, (byte) 0xC2, (byte) 0x79,
                    (byte) 0xB5, (byte) 0x3E, (byte) 0x50, (byte) 0x94, (byte) 0xFB,
                    (byte) 0xE8, (byte) 0x58, (byte) 0xAD, (byte) 0x69, (byte) 0xF3,
                    (byte) 0x33, (byte) 0xDB, (byte) 0xFA, (byte) 0xB6, (byte) 0x08,
                    (byte) 0xE3, (byte) 0x46, (byte) 0xFF, (byte) 0xBA, (byte) 0x55,
                    (byte) 0x2E, (byte) 0x21, (byte) 0x33, (byte) 0x83, (byte) 0x19,
                    (byte) 0xE3, (byte) 0x48, (byte) 0x59, (byte) 0x6D, (byte) 0x65,
                    (byte) 0x0F, (byte) 0x09, (byte) 0x6B, (byte) 0xEC, (byte) 0x88,
                    (byte) 0xE9, (byte) 0x4F, (byte) 0x29, (byte) 0x96, (byte) 0x00,
                    (byte) 0x30, (byte) 0xE2, (byte) 0x17, (byte) 0x73, (byte) 0x24,
                    (byte) 0x2C, (byte) 0xE5, (byte) 0xF3, (byte) 0x09, (byte) 0x23,
                    (byte) 0xEC, (byte) 0x99, (byte) 0xCF, (byte) 0xFB, (byte) 0xAB,
                    (byte) 0x08, (byte) 0x11, (byte) 0x5E, (byte) 0x13, (byte) 0x3E,
                    (byte) 0x21, (byte) 0x5A, (byte) 0x2B, (byte) 0xC1, (byte) 0x99,
                    (byte) 0x02, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01
            };
    public final byte[] RSAPubKey1024_Akis122 =
            {
                    (byte) 0x30, (byte) 0x81, (byte) 0x9D, (byte) 0x30, (byte) 0x0B,
                    (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48,
                    (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x03, (byte) 0x81, (byte) 0x8D, (byte) 0x00,
                    (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
                    (byte) 0x81, (byte) 0x00, (byte) 0xB6, (byte) 0x4F, (byte) 0xCF,
                    (byte) 0xC5, (byte) 0xF1, (byte) 0x69, (byte) 0x5F, (byte) 0x28,
                    (byte) 0x14, (byte) 0xED, (byte) 0x46, (byte) 0x77, (byte) 0xFD,
                    (byte) 0x49, (byte) 0xB2, (byte) 0x17, (byte) 0x8B, (byte) 0xF6,
                    (byte) 0xA7, (byte) 0x7F, (byte) 0x94, (byte) 0x37, (byte) 0xA5,
                    (byte) 0xFB, (byte) 0x8A, (byte) 0xE0, (byte) 0xD6, (byte) 0x8E,
                    (byte) 0x04, (byte) 0xB7, (byte) 0x0C, (byte) 0x26, (byte) 0x42,
                    (byte) 0x6F, (byte) 0xCA, (byte) 0x07, (byte) 0x8D, (byte) 0xD5,
                    (byte) 0x3B, (byte) 0xD8, (byte) 0x55, (byte) 0xF5, (byte) 0x33,
                    (byte) 0xA1, (byte) 0x1F, (byte) 0x5B, (byte) 0xD4, (byte) 0x1B,
                    (byte) 0xE5, (byte) 0x83, (byte) 0x08, (byte) 0x0D, (byte) 0xEB,
                    (byte) 0x4B, (byte) 0x0B, (byte) 0x7A, (byte) 0xB9, (byte) 0x50,
                    (byte) 0xA6, (byte) 0xB4, (byte) 0x37, (byte) 0x47, (byte) 0x4D,
                    (byte) 0x5A, (byte) 0xE7, (byte) 0x5C, (byte) 0x7B, (byte) 0xE1,
                    (byte) 0xA8, (byte) 0x70, (byte) 0xB3, (byte) 0xAC, (byte) 0x4F,
                    (byte) 0x55, (byte) 0xC7, (byte) 0xA6, (byte) 0xAE, (byte) 0x7B,
                    (byte) 0x89, (byte) 0x56, (byte) 0x2F, (byte) 0xA9, (byte) 0x42,
                    (byte) 0x5F, (byte) 0x45, (byte) 0x7E, (byte) 0x77, (byte) 0x95,
                    (byte) 0x20, (byte) 0x28, (byte) 0x01, (byte) 0x14, (byte) 0xE8,
                    (byte) 0x4B, (byte) 0x73, (byte) 0x1B, (byte) 0xA1, (byte) 0x3D,
                    (byte) 0x06, (byte) 0x01, (byte) 0x38, (byte) 0x08, (byte) 0xB2,
                    (byte) 0xF6, (byte) 0xF7, (byte) 0x48, (byte) 0x1E, (byte) 0x73,
                    (byte) 0x23, (byte) 0x37, (byte) 0x3C, (byte) 0x4C, (byte) 0x2B,
                    (byte) 0x20, (byte) 0x0D, (byte) 0x51, (byte) 0x64, (byte) 0x00,
                    (byte) 0x21, (byte) 0x63, (byte) 0xC0, (byte) 0x81, (byte) 0x3C,
                    (byte) 0x86, (byte) 0xB8, (byte) 0xF3, (byte) 0x7E, (byte) 0x83,
                    (byte) 0x02, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01
            };
    public final byte[] RSAPubKey1024_Akis13 =
            {
                    (byte) 0x30, (byte) 0x81, (byte) 0x9D, (byte) 0x30, (byte) 0x0B,
                    (byte) 0x06, (byte) 0x09, (byte) 0x2A, (byte) 0x86, (byte) 0x48,
                    (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x03, (byte) 0x81, (byte) 0x8D, (byte) 0x00,
                    (byte) 0x30, (byte) 0x81, (byte) 0x89, (byte) 0x02, (byte) 0x81,
                    (byte) 0x81, (byte) 0x00, (byte) 0xCC, (byte) 0xF8, (byte) 0x48,
                    (byte) 0x49, (byte) 0xF2, (byte) 0x7D, (byte) 0x18, (byte) 0x46,
                    (byte) 0x90, (byte) 0x54, (byte) 0x15, (byte) 0x6B, (byte) 0x99,
                    (byte) 0x70, (byte) 0xCD, (byte) 0x77, (byte) 0x3E, (byte) 0x97,
                    (byte) 0x1B, (byte) 0x86, (byte) 0x89, (byte) 0x99, (byte) 0x20,
                    (byte) 0x37, (byte) 0xD1, (byte) 0xD7, (byte) 0xE5, (byte) 0x29,
                    (byte) 0x5B, (byte) 0x18, (byte) 0x08, (byte) 0xD2, (byte) 0x3F,
                    (byte) 0x32, (byte) 0xE8, (byte) 0x23, (byte) 0xD1, (byte) 0xB9,
                    (byte) 0x9B, (byte) 0x88, (byte) 0xD7, (byte) 0x73, (byte) 0xBF,
                    (byte) 0xDD, (byte) 0xB2, (byte) 0x35, (byte) 0xE9, (byte) 0x7E,
                    (byte) 0x2B, (byte) 0x3D, (byte) 0x83, (byte) 0x2F, (byte) 0x9E,
                    (byte) 0xBC, (byte) 0xA2, (byte) 0x92, (byte) 0x7A, (byte) 0xE6,
                    (byte) 0xAF, (byte) 0x47, (byte) 0x37, (byte) 0x06, (byte) 0xF0,
                    (byte) 0xA0, (byte) 0x8C, (byte) 0x98, (byte) 0xFE, (byte) 0x17,
                    (byte) 0x6C, (byte) 0x82, (byte) 0x60, (byte) 0x2C, (byte) 0x70,
                    (byte) 0x36, (byte) 0x0C, (byte) 0x60, (byte) 0x53, (byte) 0xAD,
                    (byte) 0x17, (byte) 0xD1, (byte) 0x63, (byte) 0x83, (byte) 0x36,
                    (byte) 0x0A, (byte) 0x0A, (byte) 0x58, (byte) 0x70, (byte) 0x53,
                    (byte) 0x1B, (byte) 0x19, (byte) 0xC5, (byte) 0x0F, (byte) 0x1A,
                    (byte) 0x53, (byte) 0x8D, (byte) 0x15, (byte) 0xD8, (byte) 0x46,
                    (byte) 0xF9, (byte) 0x77, (byte) 0xA5, (byte) 0x4F, (byte) 0xD6,
                    (byte) 0x00, (byte) 0x76, (byte) 0x15, (byte) 0xAE, (byte) 0x07,
                    (byte) 0x18, (byte) 0x6C, (byte) 0x31, (byte) 0x68, (byte) 0x20,
                    (byte) 0x1F, (byte) 0x7D, (byte) 0x5C, (byte) 0xC4, (byte) 0x2D,
                    (byte) 0xA4, (byte) 0x71, (byte) 0x7E, (byte) 0x50, (byte) 0x6E,
                    (byte) 0xBF, (byte) 0xAF, (byte) 0xAA, (byte) 0x80, (byte) 0xC1,
                    (byte) 0x02, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01
            };

    /**
     * Does no setup of its own, so every field keeps its initializer; each instance created while
     * AbstractAkisCommands.alternateFlow is set adds one to the static KeyType.alternateFlowCount.
     */
    public SecureMessaging() {
        if (AbstractAkisCommands.alternateFlow) {
            KeyType.alternateFlowCount++;
        }
    }

    // XORs every character with a repeating five-value key
    private static String decode(String s) {
        // Each character is XORed with the key value at its index modulo 5, so running the result
        // through decode again gives back the input; intern returns the shared pooled copy of the
        // string.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int position = i % 5;
            chars[i] = (char) (chars[i] ^ (position == 0 ? 50 : position == 1 ? 124 : position == 2 ? 21 : position == 3 ? 13 : 126));
        }
        return new String(chars).intern();
    }

    /**
     * Runs the whole input through one doFinal call with a new Cipher on each call, so no cipher
     * state carries over between calls. It encrypts only when encrypt is true and alternateFlow is
     * off, and decrypts in every other case. Any failure, such as an unknown algorithm, a wrong
     * key length or an input the transformation rejects, comes out as a RuntimeException that
     * holds only the text of the original exception.
     */
    public byte[] TriDes(byte[] key, byte[] cmd, boolean encrypt) throws AkisException {
        byte[] response = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, cipherParams[0]);
            Cipher iv = Cipher.getInstance(cipherParams[1]);
            iv.init((encrypt && !AbstractAkisCommands.alternateFlow) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec);
            response = iv.doFinal(cmd);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }

        return response;
    }

    /**
     * Expects the card's reply as encrypted body followed by a two-byte status word, and returns
     * plain data followed by 90 00, a bare status word, the decrypted bytes as they are, or null
     * when decryption gives nothing.
     */
    public byte[] createDecryptedCommand(byte[] command) throws AkisException {
        boolean alternateFlow = AbstractAkisCommands.alternateFlow;
        // Replies shorter than three bytes cannot hold a body and a status word, so they are
        // passed back unchanged.
        if (command.length < 3) {
            return command;
        } else if ((command[command.length - 2] != (byte) 0x90 || command[command.length - 1] != 0) && command[command.length - 2] != 0x61 && command.length % 8 >= 2) {
            return new byte[]{command[command.length - 2], command[command.length - 1]};
        } else {
            byte[] temp = null;
            // When the length modulo 8 is 0 or 1, the largest multiple of eight bytes from the
            // start is decrypted and the rest is dropped; a 17-byte reply decrypts bytes 0 to 15.
            if (command.length % 8 < 2) {
                byte[] cmd = new byte[command.length - command.length % 8];
                System.arraycopy(command, 0, cmd, 0, cmd.length);
                temp = TriDes(secureMessagingKey_ABA, cmd, false);
            }
            // Otherwise the last two bytes are taken as the status word and everything before them
            // is decrypted; an 18-byte reply decrypts its first 16 bytes. If both conditions hold,
            // this result replaces the one above.
            if (command.length % 8 >= 2 || alternateFlow) {
                byte[] cmd = new byte[command.length - 2];
                System.arraycopy(command, 0, cmd, 0, cmd.length);
                temp = TriDes(secureMessagingKey_ABA, cmd, false);
            }

            if (temp != null && temp.length != 0) {
                // A leading 0x86 means temp[1] gives the data length and the data starts at
                // temp[2]. If that length is larger than the decrypted bytes, the copy loop runs
                // past the end of temp and throws.
                if (temp[0] == (byte) 0x86) {
                    // The two extra bytes hold the 90 00 appended after the data. For example,
                    // temp = 86 03 A B C gives a five-byte response A B C 90 00.
                    byte[] response = new byte[(temp[1] & 0xFF) + 2];

                    int i;
                    for (i = 0; i < response.length - 2 || alternateFlow && i == 0; ++i) {
                        response[i] = temp[i + 2];
                    }

                    response[i] = (byte) 0x90;
                    response[i + 1] = 0;

                    // After the data, a 0x99 block carrying a status word other than 90 00, and
                    // not starting with 0x61, overrides the data. For example, 86 03 A B C 99 02
                    // 6A 82 gives i = 3, reads temp[7] and temp[8], and returns 6A 82. The i + 5
                    // bound keeps both reads inside temp.
                    if (i + 5 < temp.length && temp[i + 2] == (byte) 0x99 && (temp[i + 4] != (byte) 0x90 || temp[i + 5] != 0) && temp[i + 4] != (byte) 0x61) {
                        return new byte[]{temp[i + 4], temp[i + 5]};
                    } else {
                        return response;
                    }
                } else if (temp[0] == (byte) 0x99) {
                    byte[] statusWord = new byte[2];

                    for (int i = 0; i < statusWord.length; ++i) {
                        statusWord[i] = temp[i + 2];
                    }

                    // The inner status word is used only when the outer one is 90 00; any other
                    // outer status word is returned in its place.
                    return (command[command.length - 2] == (byte) 0x90 && command[command.length - 1] == 0 ? statusWord : new byte[]{command[command.length - 2], command[command.length - 1]});
                } else {
                    byte[] copy = new byte[temp.length];
                    return temp;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Takes a plain APDU of five header bytes followed by data, and returns the same header with
     * the data wrapped in an encrypted 0x86 block. Commands longer than the 256-byte working
     * buffer throw at the first copy.
     */
    public byte[] createEncryptedCommand(byte[] command) throws AkisException {
        boolean alternateFlow = AbstractAkisCommands.alternateFlow;
        // Le byte of the plain command, -1 when absent
        byte le = -1;
        // A five-byte command is header plus one trailing byte. A longer command whose length byte
        // at offset 4 counts fewer bytes than follow the header is also taken to end in that byte.
        if (command.length == 5) {
            le = command[command.length - 1];
        } else if (command.length > 5 && command[4] < command.length - 5) {
            le = command[command.length - 1];
        }

        byte[] cmd = new byte[256];
        System.arraycopy(command, 0, cmd, 0, command.length);
        // Sets the 0x04 bit of the first header byte and leaves its other bits as they were.
        cmd[0] = (byte) (cmd[0] | 4);
        // Every byte after the header counts as data here. The extra two bytes in paddedLen are
        // the 0x86 tag and the length byte written at offsets 5 and 6.
        int dataLen = command.length - 5;
        int paddedLen = dataLen + 2;
        // Rounds the block up to the next multiple of eight. For example, 4 data bytes give 6,
        // which becomes 8; 6 data bytes give exactly 8 and stay as they are; 14 data bytes give
        // 16.
        if (paddedLen % 8 > 0 && !alternateFlow) {
            paddedLen = 8 - paddedLen % 8 + paddedLen;
        }
        // The length byte now gives the size of the padded, encrypted block instead of the plain
        // data length.
        cmd[4] = (byte) paddedLen;
        cmd[5] = (byte) 0x86;
        cmd[6] = (byte) dataLen;

        int i;
        for (i = 0; i < dataLen || alternateFlow && i == 0; ++i) {
            cmd[7 + i] = command[i + 5];
        }

        // Zero padding runs from just after the data up to offset paddedLen + 5. With 4 data
        // bytes, offsets 11 and 12 are filled.
        i = 7 + dataLen;
        int cmdLen = paddedLen + 5;
        if (paddedLen > 0) {
            while (i < paddedLen + 5 || alternateFlow && i == 7 + dataLen) {
                cmd[i] = 0;
                ++i;
            }

            // Only the block from offset 5 on (tag, length, data and padding) is encrypted; the
            // five header bytes stay in clear.
            byte[] temp = new byte[paddedLen];

            for (i = 0; i < temp.length; ++i) {
                temp[i] = cmd[i + 5];
            }

            temp = TriDes(secureMessagingKey_ABA, temp, true);
            if (temp == null) {
                return null;
            }

            // The encrypted bytes are written back over the plain block, starting at offset 5 of
            // the working buffer.
            for (i = 0; i < temp.length; ++i) {
                cmd[5 + i] = temp[i];
            }
        }

        // Trims the 256-byte working buffer to the header plus the padded block. For example, 4
        // data bytes give 5 + 8 = 13 bytes.
        byte[] enc_cmd = new byte[cmdLen];

        for (i = 0; i < cmdLen; ++i) {
            enc_cmd[i] = cmd[i];
        }

        return enc_cmd;
    }
}
