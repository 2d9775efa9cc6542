/*
 * Shows a web page in a WebView, taking the address from the launching intent's "URL" extra.
 * onCreate finds the views, initWebView installs the clients and shows the progress view, and
 * renderPost then clears cache and history and loads the page. onPageFinished hides the progress
 * view again. Without a URL the activity shows an error toast and closes.
 */
package com.milevel.camuapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.kevinsawicki.wishlist.Toaster;
import com.milevel.camuapp.R;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private String postUrl;
    private View mProgressView;

    private void initWebView() {
        mProgressView.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new MyWebChromeClient(WebViewActivity.this));
        // Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressView.setVisibility(View.GONE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is off by default in WebView, so pages that need scripts depend on this line.
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    private void renderPost() {
        // If we have a URL, render it, otherwise show error
        if (postUrl != null) {
            // Cache and history are cleared first, so the page is fetched fresh and the history
            // starts with it.
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl(postUrl);
        } else {
            Toaster.showShort(this, R.string.oops_something_went_wrong);
            finish();
        }
    }

    /**
     * Overrides nothing, so all chrome events get WebChromeClient's default handling; the context
     * is only stored.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Get the post URL from the intent
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("URL") != null) {
            postUrl = intent.getStringExtra("URL");
        }
        ImageView imageBack = findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        mProgressView = findViewById(R.id.pb_loading);
        // Order matters: webView and mProgressView must be found before initWebView uses them, and
        // the clients are installed before renderPost loads the URL.
        initWebView();
        renderPost();
    }
}
