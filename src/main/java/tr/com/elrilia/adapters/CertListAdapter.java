package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardTerminal;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/**
 * The certificates read from the card readers, each with its terminal; a tap on a row chooses it,
 * one row at a time.
 */
public class CertListAdapter extends BaseAdapter implements BaseInterface {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Pair<CardTerminal, ECertificate>> items = new ArrayList<>();
    private int selected = -1;

    public CertListAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Called from the task that reads the card, off the UI thread, so the row is added on the UI
     * thread where the list reads it.
     */
    public void addItem(final CardTerminal terminal, final ECertificate certificate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.add(new Pair<>(terminal, certificate));
                notifyDataSetChanged();
            }
        });
    }

    /** The chosen row, or null while none is chosen. */
    public Pair<CardTerminal, ECertificate> getSelection() {
        return selected < 0 ? null : items.get(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_cert, viewGroup, false);

        ECertificate certificate = items.get(i).second;
        ((CheckBox) vi.findViewById(R.id.cb_selected_cert)).setChecked(i == selected);
        ((TextView) vi.findViewById(R.id.tvNameAndSurname)).setText(certificate.getSubject().getCommonNameAttribute());
        ((TextView) vi.findViewById(R.id.tvIdNumber)).setText(certificate.getSubject().getSerialNumberAttribute());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = i;
                notifyDataSetChanged();
            }
        });

        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }
}
