/*
 * Watches web page loading for the owning feed view and moves it from the loading state to content
 * or to the load error state, posting each content switch 300 ms later.
 */
package com.alvivel.android.view.ppskip;

import com.alvivel.android.view.web.GbWebChromeClient;

import org.lorralix.log.DLOG;
import org.lorralix.view.manager.ContentStateLayout;

/**
 * Decides when the loading state gives way to content. Whichever comes first, load start or 70%
 * progress, clears webLoading, so content is scheduled at most once per loadWebContent.
 */
class FeedWebProgressListener implements GbWebChromeClient.WebViewProgressListener {

    final PPSkipFeedView owner;

    FeedWebProgressListener(PPSkipFeedView view) {
        owner = view;
    }

    @Override
    public void onLoadStart() {
        if (owner.webLoading) {
            owner.webLoading = false;
            // FeedContentAfterLoadStart is posted the same way as the progress path; whichever
            // callback sees webLoading first wins.
            owner.postDelayed(new FeedContentAfterLoadStart(this), 300);
        }

    }

    @Override
    public void onProgressChanged(int newProgress) {
        DLOG.info("ppskip", "appwebview onProgressChanged=" + newProgress);
        // A 70% threshold shows content before the page finishes loading.
        if (owner.webLoading && newProgress >= 70) {
            owner.webLoading = false;
            owner.postDelayed(new FeedContentAfterProgress(this), 300);
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // Clearing webLoading here keeps later progress from scheduling content over the error
        // state.
        owner.webLoading = false;
        owner.setContentState(ContentStateLayout.ContentStateType.LoadErr, 0, null);
    }
}
