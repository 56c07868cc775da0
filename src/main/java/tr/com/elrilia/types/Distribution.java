/*
 * Holds a single string, ADI, with no setter here; getADI returns it as stored.
 */
package tr.com.elrilia.types;

public class Distribution {
    String ADI;

    public String getADI() {
        return ADI;
    }
}
