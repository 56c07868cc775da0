/*
 * Stand-in for the e-signature smart card (a device that cannot be had here): the card's files are
 * read from a folder (stubs/esya/card: kart.properties with the PIN, sertifika.pem, anahtar.pem).
 * The certificate can be read freely; the private key signs only after the right PIN was given.
 */
package stubs.card;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.smartcardio.CardException;

public class SmartCard {

    private final byte[] certificate;
    private final PrivateKey privateKey;
    private final String pin;
    private boolean verified;

    private SmartCard(byte[] certificate, PrivateKey privateKey, String pin) {
        this.certificate = certificate;
        this.privateKey = privateKey;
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
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate));
            String pem = new String(Files.readAllBytes(new File(folder, "anahtar.pem").toPath()), StandardCharsets.US_ASCII);
            byte[] key = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            PrivateKey privateKey = KeyFactory.getInstance(x509.getPublicKey().getAlgorithm())
                    .generatePrivate(new PKCS8EncodedKeySpec(key));
            return new SmartCard(x509.getEncoded(), privateKey, properties.getProperty("pin"));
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

    /** Signs data with the key of the given certificate, by the given algorithm (e.g. SHA256withRSA). */
    public byte[] sign(X509Certificate owner, String algorithm, byte[] data) throws CardException, GeneralSecurityException {
        if (!verified)
            throw new CardException("PIN doğrulanmadan kart imza atmaz.");
        if (!Arrays.equals(owner.getEncoded(), certificate))
            throw new CardException("Bu sertifikanın anahtarı kartta yok.");
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }
}
