/*
 * Lists the shared _folders as rows with a name and a radio button. The button is checked for the
 * row whose BKL_ID equals that of the folder selected in _variables.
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
import tr.com.elrilia.types.Folder;

public class FoldersAdapter extends BaseAdapter implements BaseInterface {

    LayoutInflater inflater;

    public FoldersAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * These are placeholders; callers use _folders by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return _folders.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null)
            view = inflater.inflate(R.layout.list_item_folders, null);

        final Folder folder = _folders.get(i);

        TextView txt_name = (TextView) view.findViewById(R.id.txt_folder_name);
        txt_name.setText(folder.getBKL_AD());
        RadioButton rb = ((RadioButton) view.findViewById(R.id.rb_folder));
        // Reset first so a recycled row never keeps a stale check when no folder is selected.
        rb.setChecked(false);

        // The comparison uses equals on the BKL_ID value, so a different Folder object with the
        // same id still matches.
        if (_variables.getSelectedFolder() != null)
            rb.setChecked(_variables.getSelectedFolder().getBKL_ID().equals(folder.getBKL_ID()));

        // Even positions get the even background and odd positions the odd one.
        if (i % 2 == 0) {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        } else {
            view.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));
        }

        return view;
    }
}
