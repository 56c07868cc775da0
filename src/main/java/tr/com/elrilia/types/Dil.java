/*
 * Holds a language entry and a Turkce/Yabanci text pair; setters can change the pair and toJson
 * writes it out.
 */
package tr.com.elrilia.types;

import org.json.JSONException;
import org.json.JSONObject;

public class Dil {
    String DIL_ID;
    String DIL_AD;
    String Turkce;
    String Yabanci;

    public String getDIL_ID() {
        return DIL_ID;
    }

    public String getDIL_AD() {
        return DIL_AD;
    }

    public String getTurkce() {
        return Turkce;
    }

    public String getYabanci() {
        return Yabanci;
    }

    public void setTurkce(String turkce) {
        this.Turkce = turkce;
    }

    public void setYabanci(String yabanci) {
        this.Yabanci = yabanci;
    }

    /**
     * Only Turkce and Yabanci go into the object; DIL_ID and DIL_AD are left out. A null value
     * leaves its key absent, since org.json's put with null removes the name.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Turkce", Turkce);
            jsonObject.put("Yabanci", Yabanci);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
