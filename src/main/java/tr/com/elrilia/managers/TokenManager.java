/*
 * Holds the session token on one shared instance, renews it with a REQUEST_TOKEN_YENILE request,
 * and decides whether it may still be used. A renewal reply is mapped by Gson into a Token, its
 * expiry text is parsed into a Date, the token is stored, and then ConnectionManager.checkQueue is
 * called. A failed renewal clears the token and signs out when the stored context is an Activity.
 * currentToken and isTokenExpired both judge the stored token, with different margins.
 */
package tr.com.elrilia.managers;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.types.Token;

public class TokenManager implements BaseAsyncConnectionInterface, BaseInterface {

    public Token token = new Token();

    public String url;

    private String logoutUrl;

    public Context context;

    private static final TokenManager shared = new TokenManager();
    public static TokenManager shared() {
        return shared;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public void TokenYenile(Context con)
    {
        // The context is kept so handleResponseError can sign out on it later. The renewal request
        // carries no parameters.
        context = con;

        ArrayList parameters = new ArrayList();

        ConnectionManager.makeRequest(ConnectionManager.REQUEST_TOKEN_YENILE, this, parameters, context);
    }

    public void parseToken(JSONObject jsonObject){

        // When the reply has no expiry text, the expiration date stays null, and currentToken then
        // returns the token with no time check.
        Token token = _gson.fromJson(jsonObject.toString(), Token.class);

        if (token.getSonGecerlilikTarihi() != null) {
            token.setExpirationDate(parseExpirationDate(token.getSonGecerlilikTarihi()));
        }

        shared().setToken(token);

    }

    /**
     * Returns null for null or blank input and when no pattern matches. Otherwise the first
     * pattern that parses wins.
     */
    private Date parseExpirationDate(String sonGecerlilikTarihi) {

        if (sonGecerlilikTarihi == null || sonGecerlilikTarihi.trim().isEmpty()) {
            return null;
        }

        // S reads milliseconds, so fractional seconds are cut to three digits before parsing.
        sonGecerlilikTarihi = sonGecerlilikTarihi.replaceFirst("(\\.\\d{3})\\d+", "$1");

        String[] formats = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZZZZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss"
        };

        // SimpleDateFormat is not thread-safe, so a new one is made for each attempt. Any parse
        // error moves on to the next pattern.
        for (String format : formats) {

            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                return sdf.parse(sonGecerlilikTarihi);
            } catch (Exception e) {
                // try the next format
            }

        }

        return null;
    }

    public String currentToken() {
        Token currentToken = shared().getToken();

        // A non-empty token without an expiration date is returned unchecked.
        if ((currentToken != null) && currentToken.getToken() != null && !currentToken.getToken().isEmpty() && currentToken.getExpirationDate() == null) {
            return currentToken.getToken();
        }

        if ((currentToken != null) && currentToken.getExpirationDate() != null) {
            Date now = new Date();
            Date tokenExpirationTime = shared().getToken().getExpirationDate();

            long mSeconds = tokenExpirationTime.getTime() - now.getTime();
            // toMinutes truncates, so more than one whole minute must remain: 119999 ms gives 1
            // and returns null, 120000 ms gives 2 and returns the token.
            long time = TimeUnit.MILLISECONDS.toMinutes(mSeconds);

            if (time > 1) {
                return shared().getToken().getToken();
            } else {
                return null;
            }
        }

        return null;
    }

    public boolean isTokenExpired() {
        Token currentToken = shared().getToken();

        if ((currentToken != null) && currentToken.getExpirationDate() != null) {
            Date now = new Date();
            Date tokenExpirationTime = shared().getToken().getExpirationDate();

            long mSeconds = tokenExpirationTime.getTime() - now.getTime();

            // Unlike currentToken there is no one-minute margin, so a token with 30 seconds left
            // counts as valid here but is refused there.
            return mSeconds <= 0;
        }

        // Without an expiration date, the token counts as expired only when it is missing or
        // empty.
        return currentToken == null || currentToken.getToken() == null || currentToken.getToken().isEmpty();

    }

    public void handleResponse(Object result, BaseAsyncConnection conn) {

        if (conn.getRequestID() == ConnectionManager.REQUEST_TOKEN_YENILE) {

            try {

                JSONObject jsonObject = (JSONObject) result;
                // Any cast or parse failure is handled like a failed refresh.
                shared().parseToken(jsonObject);

                // Runs only after the new token is stored.
                ConnectionManager.checkQueue();

            } catch (Exception e) {
                e.printStackTrace();
                handleResponseError(null, conn);
            }

        }

    }

    public void handleResponseError(String errorMessage, BaseAsyncConnection conn) {


        if (conn.getRequestID() == ConnectionManager.REQUEST_TOKEN_YENILE) {

            // Clearing the token makes currentToken return null and isTokenExpired return true
            // until a renewal succeeds.
            shared().setToken(null);

            if (context instanceof Activity) {

                ConnectionManager.signOut((Activity) context);

                // Sign-out and the timeout message happen only when the stored context is an
                // Activity; for any other context the token is just cleared.
                _utils.showMessage(context, LanguageManager.localized("TimeoutMessage"));
            }

            return;
        }

        // For other requests, the user is signed out only when the message equals the signout
        // string resource and the context is an Activity.
        if (errorMessage != null && errorMessage.equals(_resources.getString(R.string.signout))) {

            if (context instanceof Activity) {
                ConnectionManager.signOut((Activity) context);
            }

        }

    }
}
