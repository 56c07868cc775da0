/*
 * Shows the subject, description, start date and end date of the notification selected in the
 * shared _variables. onCreate looks up the views and, when a notification is selected, requests
 * its detail by BHD_ID; it then sets the localized labels. The response handler copies the detail
 * from _variables into the value views, and the selection is cleared when the activity is
 * destroyed.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class NotificationDetailsActivity extends BaseActivity {

    /**
     * Label views, filled by applyLanguage.
     */
    TextView txt_subject_title;
    TextView txt_description_title;
    TextView txt_start_date_title;
    TextView txt_end_date_title;

    /**
     * Value views, filled by setContent from the detail held in _variables.
     */
    TextView txt_subject;
    TextView txt_description;
    TextView txt_start_date;
    TextView txt_end_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        txt_subject = (TextView) findViewById(R.id.txt_subject);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        txt_end_date = (TextView) findViewById(R.id.txt_end_date);

        txt_subject_title = (TextView) findViewById(R.id.txt_subject_title);
        txt_description_title = (TextView) findViewById(R.id.txt_description_title);
        txt_start_date_title = (TextView) findViewById(R.id.txt_start_date_title);
        txt_end_date_title = (TextView) findViewById(R.id.txt_end_date_title);

        // The detail request is sent only when a notification is selected in _variables; otherwise
        // the value fields stay empty.
        if (_variables.getSelectedBilgilendirme() != null) {
            getContent();
        }

        // applyLanguage comes after the findViewById calls because it writes into the title views.
        applyLanguage();
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_subject_title.setText(String.format("%s:", LanguageManager.localized("Subject")));
        txt_description_title.setText(String.format("%s:", LanguageManager.localized("Description")));
        txt_start_date_title.setText(String.format("%s:", LanguageManager.localized("StartDate")));
        txt_end_date_title.setText(String.format("%s:", LanguageManager.localized("EndDate")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared selection here means a later opening without a new selection sends
        // no request.
        _variables.setSelectedBilgilendirme(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getContent() {
        ArrayList<String> params = new ArrayList<String>();
        // Requires a selected notification, since its BHD_ID is read without a null check;
        // onCreate checks this before calling.
        params.add(_variables.getSelectedBilgilendirme().getBHD_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BILGILENDIRME_GETIR, this, params, this);
    }

    private void setContent() {
        // Reads the detail from _variables rather than from the response result; a null detail
        // leaves the fields unchanged.
        if (_variables.getBilgilendirmeDetay() != null) {
            txt_subject.setText(_variables.getBilgilendirmeDetay().getKonu());
            txt_description.setText(_variables.getBilgilendirmeDetay().getAciklama());
            txt_start_date.setText(_variables.getBilgilendirmeDetay().getBaslamaTarihi());
            txt_end_date.setText(_variables.getBilgilendirmeDetay().getBitisTarihi());
        }
    }

    @Override
    public void handleResponse(Object result, BaseAsyncConnection connection) {
        // The base handler processes the response before setContent reads from _variables.
        super.handleResponse(result, connection);
        if (connection.getRequestID() == ConnectionManager.REQUEST_BILGILENDIRME_GETIR) {
            setContent();
        }
    }
}
