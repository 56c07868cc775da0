/*
 * Shows the shared _units list on the Transfer screen, one row per unit with its code, the
 * responsible person's name and the transfer type text that the hosting Transfer activity reports
 * for it. Rows reuse the list_item_to_transfer layout that PersonsAdapter also inflates, and
 * alternate stripe colours by index.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tr.com.elrilia.activities.Transfer;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Unit;

public class UnitsAdapter extends BaseAdapter implements BaseInterface {
    private static LayoutInflater inflater = null;
    /**
     * Kept only to call getTransferTypeTextByItem, so it must be a Transfer.
     */
    private final Activity activity;

    public UnitsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return _units.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_to_transfer, null);

        Unit unit = _units.get(i);
        // Logs the shared _selectedUnits size at error level on every row bind, so it fires once
        // per visible row each time the list redraws.
        Log.e("UNITS", "Selected Units Count: " + _selectedUnits.size());
        TextView txt_unit = (TextView) vi.findViewById(R.id.txt_unit);
        TextView txt_person = (TextView) vi.findViewById(R.id.txt_person);
        TextView txt_transfer_type = (TextView) vi.findViewById(R.id.txt_transfer_type);

        txt_unit.setText(unit.getBirimKod());
        txt_person.setText(unit.getSorumluAdi());
        // The text is fetched on each bind rather than stored, so the row shows the activity's
        // answer at draw time.
        txt_transfer_type.setText(((Transfer)activity).getTransferTypeTextByItem(unit));

        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }


}
