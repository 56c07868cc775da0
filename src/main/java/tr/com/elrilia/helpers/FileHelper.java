/*
 * Downloads a document or the help file from the server and shows it. The download goes through
 * ConnectionManager with this object as the callback. getFile or getHelp records the activity,
 * viewer and extension in fields and clears the file data in _variables before sending the
 * request. handleResponse later reads those fields to save the file through _fileCache. When a
 * PDFView was given, the file is shown in it; otherwise it is offered to other apps through a
 * chooser. The fields are overwritten on each call, so a second request before the first response
 * changes how the first response is shown.
 */
package tr.com.elrilia.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;

public class FileHelper implements BaseInterface, BaseAsyncConnectionInterface {
    Activity activity;
    PDFView pdfView;
    String mFileExtension, mFileName, DS_ID;

    /**
     * pdfV may be null, in which case handleResponse sends the file to another app. ext chooses
     * the cache path and MIME type.
     */
    public void getFile(Activity act, String DS_ID, PDFView pdfV, String ext) {
        activity = act;
        this.DS_ID = DS_ID;
        pdfView = pdfV;
        mFileExtension = ext;
        _variables.setFileBase64(null);

        ArrayList<String> params = new ArrayList<>();
        params.add(DS_ID);
        // 41: document download request
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_DOSYA_GOSTER, this, params, activity);
    }

    /**
     * The extension is always the PDF one, and DS_ID is left as it was.
     */
    public void getHelp(Activity act, PDFView pdfV) {
        activity = act;
        pdfView = pdfV;
        mFileExtension = EnumsHelper.getFileExtension(Enumerations.FileType.Pdf);
        _variables.setFileBase64(null);

        ArrayList<String> params = new ArrayList<>();
        params.add("1");
        // 60: help document request
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_YARDIM_KILAVUZU_GETIR, this, params, activity);
    }

    private void showPdf() {

        // The cached path is looked up for the PDF extension, whatever mFileExtension holds.
        Uri uri = Uri.parse(_fileCache.getDownloadedFilePath(EnumsHelper.getFileExtension(Enumerations.FileType.Pdf)));
        pdfView.fromFile(new File(String.valueOf(uri)))
                .load();
    }

    private void showDocument() {
        try {
            String type = getFileMimeType();
            // Extensions without a MIME type stop here with a message, before any file or intent
            // is made.
            if (type.equals("")) {
                _utils.showMessage(activity, LanguageManager.localized("FileNotSuitable"));
                return;
            }

            File data = new File(Objects.requireNonNull(Uri.parse(_fileCache.getDownloadedFilePath(mFileExtension)).getPath()));
            // FileProvider builds a content URI under this authority, which must match the
            // provider declared for the app. A file outside that provider's configured paths
            // throws and is caught below.
            Uri contentUri = FileProvider.getUriForFile(activity, "tr.com.elrilia.ebys.fileprovider", data);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(contentUri);
            // This grants read access on the content URI, so the app chosen by the user can open
            // the file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivity(Intent.createChooser(intent, LanguageManager.localized("OpenWith")));
        } catch (Exception e) {
            _utils.showMessage(activity, LanguageManager.localized("FileNotOpened"));
        }
    }

    private String getFileMimeType() {
        String type = "";

        // Only six extensions have a type; others, such as "png" or "ppt", give "".
        if (mFileExtension.equals("doc")) {
            type = "application/msword";
        } else if (mFileExtension.equals("docx")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (mFileExtension.equals("xls")) {
            type = "application/vnd.ms-excel";
        } else if (mFileExtension.equals("xlsx")) {
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (mFileExtension.equals("pdf")) {
            type = "application/pdf";
        } else if (mFileExtension.equals("eyp")) {
            type = "application/eyp";
        }

        return type;
    }

    private boolean isPdf() {
        return mFileExtension.equals(EnumsHelper.getFileExtension(Enumerations.FileType.Pdf));
    }

    @Override
    public void handleResponse(Object message, BaseAsyncConnection requestQueue) {
        // Responses to any other request ID are ignored.
        if (requestQueue.getRequestID() == ConnectionManager.REQUEST_DOSYA_GOSTER || requestQueue.getRequestID() == ConnectionManager.REQUEST_YARDIM_KILAVUZU_GETIR) {
            _fileCache.saveDownloadedFile(mFileExtension);
            // The route depends on whether a PDFView was given, not on the extension.
            if (pdfView == null) {
                showDocument();
            } else {
                showPdf();
            }
        }
    }

    @Override
    public void handleResponseError(String message, BaseAsyncConnection requestQueue) {
        _utils.showMessage(activity, message);
        // An error text equal to the signout string resource also signs the user out after the
        // message.
        if (_resources.getString(R.string.signout).equals(message))
            ConnectionManager.signOut(activity);
    }
}
