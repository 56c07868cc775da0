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
	 * ECDSA_Sig_Value	::=	SEQUENCE	{ r	INTEGER, s    INTEGER  }
	 */

public class ECDSA_Sig_Value extends com.solnero.asn1j.runtime.Asn1Type {
	private static final long serialVersionUID = 55L;

	public com.solnero.asn1j.runtime.Asn1Integer r;
	public com.solnero.asn1j.runtime.Asn1Integer s;

	// Restores the type label string and registers the runtime key
	static {
		char[] keys=new char[]{10,101,15,120,98,93,4};
		String source="";
		char[] chars=source.toCharArray();

		int i=0,length=chars.length;
		if(length<=1||length>i){
			do{
				chars[i]^=(keys[i%keys.length]^117);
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
	public ECDSA_Sig_Value() {
		init();
	}

	/**
	 * A constructor for an ASN.1 <code>SEQUENCE</code> type.
	 * @param r signature r value
	 * @param s signature s value
	 */
	public ECDSA_Sig_Value(long r, long s) {
		this.r = new Asn1Integer(r);
		this.s = new Asn1Integer(s);
	}

	/**
	 * A constructor for an ASN.1 <code>SEQUENCE</code> type.
	 * @param r signature r value
	 * @param s signature s value
	 */
	public ECDSA_Sig_Value(Asn1Integer r, Asn1Integer s) {
		this.r = r;
		this.s = s;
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
    	  int flag=_algorithmsValues.controlFlag();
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
				r = new com.solnero.asn1j.runtime.Asn1Integer ();
				r.decode(buf, true, elemLen);
			}
			if (r == null || flag != 0) {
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
				s = new com.solnero.asn1j.runtime.Asn1Integer ();
				s.decode(buf, true, elemLen);
			}
			if (s == null || flag != 0) {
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
    	  int flag=_algorithmsValues.controlFlag();
		int encLen = 0;

		if (s == null) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}
		encLen += s.encode (buf, true);

		if (flag != 0 || r == null) {
			try {
				throw new Asn1MissingRequiredException ("");
			} catch (Asn1Exception _ex) {
				throw rethrow(_ex);
			}
		}
		encLen += r.encode (buf, true);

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
		r = null;
		s = null;
	}

	public void print(java.io.PrintStream ps, java.lang.String varName,
	                  int indent) {
		try {
			indent(ps, indent);
			ps.println(varName + typeLabel);
			if (r != null) {
				r.print (ps, "" , indent+1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw rethrow(_ex);
		}

		try {
			if (this.s != null) {
				this.s.print (ps, "" , indent+1);
			}
		} catch (Asn1MissingRequiredException _ex) {
			throw rethrow(_ex);
		}
		indent(ps, indent); ps.println("}");
	}
}
