/*
 * Shared helpers for screens: network checks, one progress dialog and one toast per instance, and
 * IDs built from the logged-in member and the selected agent or unit. It also stores and reads
 * settings through CacheManager, such as the comma-separated server address list with its selected
 * index. Saving either setting calls WebUrls.setServerHostName so the host follows the change.
 * Further helpers pick colours, menu icons and logo names from input strings, read whole files,
 * and check or request runtime permissions.
 */
package tr.com.elrilia.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Objects;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.CacheManager;
import tr.com.elrilia.managers.LanguageManager;

public class Utils implements BaseInterface {

    static String TAG = "Utilities";
    /**
     * The single progress dialog of this instance; null means none is open, and showProgress
     * relies on that.
     */
    Dialog progress;
    Toast toast;

    /**
     * Checks network type 0 (mobile) and then type 1 (Wi-Fi) and returns true if either is
     * connected. Any exception, such as a missing service, yields false.
     */
    public static boolean internetConnectionAvailable() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                }
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showProgress(Context context) {

        // A second call while a dialog exists does nothing, which keeps at most one dialog per
        // instance.
        if (progress == null) {
            ProgressBar pbar = new ProgressBar(context);
            progress = new Dialog(context);
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(pbar);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back can cancel the dialog but a touch outside cannot.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Clearing the field on cancel lets the next showProgress build a new dialog
                    // instead of being blocked by a closed one.
                    progress = null;
                }
            });
        }
    }

    public void hideProgress() {

        try {
            // Shared request parameters are cleared on every call, even when no dialog is showing.
            _parameters.clear();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                progress = null;
            }
        } catch (Exception e) {
            // Dismissing can fail if the owning window is already gone; the error is only logged.
            android.util.Log.e(TAG, "Progress not dismissed: " + e.getMessage() + "");
        }
    }

    public void showMessage(Context context, String message) {
        // The reference is kept so hideMessage can cancel it; a new call replaces the reference
        // without cancelling a toast still on screen.
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void hideMessage() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public String getParameterForUrl() {

        return "69AF7A7A3007A4DE1740CFA955F80DD9";
    }

    /**
     * Resets the shared lists and selections to their empty state; the logged-in member is left as
     * it is.
     */
    public void clearAllData() {
        _activeProcesses.clear();
        _agents.clear();
        _variables.setWatchDocumentsExpanded(false);
        _variables.setActingProcessExpanded(false);
        _variables.setSelectedAgent(null);
        _variables.setSelectedDocumentInfo(null);
        _variables.setSelectedKullaniciBirim(null);
        _variables.setSelectedFolder(null);
        _variables.setSelectedUnit(null);
        _variables.setSelectedSign(null);
    }

    /**
     * With member K_ID 15 and selected agent 42 this yields "15*42"; with no agent only "15".
     */
    public String getMemberId() {
        StringBuilder builder = new StringBuilder();
        builder.append(_member.getK_ID());
        if (_variables.getSelectedAgent() != null) {
            builder.append("*");
            builder.append(_variables.getSelectedAgent().getK_ID());
        }
        return builder.toString();
    }

    public String getKullaniciBirimId() {
        StringBuilder builder = new StringBuilder();
        // Falls back to the member's own ID when no unit is selected; unit BRM_H_ID 7 with agent
        // 42 yields "7*42".
        if (_variables.getSelectedKullaniciBirim() == null)
            builder.append(_member.getK_ID());
        else
            builder.append(_variables.getSelectedKullaniciBirim().getBRM_H_ID());
        if (_variables.getSelectedAgent() != null) {
            builder.append("*");
            builder.append(_variables.getSelectedAgent().getK_ID());
        }
        return builder.toString();
    }

    public String getBase64OfDefaultImage() {
        Bitmap image = BitmapFactory.decodeResource(_resources, R.drawable.profile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is JPEG's maximum. Base64.DEFAULT inserts line breaks into the encoded text.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return base64;
    }

    /**
     * Parses text in pattern yyyy-MM-dd'T'HH:mm:ss and reformats it as dd.MM.yyyy, dropping the
     * time. Unparseable input is printed and returns an empty string.
     */
    public String convertDateToLocaleFormat(String date) {
        String formattedDate = "";
        try {

            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", _defaultLocale);
            String receivedDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
            formattedDate = dateFormatter.format(Objects.requireNonNull(new SimpleDateFormat(receivedDateFormat, _defaultLocale).parse(date)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public void saveAccessUrl(String url) {

        // The stored value may hold several addresses separated by commas; getAccessUrl picks one
        // by the saved index.
        CacheManager.saveStringValue(url, "accessUrl1");
        WebUrls.setServerHostName();
    }

    /**
     * Splits the stored list and returns the entry at the saved index, trimmed. With "a, b" and
     * index 1 it returns "b". If the index is past the end, it is reset to 0, which also refreshes
     * the host, and the first entry is returned as stored.
     */
    public String getAccessUrl() {
        String[] arr = CacheManager.getStringValue("accessUrl1").split(",");

        int index = getAccessUrlIndex();
        if (arr.length > 0 && arr.length > index)
            return arr[index].trim();
        saveAccessUrlIndex(0);
        return arr[0];
    }

    public void saveAccessUrlIndex(int index) {
        CacheManager.saveIntValue(index, "accessUrlIndex1");
        // Refreshing here keeps the server host in step with the selected address.
        WebUrls.setServerHostName();
    }

    public int getAccessUrlIndex() {
        return CacheManager.getIntValue("accessUrlIndex1");
    }

    public void savePhoneNumber(String phonenumber) {
        CacheManager.saveStringValue(phonenumber, "phoneNumber1");
    }

    public String getPhoneNumber() {
        return CacheManager.getStringValue("phoneNumber1");
    }

    public void saveAppTitle(String title) {
        CacheManager.saveStringValue(title, "appTitle1");
    }

    public String getAppTitle() {
        String title = CacheManager.getStringValue("appTitle1");
        // An empty stored title falls back to the built-in Turkish system name.
        if (title.isEmpty())
            title = "Elektronik Belge ve Arşiv Yönetim Sistemi";
        return title;
    }

    /**
     * Reads versionName of the app's own package from the PackageManager.
     */
    public String getAppVersion() {
        PackageManager manager = ApplicationContext.getAppContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ApplicationContext.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * Matches case-insensitively, so "RED" and "red" both give red; unknown names give black, and
     * orange is parsed from hex.
     */
    public int getListItemColor(String colorText) {
        int color = Color.BLACK;
        if (colorText.equalsIgnoreCase("red"))
            color = Color.RED;
        else if (colorText.equalsIgnoreCase("blue"))
            color = Color.BLUE;
        else if (colorText.equalsIgnoreCase("green"))
            color = Color.GREEN;
        else if (colorText.equalsIgnoreCase("orange"))
            color = Color.parseColor("#FFA500");
        else if (colorText.equalsIgnoreCase("white"))
            color = Color.WHITE;
        return color;
    }

    /**
     * Matches keys exactly and case-sensitively. Unknown keys return -1, and two pairs of keys
     * share an icon.
     */
    public int getMenuItemIcon(String item) {
        int image = -1;
        if (item.equals("WatchDocument"))
            image = R.drawable.belgetakip;
        else if (item.equals("ActiveProcess"))
            image = R.drawable.aktifisler;
        else if (item.equals("ActingActiveProcess"))
            image = R.drawable.aktifisler;
        else if (item.equals("Statistics"))
            image = R.drawable.istatistikler;
        else if (item.equals("Logout"))
            image = R.drawable.logout;
        else if (item.equals("ActingProcess"))
            image = R.drawable.belgetakip;
        else if (item.equals("SearchDocument"))
            image = R.drawable.ic_belge_arama;
        else if (item.equals("Foldered"))
            image = R.drawable.mobildosyala;
        else if (item.equals("Notifications"))
            image = R.drawable.ic_notification;
        return image;
    }

    /**
     * Density 160, 240, 320 and 480 are the mdpi, hdpi, xhdpi and xxhdpi buckets. A phone at 480
     * gets "institution_logo_xxh", and a tablet at 320 gets "institution_logo_l_h". Any other
     * density is treated like 320. Density comes from the given context, while the tablet flag
     * comes from _resources.
     */
    public String getLogoNameByScreenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        String logoName = "institution_logo";
        if (density == 160) {
            if (_resources.getBoolean(R.bool.isTablet))
                logoName = "institution_logo_l_m";
            else
                logoName = "institution_logo_m";
        } else if (density == 240) {
            if (_resources.getBoolean(R.bool.isTablet))
                logoName = "institution_logo_l_h";
            else
                logoName = "institution_logo_h";
        } else if (density == 320) {
            if (_resources.getBoolean(R.bool.isTablet))
                logoName = "institution_logo_l_h";
            else
                logoName = "institution_logo_xh";
        } else if (density == 480) {
            if (_resources.getBoolean(R.bool.isTablet))
                logoName = "institution_logo_l_h";
            else
                logoName = "institution_logo_xxh";
        } else {
            if (_resources.getBoolean(R.bool.isTablet))
                logoName = "institution_logo_l_h";
            else
                logoName = "institution_logo_xh";
        }
        return logoName;
    }

    /**
     * Reads the whole file into an array sized by file.length(). An IOException is thrown if the
     * stream ends early, and the stream is closed in every case.
     */
    public static byte[] loadFile(File file) throws IOException {
        InputStream is = Files.newInputStream(file.toPath());
        try {
            long length = file.length();
            byte[] bytes = new byte[(int) length];

            int offset = 0;
            int numRead = 0;
            // A single read may return fewer bytes than asked, so reads repeat until the array is
            // full or read returns -1 at end of stream.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }

            return bytes;
        } finally {
            is.close();
        }
    }

    /**
     * Returns true only if the permission is already granted, or for storage permissions on
     * Android 10 and later. Otherwise it either shows a dialog pointing to app settings or asks
     * the system directly, and returns false. The user's answer to a direct request arrives later
     * in the activity with request code 1003, 1004 or 1005.
     */
    public boolean isPermissionGranted(Activity activity, String permission) {
        int requestCode = 0;
        String message = "";
        String errorMessage = "";
        String title = "";
        int image = R.drawable.ic_folder_grey600_48dp;
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // From Android 10 on, storage permissions are reported as granted without checking or
            // asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestCode = 1003;
                message = String.format("%s %s:", LanguageManager.localized("FileNotSavedMessage"), LanguageManager.localized("GivePermissionForBelow"));
                errorMessage = LanguageManager.localized("NoWritePermissionMessage");
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestCode = 1004;
                message = String.format("%s %s:", LanguageManager.localized("FileNotReadMessage"), LanguageManager.localized("GivePermissionForBelow"));
                errorMessage = LanguageManager.localized("NoReadPermissionMessage");
            }
            title = LanguageManager.localized("SavePath");

        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            requestCode = 1005;
            message = String.format("%s %s:", LanguageManager.localized("MicNotAccessedMessage"), LanguageManager.localized("GivePermissionForBelow"));
            errorMessage = LanguageManager.localized("NoMicPermissionMessage");
            image = R.drawable.ic_microphone_grey600_48dp;
            title = LanguageManager.localized("Mic");
        }

        int permissionCheck = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // The system reports true here after the user has denied the permission before; the
            // dialog then sends them to app settings instead of asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                View view = activity.getLayoutInflater().inflate(R.layout.view_setting_warning, null);

                TextView txt_name = view.findViewById(R.id.txt_name);
                txt_name.setText(title);

                ImageView imageView = view.findViewById(R.id.imageView);
                imageView.setImageResource(image);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // An effectively final copy, required so the anonymous listener below can capture
                // the message.
                String finalErrorMessage = errorMessage;
                alertDialogBuilder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(LanguageManager.localized("Settings"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                // A new task flag lets the settings screen start as its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(LanguageManager.localized("Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                _utils.showMessage(activity, finalErrorMessage);
                                dialog.cancel();
                            }
                        })
                        .setView(view);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                // Code 0 means the permission is none of the three handled above, so no request is
                // made and the method still returns false.
                if (requestCode != 0)
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
            return false;
        }
        return true;
    }

    public String getDeviceId() {
        // Returns the system's ANDROID_ID setting for this device.
        return Settings.Secure.getString(ApplicationContext.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
