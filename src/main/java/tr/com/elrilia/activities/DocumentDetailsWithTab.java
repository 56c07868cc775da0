package tr.com.elrilia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.CertificateInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.enums.Enumerations;
import tr.com.elrilia.helpers.EnumsHelper;
import tr.com.elrilia.managers.CertificateManager;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.ProcessManager;
import tr.com.elrilia.types.Document;
import tr.com.elrilia.types.DocumentInfo;
import tr.com.elrilia.utilities.QustomDialogBuilder;

/**
 * Tab screen of one document, started by DocumentDetails once request 34 has filled
 * _variables.selectedDocumentInfo. The tab pages are child activities; the actions the process
 * type and DocumentInfo's flags allow sit in the bottom toolbar and go through ProcessManager.
 */
public class DocumentDetailsWithTab extends TabActivity implements BaseInterface, BaseAsyncConnectionInterface, CertificateInterface {

    public static DocumentInfo documentInfo;

    Document document;
    DocumentInfo info;
    String processName;
    String processType;
    LinearLayout ly_bottom_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_details_with_tab);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        document = getIntent().getParcelableExtra("Document");
        processName = getIntent().getStringExtra("ProcessName");
        processType = getIntent().getStringExtra("ProcessType");
        // Read by DetailsDocument and DetailsDeal, so it is set before any tab is created.
        info = _variables.getSelectedDocumentInfo();
        documentInfo = info;
        setTitle(documentInfo.getKonusu());

        ly_bottom_toolbar = (LinearLayout) findViewById(R.id.ly_bottom_toolbar);

        addTab("Document", R.drawable.ic_tab_belge, DetailsDocument.class, false);
        // Preview, notes and attachments are the parts DocumentDetails loads only when
        // getOnIzlemeAcik() is 1.
        if (documentInfo.getOnIzlemeAcik() == 1)
            addTab("Preview", R.drawable.ic_tab_onizle, DetailsPreview.class, false);
        addTab("Deal", R.drawable.ic_tab_ilgi, DetailsDeal.class, false);
        addTab("Route", R.drawable.ic_tab_rota, DetailsRoute.class, false);
        addTab("Distribution", R.drawable.ic_tab_dagitim, DetailsDistribution.class, false);
        if (documentInfo.getOnIzlemeAcik() == 1) {
            addTab("Notes", R.drawable.ic_tab_notlar, DetailsNote.class, _variables.isNotesColored());
            addTab("Attachments", R.drawable.ic_tab_ekler, DetailsAttachment.class, _variables.isAttachmentsColored());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A related document opened from DetailsDeal replaced the shared one.
        documentInfo = info;
        // Rebuilt on every return so ProcessManager's buttons act for this screen again after
        // AddNote or another screen took its place.
        createBottomToolbar();
    }

    private void addTab(String word, int icon, Class<? extends Activity> page, boolean colored) {
        View indicator = getLayoutInflater().inflate(R.layout.custom_tab, getTabWidget(), false);
        ((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
        TextView tabText = (TextView) indicator.findViewById(R.id.tabText);
        tabText.setText(LanguageManager.localized(word));
        if (colored)
            tabText.setTextColor(_utils.getListItemColor("orange"));

        Intent intent = new Intent(this, page);
        intent.putExtra("Document", document);
        intent.putExtra("ProcessName", processName);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(word).setIndicator(indicator).setContent(intent));
    }

    //region Toolbar
    private void createBottomToolbar() {
        ly_bottom_toolbar.removeAllViews();
        ProcessManager.shared().createDefaultBottomToolbar(this, document);

        Enumerations.Process process = EnumsHelper.getProcess(processName);
        // With the acting period closed, transfer and filing show disabled and nothing else is
        // offered.
        boolean closed = documentInfo.getVekaletSuresiIslemKapali() == 1;

        if (process == Enumerations.Process.Approve && !closed) {
            addButton(R.drawable.approve, "ApproveProcess", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approve(v);
                }
            });
        }
        if (process == Enumerations.Process.Transfer || process == Enumerations.Process.Return) {
            boolean canTransfer = documentInfo.getHavaleEdebilir() == 1 && !closed;
            int transferArt = documentInfo.getHavaleEtDosyala() == 1 ? R.drawable.havale_et : R.drawable.havale;
            addButton(canTransfer ? transferArt : R.drawable.havale_disabled, "Transfer", canTransfer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DocumentDetailsWithTab.this, Transfer.class);
                    intent.putExtra("Document", document);
                    startActivityForResult(intent, REQUEST_CODE_TO_TRANSFER);
                }
            });
            addButton(closed ? R.drawable.dosyala_disabled : R.drawable.dosyala, "Folder", !closed, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    store();
                }
            });
        }
        if ((process == Enumerations.Process.Approve || process == Enumerations.Process.Transfer) && !closed) {
            addButton(R.drawable.iade_et, "Return", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnDocument(v);
                }
            });
        }

        ly_bottom_toolbar.addView(ProcessManager.getLayoutForView(this, ProcessManager.btnNotEkle));
        if (documentInfo.getMailGonderebilir() != 1) {
            ProcessManager.btnEmailGonder.setBackgroundResource(R.drawable.email_gonder_disabled);
            ProcessManager.btnEmailGonder.setEnabled(false);
        }
        ly_bottom_toolbar.addView(ProcessManager.getLayoutForView(this, ProcessManager.btnEmailGonder));
    }

    private void addButton(int art, String word, boolean enabled, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setBackgroundResource(art);
        button.setContentDescription(LanguageManager.localized(word));
        button.setEnabled(enabled);
        button.setOnClickListener(listener);
        ly_bottom_toolbar.addView(ProcessManager.getLayoutForView(this, button));
    }

    /**
     * A control step (process type 3) is approved at once; otherwise the user picks mobile
     * approval, approval with password, or e-approval when the document allows it.
     */
    private void approve(View anchor) {
        if ("3".equals(processType)) {
            ProcessManager.shared().controlApproveDocument(this, document);
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, LanguageManager.localized("MSign"));
        popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, String.format("%s (%s)", LanguageManager.localized("ApproveProcess"), LanguageManager.localized("Password")));
        if (documentInfo.geteOnay() == 1)
            popupMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, LanguageManager.localized("EApprove"));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0)
                    ProcessManager.shared().approveDocument(DocumentDetailsWithTab.this, document);
                else if (item.getItemId() == 1)
                    showPasswordRequest();
                else
                    ProcessManager.shared().eApproveDocument(DocumentDetailsWithTab.this, document, DocumentDetailsWithTab.this);
                return true;
            }
        });
        popupMenu.show();
    }

    private void showPasswordRequest() {
        View view = getLayoutInflater().inflate(R.layout.view_password_request, null);
        ((TextView) view.findViewById(R.id.txt_password_title)).setText(LanguageManager.localized("EnterPassword"));
        final EditText edit_Password = (EditText) view.findViewById(R.id.edit_Password);

        final AlertDialog dialog = new QustomDialogBuilder(this)
                .setTitle(LanguageManager.localized("ApproveProcess"))
                .setCustomView(view)
                .setNegativeButton(LanguageManager.localized("Cancel"), null)
                .setPositiveButton(LanguageManager.localized("Ok"), null)
                .create();
        dialog.show();
        // Set after show() so an empty password keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = edit_Password.getText().toString();
                if (password.isEmpty()) {
                    _utils.showMessage(DocumentDetailsWithTab.this, LanguageManager.localized("NoPasswordEnteredMessage"));
                } else {
                    dialog.dismiss();
                    ProcessManager.shared().approveDocumentWithoutSign(DocumentDetailsWithTab.this, password, document);
                }
            }
        });
    }

    private void returnDocument(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, LanguageManager.localized("Return"));
        popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, LanguageManager.localized("NoteReturn"));
        popupMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, LanguageManager.localized("SoundReturn"));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    ProcessManager.shared().returnDocument(DocumentDetailsWithTab.this, document);
                } else {
                    // The note's answer chains into the return request (27).
                    ProcessManager._process = Enumerations.Process.Return;
                    if (item.getItemId() == 1)
                        ProcessManager.openAddNote(DocumentDetailsWithTab.this, document);
                    else
                        ProcessManager.shared().startRecording(DocumentDetailsWithTab.this, document);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * With getDosyala() 1 the document goes into a folder chosen in FolderSelection, otherwise it
     * is filed at once.
     */
    private void store() {
        if (documentInfo.getDosyala() == 1) {
            _variables.setSelectedUnit(null);
            _variables.setSelectedFolder(null);
            startActivityForResult(new Intent(this, FolderSelection.class), REQUEST_CODE_TO_FOLDER_SELECTION);
        } else {
            ProcessManager.shared().storeDocument(this, document, documentInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_TO_TRANSFER) {
            finish();
        } else if (requestCode == REQUEST_CODE_TO_FOLDER_SELECTION) {
            if (_variables.getSelectedFolder() == null) {
                _utils.showMessage(this, LanguageManager.localized("NoFolderSelectedMessage"));
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(String.format(LanguageManager.localized("SureToFolderMessage"), _variables.getSelectedFolder().getBKL_AD()))
                    .setNegativeButton(LanguageManager.localized("No"), null)
                    .setPositiveButton(LanguageManager.localized("Yes"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProcessManager.shared().storeDocument(DocumentDetailsWithTab.this, document, documentInfo);
                        }
                    })
                    .show();
        }
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tab pages ask for storage permissions on this activity (1003 write, 1004 read); once
     * granted, the visible page fetches its file.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        Activity page = getCurrentActivity();
        if (requestCode == REQUEST_CODE_TO_WRITE_EXTERNAL_PERMISSION || requestCode == REQUEST_CODE_TO_READ_EXTERNAL_PERMISSION) {
            if (page instanceof DetailsPreview)
                ((DetailsPreview) page).getFile();
            else if (page instanceof DetailsAttachment)
                ((DetailsAttachment) page).getFile();
        }
    }

    //region CertificateInterface implementation
    @Override
    public boolean isAvailable() {
        return !isFinishing();
    }

    /**
     * Request 56 has put the content to sign into _variables; the e-signature dialog signs it.
     */
    @Override
    public void onEApproveCompleted() {
        CertificateManager.shared().initializeEImza(this, this);
    }

    /**
     * The signed CMS goes back with request 53 as its "file".
     */
    @Override
    public void onCertificateLoaded(String certificate) {
        try {
            File signed = new File(getCacheDir(), "imzali_belge");
            FileOutputStream os = new FileOutputStream(signed, false);
            try {
                os.write(_variables.getImzalidosya());
            } finally {
                os.close();
            }

            ArrayList<String> params = new ArrayList<>();
            params.add(_variables.getIMIS_GUID());
            ConnectionManager.makeRequest(ConnectionManager.REQUEST_EMOBIL_ONAY_BILGI_GONDER, this, params, this, signed.getPath());
        } catch (Exception e) {
            _utils.showMessage(this, LanguageManager.localized("ErrorOccuredWhileSigningMessage"));
        }
    }
    //endregion

    //region BaseAsyncConnectionInterface implementation
    @Override
    public void handleResponse(Object response, BaseAsyncConnection connection) {
        if (connection.getRequestID() == ConnectionManager.REQUEST_EMOBIL_ONAY_BILGI_GONDER) {
            _utils.showMessage(this, LanguageManager.localized("SigningSuccessMessage"));
            finish();
        }
    }

    @Override
    public void handleResponseError(String errorMessage, BaseAsyncConnection connection) {
        _utils.showMessage(this, errorMessage);
        if (_resources.getString(R.string.signout).equals(errorMessage))
            ConnectionManager.signOut(this);
    }
    //endregion
}
