package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name. The stand-in player reports the
 * codes below (the values the PLDroid player uses).
 */
public interface PLOnInfoListener {
    /** First video frame rendered; extra is the time since opening in milliseconds. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void onInfo(int what, int extra);
}
