package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name: the size of the decoded frames.
 */
public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
