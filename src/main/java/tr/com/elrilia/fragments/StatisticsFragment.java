/*
 * Requests statistics and shows them as stacked sections, one per key of the inherited
 * _statisticsYeni map, each with a header and a list. The response passes through handleResponse
 * to setContent, which rebuilds all sections in reverse key order. Each key's JSON array is parsed
 * into Statistic objects with Gson. The first section is open and has no arrow; every other
 * section starts collapsed and toggles on a header tap. Each section's height is set explicitly as
 * header height plus, when open, item count times item height.
 */
package tr.com.elrilia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.elrilia.adapters.StatisticsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.types.Statistic;

public class StatisticsFragment extends BaseFragment {

    LinearLayout ls_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        ls_items = view.findViewById(R.id.ls_items);

        getContent();

        return view;
    }

    public void getContent() {
        ArrayList<String> infos = new ArrayList<String>();
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_ISTATISTIK_GETIR_YENI, this, infos, getActivity());
    }

    private void setContent() {
        // Clearing first keeps a second response from stacking duplicate sections.
        ls_items.removeAllViews();

        List<String> sortedKeys = new ArrayList<String>(_statisticsYeni.keySet());
        // Descending order: keys "b" and "a" put "b" first, and the first section is the one
        // opened by default.
        Collections.sort(sortedKeys, new Comparator<String>() {
            @Override
            public int compare(String text1, String text2) {
                return text2.compareTo(text1);
            }
        });

        for (int index = 0; index < sortedKeys.size(); index++) {

            final String key = sortedKeys.get(index);

            final View view = getActivity().getLayoutInflater().inflate(R.layout.view_listview_with_header, null);

            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            final TextView txt_title = view.findViewById(R.id.txt_header_title);
            final ListView ls_data = view.findViewById(R.id.ls_data);
            final ImageView img_arrow = view.findViewById(R.id.img_arrow);

            img_arrow.setBackgroundResource(R.drawable.ic_action_expand_white);
            // Only the first section is shown open and has no arrow.
            img_arrow.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            ls_data.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

            txt_title.setText(key);

            JSONArray items = _statisticsYeni.get(key);

            final List<Statistic> statistics = new ArrayList<Statistic>();

            // An entry that throws JSONException is logged and left out, so the list can be
            // shorter than the array.
            for (int jsonIndex = 0; jsonIndex < items.length(); jsonIndex++) {
                try {
                    JSONObject curObject = items.getJSONObject(jsonIndex);
                    Statistic curStatistic = _gson.fromJson(curObject.toString(), Statistic.class);
                    statistics.add(curStatistic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Sizes are in pixels: at density 2.0 an item is 120 and the header 60.
            final int listItemHeight = (int) (60 * _resources.getDisplayMetrics().density);
            final int listHeaderHeight = (int) (30 * _resources.getDisplayMetrics().density);

            // Open sections get the header plus all rows, closed ones the header only; e.g. 4
            // items at density 2.0 give 60 + 4 × 120 = 540 for the first section and 60 for the
            // others.
            final int listHeaderHeightAndTotalListItemsHeight = listHeaderHeight + (index == 0 ? (statistics.size() * listItemHeight) : 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, listHeaderHeightAndTotalListItemsHeight);

            view.setLayoutParams(params);

            StatisticsAdapter adapter = new StatisticsAdapter(getActivity(), statistics);
            ls_data.setAdapter(adapter);

            final ListView listData = ls_data;
            final int headerHeight = listHeaderHeight;

            // The first section gets no click listener, so it cannot be collapsed.
            if (index > 0) {
                txt_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isVisible is the state before the tap: an open section closes to header
                        // height with the expand icon, and a closed one opens to header plus all
                        // rows with the collapse icon.
                        boolean isVisible = listData.getVisibility() == View.VISIBLE ? true : false;
                        listData.setVisibility(isVisible ? View.GONE : View.VISIBLE);

                        int totalListItemsHeight = isVisible ? 0 : (statistics.size() * listItemHeight);

                        img_arrow.setBackgroundResource(isVisible ? R.drawable.ic_action_expand_white : R.drawable.ic_action_collapse_white);

                        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight + totalListItemsHeight));
                    }
                });

            }

            ls_items.addView(view);
        }
    }

    @Override
    public void handleResponse(Object result, BaseAsyncConnection conn) {
        super.handleResponse(result, conn);

        if (conn.getRequestID() == ConnectionManager.REQUEST_ISTATISTIK_GETIR_YENI) {
            setContent();
        }
    }
}
