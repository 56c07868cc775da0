/*
 * Base for the document detail screens. onCreate reads the document and process name from the
 * intent, and the request helpers send that document's B_ID and AKIS_ID. Every response ends in
 * setContent, which subclasses override to redraw.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;

import java.util.ArrayList;

import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.types.Document;

public class DocumentDetailsActivity extends BaseActivity {
    Document document;
    String processName;
    boolean isFromDocumentInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "Document" and "ProcessName" extras; the request helpers dereference document,
        // so the extra must be present.
        document = (Document) getIntent().getParcelableExtra("Document");
        processName = getIntent().getStringExtra("ProcessName");
    }

    public void setContent() {

    }

    public void getMustContent() {
        // Only sets isFromDocumentInfo; no request is sent from here.
        isFromDocumentInfo = true;
    }

    void requestBelgeBilgisi() {
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        params.add(document.getAKIS_ID());
        if (document.getILGI() != null) {
            params.add(document.getILGI());
        }
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_BILGISI, this, params, this);
    }

    void requestNotlar() {
        // Only the notes request shows progress here; the other two helpers do not.
        _utils.showProgress(this);
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        params.add(document.getAKIS_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOTLAR, this, params, this);
    }

    void requestEkler() {
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_EKLER, this, params, this);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);
        // Every response, whatever its request id, ends here, so subclass setContent
        // implementations run after each one.
        setContent();

    }


}
