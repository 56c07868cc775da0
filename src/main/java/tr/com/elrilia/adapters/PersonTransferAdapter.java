/*
 * Shows the shared _transferSelectedUnitPersons list as removable rows, each with a unit code, a
 * person name and, for persons, the name of the transfer type chosen for them. The type name is
 * found in two steps: the person's K_ID is matched against the "item" entries of the shared
 * _selectedPersons maps, and that map's integer "id" is looked up by ARGT_ID in _transferTypes.
 * Deleting is left to the caller: tapping a row's image view hands that row's item and position to
 * the OnDeleteClickListener given at construction.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Person;
import tr.com.elrilia.types.SelectedTransferUnitPerson;
import tr.com.elrilia.types.TransferType;

public class PersonTransferAdapter extends BaseAdapter implements BaseInterface{
    LayoutInflater inflater;
    private PersonTransferAdapter.OnDeleteClickListener deleteClickListener;
    /**
     * Callback for a row's delete image. The adapter removes nothing itself, so any change to the
     * list happens in the listener.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(SelectedTransferUnitPerson item, int position);
    }
    public PersonTransferAdapter(Activity activity, PersonTransferAdapter.OnDeleteClickListener listener) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deleteClickListener = listener;
    }
    @Override
    public int getCount() {
        return _transferSelectedUnitPersons.size();
    }

    @Override
    public Object getItem(int position) {
        return _transferSelectedUnitPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null)
            vi = inflater.inflate(R.layout.list_item_user_units_2, null);
        TextView txt_unit = (TextView) vi.findViewById(R.id.txt_unit);
        TextView txt_name = (TextView) vi.findViewById(R.id.txt_name);
        TextView txt_info = (TextView) vi.findViewById(R.id.txt_info);
        ImageView deleteButton = (ImageView) vi.findViewById(R.id.imageView);
        // Copied into final locals so the anonymous click listener below can capture this row's
        // item and index.
        final SelectedTransferUnitPerson currentItem = _transferSelectedUnitPersons.get(i);
        final int currentPosition = i;
        if (currentItem.getPerson() != null)
            txt_name.setText(currentItem.getPerson().getSorumluAdi());
        else
            txt_name.setText("");
        if(currentItem.getUnit() != null){
            txt_unit.setText(currentItem.getUnit().BirimKod);
        }
        else {
            txt_unit.setText("");
        }

        // Cleared first so a recycled row does not keep a previous row's type name when no match
        // is found below.
        txt_info.setText("");
        if(currentItem.getPerson() != null){
            String k_id = currentItem.getPerson().getK_ID();
            // Example: a person with K_ID "42" matches a map whose "item" is a Person with K_ID
            // "42". If that map's "id" is the Integer 3, the transfer type whose ARGT_ID is 3
            // supplies the text.
            for (Map<Object, Object> item : _selectedPersons){
                Object dataItem = item.get("item");
                if(dataItem instanceof Person){
                    Person selectedPerson = (Person) dataItem;

                    if(selectedPerson.getK_ID() != null && selectedPerson.getK_ID().equals(k_id)){
                        Object id = item.get("id");
                        if(id instanceof Integer) {
                            int type = (int) id;

                            for (TransferType transferType : _transferTypes){
                                if (transferType.getARGT_ID() == type){
                                    txt_info.setText(transferType.getARGT_AD());
                                    break;
                                }
                            }
                        }
                        // Stops at the first map for this person even when its "id" is not an
                        // Integer or matches no type, which leaves the text empty.
                        break;
                    }
                }
            }
        }
        // Set on every bind so a recycled row's button reports the item now shown, not the one the
        // row was first created for.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.onDeleteClick(currentItem, currentPosition);
                }
            }
        });


        // Even indexes get the even colour and odd indexes the odd one, reapplied each time
        // because recycled rows keep their old background.
        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }

}
