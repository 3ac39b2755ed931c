/*
 * Reads the title, URL and tag back from the arguments once the view exists, puts the title in the
 * activity's title bar and makes a click on that bar pop the back stack. It then sets up the
 * activity's WebView for zooming and a wide viewport. Unless the tag is "licence", the URL is
 * appended to the bundled PDF viewer page as its file parameter. checkUrl must accept the
 * resulting address before JavaScript is enabled and the page loads, and onDestroy later destroys
 * that same WebView.
 */
package com.lenovo.hybridworkspace.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.service.DownloadService;
import com.lenovo.hybridworkspace.ui.MainDrawerLayout;
import com.lenovo.hybridworkspace.utils.AppLogger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Shows a document in a WebView under a title bar; the title, URL and tag are fixed at
 * construction and kept in the arguments, so a recreated page shows the same document. The other
 * constructor arguments are not kept.
 */
public class AgreementFragment extends Fragment {
    private static final String TAG = "AgreementFragment";
    /**
     * These views are looked up in the activity's view hierarchy, not in the layout this fragment
     * inflates.
     */
    private ConstraintLayout mTitleLayout;
    private TextView mTitleText;
    private String mTitle;
    private String mUrl;
    private String mTag;
    private WebView mWebView;

    /** The fragment manager recreates the page with this constructor. */
    public AgreementFragment() {
    }

    public AgreementFragment(DrawerLayout drawerLayout, FragmentsManager fragmentsManager,
                             String title, String url, String tag, DownloadService downloadService) {
        // Storing these in the arguments lets onViewCreated read them after the no-arg constructor
        // recreates the page.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("tag", tag);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dark_fragment_agreement, container, false);
        view.setBackgroundColor(getActivity().getColor(R.color.dark_theme));
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the shared static flag on MainDrawerLayout, and the title-bar click handler below
        // sets it again after popping.
        MainDrawerLayout.isClickDrawerLayout = true;
        // Arguments must be present, which holds for pages built with the six-argument constructor
        // and for pages recreated from them.
        mTitle = getArguments().getString("title");
        mUrl = getArguments().getString("url");
        mTag = getArguments().getString("tag");
        mTitleLayout = getActivity().findViewById(R.id.agreement_title);
        mTitleText = getActivity().findViewById(R.id.text_title_item);
        mTitleText.setText(mTitle);
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the parent manager's back stack, so the page must have
                // been shown through a transaction added to that stack.
                getParentFragmentManager().popBackStack();
                MainDrawerLayout.isClickDrawerLayout = true;
            }
        });

        mWebView = getActivity().findViewById(R.id.webview);
        //WebSettings本地配置
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件(若为false，则该WebView不可缩放)
        settings.setDisplayZoomControls(true);//显示原生的缩放控件

        String viewerUrl = "file:///android_asset/pdfjs-4.0.379-dist/web/viewer.html?file=file:///android_asset/";
        String pageUrl = viewerUrl + mUrl;
        // mTag must not be null, and for "licence" mUrl must already be a full address that
        // checkUrl can accept.
        if (mTag.equals("licence")) {
            pageUrl = mUrl;
        }
        // A background colour of 0 is fully transparent, so the dark background set in
        // onCreateView shows through.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);  // 设置填充透明度 范围：0-255
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.requestFocus();
        //创建WebViewClient对象
        WebViewClient webViewClient = new WebViewClient() {
            //页面加载完成时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.d(TAG, "onPageFinished: ");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.d(TAG, "onPageStarted: ");
            }
        };
        mWebView.setWebViewClient(webViewClient);

        // When the address is rejected, or cannot be parsed into a URI, nothing is loaded and
        // JavaScript stays off.
        try {
            if (checkUrl(pageUrl)) {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setJavaScriptEnabled(true);
                mWebView.loadUrl(pageUrl);
            } else {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setJavaScriptEnabled(false);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    private boolean checkUrl(String url) throws URISyntaxException {
        //1.1 检测是否是 安卓 assets 协议或 https 协议
        if (!url.startsWith("file:///android_asset/") && !url.startsWith("https://")) {
            return false;
        }

        String android_asset = "/android_asset/pdfjs-4.0.379-dist/web/viewer.html";
        String cloudpc_uat = "dtaas-web-public-uat.cloudpc.example";
        String cloudpc_preload = "dtaas-web-preload.cloudpc.example";
        String cloudpc_preload_sit = "web-preload-sit.example";
        // 1.2 解析 URL，并与白名单中的本地路径或主机比对
        URI uri = new URI(url);
        String uriPath = uri.getPath();
        String uriScheme = uri.getScheme();
        String uriHost = uri.getHost();
        String[] allowedList = new String[]{android_asset, cloudpc_uat, cloudpc_preload, cloudpc_preload_sit};
        for (String allowed : allowedList) {
            if (uriHost != null && uriHost.equals(allowed)) {
                return true;
            } else if (uriPath.equals(allowed) && uriScheme.equals("file")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放 WebView，避免内存泄漏
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
