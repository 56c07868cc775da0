package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.types.Document;

public class ProcessesAdapter extends BaseAdapter implements BaseInterface {
    LayoutInflater inflater;
    Activity activity;
    Enumerations.Process process;

    public ProcessesAdapter(Activity activity, Enumerations.Process process) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.process = process;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return _documents.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_processes, null);

        Document document = _documents.get(position);
        TextView txt_type = (TextView) vi.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) vi.findViewById(R.id.txt_date);
        TextView txt_transfer_type = (TextView) vi.findViewById(R.id.txt_transfer_type);
        TextView txt_number = (TextView) vi.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) vi.findViewById(R.id.txt_subject);

        txt_type.setText(document.getBelgeTipi());
        txt_date.setText(document.getHavaleTarihi());
        txt_transfer_type.setText(document.getHavaleTipi());
        // getKurumSayisi must return an integer type, since %d throws
        // IllegalFormatConversionException for anything else.
        txt_number.setText(String.format("%d", document.getKurumSayisi()));
        txt_subject.setText(document.getKonu());

        // An IslemDurum of 0 marks the document as unread and bolds all five fields. Any other
        // value sets them back to normal, which also resets a recycled row.
        boolean isOkunmadi = document.getIslemDurum() == 0;
        txt_type.setTypeface(null, isOkunmadi ? Typeface.BOLD : Typeface.NORMAL);
        txt_date.setTypeface(null, isOkunmadi ? Typeface.BOLD : Typeface.NORMAL);
        txt_transfer_type.setTypeface(null, isOkunmadi ? Typeface.BOLD : Typeface.NORMAL);
        txt_number.setTypeface(null, isOkunmadi ? Typeface.BOLD : Typeface.NORMAL);
        txt_subject.setTypeface(null, isOkunmadi ? Typeface.BOLD : Typeface.NORMAL);

        String yaziRenk = document.getYaziRenk();
        String arkaRenk = document.getArkaRenk();
        // The text colour changes only when the document gives a non-empty YaziRenk.
        if (yaziRenk != null && !yaziRenk.isEmpty()) {
            txt_type.setTextColor(_utils.getListItemColor(yaziRenk));
            txt_date.setTextColor(_utils.getListItemColor(yaziRenk));
            txt_transfer_type.setTextColor(_utils.getListItemColor(yaziRenk));
            txt_number.setTextColor(_utils.getListItemColor(yaziRenk));
            txt_subject.setTextColor(_utils.getListItemColor(yaziRenk));
        }

        // Order matters: the alternating colour is set first so a non-empty ArkaRenk from the
        // document can override it.
        if (position % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        if (arkaRenk != null && !arkaRenk.isEmpty())
            vi.setBackgroundColor(_utils.getListItemColor(arkaRenk));

        return vi;
    }
}
