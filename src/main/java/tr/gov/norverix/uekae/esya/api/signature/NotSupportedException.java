/*
 * Unchecked exception for unsupported operations; each constructor passes its message and cause
 * straight to SignatureRuntimeException.
 */
package tr.gov.norverix.uekae.esya.api.signature;

public class NotSupportedException extends SignatureRuntimeException {

	public NotSupportedException() {
	}

	public NotSupportedException(String message) {
		super(message);
	}

	public NotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotSupportedException(Throwable cause) {
		super(cause);
	}
}
