package tr.com.elrilia.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * An AlertDialog builder whose title setter keeps the builder's own type, so a custom view can be
 * chained after it.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {

    public QustomDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public QustomDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    public QustomDialogBuilder setCustomView(View view) {
        setView(view);
        return this;
    }
}
