/*
 * Drives CertificateManager's e-signature sign-in from a fresh Login activity. openDialog starts
 * the sign-in and waits until the certificate dialog is up and no progress dialog remains. signIn
 * picks the first certificate, types a PIN and waits for the resulting toast. Each test then
 * checks toasts, logs and the certificates passed back through the callback. A test that wants the
 * card calls plugCardReader before openDialog; noReaderIsReported does not call it and expects the
 * no-terminal toast.
 */
package tr.com.elrilia.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tr.com.elrilia.StandInServer.certificateDialog;
import static tr.com.elrilia.StandInServer.plugCardReader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tr.com.elrilia.StandInServer;
import tr.com.elrilia.activities.Login;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.CertificateInterface;
import tr.com.elrilia.ebys.R;

/**
 * E-signature sign-in as the Login screen starts it: the certificate dialog over the stand-in card
 * in an ACS reader, and the licence check that stops every signature.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {

    @Rule
    public StandInServer server = new StandInServer();

    private Login activity;
    /**
     * Holds the certificates handed back through onCertificateLoaded; it stays empty unless a
     * sign-in completes, which the refused-PIN and licence tests assert.
     */
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test gets a new Login activity; openDialog re-initializes the shared
        // CertificateManager with it.
        activity = Robolectric.buildActivity(Login.class).setup().get();
        // _variables is static and outlives a single test, so the file to sign and the signed file
        // are cleared; signingStopsAtTheLicenceCheck relies on the signed file starting as null.
        BaseInterface._variables.setFileBase64(null);
        BaseInterface._variables.setImzalidosya(null);
    }

    /** Starts the e-signature sign-in and waits until the card's certificates are listed. */
    private AlertDialog openDialog() {
        CertificateManager.shared().initialize(activity);
        // The callback reports itself available, ignores approval completion and records each
        // loaded certificate in loaded.
        CertificateManager.shared().initializeEImza(activity, new CertificateInterface() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void onEApproveCompleted() {
            }

            @Override
            public void onCertificateLoaded(String certificate) {
                loaded.add(certificate);
            }
        });
        // Both conditions are awaited, so the certificate list is read only once no progress
        // dialog is left showing.
        StandInServer.waitUntil(() -> certificateDialog() != null && !progressShowing());
        return certificateDialog();
    }

    /**
     * Returns true if any dialog shown so far is a ProgressDialog that is still showing; isShowing
     * skips the dismissed ones.
     */
    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing())
                return true;
        return false;
    }

    private static void signIn(AlertDialog dialog, String pin) {
        ListView list = dialog.findViewById(R.id.ls_certificates);
        // getChildAt(0) is null when the list has no rows, so this needs at least one certificate
        // listed.
        list.getChildAt(0).performClick();
        ((TextView) dialog.findViewById(R.id.edit_EimzaPassword)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once no progress dialog shows and some toast has appeared; the caller then
        // reads the latest toast as the outcome.
        StandInServer.waitUntil(() -> !progressShowing() && ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void dialogListsTheCardsCertificate() {
        plugCardReader();
        AlertDialog dialog = openDialog();

        ListView list = dialog.findViewById(R.id.ls_certificates);
        // The card holds one certificate, so the list has exactly one row.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("AYŞE YILMAZ", ((TextView) row.findViewById(R.id.tvNameAndSurname)).getText().toString());
        assertEquals("10000000146", ((TextView) row.findViewById(R.id.tvIdNumber)).getText().toString());
    }

    @Test
    public void dialogStaysUntilCertificateAndPinAreGiven() {
        plugCardReader();
        AlertDialog dialog = openDialog();

        // Pressing OK with nothing selected must only show a toast and leave the dialog open; once
        // a row is chosen, the empty PIN is the next thing refused.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Sertifika seçilmedi.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((ListView) dialog.findViewById(R.id.ls_certificates)).getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Parola girilmedi.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongPinIsRefused() {
        plugCardReader();
        // 000000 is not the card's PIN, so verifyPin refuses it and the PIN error toast is shown.
        signIn(openDialog(), "000000");

        assertEquals("PIN hatalı.", ShadowToast.getTextOfLatestToast());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void signingStopsAtTheLicenceCheck() {
        plugCardReader();
        AlertDialog dialog = openDialog();

        // The server has no licence, so the raw fallback was tried, and it has none either.
        assertTrue(logged("LisansYukle", "Sunucuda lisans yok: Lisans dosyası bulunamadı"));
        assertTrue(logged("CertificateManager", "Tüm lisans yükleme denemeleri başarısız"));

        // With 123456 the PIN check passes, so the refusal comes later, from the licence check
        // that runs before a signer is added.
        signIn(dialog, "123456");

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("E-imza lisansı doğrulanamadı"));
        assertTrue(loaded.isEmpty());
        // No signed file is stored when the licence check stops signing.
        assertNull(BaseInterface._variables.getImzalidosya());
    }

    @Test
    public void noReaderIsReported() {
        // No reader is plugged in here, so no terminal is listed and the manager shows a toast
        // saying none is connected.
        openDialog();

        assertEquals("Bağlı terminal yok", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tells whether any message logged under tag begins with start; only a prefix is matched, so
     * the rest of the message may vary.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start))
                return true;
        return false;
    }
}
