/*
 * Models the control information of a smart-card file: length, descriptor byte, file ID, DF name,
 * FCI file ID, SFI and an ARR object. These values are either passed in directly or parsed from
 * TLV data. Parsing, done by the byte[] constructor and setFCI, looks for a 6F template and falls
 * back to 62. It keeps that template's contents in fileProperties and pulls each known tag out
 * through TLVParser, using FCITags values. Values that are not found stay null, -1 or 0x00.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;
import norverix.akis.cif.functions.TLVParser;

public class FCI 
{
	public static byte FCI_6F = 0x6F;
	public static byte FCP_62 = 0x62;
	
	/**
	 * -1 means unknown. It is set from the tag 80 value or from a positive constructor argument.
	 */
	protected int fileLength;
	protected byte[] FDB; /** File Descriptor Byte */
	protected byte[] FID;
	protected byte[] DFName;
	protected byte[] FCI_FID;
	/**
	 * Parsing stores the plain five-bit number here, while the field constructor and setSFI store
	 * it shifted left three bits.
	 */
	public byte SFI;
	
	protected ARR ARR;

	/**
	 * Holds the contents of the 6F or 62 template, so getTagValue(byte) can look up other tags. It
	 * stays null until a template is parsed.
	 */
	protected byte[] fileProperties;
	
	public FCI()
	{
		this.fileLength = -1;
		this.FDB = null;
		this.FID = null;
		this.DFName = null;
		this.FCI_FID = null;
		this.SFI = 0x00;
		ARR = null;
		fileProperties = null;
	}
	
	/**
	 * FDB and ARR must be non-null, because toByteArray() is called on each. The byte arrays are
	 * copied, so later changes by the caller do not reach this object.
	 */
	public FCI(int fileLength, FDB FDB, byte[] FID, byte[] DFName, byte[] FCI_FID, byte SFI, ARR ARR)
	{
		this.fileLength = -1;
		this.FID = null;
		this.DFName = null;
		this.FCI_FID = null;
		this.SFI = 0x00;
		this.ARR = null;
		
		/** The file must be locatable by FID, or by both DF name and SFI */
		if ((DFName == null && FID == null) || (SFI == 0x00 && FID == null))
			throw new AkisRuntimeException("Invalid parameter");
		
		// A zero or negative length leaves the -1 marker.
		if (fileLength > 0)
			this.fileLength = fileLength;		

		if (FDB.toByteArray() != null)
			this.FDB = FDB.toByteArray();
		else
			throw new AkisRuntimeException("Invalid parameter");
		
		if (FID != null)
		{
			this.FID = new byte[FID.length];
			System.arraycopy(FID, 0, this.FID, 0, FID.length);
		}
		
		if (DFName != null)
		{
			this.DFName = new byte[DFName.length];
			System.arraycopy(DFName, 0, this.DFName, 0, DFName.length);
		}
		
		if (FCI_FID != null)
		{
			this.FCI_FID = new byte[FCI_FID.length];
			System.arraycopy(FCI_FID, 0, this.FCI_FID, 0, FCI_FID.length);
		}
		
		// Example: SFI 3 is stored as 0x18, and zero stays 0x00.
		if (SFI != 0x00)
		 this.SFI = (byte) (SFI << 3);
		
		if (ARR.toByteArray() != null)
			this.ARR = ARR;
		else
			throw new AkisRuntimeException("Invalid parameter");
	}
	
	public FCI(byte[] TLV_Data)
	{
		this.fileLength = -1;
		this.FDB = null;
		this.FID = null;
		this.DFName = null;
		this.FCI_FID = null;
		this.SFI = 0x00;
		this.ARR = null;
		
		// Null or empty input leaves every field unset and fileProperties null.
		if (TLV_Data != null && TLV_Data.length > 0)
		{
			fileProperties = TLVParser.getTagData(TLV_Data, FCI_6F);
			if (fileProperties == null) /** If no FCI template tag found only parse FCP template */
				fileProperties = TLVParser.getTagData(TLV_Data, FCP_62);
			
			if (fileProperties != null)
			{
				// Tag 80 is read big-endian from its first two bytes, each masked with 0xFF so it
				// counts as unsigned: 01 2C gives 300. A value shorter than two bytes throws
				// ArrayIndexOutOfBoundsException.
				byte[] length = TLVParser.getTagData(fileProperties, FCITags.EFLength_80);
				if (length != null) // First two bytes are length field
					this.fileLength = (((int) ((int) 0x0FF & length[0]) << 8) + ((int) (0x0FF & ((int) length[1])))); 
				
				this.FDB = TLVParser.getTagData(fileProperties, FCITags.FDB_82);				
				this.FID = TLVParser.getTagData(fileProperties, FCITags.FID_83);
				this.DFName = TLVParser.getTagData(fileProperties, FCITags.DFName_84);
				this.FCI_FID = TLVParser.getTagData(fileProperties, FCITags.FCI_FID_87);
				// Keeps the top five bits: 0x18 gives 3. The 0x1F mask is needed because >>
				// sign-extends the byte, so 0xF8 gives 31.
				byte[] SFI8bit = TLVParser.getTagData(fileProperties, FCITags.SFI_88);
				if (SFI8bit != null)
					this.SFI = (byte) ((SFI8bit[0] >> 3) & (byte) 0x1F);
				byte[] ARR = TLVParser.getTagData(fileProperties, FCITags.ARR_A1);
				if(ARR != null)
					this.ARR = new ARR(ARR);
			}
			
		}
	}
	
	/**
	 * Parses the same way as the byte[] constructor but does not reset fields first, so a tag
	 * absent from the new data keeps its earlier value.
	 */
	public void setFCI(byte[] TLV_Data)
	{
		if (TLV_Data != null && TLV_Data.length > 0)
		{
			fileProperties = TLVParser.getTagData(TLV_Data, FCI_6F);
			if (fileProperties == null) /** If no FCI template tag found only parse FCP template */
				fileProperties = TLVParser.getTagData(TLV_Data, FCP_62);
			
			if (fileProperties != null)
			{
				byte[] length = TLVParser.getTagData(fileProperties, FCITags.EFLength_80);
				if (length != null) // First two bytes are length field
					this.fileLength = (((int) ((int) 0x0FF & length[0]) << 8) + ((int) (0x0FF & ((int) length[1])))); 
				
				this.FDB = TLVParser.getTagData(fileProperties, FCITags.FDB_82);				
				this.FID = TLVParser.getTagData(fileProperties, FCITags.FID_83);
				this.DFName = TLVParser.getTagData(fileProperties, FCITags.DFName_84);
				this.FCI_FID = TLVParser.getTagData(fileProperties, FCITags.FCI_FID_87);
				byte[] SFI8bit = TLVParser.getTagData(fileProperties, FCITags.SFI_88);
				if (SFI8bit != null)
					this.SFI = (byte) ((SFI8bit[0] >> 3) & (byte) 0x1F);
				byte[] ARR = TLVParser.getTagData(fileProperties, FCITags.ARR_A1);
				if(ARR != null)
					this.ARR = new ARR(ARR);
			}
		}
	}
	
	public int getFileLength()
	{
		return this.fileLength;
	}
	
	public void setFileLength(int length)
	{
		this.fileLength = length;
	}
	
	/**
	 * Getters return the stored arrays themselves, not copies.
	 */
	public byte[] getFDB()
	{
		return this.FDB;
	}
	
	public void setFDB(FDB FDB)
	{
		this.FDB = FDB.toByteArray();
	}
	
	public byte[] getFID()
	{
		return this.FID;
	}
	
	public void setFID(byte[] FID)
	{
		this.FID = new byte[FID.length];
		System.arraycopy(FID, 0, this.FID, 0, FID.length);
	}
	
	public byte[] getDFName()
	{
		return this.DFName;
	}
	
	public void setDFName(byte[] DFName)
	{
		this.DFName = new byte[DFName.length];
		System.arraycopy(DFName, 0, this.DFName, 0, DFName.length);	
	}
	
	public byte[] getFCI_FID()
	{
		return this.FCI_FID;
	}
	
	public void setFCI_FID(byte[] FCI_FID)
	{
		this.FCI_FID = new byte[FCI_FID.length];
		System.arraycopy(FCI_FID, 0, this.FCI_FID, 0, FCI_FID.length);
	}
	
	public byte getSFI()
	{
		return this.SFI;
	}
	
	/**
	 * Shifts left three bits, so 2 becomes 0x10; bits pushed past the byte are lost.
	 */
	public void setSFI(byte SFI)
	{
		this.SFI = (byte) (SFI << 3);
	}
	
	public ARR getARR()
	{
		return this.ARR;
	}
	
	public void setARR(ARR ARR)
	{
		this.ARR = ARR;
	}
	
	public byte[] getTagValue(byte tag)
	{
		return TLVParser.getTagData(this.fileProperties, tag);
	}
	
	/**
	 * Uses no state of this object.
	 */
	public byte[] getTagValue(byte[] TLVData, byte tag)
	{
		return TLVParser.getTagData(TLVData, tag);
	}
	
}
