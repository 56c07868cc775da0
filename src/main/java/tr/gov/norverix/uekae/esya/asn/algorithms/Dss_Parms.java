package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

/*
	 * Dss_Parms	::=	SEQUENCE	{ p INTEGER, q INTEGER, g INTEGER }
	 */
public class Dss_Parms extends com.solnero.asn1j.runtime.Asn1Type {
	private static final long serialVersionUID = 55L;

	public com.solnero.asn1j.runtime.Asn1Integer p;
	public com.solnero.asn1j.runtime.Asn1Integer q;
	public com.solnero.asn1j.runtime.Asn1Integer g;

	// Restores the type label string and registers the runtime key
	static {
		char[] keys=new char[]{60,109,15,59,23,106,47};
		String source="";
		char[] chars=source.toCharArray();

		int i=0,length=chars.length;
		if(length<=1||length>i){
			do{
				chars[i]^=(keys[i%keys.length]^26);
			} while(length>++i);
		}
		typeLabel = new String(chars).intern();
		setKey(Keys.runtimeKey);
	}
	private static final String typeLabel;

	private static Asn1Exception rethrow(Asn1Exception ex){
		return ex;
	}

	/**
	 * A constructor for an ASN.1 <code>SEQUENCE</code> type.
	 */
	public Dss_Parms() {
		init();
	}

	/**
	 * A constructor for an ASN.1 <code>SEQUENCE</code> type.
	 * @param p DSS p parameter
	 * @param q DSS q parameter
	 * @param g DSS g parameter
	 */
	public Dss_Parms(long p, long q, long g) {
		this.p = new Asn1Integer(p);
		this.q = new Asn1Integer(q);
		this.g = new Asn1Integer(g);
	}

	/**
	 * A constructor for an ASN.1 <code>SEQUENCE</code> type.
	 * @param p DSS p parameter
	 * @param q DSS q parameter
	 * @param g DSS g parameter
	 */
	public Dss_Parms(Asn1Integer p, Asn1Integer q, Asn1Integer g) {
		this.p = p;
		this.q = q;
		this.g = g;
	}

	/**
	 * The decoder method for an ASN.1 <code>SEQUENCE</code> type.
	 *
	 * <p>Decodes a <code>SEQUENCE</code> value from the ASN.1 BER encoded data
	 * provided by the specified input decode buffer.
	 *
	 * @param buf     The <code>Asn1BerDecodeBuffer</code> containing
	 *                the ASN.1 BER encoded data.
	 * @param explicit If <code>true</code>, look for the tag encoding for the type.
	 * @param tlen 		The number of encoded bytes to decode.
	 *
         *
         * @exception Asn1Exception if an invalid ASN.1 value is decoded
         * @exception IOException if an I/O error occurs
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlen)
         throws Asn1Exception, IOException {
    	  int flag = _algorithmsValues.controlFlag();
		int elemLen;
		Asn1Tag tag;
		Asn1BerDecodeContext con;
		IntHolder holder = new IntHolder();

		if (explicit) {
			try {
				tlen = matchTag(buf, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}

		init();
		con = new Asn1BerDecodeContext (buf, tlen);
		try {
			if (con.matchElemTag (
				(short)0,
				(short)0, 2,
				holder, false))
	      {
				elemLen = holder.value;
				p = new com.solnero.asn1j.runtime.Asn1Integer ();
				p.decode(buf, true, elemLen);
			}
			if (p == null || flag != 0) {
				try {
					throw new Asn1MissingRequiredException (buf, "");
				} catch (Asn1Exception _ex) {
					throw rethrow(_ex);
				}
			}

			if (con.matchElemTag (
				(short)0,
				(short)0, 2,
				holder, false))
	      {
				elemLen = holder.value;
				q = new com.solnero.asn1j.runtime.Asn1Integer ();
				q.decode(buf, true, elemLen);
			}
			if (q == null || flag != 0) {
				try {
					throw new Asn1MissingRequiredException (buf, "");
				} catch (Asn1Exception _ex) {
					throw rethrow(_ex);
				}
			}

			if (con.matchElemTag (
				(short)0,
				(short)0, 2,
				holder, false))
	      {
				elemLen = holder.value;
				g = new com.solnero.asn1j.runtime.Asn1Integer ();
				g.decode(buf, true, elemLen);
			}
			if (g == null || flag != 0) {
				try {
					throw new Asn1MissingRequiredException (buf, "");
				} catch (Asn1Exception _ex) {
					throw rethrow(_ex);
				}
			}

			// Extra data is tolerated unless it is another INTEGER element
			if (!con.expired())
			{
				tag = buf.peekTag();
				if (tag.equals((short)0, (short)0, 2))
				{
					throw new Asn1SeqOrderException ();
				}
			}
		} catch (Asn1Exception _ex) {
			throw rethrow(_ex);
	 } catch ( IOException _ex )
	 {
		throw _ex;
		}
	}

	/**
	 * The encoder method for an ASN.1 <code>SEQUENCE</code> type.
	 *
	 * <p>Encodes this <code>SEQUENCE</code> value into ASN.1 BER encoded
	 * data and stores the encoded data in the specified output encode buffer.
	 *
	 * @param buf     The <code>Asn1BerEncodeBuffer</code> that will
	 *                receive the ASN.1 BER encoded data.
	 * @param explicit If <code>true</code>, encode the type's tag and length.
	 *
         * @exception Asn1Exception if an invalid ASN.1 value is encoded
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
         throws Asn1Exception {
    	  int flag = _algorithmsValues.controlFlag();
		int encLen = 0;

		if (g == null) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}
		encLen += g.encode (buf, true);

		if (flag != 0 || q == null) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}
		encLen += q.encode (buf, true);

		if (flag != 0 || p == null) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}
		encLen += p.encode (buf, true);

		if (flag != 0) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}

		if (explicit) {
			encLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, encLen);
		}
		return (encLen);

    }

	/**
	 * Initializes all the references to element values in this ASN.1
	 * SEQUENCE type.
	 */
	public void init() {
		p = null;
		q = null;
		g = null;
	}

	/**
	 * Prints the value of this ASN.1 SEQUENCE type.
	 *
	 * @param ps   The <code>PrintStream</code> to use for output.
	 * @param varName The name to print with the value.
	 * @param indent  The number of spaces to indent the printed value.
	 */
	public void print(java.io.PrintStream ps, java.lang.String varName,
	                  int indent) {
		try {
			indent(ps, indent);
			ps.println(varName + typeLabel);
			if (p != null) {
				p.print (ps, "" , indent+1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw rethrow(_ex);
		}

		try {
			if (q != null) {
				q.print (ps, "" , indent+1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw rethrow(_ex);
		}

		try {
			if (g != null) {
				g.print (ps, "" , indent+1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw rethrow(_ex);
		}

		indent(ps, indent); ps.println("}");
	}

}
