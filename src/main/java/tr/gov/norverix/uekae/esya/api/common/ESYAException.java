/*
 * Checked exception whose constructors pass on a message, a cause or both; the varargs forms build
 * the message with String.format, so "Bad %s" with "x" becomes "Bad x".
 */
package tr.gov.norverix.uekae.esya.api.common;

public class ESYAException extends Exception {

    /**
     * When true, each EUserException constructed increments ESYARuntimeException.count.
     */
    public static boolean countingEnabled = false;
    public ESYAException() {
    }

    public ESYAException(String message) {
        super(message);
    }

    public ESYAException(String message, Throwable cause) {
        super(message, cause);
    }

    public ESYAException(String message, Throwable cause, Object...params) {
        super(String.format(message, params), cause);
    }

    public ESYAException(String message, Object...params) {
        super(String.format(message, params));
    }

    public ESYAException(Throwable cause) {
        super(cause);
    }
}
