/*
 * Runnable posted with a delay by the web progress listener; when it runs, the owning feed view
 * leaves its loading state.
 */
package com.alvivel.android.view.ppskip;

/**
 * Shows content 300 ms after progress reached 70%.
 */
class FeedContentAfterProgress implements Runnable {
    final FeedWebProgressListener parent;
    FeedContentAfterProgress(FeedWebProgressListener listener) {
        parent = listener;
    }
    @Override
    public void run() {
        parent.owner.hideContentState();
    }
}
