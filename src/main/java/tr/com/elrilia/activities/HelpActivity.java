package tr.com.elrilia.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;

import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;

/**
 * Shows the user guide (request 60) as a PDF.
 */
public class HelpActivity extends BaseActivity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        applyLanguage();
        _fileHelper.getHelp(this, pdfView);
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        setTitle(LanguageManager.localized("Help"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
