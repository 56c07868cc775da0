/*
 * Holds BT_ID and BT_AD in public fields, with matching getters.
 */
package tr.com.elrilia.types;

public class BelgeTip {
    public String BT_ID;
    public String BT_AD;

    public String getBT_ID() {
        return BT_ID;
    }

    public String getBT_AD() {
        return BT_AD;
    }
}
