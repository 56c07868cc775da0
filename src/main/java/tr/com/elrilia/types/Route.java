/*
 * Holds seven public String fields, each with a getter and setter that assign or return the value
 * unchanged.
 */
package tr.com.elrilia.types;

public class Route {

    public String Durum;
    public String IslemiYapan;
    /**
     * AkisBasTar and AkisBitTar are plain strings with no parsing or cross-check between them, so
     * any text is kept as given.
     */
    public String AkisBasTar;
    public String AkisBitTar;
    public String SorumluPersonel;
    /**
     * Havale and HavaleEden are set independently; assigning one leaves the other as it was, which
     * is null on a fresh instance.
     */
    public String Havale;
    public String HavaleEden;

    public String getHavale() {
        return Havale;
    }

    public void setHavale(String havale) {
        Havale = havale;
    }

    public String getHavaleEden() {
        return HavaleEden;
    }

    public void setHavaleEden(String havaleEden) {
        HavaleEden = havaleEden;
    }


    public String getSorumluPersonel() {
        return SorumluPersonel;
    }

    public void setSorumluPersonel(String sorumluPersonel) {
        SorumluPersonel = sorumluPersonel;
    }

    public String getIslemiYapan() {
        return IslemiYapan;
    }

    public void setIslemiYapan(String islemiYapan) {
        IslemiYapan = islemiYapan;
    }

    public String getAkisBasTar() {
        return AkisBasTar;
    }

    public void setAkisBasTar(String akisBasTar) {
        AkisBasTar = akisBasTar;
    }

    public String getAkisBitTar() {
        return AkisBitTar;
    }

    public void setAkisBitTar(String akisBitTar) {
        AkisBitTar = akisBitTar;
    }

    public String getDurum() {
        return Durum;
    }

    public void setDurum(String durum) {
        Durum = durum;
    }

}
