/*
 * Holds two public String fields, each with a getter and setter that assign or return the value
 * unchanged; both are null until set.
 */
package tr.com.elrilia.types;

public class KullaniciBirim {
    public String getBRM_H_ID() {
        return BRM_H_ID;
    }

    public void setBRM_H_ID(String BRM_H_ID) {
        this.BRM_H_ID = BRM_H_ID;
    }

    public String getBRM_KISAKOD() {
        return BRM_KISAKOD;
    }

    public void setBRM_KISAKOD(String BRM_KISAKOD) {
        this.BRM_KISAKOD = BRM_KISAKOD;
    }

    public String BRM_H_ID;
    public String BRM_KISAKOD;
}
