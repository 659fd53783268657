package com.alvivel.android.view.videoplayer;

class VideoHeader$8
    implements MediaController$OnClickSpeedAdjustListener {

    final VideoHeader header;

    /**
     * Speed values are passed to setPlaySpeed unchanged.
     */
    @Override
    public void onNormalSpeed() {
        header.videoView.setPlaySpeed(65537);
    }

    @Override
    public void onDoubleSpeed() {
        header.videoView.setPlaySpeed(0x20001);
    }

    @Override
    public void onHalfSpeed() {
        header.videoView.setPlaySpeed(65538);
    }

    VideoHeader$8(VideoHeader videoheader) {
        header = videoheader;
    }
}
