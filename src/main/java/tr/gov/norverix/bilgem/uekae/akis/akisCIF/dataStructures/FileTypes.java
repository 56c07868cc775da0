/*
 * Holds four file-type code bytes (binary, record, ring record, TLV record), given to the
 * constructor. Each code is kept in its own FileType object.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class FileTypes
{
	/**
	 * A non-static inner class, so each instance is tied to its FileTypes object.
	 */
	public class FileType
	{
		public byte value;
	}

	public FileType binary = new FileType();

	public FileType record = new FileType();

	public FileType recordRing = new FileType();

	public FileType recordTLV = new FileType();

	public FileTypes(byte binaryType, byte recordType, byte recordRingType, byte recordTLVType)
	{
		binary.value = binaryType;
		record.value = recordType;
		recordRing.value = recordRingType;
		recordTLV.value = recordTLVType;
	}
}
