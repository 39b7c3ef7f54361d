/*
 * Shows one local HTML file in a WebView and drives it from Android by calling JavaScript
 * functions in the page, for text zoom, paging, page count and showing or hiding images.
 * Configuration is set through the setters before the view is created: onCreateView passes the
 * root view to initWebView, which reads margin, background color, scroll callback and zoom once,
 * then loads the file at uri. The page can call back into getDebug under the name "android".
 * onDestroyView destroys the WebView and nulls webView and webSettings, so most later calls check
 * them for null first.
 */
package com.mivabex.uiextensions;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.common.ScreenUtils;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.uiextensions.widgets.MyWebView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

/**
 * Hosts a single WebView page; WebViewFragmentHorizontal overrides the paging, zoom and image
 * methods to spread them over several pages.
 */
public class WebViewFragment extends BaseFragment {
    public static String TAG = WebViewFragment.class.getSimpleName();
    public MyWebView webView;
    public WebSettings webSettings;
    /**
     * Converted to pixels in initWebView and used as both the left and right margin of the
     * WebView's frame; changing it after the view exists has no effect until the view is rebuilt.
     */
    public int marginLR = 12; //margin of edge,dp
    public String uri;
    /**
     * Percentage passed to WebSettings.setTextZoom, so 100 is normal size; addZoom and reduceZoom
     * move it by step.
     */
    public int textZoom = 100;
    /**
     * Reapplied whenever a load reaches 100 percent progress, so a value stored before loading
     * decides whether showImage or hideImage runs then.
     */
    public boolean showImageFlag = true; //show image or not ,for all pages
    public boolean debugMode = false; //default is not debug mode
    public int backgroundColor = Color.WHITE;
    public int step = 10;
    /**
     * Attached to the WebView only in initWebView, so it must be set before the view is created.
     */
    public MyWebView.OnScrollChangedCallback scrollCallback;
    public static String getLogTag() {
        return TAG;
    }

    public static boolean isImageVisible(WebViewFragment webViewFragment) {
        return webViewFragment.showImageFlag;
    }

    /**
     * Returns the zoom percentage itself, not a difference; setDelta writes the same field.
     */
    public int getDelta() {
        return textZoom;
    }

    public String getUri() {
        return uri;
    }

    public boolean isShowImage() {
        return showImageFlag;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * increase text zoom
     */
    public void addZoom() {
        // No upper limit is applied; with the defaults, two calls take 100 to 120. Without a view
        // only the field changes, and initWebView applies it later.
        textZoom += step;
        LogUtil.d(TAG, "addZoom delta=" + textZoom);
        if (webSettings != null) {
            webSettings.setTextZoom(textZoom);
        }
    }

    //获取当前页码
    public int getCurrentPageIndex(ValueCallback<String> callback) {
        // The page number arrives asynchronously as the script's result string in the callback;
        // the return value is 0 on every path, and nothing is evaluated without a WebView, below
        // API 19 or with a null callback.
        if (webView == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && callback != null) {
            webView.evaluateJavascript("javascript:getCurrentPageNum()", callback);
            return 0;
        }
        return 0;
    }

    //是否 debug模式
    @JavascriptInterface
    public boolean getDebug() {
        // Reachable from page scripts through the "android" interface added in initWebView, so the
        // page can read debugMode.
        return debugMode;
    }

    //获取文档共几页 (回调)
    public void getPageCount(ValueCallback<String> callback) {
        // The page's getPageCount() result reaches callback as a string; without a WebView or
        // below API 19 nothing is evaluated and the callback is not invoked.
        LogUtil.d(TAG, "getPageCount is called!");
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:getPageCount()", callback);
        }
    }

