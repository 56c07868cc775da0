/*
 * Holds a unit's H_ID, BirimKod and SorumluAdi. Because it is Serializable it can go into a Bundle
 * or Intent; all three fields are Strings.
 */
package tr.com.elrilia.types;

import java.io.Serializable;

public class Unit implements Serializable {
    public String H_ID;
    public String BirimKod;
    public String SorumluAdi;

    public String getBirimKod() {
        return BirimKod;
    }

    public String getSorumluAdi() {
        return SorumluAdi;
    }
}
