/*
 * Builds main-menu rows from the shared _menuItems keys: each key is localized for the title and
 * passed unlocalized to _utils.getMenuItemIcon for the icon. Only the WatchDocument and
 * ActingProcess entries show an expand arrow, and its icon follows the expanded flags in
 * _variables. Because the flags are read at bind time, the list must be redrawn after they change.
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
import tr.com.elrilia.managers.LanguageManager;

public class MenuAdapter extends BaseAdapter implements BaseInterface {

    private static LayoutInflater inflater;
    private final Activity activity;

    public MenuAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return _menuItems.size();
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
            view = inflater.inflate(R.layout.item_main_menu, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_item_title);
        ImageView imgExpand = (ImageView) view.findViewById(R.id.img_expand);
        ImageView imgItemIcon = (ImageView) view.findViewById(R.id.img_item_icon);


        String menuItemName = _menuItems.get(i);
        // The raw key, not the localized text, drives the icon and the expand checks, so they work
        // the same in every language.
        String localizedItemName = LanguageManager.localized(menuItemName);

        txtTitle.setText(localizedItemName);
        imgItemIcon.setImageResource(_utils.getMenuItemIcon(menuItemName));
        // Hidden by default because a recycled view may come from an expandable row.
        imgExpand.setVisibility(View.INVISIBLE);

        if (menuItemName.equals("WatchDocument")) {
            imgExpand.setVisibility(View.VISIBLE);
            // An expanded entry shows the collapse icon, and a collapsed one shows the expand
            // icon.
            imgExpand.setImageResource((_variables.isWatchDocumentsExpanded() == true) ? R.drawable.ic_action_collapse_white : R.drawable.ic_action_expand_white);
        } else if (menuItemName.equals("ActingProcess")) {
            imgExpand.setVisibility(View.VISIBLE);
            imgExpand.setImageResource((_variables.isActingProcessExpanded() == true) ? R.drawable.ic_action_collapse_white : R.drawable.ic_action_expand_white);
        }

        return view;
    }
}
