package tr.com.elrilia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubs.server.EbysServer;
import tr.com.elrilia.baseinterface.BaseInterface;

/**
 * Starts the EBYS server stand-in on a free loopback port for one test, with fresh seeded state,
 * and points the app at it through its own access URL setting.
 */
public class StandInServer extends ExternalResource {

    public EbysServer server;

    @Override
    protected void before() {
        server = EbysServer.start(0);
        BaseInterface._utils.saveAccessUrl(server.accessUrl());
        BaseInterface._utils.saveAccessUrlIndex(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * The app's requests run on AsyncTask threads and answer on the main looper: idles the looper
     * until cond holds, for at most 10 s.
     */
    public static void waitUntil(BooleanSupplier cond) {
        long son = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
