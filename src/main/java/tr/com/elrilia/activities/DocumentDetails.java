/*
 * Fetches a document's data before opening its tabbed detail screen. startDocumentDetails shows
 * progress and requests the document info, and handleResponse then chains the next requests. When
 * getOnIzlemeAcik is 1 it asks for notes and then attachments before opening; otherwise it opens
 * at once. showDocumentDetails hides the progress and starts DocumentDetailsWithTab with the
 * process name, process type and document as extras.
 */
package tr.com.elrilia.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.types.Document;

public class DocumentDetails extends BaseActivity {
    Document document, subDocument;
    String processName;
    String processType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    void startDocumentDetails(Document document) {
        _utils.showProgress(this);
        // A null argument keeps the previous subDocument, which must already be set or
        // requestBelgeBilgisi will throw.
        if (document != null)
            subDocument = document;
        requestBelgeBilgisi();
    }

    void showDocumentDetails() {
        _utils.hideProgress();
        Intent in = new Intent(this, DocumentDetailsWithTab.class);
        in.putExtra("ProcessName", processName);
        in.putExtra("ProcessType", processType);
        in.putExtra("Document", subDocument);
        startActivity(in);
    }

    void requestBelgeBilgisi() {
        ArrayList<String> params = new ArrayList<>();
        params.add(subDocument.getB_ID());
        params.add(subDocument.getAKIS_ID());
        // The ILGI value is appended only when present, so the request carries two or three
        // parameters.
        if (subDocument.getILGI() != null) {
            params.add(subDocument.getILGI());
        }
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_BILGISI, this, params, this);
    }

    void requestNotlar() {
        ArrayList<String> params = new ArrayList<>();
        params.add(subDocument.getB_ID());
        params.add(subDocument.getAKIS_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOTLAR, this, params, this);
    }

    void requestEkler() {
        ArrayList<String> params = new ArrayList<>();
        params.add(subDocument.getB_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_EKLER, this, params, this);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        if (connection.getRequestID() == ConnectionManager.REQUEST_BELGE_BILGISI) {
            // Picks the chain: 1 runs notes and then attachments before opening; any other value
            // opens directly.
            if (_variables.getSelectedDocumentInfo().getOnIzlemeAcik() == 1) {
                requestNotlar();
            } else {
                showDocumentDetails();
            }
        } else if (connection.getRequestID() == ConnectionManager.REQUEST_NOTLAR) {
            // Attachments are requested only after the notes response arrives, so in this chain
            // the two requests run one after the other.
            requestEkler();
        } else if (connection.getRequestID() == ConnectionManager.REQUEST_EKLER) {
            showDocumentDetails();
        }
    }
}
