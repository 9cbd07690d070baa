/*
 * Shows a web page whose title and address come from the intent extras "url_title" and "url_link".
 * initViews uses the title read by loadIntentData and configures the WebView, and loadData then
 * loads the address into that WebView, so these steps depend on running in that order. Links under
 * the app server's base URL stay inside the view, while other links go to the external browser.
 * Page scripts can call JsInterface, registered as "Interface", to read the doctor id and app
 * version, show a toast or close the screen. A load error shows an EmptyHintView linked to the
 * WebView, and going back hides it again.
 */
package com.aldetor.huixindoctor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.view.EmptyHintView;
import com.aldetor.huixindoctor.widgets.TitleBar;

public class WebviewActivity extends BaseActivity implements TitleBar.TitleBarListener {
    /**
     * Address used when the extras carry no "url_link".
     */
    public static String DEFAULT_URL = "";

    private String TAG = WebviewActivity.class.getSimpleName();
    private WebView webView;
    private String url, title;
    private EmptyHintView errorView;

    /**
     * Created with the activity, so its posted tasks run on the thread that created it, which is
     * the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("url_title", "");
            url = extras.getString("url_link", DEFAULT_URL);
            Logger.info(TAG, "onCreate title=" + title + ", url=" + url + ", b=" + extras.toString());
        }
    }

    @Override
    public void initViews() {
        titleBar.setup("", title, "",
                R.drawable.back, 0, 0);
        titleBar.setTitleBarListener(this);

        webView = (WebView) findViewById(R.id.patient_webView);
        errorView = new EmptyHintView(this);
        errorView.setLinkedView(webView);
        // Message shown in place of the page after a load error.
        errorView.setHintMessage("网络不可用，请稍候重试");
        errorView.setClickListener(retryListener);

        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be enabled for the page to call the "Interface" bridge added in
        // bindListeners.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        Logger.info(TAG, "onCreate will load: " + url);
    }

    @Override
    public void loadData() {

        webView.loadUrl(url);
    }

    @Override
    public void bindListeners() {
        webView.setWebViewClient(new UrlWebViewClient());
        // Page scripts reach the JsInterface methods through a global object named "Interface".
        webView.addJavascriptInterface(new JsInterface(), "Interface");
        //设置webview 加载标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when the intent supplied no title. Example:
                // with "url_title" empty, a page titled "Help" sets the bar to "Help"; with
                // "url_title" set, the bar keeps that value.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(WebviewActivity.this.title)) {
                    titleBar.setTitle(title);
                }
            }
        });
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(TAG, "webViewClient will load: " + url);
            // Only the app's own server's pages load here, with the native interface; other sites open in the browser.
            if (url.startsWith(ApiUrls.baseUrl + "/")) {
                view.loadUrl(url);
            } else {
                AppUtils.openInBrowser(WebviewActivity.this, url);
            }
            // Returning true tells the WebView the navigation was handled here. In both branches
            // the default load is cancelled, and the link either loads again through view.loadUrl
            // or opens in the browser. A URL equal to baseUrl with no trailing slash does not
            // match the prefix, so it goes to the browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the page with the error hint.
            errorView.setHintShown(true);
        }
    }

    private EmptyHintView.HintClickListener retryListener = new EmptyHintView.HintClickListener() {
        @Override
        public void onHintClick() {
        }
    };

    final class JsInterface {

        @JavascriptInterface
        public void showToast(final String toast) {
            // Methods marked @JavascriptInterface run on a WebView background thread, so the toast
            // is posted to the UI-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebviewActivity.this.showToast(toast);
                }
            });
        }

        @JavascriptInterface
        public String getDoctorId() {
            return ConfigDao.getDoctorId();
        }

        @JavascriptInterface
        public String getVersion() {
            return AppInfo.getInstance().getVersionName();
        }

        @JavascriptInterface
        public void closeWebView() {
            finish();
            Logger.warn(TAG, "closeWebView");
        }

        @JavascriptInterface
        public void closeWebViewOnSuccess() {
                // The result has to be set before finish so the calling activity receives
                // RESULT_OK.
                setResult(RESULT_OK);
                closeWebView();
            Logger.warn(TAG, "closeWebViewOnsuccess");
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.web_view_activity, R.color.white);
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            // After stepping back, the earlier page is visible again, so any error hint from the
            // failed page is hidden.
            errorView.setHintShown(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTitleBarClick(View view, TitleBar.TitleBarButton buttonType) {
    }

    private void injectDoctorId() {
        // Builds a javascript: URL that calls the page's setDoctorId with the stored id placed
        // directly as its argument. The call is posted because the WebView must be driven from the
        // UI thread.
        final String script = "javascript:setDoctorId(" + ConfigDao.getDoctorId() + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

}
