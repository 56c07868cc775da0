package tr.com.elrilia.servis;

import android.app.Activity;

public class LisansYukle {
    public static FileResult yukle(Activity activity, String path, boolean save) { return null; }
}
