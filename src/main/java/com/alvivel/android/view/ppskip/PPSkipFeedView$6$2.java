package com.alvivel.android.view.ppskip;

/**
 * Shows content 300 ms after the page began loading.
 */
class PPSkipFeedView$6$2 implements Runnable {
    final PPSkipFeedView$6 parent;
    PPSkipFeedView$6$2(PPSkipFeedView$6 listener) {
        parent = listener;
    }
    @Override
    public void run() {
        parent.owner.hideContentState();
    }
}
