/*
 * Binds the shared _deals list to the list_item_documents row layout, filling the type, date,
 * number and subject text. A marker image is shown for deals that belong to an active flow. Row
 * backgrounds alternate by position. getItem and getItemId return placeholders, so any selection
 * handling must read _deals by position.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.types.Deal;

public class DealsAdapter extends BaseAdapter implements BaseInterface {

    /**
     * Static, so every new DealsAdapter replaces the inflater and all instances share it.
     */
    private static LayoutInflater inflater;
    private Enumerations.ViewDocument viewDocument;
    private final Activity activity;

    public DealsAdapter(Activity activity) {

        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return _deals.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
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
        if (view == null)
            view = inflater.inflate(R.layout.list_item_documents, null);

        final Deal deal = _deals.get(i);

        TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) view.findViewById(R.id.txt_subject);
        ImageView indicator = (ImageView) view.findViewById(R.id.imageView);

        txt_type.setText(deal.getTipi());
        txt_date.setText(deal.getUzerindekiTarih());
        txt_number.setText(deal.getKurumSayisi());
        txt_subject.setText(deal.getKonu());

        // A deal counts as in an active flow when AKIS_ID is non-null and not empty; null or ""
        // hides the marker, and any other value shows it.
        boolean activeFlow = false;
        if (deal.getAKIS_ID() != null && !deal.getAKIS_ID().equals(""))
            activeFlow = true;

        // INVISIBLE rather than GONE keeps the marker's space in the row.
        indicator.setVisibility((activeFlow) ? View.VISIBLE : View.INVISIBLE);

        // Position parity picks the background, which is reapplied on each bind for recycled
        // views.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
