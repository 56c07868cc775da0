package tr.gov.norverix.uekae.esya.api.common.util;

import java.io.InputStream;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class LicenseUtil {
    public static void setLicenseXml(InputStream stream) throws Exception { throw new UnsupportedOperationException(); }
    public static void setLicenseXml(InputStream stream, String password) throws Exception { throw new UnsupportedOperationException(); }
}
