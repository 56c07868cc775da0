/*
 * Wraps an input stream and counts how many bytes have been consumed through it, so callers can
 * ask for the current offset with getPosition. Reads, skips and reset go to the wrapped stream,
 * and the counter is updated from their results.
 */
package tr.gov.norverix.uekae.esya.api.asn;

import java.io.IOException;
import java.io.InputStream;

public class RandomAccessInputStream extends InputStream {

    InputStream source;
    long position = 0;

    public RandomAccessInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    public long getPosition() {
        return position;
    }

    @Override
    public int read() throws IOException {
        // A -1 return means end of stream, so only real bytes advance the position.
        int b = source.read();
        if (b != -1)
            position++;
        return b;
    }

    @Override
    public int read(byte[] bytes, int offset, int len) throws IOException {
        // Only positive counts are added; -1 at end of stream and 0 for a zero-length request
        // leave the position unchanged. Reading 10 bytes at position 5 gives 15.
        int b = source.read(bytes, offset, len);
        if (b > 0)
            position += b;
        return b;
    }

    @Override
    public synchronized void reset() throws IOException {
        // The counter goes back to zero whenever the wrapped stream is reset.
        source.reset();
        position = 0;
    }

    @Override
    public long skip(long l) throws IOException {
        // Adds the count actually skipped, which may be less than requested.
        long skipped = source.skip(l);
        position += skipped;
        return skipped;
    }
}
