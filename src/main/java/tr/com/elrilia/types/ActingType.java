/*
 * Holds one VTIP_AD text, exposed only by its getter.
 */
package tr.com.elrilia.types;

public class ActingType {
    String VTIP_AD;

    public String getVTIP_AD() {
        return VTIP_AD;
    }
}
