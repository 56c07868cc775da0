/*
 * Shows a read-only summary of one document as ten label and value pairs. The labels come from
 * LanguageManager, and the values are copied from the static DocumentDetailsWithTab.documentInfo.
 * onCreate binds every view first, then applyLanguage fills the labels and setContent fills the
 * values, so both depend on those lookups having run. No request is made here, so documentInfo
 * must already be loaded before this activity is created.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;

public class DetailsDocument extends DocumentDetailsActivity {

    /**
     * Value views, written only by setContent from the fields of
     * DocumentDetailsWithTab.documentInfo.
     */
    TextView txt_document_id;
    TextView txt_document_type;
    TextView txt_entity_count;
    TextView txt_document_date;
    TextView txt_document_own;
    TextView txt_document_subject;
    TextView txt_document_plan;
    TextView txt_document_saver;
    TextView txt_document_save_date;
    TextView txt_document_post_type;

    /**
     * Label views, one for each value view above, written only by applyLanguage.
     */
    TextView txt_document_id_title;
    TextView txt_document_type_title;
    TextView txt_entity_count_title;
    TextView txt_document_date_title;
    TextView txt_document_owner_title;
    TextView txt_document_subject_title;
    TextView txt_document_plan_title;
    TextView txt_document_saver_title;
    TextView txt_document_save_date_title;
    TextView txt_document_post_type_title;

    /**
     * Container for the post type entry; setContent hides it when getGonderiTipi returns null.
     */
    LinearLayout ly_document_post_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise every lookup below returns null
        // and the setText calls that follow would throw.
        setContentView(R.layout.activity_details_document);
        txt_document_id = (TextView) findViewById(R.id.txt_document_id);
        txt_document_type = (TextView) findViewById(R.id.txt_document_type);
        txt_entity_count = (TextView) findViewById(R.id.txt_entity_count);
        txt_document_date = (TextView) findViewById(R.id.txt_document_date);
        txt_document_own = (TextView) findViewById(R.id.txt_document_own);
        txt_document_subject = (TextView) findViewById(R.id.txt_document_subject);
        txt_document_plan = (TextView) findViewById(R.id.txt_document_plan);
        txt_document_saver = (TextView) findViewById(R.id.txt_document_saver);
        txt_document_save_date = (TextView) findViewById(R.id.txt_document_save_date);
        txt_document_post_type = (TextView) findViewById(R.id.txt_document_post_type);
        txt_document_id_title = (TextView) findViewById(R.id.txt_document_id_title);
        txt_document_type_title = (TextView) findViewById(R.id.txt_document_type_title);
        txt_entity_count_title = (TextView) findViewById(R.id.txt_entity_count_title);
        txt_document_date_title = (TextView) findViewById(R.id.txt_document_date_title);
        txt_document_owner_title = (TextView) findViewById(R.id.txt_document_owner_title);
        txt_document_subject_title = (TextView) findViewById(R.id.txt_document_subject_title);
        txt_document_plan_title = (TextView) findViewById(R.id.txt_document_plan_title);
        txt_document_saver_title = (TextView) findViewById(R.id.txt_document_saver_title);
        txt_document_save_date_title = (TextView) findViewById(R.id.txt_document_save_date_title);
        txt_document_post_type_title = (TextView) findViewById(R.id.txt_document_post_type_title);
        ly_document_post_type = (LinearLayout) findViewById(R.id.ly_document_post_type);
        // Labels and values are filled only after all views are bound; calling either earlier
        // would dereference null fields.
        applyLanguage();
        setContent();
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        // Each label is the localized text followed by a colon; if localized returns "Id", the
        // label reads "Id:".
        txt_document_id_title.setText(String.format("%s:", LanguageManager.localized("DocumentId")));
        txt_document_type_title.setText(String.format("%s:", LanguageManager.localized("DocumentType")));
        txt_entity_count_title.setText(String.format("%s:", LanguageManager.localized("DocumentEntityNumber")));
        txt_document_date_title.setText(String.format("%s:", LanguageManager.localized("DocumentDate")));
        txt_document_owner_title.setText(String.format("%s:", LanguageManager.localized("DocumentSender")));
        txt_document_subject_title.setText(String.format("%s:", LanguageManager.localized("Subject")));
        txt_document_plan_title.setText(String.format("%s:", LanguageManager.localized("DocumentPlan")));
        txt_document_saver_title.setText(String.format("%s:", LanguageManager.localized("DocumentSaver")));
        txt_document_save_date_title.setText(String.format("%s:", LanguageManager.localized("DocumentCreatedDate")));
        txt_document_post_type_title.setText(String.format("%s:", LanguageManager.localized("DocumentPostType")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the details_document menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.details_document, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed by returning true with no further action; any other item
        // goes to the base class.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getContent() {

    }

    /**
     * Copies each field of the shared documentInfo into its value view, so documentInfo must be
     * non-null when this runs.
     */
    @Override
    public void setContent() {
        // String.valueOf turns these two values into text before setText; an int passed to setText
        // directly would be read as a string resource id.
        txt_document_id.setText(String.valueOf(DocumentDetailsWithTab.documentInfo.getBelgeID()));
        txt_document_type.setText(DocumentDetailsWithTab.documentInfo.getTipi());
        txt_entity_count.setText(String.valueOf(DocumentDetailsWithTab.documentInfo.getKurumSayisi()));
        txt_document_date.setText(DocumentDetailsWithTab.documentInfo.getUzerindekiTarih());
        txt_document_own.setText(DocumentDetailsWithTab.documentInfo.getGonderen());
        txt_document_subject.setText(DocumentDetailsWithTab.documentInfo.getKonusu());
        txt_document_plan.setText(DocumentDetailsWithTab.documentInfo.getDosyaPlani());
        txt_document_saver.setText(DocumentDetailsWithTab.documentInfo.getKaydedenKullanici());
        txt_document_save_date.setText(DocumentDetailsWithTab.documentInfo.getKayitTarihi());
        txt_document_post_type.setText(DocumentDetailsWithTab.documentInfo.getGonderiTipi());
        // Only a null post type hides the row; an empty string leaves it visible with blank text.
        if (DocumentDetailsWithTab.documentInfo.getGonderiTipi() == null)
            ly_document_post_type.setVisibility(View.GONE);
    }
}
