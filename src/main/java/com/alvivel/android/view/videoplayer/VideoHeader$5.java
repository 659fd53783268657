package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;

import org.lorralix.log.DLOG;

class VideoHeader$5
    implements PLOnBufferingUpdateListener {

	final VideoHeader header;

    /**
     * Logs only; the buffering indicator is driven by info codes 701 and 702 instead.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        DLOG.debug(header.logTag, (new StringBuilder()).append("onBufferingUpdate: ").append(percent).toString());
    }

    VideoHeader$5(VideoHeader videoheader) {
        header = videoheader;
    }
}
