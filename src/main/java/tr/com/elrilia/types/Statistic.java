/*
 * Holds a public String and a public int with matching getters and setters; SAYI reads 0 and ADI
 * reads null until set.
 */
package tr.com.elrilia.types;

public class Statistic {
    public String ADI; //İşlemin Adı
    public int SAYI; //İşlemdeki Belge Sayısı

    public String getADI() {
        return ADI;
    }

    public void setADI(String ADI) {
        this.ADI = ADI;
    }

    public int getSAYI() {
        return SAYI;
    }

    public void setSAYI(int SAYI) {
        this.SAYI = SAYI;
    }

}
