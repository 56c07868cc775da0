/*
 * Shows the Statistic list given to the constructor, one row per entry with its ADI and SAYI, in
 * list order and alternately coloured. Unlike the other adapters it holds its own list reference,
 * so each section gets its own adapter over its own list. Nothing is copied, so later changes to
 * that list appear at the next refresh.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Statistic;

/**
 * Rows of one statistics section.
 */
public class StatisticsAdapter extends BaseAdapter implements BaseInterface {
    /**
     * Static, so the most recently constructed adapter decides the inflater for all of them.
     */
    private static LayoutInflater inflater = null;
    /**
     * Held by reference; a null list fails at the first getCount.
     */
    private final List<Statistic> statistics;

    public StatisticsAdapter(Activity activity, List<Statistic> statistics) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.statistics = statistics;
    }

    @Override
    public int getCount() {
        return statistics.size();
    }

    @Override
    public Object getItem(int i) {
        return statistics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        // A reused view keeps the previous row's texts and background, so every one of them is set
        // again.
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_statistics, null);

        Statistic statistic = statistics.get(i);
        TextView txt_title = (TextView) vi.findViewById(R.id.txt_title);
        TextView txt_count = (TextView) vi.findViewById(R.id.txt_count);

        txt_title.setText(statistic.getADI());
        // The int goes through String.valueOf, because setText with an int would be taken as a
        // resource id.
        txt_count.setText(String.valueOf(statistic.getSAYI()));

        // Positions 0, 2, 4 get the even colour, and 1, 3, 5 the odd one.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
