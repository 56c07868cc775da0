/*
 * A screen for assigning an acting: the user picks one of their own units, a receiving unit, a
 * person in that unit, a start and end date and a reason, then sends a save request. Content loads
 * through a chain of requests, where each response in handleResponse starts the next: user units,
 * then all units, then the acting-sign list, then the spinners are filled and, if enabled, the
 * reasons are loaded. Choosing a receiving unit starts a separate request for its persons. Spinner
 * callbacks store list indices in shared fields, and showApproveMessage reads them to check the
 * input and to build the save. A failed or successful save resets the acting type and the selected
 * signer.
 */
package tr.com.elrilia.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.elrilia.adapters.ActingSignsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.slidedatetimepicker.SlideDateTimeListener;
import tr.com.elrilia.slidedatetimepicker.SlideDateTimePicker;
import tr.com.elrilia.types.ActingType;
import tr.com.elrilia.types.PersonUnit;
import tr.com.elrilia.types.UnitPerson;
import tr.com.elrilia.types.UserUnit;

public class AssignActingFragment extends BaseFragment {

    /**
     * Indices into _unitPersons, _personUnits and _userUnits. Each spinner has a placeholder row
     * at position 0, so the listeners store position minus one and -1 means nothing real is
     * chosen.
     */
    int selectedUnitPersonIndex;
    int selectedPersonUnitIndex;
    int selectedUserUnitIndex;
    /**
     * Starts at -1 so no reason counts as chosen until the user picks one. It is only read when
     * isReasonSelectionActive() is true.
     */
    int selectedReasonIndex = -1;

    Spinner sp_unit_person;
    Spinner sp_person_units;
    Spinner sp_user_units;
    Spinner sp_reason;

    TextView txt_start_date;
    TextView txt_last_date;
    TextView txt_start_date_title;
    TextView txt_last_date_title;
    EditText edit_reason;

    /**
     * One pattern serves three places: the text shown in both date views, the initial date given
     * to the picker, and the input that convertDate parses.
     */
    private final SimpleDateFormat mFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    /**
     * Filled by showApproveMessage just before saveActings, already in the server's format. The
     * reason is Base64 of its UTF-8 bytes.
     */
    String startDate;
    String endDate;
    String reason;

    /**
     * Decides what showApproveMessage does once input is valid: Assign saves at once, and any
     * other value opens the signer dialog first.
     */
    Enumerations.AssignActingType assignActingType = Enumerations.AssignActingType.None;

    // The date text view that was pressed and receives the picked date
    TextView txt_selected_date;

    private FragmentActivity myContext;

    public boolean contentExist = true;

