package tr.com.elrilia.activities;

import android.app.TabActivity;

import tr.com.elrilia.types.DocumentInfo;

public class DocumentDetailsWithTab extends TabActivity {

    public static DocumentInfo documentInfo;
}
