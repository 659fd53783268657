package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

/**
 * Stand-in for the PLDroid video view (com.pili.pldroid.player.widget.PLVideoTextureView): a
 * FrameLayout holding a TextureView, playing through android.media.MediaPlayer and reporting to
 * the PLDroid-style listeners. start() before the source is open is remembered and done once it
 * is; the buffering indicator shows while opening and between info codes 701 and 702.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    /** Display aspect ratios, the PLDroid values. */
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private String videoPath;
    private boolean prepared;
    private boolean wantPlaying;
    private boolean looping;
    private float leftVolume = 1.0F;
    private float rightVolume = 1.0F;
    private float speed = 1.0F;
    private boolean speedPending;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private int displayOrientation;
    private long openTime;
    private AVOptions avOptions;
    private View bufferingIndicator;
    private IMediaController mediaController;

    private PLOnPreparedListener onPreparedListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The options are kept but nothing here reads them, so prepare timeout, decoder choice, cache
     * and live-stream settings have no effect, unlike in the PLDroid player, where AVOptions
     * configure how it opens and plays the source.
     */
    public void setAVOptions(AVOptions options) {
        avOptions = options;
    }

    /** Opens the source at once, dropping the one played before. */
    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        releasePlayer();
        if (videoPath == null) {
            return;
        }
        openTime = SystemClock.elapsedRealtime();
        player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(sizeListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setLooping(looping);
        player.setVolume(leftVolume, rightVolume);
        speedPending = speed != 1.0F;
        if (surface != null) {
            player.setSurface(surface);
        }
        setBufferingVisible(true);
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            reportError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercent = 0;
    }

    /** Plays now if the source is open, otherwise as soon as it is. Without a source it does nothing. */
    @Override
    public void start() {
        wantPlaying = true;
        if (player == null && videoPath != null) {
            openVideo();
        } else if (prepared) {
            player.start();
            if (speedPending) {
                applySpeed();
            }
        }
    }

    @Override
    public void pause() {
        wantPlaying = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops and drops the player; the path is kept, so start() opens it again. */
    public void stopPlayback() {
        wantPlaying = false;
        if (player != null) {
            player.stop();
        }
        releasePlayer();
        setBufferingVisible(false);
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (prepared) {
            player.seekTo((int) pos);
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public void setLooping(boolean loop) {
        looping = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /**
     * Speed as the PLDroid player packs it: numerator in the high 16 bits, denominator in the low
     * ones (0x10001 normal, 0x20001 double, 0x10002 half).
     */
    public void setPlaySpeed(int packedSpeed) {
        int numerator = packedSpeed >> 16;
        int denominator = packedSpeed & 0xFFFF;
        if (numerator <= 0 || denominator <= 0) {
            return;
        }
        speed = (float) numerator / denominator;
        if (isPlaying()) {
            applySpeed();
        } else {
            speedPending = true;
        }
    }

    /** Sets the speed on the playing player (setting it on a paused one would resume playback). */
    private void applySpeed() {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        speedPending = false;
    }

    /** The MediaPlayer does not report the stream's bitrate; 0 means unknown. */
    public long getVideoBitrate() {
        // The PLDroid player returns the measured bitrate of the stream; this stub always returns
        // 0.
        return 0;
    }

    /** The MediaPlayer does not report the stream's frame rate; 0 means unknown. */
    public int getVideoFps() {
        // The PLDroid player returns the measured frame rate; this stub always returns 0.
        return 0;
    }

    /** What is known of the open source. */
    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<String, String>();
        metadata.put("width", String.valueOf(videoWidth));
        metadata.put("height", String.valueOf(videoHeight));
        metadata.put("duration", String.valueOf(getDuration()));
        return metadata;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    /** Rotates the picture clockwise by 0, 90, 180 or 270 degrees. */
    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
        textureView.setRotation(degrees);
        requestLayout();
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            controller.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Sizes the picture inside this view by the aspect ratio mode, with 90/270 rotation swapping sides. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        boolean rotated = displayOrientation % 180 != 0;
        int videoW = rotated ? videoHeight : videoWidth;
        int videoH = rotated ? videoWidth : videoHeight;
        int shownW;
        int shownH;
        if (aspectRatio == ASPECT_RATIO_ORIGIN) {
            shownW = videoW;
            shownH = videoH;
        } else {
            float scaleW = (float) width / videoW;
            float scaleH = (float) height / videoH;
            // Any mode other than ORIGIN and PAVED_PARENT is treated as FIT_PARENT here, so
            // PLDroid's fixed 16:9 and 4:3 modes (3 and 4) only fit the picture to the view
            // instead of forcing those ratios.
            float scale = aspectRatio == ASPECT_RATIO_PAVED_PARENT ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
            shownW = Math.round(videoW * scale);
            shownH = Math.round(videoH * scale);
        }
        // The TextureView is laid out unrotated and then turned, so its own sides are swapped back.
        int textureW = rotated ? shownH : shownW;
        int textureH = rotated ? shownW : shownH;
        textureView.measure(MeasureSpec.makeMeasureSpec(textureW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textureH, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = textureView.getMeasuredWidth();
        int h = textureView.getMeasuredHeight();
        int l = (right - left - w) / 2;
        int t = (bottom - top - h) / 2;
        textureView.layout(l, t, l + w, t + h);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }

    private void setBufferingVisible(boolean visible) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void reportError(int code) {
        setBufferingVisible(false);
        boolean handled = onErrorListener != null && onErrorListener.onError(code);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (player != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (player != null) {
                player.setSurface(null);
            }
            surface.release();
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            setBufferingVisible(false);
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - openTime));
            }
            if (wantPlaying) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            wantPlaying = false;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    };

    /** Passes on the codes MediaPlayer shares with the PLDroid player; its other codes mean other things there. */
    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            int code;
            int value = extra;
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    code = PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START;
                    value = (int) (SystemClock.elapsedRealtime() - openTime);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    code = PLOnInfoListener.MEDIA_INFO_BUFFERING_START;
                    setBufferingVisible(true);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    code = PLOnInfoListener.MEDIA_INFO_BUFFERING_END;
                    setBufferingVisible(false);
                    break;
                default:
                    return false;
            }
            if (onInfoListener != null) {
                onInfoListener.onInfo(code, value);
            }
            return true;
        }
    };

    /** Maps MediaPlayer errors to the PLDroid codes: network faults to -3, unplayable sources to -2. */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            int code;
            if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                code = PLOnErrorListener.ERROR_CODE_IO_ERROR;
            } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                    || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                code = PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
            } else {
                code = PLOnErrorListener.MEDIA_ERROR_UNKNOWN;
            }
            // The player is unusable after an error; the next start() opens the source again.
            releasePlayer();
            reportError(code);
            return true;
        }
    };
}
