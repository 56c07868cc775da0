/*
 * Holds a Diffie-Hellman private key, an optional public key and a modulus under a header, and
 * builds or reads the byte strings that describe them. The constructor pads odd-length values to
 * even length. The two header-list builders write element tags with BER lengths, SDOUpdate writes
 * one element with its value, and CreateKeyFromSDO parses a response back into pub, modulus or the
 * header. Every builder rejects key types other than PRIVATE_DH and reads header.keyID, so header
 * must be set first.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.Conversions;

public class DiffieHellmanKey {

	/**
	 * The builders read keyID, name and both dates from it, and CreateKeyFromSDO passes
	 * header-tagged input to it.
	 */
	public SDOHeaderGezgin 	header;
	/**
	 * Final, so only the four-argument constructor sets it; CreateKeyFromSDO can fill only pub and
	 * modulus.
	 */
	private final byte[] 	prv;
	private byte[] 	pub;
	private byte[] 	modulus;
	
	public DiffieHellmanKey() 
	{
		header=new SDOHeaderGezgin();
		prv=null;
		pub=null;
		modulus=null;
	}

	/**
	 * prv and modulus must be non-null because their lengths are read at once, while pub may be
	 * null. Odd-length inputs are copied behind one leading 0x00, so a 127-byte modulus becomes
	 * 128 bytes starting with 00. Even-length inputs are kept as the same array.
	 */
	public DiffieHellmanKey(SDOHeaderGezgin header, byte[] prv,byte[] pub, byte[] modulus) 
	{
		this.header = header;
		
		if(prv.length%2!=0)
		{
			this.prv=new byte[prv.length+1];
			this.prv[0]=0x00;
			System.arraycopy(prv, 0, this.prv, 1, prv.length);
		}
		else 
		{
			this.prv=prv;
		}
		
		
		if(pub!=null)
		{
			if(pub.length%2!=0)
			{				
				this.pub=new byte[pub.length+1];
				this.pub[0]=0x00;
				System.arraycopy(pub, 0, this.pub, 1, pub.length);
			}
			else 
			{
				this.pub=pub;
			}
		}
		else 
		{
			this.pub=null;
		}
		
		if(modulus.length%2!=0)
		{
			this.modulus=new byte[modulus.length+1];
			this.modulus[0]=0x00;
			System.arraycopy(modulus, 0, this.modulus, 1, modulus.length);
			 
		}
		else 
		{
			this.modulus=modulus;
		}
	}
	
	/**
	 * Builds into a 256-byte scratch buffer and returns the n bytes written. With create true, the
	 * list holds the key ID, the A0 header and the name bytes. With create false, it gets a 4D
	 * prefix, names only the length of the name and adds key element tags with their lengths but
	 * no values. Length bytes are reserved as 00 and patched once the content after them is known.
	 */
	public byte[] CreateSDOHeaderList(KeyType type,boolean create)
	{
		int n=0;
		int a=0;
		int len=0;
		byte[] lenb;

		byte[] sdoHeaderList=new byte[256];
		
        if (header.effectiveDate!=null && header.effectiveDate.length!=6)
        {
			throw new AkisRuntimeException("Invalid parameter");
        }

        if (header.expirationDate!=null && header.expirationDate.length!=6)
        {
			throw new AkisRuntimeException("Invalid parameter");
        }
		
		if(create==false)//only update creates tag,length
		{
			sdoHeaderList[n++ ]=0x4D; //Header List Tag
            sdoHeaderList[n++ ]=0x00;
		}
		
		
		if(type==KeyType.PRIVATE_DH)
		{
			  sdoHeaderList[n++]=(byte)0xBF;//SDOList Tag
	          sdoHeaderList[n++]=(byte)0x92;//SDOListLength
	            sdoHeaderList[n++]=header.keyID;//KeyID
	            sdoHeaderList[n++]=0x00;//OperationalKeyAttributesTag
	            sdoHeaderList[n++]=(byte)0xA0;//SDOHeaderTag
	            // Keeps the index of the A0 length byte, which is later set to n-len-1, the count
	            // of bytes written after it.
	            len=n++;
	            sdoHeaderList[len]=0x00; 
	            
	            if(header.name!=null)
	            {
	              sdoHeaderList[n++]=(byte)0x84;//Name Tag
	              sdoHeaderList[n++]=(byte)header.name.length;//Name Length
	              // In the update form, only the name's tag and length are written, not its bytes.
	              if(create==true)
	              {
	            	  System.arraycopy(header.name, 0, sdoHeaderList, n, header.name.length) ;
	            	  n=n+header.name.length;
	              }
	            }
	            
	           
	            
	            // Example with create true and a 3-byte name: BF 92 id 00 A0 ?? 84 03 plus 3 name
	            // bytes gives n=11, so index 5 becomes 11-5-1=5.
	            sdoHeaderList[len]=(byte)(n-len-1);          
		}
		else 
		{
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if(type==KeyType.PRIVATE_DH && create!=true)
		{
			// Only the lengths of prv and modulus are written, so both must exist; the pub element
			// is skipped when pub is null.
			if(this.prv==null || this.modulus==null)
			{
				throw new AkisRuntimeException("Invalid parameter");
			}
			
			sdoHeaderList[n++]=(byte)0x7F;//Algorithm Tag KeyLength(2 bytes)
	        sdoHeaderList[n++]=(byte)0x48;//Algorithm Length
			a=n++;
	        sdoHeaderList[a]=0x00;
	        
			sdoHeaderList[n++]=(byte)0x85;//DH Private Key
	        lenb=Conversions.GetBerLen(prv.length);
	        System.arraycopy(lenb,0, sdoHeaderList, n,lenb.length);
	        n=n+lenb.length;
	        
	        if(this.pub!=null)
	        {
		        sdoHeaderList[n++]=(byte)0x84;//DH Public Key
		        lenb=Conversions.GetBerLen(pub.length);
		        System.arraycopy(lenb, 0, sdoHeaderList, n, lenb.length);
		        n=n+lenb.length;	        
	        }
	        
	        sdoHeaderList[n++]=(byte)0x81;//DH Modulus
	        lenb=Conversions.GetBerLen(modulus.length);

	        System.arraycopy(lenb, 0, sdoHeaderList, n, lenb.length);	        

	        n=n+lenb.length;
	        
	        // a is the reserved byte after 7F 48, set to the count of element bytes that follow
	        // it.
	        sdoHeaderList[a]=(byte)(n-a-1);	
		}
				
		// The byte after keyID ends up holding the number of bytes after it. Continuing the create
		// example, n=11 puts 11-4=7 at index 3. With the 4D prefix, index 1 holds n-2 and index 5
		// holds that minus 4, which is n-6.
		if(create!=true)
		{
	        //HeaderListLenth
	        sdoHeaderList[1]=(byte)(n-2);
	        
	        //OpperationalKeyHeaderAttribute Length
	        sdoHeaderList[5]=(byte)(sdoHeaderList[1]-4);
		}
		else 
		{
			//OpperationalKeyHeaderAttribute Length
	        sdoHeaderList[3]=(byte)(n-4);
		}

		
		byte[] temp= new byte[n];
		System.arraycopy(sdoHeaderList, 0, temp, 0, n);
		
         
		return temp;
	}
	
	/**
	 * Uses the same layout as CreateSDOHeaderList, except that the update form also appends
	 * elements 0x82 and 0x83 inside the 7F 48 group, each written as its tag followed by a single
	 * byte of 1.
	 */
	public byte[] CreateSDOHeaderListv10(KeyType type,boolean create)
	{
		int n=0;
		int a=0;
		int len=0;
		byte[] lenb;

		byte[] sdoHeaderList=new byte[256];
		
        if (header.effectiveDate!=null && header.effectiveDate.length!=6)
        {
			throw new AkisRuntimeException("Invalid parameter");
        }

        if (header.expirationDate!=null && header.expirationDate.length!=6)
        {
			throw new AkisRuntimeException("Invalid parameter");
        }
		
		if(create==false)//only update creates tag,length
		{
			sdoHeaderList[n++ ]=0x4D; //Header List Tag
            sdoHeaderList[n++ ]=0x00;
		}
		
		
		if(type==KeyType.PRIVATE_DH)
		{
			  sdoHeaderList[n++]=(byte)0xBF;//SDOList Tag
	          sdoHeaderList[n++]=(byte)0x92;//SDOListLength
	            sdoHeaderList[n++]=header.keyID;//KeyID
	            sdoHeaderList[n++]=0x00;//OperationalKeyAttributesTag
	            sdoHeaderList[n++]=(byte)0xA0;//SDOHeaderTag
	            len=n++;
	            sdoHeaderList[len]=0x00; 
	            
	            if(header.name!=null)
	            {
	              sdoHeaderList[n++]=(byte)0x84;//Name Tag
	              sdoHeaderList[n++]=(byte)header.name.length;//Name Length
	              if(create==true)
	              {
	            	  System.arraycopy(header.name, 0, sdoHeaderList, n, header.name.length) ;
	            	  n=n+header.name.length;
	              }
	            }
	            
	            sdoHeaderList[len]=(byte)(n-len-1);          
		}
		else 
		{
			throw new AkisRuntimeException("Invalid parameter");
		}
		
		if(type==KeyType.PRIVATE_DH && create!=true)
		{
			if(this.prv==null || this.modulus==null)
			{
				throw new AkisRuntimeException("Invalid parameter");
			}
			
			sdoHeaderList[n++]=(byte)0x7F;//Algorithm Tag KeyLength(2 bytes)
	        sdoHeaderList[n++]=(byte)0x48;//Algorithm Length
			a=n++;
	        sdoHeaderList[a]=0x00;
	        
			sdoHeaderList[n++]=(byte)0x85;//DH Private Key
	        lenb=Conversions.GetBerLen(prv.length);
	        System.arraycopy(lenb,0, sdoHeaderList, n,lenb.length);
	        n=n+lenb.length;
	        
	        if(this.pub!=null)
	        {
		        sdoHeaderList[n++]=(byte)0x84;//DH Public Key
		        lenb=Conversions.GetBerLen(pub.length);
		        System.arraycopy(lenb, 0, sdoHeaderList, n, lenb.length);
		        n=n+lenb.length;	        
	        }
	        
	        sdoHeaderList[n++]=(byte)0x81;//DH Modulus
	        lenb=Conversions.GetBerLen(modulus.length);
	        System.arraycopy(lenb, 0, sdoHeaderList, n, lenb.length);
	        n=n+lenb.length;
	        
	        sdoHeaderList[n++]=(byte)0x82;
	        byte[] one={1};
	        System.arraycopy(one, 0, sdoHeaderList, n, one.length);
	        n=n+one.length;
	        
	        sdoHeaderList[n++]=(byte)0x83;
	        byte[] another={1};
	        System.arraycopy(another, 0, sdoHeaderList, n, another.length);
	        n=n+another.length;
	        
	        sdoHeaderList[a]=(byte)(n-a-1);	
		}
				
		if(create!=true)
		{
	        //HeaderListLenth
	        sdoHeaderList[1]=(byte)(n-2);
	        
	        //OpperationalKeyHeaderAttribute Length
	        sdoHeaderList[5]=(byte)(sdoHeaderList[1]-4);
		}
		else 
		{
			//OpperationalKeyHeaderAttribute Length
	        sdoHeaderList[3]=(byte)(n-4);
		}

		
		byte[] temp= new byte[n];
		System.arraycopy(sdoHeaderList, 0, temp, 0, n);
		
		return temp;
	}
	
	/**
	 * Builds BF 92 keyID, then the BER length of an attribute block, then the block: 7F 48, a
	 * length covering one element, and that element as tag, BER length and value. tag picks the
	 * element: 0x84 for the public key, 0x85 for the private key, 0x81 for the modulus. Any other
	 * tag, or 0x84 while pub is null, leaves the block as just 7F 48. The 512-byte buffers are
	 * trimmed to n on return.
	 */
	public byte[] SDOUpdate(KeyType type, int tag)
    {
        int n = 0;
        int len = 0;
        byte[] sdo=new byte[512];
        byte[] algorithmAttributes= new byte[512];
        
        sdo[n++] = (byte)0xBF;
        
        sdo[n++] = (byte)0x92;
        
        sdo[n++] = header.keyID;

        if (type == KeyType.PRIVATE_DH)
        {

            algorithmAttributes[len++] = (byte)0x7F;
            algorithmAttributes[len++] = (byte)0x48;
            
            //Update Public Key
            if (tag == 0x84 && this.pub != null)
            {
                // The outer length counts the element tag, its length bytes and the value. Example, a 4-byte public key:
                // 7F 48 06 84 04 followed by the 4 bytes.
                byte[] lenb = Conversions.GetBerLenOfTlv(this.pub.length);
                System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                len = len + lenb.length;

                algorithmAttributes[len++] = (byte)0x84;

                lenb = Conversions.GetBerLen(this.pub.length);
                System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                len = len + lenb.length;

                System.arraycopy(this.pub, 0, algorithmAttributes, len, this.pub.length);
                len = len + this.pub.length;
            }
            
            // Update Private Key
            else if (tag == 0x85)
            {
                {
                    // prv must be non-null here, and only the four-argument constructor sets it.
                    byte[] lenb = Conversions.GetBerLenOfTlv(this.prv.length);
                    System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                    len = len + lenb.length;

                    algorithmAttributes[len++] = (byte)0x85;

                    lenb = Conversions.GetBerLen(this.prv.length);
                    System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                    len = len + lenb.length;

                    System.arraycopy(this.prv, 0, algorithmAttributes, len, this.prv.length);
                    len = len + this.prv.length;
                }
            }
            // Update Modulus
            else if (tag == 0x81)
            {
            	
                // modulus comes from the constructor or from CreateKeyFromSDO and must be non-null
                // here.
                byte[] lenb = Conversions.GetBerLenOfTlv(this.modulus.length);
                System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                len = len + lenb.length;

                algorithmAttributes[len++] = (byte)0x81;

                lenb = Conversions.GetBerLen(this.modulus.length);
                System.arraycopy(lenb, 0, algorithmAttributes, len, lenb.length);
                len = len + lenb.length;
            
                
                
                System.arraycopy(this.modulus, 0, algorithmAttributes, len, this.modulus.length);
                len = len + this.modulus.length;
            }

            // Written only after the block is complete, since len is known only once the element
            // has been added.
            byte[] tempLengthSDOAttributes = Conversions.GetBerLen(len);
            System.arraycopy(tempLengthSDOAttributes, 0, sdo, n, tempLengthSDOAttributes.length);
            n=n+ tempLengthSDOAttributes.length;
            
            System.arraycopy(algorithmAttributes, 0, sdo, n, len);
            n = n + len;

        }
        else
        {
			throw new AkisRuntimeException("Invalid parameter");
        }
        byte[] temp=new byte[n];
        System.arraycopy(sdo, 0, temp, 0, n);
        sdo=temp;
        
        return sdo;
    }
	
	
    /**
     * Skips index 2 and steps over the length at index 3: one byte when it is below 0x80,
     * otherwise one plus its low seven bits. An A0 at that point passes the whole array to
     * header.CreateHeaderFromSDO; otherwise an 84 or 81 element in the 7F 49 group fills pub or
     * modulus.
     */
    public void CreateKeyFromSDO(byte[] sdo)
    {
        int n;
        // Throws only when byte 0 is not BF and byte 1 is neither 92 nor A2, so either byte
        // matching is enough to go on.
        if (sdo[0] != (byte)0xBF && sdo[1] != (byte)0x92 && sdo[1] != (byte)0xA2)
        {
			throw new AkisRuntimeException("Invalid parameter");
        }

        if (sdo[3] >= 0)
        {
            n = 4;
        }
        else 
        {
            n = 4 + ( sdo[3] & 0x7f);
        }
        if(sdo[n]!=(byte)0xa0)
        {
        	// only the algorithm attributes template (7F49) is parsed
        	if(sdo[n+1]==(byte)0x49)
        	{
	        	n+=2;
	        	if (sdo[n] >= 0)
	            {
	                n += 1;
	            }
	            else 
	            {
	                n += 1 + ( sdo[n] & 0x7f);
	            }
	        	if(sdo[n]==(byte)0x84)
	        	{
	        		n+=1;
	        		if (sdo[n] >= 0)
		            {
		                n += 1;
		            }
		            else 
		            {
		                n += 1 + ( sdo[n] & 0x7f);
		            }
	        		// The value runs to the end of the array rather than by the parsed length.
	        		// Example: BF 92 01 07 7F 49 04 84 02 AA BB gives n=9 here, so pub becomes AA
	        		// BB.
	        		int pubLen=sdo.length-n;
	        		this.pub=new byte[pubLen];
	        		System.arraycopy(sdo, n, this.pub, 0, pubLen);
	        	}
	        	else if(sdo[n]==(byte)0x81)
	        	{
	        		n+=1;
	        		if (sdo[n] >= 0)
		            {
		                n += 1;
		            }
		            else 
		            {
		                n += 1 + ( sdo[n] & 0x7f);
		            }
	        		// Follows the same rule as pub; unlike in the constructor, an odd-length value
	        		// parsed here keeps its length without a leading 0x00.
	        		int modLen=sdo.length-n;
	        		this.modulus=new byte[modLen];
	        		System.arraycopy(sdo, n, this.modulus, 0, modLen);
	        	}
        	}
        }
        else 
        {
        	header.CreateHeaderFromSDO(sdo);
		}
        
       
    }
}
