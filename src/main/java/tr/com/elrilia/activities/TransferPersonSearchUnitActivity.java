/*
 * Lists the units a document can be transferred to and opens the person search for the unit the
 * user taps. onCreate reads the "Document" parcel, wires row clicks, then calls getContent, which
 * shows progress and sends the unit request. The reply arrives in handleResponse, which rebuilds
 * unitList and binds a new UnitSearchAdapter to the list view. A click at position i reads
 * unitList.get(i), so list positions must match unitList; this holds because the adapter is built
 * on that same list.
 */
package tr.com.elrilia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.adapters.UnitSearchAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.Unit;

public class TransferPersonSearchUnitActivity extends BaseActivity {

    ListView ls_units;
    /**
     * Comes from the launching intent and is forwarded unchanged to the next screen together with
     * the chosen unit; getContent reads its B_ID and AKIS_ID, so the intent must carry it.
     */
    Document document;
    ArrayList<Unit> unitList;
    UnitSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_person_search_unit);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(LanguageManager.localized("TransferPersonSearchUnit"));
        document = getIntent().getParcelableExtra("Document");
        // Created before getContent so handleResponse always has a list to clear and fill.
        unitList = new ArrayList<Unit>();

        ls_units = (ListView) findViewById(R.id.ls_unit_search);
        ls_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Unit unit = unitList.get(i);
                navigateToTransferPersonSearch(unit);
            }
        });

        getContent();
    }

    private void navigateToTransferPersonSearch(Unit unit) {
        Intent i = new Intent(this, TransferPersonSearchPersonActivity.class);
        i.putExtra("Document", document);
        i.putExtra("Unit", unit);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate simply closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getContent() {
        _utils.showProgress(this);

        ArrayList<String> params = new ArrayList<String>();

        // Only the first parameter changes: with an agent selected the request carries [agent
        // K_ID, B_ID, AKIS_ID], otherwise [member K_ID, B_ID, AKIS_ID].
        if (_variables.getSelectedAgent() != null) {
            params.add(_variables.getSelectedAgent().getK_ID());
            params.add(document.B_ID);
            params.add(document.AKIS_ID);
        } else {
            params.add(_member.K_ID);
            params.add(document.B_ID);
            params.add(document.AKIS_ID);
        }

        // 66: unit list request for person transfer
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_OZEL_HAVALE_BIRIMLERI_GETIR, this, params, this);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        // Replies to other requests, and replies that are not JSON objects, are ignored and leave
        // the list unchanged.
        if (connection.getRequestID() == ConnectionManager.REQUEST_OZEL_HAVALE_BIRIMLERI_GETIR) {
            if (response instanceof JSONObject) {
                JSONObject res = (JSONObject) response;

                // 1000: success code
                if (res.optInt("Code") == 1000) {

                    try {
                        JSONArray unitsArray = res.optJSONArray("BirimListesi");

                        if (unitsArray != null) {
                            // Cleared first so a repeated reply replaces the list instead of
                            // appending duplicates; when BirimListesi is missing, the old list and
                            // adapter stay.
                            unitList.clear();

                            for (int i = 0; i < unitsArray.length(); i++) {
                                JSONObject item = unitsArray.getJSONObject(i);

                                Unit unit = new Unit();
                                // Missing keys become empty strings, and the display name
                                // AMIRLI_H_AD is stored in BirimKod.
                                unit.H_ID = item.optString("H_ID", "");
                                unit.BirimKod = item.optString("AMIRLI_H_AD", "");

                                unitList.add(unit);
                            }

                            adapter = new UnitSearchAdapter(this, unitList);
                            ls_units.setAdapter(adapter);
                        }
                    } catch (Exception exc) {
                        // A malformed array element stops parsing here, and the exception is only
                        // printed.
                        exc.printStackTrace();
                    }

                }
            }
        }
    }

}
