/*
 * Hosts a PLVideoTextureView inside an inflated layout, together with a cover image, a buffering
 * indicator, a controller and a debug stats line, and plays one LocalVideoBean at a time. Each
 * constructor sets the same defaults, creates one instance of every nested listener bound to this
 * view, and then calls init(), which inflates the layout, binds the child views and wires those
 * listeners to the player and the controller. setVideo() loads the cover and player options and
 * marks a path as pending; play() hands the URL to the player on its first call after that. Player
 * callbacks show or hide the cover and buffering indicator and retry failed opens. The
 * controller's full-page toggle changes the window flag and orientation and resizes this view
 * through applyFullpageLayout().
 */
package com.alvivel.android.view.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.alvivel.android.R;
import com.alvivel.android.R.id;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import android.view.View;
import org.lorralix.widget.ToastHelper;
import android.view.WindowManager;
import org.lorralix.view.manager.BaseActivity;

public class VideoHeader extends RelativeLayout {
    /**
     * Tag for every DLOG line written here and by the nested listeners, which read it through
     * their header reference.
     */
    String logTag;
    public PLVideoTextureView videoView;
    FrescoImageView coverImage;
    LocalVideoBean videoBean;
    /**
     * Set by setVideo() when it accepts a new video and cleared by play() once the URL is handed
     * to the player, so the path is set once per video and later play() calls only resume.
     */
    boolean needsPrepare;
    LinearLayout bufferingIndicator;
    public RelativeLayout controlsContainer;
    public VideoController_A controller;
    TextView statsText;
    /**
     * Mirrors the last state reported by the controller's full-page toggle; read by
     * isFullpageMode() and exitFullScreen().
     */
    boolean fullpage;
    /**
     * Registered with EventManager under 0x40001 in init() and removed again in
     * onDetachedFromWindow().
     */
    EventListener eventListener;

    /**
     * All three constructors assign the same defaults and end with init(), so a new default has to
     * be added to each of them.
     */
    public VideoHeader(Context context) {
        super(context);
        logTag = "FeedVideoHeader";
        cacheEnabled = true;
        videoHeight = 250;
        eventListener = new VideoEventListener(this);
        preparedListener = new PreparedListener(this);
        completionListener = new CompletionListener(this);
        videoSizeListener = new VideoSizeListener(this);
        bufferingListener = new BufferingListener(this);
        infoListener = new InfoListener(this);
        retryCount = 0;
        errorListener = new ErrorListener(this);
        speedAdjustListener = new SpeedAdjustListener(this);
        fullpage = false;
        fullpageListener = new FullpageListener(this);
        layoutParams = null;
        savedMargins = new Rect();
        // Stays -1, with an empty Rect for the margins, until full page is first entered and the
        // real size is saved.
        savedWidth = -1;
        savedHeight = -1;
        init();
    }

