/*
 * Shows each entry of the shared _actings list as a row with its unit, person name, start and end
 * dates, and an end button. Date formatting and the end-confirmation dialog are handed to the
 * actingsFragment of the hosting activity. That activity must therefore be a Main, or the casts
 * throw ClassCastException.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import tr.com.elrilia.activities.Main;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Acting;

public class ActingsAdapter extends BaseAdapter implements BaseInterface {

    LayoutInflater inflater;
    Activity activity;

    public ActingsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return _actings.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return placeholders, so rows are addressed by their position in
        // _actings.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.list_item_actings, null);

        final Acting acting = _actings.get(i);

        TextView txt_unit = (TextView) view.findViewById(R.id.txt_unit);
        TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
        TextView txt_start_date = (TextView) view.findViewById(R.id.txt_start_date);
        TextView txt_last_date = (TextView) view.findViewById(R.id.txt_last_date);
        final ImageButton btn_end_acting = (ImageButton) view.findViewById(R.id.btn_end_acting);

        txt_unit.setText(acting.getH_AD());
        txt_name.setText(acting.getALAN_K_ADISOYADI());
        // Both dates go through the fragment's convertDate, so the fragment must already exist
        // when the list is drawn.
        txt_start_date.setText(((Main) activity).actingsFragment.convertDate(acting.getV_BASTAR()));
        txt_last_date.setText(((Main) activity).actingsFragment.convertDate(acting.getV_BITTAR()));
        // Entries whose SONLANDIR is 0 hide the button but keep its space, because INVISIBLE is
        // used rather than GONE.
        btn_end_acting.setVisibility((acting.getSONLANDIR() == 0) ? View.INVISIBLE : View.VISIBLE);

        // A new listener is set on each bind, so a recycled button always acts on the acting of
        // its current row.
        btn_end_acting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) activity).actingsFragment.showApproveMessage(acting);
            }
        });

        // Row colours alternate by position parity and are reapplied on each bind for recycled
        // views.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
