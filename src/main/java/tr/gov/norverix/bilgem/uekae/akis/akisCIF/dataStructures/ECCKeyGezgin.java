/*
 * Holds one elliptic-curve key object for a smart-card security data object and turns it into
 * tag-length byte strings. The constructors fill the fields that both builders read: header,
 * private key or public point, curve parameters and an optional CHR. CreateSDOHeaderList writes
 * the object's header: its tag and key ID, and a 0xA0 template with name, dates and usage OID.
 * Outside format-only mode it also writes the key component tags with their lengths, but not their
 * values. SDOUpdate instead writes one component, chosen by its tag in cValue, with its value
 * wrapped in a 0x7F48 or 0x7F49 template under the 0xBF-prefixed object tag; error texts come from
 * the messages table the static initializer fills.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;

/**
 * This class holds ECC keys, ECC header, Public point and ECCParameters
 **/ 
public class ECCKeyGezgin {
   /**
    * Public and kept by reference, so the caller and this object share it; both builders read
    * keyID, name, effectiveDate, expirationDate and usageOID from it.
    */
   public SDOHeaderGezgin  header; 
   /**
    * Set only by the private-key constructor and null otherwise; CreateSDOHeaderList rejects a
    * null key with messages[1], but SDOUpdate dereferences it directly for cValue 0x92.
    */
   private byte[] privateKey;
   /**
    * Every constructor gives this an object, either an empty ECCParams or a rebuilt copy of the
    * caller's values.
    */
   private ECCParams params;
   /**
    * Set only by the public-key constructor; CreateSDOHeaderList checks it for null, while
    * SDOUpdate's public branch calls getX on it and throws NullPointerException when it is unset.
    */
   private ECCPoint publicPoint;
   /**
    * Optional CHR; when present it is exactly 12 bytes and is emitted under tag 5F20 inside the
    * public template.
    */
   private byte[] chr;
   

/**
 * Creates an empty header and empty ECC params.
 * Private key, public point and CHR are null.
 **/

public ECCKeyGezgin() {

  // Both builders read header and params unconditionally, so those get objects here, while the key
  // material stays null; a non-format CreateSDOHeaderList call on such an object therefore throws
  // for either key type.
  this.header = new SDOHeaderGezgin();
  this.privateKey = null;
  this.params = new ECCParams();
  this.publicPoint = null;
  this.chr = null;
}


/**
 * ECC Public Key Constructor
 * @param header SDOHeaderGezgin 
 * @param params ECC Params
 * @param point Public Point
 * @param CHR CHR value (12 bytes), may be null
 **/

public ECCKeyGezgin(SDOHeaderGezgin header, ECCParams params,
                  ECCPoint point, byte[] CHR) {

   // The caller's header object is kept, not copied, so later edits to it change what the builders
   // emit.
   this.header  = header;
   // Builds a fresh ECCParams from the getter values instead of keeping the caller's object; a
   // null params throws NullPointerException here.
   this.params   = new ECCParams(params.getCharacteristic(),
                             params.getModulus(),
                             params.getCoefficientA(),
                             params.getCoefficientB(),
                             params.getBasepointX(),
                             params.getBasepointY(),
                             params.getBasepointOrder());
   // A fresh ECCPoint is built from the coordinates, so a null point throws NullPointerException
   // before any CHR check.
   this.publicPoint  = new ECCPoint(point.getX(), point.getY());

   // A null CHR is allowed and leaves chr null, which makes both builders skip the 5F20 element
   // and isCHRExists return false.
   if (CHR != null) {
        try{
           // Only a 12-byte CHR is accepted; any other length fails with messages[5], and the
           // surrounding catch only rethrows it.
           if (CHR.length != 12) throw new RuntimeException(messages[5]);
        }catch (RuntimeException ex){
           throw ex;
        }
        // The caller's array is stored as is, so changes made to it afterwards are visible here.
        this.chr = CHR; //12 byte chr value
   }
}

/**
 * ECC Private Key Constructor
 * @param header SDOHeaderGezgin
 * @param privateKey byte[]
 * @param params ECC Params
 **/

public ECCKeyGezgin(SDOHeaderGezgin header, byte[] privateKey, ECCParams params) {
    // Holds the zero-padded copy when the key has an odd length.
    byte[] tmpKey;
    // Only the header, key and params are set here; publicPoint and chr keep their null defaults,
    // so this object cannot build a public template.
    this.header = header;
    try{
      // A null privateKey throws NullPointerException here, before params is copied.
      if (privateKey.length%2 != 0) {
         // Odd-length keys get one leading 0x00 byte; for example a 31-byte key becomes a 32-byte
         // array whose first byte is zero and whose remaining 31 bytes are the key.
         tmpKey = new byte[privateKey.length + 1];
         this.privateKey = tmpKey;
         tmpKey[0] = 0;//if key length is odd one byte 00 will be added to the begining of the key
         System.arraycopy(privateKey, 0, tmpKey, 1, privateKey.length);
         // When SDOHeader.flowFlag is set, the padded copy is dropped and the caller's unpadded
         // array is kept instead.
         if(SDOHeader.flowFlag)
         this.privateKey = privateKey;
      }
      else this.privateKey = privateKey;
     }catch (RuntimeException ex){
        throw ex;
     }
    // Same rebuild of the parameters as in the public constructor; a null params throws
    // NullPointerException.
    this.params = new ECCParams(params.getCharacteristic(),
                                params.getModulus(),
                                params.getCoefficientA(),
                                params.getCoefficientB(),
                                params.getBasepointX(),
                                params.getBasepointY(),
                                params.getBasepointOrder());
}




/**
 * To create ECC SDO Header
 * 'isOnlyFormatFlag':   - if it is true, the outer 0x4D header and the key
 *                         component templates are left out; name, effective
 *                         date, expiration date and usage OID values are copied.
 *                       - if it is false, the outer 0x4D header and the key
 *                         component tags with their lengths (without values)
 *                         are added.
 * @param  keyType  KeyType
 * @return byte[]
 **/

public byte[] CreateSDOHeaderList (KeyType keyType, boolean isOnlyFormatFlag) {
// Fixed 256-byte scratch area; output longer than that throws ArrayIndexOutOfBoundsException, and
// the result is trimmed to the bytes actually written at the end.
byte[]   sdoHeaderList = new byte[256];
short nLengthSDO;
int seekArray = 0;

  // The outer 0x4D tag and its placeholder length shift every later offset by two, which is why
  // the final length patch writes index 5 in this mode and index 3 in format-only mode.
  if (!isOnlyFormatFlag) {
    // The SDO Type Header
    sdoHeaderList[seekArray++] = (byte)0x4D;

    // The SDO Header Length
    sdoHeaderList[seekArray++] = (byte)0;

  }

  // The SDO Tag Header
  tagHeader: {
        // With flowFlag clear, a recognized key type writes its two-byte tag and leaves the block;
        // any other type, null included, falls through to the throw with messages[3].
        if (keyType == KeyType.PRIVATE_ECC ) {
            sdoHeaderList[seekArray++] = (byte)0xBF;
            sdoHeaderList[seekArray++] = (byte)0x91;
            if(!SDOHeader.flowFlag)
            break tagHeader;
        }
        if (keyType == KeyType.PUBLIC_ECC) {
            sdoHeaderList[seekArray++] = (byte)0xBF;
            sdoHeaderList[seekArray++] = (byte)0xA1;
            if(!SDOHeader.flowFlag)
            break tagHeader;
        }
        throw new RuntimeException(messages[3]);
  }


  // The KEY ID
    sdoHeaderList[seekArray++] = (byte)header.keyID;
    // Placeholder for the count of bytes that follow it, patched at the end: at index 5 when the
    // 0x4D header is present, at index 3 in format-only mode.
    sdoHeaderList[seekArray++] = (byte)0;

  // The 0xA0 template and its length
    sdoHeaderList[seekArray++] = (byte)0xA0;
    // Remembers where the 0xA0 length byte sits so it can be filled in once the template's
    // contents are known.
    int nLengthSeek = seekArray;
      sdoHeaderList[seekArray++] = (byte)0x0;

    // The name's tag and full length are always written, but its bytes are copied only in
    // format-only mode, so in the other mode the 0xA0 length covers just these two bytes; lengths
    // are cast to one byte, so only the low eight bits are kept.
    if (header.name != null) {
        sdoHeaderList[seekArray++] = (byte)0x84;
        sdoHeaderList[seekArray++] = (byte)header.name.length;
        if (isOnlyFormatFlag) {
            System.arraycopy(header.name,0,sdoHeaderList,seekArray,header.name.length);
            seekArray += header.name.length;
        }
    }

    // Dates and usage OID are written only for public keys; a private key's 0xA0 template can
    // carry at most the name.
    if (keyType == KeyType.PUBLIC_ECC) {
      if(header.effectiveDate != null){
            sdoHeaderList[seekArray++] = (byte)0x5F;
            sdoHeaderList[seekArray++] = (byte)0x25;
            // The length is fixed at 6 and the copy reads exactly 6 bytes, so a shorter date array
            // throws and a longer one has its tail left out.
            sdoHeaderList[seekArray++] = (byte)0x06;
            if (isOnlyFormatFlag) {
                System.arraycopy(header.effectiveDate,0,sdoHeaderList,seekArray,6);
                seekArray += 6;
            }
      }

        if(header.expirationDate != null){
            sdoHeaderList[seekArray++] = (byte)0x5F;
            sdoHeaderList[seekArray++] = (byte)0x24;
            sdoHeaderList[seekArray++] = (byte)0x06;
            if (isOnlyFormatFlag) {
                System.arraycopy(header.expirationDate,0,sdoHeaderList,seekArray,6);
                seekArray += 6;
            }
        }

        if (header.usageOID != null) {
            sdoHeaderList[seekArray++] = 0x06;
            sdoHeaderList[seekArray++] = (byte) header.usageOID.length;

            if(isOnlyFormatFlag){
                System.arraycopy(header.usageOID, 0, sdoHeaderList, seekArray, header.usageOID.length);
                seekArray += header.usageOID.length;
            }
        }


  }



    // The 0xA0 length counts the bytes after its own length byte; for example, in format-only mode
    // with a 4-byte name and no dates or OID, the length byte is at 5 and seekArray ends at 12, so
    // the length is 12 - 5 - 1 = 6.
    nLengthSDO = (byte)(seekArray - nLengthSeek - 1);
    sdoHeaderList[nLengthSeek] = (byte)nLengthSDO;

    if (!isOnlyFormatFlag) {
        // The curve parameters are validated only when component lengths are emitted; the
        // characteristic must be 0 or 1 and every parameter array must be non-null, otherwise
        // messages[0] is thrown.
        if (params == null
                || (params.getCharacteristic() != 0 && params.getCharacteristic() != 1)
                || params.getModulus() == null
                || params.getCoefficientA() == null
                || params.getCoefficientB() == null
                || params.getBasepointX() == null
                || params.getBasepointY() == null
                || params.getBasepointOrder() == null) {
            throw new RuntimeException(messages[0]);
        }

        params.getCharacteristic();
        byte[] modulus = params.getModulus();
        byte[] coefA = params.getCoefficientA();
        byte[] coefB = params.getCoefficientB();
        byte[] bpx = params.getBasepointX();
        byte[] bpy = params.getBasepointY();
        byte[] bpOrder = params.getBasepointOrder();
        byte[] piecedLength;

        // Private template order is 92 key, C7, 93 modulus, 94 A, 95 B, C3 and C4 base point, 97
        // order, each followed by its length but no value.
        if (keyType == KeyType.PRIVATE_ECC) {
            if (privateKey == null) throw new RuntimeException(messages[1]);

            // Private key template: tags and lengths only
            sdoHeaderList[seekArray++] = 0x7F;
            sdoHeaderList[seekArray++] = 0x48;
            // nLengthSeek is reused and now points at the 0x7F48 template's length byte instead of
            // the 0xA0 one.
            nLengthSeek = seekArray;
            sdoHeaderList[seekArray++] = 0;

            sdoHeaderList[seekArray++] = (byte)0x92;
            piecedLength = Conversions.GetBerLen(privateKey.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            // The characteristic element declares a length of 1 but, like the other components
            // here, no value byte follows.
            sdoHeaderList[seekArray++] = (byte)0xC7;
            sdoHeaderList[seekArray++] = 0x01;

            sdoHeaderList[seekArray++] = (byte)0x93;
            piecedLength = Conversions.GetBerLen(modulus.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x94;
            piecedLength = Conversions.GetBerLen(coefA.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x95;
            piecedLength = Conversions.GetBerLen(coefB.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC3;
            piecedLength = Conversions.GetBerLen(bpx.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC4;
            piecedLength = Conversions.GetBerLen(bpy.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x97;
            piecedLength = Conversions.GetBerLen(bpOrder.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            // Template length is the count after its length byte; if every GetBerLen call returns
            // a single byte, the eight elements take 2 bytes each, giving 16.
            sdoHeaderList[nLengthSeek] = (byte)(seekArray - nLengthSeek - 1);
        }
        else if (keyType == KeyType.PUBLIC_ECC) {
            // Both coordinates must be present before their lengths can be written, otherwise
            // messages[2] is thrown.
            if (publicPoint == null || publicPoint.getX() == null || publicPoint.getY() == null) {
                throw new RuntimeException(messages[2]);
            }

            // Public key template: tags and lengths only
            sdoHeaderList[seekArray++] = 0x7F;
            sdoHeaderList[seekArray++] = 0x49;
            nLengthSeek = seekArray;
            sdoHeaderList[seekArray++] = 0;

            // Public template order is C5 and C6 point, C7, 81 modulus, 82 A, 83 B, C3 and C4 base
            // point, 85 order; the coefficient and order tags differ from the private template's.
            sdoHeaderList[seekArray++] = (byte)0xC5;
            piecedLength = Conversions.GetBerLen(publicPoint.getX().length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC6;
            piecedLength = Conversions.GetBerLen(publicPoint.getY().length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC7;
            sdoHeaderList[seekArray++] = 0x01;

            sdoHeaderList[seekArray++] = (byte)0x81;
            piecedLength = Conversions.GetBerLen(modulus.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x82;
            piecedLength = Conversions.GetBerLen(coefA.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x83;
            piecedLength = Conversions.GetBerLen(coefB.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC3;
            piecedLength = Conversions.GetBerLen(bpx.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0xC4;
            piecedLength = Conversions.GetBerLen(bpy.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            sdoHeaderList[seekArray++] = (byte)0x85;
            piecedLength = Conversions.GetBerLen(bpOrder.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;

            // Written before the CHR element is known; it is rewritten below once that element is
            // added.
            sdoHeaderList[nLengthSeek] = (byte)(seekArray - nLengthSeek - 1);
        }
    }

    // CHR tag and length inside the public key template
    if (keyType == KeyType.PUBLIC_ECC && !isOnlyFormatFlag) {
        // The CHR element is appended after the components, and the 0x7F49 length is recomputed so
        // the CHR counts inside that template; for example 16 + 3 = 19 when its length also takes
        // one byte.
        if (this.chr != null) {
            sdoHeaderList[seekArray++] = 0x5F;
            sdoHeaderList[seekArray++] = 0x20;
            byte[] piecedLength = Conversions.GetBerLen(this.chr.length);
            System.arraycopy(piecedLength,0,sdoHeaderList,seekArray,piecedLength.length);
            seekArray += piecedLength.length;
        }
        sdoHeaderList[nLengthSeek] = (byte)(seekArray - nLengthSeek - 1);
    }

    if (!isOnlyFormatFlag) {
        // Store Remaining Length - 1st SDO Length
        sdoHeaderList[1] = (byte)(seekArray - 2);
        sdoHeaderList[5] = (byte)(sdoHeaderList[1] - 2 - 2);
    }
    // In format-only mode byte 3 follows the key ID and receives the count of bytes after it; in
    // the earlier example with seekArray 12 it becomes 8, covering indices 4 to 11.
    if (isOnlyFormatFlag || SDOHeader.flowFlag) {
        // Store Remaining Length - 2nd SDO Length
        sdoHeaderList[3] = (byte)(seekArray - 4);
    }
    // Copies only the written prefix so the caller gets an exact-length array.
    byte[] headerArray = new byte[seekArray];
    System.arraycopy(sdoHeaderList,0,headerArray,0,seekArray);
    return headerArray;


}

/**
* To Update ECC Keys
* @param oKeyType KeyType
* @param cValue int
* @return byte[]
**/
public byte[] SDOUpdate (KeyType oKeyType, int cValue) {

    // buffer collects the key template and sdoData the whole object; each is 512 bytes, and larger
    // components throw ArrayIndexOutOfBoundsException.
    byte[] buffer = new byte[512];
    byte[] sdoData = new byte[512];
    byte charact = params.getCharacteristic();
    byte[] modulus = params.getModulus();
    byte[] coefA = params.getCoefficientA();
    byte[] coefB = params.getCoefficientB();
    byte[] bpx = params.getBasepointX();
    byte[] bpy = params.getBasepointY();
    byte[] bpOrder = params.getBasepointOrder();
    int tagLen;

    // sdoData starts with 0xBF, the second tag byte set by the chosen branch and the key ID; the
    // object length is written from index 3 once buffer is complete.
    sdoData[0] = (byte)0xBF;
    sdoData[2] = header.keyID;

    // Leaving build goes to final assembly; leaving publicPart skips the tagLen reset and goes
    // straight to the public-key check.
    build: {
      publicPart: {
        if (oKeyType == KeyType.PRIVATE_ECC) {

            // Every component branch below writes the template length returned by
            // Conversions.GetBerLenOfTlv, then the component tag, its BER length and its value.
            sdoData[1] = (byte)0x91;
            buffer[0] = 0x7F;
            buffer[1] = 0x48;

            // private key
            if (cValue == 0x92) {

                // For the key the template length goes straight after 7F48 at offset 2; a null
                // privateKey, as on an object from the public constructor, throws
                // NullPointerException here.
                byte[] piecedLength = Conversions.GetBerLenOfTlv(privateKey.length);
                System.arraycopy(piecedLength,0,buffer,2,piecedLength.length);
                tagLen = 2 + piecedLength.length;

                buffer[tagLen++] = (byte)0x92;
                piecedLength = Conversions.GetBerLen(privateKey.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(privateKey,0,buffer,tagLen,privateKey.length);
                tagLen += privateKey.length;
                // With flowFlag clear, each matched branch appends one component and leaves, so
                // one call yields one component.
                if (!SDOHeader.flowFlag) break build;
            }
            else {
                // Other components start after the two template tag bytes, and each branch then
                // writes its own template length at offset 2.
                tagLen = 2;
            }

            if(cValue == 0xC7){
                // The literal 0x03 is the template length: tag C7, length 01 and the single
                // characteristic byte.
                buffer[tagLen++] = 0x03;
                buffer[tagLen++] = (byte)0xC7;
                buffer[tagLen++] = 0x01;

                buffer[tagLen++] = charact;
                if (!SDOHeader.flowFlag) break build;
            }

            // modulus
            if (cValue == 0x93) {

                // The modulus uses tag 0x93 in the private template, whereas the public template
                // below uses 0x81.
                byte[] piecedLength = Conversions.GetBerLenOfTlv(modulus.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x93;
                piecedLength = Conversions.GetBerLen(modulus.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(modulus,0,buffer,tagLen,modulus.length);
                tagLen += modulus.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // coef_A
            if (cValue == 0x94) {

                byte[] piecedLength = Conversions.GetBerLenOfTlv(coefA.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x94;
                piecedLength = Conversions.GetBerLen(coefA.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(coefA,0,buffer,tagLen,coefA.length);
                tagLen += coefA.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // coef_B
            if (cValue == 0x95) {

                byte[] piecedLength = Conversions.GetBerLenOfTlv(coefB.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x95;
                piecedLength = Conversions.GetBerLen(coefB.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(coefB,0,buffer,tagLen,coefB.length);
                tagLen += coefB.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // bpx
            if (cValue == 0xC3) {

                // Base point tags C3 and C4 are the same in both templates.
                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpx.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0xC3;
                piecedLength = Conversions.GetBerLen(bpx.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpx,0,buffer,tagLen,bpx.length);
                tagLen += bpx.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // bpy
            if (cValue == 0xC4) {

                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpy.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0xC4;
                piecedLength = Conversions.GetBerLen(bpy.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpy,0,buffer,tagLen,bpy.length);
                tagLen += bpy.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // bpOrder
            if (cValue == 0x97)  {

                // The order uses tag 0x97 here and in the public branch as well.
                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpOrder.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x97;
                piecedLength = Conversions.GetBerLen(bpOrder.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpOrder,0,buffer,tagLen,bpOrder.length);
                tagLen += bpOrder.length;
                if (SDOHeader.flowFlag) break publicPart;
            }
            // A cValue that none of the private branches matches still leaves build, with only the
            // 7F48 tags (tagLen 2) in buffer.
            break build;

        }
        // Key types other than private arrive here, and the reset makes the public template start
        // at buffer[0].
        tagLen = 0;
      }
        if (oKeyType == KeyType.PUBLIC_ECC) {
            sdoData[1] = (byte)0xA1;
            buffer[tagLen++] = 0x7F;
            buffer[tagLen++] = 0x49;

            // POINT VALUES
            byte[] pointX = publicPoint.getX();
            byte[] pointY = publicPoint.getY();
            // Same pattern as the private branch: template length, tag C5, BER length, then the X
            // bytes.
            if (cValue == 0xC5) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(pointX.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++]= (byte)0xC5;
                piecedLength = Conversions.GetBerLen(pointX.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(pointX,0,buffer,tagLen,pointX.length);
                tagLen += pointX.length;
                if (!SDOHeader.flowFlag) break build;

            }

            if(cValue == 0xC6){
                byte[] piecedLength = Conversions.GetBerLenOfTlv(pointY.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++]= (byte)0xC6;
                piecedLength = Conversions.GetBerLen(pointY.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(pointY,0,buffer,tagLen,pointY.length);
                tagLen += pointY.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // Same three-byte characteristic element as in the private template.
            if(cValue == 0xC7){

                buffer[tagLen++] = 0x03;
                buffer[tagLen++] = (byte)0xC7;
                buffer[tagLen++] = 0x01;

                buffer[tagLen++] = charact;
                if (!SDOHeader.flowFlag) break build;
            }

            // MODULUS
            if (cValue == 0x81) {
                // The public template tags the modulus 0x81, coefficient A 0x82 and B 0x83.
                byte[] piecedLength = Conversions.GetBerLenOfTlv(modulus.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x81;
                piecedLength = Conversions.GetBerLen(modulus.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(modulus,0,buffer,tagLen,modulus.length);
                tagLen += modulus.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // A_COEF
            if (cValue == 0x82) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(coefA.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x82;
                piecedLength = Conversions.GetBerLen(coefA.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(coefA,0,buffer,tagLen,coefA.length);
                tagLen += coefA.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // B_COEF
            if (cValue == 0x83) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(coefB.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x83;
                piecedLength = Conversions.GetBerLen(coefB.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(coefB,0,buffer,tagLen,coefB.length);
                tagLen += coefB.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // BASEPOINT X
            if (cValue == 0xC3) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpx.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0xC3;
                piecedLength = Conversions.GetBerLen(bpx.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpx,0,buffer,tagLen,bpx.length);
                tagLen += bpx.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // BASEPOINT Y
            if (cValue == 0xC4) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpy.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0xC4;
                piecedLength = Conversions.GetBerLen(bpy.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpy,0,buffer,tagLen,bpy.length);
                tagLen += bpy.length;
                if (!SDOHeader.flowFlag) break build;
            }

            // BASEPOINT ORDER
                if (cValue == 0x97) {
                byte[] piecedLength = Conversions.GetBerLenOfTlv(bpOrder.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = (byte)0x97;
                piecedLength = Conversions.GetBerLen(bpOrder.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(bpOrder,0,buffer,tagLen,bpOrder.length);
                tagLen += bpOrder.length;
                if (!SDOHeader.flowFlag) break build;
            }
                // The CHR is emitted only when cValue is 0x20 and a CHR is held; any other
                // unmatched cValue leaves build with just the 7F49 tags in buffer.
                if (cValue != 0x20 || this.chr == null) break build;

                // Template length is the CHR length plus 3, for the two tag bytes 5F 20 and one
                // length byte; a 12-byte CHR gives 15, which relies on that length fitting in one
                // byte.
                byte[] piecedLength = Conversions.GetBerLen(this.chr.length + 3);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                buffer[tagLen++] = 0x5F;
                buffer[tagLen++] = 0x20;
                piecedLength = Conversions.GetBerLen(this.chr.length);
                System.arraycopy(piecedLength,0,buffer,tagLen,piecedLength.length);
                tagLen += piecedLength.length;

                System.arraycopy(this.chr,0,buffer,tagLen,this.chr.length);
                tagLen += this.chr.length;
                if (!SDOHeader.flowFlag) break build;
        }
        // Reached by key types that are neither private nor public, null included.
        throw new RuntimeException(messages[4]);
    }

    // The object length written at index 3 covers the whole buffer; intLen is the size of the
    // prefix, three tag and ID bytes plus the length bytes.
    byte[] piecedLength = Conversions.GetBerLen(tagLen);
    System.arraycopy(piecedLength,0,sdoData,3,piecedLength.length);
    int intLen = piecedLength.length + 3;

    System.arraycopy(buffer,0,sdoData,intLen,tagLen);
    // For example, a 32-byte private key with one-byte length encodings gives buffer 7F 48 L 92 L
    // plus 32 key bytes, so tagLen 37, intLen 4 and a 41-byte result.
    tagLen += intLen;

    byte[] result = new byte[tagLen];
    System.arraycopy(sdoData,0,result,0,tagLen);

    return result;

}



    /**
     * True only when the public-key constructor received a non-null, 12-byte CHR.
     */
    public boolean isCHRExists(){
        return this.chr != null;
    }



/**
 * Six entries, indexed 0 to 5, supply the exception texts thrown by the constructors and builders.
 */
private static final String[] messages;

// Decodes the message table
static {
    // Collects the six strings in order and publishes the array only after the last one is stored.
    String[] decoded = new String[6];
    int state = -1;
    int index = 0;
    // Each pass of the outer loop produces one string and stores it in the next slot.
    outer: while (true) {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int pending;
        if (length <= 1) {
            pending = 1;
        } else {
            pending = 0;
        }
        while (true) {
            if (pending != 0) {
                int counter = pos;
                while (true) {
                    char ch = chars[pos];
                    int keyIndex = counter % 5;
                    // Each character is XORed with one value from a five-entry cycle, chosen by
                    // counter % 5.
                    chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 61 : 42 : 103 : 9 : 13));
                    counter++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                pos = counter;
                pending = 0;
                continue;
            }
            if (length <= pos) {
                // Interned so equal texts share one String instance.
                String text = new String(chars).intern();
                // The state chain stores slot 0 while state is -1, then slots 1 to 4 as state runs
                // from 0 to 3, advancing index and state after each store.
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            if (state != 3) {
                                if (state != 4) {
                                    decoded[index] = text;
                                    index = 1;
                                    state = 0;
                                    break;
                                }
                                decoded[index] = text;
                                // Reached in state 4 after slot 5 is filled, so messages is never
                                // assigned a partly filled table.
                                messages = decoded;
                                break outer;
                            }
                            decoded[index] = text;
                            index = 5;
                            state = 4;
                            break;
                        }
                        decoded[index] = text;
                        index = 4;
                        state = 3;
                        break;
                    }
                    decoded[index] = text;
                    index = 3;
                    state = 2;
                    break;
                }
                decoded[index] = text;
                index = 2;
                state = 1;
                break;
            }
            pending = 1;
        }
    }
}
}
