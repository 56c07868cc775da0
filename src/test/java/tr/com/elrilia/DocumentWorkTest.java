/*
 * Robolectric tests that sign in against the StandInServer rule and drive the document screens as
 * a user does. Main's pending-work list starts Processes, and a row there opens
 * DocumentDetailsWithTab. Toolbar buttons, popup menus and dialogs then run an action, checked by
 * its toast and by the document leaving pending work. Row positions are looked up in the shared
 * BaseInterface lists, which works because the adapters show those lists in their own order. The
 * helpers share main, processesRequest, processesController and hostController, so openProcesses
 * must run before reload or assertLeftPendingWork, and openDocument before hostController is used.
 */
package tr.com.elrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.elrilia.StandInServer.certificateDialog;
import static tr.com.elrilia.StandInServer.plugCardReader;
import static tr.com.elrilia.StandInServer.request;
import static tr.com.elrilia.StandInServer.settle;
import static tr.com.elrilia.StandInServer.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import tr.com.elrilia.activities.AddNote;
import tr.com.elrilia.activities.DetailsAttachment;
import tr.com.elrilia.activities.DetailsDeal;
import tr.com.elrilia.activities.DetailsDistribution;
import tr.com.elrilia.activities.DetailsDocument;
import tr.com.elrilia.activities.DetailsNote;
import tr.com.elrilia.activities.DetailsPreview;
import tr.com.elrilia.activities.DetailsRoute;
import tr.com.elrilia.activities.DocumentDetailsWithTab;
import tr.com.elrilia.activities.FolderSelection;
import tr.com.elrilia.activities.Main;
import tr.com.elrilia.activities.NotDetayActivity;
import tr.com.elrilia.activities.Processes;
import tr.com.elrilia.activities.Transfer;
import tr.com.elrilia.activities.TransferPersonSearchPersonActivity;
import tr.com.elrilia.activities.TransferPersonSearchUnitActivity;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.ProcessManager;
import tr.com.elrilia.types.Attachment;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.Folder;
import tr.com.elrilia.types.KullaniciBirim;
import tr.com.elrilia.types.Note;
import tr.com.elrilia.types.Unit;
import tr.com.elrilia.types.UserUnit;
import tr.com.elrilia.utilities.FileCache;

