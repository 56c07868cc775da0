/*
 * Sends each word value held in LanguageManager.words to the DilBilgisi method as Dil entries,
 * then rebuilds the language list from the reply through LanguageManager.setLanguages.
 * setParameters adds a DilIcerik array to the base parameter object. parseResponse reads
 * jsonResult after the base parse step and returns null, so callers get results only through
 * LanguageManager.
 */
package tr.com.elrilia.connections.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Dil;

public class DilBilgisiConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "DilBilgisi";
    }

    @Override
    public JSONObject setParameters() {
        JSONObject jsonObject = super.setParameters();

        // Copies the map values into a list, and each word becomes one Dil with the word on the
        // Turkce side and an empty Yabanci side; for example, three words give a three-element
        // DilIcerik array.
        ArrayList<String> words = new ArrayList<>(LanguageManager.words.values());
        JSONArray languages = new JSONArray();
        for (String word : words) {
            Dil dil = new Dil();
            dil.setTurkce(word);
            dil.setYabanci("");
            languages.put(dil.toJson());
        }

        try {
            jsonObject.put("DilIcerik", languages);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                // The cast expects a JSON array; any other shape or a bad element throws, the
                // catch below handles it, and setLanguages is not called.
                JSONArray array = (JSONArray) jsonResult;
                ArrayList<Dil> items = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    Dil dil = BaseInterface._gson.fromJson(data.toString(), Dil.class);
                    items.add(dil);
                }

                LanguageManager.shared().setLanguages(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
