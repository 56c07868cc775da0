/*
 * Shows the shared _routes entries as a read-only list: each row shows four text values of one
 * Route over alternating stripe colours. Because isEnabled returns false for every position, rows
 * cannot be clicked or highlighted. The routes list and resources are static fields of
 * BaseInterface, so the row count follows that shared list.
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
import tr.com.elrilia.types.Route;

public class RoutesAdapter extends BaseAdapter implements BaseInterface {
    private static LayoutInflater inflater = null;

    public RoutesAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _routes.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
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
        // A new row is inflated only when no recycled view is passed in; otherwise the old row's
        // views are overwritten below.
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_routes, null);

        Route route = _routes.get(i);
        TextView txt_type = (TextView) vi.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) vi.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) vi.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) vi.findViewById(R.id.txt_subject);

        // The getters fill the views in this fixed pairing; reordering these lines moves values
        // between the layout's text views.
        txt_type.setText(route.getHavaleEden());
        txt_date.setText(route.getSorumluPersonel());
        txt_number.setText(route.getIslemiYapan());
        txt_subject.setText(route.getDurum());

        // Stripe colour comes from the index parity, reset on each bind for recycled rows.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
