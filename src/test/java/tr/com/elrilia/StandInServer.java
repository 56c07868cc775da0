package tr.com.elrilia;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.EbysServer;
import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.utilities.FileCache;

/**
 * Starts the EBYS server stand-in on a free loopback port for one test, with fresh seeded state,
 * and points the app at it through its own access URL setting. The app's requests (AsyncTasks) run
 * on the test's own thread, between turns of the main looper, so the static lists they fill are
 * never written while a screen draws.
 */
public class StandInServer extends ExternalResource {

    private static PausedExecutorService background;

    public EbysServer server;

    @Override
    protected void before() throws Exception {
        // The shared file cache was made for the first test's application; files go to this one's.
        Field cacheDir = FileCache.class.getDeclaredField("cacheDir");
        cacheDir.setAccessible(true);
        cacheDir.set(BaseInterface._fileCache, RuntimeEnvironment.getApplication().getCacheDir());
        // FileProvider keeps the folders of the first test's application too.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        server = EbysServer.start(0);
        BaseInterface._utils.saveAccessUrl(server.accessUrl());
        BaseInterface._utils.saveAccessUrlIndex(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the requests sent so far, and those their answers send, until none is left. Without the
     * rule (the start), requests run on AsyncTask's own threads as on a device.
     */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background != null && background.runAll() > 0);
    }

    /**
     * Settles until cond holds, for at most 10 s.
     */
    public static void waitUntil(BooleanSupplier cond) {
        long son = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > son)
                throw new AssertionError("Condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sends one request through the app's own connection, as a screen does, and returns its answer;
     * an error answer fails the test.
     */
    public static Object request(Activity activity, int id, String... params) {
        final Object[] answer = new Object[2];
        ConnectionManager.makeRequest(id, new BaseAsyncConnectionInterface() {
            @Override
            public void handleResponse(Object response, BaseAsyncConnection connection) {
                answer[0] = response;
                answer[1] = Boolean.TRUE;
            }

            @Override
            public void handleResponseError(String message, BaseAsyncConnection connection) {
                answer[1] = message;
            }
        }, new ArrayList<>(Arrays.asList(params)), activity);
        settle();
        assertTrue(answer[1] != null);
        assertNull(answer[1] instanceof String ? (String) answer[1] : null);
        return answer[0];
    }

    /**
     * The e-signature certificate dialog (CertificateManager's) while it shows, or null.
     */
    public static AlertDialog certificateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.ls_certificates) != null)
                return (AlertDialog) dialog;
        return null;
    }

    /**
     * Plugs in a USB card reader of the vendor the e-signature code looks for, with the stand-in
     * card in it, its access allowed.
     */
    public static void plugCardReader() {
        UsbDevice reader = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x072F, 0x9000, 0, 0, 0, "ACS",
                "Kart Okuyucu", "1.00", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(reader, true);
    }
}
