package com.alvivel.android.view.ppskip;

import android.view.View;

/**
 * Follow button click. followAuthor handles login and repeat clicks.
 */
class PPSkipFeedView$4 implements View.OnClickListener {
    final PPSkipFeedView owner;
    PPSkipFeedView$4(PPSkipFeedView view){
        owner = view;
    }
    @Override
    public void onClick(View v) {
        owner.followAuthor();
    }
}
