/*
 * Shows a date-filtered, paged list of tracked documents and opens the details of a tapped row.
 * Each fetch sends the document type, both date texts and the current page through
 * ConnectionManager. The REQUEST_BELGE_TAKIP response comes back to handleResponse, which rebuilds
 * or extends the list and decides whether a load-more footer is shown. The page field is shared
 * state: a search and view creation reset it to 1, the footer button increments it, and setContent
 * reads it to choose between a new adapter and a refresh. Subclasses pick the document type by
 * overriding getDocumentType.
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

public class BaseBelgeTakipFragment extends DocumentDetailsFragment{

    Button btn_search,btn_load_more;
    TextView txt_start_date,txt_last_date,txt_start_date_title,txt_last_date_title,txt_header_document_type,txt_header_date,txt_header_entity_count,txt_header_subject;
    LinearLayout ly_focus;
    ListView ls_documents;
    DocumentsAdapter adapter;
    /**
     * Page number sent with each request; 1 means the response rebuilds the list rather than
     * extending it.
     */
    int page = 1;
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_documents,container,false);
        ly_focus = v.findViewById(R.id.ly_focus);
        txt_last_date = v.findViewById(R.id.txt_last_date);
        txt_start_date = v.findViewById(R.id.txt_start_date);
        txt_start_date_title = v.findViewById(R.id.txt_start_date_title);
        txt_last_date_title = v.findViewById(R.id.txt_last_date_title);
        txt_header_document_type = v.findViewById(R.id.txt_type);
        txt_header_date = v.findViewById(R.id.txt_date);
        txt_header_entity_count = v.findViewById(R.id.txt_number);
        txt_header_subject = v.findViewById(R.id.txt_subject);
        ls_documents = v.findViewById(R.id.ls_documents);
        btn_search = v.findViewById(R.id.btn_search);
        // Gives initial focus to ly_focus rather than to another child of the layout.
        ly_focus.requestFocus();

        txt_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dateHelper.showDatePickerDialogFoTextView(getActivity(),(TextView) view);
            }
        });
        txt_last_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dateHelper.showDatePickerDialogFoTextView(getActivity(),(TextView) view);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts paging, so its response replaces the list instead of
                // appending to it.
                page = 1;
                getContent();
            }
        });

        ls_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is used directly as the index into _documents.
                startDocumentDetails(_documents.get(i));
            }
        });

        // Default range comes from the date helper; both fields must hold text before getContent
        // reads them below.
        txt_start_date.setText(_dateHelper.getStartDate(false,false));
        txt_last_date.setText(_dateHelper.getLastDate(false));

        // A new view has no adapter yet, so the list starts again from the first page.
        page = 1;
        getContent();

        // Called only after every view is bound, because BaseFragment.onCreateView runs
        // applyLanguage, which sets text on these views; called earlier, they would still be null.
        super.onCreateView(inflater,container,savedInstanceState);

        return v;
    }

    /**
     * Parameters are positional: document type, start date text, end date text, then the page
     * number as text, e.g. page 3 is sent as "3".
     */
    public void getContent(){
        ArrayList<String> params = new ArrayList<>();
        params.add(getDocumentType());
        params.add(txt_start_date.getText().toString());
        params.add(txt_last_date.getText().toString());
        params.add(String.valueOf(page));
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_TAKIP,this,params,getActivity());
    }

    private void setContent(){
        // Page 1 gets a fresh adapter; later pages only notify the existing one, so the list keeps
        // its scroll position instead of resetting as setAdapter would.
        if (page == 1){
            adapter = new DocumentsAdapter(getActivity());
            ls_documents.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        ((Main) getActivity()).setTitleWithDocumentsSize();
        ((Main) getActivity()).restoreActionBar();

        // The footer is detached first so that re-adding it below cannot attach it twice.
        ls_documents.removeFooterView(footerView);
        boolean isLoadMoreButtonVisible = false;
        // The footer shows only for a nonzero multiple of 20 entries: 40 documents show it, while
        // 37 or 0 hide it.
        if (_documents.size() != 0 && _documents.size() % 20 == 0)
            isLoadMoreButtonVisible = true;
        if (isLoadMoreButtonVisible){
            addLoadMoreButton();
        }
    }

    void addLoadMoreButton(){
        // The footer and its click listener are inflated once and reused for every later page.
        if (footerView == null){
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_load_more,null);
            btn_load_more = footerView.findViewById(R.id.btn_load_more);
            btn_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests the next page; its response reaches setContent with page above 1,
                    // so the existing adapter is refreshed.
                    page++;
                    getContent();
                }
            });
        }
        ls_documents.addFooterView(footerView);
    }

    /**
     * Hook for subclasses; the returned value becomes the first request parameter.
     */
    String getDocumentType(){
        return "";
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        btn_search.setText(LanguageManager.localized("Search"));
        txt_start_date_title.setText(LanguageManager.localized("StartDate"));
        txt_last_date_title.setText(LanguageManager.localized("EndDate"));
        txt_header_document_type.setText(LanguageManager.localized("DocumentType"));
        txt_header_date.setText(LanguageManager.localized("Date"));
        txt_header_entity_count.setText(LanguageManager.localized("InstitutionCountAbb"));
        txt_header_subject.setText(LanguageManager.localized("Subject"));
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        // The parent dispatch runs first, so detail-chain responses triggered by row taps keep
        // working while this list is shown.
        super.handleResponse(response, connection);

        if (connection.getRequestID() == ConnectionManager.REQUEST_BELGE_TAKIP){
            setContent();
        }
    }
}
