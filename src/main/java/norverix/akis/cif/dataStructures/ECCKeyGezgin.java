package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.Conversions;

/**
 * EllipticCurve Cryptography key. This class includes functions to create SDO
 * header list and SDO data, beginning from the given ECC parameters
 */
public class ECCKeyGezgin {
	/** Header of SDO */
	public SDOHeaderGezgin header;
	private byte[] private_ecc;
	private ECCParams eccParams;
	private ECCPoint eccPoint;
	/** Certificate holder reference received at the time of key generation */
	private byte[] CHR;

	/**
	 * Creates an empty instance of class
	 */
	public ECCKeyGezgin() {

		header = new SDOHeaderGezgin();
		private_ecc = null;
		eccParams = new ECCParams();
		eccPoint = null;
		CHR = null;
	}

	/**
	 * Checks whether CHR exists
	 * 
	 * @return TRUE if CHR exists, otherwise FALSE
	 */
	public boolean isCHRExists() {
		return CHR != null;
	}

	/**
	 * Creates a Private ECC key instance of this class
	 * 
	 * @param header
	 *            Header of SDO
	 * @param private_ecc
	 *            Private ECC
	 * @param eccParams
	 *            ECC parameters
	 */
	public ECCKeyGezgin(SDOHeaderGezgin header, byte[] private_ecc, ECCParams eccParams) {

		this.header = header;
		// An odd-length private key gets one 0x00 byte prepended so its length becomes even; for
		// example, 31 bytes become 32. An even-length array is stored as given, not copied.
		if (private_ecc.length % 2 != 0) {
			this.private_ecc = new byte[private_ecc.length + 1];
			this.private_ecc[0] = 0x00;
			System.arraycopy(private_ecc, 0, this.private_ecc, 1, private_ecc.length);
		} else {
			this.private_ecc = private_ecc;
		}

		// A new ECCParams is built from the caller's values, so the caller's object itself is not
		// kept. This constructor leaves eccPoint and CHR null.
		this.eccParams = new ECCParams(eccParams.getCharacteristic(), eccParams.getModulus(),
				eccParams.getCoefficientA(), eccParams.getCoefficientB(), eccParams.getBasepointX(),
				eccParams.getBasepointY(), eccParams.getBasepointOrder());
	}
 
	/**
	 * Creates a Public ECC key instance of this class
	 * 
	 * @param header
	 *            Header of SDO
	 * @param eccParams
	 *            ECC parameters
	 * @param eccPoint
	 *            EC Point
	 * @param CHR
	 *            Certificate holder reference received while generating the
	 *            key
	 */
	public ECCKeyGezgin(SDOHeaderGezgin header, ECCParams eccParams, ECCPoint eccPoint, byte[] CHR) {
		this.header = header;

		this.eccParams = new ECCParams(eccParams.getCharacteristic(), eccParams.getModulus(),
				eccParams.getCoefficientA(), eccParams.getCoefficientB(), eccParams.getBasepointX(),
				eccParams.getBasepointY(), eccParams.getBasepointOrder());

		// A null eccPoint fails here. The point is rebuilt from its coordinates rather than
		// stored.
		this.eccPoint = new ECCPoint(eccPoint.getX(), eccPoint.getY());

		if (CHR != null) {
			// CHR is optional. When it is given it must be exactly 12 bytes. When it is null, no
			// 5F 20 entry is emitted later.
			if (CHR.length != 12) {
				throw new AkisRuntimeException("Invalid parameter");
			}
			this.CHR = CHR;
		}
	}

