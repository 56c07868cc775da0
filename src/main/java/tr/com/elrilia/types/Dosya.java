/*
 * Holds two public String fields and one public int field, each with a getter and setter that copy
 * the value in or out unchanged.
 */
package tr.com.elrilia.types;

public class Dosya {

    public String getDS_ID() {
        return DS_ID;
    }

    public void setDS_ID(String DS_ID) {
        this.DS_ID = DS_ID;
    }

    public String getDOSYAADI() {
        return DOSYAADI;
    }

    public void setDOSYAADI(String DOSYAADI) {
        this.DOSYAADI = DOSYAADI;
    }

    public String DS_ID;
    public String DOSYAADI;

    public int getIlkDosya() {
        return IlkDosya;
    }

    public void setIlkDosya(int ilkDosya) {
        IlkDosya = ilkDosya;
    }

    /**
     * Reads 0 until set, while DS_ID and DOSYAADI read as null.
     */
    public int IlkDosya;

}
