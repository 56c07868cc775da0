/*
 * Holds the values of a PKCS#12 attribute as a BER SET OF open types, keeping each element as its
 * raw encoding. Decode collects elements in a list until the SET's content length is used up, then
 * copies them into the array. Encode writes the elements and, when explicit, wraps them in a SET
 * tag and length. All three methods read PKCS12Attribute.getControlFlag() first, and when it
 * returns non-null they handle only one element.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * Codes and decodes PKCS#12 attribute values members
 */

public class PKCS12Attribute_attrValues extends Asn1Type {

	static {
		setKey(AttributeKeys.key);
	}

	private static final long serialVersionUID = 55L;

    public Asn1OpenType[] elements;

    public PKCS12Attribute_attrValues () {
        elements = null;
    }

    /**
     * Creates n null slots, each of which must be filled before encode is called.
     */
    public PKCS12Attribute_attrValues (int n) {
        elements = new Asn1OpenType[n];
    }

    public PKCS12Attribute_attrValues (Asn1OpenType[] elements) {
        this.elements = elements;
    }

    /**
     * Returns the same exception, so each catch below rethrows it unchanged.
     */
    private static Asn1Exception rethrow(Asn1Exception e) {
        return e;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer  _p_buf,
                       boolean              _p_explicit,
                       int                  _p_implLength)
    throws Asn1Exception, IOException
    {
        String flag = PKCS12Attribute.getControlFlag();

        LinkedList _p_v = null;
        int _p_len;
        Asn1BerDecodeContext  _p_con;

        // An explicit call must find a SET tag here, while an implicit call uses the length the
        // caller passes in.
        if (_p_explicit) {
            try {
                _p_len = matchTag (_p_buf, Asn1Tag.SET);
            }
            catch (Asn1Exception _e) {
                throw rethrow(_e);
            }
        }
        else {
            _p_len = _p_implLength;
        }

        _p_v = new LinkedList();

        try {
            _p_con = new Asn1BerDecodeContext (_p_buf, _p_len);

            // The context expires once the content length is consumed, so an empty SET gives a
            // zero-length array.
            while (true)
            {
                if (_p_con.expired())
                    break;

                Asn1OpenType _p_el;
                _p_el = new Asn1OpenType();
                _p_el.decode (_p_buf, true, 0);
                _p_v.add (_p_el);

                // With a control flag set, only the first element is read and any later elements
                // are not read here.
                if (flag != null)
                {
                    break;
                }
            }

            elements = new Asn1OpenType[_p_v.size()];
            _p_v.toArray (elements);
        }
        catch (Asn1Exception _e) {
            throw rethrow(_e);
        }

        try {
            // -9999 marks an indefinite length encoding
            if ((_p_explicit) && (_p_len == -9999)){
                matchTag (_p_buf, Asn1Tag.EOC);
            }
        }
        catch (Asn1Exception _e) {
            throw rethrow(_e);
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer _p_buf, boolean _p_explicit)
    throws Asn1Exception
    {
        String flag = PKCS12Attribute.getControlFlag();

        int _p_totlen = 0;
        int _p_seqlen;

            _p_seqlen = 0;
            // Elements are written from last to first, so with a control flag set only the last
            // element is written.
            for (int _p_i = elements.length - 1; _p_i >= 0; _p_i--)
            {
                _p_seqlen += elements[_p_i].encode (_p_buf, true);
                if (flag != null) {
                    break;
                }
            }

        _p_totlen += _p_seqlen;
        // The SET header carries only the summed element length, and the header's own bytes are
        // then added to the returned total.
        if (_p_explicit)
            _p_totlen += _p_buf.encodeTagAndLength (Asn1Tag.SET, _p_seqlen);

        return _p_totlen;
    }

    @Override
    public void print(PrintStream  _p_out, String _p_varName, int _p_indent)
    {
        String flag = PKCS12Attribute.getControlFlag();

        // A null array prints nothing, and with a flag set only the first element is printed,
        // under the name varName[0].
        for (int _p_i = 0; 
             
        ((elements != null) && (_p_i < elements.length)); 
        _p_i++)
        {
            String _p_itemName = _p_varName + "[" + _p_i + "]";
            elements[_p_i].print (_p_out, _p_itemName, _p_indent);
        if (flag != null) 
        {
        break;
        }
        }

    }

}
