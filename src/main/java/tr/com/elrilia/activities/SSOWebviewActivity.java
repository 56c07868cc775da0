package tr.com.elrilia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.ConnectionManager;
import tr.com.elrilia.managers.TokenManager;

/**
 * Shows the single sign-on service's pages. When the service sends the browser to an address
 * carrying ssoToken, the token and its controlId go back to Login. With EXTRA_LOGOUT it opens the
 * service's logout address and, once that page has loaded, signs out of the app.
 */
public class SSOWebviewActivity extends BaseActivity {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_LOGOUT = "EXTRA_LOGOUT";
    public static final String EXTRA_SSO_TOKEN = "ssoToken";
    public static final String EXTRA_CONTROL_ID = "controlId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_webview);
        final boolean logout = getIntent().getBooleanExtra(EXTRA_LOGOUT, false);
        final View pb_webview = findViewById(R.id.pb_webview);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb_webview.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                if (!logout && uri.getQueryParameter(EXTRA_SSO_TOKEN) != null) {
                    view.stopLoading();
                    setResult(RESULT_OK, new Intent()
                            .putExtra(EXTRA_SSO_TOKEN, uri.getQueryParameter(EXTRA_SSO_TOKEN))
                            .putExtra(EXTRA_CONTROL_ID, uri.getQueryParameter(EXTRA_CONTROL_ID)));
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb_webview.setVisibility(View.GONE);
                if (logout && !isFinishing()) {
                    TokenManager.shared().setLogoutUrl(null);
                    ConnectionManager.signOut(SSOWebviewActivity.this);
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
