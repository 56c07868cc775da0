/*
 * Holds a PIN security data object and writes or reads its byte encodings, each starting with BF
 * 81, the SDOHeader key ID and a length byte. CreateSDOHeaderList adds the A0 header template;
 * with create false it also wraps the output in 4D and lists a 7F 41 template without values.
 * SDOUpdate writes the 7F 41 values, and CreateKeyFromSDO reads them or the header back. The
 * static UpdatePIN builds a PIN-only update.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;

public class PIN 
{
	public SDOHeader header;
	/**
	 * SDOUpdate writes minPinLen under tag 81 and maxPinLen under tag 80.
	 */
	byte minPinLen;
	byte maxPinLen;
	byte[] pin;
	byte[] pen;
	
	public PIN()
	{
		header = new SDOHeader();		
		minPinLen = 0x04;
		maxPinLen = 0x10;
		pin = null;
		pen = null;
	}
	
	/**
	 * The arrays are stored without copying.
	 */
	public PIN(SDOHeader sdh, byte minPinLen, byte maxPinLen, byte[] pin, byte[] pen)
	{
		header = sdh;
		this.minPinLen = minPinLen;
		this.maxPinLen = maxPinLen;

		if(pin == null)
			throw new AkisRuntimeException("Invalid parameter");
		else if(pin.length> 16 || (pen != null && pen.length> 32))
			throw new AkisRuntimeException("Invalid parameter");
	    else
		{
	     this.pin = pin;
	     this.pen = pen;
		}
	}
	
	/**
	 * Every length is a single byte, patched after its content is written. With create true,
	 * offset 3 gets the length of everything after it. pin and the PIN lengths are only checked,
	 * not written.
	 */
	public byte[] CreateSDOHeaderList(boolean create)
	{
		int pos = 0;
		byte[] sdoh = new byte[256];
		
		if(this.header.access == null || this.pin == null)
			throw new AkisRuntimeException("Invalid parameter");
		else if(this.header.maxTryCount == -1 || this.maxPinLen == -1 || this.minPinLen == -1)
			throw new AkisRuntimeException("Invalid parameter");
		
		// Example with create false, only maxTryCount set, a 5-byte access rule x and a 4-byte
		// pin: 4D 15 BF 81 id 11 A0 06 9A 01 A1 02 x 03 7F 41 06 80 01 81 01 82 04.
		if(!create)
		{
			sdoh[pos++] = (byte) 0x4D;
			sdoh[pos++] = (byte) 0x00;
		}
	    sdoh[pos++] = (byte) 0xBF;
	    sdoh[pos++] = (byte) 0x81;
	    sdoh[pos++] = header.keyID;
	    sdoh[pos++] = (byte) 0x00;
	    sdoh[pos++] = (byte) 0xA0;
	    byte theLengthPos = (byte) pos++;
	    sdoh[theLengthPos] = 0;

	    if (header.name != null)
	    {
	      sdoh[pos++] = (byte) 0x84;
	      sdoh[pos++] = (byte) header.name.length;
	      if(create)
	      {
	       System.arraycopy(header.name, 0, sdoh, pos, header.name.length);
	       pos += header.name.length;
	      }
	    }
		    // Tag 9A is always listed; its value is written only on create.
		    sdoh[pos++] = (byte) 0x9A;
		    sdoh[pos++] = (byte) 0x01;
		    if(create)	    
		    sdoh[pos++] = (byte) header.maxTryCount;
		    
		// -1 marks an absent field and drops its tag. 9C and 80 carry two-byte big-endian values.
		if(header.maxUsageCount != -1)
		{
			sdoh[pos++] = (byte) 0x9C;
			sdoh[pos++] = (byte) 0x02;
		    if(create)	    
			{
			 sdoh[pos++] = (byte) (header.maxUsageCount >> 8);
			 sdoh[pos++] = (byte) header.maxUsageCount;
			}
		}

	    if (header.len != -1)
	    {
	  	 sdoh[pos++] = (byte) 0x80;
	  	 sdoh[pos++] = (byte) 0x02;
	     if(create)	    
	  	 {
	  	  sdoh[pos++] = (byte) (header.len >> 8);
	  	  sdoh[pos++] = (byte) header.len;
	  	 }
	    } 

	    sdoh[pos++] = (byte) 0xA1;
	    if(create)	    
		{
		  int theLen = header.access.toByteArray().length;
		  sdoh[pos++] = (byte) theLen;
		  System.arraycopy(header.access.toByteArray(), 0, sdoh, pos, theLen);
		  pos += theLen;
		}
		else
		{
			// Without create, the A1 list depends only on the access byte count: a count of five
			// gives 02, the first byte, then 03, and any other count gives fixed bytes.
			if(header.access.toByteArray().length == 5)
			{
			  sdoh[pos++] = (byte) 0x02;
			  sdoh[pos++] = header.access.toByteArray()[0];
			  sdoh[pos++] = (byte) 0x03;
			}
			else
			{
			  sdoh[pos++] = (byte) 0x04;
		      sdoh[pos++] = (byte) 0xCB;
		      sdoh[pos++] = (byte) 0x03;
		      sdoh[pos++] = (byte) 0xCC;
		      sdoh[pos++] = (byte) 0x03;
			}
		}
	    if (header.berTLVInfo != null)
	    {
	      sdoh[pos++] = (byte) 0xA5;
	      sdoh[pos++] = (byte) header.berTLVInfo.length;
	      if(create)	    
	      {
	        System.arraycopy(header.berTLVInfo, 0, sdoh, pos, header.berTLVInfo.length);
		    pos += header.berTLVInfo.length;
	      }
	    } 
	    if (header.info != null)
	    {
	      sdoh[pos++] = (byte) 0x85;
	      sdoh[pos++] = (byte) header.info.length;
	      if(create)	    
	      {
	        System.arraycopy(header.info, 0, sdoh, pos, header.info.length);
		    pos += header.info.length;
	      }
	    }
	    sdoh[theLengthPos] = (byte) ((byte) pos - theLengthPos - 1);
		if(!create)
		{
			sdoh[pos++] = (byte) 0x7F;
			sdoh[pos++] = (byte) 0x41;
			theLengthPos = (byte) pos;
			sdoh[pos++] = (byte) 0x00;
			sdoh[pos++] = (byte) 0x80;
			sdoh[pos++] = (byte) 0x01;
			sdoh[pos++] = (byte) 0x81;
			sdoh[pos++] = (byte) 0x01;
			sdoh[pos++] = (byte) 0x82;
			sdoh[pos++] = (byte) this.pin.length;
			if(pen != null)
			{
			  sdoh[pos++] = (byte) 0xC0;
			  sdoh[pos++] = (byte) this.pen.length;
			}
		    // Offset 5 excludes the four-byte BF 81 id 00 prefix.
		    sdoh[1] = (byte) (pos - 2);
		    sdoh[5] = (byte) (sdoh[1] - 4);
		    sdoh[theLengthPos] = (byte) ((byte) pos - theLengthPos - 1);		    
		}
		else
		  sdoh[3] = (byte) (pos - 4);
		
		byte[] temp = new byte[pos];
		System.arraycopy(sdoh, 0, temp, 0, pos);
		
		return temp;
	}
    
	/**
	 * With a 4-byte pin and no pen, pos ends at 19, so offset 6 becomes 12 and offset 3 becomes
	 * 15.
	 */
	public byte[] SDOUpdate()
	{
		int pos = 0;
		byte[] sdo = new byte[512];
		
		sdo[pos++] = (byte) 0xBF;
		sdo[pos++] = (byte) 0x81;
		sdo[pos++] = header.keyID;
	    sdo[pos++] = (byte) 0x00;
		sdo[pos++] = (byte) 0x7F;
		sdo[pos++] = (byte) 0x41;
		sdo[pos++] = (byte) 0x00;
		sdo[pos++] = (byte) 0x80;
		sdo[pos++] = (byte) 0x01;
		sdo[pos++] = this.maxPinLen;			
		sdo[pos++] = (byte) 0x81;
		sdo[pos++] = (byte) 0x01;
		sdo[pos++] = this.minPinLen;
		sdo[pos++] = (byte) 0x82;
		sdo[pos++] = (byte) this.pin.length;
		System.arraycopy(this.pin, 0, sdo, pos, this.pin.length);
        pos += this.pin.length;
        
        if(this.pen != null)
        {
        	sdo[pos++] = (byte) 0xC0;
        	sdo[pos++] = (byte) this.pen.length;
        	System.arraycopy(this.pen, 0, sdo, pos, this.pen.length);
            pos += (byte) this.pen.length;
        }
        sdo[6] = (byte) (pos - 7);
        sdo[3] = (byte) (pos - 4);
        byte[] temp = new byte[pos];
        System.arraycopy(sdo, 0, temp, 0, pos);
        return temp;
	}
	
	/**
	 * If offset 4 is A0, the data goes to the header parser. Otherwise, a 41 at offset 5 starts
	 * reading at offset 7. 80 and 81 are read as single-byte values, and 81 is checked only right
	 * after 80 or at offset 7.
	 */
	public void CreateKeyFromSDO(byte[] pin)
	{
		int pos;

		if(pin[0] != (byte) 0xBF || pin[1] != (byte) 0x81)
			throw new AkisRuntimeException("Invalid parameter");
		
		pos = 4;
		if(pin[pos] == (byte) 0xA0)
			this.header.CreateHeaderFromSDO(pin);
		else if(pin[pos+1] == (byte) 0x41)			// 7F 41
		{
		 pos += 3;
		 if(pin[pos] == (byte) 0x80)				// Max PIN Len
		 {					
		  this.maxPinLen = pin[pos + 2];
		  pos += pin[pos+1] + 2;
		 }
		 if(pin[pos] == (byte) 0x81)		// Min PIN Len			
		  this.minPinLen = pin[pos + 2];
		}
	}
	
	/**
	 * Example: a 4-byte PIN gives 13 bytes, with offsets 8, 6 and 3 set to 4, 6 and 9.
	 */
	public static byte[] UpdatePIN(byte keyNo, byte[] pin)
	{
	  byte[] sdoUpdate = new byte[] { (byte) 0xBF, (byte) 0x81, keyNo, (byte) 0x00, 
	                                  (byte) 0x7F, (byte) 0x41, (byte) 0x00, (byte) 0x82, (byte) 0x00 };

	  byte[] temp = new byte[sdoUpdate.length + pin.length];
	  System.arraycopy(sdoUpdate, 0, temp, 0, sdoUpdate.length);
	  System.arraycopy(pin, 0, temp, sdoUpdate.length, pin.length);
	  temp[8] = (byte) pin.length;
	  temp[6] = (byte) (pin.length + 2);
	  temp[3] = (byte) (pin.length + 5);

      return temp;
	}
}
