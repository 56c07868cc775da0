/*
 * Lists a document's distribution entries: onCreate requests them once for document.getB_ID(), and
 * setContent attaches a DistributionsAdapter to the ListView.
 */
package tr.com.elrilia.activities;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.DistributionsAdapter;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;

public class DetailsDistribution  extends DocumentDetailsActivity {
	
	ListView ls_distributions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_distribution);
		ls_distributions = (ListView) findViewById(R.id.ls_distributions);
		
		// document is not assigned in this class, so it must already be non-null here; the request
		// runs only once, not on resume.
		getContent();
	}
	
	private void getContent() {
		ArrayList<String> params = new ArrayList<String>();
		params.add(document.getB_ID());
		ConnectionManager.makeRequest(ConnectionManager.REQUEST_DAGITIM_LISTESI, this, params, this);
	}

	@Override
	public void setContent() {
		DistributionsAdapter adapter = new DistributionsAdapter(this);
		ls_distributions.setAdapter(adapter);
	}
}
