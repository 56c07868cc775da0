/*
 * Holds fixed value sets as static nested enums: acting assignment kind, mission type, file type,
 * process action and the sections a document can be viewed in.
 */
package tr.com.elrilia.enums;

public class Enumerations
{
	public static enum AssignActingType
	{
		Assign,
		AssignWithApprove,
		None
	}
	
	public static enum MissionType
	{
		Transfer,
		TransferAndStore,
		Store,
		Return
	}
	
	public static enum FileType
	{
		Pdf,
		Word,
		Excel,
		Eyp, 
		Png,
		Bmp, 
		None, 
		Jpeg,
		Powerpoint
	}
	
	public static enum Process
	{
		Transfer,
		Return,
		Approve,
		None
	}
	
	public static enum ViewDocument
	{
		Document,
		Preview,
		Deals,
		Routes,
		Distributions,
		Notes, 
		Attachments
	}
	
	
}
