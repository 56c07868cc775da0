/*
 * Groups four file-type bytes, for binary, record, ring record and TLV record files. Each is
 * wrapped in a FileType holder whose public value field stays writable.
 */
package norverix.akis.cif.dataStructures;

public class FileTypes
{
   public FileType binary;
   public FileType record;
   public FileType recordRing;
   public FileType recordTLV;
   
   public FileTypes(byte binary, byte record, byte recordRing, byte recordTLV)
   {
	   this.binary = new FileType();
	   this.record = new FileType();
	   this.recordRing = new FileType();
	   this.recordTLV = new FileType();
	   
       this.binary.value = binary;
       this.record.value = record;
       this.recordRing.value = recordRing;
       this.recordTLV.value = recordTLV;
   }
   public class FileType
   {
	  public byte value;
   }

}
