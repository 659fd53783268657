package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name: called once the source is
 * opened, with the time the opening took in milliseconds.
 */
public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
