package tr.com.elrilia.servis;

/**
 * The server's address for the services here; CertificateManager sets it from the access URL.
 */
public class RestServis {
    public static String BaseURL;
}
