/*
 * A SEQUENCE OF object identifiers, kept in the public elements array, that can be BER-decoded,
 * BER-encoded and printed. decode reads each OID into a list and then copies the list into a new
 * array. encode writes the elements from last to first and adds the SEQUENCE tag and length after
 * the content, because the encode buffer fills from its end. print writes each element under the
 * field name with an index suffix.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class AttrSpec extends Asn1Type {

	private static final long serialVersionUID = 55;

	public Asn1ObjectIdentifier elements[];

	static {
		setKey(KeyConstants.key);
	}

	public AttrSpec() {
		elements = null;
	}

	/**
	 * The n slots start out null and must be filled before encode or print is called.
	 */
	public AttrSpec(int n) {
		elements = new Asn1ObjectIdentifier[n];
	}

	public AttrSpec(Asn1ObjectIdentifier v[]) {
		elements = v;
	}

	/**
	 * Returns the same exception so the caller can write throw rethrow(e).
	 */
	private static Asn1Exception rethrow(Asn1Exception e) {
		return e;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		String args[] = IssuerSerial.getFlowFlags();
		if (explicit)
			try {
				// matchTag reads the SEQUENCE tag and its length, and the returned content length
				// replaces the len passed in.
				len = matchTag(buffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw rethrow(e);
			}
		java.util.LinkedList list = new LinkedList();
		// The context marks where the content ends, so expired() shows when no bytes are left for
		// another element.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		do {
			if (context.expired())
				break;
			Asn1ObjectIdentifier element = new Asn1ObjectIdentifier();
			element.decode(buffer, true, 0);
			list.add(element);
		} while (args == null);
		// An empty sequence gives a zero-length array, not null.
		elements = new Asn1ObjectIdentifier[list.size()];
		list.toArray(elements);
		// A len of -9999 stands for indefinite length, so the end-of-contents octets after the
		// elements must also be consumed.
		if (explicit && len == -9999) matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		String args[] = IssuerSerial.getFlowFlags();
		int total = 0;
		// Going from last to first keeps the array order in the output, because the buffer is
		// written backwards.
		int i = elements.length - 1;
		do {
			if (i < 0)
				break;
			total += elements[i].encode(buffer, true);
			i--;
		} while (args == null);
		// When explicit is false, only the content is written and its length returned, so an outer
		// type can add its own tag.
		if (explicit)
			total += buffer
					.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
		return total;
	}

	@Override
	public int getLength() {
		// Returns the number of elements, not a byte length.
		return elements.length;
	}

	@Override
	public void print(PrintStream ps, String fieldName, int level) {
		String args[] = IssuerSerial.getFlowFlags();
		if (elements != null) {
			int i = 0;
			do {
				if (i >= elements.length)
					break;
				// For fieldName "attrs" and i = 2, the element is printed as "attrs[2]" at the
				// same level as the sequence.
				String name = (new StringBuilder()).append(fieldName).append(
						(new StringBuilder()).append("[").append(i).append(
								"]").toString()).toString();
				elements[i].print(ps, name, level);
				i++;
			} while (args == null);
		}
	}

}
