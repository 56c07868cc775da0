/*
 * Shows the shared _notes list in the list_item_documents layout that DealsAdapter also uses. Its
 * four text views are filled from getKaydeden, getKonu, getKayitTarihi and getEk, on alternating
 * backgrounds.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Note;

public class NotesAdapter extends BaseAdapter implements BaseInterface {

    /**
     * Static, so each new NotesAdapter replaces the inflater for all instances.
     */
    private static LayoutInflater inflater;

    public NotesAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _notes.size();
    }

    @Override
    public Object getItem(int i) {
        // These are placeholders; rows are addressed by their position in _notes.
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

        final Note note = _notes.get(i);

        // The layout's imageView marker is left untouched, so it keeps whatever visibility the
        // layout gives it.
        TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) view.findViewById(R.id.txt_subject);

        txt_type.setText(note.getKaydeden());
        txt_date.setText(note.getKonu());
        txt_number.setText(note.getKayitTarihi());
        txt_subject.setText(note.getEk());

        // Row 0 is even and row 1 is odd; the colour is reapplied on each bind because recycled
        // views keep their old one.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
