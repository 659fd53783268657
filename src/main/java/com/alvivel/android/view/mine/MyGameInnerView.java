/*
 * Lists topic rows through BaseBeanAdapter, with the row layout picked by the tab position
 * received in the ViewParam. init() hides the title and footer bars, wires the adapter and maps
 * viewParam.index to itemType. refresh() then fills the adapter with locally built TopicBean items
 * carrying that itemType and replaces all rows. Because refresh() reads itemType, init() must run
 * first for the second tab to get GAME_FOLLOW rows.
 */
package com.alvivel.android.view.mine;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.fresco.FrescoImageHelper;
import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.adapter.BaseBeanAdapter.BBItemType;
import com.alvivel.android.logic.bean.GameBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MyGameInnerView extends BaseListView implements AdapterView.OnItemClickListener {

    BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());
    int tabIndex = 0;
    /**
     * Kept as an ordinal so it can be passed straight to ListStateItem; GAME stays the default
     * until init() reads the tab.
     */
    int itemType = BBItemType.GAME.ordinal();
    /**
     * This is separate from tabIndex, which holds the tab position set in init().
     */
    int page = 0;
    int pageSize = 20;

    public MyGameInnerView(Context context, ViewParam data) {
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
        // Error states retry on tap, while Loading and Empty ignore it.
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
        page = 0;
        
        // One tag list is built per refresh and shared by every GameBean below, so changing it
        // changes the tags of all 30 rows.
        ArrayList<TagBean> tags = new ArrayList<TagBean>();
        tags.add(new TagBean(0, "多人竞技", null));
        tags.add(new TagBean(0, "MOBA", null));
        tags.add(new TagBean(0, "推塔", null));
        tags.add(new TagBean(0, "女主播", null));

        ArrayList<ListStateItem> list = new ArrayList<ListStateItem>();

        // Builds 30 local topics with ids 123000 to 123029 in place of the rows shown. No request
        // is sent.
        for (int i = 0; i < 30; i++) {
            TopicBean topic = new TopicBean();
            topic.id = 123000 + i;
            // Every topic shares hot, title and mtn, so only the id and the icon URL from
            // getRandomImageUrl differ between rows.
            topic.hot = 238232;
            topic.title = "王者荣耀";
            topic.mtn = 123456.234f;

            GameBean bean = new GameBean();
            bean.icon = FrescoImageHelper.getRandomImageUrl();
            bean.tags = tags;

            topic.game = bean;
            
            // Each topic carries itemType, so the adapter draws all rows in the layout chosen for
            // the current tab.
            list.add(new ListStateItem(topic, itemType));
        }
        // Clearing, adding and invalidating replaces the whole list, so repeated refreshes never
        // pile up rows.
        adapter.clear();
        adapter.addItems(list);
        adapter.notifyDataSetInvalidated();
        super.refresh();
    }

    JSONResponse feedbackResponse = new JSONResponse() {

        @Override
        public void onJsonResponse(JSONObject json, int statusCode, String resultMsg,
                boolean isCache) {
            // Only ends the state overlay and the pull and load-more indicators; the JSON body is
            // not read.
            hideContentState();
            pullLayout.refreshComplete();
            pullLayout.loadMoreFinish(false, false);
        }
    };

    @Override
    public String getViewName() {
        return "MyGameInnerView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The item is read through parent's adapter, so the lookup uses the same adapter the list
        // displays.
        ListStateItem si = (ListStateItem) parent.getAdapter().getItem(index);
        if (si != null && si.data != null && si.data instanceof UserBean) {
        }
    }

    @Override
    public void init() {
        super.init();
        // Title and footer bars are hidden, leaving only the list.
        titleBar.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);

        adapter.ownerView = this;
        listView.setAdapter(adapter);
        // With load-more off, rows change only through refresh().
        pullLayout.setLoadMoreEnable(false);
        listView.setOnItemClickListener(new OnItemClickProxy(this));

        // Here tabIndex is the tab position from ViewParam: 0 selects GAME, 1 selects
        // GAME_FOLLOW, and any other value keeps the GAME default.
        tabIndex = viewParam.index;
        if (tabIndex == 0) {
            itemType = BBItemType.GAME.ordinal();
        } else if (tabIndex == 1) {
            itemType = BBItemType.GAME_FOLLOW.ordinal();
        }
    }

}
