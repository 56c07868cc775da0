/*
 * Runs the app's side navigation drawer: it keeps the menu as a list of string keys in _menuItems,
 * shows it through MenuAdapter, and reports each selection to the host activity through
 * NavigationDrawerCallbacks. Two keys, WatchDocument and ActingProcess, act as groups: selecting
 * one toggles a flag in _variables and inserts or removes its sub-keys right after it, so the
 * positions of later keys shift. The host must call setUp after the view exists; setUp wires the
 * drawer toggle, fills the profile header and sets up the _kullaniciBirimleri and language
 * spinners. A new _kullaniciBirimleri choice or a language change re-runs the current selection
 * through reloadCurrentItem, and the fragment listens to LanguageManager from onCreate until
 * onDestroy.
 */
package tr.com.elrilia.ebys;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import java.util.ArrayList;

import tr.com.elrilia.activities.HelpActivity;
import tr.com.elrilia.adapters.MenuAdapter;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.LanguageManagerInterface;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Dil;
import tr.com.elrilia.types.KullaniciBirim;

/**
 * _member, _variables, _utils, _menuItems and _kullaniciBirimleri are not declared in this class,
 * so they come from the implemented interfaces, where Java makes fields static and final: these
 * objects are shared, and only their contents change.
 */
public class NavigationDrawerFragment extends Fragment implements BaseInterface,LanguageManagerInterface {

    public int getmCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void setmCurrentSelectedPosition(int mCurrentSelectedPosition) {
        this.mCurrentSelectedPosition = mCurrentSelectedPosition;
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Index into _menuItems, not a fixed id, so the same key can move: with WatchDocument
     * expanded, ActingProcess goes from position 4 to 10.
     */
    public int mCurrentSelectedPosition;
    TextView txt_user_name;
    TextView txt_user_title;
    ImageView img_profile;
    Spinner sp_kullanici_birimleri;
    Spinner sp_diller;
    RelativeLayout ly_diller;
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    private MenuAdapter adapter;
    /**
     * Lets the first onItemSelected call of the _kullaniciBirimleri spinner only store the choice,
     * without reloading the screen that is already showing.
     */
    private boolean isFirstLoad = true;
    ImageButton btn_help;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is rebuilt collapsed, so both expansion flags are reset to match it; selectItem
        // toggles on these flags, and a leftover true would make the next tap remove entries that
        // were never inserted.
        _menuItems.clear();
        _variables.setWatchDocumentsExpanded(false);
        _variables.setActingProcessExpanded(false);
        _menuItems.add("SearchDocument");
        _menuItems.add("WatchDocument");
        _menuItems.add("ActiveProcess");
        _menuItems.add("ActingActiveProcess");
        _menuItems.add("ActingProcess");
        _menuItems.add("Statistics");
        _menuItems.add("Notifications");
        _menuItems.add("Foldered");
        _menuItems.add("Logout");

        // On the base list ActiveProcess is at index 2 and Statistics at 5. The view and drawer do
        // not exist yet, so the following selectItem only stores the position and notifies the
        // activity, which is already attached in onAttach.
        if(_member.getMOBILBEKLEYENISLERGELSIN().equals("1")){
            mCurrentSelectedPosition = getIndexOfMenuItem("ActiveProcess");
        } else {
            mCurrentSelectedPosition = getIndexOfMenuItem("Statistics");
        }

        // Select the start item: pending processes or statistics, depending on the member setting.
        selectItem(mCurrentSelectedPosition);
        // Registered here and removed in onDestroy, so LanguageManager can call onLanguageChanged
        // only during the fragment's lifetime.
        LanguageManager.shared().addListener(this);
    }

    @Override
    public void onDestroy() {
        LanguageManager.shared().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the framework call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) view.findViewById(R.id.menu);
        // A tap passes the row position to selectItem, which treats it as an index into
        // _menuItems.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        adapter = new MenuAdapter(getActivity());
        mDrawerListView.setAdapter(adapter);

        // Checks the start row chosen in onCreate, since selectItem ran before this list existed.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        txt_user_name = (TextView)view.findViewById(R.id.txt_user_name);
        txt_user_title = (TextView)view.findViewById(R.id.txt_user_title);
        img_profile = (ImageView)view.findViewById(R.id.img_profile);
        sp_kullanici_birimleri = (Spinner)view.findViewById(R.id.sp_kullanici_birimleri);
        sp_diller = (Spinner)view.findViewById(R.id.sp_diller);
        ly_diller = (RelativeLayout)view.findViewById(R.id.ly_diller);
        btn_help = view.findViewById(R.id.btn_help);

