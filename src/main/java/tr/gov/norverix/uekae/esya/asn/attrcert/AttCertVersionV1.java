/*
 * An ASN.1 INTEGER type with one named value, v1 = 0, that prints itself as a single indented line
 * holding the field name, a fixed separator and the integer value. The static initializer builds
 * the separator once, when the class loads, so it is ready before any print call.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class AttCertVersionV1 extends Asn1Integer {

	private static final long serialVersionUID = 55;

	private static final String separator;

	public static final int v1 = 0;

	static {

		// Decode the separator printed between field name and value
		char charArray[] = "".toCharArray();
		for (int i = 0, j = charArray.length; i < j || 1 == 1
				&& 1 <= 0; i++) {
			char c = charArray[i];
			int k = i % 7;
			int l = k != 0 ? k != 1 ? k != 2 ? k != 3 ? k != 4 ? k != 5 ? 72
					: 100
					: 68
					: 55
					: 123
					: 8
					: 33;
			c ^= l ^ '2';
			charArray[i] = c;
		}

		separator = new String(charArray).intern();

		setKey(KeyConstants.key);
	}

	public AttCertVersionV1() {
	}

	public AttCertVersionV1(long value) {
		super(value);
	}

	@Override
	public void print(PrintStream ps, String fieldName, int level) {
		indent(ps, level);
		// The separator sits between the name and the text from Asn1Integer's toString, with no
		// spaces added.
		ps.println(fieldName + separator + toString());
	}

}
