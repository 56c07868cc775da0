/*
 * Holds a card symmetric key together with its SDO header and builds the byte sequences that
 * declare that key to the card and load its material. The constructors fill one of two forms: a
 * pair of 16-byte MAC and encryption keys, or a single typed 3DES/AES key.
 * CreateSDOHeaderList(KeyType, boolean) and SDOUpdate(int) read the pair.
 * CreateSDOHeaderList(boolean) and SDOUpdate() read the typed key. Every builder reads the shared
 * header fields, writes into a fixed scratch buffer, patches length bytes once the content size is
 * known, and returns a trimmed copy.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;

public class SymmetricKey {
	public SDOHeader header;
	/**
	 * Set only by the typed constructor. SDOUpdate() and the op false branch of
	 * CreateSDOHeaderList(boolean) read its length.
	 */
	public byte[] key;
	public KeyType type;
	
	/**
	 * Set only by the pair constructor. CreateSDOHeaderList(KeyType, boolean) throws while either
	 * KMac or KEnc is null.
	 */
	private byte[] KMac;			// Message Authentication Code (MAC) key
	private byte[] KEnc;			// Encryption key (KEnc)
	
	/**
	 * Leaves the key material and type null, so the pair-based header builder throws until other
	 * code fills these fields; the header is a fresh SDOHeader.
	 */
	public SymmetricKey() {
		header = new SDOHeader();
		key = null;
		type = null;

		KMac = null;
		KEnc = null;
	}
	
	/**
	 * Both arrays must be non-null and exactly 16 bytes. They are stored as the given references,
	 * and the header is taken as passed.
	 */
	public SymmetricKey(SDOHeader mHdr, byte[] kmac, byte[] kenc) {
		header = mHdr;
		
		if (kenc == null || kmac == null) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if (kenc.length != 16 || kmac.length != 16) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		this.KMac = kmac;
		this.KEnc = kenc;
	}
	
	/**
	 * Rejects a null header or key. 3DES needs 16 bytes and AES needs 16, 24 or 32, so a 24-byte
	 * key typed 3DES throws. Any other type, including null, passes with any length. Fields are
	 * assigned only after every check passes.
	 */
	public SymmetricKey(SDOHeader mHdr, byte[] key, KeyType type) {		
		if (mHdr == null) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		if (key == null) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		if (type == KeyType.SYMMETRIC_3DES && key.length != 16) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		if (type == KeyType.SYMMETRIC_AES && (key.length != 16) && (key.length != 24) && (key.length != 32)) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		header = mHdr;
		this.type = type;
		this.key = key;
	}
	
	/**
	 * Header list for the KMac/KEnc pair. keyType must be SYMMETRIC and the object id written is
	 * always the AES tag. Throws when a key or the access rules are missing, or when maxTryCount
	 * is -1.
	 */
	public byte[] CreateSDOHeaderList(KeyType keyType, boolean op) {
		int len;
		byte[] existingHdrList;
		byte[] rawData = new byte[256];
		int index = 0;
		int idx;	
		
		if (KEnc == null || KMac == null || header.access == null) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if (header.maxTryCount == -1) {	
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		// With op false the output gains a leading HeaderList tag and a length placeholder,
		// shifting later offsets by two; this is why the final patch uses index 5 here and index 3
		// in the op true case.
		if (op == false) {
			rawData[index++] = Tags.HeaderList;
			rawData[index++] = 0; // to be Len
		}
		
		// SDO OID
		if (keyType == KeyType.SYMMETRIC) {
			rawData[index++] = (byte)Tags.Key;
			rawData[index++] = (byte)Tags.SymmKeyAES;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		// SDO Key Ref
		rawData[index++] = header.keyID;
		// Placeholder, later overwritten with the length of everything after it.
		rawData[index++] = 0;
		
		// Access 
		rawData[index++] = (byte)Tags.KeyHeader;
		// idx remembers the KeyHeader length slot so it can be set after the nested entries are
		// written.
		idx = index;
		rawData[index++] = (byte)0;// to be Len
		
		// KeyName
		if (header.name != null) {
			rawData[index++] = (byte)Tags.ObjName;
			rawData[index++] = (byte)header.name.length;
			// With op false the declared length is kept but the value bytes are left out. Each
			// entry below follows the same pattern.
			if(op==true) {
				System.arraycopy(header.name, 0, rawData, index, header.name.length);
				index+=header.name.length;
			}
		}
		
		// MaxTryCount
		rawData[index++] = (byte)Tags.MaxTryCount;
		rawData[index++] = (byte)1;
		// Only the low 8 bits of maxTryCount are sent.
		if(op==true)
			rawData[index++] = (byte)header.maxTryCount;
		
		// MaxUsageCount
		if (header.maxUsageCount != -1) {
			rawData[index++] = (byte)Tags.MaxUsageCount;
			rawData[index++] = (byte)2;
			if(op==true) {
				// Two bytes, big-endian, e.g. 300 becomes 0x01 0x2C; bits above 0xFFFF are
				// dropped.
				rawData[index++] = (byte)(header.maxUsageCount >> 8);
				rawData[index++] = (byte)header.maxUsageCount;
			}
		}
		
		// Key length
		if (header.len != -1) {
			rawData[index++] = (byte)Tags.ObjLen;
			rawData[index++] = (byte)2;
			if(op==true) {
				rawData[index++] = (byte)(header.len >> 8);
				rawData[index++] = (byte)header.len;
			}
		}
		
		// OP and CR
		rawData[index++] = (byte)Tags.Access;
		if(op==true) {
			len = header.access.toByteArray().length;
			rawData[index ++] = (byte)len;
			System.arraycopy(header.access.toByteArray(), 0, rawData, index, len);
			index += len;
		} else {
			// The compact form used with op false depends on the access encoding. A 5-byte
			// encoding gives a 2-byte body: its first byte, then 3. Any other length gives a
			// 4-byte body of the contact (CB) and contactless (CC) tags, each followed by 3.
			if(header.access.toByteArray().length==5) {
				rawData[index ++] = (byte)2;
				rawData[index ++] = (byte)header.access.toByteArray()[0];
				rawData[index ++] = (byte)3;
			} else {
				rawData[index ++] = (byte)4;
				rawData[index ++] = (byte)0xCB;
				rawData[index ++] = (byte)3;
				rawData[index ++] = (byte)0xCC;
				rawData[index ++] = (byte)3;
			}
		}
		
		// BER TLV
		if (header.berTLVInfo != null) {
			rawData[index++] = (byte)Tags.BerTLVInfo;
			rawData[index++] = (byte)header.berTLVInfo.length;
			if(op==true) {
				System.arraycopy(header.berTLVInfo, 0, rawData, index, header.berTLVInfo.length);
				index += header.berTLVInfo.length;
			}
		}
		
		// Info field
		if (header.info != null) {
			rawData[index++] = (byte)Tags.Info;
			rawData[index++] = (byte)header.info.length;
			if(op==true) {
				System.arraycopy(header.info, 0, rawData, index, header.info.length);
				index += header.info.length;
			}
		}
		
		// Example with op true, no optional entries and a 5-byte access encoding. KeyHeader sits
		// at 4, so idx is 5. The try count ends at 9 and access at 16. len is 16-5-1 = 10, and
		// rawData[3] becomes 12.
		len = (index - idx - 1);
		rawData[idx] = (byte)len; // update access len
		
		// Key tags
		if (op == false) {
			// The A2 template lists each key's tag and length but never the key bytes; with the
			// constructor's checks both lengths are 16.
			rawData[index++] = (byte)Tags.SymKeyTag;
			rawData[index++] = (byte)4;
			rawData[index++] = (byte)Tags.KEnc; 
			rawData[index++] = (byte)KEnc.length;
			rawData[index++] = (byte)Tags.KMac;
			rawData[index++] = (byte)KMac.length;
			// rawData[1] counts everything after the two-byte prefix, and rawData[5] counts what
			// follows the key reference. Each length is one byte, and output longer than the
			// 256-byte buffer throws ArrayIndexOutOfBoundsException.
			rawData[1] = (byte)(index - 2);
			rawData[2+3] = (byte)(rawData[1] - 4);
		} else { // update KeyHeader len
			rawData[2+1] = (byte)(index - 4);
		}
		
		existingHdrList = new byte[index];
		System.arraycopy(rawData, 0, existingHdrList, 0, index);
		return existingHdrList;
	}
	
	/**
	 * Same layout for the typed single key. The object id follows the type (3DES 8B, AES 8A) and
	 * any other type throws. No MaxTryCount entry is written, though maxTryCount -1 is still
	 * rejected.
	 */
	public byte[] CreateSDOHeaderList(boolean op) {
		int len;
		byte[] existingHdrList;
		byte[] rawData = new byte[256];
		int index = 0;
		int idx;	
		
		if (header.access == null) {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if (header.maxTryCount == -1) {	
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if (op == false) {
			rawData[index++] = Tags.HeaderList;
			rawData[index++] = 0; // to be Len
		}
		
		// SDO OID	
		if (type == KeyType.SYMMETRIC_3DES) {
			rawData[index++] = (byte)Tags.Key;
			rawData[index++] = (byte)Tags.SymmKey3DES;
		} else if (type == KeyType.SYMMETRIC_AES) {
			rawData[index++] = (byte)Tags.Key;
			rawData[index++] = (byte)Tags.SymmKeyAES;
		} else {
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		// SDO Key Ref
		rawData[index++] = header.keyID;
		rawData[index++] = 0;
		
		// Access
		rawData[index++] = (byte)Tags.KeyHeader;
		idx = index;
		rawData[index++] = (byte)0; // to be Len
		
		// KeyName
		if (header.name != null) {
			rawData[index++] = (byte)Tags.ObjName;
			rawData[index++] = (byte)header.name.length;
			if(op==true) {
				System.arraycopy(header.name, 0, rawData, index, header.name.length);
				index+=header.name.length;
			}
		}
		
		// MaxUsageCount
		if (header.maxUsageCount != -1) {
			rawData[index++] = (byte)Tags.MaxUsageCount;
			rawData[index++] = (byte)2;
			if(op==true) {
				rawData[index++] = (byte)(header.maxUsageCount >> 8);
				rawData[index++] = (byte)header.maxUsageCount;
			}
		}
		
		// Key length
		if (header.len != -1) {
			rawData[index++] = (byte)Tags.ObjLen;
			rawData[index++] = (byte)2;
			if(op==true) {
				rawData[index++] = (byte)(header.len >> 8);
				rawData[index++] = (byte)header.len;
			}
		}
		
		// OP and CR
		rawData[index++] = (byte)Tags.Access;
		if(op==true) {
			len = header.access.toByteArray().length;
			rawData[index ++] = (byte)len;
			System.arraycopy(header.access.toByteArray(), 0, rawData, index, len);
			index += len;
		} else {
			if(header.access.toByteArray().length==5) {
				rawData[index ++] = (byte)2;
				rawData[index ++] = (byte)header.access.toByteArray()[0];
				rawData[index ++] = (byte)3;
			} else {
				rawData[index ++] = (byte)4;
				rawData[index ++] = (byte)0xCB;
				rawData[index ++] = (byte)3;
				rawData[index ++] = (byte)0xCC;
				rawData[index ++] = (byte)3;
			}
		}
		
		// BER TLV
		if (header.berTLVInfo != null) {
			rawData[index++] = (byte)Tags.BerTLVInfo;
			rawData[index++] = (byte)header.berTLVInfo.length;
			if(op==true) {
				System.arraycopy(header.berTLVInfo, 0, rawData, index, header.berTLVInfo.length);
				index += header.berTLVInfo.length;
			}
		}
		
		// Info field
		if (header.info != null) {
			rawData[index++] = (byte)Tags.Info;
			rawData[index++] = (byte)header.info.length;
			if(op==true) {
				System.arraycopy(header.info, 0, rawData, index, header.info.length);
				index += header.info.length;
			}
		}
		
		len = (index - idx - 1);
		rawData[idx] = (byte)len; // update access len
		
		// Key tag
		if (op == false) {
			rawData[index++] = (byte)Tags.SymKeyTag;
			rawData[index++] = (byte)2;
			rawData[index++] = (byte)Tags.KeyTag;
			rawData[index++] = (byte)key.length;
			// Example with op false, a 16-byte AES key, no optional entries and a 5-byte access
			// encoding. idx is 7 and access ends at 12, so the KeyHeader length is 4. The key
			// template ends at 16, so rawData[1] is 14 and rawData[5] is 10.
			rawData[1] = (byte)(index - 2);
			rawData[2+3] = (byte)(rawData[1] - 4);
		} else { // update KeyHeader len
			rawData[2+1] = (byte)(index - 4);
		}
		
		existingHdrList = new byte[index];
		System.arraycopy(rawData, 0, existingHdrList, 0, index);
		return existingHdrList;
	}
	
	/**
	 * Emits the object id, the key reference, and an A2 body holding the one key chosen by tag.
	 * Only the low byte of tag is compared, so 0x190 selects KMac. A tag matching neither key
	 * leaves an empty body.
	 */
	public byte[] SDOUpdate(int tag) { 
		byte[] rawData = new byte[512];
		int index = 0;
		byte[] updatedSDO;
		
		// SDO OID	
		rawData[index++] = (byte)Tags.Key;
		rawData[index++] = (byte)Tags.SymmKeyAES;
	
		// SDO Key Ref
		rawData[index++] = header.keyID;
		rawData[index++] = 0;
		
		rawData[index++] = (byte)0xA2; // Update with tag A2
		rawData[index++] = (byte)0;
		
		// KMac
		if ((byte)tag==(byte)Tags.KMac) {
			rawData[index++] = (byte)Tags.KMac;
			rawData[index++] = (byte)KMac.length;
			System.arraycopy(KMac, 0, rawData, index, KMac.length);
			index += KMac.length;
		}
		
		// KEnc
		if ((byte)tag==(byte)Tags.KEnc) {
			rawData[index++] = (byte)Tags.KEnc;
			rawData[index++] = (byte)KEnc.length;
			System.arraycopy(KEnc, 0, rawData, index, KEnc.length);
			index += KEnc.length;
		}
		
		// Example for KMac: index ends at 24, so rawData[5] is 18 (tag, length, 16 key bytes) and
		// rawData[3] is 20.
		rawData[5] = (byte)(index - 6);
		rawData[3] = (byte)(index - 4);
		
		// Copy raw data
		updatedSDO = new byte[index];
		System.arraycopy(rawData, 0, updatedSDO, 0, index);		
		
		return updatedSDO;
	}
	
	public byte[] SDOUpdate() { 
		byte[] rawData = new byte[512];
		int index = 0;
		byte[] updatedSDO;
		
		// SDO OID		
		rawData[index++] = (byte)Tags.Key;
		// Any type other than 3DES, including null, gets the AES object id.
		if (type == KeyType.SYMMETRIC_3DES) {
			rawData[index++] = (byte)Tags.SymmKey3DES;
		} else {
			rawData[index++] = (byte)Tags.SymmKeyAES;
		}
		
		// SDO Key Ref
		rawData[index++] = header.keyID;
		rawData[index++] = 0;
		
		rawData[index++] = (byte)0xA2; // Update with tag A2
		rawData[index++] = (byte)0;
		
		// Key
		rawData[index++] = (byte)Tags.KeyTag;
		rawData[index++] = (byte)key.length;
		System.arraycopy(key, 0, rawData, index, key.length);
		index += key.length;
		
		// Example for a 32-byte AES key: index ends at 40, giving 34 at rawData[5] and 36 at
		// rawData[3].
		rawData[5] = (byte)(index - 6);
		rawData[3] = (byte)(index - 4);
		
		// Copy raw data
		updatedSDO = new byte[index];
		System.arraycopy(rawData, 0, updatedSDO, 0, index);		
		
		return updatedSDO;
	}
}
