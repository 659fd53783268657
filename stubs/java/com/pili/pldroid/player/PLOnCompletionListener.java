package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name: called when playback reaches the
 * end (never while looping).
 */
public interface PLOnCompletionListener {
    void onCompletion();
}
