/*
 * Holds mutable application state shared between screens: the selected agent, document, sign,
 * Bilgilendirme, unit and folder, section expansion and colouring flags, a connectivity flag, the
 * signed file in byte and string form, and the app version read from the database. Every field is
 * public and also has a getter and setter, so both routes read and write the same value. The
 * connectivity flag is taken from _utils once, when an instance is built, and changes after that
 * only through its setter. WebUrls reads the stored app version through _variables to build its
 * download address.
 */
package tr.com.elrilia.utilities;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.types.ActingSign;
import tr.com.elrilia.types.Agent;
import tr.com.elrilia.types.Bilgilendirme;
import tr.com.elrilia.types.BilgilendirmeDetay;
import tr.com.elrilia.types.DocumentInfo;
import tr.com.elrilia.types.Folder;
import tr.com.elrilia.types.KullaniciBirim;
import tr.com.elrilia.types.UserUnit;

public class Variables implements BaseInterface {

    public boolean isWatchDocumentsExpanded = false;
    public boolean isActingProcessExpanded = false;
    /**
     * Evaluated once per instance by calling _utils; later connectivity changes show up only if
     * setInternetConnectionAvailable is called.
     */
    public boolean isInternetConnectionAvailable = _utils.internetConnectionAvailable();
    public Agent selectedAgent = null;
    public DocumentInfo selectedDocumentInfo;
    /**
     * Only appVersionFromDB has an explicit null initializer, but fileBase64 also starts null as
     * an unset reference field; appVersionFromDB feeds WebUrls.NewVersionUrl.
     */
    public String fileBase64, appVersionFromDB = null;
    public String IMIS_GUID;
    /**
     * imzalidosyastring and imzalidosya are stored separately; setting one does not change the
     * other, so callers must keep them in step.
     */
    public String imzalidosyastring;
    public ActingSign selectedSign = null;
    public byte[] imzalidosya;
    public Bilgilendirme selectedBilgilendirme;
    public BilgilendirmeDetay bilgilendirmeDetay;
    public KullaniciBirim selectedKullaniciBirim;
    public UserUnit selectedUnit;
    public Folder selectedFolder;
    /**
     * Both colouring flags start false until their setters are called.
     */
    public boolean isNotesColored;
    public boolean isAttachmentsColored;

    public byte[] getImzalidosya() {
        return imzalidosya;
    }

    /**
     * Stores the caller's array reference rather than a copy, so later writes into that array are
     * visible through getImzalidosya.
     */
    public void setImzalidosya(byte[] imzalidosya) {
        this.imzalidosya = imzalidosya;
    }

    public String getIMIS_GUID() {
        return IMIS_GUID;
    }

    public void setIMIS_GUID(String IMIS_GUID) {
        this.IMIS_GUID = IMIS_GUID;
    }

    public String getImzalidosyastring() {
        return imzalidosyastring;
    }

    public void setImzalidosyastring(String imzalidosyastring) {
        this.imzalidosyastring = imzalidosyastring;
    }

    /**
     * The body is empty; the field initializers, including the connectivity check, run before it.
     */
    public Variables() {
    }

    public ActingSign getSelectedSign() {
        return selectedSign;
    }

    public void setSelectedSign(ActingSign selectedSign) {
        this.selectedSign = selectedSign;
    }

    public boolean isActingProcessExpanded() {
        return isActingProcessExpanded;
    }

    public void setActingProcessExpanded(boolean actingProcessExpanded) {
        isActingProcessExpanded = actingProcessExpanded;
    }

    public Agent getSelectedAgent() {
        return selectedAgent;
    }

    public void setSelectedAgent(Agent selectedAgent) {
        this.selectedAgent = selectedAgent;
    }

    public DocumentInfo getSelectedDocumentInfo() {
        return selectedDocumentInfo;
    }

    public void setSelectedDocumentInfo(DocumentInfo selectedDocumentInfo) {
        this.selectedDocumentInfo = selectedDocumentInfo;
    }

    public boolean isWatchDocumentsExpanded() {
        return isWatchDocumentsExpanded;
    }

    public void setWatchDocumentsExpanded(boolean watchDocumentsExpanded) {
        isWatchDocumentsExpanded = watchDocumentsExpanded;
    }

    public boolean isInternetConnectionAvailable() {
        return isInternetConnectionAvailable;
    }

    public void setInternetConnectionAvailable(boolean internetConnectionAvailable) {
        isInternetConnectionAvailable = internetConnectionAvailable;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public String getAppVersionFromDB() {
        return appVersionFromDB;
    }

    /**
     * The value set here is what NewVersionUrl appends to the APK path; if it is never set,
     * String.format writes the text null there.
     */
    public void setAppVersionFromDB(String appVersionFromDB) {
        this.appVersionFromDB = appVersionFromDB;
    }

    public Bilgilendirme getSelectedBilgilendirme() {
        return selectedBilgilendirme;
    }

    public void setSelectedBilgilendirme(Bilgilendirme bilgilendirme) {
        this.selectedBilgilendirme = bilgilendirme;
    }

    public BilgilendirmeDetay getBilgilendirmeDetay() {
        return bilgilendirmeDetay;
    }

    public void setBilgilendirmeDetay(BilgilendirmeDetay bilgilendirmeDetay) {
        this.bilgilendirmeDetay = bilgilendirmeDetay;
    }

    public KullaniciBirim getSelectedKullaniciBirim() {
        return selectedKullaniciBirim;
    }

    public void setSelectedKullaniciBirim(KullaniciBirim birim) {
        this.selectedKullaniciBirim = birim;
    }

    public UserUnit getSelectedUnit() {
        return selectedUnit;
    }

    public void setSelectedUnit(UserUnit unit) {
        this.selectedUnit = unit;
    }

    public Folder getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(Folder folder) {
        this.selectedFolder = folder;
    }

    public boolean isNotesColored(){
        return isNotesColored;
    }

    public void setNotesColored(boolean setColored){
        this.isNotesColored = setColored;
    }

    public boolean isAttachmentsColored(){
        return isAttachmentsColored;
    }

    public void setAttachmentsColored(boolean setColored){
        this.isAttachmentsColored = setColored;
    }
}
