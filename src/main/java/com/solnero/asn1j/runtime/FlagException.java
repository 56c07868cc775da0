package com.solnero.asn1j.runtime;

/**
 * Exception carrying a boolean flag.
 */
final class FlagException extends Exception {
	/**
	 * Only the flag is carried; no message or cause is set.
	 */
	boolean flag;
	FlagException(boolean i) {
		flag=i;
	}
}
