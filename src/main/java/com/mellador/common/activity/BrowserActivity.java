/*
 * Shows the page named by the url extra in a full-screen WebView built in code. A centred loading
 * view covers it until onPageFinished, and a back icon pinned top-left closes the activity. With a
 * null or empty url the activity stays blank. An exception during setup is printed and leaves
 * whatever views were already added.
 */
package com.mellador.common.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellador.common.R;

public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                final WebView wv = new WebView(this);
                wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // All views go into the window's content frame, so each later addition draws on
                // top: WebView, then loading overlay, then back icon.
                final ViewGroup rootView = findViewById(android.R.id.content);
                rootView.addView(wv);

                // JavaScript runs, but file access, the app cache and the HTTP cache are off. On
                // Lollipop and later, HTTP content inside HTTPS pages is blocked.
                WebSettings webSettings = wv.getSettings();
                webSettings.setSupportMultipleWindows(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(false);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setAppCacheEnabled(false);
                // Together with the wide viewport, this scales pages laid out wider than the
                // screen to fit it.
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                wv.loadUrl(url);

                final FrameLayout loadingContainer = new FrameLayout(this);
                loadingContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Inflated with a null parent, so the layout root's own size params are dropped
                // and loadVlp supplies size and centring.
                View loadView = LayoutInflater.from(this).inflate(R.layout.utils_loading, null);
                FrameLayout.LayoutParams loadVlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadVlp.gravity = Gravity.CENTER;
                loadingContainer.addView(loadView, loadVlp);
                rootView.addView(loadingContainer);

                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);

                        // Hides the overlay rather than removing it, so further onPageFinished
                        // calls on later navigation only set it GONE again.
                        loadingContainer.setVisibility(View.GONE);
                    }
                });

                ImageView back = new ImageView(this);
                back.setImageResource(R.drawable.title_back_black);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // At density 2.75 the margin is (int) (22 × 2.75) = 60 px.
                params.leftMargin = (int) (22 * getResources().getDisplayMetrics().density);
                // Same conversion for the top offset: 32 × 2.75 = 88 px at density 2.75.
                params.topMargin = (int) (32 * getResources().getDisplayMetrics().density);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                back.setLayoutParams(params);
                rootView.addView(back);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
