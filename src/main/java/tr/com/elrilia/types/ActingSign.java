/*
 * Holds H_ID and H_AD_AMIRLI, readable only through getters.
 */
package tr.com.elrilia.types;

public class ActingSign {
    String H_ID;
    String H_AD_AMIRLI;

    public String getH_ID() {
        return H_ID;
    }

    public String getH_AD_AMIRLI() {
        return H_AD_AMIRLI;
    }
}
