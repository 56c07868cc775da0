/*
 * Sends document workflow actions (notes, voice notes, return, approvals, filing and email) to the
 * server through ConnectionManager, and reacts to each reply in handleResponse, which picks its
 * branch by request ID. Most entry points first store the activity and document in static fields.
 * getParameters, the dialogs and the response handlers read those fields later, so a new call
 * replaces the context of any earlier one still waiting for its reply. Every request's parameters
 * start with the document's B_ID, optionally followed by AKIS_ID, then the values that action
 * needs. A voice note is recorded with MediaRecorder into a cached file, and the stop dialog then
 * sends it through addNoteToDocument. When _process is Return, a successful note is followed by
 * returnDocument.
 */
package tr.com.elrilia.managers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tr.com.elrilia.activities.AddNote;
import tr.com.elrilia.activities.DetailsNote;
import tr.com.elrilia.activities.DocumentDetailsWithTab;
import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.CertificateInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.DocumentInfo;
import tr.com.elrilia.utilities.FileCache;
import tr.com.elrilia.utilities.QustomDialogBuilder;
import tr.com.elrilia.utilities.Security;

/**
 * One shared instance is passed as the callback for every request it starts, and its state is in
 * static fields, so all screens using it see the same activity, document and flags.
 */
public class ProcessManager implements BaseAsyncConnectionInterface {

    //region Variables

    public static ImageButton btnNotEkle;
    public static ImageButton btnEmailGonder;

    /**
     * Context of the most recently started action; handleResponse and handleResponseError show
     * their messages on it and usually finish it.
     */
    static Activity _activity;
    static String _subject;
    static String _note;
    /**
     * Set by addNoteToDocument: true attaches the recording file to the request, and on success
     * only shows a message; false also finishes the activity.
     */
    static boolean _withSound = false;
    /**
     * Non-null only between a successful startRecording and the next stopRecording, which releases
     * it and sets it back to null.
     */
    static MediaRecorder mediaRecorder;
    static String _visibilityOptionID;
    static Document _document;
    static DocumentInfo _documentInfo;
    /**
     * Return makes a successful note continue into returnDocument, and getNoteSubject then uses
     * the return subject; the add-note popup resets it to None.
     */
    public static Enumerations.Process _process = Enumerations.Process.None;

    /**
     * Set by eApproveDocument and called when the REQUEST_EMOBIL_ONAYLA reply arrives instead of
     * showing a message.
     */
    public CertificateInterface _certificateListener;

    private static final ProcessManager shared = new ProcessManager();

    public static ProcessManager shared() {
        return shared;
    }
    //endregion

    //region Note
    public void addNoteToDocument(Activity activity, String subject, String note, boolean withSound, String visibilityOptionID, Document document) {

        // The fields must be set before getParameters runs, because it reads _document. The
        // request is sent as B_ID, AKIS_ID, visibility option ID, then subject and note, each
        // UTF-8 encoded and Base64 encoded with NO_WRAP so no line breaks are added.
        _activity = activity;
        _subject = subject;
        _note = note;
        _withSound = withSound;
        _visibilityOptionID = visibilityOptionID;
        _document = document;

        try {
            ArrayList parameters = getParameters(true);

            parameters.add(_visibilityOptionID);
            parameters.add(Base64.encodeToString(_subject.getBytes("UTF-8"), Base64.NO_WRAP));
            parameters.add(Base64.encodeToString(_note.getBytes("UTF-8"), Base64.NO_WRAP));

            if (_withSound) {
                // The voice note variant passes the same FileCache recording path that
                // startRecording wrote to, so the recording must have been stopped before this
                // runs.
                ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOT_EKLE, this, parameters, activity, new FileCache(_activity).getSoundRecordingUri());
            } else {
                ConnectionManager.makeRequest(ConnectionManager.REQUEST_NOT_EKLE, this, parameters, activity);
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this is not expected to run; if
            // it did, no request would be sent and no message shown.
            e.printStackTrace();
        }
    }
    //endregion

    //region Document
    public void returnDocument(Activity activity, Document document) {

        _activity = activity;
        _document = document;

        // Sends only B_ID and AKIS_ID. Besides direct calls, it runs from handleResponse after a
        // note made while _process is Return succeeds.
        ArrayList parameters = getParameters(true);

        ConnectionManager.makeRequest(ConnectionManager.REQUEST_IADE_ET, this, parameters, activity);
    }

