package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLDroid player's option set (com.pili.pldroid.player.AVOptions). The player
 * stand-in plays through android.media.MediaPlayer, which has no use for these tuning options, so
 * they are only kept.
 */
public class AVOptions {

    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
