/*
 * A SEQUENCE OF FloatLicProductInfo kept as a public array. BER decoding reads elements until the
 * length context expires, gathers them in a list, and then copies them into an array of exactly
 * the right size.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.util.LinkedList;

public class _SeqOfFloatLicProductInfo extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public FloatLicProductInfo[] elements;

	public _SeqOfFloatLicProductInfo() {
		elements = null;
	}


	public _SeqOfFloatLicProductInfo(int n) {
		elements = new FloatLicProductInfo[n];
	}


	public _SeqOfFloatLicProductInfo(FloatLicProductInfo[] elements) {
		this.elements = elements;
	}


	public int getLength() {
		// The no-argument constructor leaves elements null, so this throws until an array is
		// assigned.
		return elements.length;
	}


	public void decode(Asn1BerDecodeBuffer ber, boolean explicit, 
                   int implicitLen) throws Asn1Exception, IOException {
		int llen = (explicit) ?
		              matchTag(ber, Asn1Tag.SEQUENCE) : implicitLen;
		LinkedList<FloatLicProductInfo> array =
		    new LinkedList<FloatLicProductInfo>();

		Asn1BerDecodeContext lctx =
		             new Asn1BerDecodeContext (ber, llen);
		while (!lctx.expired()) {
			FloatLicProductInfo element = new FloatLicProductInfo();
			// Each element is decoded with its own explicit tag.
			element.decode (ber, true, 0);

			array.add (element);
		}
		elements = new FloatLicProductInfo[array.size()];
		array.toArray (elements);

		// -9999 marks an indefinite length
		if ((explicit) && (llen == -9999))
			matchTag(ber, Asn1Tag.EOC);
	}


}
