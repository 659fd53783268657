package com.alvivel.android.view.ppskip;

/**
 * Closes the page by clicking back, so the same top-view check applies as for a user click.
 */
class PPSkipFeedView$8$1$1 implements Runnable {
    final PPSkipFeedView$8$1 parent;
    PPSkipFeedView$8$1$1(PPSkipFeedView$8$1 response) {
        parent = response;
    }
    @Override
    public void run() {
        parent.parent.owner.backButton.performClick();
    }
}
