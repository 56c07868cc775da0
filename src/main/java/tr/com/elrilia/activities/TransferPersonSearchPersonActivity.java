package tr.com.elrilia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.Person;
import tr.com.elrilia.types.Unit;

/**
 * Second step of person-specific transfer: the people of the unit chosen in
 * TransferPersonSearchUnitActivity (request 67), filtered by the typed name. A tapped person is
 * added with a transfer type, and Transfer comes back to show the selection.
 */
public class TransferPersonSearchPersonActivity extends BaseActivity {

    Document document;
    Unit unit;
    EditText searchEdit;
    ListView ls_person_search;
    ArrayList<Person> personList = new ArrayList<Person>();
    ArrayList<Person> shownPersons = new ArrayList<Person>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_person_search_person);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(LanguageManager.localized("TransferPersonSearchPerson"));
        document = getIntent().getParcelableExtra("Document");
        unit = (Unit) getIntent().getSerializableExtra("Unit");

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setHint(LanguageManager.localized("SelectPerson"));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setContent();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ls_person_search = (ListView) findViewById(R.id.ls_person_search);
        ls_person_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosePerson(shownPersons.get(position));
            }
        });

        getContent();
    }

    private void getContent() {
        ArrayList<String> params = new ArrayList<String>();
        params.add(document.B_ID);
        params.add(document.AKIS_ID);
        params.add(unit.H_ID);
        // 67: people of the unit for person-specific transfer
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_OZEL_HAVALE_KULLANICILARI_GETIR, this, params, this);
    }

    private void setContent() {
        Locale tr = new Locale("tr", "TR");
        String filter = searchEdit.getText().toString().toLowerCase(tr);
        shownPersons.clear();
        ArrayList<String> names = new ArrayList<String>();
        for (Person person : personList) {
            if (person.getSorumluAdi().toLowerCase(tr).contains(filter)) {
                shownPersons.add(person);
                names.add(person.getSorumluAdi());
            }
        }
        ls_person_search.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_dropdown, names));
    }

    private void choosePerson(final Person person) {
        Transfer.chooseTransferType(this, person, unit, new Runnable() {
            @Override
            public void run() {
                // Back to the Transfer screen underneath, which then shows the selected people.
                Intent intent = new Intent(TransferPersonSearchPersonActivity.this, Transfer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);
        if (connection.getRequestID() == ConnectionManager.REQUEST_OZEL_HAVALE_KULLANICILARI_GETIR && response instanceof JSONObject) {
            JSONObject res = (JSONObject) response;
            // 1000: success code, as in request 66
            JSONArray persons = res.optJSONArray("KullaniciListesi");
            if (res.optInt("Code") == 1000 && persons != null) {
                personList.clear();
                for (int i = 0; i < persons.length(); i++)
                    personList.add(_gson.fromJson(persons.optJSONObject(i).toString(), Person.class));
                setContent();
            }
        }
    }
}
