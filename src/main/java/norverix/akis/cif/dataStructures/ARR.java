/*
 * Holds one or two entries, each a two-byte file identifier with a record number, under the tags
 * 0xCB and 0xCC. It writes them out as a single 5-byte entry or a 10-byte pair. The constructors
 * fill the fields from explicit values, from a one-sided choice, from raw bytes or from both
 * pairs. toByteArray uses tag to pick the form, so a tag left at 0 means the pair form, which
 * needs both identifiers set.
 */
package norverix.akis.cif.dataStructures;

import java.util.Arrays;

public class ARR
{
    /**
     * Stays 0 unless a constructor sets it; toByteArray treats any negative byte, such as 0xCB or
     * 0xCC, as the single-entry form and everything else as the pair form.
     */
    private byte tag=0x00;
    /**
     * Written as the length byte of every entry; only the first constructor changes it, and the
     * byte parser never reads arrData[1].
     */
    private byte len=0x03;
    private byte[] fidCB;
    private byte[] fidCL;
    private byte recordNumberCB;
    private byte recordNumberCL;
    
    public ARR(byte tag, byte len, byte[] fidCB, byte[] fidCL, byte recordNumberCB, byte recordNumberCL)
    {
    	this.tag=tag;
    	this.len=len;
    	
    	if(fidCB!=null)
    	{
    		this.fidCB=Arrays.copyOf(fidCB, fidCB.length);
    	}
    	if(fidCL!=null)
    	{
    		this.fidCL=Arrays.copyOf(fidCL, fidCL.length);
    	}
    	
    	this.recordNumberCB=recordNumberCB;
    	this.recordNumberCL=recordNumberCL;
    }
    
    /**
     * Only the first two bytes of fid are taken, so fid needs at least two; the other side's fid
     * stays null and its record number 0.
     */
    public ARR(boolean isContactless, byte[] fid, byte recordNumber)
    {
    	if(isContactless)
    	{
    		this.fidCL=new byte[2];
    		this.tag=(byte)0xCC;
    		
    		this.fidCL[0]=fid[0];
    		this.fidCL[1]=fid[1];
    		
    		this.recordNumberCL=recordNumber;
    	}
    	else
    	{
    		this.fidCB=new byte[2];
    		this.tag=(byte)0xCB;
    		
    		this.fidCB[0]=fid[0];
    		this.fidCB[1]=fid[1];
    		
    		this.recordNumberCB=recordNumber;
    	}   	
    }
    
    /**
     * A 5-byte input keeps its first byte as tag. A 10-byte input leaves tag at 0, so it is
     * written back as a pair, and its first byte only decides which half fills CB. Any other
     * length, or an unknown first byte, leaves every field at its default.
     */
    public ARR(byte[] arrData) 
    {
    	if(arrData.length == 5)
    	{
	    	if(arrData[0]==(byte)0xCB)
	    	{
	    		this.tag=arrData[0];
	    		
	    		this.fidCB=new byte[2];
	    		this.fidCB[0]=arrData[2];
	    		this.fidCB[1]=arrData[3];
	    		
	    		this.recordNumberCB=arrData[4];
	    	}
	    	else if(arrData[0]==(byte)0xCC)
	    	{
	    		this.tag=arrData[0];
	    		
	    		this.fidCL=new byte[2];
	    		this.fidCL[0]=arrData[2];
	    		this.fidCL[1]=arrData[3];
	    		
	    		this.recordNumberCL=arrData[4];
	    	}
    	}
    	else if(arrData.length == 10)
    	{
    		if(arrData[0]==(byte)0xCB)
	    	{
	    		this.fidCB=new byte[2];
	    		this.fidCB[0]=arrData[2];
	    		this.fidCB[1]=arrData[3];
	    		
	    		this.recordNumberCB=arrData[4];
	    		
	    		this.fidCL=new byte[2];
	    		this.fidCL[0]=arrData[7];
	    		this.fidCL[1]=arrData[8];
	    		
	    		this.recordNumberCL=arrData[9];
	    	}
	    	else if(arrData[0]==(byte)0xCC)
	    	{
	    		this.fidCL=new byte[2];
	    		this.fidCL[0]=arrData[2];
	    		this.fidCL[1]=arrData[3];
	    		
	    		this.recordNumberCL=arrData[4];
	    		
	    		this.fidCB=new byte[2];
	    		this.fidCB[0]=arrData[7];
	    		this.fidCB[1]=arrData[8];
	    		
	    		this.recordNumberCB=arrData[9];
	    	}
    	}
    	
    }
    
    /**
     * Leaves tag at 0, so toByteArray writes the 10-byte pair form.
     */
    public ARR(byte[] 	fidCB , byte recordNumberCB, byte[] fidCL, byte recordNumberCL)
    {
    	this.fidCB=new byte[2];
    	this.fidCB[0]=fidCB[0];
    	this.fidCB[1]=fidCB[1];
    	this.recordNumberCB=recordNumberCB;
    	
    	this.fidCL=new byte[2];
    	this.fidCL[0]=fidCL[0];
    	this.fidCL[1]=fidCL[1];
    	this.recordNumberCL=recordNumberCL;
    }
    
    public byte[] toByteArray()
    {
    	byte[] arrData;
    	if(tag < 0)
    	{
    		arrData=new byte[5];
        	// This is a signed compare: CB is written for record numbers 1 to 127, or whenever
        	// no CL entry is set; anything else writes CL.
        	if(recordNumberCB > 0 || fidCL == null)
        	{
        		arrData[0]=tag;
        		arrData[1]=len;
        		arrData[2]=fidCB[0];
        		arrData[3]=fidCB[1];
        		arrData[4]=recordNumberCB;
        	}
        	else
        	{
        		arrData[0]=tag;
        		arrData[1]=len;
        		arrData[2]=fidCL[0];
        		arrData[3]=fidCL[1];
        		arrData[4]=recordNumberCL;
        	}
    	}
    	else
    	{
    		// The pair form always puts CB first, whatever order the entries were parsed in; a
    		// null fidCB or fidCL makes this throw.
    		arrData=new byte[] {(byte)0xCB,len,fidCB[0],fidCB[1],recordNumberCB,
        						(byte)0xCC,len,fidCL[0],fidCL[1],recordNumberCL};
    	}
		return arrData;
    	
    }

	public byte getTag() {
		return tag;
	}

	public byte getLen() {
		return len;
	}

	/**
	 * Returns the stored array itself, so a caller's changes reach this object.
	 */
	public byte[] getFidCB() {
		return fidCB;
	}

	public byte[] getFidCL() {
		return fidCL;
	}

	public byte getRecordNumberCB() {
		return recordNumberCB;
	}

	public byte getRecordNumberCL() {
		return recordNumberCL;
	}

}
