/*
 * Shows one feed's detail page as a vertically switchable page: onLoad inflates the layout, finds
 * views, reads the feed, its index and optional neighbors from viewParam, wires listeners and
 * registers an event listener, then calls bindData. bindData fills the author header, follow
 * button, web body, counts, neighbor preview cells and topic tags. setActive slides the page in or
 * out over 200 ms using offsets based on screenHeight, handing each frame and the end to helper
 * listeners built with this view. Package-private fields (feed, neighbors, flags, heights) are the
 * state those helpers share. onPause/onResume and destroyView manage the embedded web view, and
 * onDetachedFromWindow removes the event listener registered in onLoad.
 */
package com.alvivel.android.view.ppskip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.dialog.MultiShareDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.ShareObj;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.comment.VideoCommentListViewInMask;
import com.alvivel.android.view.ppskip.cell.PPSkip_FeedNextFeedCell;
import com.alvivel.android.view.ppskip.cell.PPSkip_TextTipCell;
import com.alvivel.android.view.web.AppWebView;
import com.alvivel.android.view.web.GbWebChromeClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.lorralix.runtime.CacheMgr;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.BounceScrollView;
import org.lorralix.widget.BounceScrollView.ScrollDragListener;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagCells.TagviewBuilder;
import org.lorralix.widget.tagcells.TagObj;

/**
 * 详情
 */
public class PPSkipFeedView extends BaseView implements PPSkipChild {

    private View      headerView;
    ImageView         backButton;
    private TextView  titleText, subtitleText;
    private ImageView shareButton;
    // header view
    private RelativeLayout avatarContainer;
    private FrescoImageView     avatarView;
    private ImageView       badgeView;
    private TextView        nicknameText, levelText;
    private RelativeLayout  followButton;
    private TextView        followText;
    private TextView        viewCountText;
    private AppWebView      webView;
    private TextView        publishTimeText, playCountText;
    private RelativeLayout  webContainer;
    // feed detail header
    private FrameLayout     maskLayout;
    private RelativeLayout  commentMaskLayout;
    private TagCells        topicTags;
    LinearLayout topContainer, contentContainer;

    private RelativeLayout  nextFeedContainer;
    RelativeLayout          prevFeedContainer;

    private BounceScrollView scrollView;
    private View             divider;
    // bottom bar
    private TextView         likeCountText, commentCountText, commentInputText;
    private ImageView        commentButton;
    private LinearLayout     bottomBar;
    private LinearLayout     shareContainer;

    int delayMillis = 1500;
    /**
     * Registered in onLoad and removed in onDetachedFromWindow under the same numeric event id;
     * both calls must keep using the same id or the listener is never removed.
     */
    EventListener eventListener = new FeedEventListener(this);
    /**
     * Read from the hosting BaseActivity in onLoad; setActive bases every slide offset on it, and
     * dragThreshold and the content minimum height are derived from it.
     */
    int              screenHeight;
    /**
     * Set in onLoad to 10% of screenHeight, e.g. 1920 px gives 192 px; package-private so helpers
     * constructed with this view can read it.
     */
    int            dragThreshold;
    boolean     upvoteRequesting;

    /**
     * Held weakly so this view does not keep the comment mask alive; onPause hides and onResume
     * re-shows it only while the referent still exists, and onDetachedFromWindow drops it.
     */
    WeakReference<VideoCommentListViewInMask> commentMaskRef;

    /**
     * The feed shown, cast from viewParam.data in onLoad; most bind methods dereference it and its
     * author and state without null checks.
     */
    FeedBean        feed;
    int                index;
    /**
     * Neighbors come from viewParam.data1 in onLoad or from setNeighbors; either may be null at
     * the first or last item, and bindData turns them into preview cells.
     */
    FeedBean        prevFeed, nextFeed;
    /**
     * Zero when there is no neighbor, otherwise the preview cell's preferred height as set by
     * showNextFeed/showPrevFeed.
     */
    int                nextFeedHeight, prevFeedHeight;
    PPSkipAnimationListener animationListener;

    public PPSkipFeedView(Context context, ViewParam param) {
        super(context, param);
    }

    // -----------------------------------------------------------------------------------------------------------

    boolean isFeedMode = true;// feed详情页 或者合集 详情页

    /**
     * One listener is shared by the share, back, comment-input, like-count, comment-count and
     * comment buttons, so it must tell them apart itself.
     */
    View.OnClickListener clickListener = new FeedBarClickListener(this);
    View.OnClickListener followClickListener = new FeedFollowClickListener(this);
    /**
     * Blocks a second follow request until the response in FeedFollowResponse clears it.
     */
    boolean        followRequesting = false;

