/*
 * Hosts the app's navigation drawer and swaps the selected section's fragment into the container.
 * onCreate picks a starting title from a member setting and sends a login-info request; the drawer
 * is only set up once that request answers. Drawer picks reach selectItem, which either reloads
 * the section already shown or puts that section's reused fragment in the container. It also sets
 * the title, adding a list-size count for document and notification sections. The Logout entry
 * sends a session-end request whose reply leads to an SSO web view, a sign-out or the Login
 * screen, and the back key needs two presses within EXIT_DURATION to leave.
 */
package tr.com.elrilia.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.NavigationDrawerFragment;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.fragments.ActingsFragment;
import tr.com.elrilia.fragments.ActiveProcessesFragment;
import tr.com.elrilia.fragments.ApproveWaitingDocumentsFragment;
import tr.com.elrilia.fragments.ApprovedDocumentsFragment;
import tr.com.elrilia.fragments.AssignActingFragment;
import tr.com.elrilia.fragments.DocumentsFragment;
import tr.com.elrilia.fragments.EmptyFragment;
import tr.com.elrilia.fragments.FolderedFragment;
import tr.com.elrilia.fragments.MyApprovedDocumentsFragment;
import tr.com.elrilia.fragments.NotificationsFragment;
import tr.com.elrilia.fragments.OtherProcessesFragment;
import tr.com.elrilia.fragments.PostWaitingDocumentsFragment;
import tr.com.elrilia.fragments.ReturnedDocumentsFragment;
import tr.com.elrilia.fragments.SearchDocumentFragment;
import tr.com.elrilia.fragments.StatisticsFragment;
import tr.com.elrilia.fragments.TransferredDocumentsFragment;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.TokenManager;

/**
 * The main activity that shows the selected menu section in a container. This class uses
 * {@link NavigationDrawerFragment.NavigationDrawerCallbacks} callbacks
 * interface to handle the position change events.
 *
 * @see NavigationDrawerFragment
 * @see NavigationDrawerFragment.NavigationDrawerCallbacks
 */
public class Main extends BaseFragmentActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, BaseInterface {
    /**
     * Length in milliseconds of the window after a first back press in which a second press closes
     * the activity; 3500 means the second press must come within 3.5 seconds.
     */
    private static final int EXIT_DURATION = 3500;

    /**
     * Support fragment manager used for every container swap in selectItem and reloadData.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Each section fragment is built once with the activity and reused, so selecting a section
     * again brings back the same instance rather than a new one; emptyFragment fills the container
     * for any menu key not matched in selectItem or reloadData.
     */
    EmptyFragment emptyFragment = new EmptyFragment();
    StatisticsFragment statisticsFragment = new StatisticsFragment();
    ActiveProcessesFragment processesFragment = new ActiveProcessesFragment();
    OtherProcessesFragment otherProcessesFragment = new OtherProcessesFragment();
    DocumentsFragment documentsFragment = new DocumentsFragment();
    TransferredDocumentsFragment transferredDocumentsFragment = new TransferredDocumentsFragment();
    ReturnedDocumentsFragment returnedDocumentsFragment = new ReturnedDocumentsFragment();
    ApprovedDocumentsFragment approvedDocumentsFragment = new ApprovedDocumentsFragment();
    MyApprovedDocumentsFragment myApprovedDocumentsFragment = new MyApprovedDocumentsFragment();
    AssignActingFragment assignActingFragment = new AssignActingFragment();
    ApproveWaitingDocumentsFragment approveWaitingDocumentsFragment = new ApproveWaitingDocumentsFragment();
    PostWaitingDocumentsFragment postWaitingDocumentsFragment = new PostWaitingDocumentsFragment();
    SearchDocumentFragment searchDocumentFragment = new SearchDocumentFragment();
    FolderedFragment folderedFragment = new FolderedFragment();
    NotificationsFragment notificationsFragment = new NotificationsFragment();

    /**
     * Public, unlike its siblings, so code outside this class can reach it; it is shown for the
     * "Actings" key.
     */
    public ActingsFragment actingsFragment = new ActingsFragment();

    /**
     * Key from _menuItems of the section now shown; null until selectItem first runs, and compared
     * there to choose between reloading and replacing the fragment.
     */
    private String selectedMenuItem;
    private Menu optionsMenu;

    /**
     * mTitle is what restoreActionBar puts in the action bar; mTempTitle keeps the bare localized
     * section name, so a count suffix can be rebuilt without stacking.
     */
    private CharSequence mTitle;
    private CharSequence mTempTitle;

    /**
     * True during the exit window opened by the first back press; cleared by the timer's onFinish
     * or by the second press.
     */
    private boolean isInExitMode;

