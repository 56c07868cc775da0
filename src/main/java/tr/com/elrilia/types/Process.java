/*
 * Holds two public String and two public int fields with plain getters and setters.
 */
package tr.com.elrilia.types;

public class Process {

    public String ISLEM;

    public String getISLEM() {
        return ISLEM;
    }

    public void setISLEM(String ISLEM) {
        this.ISLEM = ISLEM;
    }

    public String ADI;

    public String getADI() {
        return ADI;
    }

    public void setADI(String ADI) {
        this.ADI = ADI;
    }

    /**
     * SAYI and ISLEM_TIPI are ints, so they read as 0 when never set, while ISLEM and ADI read as
     * null.
     */
    public int SAYI;

    public int getSAYI() {
        return SAYI;
    }

    public void setSAYI(int SAYI) {
        this.SAYI = SAYI;
    }

    public int ISLEM_TIPI;

    public int getISLEM_TIPI() {
        return ISLEM_TIPI;
    }

    public void setISLEM_TIPI(int ISLEM_TIPI) {
        this.ISLEM_TIPI = ISLEM_TIPI;
    }


}
