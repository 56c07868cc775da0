/*
 * Carries V_ID, H_AD, ALAN_K_ADISOYADI, two date fields held as text, and the SONLANDIR flag. It
 * has getters only, so nothing in this class changes the values.
 */
package tr.com.elrilia.types;

public class Acting {
    String V_ID;
    String H_AD;
    String ALAN_K_ADISOYADI;
    /**
     * Kept as text; nothing here parses it.
     */
    String V_BASTAR;
    String V_BITTAR;
    /**
     * 0 hides the end button of the row.
     */
    int SONLANDIR;

    public String getV_ID() {
        return V_ID;
    }

    public String getH_AD() {
        return H_AD;
    }

    public String getALAN_K_ADISOYADI() {
        return ALAN_K_ADISOYADI;
    }

    public String getV_BASTAR() {
        return V_BASTAR;
    }

    public String getV_BITTAR() {
        return V_BITTAR;
    }

    public int getSONLANDIR() {
        return SONLANDIR;
    }
}
