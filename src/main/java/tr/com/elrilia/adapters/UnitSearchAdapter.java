/*
 * Lists a caller-supplied set of Unit objects by their BirimKod for a unit search. Unlike the
 * other adapters here, it holds its own list rather than a shared BaseInterface one. It shares the
 * list_item_user_units row layout with UserUnitsAdapter but hides the folder text.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Unit;

public class UnitSearchAdapter extends BaseAdapter implements BaseInterface {
    List<Unit> unitList = new ArrayList<Unit>();
    LayoutInflater inflater;
    public UnitSearchAdapter(Activity activity, ArrayList<Unit> units) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stored by reference, not copied, so later changes to the caller's list appear once the
        // list view is told to refresh.
        this.unitList = units;
    }
    @Override
    public int getCount() {
        return unitList.size();
    }

    @Override
    public Object getItem(int position) {
        return unitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_user_units, null);

        TextView txt_name = (TextView) vi.findViewById(R.id.txt_unit);
        TextView txt_folder = (TextView) vi.findViewById(R.id.txt_folder);

        txt_name.setText(unitList.get(i).BirimKod);
        // GONE rather than empty text, so the folder line takes no space in this layout.
        txt_folder.setVisibility(View.GONE);

        // Alternates stripe colours by index, set on every bind so recycled rows lose their
        // previous colour.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
