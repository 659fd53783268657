package com.pili.pldroid.player;

import android.view.View;

/**
 * Stand-in for the PLDroid player's controller interface (com.pili.pldroid.player.IMediaController):
 * what PLVideoTextureView.setMediaController takes. The player hands itself to the controller as
 * its MediaPlayerControl, enables it once the source is open and hides it at the end.
 */
public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    /** What a controller may ask of the player; times are in milliseconds. */
    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();
    }
}