/**
 * Pending documents, the document's tabs and the actions on it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentWorkTest {

    /**
     * A fresh rule for every test, since JUnit makes a new instance of the class per test.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    @Before
    public void signIn() {
        // BaseInterface state is static and outlives each test, so it is cleared before signing in
        // again.
        BaseInterface._utils.clearAllData();

        // As the Login screen signs in: 2, then the user's units (6) and languages (58).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is only the context for these calls; no screen of the app is involved
        // yet.
        request(activity, 2, "ayse.yilmaz", "Ayse.1234");
        request(activity, 6);
        request(activity, 58);
    }

    // ---- helpers

    Main main;
    /**
     * Kept from openProcesses so assertLeftPendingWork can hand Main a result for the same intent
     * that started Processes.
     */
    ShadowActivity.IntentForResult processesRequest;
    /**
     * Kept so reload and assertLeftPendingWork pause, resume and finish that same Processes.
     */
    ActivityController<Processes> processesController;

    /** Main's pending work (the first section), waiting for its rows. */
    ListView pendingWork() {
        // JUnit makes a new test object per test, so Main is built once per test on first use and
        // reused by the later helpers.
        if (main == null)
            main = Robolectric.buildActivity(Main.class).setup().get();
        ListView ls = list(main, R.id.ls_processes);
        // The adapter is set only once the load answers. Polling until it has rows avoids reading
        // a missing or empty list.
        waitUntil(() -> ls.getAdapter() != null && ls.getAdapter().getCount() > 0);
        // Main's later work (the drawer's unit choice reloads the section) is done first.
        settle();
        return ls;
    }

    /**
     * Finds the row by ISLEM name and ISLEM_TIPI and returns its SAYI. A missing kind gives 0, the
     * same as a kind with no work; pendingCount("imza", 2) reads the imza row of type 2.
     */
    static int pendingCount(String name, int type) {
        for (tr.com.elrilia.types.Process p : BaseInterface._activeProcesses)
            if (p.getISLEM().equals(name) && p.getISLEM_TIPI() == type)
                return p.getSAYI();
        return 0;
    }

    /** Chooses the active unit in the drawer, as the user does; pending work reloads for it. */
    void useUnit(String H_ID) {
        // Makes sure Main exists and has loaded before its drawer is touched.
        pendingWork();
        Spinner units = (Spinner) main.findViewById(R.id.sp_kullanici_birimleri);
        // The spinner position is the unit's index in _kullaniciBirimleri; row throws
        // AssertionError when no unit has that H_ID.
        units.setSelection(row(BaseInterface._kullaniciBirimleri, u -> ((KullaniciBirim) u).getBRM_H_ID().equals(H_ID)));
        // All three must hold: the unit has switched, havale type 1 has work, and the list shows
        // as many rows as _activeProcesses. Together they mean the reload has finished before the
        // test goes on.
        waitUntil(() -> BaseInterface._variables.getSelectedKullaniciBirim().getBRM_H_ID().equals(H_ID) && pendingCount("havale", 1) > 0
                && BaseInterface._activeProcesses.size() == list(main, R.id.ls_processes).getAdapter().getCount());
    }

    /** Taps the pending-work row of this kind, which starts Processes for result 1000. */
    Processes openProcesses(String name, String type) {
        ListView ls = pendingWork();
        // The position comes from _activeProcesses, which ProcessAdapter shows in order. The type
        // is compared as text, so "1" matches ISLEM_TIPI 1.
        shadowOf(ls).performItemClick(row(BaseInterface._activeProcesses, p -> ((tr.com.elrilia.types.Process) p).getISLEM().equals(name)
                && String.valueOf(((tr.com.elrilia.types.Process) p).getISLEM_TIPI()).equals(type)));
        // Taken from the for-result queue; its intent is what Main gets back in
        // assertLeftPendingWork.
        processesRequest = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records the same start in the plain queue too, so it is popped here to keep
        // started() and later checks from seeing it.
        shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so Processes begins loading at once.
        processesController = Robolectric.buildActivity(Processes.class, processesRequest.intent).setup();
        Processes processes = processesController.get();
        // Waits only for an adapter; rows may still be arriving.
        waitUntil(() -> list(processes, R.id.ls_processes).getAdapter() != null);
        return processes;
    }

    /**
     * The document is gone from Processes when it shows again, and from the pending-work count
     * once Processes returns.
     */
    void assertLeftPendingWork(String B_ID, String name, int type) {
        // Read before the reload so the drop can be measured, for example 3 before and 2 after.
        int before = pendingCount(name, type);
        reload();
        // pending reads _documents, which the reload has just refilled.
        assertFalse(pending(B_ID));
        processesController.get().finish();
        // Finishing Processes and handing Main RESULT_CANCELED for that same intent plays out the
        // return from the screen, after which Main reloads its counts.
        shadowOf(main).receiveResult(processesRequest.intent, Activity.RESULT_CANCELED, null);
        // Exactly one less: a count of 3 must become 2, and any other value keeps the wait going.
        waitUntil(() -> pendingCount(name, type) == before - 1);
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * The same lookup inside a dialog, used for the certificate list.
     */
    static ListView list(Dialog dialog, int id) {
        return (ListView) dialog.findViewById(id);
    }

    /**
     * Scans _documents, the list Processes fills, by B_ID.
     */
    static boolean pending(String B_ID) {
        for (Document d : BaseInterface._documents)
            if (d.getB_ID().equals(B_ID))
                return true;
        return false;
    }

    /** Reloads the list as coming back to it does. */
    void reload() {
        ListView ls = list(processesController.get(), R.id.ls_processes);
        // The screen sets a new adapter when it reloads, so an adapter other than this one shows
        // the reload has landed.
        Object before = ls.getAdapter();
        // Pause then resume plays out leaving the screen and coming back to it.
        processesController.pause().resume();
        waitUntil(() -> ls.getAdapter() != before);
    }

    /**
     * Static because openDocument is static; tests read it to pause and resume the document's
     * host.
     */
    static ActivityController<DocumentDetailsWithTab> hostController;

    static DocumentDetailsWithTab openDocument(Processes processes, String B_ID) {
        // The position comes from _documents, the list Processes shows in order.
        shadowOf(list(processes, R.id.ls_processes)).performItemClick(row(BaseInterface._documents, d -> ((Document) d).getB_ID().equals(B_ID)));
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled. The wait is needed
        // because the start can come after a load finishes.
        waitUntil(() -> (started[0] = shadowOf(processes).getNextStartedActivity()) != null);
        assertEquals(DocumentDetailsWithTab.class.getName(), started[0].getComponent().getClassName());
        // setup() brings the host to resumed, so its tabs and toolbar exist when it is returned.
        hostController = Robolectric.buildActivity(DocumentDetailsWithTab.class, started[0]).setup();
        return hostController.get();
    }

    /** The text of every row of a list, each row's TextViews joined by " | ". */
    static String rows(ListView ls) {
        // Each row is built anew with getView(i, null, ls), so text is read even for rows not on
        // screen. A row with texts A and B gives the line "A | B | ".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ls.getAdapter().getCount(); i++) {
            texts(ls.getAdapter().getView(i, null, ls), b);
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * Walks view groups in child order. Buttons, CheckBoxes and EditTexts are TextViews too, so
     * their text is included, and an empty TextView still adds " | ".
     */
    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView)
            b.append(((TextView) v).getText()).append(" | ");
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * The tab page behind a tab, started from the tab's own intent. (Robolectric's TabActivity
     * keeps tab specs without starting their pages.)
     */
    static <T extends Activity> T page(DocumentDetailsWithTab host, String tag, Class<T> type) {
        // The spec's content intent names the page class; the assert catches a tag that leads to
        // another page.
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        // Making the page the host's current activity lets host code that asks for it find this
        // page.
        shadowOf(host).setCurrentActivity(page);
        return page;
    }

    static String waitRows(Activity page, int listId) {
        ListView ls = list(page, listId);
        // Waits for at least one row, so it suits only lists expected to be non-empty.
        waitUntil(() -> ls.getAdapter() != null && ls.getAdapter().getCount() > 0);
        return rows(ls);
    }

    static View button(DocumentDetailsWithTab host, String word) {
        ViewGroup toolbar = (ViewGroup) host.findViewById(R.id.ly_bottom_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Each toolbar child is a group whose first child is the button. The button is matched
            // by its content description against the localized word.
            View button = ((ViewGroup) toolbar.getChildAt(i)).getChildAt(0);
            if (LanguageManager.localized(word).equals(button.getContentDescription()))
                return button;
        }
        throw new AssertionError("no button " + word);
    }

    static void choose(int item) {
        // Takes the popup shown last and calls its listener directly with the item at that index
        // in menu order; choose(0) picks the first item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    static String waitToast(String word) {
        String text = LanguageManager.localized(word);
        // Passes as soon as the latest toast has that text, whenever it was shown.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The started screen is built and resumed; the class assert catches a start of the wrong
        // screen.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /**
     * Index of the first match, used as an adapter position, so it is right only where the adapter
     * shows the list in the same order. No match throws AssertionError rather than returning -1.
     */
    static int row(List<?> items, java.util.function.Predicate<Object> match) {
        for (int i = 0; i < items.size(); i++)
            if (match.test(items.get(i)))
                return i;
        throw new AssertionError("no such row");
    }

    /** Chooses a folder of unit H_ID in FolderSelection and comes back with OK. */
    static void chooseFolder(Activity from, String H_ID, String BKL_ID) {
        // The start for result is taken, then the same start from the plain queue, as in
        // openProcesses; 1002 is the code FolderSelection is started with.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(1002, request.requestCode);
        ActivityController<FolderSelection> c = Robolectric.buildActivity(FolderSelection.class, request.intent).setup();
        FolderSelection folders = c.get();
        waitUntil(() -> list(folders, R.id.ls_units).getAdapter() != null);
        // A null H_ID presses OK without any choice, to reach the refusal.
        if (H_ID != null) {
            shadowOf(list(folders, R.id.ls_units)).performItemClick(row(BaseInterface._userUnits, u -> ((UserUnit) u).getH_ID().equals(H_ID)));
            // Tapping a unit opens a dialog listing its folders; the wait lets that dialog appear.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ListView ls_folders = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ls_folders);
            // The folder's row is its index in _folders.
            shadowOf(ls_folders).performItemClick(row(BaseInterface._folders, f -> ((Folder) f).getBKL_ID().equals(BKL_ID)));
        }
        shadowOf(folders).clickMenuItem(R.id.action_ok);
        // FolderSelection answers OK even when no folder was chosen; the refusing is left to the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        // The result carries no data, so the caller must learn the chosen folder from somewhere
        // other than the result intent.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    // ---- jobs

    @Test
    public void opensPendingDocumentAndShowsEachTab() {
        // The kind and type are given as ISLEM and ISLEM_TIPI text: havale, 1.
        Processes processes = openProcesses("havale", "1");
        assertTrue(rows(list(processes, R.id.ls_processes)).contains("2025 Yılı Bilgi Güvenliği Denetimi"));
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        // The host's title is the document's subject.
        assertEquals("2025 Yılı Bilgi Güvenliği Denetimi", host.getTitle().toString());

        // Each tab is started by its tag and checked against one value or row text from the
        // server's answer.
        DetailsDocument document = page(host, "Document", DetailsDocument.class);
        assertEquals("3001", ((TextView) document.findViewById(R.id.txt_document_id)).getText().toString());
        assertEquals("Sayıştay Başkanlığı", ((TextView) document.findViewById(R.id.txt_document_own)).getText().toString());
        assertEquals("KEP", ((TextView) document.findViewById(R.id.txt_document_post_type)).getText().toString());

        assertTrue(waitRows(page(host, "Deal", DetailsDeal.class), R.id.ls_deals).contains("Kurumsal E-Posta Sistemi Geçişi"));
        assertTrue(waitRows(page(host, "Route", DetailsRoute.class), R.id.ls_routes).contains("Havale Edildi"));
        assertTrue(waitRows(page(host, "Distribution", DetailsDistribution.class), R.id.ls_distributions).contains("Sistem ve Ağ Şube Müdürlüğü"));
        assertTrue(waitRows(page(host, "Notes", DetailsNote.class), R.id.ls_notes).contains("Takvim"));
        assertTrue(waitRows(page(host, "Attachments", DetailsAttachment.class), R.id.ls_attachments).contains("Denetim Takvimi.pdf"));

        DetailsPreview preview = page(host, "Preview", DetailsPreview.class);
        PDFView pdfView = (PDFView) preview.findViewById(R.id.pdfView);
        // The PDF loads asynchronously; one page is what the expected file has.
        waitUntil(() -> pdfView.getPageCount() == 1);
        assertEquals("Üst Yazı", ((Spinner) preview.findViewById(R.id.sp_files)).getSelectedItem());
    }

    @Test
    public void tabsOpenNoteRelatedDocumentAttachmentsAndTheirChecks() {
        DocumentDetailsWithTab host = openDocument(openProcesses("havale", "1"), "3001");

        DetailsNote notes = page(host, "Notes", DetailsNote.class);
        waitRows(notes, R.id.ls_notes);
        // Tapping the first note opens NotDetayActivity.
        shadowOf(list(notes, R.id.ls_notes)).performItemClick(0);
        NotDetayActivity note = started(notes, NotDetayActivity.class).get();
        assertEquals("Mehmet Demir", ((TextView) note.findViewById(R.id.txt_owner)).getText().toString());
        // The note's seeded attachment, its name with two dots, is a PDF and opens.
        ListView noteFiles = list(note, R.id.ls_attachments);
        waitUntil(() -> rows(noteFiles).contains("Hazırlık Listesi v1.2.pdf"));
        ImageView icon = (ImageView) noteFiles.getAdapter().getView(0, null, noteFiles).findViewById(R.id.img_file_type);
        // getCreatedFromResId tells which drawable the icon was set from, here the PDF one.
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
        shadowOf(noteFiles).performItemClick(0);
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(note).getNextStartedActivity()) != null);
        // A PDF is handed to outside apps through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, opened[0].getAction());

        DetailsDeal deals = page(host, "Deal", DetailsDeal.class);
        waitRows(deals, R.id.ls_deals);
        shadowOf(list(deals, R.id.ls_deals)).performItemClick(0);
        // Saved before the related document opens, so the first host can be paused and resumed
        // afterwards.
        ActivityController<DocumentDetailsWithTab> parent = hostController;
        DocumentDetailsWithTab related = started(deals, DocumentDetailsWithTab.class).get();
        assertEquals("Kurumsal E-Posta Sistemi Geçişi", related.getTitle().toString());
        // Back on the first document, its own information (filing, transfer flags) is in use again.
        parent.pause().resume();
        // documentInfo is static and was replaced by the related document; resuming the first host
        // sets it back to 3001.
        assertEquals(3001, DocumentDetailsWithTab.documentInfo.getBelgeID());

        // The note's and the related document's attachments were loaded since; the page shows this one's.
        DetailsAttachment attachments = page(host, "Attachments", DetailsAttachment.class);
        ListView ls = list(attachments, R.id.ls_attachments);
        waitUntil(() -> rows(ls).contains("Denetim Takvimi.pdf"));
        // Picks the first attachment whose name ends in .pdf; its index in _attachments is its
        // row.
        shadowOf(ls).performItemClick(row(BaseInterface._attachments, a -> ((Attachment) a).getDosyaAdi().endsWith(".pdf")));
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(attachments).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared under the app's FileProvider authority, as a content URI rather than
        // a file path.
        assertEquals("tr.com.elrilia.ebys.fileprovider", view.getData().getAuthority());

        // An .eyp package opens a validation dialog instead of a chooser.
        shadowOf(ls).performItemClick(row(BaseInterface._attachments, a -> ((Attachment) a).getDosyaAdi().endsWith(".eyp")));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog eyp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageManager.localized("EYPValidationInfo"), shadowOf(eyp).getTitle().toString());
        // The signature row is read from the package's own CAdES signature and its signer certificate.
        assertEquals("Mehmet Demir", ((TextView) eyp.findViewById(R.id.txt_owner)).getText().toString());
        assertEquals("Örnek Elektronik Sertifika Hizmet Sağlayıcısı", ((TextView) eyp.findViewById(R.id.txt_provider)).getText().toString());
        assertEquals("Geçerli", ((TextView) eyp.findViewById(R.id.txt_validity)).getText().toString());
        assertEquals("e-Yazışma Paketi", ((TextView) eyp.findViewById(R.id.txt_component)).getText().toString());

        shadowOf(ls).performItemClick(row(BaseInterface._attachments, a -> ((Attachment) a).getDosyaAdi().equals("Tutanak")));
        // No wait here: the toast appears on the tap itself.
        assertEquals(LanguageManager.localized("NoFileExtensionFound"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvesOnMobile() {
        Processes processes = openProcesses("imza", "2");
        DocumentDetailsWithTab host = openDocument(processes, "3004");
        button(host, "ApproveProcess").performClick();
        // The first approval choice needs no more input; success closes the document.
        choose(0);
        waitToast("ApproveSuccessMessage");
        assertTrue(host.isFinishing());
        assertLeftPendingWork("3004", "imza", 2);
    }

    @Test
    public void approvesWithPassword() {
        Processes processes = openProcesses("imza", "2");
        DocumentDetailsWithTab host = openDocument(processes, "3004");
        button(host, "ApproveProcess").performClick();
        // The second approval choice asks for the password in a dialog.
        choose(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_Password)).setText("Ayse.1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("ApproveSuccessMessage");
        assertLeftPendingWork("3004", "imza", 2);
    }

    @Test
    public void eApprovalStopsAtTheLicenceCheck() {
        // A card reader is plugged in and IMIS_GUID is cleared, so the certificate step can be
        // seen to set it again.
        plugCardReader();
        BaseInterface._variables.setIMIS_GUID(null);
        Processes processes = openProcesses("imza", "2");
        DocumentDetailsWithTab host = openDocument(processes, "3003");
        button(host, "ApproveProcess").performClick();
        choose(2);
        AlertDialog[] certificates = new AlertDialog[1];
        waitUntil(() -> (certificates[0] = certificateDialog()) != null && list(certificates[0], R.id.ls_certificates).getChildCount() > 0);
        assertNotNull(BaseInterface._variables.getIMIS_GUID());

        // Tapping a row selects it through CertListAdapter's click listener. getChildAt needs the
        // rows laid out, which is why the wait above counts children.
        list(certificates[0], R.id.ls_certificates).getChildAt(0).performClick();
        ((TextView) certificates[0].findViewById(R.id.edit_EimzaPassword)).setText("123456");
        certificates[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null" so startsWith can run.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("E-imza lisansı doğrulanamadı"));
        reload();
        // The failed licence check leaves 3003 in _documents after the reload.
        assertTrue(pending("3003"));
    }

    @Test
    public void approvesControlStep() {
        Processes processes = openProcesses("imza", "3");
        DocumentDetailsWithTab host = openDocument(processes, "3005");
        // Type 3 asks nothing: the button approves at once, with no popup.
        button(host, "ApproveProcess").performClick();
        waitToast("ControlCompletedSuccessMessage");
        assertLeftPendingWork("3005", "imza", 3);
    }

    @Test
    public void returnsDocument() {
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        button(host, "Return").performClick();
        // The first return choice sends at once; the second, in returnsWithNote, goes through
        // AddNote.
        choose(0);
        waitToast("ReturnSuccessMessage");
        assertLeftPendingWork("3001", "havale", 1);
    }

    @Test
    public void returnsWithNote() {
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        button(host, "Return").performClick();
        choose(1);
        AddNote addNote = started(host, AddNote.class).get();
        // Waits until the visibility spinner has its options before the fields are filled.
        waitUntil(() -> ((Spinner) addNote.findViewById(R.id.sp_visibility)).getAdapter() != null);
        ((EditText) addNote.findViewById(R.id.edit_subject)).setText("İade");
        ((EditText) addNote.findViewById(R.id.edit_note)).setText("Ek listesi eksik.");
        shadowOf(addNote).clickMenuItem(R.id.action_save);
        // The note's answer sends the return (27), whose message is the one shown.
        waitToast("ReturnSuccessMessage");
        assertLeftPendingWork("3001", "havale", 1);
    }

    @Test
    public void filesIntoFolder() {
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        button(host, "Folder").performClick();
        // Unit 501, folder 8011; the confirmation dialog that follows names the folder.
        chooseFolder(host, "501", "8011");
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(sure).getMessage().toString().contains("Proje Yazışmaları"));
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("FolderSuccessMessage");
        assertLeftPendingWork("3001", "havale", 1);
    }

    @Test
    public void sendsEmail() {
        DocumentDetailsWithTab host = openDocument(openProcesses("havale", "1"), "3001");
        // The email button is reached as a static field of ProcessManager, not through the
        // toolbar.
        ProcessManager.btnEmailGonder.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The address is prefilled for the signed-in user.
        assertEquals("ayse.yilmaz@ornek.gov.tr", ((EditText) dialog.findViewById(R.id.edit_email)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("TransferSuccessMessage");
        // Only the toast and the host closing are checked; pending work is not.
        assertTrue(host.isFinishing());
    }

    @Test
    public void addsTextNote() {
        DocumentDetailsWithTab host = openDocument(openProcesses("havale", "1"), "3001");
        ProcessManager.btnNotEkle.performClick();
        choose(0);
        AddNote addNote = started(host, AddNote.class).get();
        Spinner visibility = (Spinner) addNote.findViewById(R.id.sp_visibility);
        waitUntil(() -> visibility.getAdapter() != null);
        ((EditText) addNote.findViewById(R.id.edit_note)).setText("Bütçe onayı bekleniyor.");
        ((EditText) addNote.findViewById(R.id.edit_subject)).setText("Lisans");
        // The counter counts the note, whichever field was typed in last.
        assertEquals("23/2000", ((TextView) addNote.findViewById(R.id.txt_count)).getText().toString());
        // The count checked above is 23, the characters in "Bütçe onayı bekleniyor."; the six
        // letters of "Lisans", typed afterwards, are not counted.
        shadowOf(addNote).clickMenuItem(R.id.action_save);
        waitToast("AddNoteSuccessMessage");
        assertTrue(addNote.isFinishing());
        // The new note's subject shows in the Notes tab once its list loads.
        assertTrue(waitRows(page(host, "Notes", DetailsNote.class), R.id.ls_notes).contains("Lisans"));
    }

    @Test
    public void addsVoiceNote() throws Exception {
        DocumentDetailsWithTab host = openDocument(openProcesses("havale", "1"), "3001");
        DetailsNote notes = page(host, "Notes", DetailsNote.class);
        waitUntil(() -> list(notes, R.id.ls_notes).getAdapter() != null);

        // The microphone refused once: the app says what it needs, and on Cancel what is missing.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // With the rationale flag set and no grant, the second note choice shows the explanation
        // dialog instead of recording.
        ProcessManager.btnNotEkle.performClick();
        choose(1);
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageManager.localized("Mic"), ((TextView) why.findViewById(R.id.txt_name)).getText().toString());
        why.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("NoMicPermissionMessage");

        // Once the permission is granted, the same choice starts listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProcessManager.btnNotEkle.performClick();
        choose(1);
        AlertDialog listening = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageManager.localized("Listening"), shadowOf(listening).getMessage().toString());
        // What the microphone records (Robolectric's recorder writes no file).
        try (FileOutputStream sound = new FileOutputStream(new FileCache(host).getSoundRecordingUri())) {
            sound.write("#!AMR\n".getBytes());
        }
        // OK ends the recording and sends it.
        listening.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("AddSoundNoteSuccessMessage");
        // The voice note's row has the subject Not as its first TextView.
        waitUntil(() -> rows(list(notes, R.id.ls_notes)).contains("Not | "));

        // The recording is the note's attachment; a .3gp file is not one the app opens.
        shadowOf(list(notes, R.id.ls_notes)).performItemClick(row(BaseInterface._notes, n -> ((Note) n).getKonu().equals("Not")));
        NotDetayActivity note = started(notes, NotDetayActivity.class).get();
        // An exact match: the file name, its description and two empty TextViews.
        waitUntil(() -> rows(list(note, R.id.ls_attachments)).equals("SesliNot.3gp | Sesli not |  |  | \n"));
        shadowOf(list(note, R.id.ls_attachments)).performItemClick(0);
        waitToast("FileNotSuitable");
    }

    @Test
    public void transfersToUnitAndFiles() {
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        button(host, "Transfer").performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        // 1001 is the code Transfer is started with.
        assertEquals(1001, request.requestCode);
        Transfer transfer = Robolectric.buildActivity(Transfer.class, request.intent).setup().get();
        // More than one transfer type means the types have loaded, so the choice dialog has its
        // entries.
        waitUntil(() -> list(transfer, R.id.ls_units).getAdapter() != null && BaseInterface._transferTypes.size() > 1);
        shadowOf(list(transfer, R.id.ls_units)).performItemClick(row(BaseInterface._units, u -> ((Unit) u).H_ID.equals("502")));
        // Item 1 of the type dialog is the one the row then shows as Gereği İçin.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(rows(list(transfer, R.id.ls_units)).contains("Sistem ve Ağ Şube Müdürlüğü | Fatma Şahin | Gereği İçin"));

        // Sending here first asks for a folder, then for a confirmation.
        shadowOf(transfer).clickMenuItem(R.id.action_send);
        chooseFolder(transfer, "501", "8012");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("TransferAndFolderSuccessMessage");
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        // Handing the host RESULT_OK makes it close.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(host.isFinishing());
        assertLeftPendingWork("3001", "havale", 1);
    }

    @Test
    public void transfersToPerson() {
        // Document 3002 is opened only after the active unit becomes 500.
        useUnit("500");
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3002");
        button(host, "Transfer").performClick();
        Transfer transfer = started(host, Transfer.class).get();
        transfer.findViewById(R.id.btn_person).performClick();
        // The people of the user's unit (47), then a search by name (48).
        waitUntil(() -> list(transfer, R.id.ls_persons).getAdapter() != null && BaseInterface._transferTypes.size() > 1);
        assertTrue(rows(list(transfer, R.id.ls_persons)).contains("Mehmet Demir"));
        ((EditText) transfer.findViewById(R.id.searchEdit)).setText("Zeynep");
        // The search leaves one match; the row's empty TextViews add the trailing " | ".
        waitUntil(() -> rows(list(transfer, R.id.ls_persons)).equals("Yazılım Geliştirme Şube Müdürlüğü | Zeynep Kaya |  | \n"));
        shadowOf(list(transfer, R.id.ls_persons)).performItemClick(0);
        // Item 2 of the type dialog gives Bilgi İçin.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(rows(list(transfer, R.id.ls_persons)).contains("Zeynep Kaya | Bilgi İçin"));
        shadowOf(transfer).clickMenuItem(R.id.action_send);
        waitToast("TransferSuccessMessage2");
        assertLeftPendingWork("3002", "havale", 1);
    }

    @Test
    public void transfersToPersonOfChosenUnit() {
        useUnit("500");
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3002");
        button(host, "Transfer").performClick();
        ActivityController<Transfer> transferController = started(host, Transfer.class);
        Transfer transfer = transferController.get();
        waitUntil(() -> BaseInterface._transferTypes.size() > 1);
        // The menu opens the search by unit instead of the in-screen person list.
        shadowOf(transfer).clickMenuItem(R.id.personel_transfer);

        TransferPersonSearchUnitActivity units = started(transfer, TransferPersonSearchUnitActivity.class).get();
        waitUntil(() -> list(units, R.id.ls_unit_search).getAdapter() != null);
        // Position 1, the second unit listed.
        shadowOf(list(units, R.id.ls_unit_search)).performItemClick(1);
        TransferPersonSearchPersonActivity persons = started(units, TransferPersonSearchPersonActivity.class).get();
        ListView ls = list(persons, R.id.ls_person_search);
        waitUntil(() -> ls.getAdapter() != null && ls.getAdapter().getCount() > 0);
        ((EditText) persons.findViewById(R.id.searchEdit)).setText("zey");
        // Lower-case "zey" still finds Zeynep Kaya; removing the separators leaves just the name.
        assertEquals("Zeynep Kaya\n", rows(ls).replace(" | ", ""));
        shadowOf(ls).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent back = shadowOf(persons).getNextStartedActivity();
        assertEquals(Transfer.class.getName(), back.getComponent().getClassName());
        // The person screen returns by starting Transfer again. newIntent delivers that start to
        // the existing Transfer, which then lists the person.
        transferController.newIntent(back);
        assertTrue(rows(list(transfer, R.id.ls_transfer_persons)).contains("Zeynep Kaya | Gereği İçin"));
        shadowOf(transfer).clickMenuItem(R.id.action_send);
        waitToast("TransferSuccessMessage2");
        assertLeftPendingWork("3002", "havale", 1);
    }

    // ---- error paths the screens check

    @Test
    public void refusesTransferWithoutChoiceFilingWithoutFolderAndEmptyPassword() {
        Processes processes = openProcesses("havale", "1");
        DocumentDetailsWithTab host = openDocument(processes, "3001");
        button(host, "Transfer").performClick();
        Transfer transfer = started(host, Transfer.class).get();
        // With nothing chosen, the screen refuses with a toast and stays open.
        shadowOf(transfer).clickMenuItem(R.id.action_send);
        assertEquals(LanguageManager.localized("SelectPersonOrUnitToTransferMessage"), ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());

        button(host, "Folder").performClick();
        // OK with no folder: the host refuses.
        chooseFolder(host, null, null);
        assertEquals(LanguageManager.localized("NoFolderSelectedMessage"), ShadowToast.getTextOfLatestToast());

        // A new Processes is opened on the same Main for the imza document.
        host = openDocument(openProcesses("imza", "2"), "3004");
        button(host, "ApproveProcess").performClick();
        choose(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With an empty password there is a toast, and the dialog stays open for another try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LanguageManager.localized("NoPasswordEnteredMessage"), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
