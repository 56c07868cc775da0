/*
 * Gives its base fragment the document type EnumsHelper maps from the "ApprovedDocuments" key.
 */
package tr.com.elrilia.fragments;

import tr.com.elrilia.helpers.EnumsHelper;

public class ApprovedDocumentsFragment extends BaseBelgeTakipFragment
{	
	String getDocumentType()
	{
		return EnumsHelper.getDocumentType("ApprovedDocuments");
	}
}
