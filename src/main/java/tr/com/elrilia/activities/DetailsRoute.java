/*
 * Shows the routing history of the current document as a list under four localized column headers.
 * onCreate binds the views, requests route info with the document's B_ID, then sets the header
 * texts. The matching response rebuilds the list with a new RoutesAdapter.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.RoutesAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class DetailsRoute extends DocumentDetailsActivity {

    TextView txt_header_transferrer;
    TextView txt_header_responsible;
    TextView txt_header_processor;
    TextView txt_header_status;


    ListView ls_routes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_route);
        // The header fields are bound to the layout ids txt_type, txt_date, txt_number and
        // txt_subject, so these ids decide where each localized header appears.
        txt_header_transferrer = (TextView) findViewById(R.id.txt_type);
        txt_header_responsible = (TextView) findViewById(R.id.txt_date);
        txt_header_processor = (TextView) findViewById(R.id.txt_number);
        txt_header_status = (TextView) findViewById(R.id.txt_subject);
        ls_routes = (ListView) findViewById(R.id.ls_routes);


        getContent();
        applyLanguage();
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_header_transferrer.setText(LanguageManager.localized("Transferer"));
        txt_header_responsible.setText(LanguageManager.localized("Responsible"));
        txt_header_processor.setText(LanguageManager.localized("Processor"));
        txt_header_status.setText(LanguageManager.localized("Status"));
    }

    private void getContent() {
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        // Only the document's B_ID is sent; document comes from the intent in the base onCreate,
        // so it must be non-null here.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_ROTA_BILGISI, this, params, this);

    }

    @Override
    public void setContent() {
        // A fresh adapter replaces any earlier one on each call.
        RoutesAdapter r = new RoutesAdapter(DetailsRoute.this);
        ls_routes.setAdapter(r);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);
        // The base handleResponse already calls setContent for every response, so setContent must
        // be safe to run more than once.
        if (connection.getRequestID() == ConnectionManager.REQUEST_ROTA_BILGISI) {
            setContent();
        }
    }


}