        // Closes the drawer first when setUp has supplied it, then opens HelpActivity.
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });

        sp_kullanici_birimleri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes _kullaniciBirimleri directly, so the spinner rows must keep that list's
                // order, as setupKullaniciBirimleriSpinner builds them.
                _variables.setSelectedKullaniciBirim(_kullaniciBirimleri.get(i));
                if(!isFirstLoad)
                    reloadCurrentItem();
                isFirstLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sp_diller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i matches getAppLanguages order, since setupDillerSpinner builds its items
                // in that order; the chosen DIL_ID is stored on _member before the languages are
                // refreshed.
                Dil selectedLanguage = LanguageManager.shared().getAppLanguages().get(i);
                _member.setDIL(selectedLanguage.getDIL_ID());
                requestDilBilgisi();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Fills the spinner with the BRM_KISAKOD of each _kullaniciBirimleri entry and selects the
     * current one; it uses views found in onCreateView, so it runs from setUp.
     */
    private void setupKullaniciBirimleriSpinner() {
        String[] items = new String[_kullaniciBirimleri.size()];
        // With no entries, one is built from the member id and the active AKTIFBIRIM_AD and added
        // to the shared list, so the single row maps to index 0; for example, an empty list gives
        // items of length 1, and getKullaniciBirimIndex then returns 0.
        if(_kullaniciBirimleri.size() == 0 ){
            items = new String[1];
            KullaniciBirim birim = new KullaniciBirim();
            birim.setBRM_H_ID(_utils.getMemberId());
            birim.setBRM_KISAKOD(_member.getAKTIFBIRIM_AD());
            items[0] = birim.getBRM_KISAKOD();
            _kullaniciBirimleri.add(birim);
        } else {
            for(int i=0; i<_kullaniciBirimleri.size(); i++){
                KullaniciBirim birim = _kullaniciBirimleri.get(i);
                items[i] = birim.getBRM_KISAKOD();

            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.spinner_dropdown_header,
                items);

        sp_kullanici_birimleri.setAdapter(adapter);
        // The default is applied only when no unit is selected yet, so an earlier choice is not
        // overwritten. Otherwise the spinner is set to the earlier choice.
        int index;
        if(_variables.getSelectedKullaniciBirim() == null) {
            // If AKTIFBIRIM_ID matches no entry, getKullaniciBirimIndex returns 0 and the first
            // entry becomes the selection.
            index = getKullaniciBirimIndex(_member.getAKTIFBIRIM_ID());
            _variables.setSelectedKullaniciBirim(_kullaniciBirimleri.get(index));
        } else {
            index = getKullaniciBirimIndex(_variables.getSelectedKullaniciBirim().getBRM_H_ID());
        }
        sp_kullanici_birimleri.setSelection(index);
    }

    /**
     * Index of the first unit whose id equals the given unit id, or 0 when none matches.
     */
    int getKullaniciBirimIndex(String birimId) {
        int index = 0;
        for(int i=0; i<_kullaniciBirimleri.size(); i++){
            KullaniciBirim birim = _kullaniciBirimleri.get(i);
            if(birim.getBRM_H_ID().equals(birimId)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * When getDilAktif is "0" the row is hidden and no adapter is set; otherwise the rows follow
     * getAppLanguages order.
     */
    private void setupDillerSpinner() {
        // eğer dil seçimi pasif ise işlem yapma
        if(_member.getDilAktif().equals("0")){
            ly_diller.setVisibility(View.GONE);
            return;
        }

        ArrayList<Dil> appLanguages = LanguageManager.shared().getAppLanguages();
        int index = 0;
        String[] items = new String[appLanguages.size()];
        for(int i=0; i<appLanguages.size(); i++){
            Dil dil = appLanguages.get(i);
            items[i] = dil.getDIL_AD();
            // There is no break, so if several languages share the member's DIL id the last one
            // wins; when none matches, row 0 is selected.
            if(_member.getDIL().equals(dil.getDIL_ID())){
                index = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.spinner_dropdown_header,
                items);

        sp_diller.setAdapter(adapter);

        sp_diller.setSelection(index);

    }

    /**
     * Asks the shared LanguageManager to reload its languages for the host activity.
     */
    private void requestDilBilgisi() {
        LanguageManager.shared().refreshLanguages(this.getActivity());
    }

    /**
     * False until setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The host calls this after onCreateView, because setMemberDetails and both spinner setups use
     * views found there; fragmentId names the drawer container in the activity layout, the view
     * later passed to closeDrawer and isDrawerOpen.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has left its activity, when
                // getActivity would return null.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The in-memory flag stops the preference from being written again on every later
                // open.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // The toggle now receives drawer slide, open and close events, which drive its icon and
        // the overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        setMemberDetails();
        setupKullaniciBirimleriSpinner();
        setupDillerSpinner();
    }

    private void setMemberDetails() {
        txt_user_name.setText(_member.getADISOYADI());
        txt_user_title.setText(_member.getUNVAN());

        // RESIM holds Base64 image bytes; when it is null, the default image from _utils is used.
        // BitmapFactory returns null for bytes it cannot decode, which leaves the ImageView empty.
        byte[] imageData;
        if(_member.getRESIM() == null){
            imageData = Base64.decode(_utils.getBase64OfDefaultImage(), Base64.DEFAULT);
        } else {
            imageData = Base64.decode(_member.getRESIM(), Base64.DEFAULT);
        }
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        img_profile.setImageBitmap(image);
    }

    /**
     * The position is stored, the row checked and the activity notified before any expansion, so
     * the callback gets the tapped entry's position as it was at tap time.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        // The drawer stays open for the two group keys so the user sees their sub-keys appear or
        // disappear.
        if (mDrawerLayout != null && !isItemWatchDocument() && !isItemActingProcess()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }

        // On the base list, WatchDocument is at 1, so expanding inserts six keys at positions 2 to
        // 7 and Statistics moves from 5 to 11; collapsing removes position 2 six times, taking
        // them out in order.
        if(isItemWatchDocument()){
            Boolean isExpanded = _variables.isWatchDocumentsExpanded();
            isExpanded = !isExpanded;
            _variables.setWatchDocumentsExpanded(isExpanded);
            if(isExpanded){
                int newItemIndex = getIndexOfMenuItem("WatchDocument") + 1;
                _menuItems.add(newItemIndex, "TransferredDocuments");
                _menuItems.add(++newItemIndex, "ReturnedDocuments");
                _menuItems.add(++newItemIndex, "ApprovedDocuments");
                _menuItems.add(++newItemIndex, "MyApprovedDocuments");
                _menuItems.add(++newItemIndex, "WaitingApproveDocuments");
                _menuItems.add(++newItemIndex, "WaitingMailDocuments");
            } else {
                for(int i=0; i<6; i++){
                    _menuItems.remove(getIndexOfMenuItem("WatchDocument") + 1);
                }
            }

            adapter.notifyDataSetChanged();
        }
        else if(isItemActingProcess()){
            Boolean isExpanded = _variables.isActingProcessExpanded();
            isExpanded = !isExpanded;
            _variables.setActingProcessExpanded(isExpanded);

            // Same toggle with two sub-keys: on the base list ActingProcess is at 4, so
            // AssignActing goes to 5 and Actings to 6, and collapsing removes position 5 twice.
            // The remove count must equal the insert count, or other keys would be removed.
            if(isExpanded){
                int newItemIndex = getIndexOfMenuItem("ActingProcess") + 1;
                _menuItems.add(newItemIndex, "AssignActing");
                _menuItems.add(++newItemIndex, "Actings");
            } else {
                for(int i=0; i<2; i++){
                    _menuItems.remove(getIndexOfMenuItem("ActingProcess") + 1);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search for the first equal key; returns 0 when the key is absent.
     */
    public int getIndexOfMenuItem(String activeItem) {
        int index = 0;
        for(int i=0; i<_menuItems.size(); i++){
            String item = _menuItems.get(i);
            if(item.equals(activeItem)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Both checks read _menuItems at mCurrentSelectedPosition, so that position must lie inside
     * the list.
     */
    private boolean isItemWatchDocument(){
        return _menuItems.get(mCurrentSelectedPosition).equals("WatchDocument");
    }

    private boolean isItemActingProcess(){
        return _menuItems.get(mCurrentSelectedPosition).equals("ActingProcess");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message when the host activity does not implement
            // the callbacks.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem and reloadCurrentItem, which both check for null, stop notifying
        // an activity that has gone.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is created in setUp, so this needs setUp to have run.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles taps on the action bar home icon by opening or closing the drawer and
        // then returns true; other items get the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.title_activity_main);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public void onLanguageChanged() {
        // Redraws the rows so their labels follow the new language, then re-runs the current
        // entry.
        adapter.notifyDataSetChanged();
        reloadCurrentItem();
    }

    private void reloadCurrentItem() {
        // Going through selectItem for a group key would toggle its expansion again, so for those
        // two keys only the activity is notified; any other key goes through selectItem, which
        // also closes the drawer.
        if (isItemWatchDocument() || isItemActingProcess()) {
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
            }
        } else {
            selectItem(mCurrentSelectedPosition);
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
