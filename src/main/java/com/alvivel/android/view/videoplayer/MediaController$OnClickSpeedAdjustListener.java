package com.alvivel.android.view.videoplayer;

/**
 * Told which play speed the user picked on the controller's speed button.
 */
public interface MediaController$OnClickSpeedAdjustListener {
    public abstract void onNormalSpeed();

    public abstract void onDoubleSpeed();

    public abstract void onHalfSpeed();
}