    /**
     * Wires all views and listeners, sets the default dates, shows either the reason spinner or
     * the free-text reason field, and then starts the first content request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign_acting, container, false);
        txt_last_date = (TextView) view.findViewById(R.id.txt_last_date);
        txt_start_date = (TextView) view.findViewById(R.id.txt_start_date);

        txt_start_date_title = (TextView) view.findViewById(R.id.txt_start_date_title);
        txt_last_date_title = (TextView) view.findViewById(R.id.txt_end_date_title);
        edit_reason = (EditText) view.findViewById(R.id.edit_reason);


        sp_user_units = (Spinner) view.findViewById(R.id.sp_user_units);
        sp_user_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 3 stores list index 2, and the placeholder at 0 stores -1.
                if (position == 0)
                    selectedUserUnitIndex = -1;
                else
                    selectedUserUnitIndex = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_person_units = (Spinner) view.findViewById(R.id.sp_person_units);
        sp_person_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any change of receiving unit empties the person list and redraws its spinner, so
                // a person from the previous unit can't stay selectable while the new list is
                // loading.
                if (position == 0) {
                    selectedPersonUnitIndex = -1;
                    _unitPersons.clear();
                    setUnitPersonsSpinnerItems();
                } else {
                    selectedPersonUnitIndex = position - 1;
                    // A fresh request for the new unit's persons follows, so the old person index
                    // is dropped first.
                    selectedUnitPersonIndex = -1;
                    _unitPersons.clear();
                    setUnitPersonsSpinnerItems();
                    getUnitPersons();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_unit_person = (Spinner) view.findViewById(R.id.sp_unit_person);
        sp_unit_person.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0)
                    selectedUnitPersonIndex = -1;
                else
                    selectedUnitPersonIndex = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both date views open the same picker. txt_selected_date records which view the picked
        // value must be written back to.
        txt_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_selected_date = (TextView) v;
                showDateAndTimePicker();
            }
        });

        txt_last_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_selected_date = (TextView) v;
                showDateAndTimePicker();
            }
        });

        setInitialDates();

        // When the member's setting is on, a server-defined reason spinner replaces the free-text
        // field. sp_reason stays null otherwise, which is why every later use of it is guarded by
        // the same check.
        if (isReasonSelectionActive()) {
            edit_reason.setVisibility(View.GONE);
            RelativeLayout ly_reason = (RelativeLayout) view.findViewById(R.id.ly_reason);
            ly_reason.setVisibility(View.VISIBLE);
            sp_reason = (Spinner) view.findViewById(R.id.sp_reason);
            sp_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0)
                        selectedReasonIndex = -1;
                    else
                        selectedReasonIndex = position - 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Starts the request chain that fills the spinners. The progress shown there is hidden in
        // setSpinnerItems.
        getContent();
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_start_date_title.setText(LanguageManager.localized("StartDate"));
        txt_last_date_title.setText(LanguageManager.localized("EndDate"));
        edit_reason.setHint(LanguageManager.localized("AssignReason"));
    }

    /**
     * Opens the picker at the date currently shown in the pressed view. If the text does not parse
     * with mFormatter, or any other step throws, no picker is shown.
     */
    private void showDateAndTimePicker() {
        try {
            String date = txt_selected_date.getText().toString();
            new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(mFormatter.parse(date))
                    .build()
                    .show();
        } catch (Exception e) {
            //unused catch
        }
    }


