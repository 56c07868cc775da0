/*
 * Keeps app settings such as credentials, app title, access URL and index, phone number and a
 * first-run flag as typed key-value pairs behind static save and get helpers. Every helper first
 * calls sharedPreferences(), which opens encrypted preferences with an AES-256 master key. On a
 * security or I/O error it falls back to plain private preferences under the same file name.
 * Writes use commit, and reads of a missing key return "", 0, true or -1 depending on the type.
 */
package tr.com.elrilia.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import tr.com.elrilia.utilities.ApplicationContext;

public class CacheManager {

    /**
     * The encrypted store and the plain fallback both use this one file name, so they share the
     * same preferences file on disk.
     */
    private static final String CACHE_NAME_PREFS = "secretPrefs";

    /**
     * Public key names that callers pass as the type argument of the save and get helpers.
     */
    public static final String CACHE_NAME_USERNAME = "username1";
    public static final String CACHE_NAME_PASSWORD = "password1";
    public static final String CACHE_NAME_APP_TITLE = "appTitle1";
    public static final String CACHE_NAME_ACCESS_URL = "accessUrl1";
    public static final String CACHE_NAME_ACCESS_URL_INDEX = "accessUrlIndex1";
    public static final String CACHE_NAME_PHONE_NUMBER = "phoneNumber1";
    public static final String CACHE_NAME_FIRST_RUN = "firstRun";

    private CacheManager() {
    }

    /**
     * Built again on every call. Keys are encrypted with AES-256-SIV and values with AES-256-GCM.
     * Either caught exception is printed, and a plain MODE_PRIVATE instance is returned instead,
     * so callers never receive null from this path.
     */
    private static SharedPreferences sharedPreferences() {
        SharedPreferences sharedPreferences;
        try {
            String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            sharedPreferences = EncryptedSharedPreferences.create(
                    CACHE_NAME_PREFS,
                    masterKey,
                    ApplicationContext.getAppContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            sharedPreferences = ApplicationContext.getAppContext().getSharedPreferences(CACHE_NAME_PREFS, Context.MODE_PRIVATE);
        } catch (IOException e) {
            e.printStackTrace();
            sharedPreferences = ApplicationContext.getAppContext().getSharedPreferences(CACHE_NAME_PREFS, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void saveStringValue(String value, String type) {
        SharedPreferences.Editor editor = sharedPreferences().edit();
        editor.putString(type, value);
        // commit blocks until the write reaches storage, unlike apply, so the value is persisted
        // before the method returns.
        editor.commit();
    }

    public static String getStringValue(String type) {
        // An absent key yields the empty string, not null.
        return sharedPreferences().getString(type, "");
    }

    public static void saveIntValue(int value, String type) {
        SharedPreferences.Editor editor = sharedPreferences().edit();
        editor.putInt(type, value);
        editor.commit();
    }

    public static int getIntValue(String type) {
        return sharedPreferences().getInt(type, 0);
    }

    public static void saveBooleanValue(boolean value, String type) {
        SharedPreferences.Editor editor = sharedPreferences().edit();
        editor.putBoolean(type, value);
        editor.commit();
    }

    public static boolean getBooleanValue(String type) {
        // The default is true, so a flag such as CACHE_NAME_FIRST_RUN reads as true until false
        // has been saved under it.
        return sharedPreferences().getBoolean(type, true);
    }

    public static void saveLongValue(long value, String type) {
        SharedPreferences.Editor editor = sharedPreferences().edit();
        editor.putLong(type, value);
        editor.commit();
    }

    public static long getLongValue(String type) {
        // Returns -1 when the key was never saved.
        return sharedPreferences().getLong(type, -1);
    }
}
