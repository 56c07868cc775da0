/*
 * Builds a file descriptor value from a FileDescriptor type, plus a record length and optional
 * record count for record files. The three constructors decide which types go with which arguments
 * and reject the rest. toByteArray encodes the result, using intToByteArray for the size fields,
 * and FCI keeps that encoding as its FDB bytes.
 */
package norverix.akis.cif.dataStructures;

import norverix.akis.cif.akisExceptions.AkisRuntimeException;

public class FDB
{
	private byte dataCodingByte;
	private int recordLength;
	private int recordNumber;
	private FileDescriptor fd;
	
	public FDB(FileDescriptor fileDescriptor)
	{
		this.recordNumber = -1;
		this.recordLength = -1;
		this.dataCodingByte = 0x00;
		
		/** Record files need a record length */
		if(fileDescriptor == FileDescriptor.FixedRecord || fileDescriptor == FileDescriptor.FixedCycRecord)
		{
			throw new AkisRuntimeException("Requires more parameters.");
		}
		else
			this.fd = fileDescriptor;
	}
	
	/**
	 * Accepts only FixedRecord. recordNumber stays -1, so toByteArray writes no count.
	 */
	public FDB(FileDescriptor fileDescriptor, int recordLength)
	{
		this.recordNumber = -1;
		this.dataCodingByte = 0x00;

		/** Parameter recordLength must be greater than zero */
		if (fileDescriptor != FileDescriptor.FixedRecord)
		{
			throw new AkisRuntimeException("Invalid parameter");
		}
		else
		{
			this.fd = fileDescriptor;
			if(recordLength <= 0)
				throw new AkisRuntimeException("Invalid parameter");
			else
			  this.recordLength = recordLength;
		}
	}

	/**
	 * Accepts FixedRecord or FixedCycRecord.
	 */
	public FDB(FileDescriptor fileDescriptor, int recordLength, int recordNumber)
	{
		this.dataCodingByte = 0x00;

		/** Parameters recordLength and recordNumber must be both greater than zero */
		if (fileDescriptor != FileDescriptor.FixedRecord && fileDescriptor != FileDescriptor.FixedCycRecord)
		{
			throw new AkisRuntimeException("Invalid parameter");
		}
		else
		{
			this.fd = fileDescriptor;
			if(recordLength <= 0)
				throw new AkisRuntimeException("Invalid parameter");
			else
			  this.recordLength = recordLength;
			if(recordNumber <= 0)
				throw new AkisRuntimeException("Invalid parameter");
			else
			  this.recordNumber = recordNumber;
		}
	}

	/**
	 * The output is the type byte alone; with a record length it is type, data coding byte and
	 * length; with a count as well, the length is padded into offsets 2-3 and the count starts at
	 * 4. Example: length 20 with count 5 gives fd 00 00 14 05, and length 300 alone gives fd 00 01
	 * 2C.
	 */
	public byte[] toByteArray()
	{
		int length = 1;
		if(this.recordLength > 0)
		{
		  byte[] bLen = intToByteArray(this.recordLength);
		  length = bLen.length + 2;
          if(this.recordNumber > 0)
          {
        	bLen = intToByteArray(this.recordNumber);
    		length = bLen.length + 4;
          }
		}
			
		byte[] arrData = new byte[length];
		arrData[0] = this.fd.getValue();
		
		if(this.recordLength > 0)
		{
		  arrData[1] = this.dataCodingByte;
  		  byte[] bLen = intToByteArray(this.recordLength); 
		  System.arraycopy(bLen,0, arrData, 2, bLen.length);

		  if(this.recordNumber > 0)
		  {
           bLen = intToByteArray(this.recordLength); 
		   if(bLen.length == 1)
		   {
		    arrData[2] = (byte) 0;
		    arrData[3] = bLen[0];
		   }
		   else
		    System.arraycopy(bLen,0, arrData, 2, bLen.length);

           byte[] bLen1 = intToByteArray(this.recordNumber);
           System.arraycopy(bLen1,0, arrData, 4, bLen1.length);
		  }
		}
		return arrData;
	}

	/**
	 * A value below 256 gives one byte; otherwise it gives the low 16 bits big-endian, so 300
	 * gives 01 2C.
	 */
	protected byte[] intToByteArray(int len)
	{
	byte[] data;
  	if (len < 256) 
	  data = new byte[] { (byte) len };
	else 
  	  data = new byte[] { (byte) (len >> 8), (byte) len };
	return data;
	}
}
