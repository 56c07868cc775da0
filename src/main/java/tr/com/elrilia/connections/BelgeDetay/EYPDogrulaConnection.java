/*
 * Requests "EYPDogrula" and copies fields from the first element of two response arrays into the
 * shared BaseInterface._eypInfo: four certificate values from "BelgeUzerindekiImzalar" and three
 * component values from "eYazismaPaketKontrolu". Any later elements in either array are ignored.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;

public class EYPDogrulaConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "EYPDogrula";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;

                JSONArray signs = jsonObject.getJSONArray("BelgeUzerindekiImzalar");
                // Both arrays are fetched before any setter runs, so a response that lacks either
                // key changes nothing in _eypInfo.
                JSONArray control = jsonObject.getJSONArray("eYazismaPaketKontrolu");

                BaseInterface._eypInfo.setSertifikaSahibi(signs.getJSONObject(0).getString("SertifikaSahibi"));
                BaseInterface._eypInfo.setSertifikaSaglayici(signs.getJSONObject(0).getString("SertifikaSaglayici"));
                BaseInterface._eypInfo.setSertifikaTarihi(signs.getJSONObject(0).getString("Tarihi"));
                BaseInterface._eypInfo.setSertifikaGecerlilik(signs.getJSONObject(0).getString("Gecerlilik"));

                // If the second array is empty, getJSONObject(0) throws here after the certificate
                // fields have already been updated, and the exception is only printed.
                BaseInterface._eypInfo.setBilesen(control.getJSONObject(0).getString("Bilesen"));
                BaseInterface._eypInfo.setBilesenGecerlilik(control.getJSONObject(0).getString("Gecerlilik"));
                BaseInterface._eypInfo.setBilesenAciklama(control.getJSONObject(0).getString("Aciklama"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
