package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.Conversions;

/**
 * RSAKeyGezgin holds the SDO header and the components of an RSA key stored
 * on the AKIS card.
 */

public class RSAKeyGezgin {
	public SDOHeaderGezgin header;
	private byte[] p;
	private byte[] q;
	private byte[] dP;
	private byte[] dQ;
	private byte[] Qinv;
	private byte[] n;
	private byte[] e;
	private byte[] CHR;

	/**
	 * All components start null; CreateKeyFromSDO fills n, e or CHR one at a time, and
	 * CreateSDOHeaderList with op false throws until the components its key type needs are set.
	 */
	public RSAKeyGezgin() {
		this.header = new SDOHeaderGezgin();
		this.p = null;
		this.q = null;
		this.dP = null;
		this.dQ = null;
		this.Qinv = null;
		this.n = null;
		this.e = null;
		this.CHR = null;
	}

	/**
	 * Checks whether CHR is already set
	 * 
	 * @return true if CHR is already set, false otherwise
	 */
	public boolean isCHRExists() {
		return CHR != null;
	}

	/**
	 * Creates RSA Public Key with given parameters
	 * @param header SDOHeaderGezgin object
	 * @param n RSA Modulus -Public Key- byte array
	 * @param e RSA Exponent -Public Key- byte array
	 * @param CHR CHR byte array
	 */
	public RSAKeyGezgin(SDOHeaderGezgin header, byte[] n, byte[] e, byte[] CHR) {
		this.header = header;
		// An odd-length value gets one leading zero byte so that every stored component has an
		// even length, e.g. a 3-byte exponent 01 00 01 becomes 00 01 00 01. Even-length arrays are
		// kept by reference. A null n or e throws NullPointerException.
		if (n.length % 2 != 0) {
			this.n = new byte[n.length + 1];
			this.n[0] = (byte) 0x00;
			System.arraycopy(n, 0, this.n, 1, n.length);
		} else {
			this.n = n;
		}
		if (e.length % 2 != 0) {
			this.e = new byte[e.length + 1];
			this.e[0] = (byte) 0x00;
			System.arraycopy(e, 0, this.e, 1, e.length);
		} else {
			this.e = e;
		}
		// CHR is optional. A null CHR leaves it unset, so isCHRExists returns false. Any CHR
		// longer than 16 bytes is rejected.
		if (CHR != null) {
			if (CHR.length > 16) {
				throw new AkisRuntimeException("Invalid parameter");
			}
			this.CHR = CHR;
		}
	}

	/**
	 * Creates RSA Private Key with given parameters
	 * @param header SDOHeaderGezgin object
	 * @param p RSA Private Key byte array
	 * @param q RSA Private Key byte array
	 * @param dP RSA Private Key byte array
	 * @param dQ RSA Private Key byte array
	 * @param Qinv RSA Private Key byte array
	 * @param n RSA Private Key byte array
	 */
	public RSAKeyGezgin(SDOHeaderGezgin header, byte[] p, byte[] q, byte[] dP,
			byte[] dQ, byte[] Qinv, byte[] n) {
		// All six arrays must be non-null and are padded like the public key parts. e and CHR stay
		// null, so this object cannot produce a PUBLIC_RSA header with op false.
		this.header = header;
		if (p.length % 2 != 0) {
			this.p = new byte[p.length + 1];
			this.p[0] = (byte) 0x00;
			System.arraycopy(p, 0, this.p, 1, p.length);
		} else {
			this.p = p;
		}
		if (q.length % 2 != 0) {
			this.q = new byte[q.length + 1];
			this.q[0] = (byte) 0x00;
			System.arraycopy(q, 0, this.q, 1, q.length);
		} else {
			this.q = q;
		}
		if (dP.length % 2 != 0) {
			this.dP = new byte[dP.length + 1];
			this.dP[0] = (byte) 0x00;
			System.arraycopy(dP, 0, this.dP, 1, dP.length);
		} else {
			this.dP = dP;
		}
		if (dQ.length % 2 != 0) {
			this.dQ = new byte[dQ.length + 1];
			this.dQ[0] = (byte) 0x00;
			System.arraycopy(dQ, 0, this.dQ, 1, dQ.length);
		} else {
			this.dQ = dQ;
		}
		if (Qinv.length % 2 != 0) {
			this.Qinv = new byte[Qinv.length + 1];
			this.Qinv[0] = (byte) 0x00;
			System.arraycopy(Qinv, 0, this.Qinv, 1, Qinv.length);
		} else {
			this.Qinv = Qinv;
		}
		if (n.length % 2 != 0) {
			this.n = new byte[n.length + 1];
			this.n[0] = (byte) 0x00;
			System.arraycopy(n, 0, this.n, 1, n.length);
		} else {
			this.n = n;
		}
	}

