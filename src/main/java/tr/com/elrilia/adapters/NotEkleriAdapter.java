/*
 * Reuses AttachmentsAdapter's list, static inflater and file-type icons but fills the shared row
 * layout differently. It shows the file name and getAciklama and hides the other two text views.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Attachment;

public class NotEkleriAdapter extends AttachmentsAdapter {

    public NotEkleriAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null)
            view = inflater.inflate(R.layout.list_item_attachments, null);

        final Attachment attachment = _attachments.get(i);

        TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) view.findViewById(R.id.txt_subject);
        ImageView img_file_type = (ImageView) view.findViewById(R.id.img_file_type);

        // Only two text fields are used, so the other two are hidden on every bind.
        txt_number.setVisibility(View.INVISIBLE);
        txt_subject.setVisibility(View.INVISIBLE);

        txt_type.setText(attachment.getDosyaAdi());
        txt_date.setText(attachment.getAciklama());
        // The icon comes from the file name through the inherited getFileTypeImage; for example, a
        // Pdf type yields the pdf drawable.
        img_file_type.setImageResource(getFileTypeImage(attachment.getDosyaAdi()));

        // Row colours alternate by position, as in the parent.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
