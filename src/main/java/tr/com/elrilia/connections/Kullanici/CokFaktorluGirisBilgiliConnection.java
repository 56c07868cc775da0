/*
 * Handles the "CokFarktorluGirisBilgili" login reply, sent with the login key, an empty user id
 * and no token. After the base parse it takes the first element of the "KullaniciBilgi" array,
 * maps it with Gson to a Member and stores it through BaseInterface.Base.setMemberDetails. The
 * parsed JSON itself is returned to the caller.
 */
package tr.com.elrilia.connections.Kullanici;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Member;

public class CokFaktorluGirisBilgiliConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "CokFarktorluGirisBilgili";
    }

    @Override
    public boolean hasLoginKey() {
        return true;
    }

    @Override
    public String userId() {
        return "";
    }

    @Override
    public String resultKey() {
        return "KullaniciBilgi";
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    public Object parseResponse(StringBuffer response) {
        super.parseResponse(response);
        if (jsonResult != null) {
            try {
                JSONObject jsonObject = (JSONObject) jsonResult;
                JSONArray userInfo = jsonObject.getJSONArray(resultKey());
                // An empty array raises the localized "NoUserInfo" exception, but the catch below
                // only prints it, so member details stay as they were and jsonResult is still
                // returned.
                if (userInfo.length() <= 0) {
                    throw new Exception(LanguageManager.localized("NoUserInfo"));
                } else {
                    // Only index 0 is read; any further entries are ignored.
                    JSONObject details = userInfo.getJSONObject(0);
                    Member member = BaseInterface._gson.fromJson(details.toString(), Member.class);
                    BaseInterface.Base.setMemberDetails(member);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonResult;
    }
}
