/*
 * Pairs an object identifier with an untyped object; the no-argument constructor leaves both
 * fields null.
 */
package com.solnero.asn1j.runtime;

public class Asn1TYPE_IDENTIFIER {
	public Asn1ObjectIdentifier id;
	public Object Type;

	public Asn1TYPE_IDENTIFIER() {
		id = null;
		Type = null;
	}

	public Asn1TYPE_IDENTIFIER(Asn1ObjectIdentifier aId, Object aType) {
		id = aId;
		Type = aType;
	}
}
