package tr.com.elrilia.servis;

import java.io.InputStream;

public class FileResult {
    public InputStream getStream() { return null; }
    public String getPassword() { return null; }
}