    /**
     * Runs only when no follow request is in flight and the user passes the login check. isFollow
     * 0 sends a follow request; any other state (1 or 2) sends an unfollow, and the response
     * object gets the user and direction to update state.
     */
    final void followAuthor() {
        if (!followRequesting && UserMgr.checkLogin(getContext(), null)) {
            followRequesting = true;

            try {
                final UserBean user = feed.author;
                final boolean follow = user.state.isFollow == 0;
                API_User.followUser(user.id, follow, new FeedFollowResponse(this, user, follow));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the container, view, height and field first, so a null argument leaves an empty
     * container with height 0. bindData passes the nextFeed field itself; the parameter still
     * holds the reference after the field is nulled, and the field is restored when a cell is
     * added. Feeds without video get a PPSkip_FeedNextFeedCell; feeds with video get a
     * PPSkip_TextTipCell bound with true.
     */
    private void showNextFeed(FeedBean feed) {
        nextFeed = null;
        nextFeedContainer.removeAllViews();
        nextFeedView = null;
        nextFeedHeight = 0;
        if (feed != null) {
            if (!feed.hasVideo()) {
                PPSkip_FeedNextFeedCell cell = new PPSkip_FeedNextFeedCell(getContext());
                cell.bindFeed(feed);
                nextFeedContainer.addView(cell);
                nextFeedView = cell;
                nextFeedHeight = cell.getPreferredHeight();
                nextFeed = feed;
            } else {
                PPSkip_TextTipCell cell = new PPSkip_TextTipCell(getContext());
                cell.bindFeed(feed, true);
                nextFeedContainer.addView(cell);
                nextFeedView = cell;
                nextFeedHeight = cell.getPreferredHeight();
                nextFeed = feed;
            }
        }
    }

    /**
     * Same reset-then-fill pattern as showNextFeed, always with a PPSkip_TextTipCell bound with
     * false.
     */
    private void showPrevFeed(FeedBean feed) {
        prevFeed = null;
        prevFeedContainer.removeAllViews();
        prevFeedView = null;
        prevFeedHeight = 0;
        if (feed != null) {
            PPSkip_TextTipCell cell = new PPSkip_TextTipCell(getContext());
            cell.bindFeed(feed, false);
            prevFeedContainer.addView(cell);
            prevFeedView = cell;
            prevFeedHeight = cell.getPreferredHeight();
            // A negative top margin equal to the cell's height shifts the container up by exactly
            // its own height, e.g. a 120 px cell gets margin -120. This assumes the container's
            // layout params are MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) prevFeedContainer
                    .getLayoutParams();
            params.setMargins(0, -prevFeedHeight, 0, 0);
            prevFeedContainer.setLayoutParams(params);
            prevFeed = feed;
        }
    }

    /**
     * Must run after setContentView in onLoad; every cast must match the view type declared in the
     * layout, or a ClassCastException follows.
     */
    private void findViews() {
        headerView = findViewById(R.id.com_header);
        backButton = (ImageView) findViewById(R.id.com_back);
        titleText = (TextView) findViewById(R.id.com_title);
        subtitleText = (TextView) findViewById(R.id.com_subtitle);
        shareButton = (ImageView) findViewById(R.id.com_share);
        shareContainer = (LinearLayout) findViewById(R.id.com_share_container);

        avatarView = (FrescoImageView) findViewById(R.id.cbv_detail_avatar);
        badgeView = (ImageView) findViewById(R.id.cbv_detail_v);
        nicknameText = (TextView) findViewById(R.id.cbv_detail_nickname);
        levelText = (TextView) findViewById(R.id.cbv_detail_level);
        viewCountText = (TextView) findViewById(R.id.cbv_detail_viewcount);
        followButton = (RelativeLayout) findViewById(R.id.cbv_detail_followbutton);
        followText = (TextView) findViewById(R.id.cbv_detail_followtext);
        avatarContainer = (RelativeLayout) findViewById(R.id.cbv_detail_avatar_container);

        webView = (AppWebView) findViewById(R.id.feedinfo_webview);
        publishTimeText = (TextView) findViewById(R.id.feedinfopublishtime);
        playCountText = (TextView) findViewById(R.id.feedinfoplaycount);

        webContainer = (RelativeLayout) findViewById(R.id.rlayout_web_container);
        contentContainer = (LinearLayout) findViewById(R.id.llayout_content);

        scrollView = (BounceScrollView) findViewById(R.id.feedinfoscrollview);
        divider = findViewById(R.id.feedinfodivider);

        likeCountText = (TextView) findViewById(R.id.feedinfolikecount);
        commentCountText = (TextView) findViewById(R.id.feedinfocommentcount);
        commentButton = (ImageView) findViewById(R.id.feedinfocommentbtn);

        bottomBar = (LinearLayout) findViewById(R.id.feedinfobottombar);
        commentInputText = (TextView) findViewById(R.id.feedinfocommentinputdialog);
        topContainer = (LinearLayout) findViewById(R.id.llayout_top);
        maskLayout = (FrameLayout) findViewById(R.id.fl_videoview_container_mask);
        commentMaskLayout = (RelativeLayout) findViewById(R.id.rlayout_commentmask_container);
        topicTags = (TagCells) findViewById(R.id.tags);
        nextFeedContainer = (RelativeLayout) findViewById(R.id.rlayout_nextfeed_container);
        prevFeedContainer = (RelativeLayout) findViewById(R.id.rlayout_prevfeed_container);
    }

    /**
     * A null topic list gives an empty list, so setTags clears any earlier tags. Each TagObj gets
     * id 0, unselected, with the TopicBean as its payload for the tag click listener.
     */
    private void bindTopics() {
        ArrayList<TagObj> list = new ArrayList<TagObj>();
        if (feed.topics != null) {
            for (TopicBean topic : feed.topics) {
                list.add(new TagObj(0,topic.title, false, topic));
            }
        }
        topicTags.setTags(list);
    }

    private void bindFeedInfo() {
        FrescoImageHelper.getAvatar_M(feed.author.avatar, avatarView);

        // Only vipLevel 2 and 3 show a badge, each with its own icon; every other value hides it.
        switch (feed.author.vipLevel) {
            case 2:
            	badgeView.setImageResource(R.drawable.jb_common_icon_vob_small);
                badgeView.setVisibility(View.VISIBLE);
                break;
            case 3:
            	badgeView.setImageResource(R.drawable.jb_common_icon_voa_small);
                badgeView.setVisibility(View.VISIBLE);
                break;
            default:
            	badgeView.setVisibility(View.GONE);
                break;
        }

        nicknameText.setText(feed.author.nickname);

        levelText.setText(String.valueOf(feed.author.level));
        // Levels of 0 or below hide the level label; its text is still set first.
        levelText.setVisibility(feed.author.level <= 0 ? View.GONE : View.VISIBLE);
        String viewcount = StringUtil.formatCount(feed.mtn);
        viewCountText.setText(viewcount);
        
    }

    /**
     * The signed-in user's own feed hides the follow button. Otherwise isFollow 0 shows the plain
     * unselected label, 1 the followed label with an icon, and 2 the mutual label with a different
     * icon. Other values leave the button as it was. Package-private so it can be called again
     * after the follow state changes.
     */
    final void updateFollowState() {
        if(UserMgr.getInstance().isLoggedIn() && UserMgr.getInstance().getUserId() == feed.author.id ){
            followButton.setVisibility(View.GONE);
        }else{
            switch (feed.author.state.isFollow) {
                case 0:
                    followText.setText("关注Ta");
                    followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    followButton.setSelected(false);
                    break;
                case 1:
                    followText.setText("已关注");
                    followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_button_icon_follow, 0,
                            0, 0);
                    followButton.setSelected(true);
                    break;
                case 2:
                    followText.setText("相互关注");
                    followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_def_profile_2_follow_icon, 0,
                            0, 0);
                    followButton.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Starts the detail page load, marks webLoading, then attaches the progress listener that
     * receives load progress.
     */
    private void loadWebContent() {
        String webUrl = feed.getDetailUrl();
        webView.loadPage(webUrl);
        webLoading = true;
        webView.setProgressListener(webProgressListener);
    }

    /**
     * Set true when loadWebContent starts a page load.
     */
    boolean                     webLoading           = false;
    GbWebChromeClient.WebViewProgressListener webProgressListener = new FeedWebProgressListener(this);

    @Override
    public void setAnimationListener(PPSkipAnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Only stores the neighbors; they are displayed at the next bindData. Nulls cast without
     * error. If casting previous throws, neither field changes; if casting next throws, prevFeed
     * is already updated.
     */
    @Override
    public void setNeighbors(Object previous, Object next) {
        // 上一个和下一个可能为空，如果一开始打开的是第一个(前面没有) 或者最后一个
        try {
            prevFeed = (FeedBean) previous;
            nextFeed = (FeedBean) next;
        } catch (Exception e) {
        }
    }

    /**
     * Counts are widened to double for StringUtil.formatCount. The like icon follows
     * state.myUpvote, so calling this again after an upvote refreshes both the number and the
     * icon.
     */
    final void bindCounts() {
        // 发布时间 播放量
        publishTimeText.setText(TimeUtil.formatTime(feed.createTime));
        playCountText.setText(StringUtil.formatCount((double) feed.state.read));// 播放数量
        // 赞
        likeCountText.setText(StringUtil.formatCount((double) feed.state.upvoteCount));
        commentCountText.setText(StringUtil.formatCount((double) feed.state.commentCount));// 评论数量
        if (feed.state.myUpvote) {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jb_common_icon_like_yes,
                    0, 0, 0);
        } else {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jb_common_icon_like,
                    0, 0, 0);
        }
    }

    // -----------------------------------------------------------------------------------------------------------

    // tag构造者
    TagCells.TagviewBuilder       tagBuilder = new FeedTagBuilder(this);

    /**
     * The item list always starts with copy-link (id 0). In collection mode, when the signed-in
     * user is the author, delete (id 3) is added; in every other case report (id 2) is added. When
     * isStatic is false, the dialog gets null instead of the list and no item listener is set.
     */
    public void showShareMenu(boolean isStatic) {
        ArrayList<MultiShareDialog.ItemBean> datalist = new ArrayList<MultiShareDialog.ItemBean>();
        datalist.add(new MultiShareDialog.ItemBean(0, "复制链接",
                R.drawable.jb_common_share_copylink));

        
        if (!isFeedMode && UserMgr.getInstance().isLoggedIn() && feed.author.id == UserMgr.getInstance().getUserId() ) {//合集删除
            datalist.add(new MultiShareDialog.ItemBean(3, "删除", R.drawable.jb_common_share_delete));
        } else {
            datalist.add(new MultiShareDialog.ItemBean(2, "举报", R.drawable.jb_common_share_report));
        }

        ShareObj shareObj = new ShareObj(ShareObj.TYPE_FEED, feed, null);
        MultiShareDialog sharedialog = new MultiShareDialog(getContext(), shareObj, isStatic ? datalist : null);
        if (isStatic) {
            sharedialog.setOnItemClickListener(new FeedShareMenuClickListener(this, datalist, sharedialog));
        }
        sharedialog.show();

    }

    /**
     * Installed on the bounce scroll view in onLoad, which reports drags to it.
     */
    BounceScrollView.ScrollDragListener dragListener = new FeedDragListener(this);

    // -----------------------------------------------------------------------------------------------------------

    View     nextFeedView, prevFeedView;

    /**
     * Chooses the translation range: activating as next goes from -screenHeight to 0, activating
     * as previous from 2*screenHeight to 0, deactivating as next from 0 to screenHeight,
     * deactivating as previous from 0 to -screenHeight. With screenHeight 1920, a next activation
     * animates linearly from -1920 to 0 in 200 ms. FeedTranslationUpdater applies each value, and
     * FeedSwitchAnimatorListener receives the end with the same active/isNext flags.
     */
    @Override
    public void setActive(boolean active, boolean isNext) {
        int start = 0, end = 0;
        if (active) {
            if (isNext) {
                start = -screenHeight;
                end = 0;
            } else {
                start = screenHeight * 2;
                end = 0;
            }
        } else {
            if (isNext) {
                start = 0;
                end = screenHeight;
            } else {
                start = 0;
                end = -screenHeight;
            }
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end)
                .setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new FeedTranslationUpdater(this));
        animator.addListener(new FeedSwitchAnimatorListener(this, active, isNext));
        animator.start();
    }

    @Override
    public void bindData() {
        // Collection mode applies when the host is a PPSkipBucketView that is also the
        // controller's top view; isFeedMode is never set back to true here.
        Object hostView = getHostView();
        if(hostView != null && hostView instanceof PPSkipBucketView ){
            if(getController().getTopView() == hostView){
                this.isFeedMode = false;
            }
        }
        // Shows the loading state on the first bind, or when a content state is already showing,
        // before any content is filled.
        if(!isLoaded() || isContentStateShowing()){
            setContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
        }
        
        bindFeedInfo();
        updateFollowState();
        loadWebContent();
        bindCounts();
        // Neighbor cells are rebuilt from the current fields, so values stored by setNeighbors
        // appear here; super.bindData runs last, after all views are filled.
        showNextFeed(nextFeed);
        showPrevFeed(prevFeed);
        bindTopics();
        
        
        super.bindData();
    }

    @Override
    public String getViewName() {
        return "PPSkipFeedView";
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    public int getPosition() {
        return index;
    }

    /**
     * Resumes the web view and its timers before re-showing the comment mask. Web view errors are
     * swallowed so the mask step still runs; after destroyView sets webView to null, the null
     * guard skips the first step.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(webView != null){
                webView.onResume();
                webView.resumeTimers();
            }
        } catch (Exception e) {
        }
        try {
            if (commentMaskRef != null && commentMaskRef.get() != null) {
                commentMaskRef.get().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only a visible web view is paused. The script pauses the first audio element before
            // onPause and pauseTimers; if the page has none, the exception is swallowed.
            if(webView != null && webView.getVisibility() == View.VISIBLE){
                webView.loadPage("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
                webView.onPause();
                webView.pauseTimers();
            }
            
        } catch (Exception e) {
        }
        try {
            if (commentMaskRef != null && commentMaskRef.get() != null) {
                commentMaskRef.get().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the view name instead of any tag set on the view.
     */
    @Override
    public Object getTag() {
        return getViewName();
    }

    
    @Override
    public boolean destroyView() {
        try {
            // Teardown runs only while the web view is visible: JavaScript off, hidden, timers
            // paused, loading stopped, children removed, destroyed, then nulled so later lifecycle
            // calls skip it.
            if(webView != null && webView.getVisibility()==View.VISIBLE){
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setVisibility(View.GONE);
                webView.pauseTimers();
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView=null;
            }
            CacheMgr.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if teardown threw: touch is re-enabled on the controller and the fullscreen
        // flag is cleared, which requires the context to be a BaseActivity.
        getController().setTouchEnabled(true);
        ((BaseActivity)getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.destroyView();
    }
    
    /**
     * Drops the comment mask reference and closes any open comment mask before removing the event
     * listener added in onLoad.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            commentMaskRef=null;
            getController().getMaskManager().closeView(VideoCommentListViewInMask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventManager.getInstance().removeListener(327684, eventListener);

    }

    @Override
    public void onLoad() {
        // setContentView must come before findViews, and both before any field use.
        setContentView(R.layout.view_ppskip_feed);
        findViews();
        feed = (FeedBean) viewParam.data;
        index = viewParam.index;
        try {
            // viewParam.data1 is expected to be a two-element FeedBean array, with previous at 0
            // and next at 1. A null, wrongly typed or short array is ignored, leaving the
            // neighbors unset.
            FeedBean[] neighbors = (FeedBean[]) viewParam.data1;
            prevFeed = neighbors[0];
            nextFeed = neighbors[1];
        } catch (Exception e) {
        }
        screenHeight = ((BaseActivity) getContext()).screenHeight;
        // The content area's minimum height is the screen minus title bar and bottom bar, e.g.
        // 1920 - 144 - 150 = 1626 px.
        int videoContainerHeight = screenHeight - titleBarHeight
                - getResources().getDimensionPixelSize(R.dimen.gbs_bottom_bar_height);
        contentContainer.setMinimumHeight(videoContainerHeight);
        dragThreshold = (int) (screenHeight * 0.1f);
        scrollView.setScrollDragListener(dragListener);
        titleText.setText("详情");
        // 话题
        topicTags.setTagviewBuilder(tagBuilder);
        // add click listener
        shareButton.setImageResource(R.drawable.jb_common_share_icon);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        followButton.setOnClickListener(followClickListener);
        webView.setEmbedded(true);
        webView.setHostView(this);
        commentInputText.setOnClickListener(clickListener);
        likeCountText.setOnClickListener(clickListener);
        commentCountText.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        topicTags.setOnTagClickListener(new FeedTopicTagClickListener(this));
        // The share button is set up and made visible above, then hidden here; its click listener
        // stays attached.
        shareButton.setVisibility(View.GONE);
        EventManager.getInstance().addListener(327684, eventListener);
        // bindData runs last, once views, listeners and the event registration are in place.
        bindData();
    }

    /**
     * Reports a view of this feed with no response handler each time the page is shown.
     */
    @Override
    public void onPageShown() {
        API_Feed.reportView(feed.id, null);
    }
   

    interface MenuType {

    }
}
