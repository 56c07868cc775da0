/*
 * Gives its base fragment the document type EnumsHelper maps from the "WaitingApproveDocuments"
 * key.
 */
package tr.com.elrilia.fragments;

import tr.com.elrilia.helpers.EnumsHelper;

public class ApproveWaitingDocumentsFragment extends BaseBelgeTakipFragment
{
	String getDocumentType()
	{
		return EnumsHelper.getDocumentType("WaitingApproveDocuments");
	}
}
