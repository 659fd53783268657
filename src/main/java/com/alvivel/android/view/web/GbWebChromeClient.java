package com.alvivel.android.view.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of AppWebView: hands the page's loading progress to the progress listener.
 */
public class GbWebChromeClient extends WebChromeClient {

    GbWebChromeClient$WebViewProgressListener progressListener;

    public void setProgressListener(GbWebChromeClient$WebViewProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }
}
