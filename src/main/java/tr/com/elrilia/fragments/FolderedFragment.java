/*
 * Shows a paged list of folder documents with no date filter and opens a tapped row's details.
 * Requests send only the page number under REQUEST_BELGE_KLASOR_ISLEM_LISTESI, and handleResponse
 * passes that response to setContent. setContent rebuilds the list on page 1, refreshes it on
 * later pages, and shows the load-more footer when the list length is a nonzero multiple of 20.
 * The footer is built while the view is created, so it already exists when applyLanguage localizes
 * its button.
 */
package tr.com.elrilia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.activities.Main;
import tr.com.elrilia.adapters.DocumentsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class FolderedFragment extends DocumentDetailsFragment{

    Button btn_load_more;
    TextView txt_header_date,txt_header_document_type,txt_header_entity_count,txt_header_subject;
    LinearLayout ly_focus;
    ListView ls_documents;
    DocumentsAdapter adapter;
    /**
     * Shared by the footer click, onCreateView and setContent; a value above 1 means the response
     * extends the current list.
     */
    int page = 1;
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_foldered,container,false);
        ly_focus = v.findViewById(R.id.ly_focus);
        ls_documents = v.findViewById(R.id.ls_documents);
        txt_header_document_type = v.findViewById(R.id.txt_type);
        txt_header_date = v.findViewById(R.id.txt_date);
        txt_header_entity_count = v.findViewById(R.id.txt_number);
        txt_header_subject = v.findViewById(R.id.txt_subject);
        ly_focus.requestFocus();

        ls_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startDocumentDetails(_documents.get(i));
            }
        });

        // The footer must exist before super.onCreateView below, because applyLanguage sets the
        // text of btn_load_more.
        if (footerView == null){
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_load_more,null);
            btn_load_more = footerView.findViewById(R.id.btn_load_more);
            btn_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Advances to the next page; its response then refreshes the existing adapter
                    // rather than replacing it.
                    page++;
                    getContent();
                }
            });
        }

        // A new view has no adapter yet, so the list starts again from the first page.
        page = 1;
        getContent();

        // Runs after the views and the footer are bound, because it calls applyLanguage on them.
        super.onCreateView(inflater,container,savedInstanceState);

        return v;
    }
    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_header_document_type.setText(LanguageManager.localized("DocumentType"));
        txt_header_date.setText(LanguageManager.localized("Date"));
        txt_header_entity_count.setText(LanguageManager.localized("InstitutionCountAbb"));
        txt_header_subject.setText(LanguageManager.localized("Subject"));
        btn_load_more.setText(LanguageManager.localized("More"));
    }

    public void getContent(){
        ArrayList<String> params = new ArrayList<>();
        // Single positional parameter: the page number as text, e.g. "2" for the second load.
        params.add(String.valueOf(page));
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_KLASOR_ISLEM_LISTESI,this,params,getActivity());
    }

    private void setContent(){
        // Page 1 sets a new adapter; later pages notify the existing one, so the scroll position
        // stays where it was.
        if (page == 1){
            adapter = new DocumentsAdapter(getActivity());
            ls_documents.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        ((Main) getActivity()).setTitleWithDocumentsSize();
        ((Main) getActivity()).restoreActionBar();

        // Detaching first keeps the footer from being added twice when it stays visible.
        ls_documents.removeFooterView(footerView);
        boolean isLoadMoreButtonVisible = false;
        // Example: 20 or 60 documents keep the footer, while 0 or 45 leave it removed.
        if (_documents.size() != 0 && _documents.size() % 20 == 0)
            isLoadMoreButtonVisible = true;
        if (isLoadMoreButtonVisible){
            addLoadMoreButton();
        }
    }

    void addLoadMoreButton(){
        ls_documents.addFooterView(footerView);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);

        if (connection.getRequestID() == ConnectionManager.REQUEST_BELGE_KLASOR_ISLEM_LISTESI){
            setContent();
        }
    }
}
