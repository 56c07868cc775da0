/*
 * Holds two package-private Strings and an int, exposed through getters and setters with no
 * checks.
 */
package tr.com.elrilia.types;

public class UnitPerson {
    String K_ID; // Personel ID
    String K_ADISOYADI; // Personel Adı
    /**
     * Reads 0 until setAMIR is called, and any int is accepted, not only 0 or 1.
     */
    int AMIR;

    public int getAMIR() {
        return AMIR;
    }

    public void setAMIR(int AMIR) {
        this.AMIR = AMIR;
    }

    public String getK_ADISOYADI() {
        return K_ADISOYADI;
    }

    public void setK_ADISOYADI(String k_ADISOYADI) {
        K_ADISOYADI = k_ADISOYADI;
    }

    public String getK_ID() {
        return K_ID;
    }

    public void setK_ID(String k_ID) {
        K_ID = k_ID;
    }


}
