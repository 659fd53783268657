/*
 * Tests VideoController_A against a fake MediaPlayerControl. The fake records start, pause and
 * seekTo calls, reports a 200000 ms duration, and returns the playing field from isPlaying, so one
 * button toggles between play and pause. One test checks that play, pause and a seek drag reach
 * the player in that order. The other checks that show does nothing until a player is set, and
 * that two hides notify the hidden listener only once.
 */
package com.alvivel.android.view.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.R;
import com.pili.pldroid.player.IMediaController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with an empty calls list.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * It starts false, so the first click on the play button starts playback. Setting it to true
     * makes the second click pause.
     */
    boolean playing;

    final IMediaController.MediaPlayerControl player = new IMediaController.MediaPlayerControl() {
        public void start() { calls.add("start"); }
        public void pause() { calls.add("pause"); }
        public long getDuration() { return 200000; }
        public long getCurrentPosition() { return 0; }
        public void seekTo(long pos) { calls.add("seekTo " + pos); }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 0; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
    };

    @Test
    public void playPauseAndSeekReachThePlayer() {
        VideoController_A controller = new VideoController_A(RuntimeEnvironment.getApplication(), null);
        controller.setMediaPlayer(player);
        controller.findViewById(R.id.controller_play_btn).performClick();
        playing = true;
        controller.findViewById(R.id.controller_play_btn).performClick();
        // A drag to the middle seeks once, on release.
        controller.seekListener.onStartTrackingTouch(controller.seekBar);
        // Moving the bar between touch start and release causes no seek. On release, progress 500
        // maps to 200000 * 500 / 1000 = 100000 ms, which matches a bar maximum of 1000.
        controller.seekBar.setProgress(500);
        controller.seekListener.onStopTrackingTouch(controller.seekBar);
        assertEquals("[start, pause, seekTo 100000]", calls.toString());
    }

    @Test
    public void showsOnlyWithAPlayerAndReportsARealHide() {
        final int[] hidden = {0};
        VideoController_A controller = new VideoController_A(RuntimeEnvironment.getApplication(), null);
        controller.setOnHiddenListener(new MediaController.OnHiddenListener() {
            public void onHidden() { hidden[0]++; }
        });
        // With no player set, show keeps the controller hidden even when given Integer.MAX_VALUE.
        controller.show(Integer.MAX_VALUE);
        assertFalse(controller.isShowing());
        controller.setMediaPlayer(player);
        controller.show(Integer.MAX_VALUE);
        assertTrue(controller.isShowing());
        // The second hide, on a controller that is already hidden, must not fire onHidden again,
        // so the counter stays at 1.
        controller.hide();
        controller.hide();
        assertEquals(1, hidden[0]);
    }
}
