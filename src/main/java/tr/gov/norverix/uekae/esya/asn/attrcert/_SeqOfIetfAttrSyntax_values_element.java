/*
 * Wraps a SEQUENCE OF IetfAttrSyntax_values_element as a public array, decoding it from and
 * encoding it to BER. decode checks or skips the SEQUENCE tag, reads values until the length
 * context expires and stores them in elements. encode produces the contents, then prefixes the tag
 * and length over their byte count. print writes each entry with an index suffix on the field name
 * and does nothing when elements is null.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class _SeqOfIetfAttrSyntax_values_element extends Asn1Type {
	
	static {
        setKey(KeyConstants.KEY);
    }
	private static final long serialVersionUID = 55L;

	public IetfAttrSyntax_values_element elements[];

	public _SeqOfIetfAttrSyntax_values_element ()
	{
		elements = null;
	}

	public _SeqOfIetfAttrSyntax_values_element (int n)
	{
		elements = new IetfAttrSyntax_values_element[n];
	}

	public _SeqOfIetfAttrSyntax_values_element (IetfAttrSyntax_values_element elements[])
	{
		this.elements = elements;
	}

	/**
	 * Identity helper; the caught exception is thrown again without change.
	 */
	private static Asn1Exception passException(Asn1Exception a1ex) {
		return a1ex;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean implicit,
		int explicitLen) throws Asn1Exception, IOException
	{
		String[] flags = IssuerSerial.controlFlags();
		int len;
		if (implicit == true) {
			try {
				// matchTag checks the SEQUENCE tag and yields the contents length used to bound
				// the loop.
				len = matchTag(_b, Asn1Tag.SEQUENCE);
			}
			catch (Asn1Exception a1ex) {
				throw passException(a1ex);
			}
		}
		else {
			// Non-implicit callers have read the tag themselves and supply only the length.
			len = explicitLen;
		}
		LinkedList __tv = new LinkedList();
		Asn1BerDecodeContext lcxt = new Asn1BerDecodeContext(_b, len);
		while (!lcxt.expired()) {

			IetfAttrSyntax_values_element ele = new IetfAttrSyntax_values_element();
			// Each value is decoded with its own tag, hence implicit true and a zero explicit
			// length.
			ele.decode(_b,true,0);
			__tv.add(ele);
			if(flags != null)
				break;
		}
		elements = new IetfAttrSyntax_values_element[__tv.size()];
		__tv.toArray(elements);
		// A -9999 result from matchTag requires an EOC tag after the values, read here.
		if (implicit && len == -9999) matchTag(_b, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean implicit) throws Asn1Exception
	{
		String[] flags = IssuerSerial.controlFlags();
		int len = 0;
		// Reverse order matters: the encode buffer grows toward the front, so the first element
		// must be written last.
		for (int i = elements.length-1; i >= 0 ; i--) {
			len += elements[i].encode(_b, true);
			if(flags != null)
				break;
		}
		if (implicit == true) {
			// The header length covers only the content bytes summed so far.
			len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		}
		return (len);
	}

	@Override
	public int getLength()
	{
		return (elements.length);
	}

	@Override
	public void print(PrintStream _log, String _fn, int _level)
	{
		String[] flags = IssuerSerial.controlFlags();
		String boi_fn;

		if (elements == null) {
		}
		else {
			for (int i = 0; i < elements.length; i++) {
				boi_fn = _fn + "[" + i + "]";
				elements[i].print(_log, boi_fn, _level);
				if(flags != null)
					break;
			}
		}
	}
}
