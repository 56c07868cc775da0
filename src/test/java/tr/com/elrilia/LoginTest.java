/*
 * Robolectric tests that drive the Login screen through every way to sign in (password, password
 * plus SMS code, mobile signature, single sign-on, e-signature) against the EbysServer held by the
 * StandInServer rule, then check the screen that follows. Each test starts from openLogin, and
 * most go on through signIn or passwordWithSmsStep, with main() doing the Login-to-Main handover
 * by hand. Robolectric only records started activities, so the tests build each next activity from
 * the recorded intent themselves. State carries between steps through static or shared objects
 * (BaseInterface fields, TokenManager.shared(), CacheManager), which the assertions read directly.
 */
package tr.com.elrilia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.elrilia.StandInServer.certificateDialog;
import static tr.com.elrilia.StandInServer.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EbysServer;
import tr.com.elrilia.activities.Login;
import tr.com.elrilia.activities.Main;
import tr.com.elrilia.activities.SSOWebviewActivity;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.CacheManager;
import tr.com.elrilia.managers.LanguageManager;
import tr.com.elrilia.managers.TokenManager;

/**
 * Each way to sign in, through the Login screen against the server stand-in, up to Main with its
 * drawer; then logout, forced sign-out, token renewal and the sign-in error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The rule owns the running server. sessionRefusedByTheServerSignsOut replaces its server
     * field, so tests read standIn.server at the point of use instead of keeping their own
     * reference.
     */
    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * The controller is kept, not just the activity, so main() can drive Login through pause, stop
     * and destroy once it has handed over.
     */
    private ActivityController<Login> login;

    @Before
    public void openLogin() {
        // setup() takes Login through create, start and resume, which starts its first server
        // request.
        login = Robolectric.buildActivity(Login.class).setup();
        // The sign-in page request (63) has answered.
        waitUntil(() -> login.get().findViewById(R.id.btn_login_microsoft).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passwordSignInOpensMainWithTheUsersDrawer() {
        ((CheckBox) login.get().findViewById(R.id.cb_remember_password)).setChecked(true);
        // The remember-password box is ticked first, which is why the username is expected in the
        // cache afterwards.
        Main main = signIn("ayse.yilmaz", "Ayse.1234");
        assertEquals("Ayşe Yılmaz", text(main, R.id.txt_user_name));
        // Both spinners are filled from the signed-in user's data, so a count of 2 each reflects
        // what the server sends for this account.
        assertEquals(2, ((Spinner) main.findViewById(R.id.sp_kullanici_birimleri)).getCount());
        assertEquals(2, ((Spinner) main.findViewById(R.id.sp_diller)).getCount());
        assertEquals("ayse.yilmaz", CacheManager.getStringValue(CacheManager.CACHE_NAME_USERNAME));
    }

    @Test
    public void secondFactorAsksForTheSmsCode() {
        // This account is the one the server answers with a second-factor step.
        AlertDialog sms = passwordWithSmsStep();
        // The code is read back from the server under the same key the server stored it, so the
        // test never needs to know the code in advance.
        type(sms, R.id.edit_sms, standIn.server.lastSmsCode("1002"));
        sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Main main = main();
        assertEquals("Mehmet Demir", text(main, R.id.txt_user_name));
        // For this user the drawer hides the language row entirely, rather than showing an empty
        // spinner.
        assertEquals(View.GONE, main.findViewById(R.id.ly_diller).getVisibility());
    }

    @Test
    public void mobileSignatureSignsInByPhoneNumber() {
        login.get().findViewById(R.id.btn_login_mobile).performClick();
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        type(phone, R.id.edit_phone_number, "0532 123 45 67");
        ((CheckBox) phone.findViewById(R.id.cb_remember)).setChecked(true);
        // With remember ticked, the number typed here is what BaseInterface._utils is expected to
        // return afterwards.
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Ayşe Yılmaz", text(main(), R.id.txt_user_name));
        assertEquals("0532 123 45 67", BaseInterface._utils.getPhoneNumber());
    }

    @Test
    public void singleSignOnSignsInAndLogsOutThroughTheService() throws Exception {
        login.get().findViewById(R.id.btn_login_microsoft).performClick();
        // Tapping the button starts SSOWebviewActivity for a result, possibly after a request, so
        // the test waits for the intent to be recorded.
        waitUntil(() -> shadowOf(login.get()).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        // The recorded intent is used unchanged, so the web activity gets whatever extras Login
        // put on it.
        SSOWebviewActivity sso = Robolectric.buildActivity(SSOWebviewActivity.class, request).setup().get();
        WebView webview = sso.findViewById(R.id.webview);
        // The browser's part: the user fills the service's form and the service redirects.
        String redirect = submitSsoForm(shadowOf(webview).getLastLoadedUrl(), "zeynep.kaya", "Zeynep.1234");
        // A Robolectric WebView loads nothing, so the form is posted over HTTP and the redirect
        // address is fed to the page client as if the browser were following it.
        shadowOf(webview).getWebViewClient().onPageStarted(webview, redirect, null);
        // The web activity's result is passed back to Login as onActivityResult would do on a
        // device, which lets Login go on to open Main.
        shadowOf(login.get()).receiveResult(request, shadowOf(sso).getResultCode(), shadowOf(sso).getResultIntent());
        Main main = main();
        assertEquals("Zeynep Kaya", text(main, R.id.txt_user_name));

        clickMenu(main, "Logout");
        waitUntil(main::isFinishing);
        // Logging out of a single sign-on session opens a web page at the service's sign-out
        // address instead of going straight back to Login.
        SSOWebviewActivity logout = Robolectric.buildActivity(SSOWebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = logout.findViewById(R.id.webview);
        assertEquals(standIn.server.accessUrl() + "/sso/cikis", shadowOf(page).getLastLoadedUrl());
        // Only the finished load of the sign-out page moves the app on to Login.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertStarted(logout, Login.class);
    }

    @Test
    public void eSignatureOpensTheCertificateDialog() {
        login.get().findViewById(R.id.btn_login_eimza).performClick();
        // The dialog appears only after work off the main thread, so the test polls for it through
        // the rule's helper.
        waitUntil(() -> certificateDialog() != null);
        assertEquals(LanguageManager.localized("SelectCertificate"), shadowOf(certificateDialog()).getTitle().toString());
    }

    @Test
    public void logoutReturnsToLogin() {
        Main main = signIn("ayse.yilmaz", "Ayse.1234");
        clickMenu(main, "Logout");
        waitUntil(main::isFinishing);
        assertStarted(main, Login.class);
    }

    @Test
    public void sessionRefusedByTheServerSignsOut() {
        Main main = signIn("ayse.yilmaz", "Ayse.1234");
        // The server restarts and no longer knows the session.
        int port = standIn.server.port();
        standIn.server.stop();
        // Restarting on the same port keeps the app's saved address valid, while the new server
        // has no record of the session, so the next call is refused.
        standIn.server = EbysServer.start(port);
        clickMenu(main, "Statistics");
        waitUntil(main::isFinishing);
        assertEquals(main.getString(R.string.signout), ShadowToast.getTextOfLatestToast());
        assertStarted(main, Login.class);
    }

    @Test
    public void expiringTokenIsRenewedBeforeTheRequest() {
        Main main = signIn("ayse.yilmaz", "Ayse.1234");
        String token = TokenManager.shared().getToken().getToken();
        // Setting the expiry to now makes the saved token count as expiring before the next
        // request goes out.
        TokenManager.shared().getToken().setExpirationDate(new Date());
        clickMenu(main, "Statistics");
        // Items in the list mean the Statistics request finished, so by then any renewal has
        // happened.
        waitUntil(() -> main.findViewById(R.id.ls_items) != null && ((ViewGroup) main.findViewById(R.id.ls_items)).getChildCount() > 0);
        assertNotEquals(token, TokenManager.shared().getToken().getToken());
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysOnLogin() {
        type(login.get(), R.id.edit_username, "ayse.yilmaz");
        login.get().findViewById(R.id.btn_login).performClick();
        // The toast is checked at once, with no wait, because the empty-field check happens before
        // any request is sent.
        assertEquals(LanguageManager.localized("UsernamePasswordEmptyMessage"), ShadowToast.getTextOfLatestToast());

        type(login.get(), R.id.edit_password, "Yanlis.1234");
        login.get().findViewById(R.id.btn_login).performClick();
        // This message comes from the server's reply, so the test polls until the request has
        // answered.
        waitUntil(() -> "Kullanıcı adı veya şifre hatalı!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void wrongOrLateSmsCodeIsRefused() {
        AlertDialog sms = passwordWithSmsStep();
        sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LanguageManager.localized("EnterValidSms"), ShadowToast.getTextOfLatestToast());

        // The wrong code must differ from the real one: if the server issued 000000 the test sends
        // 111111, otherwise it sends 000000.
        type(sms, R.id.edit_sms, standIn.server.lastSmsCode("1002").equals("000000") ? "111111" : "000000");
        sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Lütfen geçerli bir kod giriniz".equals(ShadowToast.getTextOfLatestToast()));

        // Moving the main looper's clock on by 181 seconds passes the dialog's timer, which closes
        // it and shows the timeout toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals(LanguageManager.localized("SmsValidationTimeOut"), ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isShowing());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionIsDownloadedForTheInstaller() throws Exception {
        // Lowering the installed version to 0.9 makes the server's version newer; a fresh Login is
        // built because the version check runs when the screen starts.
        shadowOf(login.get().getPackageManager()).getInternalMutablePackageInfo(login.get().getPackageName()).versionName = "0.9";
        Login older = Robolectric.buildActivity(Login.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && LanguageManager.localized("NewVersion").equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand the started intent back to the test.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(older).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is offered through the app's file provider rather than as a plain file
        // address.
        assertEquals("tr.com.elrilia.ebys.fileprovider", install[0].getData().getAuthority());
        File apk = new File(BaseInterface._fileCache.getNewVersionFilePath());
        assertEquals("EBYS_N_v1.0.apk", apk.getName());
        // The downloaded file must match byte for byte the package file the server serves, read
        // from a path relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/uygulama.apk")), Files.readAllBytes(apk.toPath()));
    }

    private Main signIn(String username, String password) {
        type(login.get(), R.id.edit_username, username);
        type(login.get(), R.id.edit_password, password);
        login.get().findViewById(R.id.btn_login).performClick();
        return main();
    }

    /**
     * Signs in as the second-factor account and returns the SMS dialog. The wait also checks for
     * the SMS field, so an earlier, different dialog cannot satisfy it.
     */
    private AlertDialog passwordWithSmsStep() {
        type(login.get(), R.id.edit_username, "mehmet.demir");
        type(login.get(), R.id.edit_password, "Mehmet.1234");
        login.get().findViewById(R.id.btn_login).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_sms) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Login hands over to Main as Android does: Login closes, Main starts and sets up its drawer
     * when its request 4 answers.
     */
    private Main main() {
        // Login finishes only after the sign-in request answers, so this wait is also the wait for
        // the server.
        waitUntil(() -> login.get().isFinishing());
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        // Login is destroyed before Main is built, so only one of the two screens is alive from
        // then on.
        login.pause().stop().destroy();
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // An empty user name means Main's drawer request has not answered yet.
        waitUntil(() -> text(main, R.id.txt_user_name).length() > 0);
        // Once laid out, the drawer's spinners report their selection, which refreshes the language.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInServer.settle();
        return main;
    }

    /**
     * Posts the single sign-on service's form and returns the address the service redirects to.
     * Redirects are not followed, so the 302 and its Location header reach the caller. controlId
     * is copied from the form's own address so the post belongs to the request Login started.
     */
    private static String submitSsoForm(String address, String username, String password) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(address).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        String body = "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&password="
                + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&controlId=" + Uri.parse(address).getQueryParameter("controlId");
        try (OutputStream out = form.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    private static void clickMenu(Main main, String item) {
        // The menu position is the label's index in BaseInterface._menuItems, so the label passed
        // must match an entry there exactly.
        shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(BaseInterface._menuItems.indexOf(item));
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, and returns null when none was
        // started, which fails the test with a NullPointerException.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * A second overload is needed because a dialog's views are found through the dialog, not
     * through an activity.
     */
    private static void type(AlertDialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
