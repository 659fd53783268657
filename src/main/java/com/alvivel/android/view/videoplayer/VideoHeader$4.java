package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import org.lorralix.log.DLOG;

class VideoHeader$4
    implements PLOnVideoSizeChangedListener {

    final VideoHeader header;

    @Override
    public void onVideoSizeChanged(int width, int height) {
        DLOG.debug(header.logTag, (new StringBuilder()).append("onVideoSizeChanged: width = ").append(width).append(", height = ").append(height).toString());
        // Rotates the display by 270 only when frames arrive wider than tall while videoBean says
        // taller than wide. A zero on either side skips the rotation.
        if (width != 0 && height != 0 && width > height && header.videoBean.width != 0 && header.videoBean.height != 0 &&
            header.videoBean.width < header.videoBean.height) {
            header.videoView.setDisplayOrientation(270);
        }
    }

    VideoHeader$4(VideoHeader videoheader) {
        header = videoheader;
    }
}