    private CountDownTimer timerToExit;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Looked up through the platform getFragmentManager() rather than the support manager used
        // for the container; its setUp is deferred to setNavigationDrawer.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        // A member setting of "1" starts the title on the ActiveProcess entry; any other value
        // starts it on the Statistics entry. The index only feeds mTitle here, and no fragment is
        // placed at this point.
        final String strPage = _member.getMOBILBEKLEYENISLERGELSIN();
        int selectedIndex = strPage.equals("1") ?
                mNavigationDrawerFragment.getIndexOfMenuItem("ActiveProcess") :
                mNavigationDrawerFragment.getIndexOfMenuItem("Statistics");
        mTitle = LanguageManager.localized(_menuItems.get(selectedIndex));
        // Request id 4; setNavigationDrawer runs once it answers, whether it succeeds or fails.
        requestMobilGirisBilgisi();
        // Runs right after the request is queued, without waiting for its answer.
        _utils.hideProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // First press opens the exit window and shows a hint; a second press before the timer ends
        // closes the activity, e.g. presses 2 seconds apart exit, 4 seconds apart only show the
        // hint again.
        if (!isInExitMode) {
            isInExitMode = true;
            _utils.showMessage(this, LanguageManager.localized("PressAgainToExit"));
            // Ticks every 1000 ms do nothing; only onFinish matters, restoring single-press
            // behaviour after EXIT_DURATION.
            timerToExit = new CountDownTimer(EXIT_DURATION, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isInExitMode = false;
                }
            };
            timerToExit.start();
        } else {
            // timerToExit is non-null here, because the flag can only be true after the first
            // branch has created it.
            timerToExit.cancel();
            _utils.hideMessage();
            isInExitMode = false;
            finish();
            // finish() followed by moveTaskToBack(true) closes this activity and sends its task to
            // the background.
            moveTaskToBack(true);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectItem(position);
    }

    /**
     * Called by PlaceholderFragment.onAttach with its section number, which is used as an index
     * into _menuItems.
     */
    public void onSectionAttached(int number) {
        mTitle = LanguageManager.localized(_menuItems.get(number));
    }

    /**
     * Pushes mTitle into the action bar, so title changes made by selectItem or the size setters
     * only appear once this runs, which onCreateOptionsMenu does when the drawer is closed.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            // The overflow action starts hidden; onPrepareOptionsMenu is the only place that can
            // show it.
            MenuItem overflowMenuItem = menu.findItem(R.id.action_overflow);
            overflowMenuItem.setVisible(false);
            optionsMenu = menu;
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Requires selectedMenuItem to be set already, since it is dereferenced here. The overflow
        // shows only on the AssignActing section, with the drawer closed and
        // assignActingFragment.contentExist true; on other sections its visibility is left as it
        // was.
        if (selectedMenuItem.equals("AssignActing") && menu.findItem(R.id.action_overflow) != null) {
            menu.findItem(R.id.action_overflow).setVisible(!mNavigationDrawerFragment.isDrawerOpen() && assignActingFragment.contentExist);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The overflow action opens the AssignActing fragment's popup menu; the item is still
            // passed to super afterwards.
            case R.id.action_overflow:
                assignActingFragment.createPopupMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the drawer_layout view from activity_main, so it can only run after setContentView;
     * both response handlers call it for the login-info request.
     */
    private void setNavigationDrawer() {
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * Used when the section already shown is picked again: instead of replacing the fragment, it
     * asks that fragment to fetch its content anew. Any key not listed puts emptyFragment in the
     * container.
     */
    private void reloadData() {
        if (selectedMenuItem.equals("Statistics")) {
            statisticsFragment.getContent();
        } else if (selectedMenuItem.equals("ActiveProcess")) {
            processesFragment.getContent();
        } else if (selectedMenuItem.equals("ActingActiveProcess")) {
            otherProcessesFragment.getContent();
        } else if (selectedMenuItem.equals("TransferredDocuments")) {
            transferredDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("ReturnedDocuments")) {
            returnedDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("ApprovedDocuments")) {
            approvedDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("WaitingApproveDocuments")) {
            approveWaitingDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("WaitingMailDocuments")) {
            postWaitingDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("MyApprovedDocuments")) {
            myApprovedDocumentsFragment.getContent();
        } else if (selectedMenuItem.equals("AssignActing")) {
            assignActingFragment.getContent();
        } else if (selectedMenuItem.equals("Actings")) {
            actingsFragment.getContent();
        } else if (selectedMenuItem.equals("SearchDocument")) {
            searchDocumentFragment.getContent();
        } else if (selectedMenuItem.equals("Foldered")) {
            folderedFragment.getContent();
        } else if (selectedMenuItem.equals("Notifications")) {
            notificationsFragment.getContent();
        } else {
            fragmentManager.beginTransaction().replace(R.id.container, emptyFragment).commit();
        }
    }

    /**
     * Sends the session-end request with no parameters; its outcome is handled under
     * REQUEST_OTURUM_SONLANDIR in handleResponse or handleResponseError.
     */
    private void logoutFromSystem() {
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_OTURUM_SONLANDIR, this, new ArrayList<String>(), this);
    }

    /**
     * Appends the document count to the bare title, e.g. a title "Approved" with 3 documents
     * becomes "Approved (3)". Building from mTempTitle rather than mTitle keeps repeated calls
     * from stacking counts.
     */
    public void setTitleWithDocumentsSize() {
        mTitle = String.format("%s (%d)", mTempTitle, _documents.size());
    }

    /**
     * Same pattern using the notification list size; an empty list gives a "(0)" suffix.
     */
    public void setTitleWithNotificationsSize() {
        mTitle = String.format("%s (%d)", mTempTitle, _bilgilendirmeler.size());
    }

    /**
     * Resets both titles from _menuItems, then either reloads the current section or records the
     * new key and puts its fragment in the container. Any exception, such as a position outside
     * _menuItems, is caught and ignored, keeping whatever steps already ran.
     */
    public void selectItem(int position) {
        try {
            mTitle = LanguageManager.localized(_menuItems.get(position));
            mTempTitle = LanguageManager.localized(_menuItems.get(position));
            // The shared document list is emptied before the title setters below run, so document
            // sections get a 0 count here, e.g. "Foldered (0)".
            _documents.clear();
            if (_menuItems.get(position).equals(selectedMenuItem)) {
                reloadData();
            } else {
                selectedMenuItem = _menuItems.get(position);
                if (selectedMenuItem.equals("Statistics")) {
                    fragmentManager.beginTransaction().replace(R.id.container, statisticsFragment).commit();
                } else if (selectedMenuItem.equals("ActiveProcess")) {
                    fragmentManager.beginTransaction().replace(R.id.container, processesFragment).commit();
                } else if (selectedMenuItem.equals("ActingActiveProcess")) {
                    fragmentManager.beginTransaction().replace(R.id.container, otherProcessesFragment).commit();
                } else if (selectedMenuItem.equals("TransferredDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, transferredDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("ReturnedDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, returnedDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("ApprovedDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, approvedDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("WaitingApproveDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, approveWaitingDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("WaitingMailDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, postWaitingDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("MyApprovedDocuments")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, myApprovedDocumentsFragment).commit();
                } else if (selectedMenuItem.equals("AssignActing")) {
                    fragmentManager.beginTransaction().replace(R.id.container, assignActingFragment).commit();
                } else if (selectedMenuItem.equals("Actings")) {
                    fragmentManager.beginTransaction().replace(R.id.container, actingsFragment).commit();
                } else if (selectedMenuItem.equals("SearchDocument")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, searchDocumentFragment).commit();
                } else if (selectedMenuItem.equals("Foldered")) {
                    setTitleWithDocumentsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, folderedFragment).commit();
                } else if (selectedMenuItem.equals("Notifications")) {
                    setTitleWithNotificationsSize();
                    fragmentManager.beginTransaction().replace(R.id.container, notificationsFragment).commit();
                } else if (selectedMenuItem.equals("Logout")) {
                    // Logout sends the session-end request without changing the container, while
                    // selectedMenuItem is left as "Logout".
                    logoutFromSystem();
                } else {
                    // Unmatched keys show the empty fragment.
                    fragmentManager.beginTransaction().replace(R.id.container, emptyFragment).commit();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Queues the login-info request, answered under REQUEST_MOBIL_GIRIS_BILGISI in either handler.
     */
    public void requestMobilGirisBilgisi() {
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_MOBIL_GIRIS_BILGISI, this, new ArrayList<String>(), this);
    }

    @Override
    public void handleResponse(Object result, BaseAsyncConnection connection) {
        // The base handler runs first for every response, then the request id chooses the
        // follow-up.
        super.handleResponse(result, connection);
        if (connection.getRequestID() == ConnectionManager.REQUEST_MOBIL_GIRIS_BILGISI) {
            setNavigationDrawer();
        } else if (connection.getRequestID() == ConnectionManager.REQUEST_OTURUM_SONLANDIR) {

            final String logoutUrl = TokenManager.shared().getLogoutUrl();
            // Without a logout URL from TokenManager, sign-out goes through ConnectionManager.
            // With one, the SSO web view is opened with that URL and the logout flag, and this
            // activity finishes.
            if (logoutUrl == null || logoutUrl.isEmpty()) {
                ConnectionManager.signOut(this);
            } else {
                Intent ssoWebview = new Intent(this, SSOWebviewActivity.class);
                ssoWebview.putExtra("EXTRA_URL", logoutUrl);
                ssoWebview.putExtra("EXTRA_LOGOUT", true);
                startActivity(ssoWebview);
                finish();
            }
        }
    }

    @Override
    public void handleResponseError(String response, BaseAsyncConnection connection) {
        if (connection.getRequestID() == ConnectionManager.REQUEST_MOBIL_GIRIS_BILGISI) {
            // Errors of the login info request still set up the drawer
            setNavigationDrawer();
        } else if (connection.getRequestID() == ConnectionManager.REQUEST_OTURUM_SONLANDIR) {
            // A failed session-end request still clears local data and returns to the Login
            // screen, finishing this activity before Login starts.
            _utils.clearAllData();
            finish();
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        } else {
            // All other request errors fall back to the base handling.
            super.handleResponseError(response, connection);
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Stores the section number in the argument bundle, which stays with the fragment, so
            // onAttach can read it back.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without attaching to container; the framework attaches the returned view.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // Reports the section number to the host, whose onSectionAttached turns it into the
            // title; the cast means this fragment can only be attached to a Main activity.
            super.onAttach(activity);
            ((Main) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