    /**
     * hide image of all pages
     */
    public void hideImage() {
        LogUtil.d(TAG, "hideImage() is called!");
        // The flag changes even when no WebView exists, so the choice still applies when a later
        // load completes.
        showImageFlag = (false);
        if (webView != null) {
            webView.loadUrl("javascript:hideImage()");
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the context for the margin
     * conversion and the app cache directory.
     */
    public WebView initWebView(View rootView) {
        final ProgressBar progressBar = rootView.findViewById(R.id.loadingProgressBar);
        //init webView
        webView = rootView.findViewById(R.id.webView);
        webView.setOnScrollChangedCallback(scrollCallback);
        LinearLayout contentViewLinearLayout = rootView.findViewById(R.id.contentViewLL);
        contentViewLinearLayout.setBackgroundColor(backgroundColor);
        webView.setBackgroundColor(backgroundColor);
        //set margin of left and right for WebView
        LinearLayout.LayoutParams layoutParams;
        FrameLayout webViewFL = rootView.findViewById(R.id.webViewFL);
        // The cast requires the frame's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        layoutParams = (LinearLayout.LayoutParams) (webViewFL.getLayoutParams());
        int padding = ScreenUtils.dpToPx(getActivity(), marginLR);
        layoutParams.setMargins(padding, 0, padding, 0);
        webViewFL.setLayoutParams(layoutParams);
        //设置web setting
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //加载js
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setDisplayZoomControls(false); // 不显示缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024); //缓存最多可以有10M
        webSettings.setAppCacheEnabled(true); // 开启缓存功能
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        //字体缩放
        webSettings.setTextZoom(textZoom);
        //js2Android 交互回调
        webView.addJavascriptInterface(this, "android");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Below 100 percent the bar shows the current progress; at 100 it is hidden and showImage
        // or hideImage runs, so the page's images match showImageFlag after each completed load.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    //加载完成，隐藏进度条
                    progressBar.setVisibility(View.GONE);
                    LogUtil.d(getLogTag(), "isShowImage===" + isImageVisible(WebViewFragment.this));
                    if (isImageVisible(WebViewFragment.this)) {
                        showImage();
                    } else {
                        hideImage();
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Must come after webView is assigned above, because loadFile installs the WebViewClient
        // on it.
        loadContent(false);
        return webView;
    }

    /**
     * next page
     */
    public void nextPage() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:next()");
    }

    /**
     * webView can go back ?
     *
     * @return true ,webView can go back ,otherwise return false
     */
    public boolean onBackPressed() {
        // Before going back, the cache mode switches to LOAD_CACHE_ELSE_NETWORK so earlier pages
        // come from cache when present; it is not switched back. True tells the host the back
        // press was consumed, false that the host should handle it.
        if (webView != null && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView is called!");
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        initWebView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearFormData();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        webSettings = null;
        super.onDestroyView();
    }

    /**
     * previous page
     */
    public void previousPage() {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:previous()");
    }

    /**
     * reduce text zoom
     */
    public void reduceZoom() {
        // Lowers the zoom only while it stays above zero for a positive step: with step 10, 100
        // becomes 90, but 10 stays 10 because 10 > 10 is false.
        if (textZoom > step) {
            textZoom -= step;
            LogUtil.d(TAG, "reduceZoom delta=" + textZoom);
            if (webSettings != null) {
                webSettings.setTextZoom(textZoom);
            }
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * set debug mode
     *
     * @param debug default false
     */
    public void setDebug(boolean debug) {
        this.debugMode = debug;
    }

    /**
     * set text zoom
     *
     * @param delta text zoom in percent, default 100
     */
    public void setDelta(int delta) {
        // Only stores the zoom for initWebView; once the view exists it does not touch
        // webSettings, unlike addZoom and reduceZoom.
        this.textZoom = delta;
    }

    /**
     * set left and right margin
     *
     * @param marginLR default 12, if you set 12,  the left margin and right margin will be respective 12dp
     */
    public void setMarginLR(int marginLR) {
        this.marginLR = marginLR;
    }

    public void setOnScrollChangedCallback(MyWebView.OnScrollChangedCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

    /**
     * 设置是否显示图片  default true
     *
     * @param showImageFlag 显示 or 不显示图片
     */
    public void setShowImage(boolean showImageFlag) {
        // Only stores the flag; the page changes at the next completed load, or at once through
        // showImage or hideImage.
        this.showImageFlag = showImageFlag;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * set uri for webView to load
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * show image of all pages
     */
    public void showImage() {
        LogUtil.d(TAG, "showImage() is called!");
        showImageFlag = (true);
        if (webView != null) {
            webView.loadUrl("javascript:showImage()");
        }
    }

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static WebViewFragment newInstance(int sectionNumber) {
        // Stores the number under "section_number"; WebViewFragmentHorizontal passes the page
        // position plus one.
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void loadContent(boolean homePage) {
        String htmlContent = "";
        loadFile(htmlContent);
    }

    /**
     * Requires webView to be set, because the WebViewClient is installed on it even when uri is
     * null; with a null uri nothing is loaded.
     */
    public final void loadFile(String htmlContent) {
        if (uri != null) {
            // The tablet check only logs; the same URL is loaded on every device.
            if (ScreenUtils.isTablet(getActivity())) {
                LogUtil.d(TAG, "适配 pad 的 尺寸");
            }
            webView.loadUrl("file://" + uri);
        }
        // Returning true cancels each link navigation, so the WebView stays on the loaded file.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * Returns 0 here; WebViewFragmentHorizontal returns its adapter's page count, while the
     * callback overload asks the page script.
     */
    public int getPageCount() {
        return 0;
    }
}
