/*
 * Previews the document's files as PDF: a spinner lists the files and the chosen one is loaded
 * into a PDFView. onCreate requests the file list with the document's B_ID and AKIS_ID, and that
 * response makes setContent fill the spinner from _files. Picking an entry stores its position in
 * lastIndex. When the write and read storage permissions are granted, getFile then loads that
 * file.
 */
package tr.com.elrilia.activities;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Dosya;

public class DetailsPreview extends DocumentDetailsActivity {

    PDFView pdfView;
    /**
     * Position of the spinner entry last picked; getFile reads the file at this index, and it
     * starts at 0.
     */
    int lastIndex;

    Spinner sp_files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_preview);
        sp_files = (Spinner) findViewById(R.id.sp_files);
        sp_files.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                lastIndex = position;
                if (BaseInterface._utils.isPermissionGranted(getParent(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getFile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pdfView = (PDFView) findViewById(R.id.pdfView);
        getContent();


    }


    private void getContent() {
        ArrayList<String> params = new ArrayList<>();
        params.add(document.getB_ID());
        params.add(document.getAKIS_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_ON_IZLEME_DOSYA_BILGISI, this, params, this);
    }

    @Override
    public void setContent() {
        setSpinnerItems();
    }


    private void setSpinnerItems() {
        // The array is sized for _files but is replaced by a single placeholder entry when the
        // list is empty.
        String items[] = new String[_files.size()];
        int selection = 0;
        if (_files.isEmpty()) {
            items = new String[]{LanguageManager.localized("NoDocumentForPreviewMessage")};
            // With no files the spinner is disabled so the placeholder cannot be picked.
            sp_files.setEnabled(false);
        } else {
            for (int i = 0; i < _files.size(); i++) {
                Dosya d = _files.get(i);
                items[i] = d.getDOSYAADI();
                // The loop keeps the last file whose getIlkDosya is 1, else index 0; for flags 0,
                // 1, 0 the selection is 1.
                if (d.getIlkDosya() == 1)
                    selection = i;
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, items);
        sp_files.setAdapter(adapter);
        // Setting the selection lets the spinner report it to the listener in onCreate, which
        // records lastIndex and loads the file.
        sp_files.setSelection(selection);
    }

    public void getFile() {
        if (_utils.isPermissionGranted(getParent(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Without this check _files.get(lastIndex) would throw on an empty list.
            if (!_files.isEmpty())
                _fileHelper.getFile(this, _files.get(lastIndex).getDS_ID(), pdfView, EnumsHelper.getFileExtension(Enumerations.FileType.Pdf));
        }
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);
        if (connection.getRequestID() == ConnectionManager.REQUEST_ON_IZLEME_DOSYA_BILGISI) {
            setContent();
        }
    }

}
