/*
 * Holds two package-private String fields, read and written from outside the package only through
 * the getter and setter pair for each.
 */
package tr.com.elrilia.types;

/**
 * Personel Birimleri
 */
public class PersonUnit {
    String H_ID; // Birim ID
    String AMIRLIBIRIMADI; // Birim Adı

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        this.H_ID = h_ID;
    }

    public String getAMIRLIBIRIMADI() {
        return AMIRLIBIRIMADI;
    }

    public void setAMIRLIBIRIMADI(String AMIRLIBIRIMADI) {
        this.AMIRLIBIRIMADI = AMIRLIBIRIMADI;
    }

}
