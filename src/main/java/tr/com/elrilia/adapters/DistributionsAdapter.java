/*
 * Shows each entry of the shared _distributions list as one row with its ADI text, striped by
 * position. The adapter keeps no copy: count, items and rows read the list at each call, so a
 * row's position indexes that list as it is at that moment.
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
import tr.com.elrilia.types.Distribution;

/**
 * Read-only list of the shared _distributions entries.
 */
public class DistributionsAdapter extends BaseAdapter implements BaseInterface {
    /**
     * Static, so each new adapter replaces the inflater that every instance uses; the constructor
     * sets it before this adapter builds any row.
     */
    private static LayoutInflater inflater = null;

    public DistributionsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _distributions.size();
    }

    @Override
    public Object getItem(int i) {
        return _distributions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        // A recycled view keeps its old text and colour, so both are set again below for every
        // row.
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_distributions, null);

        Distribution distribution = _distributions.get(i);
        TextView txt_distribution = (TextView) vi.findViewById(R.id.txt_distribution);

        txt_distribution.setText(distribution.getADI());

        // Even positions take the even colour: rows 0 and 2 get one shade, rows 1 and 3 the other.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
