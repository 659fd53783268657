/*
 * Shows a user's liked feeds in a two-column staggered grid with pull-to-refresh and paged
 * loading. onInit builds the list and adapter, then adds the optional header, which needs both the
 * adapter and the refresh layout to exist first. Pull-to-refresh and loadData restart at page 0,
 * while the load-more listener requests the current pageIndex. Both hand results to the one
 * responseCallback, which uses pageIndex to choose between replacing and appending rows, and
 * advances pageIndex only when more pages remain. Empty, loading and error screens go through the
 * inherited content state layout.
 */
package com.alvivel.android.view.user.subpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.WaterfallArticleAdapter;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.InnerScrollHeader;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.StaggeredSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrClassicRotateMoveHeader;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class UserLikedInnerView extends BaseView implements InnerScrollHeader {
    private ImageView avatarImage;
    private TextView nameText;
    private TextView infoText;
    private ImageView arrowImage;
    private LinearLayout emptyLayout;
    private RelativeLayout headerLayout;
    private View errorLayout;
    private View loadingView;
    private RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;

    public RelativeLayout headerContainer;
    PtrClassicRotateMoveHeader rotateHeader;
    /**
     * Header height in pixels, copied from viewParam.objectType by addHeaderPadding.
     */
    int headerHeight = 0;

    /**
     * Index of the next page to request; loadData resets it to 0 and responseCallback increments
     * it after a page that allows more.
     */
    int pageIndex = 0;
    int pageSize = 20;
    WaterfallArticleAdapter adapter;

    UserBean user;
    /**
     * Feed filter passed unchanged to every getLikedFeeds request.
     */
    String feedType = "all";

    public UserLikedInnerView(Context ctx, ViewParam param) {
        super(ctx, param);
    }

    private void bindViews(){
        loadingView = findViewById(R.id.loading_view);
        avatarImage = (ImageView)findViewById(R.id.avatar_image);
        nameText = (TextView)findViewById(R.id.name_text);
        infoText = (TextView)findViewById(R.id.info_text);
        arrowImage = (ImageView)findViewById(R.id.arrow_image);
        emptyLayout = (LinearLayout)findViewById(R.id.liked_empty);
        recyclerView = (RecyclerView)findViewById(R.id.rclv_content);
        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.rclv_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.header_container);
        errorLayout = findViewById(R.id.error_layout);
    }

    private void addHeaderPadding(){
        // The header height comes from viewParam.objectType. Zero or less adds no header and
        // leaves headerContainer null, so getHeaderView then returns null.
        headerHeight =viewParam.objectType;
        if(headerHeight>0){
            headerContainer = new RelativeLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
            headerContainer.setLayoutParams(lp);

            rotateHeader = new PtrClassicRotateMoveHeader(getContext());
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerContainer.addView(rotateHeader, lp2);
            // Registered as a UI handler so the rotating indicator inside the header follows the
            // pull-to-refresh state of refreshLayout.
            refreshLayout.addPtrUIHandler(rotateHeader);


            // The container becomes the adapter's header row, so it scrolls with the grid as its
            // first item.
            adapter.addHeaderView(headerContainer);


            // Pads the state container by the header height so empty, loading and error screens
            // start below the header instead of under it.
            if(contentStateLayout!=null)
                contentStateLayout.stateContainer.setPadding(0,headerHeight,0,0);
        }
    }

    @Override
    public View getHeaderView() {
        return headerContainer;
    }

    @Override
    public void onInit() {
        setContentView(R.layout.activity_user_like_content);
        // bindViews must follow setContentView because it looks up views in the inflated layout.
        bindViews();

        // viewParam.data must be a UserBean; its id keys every request.
        user = (UserBean)viewParam.data;

        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        refreshLayout.setPtrHandler(refreshHandler);

        // With no item animator, changes such as the removal in the click handler update the grid
        // without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int verticalSpacing = PhoneUtil.dip2px(10.0f, getContext());
        int horizontalSpacing = PhoneUtil.dip2px(15.0f, getContext());
        StaggeredSpacingItemDecoration itemDecoration = new StaggeredSpacingItemDecoration(2, verticalSpacing, horizontalSpacing,horizontalSpacing);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new WaterfallArticleAdapter(R.layout.item_list_feed_waterfall);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setEnableLoadMore(true);
        // Load-more fires once the list is scrolled to within five items of its end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        // Runs last because it needs refreshLayout and adapter, both set above.
        addHeaderPadding();
    }

    @Override
    public void loadData() {
        // The full-screen loading state shows on the first load or when an empty or error screen
        // is already up; a refresh of a filled list keeps its rows visible.
        if(!isLoaded() || isContentStateShowing())
            showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);

        pageIndex = 0;
        // Load-more stays off until the page-0 response arrives, so the footer cannot request a
        // later page while the list restarts.
        adapter.setEnableLoadMore(false);
        API_Comment.getLikedFeeds(user.id,feedType, pageIndex, pageSize, responseCallback, !isLoaded());
        super.loadData();
    }



    @Override
    public String getName() {
        return "UserLikedInnerView";
    }

    @Override
    public Object getTag() {
        return getName();
    }

    /**
     * A pull reruns loadData; pulling is allowed only when PtrDefaultHandler finds the content
     * scrolled to its top.
     */
    PtrHandler refreshHandler = new PtrHandler()
    {
        @Override
        public void onPullRefresh(PtrFrameLayout frame)
        {
            loadData();
        }

        @Override
        public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header)
        {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int p) {
            try{
                DLOG.log("cccmax", "mOnItemClickListener p=" + p);
                // list is the adapter's backing data; the index of lsi in it, not p, is what gets
                // removed or passed on.
                ArrayList<ListStateItem> list = (ArrayList<ListStateItem>) UserLikedInnerView.this.adapter.getData();
                ListStateItem lsi = (ListStateItem) adapter.getItem(p);
                FeedBean item = (FeedBean) lsi.data;
                int realPos = list.indexOf(lsi);
                // Hidden items are removed with a toast rather than opened. Any exception in this
                // handler is printed and the click is ignored.
                if (item.isHide)
                {
                    ToastHelper.show("内容不存在");
                    UserLikedInnerView.this.adapter.remove(realPos);
                    UserLikedInnerView.this.adapter.notifyDataSetChanged();
                }
                else
                {
                    ViewGT.openFeedBucketFromItems(getController(),list,realPos);
                }

            }catch (Exception e){e.printStackTrace();}
        }
    };
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Requests pageIndex, which the previous response already advanced; false is passed
            // where loadData passes !isLoaded().
            API_Comment.getLikedFeeds(user.id, feedType, pageIndex, pageSize, responseCallback, false);
        }
    };
    JSONResponse responseCallback = new JSONResponse() {
        @Override
        public void onResponse(JSONObject jo, int err, String errMsg, boolean fromCache) {
            // Every response, success or failure, first clears the state screen and ends the
            // pull-to-refresh spinner.
            hideContentState();
            refreshLayout.refreshComplete();

            if(jo!=null && err==0)
            {
                int total = jo.optInt("total");
                // Missing or unparsable feeds leave table empty rather than null.
                ArrayList<FeedBean> items = FeedBean.parseList(jo.optJSONArray("feeds"));
                ArrayList<ListStateItem> table = new ArrayList<>();
                if (items != null)
                {
                    for (FeedBean feedItem : items)
                    {
                        table.add(new ListStateItem(feedItem, 0));
                    }
                }

                // Page 0 replaces the rows, so a refresh drops earlier pages; an empty first page
                // shows the empty screen.
                if(pageIndex == 0)
                {
                    adapter.setNewData(table);
                    if(table == null || table.size() == 0)
                    {
                        showContentState(ContentStateLayout.ContentStateType.Empty, 0, null);
                    }
                } else
                {
                    adapter.addData(table);
                }

                // More pages are offered only if total exceeds one page, the requested page starts
                // before total, and the data is not from cache. With pageSize 20 and total 45 on
                // page 0, 20<45 and 0<45 hold, so load-more stays on and pageIndex becomes 1; with
                // total 15, 20<15 fails and loading ends.
                boolean canLoadMore = (pageSize < total && pageIndex * pageSize < total && !fromCache);
                if (canLoadMore)
                {
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreComplete();
                } else
                {
                    // The true argument to BaseQuickAdapter's loadMoreEnd hides the end-of-list
                    // footer entirely.
                    adapter.loadMoreEnd(true);
                }

                if (canLoadMore)
                {
                    pageIndex += 1;
                }
            } else
            {
                // The error state replaces the screen only when the first page fails with nothing
                // shown. A failed load-more keeps the loaded items, and its footer offers the page
                // again. An err of -2 shows the network
                // error, and any other value shows the load error.
                if(pageIndex==0&&adapter.getData().size()==0)
                {
                    ContentStateLayout.ContentStateType errType;
                    if(err==-2)
                        errType = ContentStateLayout.ContentStateType.NetErr;
                    else
                        errType = ContentStateLayout.ContentStateType.LoadErr;
                    showContentState(errType, 0, null);
                    adapter.setEnableLoadMore(false);
                } else
                {
                    adapter.loadMoreFail();
                }
            }
        }
    };

}
