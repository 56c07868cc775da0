/*
 * Requests "BelgeTipGetir" and rebuilds the shared BaseInterface._belgeTipleri list from a
 * top-level JSON array, not from a result key. Whenever jsonResult is non-null, a BelgeTip with an
 * empty id and the name "Tümü" is placed first, ahead of the parsed entries.
 */
package tr.com.elrilia.connections.BelgeArama;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.BelgeTip;

public class BelgeTipGetirConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "BelgeTipGetir";
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            BaseInterface._belgeTipleri.clear();

            // This entry is added before the try, so it stays in the list even when the cast or an
            // element fails to parse.
            BelgeTip all = new BelgeTip();

            all.BT_ID = "";
            all.BT_AD = "Tümü";

            BaseInterface._belgeTipleri.add(all);

            try {
                JSONArray array = (JSONArray) jsonResult;

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject data = array.getJSONObject(i);
                    BelgeTip tip = BaseInterface._gson.fromJson(data.toString(), BelgeTip.class);

                    // Entries whose BT_ID comes back null from Gson are skipped.
                    if (tip.getBT_ID() != null)
                        BaseInterface._belgeTipleri.add(tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
