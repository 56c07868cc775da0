/*
 * Opens a document's detail screen after loading its data through a chain of requests.
 * startDocumentDetails requests the document info. When that response arrives, the info held in
 * _variables decides between two paths: fetch notes and then attachments before starting the
 * detail activity, or start it at once. The document field carries the chosen document across
 * these asynchronous steps.
 */
package tr.com.elrilia.fragments;

import android.content.Intent;

import java.util.ArrayList;

import tr.com.elrilia.activities.DocumentDetailsWithTab;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.types.Document;

public class DocumentDetailsFragment extends BaseFragment {

    Document document;

    void startDocumentDetails(Document doc){
        _utils.showProgress(getActivity());
        // A null argument keeps the previously chosen document, so the request below reuses it.
        if (doc != null)
            document = doc;
        requestBelgeBilgisi();
    }

    void showDocumentDetails(){
        _utils.hideProgress();

        final Intent intent = new Intent(getActivity(),DocumentDetailsWithTab.class);
        intent.putExtra("ProcessName", "");
        intent.putExtra("Document", document);
        startActivity(intent);
    }

    void requestBelgeBilgisi(){
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        params.add(document.getAKIS_ID());

        // The getILGI value is appended only when non-null, so the request carries either two or
        // three parameters.
        if (document.getILGI() != null)
            params.add(document.getILGI());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_BILGISI,this,params,getActivity());
    }

    void requestNotlar(){
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        params.add(document.getAKIS_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOTLAR,this,params,getActivity());
    }

    void requestEkler(){
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_EKLER,this,params,getActivity());
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {

        if (connection.getRequestID() == ConnectionManager.REQUEST_BELGE_BILGISI){
            // A value of 1 routes through notes and attachments; any other value opens the details
            // straight away.
            if (_variables.getSelectedDocumentInfo().getOnIzlemeAcik() == 1)
                requestNotlar();
            else
                showDocumentDetails();
        }else if (connection.getRequestID() == ConnectionManager.REQUEST_NOTLAR){
            requestEkler();
        }else if (connection.getRequestID() == ConnectionManager.REQUEST_EKLER){
            showDocumentDetails();
        }

    }
}
