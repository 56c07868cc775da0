/*
 * Reuses the paged document-tracking list, supplying the type that EnumsHelper maps from
 * "MyApprovedDocuments".
 */
package tr.com.elrilia.fragments;

import tr.com.elrilia.helpers.EnumsHelper;

public class MyApprovedDocumentsFragment extends BaseBelgeTakipFragment {
    @Override
    String getDocumentType() {
        return EnumsHelper.getDocumentType("MyApprovedDocuments");
    }
}
