/*
 * Shows a web page in a WebView that may load only HTTPS URLs whose host is on a fixed list, or
 * one bundled viewer page under android_asset. The same check guards the initial URL, every
 * in-page navigation and any URL the page asks to open through the JavaConnector bridge, which can
 * also close the screen or read the current request token. A rotating image shows until a page
 * finishes, and then a style block is injected into the page. While resumed, local-broadcast
 * receivers can close the screen, and the back key steps through WebView history before finishing
 * with a result.
 */
package com.lenovo.hybridworkspace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.okhttp.RequestUtils;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";
    /**
     * Result code returned to the caller when the title is tapped without a tag, or when back is
     * pressed with isShowTitle set and no history left.
     */
    public static final int WEB_VIEW_FINISH = 1009;
    private String url;
    private WebView mWebView;
    private ImageView loadingImg;
    private ConstraintLayout webViewTitleLayout;
    private TextView webViewTitle;
    private ImageView webViewTitleIcon;
    /**
     * Whether a tag was passed decides the title label and whether a title tap sets a result.
     */
    private String mTag;

    private WebSocketMsgReceiver socketMsgReceiver;
    private ErrorTokenReceiver  errorTokenReceiver;

    private WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dark_activity_web_view);
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_theme));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only logs the Wi-Fi signal strength at start-up.
        queryRssi();
        mWebView = findViewById(R.id.web_view);
        loadingImg = findViewById(R.id.web_loading);
        webViewTitleLayout = findViewById(R.id.layout_web_view_title);
        webViewTitle = findViewById(R.id.text_title_web_view);
        webViewTitleIcon = findViewById(R.id.icon_title_web_view);

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        animation.setInterpolator(new LinearInterpolator());
        loadingImg.setVisibility(View.VISIBLE);
        loadingImg.startAnimation(animation);
        // Without a url extra, url stays null, checkLoadUrl rejects it and nothing loads.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        // A tag key with a non-null value shows the previous-page label, a key with a null value
        // shows the back-home label, and with no key the layout's default title stays.
        if (getIntent().hasExtra("tag")) {
            mTag = getIntent().getStringExtra("tag");
            if (mTag != null) {
                webViewTitle.setText("返回上一页");
                webViewTitleIcon.setImageResource(R.mipmap.icon_left_arrow);
            } else {
                webViewTitle.setText(getString(R.string.back_home));
                webViewTitleIcon.setImageResource(R.mipmap.icon_back_home);
            }
        }
        webViewTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the untagged case reports WEB_VIEW_FINISH, so the caller can tell this
                // close from the tagged one.
                if (mTag == null){
                    setResult(WEB_VIEW_FINISH);
                }
                finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // 启用JavaScript
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Pages loaded over HTTPS may not pull in HTTP resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                AppLogger.d(TAG,"shouldOverrideUrlLoading");
                if (checkLoadUrl(request.getUrl().toString())) {
                    view.loadUrl(request.getUrl().toString());
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLogger.d(TAG,"onReceivedSslError");
                // Cancelling on any certificate error abandons that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Restarts the spinner animation each time a new page starts.
                loadingImg.startAnimation(animation);
                AppLogger.d(TAG,"onPageStarted");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingImg.setVisibility(View.GONE);
                loadingImg.clearAnimation();
                AppLogger.d(TAG,"onPageFinished");
                // After the page loads, injects a style element that hides .header and
                // .el-loading-mask and zeroes the top margins of the order card.
                mWebView.loadUrl("javascript:" +
                        "var style = document.createElement('style');" +
                        " style.textContent = " +
                        " '.header{opacity: 0;} " +
                        "#APP .orderGoods .card{margin-top: 0;}" +
                        " #APP .orderGoods .card .container .top{margin-top: 0;}" +
                        " .el-loading-mask{display: none;}'" +
                        " ;document.head.appendChild(style);");
            }
        };
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Exposes JsInterface to page scripts as window.JavaConnector; onDestroy removes it again.
        mWebView.addJavascriptInterface(new JsInterface(), "JavaConnector");
        // 加载网页
        if (checkLoadUrl(url)) {
            // Only the bundled viewer may read another file: the PDF that it shows.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(checkFileUrl(url));
            mWebView.loadUrl(url);
            AppLogger.d(TAG,"webView loadUrl: " + url);
        }

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent colour plus a zero-alpha background lets the window's dark background show
        // behind the page.
        mWebView.getBackground().setAlpha(0);
        mWebView.requestFocus();
        mWebView.setWebViewClient(webViewClient);
    }

    /**
     * Logs the signal strength only when Wi-Fi is on and connection info exists; nothing else uses
     * the value.
     */
    private void queryRssi() {
        if(wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null) {
            AppLogger.d(TAG,"wifi RSSI: " + wifiManager.getConnectionInfo().getRssi());
        }
    }

    /**
     * Accepts a URL only if it starts with the asset prefix, parses with scheme file, and has
     * exactly the bundled viewer path. getPath leaves out the query, so the viewer URL with a
     * ?file= query still passes, while any other asset path fails. A parse error returns false.
     */
    private boolean checkFileUrl(String url) {
        try {
            if (!url.startsWith("file:///android_asset/")){
                return false;
            }

            URI uri = new URI(url);
            String path = uri.getPath(); // 获取路径部分
            String scheme = uri.getScheme();

            return path.equals("/android_asset/pdfjs-4.0.379-dist/web/viewer.html") &&
                    scheme.equals("file");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rejects null, accepts the bundled viewer, and otherwise accepts only https URLs whose host
     * equals a listed name exactly. A subdomain of a listed host, or an http URL for one, is
     * rejected, and a URL that fails to parse is logged and rejected.
     */
    private boolean checkLoadUrl(String url) {
        AppLogger.d(TAG, "checkLoadUrl: " + url);
        if (url == null) {
            return false;
        }
        if(checkFileUrl(url)) {
            return true;
        }
        if(!url.startsWith("https://"))
        {
            return false;
        }
        try {
            URI uri = new URI(url);
            String[] trustedHostnames =
                    {"site-a.example",
                    "site-b.example",
                    "site-c.example",
                    "site-d.example",
                    "site-e.example",
                    "dtaas-web-public-uat.cloudpc.example",
                    "dtaas-web-preload.cloudpc.example"};

            String scheme = uri.getScheme(); // 获取协议部分
            String host = uri.getHost();     // 获取主机名部分
            for (String hostname : trustedHostnames) {
                if (scheme.equals("https") && host.equals(hostname)) {
                    return true;
                }
            }
        } catch (URISyntaxException e) {
            AppLogger.e(TAG, "url解析失败", e);
        }
        return false;
    }


    public class JsInterface{
        @JavascriptInterface
        public void Previous(String msg, int id) {
            AppLogger.d(TAG, "Previous");
            finish();
        }

        @JavascriptInterface
        public void Previous(String token) {
            AppLogger.d(TAG, "Previous");
            finish();
        }

        @JavascriptInterface
        public void openBaiYinPayURL(String url,String extra) {
            AppLogger.d(TAG, "openBaiYinPayURL");
            // Posting to the WebView moves the load onto the UI thread, where WebView calls must
            // run, and the URL is checked against the allowlist again first.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (checkLoadUrl(url)) {
                        mWebView.loadUrl(url);
                        AppLogger.d(TAG,"run: url: " + url);
                        // A page opened this way gets a white background instead of the
                        // transparent one set in onCreate.
                        mWebView.setBackgroundColor(getColor(R.color.white));
                    }
                }
            });
        }

        @JavascriptInterface
        public String GetLatestToken() {
            AppLogger.d(TAG, "GetLatestToken");
            return RequestUtils.token;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down in order: drop the bridge, load a blank page to stop the current
        // one, detach the view from its parent, clear history and cache, then destroy it and clear
        // the reference before super.onDestroy.
        AppLogger.d(TAG, "onDestroy");
        mWebView.removeJavascriptInterface("JavaConnector");
        mWebView.loadUrl("about:blank");
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView); // 将 WebView 从父容器移除
        }
        if (mWebView != null) {
            mWebView.clearHistory(); // 清除历史记录
            mWebView.clearCache(true); // 清除缓存
            mWebView.destroy(); // 释放资源
            mWebView = null; // 防止内存泄漏
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps back inside the WebView and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // 返回上一页面
            return true;       // 阻止系统默认的返回操作
        } else {
            // WebView 无法后退时按返回键，若需要显示标题则带结果结束 Activity
            boolean isShowTitle = getIntent().getBooleanExtra("isShowTitle", false);
            // With isShowTitle set, back on the first page returns WEB_VIEW_FINISH with
            // finish=true in the data, whereas the title tap sends no data.
            if (isShowTitle && keyCode == KeyEvent.KEYCODE_BACK){
                Intent data = new Intent();
                data.putExtra("finish", true);
                setResult(WEB_VIEW_FINISH, data);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the intent's own optType extra, then finishes when the message JSON has optType "108";
     * a JSON error is only logged.
     */
    private class WebSocketMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.d(TAG,"WebSocketMsgReceiver: optType: " +intent.getStringExtra("optType"));
            String message = intent.getStringExtra("message");
            JSONObject messageJson = null;
            try {
                messageJson = new JSONObject(message);
                String optType = messageJson.getString("optType");
                switch (optType) {
                    case "108":
                        finish();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                AppLogger.e(TAG,"websocket message error", e);
            }
        }
    }

    private void doRegisterReceiver() {
        AppLogger.d(TAG, "doRegisterReceiver");

        socketMsgReceiver = new WebSocketMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lenovo.websocketcallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMsgReceiver, intentFilter);

        errorTokenReceiver = new ErrorTokenReceiver();
        IntentFilter errorTokenFilter = new IntentFilter("com.lenovo.ACTION_RESPONSE_STATUS_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(errorTokenReceiver, errorTokenFilter);

    }


    private void unregisterReceivers() {
        if (socketMsgReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMsgReceiver);
            socketMsgReceiver = null;
        }
        if (errorTokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorTokenReceiver);
            errorTokenReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered on resume and removed on pause, so only a foreground screen
        // reacts to broadcasts.
        doRegisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    /**
     * Any status other than 100001, including -1 for a missing extra, finishes the screen.
     */
    private class ErrorTokenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lenovo.ACTION_RESPONSE_STATUS_ERROR")) {
                int status = intent.getIntExtra("status", -1);

                switch (status) {
                    case 100001:
                        break;
                    default:
                        finish();
                }
            }
        }
    }
}
