/*
 * Shows the details of a note passed in the starting intent, along with a list of its attachments.
 * onCreate labels the fields, fills them from the note and calls getContent, which requests the
 * note's attachments by its NOT_ID. The matching response installs a NotEkleriAdapter on the
 * attachment list. Attachment files are fetched through writeFile or getFile, each gated by a
 * storage permission.
 */
package tr.com.elrilia.activities;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.NotEkleriAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Note;

public class NotDetayActivity extends DetailsAttachment {
    /**
     * Note passed in the intent under "data"; when it is null the value fields stay empty and no
     * attachment request is made.
     */
    Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        note = getIntent().getParcelableExtra("data");

        TextView txt_header_title = (TextView) findViewById(R.id.txt_header_title);
        TextView txt_owner = (TextView) findViewById(R.id.txt_owner);
        TextView txt_desc = (TextView) findViewById(R.id.txt_desc);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        TextView txt_owner_title = (TextView) findViewById(R.id.txt_owner_title);
        TextView txt_desc_title = (TextView) findViewById(R.id.txt_desc_title);
        TextView txt_date_title = (TextView) findViewById(R.id.txt_date_title);

        TextView txt_column1 = (TextView) findViewById(R.id.txt_column1);
        TextView txt_column2 = (TextView) findViewById(R.id.txt_column2);
        TextView txt_column3 = (TextView) findViewById(R.id.txt_column3);
        TextView txt_column4 = (TextView) findViewById(R.id.txt_column4);

        // Labels are localized, and the field titles get a trailing colon through "%s:".
        txt_header_title.setText(LanguageManager.localized("AttachmentsUpper"));
        txt_owner_title.setText(String.format("%s:", LanguageManager.localized("Saver")));
        txt_desc_title.setText(String.format("%s:", LanguageManager.localized("Description")));
        txt_date_title.setText(String.format("%s:", LanguageManager.localized("DocumentCreatedDate")));

        // Only the first two header columns are used, titled folder name and description; the
        // other two are set INVISIBLE, which still keeps their space in the layout.
        txt_column3.setVisibility(View.INVISIBLE);
        txt_column4.setVisibility(View.INVISIBLE);

        txt_column1.setText(LanguageManager.localized("FolderName"));
        txt_column2.setText(LanguageManager.localized("Description"));

        if (note != null) {
            setTitle(note.getKonu());

            txt_date.setText(note.getKayitTarihi());
            txt_desc.setText(note.getAciklama());
            txt_owner.setText(note.getKaydeden());
        }

        // Runs whether or not the note is present; getContent itself skips the request when note
        // is null.
        getContent();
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

    @Override
    public void getFile() {
        // Does nothing unless the read permission is granted and an attachment has been selected;
        // the file is fetched by its DS_ID with the extension given by getFileExtension.
        if (_utils.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (selectedAttachment != null) {
                _fileHelper.getFile(this, selectedAttachment.getDS_ID(), null, getFileExtension(selectedAttachment));
            }
        }
    }

    @Override
    public void writeFile() {
        // Checks the write permission, then defers to getFile, which adds the read-permission and
        // selection checks, so both permissions are needed.
        if (_utils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getFile();
        }
    }

    @Override
    public void getContent() {
        if (note != null) {
            // The note's NOT_ID is the only request parameter.
            ArrayList<String> params = new ArrayList<String>();
            params.add(note.getNOT_ID());
            ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOT_EKLERI_GETIR, this, params, this);
        }
    }

    @Override
    public void setContent() {
        // The adapter receives only this activity, not the response result, and replaces any
        // earlier adapter on ls_attachments.
        NotEkleriAdapter adapter = new NotEkleriAdapter(this);
        ls_attachments.setAdapter(adapter);
    }

    @Override
    public void setViewLayout() {
        setContentView(R.layout.activity_not_detay);
    }

    /**
     * Only the attachment response is acted on, and the base handleResponse is not invoked from
     * here.
     */
    @Override
    public void handleResponse(Object result, BaseAsyncConnection connection) {
        if (connection.getRequestID() == ConnectionManager.REQUEST_NOT_EKLERI_GETIR) {
            setContent();
        }
    }
}
