/*
 * Shows the shared _attachments list as rows with four text fields and a file-type icon on
 * alternating backgrounds. getFileTypeImage turns a file name into a drawable through
 * EnumsHelper.getFileType. NotEkleriAdapter reuses that method and also shares the static
 * inflater.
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
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.types.Attachment;

public class AttachmentsAdapter extends BaseAdapter implements BaseInterface {

    /**
     * Static and public, so each new instance replaces the inflater that every instance and
     * subclass uses, tying it to the most recently passed activity.
     */
    public static LayoutInflater inflater;

    public AttachmentsAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the file type of fileName to its icon; for example, a name the helper reports as Pdf
     * gives R.drawable.pdf. Types without a case fall to the default branch and keep
     * R.drawable.none.
     */
    public int getFileTypeImage(String fileName) {

        int image = R.drawable.none;

        Enumerations.FileType fileType = EnumsHelper.getFileType(fileName);

        switch (fileType) {

            case Word:
                image = R.drawable.word;
                break;
            case Excel:
                image = R.drawable.excel;
                break;
            case Pdf:
                image = R.drawable.pdf;
                break;
            case Powerpoint:
                image = R.drawable.powerpoint;
                break;
            case Jpeg:
                image = R.drawable.jpeg;
                break;
            case Png:
                image = R.drawable.png;
                break;
            case Bmp:
                image = R.drawable.bmp;
                break;
            case Eyp:
                image = R.drawable.eyp;
                break;
            default:
                break;
        }

        return image;
    }

    @Override
    public int getCount() {
        return _attachments.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as enabled, so every row can be clicked.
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
            view = inflater.inflate(R.layout.list_item_attachments, null);

        final Attachment attachment = _attachments.get(i);

        TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
        TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_subject = (TextView) view.findViewById(R.id.txt_subject);
        ImageView img_file_type = (ImageView) view.findViewById(R.id.img_file_type);

        // The icon is chosen from the same getDosyaAdi value that is shown in txt_date.
        txt_type.setText(attachment.getKaydeden());
        txt_date.setText(attachment.getDosyaAdi());
        txt_number.setText(attachment.getKayitTarihi());
        txt_subject.setText(attachment.getImzali());
        img_file_type.setImageResource(getFileTypeImage(attachment.getDosyaAdi()));

        // Row 0 gets the even colour and row 1 the odd one; the colour is set on every bind
        // because recycled views keep their old background.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
