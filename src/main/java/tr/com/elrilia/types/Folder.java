/*
 * Holds three package-private String fields, reachable from outside the package only through
 * getters and setters that copy values unchanged.
 */
package tr.com.elrilia.types;

public class Folder {
    String BKL_AD; //Klasör Adı
    String BKL_ID; // ID
    String BKL_UST_BKL_ID; // Ana Klasör ID

    public String getBKL_AD() {
        return BKL_AD;
    }

    public void setBKL_AD(String bkl_ad) {
        this.BKL_AD = bkl_ad;
    }

    public String getBKL_ID() {
        return BKL_ID;
    }

    public void setBKL_ID(String bkl_id) {
        this.BKL_ID = bkl_id;
    }

    public String getBKL_UST_BKL_ID() {
        return BKL_UST_BKL_ID;
    }

    /**
     * No check ties this value to BKL_ID, so any string, including one equal to this folder's own
     * id, is accepted.
     */
    public void setBKL_UST_BKL_ID(String bkl_ust_bkl_id) {
        this.BKL_UST_BKL_ID = bkl_ust_bkl_id;
    }


}
