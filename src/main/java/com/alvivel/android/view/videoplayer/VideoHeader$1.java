package com.alvivel.android.view.videoplayer;

import org.lorralix.runtime.event.EventListener;

class VideoHeader$1
    implements EventListener {

    final VideoHeader header;

    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        // Pauses on event 262145, the same value as the 0x40001 registered in VideoHeader.init().
        // Other events are ignored.
        switch (what) {
            case 262145: 
                header.pause();
                break;
        }
    }

    VideoHeader$1(VideoHeader videoheader) {
        header = videoheader;
    }
}
