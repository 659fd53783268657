/*
 * Shows the user's feedback entries in a pull-to-refresh list. refresh() resets the page counter
 * and shows a loading overlay on first load or when an overlay is already up. It then requests the
 * list through API_System with feedbackResponse as the callback. That callback wraps each parsed
 * FeedbackBean in a ListStateItem, replaces or appends adapter rows depending on pageIndex, and
 * falls back to an empty, load-error or network-error state. FbAdapter renders each row as a
 * FeedbackCell, and load-more is switched off in init(), so rows change only through refresh().
 */
package com.alvivel.android.view.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alvivel.android.R;
import com.alvivel.android.cell.FeedbackCell;
import com.alvivel.android.logic.api.API_System;
import com.alvivel.android.logic.bean.FeedbackBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 显示反馈列表
 * 
 */
public class MyFeedbackListview extends BaseListView implements
        AdapterView.OnItemClickListener {

    FbAdapter adapter = new FbAdapter(getContext());
    /**
     * Page counter read by feedbackResponse: 0 means the response replaces all rows, and it is
     * advanced only after a response reports more data.
     */
    int pageIndex = 0;
    int pageSize = 20;

    public MyFeedbackListview(Context context, ViewParam data) {
        super(context, data);
    }

    @Override
    protected void showContentState(ContentStateType type, int errorCode, String msg) {
        if (contentStateLayout != null) {
            if (StringUtil.isEmpty(msg)) {
                if (type == ContentStateType.Empty) {
                    msg = RT.getString(R.string.nodata);
                }
            }
            contentStateLayout.showState(type, errorCode, msg);
        }
    }

    @Override
    public void onContentStateClick(ContentStateType type, View customContent) {
        // Tapping an error state, meaning any state other than Loading or Empty, retries by
        // reloading from the first page.
        super.onContentStateClick(type, customContent);
        if (type != ContentStateType.Loading
                && type != ContentStateType.Empty) {
            refresh();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView,
                header);
    }

    @Override
    public void refresh() {
        // The loading overlay is used only on the first load or over an existing overlay;
        // otherwise the rows already shown stay visible during the reload.
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateType.Loading, 0, null);
        }

        // Reset before the request so the response replaces rows instead of appending them.
        pageIndex = 0;
        API_System.getFeedbackList(feedbackResponse, !isLoaded());
        super.refresh();
    }

    JSONResponse feedbackResponse = new JSONResponse() {

        @Override
        public void onJsonResponse(JSONObject json, int statusCode, String resultMsg,
                boolean isCache) {
            // The pull and load-more indicators are stopped first, so they end on every outcome,
            // including errors.
            hideContentState();
            pullLayout.refreshComplete();
            pullLayout.loadMoreFinish(false, false);

            // statusCode 0 marks success; any other code or a null body goes to the error branch.
            if (json != null && statusCode == 0) {
                int total = json.optInt("total");
                JSONArray arr = json.optJSONArray("feedbacks");
                ArrayList<FeedbackBean> elist = FeedbackBean.parseList(arr);
                ArrayList<ListStateItem> nlist = new ArrayList<ListStateItem>();
                if (elist != null) {
                    for (FeedbackBean bean : elist){
                        nlist.add(new ListStateItem(bean, 0));
                    }
                }
                // On the first page the adapter is cleared and refilled, and an empty result shows
                // the no-data state.
                if (pageIndex == 0) {
                    adapter.clear();
                    adapter.addItems(nlist);
                    adapter.notifyDataSetInvalidated();
                    if (nlist == null || nlist.size() == 0) {
                        showContentState(ContentStateType.Empty, 0, null);
                    }
                } else {
                    adapter.addItems(nlist);
                    adapter.notifyDataSetChanged();
                }

                // For example, total 45 at pageIndex 0 gives 20 < 45 and 0 < 45, so hasMore is
                // true and pageIndex becomes 1; total 15 fails 20 < 15, so no more is offered.
                boolean hasMore = pageSize < total
                        && (pageIndex * pageSize) < total;
                // Cached responses never offer further pages.
                if (isCache) {
                    hasMore = false;
                }
                pullLayout.loadMoreFinish(false, hasMore);
                if (hasMore) {// 设置好状态再设置
                    pageIndex++;
                }
            } else {// 出错啦
                // An error replaces the list with a state only when nothing is displayed, so rows
                // already shown stay in place; statusCode -2 selects the network-error state and
                // any other code the generic load error.
                if (pageIndex == 0 && adapter.getCount() == 0) {
                    ContentStateType t = ContentStateType.LoadErr;
                    if (statusCode == -2) {
                        t = ContentStateType.NetErr;
                    }
                    showContentState(t, 0, null);
                }
            }
        }
    };

    @Override
    public String getViewName() {
        return "MyFeedbackListview";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void init() {
        // initListView() runs right after setContentView, before listView and pullLayout are used
        // below.
        setContentView(R.layout.view_fb);
        initListView();

        pullLayout.setPullHandler(this);

        // Lets the adapter and its cells reach the owning view.
        adapter.ownerView = this;
        // 顶部间隔
        View header = new View(getContext());
        // A 15dp spacer with a rounded white top, added as a header before setAdapter, as older
        // ListView versions require; it shifts list positions by one.
        header.setBackgroundResource(R.drawable.bg_corner_top_white);
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(15, getContext())));
        listView.addHeaderView(header);

        listView.setAdapter(adapter);
        pullLayout.setLoadMoreEnable(false);
        listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));
    }

    public class FbAdapter extends RDBaseAdapter<ListStateItem> {

        public FbAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View cell = null;
            if (v == null) {
                cell = new FeedbackCell(context);
            } else {
                cell = v;
            }
            if (cell instanceof ListCell) {
                ((ListCell) cell).setData(getItem(position), position, this);
            }
            return cell;
        }

    }
}
