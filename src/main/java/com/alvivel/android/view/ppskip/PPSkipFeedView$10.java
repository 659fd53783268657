package com.alvivel.android.view.ppskip;

import android.animation.ValueAnimator;

/**
 * Applies each animated value from setActive as the page's vertical translation in pixels.
 */
class PPSkipFeedView$10 implements ValueAnimator.AnimatorUpdateListener {
    final PPSkipFeedView owner;

    PPSkipFeedView$10(PPSkipFeedView view) {
        owner = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        owner.setTranslationY(value);
    }
}
