/*
 * Screen for a web page built on BaseUiActivity's hooks. readExtras stores the URL, title and back
 * flag; initViews sets the title and loads the URL; initListeners shows or hides the back button.
 * Back, from the button or the system, first steps back through the page history and closes the
 * screen only when there is none.
 */
package com.zaltero.mobile.ofd.lite;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.widgets.BaseUiActivity;

/**
 * Shows a web page (ad, user agreement, privacy policy, online document) given by the extras
 * webView_url and webView_title; isBack shows the back button of the title bar.
 */
public class H5Activity extends BaseUiActivity {
    public WebView webView;
    public String url;
    public String title;
    public boolean isBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void readExtras(Bundle extras) {
        // If the extras are missing, the URL and title are empty and the back button stays hidden.
        url = extras.getString("webView_url", "");
        title = extras.getString("webView_title", "");
        isBack = extras.getBoolean("isBack", false);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void initListeners() {
        View back = findViewById(R.id.fl_back);
        back.setVisibility(isBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }
}
