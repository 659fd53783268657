package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name: how much of the source is
 * buffered, in percent.
 */
public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
