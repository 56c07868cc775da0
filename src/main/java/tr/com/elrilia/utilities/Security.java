/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding using a static key and IV, with
 * ciphertext carried as uppercase hex. Both directions convert text with UTF-16LE, so Encrypt
 * followed by Decrypt returns the original string. Errors during the cipher step are caught and
 * leave an empty string as the result.
 */
package tr.com.elrilia.utilities;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Security {

    // 8 characters each, giving 16 bytes in UTF-16LE
    public static byte[] _Key = "KEY_PLCH".getBytes(StandardCharsets.UTF_16LE);
    public static byte[] _VKey = "IV__PLCH".getBytes(StandardCharsets.UTF_16LE);

    /**
     * Converts hex to bytes and decrypts them with the same key and IV as Encrypt; any exception
     * from the cipher leaves the returned string empty.
     */
    public static String Decrypt(String pEncryptedString) {
        String xDecryptedString = "";
        byte[] xCryptedBytes = HexToByteArray(pEncryptedString);

        try {
            Cipher xCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec xSecretKeySpec = new SecretKeySpec(_Key, "AES");

            IvParameterSpec xIvParameterSpec = new IvParameterSpec(_VKey);

            xCipher.init(Cipher.DECRYPT_MODE, xSecretKeySpec, xIvParameterSpec);

            // Decoding must use UTF-16LE to match the encoding in Encrypt, or the text comes back
            // garbled.
            xDecryptedString = new String(xCipher.doFinal(xCryptedBytes), StandardCharsets.UTF_16LE);
        } catch (Exception eXception) {
            eXception.getLocalizedMessage();
        }
        return xDecryptedString;
    }

    public static String Encrypt(String pString) {
        String xEncryptedHex = "";

        byte[] xStringBytes = pString.getBytes(StandardCharsets.UTF_16LE);

        try {
            Cipher xCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec xSecretKeySpec = new SecretKeySpec(_Key, "AES");

            IvParameterSpec xIvParameterSpec = new IvParameterSpec(_VKey);
            xCipher.init(Cipher.ENCRYPT_MODE, xSecretKeySpec, xIvParameterSpec);
            // Ciphertext becomes hex so it can travel as plain text, where each byte takes two
            // characters.
            xEncryptedHex = ByteArrayToHex(xCipher.doFinal(xStringBytes));
        } catch (Exception eXception) {
            eXception.getLocalizedMessage();
        }
        return xEncryptedHex;
    }

    /**
     * Builds two uppercase hex digits per byte; %X treats a negative byte as unsigned, so {10, -1}
     * gives "0A" then "FF", i.e. "0AFF".
     */
    public static String ByteArrayToHex(byte[] pByteArray) {
        String xHexString = "";
        for (byte xByte : pByteArray) {
            xHexString += String.format("%02X", xByte);
        }
        return xHexString;
    }

    /**
     * Reverses ByteArrayToHex: "0AFF" parses pairs to 10 and 255, and the cast turns 255 back into
     * -1.
     */
    public static byte[] HexToByteArray(String pHexString) {
        byte[] xByteArray = new byte[pHexString.length() / 2];
        try {
            int xInt;
            for (int xIndex = 0; xIndex < pHexString.length(); xIndex += 2) {
                xInt = Integer.parseInt(pHexString.substring(xIndex, xIndex + 2), 16);
                xByteArray[xIndex / 2] = (byte) xInt;
            }
        } catch (Exception e) {
            // An odd length or a non-hex pair throws inside the loop, and the whole result becomes
            // an empty array.
            xByteArray = new byte[0];
        }
        return xByteArray;
    }
}
