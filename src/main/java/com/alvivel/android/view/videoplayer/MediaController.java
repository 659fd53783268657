/*
 * Implements the player's IMediaController as an overlay of play, seek, speed and full page
 * controls, bound from a layout that a subclass provides. The player attaches through
 * setMediaPlayer; show posts showProgress, which refreshes the bar and posts itself again once per
 * second of playback, and posts fadeOut to hide after the timeout. player, showing and dragging
 * are the state these runnables and listeners all check: dragging stops the ticks so the thumb is
 * not moved under the finger, and the seek happens on release. Speed and full page taps keep only
 * local state and report through the registered listeners.
 */
package com.alvivel.android.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvivel.android.R;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * Player controls laid over the video: play/pause, seek bar with current and total time, play
 * speed and full page toggle. The player hands itself in through setMediaPlayer once it is given
 * this controller. A subclass supplies the layout; it must hold the controller_* ids bound below.
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * How long the controls stay up after show() or a tap on them.
     */
    static final int DEFAULT_TIMEOUT = 3000;

    /**
     * Told when the controls go away, so the page can bring back what they covered.
     */
    public interface OnHiddenListener {
        public abstract void onHidden();
    }

    /**
     * Null until setMediaPlayer; show and every button do nothing while it is null.
     */
    MediaPlayerControl player;
    /**
     * Tracks visibility itself, so show and hide decide from this flag rather than from
     * getVisibility.
     */
    boolean showing;
    /**
     * True while the thumb is held; setProgress then returns 0 without touching the bar.
     */
    boolean dragging;
    /**
     * Changed only by the full page button.
     */
    boolean fullpage;
    /** 0 normal, 1 double, 2 half: the order the speed button walks through. */
    int speedIndex;

    ImageView playButton;
    SeekBar seekBar;
    TextView currentTimeText;
    TextView endTimeText;
    TextView speedButton;
    TextView fullpageButton;

    OnHiddenListener hiddenListener;
    OnClickSpeedAdjustListener speedAdjustListener;
    OnFullpageChangeListener fullpageChangeListener;

    /**
     * Inflates straight into this frame before any lookup, so all six controller_* views must be
     * in layoutId.
     */
    protected MediaController(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this);
        playButton = (ImageView) findViewById(R.id.controller_play_btn);
        seekBar = (SeekBar) findViewById(R.id.controller_seek_bar);
        currentTimeText = (TextView) findViewById(R.id.controller_current_time);
        endTimeText = (TextView) findViewById(R.id.controller_end_time);
        speedButton = (TextView) findViewById(R.id.controller_speed_btn);
        fullpageButton = (TextView) findViewById(R.id.controller_fullpage_btn);
        // A 0..1000 scale gives tenths of a percent of the duration, whatever its length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekListener);
        playButton.setOnClickListener(buttonListener);
        speedButton.setOnClickListener(buttonListener);
        fullpageButton.setOnClickListener(buttonListener);
        // Hidden until the first show(); hide() then has nothing to report.
        setVisibility(GONE);
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener listener) {
        speedAdjustListener = listener;
    }

    public void setOnFullpageChangeListener(OnFullpageChangeListener listener) {
        fullpageChangeListener = listener;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        player = mediaPlayer;
        // Sets the play icon at once, so it matches a player that is already running.
        updatePausePlay();
    }

    /**
     * The controller sits in the header's own layout, so there is no separate anchor to attach to.
     */
    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only play and seek follow the enabled state; the speed and full page buttons stay as
        // they are.
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls for timeout ms; 0 keeps them up until hide(). Without a player there is
     * nothing to control and nothing is shown, which callers read back through isShowing().
     */
    @Override
    public void show(int timeout) {
        if (player == null) {
            return;
        }
        // A show while already visible skips only this step, so it still refreshes the icon and
        // restarts both timers.
        if (!showing) {
            setVisibility(VISIBLE);
            showing = true;
        }
        updatePausePlay();
        // Removing both runnables first keeps at most one of each pending; a show at 0 ms and
        // another at 2000 ms with a 3000 ms timeout hide at 5000 ms, not 3000 ms.
        removeCallbacks(fadeOut);
        removeCallbacks(showProgress);
        post(showProgress);
        // timeout 0, as used during a drag, posts no fadeOut and leaves the controls up.
        if (timeout != 0) {
            postDelayed(fadeOut, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * The hidden listener hears only a real change from shown to hidden.
     */
    @Override
    public void hide() {
        if (!showing) {
            return;
        }
        // Cancels the pending tick and fade so nothing runs against hidden controls.
        removeCallbacks(fadeOut);
        removeCallbacks(showProgress);
        setVisibility(GONE);
        showing = false;
        if (hiddenListener != null) {
            hiddenListener.onHidden();
        }
    }

    /**
     * Moves the seek bar and both time labels to the player's position; returns that position.
     * The bar runs 0..1000 over the duration and its second track shows the buffered part.
     */
    long setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // Skips the bar while the duration is not positive, which also keeps the division away
        // from zero; position 30000 of 120000 gives 250.
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage 0..100 is scaled by 10 onto the same 0..1000 range, so 45 gives
        // 450.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        endTimeText.setText(formatTime(duration));
        currentTimeText.setText(formatTime(position));
        return position;
    }

    void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * 65000 gives "01:05"; from one hour on the hours lead, 3725000 gives "1:02:05".
     */
    static String formatTime(long ms) {
        // Truncates to whole seconds, so 65999 ms also shows "01:05".
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Minutes wrap at 60 because the hours take the rest; without hours, minutes never pass 59
        // here.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Ticks on the next whole second of the position while the video plays and the controls are up.
     */
    final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            long position = setProgress();
            if (!dragging && showing && player != null && player.isPlaying()) {
                // Delays to the next whole second: at position 12300 the next tick comes after 700
                // ms. A pause, hide or drag ends the chain until show posts it again.
                postDelayed(showProgress, 1000 - (position % 1000));
            }
        }
    };

    final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.controller_play_btn:
                    // The icon is not changed here; the show call at the end refreshes it through
                    // updatePausePlay.
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    break;

                // Walks normal, double, half and round again.
                case R.id.controller_speed_btn:
                    // From 2 it wraps back to 0, so the index runs 0, 1, 2, 0.
                    speedIndex = (speedIndex + 1) % 3;
                    speedButton.setText(speedIndex == 0 ? "1.0X" : speedIndex == 1 ? "2.0X" : "0.5X");
                    if (speedAdjustListener != null) {
                        if (speedIndex == 0) {
                            speedAdjustListener.onNormalSpeed();
                        } else if (speedIndex == 1) {
                            speedAdjustListener.onDoubleSpeed();
                        } else {
                            speedAdjustListener.onHalfSpeed();
                        }
                    }
                    break;

                case R.id.controller_fullpage_btn:
                    fullpage = !fullpage;
                    // The label switches between two fixed strings, the first one while in full
                    // page.
                    fullpageButton.setText(fullpage ? "\u9000\u51FA\u5168\u5C4F" : "\u5168\u5C4F");
                    if (fullpageChangeListener != null) {
                        fullpageChangeListener.onFullpageChanged(fullpage);
                    }
                    break;
            }
            // Any tap on the controls keeps them up for another full timeout.
            show(DEFAULT_TIMEOUT);
        }
    };

    /**
     * A drag only moves the time label; the player seeks once, on release, so a network stream is
     * not asked for a seek per step of the thumb.
     */
    final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            // Stays up for the whole drag; the release restarts the normal timeout.
            show(0);
            // show(0) has just posted a tick, so it is removed again to keep the bar still under
            // the finger.
            removeCallbacks(showProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser && player != null) {
                // Uses the bar's 0..1000 scale: progress 500 of a 90000 ms video shows "00:45".
                currentTimeText.setText(formatTime(player.getDuration() * progress / 1000));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared before show runs, so the ticks it restarts can move the bar again.
            dragging = false;
            if (player != null) {
                // Maps back to milliseconds: progress 250 of 120000 seeks to 30000.
                player.seekTo(player.getDuration() * bar.getProgress() / 1000);
            }
            show(DEFAULT_TIMEOUT);
        }
    };

    /**
     * Told which play speed the user picked on the controller's speed button.
     */
    public interface OnClickSpeedAdjustListener {
        public abstract void onNormalSpeed();

        public abstract void onDoubleSpeed();

        public abstract void onHalfSpeed();
    }

    /**
     * Called when the controller's full page button is tapped: true on entering full page, false on
     * leaving.
     */
    public interface OnFullpageChangeListener {
        public abstract void onFullpageChanged(boolean newState);
    }
}
