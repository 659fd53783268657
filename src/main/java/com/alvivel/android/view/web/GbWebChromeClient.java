/*
 * Forwards WebView progress from the chrome client callback to one listener, which stays null and
 * silent until setProgressListener is called.
 */
package com.alvivel.android.view.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of AppWebView: hands the page's loading progress to the progress listener.
 */
public class GbWebChromeClient extends WebChromeClient {

    WebViewProgressListener progressListener;

    public void setProgressListener(WebViewProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // A null listener just drops the update; newProgress is passed on unchanged.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    /**
     * Loading progress of an AppWebView: the page started, the progress in percent (0..100) and a
     * failed main page load with the WebViewClient error code.
     */
    public interface WebViewProgressListener {
        /**
         * Called from AppWebView's WebViewClient when a page begins loading, never from this
         * class.
         */
        public abstract void onLoadStart();

        public abstract void onProgressChanged(int newProgress);

        public abstract void onLoadError(int errorCode);
    }
}
