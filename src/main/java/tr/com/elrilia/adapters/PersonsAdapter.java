/*
 * Lists persons for the Transfer screen and narrows them by a name search through the Filterable
 * interface. Two references share the data: filteredPersons keeps the list taken from the shared
 * _persons at construction, and persons holds what is currently shown. Filtering always searches
 * the former and publishes into the latter, so each new query starts from the full list. Each row
 * asks the hosting activity, which must be a Transfer, for the transfer type text of its person.
 */
package tr.com.elrilia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tr.com.elrilia.activities.Transfer;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Person;

public class PersonsAdapter extends BaseAdapter implements BaseInterface, Filterable {
    private static LayoutInflater inflater = null;
    private ArrayList<Person> persons = new ArrayList<>();
    private Activity activity;
    /**
     * When true, rows use the list_item_to_transfer2 layout and hide the unit code.
     */
    private boolean isKisiyeOzel;
    private ValueFilter valueFilter;
    private ArrayList<Person> filteredPersons;
    public PersonsAdapter(Activity activity, boolean isKisiyeOzel) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.isKisiyeOzel = isKisiyeOzel;
        // The cast requires _persons to be an ArrayList at this point, or construction fails with
        // ClassCastException. Both fields start as the same list object.
        this.persons = (ArrayList<Person>) _persons;
        this.filteredPersons = this.persons;
    }
    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int i) {
        return persons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (view == null){
            if(isKisiyeOzel)
                vi = inflater.inflate(R.layout.list_item_to_transfer2, null);
            else
                vi = inflater.inflate(R.layout.list_item_to_transfer, null);
        }


        Person person = persons.get(i);

        TextView txt_unit = (TextView) vi.findViewById(R.id.txt_unit);
        TextView txt_person = (TextView) vi.findViewById(R.id.txt_person);
        TextView txt_transfer_type = (TextView) vi.findViewById(R.id.txt_transfer_type);

        txt_unit.setText(person.getBirimKod());
        txt_person.setText(person.getSorumluAdi());
        // Throws ClassCastException if the adapter was built with an activity other than Transfer.
        txt_transfer_type.setText(((Transfer)activity).getTransferTypeTextByItem(person));

        txt_unit.setVisibility(isKisiyeOzel ? View.GONE : View.VISIBLE);

        if (i % 2 == 0)
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_even_background));
        else
            vi.setBackgroundColor(_resources.getColor(R.color.list_item_odd_background));

        return vi;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so successive queries go through the same Filter.
        if(valueFilter == null){
            valueFilter = new PersonsAdapter.ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length() > 0){
                ArrayList<Person> filterList=new ArrayList<Person>();
                for(int i=0; i <filteredPersons.size(); i++){
                    // Both sides are lowercased with the Turkish locale so dotted and dotless i
                    // follow Turkish rules: "ALİ" becomes "ali" and so contains the query "al".
                    if(filteredPersons.get(i).getSorumluAdi().toLowerCase(new Locale("tr", "TR")).contains(constraint.toString().toLowerCase(new Locale("tr", "TR")))){
                        filterList.add(filteredPersons.get(i));
                    }
                }
                results.count=filterList.size();
                results.values=filterList;

            }else {
                results.count=filteredPersons.size();
                results.values=filteredPersons;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Replacing persons changes what getCount and getItem return,
            // and the notify call then redraws the list.
            persons=(ArrayList<Person>) results.values;
            notifyDataSetChanged();

        }
    }
}
