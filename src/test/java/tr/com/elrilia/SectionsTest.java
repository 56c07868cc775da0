/*
 * Robolectric tests that sign in to a local server, open each section of Main's navigation drawer
 * and check the rows, labels, toasts and started activities it produces. The StandInServer rule
 * gives every test fresh server state and makes requests run only when settle() is called. Because
 * of that, every tap, click or selection here is followed by settle() before anything is asserted.
 * Requests fill static BaseInterface fields (_member, _menuItems, _documents, _variables) that
 * both the helpers and the screens read. clearSession wipes saved data before each test, and
 * signIn must run before any helper that uses main.
 */
package tr.com.elrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.elrilia.StandInServer.request;
import static tr.com.elrilia.StandInServer.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import tr.com.elrilia.activities.HelpActivity;
import tr.com.elrilia.activities.Main;
import tr.com.elrilia.activities.NotificationDetailsActivity;
import tr.com.elrilia.activities.Processes;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.slidedatetimepicker.SlideDateTimePicker;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.SmsDetail;

/**
 * The drawer's sections against the server stand-in, each test after a sign-in of its own.
 * Each section's screen is also drawn to target/sections/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectionsTest implements BaseInterface {

    /**
     * Besides starting the server and pausing AsyncTasks, the rule exposes server so that signIn
     * can read back the SMS code it sent.
     */
    @Rule
    public StandInServer stand = new StandInServer();

    /**
     * Set only by signIn, so it is null in any test that has not signed in yet.
     */
    private Main main;

    @Before
    public void clearSession() {
        // Wipes data saved by an earlier test so that each sign-in starts from no stored session.
        _utils.clearAllData();
        // Removes listeners registered by earlier tests' screens; languageChoiceRelabelsTheSection
        // checks every entry left in this list.
        LanguageManager.shared().listeners.clear();
    }

    /** Signs in as the Login screen does (2, with 62 for an SMS step, then 6 and 58) and starts Main. */
    private void signIn(String username, String password) {
        // A bare activity serves as the context for requests sent before Main exists.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // request() settles and fails the test on an error answer, so reply is always a successful
        // response; an SmsDetail reply means a code step must follow.
        Object reply = request(activity, 2, username, password);
        if (reply instanceof SmsDetail) {
            String kullaniciID = String.valueOf(((SmsDetail) reply).getKullaniciID());
            // Sends three parameters: the user id, the code carried in the reply and the code the
            // server last sent to that user.
            request(activity, 62, kullaniciID, ((SmsDetail) reply).getCode(), stand.server.lastSmsCode(kullaniciID));
        }
        request(activity, 6);
        // Skips request 58 when the member's language flag is "0"; getDilAktif() must not be null
        // here, since equals is called on it.
        if (!_member.getDilAktif().equals("0"))
            request(activity, 58);
        // Main is built only after every sign-in request has answered, so its setup sees the data
        // they stored.
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs the requests Main's setup sent, and any that their answers send.
        settle();
    }

    /** Opens the drawer and taps an item, opening its group first when it is a sub-item. */
    private void open(String key) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once, with no animation time needed on the looper.
        drawer.openDrawer(GravityCompat.START, false);
        ListView menu = main.findViewById(R.id.menu);
        // _menuItems holds only the visible entries, so a missing key is a sub-item of a closed
        // group. Keys ending in "Documents" open "WatchDocument" first and all others open
        // "ActingProcess"; for example "TransferredDocuments" goes under WatchDocument and
        // "AssignActing" under ActingProcess.
        if (!_menuItems.contains(key))
            tap(menu, _menuItems.indexOf(key.endsWith("Documents") ? "WatchDocument" : "ActingProcess"));
        // indexOf is read after the group tap, so the position counts the entries the group just
        // added.
        tap(menu, _menuItems.indexOf(key));
        // The app has asked the drawer to close; this ends its animation at once.
        drawer.closeDrawer(GravityCompat.START, false);
        settle();
    }

    private void tap(ListView list, int position) {
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id; the click listener never sees an on-screen row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /**
     * Settles first, so the adapter already holds the answers to the last action.
     */
    private ListView list(Activity activity, int id, int rows) {
        settle();
        ListView list = activity.findViewById(id);
        // Footers such as the load-more button are not counted: 20 rows plus one footer passes as
        // rows = 20.
        assertEquals(rows, list.getAdapter().getCount() - list.getFooterViewsCount());
        return list;
    }

    private static String text(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Reads the adapter's data through a newly built row view, not from whatever row is
        // currently drawn.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void toast(String word) {
        settle();
        // Compares against the word localized in the current language, so it still works after a
        // language change.
        assertEquals(LanguageManager.localized(word), ShadowToast.getTextOfLatestToast());
    }

    /** Draws a window into target/sections/NAME.png, after its pending layout. */
    private void snap(Window window, String name) throws Exception {
        settle();
        // The extra 500 ms of looper time lets delayed posts and animations finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View view = window.getDecorView();
        // Uses the decor view's laid-out size; a window that was never laid out has width 0, and
        // createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs is harmless when the folder already exists.
        new File("target/sections").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/sections/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void statisticsShowOneSectionPerKeyFirstOpen() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("Statistics");
        LinearLayout items = main.findViewById(R.id.ls_items);
        // The first section, "Belge Takip", opens expanded with 7 rows; the second starts
        // collapsed.
        assertEquals(2, items.getChildCount());

        View first = items.getChildAt(0);
        View second = items.getChildAt(1);
        assertEquals("Belge Takip", ((TextView) first.findViewById(R.id.txt_header_title)).getText().toString());
        ListView tracking = first.findViewById(R.id.ls_data);
        assertEquals(7, tracking.getAdapter().getCount());
        assertEquals("Havale Ettiklerim", text(tracking, 0, R.id.txt_title));
        assertEquals("23", text(tracking, 0, R.id.txt_count));
        snap(main.getWindow(), "statistics");

        ListView pending = second.findViewById(R.id.ls_data);
        assertEquals(View.GONE, pending.getVisibility());
        // Tapping a section header toggles its list from GONE to VISIBLE.
        second.findViewById(R.id.txt_header_title).performClick();
        assertEquals(View.VISIBLE, pending.getVisibility());
        assertEquals("Havale Bekleyen Belgeler", text(pending, 0, R.id.txt_title));
    }

    @Test
    public void pendingWorkOpensProcessesOfTheTappedKind() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        // The pending-work list is Main's first screen, so no section is opened and 4 rows show
        // right after sign-in.
        ListView processes = list(main, R.id.ls_processes, 4);
        assertEquals("Havale Bekleyen Belgeler", text(processes, 0, R.id.txt_title));
        assertEquals("1", text(processes, 0, R.id.txt_count));
        snap(main.getWindow(), "pending");

        tap(processes, 1);
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Processes.class.getName(), intent.getComponent().getClassName());
        // Row 1 carries the process name "imza" and type "2" into the Processes extras.
        assertEquals("imza", intent.getStringExtra("ProcessName"));
        assertEquals("2", intent.getStringExtra("ProcessType"));
    }

    @Test
    public void pendingWorkSaysSoWhenNothingIsLeft() {
        // Returning her only pending document leaves the user with none.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These requests run before signIn on a bare activity. The server keeps their effect
        // within the test, and clearSession does not run again between them and signIn.
        request(activity, 2, "fatma.sahin", "Fatma.1234");
        request(activity, 8);
        request(activity, 33, "2");
        // _documents was filled by the requests before it, and its first entry supplies both ids
        // that request 27 needs.
        Document document = _documents.get(0);
        request(activity, 27, document.getB_ID(), document.getAKIS_ID());

        signIn("fatma.sahin", "Fatma.1234");
        // With no work left, the warning panel shows and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_no_process).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ls_processes).getVisibility());
        assertEquals(LanguageManager.localized("NoActiveProcessFoundMessage"), text(main, R.id.txt_warning));
    }

    @Test
    public void delegatedWorkListsTheChosenGiversWork() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("ActingActiveProcess");
        Spinner agents = main.findViewById(R.id.sp_agents);
        // The first giver in the spinner is preselected, and its work fills a 1-row list.
        assertEquals("Fatma Şahin", agents.getSelectedItem());
        ListView processes = list(main, R.id.ls_processes, 1);
        assertEquals("İmza Bekleyen Belgeler", text(processes, 0, R.id.txt_title));
        snap(main.getWindow(), "delegated");

        tap(processes, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Processes.class.getName(), intent.getComponent().getClassName());
        // Tapping a row stores the chosen giver in _variables, with K_ID "1005".
        assertEquals("1005", _variables.getSelectedAgent().getK_ID());
    }

    @Test
    public void delegatedWorkWithoutGiverSaysSo() {
        signIn("zeynep.kaya", "Zeynep.1234");
        open("ActingActiveProcess");
        Spinner agents = main.findViewById(R.id.sp_agents);
        // A user with no giver gets the localized message as the spinner's only item, and the
        // spinner is disabled.
        assertEquals(LanguageManager.localized("NoAssignerFoundMessage"), agents.getSelectedItem());
        assertFalse(agents.isEnabled());
    }

    @Test
    public void trackingShowsEachOfTheSixLists() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        String[] keys = {"ReturnedDocuments", "ApprovedDocuments", "MyApprovedDocuments", "WaitingApproveDocuments",
                "WaitingMailDocuments", "TransferredDocuments"};
        int[] rows = {1, 1, 1, 1, 1, 20};
        // Each key is opened and its row count checked in turn; the last key,
        // TransferredDocuments, stays shown for the checks below.
        for (int i = 0; i < keys.length; i++) {
            open(keys[i]);
            list(main, R.id.ls_documents, rows[i]);
        }
        ListView documents = main.findViewById(R.id.ls_documents);
        assertEquals("İç Yazışma", text(documents, 0, R.id.txt_type));
        // The title is the localized section name followed by the row count in brackets, here "
        // (20)".
        assertEquals(LanguageManager.localized("TransferredDocuments") + " (20)", main.getActionBar().getTitle());
        snap(main.getWindow(), "tracking");
    }

    @Test
    public void trackingLoadsMoreByTwentyAndReportsEmptyDates() {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("TransferredDocuments");
        ListView documents = list(main, R.id.ls_documents, 20);
        // A full first page of 20 rows adds one load-more footer.
        assertEquals(1, documents.getFooterViewsCount());

        main.findViewById(R.id.btn_load_more).performClick();
        // The next page brings only 3 rows, 23 in all, so the footer is removed because no more
        // rows are left.
        list(main, R.id.ls_documents, 23);
        assertEquals(0, documents.getFooterViewsCount());
        // Shown again after another section, the list starts from its first page.
        open("ReturnedDocuments");
        open("TransferredDocuments");
        // Reopening the section resets it to its first page of 20 rows.
        list(main, R.id.ls_documents, 20);

        // Months are zero-based, so 0 is January and 11 is December; the field then shows
        // "01.01.2020".
        pickDate(R.id.txt_start_date, 2020, 0, 1);
        pickDate(R.id.txt_last_date, 2020, 11, 31);
        assertEquals("01.01.2020", text(main, R.id.txt_start_date));
        main.findViewById(R.id.btn_search).performClick();
        // A search over 2020 returns no rows and shows the empty-dates toast.
        list(main, R.id.ls_documents, 0);
        toast("NoDocumentFoundForGivenDatesMessage");
    }

    /** Taps a date field and picks a day in its date dialog. */
    private void pickDate(int id, int year, int month, int day) {
        main.findViewById(id).performClick();
        // The cast expects the last dialog shown to be the field's date dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // The positive button fires the dialog's date-set listener, which writes the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void unitChangeKeepsAnOpenGroupOpen() {
        signIn("ayse.yilmaz", "Ayse.1234");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Taps the group header directly instead of using open(), so the drawer stays open with
        // the group expanded.
        tap(main.findViewById(R.id.menu), _menuItems.indexOf("WatchDocument"));
        assertTrue(_menuItems.contains("TransferredDocuments"));
        Spinner units = main.findViewById(R.id.sp_kullanici_birimleri);
        // 1 minus the position swaps between indices 0 and 1 (0 becomes 1, 1 becomes 0), so the
        // user needs at least two units.
        units.setSelection(1 - units.getSelectedItemPosition());
        settle();
        // The group's sub-items are still listed after the unit change.
        assertTrue(_menuItems.contains("TransferredDocuments"));
    }

    @Test
    public void searchFiltersByTypeAndSubjectAndPages() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("SearchDocument");
        Spinner types = main.findViewById(R.id.sp_belge_tipleri);
        // Five document types are offered, with "Tümü" selected first.
        assertEquals(5, types.getAdapter().getCount());
        assertEquals("Tümü", types.getSelectedItem());

        // Only the start date is set before searching.
        pickDate(R.id.txt_start_date, 2020, 0, 1);
        main.findViewById(R.id.btn_search).performClick();
        ListView documents = list(main, R.id.ls_documents, 20);
        snap(main.getWindow(), "search");
        main.findViewById(R.id.btn_load_more).performClick();
        settle();
        // After load more there are more than 20 rows; no exact count is checked.
        assertTrue(documents.getAdapter().getCount() > 20);

        types.setSelection(4);
        settle();
        ((EditText) main.findViewById(R.id.edit_subject)).setText("Eğitim");
        main.findViewById(R.id.btn_search).performClick();
        // Type 4 together with the subject "Eğitim" narrows the result to one document; documents
        // is the same list view as before.
        list(main, R.id.ls_documents, 1);
        assertEquals("Hizmet İçi Eğitim Programı Olur", text(documents, 0, R.id.txt_subject));

        ((EditText) main.findViewById(R.id.edit_subject)).setText("Bulunmayan konu");
        main.findViewById(R.id.btn_search).performClick();
        // A subject that matches nothing empties the list and shows the same toast as an empty
        // date range.
        list(main, R.id.ls_documents, 0);
        toast("NoDocumentFoundForGivenDatesMessage");
    }

    @Test
    public void filedFromMobileListsTheUsersDocuments() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("Foldered");
        ListView documents = list(main, R.id.ls_documents, 1);
        assertEquals("Kurum İçi Duyuru Panosu", text(documents, 0, R.id.txt_subject));
        snap(main.getWindow(), "foldered");
    }

    @Test
    public void notificationsOpenTheirDetails() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("Notifications");
        ListView notifications = list(main, R.id.ls_notifications, 2);
        assertEquals("Sistem Bakım Çalışması", text(notifications, 0, R.id.txt_subject));
        assertEquals("Mehmet Demir", text(notifications, 0, R.id.txt_person));
        snap(main.getWindow(), "notifications");

        tap(notifications, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is passed to buildActivity, so the details screen reads its extras as
        // it would on a real launch.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        settle();
        assertEquals("Sistem Bakım Çalışması", text(details, R.id.txt_subject));
        assertTrue(text(details, R.id.txt_description).startsWith("Cumartesi"));
        snap(details.getWindow(), "notification");
    }

    /** Taps the overflow item and the popup's entry at index (0 save, 1 save with a signer). */
    private void assign(int index) {
        // Clicking the overflow action shows a popup menu, and the listener is then called
        // directly with the menu item at index.
        shadowOf(main).clickMenuItem(R.id.action_overflow);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        settle();
    }

    @Test
    public void assignActingValidatesThenSavesWithSignerAndEnds() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("AssignActing");
        Spinner personUnits = main.findViewById(R.id.sp_person_units);
        Spinner reasons = main.findViewById(R.id.sp_reason);
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("Yazılım Geliştirme Şube Müdürlüğü", ((Spinner) main.findViewById(R.id.sp_user_units)).getSelectedItem());
        // With nothing chosen, saving stops at the first check: unit and person.
        assign(0);
        toast("SelectUnitAndPersonMessage");

        // Choosing person unit 3 fills the person spinner and selects its first person
        // automatically.
        personUnits.setSelection(3);
        settle();
        Spinner persons = main.findViewById(R.id.sp_unit_person);
        assertEquals("Fatma Şahin", persons.getSelectedItem());
        assign(0);
        // The next check is the reason, so this toast proves the unit and person check passed.
        toast("SelectAssignReasonMessage");
        // No settle here; the settle after the date-field click covers it.
        reasons.setSelection(1);

        TextView start = main.findViewById(R.id.txt_start_date);
        start.performClick();
        settle();
        // The time dialog belongs to the fragment tagged "SlideDateTimePicker". Its date is left
        // at today, so only the time is set.
        AlertDialog picker = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker")).getDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(8);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        // The field shows today's date followed by the chosen time with zero seconds: " 08:30:00".
        assertEquals(today + " 08:30:00", start.getText().toString());
        snap(main.getWindow(), "assign");

        assign(1);
        AlertDialog signers = ShadowAlertDialog.getLatestAlertDialog();
        ListView signList = signers.findViewById(R.id.ls_acting_signs);
        // Saving with a signer first opens a dialog that lists two signers; the first one is
        // chosen before confirming.
        assertEquals(2, signList.getAdapter().getCount());
        tap(signList, 0);
        snap(signers.getWindow(), "acting_sign");
        signers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("AssignActingSuccessMessage");

        open("Actings");
        // The new acting is the first of two rows and shows the start time chosen above.
        ListView actings = list(main, R.id.ls_actings, 2);
        assertEquals("Fatma Şahin", text(actings, 0, R.id.txt_name));
        assertEquals(today + " 08:30:00", text(actings, 0, R.id.txt_start_date));
        snap(main.getWindow(), "actings");
        View row = actings.getAdapter().getView(0, null, actings);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_end_acting).getVisibility());
        row.findViewById(R.id.btn_end_acting).performClick();
        // Ending an acting asks for confirmation, and this confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("FinishAssignSuccessMessage");
        // A freshly built row shows the end button INVISIBLE once the acting has ended.
        assertEquals(View.INVISIBLE, actings.getAdapter().getView(0, null, actings).findViewById(R.id.btn_end_acting).getVisibility());
    }

    @Test
    public void assignActingAsksForAWrittenReason() {
        signIn("mehmet.demir", "Mehmet.1234");
        open("AssignActing");
        Spinner personUnits = main.findViewById(R.id.sp_person_units);
        // This user's screen shows a free-text reason field, which the save checks instead of the
        // reason spinner.
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_reason).getVisibility());
        personUnits.setSelection(1);
        settle();
        Spinner persons = main.findViewById(R.id.sp_unit_person);
        persons.setSelection(1);
        settle();
        assign(0);
        toast("EnterAssignReasonMessage");

        ((EditText) main.findViewById(R.id.edit_reason)).setText("Yıllık izin");
        assign(0);
        toast("AssignActingSuccessMessage");
        // A successful save clears the written reason.
        assertEquals("", ((EditText) main.findViewById(R.id.edit_reason)).getText().toString());

        // A date picker open while its screen is made again (the device turned) closes; the screen comes back.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SlideDateTimePicker.Builder(screen.get().getSupportFragmentManager()).build().show();
        settle();
        screen.recreate();
        settle();
        // After recreate, no fragment remains under the picker's tag.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker"));
    }

    @Test
    public void languageChoiceRelabelsTheSection() {
        signIn("ayse.yilmaz", "Ayse.1234");
        open("ReturnedDocuments");
        // Opening Transferred after Returned leaves the Returned section behind.
        open("TransferredDocuments");
        list(main, R.id.ls_documents, 20);
        // Sections left behind no longer listen for a language change.
        for (Object listener : LanguageManager.shared().listeners)
            assertFalse(listener instanceof Fragment && !((Fragment) listener).isAdded());
        ((Spinner) main.findViewById(R.id.sp_diller)).setSelection(1);
        settle();
        assertEquals("Search", text(main, R.id.btn_search));
        assertEquals("Subject", text(main, R.id.txt_subject));
        assertEquals("1", _member.getDIL());
    }

    @Test
    public void helpShowsTheGuide() throws Exception {
        signIn("ayse.yilmaz", "Ayse.1234");
        main.findViewById(R.id.btn_help).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        PDFView pdfView = help.findViewById(R.id.pdfView);
        settle();
        // The guide PDF loads with exactly one page.
        assertEquals(1, pdfView.getPageCount());
        // Real time passes here, so work outside the main looper can finish before the snapshot is
        // taken.
        Thread.sleep(500);
        settle();
        snap(help.getWindow(), "help");
    }
}
