/*
 * Holds four access-rule bytes, one each for public, private, undeletable and other files, given
 * to the constructor. Each byte is kept in its own FileAccessRule object.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class FileAccessRules
{
	/**
	 * A non-static inner class, so each instance belongs to the FileAccessRules that created it.
	 * Its value field is public and can change after construction.
	 */
	public class FileAccessRule
	{
		public byte value;
	}

	public FileAccessRule PUBLIC_FILE = new FileAccessRule();

	public FileAccessRule PRIVATE_FILE = new FileAccessRule();

	public FileAccessRule UNDELETABLE_FILE = new FileAccessRule();

	public FileAccessRule OTHER = new FileAccessRule();

	public FileAccessRules(byte publicRule, byte privateRule, byte undelRule, byte otherRule)
	{
		PUBLIC_FILE.value = publicRule;
		PRIVATE_FILE.value = privateRule;
		UNDELETABLE_FILE.value = undelRule;
		OTHER.value = otherRule;
	}
}
