/*
 * Lists the shared _userUnits by their H_AD name and marks the unit the user has picked. When
 * _variables holds both a selected unit and a selected folder, the row whose H_ID equals the
 * selected unit's H_ID shows that folder's BKL_AD beside the name. Every other row's folder text
 * is blank.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.UserUnit;

public class UserUnitsAdapter extends BaseAdapter implements BaseInterface {
    LayoutInflater inflater;

    public UserUnitsAdapter(Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return _userUnits.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_user_units, null);
        UserUnit unit = _userUnits.get(position);
        TextView txt_name = (TextView) vi.findViewById(R.id.txt_unit);
        TextView txt_folder = (TextView) vi.findViewById(R.id.txt_folder);

        txt_name.setText(unit.getH_AD());
        // Cleared first because a recycled row may still show a folder name from another unit.
        txt_folder.setText("");

        // Both selections must be present; with only one of them, no row shows a folder. Example:
        // with selected unit H_ID 7 and folder A chosen, only the row whose H_ID is 7 shows A.
        if (_variables.getSelectedFolder() != null && _variables.getSelectedUnit() != null &&
                _variables.getSelectedUnit().getH_ID().equals(unit.getH_ID()))
            txt_folder.setText(_variables.getSelectedFolder().getBKL_AD());

        if (position % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
