/*
 * Binds the shared _bilgilendirmeler list to a list view, one row per Bilgilendirme showing its
 * BHD_KONU and KAYDEDEN_ADISOYADI values over alternating stripe colours. The list and _resources
 * come from BaseInterface, so as interface fields they are static and shared with every other
 * adapter implementing it. The row count and contents follow whatever that list holds when the
 * view asks.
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
import tr.com.elrilia.types.Bilgilendirme;

public class NotificationsAdapter extends BaseAdapter implements BaseInterface {
    /**
     * Static, so each new instance replaces the inflater that every instance of this class uses.
     */
    private static LayoutInflater inflater = null;

    public NotificationsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _bilgilendirmeler.size();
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
        // Inflates only when the list view has no recycled row to hand back; a reused row keeps
        // its old texts and colour, which is why both are set again below.
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_bilgilendirmeler, null);

        Bilgilendirme bilgi = _bilgilendirmeler.get(i);

        TextView txt_subject = (TextView) vi.findViewById(R.id.txt_subject);
        TextView txt_person = (TextView) vi.findViewById(R.id.txt_person);

        txt_subject.setText(bilgi.getBHD_KONU());
        txt_person.setText(bilgi.getKAYDEDEN_ADISOYADI());

        // Index parity picks the stripe: row 0 gets the even colour and row 1 the odd one. It is
        // set on every bind because recycled rows carry their earlier colour.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
