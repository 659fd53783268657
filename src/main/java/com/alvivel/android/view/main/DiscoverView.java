/*
 * Builds a discovery page: a pull-to-refresh, two-column staggered grid of feed items with a stack
 * of header views above it (a banner ticker, four column headers and a tip view). Each loadData
 * starts two independent requests: API_Discover returns banners and columns, which bindData hands
 * to the headers, and a DL_HotFeedList loader returns pages of feed items, which loaderCallback
 * wraps into adapter rows. Both callbacks clear the loading state and end the refresh animation,
 * so whichever answers first stops the spinner. initView must run before loadData, because the
 * adapter, headers and refresh layout it builds are used by every later call.
 */
package com.alvivel.android.view.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.alvivel.android.R;
import com.alvivel.android.adapter.WaterfallArticleAdapter;
import com.alvivel.android.logic.LinkScheme;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.bean.BannerBean;
import com.alvivel.android.logic.bean.ColumnBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.loader.DL_HotFeedList;
import com.alvivel.android.logic.loader.DataLoader;
import com.alvivel.android.logic.loader.DataLoader.DlCallback;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.HotGameHeader;
import com.alvivel.android.view.header.HotTagsHeader;
import com.alvivel.android.view.header.RecommendTopicHeader;
import com.alvivel.android.view.header.RecommendUserHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.adapter.StaggeredSpacingItemDecoration;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.TickerHeader;
import org.lorralix.widget.TickerHeader.TickerheaderHandle;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class DiscoverView extends BaseView implements View.OnClickListener {
    private RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Stays null until the first loadData creates it, which is why loadMoreListener checks for
     * null before paging.
     */
    DataLoader dataLoader;
    WaterfallArticleAdapter articleAdapter;
    TickerHeader bannerHeader;
    RecommendTopicHeader topicHeader;
    HotGameHeader gameHeader;
    RecommendUserHeader userHeader;
    HotTagsHeader tagsHeader;
    View extraHeaderView;

    public DiscoverView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public String getName() {
        return "DiscoverView";
    }

    @Override
    public Object getTag() {
        return getName();
    }

    @Override
    public void initView() {
        // The layout must be set before initViews, since every findViewById there looks inside it.
        setContentView(R.layout.page_discover);
        initViews();

        bottomActionView.setOnClickListener(this);

        refreshLayout.setPtrHandler(refreshHandler);
        // Keeps the pull header on screen while a refresh runs, until a callback calls
        // refreshComplete.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // With no item animator, setNewData and addData change the grid without RecyclerView's
        // default change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Spacing values are given in dp and turned into pixels for this screen before being
        // passed to the two-column decoration.
        int spacePx = PhoneUtil.dpToPx(10, getContext());
        int spaceHPx = PhoneUtil.dpToPx(15, getContext());
        StaggeredSpacingItemDecoration decoration = new StaggeredSpacingItemDecoration(2,spacePx, spaceHPx, spaceHPx);
        recyclerView.addItemDecoration(decoration);

        articleAdapter = new WaterfallArticleAdapter(R.layout.item_art_list);
        articleAdapter.openLoadAnimation(3);
        recyclerView.setAdapter(articleAdapter);
        articleAdapter.setOnItemClickListener(itemClickListener);

        // Together with setPreLoadNumber(5), the adapter asks for the next page once the list is
        // within five items of its end, and loadMoreListener forwards that to the loader.
        articleAdapter.setEnableLoadMore(true);
        articleAdapter.setPreLoadNumber(5);
        articleAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);

        // Headers are added last because initHeaders calls addHeaderView on the adapter created
        // just above.
        initHeaders();
    }


    /**
     * Headers appear above the grid in the order they are added: banner, topic, game, user, tags,
     * then the tip view. bindData relies on all of these fields being set here first.
     */
    public void initHeaders() {
        bannerHeader = new TickerHeader(getContext(), R.layout.ticker_header);
        bannerHeader.setHandle(bannerHandle);
        // bannerHandle later reads bannerHeader.getItemHeight() to size each banner cell.
        bannerHeader.setAspectRatio(2.5f);

        articleAdapter.addHeaderView(bannerHeader);

        // recommend topic header
        topicHeader = new RecommendTopicHeader(getContext());
        articleAdapter.addHeaderView(topicHeader);

        // hot game header
        gameHeader = new HotGameHeader(getContext());
        articleAdapter.addHeaderView(gameHeader);

        // recommend user header
        userHeader = new RecommendUserHeader(getContext());
        articleAdapter.addHeaderView(userHeader);

        // hot tags header
        tagsHeader = new HotTagsHeader(getContext());
        articleAdapter.addHeaderView(tagsHeader);

        // extra content
        extraHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_tip, null);
        articleAdapter.addHeaderView(extraHeaderView);
    }


    /**
     * Both lists are replaced by each successful discover response and stay null until the first
     * one arrives.
     */
    ArrayList<BannerBean> banners;
    ArrayList<ColumnBean> columns;

    /**
     * Returns the first column whose type matches, skipping null entries; gives null when columns
     * is null or no entry has that type.
     */
    private ColumnBean findColumn(int type) {
        if (columns != null) {
            for (ColumnBean columnBean : columns) {
                if (columnBean != null && columnBean.type == type) return columnBean;
            }
        }
        return null;
    }

    /**
     * Each column header gets the column of its own type (topic 1, game 2, user 3, tags 4), or
     * null when the response had none.
     */
    public void bindData() {
        bannerHeader.setData(banners);
        topicHeader.setData(findColumn(1), 0, null);
        gameHeader.setData(findColumn(2), 0, null);
        userHeader.setData(findColumn(3), 0, null);
        tagsHeader.setData(findColumn(4), 0, null);
    }

    @Override
    public void loadData() {
        // The loading overlay is shown on the first load, or when an empty or error state is
        // already up; a pull-to-refresh over existing content keeps the content visible.
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
        }

        // The second argument is true only before the first load has finished.
        API_Discover.requestDiscover(dataResponse, !isLoaded());

        // Load-more is switched off for the duration of the refresh, and loaderCallback turns it
        // back on when the loader reports more pages.
        articleAdapter.setEnableLoadMore(false);
        // The loader is created and its callback registered only once, so repeated loads do not
        // register duplicate callbacks.
        if (dataLoader == null) {
            dataLoader = new DL_HotFeedList();
            dataLoader.addCallback(loaderCallback);
        }
        dataLoader.refresh(false);

        // Called last, so the isLoaded() checks above still see the state from before this load.
        super.loadData();
    }

    /**
     * Runs the same cleanup on success and on error; on a nonzero errCode the banners and columns
     * from earlier responses stay in place.
     */
    JSONResponse dataResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject data, int errCode, String errDesc, boolean isCache) {
            hideContentState();
            refreshLayout.refreshComplete();

            if (errCode == 0) {
                // optJSONArray yields null when the key is missing or not an array.
                JSONArray bannerArray = data.optJSONArray("banner");
                banners = BannerBean.parseList(bannerArray);

                JSONArray columnsArray = data.optJSONArray("columns");
                columns = ColumnBean.parseList(columnsArray);

                bindData();
            }
        }
    };

    /**
     * Wraps each loaded object in a ListStateItem with state 0. Part 0 replaces the adapter's rows
     * and any later part appends to them, so a refresh followed by one load-more shows page 0 and
     * then page 0 plus page 1.
     */
    DlCallback loaderCallback = new DlCallback() {
        @Override
        public void onLoaded(DataLoader loader, int errCode, String errDesc, int part, int total, ArrayList ts) {
            hideContentState();
            refreshLayout.refreshComplete();

            if (errCode == 0) {

                ArrayList<ListStateItem> data = new ArrayList();
                if (ts != null) {
                    for (Object t : ts) {
                        ListStateItem item = new ListStateItem(t, 0);
                        data.add(item);
                    }
                }

                if (part == 0) {
                    articleAdapter.setNewData(data);
                    if (ts != null && ts.size() == 0) { }
                } else {
                    articleAdapter.addData(data);
                }

                // 是否还有更多数据
                if (loader.isHasMore()) {
                    articleAdapter.setEnableLoadMore(true);
                    articleAdapter.loadMoreComplete();
                } else {
                    articleAdapter.loadMoreEnd(true);
                }
            }
        }
    };


    /**
     * At the top of the list, this triggers autoRefresh, which goes through refreshHandler into
     * loadData. Anywhere lower down, it jumps back to position 0 instead.
     */
    public void refreshOrScrollToTop() {
        if (PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, recyclerView, null)) {
            refreshLayout.autoRefresh();
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_action_view:
                ViewGT.openSearch(getController(), null);
                break;
        }
    }


    private void initViews() {
        loadingView = findViewById(R.id.loading_img);
        headerImage = (ImageView) findViewById(R.id.header_image);
        titleText = (TextView) findViewById(R.id.title_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_view);
        emptyContainer = (RelativeLayout) findViewById(R.id.notification_empty_container);
        placeholderView = findViewById(R.id.dis_placeholder_view);
        bottomActionView = findViewById(R.id.bottom_action_view);
    }



    /**
     * A pull gesture is accepted only when the content can be pulled down, that is, when it is
     * scrolled to the top, and then it reloads everything through loadData.
     */
    PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadData();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    /**
     * The adapter holds ListStateItem wrappers, so the FeedBean is unwrapped and looked up in the
     * loader's own list with indexOf (equality), and the bucket opens at that loader index. Hidden
     * or flagged items show a toast and are removed from the grid instead. Any exception, such as
     * a cast failure, is printed and the click is dropped.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                DLOG.log("devtag", "mOnItemClickListener p=" + position);

                ArrayList<ListStateItem> items = (ArrayList) articleAdapter.getData();
                ListStateItem item = (ListStateItem) adapter.getItem(position);
                FeedBean ac = (FeedBean) item.data;

                int realIndex = dataLoader.getItems().indexOf(ac);

                if (!ac.isHide && !ac.isFlagged) {
                    ViewGT.openFeedBucketByLoader(getController(), dataLoader, realIndex);
                } else {
                    ToastHelper.show("内容不存在");
                    articleAdapter.remove(position);
                    articleAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    RequestLoadMoreListener loadMoreListener = new RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (dataLoader != null) dataLoader.loadMore();
        }
    };

    private TextView subtitleText;

    private TextView titleText;

    private RelativeLayout emptyContainer;

    private ImageView headerImage;

    private ImageView headerIcon;

    private LinearLayout headerContainer;

    private View placeholderView;
    private View bottomActionView;
    private View loadingView;


    /**
     * The padding and corner radius are computed once, when the handle is created, and shared by
     * every banner cell.
     */
    TickerheaderHandle bannerHandle = new TickerheaderHandle() {
        int paddingH = PhoneUtil.dpToPx(15, getContext());
        int cornerRadius = PhoneUtil.dpToPx(8, getContext());

        @Override
        public View getItemView(RDBaseAdapter adapter, int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new cell is built only when there is no view to recycle; it is a padded
            // RelativeLayout whose only child is the image, and the cast of child 0 below depends
            // on that structure.
            if (view == null) {
                view = new RelativeLayout(getContext());
                view.setBackgroundResource(R.drawable.layer_ph_banner);
                view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, bannerHeader.getItemHeight()));
                SimpleDraweeView imageView = FrescoImageHelper.createView(getContext());
                RelativeLayout helloLayout = (RelativeLayout) view;

                helloLayout.setPadding(paddingH, 0, paddingH, 0);
                helloLayout.addView(imageView, -1, -1);
            }

            SimpleDraweeView imageView = (SimpleDraweeView) ((RelativeLayout) view).getChildAt(0);
            BannerBean bean = (BannerBean) adapter.getItem(position);
            String photoUrl = bean.cover;

            // Every bind reloads the banner's cover into the recycled image with rounded corners
            // and a default drawable.
            final FrescoParam param = new FrescoParam(photoUrl, QiniuParam.Z_MAX_L);
            param.setRoundedCornerRadius(cornerRadius);
            param.DefaultImageID = R.drawable.ph_banner;
            FrescoImageHelper.getImage(param, imageView, null);

            return view;
        }

        // Opens the banner's link for BannerBean models and ignores anything else; exceptions are
        // printed rather than thrown.
        @Override
        public void onItemClick(Object model, View view) {
            try {
                if (model != null && model instanceof BannerBean) {
                    BannerBean bean = (BannerBean) model;
                    LinkScheme.openLink(getContext(), bean.link, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getPagerItemView(TickerHeader.TickerPagerViewAdapter adapter, int itemIndex, View convertView, ViewGroup parent) {
            return convertView;
        }
    };


}
