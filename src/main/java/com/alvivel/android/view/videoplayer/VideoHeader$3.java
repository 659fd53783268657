package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnCompletionListener;

import org.lorralix.log.DLOG;

class VideoHeader$3
    implements PLOnCompletionListener {

    final VideoHeader header;

    /**
     * Shows the cover again; info code 3 hides it once the next first video frame renders.
     */
    @Override
    public void onCompletion() {
        DLOG.debug(header.logTag, "Play Completed !");
        header.coverImage.setVisibility(0);
    }

    VideoHeader$3(VideoHeader videoheader) {
        header = videoheader;
    }
}
