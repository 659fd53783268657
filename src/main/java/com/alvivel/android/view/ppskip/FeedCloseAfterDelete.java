/*
 * Run after a feed is deleted, it reaches the owner's back button through FeedDeleteResponse and
 * its parent listener and clicks it.
 */
package com.alvivel.android.view.ppskip;

/**
 * Closes the page by clicking back, so the same top-view check applies as for a user click.
 */
class FeedCloseAfterDelete implements Runnable {
    final FeedDeleteResponse parent;
    FeedCloseAfterDelete(FeedDeleteResponse response) {
        parent = response;
    }
    @Override
    public void run() {
        parent.parent.owner.backButton.performClick();
    }
}
