/*
 * Stand-in for the e-signature SDK's licence handling (the SDK cannot be had here). A licence is
 * signed by the SDK's maker and the key that verifies it is not to be had here, so every licence
 * is refused, and signing, which asks for an accepted licence first, refuses too.
 */
package tr.gov.norverix.uekae.esya.api.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public class LicenseUtil {

    private static final String NOT_VERIFIED = "E-imza lisansı doğrulanamadı";

    public static void setLicenseXml(InputStream stream) throws IOException, GeneralSecurityException {
        setLicenseXml(stream, null);
    }

    public static void setLicenseXml(InputStream stream, String password) throws IOException, GeneralSecurityException {
        if (stream.readAllBytes().length == 0)
            throw new IOException("Lisans dosyası boş.");
        throw new GeneralSecurityException(NOT_VERIFIED + ": lisansın imzası doğrulanamıyor.");
    }

    /** Asked before each signature; no licence is ever accepted here. */
    public static void checkLicense() throws GeneralSecurityException {
        throw new GeneralSecurityException(NOT_VERIFIED + "; lisans olmadan imza atılamaz.");
    }
}
