/*
 * Shows each entry of the shared _activeProcesses list as a row with its ADI as title and its SAYI
 * as a count, alternately coloured. Count, items and rows read the shared list at every call, so
 * the adapter shows whatever that list holds when the list view asks.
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
import tr.com.elrilia.types.Process;

/**
 * Rows of the shared _activeProcesses list, in its order, so a row's position indexes that list.
 */
public class ProcessAdapter extends BaseAdapter implements BaseInterface {
    /**
     * Static and overwritten by every constructor call, so all instances share the inflater set
     * last.
     */
    private static LayoutInflater inflater = null;

    public ProcessAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _activeProcesses.size();
    }

    @Override
    public Object getItem(int i) {
        return _activeProcesses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        // A recycled view still holds the previous row's texts and colour, so all of them are set
        // again below.
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_process, null);

        Process process = _activeProcesses.get(i);
        TextView txt_title = (TextView) vi.findViewById(R.id.txt_title);
        TextView txt_count = (TextView) vi.findViewById(R.id.txt_count);

        txt_title.setText(process.getADI());
        // String.valueOf is needed: setText with a bare int would be read as a string resource id.
        txt_count.setText(String.valueOf(process.getSAYI()));

        // Row 0 takes the even colour and row 1 the odd one, so neighbouring rows always differ.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
