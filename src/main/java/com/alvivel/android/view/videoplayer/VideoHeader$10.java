package com.alvivel.android.view.videoplayer;

import org.lorralix.view.manager.BaseActivity;

class VideoHeader$10
    implements MediaController$OnFullpageChangeListener {

    final VideoHeader header;

    @Override
    public void onFullpageChanged(boolean newState) {
        header.fullpage = newState;
        // Window flag 1024 is FLAG_FULLSCREEN. This path needs a BaseActivity context and a
        // non-null videoBean.
        if (newState) {
            ((BaseActivity)header.getContext()).getWindow().addFlags(1024);
            // Portrait when landscape-shaped dimensions come with state 90 or 270, or
            // portrait-shaped ones with 0 or 180. A square video is portrait for any of those four
            // states; everything else is landscape.
            if (header.videoBean.width >= header.videoBean.height && (header.videoBean.state == 90 || header.videoBean.state == 270)) {
                ((BaseActivity)header.getContext()).setPortrait(true);
            } else
            if (header.videoBean.width <= header.videoBean.height && (header.videoBean.state == 0 || header.videoBean.state == 180)) {
                ((BaseActivity)header.getContext()).setPortrait(true);
            } else {
                ((BaseActivity)header.getContext()).setPortrait(false);
            }
            header.applyFullpageLayout(true);
            if (header.menuBtnCallback != null) {
                header.menuBtnCallback.onFullpageChanged(true);
            }
        } else {
            ((BaseActivity)header.getContext()).getWindow().clearFlags(1024);
            ((BaseActivity)header.getContext()).setPortrait(true);
            header.applyFullpageLayout(false);
            if (header.menuBtnCallback != null) {
                header.menuBtnCallback.onFullpageChanged(false);
            }
        }
    }

    VideoHeader$10(VideoHeader videoheader) {
        header = videoheader;
    }
}
