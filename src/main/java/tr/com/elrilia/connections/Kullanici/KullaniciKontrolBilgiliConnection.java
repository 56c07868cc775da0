/*
 * Checks the user with "KullaniciKontrolBilgili", sending the login key and first-run date but no
 * token, with an empty user id. The reply is split on the "KullaniciBilgi" key. If the key is
 * absent (getObjectSafe gives null), the whole reply becomes an SmsDetail that is returned. If it
 * is present, its first element becomes the current Member through setMemberDetails and null is
 * returned. It differs from the other login connections by branching on the key's absence rather
 * than on an empty array.
 */
package tr.com.elrilia.connections.Kullanici;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.types.Member;
import tr.com.elrilia.types.SmsDetail;

public class KullaniciKontrolBilgiliConnection extends BaseAsyncConnection {

    @Override
    public String methodName() {
        return "KullaniciKontrolBilgili";
    }

    @Override
    public boolean hasLoginKey() {
        return true;
    }

    @Override
    public boolean hasFirstRunDate() {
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
                // getObjectSafe is used instead of getJSONArray so that a missing key leads to the
                // SMS branch rather than straight to the catch.
                Object object = getObjectSafe(jsonObject, resultKey());
                if (object == null) {
                    SmsDetail smsDetail = BaseInterface._gson.fromJson(jsonObject.toString(), SmsDetail.class);
                    if (smsDetail == null) {
                        throw new Exception(LanguageManager.localized("NoUserInfo"));
                    }
                    return smsDetail;
                } else {
                    // A present value that is not an array fails this cast; the catch prints the
                    // error and null is returned.
                    JSONArray userInfo = (JSONArray) object;
                    // Example: {"KullaniciBilgi": []} has the key but no entries, so it raises
                    // "NoUserInfo" here and does not fall back to SmsDetail. The exception is only
                    // printed.
                    if (userInfo.length() <= 0) {
                        throw new Exception(LanguageManager.localized("NoUserInfo"));
                    } else {
                        JSONObject details = userInfo.getJSONObject(0);
                        Member member = BaseInterface._gson.fromJson(details.toString(), Member.class);
                        BaseInterface.Base.setMemberDetails(member);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
