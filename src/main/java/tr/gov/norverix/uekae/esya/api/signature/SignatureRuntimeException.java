/*
 * Unchecked base for signature errors, extending ESYARuntimeException; NotSupportedException
 * derives from it, and each constructor forwards message and cause unchanged.
 */
package tr.gov.norverix.uekae.esya.api.signature;

import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;

public class SignatureRuntimeException extends ESYARuntimeException {

    /**
     * Global mutable flag shared by all instances; this class never reads it.
     */
    public static boolean debugMode = false;

	public SignatureRuntimeException() {
	}

	public SignatureRuntimeException(String message) {
		super(message);
	}

	public SignatureRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SignatureRuntimeException(Throwable cause) {
		super(cause);
	}
}