    public void approveDocument(final Activity activity, Document document) {

        _activity = activity;
        _document = document;

        final ArrayList parameters = getParameters(true);

        // Parameter order is B_ID, AKIS_ID, device ID.
        parameters.add(BaseInterface._utils.getDeviceId());

        CertificateManager.shared().initialize(activity);
        // The request is sent only from inside the Runnable given to updateLicense, so it waits
        // until CertificateManager runs that callback. That is why parameters and activity are
        // final.
        CertificateManager.shared().updateLicense(new Runnable() {
            @Override
            public void run() {
                //region Request
                ConnectionManager.makeRequest(ConnectionManager.REQUEST_MOBIL_ONAYLA, ProcessManager.this, parameters, activity);
                //endregion
            }
        });

    }

    public void controlApproveDocument(final Activity activity, Document document) {

        _activity = activity;
        _document = document;

        final ArrayList parameters = getParameters(true);

        // Same B_ID, AKIS_ID, device ID layout as approveDocument, but sent at once without the
        // certificate license step.
        parameters.add(BaseInterface._utils.getDeviceId());

        //region Request
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_MOBIL_KONTROL_ONAYLA, this, parameters, activity);
        //endregion
    }

    public void approveDocumentWithoutSign(Activity activity, String password, Document document) {

        _activity = activity;
        _document = document;

        try {
            ArrayList parameters = getParameters(true);
            // The password is URL-encoded first and then passed to Security.Encrypt, and the
            // result becomes the third parameter after B_ID and AKIS_ID.
            parameters.add(Security.Encrypt(URLEncoder.encode(password, "UTF-8")));

            ConnectionManager.makeRequest(ConnectionManager.REQUEST_MOBIL_IMZASIZ_ONAYLA, this, parameters, activity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void eApproveDocument(final Activity activity, Document document, CertificateInterface certificateListener) {

        _activity = activity;
        _document = document;

        // Kept so handleResponse can call onEApproveCompleted. Unlike approveDocument, no device
        // ID is added, and the request again waits for the updateLicense callback.
        _certificateListener = certificateListener;

        final ArrayList parameters = getParameters(true);

        CertificateManager.shared().initialize(activity);
        CertificateManager.shared().updateLicense(new Runnable() {
            @Override
            public void run() {
                //region Request
                ConnectionManager.makeRequest(ConnectionManager.REQUEST_EMOBIL_ONAYLA, ProcessManager.this, parameters, activity);
                //endregion
            }
        });

    }
    //endregion

    //region DocumentInfo
    public void storeDocument(Activity activity, Document document, DocumentInfo documentInfo) {

        _activity = activity;
        _document = document;
        _documentInfo = documentInfo;

        ArrayList parameters = getParameters(true);
        // The selected folder's BKL_ID is appended only when getDosyala() returns 1; for any other
        // value the request carries just B_ID and AKIS_ID.
        if (_documentInfo.getDosyala() == 1) {
            parameters.add(BaseInterface._variables.getSelectedFolder().getBKL_ID());
        }

        ConnectionManager.makeRequest(ConnectionManager.REQUEST_SADECE_DOSYALA, this, parameters, activity);
    }
    //endregion

    //region Email
    public void sendEmail(String email) {

        // Passing false leaves out AKIS_ID, so the request is B_ID then the address. _document and
        // _activity come from an earlier call such as createDefaultBottomToolbar, which must have
        // set them first.
        ArrayList parameters = getParameters(false);

        parameters.add(email);

        ConnectionManager.makeRequest(ConnectionManager.REQUEST_EPOSTA_GONDER, this, parameters, _activity);
    }
    //endregion

    //region Sound
    public void addNote(Activity activity, Document document){
        // Sends the recording as a note with fixed text "Sesli Not", withSound true, visibility
        // option "2", and a subject that depends on _process.
        addNoteToDocument(activity, getNoteSubject(), "Sesli Not", true, "2", document);
    }

    private static String getNoteSubject() {

        // Stays "Not" for every process except Return, which gives "İade Notu".
        String noteSubject = "Not";

        switch (_process){
            case Return: noteSubject = "İade Notu"; break;
            default: break;
        }

        return noteSubject;
    }

    private void showStopRecording(final Activity activity) {
        // The dialog is not cancelable, so recording goes on until a button is pressed: finish
        // stops and sends the note through addNote, cancel stops without sending anything.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(LanguageManager.localized("AddSoundNote"));

        alertDialogBuilder
                .setMessage(LanguageManager.localized("Listening"))
                .setCancelable(false)
                .setPositiveButton(LanguageManager.localized("FinishListening"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        stopRecording();

                        addNote(activity, _document);
                    }
                })
                .setNeutralButton(LanguageManager.localized("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        stopRecording();
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void startRecording(Activity activity, Document document) {

        _document = document;

        // Without RECORD_AUDIO permission the method returns without recording or showing any
        // dialog.
        if (BaseInterface._utils.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO)) {

            // MediaRecorder needs the setters in this order: source before output format, and
            // format before encoder, all before prepare.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(new FileCache(activity).getSoundRecordingUri());
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // Both listeners only log the event codes and do not stop or release the recorder.
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    Log.i("SOUND", "Info what: " + what + " extra:" + extra);
                    switch (what) {
                        case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                            Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_UNKNOWN");
                            break;
                        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                            Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                            break;
                        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                            Log.i("SOUND", "Info: MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
                            break;
                    }
                }
            });

            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Log.i("SOUND", "Info what: " + what + " extra:" + extra);
                    switch (what) {
                        case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
                            Log.i("SOUND", "Info: MEDIA_RECORDER_ERROR_UNKNOWN");
                            break;
                        case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
                            Log.i("SOUND", "Info: MEDIA_ERROR_SERVER_DIED");
                            break;
                    }
                }
            });

            // Failures here are logged, the recorder is released and the stop dialog is not shown.
            try {
                // prepare must succeed before start. On either failure the recorder is released
                // and set to null, so stopRecording finds nothing to stop.
                mediaRecorder.prepare();
            } catch (IOException e) {
                Log.e("SOUND", "Prepare failed: " + e);
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            }
            try {
                mediaRecorder.start();
            } catch (IllegalStateException is) {
                Log.e("SOUND", "Start failed: " + is);
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            }

            // The stop dialog appears only after recording has really started.
            showStopRecording(activity);
        }
    }

    private void stopRecording() {
        try {
            // stop throws when the recorder is null or has captured no data, for example when it
            // is stopped straight after starting. Each case is logged, and the finally block still
            // releases and clears the recorder so the next recording starts fresh.
            mediaRecorder.stop();

        } catch (NullPointerException e) {
            Log.e("SOUND", "Stop failed: " + e);
        } catch (IllegalStateException is) {
            Log.e("SOUND", "Stop failed: " + is);
        } catch (RuntimeException re) {
            Log.e("SOUND", "Stop failed: " + re);
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }
    //endregion

    //region Buttons
    public void createDefaultBottomToolbar(final Activity activity, Document document) {

        _activity = activity;
        _document = document;

        // Both buttons are created again on every call, replacing the static ones. Their listeners
        // capture this call's activity.
        btnNotEkle = new ImageButton(activity);
        btnNotEkle.setBackgroundResource(R.drawable.addnote);
        btnNotEkle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnNotEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                createPopupMenuForAddNote(activity, view);
            }
        });

        btnEmailGonder = new ImageButton(activity);
        btnEmailGonder.setBackgroundResource(R.drawable.email_gonder);
        btnEmailGonder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnEmailGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendEmail();
            }
        });

    }

    private void createPopupMenuForAddNote(final Activity activity, View v) {

        // Each item's ID is its index in the list, 0 to 2, which the click switch below maps to
        // add note, voice note and cancel.
        final PopupMenu popupMenu = new PopupMenu(activity, v);

        List<String> popupMenuItems = new ArrayList<>();
        popupMenuItems.add(LanguageManager.localized("AddNote"));
        popupMenuItems.add(LanguageManager.localized("AddSoundNote"));
        popupMenuItems.add(LanguageManager.localized("Cancel"));

        for (int i = 0; i < popupMenuItems.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, popupMenuItems.get(i));
        }

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Every menu choice resets _process, so notes started from this menu never
                // continue into returnDocument.
                _process = Enumerations.Process.None;

                switch (item.getItemId()) {
                    case 0:
                        openAddNote(activity, _document);
                        break;
                    case 1:
                        startRecording(activity, _document);
                        break;
                    case 2:
                        popupMenu.dismiss();
                        break;
                }

                return true;
            }
        });
    }

    public static void openAddNote(Activity activity, Document document) {
        // The document travels to AddNote as the "Document" extra; _activity is updated so later
        // replies show on the calling screen.
        _activity = activity;

        Intent intent = new Intent(activity, AddNote.class);
        intent.putExtra("Document", document);
        activity.startActivity(intent);
    }

    //endregion

    //region Dialog
    public void showSendEmail() {

        // Uses the stored _activity, so one of the methods that set it must have run first. The
        // field is filled in with the member's e-mail address.
        View view = _activity.getLayoutInflater().inflate(R.layout.view_send_email, null);

        final EditText edit_email = (EditText) view.findViewById(R.id.edit_email);
        edit_email.setText(BaseInterface._member.getMAIL());

        QustomDialogBuilder builder = new QustomDialogBuilder(_activity);
        builder.setTitle(LanguageManager.localized("EnterEmail"))
            .setCustomView(view)
            .setNegativeButton(LanguageManager.localized("Cancel"), null)
            .setPositiveButton(LanguageManager.localized("Send"), null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show, so the listener is attached here; this
        // listener dismisses the dialog itself before sending.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendEmail(edit_email.getText().toString());
            }
        });

        // When the field gains focus the soft keyboard is forced open, and the requestFocus call
        // below triggers this at once.
        edit_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        edit_email.requestFocus();
    }
    //endregion

    //region Helper
    public static LinearLayout getLayoutForView(Activity activity, View view) {

        int padding_in_dp = 25;
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates: at density 2.0, 25 dp gives 50 px, and at 1.5 it
        // gives 37 px.
        int padding_in_px = (int) (padding_in_dp * scale);

        LinearLayout ly = new LinearLayout(activity);
        ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ly.setPadding(padding_in_px, 0, padding_in_px, 0);
        ly.setOrientation(LinearLayout.HORIZONTAL);

        ly.addView(view);

        return ly;
    }

    /**
     * Precondition: _document must already be set. B_ID is always first, and AKIS_ID is second
     * only when includeAKIS_ID is true; callers append their own values after these.
     */
    public static ArrayList getParameters(boolean includeAKIS_ID) {
        ArrayList parameters = new ArrayList();

        parameters.add(_document.getB_ID());

        if (includeAKIS_ID) {
            parameters.add(_document.getAKIS_ID());
        }

        return parameters;
    }
    //endregion

    //region BaseAsyncConnectionInterface implementation

    public void handleResponse(Object result, BaseAsyncConnection conn) {


        // Picks the follow-up by the ID of the finished request. A request ID not listed here is
        // ignored.
        if (conn.getRequestID() == ConnectionManager.REQUEST_NOT_EKLE) {

            switch (_process){
                case Return: {
                    returnDocument(_activity, _document);
                    break;
                }
                default: {

                    // A voice note leaves the current activity open with a message; a typed note
                    // shows its message and finishes the activity.
                    if (_withSound) {
                        BaseInterface._utils.showMessage(_activity, LanguageManager.localized("AddSoundNoteSuccessMessage"));
                    }else{
                        BaseInterface._utils.showMessage(_activity, LanguageManager.localized("AddNoteSuccessMessage"));
                        _activity.finish();
                    }

                    // When the current tab of the document details screen is the notes screen, it
                    // reloads its content so the new note appears.
                    if (_activity instanceof DocumentDetailsWithTab) {
                        Activity ac = ((DocumentDetailsWithTab) _activity).getCurrentActivity();

                        if (ac instanceof DetailsNote) {
                            ((DetailsNote) ac).getContent();
                        }
                    }
                    break;
                }
            }

        }else if (conn.getRequestID() == ConnectionManager.REQUEST_IADE_ET) {
            BaseInterface._utils.showMessage(_activity, LanguageManager.localized("ReturnSuccessMessage"));
            _activity.finish();
        } else if (conn.getRequestID() == ConnectionManager.REQUEST_MOBIL_ONAYLA || conn.getRequestID() == ConnectionManager.REQUEST_MOBIL_IMZASIZ_ONAYLA) {
            BaseInterface._utils.showMessage(_activity, LanguageManager.localized("ApproveSuccessMessage"));
            _activity.finish();
        } else if (conn.getRequestID() == ConnectionManager.REQUEST_SADECE_DOSYALA) {
            BaseInterface._utils.showMessage(_activity, LanguageManager.localized("FolderSuccessMessage"));
            _activity.finish();
        } else if (conn.getRequestID() == ConnectionManager.REQUEST_EPOSTA_GONDER) {
            BaseInterface._utils.showMessage(_activity, LanguageManager.localized("TransferSuccessMessage"));
            _activity.finish();
        } else if (conn.getRequestID() == ConnectionManager.REQUEST_EMOBIL_ONAYLA) {
            // E-approval hands completion to the listener given to eApproveDocument instead of
            // showing a message or finishing the activity.
            _certificateListener.onEApproveCompleted();
        } else if (conn.getRequestID() == ConnectionManager.REQUEST_MOBIL_KONTROL_ONAYLA) {
            BaseInterface._utils.showMessage(_activity, LanguageManager.localized("ControlCompletedSuccessMessage"));
            _activity.finish();
        }
    }

    public void handleResponseError(String errorMessage, BaseAsyncConnection conn) {

        // Every error is shown first. If the text equals the signout string resource, the user is
        // also signed out.
        BaseInterface._utils.showMessage(_activity, errorMessage);

        if (errorMessage != null && errorMessage.equals(BaseInterface._resources.getString(R.string.signout))) {
            ConnectionManager.signOut(_activity);
        }

    }
    //endregion

}
