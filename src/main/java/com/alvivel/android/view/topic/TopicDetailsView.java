/*
 * Shows one topic: a header with the topic's cover, title, counts and media strip, a follow
 * button, and a two-column waterfall of the topic's feeds loaded page by page. onCreate wires
 * views and listeners and takes the TopicBean from the view parameters. refresh then fires two
 * independent requests: topicResponse fills the header through bindTopic and updateFollowButton,
 * and feedsResponse fills the adapter. Paging state lives in pageIndex and pageSize, shared by
 * refresh, loadMoreListener and feedsResponse. Follow toggling runs through toggleFollow, with
 * followRequesting blocking overlapping requests.
 */
package com.alvivel.android.view.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.adapter.WaterfallArticleAdapter;
import com.alvivel.android.dialog.MultiShareDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.ShareObj;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.VideoBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.TopicGameMediaHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.StaggeredSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.net.Network;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class TopicDetailsView extends BaseView
    implements View.OnClickListener
{

    /**
     * Holds the feed items as ListStateItem wrappers; it is created in onCreate, so refresh and
     * the listeners must not run before onCreate.
     */
    WaterfallArticleAdapter adapter;
    /**
     * The constructor only builds listeners and response callbacks; no views exist yet, and they
     * are looked up later in onCreate.
     */
    public TopicDetailsView(Context context, ViewParam viewparam)
    {
        super(context, viewparam);
        pageIndex = 0;
        pageSize = 20;
        // Pull-to-refresh starts a full refresh, but only when the content is scrolled to the top,
        // as judged by the library's default check.
        refreshHandler = new PtrHandler() {

            public void onRefreshBegin(PtrFrameLayout ptrframelayout)
            {
                refresh();
            }

            public boolean checkCanDoRefresh(PtrFrameLayout ptrframelayout, View view, View view1)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrframelayout, view, view1);
            }

        };
        itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

            public void onItemClick(BaseQuickAdapter basequickadapter, View view, int p)
            {
                try
                {
                    DLOG.log("topicdev", (new StringBuilder()).append("mOnItemClickListener p=").append(p).toString());
                    // The index is looked up in the adapter's own data list rather than taken from
                    // p, so it matches the list handed to ViewGT.
                    ArrayList<ListStateItem> list2 = (ArrayList<ListStateItem>) adapter.getData();
                    ListStateItem item = (ListStateItem) basequickadapter.getItem(p);
                    FeedBean feed2 = (FeedBean) item.data;
                    int feedIndex = list2.indexOf(item);
                    // A hidden or flagged feed is dropped from the list with a toast instead of
                    // being opened.
                    if (feed2.isHide || feed2.isFlagged)
                    {
                        ToastHelper.show("内容不存在");
                        adapter.remove(feedIndex);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The whole current list and the tapped index are passed on, so the opened
                    // screen can page through the same feeds.
                    ViewGT.openFeedBucketFromItems(TopicDetailsView.this.getController(), (List) list2, feedIndex);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    return;
                }
            }

        };
        loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {

            public void onLoadMoreRequested()
            {
                // Requests the page at the current pageIndex; the final false differs from the
                // first load in refresh, which passes true while the view is not yet loaded.
                API_Topic.getTopicFeeds(TopicDetailsView.this.topic.id, TopicDetailsView.this.pageIndex, TopicDetailsView.this.pageSize, TopicDetailsView.this.feedsResponse, false);
            }

        };
        topicResponse = new JSONResponse() {

            public void onResponse(JSONObject jsonobject, int errno, String errmsg, boolean flag)
            {
                // The loading state and the pull-to-refresh spinner are cleared even on error, so
                // a failed detail request never leaves the view stuck loading.
                TopicDetailsView.this.hideContentState();
                TopicDetailsView.this.refreshLayout.refreshComplete();
                if(errno == 0)
                {
                    // Fields are merged into the existing topic object only when a "topic" object
                    // is present; the header is rebound either way.
                    JSONObject jsonTopic = jsonobject.optJSONObject("topic");
                    if(jsonTopic != null)
                        topic.fromJson(jsonTopic);
                    bindTopic();
                    updateFollowButton();
                }
            }

        };
        feedsResponse = new JSONResponse() {

            public void onResponse(JSONObject jsonobject, int errno, String errmsg, boolean flag)
            {
                TopicDetailsView.this.hideContentState();
                TopicDetailsView.this.refreshLayout.refreshComplete();
                // On a failed or non-zero response, the list and pageIndex stay as they are, and a
                // tap on the load-more footer asks for the same page again. Load-more is switched off
                // only when the first page fails and the adapter holds nothing.
                if(jsonobject == null || errno != 0){
                    if(pageIndex == 0){
                        if(adapter.getItemCount() == 0){
                            adapter.setEnableLoadMore(false);
                        }
                    } else {
                        adapter.loadMoreFail();
                    }
                    return;
                }
                // total is the server's count of feeds for the topic; it is 0 when missing, which
                // ends paging.
                int total = jsonobject.optInt("total");
                ArrayList<FeedBean> feeds = FeedBean.parseList(jsonobject.optJSONArray("feeds"));
                ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
                if(feeds != null){
                    for(FeedBean feed : feeds){
                        items.add(new ListStateItem(feed, 0));
                    }
                }
                // pageIndex 0 means a fresh load, so the list is replaced; any later page is
                // appended.
                if (pageIndex == 0)
                {
                    adapter.setNewData(items);
                    if (items != null && items.size() == 0)
                    {
                    }
                } else
                {
                    adapter.addData(items);
                }
                // more pages are only offered for responses that did not come from the cache
                boolean flag1 = pageSize < total && (pageIndex * pageSize) < total && !flag;
                if (flag1)
                {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                } else
                {
                    adapter.loadMoreEnd(true);
                }
                // pageIndex advances only when another page is offered, so a cached or final
                // response leaves it unchanged.
                if (flag1)
                    pageIndex++;
            }

        };
        // Cleared here and again in the follow callback; while true, toggleFollow ignores taps.
        followRequesting = false;

    }

    private void initViews()
    {
        titleBar = findViewById(R.id.statemask);
        backgroundImage = (ImageView)findViewById(R.id.btn_back);
        nameText = (TextView)findViewById(R.id.titlebar_title_tv);
        subtitleText = (TextView)findViewById(R.id.titlebar_right_tv);
        shareButton = (ImageView)findViewById(R.id.titlebar_right_iv);
        infoLayout = (LinearLayout)findViewById(R.id.titlebar);
        coverImage = (FrescoImageView)findViewById(R.id.fiv_icon);
        badgeImage = (ImageView)findViewById(R.id.game_state_flag);
        titleText = (TextView)findViewById(R.id.tv_name);
        viewCountText = (TextView)findViewById(R.id.tv_hot);
        commentCountText = (TextView)findViewById(R.id.tv_mtn);
        followButton = (TextView)findViewById(R.id.btn_follow);
        moreText = (TextView)findViewById(R.id.btn_down_game);
        footerLayout = (RelativeLayout)findViewById(R.id.layout_info);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrframelayout);
        placeholderView = findViewById(R.id.titlebar_shadow);
        headerContainer = (RelativeLayout)findViewById(R.id.empty_view);
        discussButton = (ImageView)findViewById(R.id.btn_main_publish);
    }

    /**
     * Header rendering depends on whether the topic carries a valid game: game topics show the
     * game icon, a badge for game state 3 and a trailing icon on the title, while others show the
     * topic cover with a default image.
     */
    final void bindTopic()
    {
        if(topic.hasValidGame()){
            FrescoImageHelper.getImage(topic.game.icon, FrescoParam.QiniuParam.C_M, coverImage);
            if(topic.game.state == 3){
                badgeImage.setImageResource(R.drawable.icon_preheat);
                badgeImage.setVisibility(View.VISIBLE);
            }else{
                badgeImage.setVisibility(View.GONE);
            }

            titleText.setText(topic.title);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_game_mobile, 0);
            if(!TextUtils.isEmpty(topic.game.link)){
                moreText.setVisibility(View.GONE);
            }else
            {
                moreText.setVisibility(View.GONE);
            }
        }else
        {
            FrescoParam param = new FrescoParam(topic.getCoverUrl(), FrescoParam.QiniuParam.C_M);
            param.DefaultImageID = R.drawable.icon_topic_a;
            FrescoImageHelper.getImage(param, coverImage);
            badgeImage.setVisibility(View.GONE);
            titleText.setText(topic.title);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            moreText.setVisibility(View.GONE);
        }
        // Counts are formatted after the branch, so both kinds of topic show them.
        viewCountText.setText(StringUtil.formatCount((double) topic.hot));
        commentCountText.setText(StringUtil.formatCount(topic.mtn));
        // Collects the header media strip: the game video first, if any, then one entry per game
        // picture.
        ArrayList<VideoBean> list = new ArrayList<VideoBean>();
        if (!StringUtil.isEmpty(topic.game.video))
        {
            VideoBean video = new VideoBean();
            video.url = topic.game.video;
            video.width = topic.game.videoWidth;
            video.height = topic.game.videoHeight;
            video.cover = topic.game.videoCover;
            // A video without known dimensions falls back to 720x405, which keeps a 16:9 shape.
            if (video.width == 0 || video.height == 0)
            {
                video.width = 720;
                video.height = 405;
            }
            list.add(video);
        }
        if (topic.game.pictures != null)
        {
            VideoBean video;
            // The list.add in the loop update runs after each body, so every picture is added once
            // with the fixed 720x405 size and its URL as the cover.
            for (Iterator<String> it = topic.game.pictures.iterator(); it.hasNext(); list.add(video))
            {
                String imageUrl = it.next();
                video = new VideoBean();
                video.width = 720;
                video.height = 405;
                video.cover = imageUrl;
            }
        }
        // The header gets a fresh list on each bind, which may be empty when the game has no video
        // or pictures.
        header.setData(list, 0, null);
    }

    private void toggleFollow()
    {
        boolean flag = true;
        // Does nothing while a follow request is in flight or when the user is not logged in.
        if (followRequesting || !UserMgr.checkLogin(getContext(), null))
            return;
        followRequesting = true;
        try
        {
            if (topic.state.followed)
                flag = false;
            // The target state is captured as a final local, so the callback writes the value that
            // was requested, not one read again later.
            final boolean follow = flag;
            API_Topic.followTopic(topic.id, flag, new JSONResponse() {

                public void onResponse(JSONObject jsonobject, int errno, String errmsg, boolean flag)
                {
                    followRequesting = false;
                    if (jsonobject != null && errno == 0)
                    {
                        topic.state.followed = follow;
                        updateFollowButton();
                        // On success the change is broadcast with 1 for followed and 0 for
                        // unfollowed, with the topic attached.
                        EventManager.getInstance().sendEvent(0x20002, topic.state.followed ? 1 : 0, 0, topic);
                        return;
                    }
                    // With no server message, the toast text depends on whether the network
                    // reports as connected.
                    if (StringUtil.isEmpty(errmsg))
                    {
                        if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK)
                            errmsg = RT.getString(R.string.error_do_anything);
                        else
                            errmsg = RT.getString(R.string.error_network);
                    }
                    ToastHelper.show(errmsg);
                }

            }
);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The label and selected state both follow topic.state.followed; the selected flag lets the
     * button's drawable state reflect following.
     */
    final void updateFollowButton()
    {
        if (topic.state.followed)
        {
            followButton.setText("\u5DF2\u5173\u6CE8");
            followButton.setSelected(true);
            return;
        } else
        {
            followButton.setText("\u5173\u6CE8");
            followButton.setSelected(false);
            return;
        }
    }

    public void refresh()
    {
        boolean flag = true;
        // The full-screen loading state is shown on the first load, or when a state view is
        // already visible; a pull-to-refresh on loaded content keeps the list on screen.
        if (!isLoaded() || isContentStateShowing())
            showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
        API_Topic.getTopicDetail(topic.id, topicResponse, !isLoaded() ? flag : false);
        // Load-more is switched off and pageIndex reset before the feed request, so feedsResponse
        // treats the reply as page 0 and replaces the list instead of appending.
        adapter.setEnableLoadMore(false);
        pageIndex = 0;
        // Both requests pass true only while the view is not yet loaded.
        API_Topic.getTopicFeeds(topic.id, pageIndex, pageSize, feedsResponse, isLoaded() ? false : flag);
        super.refresh();
    }

    public String getViewName()
    {
        return "TopicDetailsView";
    }

    /**
     * The tag is the view name, so both return the same string.
     */
    public Object getTag()
    {
        return getViewName();
    }

    public void share()
    {
        // Sharing needs a topic with a non-zero id; otherwise the tap is ignored.
        if (topic == null || topic.id == 0L)
        {
            return;
        } else
        {
            ShareObj shareObj = new ShareObj(ShareObj.TYPE_TOPIC, topic, null);
            (new MultiShareDialog(getContext(), shareObj, null)).show();
            return;
        }
    }

    public void onClick(View view)
    {
        // Rapid repeat taps are dropped before any action runs.
        if (ClickUtil.isFastClick())
            return;
        switch (view.getId())
        {
        case R.id.titlebar_right_iv:
            share();
            return;
        case R.id.btn_main_publish:
            // The topic is sent with the event only when it has a title.
            if (topic == null || StringUtil.isEmpty(topic.title))
            {
                return;
            } else {
                EventManager.getInstance().sendEvent(0x50007, 0, 0, topic);
                return;
            }
        case R.id.btn_follow:
        	toggleFollow();
            return;
        default:
        	break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and topic must be
     * assigned before refresh or share read it.
     */
    public void onCreate()
    {
        setContentView(R.layout.topic_details_view);
        initViews();
        shareButton.setImageResource(R.drawable.icon_share_b);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        discussButton.setOnClickListener(this);
        topic = (TopicBean) viewParam.data;
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(refreshHandler);
        // Item animations are turned off, so replacing or appending items does not animate.
        recyclerView.setItemAnimator(null);
        // Two vertical columns; the decoration spaces them 10dp apart with 15dp at the edges.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int offset = PhoneUtil.dipToPx(10F, getContext());
        int offset2 = PhoneUtil.dipToPx(15F, getContext());
        RecyclerView.ItemDecoration mDecoration = new StaggeredSpacingItemDecoration(2, offset, offset2, offset2);
        recyclerView.addItemDecoration(mDecoration);
        adapter = new WaterfallArticleAdapter(R.layout.cell_article_waterfall);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setEnableLoadMore(true);
        // Load-more fires when 5 items remain below the visible end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        header = new TopicGameMediaHeader(getContext());
        // The media header is added as an adapter header, so it scrolls with the feed list and is
        // refilled by bindTopic.
        adapter.addHeaderView(header);
        getController().setState(this, 1);
    }

    RecyclerView recyclerView;
    PtrHandler refreshHandler;
    PtrClassicFrameLayout refreshLayout;
    TopicGameMediaHeader header;
    private View placeholderView;
    private RelativeLayout headerContainer;
    private ImageView discussButton;
    private View titleBar;
    private ImageView backgroundImage;
    private TextView nameText;
    private TextView subtitleText;
    private ImageView shareButton;
    private LinearLayout infoLayout;
    private FrescoImageView coverImage;
    private ImageView badgeImage;
    private TextView titleText;
    private TextView viewCountText;
    private TextView commentCountText;
    private TextView followButton;
    private TextView moreText;
    private RelativeLayout footerLayout;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
    /**
     * Page to request next; reset to 0 by refresh and advanced in feedsResponse.
     */
    int pageIndex = 0;
    int pageSize = 20;
    JSONResponse topicResponse;
    JSONResponse feedsResponse;
    TopicBean topic;
    /**
     * True from the moment a follow request is sent until its response arrives.
     */
    boolean followRequesting;


}
