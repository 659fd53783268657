/*
 * Shows the topic list as a two-column grid with pull-to-refresh and paged load-more. loadData,
 * which the pull handler also calls, resets pageIndex to 0 and asks API_Topic for the first list.
 * The adapter's load-more listener requests the page at pageIndex, and both kinds of answer arrive
 * in topicResponse. That handler replaces the grid data on page 0 and appends it on later pages,
 * shows an error or empty state, and advances pageIndex only when more pages remain. pageIndex is
 * the state shared between the request side and the response handler.
 */
package com.alvivel.android.view.topic;

import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.Empty;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.LoadErr;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.Loading;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.NetErr;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.TopicGridAdapter;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewController;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class AllTopicView extends BaseView implements View.OnClickListener{
    PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    TopicGridAdapter adapter;
    /**
     * Next page to request; 0 marks a fresh load, which topicResponse treats as replace rather
     * than append.
     */
    int pageIndex = 0;
    int pageSize = 20;
    private View rootView;
    private RelativeLayout emptyLayout;
    private RelativeLayout titleBar;
    private View divider;
    private LinearLayout footerLayout;

    public AllTopicView(Context context, ViewParam param) {
        super(context, param);
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        recyclerView = (RecyclerView) this.findViewById(R.id.fragment_all_topic_list);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
        divider = findViewById(R.id.divider);
    }

    @Override
    public void loadData() {
        // The Loading state covers the grid only on the first load or when an error or empty state
        // is already up, so a pull-to-refresh over existing items keeps them visible.
        if (!isLoaded() || isContentStateShowing()) {
            this.showState(Loading, 0, null);
        }
        pageIndex = 0;
        // Load-more is switched off while the first page reloads, so a load-more request for an
        // old pageIndex is not sent during the refresh; topicResponse turns it back on when more
        // pages exist.
        adapter.setEnableLoadMore(false);
        API_Topic.getTopicList(topicResponse, !isLoaded());
        super.loadData();
    }

    @Override
    public String getName() {
        return "AllTopicView";
    }

    @Override
    public Object getTag() {
        return getName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_bar:
                ViewGT.openSearch(getController(),null);
                break;
        }
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.all_topic_layout);
        initViews();
        this.titleBar.setOnClickListener(this);
        refreshLayout.setPtrHandler(this.refreshHandler);
        recyclerView.setItemAnimator(null);
        GridLayoutManager manage = new GridLayoutManager(this.getContext(), 2);
        manage.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manage);

        int padding = PhoneUtil.dip2px(20, getContext());
        int hSpace = PhoneUtil.dip2px(15, getContext());
        int vSpace = PhoneUtil.dip2px(15, getContext());
        int spanCount = 2;

        int top = PhoneUtil.dip2px(10, getContext());
        int bottom = 0;

        GridSpacingItemDecoration d = new GridSpacingItemDecoration(spanCount, 1, padding,hSpace,padding,vSpace,bottom,top);
        recyclerView.addItemDecoration(d);

        // Cell width splits what is left after the two side paddings and the one gap between
        // columns; e.g. a 1080 px screen with padding 60 and hSpace 45 gives (1080-60-60-45)/2 =
        // 457 px.
        int cWidth = (PhoneUtil.getScreenWidth(getContext())-padding-padding-hSpace)/2;
        int cHeight = PhoneUtil.dip2px(89, getContext());
        adapter = new TopicGridAdapter(R.layout.all_topic_item,cWidth,cHeight);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setEnableLoadMore(true);
        // Load-more fires once the list is scrolled to within 5 items of its end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onPullRefresh(PtrFrameLayout frame) {
            loadData();
        }

        @Override
        public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            DLOG.log("devtag", "mOnItemClickListener p="+i);
            try{
                // Any exception from the item lookup or from opening the item is dropped, so the
                // click then has no effect.
                Object listStateItem = adapter.getItem(i);
                ViewGT.openItem((ViewController) getContext(),listStateItem);
            }catch (Exception e){

            }


        }
    };

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Uses the current pageIndex, which topicResponse has already moved past the last page
            // it received.
            API_Topic.requestTopicPage(pageIndex, pageSize, topicResponse,false);
        }
    };

    JSONResponse topicResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject json, int status, String msg, boolean isLast) {
            hideContentState();
            refreshLayout.refreshComplete();
            // On failure the grid is left as it is; only a first-page failure with nothing shown
            // replaces it with an error state, NetErr for status -2 and LoadErr otherwise, and
            // also stops load-more.
            if (json == null || status != 0) {
                if (pageIndex == 0) {
                    if (adapter.getItemCount() == 0) {
                        showState(status == -2 ? NetErr : LoadErr, 0, null);
                        adapter.setEnableLoadMore(false);
                    }
                }
                return;
            }
            ArrayList<TopicBean> _list = TopicBean.parseList(json.optJSONArray("topics"));
            ArrayList<ListStateItem> formatList = new ArrayList<>();
            if(_list!=null){
                for(TopicBean bean:_list){
                    // Every topic is wrapped as item type 0 for the grid adapter.
                    formatList.add(new ListStateItem(bean,0));
                }
            }

            if (AllTopicView.this.pageIndex == 0) {
                AllTopicView.this.adapter.setNewData(formatList);

                if(formatList==null||formatList.size()==0){
                    showState(Empty,0,null);
                }
            } else {
                AllTopicView.this.adapter.addData(formatList);
            }

            int total = json.optInt("total");
            // More pages need a total above one page, pageIndex * pageSize still below total, and
            // no last-page flag from the server; e.g. total 45 at pageIndex 1 gives 20 < 45 and 20
            // < 45, so load-more stays on and pageIndex becomes 2, while total 15 fails 20 < 15
            // and ends load-more at once.
            boolean hasMore = (pageSize < total && pageIndex * pageSize < total)&&!isLast;
            if (hasMore) {
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd(true);
            }

            if (hasMore) {
                pageIndex++;
            }
        }
    };
}