    public VideoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        logTag = "FeedVideoHeader";
        cacheEnabled = true;
        videoHeight = 250;
        eventListener = new VideoEventListener(this);
        preparedListener = new PreparedListener(this);
        completionListener = new CompletionListener(this);
        videoSizeListener = new VideoSizeListener(this);
        bufferingListener = new BufferingListener(this);
        infoListener = new InfoListener(this);
        retryCount = 0;
        errorListener = new ErrorListener(this);
        speedAdjustListener = new SpeedAdjustListener(this);
        fullpage = false;
        fullpageListener = new FullpageListener(this);
        layoutParams = null;
        savedMargins = new Rect();
        savedWidth = -1;
        savedHeight = -1;
        init();
    }

    public VideoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logTag = "FeedVideoHeader";
        cacheEnabled = true;
        videoHeight = 250;
        eventListener = new VideoEventListener(this);
        preparedListener = new PreparedListener(this);
        completionListener = new CompletionListener(this);
        videoSizeListener = new VideoSizeListener(this);
        bufferingListener = new BufferingListener(this);
        infoListener = new InfoListener(this);
        retryCount = 0;
        errorListener = new ErrorListener(this);
        speedAdjustListener = new SpeedAdjustListener(this);
        fullpage = false;
        fullpageListener = new FullpageListener(this);
        layoutParams = null;
        savedMargins = new Rect();
        savedWidth = -1;
        savedHeight = -1;
        init();
    }

    // Expands to fill the parent, or restores the saved size and margins.
    final void applyFullpageLayout(boolean enable) {
        // The params object is fetched once and cached; while the parent has not yet assigned
        // params it stays null and the method returns without changing anything.
        if (layoutParams == null)
            layoutParams = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams == null)
            return;
        if (enable) {
            // The size is saved only on entering, so entering twice without leaving in between
            // would overwrite the saved values with MATCH_PARENT.
            savedWidth = layoutParams.width;
            savedHeight = layoutParams.height;
            savedMargins = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            // The view fills its parent with no margins.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
        } else {
            // A restore before any entry writes the initial -1 values, which equal MATCH_PARENT,
            // and zero margins from the empty Rect.
            layoutParams.width = savedWidth;
            layoutParams.height = savedHeight;
            layoutParams.setMargins(savedMargins.left, savedMargins.top, savedMargins.right, savedMargins.bottom);
            setLayoutParams(layoutParams);
        }
    }

    private void bindViews() {
        // Each id comes from header_video_player, so this must run after the inflate in init(),
        // which uses these fields straight away.
        videoView = (PLVideoTextureView)findViewById(id.mVideoView);
        coverImage = (FrescoImageView)findViewById(id.coverImg);
        bufferingIndicator = (LinearLayout)findViewById(id.buffering_indicator);
        controlsContainer = (RelativeLayout)findViewById(id.controls_container);
        controller = (VideoController_A)findViewById(id.mediaController);
        statsText = (TextView)findViewById(id.stats_text);
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly under this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.header_video_player, this);
        bindViews();
        controlsContainer.setBackgroundColor(getResources().getColor(R.color.view_background));
        setClickable(true);
        // Height for a width-to-height ratio of 1.777; on a 1080-pixel-wide screen that is 1080 /
        // 1.777 = 607.76, cast down to 607.
        videoHeight = (int)(PhoneUtil.getScreenWidth(getContext()) / 1.777F);
        applyFullpageLayout(false);
        // The same indicator is also shown and hidden by setVideo() and by InfoListener.
        videoView.setBufferingIndicator(bufferingIndicator);
        controller.setOnClickSpeedAdjustListener(speedAdjustListener);
        controller.setOnFullpageChangeListener(fullpageListener);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnErrorListener(errorListener);
        // VideoEventListener pauses on 262145, which is the same value as the 0x40001 this
        // listener is registered under.
        EventManager.getInstance().addListener(0x40001, eventListener);
    }

    final void updateStats() {
        // Integer division turns bits into the displayed figure, e.g. a bitrate of 2,097,152 gives
        // "2048kbps".
        String videoStats = (new StringBuilder()).append(videoView.getVideoBitrate() / 1024L).append("kbps, ").append(videoView.getVideoFps()).append("fps").toString();
        DLOG.debug(logTag, videoStats);
        // The stats line is always logged but only shown on screen when RT.debug is set.
        if (!RT.debug) {
            statsText.setVisibility(GONE);
        } else {
            statsText.setVisibility(VISIBLE);
            ((Activity)getContext()).runOnUiThread(new StatsUpdater(this, videoStats));
        }
    }

    public void play() {
        try {
            // Only the first play() after setVideo() sets the path; later calls go straight to
            // start().
            if (needsPrepare) {
                needsPrepare = false;
                videoView.setVideoPath(videoBean.url);
            }
            videoView.start();
        }
        catch (Exception exception) { }
    }

    public void setVideo(LocalVideoBean video, boolean autoplay) {
        // A null video hides the header and cancels any pending path, while the previous videoBean
        // is kept.
        if (video == null) {
            setVisibility(GONE);
            needsPrepare = false;
            return;
        }
        // Resetting here gives each new video its own two retries in ErrorListener.
        retryCount = 0;
        setVisibility(VISIBLE);
        // The branch below stops playback, reloads the cover, player options and controller
        // margin, and stores the bean; the else branch only clears needsPrepare when the URLs
        // match.
        if (videoBean == null || !video.equals(videoBean.url)) {
            if (videoView.isPlaying())
                videoView.stopPlayback();
            String frescoUrl;
            // The cover URL is preferred and the thumbnail is used when the cover is empty.
            if (!StringUtil.isEmpty(video.cover))
                frescoUrl = video.cover;
            else
                frescoUrl = video.thumbnail;
            FrescoParam param = new FrescoParam(frescoUrl, QiniuParam.Z_MAX_L);
            param.setDefaultImage(R.color.black_20);
            param.setAutoPlayAnimations(false);
            param.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            FrescoImageHelper.getImage(param, coverImage, null);
            coverImage.setVisibility(VISIBLE);
            AVOptions options = new AVOptions();
            options.setInteger("timeout", 10000);
            options.setInteger("mediacodec", 2);
            options.setInteger("fast-open", 1);
            options.setInteger("prefer-format", 2);
            // cacheEnabled is set true by every constructor, so both buffer-duration options are
            // normally added.
            if (cacheEnabled) {
                options.setInteger("cache-buffer-duration", 500);
                options.setInteger("max-cache-buffer-duration", 4000);
            }
            videoView.setAVOptions(options);
            videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
            videoView.setVolume(1.0F, 1.0F);
            // Unknown or landscape sizes keep the controller's right view at a 0dp margin; a
            // portrait video such as 720x1280 gets -38dp, shifting that view 38dp to the right.
            if (video.width == 0 || video.height == 0 || video.width > video.height) {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)controller.rightView.getLayoutParams();
                params.rightMargin = PhoneUtil.dipToPixel(0.0F, getContext());
                controller.rightView.setLayoutParams(params);
            } else {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)controller.rightView.getLayoutParams();
                params.rightMargin = PhoneUtil.dipToPixel(-38F, getContext());
                controller.rightView.setLayoutParams(params);
            }
            videoBean = video;
            videoView.setLooping(true);
            // The indicator stays visible and the controller hidden until InfoListener sees
            // buffering end or the first video frame render.
            bufferingIndicator.setVisibility(VISIBLE);
            controller.hide();
            if (autoplay) {
                // play() sets the new path before it starts.
                needsPrepare = true;
                play();
            } else {
                needsPrepare = true;
            }
        } else {
            if (videoBean.url.equals(video.url)) {
                needsPrepare = false;
            }
        }
    }

    public void pause() {
        try {
            videoView.pause();
        }
        catch (Exception exception) { }
    }

    public void stop() {
        try {
            videoView.stopPlayback();
            // The cover is shown again so it covers the player area once playback stops.
            coverImage.setVisibility(VISIBLE);
        }
        catch (Exception exception) { }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void onShown() {}

    public boolean isFullpageMode() {
        return fullpage;
    }

    /**
     * Leaves full page the same way a second tap on the controller's full-page button does, so
     * the button text and the controller's state stay in step. Does nothing when not full page.
     */
    public void exitFullScreen() {
        if (fullpage) {
            controller.fullpageButton.performClick();
        }
    }

    public void showController() {
        controller.showController();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().removeListener(0x40001, eventListener);
    }

    /**
     * The speed and full-page listeners are handed to the controller in init().
     */
    private MediaController.OnClickSpeedAdjustListener speedAdjustListener;
    private MediaController.OnFullpageChangeListener fullpageListener;
    boolean cacheEnabled;
    int videoHeight;
    PLOnPreparedListener preparedListener;
    PLOnCompletionListener completionListener;
    PLOnVideoSizeChangedListener videoSizeListener;
    PLOnBufferingUpdateListener bufferingListener;
    PLOnInfoListener infoListener;
    /**
     * Counts I/O and open failures for the current video; reset by setVideo() and when the first
     * video frame renders.
     */
    int retryCount;
    PLOnErrorListener errorListener;
    Rect savedMargins;
    int savedWidth;
    int savedHeight;
    /**
     * Params cached by applyFullpageLayout() so the same object is edited on every toggle.
     */
    ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Optional; when non-null it is told of each full-page change after the layout has been
     * applied.
     */
    MenuBtnCallback menuBtnCallback;


    /**
     * Receives the new full-page state once the window flag, orientation and view size have been
     * changed.
     */
    public interface MenuBtnCallback {
        public abstract void onFullpageChanged(boolean flag);
    }

    static class VideoEventListener implements EventListener {

        final VideoHeader header;

        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 262145: 
                    header.pause();
                    break;
            }
        }

        VideoEventListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    /**
     * Receives the prepare callback but acts on nothing; playback is started from play().
     */
    static class PreparedListener implements PLOnPreparedListener {

        final VideoHeader header;

        @Override
        public void onPrepared(int preparedTime) {
        }

        PreparedListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class CompletionListener implements PLOnCompletionListener {

        final VideoHeader header;

        /**
         * Shows the cover image again when the player reports completion.
         */
        @Override
        public void onCompletion() {
            DLOG.debug(header.logTag, "Play Completed !");
            header.coverImage.setVisibility(View.VISIBLE);
        }

        CompletionListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class VideoSizeListener implements PLOnVideoSizeChangedListener {

        final VideoHeader header;

        @Override
        public void onVideoSizeChanged(int width, int height) {
            DLOG.debug(header.logTag, (new StringBuilder()).append("onVideoSizeChanged: width = ").append(width).append(", height = ").append(height).toString());
            // Rotates the display when the decoder reports landscape but the bean says portrait,
            // e.g. a decoded 1280x720 against a bean of 720x1280 gives an orientation of 270; any
            // zero size on either side skips the check.
            if (width != 0 && height != 0 && width > height && header.videoBean.width != 0 && header.videoBean.height != 0 &&
                header.videoBean.width < header.videoBean.height) {
                header.videoView.setDisplayOrientation(270);
            }
        }

        VideoSizeListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class BufferingListener implements PLOnBufferingUpdateListener {

        final VideoHeader header;

        @Override
        public void onBufferingUpdate(int percent) {
            DLOG.debug(header.logTag, (new StringBuilder()).append("onBufferingUpdate: ").append(percent).toString());
        }

        BufferingListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class InfoListener implements PLOnInfoListener {

        final VideoHeader header;

        @Override
        public void onInfo(int what, int extra) {
            // Every code is logged first; the cases below add specific handling on top.
            DLOG.debug(header.logTag, (new StringBuilder()).append("OnInfo, what = ").append(what).append(", extra = ").append(extra).toString());
            switch (what) {
                case 10002: 
                    DLOG.debug(header.logTag, (new StringBuilder()).append("First audio render time: ").append(extra).append("ms").toString());
                    break;

                case 10003: 
                    DLOG.debug(header.logTag, (new StringBuilder()).append("Gop Time: ").append(extra).toString());
                    break;

                case 10004: 
                    DLOG.debug(header.logTag, (new StringBuilder()).append("video frame rendering, ts = ").append(extra).toString());
                    break;

                case 10005: 
                    DLOG.debug(header.logTag, (new StringBuilder()).append("audio frame rendering, ts = ").append(extra).toString());
                    break;

                // The first rendered video frame counts as a successful open: retries reset, and
                // the controller, cover and buffering indicator are hidden.
                case MEDIA_INFO_VIDEO_RENDERING_START:
                    DLOG.debug(header.logTag, (new StringBuilder()).append("First video render time: ").append(extra).append("ms").toString());
                    header.retryCount = 0;
                    header.controller.hide();
                    header.coverImage.setVisibility(View.GONE);
                    header.bufferingIndicator.setVisibility(View.GONE);
                    break;

                case 200: 
                    DLOG.debug(header.logTag, "Connected !");
                    break;

                // Both codes refresh the bitrate and frame-rate line through updateStats().
                case 20001: 
                case 20002: 
                    header.updateStats();
                    break;

                // Together with the start case below, this keeps the indicator in step with player
                // buffering.
                case MEDIA_INFO_BUFFERING_END: 
                    header.bufferingIndicator.setVisibility(View.GONE);
                    break;

                case 340: 
                    DLOG.debug(header.logTag, header.videoView.getMetadata().toString());
                    break;

                case MEDIA_INFO_BUFFERING_START: 
                    header.bufferingIndicator.setVisibility(View.VISIBLE);
                    break;

                case 802: 
                    DLOG.debug(header.logTag, "Hardware decoding failure, switching software decoding!");
                    break;
            }
        }

        InfoListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class ErrorListener implements PLOnErrorListener {

        final VideoHeader header;

        @Override
        public boolean onError(int errorCode) {
            // Every error code is logged before the switch picks a toast or a retry.
            DLOG.error(header.logTag, (new StringBuilder()).append("Error happened, errorCode = ").append(errorCode).toString());
            switch (errorCode) {
                case ERROR_CODE_SEEK_FAILED: 
                    ToastHelper.show("\u62D6\u52A8\u5931\u8D25");
                    break;

                case ERROR_CODE_IO_ERROR: 
                    // Retries go 0 to 1 to 2, each one calling start() again; a third failure,
                    // with retryCount at 2, shows a toast instead and stops retrying.
                    if (header.retryCount == 2) {
                        ToastHelper.show("\u7F51\u7EDC\u5F02\u5E38");
                    } else {
                        header.retryCount++;
                        header.videoView.start();
                    }
                    // The I/O case returns false here, while every other case reaches the return
                    // true below.
                    return false;

                case ERROR_CODE_OPEN_FAILED: 
                    if (header.retryCount == 2) {
                        ToastHelper.show("\u64AD\u653E\u5668\u6253\u5F00\u5931\u8D25");
                    } else {
                        header.retryCount++;
                        header.videoView.start();
                    }
                    break;

                // Any code not listed above gets a generic toast and no retry.
                default:
                    ToastHelper.show("\u672A\u77E5\u9519\u8BEF");
                    break;
            }
            return true;
        }

        ErrorListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    static class SpeedAdjustListener implements MediaController.OnClickSpeedAdjustListener {

        final VideoHeader header;

        @Override
        public void onNormalSpeed() {
            // Each speed button passes its own fixed int constant to setPlaySpeed.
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

        SpeedAdjustListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }

    /**
     * Carries the stats string into a Runnable so updateStats() can post the text change to the UI
     * thread.
     */
    static class StatsUpdater implements Runnable {

        final VideoHeader header;
        final String videoStats;

        @Override
        public void run() {
            header.statsText.setText(videoStats);
        }

        StatsUpdater(VideoHeader videoheader, String s) {
            header = videoheader;
            videoStats = s;
        }
    }

    static class FullpageListener implements MediaController.OnFullpageChangeListener {

        final VideoHeader header;

        @Override
        public void onFullpageChanged(boolean newState) {
            // The flag is updated first, so isFullpageMode() already reports the new state while
            // the orientation and layout are changing.
            header.fullpage = newState;
            // This path needs a BaseActivity context and a non-null videoBean.
            if (newState) {
                ((BaseActivity)header.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // A bean with width >= height and a state of 90 or 270, or width <= height and a
                // state of 0 or 180, gets portrait; others get landscape, e.g. 1920x1080 with
                // state 0 goes landscape and 1080x1920 with state 0 goes portrait.
                if (header.videoBean.width >= header.videoBean.height && (header.videoBean.state == 90 || header.videoBean.state == 270)) {
                    ((BaseActivity)header.getContext()).setPortrait(true);
                } else
                if (header.videoBean.width <= header.videoBean.height && (header.videoBean.state == 0 || header.videoBean.state == 180)) {
                    ((BaseActivity)header.getContext()).setPortrait(true);
                } else {
                    ((BaseActivity)header.getContext()).setPortrait(false);
                }
                // The view is resized only after the window flag and orientation change, and the
                // callback runs after that.
                header.applyFullpageLayout(true);
                if (header.menuBtnCallback != null) {
                    header.menuBtnCallback.onFullpageChanged(true);
                }
            } else {
                ((BaseActivity)header.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((BaseActivity)header.getContext()).setPortrait(true);
                header.applyFullpageLayout(false);
                if (header.menuBtnCallback != null) {
                    header.menuBtnCallback.onFullpageChanged(false);
                }
            }
        }

        FullpageListener(VideoHeader videoheader) {
            header = videoheader;
        }
    }
}
