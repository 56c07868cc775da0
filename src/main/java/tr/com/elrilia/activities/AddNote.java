/*
 * Screen for writing a note on a document: the user enters a subject and a note body, picks a
 * visibility option from a spinner and saves from the action bar. onCreate reads the Document from
 * the "Document" intent extra, wires the views and sends a visibility-options request;
 * handleResponse then fills the spinner from _visibilityOptions. One TextWatcher on both fields
 * keeps the save item's enabled state and the note's character counter up to date. A spinner
 * selection records visibilityOptionId, which is passed with the subject, note and document to
 * ProcessManager on save.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.ProcessManager;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.VisibilityOption;

public class AddNote extends BaseActivity {
	
	EditText edit_subject;
	EditText edit_note;
	Spinner sp_visibility;
	TextView txt_visibility_details;
	TextView txt_count;
	/**
	 * Set only by the spinner listener, so it stays null until an option has been selected, and it
	 * is passed as-is to addNoteToDocument.
	 */
	String visibilityOptionId; 
	/**
	 * Serves both as the LengthFilter limit on the note and as the denominator shown by the
	 * counter, so changing it changes both.
	 */
	int maxLength = 2000;
	Document document;
	/**
	 * Null until onCreateOptionsMenu runs; enableSaveButton returns early while it is null,
	 * because the watcher can fire before the menu exists.
	 */
	Menu optionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);
		setTitle(LanguageManager.localized("AddNewNote"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		document = (Document) getIntent().getParcelableExtra("Document");
		edit_subject = (EditText) findViewById(R.id.edit_subject);
		edit_note = (EditText) findViewById(R.id.edit_note);
		sp_visibility = (Spinner) findViewById(R.id.sp_visibility);
		txt_visibility_details = (TextView) findViewById(R.id.txt_visibility_details);
		txt_count = (TextView) findViewById(R.id.txt_count);
		sp_visibility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a selection arriving before any options have loaded; position
                // indexes _visibilityOptions in the same order setSpinnerItems built the adapter.
                if (!_visibilityOptions.isEmpty()) {
                	txt_visibility_details.setText(getOptionDetails(_visibilityOptions.get(position)));
                	visibilityOptionId = _visibilityOptions.get(position).getID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		// Shared by both fields: each edit to either one re-evaluates the save item, and the
		// counter always measures edit_note, even when the subject changed.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				enableSaveButton();
				updateCharacterCount(edit_note.getText());
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}        	
        };
        
        edit_note.addTextChangedListener(watcher);
		edit_subject.addTextChangedListener(watcher);
		
		// The LengthFilter blocks typing or pasting past maxLength, so the counter tops out at
		// 2000/2000.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(maxLength);
		edit_note.setFilters(filters);
		// Shows 0/2000 before anything has been typed.
		updateCharacterCount("");
		
		applyLanguage();
		
		// The result comes back in handleResponse, which fills the spinner.
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOT_GORUNURLUK_GETIR, this, new ArrayList<String>(), this);
	}
	
	@Override
	public void applyLanguage() {
		super.applyLanguage();
		
		edit_subject.setHint(LanguageManager.localized("Subject"));
		edit_note.setHint(LanguageManager.localized("Description"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_note, menu);
		// Kept so enableSaveButton can reach the save item later; calling it at once gives the
		// item its correct starting state, for example disabled while both fields are empty.
		optionsMenu = menu;
		enableSaveButton();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_save:
			// Sends the current field texts and the selected visibility ID; the item can be
			// pressed only while both fields are non-empty.
			ProcessManager.shared().addNoteToDocument(this, edit_subject.getText().toString(), edit_note.getText().toString(), false, visibilityOptionId, document);
			break;
		default:
			break;
		}
		// Every branch falls through to the superclass handler after acting.
		return super.onOptionsItemSelected(item);
	}
	
	private void updateCharacterCount(CharSequence s) {
		// Formats as used/limit; 15 typed characters show "15/2000".
		txt_count.setText(String.format("%d/%d", s.length(), maxLength));
	}
	
	private void enableSaveButton() {
		if (optionsMenu == null) {
			return;
		}
		// Enabled only when both subject and note hold at least one character; the icon alpha is
		// 255 when enabled and 128 when disabled, so the disabled state shows as faded.
		optionsMenu.findItem(R.id.action_save).setEnabled(edit_subject.getText().length() != 0 && edit_note.getText().length() != 0);
		optionsMenu.findItem(R.id.action_save).getIcon().setAlpha(edit_subject.getText().length() != 0 && edit_note.getText().length() != 0 ? 255 : 128);
	}
	
	private void setSpinnerItems() {
		// Spinner entries follow the list order, so a spinner position maps straight back to
		// _visibilityOptions.
		String[] items = new String[_visibilityOptions.size()];
        
        for(int i = 0; i < _visibilityOptions.size(); i++) {
        	VisibilityOption option = _visibilityOptions.get(i);
        	items[i] = getOptionName(option);
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, items);
        sp_visibility.setAdapter(adapter);
        // Preselects the option found by getIndexOfVisibilityToAll, which also sets
        // visibilityOptionId through the listener.
        sp_visibility.setSelection(getIndexOfVisibilityToAll());
	}
	
	/**
	 * Returns the position of the first option whose ID is "1", or 0 if none matches; IDs [3, 1,
	 * 2] give 1.
	 */
	private int getIndexOfVisibilityToAll() {
		int index = 0;
		for(int i = 0; i < _visibilityOptions.size(); i++) {
        	VisibilityOption option = _visibilityOptions.get(i);
        	if (option.getID().equals("1")) {
        		index = i;
        		break;
        	}
        }
		return index; 
	}
	
	/**
	 * Keeps the text before the opening parenthesis and drops the character just before it:
	 * "Public (everyone)" has "(" at 7, so substring(0, 6) gives "Public".
	 */
	private String getOptionName(VisibilityOption option) {
		String name = option.getADI();
		int index = name.indexOf("(");
		return name.substring(0,index-1);
	}
	
	/**
	 * Keeps the text after the opening parenthesis minus the last character: for "Public
	 * (everyone)", substring(8, 16) gives "everyone".
	 */
	private String getOptionDetails(VisibilityOption option) {
		String name = option.getADI();
		int index = name.indexOf("(");
		return name.substring(index+1,name.length()-1);
	}

	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) {
		// Only the visibility-options request is handled here; it rebuilds the spinner.
		if (connection.getRequestID() == ConnectionManager.REQUEST_NOT_GORUNURLUK_GETIR) {
			setSpinnerItems();
		}
	}
}
