/*
 * Shows documents of one chosen type within a date range, without paging. The type key must be set
 * through setSelectedItem before the view is created, since onCreateView fetches at once and
 * getContent maps that key through EnumsHelper. Each REQUEST_BELGE_TAKIP response replaces the
 * list with a new adapter and updates the activity title. Tapping a row starts the inherited
 * detail-loading chain.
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
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.managers.ConnectionManager;

public class DocumentsFragment extends DocumentDetailsFragment{

    Button btn_search;
    TextView txt_start_date,txt_last_date;
    LinearLayout ly_focus;
    ListView ls_documents;
    /**
     * Type key mapped through EnumsHelper on every request, so a change takes effect on the next
     * search.
     */
    public String selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_documents,container,false);
        ly_focus = v.findViewById(R.id.ly_focus);
        txt_last_date = v.findViewById(R.id.txt_last_date);
        txt_start_date = v.findViewById(R.id.txt_start_date);
        ls_documents = v.findViewById(R.id.ls_documents);
        btn_search = v.findViewById(R.id.btn_search);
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
                getContent();
            }
        });

        ls_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startDocumentDetails(_documents.get(i));
            }
        });

        // Both fields start with the same value from getLastDate(false).
        txt_start_date.setText(_dateHelper.getLastDate(false));
        txt_last_date.setText(_dateHelper.getLastDate(false));

        // The fetch runs before return, and the method ends without calling super.onCreateView, so
        // BaseFragment's applyLanguage call and language-listener registration do not run for this
        // fragment.
        getContent();

        return v;
    }

    private void getContent(){
        ArrayList<String> params = new ArrayList<>();
        // Parameters are positional: the URL parameter from _utils, the mapped type, the start
        // date text and the end date text; no page number is sent.
        params.add(_utils.getParameterForUrl());
        params.add(EnumsHelper.getDocumentType(selectedItem));
        params.add(txt_start_date.getText().toString());
        params.add(txt_last_date.getText().toString());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BELGE_TAKIP,this,params,getActivity());
    }

    private void setContent(){
        // Each response installs a new adapter, so the whole list is rebuilt on every search.
        DocumentsAdapter adapter = new DocumentsAdapter(getActivity());
        ls_documents.setAdapter(adapter);
        ((Main) getActivity()).setTitleWithDocumentsSize();
        ((Main) getActivity()).restoreActionBar();
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        // The parent dispatch handles the detail-chain responses that row taps trigger.
        super.handleResponse(response, connection);

        if (connection.getRequestID() == ConnectionManager.REQUEST_BELGE_TAKIP){
            setContent();
        }
    }
}
