package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.Conversions;

/**
 * RSA key held as an SDO header plus big-endian components. Private keys use p, q, dP, dQ, Qinv
 * and n; public keys use n, e and the optional CHR and CHA.
 */
public class RSAKey
{
	/**
	 * This class implements dataStructure RSAKey
	 * It consists of SDO Header, RSA General key information, and Specific key information
	 */

	public SDOHeader header; // SDO Header

	private byte[] p; // RSA General key information
	private byte[] q; // RSA General key information
	private byte[] dP; // RSA General key information
	private byte[] dQ; // RSA General key information
	private byte[] Qinv; // RSA General key information
	private byte[] n; // RSA General key information
	private byte[] e; // RSA General key information

	private byte[] CHR; // RSA Specific key information
	private byte CHA; // RSA Specific key information

	public byte[] getModulus(){ return n;} // return modulus value of RSA key

	public byte[] getPublicExponent(){ return e;}

	public boolean isCHRExists(){ return CHR != null; }

	/**
	 * 0xFF is the marker for no CHA, so a CHA value of 0xFF cannot be held as present.
	 */
	public boolean isCHAExists(){ return CHA != (byte)0xFF; }


	/**
	 * class constructors
	 */
	public RSAKey()
	{
		header = new SDOHeader();

		p = null;
		q = null;
		dP = null;
		dQ = null;
		Qinv = null;
		n = null;
		e = null;

		CHR = null;
		CHA = (byte) 0xFF;
	}

	public RSAKey(SDOHeader sdo_header, byte[] _n, byte[] _e, byte[] chr, byte cha)
	{
		header = sdo_header;

		// An odd-length value gets one leading 0x00 so every stored component has an even length.
		// The big-endian value is unchanged, so a 129-byte modulus is stored as 130 bytes. An
		// even-length array is kept as the same reference, so later changes by the caller show up
		// here.
		if (_n.length % 2 != 0)
		{
			n = new byte[_n.length + 1];
			n[0] = 0x00;
			System.arraycopy(_n, 0, n, 1, _n.length);
		}
		else
		{
			n = _n;
		}
		if (_e.length % 2 != 0)
		{
			e = new byte[_e.length + 1];
			e[0] = 0x00;
			System.arraycopy(_e, 0, e, 1, _e.length);
		}
		else
		{
			e = _e;
		}
		if (chr != null)
		{
			// A CHR must be exactly 12 bytes; null leaves it absent.
			if (chr.length != 12)
			{
				throw new AkisRuntimeException("Invalid parameter");
			}
			CHR = chr;
		}
		CHA = (byte) 0xFF;
		if (cha != (byte) 0xFF)
		{
			CHA = cha;
		}
	}

	/**
	 * Private-key constructor; e and CHR are left null.
	 */
	public RSAKey(SDOHeader sdo_header, byte[] _p, byte[] _q, byte[] _dP, byte[] _dQ, byte[] _Qinv, byte[] _n)
	{
		header = sdo_header;

		// The same leading-zero padding to an even length is applied to each CRT component and to
		// n.
		if (_p.length % 2 != 0)
		{
			p = new byte[_p.length + 1];
			p[0] = 0x00;
			System.arraycopy(_p, 0, p, 1, _p.length);
		}
		else
		{
			p = _p;
		}
		if (_q.length % 2 != 0)
		{
			q = new byte[_q.length + 1];
			q[0] = 0x00;
			System.arraycopy(_q, 0, q, 1, _q.length);
		}
		else
		{
			q = _q;
		}
		if (_dP.length % 2 != 0)
		{
			dP = new byte[_dP.length + 1];
			dP[0] = 0x00;
			System.arraycopy(_dP, 0, dP, 1, _dP.length);
		}
		else
		{
			dP = _dP;
		}
		if (_dQ.length % 2 != 0)
		{
			dQ = new byte[_dQ.length + 1];
			dQ[0] = 0x00;
			System.arraycopy(_dQ, 0, dQ, 1, _dQ.length);
		}
		else
		{
			dQ = _dQ;
		}
		if (_Qinv.length % 2 != 0)
		{
			Qinv = new byte[_Qinv.length + 1];
			Qinv[0] = 0x00;
			System.arraycopy(_Qinv, 0, Qinv, 1, _Qinv.length);
		}
		else
		{
			Qinv = _Qinv;
		}
		if (_n.length % 2 != 0)
		{
			n = new byte[_n.length + 1];
			n[0] = 0x00;
			System.arraycopy(_n, 0, n, 1, _n.length);
		}
		else
		{
			n = _n;
		}
	}


