/*
 * Holds a public int and a public String, with getters and setters that assign or return them
 * unchanged.
 */
package tr.com.elrilia.types;

/**
 * Havale Şekilleri
 */
public class TransferType {
    public int ARGT_ID;

    public int getARGT_ID() {
        return ARGT_ID;
    }

    public void setARGT_ID(int ARGT_ID) {
        this.ARGT_ID = ARGT_ID;
    }

    public String getARGT_AD() {
        return ARGT_AD;
    }

    public void setARGT_AD(String ARGT_AD) {
        this.ARGT_AD = ARGT_AD;
    }

    public String ARGT_AD;
}