	/**
	 * Serializes header data of RSA keys. If <b>op</b> is given as false the
	 * SDO class tag and the lengths of the key components are added and the
	 * values of the header fields are left out.
	 * 
	 * @param keyType   <code>KeyType</code> representing the RSA key type
	 * @param op <b>true</b> if the values of the header fields are to be
	 *           included
	 * @return Header byte array
	 */
	public byte[] CreateSDOHeaderList(KeyType keyType, boolean op) {
		int pos = 0;
		// Everything written must fit in this 256-byte buffer. The result is trimmed to pos at the
		// end.
		byte[] headerList = new byte[256];
		// With op false the list begins with 4D and a placeholder length. This shifts the key type
		// tag to index 2 and the key ID to index 4.
		if (!op) { // Set SDO Class Tag and Length
			headerList[pos++] = (byte) 0x4D;
			headerList[pos++] = 0x00;
		}
		// Key type
		if (keyType == KeyType.PRIVATE_RSA) {
			headerList[pos++] = (byte) 0xBF;
			headerList[pos++] = (byte) 0x90;
		} else if (keyType == KeyType.PUBLIC_RSA) {
			headerList[pos++] = (byte) 0xBF;
			headerList[pos++] = (byte) 0xA0;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}
		// Key ID
		headerList[pos++] = header.keyID;
		// Placeholder length, patched at the end once the total size is known.
		headerList[pos++] = 0x00;
		// Routing information
		headerList[pos++] = (byte) 0xA0;
		// index marks the A0 length byte, patched below with the count of bytes after it.
		int index = pos;
		headerList[pos++] = 0x00;
		if (header.name != null) {
			// SDO Name
			headerList[pos++] = (byte) 0x84;
			headerList[pos++] = (byte) header.name.length;
			// With op false only the tag and the declared length are written. The value bytes are
			// left out.
			if (op) {
				System.arraycopy(header.name, 0, headerList, pos, header.name.length);
				pos += header.name.length;
			}
		}
		if (keyType == KeyType.PUBLIC_RSA) { // Public Key Specific
			if (header.effectiveDate != null) {
				// Effective date of the key
				headerList[pos++] = 0x5F;
				headerList[pos++] = 0x25;
				// Dates are always declared and copied as exactly 6 bytes, so each date array must
				// hold at least 6.
				headerList[pos++] = (byte) 0x06;
				if (op) {
					System.arraycopy(header.effectiveDate, 0, headerList, pos, 6);
					pos += 6;
				}
			}
			if (header.expirationDate != null) {
				// Expiration date of the key
				headerList[pos++] = 0x5F;
				headerList[pos++] = 0x24;
				headerList[pos++] = (byte) 0x06;
				if (op) {
					System.arraycopy(header.expirationDate, 0, headerList, pos, 6);
					pos += 6;
				}
			}
			if (header.usageOID != null) {
				// Key usage OID
				headerList[pos++] = 0x06;
				headerList[pos++] = (byte) header.usageOID.length;
				if (op) {
					System.arraycopy(header.usageOID, 0, headerList, pos, header.usageOID.length);
					pos += header.usageOID.length;
				}
			}
		}
		// For a 3-byte name, op true gives 84 03 plus 3 bytes, so the length is 5. With op false
		// only 84 03 remains, so the length is 2.
		headerList[index] = (byte) (pos - index - 1);
		// Component templates are emitted only with op false. They list each tag with its length
		// but carry no values.
		if ((keyType == KeyType.PRIVATE_RSA) && !op) { // Private Key Specific
			if ((p == null) || (q == null) || (dP == null) || (dQ == null) || (Qinv == null) || (n == null)) {
				throw new AkisRuntimeException("Invalid parameter");
			}

			headerList[pos++] = 0x7F;
			headerList[pos++] = 0x48;
			index = pos;
			headerList[pos++] = 0x00;

			// p
			headerList[pos++] = (byte) 0x92;
			// The length encoding may take several bytes, so pos advances by berL.length rather
			// than 1.
			byte[] berL = Conversions.GetBerLen(p.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// q
			headerList[pos++] = (byte) 0x93;
			berL = Conversions.GetBerLen(q.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// dP
			headerList[pos++] = (byte) 0x95;
			berL = Conversions.GetBerLen(dP.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// dQ
			headerList[pos++] = (byte) 0x96;
			berL = Conversions.GetBerLen(dQ.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// Qinv
			headerList[pos++] = (byte) 0x94;
			berL = Conversions.GetBerLen(Qinv.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// n
			headerList[pos++] = (byte) 0x81;
			berL = Conversions.GetBerLen(n.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			headerList[index] = (byte) (pos - index - 1);
		} else if ((keyType == KeyType.PUBLIC_RSA) && !op) { // Public
																// key
																// specific
			if ((n == null) || (e == null)) {
				throw new AkisRuntimeException("Invalid parameter");
			}
			headerList[pos++] = 0x7F;
			headerList[pos++] = 0x49;
			index = pos;
			headerList[pos++] = 0x00;

			// n
			headerList[pos++] = (byte) 0x81;
			byte[] berL = Conversions.GetBerLen(n.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// e
			headerList[pos++] = (byte) 0x82;
			berL = Conversions.GetBerLen(e.length);
			System.arraycopy(berL, 0, headerList, pos, berL.length);
			pos += berL.length;

			// CHR
			if (CHR != null) {
				headerList[pos++] = 0x5F;
				headerList[pos++] = 0x20;
				berL = Conversions.GetBerLen(CHR.length);
				System.arraycopy(berL, 0, headerList, pos, berL.length);
				pos += berL.length;
			}
			headerList[index] = (byte) (pos - index - 1);
		}
		if (!op) { // Set the length of the key
			// Worked example with op false and pos 20: index 1 holds 18, the bytes after it. Index
			// 5 holds 14, the bytes after index 5.
			headerList[1] = (byte) (pos - 2);
			headerList[5] = (byte) (headerList[1] - 4);
		} else {
			// With op true and pos 12, index 3 holds 8, the bytes after it.
			headerList[3] = (byte) (pos - 4);
		}
		byte[] tmpHeaderList = new byte[pos];
		System.arraycopy(headerList, 0, tmpHeaderList, 0, pos);
		return tmpHeaderList;
	}

	/**
	 * Creates DO Parts of RSA keys to be sent to the card: includes only the
	 * intended part that to be updated. You can update either p or q or dP or
	 * dQ or Qinv or public modulus n of the private key or public modulus n or
	 * exponent e or CHR of public key by giving the tag of the intended
	 * component
	 * 
	 * @param keyType   <code>KeyType</code> representing the RSA key type
	 * @param tag Specifies RSA component
	 * @return Update data byte array to be sent to the card
	 */
	public byte[] SDOUpdate(KeyType keyType, int tag) {
		// The output is BF, a type byte, the key ID, the DO length, then a 7F48 or 7F49 template
		// holding the single component chosen by tag. An unmatched tag leaves only the two
		// template tag bytes.
		int pos = 0;
		// The chosen component and its framing must fit in 512 bytes.
		byte[] data = new byte[512];
		byte[] tmpData = new byte[512];
		// Header tag
		tmpData[0] = (byte) 0xBF;
		// Key ID
		tmpData[2] = header.keyID;
		// Key type tag
		if (keyType == KeyType.PRIVATE_RSA) {
			tmpData[1] = (byte) 0x90;
			// Key data template tag
			data[pos++] = 0x7F;
			data[pos++] = 0x48;
			if (tag == 0x92) { // p component
				// Length of p
				byte[] berLen = Conversions.GetBerLenOfTlv(p.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;

				// Set p tag
				data[pos++] = (byte) 0x92;
				// Set p Length
				berLen = Conversions.GetBerLen(p.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set p value
				System.arraycopy(p, 0, data, pos, p.length);
				pos += p.length;
			} else if (tag == 0x93) {// q component
				// Length of q
				byte[] berLen = Conversions.GetBerLenOfTlv(q.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set q tag
				data[pos++] = (byte) 0x93;
				// Set q Length
				berLen = Conversions.GetBerLen(q.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set q value
				System.arraycopy(q, 0, data, pos, q.length);
				pos += q.length;
			} else if (tag == 0x95) {// dP component
				// dP Length
				byte[] berLen = Conversions.GetBerLenOfTlv(dP.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;

				// Set dP tag
				data[pos++] = (byte) 0x95;
				// Set dP Length
				berLen = Conversions.GetBerLen(dP.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set dP value
				System.arraycopy(dP, 0, data, pos, dP.length);
				pos += dP.length;

			} else if (tag == 0x96) {// dQ component
				// Length of dQ
				byte[] berLen = Conversions.GetBerLenOfTlv(dQ.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set dQ tag
				data[pos++] = (byte) 0x96;
				// Set dQ Length
				berLen = Conversions.GetBerLen(dQ.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set dQ value
				System.arraycopy(dQ, 0, data, pos, dQ.length);
				pos += dQ.length;
			} else if (tag == 0x94) {// qInv component
				// qInv Data Length
				byte[] berLen = Conversions.GetBerLenOfTlv(Qinv.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set qInv tag
				data[pos++] = (byte) 0x94;
				// Set qInv Length
				berLen = Conversions.GetBerLen(Qinv.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set qInv value
				System.arraycopy(Qinv, 0, data, pos, Qinv.length);
				pos += Qinv.length;
			} else if (tag == 0x81) {// n component
				// Length of Modulus with its tag and length
				byte[] berLen = Conversions.GetBerLenOfTlv(n.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set n tag
				data[pos++] = (byte) 0x81;
				// Set Modulus Length
				berLen = Conversions.GetBerLen(n.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set n value
				System.arraycopy(n, 0, data, pos, n.length);
				pos += n.length;
			}
		} else if (keyType == KeyType.PUBLIC_RSA) {
			tmpData[1] = (byte) 0xA0;
			// Key data template tag
			data[pos++] = 0x7F;
			data[pos++] = 0x49;
			if (tag == 0x81) {// n component
				// Length of Modulus with its tag and length
				byte[] berLen = Conversions.GetBerLenOfTlv(n.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set n tag
				data[pos++] = (byte) 0x81;
				// Set Modulus Length
				berLen = Conversions.GetBerLen(n.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set n value
				System.arraycopy(n, 0, data, pos, n.length);
				pos += n.length;
			} else if (tag == 0x82) {// e component
				// Length of e with its tag and length
				byte[] berLen = Conversions.GetBerLenOfTlv(e.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set e tag
				data[pos++] = (byte) 0x82;
				// Set e Length
				berLen = Conversions.GetBerLen(e.length);
				System.arraycopy(berLen, 0, data, pos, berLen.length);
				pos += berLen.length;
				// Set e value
				System.arraycopy(e, 0, data, pos, e.length);
				pos += e.length;
			} else if (tag == 0x20) {// CHR component
				// CHR uses a one-byte length. The template length adds 3 for 5F 20 and the length
				// byte. A null CHR throws NullPointerException.
				data[pos++] = (byte) (CHR.length + 3);
				data[pos++] = (byte) 0x5F;
				data[pos++] = (byte) 0x20;
				data[pos++] = (byte) CHR.length;

				System.arraycopy(CHR, 0, data, pos, CHR.length);
				pos += CHR.length;
			}
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}
		// keyLen is the template size. The DO length goes at index 3, after the three-byte BF,
		// type and key ID prefix.
		int keyLen = pos;
		// Set DO length
		byte[] berLen = Conversions.GetBerLen(keyLen);
		System.arraycopy(berLen, 0, tmpData, 3, berLen.length);
		pos = 3 + berLen.length;
		System.arraycopy(data, 0, tmpData, pos, keyLen);

		// Total size is 3 bytes of prefix, plus the length bytes, plus keyLen.
		byte[] dataResponse = new byte[pos + keyLen];
		System.arraycopy(tmpData, 0, dataResponse, 0, pos + keyLen);
		return dataResponse;
	}

	/**
	 * Reads the header information or a public key component from the given
	 * SDO into the fields of the current RSAKeyGezgin object.
	 * 
	 * @param sdo SDO byte array
	 */
	public void CreateKeyFromSDO(byte[] sdo) {
		if ((sdo[0] != (byte) 0xBF) && (sdo[1] != (byte) 0x90) && (sdo[1] != (byte) 0xA0)) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		// len counts the DO length field: one byte in short form, or 1 plus the low 7 bits when
		// the high bit is set. For 82 01 08, len is 3 and pos is 6, the first content byte.
		int len = 1;

		if (sdo[3] < 0) {
			len += sdo[3] & 0x7F;
		}
		int pos = len + 3;
		// A leading A0 means a header template. The header parser reads the whole sdo from index
		// 0.
		if (sdo[pos] == (byte) 0xA0) {
			// Get key header information
			header.CreateHeaderFromSDO(sdo);
		} else {
			// Get public key information
			if (sdo[pos + 1] == 0x49) {
				len = 1;
				if (sdo[pos + 2] < 0) {
					len += sdo[pos + 2] & 0x7F;
				}

				// Skips the 7F 49 tag and its length field.
				pos += 2 + len;

				if (sdo[pos] == (byte) 0x81) {
					len = 1;
					if (sdo[pos + 1] < 0) {
						len += sdo[pos + 1] & 0x7F;
					}
					pos += 1 + len;
					if (pos > sdo.length) {
						throw new AkisRuntimeException("Invalid parameter");
					}
					// n takes every byte up to the end of sdo, so the SDO must carry only this one
					// component. Each call sets only one of n, e or CHR.
					n = new byte[sdo.length - pos];
					System.arraycopy(sdo, pos, n, 0, n.length);
				} else if (sdo[pos] == (byte) 0x82) {
					len = 1;
					if (sdo[pos + 1] < 0) {
						len += sdo[pos + 1] & 0x7F;
					}
					pos += 1 + len;
					if (pos > sdo.length) {
						throw new AkisRuntimeException("Invalid parameter");
					}
					e = new byte[sdo.length - pos];
					System.arraycopy(sdo, pos, e, 0, e.length);
				} else if ((sdo[pos] == (byte) 0x5F) && (sdo[pos + 1] == (byte) 0x20)) {
					// Unlike n and e, CHR is bounded by its own one-byte length, and that length
					// is checked against the array.
					int chrLen = sdo[pos + 2] & 0xFF;
					if (pos + 3 + chrLen > sdo.length) {
						throw new AkisRuntimeException("Invalid parameter");
					}
					CHR = new byte[chrLen];
					System.arraycopy(sdo, pos + 3, CHR, 0, chrLen);

				}
			}
		}
	}
}
