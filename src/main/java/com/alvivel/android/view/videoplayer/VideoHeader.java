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

/**
 * Feed video view made of a PLVideoTextureView with a cover image, a buffering indicator and a
 * controller. Playback state lives in needsPrepare, retryCount and the full-page fields declared
 * below.
 */
public class VideoHeader extends RelativeLayout {
    String logTag;
    public PLVideoTextureView videoView;
    FrescoImageView coverImage;
    LocalVideoBean videoBean;
    boolean needsPrepare;
    LinearLayout bufferingIndicator;
    public RelativeLayout controlsContainer;
    public VideoController_A controller;
    TextView statsText;
    boolean fullpage;
    EventListener eventListener;

    /**
     * All three constructors assign the same defaults and must stay in step. The listeners are
     * created before init() because init() hands them to the player and the controller.
     */
    public VideoHeader(Context context) {
        super(context);
        logTag = "FeedVideoHeader";
        cacheEnabled = true;
        videoHeight = 250;
        eventListener = new VideoHeader$1(this);
        preparedListener = new VideoHeader$2(this);
        completionListener = new VideoHeader$3(this);
        videoSizeListener = new VideoHeader$4(this);
        bufferingListener = new VideoHeader$5(this);
        infoListener = new VideoHeader$6(this);
        retryCount = 0;
        errorListener = new VideoHeader$7(this);
        speedAdjustListener = new VideoHeader$8(this);
        fullpage = false;
        fullpageListener = new VideoHeader$10(this);
        layoutParams = null;
        savedMargins = new Rect();
        savedWidth = -1;
        savedHeight = -1;
        init();
    }

