/*
 * Supplies the base document-tracking fragment with the document type EnumsHelper returns for
 * "WaitingMailDocuments".
 */
package tr.com.elrilia.fragments;

import tr.com.elrilia.helpers.EnumsHelper;

public class PostWaitingDocumentsFragment extends BaseBelgeTakipFragment {

	@Override
	String getDocumentType() {
		
		return EnumsHelper.getDocumentType("WaitingMailDocuments");
	}
}
