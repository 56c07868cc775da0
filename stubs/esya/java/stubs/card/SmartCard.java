/*
 * Stand-in for the e-signature smart card (a device that cannot be had here): the card's files are
 * read from a folder (stubs/esya/card: kart.properties with the PIN, sertifika.pem). The
 * certificate can be read freely; the PIN is checked against the card's.
 */
package stubs.card;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.smartcardio.CardException;

public class SmartCard {

    private final byte[] certificate;
    private final String pin;
    private boolean verified;

    private SmartCard(byte[] certificate, String pin) {
        this.certificate = certificate;
        this.pin = pin;
    }

    /** Reads the card that lies in the reader, from its folder. */
    static SmartCard read(File folder) throws CardException {
        try {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(new File(folder, "kart.properties"))) {
                properties.load(in);
            }
            byte[] certificate = Files.readAllBytes(new File(folder, "sertifika.pem").toPath());
            byte[] encoded = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate)).getEncoded();
            return new SmartCard(encoded, properties.getProperty("pin"));
        } catch (IOException | GeneralSecurityException e) {
            throw new CardException("Kart okunamadı: " + e.getMessage(), e);
        }
    }

    /** The certificates on the card, DER encoded. */
    public List<byte[]> getCertificates() {
        return Collections.singletonList(certificate.clone());
    }

    public void verifyPin(String pin) throws CardException {
        verified = this.pin != null && this.pin.equals(pin);
        if (!verified)
            throw new CardException("PIN hatalı.");
    }

    public void logout() {
        verified = false;
    }

    public boolean isVerified() {
        return verified;
    }
}
