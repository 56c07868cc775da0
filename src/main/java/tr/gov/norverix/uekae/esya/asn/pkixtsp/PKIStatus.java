/*
 * Holds a status as an ASN.1 integer, with named constants for the values 0 to 5, and prints it as
 * an indented line that names the variable before its value.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.solnero.asn1j.runtime.Asn1Integer;

public class PKIStatus extends Asn1Integer {

    public static final int grantedWithMods = 1;



    public static final int revocationNotification = 5;



    public static final int waiting = 3;



    public static final int revocationWarning = 4;



    public static final int granted = 0;



    public static final int rejection = 2;







    private static final long serialVersionUID = 55L;

    static{
     setKey(AsnKeys.KEY);
    }

	private static final String separator =
      "".intern();




    public PKIStatus() {
    }

    public PKIStatus(
        long value) {
        super(value);
    }

	@Override
	public void print(java.io.PrintStream out,java.lang.String varName,int indentLevel)
	{
		indent(out, indentLevel);
		// The value text comes from toString, so named and unnamed values are printed the same
		// way.
		out.println(varName+separator+toString());
	}
}
