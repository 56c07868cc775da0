/*
 * Writes and locates files in one app directory, chosen once in the constructor: the app's
 * external files folder "EBYS" when external storage is mounted, otherwise the internal cache
 * directory. Downloaded documents are named by the hashCode of the current Base64 content held in
 * _variables plus an extension. saveDownloadedFile, getPdfFile and getDownloadedFilePath therefore
 * resolve to the same file only while that Base64 value stays unchanged. Every method recreates
 * the directory first in case it was removed. The institution logo keeps a fixed name and is the
 * one file deleteDocuments leaves in place.
 */
package tr.com.elrilia.utilities;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tr.com.elrilia.baseinterface.BaseInterface;

public class FileCache implements BaseInterface {

    /**
     * Root for every path this class builds; set in the constructor and never reassigned.
     */
    private File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(context.getExternalFilesDir("EBYS") + "");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public void saveDownloadedFile(String extension) {
        try {
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            // The hash can be negative, so the name may start with a minus sign; hashCode -123
            // with extension "pdf" gives "-123.pdf". Different contents can share a hash and then
            // overwrite each other.
            File filePath = new File(cacheDir, _variables.getFileBase64().hashCode() + "." + extension);
            // Flag 0 is Base64.DEFAULT. Malformed Base64 raises IllegalArgumentException, which
            // the IOException handler below does not catch.
            byte[] pdfAsBytes = Base64.decode(_variables.getFileBase64(), 0);
            // Opening with append false replaces any earlier file of that name, and
            // try-with-resources closes the stream even if write fails.
            try (FileOutputStream os = new FileOutputStream(filePath, false)) {
                os.write(pdfAsBytes);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes under a name the caller picks, replacing a file of the same name; I/O
     * errors are only printed.
     */
    public void saveFileByte(byte[] byteIcerik, String dosyaadi) {

        try {
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            File filePath = new File(cacheDir, dosyaadi);
            try (FileOutputStream os = new FileOutputStream(filePath, false)) {
                os.write(byteIcerik);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each directory entry except the logo. The logged count is the full listing length,
     * so it includes the logo and any entry whose delete failed.
     */
    public void deleteDocuments() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (!f.getName().equals("institution_logo.png")) {
                f.delete();
                android.util.Log.i("FILE CACHE", "Silinen Dosya: " + f.getName());
            }
        }
        android.util.Log.i("FILE CACHE", "Silinen Dosya Sayısı: " + files.length);
    }

    public File getPdfFile() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        // Builds the same hash-based name as saveDownloadedFile with extension "pdf", so it points
        // at a saved PDF only if the Base64 content has not changed since.
        File file = new File(cacheDir + "/" + _variables.getFileBase64().hashCode() + ".pdf");
        return file;
    }

    public String getDownloadedFilePath(String extension) {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir + "/" + _variables.getFileBase64().hashCode() + "." + extension;
    }

    public String getNewVersionFilePath() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        // The name embeds the version read from _variables; version 5 gives "EBYS_N_v5.apk".
        return cacheDir + "/EBYS_N_v" + _variables.getAppVersionFromDB() + ".apk";
    }

    public String getInstitutionLogoUri() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir + "/institution_logo.png";
    }

    public String getSoundRecordingUri() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        // Fixed name, so each new recording at this path replaces the previous one.
        return cacheDir + "/NewSound.3gp";
    }

    public boolean isInstitutionLogoExist() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        // Same fixed name that saveInstitutionLogo writes and deleteDocuments skips.
        File file = new File(cacheDir, "institution_logo.png");
        return file.exists();
    }

    public void saveInstitutionLogo(String base64) {
        try {
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            File filePath = new File(cacheDir, "institution_logo.png");
            byte[] logoAsBytes = Base64.decode(base64, 0);
            try (FileOutputStream os = new FileOutputStream(filePath, false)) {
                os.write(logoAsBytes);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
