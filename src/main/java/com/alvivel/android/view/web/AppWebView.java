/*
 * Configures a WebView for script-enabled pages and splits its callbacks: the chrome client
 * reports progress percentages, while the inner WebViewClient reports load start and main-page
 * errors. Both reach the one listener given to setProgressListener. The embedded flag changes
 * measuring and link handling together, and hostView is consulted only while embedded is true.
 */
package com.alvivel.android.view.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvivel.android.view.ViewGT;

import org.lorralix.view.manager.BaseView;

/**
 * The app's WebView. Loading start, progress and a failed main page reach the progress listener.
 * Embedded (inside a page that scrolls itself, like the article detail) it takes its whole content
 * height and opens tapped web links as a new page of the host view instead of navigating in place.
 * Links that are not http(s), such as the app's own scheme, go to the system.
 */
public class AppWebView extends WebView {

    /**
     * Created as a field initializer, so it exists before the constructor body calls init(), as
     * webClient below does. Java runs all field initializers in textual order before that body.
     */
    GbWebChromeClient chromeClient = new GbWebChromeClient();
    GbWebChromeClient.WebViewProgressListener progressListener;
    boolean embedded;
    BaseView hostView;

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // Needed by the pages' own scripts and by loadPage with a javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the next setting, the page is laid out at its own viewport width and
        // zoomed out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(webClient);
    }

    /**
     * Loads a URL; a "javascript:" URL runs in the current page.
     */
    public void loadPage(String url) {
        loadUrl(url);
    }

    /**
     * Set listeners only through here. The same listener must reach this view for start and error
     * and the chrome client for progress, and each keeps its own reference.
     */
    public void setProgressListener(GbWebChromeClient.WebViewProgressListener listener) {
        progressListener = listener;
        chromeClient.setProgressListener(listener);
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
        setVerticalScrollBarEnabled(!embedded);
        // Makes onMeasure run again so the new height rule takes effect.
        requestLayout();
    }

    /**
     * The page this view sits in; its controller opens the links tapped while embedded.
     */
    public void setHostView(BaseView view) {
        hostView = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (embedded) {
            // An unbounded height lets the page grow to its content; the host scrolls it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    final WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressListener != null) {
                progressListener.onLoadStart();
            }
        }

        /**
         * WebView reports only main page failures through this form.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressListener != null) {
                progressListener.onLoadError(errorCode);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-embedded web links return false, so the WebView navigates in place. Embedded
            // ones open through the host's controller with an empty title; with no host set, they
            // also load in place.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (embedded && hostView != null) {
                    ViewGT.openWebPage(hostView.getController(), "", url);
                    return true;
                }
                return false;
            }
            ViewGT.openUrl(getContext(), url);
            return true;
        }
    };
}
