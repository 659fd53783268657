/*
 * Relays the page switch animation's start and end to owner.animationListener, passing the owner
 * and its index with each call.
 */
package com.alvivel.android.view.ppskip;

import android.animation.Animator;

/**
 * Maps the switch animation to listener calls. Start sends onSwitchStarted if active, else
 * onSwitchRequested. End sends onShown if active, else onDismissed.
 */
class FeedSwitchAnimatorListener implements Animator.AnimatorListener {
    final PPSkipFeedView owner;
     /**
      * active marks the page coming into view; isNext gives the switch direction and reaches only
      * the start callbacks.
      */
     final boolean        active, isNext;
    
    /**
     * Both flags are fixed at construction, so each instance reports one direction.
     */
    FeedSwitchAnimatorListener(PPSkipFeedView view, boolean active,
           boolean isNext) {
        owner = view;
        this.active = active;
        this.isNext = isNext;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (active) {
            owner.animationListener.onSwitchStarted(owner, owner.index, isNext);
        } else {
            owner.animationListener.onSwitchRequested(owner, owner.index, isNext);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // End callbacks get only the view and its index.
        if (active) {
            owner.animationListener.onShown(owner, owner.index);
        } else {
            owner.animationListener.onDismissed(owner, owner.index);
        }
    }

    /**
     * Nothing is sent here. Android still calls onAnimationEnd after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
