/*
 * Forwards follow-button clicks on the feed page to the owning view's followAuthor, which holds
 * the follow logic.
 */
package com.alvivel.android.view.ppskip;

import android.view.View;

/**
 * Follow button click. followAuthor handles login and repeat clicks.
 */
class FeedFollowClickListener implements View.OnClickListener {
    final PPSkipFeedView owner;
    FeedFollowClickListener(PPSkipFeedView view){
        owner = view;
    }
    @Override
    public void onClick(View v) {
        owner.followAuthor();
    }
}
