/*
 * Drives the feed page's vertical slide during a switch, one animated value per frame.
 */
package com.alvivel.android.view.ppskip;

import android.animation.ValueAnimator;

/**
 * Applies each animated value from setActive as the page's vertical translation in pixels.
 */
class FeedTranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final PPSkipFeedView owner;

    FeedTranslationUpdater(PPSkipFeedView view) {
        owner = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an integer animator; a float one would throw.
        int value = (Integer) animation.getAnimatedValue();
        owner.setTranslationY(value);
    }
}
