/*
 * Unchecked exception that carries an optional message and cause.
 */
package tr.gov.norverix.uekae.esya.api.common;

public class ESYARuntimeException extends RuntimeException {

    /**
     * Shared static counter that EUserException increments while ESYAException.countingEnabled is
     * true.
     */
    public static int count = 0;
    public ESYARuntimeException() {
    }

    public ESYARuntimeException(String message) {
        super(message);
    }

    public ESYARuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ESYARuntimeException(Throwable cause) {
        super(cause);
    }

}