    public VideoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        logTag = "FeedVideoHeader";
        cacheEnabled = true;
        videoHeight = 250;
        eventListener = new VideoHeader$1(this);
        preparedListener = new VideoHeader$2(this);
        completionListener = new VideoHeader$3(this);
        videoSizeListener = new VideoHeader$4(this);
        bufferingListener = new VideoHeader$5(this);
        infoListener = new VideoHeader$6(this);
        retryCount = 0;
        errorListener = new VideoHeader$7(this);
        speedAdjustListener = new VideoHeader$8(this);
        fullpage = false;
        fullpageListener = new VideoHeader$10(this);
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
        eventListener = new VideoHeader$1(this);
        preparedListener = new VideoHeader$2(this);
        completionListener = new VideoHeader$3(this);
        videoSizeListener = new VideoHeader$4(this);
        bufferingListener = new VideoHeader$5(this);
        infoListener = new VideoHeader$6(this);
        retryCount = 0;
        errorListener = new VideoHeader$7(this);
        speedAdjustListener = new VideoHeader$8(this);
        fullpage = false;
        fullpageListener = new VideoHeader$10(this);
        layoutParams = null;
        savedMargins = new Rect();
        savedWidth = -1;
        savedHeight = -1;
        init();
    }

    // Expands to fill the parent, or restores the saved size and margins.
    final void applyFullpageLayout(boolean enable) {
        // Params are cached on the first non-null read. While the view has none yet, the call does
        // nothing and a later call tries again.
        if (layoutParams == null)
            layoutParams = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams == null)
            return;
        if (enable) {
            // Saved values come from the latest enable, so a restore returns to the size and
            // margins seen just before the last switch to full page.
            savedWidth = layoutParams.width;
            savedHeight = layoutParams.height;
            savedMargins = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            // -1 is MATCH_PARENT, so the view fills its parent with no margins.
            layoutParams.width = -1;
            layoutParams.height = -1;
            layoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(layoutParams);
        } else {
            // Before any enable, savedWidth and savedHeight are -1 and the margins are zero, so
            // this restore also yields MATCH_PARENT with no margins.
            layoutParams.width = savedWidth;
            layoutParams.height = savedHeight;
            layoutParams.setMargins(savedMargins.left, savedMargins.top, savedMargins.right, savedMargins.bottom);
            setLayoutParams(layoutParams);
        }
    }

    private void bindViews() {
        videoView = (PLVideoTextureView)findViewById(id.mVideoView);
        coverImage = (FrescoImageView)findViewById(id.coverImg);
        bufferingIndicator = (LinearLayout)findViewById(id.buffering_indicator);
        controlsContainer = (RelativeLayout)findViewById(id.controls_container);
        controller = (VideoController_A)findViewById(id.mediaController);
        statsText = (TextView)findViewById(id.stats_text);
    }

    /**
     * Inflates the layout, binds the children and wires every player callback. It runs once per
     * instance, from the constructors.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(2130968652, this);
        // Must follow inflate, since the children only exist after it.
        bindViews();
        controlsContainer.setBackgroundColor(getResources().getColor(2131361817));
        setClickable(true);
        // Height of a 16:9 frame at screen width, e.g. 1080 / 1.777 gives 607 pixels after
        // truncation.
        videoHeight = (int)(PhoneUtil.getScreenWidth(getContext()) / 1.777F);
        applyFullpageLayout(false);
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
        // Paired with removeListener in onDetachedFromWindow. This registration happens only here,
        // so a header that is detached and attached again stays unregistered.
        EventManager.getInstance().addListener(0x40001, eventListener);
    }

    /**
     * Always logs bitrate and fps; the overlay text is shown only when RT.debug is set. Example: a
     * bitrate of 2048000 gives "2000kbps".
     */
    final void updateStats() {
        String videoStats = (new StringBuilder()).append(videoView.getVideoBitrate() / 1024L).append("kbps, ").append(videoView.getVideoFps()).append("fps").toString();
        DLOG.debug(logTag, videoStats);
        if (!RT.debug) {
            statsText.setVisibility(GONE);
        } else {
            // The text is set through runOnUiThread, which needs the view's context to be an
            // Activity.
            statsText.setVisibility(0);
            ((Activity)getContext()).runOnUiThread(new VideoHeader$9(this, videoStats));
        }
    }

    /**
     * Loads the URL first when setVideo deferred it. Any exception from the player is swallowed.
     */
    public void play() {
        try {
            if (needsPrepare) {
                needsPrepare = false;
                videoView.setVideoPath(videoBean.url);
            }
            videoView.start();
        }
        catch (Exception exception) { }
    }

    /**
     * A null video hides the header and clears needsPrepare, so play() loads nothing. Every
     * non-null call restarts retryCount at 0.
     */
    public void setVideo(LocalVideoBean video, boolean autoplay) {
        if (video == null) {
            setVisibility(GONE);
            needsPrepare = false;
            return;
        }
        retryCount = 0;
        setVisibility(0);
        if (videoBean == null || !video.equals(videoBean.url)) {
            if (videoView.isPlaying())
                videoView.stopPlayback();
            String frescoUrl;
            // The cover URL wins when non-empty; otherwise the thumbnail is used.
            if (!StringUtil.isEmpty(video.cover))
                frescoUrl = video.cover;
            else
                frescoUrl = video.thumbnail;
            FrescoParam param = new FrescoParam(frescoUrl, QiniuParam.Z_MAX_L);
            param.setDefaultImage(2131361795);
            param.setAutoPlayAnimations(false);
            param.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            FrescoImageHelper.getImage(param, coverImage, null);
            coverImage.setVisibility(0);
            AVOptions options = new AVOptions();
            options.setInteger("timeout", 10000);
            options.setInteger("mediacodec", 2);
            options.setInteger("fast-open", 1);
            options.setInteger("prefer-format", 2);
            // Every constructor sets cacheEnabled to true, so these buffer options are set unless
            // the field is changed later.
            if (cacheEnabled) {
                options.setInteger("cache-buffer-duration", 500);
                options.setInteger("max-cache-buffer-duration", 4000);
            }
            videoView.setAVOptions(options);
            videoView.setDisplayAspectRatio(1);
            videoView.setVolume(1.0F, 1.0F);
            // An unknown size (either side zero) or a landscape video keeps the right control at
            // 0dp. A portrait video pulls it in by -38dp.
            if (video.width == 0 || video.height == 0 || video.width > video.height) {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)controller.rightView.getLayoutParams();
                params.rightMargin = PhoneUtil.dipToPixel(0.0F, getContext());
                controller.rightView.setLayoutParams(params);
            } else {
                android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)controller.rightView.getLayoutParams();
                params.rightMargin = PhoneUtil.dipToPixel(-38F, getContext());
                controller.rightView.setLayoutParams(params);
            }
            // videoBean is set before needsPrepare, so play() has a URL whenever it loads one.
            videoBean = video;
            videoView.setLooping(true);
            bufferingIndicator.setVisibility(0);
            controller.hide();
            if (autoplay) {
                // play() sets the new path before it starts.
                needsPrepare = true;
                play();
            } else {
                // play() will call setVideoPath on its next run.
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
            // The cover stays visible until info code 3 reports the next first video frame.
            coverImage.setVisibility(0);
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
        // Undoes the registration made in init().
        EventManager.getInstance().removeListener(0x40001, eventListener);
    }

    private MediaController$OnClickSpeedAdjustListener speedAdjustListener;
    private MediaController$OnFullpageChangeListener fullpageListener;
    boolean cacheEnabled;
    int videoHeight;
    PLOnPreparedListener preparedListener;
    PLOnCompletionListener completionListener;
    PLOnVideoSizeChangedListener videoSizeListener;
    PLOnBufferingUpdateListener bufferingListener;
    PLOnInfoListener infoListener;
    /**
     * Shared by error codes -2 and -3. It is reset to 0 by setVideo and by the first rendered
     * video frame.
     */
    int retryCount;
    PLOnErrorListener errorListener;
    Rect savedMargins;
    int savedWidth;
    int savedHeight;
    ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Optional; while null, full-page changes are not reported.
     */
    VideoHeader$MenuBtnCallback menuBtnCallback;

}
