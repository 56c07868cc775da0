/*
 * Handles the "EimzaGirisBilgili" reply, sent with the login key and without first-run date or
 * token, using an empty user id. A non-empty "KullaniciBilgi" array means login data: its first
 * element becomes the current Member via setMemberDetails, and the method returns null. An empty
 * array means the whole reply is read as an SmsDetail and returned instead, so callers tell the
 * two outcomes apart by a non-null SmsDetail.
 */
package tr.com.elrilia.connections.Kullanici;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Member;
import tr.com.elrilia.types.SmsDetail;

public class EimzaGirisBilgiliConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "EimzaGirisBilgili";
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
                JSONArray userInfo = jsonObject.getJSONArray(resultKey());
                // Example: {"KullaniciBilgi": []} takes this branch and yields an SmsDetail built
                // from the whole object.
                if (userInfo.length() <= 0) {
                    SmsDetail smsDetail = BaseInterface._gson.fromJson(jsonObject.toString(), SmsDetail.class);
                    // A null SmsDetail raises "NoUserInfo", which the catch below only prints, so
                    // the method returns null.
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
        // Reached after a member login, on a null jsonResult, and after any caught exception,
        // including a missing "KullaniciBilgi" key.
        return null;
    }

}
