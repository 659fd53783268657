package com.alvivel.android.view.videoplayer;

import com.pili.pldroid.player.PLOnErrorListener;

import org.lorralix.log.DLOG;
import org.lorralix.widget.ToastHelper;

class VideoHeader$7
    implements PLOnErrorListener {

    final VideoHeader header;

    @Override
    public boolean onError(int errorCode) {
        DLOG.error(header.logTag, (new StringBuilder()).append("Error happened, errorCode = ").append(errorCode).toString());
        // -4 only shows a toast. -2 and -3 restart playback up to twice, sharing retryCount; once
        // it reaches 2 they show a toast instead.
        switch (errorCode) {
            case -4: 
                ToastHelper.show("\u62D6\u52A8\u5931\u8D25");
                break;

            case -3: 
                if (header.retryCount == 2) {
                    ToastHelper.show("\u7F51\u7EDC\u5F02\u5E38");
                } else {
                    header.retryCount++;
                    header.videoView.start();
                }
                // -3 returns false; every other code returns true.
                return false;

            case -2: 
                if (header.retryCount == 2) {
                    ToastHelper.show("\u64AD\u653E\u5668\u6253\u5F00\u5931\u8D25");
                } else {
                    header.retryCount++;
                    header.videoView.start();
                }
                break;

            default:
                ToastHelper.show("\u672A\u77E5\u9519\u8BEF");
                break;
        }
        return true;
    }

    VideoHeader$7(VideoHeader videoheader) {
        header = videoheader;
    }
}
