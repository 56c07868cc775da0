/*
 * Holds K_ID and K_ADISOYADI in public fields, which the getters also return.
 */
package tr.com.elrilia.types;

public class Agent {
    public String K_ID;
    public String K_ADISOYADI;

    public String getK_ID() {
        return K_ID;
    }

    public String getK_ADISOYADI() {
        return K_ADISOYADI;
    }
}
