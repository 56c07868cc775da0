package tr.com.elrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tr.com.elrilia.activities.HelpActivity;
import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;

/**
 * The drawer's sections against the server stand-in, each after a sign-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionsTest {

    @Rule
    public StandInServer stand = new StandInServer();

    private String error;
    private boolean answered;

    @Before
    public void signIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BaseInterface._utils.clearAllData();
        request(Robolectric.buildActivity(Activity.class).setup().get(), 2, "ayse.yilmaz", "Ayse.1234");
    }

    /** Sends one request through the app's own connection and waits for its answer. */
    private void request(Activity activity, int id, String... params) {
        answered = false;
        error = null;
        ConnectionManager.makeRequest(id, new BaseAsyncConnectionInterface() {
            @Override
            public void handleResponse(Object response, BaseAsyncConnection connection) {
                answered = true;
            }

            @Override
            public void handleResponseError(String message, BaseAsyncConnection connection) {
                error = message;
                answered = true;
            }
        }, new ArrayList<>(Arrays.asList(params)), activity);
        StandInServer.waitUntil(() -> answered);
        assertNull(error);
    }

    /** Draws the activity's window into target/sections/NAME.png. */
    private static void snap(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/sections").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/sections/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void helpShowsTheGuide() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        PDFView pdfView = help.findViewById(R.id.pdfView);
        StandInServer.waitUntil(() -> pdfView.getPageCount() == 1 && !pdfView.isRecycled());
        Thread.sleep(300);
        StandInServer.waitUntil(() -> true);
        snap(help, "help");
        assertEquals(1, pdfView.getPageCount());
    }
}
