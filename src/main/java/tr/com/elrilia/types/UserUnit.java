/*
 * Holds two package-private Strings, reachable from outside the package only through their getter
 * and setter pairs, and both are null until set.
 */
package tr.com.elrilia.types;

public class UserUnit {
    String H_ID; // Birim ID
    String H_AD; // Birim Adı

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        this.H_ID = h_ID;
    }

    public String getH_AD() {
        return H_AD;
    }

    public void setH_AD(String h_AD) {
        this.H_AD = h_AD;
    }

}
