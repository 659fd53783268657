/*
 * Posted as a Runnable, it calls hideContentState on the owner of the FeedWebProgressListener it
 * was built with.
 */
package com.alvivel.android.view.ppskip;

/**
 * Shows content 300 ms after the page began loading.
 */
class FeedContentAfterLoadStart implements Runnable {
    final FeedWebProgressListener parent;
    FeedContentAfterLoadStart(FeedWebProgressListener listener) {
        parent = listener;
    }
    @Override
    public void run() {
        parent.owner.hideContentState();
    }
}
