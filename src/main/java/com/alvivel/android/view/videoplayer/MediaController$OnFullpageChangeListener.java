package com.alvivel.android.view.videoplayer;

/**
 * Called when the controller's full page button is tapped: true on entering full page, false on
 * leaving.
 */
public interface MediaController$OnFullpageChangeListener {
    public abstract void onFullpageChanged(boolean newState);
}
