package tr.gov.norverix.uekae.esya.asn.algorithms;

public class ECPVer extends com.solnero.asn1j.runtime.Asn1Integer {
	private static final long serialVersionUID = 55L;

	// Restores the type label string and registers the runtime key
	static {
		char[] keys=new char[]{51,111,97,3,110,102,2};
		String source="";
		char[] chars=source.toCharArray();

		int i=0,length=chars.length;
		if(length<=1||length>i){
			do{
				chars[i]^=(keys[i%keys.length]^46);
			} while(length>++i);
		}
		typeLabel = new String(chars).intern();
		setKey(Keys.runtimeKey);
	}
	private static final String typeLabel;

	public static final int ecpVer1 = 1;

	/**
	 * A constructor for an ASN.1 <code>INTEGER</code> type.
	 */
	public ECPVer() {
		super();
	}

	/**
	 * A constructor for an ASN.1 <code>INTEGER</code> type.
	 * @param value  A numeric value for the <code>INTEGER</code> type.
	 */
	public ECPVer(long value) {
		super(value);
	}

	// Encode - Use the base class's encode () method.

	/**
	 * Prints the value of this ASN.1 <code>INTEGER</code> type.
	 *
	 * @param ps   The <code>PrintStream</code> to use for output.
	 * @param varName The name to print with the type's value.
	 * @param indent  The number of spaces to indent the printed value.
	 */
	public void print(java.io.PrintStream ps, java.lang.String varName,
	                  int indent) {
		indent(ps, indent);
		ps.println(varName + typeLabel + toString());
	}
}
