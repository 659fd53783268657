package com.alvivel.android.view.web;

/**
 * Loading progress of an AppWebView: the page started, the progress in percent (0..100) and a
 * failed main page load with the WebViewClient error code.
 */
public interface GbWebChromeClient$WebViewProgressListener {
    public abstract void onLoadStart();

    public abstract void onProgressChanged(int newProgress);

    public abstract void onLoadError(int errorCode);
}
