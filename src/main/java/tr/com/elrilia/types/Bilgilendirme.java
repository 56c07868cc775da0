/*
 * Holds one entry, BHD_ID, BHD_KONU and KAYDEDEN_ADISOYADI, all text and read only through
 * getters.
 */
package tr.com.elrilia.types;

public class Bilgilendirme {
    String BHD_ID;
    String BHD_KONU;
    String KAYDEDEN_ADISOYADI;

    public String getBHD_ID() {
        return BHD_ID;
    }

    public String getBHD_KONU() {
        return BHD_KONU;
    }

    public String getKAYDEDEN_ADISOYADI() {
        return KAYDEDEN_ADISOYADI;
    }
}
