/*
 * Lets the user pick a unit and then one of its folders, storing both in the shared _variables.
 * onCreate requests the user's units, and that response fills the unit list. Tapping a unit stores
 * it and requests its folders, whose response opens a non-cancelable dialog listing them. Tapping
 * a folder stores it, refreshes both lists and closes the dialog. The OK action returns RESULT_OK
 * with the selections kept, while Up clears both before finishing.
 */
package tr.com.elrilia.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import tr.com.elrilia.adapters.FoldersAdapter;
import tr.com.elrilia.adapters.UserUnitsAdapter;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Folder;
import tr.com.elrilia.types.UserUnit;

public class FolderSelection extends BaseActivity {

    /**
     * Holds the most recently shown folder dialog, which the folder click listener dismisses.
     */
    AlertDialog alertDialog;
    ListView ls_units;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_selection);
        // getActionBar is dereferenced directly, so the activity's theme must provide an action
        // bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(LanguageManager.localized("Folders"));
        ls_units = (ListView) findViewById(R.id.ls_units);
        ls_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserUnit selectedUnit = BaseInterface._userUnits.get(position);
                // The unit must be stored before getFolders, which reads its H_ID back from
                // _variables.
                BaseInterface._variables.setSelectedUnit(selectedUnit);
                getFolders();
            }
        });
        getContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder, menu);
        // The OK item's title is replaced with the localized text after inflation.
        MenuItem ok = menu.findItem(R.id.action_ok);
        ok.setTitle(LanguageManager.localized("Ok"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up clears both selections and finishes without setting a result, so the caller gets
            // the default canceled result.
            _variables.setSelectedFolder(null);
            _variables.setSelectedUnit(null);
            finish();
        } else if (id == R.id.action_ok) {
            // OK leaves the chosen unit and folder in _variables for the caller to read.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getContent() {
        // The unit request takes no parameters.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_KULLANICI_BIRIMLERINI_GETIR, FolderSelection.this, new ArrayList<String>(), this);
    }

    private void getFolders() {
        ArrayList<String> params = new ArrayList<>();
        params.add(_variables.getSelectedUnit().getH_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BIRIM_KLASORLERI_GETIR, FolderSelection.this, params, this);
    }

    private void setContent() {
        UserUnitsAdapter adapter = new UserUnitsAdapter(this);
        ls_units.setAdapter(adapter);
    }

    private void showFolders() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                FolderSelection.this);
        alertDialogBuilder.setTitle(LanguageManager.localized("SelectFolder"));
        alertDialogBuilder
                .setView(getFolderSelectionView())
                .setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private View getFolderSelectionView() {
        View v = getLayoutInflater().inflate(R.layout.view_folder_selection, null);
        final ListView ls_folders = (ListView) v.findViewById(R.id.ls_folders);
        FoldersAdapter f = new FoldersAdapter(this);
        ls_folders.setAdapter(f);
        ls_folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes BaseInterface._folders directly, so the adapter's rows must
                // follow that list's order.
                Folder selectedFolder = BaseInterface._folders.get(position);
                // The folder is stored before the notifyDataSetChanged calls so that both adapters
                // redraw with the new selection.
                BaseInterface._variables.setSelectedFolder(selectedFolder);
                ((FoldersAdapter) ls_folders.getAdapter()).notifyDataSetChanged();
                ((UserUnitsAdapter) ls_units.getAdapter()).notifyDataSetChanged();
                // dismiss() releases the dialog window. showFolders builds a new dialog on every
                // response 50.
                alertDialog.dismiss();
            }
        });
        return v;
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);
        // Responses are told apart by request id; any other id is left to the base class alone.
        if (connection.getRequestID() == ConnectionManager.REQUEST_KULLANICI_BIRIMLERINI_GETIR) {
            setContent();
        } else if (connection.getRequestID() == ConnectionManager.REQUEST_BIRIM_KLASORLERI_GETIR) {
            showFolders();
        }
    }
}
