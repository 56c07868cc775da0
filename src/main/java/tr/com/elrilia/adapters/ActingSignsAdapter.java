/*
 * Binds the shared _actingSigns list, reached through BaseInterface, to rows that show a name
 * label and a radio button on alternating background colours. The chosen row's RadioButton is kept
 * in selectedItem through its getter and setter, and getView does not read it.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.ActingSign;

public class ActingSignsAdapter extends BaseAdapter implements BaseInterface {

    LayoutInflater inflater;
    /**
     * Written and read only by callers; it stays null until the first setSelectedItem.
     */
    RadioButton selectedItem = null;
    Activity activity;

    public ActingSignsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    public RadioButton getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(RadioButton selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return _actingSigns.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null and id 0, so callers look rows up in _actingSigns by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.list_item_acting_sign, null);

        final ActingSign sign = _actingSigns.get(i);

        TextView txt_acting_sign = (TextView) view.findViewById(R.id.txt_acting_sign);
        txt_acting_sign.setText(sign.getH_AD_AMIRLI());
        RadioButton rb = ((RadioButton) view.findViewById(R.id.rb_acting_sign));
        // Every bound row starts unchecked, because a recycled view may still show the check from
        // its previous row.
        rb.setChecked(false);

        // Even positions get the even colour, so row 0 is even and row 1 is odd; the colour is set
        // on every bind because recycled views keep their old one.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
