package com.alvivel.android.view.ppskip;

/**
 * Shows content 300 ms after progress reached 70%.
 */
class PPSkipFeedView$6$1 implements Runnable {
    final PPSkipFeedView$6 parent;
    PPSkipFeedView$6$1(PPSkipFeedView$6 listener) {
        parent = listener;
    }
    @Override
    public void run() {
        parent.owner.hideContentState();
    }
}
