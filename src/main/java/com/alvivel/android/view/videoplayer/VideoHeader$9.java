package com.alvivel.android.view.videoplayer;

class VideoHeader$9
    implements Runnable {

    final VideoHeader header;
    final String videoStats;

    @Override
    public void run() {
        header.statsText.setText(videoStats);
    }

    VideoHeader$9(VideoHeader videoheader, String s) {
        header = videoheader;
        videoStats = s;
    }
}
