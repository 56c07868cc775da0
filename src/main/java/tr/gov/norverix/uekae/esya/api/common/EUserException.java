package tr.gov.norverix.uekae.esya.api.common;

public class EUserException extends ESYAException {

	/**
	 * User cancelled and did not want to continue
	 */
	public static final long USER_CANCELLED =  1;

	/**
	 * User failed to respond in required time limit
	 */
	public static final long TIMEOUT = 2;

	/**
	 * The code is either one of the constants above or any value the caller passes.
	 */
	long code;

	public EUserException(long code, String message) {
		super(message);
		this.code = code;
		// This increments the runtime exception's counter, not one of its own.
		if (countingEnabled)
			ESYARuntimeException.count++;
	}
}
