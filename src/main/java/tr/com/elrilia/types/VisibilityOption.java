package tr.com.elrilia.types;

public class VisibilityOption {
    String ID;
    /**
     * In the form "Name (details)".
     */
    String ADI;

    public String getID() {
        return ID;
    }

    public String getADI() {
        return ADI;
    }
}
