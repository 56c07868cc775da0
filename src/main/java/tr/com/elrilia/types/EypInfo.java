/*
 * Holds seven public String fields, each with a getter and setter that pass the value through
 * unchanged, so every value stays as text exactly as it was set.
 */
package tr.com.elrilia.types;

public class EypInfo {
    /**
     * All seven fields start as null; the setters assign whatever they receive, null or empty
     * included, and the getters return it as is.
     */
    public String SertifikaSahibi;
    public String SertifikaSaglayici;
    public String SertifikaTarihi;
    public String SertifikaGecerlilik;
    /**
     * The three Bilesen fields are independent of the four Sertifika fields; setting one group
     * leaves the other unchanged.
     */
    public String Bilesen;
    public String BilesenGecerlilik;
    public String BilesenAciklama;

    public String getSertifikaSahibi() {
        return SertifikaSahibi;
    }

    public void setSertifikaSahibi(String sertifikaSahibi) {
        SertifikaSahibi = sertifikaSahibi;
    }

    public String getSertifikaSaglayici() {
        return SertifikaSaglayici;
    }

    public void setSertifikaSaglayici(String sertifikaSaglayici) {
        SertifikaSaglayici = sertifikaSaglayici;
    }

    public String getSertifikaTarihi() {
        return SertifikaTarihi;
    }

    public void setSertifikaTarihi(String sertifikaTarihi) {
        SertifikaTarihi = sertifikaTarihi;
    }

    public String getSertifikaGecerlilik() {
        return SertifikaGecerlilik;
    }

    public void setSertifikaGecerlilik(String sertifikaGecerlilik) {
        SertifikaGecerlilik = sertifikaGecerlilik;
    }

    public String getBilesen() {
        return Bilesen;
    }

    public void setBilesen(String bilesen) {
        Bilesen = bilesen;
    }

    public String getBilesenGecerlilik() {
        return BilesenGecerlilik;
    }

    public void setBilesenGecerlilik(String bilesenGecerlilik) {
        BilesenGecerlilik = bilesenGecerlilik;
    }

    public String getBilesenAciklama() {
        return BilesenAciklama;
    }

    public void setBilesenAciklama(String bilesenAciklama) {
        BilesenAciklama = bilesenAciklama;
    }

}
