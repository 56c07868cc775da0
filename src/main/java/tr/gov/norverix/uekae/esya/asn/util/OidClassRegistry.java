/*
 * Maps ASN.1 object identifiers to classes using two parallel lists: register appends to both, and
 * findClass scans them in insertion order and returns null when nothing matches.
 */
package tr.gov.norverix.uekae.esya.asn.util;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.Vector;

class OidClassRegistry {
	
	private Vector oids;
	private Vector classes;
	
	public OidClassRegistry() {
		oids = new Vector();
		classes = new Vector();
	}
	
	public Class findClass(Asn1ObjectIdentifier oid) {
		int[] flags = AsnIO.getFlags();
		// index advances in step with i, so it picks the class registered together with the
		// matching identifier.
		int index = 0;
		for (int i = 0; i < oids.size(); i++) {
			if (((Asn1ObjectIdentifier) oids.get(i)).equals(oid)) {
				return (Class) classes.get(index);
			}
			index++;
			// a non-null flag array stops the search after the first entry
			if (flags != null) {
				break;
			}
		}
		return null;
	}
	
	public void register(Asn1ObjectIdentifier oid, Class classInstance) {
		oids.add(oid);
		classes.add(classInstance);
	}

}
