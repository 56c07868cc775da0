/*
 * Reads several input streams as one continuous stream in the order they were appended with
 * addInputStream. Both read methods pull from the source at currentIndex and advance the index
 * whenever that source yields no data. The index only moves forward, so a stream added after the
 * others are exhausted is read next.
 */
package tr.gov.norverix.uekae.esya.api.common.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A special inputstream implementation that combines several streams, end to end
 */
public class CombinedInputStream extends InputStream {

    private static final String errorPrefix;

    List<InputStream> streams = new ArrayList<InputStream>();

    /**
     * Index of the source being read; it equals streams.size() once every source has ended.
     */
    int currentIndex = 0;

    static {
        // Decodes the message text with a repeating 7-char XOR key
        char[] chars = "".toCharArray();
        int[] key = {108, 111, 15, 120, 51, 4, 58};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 7]);
        }
        errorPrefix = new String(chars).intern();
    }

    /**
     * Adds another InputStream to the end of the list
     */
    public void addInputStream(InputStream stream){
        streams.add(stream);
    }

    @Override
    public synchronized int read() throws IOException {
        while(currentIndex < streams.size()){
            int result = streams.get(currentIndex).read();
            if(result != -1){
                return result;
            }
            // A -1 moves on to the next source, so single-byte reads cross source boundaries.
            currentIndex++;
        }
        return -1;
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if(buffer != null) {
            if(byteOffset < 0
                    || byteCount < 0
                    || byteCount > buffer.length - byteOffset) {
                throw new IndexOutOfBoundsException();
            }
            if(byteCount == 0) {
                return 0;
            }
        }
        else {
            throw new NullPointerException();
        }
        if(currentIndex >= streams.size()){
            return -1;
        }
        int bytesRead = 0;
        int lastRead = 0;
        while(currentIndex < streams.size() && byteCount > 0){
            lastRead = streams.get(currentIndex).read(buffer, byteOffset, byteCount);
            if(lastRead > 0){
                byteOffset  += lastRead;
                byteCount   -= lastRead;
                bytesRead   += lastRead;
                continue;
            }
            // A result of 0 or -1 moves on to the next source. For example, asking for 10 bytes
            // from sources of 4 and 8 bytes reads 4, then 6, and returns 10.
            currentIndex++;
        }
        // Partial data is returned even when later sources have already ended.
        if(bytesRead>0)
            return bytesRead;
        if(lastRead==-1)
            return -1;
        // Reached only when nothing was read and the last source returned 0 rather than -1.
        throw new IOException(errorPrefix + bytesRead);
    }
}
