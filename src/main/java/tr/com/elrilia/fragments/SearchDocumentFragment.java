/*
 * Lets the user search documents by type, date range, subject and a count field, and shows the
 * results in a paged list. Opening the screen requests the document types, and their response
 * fills the type spinner. The spinner's selection sets selectedBelgeTip, which getContent needs
 * before it will send a search. The search button restarts at page 1 and the footer button asks
 * for the next page. Each result response goes through handleResponse to setContent, which creates
 * or refreshes the adapter and decides whether the footer is shown.
 */
package tr.com.elrilia.fragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import tr.com.elrilia.activities.Main;
import tr.com.elrilia.adapters.DocumentsAdapter;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.BelgeTip;

public class SearchDocumentFragment extends DocumentDetailsFragment {

    Spinner sp_belge_tipleri;
    LinearLayout ly_focus;
    TextView txt_last_date;
    TextView txt_start_date;
    TextView txt_start_date_title;
    TextView txt_end_date_title;
    TextView txt_subject_title;
    TextView txt_entity_count_title;
    TextView txt_document_type_title;
    ListView ls_documents;
    Button btn_search;
    Button btn_load_more;
    EditText edit_subject;
    EditText edit_entity_count;
    LinearLayout list_header;
    TextView txt_header_document_type;
    TextView txt_header_date;
    TextView txt_header_entity_count;
    TextView txt_header_subject;
    /**
     * Created for page 1 and only notified for later pages, so later pages rely on this adapter
     * already existing.
     */
    DocumentsAdapter adapter;
    /**
     * Stays null until the type spinner reports a selection; getContent does nothing while it is
     * null.
     */
    BelgeTip selectedBelgeTip;
    /**
     * One-based page number, sent as the first search parameter.
     */
    int page = 1;
    /**
     * Load-more footer, built once and reused; setContent removes it and may add it again on each
     * result.
     */
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_document, container, false);
        
        ly_focus = view.findViewById(R.id.ly_focus);
        txt_last_date = view.findViewById(R.id.txt_last_date);
        txt_start_date = view.findViewById(R.id.txt_start_date);
        txt_document_type_title = view.findViewById(R.id.txt_document_type_title);
        txt_start_date_title = view.findViewById(R.id.txt_start_date_title);
        txt_end_date_title = view.findViewById(R.id.txt_end_date_title);
        txt_subject_title = view.findViewById(R.id.txt_subject_title);
        txt_entity_count_title = view.findViewById(R.id.txt_entity_count_title);
        txt_header_document_type = view.findViewById(R.id.txt_type);
        txt_header_date = view.findViewById(R.id.txt_date);
        txt_header_entity_count = view.findViewById(R.id.txt_number);
        txt_header_subject = view.findViewById(R.id.txt_subject);
        ls_documents = view.findViewById(R.id.ls_documents);
        btn_search = view.findViewById(R.id.btn_search);

        sp_belge_tipleri = view.findViewById(R.id.sp_belge_tipleri);

        edit_subject = view.findViewById(R.id.edit_subject);
        edit_entity_count = view.findViewById(R.id.edit_entity_count);

        // Gives initial focus to ly_focus rather than to an input field.
        ly_focus.requestFocus();

        txt_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped TextView is handed to the date helper; getContent later sends this
                // view's text unchanged.
                _dateHelper.showDatePickerDialogFoTextView(getActivity(), (TextView) view);
            }
        });

        txt_last_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dateHelper.showDatePickerDialogFoTextView(getActivity(), (TextView) view);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search always starts from the first page, so setContent will build a fresh
                // adapter.
                page = 1;

                getContent();
            }
        });

        ls_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index i is used directly as an index into the shared document list.
                startDocumentDetails(BaseInterface._documents.get(i));
            }
        });

        // Both dates start with the same value from the date helper.
        txt_start_date.setText(_dateHelper.getLastDate(false));
        txt_last_date.setText(_dateHelper.getLastDate(false));

        sp_belge_tipleri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The bound check skips positions the type list does not hold.
                if (i < BaseInterface._belgeTipleri.size()) {
                    selectedBelgeTip = BaseInterface._belgeTipleri.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The null check builds the footer and its listener once per fragment instance, even if
        // onCreateView runs again.
        if (footerView == null) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.view_load_more, null);
            btn_load_more = footerView.findViewById(R.id.btn_load_more);
            btn_load_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the page advances; type, dates and subject are reread from the views,
                    // so edits made since the last search apply to the next page.
                    page++;
                    getContent();
                }
            });
        }

        // Types are requested before the base class's onCreateView runs, and the view that call
        // returns is not used.
        getBelgeTipleri();
        
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    void getBelgeTipleri() {
        ArrayList<String> infos = new ArrayList<String>();
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_TIP_GETIR, this, infos, getActivity());
    }

    public void getContent() {
        // No search is sent until a document type is selected, e.g. while the type request is
        // still pending.
        if (selectedBelgeTip == null) {
            return;
        }
        ArrayList<String> infos = new ArrayList<String>();
        // The subject is UTF-8 encoded and then Base64 encoded without line breaks, so "ab" is
        // sent as "YWI=".
        String subject = Base64.encodeToString(edit_subject.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        // Parameter order is page, start date, end date, type ID, encoded subject, count text.
        infos.add(String.valueOf(page));
        infos.add(txt_start_date.getText().toString());
        infos.add(txt_last_date.getText().toString());
        infos.add(selectedBelgeTip.getBT_ID());
        infos.add(subject);
        infos.add(edit_entity_count.getText().toString());

        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_ARAMA, this, infos, getActivity());
    }

    private void setSpinnerItems() {
        String[] _items = new String[_belgeTipleri.size()];

        for (int _index = 0; _index < _belgeTipleri.size(); _index++){
            BelgeTip curBelgeTip = _belgeTipleri.get(_index);
            _items[_index] = curBelgeTip.getBT_AD();
        }

        ArrayAdapter<String> _adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, _items);
        sp_belge_tipleri.setAdapter(_adapter);
        // Starts on the first type; selectedBelgeTip is set only when the listener reports a
        // selection.
        sp_belge_tipleri.setSelection(0);
    }

    private void setContent() {
        // Page 1 replaces the adapter; later pages only notify the existing one.
        if (page == 1) {
            adapter = new DocumentsAdapter(getActivity());
            ls_documents.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }

        ((Main) getActivity()).setTitleWithDocumentsSize();
        ((Main) getActivity()).restoreActionBar();

        // Removing first keeps the footer from being added twice.
        ls_documents.removeFooterView(footerView);

        // The footer appears only when the total is a non-zero multiple of 20: 40 documents show
        // it, 37 or 0 hide it.
        boolean _isLoadMoreButtonVisible = _documents.size() != 0 && _documents.size() % 20 == 0;

        if (_isLoadMoreButtonVisible) {
            addLoadMoreButton();
        }
    }

    void addLoadMoreButton() {
        ls_documents.addFooterView(footerView);
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();

        btn_search.setText(LanguageManager.localized("Search"));
        btn_load_more.setText(LanguageManager.localized("More"));

        txt_document_type_title.setText(LanguageManager.localized("DocumentType"));
        txt_start_date_title.setText(LanguageManager.localized("StartDate"));
        txt_end_date_title.setText(LanguageManager.localized("EndDate"));
        txt_subject_title.setText(LanguageManager.localized("Subject"));
        txt_entity_count_title.setText(LanguageManager.localized("InstitutionCount"));

        txt_header_document_type.setText(LanguageManager.localized("DocumentType"));
        txt_header_date.setText(LanguageManager.localized("Date"));
        txt_header_entity_count.setText(LanguageManager.localized("InstitutionCountAbb"));
        txt_header_subject.setText(LanguageManager.localized("Subject"));
    }

    @Override
    public void handleResponse(Object result, BaseAsyncConnection conn) {

        // The inherited handler runs first, then the request ID picks the follow-up: a type list
        // fills the spinner, a search result fills the list.
        super.handleResponse(result, conn);

        if (conn.getRequestID() == ConnectionManager.REQUEST_BELGE_TIP_GETIR) {
            setSpinnerItems();
        }
        else if (conn.getRequestID() == ConnectionManager.REQUEST_BELGE_ARAMA) {
            setContent();
        }
    }
}
