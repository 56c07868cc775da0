/*
 * Lists the notes of the current document and opens a note's details when a row is tapped. Each
 * onResume requests the notes through the inherited requestNotlar. The base handleResponse then
 * calls setContent, which binds a fresh NotesAdapter, and row taps index into the shared
 * BaseInterface._notes list.
 */
package tr.com.elrilia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import tr.com.elrilia.adapters.NotesAdapter;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Note;

public class DetailsNote extends DocumentDetailsActivity {

    TextView txt_header_saver;
    TextView txt_header_date;
    TextView txt_header_attachment;
    TextView txt_header_subject;

    ListView ls_notes;
    /**
     * Last tapped note, held from the click until it is handed to the detail screen.
     */
    Note selectedNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_note);
        txt_header_saver = (TextView) findViewById(R.id.txt_owner);
        txt_header_date = (TextView) findViewById(R.id.txt_date);
        txt_header_attachment = (TextView) findViewById(R.id.txt_attachment);
        txt_header_subject = (TextView) findViewById(R.id.txt_subject);
        ls_notes = (ListView) findViewById(R.id.ls_notes);
        ls_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into BaseInterface._notes, so the
                // adapter's rows must follow that list's order.
                selectedNote = BaseInterface._notes.get(position);
                showNoteContent(selectedNote);
            }
        });
        applyLanguage();
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_header_saver.setText(LanguageManager.localized("Saver"));
        txt_header_date.setText(LanguageManager.localized("Subject"));
        txt_header_attachment.setText(LanguageManager.localized("Date"));
        txt_header_subject.setText(LanguageManager.localized("Attachment"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time the user comes back from a note's
        // detail screen.
        getContent();
    }

    public void getContent() {
        requestNotlar();
    }

    @Override
    public void setContent() {
        // A new adapter is built for each response rather than notifying an existing one.
        NotesAdapter noteAdapter = new NotesAdapter(this);
        ls_notes.setAdapter(noteAdapter);
    }

    private void showNoteContent(Note notDetails) {
        Intent notDetailsIntent = new Intent(this, NotDetayActivity.class);
        // The note travels under the "data" key, so the detail screen has to read it back by that
        // name.
        notDetailsIntent.putExtra("data", notDetails);
        startActivity(notDetailsIntent);
    }

}
