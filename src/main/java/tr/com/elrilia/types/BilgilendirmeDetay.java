/*
 * Holds Konu, Aciklama and two dates, all as strings; the dates are not parsed here, so their
 * format is whatever was stored.
 */
package tr.com.elrilia.types;

public class BilgilendirmeDetay {
    String Konu;
    String Aciklama;
    String BaslamaTarihi;
    String BitisTarihi;

    public String getKonu() {
        return Konu;
    }

    public String getAciklama() {
        return Aciklama;
    }

    public String getBaslamaTarihi() {
        return BaslamaTarihi;
    }

    public String getBitisTarihi() {
        return BitisTarihi;
    }
}
