/*
 * Shows the published videos of a user page as a pull-to-refresh grid, fed from API_Feed in pages
 * of pageSize items. onInit inflates the user layout, binds its views, hides the stats and empty
 * views, and adds a header row to the grid. That row is either a spacer of the passed-in height
 * holding the refresh indicator, or a zero-height placeholder. refresh and onLoadNextPage send the
 * same feed request, differing only in page and the final flag, and VideoListCallback fills the
 * adapter, shows empty or error states and advances page. A click opens a feed bucket from the
 * grid's item list, or removes a hidden or flagged item with a toast.
 */
package com.alvivel.android.view.user.subpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.VideoGridAdapter;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.InnerScrollHeader;
import com.alvivel.android.view.ViewGT;

import java.util.List;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.GridViewWithHeaderAndFooter;
import org.lorralix.widget.cobe.PtrGridLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrClassicRotateMoveHeader;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 个人页面，发布的视频部分
 */
public class UserPublishedVideoInnerView extends BaseListView implements AdapterView.OnItemClickListener, InnerScrollHeader {
    VideoGridAdapter videoAdapter = new VideoGridAdapter(getContext());

    public RelativeLayout headerContainer;

    private View userInfoView;

    PtrClassicRotateMoveHeader refreshHeader;

    /**
     * Hides the inherited ptrLayout, so every read of ptrLayout through this class, including
     * those in VideoListCallback, gets the grid layout bound in bindViews; it stays null until
     * then.
     */
    PtrGridLayout ptrLayout;

    private GridViewWithHeaderAndFooter gridView;

    private RelativeLayout toolbar;

    private ImageView avatarImage;

    private TextView nameText;

    private TextView infoText;

    private ImageView badgeImage;

    private LinearLayout statsLayout;

    private View emptyView;

    /**
     * Taken from viewParam.objectType; a value of 0 or below selects the zero-height header in
     * onInit.
     */
    int headerHeight = 0;

    UserBean user;

    /**
     * The next page to request; refresh resets it to 0 and VideoListCallback increases it only
     * when more items remain.
     */
    int page = 0;
    int pageSize = 20;

    /**
     * Created once and reused for every request, so replies to both refresh and load-more go
     * through the same page checks.
     */
    JSONResponse responseCallback = new VideoListCallback(this);

    public UserPublishedVideoInnerView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public String getViewName() {
        return "UserPublishedVideoInnerView";
    }

    @Override
    public View getHeaderView() {
        return headerContainer;
    }

    /**
     * As in the games view, only an Empty state with no message gets the user-page tip.
     */
    @Override
    protected void showContentState(ContentStateLayout.ContentStateType type, final int httpErrorResourceId, final String httpErrorMessage) {
        if (contentStateLayout != null) {
            String msg = httpErrorMessage;
            // 对空页内容做特殊修改
            if (StringUtil.isEmpty(msg) && type == ContentStateLayout.ContentStateType.Empty) {
                msg = RT.getString(R.string.extra_null_tip_ta);
            }
            contentStateLayout.showState(type, httpErrorResourceId, msg);
        }
    }

    @Override
    public void onContentStateClick(ContentStateLayout.ContentStateType type, View positionChildView) {
        super.onContentStateClick(type, positionChildView);

        // 非加载中和空状态时重新刷新
        if (type != ContentStateLayout.ContentStateType.Loading && type != ContentStateLayout.ContentStateType.Empty) {
            refresh();
        }
    }

    /**
     * Must run after setContentLayout, because each lookup searches the inflated activity_user
     * layout; an id that is not found leaves its field null.
     */
    private void bindViews() {
        userInfoView = findViewById(R.id.user_info_view);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.name_text);
        infoText = (TextView) findViewById(R.id.info_text);
        badgeImage = (ImageView) findViewById(R.id.user_badge);
        statsLayout = (LinearLayout) findViewById(R.id.stats_layout);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        ptrLayout = (PtrGridLayout) findViewById(R.id.ptr_gridlayout);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onInit() {
        // Inflates the layout first so bindViews can find the views.
        setContentLayout(R.layout.activity_user);

        bindViews();
        // viewParam.data must hold a UserBean; its id goes into every feed request.
        user = (UserBean) viewParam.data;
        // Makes this view receive the grid layout's pull callbacks, such as onPullRefresh and
        // canPullToRefresh.
        ptrLayout.setPullHandler(this);
        statsLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        headerHeight = viewParam.objectType;
        // A positive height gets the full header with the refresh indicator and a padded state
        // overlay; otherwise refreshHeader stays null and the overlay keeps its padding.
        if(headerHeight > 0) {
            headerContainer = new RelativeLayout(getContext());
            headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            gridView.addHeaderView(headerContainer);
            refreshHeader = new PtrClassicRotateMoveHeader(getContext());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerContainer.addView(refreshHeader, p);
            ptrLayout.addPtrUIHandler(refreshHeader);
            if (contentStateLayout != null) {
                contentStateLayout.stateContainer.setPadding(0, headerHeight, 0, 0);
            }
        } else {
            // A zero-height header is still added, so the grid has one header row in front of the
            // videos in both branches.
            headerContainer = new RelativeLayout(getContext());
            headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            gridView.addHeaderView(headerContainer);
        }

        videoAdapter.ownerView = this;

        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));
    }

    @Override
    public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {
        // Requests the page that VideoListCallback set after the last successful reply, with the
        // final flag false.
        API_Feed.getUserFeeds(user.id, "video", page, pageSize, responseCallback, false);
    }

    @Override
    public void onPullRefresh(PtrFrameLayout ptrFrameLayout) {
        refresh();
    }

    @Override
    public boolean canPullToRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks gridView, so a pull starts only once the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, gridView, header);
    }

    @Override
    public void refresh() {
        // Covers the first load and a retry from a state view; a pull over content already on
        // screen keeps that content visible instead.
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
        }
        // Reset before the request because the callback reads page to choose between replacing and
        // appending.
        page = 0;
        // The final argument is true only while the view does not yet count as loaded.
        API_Feed.getUserFeeds(user.id, "video", page, pageSize, responseCallback, !isLoaded());
        super.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Reads videoAdapter directly, using the grid's position i.
            ListStateItem item = (ListStateItem) videoAdapter.getItem(i);
            if (item != null && item.data != null && item.data instanceof FeedBean) {
                FeedBean feedBean = (FeedBean) item.data;
                List<ListStateItem> list = videoAdapter.getItems();
                // A hidden or flagged item is removed from the grid with a toast instead of being
                // opened.
                if (feedBean.isHide || feedBean.isFlagged) {
                    ToastHelper.show("内容不存在");
                    // 已经在后台被删除的消息，删除掉它
                    videoAdapter.removeItem(item);
                    videoAdapter.notifyDataSetChanged();
                } else {
                    // The bucket receives the whole adapter list together with the item's index in
                    // it, so it opens at the clicked item.
                    int p = list.indexOf(item);
                    ViewGT.openFeedBucketFromItems(getController(), list, p);
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the click is printed here and goes no further.
            e.printStackTrace();
        }
    }
}