    /**
     * The method creates a byte array that corresponds to SDO Header.
     * @param tag KeyType, private key or the public key
     * @param TemplateOrSDO boolean, true to include the values, false to build a template with lengths only
     * @return SDO Header information in a byte array
     */
	public byte[] CreateSDOHeaderList(KeyType tag, boolean TemplateOrSDO)
	{
		// Builds the SDO header. In template mode (false) it adds the 0x4D wrapper and writes
		// lengths but omits values, and for a key it lists component tags with their lengths.
		// Lengths of the variable fields are written as one byte.
		int index = 0;
		// The whole encoding must fit in these 256 bytes. The result is trimmed to index at the
		// end.
		byte[] headerList = new byte[256];
		int valueLoc = 0;

		// Access rights are mandatory in both modes.
		if (header.access == null)
		{
			throw new AkisRuntimeException("Invalid parameter");
		}

		if (!TemplateOrSDO)
		{
			// The length here is a placeholder, patched at the end.
			headerList[index++] = 0x4D;   // SDO Header tag
			headerList[index++] = 0x00;   // SDO Header length
		}
		if (tag == KeyType.PRIVATE_RSA)
		{
			headerList[index++] = (byte) 0xBF;   // SDO Content tag
			headerList[index++] = (byte) 0x90;   // SDO Content Tag
		}
		else if (tag == KeyType.PUBLIC_RSA)
		{
			headerList[index++] = (byte) 0xBF;   // SDO Content tag
			headerList[index++] = (byte) 0xA0;   // SDO Content Tag
		}
		else
		{
			throw new AkisRuntimeException("Invalid parameter");
		}

		headerList[index++] = this.header.keyID;   // Identifier for the data object
		headerList[index++] = 0x00;   // Object Content
		headerList[index++] = (byte) 0xA0;   // Object Content Tag


		// valueLoc marks the object content length byte, which is filled in once all optional
		// fields are appended.
		valueLoc = index;
		headerList[index++] = 0x00;  // Object Content Length : will be calculated

		// Friendly Name
		if (this.header.name != null)
		{
			headerList[index++] = (byte) 0x84; // Friendly Name Tag
			headerList[index++] = (byte) this.header.name.length;
			if (TemplateOrSDO)
			{
				System.arraycopy(this.header.name, 0, headerList, index, this.header.name.length);
				index += this.header.name.length;
			}
		}

		// maxUsageCount
		if (this.header.maxUsageCount != -1)
		{
			headerList[index++] = (byte) 0x9C;   // maxUsageCount tag
			headerList[index++] = (byte) 0x02;   // maxUsageCount Length

			if (TemplateOrSDO)
			{
				headerList[index++] = (byte) (this.header.maxUsageCount >> 8);
				headerList[index++] = (byte) (this.header.maxUsageCount);
			}
		}

		// nonRepFlag
		if (tag == KeyType.PRIVATE_RSA)
		{
			// A private key requires nonRepFlag; -1 throws.
			if (this.header.nonRepFlag != -1)
			{
				headerList[index++] = (byte) 0x9E;   // nonRepFlag tag
				headerList[index++] = (byte) 0x01;   // nonRepFlag Length
				if (TemplateOrSDO)
				{
					headerList[index++] = (byte) this.header.nonRepFlag;
				}
			}
			else
			{
				throw new AkisRuntimeException("Invalid parameter");
			}
		}

		// Secret Key Length
		if (this.header.len != -1)
		{
			headerList[index++] = (byte) 0x80;   // Secret Key Length Tag
			headerList[index++] = (byte) 0x02;   // Secret Key Length
			if (TemplateOrSDO)
			{
				headerList[index++] = (byte) (this.header.len >> 8);
				headerList[index++] = (byte) (this.header.len);
			}
		}

		// Access Rights
		headerList[index++] = (byte) 0xA1;   // Access Rights Tag
		if (TemplateOrSDO)
		{
			headerList[index++] = (byte) this.header.access.toByteArray().length; // Access Rights Length
			System.arraycopy(this.header.access.toByteArray(), 0, headerList, index, this.header.access.toByteArray().length);
			index += this.header.access.toByteArray().length;
		}
		else // template access rights
		{
			if (this.header.access.toByteArray().length == 5) // If access length is 5, only the first byte is written
			{
				headerList[index++] = (byte) 0x02; // Access Rights Length
				headerList[index++] = this.header.access.toByteArray()[0];
				headerList[index++] = (byte) 0x03;
			}
			else
			{
				headerList[index++] = (byte) 0x04; // Access Rights Length
				headerList[index++] = (byte) 0xCB; // Import
				headerList[index++] = (byte) 0x03;
				headerList[index++] = (byte) 0xCC; // Export
				headerList[index++] = (byte) 0x03;
			}
		}

		// Berhashinfo
		if (this.header.berTLVInfo != null)
		{
			headerList[index++] = (byte) 0xA5; // Berhashinfo tag
			headerList[index++] = (byte) this.header.berTLVInfo.length; // Berhashinfo Length
			if (TemplateOrSDO)
			{
				System.arraycopy(this.header.berTLVInfo, 0, headerList, index, this.header.berTLVInfo.length);
				index += this.header.berTLVInfo.length;
			}
		}

		// Info
		if(this.header.info != null)
		{
			headerList[index++] = (byte) 0x85; // Info tag
			headerList[index++] = (byte) this.header.info.length; // Info Length
			if (TemplateOrSDO)
			{
				System.arraycopy(this.header.info, 0, headerList, index, this.header.info.length);
				index += this.header.info.length;
			}
		}

		// from content length to the end
		headerList[valueLoc] = (byte) (index - valueLoc - 1);

		if (tag == KeyType.PRIVATE_RSA)
		{
			if (!TemplateOrSDO)
			{
				// Template mode for a private key needs all six components present, because their
				// lengths go into the template.
				if (p != null && q != null && dP != null && dQ != null && Qinv != null && n != null)
				{
					headerList[index++] = 0x7F; // RSA General Private Key Information Tag
					headerList[index++] = 0x48; // RSA General Private Key Information Tag
					// valueLoc is reused for the 7F48 length byte, because the object content
					// length has already been written.
					valueLoc = index;
					headerList[index++] = 0x00; // will be calculated

				/* -----------------------------
				 Below there are 6 components of an RSA private key.
				 */

					headerList[index++] = (byte) 0x92; // RSA Prime (p) key component Tag
					// In template mode each component gets its tag and BER length only, with no
					// value bytes.
					byte[] lenPar = Conversions.GetBerLen(p.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x93; // RSA Prime (q) key component Tag
					lenPar = Conversions.GetBerLen(q.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x95; // RSA Prime Exponent (dP) key component Tag
					lenPar = Conversions.GetBerLen(dP.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x96; // RSA Prime Exponent (dQ) key component Tag
					lenPar = Conversions.GetBerLen(dQ.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x94; // CRT Coefficient (Q_inv) key component Tag
					lenPar = Conversions.GetBerLen(Qinv.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x81; // RSA Modulus (n) key component Tag
					lenPar = Conversions.GetBerLen(n.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

				/*
				 End of RSA General Private Key Information / RSA Private Key Components
			     ---------------------------- */

					headerList[valueLoc] = (byte) (index - valueLoc - 1);
				}
				else
				{
					throw new AkisRuntimeException("Invalid parameter");
				}
			}
		}
		else if (tag == KeyType.PUBLIC_RSA)
		{
			if (!TemplateOrSDO)
			{
				// A public template needs both n and e. CHA and CHR are added only when set.
				if (n != null && e != null)
				{

					headerList[index++] = 0x7F;  // RSA General Public Key Information / RSA public key components
					headerList[index++] = 0x49; // RSA General Public Key Information Tag
					valueLoc = index;
					headerList[index++] = 0x00; // will be calculated

					headerList[index++] = (byte) 0x81; // RSA Modulus (n) key component Tag
					byte[] lenPar = Conversions.GetBerLen(n.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

					headerList[index++] = (byte) 0x82; // RSA Public Component (e) key component Tag
					lenPar = Conversions.GetBerLen(e.length);
					System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
					index += lenPar.length;

				/*
				 < End of RSA General Public Key Information / RSA public key components>
			     ----------------------------------------------------------------------*/

					if (this.CHA != (byte) 0xFF) // RSA Specific Public Key Information Object
					{
						headerList[index++] = 0x5F; // used to mark RSA Specific Public Key Information
						headerList[index++] = 0x4C; // Certificate Holder Authorisation Tag
						headerList[index++] = 0x01; // Certificate Holder Authorisation Length
					}

					if (this.CHR != null) // CHR (Certificate Holder Reference)
					{
						headerList[index++] = 0x5F; // used to mark RSA Specific Public Key Information
						headerList[index++] = 0x20; // CHR Tag
						lenPar = Conversions.GetBerLen(this.CHR.length); // CHR Length
						System.arraycopy(lenPar, 0, headerList, index, lenPar.length);
						index += lenPar.length;
					}
					//</End of RSA Specific Public Key Information>
					headerList[valueLoc] = (byte) (index - valueLoc - 1);
				}
				else
				{
					throw new AkisRuntimeException("Invalid parameter");
				}
			}
		}

		if (!TemplateOrSDO)
		{
			// Length bytes are patched only after everything is written. The 0x4D length excludes
			// its own two bytes, and byte 5 then counts what follows it. For example, with index
			// 40, byte 1 becomes 38 and byte 5 becomes 34. Each is written as one byte.
			headerList[1] = (byte) (index - 2);
			headerList[5] = (byte) (headerList[1] - 4);
		}
		else
		{
			// Without the 0x4D wrapper, byte 3 (after BF, the content tag and keyID) counts
			// everything from byte 4 to the end, so index 40 gives 36.
			headerList[3] = (byte) (index - 4);
		}

		byte[] temp = new byte[index];
		System.arraycopy(headerList, 0, temp, 0, index);
		return temp;
	}



	/**
	 * Builds an SDO carrying a single component: BF, the content tag, keyID, BER length, then 7F48
	 * or 7F49 with that one component inside.
	 */
	public byte[] SDOUpdate(KeyType tag, int updateTag)
	{
		/*
		This method creates an SDO that updates one key component.
		updateTag selects which component of the key is written.
		*/
		int sdoIndex = 0, dataIndex = 0;
		// data is built first so its length is known before it is copied after the SDO length
		// bytes.
		byte[] data = new byte[512];
		byte[] sdo = new byte[512];
		int sdoLen = 0;
		byte[] lenPar;

        sdo[sdoIndex++] = (byte) 0xBF;
		// Placeholder for the content tag, set to 0x90 or 0xA0 once the key type is known.
		sdo[sdoIndex++] = 0x00;
		sdo[sdoIndex++] = (byte) this.header.keyID;

		if (tag == KeyType.PRIVATE_RSA)
		{
			sdo[sdoIndex - 2] = (byte) 0x90;

			data[dataIndex++] = 0x7F;  // RSA General Private Key Information / RSA private key components
			data[dataIndex++] = 0x48; // RSA General Private Key Information Tag

			if (updateTag == 0x92)
			{
				lenPar = Conversions.GetBerLenOfTlv(this.p.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x92; // CRT p key component
				lenPar = Conversions.GetBerLen(this.p.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.p, 0, data, dataIndex, this.p.length);
				dataIndex += this.p.length;
			}
			else if (updateTag == 0x93)
			{
				lenPar = Conversions.GetBerLenOfTlv(this.q.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x93; // CRT q key component
				lenPar = Conversions.GetBerLen(this.q.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.q, 0, data, dataIndex, this.q.length);
				dataIndex += this.q.length;
			}
			else if (updateTag == 0x95)
			{
				lenPar = Conversions.GetBerLenOfTlv(this.dP.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x95; // CRT dP key component
				lenPar = Conversions.GetBerLen(this.dP.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.dP, 0, data, dataIndex, this.dP.length);
				dataIndex += this.dP.length;
			}
			else if (updateTag == 0x96) //dQ
			{
				lenPar = Conversions.GetBerLenOfTlv(this.dQ.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x96; // CRT dQ key component
				lenPar = Conversions.GetBerLen(this.dQ.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.dQ, 0, data, dataIndex, this.dQ.length);
				dataIndex += this.dQ.length;
			}
			else if (updateTag == 0x94) // Qinv
			{
				lenPar = Conversions.GetBerLenOfTlv(this.Qinv.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x94; // CRT Qinv key component
				lenPar = Conversions.GetBerLen(this.Qinv.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.Qinv, 0, data, dataIndex, this.Qinv.length);
				dataIndex += this.Qinv.length;
			}
			else if (updateTag == 0x81) // n
			{
				lenPar = Conversions.GetBerLenOfTlv(this.n.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x81; // CRT n key component
				lenPar = Conversions.GetBerLen(this.n.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.n, 0, data, dataIndex, this.n.length);
				dataIndex += this.n.length;
			}

			sdoLen = dataIndex;
		}
		else if (tag == KeyType.PUBLIC_RSA)
		{
			sdo[sdoIndex - 2] = (byte) 0xA0;

			data[dataIndex++] = 0x7F;  // RSA General Public Key Information / RSA public key components
			data[dataIndex++] = 0x49; // RSA General Public Key Information Tag

			if (updateTag == 0x81) // n
			{
				lenPar = Conversions.GetBerLenOfTlv(this.n.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x81; // RSA Modulus (n) key component Tag
				lenPar = Conversions.GetBerLen(this.n.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.n, 0, data, dataIndex, this.n.length);
				dataIndex += this.n.length;
			}
			else if (updateTag == 0x82)   // e
			{
				lenPar = Conversions.GetBerLenOfTlv(this.e.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;

				data[dataIndex++] = (byte) 0x82; // RSA Public Exponent (e) key component Tag
				lenPar = Conversions.GetBerLen(this.e.length);
				System.arraycopy(lenPar, 0, data, dataIndex, lenPar.length);
				dataIndex += lenPar.length;
				System.arraycopy(this.e, 0, data, dataIndex, this.e.length);
				dataIndex += this.e.length;
			}
			else if (updateTag == 0x20) // CHR (Tag 0x5f20)
			{
				// The length covers the two CHR tag bytes, one length byte and the value, so a
				// 12-byte CHR gives 15.
				data[dataIndex++] = (byte) (this.CHR.length + 3); // Length
				data[dataIndex++] = (byte) 0x5F; // CHR Tag
				data[dataIndex++] = (byte) 0x20;
				data[dataIndex++] = (byte) this.CHR.length;
				System.arraycopy(this.CHR, 0, data, dataIndex, this.CHR.length);
				dataIndex += this.CHR.length;
			}
			else if (updateTag == 0x4C) // CHA (Tag 0x5f4C)
			{
				// 4 covers the two tag bytes, the length byte and the single CHA byte.
				data[dataIndex++] = (byte) 0x04;  // Length
				data[dataIndex++] = (byte) 0x5F;  // CHA Tag
				data[dataIndex++] = (byte) 0x4C;
				data[dataIndex++] = (byte) 1;
				data[dataIndex++] = (byte) this.CHA;
			}

			sdoLen = dataIndex;
		}
		else
		{
			throw new AkisRuntimeException("Invalid parameter");
		}

		// SDO Content Length(SDO Content)
		lenPar = Conversions.GetBerLen(dataIndex);
		System.arraycopy(lenPar, 0, sdo, sdoIndex, lenPar.length);
		sdoIndex += lenPar.length;

		// SDO Content
		System.arraycopy(data, 0, sdo, sdoIndex, sdoLen);
		sdoIndex += sdoLen;

		byte[] SDO = new byte[sdoIndex];
		System.arraycopy(sdo, 0, SDO, 0, sdoIndex);
		return SDO;
	}


	/**
	 * Fills this key from one SDO. A header SDO (0xA0 after the length) is passed to the header;
	 * otherwise one public component is read.
	 */
	public void CreateKeyFromSDO(byte[] SDO)
	{
		/* Fill this RSAKey object from an SDO
		byte[] SDO:: to-be-parsed SDO
		*/
		int tagLoc = 0, valueLoc = 0, index = 0, len = 0, lenOfLen = 0;
		byte[] buffer = null;

		// BER length decoding: if byte 3 has its top bit set, the low 7 bits give how many length
		// bytes follow, so lenOfLen counts that prefix byte too. For example, 0x82 gives 3 length
		// bytes, and 0x40 gives 1.
		if (SDO[0] != (byte) 0xBF && SDO[1] != (byte) 0x90 && SDO[1] != (byte) 0xA0)
		{
			throw new AkisRuntimeException("Invalid parameter");
		}

		// Byte 3 is the SDO length that follows BF, the content tag and keyID.
		if (SDO[3] < 0)
		{
			lenOfLen = (SDO[3] & 0x7F) + 1;
		}
		else
		{
			lenOfLen = 1;
		}

		index = 3 + lenOfLen;

		// Header SDOs are handed to SDOHeader to parse.
		if (SDO[index] == (byte) 0xA0)
		{
			header.CreateHeaderFromSDO(SDO);
		}
		else
		{
			// Only the first component after the 7F49 length is read, one component per SDO, the
			// same shape SDOUpdate writes.
			if (SDO[index + 1] == (byte) 0x49)
			{
				tagLoc = index;
				if (SDO[tagLoc + 2] < 0)
				{
					lenOfLen = (SDO[tagLoc + 2] & 0x7F) + 1;
				}
				else
				{
					lenOfLen = 1;
				}
				// valueLoc points at the first component tag inside 7F49.
				valueLoc = tagLoc + 2 + lenOfLen;

				if (SDO[valueLoc] == (byte) 0x81)
				{
					tagLoc = valueLoc;
					if (SDO[tagLoc + 1] < 0)
					{
						lenOfLen = 1 + (SDO[tagLoc + 1] & 0x7F);
					}
					else
					{
						lenOfLen = 1;
					}

					buffer = new byte[lenOfLen];
					System.arraycopy(SDO, tagLoc + 1, buffer, 0, buffer.length);
					len = Conversions.GetLenOfBerLen(buffer);
					index = tagLoc + 1 + lenOfLen;
					n = new byte[len];
					System.arraycopy(SDO, index, n, 0, n.length);
				}

				else if (SDO[valueLoc] == (byte) 0x82)
				{
					tagLoc = valueLoc;
					if (SDO[tagLoc + 1] < 0)
					{
						lenOfLen = 1 + (SDO[tagLoc + 1] & 0x7F);
					}
					else
					{
						lenOfLen = 1;
					}
					index = tagLoc + 1 + lenOfLen;
					// e takes every remaining byte up to the end of the SDO, not a count taken
					// from its length bytes, so anything after e would become part of it.
					e = new byte[SDO.length - index];
					System.arraycopy(SDO, index, e, 0, e.length);
				}
				else if (SDO[valueLoc] == (byte) 0x5F && SDO[valueLoc + 1] == (byte) 0x20)
				{
					tagLoc = valueLoc;
					// The CHR length is read as one byte directly after 5F 20.
					CHR = new byte[SDO[tagLoc + 2]];
					System.arraycopy(SDO, tagLoc + 3, this.CHR, 0, SDO[tagLoc + 2]);
				}
				else if (SDO[valueLoc] == (byte) 0x5F && SDO[valueLoc + 1] == (byte) 0x4C)
				{
					tagLoc = valueLoc;
					// CHA sits after 5F 4C and its one-byte length.
					CHA = SDO[tagLoc + 3];
				}
			}
		}
	}
}