    /**
     * Listener for callbacks from the SlideDateTimePicker.
     */
    private final SlideDateTimeListener listener = new SlideDateTimeListener() {
        // Writes the picked date back into the view that opened the picker, in the same pattern so
        // it can be parsed again later.
        @Override
        public void onDateTimeSet(Date date) {
            txt_selected_date.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {
            // Cancelling drops the reference. The next click on a date view sets it again before
            // the picker opens.
            txt_selected_date = null;
        }
    };

    /**
     * Checks if the unit and persons are selected.
     *
     * @return the boolean describes if the unit and persons are selected.
     */
    private boolean isAllItemsSelected() {
        // True only when an own unit, a receiving unit and a person are each chosen on a real row
        // rather than a placeholder.
        if (selectedUnitPersonIndex > -1 && selectedPersonUnitIndex > -1 && selectedUserUnitIndex > -1)
            return true;
        else
            return false;
    }

    private boolean isReasonSelected() {
        if (selectedReasonIndex > -1)
            return true;
        else
            return false;
    }

    /**
     * Checks if dates are selected.
     *
     * @return the boolean describes if the dates are selected.
     */
    private boolean isDateSelected() {
        // Compares the text of both date views with the empty string. setInitialDates fills them
        // on creation, so this depends on what _dateHelper returns.
        if (!txt_start_date.getText().equals("") && !txt_last_date.getText().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Creates a popupMenu to manipulate acting type.
     */
    public void createPopupMenu() {
        // The popup is anchored to the activity's overflow action view, so that view must exist
        // when this is called.
        PopupMenu popupMenu = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_overflow));

        List<String> popupMenuItems = new ArrayList<String>();

        popupMenuItems.add(LanguageManager.localized("AssignActing"));
        popupMenuItems.add(LanguageManager.localized("ApprovedAssignActing"));

        for (int i = 0; i < popupMenuItems.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, popupMenuItems.get(i));
        }
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The menu item ids 0 and 1 are used as ordinals into AssignActingType.values(),
                // so the order of the menu entries must match the order of the enum constants.
                assignActingType = Enumerations.AssignActingType.values()[menuItem.getItemId()];
                showApproveMessage();
                return true;
            }
        });
    }

    /**
     * Validates the inputs, then either saves the acting or asks for a signer first.
     */
    public void showApproveMessage() {
        // Checks run in a fixed order and only the first failure is shown: selections, then dates,
        // then the reason, using the spinner or the text field depending on the member setting.
        if (!isAllItemsSelected())
            _utils.showMessage(getActivity(), LanguageManager.localized("SelectUnitAndPersonMessage"));
        else if (!isDateSelected())
            _utils.showMessage(getActivity(), LanguageManager.localized("SelectDateMessage"));
        else if (isReasonSelectionActive() && !isReasonSelected())
            _utils.showMessage(getActivity(), LanguageManager.localized("SelectAssignReasonMessage"));
        else if (!isReasonSelectionActive() && edit_reason.getText().length() == 0)
            _utils.showMessage(getActivity(), LanguageManager.localized("EnterAssignReasonMessage"));
        else if (assignActingType == Enumerations.AssignActingType.Assign) {
            // Dates are converted only on this path. If parsing fails, convertDate returns an
            // empty string and that is what gets sent.
            startDate = convertDate(txt_start_date.getText().toString());
            endDate = convertDate(txt_last_date.getText().toString());
            try {
                // The reason is sent as NO_WRAP Base64 of its UTF-8 bytes: the chosen type's
                // VTIP_AD name, or the typed text.
                if (isReasonSelectionActive())
                    reason = android.util.Base64.encodeToString(_actingTypes.get(selectedReasonIndex).getVTIP_AD().getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
                else
                    reason = android.util.Base64.encodeToString(edit_reason.getText().toString().getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
                saveActings();
            } catch (Exception e) {
            }
        } else { // Get signatures
            // The signer dialog lists _actingSigns through ActingSignsAdapter. Picking a row
            // stores the signer in _variables, where saveActings later reads it.
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_acting_sign, null);
            ListView ls_acting_signs = (ListView) view.findViewById(R.id.ls_acting_signs);
            final ActingSignsAdapter adapter = new ActingSignsAdapter(getActivity());
            ls_acting_signs.setAdapter(adapter);
            ls_acting_signs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Keeps a single checked radio button by unchecking the one the adapter
                    // remembers before checking the clicked one. Clicking the row that is already
                    // checked changes nothing.
                    RadioButton rb = (RadioButton) view.findViewById(R.id.rb_acting_sign);
                    if (!rb.isChecked()) {
                        if (adapter.getSelectedItem() != null)
                            adapter.getSelectedItem().setChecked(false);
                        rb.setChecked(true);
                        adapter.setSelectedItem(rb);
                        _variables.setSelectedSign(_actingSigns.get(position));
                    }
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(LanguageManager.localized("Signer"));
            alertDialogBuilder.setView(view)
                    .setCancelable(false)
                    .setPositiveButton(LanguageManager.localized("Continue"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Continue switches to Assign only when a signer is set, then
                                    // runs the checks again. With no signer the type is unchanged,
                                    // so the same dialog opens again.
                                    if (_variables.getSelectedSign() != null)
                                        assignActingType = Enumerations.AssignActingType.Assign;
                                    showApproveMessage();
                                }
                            })
                    .setNegativeButton(LanguageManager.localized("Cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel clears the signer, the type and the remembered radio
                                    // button, so the next attempt starts from the menu with no
                                    // signer chosen.
                                    _variables.setSelectedSign(null);
                                    assignActingType = Enumerations.AssignActingType.None;
                                    adapter.setSelectedItem(null);
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    /**
     * Starts loading the screen's content from the server.
     */
    public void getContent() {
        // First step of the chain: the user-units response triggers getPersonUnits in
        // handleResponse.
        _utils.showProgress(getActivity());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_KULLANICI_BIRIMLERI_GETIR, this, new ArrayList<String>(), getActivity());
    }

    /**
     * Get person unit list.
     */
    private void getPersonUnits() {
        // Its response triggers getActingSigns.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_TUM_BIRIMLERI_GETIR, this, new ArrayList<String>(), getActivity());
    }

    /**
     * Get current acting signs of user.
     */
    private void getActingSigns() {
        // Its response triggers setSpinnerItems, which ends the load chain.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_IMZA_LISTESI, this, new ArrayList<String>(), getActivity());
    }

    /**
     * Get unit persons from server.
     */
    private void getUnitPersons() {
        // Called only from the receiving-unit listener after it has set a real index, so
        // selectedPersonUnitIndex is at least 0 here.
        PersonUnit unit = _personUnits.get(selectedPersonUnitIndex);
        ArrayList<String> params = new ArrayList<String>();
        params.add(unit.getH_ID());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_BIRIM_PERSONELLERI_GETIR_AMIRLI, this, params, getActivity());
    }

    /**
     * Get acting reasons from server.
     */
    private void getReasons() {
        // Requested from setSpinnerItems only when reason selection is on. Its response fills
        // sp_reason.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_TIPLERI, this, new ArrayList<String>(), getActivity());
    }

    /**
     * Save acting to the server.
     */
    private void saveActings() {
        // The parameter order is fixed: own unit id, receiving unit id, receiving person id,
        // start, end, encoded reason, signer id, device id.
        String V_BIRIM_H_ID = _userUnits.get(selectedUserUnitIndex).getH_ID();
        String V_ALAN_BIRIM = _personUnits.get(selectedPersonUnitIndex).getH_ID();
        String V_ALAN_K_ID = _unitPersons.get(selectedUnitPersonIndex).getK_ID();
        ArrayList<String> params = new ArrayList<String>();
        params.add(V_BIRIM_H_ID);
        params.add(V_ALAN_BIRIM);
        params.add(V_ALAN_K_ID);
        params.add(startDate);
        params.add(endDate);
        params.add(reason);
        // With no signer, an empty string still fills the slot so the device id keeps its
        // position.
        if (_variables.getSelectedSign() != null) {
            String H_ID = _variables.getSelectedSign().getH_ID();
            params.add(H_ID);
        } else
            params.add("");
        params.add(_utils.getDeviceId());
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_VEKALET_KAYDET, this, params, getActivity());
    }

    /**
     * Set initial dates for actings.
     */
    private void setInitialDates() {
        txt_start_date.setText(_dateHelper.getStartDateToAssignActing());
        txt_last_date.setText(_dateHelper.getFinishDateToAssignActing());
    }

    /**
     * Set fields of user units and person units to the UI.
     */
    private void setSpinnerItems() {
        // Runs when the acting-sign response arrives, the last step of the load chain, so the
        // progress started in getContent ends here.
        _utils.hideProgress();
        // Each array is one longer than its list, to hold the placeholder at index 0.
        String[] userUnits = new String[_userUnits.size() + 1];
        String[] personUnits = new String[_personUnits.size() + 1];

        int indexOfActiveUserUnit = 0;

        String currentActiveBirimId;

        userUnits[0] = LanguageManager.localized("SelectUnit");
        personUnits[0] = LanguageManager.localized("SelectUnitPerson");

        // A unit chosen earlier in _variables takes priority over the member's active unit when
        // picking which user unit to preselect.
        if (_variables.getSelectedKullaniciBirim() != null)
            currentActiveBirimId = _variables.getSelectedKullaniciBirim().getBRM_H_ID();
        else
            currentActiveBirimId = _member.getAKTIFBIRIM_ID();

        for (int i = 1; i < _userUnits.size() + 1; i++) {
            UserUnit unit = _userUnits.get(i - 1);
            userUnits[i] = unit.getH_AD();
            // If the active unit is list index 2, array index 3 is selected and the listener then
            // stores 2. With no match, the placeholder stays selected.
            if (unit.getH_ID().equals(currentActiveBirimId))
                indexOfActiveUserUnit = i;
        }

        for (int i = 1; i < _personUnits.size() + 1; i++) {
            PersonUnit unit = _personUnits.get(i - 1);
            personUnits[i] = unit.getAMIRLIBIRIMADI();
        }

        ArrayAdapter<String> userUnitsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, userUnits);
        sp_user_units.setAdapter(userUnitsAdapter);
        sp_user_units.setSelection(indexOfActiveUserUnit);

        ArrayAdapter<String> personUnitsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, personUnits);
        sp_person_units.setAdapter(personUnitsAdapter);
        sp_person_units.setSelection(0);

        // Reasons are loaded only after the unit spinners are filled, continuing the chain when
        // the setting is on.
        if (isReasonSelectionActive())
            getReasons();
    }

    /**
     * Set fields of unit persons to the UI.
     */
    private void setUnitPersonsSpinnerItems() {
        // Called both after clearing the list, which leaves only the placeholder, and when the
        // persons response arrives.
        String[] unitPersons = new String[_unitPersons.size() + 1];
        unitPersons[0] = LanguageManager.localized("SelectPerson");
        int indexOfManagerPerson = 0;
        for (int i = 1; i < _unitPersons.size() + 1; i++) {
            UnitPerson person = _unitPersons.get(i - 1);
            unitPersons[i] = person.getK_ADISOYADI();
            // Preselects a person whose AMIR is 1. If several match, the last one wins, and with
            // none the placeholder stays selected.
            if (person.getAMIR() == 1)
                indexOfManagerPerson = i;
        }
        ArrayAdapter<String> userUnitsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, unitPersons);
        sp_unit_person.setAdapter(userUnitsAdapter);
        sp_unit_person.setSelection(indexOfManagerPerson);
    }

    /**
     * Set fields of acting reasons to the UI.
     */
    private void setActingReasonsSpinnerItems() {
        // Array index i shows _actingTypes at i minus one, matching how the sp_reason listener
        // turns a position back into a list index.
        String[] reasons = new String[_actingTypes.size() + 1];
        reasons[0] = LanguageManager.localized("SelectAssignReason");

        for (int i = 1; i < _actingTypes.size() + 1; i++) {
            ActingType type = _actingTypes.get(i - 1);
            reasons[i] = type.getVTIP_AD();
        }
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, reasons);
        sp_reason.setAdapter(reasonAdapter);
        sp_reason.setSelection(0);
    }

    /**
     * Convert date to format that server can understand.
     *
     * @param date the date to convert.
     * @return the converted date.
     */
    private String convertDate(String date) {
        // Reparses the displayed dd.MM.yyyy HH:mm:ss text and formats it as yyyy-MM-dd'T'HH:mm:ss.
        // On a parse failure it logs the exception and returns the empty string.
        String formattedDate = "";
        try {
            Date receivedDate = mFormatter.parse(date);
            SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formattedDate = newFormatter.format(receivedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reset all fields and selections to their defaults.
     */
    private void clearSelectedItems() {
        // Runs after a successful save and puts the dates, spinners, acting type, signer and
        // reason text back to their starting state.
        setInitialDates();
        sp_user_units.setSelection(0);
        sp_person_units.setSelection(0);
        sp_unit_person.setSelection(0);
        if (isReasonSelectionActive()) {
            sp_reason.setSelection(0);
            selectedReasonIndex = -1;
        }
        // The indices are set directly as well as through setSelection, so validation sees an
        // empty form whatever the spinner callbacks do.
        selectedPersonUnitIndex = -1;
        selectedUnitPersonIndex = -1;
        selectedUserUnitIndex = -1;
        assignActingType = Enumerations.AssignActingType.None;
        _variables.setSelectedSign(null);
        edit_reason.setText("");
    }

    private boolean isReasonSelectionActive() {
        // The member's VEKALETTIPSECIMI flag equal to "1" selects the reason spinner, and any
        // other value selects the free-text field.
        return _member.getVEKALETTIPSECIMI().equals("1");
    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        // The response object is not read here. Each branch only decides the next step from the
        // request id, and the following methods build their views from the shared lists.
        if (connection.getRequestID() == ConnectionManager.REQUEST_KULLANICI_BIRIMLERI_GETIR)
            getPersonUnits();
        else if (connection.getRequestID() == ConnectionManager.REQUEST_TUM_BIRIMLERI_GETIR)
            getActingSigns();
        else if (connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_IMZA_LISTESI)
            setSpinnerItems();
        else if (connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_BIRIM_PERSONELLERI_GETIR_AMIRLI)
            setUnitPersonsSpinnerItems();
        else if (connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_TIPLERI)
            setActingReasonsSpinnerItems();
        else if (connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_KAYDET) {
            // A successful save shows a confirmation and resets the form for the next acting.
            _utils.showMessage(getActivity(), LanguageManager.localized("AssignActingSuccessMessage"));
            clearSelectedItems();
        }
    }

    @Override
    public void handleResponseError(String errorMessage, BaseAsyncConnection connection) {
        super.handleResponseError(errorMessage, connection);
        // After a failed save, clearing the type and signer means the next attempt goes through
        // the menu and the signer choice again, while the form input is kept.
        if (connection.getRequestID() == ConnectionManager.REQUEST_VEKALET_KAYDET) {
            assignActingType = Enumerations.AssignActingType.None;
            _variables.setSelectedSign(null);
        }
    }
}
