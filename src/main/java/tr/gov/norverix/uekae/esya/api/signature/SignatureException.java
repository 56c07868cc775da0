/*
 * Checked exception for signature operations, so callers must catch or declare it; each
 * constructor passes message and cause unchanged to Exception.
 */
package tr.gov.norverix.uekae.esya.api.signature;

public class SignatureException extends Exception {

    /**
     * Shared mutable flag for all instances; nothing in this class reads it.
     */
    public static boolean debugMode = false;

    public SignatureException() {
    }

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignatureException(Throwable cause) {
        super(cause);
    }
}
