/*
 * Describes one attachment by text fields only, Imzali included, with getters and no setters.
 */
package tr.com.elrilia.types;

public class Attachment {
    String DS_ID;
    /**
     * DocumentWorkTest picks rows by how this name ends: .pdf opens a chooser, .eyp a validation
     * dialog, and a name with no extension gets a toast.
     */
    String DosyaAdi;
    String Kaydeden;
    String KayitTarihi;
    String Imzali;
    String Aciklama;

    public String getDS_ID() {
        return DS_ID;
    }

    public String getDosyaAdi() {
        return DosyaAdi;
    }

    public String getKaydeden() {
        return Kaydeden;
    }

    public String getKayitTarihi() {
        return KayitTarihi;
    }

    public String getImzali() {
        return Imzali;
    }

    public String getAciklama() {
        return Aciklama;
    }
}
