package tr.com.elrilia.adapters;

import android.app.Activity;
import android.app.Service;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Document;

/**
 * Binds the shared _documents list. The static inflater is replaced by each new instance.
 */
public class DocumentsAdapter extends BaseAdapter implements BaseInterface {

    private static LayoutInflater inflater;

    public DocumentsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // The empty-list message is shown once, at construction. It does not appear if the list
        // empties later.
        if (_documents.size() == 0)
            _utils.showMessage(activity, LanguageManager.localized("NoDocumentFoundForGivenDatesMessage"));
    }

    @Override
    public int getCount() {
        return _documents.size();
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

        final Document document = _documents.get(i);

        TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) view.findViewById(R.id.txt_subject);

        txt_type.setText(document.getBelgeTipi());
        txt_date.setText(document.getHavaleTarihi());
        // %d requires getKurumSayisi() to return an integral type. Otherwise String.format throws
        // IllegalFormatConversionException.
        txt_number.setText(String.format("%d", document.getKurumSayisi()));
        txt_subject.setText(document.getKonu());

        // Rows whose getIslemDurum() is 0 are drawn bold. Any other value is drawn normal.
        boolean isRead = (document.getIslemDurum() == 0) ? true : false;

        txt_type.setTypeface(null, (isRead) ? Typeface.BOLD : Typeface.NORMAL);
        txt_date.setTypeface(null, (isRead) ? Typeface.BOLD : Typeface.NORMAL);
        txt_number.setTypeface(null, (isRead) ? Typeface.BOLD : Typeface.NORMAL);
        txt_subject.setTypeface(null, (isRead) ? Typeface.BOLD : Typeface.NORMAL);

        String textColor = document.getYaziRenk();
        String backColor = document.getArkaRenk();

        // Text colour is applied only when YaziRenk is non-empty.
        if (textColor != null && !textColor.isEmpty()) {
            txt_type.setTextColor(_utils.getListItemColor(textColor));
            txt_date.setTextColor(_utils.getListItemColor(textColor));
            txt_number.setTextColor(_utils.getListItemColor(textColor));
            txt_subject.setTextColor(_utils.getListItemColor(textColor));
        }

        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        // This runs after the stripe on purpose, so a non-empty ArkaRenk overrides the even/odd
        // background.
        if (backColor != null && !backColor.isEmpty())
            view.setBackgroundColor(_utils.getListItemColor(backColor));

        return view;
    }
}
