/*
 * Prepares a BouncyCastle provider, loads an e-signature license, lists signing certificates from
 * a USB smart-card reader in a dialog, and signs either the current file or a fixed login text. A
 * singleton holds shared state: caller activity, listener, progress dialog, adapter, password
 * field and card object. initializeEImza runs updateLicense, then shows the dialog and starts
 * LoadCertificatesTask, which opens a card session and fills the adapter. The login button runs
 * SignFileTask, which stores the CMS signature in BaseInterface._variables and passes the subject
 * serial number to the listener. Certificates must be loaded before signing, since signing uses
 * that card object and selection.
 */
package tr.com.elrilia.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.HashMap;
import java.util.List;

import javax.smartcardio.CardTerminal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import tr.com.elrilia.adapters.CertListAdapter;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.CertificateInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.servis.FileResult;
import tr.com.elrilia.servis.LisansYukle;
import tr.com.elrilia.servis.RestServis;
import tr.com.elrilia.utilities.QustomDialogBuilder;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.norverix.uekae.esya.api.crypto.alg.AsymmetricAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.ECAlgorithmUtil;
import tr.gov.norverix.uekae.esya.api.smartcard.android.acs.reader.ACSTerminalHandler;
import tr.gov.norverix.uekae.esya.api.smartcard.android.ccid.reader.SCDTerminalHandler;
import tr.gov.norverix.uekae.esya.api.smartcard.android.reader.atlantis.AtlantisReader;
import tr.gov.norverix.uekae.esya.api.smartcard.android.reader.atlantis.AtlantisTerminalHandler;
import tr.gov.norverix.uekae.esya.api.smartcard.apdu.APDUSmartCard;
import tr.gov.norverix.uekae.esya.api.smartcard.apdu.TerminalHandler;

public class CertificateManager {

    private static final String TAG = "CertificateManager";

    /**
     * Eager singleton. Each initialize or initializeEImza call overwrites the activity and
     * listener fields, so only the latest caller is held.
     */
    private static final CertificateManager shared = new CertificateManager();

    public static CertificateManager shared() {
        return shared;
    }

    /**
     * Each of the three tasks reassigns this in its onPreExecute and dismisses it in its
     * onPostExecute.
     */
    private ProgressDialog progress;
    CertificateInterface certificateListener;
    Activity callerActivity;

    CertListAdapter certListAdapter;
    ListView ls_certs;
    EditText edit_EimzaPassword;
    /**
     * Set by LoadCertificatesTask and used by SignFileTask for login, signing and logout. It stays
     * null until a terminal has been found.
     */
    APDUSmartCard mAPDUSmartCard;

    /**
     * Removing "BC" before inserting the new instance at position 1 makes lookups that name "BC"
     * reach this instance. It also ranks this instance first for lookups that name no provider.
     * Any failure is logged and not rethrown, so callers continue either way.
     */
    public void initialize(Activity activity) {
        this.callerActivity = activity;

        try {
            // Sistemdeki varsayılan BouncyCastle'ı temizle
            Security.removeProvider("BC");

            // Kendi paketlediğimiz BouncyCastle'ı ön sıraya al
            BouncyCastleProvider provider = new BouncyCastleProvider();
            Security.insertProviderAt(provider, 1);

            // BouncyCastle Policy den "Unlimited Strength"
            Security.setProperty("crypto.policy", "unlimited");

            // Program başlarken test yapalım
            try {
                // TripleDES'i doğrudan dene
                javax.crypto.Cipher.getInstance("TripleDES/CBC/PKCS5Padding", "BC");
                Log.i(TAG, "TripleDES Provider check: OK (Kendi BC'miz aktif)");
            } catch (Exception e) {
                Log.w(TAG, "TripleDES direkt bulunamadı, alias deneniyor...");
                // When the lookup fails, these entries map TripleDES names onto DESede, and the
                // lookup is repeated. If the repeat also throws, the outer catch only logs it.
                provider.put("Alg.Alias.Cipher.TripleDES", "DESede");
                provider.put("Cipher.TripleDES/CBC/PKCS5Padding", "DESede/CBC/PKCS5Padding");
                javax.crypto.Cipher.getInstance("TripleDES/CBC/PKCS5Padding", "BC");
                Log.i(TAG, "TripleDES Provider check: OK (Alias ile çözüldü)");
            }

        } catch (Exception e) {
            Log.e(TAG, "BouncyCastle Yapılandırma Hatası: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * The dialog is built inside the onComplete callback, which updateLicense runs from
     * onPostExecute on the UI thread. So the license is always installed, or its loading
     * attempted, before certificates are listed.
     */
    public void initializeEImza(Activity activity, CertificateInterface certificateListener) {
        this.callerActivity = activity;
        this.certificateListener = certificateListener;
        updateLicense(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = callerActivity.getLayoutInflater();
                View view = inflater.inflate(R.layout.view_login_eimza, null);
                edit_EimzaPassword = (EditText) view.findViewById(R.id.edit_EimzaPassword);
                ls_certs = (ListView) view.findViewById(R.id.ls_certificates);

                initCertTreeView();

                QustomDialogBuilder builder = new QustomDialogBuilder(callerActivity);
                builder.setTitle(LanguageManager.localized("SelectCertificate"))
                        .setCustomView(view)
                        .setNegativeButton(LanguageManager.localized("Cancel"), null)
                        .setPositiveButton(LanguageManager.localized("Login"), null);

                // The buttons are given null listeners at build time, so their real handlers can
                // only be attached once the dialog exists.
                final AlertDialog dialog = builder.create();

                if (dialog.getWindow() != null) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }

                dialog.show();

                // Captures the listener present when the dialog opens, so the click handler keeps
                // using it even if a later initializeEImza replaces the field.
                final CertificateInterface finalListener = CertificateManager.this.certificateListener;
                // getButton returns the button only after show(). A listener set here replaces the
                // default dismiss, so the dialog stays open when no certificate or password is
                // given.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (certListAdapter.getSelection() == null) {

                            BaseInterface._utils.showMessage(CertificateManager.this.callerActivity, LanguageManager.localized("NoCertificateSelectedMessage"));

                        } else if (edit_EimzaPassword.getText().toString().isEmpty()) {

                            BaseInterface._utils.showMessage(CertificateManager.this.callerActivity, LanguageManager.localized("NoPasswordEnteredMessage"));

                        } else {

                            dialog.dismiss();
                            // When the listener reports it is not available, the dialog just
                            // closes and nothing is signed.
                            if (finalListener.isAvailable())
                                startSingleFileTask();

                        }
                    }
                });

