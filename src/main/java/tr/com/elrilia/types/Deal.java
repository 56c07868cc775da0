/*
 * Holds one row as text fields read through getters. KurumSayisi is a String here, unlike the int
 * field of the same name in Document.
 */
package tr.com.elrilia.types;

public class Deal {
    String B_ID;
    /**
     * Null or empty when the related document cannot be opened.
     */
    String AKIS_ID;
    /**
     * Plain text; no value is checked or converted here.
     */
    String Tipi;
    String UzerindekiTarih;
    String KurumSayisi;
    String Konu;

    public String getB_ID() {
        return B_ID;
    }

    public String getAKIS_ID() {
        return AKIS_ID;
    }

    public String getTipi() {
        return Tipi;
    }

    public String getUzerindekiTarih() {
        return UzerindekiTarih;
    }

    public String getKurumSayisi() {
        return KurumSayisi;
    }

    public String getKonu() {
        return Konu;
    }
}
