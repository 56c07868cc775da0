/*
 * Runs the app's launcher activity in Robolectric against a local EBYS server, types the server's
 * address into the settings dialog that opens on start, and saves a PNG of the resulting screen.
 * The steps depend on their order: the server runs before its address is read, and the screen is
 * drawn only after the Microsoft login button is visible, which is taken as the sign that the
 * address was accepted. The server is stopped in a finally block, so its port is released even
 * when a step throws.
 */
package tr.com.elrilia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.EbysServer;
import tr.com.elrilia.ebys.R;

/**
 * The start: runs the EBYS server stand-in on a loopback port and the app in its host, Robolectric.
 * The launcher starts as Android starts it, its settings dialog takes the stand-in's address, and
 * what the screen then shows is saved as a PNG under target/, whose path is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 is passed to EbysServer.start; the address actually in use is read back with
        // accessUrl below.
        EbysServer server = EbysServer.start(0);
        try {
            // The launcher is found the way Android finds it, by resolving a MAIN/LAUNCHER intent
            // limited to this app's package, so the test follows whichever activity the manifest
            // marks; resolveActivity gives null when nothing matches, which fails here with a
            // NullPointerException.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo;
            launcher.setClassName(info.packageName, info.name);
            // setup() takes the activity through create, start, resume and visible, so the dialog
            // it shows on start already exists below.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

            // The latest dialog shown during setup is taken to be the settings dialog and cast to
            // AlertDialog.
            AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) settings.findViewById(R.id.edit_url)).setText(server.accessUrl());
            settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandInServer.waitUntil(() -> activity.findViewById(R.id.btn_login_microsoft).getVisibility() == View.VISIBLE);

            View screen = activity.getWindow().getDecorView();
            // With the configured qualifiers the screen is 360x640 dp at xhdpi (2 px per dp), so a
            // decor view filling it gives a 720x1280 bitmap; the sizes are non-zero only because
            // setup laid the view out.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory and is made absolute so that the
            // printed path can be opened directly.
            File png = new File("target/start/login.png").getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the compressor ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + png);
        } finally {
            server.stop();
        }
    }
}