                // Started after show(), so the loading progress dialog appears above the
                // certificate dialog while the adapter fills.
                loadCertTree();
            }
        });
    }

    /**
     * Creates a new empty adapter on every dialog. LoadCertificatesTask later adds items into this
     * same instance.
     */
    void initCertTreeView() {
        ls_certs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        certListAdapter = new CertListAdapter(callerActivity);
        ls_certs.setAdapter(certListAdapter);
    }

    /**
     * Tries license sources in order: the service or storage stream without a password, the same
     * stream with its password, then the raw resources via loadLicense. Every failed path ends in
     * loadLicense, and onComplete runs afterwards on the UI thread whatever the outcome.
     * RestServis.BaseURL is set first, presumably so the service call uses the saved access URL.
     */
    public void updateLicense(final Runnable onComplete) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progress = new ProgressDialog(CertificateManager.this.callerActivity);
                if (progress.getWindow() != null)
                    progress.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                progress.setMessage(LanguageManager.localized("PleaseWait"));
                progress.setCancelable(false);
                progress.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    RestServis.BaseURL = BaseInterface._utils.getAccessUrl();
                    String licensePath = callerActivity.getFilesDir().getAbsolutePath(); // Yazılabilir dizin
                    FileResult result = LisansYukle.yukle(callerActivity, licensePath, true);

                    if (result != null && result.getStream() != null) {
                        InputStream stream = result.getStream();

                        // Önce şifresiz kurmayı dene
                        try {
                            // Marks the start with a read limit of the currently available bytes,
                            // so reset can rewind for the password attempt. If the stream does not
                            // support mark, reset throws, which lands in the inner catch and falls
                            // back to loadLicense.
                            stream.mark(stream.available());
                            LicenseUtil.setLicenseXml(stream);
                            Log.i(TAG, "Lisans şifresiz başarıyla kuruldu (Servis/Storage).");
                            return null; // Başarılı, RAW fallback'e gerek yok
                        } catch (Exception e1) {
                            try {
                                // Şifreli dene
                                stream.reset();
                                Log.d(TAG, "Şifresiz deneme başarısız, şifreli deneniyor.");
                                LicenseUtil.setLicenseXml(stream, result.getPassword());
                                Log.i(TAG, "Lisans şifreli başarıyla kuruldu (Servis/Storage).");
                                return null; // Başarılı
                            } catch (Exception e2) {
                                // İki deneme de başarısız olursa RAW denemeye geçilir
                                Log.e(TAG, "Servis/Storage lisansı her iki yöntemle de kurulamadı, RAW fallback yapılıyor: " + e2.getMessage());
                                // Reached only after both stream attempts have failed.
                                loadLicense(); // Fallback yükleme
                            }
                        }
                    } else {
                        // Servis lisans döndürmediyse direkt RAW denemeye düş
                        loadLicense();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "updateLicense genel hata: " + e.getMessage());
                    loadLicense();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (onComplete != null) onComplete.run();
            }
        }.execute();
    }

    /**
     * Tries lisans2 first and, on any exception, lisans. An exception from the second attempt is
     * caught by the outer block and only logged, so this method never throws.
     */
    public void loadLicense() {
        try {
            android.content.res.Resources res = callerActivity.getResources();

            // lisans2.xml dosyasından yüklemeyi deniyoruz
            try {
                InputStream in = res.openRawResource(R.raw.lisans2);
                LicenseUtil.setLicenseXml(in);
                in.close();
                Log.i(TAG, "RAW lisans2.xml yüklendi.");
            } catch (Exception e1) {
                // lisans2.xml başarısız olursa lisans.xml isimli dosyayı dene
                InputStream in = res.openRawResource(R.raw.lisans);
                LicenseUtil.setLicenseXml(in);
                in.close();
                Log.i(TAG, "RAW lisans.xml yüklendi.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Tüm lisans yükleme denemeleri başarısız: " + e.getMessage());
        }
    }

    void loadCertTree() {
        new LoadCertificatesTask(callerActivity).execute();
    }

    private void startSingleFileTask() {
        new SignFileTask().execute();
    }

    /**
     * Holds the card PIN, the signature bytes and any error across the task phases. onPostExecute
     * reads exc to choose between an error message and the listener callback.
     */
    public class SignFileTask extends AsyncTask<Void, Void, Void> {

        byte[] signedDocument;
        String password;
        Exception exc;
        String TCNo;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(callerActivity);

            if (progress.getWindow() != null)
                progress.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            progress.setMessage(LanguageManager.localized("SigningProcessing"));
            progress.show();
            // The password is read on the UI thread in onPreExecute, because the background method
            // must not touch views.
            password = edit_EimzaPassword.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sets the process-wide default locale and the signing library's locale to tr-TR
                // before any library call, which affects the language of its messages.
                java.util.Locale locale = new java.util.Locale("tr", "TR");
                java.util.Locale.setDefault(locale);
                tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings.setLocale(locale);

                // Kart girişi yap
                mAPDUSmartCard.login(password);

                ECertificate signCert = certListAdapter.getSelection().second;

                // The signature algorithm follows the certificate's key. An ECDSA key gets the EC
                // algorithm the library picks for that certificate, and any other key uses RSA
                // with SHA-256.
                SignatureAlg sigAlg = SignatureAlg.fromAlgorithmIdentifier(signCert.getPublicKeyAlgorithm()).getObject1();
                String algName;

                if (sigAlg.getAsymmetricAlg() == AsymmetricAlg.ECDSA)
                    algName = ECAlgorithmUtil.getConvenientECSignatureAlgForECCertificate(signCert) + "";
                else
                    algName = Algorithms.SIGNATURE_RSA_SHA256;

                // Kart üzerinden imza için BaseSigner al
                BaseSigner signer = mAPDUSmartCard.getSigner(signCert.asX509Certificate(), algName);

                BaseSignedData bsd = new BaseSignedData();
                // The subject serialNumber attribute is kept and handed to onCertificateLoaded
                // after success.
                TCNo = signCert.getSubject().getSerialNumberAttribute();

                String inputBase64 = BaseInterface._variables.getFileBase64();
                tr.gov.norverix.uekae.esya.api.cmssignature.ISignable contentToSign;

                // A non-empty Base64 string is decoded and signed as a document. When it is null
                // or empty, the fixed text is signed as UTF-8 bytes instead, which covers the
                // login case.
                if (inputBase64 != null && !inputBase64.isEmpty()) {
                    // Tek dosya imzalama
                    Log.d(TAG, "Belge imzalanıyor...");
                    byte[] fileBytes = Base64.decode(inputBase64, Base64.DEFAULT);
                    contentToSign = new SignableByteArray(fileBytes);
                } else {
                    // Giriş işlemi (Login imzalama)
                    Log.d(TAG, "Giriş metni imzalanıyor...");
                    String text = "Giriş yapıyorum";
                    contentToSign = new SignableByteArray(text.getBytes(StandardCharsets.UTF_8));
                }

                bsd.addContent(contentToSign);

                // İmzalama parametreleri
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING, false); // Doğrulamayı atla

                // Adds a BES-type signer using the card-backed signer and the selected
                // certificate. The only extra parameter is the validation flag.
                bsd.addSigner(ESignatureType.TYPE_BES, signCert, signer, null, params2);

                // İmzalı veriyi al
                signedDocument = bsd.getEncoded();

                if (signedDocument != null) {
                    BaseInterface._variables.setImzalidosya(signedDocument);
                    StringBuilder sb = new StringBuilder();
                    // Writes each byte as a signed decimal followed by a comma. For example, bytes
                    // 48 and -126 become "48,-126,".
                    for (byte b : signedDocument) sb.append(b).append(",");
                    BaseInterface._variables.setImzalidosyastring(sb.toString());
                }

                // Oturumu kapat
                mAPDUSmartCard.logout();
                mAPDUSmartCard.closeSession();

            } catch (Throwable e) {
                // Catching Throwable also covers errors raised by the card or library. Only the
                // message is kept for display, and the stack trace is printed.
                exc = new Exception(e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            progress.dismiss();
            if (exc != null) {
                BaseInterface._utils.showMessage(callerActivity, exc.getMessage());
            } else {
                certificateListener.onCertificateLoaded(TCNo);
            }
        }
    }

    /**
     * Takes no real parameters and returns the caught exception, or null, so onPostExecute on the
     * UI thread can show the message.
     */
    private class LoadCertificatesTask extends AsyncTask<CardTerminal, Void, Exception> {

        Activity callerActivity;

        public LoadCertificatesTask(Activity callerActivity) {
            this.callerActivity = callerActivity;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(callerActivity);
            if (progress.getWindow() != null)
                progress.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            progress.setMessage(LanguageManager.localized("CertificatesLoading"));
            progress.show();
        }

        @Override
        protected Exception doInBackground(CardTerminal... params) {

            try {
                Intent intent = new Intent("tr.com.elrilia.managers.USB_PERMISSION");
                intent.setPackage(callerActivity.getPackageName());
                // FLAG_MUTABLE is added from Android 12, where a PendingIntent must declare its
                // mutability. Mutability lets the system add the USB device extras to the
                // permission broadcast.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                PendingIntent permissionIntent = PendingIntent.getBroadcast(callerActivity, 0, intent, flags);

                // Bağlı okuyucuya uygun TerminalHandler seçilir
                TerminalHandler tHandler = null;

                UsbManager usbManager = (UsbManager) callerActivity.getSystemService(Context.USB_SERVICE);

                // Bağlı olan cihazı bul
                for (UsbDevice d : usbManager.getDeviceList().values()) {

                    if (AtlantisReader.isSupported(d)) {
                        tHandler = new AtlantisTerminalHandler(callerActivity, permissionIntent);
                        break;
                    } else {
                        // Üretici ve ürün adına göre cihaz algılama
                        String manufacturer = d.getManufacturerName() != null ? d.getManufacturerName().toUpperCase() : "";
                        String product = d.getProductName() != null ? d.getProductName().toUpperCase() : "";
                        int vendorId = d.getVendorId();

                        // ACR122U ve benzerleri için ACS Handler
                        // Vendor ID: 1839 (0x072F) genelde ACS cihazlarıdır.
                        if (manufacturer.contains("ACS") || product.contains("ACR") || product.contains("ACS") || vendorId == 1839) {
                            tHandler = new ACSTerminalHandler(callerActivity, permissionIntent);
                            break;
                        } else if (manufacturer.contains("GEM") || manufacturer.contains("UDEA") || manufacturer.contains("OMNIKEY")) {
                            tHandler = new SCDTerminalHandler(callerActivity, permissionIntent);
                            break;
                        }
                    }
                }

                // Thrown when no attached device matched, so the localized message reaches the
                // user through onPostExecute.
                if (tHandler == null) {
                    throw new RuntimeException(LanguageManager.localized("NoTerminalConnectedMessage"));
                }

                mAPDUSmartCard = new APDUSmartCard(tHandler);
                // Secure Messaging kapatılıyor
                mAPDUSmartCard.setDisableSecureMessaging(true);

                CardTerminal t;
                CardTerminal[] arTerminals = mAPDUSmartCard.getTerminalList();

                if (arTerminals.length == 0) {
                    throw new Exception("Terminal bulunamadı.");
                }

                // Only the first terminal is used, even when several are listed.
                t = arTerminals[0];
                tHandler.getTransmitter(t);
                mAPDUSmartCard.openSession(t);

                List<ECertificate> listCerts = mAPDUSmartCard.getSignatureCertificates();

                for (ECertificate cert : listCerts) {
                    // Items are added from the background thread. onPostExecute then sets the
                    // adapter on the list again so the view shows them.
                    certListAdapter.addItem(t, cert);
                    Log.d(TAG, "Sertifika: " + cert.getSubject().getCommonNameAttribute());
                }

            } catch (Exception e) {
                Log.e(TAG, "Sertifika listeleme hatası", e);
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            // Runs on the UI thread after loading ends, whether or not it failed. A partially
            // filled list is still shown alongside the error message.
            progress.dismiss();
            ls_certs.setAdapter(certListAdapter);
            if (e != null) {
                BaseInterface._utils.showMessage(callerActivity, e.getMessage());
            }
        }
    }
}
