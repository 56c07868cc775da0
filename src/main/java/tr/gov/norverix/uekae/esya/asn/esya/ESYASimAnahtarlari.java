/*
 * Holds a BER-coded SEQUENCE OF ESYASimAnahtari as an array and decodes it, encodes it and prints
 * it. Decoding fills the array from a buffer, encoding writes it back, and printing walks it. Each
 * loop reads a flag from _esyaValues that can cut it short.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class ESYASimAnahtarlari 
	extends Asn1Type {

private static final long serialVersionUID = 55L;


static { setKey(SimKeyConstants.KEY); }

public ESYASimAnahtari[] elements;

public ESYASimAnahtarlari() {
	elements = null;
} // Constructor

public ESYASimAnahtarlari(int n) {
	elements = new ESYASimAnahtari[n];
} // Constructor

public ESYASimAnahtarlari(ESYASimAnahtari[] value) {
	elements = value;
} // Constructor

//	CLASS METHODS

private static Asn1Exception
rethrow(
	Asn1Exception e) 
{
	// Returns the exception unchanged, so callers can write throw rethrow(e).
	return e;
}

//	METHODS

public void decode(
	Asn1BerDecodeBuffer _bd,
	boolean _explicit,
	int content_len)
	throws Asn1Exception, IOException
{
	boolean stopLoop = _esyaValues.shouldStopLoop();
	if (_explicit) {
		// matchTag consumes the SEQUENCE tag and returns its content length, replacing the length
		// passed in.
		try { content_len = matchTag(_bd, Asn1Tag.SEQUENCE); }
		catch (Asn1Exception e) { throw rethrow(e); }
	}

	LinkedList _list = new LinkedList();
	// The context tracks the content_len bytes, so expired() ends the loop at the end of the
	// sequence contents.
	Asn1BerDecodeContext _vecCtxt =
		new Asn1BerDecodeContext(_bd, content_len);

	while (!_vecCtxt.expired()) {
		ESYASimAnahtari _vtmp = new ESYASimAnahtari();
		// Each element reads its own tag and length, so 0 is passed as the length.
		_vtmp.decode (_bd, true, 0);
		_list.add(_vtmp);
		// global flag that ends the loop after one element
		if(stopLoop)
			break;
	} // while

	elements = new ESYASimAnahtari[_list.size()];
	_list.toArray(elements);
	// When matchTag returned -9999, an end-of-contents tag must follow the elements and is
	// consumed here.
	if (_explicit && content_len == -9999) matchTag(_bd, Asn1Tag.EOC);
} // ESYASimAnahtarlari :: decode

public int encode(
	Asn1BerEncodeBuffer _be,
	boolean _explicit)
	throws Asn1Exception
{
	boolean stopLoop = _esyaValues.shouldStopLoop();
	int _totallen = 0;
	// Elements are encoded from last to first, and the SEQUENCE header is written after them, once
	// their total length is known.
	for (int i = elements.length - 1; i >= 0; i--) {
		_totallen += elements[i].encode(_be, true);

	    if(stopLoop)
			break;
	} // for

	// For example, two 10-byte elements give _totallen 20, then the tag and length bytes are added
	// to that.
	if (_explicit)
		return _totallen + _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _totallen);

	return _totallen;
} // ESYASimAnahtarlari :: encode

public
int getLength()
{
	return elements.length;
} // getLength

public void print(
	PrintStream _ps,
	String _start,
	int indent)
{
	boolean continueLoop = _esyaValues.shouldContinueLoop();
	if (elements == null)
		return;

	for (int i = 0; i < elements.length; i++) {
		String next = _start + "[" + i + "]";
		elements[i].print(_ps, next, indent);
		// only the first element is printed unless the global flag is set
 			if(!continueLoop)
			break;
	}
}

} // ESYASimAnahtarlari
