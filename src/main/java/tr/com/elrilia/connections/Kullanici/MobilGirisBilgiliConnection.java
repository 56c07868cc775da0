/*
 * Handles the "MobilGirisBilgili" reply in the same way as EimzaGirisBilgiliConnection: the login
 * key is sent, with no first-run date or token and an empty user id. A non-empty "KullaniciBilgi"
 * array stores its first element as the current Member and yields null. An empty array turns the
 * whole reply into an SmsDetail that is returned to the caller.
 */
package tr.com.elrilia.connections.Kullanici;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Member;
import tr.com.elrilia.types.SmsDetail;

public class MobilGirisBilgiliConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "MobilGirisBilgili";
    }

    @Override
    public boolean hasLoginKey() {
        return true;
    }

    @Override
    public boolean hasFirstRunDate() {
        return false;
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
                // A missing "KullaniciBilgi" key throws here and ends in the catch, so the method
                // returns null rather than an SmsDetail.
                JSONArray userInfo = jsonObject.getJSONArray(resultKey());
                if (userInfo.length() <= 0) {
                    SmsDetail smsDetail = BaseInterface._gson.fromJson(jsonObject.toString(), SmsDetail.class);
                    // A null SmsDetail raises "NoUserInfo", which is only printed by the catch,
                    // leaving a null result.
                    if (smsDetail == null) {
                        throw new Exception(LanguageManager.localized("NoUserInfo"));
                    }
                    return smsDetail;
                } else {
                    JSONObject details = userInfo.getJSONObject(0);
                    Member member = BaseInterface._gson.fromJson(details.toString(), Member.class);
                    BaseInterface.Base.setMemberDetails(member);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null covers a member login, a null jsonResult and any caught failure alike.
        return null;
    }
}
