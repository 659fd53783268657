package com.alvivel.android.view.videoplayer;

/**
 * Called after the layout switches: true on entering full page, false on leaving.
 */
public interface VideoHeader$MenuBtnCallback {
    public abstract void onFullpageChanged(boolean flag);
}