	/**
	 * Creates the SDO header list for ECC key
	 * 
	 * @param keyType
	 *            Private ECC or Public ECC
	 * @param op
	 *            TRUE if SDO Header list for CREATE, otherwise FALSE :
	 *            SDO_UPDATE/SDO_UPDATE_APPEND
	 * @return SDO Header list
	 */
	public byte[] CreateSDOHeaderList(KeyType keyType, boolean op) {
		// Builds into a fixed 256-byte buffer using single-byte lengths, then trims the result.
		// When op is false, only tags and lengths are listed and no values are included.
		int i = 0;
		byte[] headerList = new byte[256];
		int lenPos = 0, lenPos2 = 0;
		byte[] temp;

		// The 4D tag and its length byte are written only in the update form. The length is filled
		// in at the end, which shifts every later fixed offset by two.
		if (!op) {
			// TLV[T] : SDO type
			headerList[i++] = (byte) 77;
			// TLV[L]
			headerList[i++] = (byte) 0;
		}

		// TLV[T] : SDO type
		if (keyType == KeyType.PRIVATE_ECC) {
			headerList[i++] = (byte) 0xBF;
			headerList[i++] = (byte) 0x91;
		} else if (keyType == KeyType.PUBLIC_ECC) {
			headerList[i++] = (byte) 0xBF;
			headerList[i++] = (byte) 0xA1;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}

		// TLV[V]FCP Template:[T]File Identifier
		headerList[i++] = header.keyID;

		// TLV[L]SDO Parameters:[T]Info For Creating SDO
		headerList[i++] = (byte) 0x00;
		// TLV[T]
		headerList[i++] = (byte) 0xA0;
		// TLV[L] : The Total Length of the following structure
		headerList[i] = 0;

		// The position of the A0 length is remembered here and patched once the entries after it
		// are known.
		lenPos = i++;

		// TLV[T]UID
		if (header.name != null) {
			headerList[i++] = (byte) 0x84;
			// TLV[L]
			headerList[i++] = (byte) header.name.length;
			// TLV[V]
			if (op) {
				// Only the create form carries the name value. The update form lists the tag and
				// length alone.
				System.arraycopy(header.name, 0, headerList, i, header.name.length);
				i += header.name.length;
			}
		}

		// The validity dates and the usage OID belong only to public keys.
		if (keyType == KeyType.PUBLIC_ECC) {
			// --- 5F 25 06 Valid From (yyMMddhhmmss zonebias)
			if (header.effectiveDate != null) {
				headerList[i++] = (byte) 0x5F;
				headerList[i++] = (byte) 0x25;
				// TLV[L]
				headerList[i++] = (byte) 6;
				// TLV[V]
				if (op) {
					// Exactly 6 bytes are copied, so a shorter date array throws here.
					System.arraycopy(header.effectiveDate, 0, headerList, i, 6);
					i += 6;
				}
			}
			// --- 5F 24 06 Valid Until (yyMMddhhmmss zonebias)
			if (header.expirationDate != null) {
				headerList[i++] = (byte) 0x5F;
				headerList[i++] = (byte) 0x24;
				// TLV[L]
				headerList[i++] = (byte) 6;
				// TLV[V]
				if (op) {
					System.arraycopy(header.expirationDate, 0, headerList, i, 6);
					i += 6;
				}
			}
			// --- 06 (xxxx xx) Usage OID
			if (header.usageOID != null) {
				headerList[i++] = (byte) 0x06;
				// TLV[L]
				headerList[i++] = (byte) header.usageOID.length;
				// TLV[V]
				if (op) {
					System.arraycopy(header.usageOID, 0, headerList, i, header.usageOID.length);
					i += header.usageOID.length;
				}
			}

		}
		// TLV[L]Info For Creating SDO
		headerList[lenPos] = (byte) (i - lenPos - 1);
		if (!op) {
			// The curve parameters are checked only for the update form. The characteristic must
			// be 0x00 or 0x01, and every parameter array must be present.
			if (eccParams == null || ((eccParams.getCharacteristic() != 0x00) && (eccParams.getCharacteristic() != 0x01))
					|| eccParams.getModulus() == null || eccParams.getCoefficientA() == null
					|| eccParams.getCoefficientB() == null || eccParams.getBasepointX() == null
					|| eccParams.getBasepointY() == null || eccParams.getBasepointOrder() == null) {
				throw new AkisRuntimeException("Invalid parameter");
			}

			eccParams.getCharacteristic();
			byte[] Modulus = eccParams.getModulus();
			byte[] A = eccParams.getCoefficientA();
			byte[] B = eccParams.getCoefficientB();
			byte[] X = eccParams.getBasepointX();
			byte[] Y = eccParams.getBasepointY();
			byte[] n = eccParams.getBasepointOrder();

			// The header list holds only the tags and lengths of the key components
			if (keyType == KeyType.PRIVATE_ECC) {
				// A key built without a private value cannot produce the private template.
				if (private_ecc == null) {
					throw new AkisRuntimeException("Invalid parameter");
				}
				// TLV[T]
				headerList[i++] = (byte) 0x7F;
				// The 7F 48 template lists each component as a tag plus BER length, with no value
				// bytes. C7 always declares a length of 1.
				headerList[i++] = (byte) 0x48;
				// TLV[L] : The Total Length of the following structure
				headerList[i] = 0;

				// The template's length position is remembered here and patched at the end of the
				// block.
				lenPos2 = i++;
				// TLV[T] Private ECC Kd
				headerList[i++] = (byte) 0x92;

				// TLV[L]
				temp = Conversions.GetBerLen(private_ecc.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C7 Characteristic
				headerList[i++] = (byte) 0xC7;
				// TLV[L]
				headerList[i++] = (byte) 0x01;

				// 93 Modulus
				headerList[i++] = (byte) 0x93;
				// TLV[L]
				temp = Conversions.GetBerLen(Modulus.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 94 A
				headerList[i++] = (byte) 0x94;
				// TLV[L]
				temp = Conversions.GetBerLen(A.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 95 B
				headerList[i++] = (byte) 0x95;
				// TLV[L]
				temp = Conversions.GetBerLen(B.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C3 X
				headerList[i++] = (byte) 0xC3;
				// TLV[L]
				temp = Conversions.GetBerLen(X.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C4 Y
				headerList[i++] = (byte) 0xC4;
				// TLV[L]
				temp = Conversions.GetBerLen(Y.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 97 n:Basepoint Order
				headerList[i++] = (byte) 0x97;
				// TLV[L]
				temp = Conversions.GetBerLen(n.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// TLV[L] : The Total Length of the private key structure
				headerList[lenPos2] = (byte) (i - lenPos2 - 1);
			}

			else if (keyType == KeyType.PUBLIC_ECC) {
				// The public point must be set, so a key from the private constructor fails here.
				if (eccPoint == null || eccPoint.getX() == null || eccPoint.getY() == null) {
					throw new AkisRuntimeException("Invalid parameter");
				}

				// TLV[T]
				headerList[i++] = (byte) 0x7F;
				headerList[i++] = (byte) 0x49;
				// TLV[L] : The Total Length of the following structure
				headerList[i] = 0;

				lenPos2 = i++;
				// C5 Q.x
				headerList[i++] = (byte) 0xC5;
				// TLV[L]
				temp = Conversions.GetBerLen(eccPoint.getX().length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C6 Q.y
				headerList[i++] = (byte) 0xC6;
				// TLV[L]
				temp = Conversions.GetBerLen(eccPoint.getY().length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C7 Characteristic
				headerList[i++] = (byte) 0xC7;
				// TLV[L]
				headerList[i++] = (byte) 0x01;

				// 81 Modulus
				headerList[i++] = (byte) 0x81;
				// TLV[L]
				temp = Conversions.GetBerLen(Modulus.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 82 A
				headerList[i++] = (byte) 0x82;
				// TLV[L]
				temp = Conversions.GetBerLen(A.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 83 B
				headerList[i++] = (byte) 0x83;
				// TLV[L]
				temp = Conversions.GetBerLen(B.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C3 X
				headerList[i++] = (byte) 0xC3;
				// TLV[L]
				temp = Conversions.GetBerLen(X.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// C4 Y
				headerList[i++] = (byte) 0xC4;
				// TLV[L]
				temp = Conversions.GetBerLen(Y.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// 85 n:Basepoint Order
				headerList[i++] = (byte) 0x85;
				// TLV[L]
				temp = Conversions.GetBerLen(n.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;

				// TLV[L] : The Total Length of the public key structure
				headerList[lenPos2] = (byte) (i - lenPos2 - 1);
			}

		}

		if (keyType == KeyType.PUBLIC_ECC && !op) {
			// 5F 20 is added after the 7F 49 entries, and lenPos2 is rewritten below so the
			// template length also counts it.
			if (CHR != null) {
				// 5F 20 HOLDER AUTHENTICATION REFERENCE
				headerList[i++] = (byte) 0x5F;
				headerList[i++] = (byte) 0x20;
				// TLV[L]
				temp = Conversions.GetBerLen(CHR.length);
				System.arraycopy(temp, 0, headerList, i, temp.length);
				i += temp.length;
			}
			// TLV[L] : The Total Length of the public key structure
			headerList[lenPos2] = (byte) (i - lenPos2 - 1);
		}

		if (!op) {
			// In the update form the total length excludes the 4D tag and its length byte, and
			// index 5 holds the length of everything after it. For example, with i = 40, index 1
			// becomes 38 and index 5 becomes 34.
			headerList[1] = (byte) (i - 2);
			headerList[5] = (byte) (headerList[1] - 4);
		} else {
			// In the create form index 3 holds the count of bytes after it. For example, with i =
			// 20 it becomes 16.
			headerList[3] = (byte) (i - 4);
		}

		// Only the bytes actually written are returned.
		byte[] tempHeaderList = new byte[i];
		System.arraycopy(headerList, 0, tempHeaderList, 0, i);

		return tempHeaderList;
	}

	/**
	 * Generates the data to be sent to the card while creating SDO
	 * 
	 * @param keyType
	 *            Private ECC or public ECC
	 * @param tag
	 *            Tag
	 * @return Data to be sent to the card while creating SDO
	 */
	public byte[] SDOUpdate(KeyType keyType, int tag) {
		// Encodes one component per call, selected by tag, as BF, 91 or A1, keyID, a BER length,
		// then the data. The 7F 48 or 7F 49 template is followed by the template length and a
		// single inner TLV.
		int i = 0, SDODataLen, Pos;
		byte[] SDOData = new byte[512];
		byte[] data = new byte[512];
		byte[] temp;

		// With the default constructor these values come from an empty ECCParams.
		byte characteristic = eccParams.getCharacteristic();
		byte[] Modulus = eccParams.getModulus();
		byte[] A = eccParams.getCoefficientA();
		byte[] B = eccParams.getCoefficientB();
		byte[] X = eccParams.getBasepointX();
		byte[] Y = eccParams.getBasepointY();
		byte[] n = eccParams.getBasepointOrder();

		SDOData[0] = (byte) 0xBF;

		SDOData[2] = header.keyID;

		if (keyType == KeyType.PRIVATE_ECC) {
			SDOData[1] = (byte) 0x91;
			// TLV[T]Sec.Data
			data[i++] = (byte) 0x7F;
			data[i++] = (byte) 0x48;

			// The inner value length plus 2 counts one tag byte and one length byte. For a 32-byte
			// Kd this gives 7F 48 22 92 20 followed by the key.
			if (tag == 0x92) {
				temp = Conversions.GetBerLen(2 + private_ecc.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Private ECC
				data[i++] = (byte) 0x92;
				// TLV[L]
				temp = Conversions.GetBerLen(private_ecc.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(private_ecc, 0, data, i, private_ecc.length);
				i += private_ecc.length;
			}
			// C7 Characteristic
			else if (tag == 0xC7) {
				// TLV[L] of the outer structure
				data[i++] = (byte) 0x03;
				// TLV[T]
				data[i++] = (byte) 0xC7;
				// TLV[L]
				data[i++] = (byte) 01;
				// TLV[V]
				data[i++] = (byte) characteristic;
			}

			else if (tag == 0x93) {
				temp = Conversions.GetBerLen(2 + Modulus.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Modulus
				data[i++] = (byte) 0x93;
				// TLV[L]
				temp = Conversions.GetBerLen(Modulus.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(Modulus, 0, data, i, Modulus.length);
				i += Modulus.length;
			}

			else if (tag == 0x94) {
				temp = Conversions.GetBerLen(2 + A.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] A
				data[i++] = (byte) 0x94;
				// TLV[L]
				temp = Conversions.GetBerLen(A.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(A, 0, data, i, A.length);
				i += A.length;
			}

			else if (tag == 0x95) {
				temp = Conversions.GetBerLen(2 + B.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] B
				data[i++] = (byte) 0x95;
				// TLV[L]
				temp = Conversions.GetBerLen(B.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(B, 0, data, i, B.length);
				i += B.length;
			}

			else if (tag == 0xC3) {
				temp = Conversions.GetBerLen(2 + X.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint X
				data[i++] = (byte) 0xC3;
				// TLV[L]
				temp = Conversions.GetBerLen(X.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(X, 0, data, i, X.length);
				i += X.length;
			}

			else if (tag == 0xC4) {
				temp = Conversions.GetBerLen(2 + Y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint Y
				data[i++] = (byte) 0xC4;
				// TLV[L]
				temp = Conversions.GetBerLen(Y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(Y, 0, data, i, Y.length);
				i += Y.length;
			}

			else if (tag == 0x97) {
				temp = Conversions.GetBerLen(2 + n.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint Order
				data[i++] = (byte) 0x97;
				// TLV[L]
				temp = Conversions.GetBerLen(n.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(n, 0, data, i, n.length);
				i += n.length;
			}

		}

		else if (keyType == KeyType.PUBLIC_ECC) {
			SDOData[1] = (byte) 0xA1;
			// TLV[T]Sec.Data
			data[i++] = (byte) 0x7F;
			data[i++] = (byte) 0x49;

			// Both coordinates are read for every public tag, so eccPoint must be set even when
			// sending a curve parameter.
			byte[] x = eccPoint.getX();
			byte[] y = eccPoint.getY();

			if (tag == 0xC5) {
				temp = Conversions.GetBerLen(2 + x.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] X
				data[i++] = (byte) 0xC5;
				// TLV[L]
				temp = Conversions.GetBerLen(x.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(x, 0, data, i, x.length);
				i += x.length;
			}

			else if (tag == 0xC6) {
				temp = Conversions.GetBerLen(2 + y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Y
				data[i++] = (byte) 0xC6;
				// TLV[L]
				temp = Conversions.GetBerLen(y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(y, 0, data, i, y.length);
				i += y.length;

			}

			// C7 Characteristic
			else if (tag == 0xC7) {
				// TLV[L] of the outer structure
				data[i++] = (byte) 0x03;
				// TLV[T]
				data[i++] = (byte) 0xC7;
				// TLV[L]
				data[i++] = (byte) 01;
				// TLV[V]
				data[i++] = (byte) characteristic;
			}

			else if (tag == 0x81) {
				temp = Conversions.GetBerLen(2 + Modulus.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Modulus
				data[i++] = (byte) 0x81;
				// TLV[L]
				temp = Conversions.GetBerLen(Modulus.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(Modulus, 0, data, i, Modulus.length);
				i += Modulus.length;
			}

			else if (tag == 0x82) {
				temp = Conversions.GetBerLen(2 + A.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] A
				data[i++] = (byte) 0x82;
				// TLV[L]
				temp = Conversions.GetBerLen(A.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(A, 0, data, i, A.length);
				i += A.length;
			}

			else if (tag == 0x83) {
				temp = Conversions.GetBerLen(2 + B.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] B
				data[i++] = (byte) 0x83;
				// TLV[L]
				temp = Conversions.GetBerLen(B.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(B, 0, data, i, B.length);
				i += B.length;
			}

			else if (tag == 0xC3) {
				temp = Conversions.GetBerLen(2 + X.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint X
				data[i++] = (byte) 0xC3;
				// TLV[L]
				temp = Conversions.GetBerLen(X.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(X, 0, data, i, X.length);
				i += X.length;
			}

			else if (tag == 0xC4) {
				temp = Conversions.GetBerLen(2 + Y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint Y
				data[i++] = (byte) 0xC4;
				// TLV[L]
				temp = Conversions.GetBerLen(Y.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(Y, 0, data, i, Y.length);
				i += Y.length;
			}

			else if (tag == 0x85) {
				temp = Conversions.GetBerLen(2 + n.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// TLV[T] Basepoint Order
				data[i++] = (byte) 0x85;
				// TLV[L]
				temp = Conversions.GetBerLen(n.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				System.arraycopy(n, 0, data, i, n.length);
				i += n.length;
			}

			else if (tag == 0x20 && CHR != null) {

				temp = Conversions.GetBerLen(3 + CHR.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;
				// 5F 20 HOLDER AUTHENTICATION REFERENCE
				data[i++] = (byte) 0x5F;
				data[i++] = (byte) 0x20;

				// TLV[L]
				temp = Conversions.GetBerLen(CHR.length);
				System.arraycopy(temp, 0, data, i, temp.length);
				i += temp.length;

				System.arraycopy(CHR, 0, data, i, CHR.length);
				i += CHR.length;
			}

		}

		else {
			// A keyType other than the two ECC types is rejected.
			throw new AkisRuntimeException("Invalid parameter");
		}

		// Worked case for a 32-byte Kd: data is 37 bytes (0x25), so the result is BF 91 keyID 25
		// followed by the data, 41 bytes in all.
		SDODataLen = i;
		Pos = 3;
		temp = Conversions.GetBerLen(SDODataLen);
		System.arraycopy(temp, 0, SDOData, Pos, temp.length);
		Pos += temp.length;

		System.arraycopy(data, 0, SDOData, Pos, SDODataLen);
		Pos += SDODataLen;

		byte[] tempSDOData = new byte[Pos];
		System.arraycopy(SDOData, 0, tempSDOData, 0, Pos);

		return tempSDOData;
	}

}
