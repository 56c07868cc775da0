package tr.com.elrilia.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.ProcessesAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

/**
 * Documents of one pending-work row, started for result 1000 with the row's "ProcessName" (ISLEM)
 * and "ProcessType" (ISLEM_TIPI). A tapped document opens through DocumentDetails, which hands
 * both on to the tab screen.
 */
public class Processes extends DocumentDetails {

    ListView ls_processes;
    Enumerations.Process process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processes);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        processName = getIntent().getStringExtra("ProcessName");
        processType = getIntent().getStringExtra("ProcessType");
        process = EnumsHelper.getProcess(processName);
        setTitle(LanguageManager.localized("ProcessesList"));

        ((TextView) findViewById(R.id.txt_type)).setText(LanguageManager.localized("DocumentType"));
        ((TextView) findViewById(R.id.txt_date)).setText(LanguageManager.localized("Date"));
        ((TextView) findViewById(R.id.txt_transfer_type)).setText(LanguageManager.localized("TransferType"));
        ((TextView) findViewById(R.id.txt_number)).setText(LanguageManager.localized("InstitutionCountAbb"));
        ((TextView) findViewById(R.id.txt_subject)).setText(LanguageManager.localized("Subject"));

        ls_processes = (ListView) findViewById(R.id.ls_processes);
        ls_processes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDocumentDetails(_documents.get(position));
            }
        });
    }

    /**
     * Reloaded on every resume, so a document acted on leaves the list when its screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getContent();
    }

    private void getContent() {
        ArrayList<String> params = new ArrayList<>();
        params.add(processType);
        ConnectionManager.makeRequest(getRequestId(), this, params, this);
    }

    private int getRequestId() {
        switch (process) {
            case Transfer: return ConnectionManager.REQUEST_HAVALE_ISLEM_LISTESI;
            case Return: return ConnectionManager.REQUEST_IADE_ISLEM_LISTESI;
            default: return ConnectionManager.REQUEST_ONAY_ISLEM_LISTESI;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        if (connection.getRequestID() == getRequestId()) {
            _utils.hideProgress();
            ls_processes.setAdapter(new ProcessesAdapter(this, process));
        } else {
            super.handleResponse(response, connection);
        }
    }
}
