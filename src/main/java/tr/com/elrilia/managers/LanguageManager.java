/*
 * Keeps one shared, eagerly created LanguageManager that turns English-style keys into display
 * text. localized maps a key to Turkish text through the static words table. When _member.getDIL()
 * is not "0", it swaps that text for the getYabanci value of the first Dil pair in languages whose
 * getTurkce matches. refreshLanguages stores a Context and sends a REQUEST_DIL_BILGISI request
 * carrying the current getDIL() value. When that response arrives, handleResponse sends
 * REQUEST_DIL_BILGISI_GUNCELLE with the same stored Context and then calls onLanguageChanged on
 * every registered listener, so refreshLanguages (or a direct assignment to context) has to run
 * before either request can use a Context.
 */
package tr.com.elrilia.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.baseinterface.LanguageManagerInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.Dil;

/**
 * Acts as its own connection callback: both requests pass this as the handler, so their results
 * come back to handleResponse or handleResponseError. It also implements LanguageManagerInterface,
 * but that implementation is empty.
 */
public class LanguageManager implements BaseAsyncConnectionInterface, BaseInterface, LanguageManagerInterface
{
    /**
     * Created when the class is initialised, before the words field below. The constructor is the
     * default one and never reads words, so that order does not matter.
     */
    private static final LanguageManager shared = new LanguageManager();
    
    /**
     * The pairs that localized scans on every call. The field is set only through setLanguages and
     * is read through shared().getLanguages().
     */
    ArrayList<Dil> languages;
    /**
     * Held only for callers through the getter and setter. Nothing else in this class reads it.
     */
    ArrayList<Dil> appLanguages;
    /**
     * Written by refreshLanguages and then reused by updateUserLanguage and handleResponseError.
     * Until one of those writes happens, or an outside assignment is made, it holds null.
     */
    public Context context;
    /**
     * Notified in insertion order after each REQUEST_DIL_BILGISI response. addListener keeps each
     * listener in the list at most once, judged by equals.
     */
    public ArrayList<LanguageManagerInterface> listeners = new ArrayList<>();
    
    public static LanguageManager shared()
    {
        return shared;
    }
    
    public ArrayList<Dil> getAppLanguages()
    {
        return appLanguages;
    }
    
    public void setAppLanguages(ArrayList<Dil> appLanguages)
    {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up here too.
        this.appLanguages = appLanguages;
    }
    
    public ArrayList<Dil> getLanguages()
    {
        return languages;
    }
    
    public void setLanguages(ArrayList<Dil> languages)
    {
        // Keeps the caller's list reference as is. Changes to that list after this call affect the
        // next localized lookups.
        this.languages = languages;
    }
    
    // Looks up the Turkish text for the key and, for a non-Turkish user language,
    // returns the matching foreign text from the loaded language pairs.
    public static String localized(String word)
    {
        // A key that is not in words gives null here. In the "0" branch that null is returned
        // directly. In the other branch, equals(null) is false under the equals contract, so the
        // loop matches nothing and null is returned as well.
        String turkish = words.get(word);
        // The language id is read again on every call, so switching _member's value takes effect
        // on the next lookup without any refresh.
        if (!_member.getDIL().equals("0"))
        {
            ArrayList<Dil> lang = LanguageManager.shared().getLanguages();
            
            // Linear scan, and the first match wins. Example: "CertificateExpireDate" and
            // "CertificateComponentExpireDate" both map to "Geçerlilik". Whichever pair comes
            // first with that getTurkce value supplies the getYabanci text for both keys.
            for (Dil pair : lang)
            {
                if (pair.getTurkce().equals(turkish))
                    return pair.getYabanci();
            }
            
            // When no pair carries this Turkish text, the Turkish text itself is shown as the
            // fallback.
            return turkish;
        }
        else
        {
            return turkish;
        }
    }
    
    public void refreshLanguages(Context context)
    {
        this.context = context;
        // The id is taken from _member at call time and sent as the only request parameter.
        String id = _member.getDIL();
        
        ArrayList<String> params = new ArrayList<>();
        params.add(id);
        
        // The reply is delivered asynchronously to handleResponse, or to handleResponseError on
        // failure, with its request ID set to REQUEST_DIL_BILGISI.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_DIL_BILGISI, this, params, context);
    }
    
