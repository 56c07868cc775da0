/*
 * Requests "HavaleGorevTipListe", with requiresLoading returning false, and rebuilds the shared
 * BaseInterface._transferTypes list from the array under the "GorevTip" key.
 */
package tr.com.elrilia.connections.BelgeDetay;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.types.TransferType;

public class HavaleGorevTipListeConnection extends BaseAsyncConnection {
    @Override
    public String methodName() {
        return "HavaleGorevTipListe";
    }

    @Override
    public String resultKey() {
        return "GorevTip";
    }

    @Override
    public boolean requiresLoading() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);

        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray types = jsonObject.getJSONArray(resultKey());

                BaseInterface._transferTypes.clear();

                // A placeholder type with an empty name and id 0 goes first, so parsed types start
                // at index 1. It is added only after the array lookup succeeds, so a malformed
                // response leaves the old list, placeholder included.
                TransferType empty = new TransferType();

                empty.setARGT_AD("");
                empty.setARGT_ID(0);

                BaseInterface._transferTypes.add(empty);

                // For example, a response with two types yields a list of three: the placeholder,
                // then both types in response order.
                for (int i = 0; i < types.length(); ++i) {
                    JSONObject data = types.getJSONObject(i);
                    TransferType type = BaseInterface._gson.fromJson(data.toString(), TransferType.class);

                    BaseInterface._transferTypes.add(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
