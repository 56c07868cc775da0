package tr.com.elrilia.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.elrilia.StandInServer.certificateDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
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
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Login.class).setup().get();
        BaseInterface._variables.setFileBase64(null);
        BaseInterface._variables.setImzalidosya(null);
    }

    private void plugReader() {
        UsbDevice reader = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x072F, 0x9000, 0, 0, 0, "ACS",
                "ACR39U ICC Reader", "1.00", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(reader, true);
    }

    /** Starts the e-signature sign-in and waits until the card's certificates are listed. */
    private AlertDialog openDialog() {
        CertificateManager.shared().initialize(activity);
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
        StandInServer.waitUntil(() -> certificateDialog() != null && !progressShowing());
        return certificateDialog();
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing())
                return true;
        return false;
    }

    private static void signIn(AlertDialog dialog, String pin) {
        ListView list = dialog.findViewById(R.id.ls_certificates);
        list.getChildAt(0).performClick();
        ((TextView) dialog.findViewById(R.id.edit_EimzaPassword)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.waitUntil(() -> !progressShowing() && ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void dialogListsTheCardsCertificate() {
        plugReader();
        AlertDialog dialog = openDialog();

        ListView list = dialog.findViewById(R.id.ls_certificates);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("AYŞE YILMAZ", ((TextView) row.findViewById(R.id.tvNameAndSurname)).getText().toString());
        assertEquals("10000000146", ((TextView) row.findViewById(R.id.tvIdNumber)).getText().toString());
    }

    @Test
    public void dialogStaysUntilCertificateAndPinAreGiven() {
        plugReader();
        AlertDialog dialog = openDialog();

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
        plugReader();
        signIn(openDialog(), "000000");

        assertEquals("PIN hatalı.", ShadowToast.getTextOfLatestToast());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void signingStopsAtTheLicenceCheck() {
        plugReader();
        AlertDialog dialog = openDialog();

        // The server has no licence, so the raw fallback was tried, and it has none either.
        assertTrue(logged("LisansYukle", "Sunucuda lisans yok: Lisans dosyası bulunamadı"));
        assertTrue(logged("CertificateManager", "Tüm lisans yükleme denemeleri başarısız"));

        signIn(dialog, "123456");

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("E-imza lisansı doğrulanamadı"));
        assertTrue(loaded.isEmpty());
        assertNull(BaseInterface._variables.getImzalidosya());
    }

    @Test
    public void noReaderIsReported() {
        openDialog();

        assertEquals("Bağlı terminal yok", ShadowToast.getTextOfLatestToast());
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start))
                return true;
        return false;
    }
}
