/*
 * Shows a web page in a full-screen WebView with JavaScript on, and keeps the shared loading
 * dialog up from the start of the load until a page finishes.
 */
package com.qk.plugin.customservice.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The customer-service chat page, on the intent extra "url", else on the last page it showed.
 */
public class ChatActivity extends Activity {
    /**
     * Static, so it outlives the activity: a later launch with an empty or missing extra reopens
     * this page, and it stays null until some launch brings a non-empty one.
     */
    static String lastUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            lastUrl = url;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished load cancels the shared dialog, including later navigations
                // inside the chat.
                LoadDialog.cancelDialog();
            }
        });
        setContentView(webView);
        // With no page ever given the view stays blank and no dialog is raised, since no load
        // would finish to close it.
        if (lastUrl != null) {
            LoadDialog.showDialog(this);
            webView.loadUrl(lastUrl);
        }
    }
}
