/*
 * Builds the title bar, progress bar and AppWebView in onInitView, then starts loading in
 * loadData. The web view's events drive the bar: a load start resets and shows it, 100 percent
 * hides it, and a main-page error hides it and shows the LoadErr state, whose tap reloads. The
 * back button and onBack share one rule: page history first, closing second.
 */
package com.alvivel.android.view.web;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;

/**
 * A page with a title bar over an AppWebView: viewParam.title is the title, viewParam.data the URL.
 * Back steps back through the page history first. titleRightButton starts hidden for subclasses
 * to use.
 */
public class GeneralWebView extends BaseView implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    protected TextView titleRightButton;
    private ProgressBar progressBar;
    protected AppWebView webView;

    public GeneralWebView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public String getViewName() {
        return "GeneralWebView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onInitView() {
        setContentView(R.layout.generic_webview);
        backButton = (ImageView) findViewById(R.id.web_back_button);
        titleText = (TextView) findViewById(R.id.web_title_text);
        titleRightButton = (TextView) findViewById(R.id.web_title_right_button);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        webView = (AppWebView) findViewById(R.id.web_view);
        backButton.setOnClickListener(this);
        // Hidden on every init; a subclass that wants the button must show it after this method
        // runs.
        titleRightButton.setVisibility(GONE);
        if (viewParam != null) {
            titleText.setText(viewParam.title);
        }
        // Without this call the progress bar and the error state would never react to loading.
        webView.setProgressListener(progressListener);
    }

    @Override
    public void loadData() {
        // viewParam.data must hold the URL as a String; any other type fails the cast.
        webView.loadPage((String) viewParam.data);
        super.loadData();
    }

    @Override
    public boolean onBack() {
        // Returning false means no page history is left, so the caller may close this view.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back_button:
                if (!onBack()) {
                    // Reached only when the web history is empty.
                    goBack();
                }
                break;
        }
    }

    /**
     * A tap on the error state loads the page again.
     */
    @Override
    public void onContentStateChanged(ContentStateType type, View view) {
        // Any content-state change is treated as a retry of the current page.
        hideContentState();
        webView.reload();
    }

    @Override
    public void destroy() {
        webView.stopLoading();
        webView.destroy();
    }

    final GbWebChromeClient.WebViewProgressListener progressListener = new GbWebChromeClient.WebViewProgressListener() {
        @Override
        public void onLoadStart() {
            progressBar.setProgress(0);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onProgressChanged(int newProgress) {
            progressBar.setProgress(newProgress);
            // For example, 40 leaves the bar visible at 40, while 100 fills it and hides it.
            progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
        }

        @Override
        public void onLoadError(int errorCode) {
            progressBar.setVisibility(GONE);
            // The WebViewClient error code goes with the LoadErr state to the base view.
            showContentState(ContentStateType.LoadErr, errorCode, null);
        }
    };
}
