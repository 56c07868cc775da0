package tr.com.elrilia.servis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A licence file held in memory, so its stream can be marked and reset for a second attempt, and
 * the password that opens it.
 */
public class FileResult {

    private final InputStream stream;
    private final String password;

    public FileResult(byte[] content, String password) {
        this.stream = new ByteArrayInputStream(content);
        this.password = password;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getPassword() {
        return password;
    }
}
