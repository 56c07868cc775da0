package tr.com.elrilia.servis;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Fetches the e-signature licence from the server (POST BaseURL/Servisler/Mobil/LisansYukle, whose
 * Result holds the file as base64 in "Dosya" and its password in "Sifre") and keeps it under the
 * given folder, so a licence fetched once is still there when the server gives none.
 */
public class LisansYukle {

    private static final String TAG = "LisansYukle";
    private static final String FILE_NAME = "lisans.json";

    /** Must run off the UI thread. Returns null when neither the server nor the folder has a licence. */
    public static FileResult yukle(Activity activity, String path, boolean kaydet) {
        File file = new File(path, FILE_NAME);
        JSONObject lisans = null;
        try {
            lisans = fetch();
        } catch (Exception e) {
            Log.e(TAG, "Sunucudan lisans alınamadı: " + e.getMessage());
        }
        try {
            if (lisans != null) {
                if (kaydet) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(lisans.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                return toFileResult(lisans);
            }
            if (file.isFile())
                return toFileResult(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e(TAG, "Lisans dosyası okunamadı: " + e.getMessage());
        }
        return null;
    }

    /** The server's Result, or null when it says it has no licence. */
    private static JSONObject fetch() throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(RestServis.BaseURL + "/Servisler/Mobil/LisansYukle").openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("Accept", "application/json");
        con.setDoOutput(true);
        con.setConnectTimeout(60000);
        try (OutputStream out = con.getOutputStream()) {
            out.write(new JSONObject().put("parametre", "").toString().getBytes(StandardCharsets.UTF_8));
        }
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new Exception("HTTP " + con.getResponseCode());
        StringBuilder body = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null)
                body.append(line);
        }
        JSONObject response = new JSONObject(body.toString());
        if (!response.optBoolean("Success") || !(response.opt("Result") instanceof JSONObject)) {
            Log.i(TAG, "Sunucuda lisans yok: " + response.optString("Message"));
            return null;
        }
        return response.getJSONObject("Result");
    }

    private static FileResult toFileResult(JSONObject lisans) {
        return new FileResult(Base64.decode(lisans.optString("Dosya"), Base64.DEFAULT), lisans.optString("Sifre", null));
    }
}
