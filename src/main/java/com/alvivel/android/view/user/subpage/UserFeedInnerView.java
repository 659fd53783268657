/*
 * Shows a user's feed entries in a two-column staggered grid with pull-to-refresh and paged
 * loading. onCreate inflates the layout, finds views, builds the grid, adapter and load-more
 * listener, and only then adds the optional header, which needs the adapter. refresh sets page to
 * 0 and turns load-more off for the first request, while the load-more listener requests the page
 * the response handler last stored. The handler replaces or appends rows, reopens or ends
 * load-more, and shows empty or error states. Tapping a card opens the whole loaded list at that
 * card unless the feed is hidden or flagged.
 */
package com.alvivel.android.view.user.subpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.WaterfallArticleAdapter;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.InnerScrollHeader;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.StaggeredSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrClassicRotateMoveHeader;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class UserFeedInnerView extends BaseView implements InnerScrollHeader {

    @Override
    public String getTagName() {
        return "GameView";
    }

    WaterfallArticleAdapter adapter;

    UserBean user;

    public RelativeLayout headerContainer;
    PtrClassicRotateMoveHeader pullHeader;

    int headerHeight = 0;

    int page = 0;
    int pageSize = 20;

    private View stateView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private LinearLayout footer;

    private RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;
    private RelativeLayout emptyContainer;
    private View loadingView;


    public UserFeedInnerView(Context context, ViewParam t) {
        super(context, t);
    }

    @Override
    public void onCreate() {
        // The layout must be set before initViews, which looks up every child view from it; those
        // fields stay null until then.
        setContentView(R.layout.user_feed);
        initViews();
        user = (UserBean) viewParam.data;
        footer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshLayout.setPtrHandler(ptrHandler);
        recyclerView.setItemAnimator(null);
        //瀑布流
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Gaps are converted from dp so they keep the same physical size across screen densities:
        // 10dp between cells and 15dp at each side.
        int spacing = PhoneUtil.dip2px(10.0F, getContext());
        int leftMargin = PhoneUtil.dip2px(15.0F, getContext());
        int rightMargin = PhoneUtil.dip2px(15.0F, getContext());
        final StaggeredSpacingItemDecoration staggeredSpacingItemDecoration =
                new StaggeredSpacingItemDecoration(2, spacing, leftMargin,
                        rightMargin);
        recyclerView.addItemDecoration(staggeredSpacingItemDecoration);
        adapter = new WaterfallArticleAdapter(R.layout.feed_item_card);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        recyclerView.setAdapter(adapter);
        //列表点击事件
        adapter.setOnItemClickListener(itemClickListener);
        //加载更多
        adapter.setEnableLoadMore(true);
        // The next page is requested while five items are still left before the end of the list.
        adapter.setPreLoadNumber(5);
        // The listener reads page, which the response handler advances only after a page succeeds
        // with more to come.
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);

        // Runs last because it adds its header through the adapter created above.
        initPullHeader();
    }

    private void initViews() {
        stateView = findViewById(R.id.state_view);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        arrowView = (ImageView) findViewById(R.id.arrow);
        footer = (LinearLayout) findViewById(R.id.footer);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        emptyContainer = (RelativeLayout) findViewById(R.id.empty_container);
        loadingView = findViewById(R.id.loading_view);
    }

    // Reserves the given height above the list and puts the pull-to-refresh header at its bottom
    private void initPullHeader() {
        // objectType carries the header height in pixels for this view; zero or less adds no
        // header and leaves headerContainer null, which getHeaderView then returns.
        headerHeight = viewParam.objectType;
        if (headerHeight > 0) {
            headerContainer = new RelativeLayout(getContext());
            headerContainer.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
            pullHeader = new PtrClassicRotateMoveHeader(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerContainer.addView(pullHeader, layoutParams);

            // Registering the header with the refresh layout lets it receive pull progress while
            // it scrolls with the list as an adapter header.
            refreshLayout.addPtrUIHandler(pullHeader);
            adapter.addHeaderView(headerContainer);
            if (contentStateLayout != null) {
                // Padding the state container by the same height keeps loading, empty and error
                // views below the reserved header space.
                contentStateLayout.stateContainer.setPadding(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public View getHeaderView() {
        return headerContainer;
    }

    PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Unlike the list views, this checks the content view that the refresh layout passes
            // in.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    @Override
    public void refresh() {
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateType.Loading, 0, null);
        }
        page = 0;
        // Load-more stays off until the first-page reply, so the footer cannot request a page
        // while page is being reset; the reply turns it back on only when more pages remain.
        adapter.setEnableLoadMore(false);
        // !isLoaded() is read before super.refresh(), so it reflects whether a refresh had run
        // before this one.
        API_Feed.getUserFeeds(user.id, "feed", page, pageSize, responseHandler, !isLoaded());
        super.refresh();
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            try {
                DLOG.log("devuser", "mOnItemClickListener p=" + i);
                // The outer field is named explicitly because the adapter parameter shadows it.
                ArrayList<ListStateItem> mData = (ArrayList<ListStateItem>) UserFeedInnerView.this.adapter.getData();
                ListStateItem item = (ListStateItem) adapter.getItem(i);
                FeedBean feed = (FeedBean) item.data;
                // The index comes from indexOf on the data list rather than from i, and it is used
                // both to remove the card and as the start position when opening.
                int p = mData.indexOf(item);
                //非有效数据删除
                if (feed.isHide || feed.isFlagged) {
                    ToastHelper.show("内容不存在");
                    UserFeedInnerView.this.adapter.remove(p);
                    UserFeedInnerView.this.adapter.notifyDataSetChanged();
                    return;
                }
                // Passes the whole loaded list with the tapped card's index.
                ViewGT.openFeedBucketFromItems(getController(), (List) mData, p);
            } catch (Exception e) {
                // A null item or data that is not a FeedBean throws above and ends here with the
                // stack trace printed.
                e.printStackTrace();
            }
        }
    };

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            API_Feed.getUserFeeds(user.id, "feed", page, pageSize, responseHandler, false);
        }
    };

    JSONResponse responseHandler = new JSONResponse() {
        @Override
        public void onResponse(JSONObject jsonObject, int mErr, String mErrmsg, boolean cached) {
            hideContentState();
            refreshLayout.refreshComplete();
            if (jsonObject != null && mErr == 0) {
                int total = jsonObject.optInt("total");
                ArrayList<FeedBean> feeds = FeedBean.parseList(jsonObject.optJSONArray("feeds"));
                ArrayList<ListStateItem> items = new ArrayList<>();
                if (feeds != null) {
                    for (FeedBean fd : feeds) {
                        // Every feed row gets item type 0.
                        ListStateItem it = new ListStateItem(fd, 0);
                        items.add(it);
                    }
                }
                if (page == 0) {
                    // setNewData replaces all rows, so a refresh discards previously appended
                    // pages.
                    adapter.setNewData(items);
                    if (items == null || items.size() == 0) {
                        showContentState(ContentStateType.Empty, 0, null);
                    }
                } else {
                    adapter.addData(items);
                }
                // With pageSize 20 and total 25: page 0 gives 20<25 and 0<25, so page becomes 1;
                // page 1 gives 20<25, so page becomes 2; the reply at page 2 gives 40<25, false. A
                // cached reply ends load-more without advancing page.
                boolean hasMore = (pageSize < total && page * pageSize < total && !cached);
                if (hasMore) {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                } else {
                    // Ends load-more; the true argument hides the end footer in this adapter
                    // library.
                    adapter.loadMoreEnd(true);
                }
                if (hasMore) {
                    page++;
                }
            } else {
                // Only a failed first page with no feed shown brings up the error state and turns
                // load-more off. Otherwise the current rows stay, and the footer offers the page
                // again.
                if (page == 0 && adapter.getData().size() == 0) {
                    // -2 means the network is unavailable
                    ContentStateType state = (mErr == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr);
                    showContentState(state, 0, null);
                    adapter.setEnableLoadMore(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        }
    };

}
