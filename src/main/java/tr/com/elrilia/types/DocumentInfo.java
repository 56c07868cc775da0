/*
 * Plain mutable holder for one record: nine int fields and nine String fields, all public, each
 * also reachable through a getter and setter that read or write the field with no checks or
 * conversion. Because the fields are public, callers can change them directly, and the accessors
 * add no rule on top. Nothing here parses or validates the String values, so each stays as the
 * exact text it was set with.
 */
package tr.com.elrilia.types;

public class DocumentInfo {

    /**
     * These seven ints start at fixed defaults, Dosyala and OnIzlemeAcik at 1 and the other five
     * at 0, so a new instance already has them set even if no setter is called; the setters accept
     * any int, not only 0 or 1.
     */
    public int Dosyala = 1;
    public int OnIzlemeAcik = 1;
    public int eOnay = 0;
    public int HavaleEtDosyala = 0;
    public int VekaletSuresiIslemKapali = 0;
    public int HavaleEdebilir = 0;
    public int MailGonderebilir = 0;
    /**
     * BelgeID and KurumSayisi have no initializer, so they read as 0 until set, while every String
     * field below reads as null until set and its getter returns that null unchanged.
     */
    public int BelgeID;
    public String Tipi;
    public int KurumSayisi;
    public String UzerindekiTarih;
    public String Gonderen;
    public String Konusu;
    public String DosyaPlani;
    public String KaydedenKullanici;
    public String KayitTarihi;
    public String ILGI;
    public String GonderiTipi;

    /**
     * Takes no arguments and does nothing beyond the field initializers above, so all other values
     * arrive later through the setters or direct field writes.
     */
    public DocumentInfo(){

    }

    public int getBelgeID() {
        return BelgeID;
    }

    public void setBelgeID(int BelgeID) {
        this.BelgeID = BelgeID;
    }

    public String getTipi() {
        return Tipi;
    }

    public void setTipi(String Tipi) {
        this.Tipi = Tipi;
    }

    public int getKurumSayisi() {
        return KurumSayisi;
    }

    public void setKurumSayisi(int KurumSayisi) {
        this.KurumSayisi = KurumSayisi;
    }

    public String getUzerindekiTarih() {
        return UzerindekiTarih;
    }

    public void setUzerindekiTarih(String UzerindekiTarih) {
        this.UzerindekiTarih = UzerindekiTarih;
    }

    public String getGonderen() {
        return Gonderen;
    }

    public void setGonderen(String Gonderen) {
        this.Gonderen = Gonderen;
    }

    public String getKonusu() {
        return Konusu;
    }

    public void setKonusu(String Konusu) {
        this.Konusu = Konusu;
    }

    public String getDosyaPlani() {
        return DosyaPlani;
    }

    public void setDosyaPlani(String DosyaPlani) {
        this.DosyaPlani = DosyaPlani;
    }

    public String getKaydedenKullanici() {
        return KaydedenKullanici;
    }

    public void setKaydedenKullanici(String KaydedenKullanici) {
        this.KaydedenKullanici = KaydedenKullanici;
    }

    public String getKayitTarihi() {
        return KayitTarihi;
    }

    public void setKayitTarihi(String KayitTarihi) {
        this.KayitTarihi = KayitTarihi;
    }

    public int getDosyala() {
        return Dosyala;
    }

    public void setDosyala(int Dosyala) {
        this.Dosyala = Dosyala;
    }

    public int geteOnay() {
        return eOnay;
    }

    public void seteOnay(int eOnay) {
        this.eOnay = eOnay;
    }

    public int getHavaleEtDosyala() {
        return HavaleEtDosyala;
    }

    public void setHavaleEtDosyala(int HavaleEtDosyala) {
        this.HavaleEtDosyala = HavaleEtDosyala;
    }

    public int getOnIzlemeAcik() {
        return OnIzlemeAcik;
    }

    public void setOnIzlemeAcik(int OnIzlemeAcik) {
        this.OnIzlemeAcik = OnIzlemeAcik;
    }

    public int getVekaletSuresiIslemKapali() {
        return VekaletSuresiIslemKapali;
    }

    public void setVekaletSuresiIslemKapali(int VekaletSuresiIslemKapali) {
        this.VekaletSuresiIslemKapali = VekaletSuresiIslemKapali;
    }

    public int getHavaleEdebilir() {
        return HavaleEdebilir;
    }

    public void setHavaleEdebilir(int HavaleEdebilir) {
        this.HavaleEdebilir = HavaleEdebilir;
    }

    public int getMailGonderebilir() {
        return MailGonderebilir;
    }

    public void setMailGonderebilir(int MailGonderebilir) {
        this.MailGonderebilir = MailGonderebilir;
    }

    public String getILGI() {
        return ILGI;
    }

    public void setILGI(String ILGI) {
        this.ILGI = ILGI;
    }

    public String getGonderiTipi() {
        return GonderiTipi;
    }

    public void setGonderiTipi(String GonderiTipi) {
        this.GonderiTipi = GonderiTipi;
    }



}
