/*
 * Shows a list of deals for a document and opens a details screen for a tapped entry. onCreate
 * reads ProcessName and Document from the intent, and each onResume requests the list for the
 * document's B_ID; the response builds a new DealsAdapter, and taps read rows from _deals. A
 * tapped row with a non-empty AKIS_ID becomes a new Document built from the deal's IDs and type
 * plus the ILGI of DocumentDetailsWithTab.documentInfo, which is passed to startDocumentDetails.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.DealsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Deal;
import tr.com.elrilia.types.Document;

public class DetailsDeal extends DocumentDetails {

	TextView txt_header_document_type;
	TextView txt_header_date;
	TextView txt_header_entity_count;
	TextView txt_header_subject;
	ListView ls_deals;
	
	DealsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_deal);
		
		processName = getIntent().getStringExtra("ProcessName");
		document = (Document) getIntent().getParcelableExtra("Document");
		
		txt_header_document_type = (TextView) findViewById(R.id.txt_type);
		txt_header_date = (TextView) findViewById(R.id.txt_date);
		txt_header_entity_count = (TextView) findViewById(R.id.txt_number);
		txt_header_subject = (TextView) findViewById(R.id.txt_subject);
		ls_deals = (ListView) findViewById(R.id.ls_deals);
		ls_deals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Deal deal = _deals.get(position);
				// Rows whose AKIS_ID is null or empty are ignored and open nothing.
				if (deal.getAKIS_ID() != null && !deal.getAKIS_ID().equals("")) {
					Document d = new Document();
					d.setAKIS_ID(deal.getAKIS_ID());
					d.setB_ID(deal.getB_ID());
					d.setADI(deal.getTipi());
					// ILGI comes from the static DocumentDetailsWithTab.documentInfo, not from
					// this screen's document.
					d.setILGI(DocumentDetailsWithTab.documentInfo.getILGI());
					
					startDocumentDetails(d);
				}
			}  
   		});
		
		applyLanguage();
	}
	
	@Override
	public void applyLanguage() {
		super.applyLanguage();
		txt_header_document_type.setText(LanguageManager.localized("DocumentType"));
		txt_header_date.setText(LanguageManager.localized("Date"));
		txt_header_entity_count.setText(LanguageManager.localized("InstitutionCountAbb"));
		txt_header_subject.setText(LanguageManager.localized("Subject"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from an opened entry reloads the list.
		getContent();
	}
	
	private void getContent() {
		ArrayList<String> params = new ArrayList<String>();
		params.add(document.getB_ID());
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_ILGI_LISTESI, this, params, this);
	}

	public void setContent() {
		// A new adapter is built for each response so the list shows the latest data.
		adapter = new DealsAdapter(this);
		ls_deals.setAdapter(adapter);
	}
	
	@Override
	public void handleResponse(Object response, BaseAsyncConnection connection) {
		super.handleResponse(response, connection);
		if (connection.getRequestID() == ConnectionManager.REQUEST_ILGI_LISTESI) {
			setContent();
		}
	}

}
