package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnPreparedListener;

class VideoHeader$2
    implements PLOnPreparedListener {

    final VideoHeader header;

    /**
     * Does nothing; the cover and buffering indicator are cleared by info code 3 instead.
     */
    @Override
    public void onPrepared(int preparedTime) {
    }

    VideoHeader$2(VideoHeader videoheader) {
        header = videoheader;
    }
}
