/*
 * Lists the topics of one tag, fetched page by page through API_Tag and shown in a ListView with
 * pull-to-refresh. The tag comes from the view parameter. loadData and a pull both restart at page
 * 0, and load-more requests the page held in pageIndex. The shared JSON handler replaces the list
 * for page 0 and appends for later pages. It then decides from the reported total and the cache
 * flag whether another page exists, advancing pageIndex only in that case. Full-screen loading,
 * empty and error states appear only while there are no rows to show.
 */
package com.alvivel.android.view.topic;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.logic.api.API_Tag;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class AllTopicInTagView extends BaseListView implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    public AllTopicInTagView(Context ctx, ViewParam vp) {
        super(ctx, vp);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.list_view);
        initListView();

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        pullLayout.setPullHandler(this);
        adapter.ownerView = this;
        listView.setAdapter(adapter);
        // Load-more starts disabled; the response handler later passes through loadMoreFinish
        // whether more pages remain.
        pullLayout.setLoadMoreEnable(false);

        listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

        // viewParam.data must be a TagBean; each request dereferences tag.id, so a null tag throws
        // at the first load.
        tag = (TagBean) viewParam.data;
    }

    RelativeLayout backLayout;
    /**
     * Field initializers run after super(ctx, vp) returns, which is when this adapter is built.
     */
    BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());


    TagBean tag;
    /**
     * Index of the next page to request; loadData resets it to 0 and the response handler advances
     * it only when more rows are reported.
     */
    int pageIndex = 0;
    int pageSize = 20;

    @Override
    protected void showContentState(ContentStateType c, int emptyRstCode, String info) {
        // Does nothing while contentStateLayout is null; an Empty state with no text gets the
        // generic empty string.
        if (contentStateLayout != null) {

            String _info = info;
            if (StringUtil.isEmpty(info) && c == ContentStateType.Empty) {
                _info = RT.getString(R.string.empty);
            }
            contentStateLayout.showState(c, emptyRstCode, _info);
        }
    }

    @Override
    public void onContentStateClick(ContentStateType c, View cv) {
        super.onContentStateClick(c, cv);

        // Tapping an error state retries the load; tapping the Loading or Empty state triggers
        // nothing beyond the superclass.
        if (c != ContentStateType.Loading && c != ContentStateType.Empty) {
            loadData();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Requests the page at the current pageIndex, which the last successful response already
        // advanced past the rows on screen.
        API_Tag.getTagTopics(tag.id, pageIndex, pageSize, responseHandler,
                false);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadData();
    }

    @Override
    public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void loadData() {
        // The full-screen loading state appears only on the first load or while a state (empty or
        // error) is showing. A refresh keeps existing rows visible.
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateType.Loading, 0, null);
        }
        // Resetting to 0 makes the response replace the list instead of appending to it.
        pageIndex = 0;
        API_Tag.getTagTopics(tag.id, pageIndex, pageSize, responseHandler,
                !isLoaded());
        super.loadData();
    }

    @Override
    public String getViewName() {
        return "AllTopicInTagView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession are dropped before any navigation.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_layout:
                ViewGT.openSearch(getController(), null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is read from the parent's adapter, so the position matches the adapter the
            // ListView actually holds; a null item or null data is ignored.
            ListStateItem si = (ListStateItem) parent.getAdapter()
                    .getItem(position);

            if (si == null || si.data == null)
                return;

            ViewGT.openItem(getController(), si);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    JSONResponse responseHandler = new JSONResponse() {
        @Override
        public void onResponse(JSONObject jo, int err, String msg, boolean isFromCache) {
            // Refresh and load-more indicators are closed before the result is examined, so a
            // failed response also stops them.
            hideContentState();
            pullLayout.refreshComplete();
            pullLayout.loadMoreFinish(false, false);
            if (jo != null && err == 0) {
                long total = jo.optLong("total");
                ArrayList<TopicBean> topics = TopicBean.parseList(jo.optJSONArray("topics"));
                ArrayList<ListStateItem> l = new ArrayList<ListStateItem>();
                if (topics != null) {
                    for (TopicBean col : topics) {
                        ListStateItem i = new ListStateItem(col, BaseBeanAdapter.BBItemType.TOPIC.ordinal());
                        l.add(i);
                    }
                }
                // Page 0 comes from a load or a refresh, so it replaces the rows and shows the
                // empty state when the list comes back with nothing.
                if (pageIndex == 0) {
                    adapter.clear();
                    adapter.addItems(l);
                    adapter.notifyDataSetInvalidated();
                    if (l == null || l.size() == 0) {
                        showContentState(ContentStateType.Empty, 0, null);
                    }
                } else {
                    adapter.addItems(l);
                    adapter.notifyDataSetChanged();
                }

                // With total 45 and pageSize 20, the responses for pages 0, 1 and 2 each set
                // hasMore and advance pageIndex, and the response for page 3 ends it because 60 is
                // not below 45. With a total of 20 or less nothing more is requested, and a cached
                // response never enables more.
                final boolean hasMore = (pageSize < total)
                        && (pageIndex * pageSize < total && !isFromCache);
                pullLayout.loadMoreFinish(false, hasMore);
                if (hasMore) {
                    pageIndex++;
                }
            } else {
                // A failure shows an error state only when there are no rows; err -2 gives NetErr
                // and any other code LoadErr, while a failed later page leaves the existing rows
                // alone.
                if (pageIndex == 0 && adapter.getCount() == 0) {
                    ContentStateType c = err == -2 ? ContentStateType.NetErr
                            : ContentStateType.LoadErr;
                    showContentState(c, 0, null);
                }
            }
        }
    };
}
