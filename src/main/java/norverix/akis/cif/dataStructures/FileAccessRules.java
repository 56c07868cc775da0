/*
 * Groups four access-rule bytes under the names public, private, undeletable and other. Each byte
 * sits in its own FileAccessRule holder, whose value field stays public and writable.
 */
package norverix.akis.cif.dataStructures;

public class FileAccessRules 
{
  public FileAccessRule PUBLIC_FILE;
  public FileAccessRule PRIVATE_FILE;
  public FileAccessRule UNDELETABLE_FILE;
  public FileAccessRule OTHER;
  
  public FileAccessRules(byte public_, byte private_, byte undeletable_, byte other_)
  {
	  this.PUBLIC_FILE = new FileAccessRule();
	  this.PRIVATE_FILE = new FileAccessRule();
	  this.UNDELETABLE_FILE = new FileAccessRule();
	  this.OTHER = new FileAccessRule();
	  
	  this.PUBLIC_FILE.value = public_;
	  this.PRIVATE_FILE.value = private_;
	  this.UNDELETABLE_FILE.value = undeletable_;
	  this.OTHER.value = other_;
  }
  
  /**
   * This is a non-static inner class, so each instance belongs to an enclosing FileAccessRules.
   */
  public class FileAccessRule
  {
    public byte value;
  }
}
