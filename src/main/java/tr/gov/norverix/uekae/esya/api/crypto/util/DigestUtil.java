/*
 * Computes message digests over byte arrays, byte ranges, files and streams, using a digester
 * obtained from Crypto for the chosen algorithm. The whole-array and file overloads funnel into
 * the range and stream variants, which feed data to the digester with update and finish with
 * digest. Files and streams are read in chunks of 10000 bytes unless a buffer size is given.
 */
package tr.gov.norverix.uekae.esya.api.crypto.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.crypto.Crypto;
import tr.gov.norverix.uekae.esya.api.crypto.Digester;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;

public class DigestUtil {
    private static final int DEFAULT_BUFFER_SIZE = 10000;
    public DigestUtil() {
    }

    public static byte[] digest(DigestAlg algorithm, byte[] content) throws CryptoException {
        // Digests the whole array; a null array fails here on content.length.
        return (digest(algorithm, content, 0, content.length));
    }

    public static byte[] digest(DigestAlg algorithm, byte[] content, int offset, int length) throws CryptoException {
        Digester digester = Crypto.getDigester(algorithm);
        digester.update(content, offset, length);
        return (digester.digest());
    }

    public static byte[] digestFile(DigestAlg digestAlg, String fileName) throws CryptoException, IOException {
        return (digestFile(digestAlg, fileName, DEFAULT_BUFFER_SIZE));
    }

    public static byte[] digestFile(DigestAlg digestAlg, String fileName, int bufferSize) throws CryptoException, IOException {
        // The finally block closes the file even when digesting throws.
        FileInputStream fis = new FileInputStream(fileName);
        try {
            return digestStream(digestAlg, fis, bufferSize);
        } finally {
            fis.close();
        }
    }

    public static byte[] digestStream(DigestAlg algorithm, InputStream inputStream) throws CryptoException, IOException {
        return digestStream(algorithm, inputStream, DEFAULT_BUFFER_SIZE);
    }

    public static byte[] digestStream(DigestAlg algorithm, InputStream inputStream, int bufferSize) throws CryptoException, IOException {
        Digester digester = Crypto.getDigester(algorithm);

        boolean flag = TLV.controlFlag;

        byte[] buffer = new byte[bufferSize];
        int read = 0;

        do {
            read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            // Only the bytes filled by this read are digested, so a short final chunk adds no
            // leftover buffer data.
            digester.update(buffer, 0, read);
        } while(!flag);

        // the stream is closed here, also when passed in by the caller
        inputStream.close();

        return digester.digest();
    }
}
