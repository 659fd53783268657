package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnInfoListener;

import org.lorralix.log.DLOG;

class VideoHeader$6
    implements PLOnInfoListener {

    final VideoHeader header;

    @Override
    public void onInfo(int what, int extra) {
        // Every code is logged first; codes without a case do nothing more.
        DLOG.debug(header.logTag, (new StringBuilder()).append("OnInfo, what = ").append(what).append(", extra = ").append(extra).toString());
        switch (what) {
            case 10002: 
                DLOG.debug(header.logTag, (new StringBuilder()).append("First audio render time: ").append(extra).append("ms").toString());
                break;

            case 10003: 
                DLOG.debug(header.logTag, (new StringBuilder()).append("Gop Time: ").append(extra).toString());
                break;

            case 10004: 
                DLOG.debug(header.logTag, (new StringBuilder()).append("video frame rendering, ts = ").append(extra).toString());
                break;

            case 10005: 
                DLOG.debug(header.logTag, (new StringBuilder()).append("audio frame rendering, ts = ").append(extra).toString());
                break;

            // First video frame: resets retryCount so later errors get fresh retries, and hides
            // the controller, cover and buffering indicator.
            case 3:
                DLOG.debug(header.logTag, (new StringBuilder()).append("First video render time: ").append(extra).append("ms").toString());
                header.retryCount = 0;
                header.controller.hide();
                header.coverImage.setVisibility(8);
                header.bufferingIndicator.setVisibility(8);
                break;

            case 200: 
                DLOG.debug(header.logTag, "Connected !");
                break;

            // Both codes refresh the bitrate and fps stats.
            case 20001: 
            case 20002: 
                header.updateStats();
                break;

            // Hides the buffering indicator that code 701 shows.
            case 702: 
                header.bufferingIndicator.setVisibility(8);
                break;

            case 340: 
                DLOG.debug(header.logTag, header.videoView.getMetadata().toString());
                break;

            case 701: 
                header.bufferingIndicator.setVisibility(0);
                break;

            case 802: 
                DLOG.debug(header.logTag, "Hardware decoding failure, switching software decoding!");
                break;
        }
    }

    VideoHeader$6(VideoHeader videoheader) {
        header = videoheader;
    }
}
