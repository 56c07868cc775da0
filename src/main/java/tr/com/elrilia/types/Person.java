/*
 * Holds four public String fields with getters and setters, plus two constructors: one sets all
 * four fields, and the other leaves them null.
 */
package tr.com.elrilia.types;

import com.google.gson.annotations.SerializedName;

public class Person {
    public String H_ID;
    public String K_ID;
    public String BirimKod;

    /**
     * Gson writes this field under the key SorumluAdi and, when reading, fills it from either
     * SorumluAdi or K_ADISOYADI, so JSON using either name populates it.
     */
    @SerializedName(value = "SorumluAdi", alternate = {"K_ADISOYADI"})
    public String SorumluAdi;


    public Person(String h_ID, String k_ID, String birimKod, String sorumluAdi) {
        H_ID = h_ID;
        K_ID = k_ID;
        BirimKod = birimKod;
        SorumluAdi = sorumluAdi;
    }

    public Person() {
        // Empty
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getK_ID() {
        return K_ID;
    }

    public void setK_ID(String k_ID) {
        K_ID = k_ID;
    }

    public String getBirimKod() {
        return BirimKod;
    }

    public void setBirimKod(String birimKod) {
        BirimKod = birimKod;
    }

    public String getSorumluAdi() {
        return SorumluAdi;
    }

    public void setSorumluAdi(String sorumluAdi) {
        SorumluAdi = sorumluAdi;
    }

}