    public void updateUserLanguage()
    {
        String id = _member.getDIL();
        
        ArrayList<String> params = new ArrayList<>();
        params.add(id);
        
        // Uses the context stored by the most recent refreshLanguages call rather than taking one
        // as a parameter. It is reached from handleResponse right after the REQUEST_DIL_BILGISI
        // reply.
        ConnectionManager.makeRequest(ConnectionManager.REQUEST_DIL_BILGISI_GUNCELLE, this, params, context);
    }
    
    public void addListener(LanguageManagerInterface listener)
    {
        // The contains check relies on equals, so a second registration of an equal listener is
        // ignored and it is notified only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    
    public void removeListener(LanguageManagerInterface listener)
    {
        // Removes only the first equal entry. Because addListener prevents duplicates, that is the
        // only entry there is.
        if (listeners.contains(listener))
            listeners.remove(listener);
    }
    
    @Override
    public void handleResponse(Object data, BaseAsyncConnection asyncThread)
    {
        // Only the request ID selects the branch, and data is not examined. A reply to
        // REQUEST_DIL_BILGISI_GUNCELLE has no case, so it ends here without any action.
        switch (asyncThread.getRequestID())
        {
            case ConnectionManager.REQUEST_DIL_BILGISI:
                // The update request is sent first and the listeners are notified straight after.
                // They do not wait for the update's own reply.
                updateUserLanguage();
                for (LanguageManagerInterface listener : listeners)
                {
                    listener.onLanguageChanged();
                }
                break;
        }
    }
    
    @Override
    public void handleResponseError(String errorMessage, BaseAsyncConnection asyncThread)
    {
        // Handles failures from both request types the same way, showing the message through the
        // stored context.
        _utils.showMessage(context, errorMessage);
    }
    
    /**
     * Present only to satisfy LanguageManagerInterface. The manager never adds itself to
     * listeners, so this is not called from handleResponse.
     */
    @Override
    public void onLanguageChanged()
    {
    }
    
    /**
     * A static, mutable map filled once through double-brace initialisation, which creates an
     * anonymous HashMap subclass. Keys are the lookup names passed to localized, and values are
     * the Turkish texts that localized matches against getTurkce.
     */
    public static HashMap<String, String> words = new HashMap<String, String>()
    {{
        put("Login", "Giriş");
        put("Logout", "Oturumu Kapat");
        put("SearchDocument", "Belge Arama");
        put("WatchDocument", "Belge Takip");
        put("ActiveProcess", "Aktif İşlerim");
        put("ActingActiveProcess", "V. Aktif İşlerim");
        put("ActingProcess", "Vekalet İşleri");
        put("Statistics", "İstatistikler");
        put("Notifications", "Bilgilendirmeler");
        put("NotificationDetail", "Bilgilendirme Detay");
        // Values are compared as exact strings in localized, so any edit to this text must match
        // the getTurkce text of the corresponding language pair, or the Turkish text will be shown
        // instead.
        put("Foldered", "Mobilden Dosyaladıklarım");
        put("TransferredDocuments", "Havale Ettiklerim");
        put("ReturnedDocuments", "İade Ettiklerim");
        put("ApprovedDocuments", "Onayladığım Belg.");
        put("MyApprovedDocuments", "Onaylanmış Belg.");
        put("AssignActing", "Vekalet Bırak");
        put("Actings", "Vekalet Listesi");
        put("WaitingApproveDocuments", "Onay Bek. Belg.");
        put("WaitingMailDocuments", "Posta Bek. Belg.");
        put("Done", "Bitti");
        put("DocumentType", "Belge Tipi");
        put("StartDate", "Başlangıç Tarihi");
        put("EndDate", "Bitiş Tarihi");
        put("Subject", "Konu");
        put("InstitutionCount", "Kurum Sayısı");
        put("Date", "Tarih");
        put("InstitutionCountAbb", "Kurum S.");
        put("Search", "Sorgula");
        put("More", "Daha Fazla");
        put("NoDocumentFoundForGivenDatesMessage", "Seçilen tarih aralığında belge bulunamadı!");
        put("NoActiveProcessFoundMessage", "Aktif İşiniz Yoktur");
        put("NoAssignerFoundMessage", "Vekalet veren kimse yok");
        put("SelectUnit", "Birim Seçiniz");
        put("SelectUnitPerson", "Personel Birimi Seçiniz");
        put("SelectPerson", "Personel Seçiniz");
        put("SelectAssignReason", "Vekalet Nedeni Seçiniz");
        put("AssignReason", "Vekalet Nedeni");
        put("Cancel", "Vazgeç");
        put("Continue", "Devam Et");
        put("Finish", "Sonlandır");
        put("ApprovedAssignActing", "Onaylı Vekalet Bırak");
        put("SelectUnitAndPersonMessage", "Birim ve kişi seçmelisiniz.");
        put("SelectDateMessage", "Başlangıç/Bitiş tarihi seçmelisiniz.");
        put("SelectAssignReasonMessage", "Vekalet nedeni seçmelisiniz.");
        put("EnterAssignReasonMessage", "Vekalet nedeni girmelisiniz.");
        put("ApprovedAssign", "Onaylı Vekalet");
        put("SelectSigner", "İmza makamı seçiniz");
        put("Signer", "İmza Makamı");
        // Holds three %s slots, filled in order with unit, person, and a third piece of text
        // placed just before the closing question. Formatting it with fewer arguments throws a
        // MissingFormatArgumentException.
        put("SureToAssign", "Aşağıda bilgileri bulanan kişiye vekalet vermek üzeresiniz.\n\nBirim: %s\n\nKişi: %s\n\n%sDevam etmek istiyor musunuz?");
        put("AssignActingSuccessMessage", "Vekalet işleminiz başarıyla tamamlandı.");
        put("FinishAssignSuccessMessage", "Vekalet sonlandırma işleminiz başarıyla tamamlandı.");
        put("Unit", "Birim");
        put("AssigneeAbb", "V. Alan");
        put("StartDateAbb", "Baş. Tarihi");
        put("EndDateAbb", "Bit. Tarihi");
        put("Saver", "Kaydeden");
        // Shares its value with CertificateComponentDescription, so both keys always resolve to
        // the same foreign text.
        put("Description", "Açıklama");
        put("ProcessesList", "İşlem Listesi");
        put("Transfer", "Havale Et");
        put("IndividualTransfer", "Kişiye Özel Havale Et");
        put("TransferProcess", "Havale");
        put("ReturnProcess", "İade");
        put("ApproveProcess", "Onay");
        put("TransferType", "Havale Tipi");
        put("DocumentId", "Belge ID");
        put("DocumentEntityNumber", "Belge Kurum Sayısı");
        put("DocumentDate", "Üzerindeki Tarih");
        put("DocumentSender", "Gönderen Kurum/Kişi");
        put("DocumentPlan", "Belge Dosya Planı");
        put("DocumentSaver", "Kaydeden Kullanıcı");
        put("DocumentCreatedDate", "Kayıt Tarihi");
        put("DocumentPostType", "Gönderi Tipi");
        put("NoDocumentForPreviewMessage", "Görüntülenecek belge yok");
        put("Note", "Not");
        put("ReturnNote", "İade Notu");
        put("SoundNote", "Sesli Not");
        put("AddSoundNote", "Sesli Not Ekle");
        put("AddNote", "Not Ekle");
        put("Listening", "Dinleniyor...");
        put("FinishListening", "Bitir");
        put("ControlCompletedSuccessMessage", "Belge kontrolü başarıyla tamamlandı.");
        put("ApproveSuccessMessage", "Belge başarıyla onaylandı.");
        put("ReturnSuccessMessage", "Belge başarıyla iade edildi.");
        put("TransferSuccessMessage", "Belge başarıyla gönderildi.");
        put("FolderSuccessMessage", "Belge başarıyla dosyalandı.");
        put("TransferSuccessMessage2", "Belge başarıyla havale edildi.");
        put("TransferAndFolderSuccessMessage", "Belge başarıyla dosyalandı ve havale edildi.");
        put("AddSoundNoteSuccessMessage", "Sesli not başarıyla eklendi.");
        put("AddNoteSuccessMessage", "Notunuz başarıyla eklendi.");
        put("Send", "Gönder");
        put("Email", "E-Posta Adresi");
        put("EnterEmail", "E-Posta adresinizi giriniz:");
        put("Return", "İade Et");
        put("SoundReturn", "Sesli İade Et");
        put("NoteReturn", "Notlu İade Et");
        put("Transfer&Folder", "Havale Et & Dosyala");
        put("Folder", "Dosyala");
        put("No", "Hayır");
        put("Yes", "Evet");
        put("ChangeFolder", "Klasör Değiştir");
        // A single %s slot for the folder. Because localized returns the template unformatted,
        // String.format has to be applied to the localized result.
        put("SureToFolderMessage", "Belgeyi dosyalamak üzeresiniz.\n\nKlasör: %s\n\nDevam etmek istiyor musunuz?");
        put("NoFolderSelectedMessage", "Klasör seçmediniz");
        put("MSign", "M-İmzala");
        put("EApprove", "E-Onay");
        put("Password", "Şifre");
        put("EnterPassword", "Şifrenizi giriniz:");
        put("FileNotDownloadedMessage", "Dosya indirilemedi!");
        put("EYPValidationInfo", "EYP Doğrulama Bilgileri");
        put("CertificateOwner", "Sertifika Sahibi");
        put("CertificateProvider", "Sertifika Sağlayıcı");
        put("CertificateDate", "Tarihi");
        put("CertificateExpireDate", "Geçerlilik");
        put("CertificateComponent", "Bileşen");
        put("CertificateComponentExpireDate", "Geçerlilik");
        put("CertificateComponentDescription", "Açıklama");
        put("DocumentSigns", "Belge Üzerindeki İmzalar");
        put("PacketControl", "eYazışma Paket Kontrolü");
        put("Transferer", "Havale Eden");
        put("Responsible", "Sorumlu");
        put("Processor", "İşlemi Yapan");
        put("Status", "Durum");
        put("Attachment", "Ek");
        put("FolderName", "Dosya Adı");
        put("Signed", "İmzalı");
        put("NoFileExtensionFound", "Dosya uzantısı bulunamadı");
        put("Ok", "Tamam");
        put("AddNewNote", "Yeni Not Ekle");
        put("AttachmentsUpper", "EKLER");
        put("TransferToUnit", "BİRİME HAVALE");
        put("TransferToPerson", "PERSONELE HAVALE");
        // Same value as IndividualTransfer, so the two keys cannot be translated differently.
        put("IndividualTransferProcess", "Kişiye Özel Havale Et");
        put("TransferProcess2", "Havale İşlemi");
        put("TransferPersonProcess", "Kişiye Özel Havale");
        put("TransferPersonSearchUnit", "Birim Seçin");
        put("TransferPersonSearchPerson", "Kişi Seçin");
        put("SelectPersonToTransferMessage", "Belgeyi havale edebilmek için en az bir kişi seçmelisiniz.");
        put("SelectPersonOrUnitToTransferMessage", "Belgeyi havale edebilmek için en az bir kişi veya birim seçmelisiniz.");
        put("NoResponseFromServer", "Sunucudan cevap alınamadı!");
        put("NoUserInfo", "Kullanıcı bilgileri alınamadı!");
        put("NoInternetConnection", "İnternet bağlantısı yok!");
        put("TimeoutMessage", "Uzun süre işlem yapmadığınız için oturumunuz kapatıldı");
        put("Help", "Yardım");
        put("Document", "Belge");
        put("Preview", "Önizle");
        put("Deal", "İlgi");
        put("Route", "Rota");
        put("Distribution", "Dağıtım");
        put("Notes", "Notlar");
        put("Attachments", "Ekler");
        put("Version", "Sürüm");
        put("NewVersion", "Yeni Versiyon");
        put("NewVersionAvailableMessage", "Uygulamanın yeni versiyonu mevcut. İndirmek ister misiniz?");
        put("UsernamePasswordEmptyMessage", "Kullanıcı Adı/Şifre alanı boş bırakılamaz.");
        put("Example", "Örnek");
        put("DeviceID", "Cihaz ID");
        put("EnterAccessUrlMessage", "EBYS erişim adresinizi giriniz:");
        put("Save", "Kaydet");
        put("AccessUrl", "Erişim Adresi");
        put("EnterPhoneNumberMessage", "Cep telefonu numaranızı giriniz:");
        put("Username", "Kullanıcı Adı");
        put("RememberPassword", "Şifreyi Hatırla");
        put("LoginWithUsername", "Giriş Yap");
        put("LoginWithMobile", "Mobil İmza ile Giriş");
        put("LoginWithMicrosoft365", "Microsoft 365 ile Giriş");
        put("Or", "VEYA");
        put("AccessError", "Erişim Hatası");
        put("AccessUrlEnteredMessage", "EBYS Erişim Adresi Girildi");
        put("AccessUrlNotEnteredMessage", "EBYS Erişim Adresi Girilmedi");
        put("InternetConnectionAvailableMessage", "İnternet Erişimi Var");
        put("InternetConnectionUnavailableMessage", "İnternet Erişimi Yok");
        put("EBYSAccessAvailableMessage", "EBYS Erişimi Var");
        put("EBYSAccessUnavailableMessage", "EBYS Erişimi Yok");
        put("EBYSServiceAccessAvailableMessage", "EBYS Mobil Uygulama Servis Erişimi Var");
        put("EBYSServiceAccessUnavailableMessage", "EBYS Mobil Uygulama Servis Erişimi Yok");
        put("EBYSServiceWarningMessage", "Servisten Dönen Uyarı");
        put("FinishAssign", "Vekalet Sonlandır");
        // Two %s slots: the first sits in the unit phrase and the second in the person-name
        // phrase. Arguments must follow that order.
        put("SureToFinishAssign", "'%s' birimindeki '%s' isimli kişiye vermiş olduğunuz vekaleti sonlandırmak üzeresiniz.\n\nDevam etmek istiyor musunuz?");
        put("GivePermissionForBelow", "Uygulama ayarlarından aşağıdaki izni açmanız gerekiyor");
        put("FileNotSavedMessage", "Dosya cihaza kaydedilemedi.");
        put("FileNotReadMessage", "Dosya cihazdan okunamadı.");
        put("MicNotAccessedMessage", "Mikrofona erişim sağlanamadı.");
        put("NoWritePermissionMessage", "Yazma izni alınamadı.");
        put("NoReadPermissionMessage", "Okuma izni alınamadı.");
        put("NoMicPermissionMessage", "Mikrofon izni alınamadı.");
        put("Mic", "Mikrofon");
        put("SavePath", "Kayıt Yeri");
        put("Settings", "Ayarlar");
        put("SelectCertificate", "Sertifikanızı seçip parolanızı giriniz:");
        put("CertificatesLoading", "Sertifikalar yükleniyor.");
        put("NoCertificateSelectedMessage", "Sertifika seçilmedi.");
        put("PleaseWait", "Lütfen bekleyiniz...");
        put("ConnectedTerminalCount", "Bağlı terminal sayısı");
        put("NoTerminalConnectedMessage", "Bağlı terminal yok");
        put("SigningProcessing", "İmzalama işlemi yapılıyor.");
        put("NoPasswordEnteredMessage", "Parola girilmedi.");
        put("ErrorOccuredWhileSigningMessage", "İmzalama işlemi sırasında hata oluştu.");
        put("IdentityNoNotValidatedMessage", "T.C. Kimlik No Uyuşmazlığı");
        put("SelectDate", "Tarih Seçiniz:");
        put("FileNotSuitable", "Dosya açmak için uygun değil.");
        put("FileNotOpened", "Dosya açılamadı. Lütfen tekrar deneyin.");
        put("OpenWith", "Dosyayı şununla aç:");
        put("ValidCertificate", "Nitelikli Sertifika");
        put("InvalidCertificate", "Nitelikli Olmayan Sertifika");
        put("ESign", "E-İmzala");
        put("SigningSuccessMessage", "Belge başarıyla imzalandı.");
        put("Folders", "Klasörler");
        put("SelectFolder", "Klasör Seçiniz");
        put("PressAgainToExit", "Uygulamadan çıkmak için tekrar basın");
        put("PressStartButtonToAddSoundNote", "Sesli not eklemek için 'Başlat' butonuna basınız.");
        put("Start", "Başlat");
        put("PersonsNotReceived", "Personel listesi alınamadı!");
        put("UnitsNotReceived", "Birim listesi alınamadı!");
        // The key itself contains '&'. Callers must pass it exactly, since lookup is a plain
        // HashMap get.
        put("SureToTransfer&FolderMessage", "Belgeyi havale edip aşağıdaki klasöre dosyalamak üzeresiniz.\n\nKlasör: %s\n\nDevam etmek istiyor musunuz?");
        put("LoginWithESignature", "E-İmza ile Giriş");
        put("Downloading", "İndiriliyor...");
        put("ErrorOccuredWhileDownloading", "Yeni versiyon yüklenirken hata oluştu.");
        put("PhoneNumber", "Cep Telefonu");
        put("RememberPhoneNumber", "Numarayı Hatırla");
        put("SmsValidationTimeOut", "SMS şifre süreniz dolmuştur. Lütfen tekrar giriş yapınız.");
        // A key added twice to this table keeps only the last put, because HashMap replaces
        // earlier values.
        put("EnterValidSms", "Lütfen geçerli bir kod giriniz.");
    }};
}
