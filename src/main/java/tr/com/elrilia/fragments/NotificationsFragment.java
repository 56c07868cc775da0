/*
 * Lists notifications and opens a detail activity for a tapped one. The list is requested, with no
 * parameters, as soon as the view is created. The REQUEST_BILGILENDIRME_ISLEM_LISTESI response
 * builds a new adapter and updates the activity title with the notification count. Unlike the
 * document lists, it extends BaseFragment directly, so its super.handleResponse call hides the
 * progress indicator.
 */
package tr.com.elrilia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.elrilia.activities.Main;
import tr.com.elrilia.activities.NotificationDetailsActivity;
import tr.com.elrilia.adapters.NotificationsAdapter;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class NotificationsFragment extends BaseFragment{

    LinearLayout ly_focus;
    ListView ls_notifications;
    TextView txt_subject_title,txt_saver_title;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bilgilendirmeler,container,false);

        ly_focus = v.findViewById(R.id.ly_focus);
        ls_notifications = v.findViewById(R.id.ls_notifications);
        txt_subject_title = v.findViewById(R.id.txt_subject_title);
        txt_saver_title = v.findViewById(R.id.txt_saver_title);

        ly_focus.requestFocus();

        ls_notifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is handed over only through _variables, since the intent carries
                // no extras, so this must run before startActivity.
                _variables.setSelectedBilgilendirme(_bilgilendirmeler.get(i));

                Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
                startActivity(intent);
            }
        });

        getContent();

        // Called after the title views are bound, because it runs applyLanguage on them.
        super.onCreateView(inflater,container,savedInstanceState);

        return v;
    }

    @Override
    public void applyLanguage() {
        super.applyLanguage();
        txt_subject_title.setText(LanguageManager.localized("Subject"));
        txt_saver_title.setText(LanguageManager.localized("Saver"));
    }

    public void getContent(){
        // Sends an empty parameter list, so the request carries no filter and no page.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_BILGILENDIRME_ISLEM_LISTESI,this,new ArrayList<String>(),getActivity());
    }

    private void setContent(){

        // A new adapter on each response replaces whatever list was shown before.
        NotificationsAdapter adapter = new NotificationsAdapter(getActivity());
        ls_notifications.setAdapter(adapter);

        ((Main) getActivity()).setTitleWithNotificationsSize();
        ((Main) getActivity()).restoreActionBar();

    }

    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        super.handleResponse(response, connection);

        if (connection.getRequestID() == ConnectionManager.REQUEST_BILGILENDIRME_ISLEM_LISTESI){
            setContent();
        }
    }
}
