/*
 * Shows the paged message list for the "assistant" channel. loadData resets to the first page and
 * requests it, reading the cache only before the first load, while onLoadMore requests whatever
 * pageIndex the last answer left. Both kinds of request answer into the shared pageCallback. It
 * replaces the rows on page 0 and appends them otherwise, decides whether more pages exist and
 * advances pageIndex. A non-empty first page also stores its newest message as the channel's
 * latest push in MsgMgr. An event whose payload is "assistant" triggers an automatic refresh, and
 * tapping a row opens that message.
 */
package com.alvivel.android.view.msg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.api.API_System;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.MsgSystemBean;
import com.alvivel.android.logic.bean.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgAssistantListView extends BaseListView implements OnItemClickListener {
    UserBean user;

    MsgMainAdapter adapter = new MsgMainAdapter(getContext());

    public MsgAssistantListView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    protected void showContentState(ContentStateType type, int msgId, String msg) {
        if (contentStateLayout != null) {
            // Only an Empty state with no text of its own gets the default hint; other states pass
            // msg through unchanged.
            if (StringUtil.isEmpty(msg) && type == ContentStateType.Empty) {
                msg = RT.getString(R.string.msg_empty_hint);
            }
            contentStateLayout.showState(type, msgId, msg);
        }
    }

    @Override
    public void onContentStateChanged(ContentStateType type, View holder) {
        super.onContentStateChanged(type, holder);
        // Any state other than Loading or Empty, such as NetErr or LoadErr, starts a reload.
        // Excluding those two keeps the Loading state that loadData itself shows from starting
        // another request.
        if (type != ContentStateType.Loading && type != ContentStateType.Empty) {
            loadData();
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // No increment here: pageCallback has already advanced pageIndex past the last page it
        // received.
        API_System.getMsgList("assistant", pageIndex, pageSize, pageCallback, false);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        loadData();
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void loadData() {
        // The loading state is shown on the first load or over an existing state view; a refresh
        // with rows already visible keeps them on screen.
        if (!isLoaded() || isContentStateShowing()) {
            showContentState(ContentStateType.Loading, 0, null);
        }
        pageIndex = 0;

        // The cache is read only before the first load; later loads always go to the network.
        boolean readCache = !isLoaded();
        API_System.getMsgList("assistant", pageIndex, pageSize, pageCallback, readCache);
        super.loadData();
    }

    @Override
    public String getPageName() {
        return "MsgAssistantListView";
    }

    @Override
    public Object getTag() {
        return getPageName();
    }

    EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(int event, int tag, int flag, Object obj) {
            switch (event) {
                case 12291:
                    if ("assistant".equals(obj)) {
                        // Events for other channels are ignored here.
                        ptrLayout.autoRefresh();
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();

        // The view expects a UserBean in viewParam.data; any other type makes this cast throw.
        user = (UserBean) viewParam.data;

        adapter.ownerView = this;
        listView.setAdapter(adapter);
        ptrLayout.setPullToRefresh(false);
        listView.setOnItemClickListener(new OnItemClickProxy(this));

        getController().attach(this);

        EventManager.getInstance().register(12291, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(12291, eventListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
            // itemType holds an MMItemType ordinal, so this lookup depends on that enum's order.
            MMItemType itemType = MMItemType.values()[item.itemType];
            switch (itemType) {
                case MSG_SYSTEM:
                case MSG_ASSISTANT:
                    // Both row types are expected to carry a MsgSystemBean; pageCallback builds
                    // only MSG_ASSISTANT rows.
                    MsgSystemBean msg = (MsgSystemBean) item.data;
                    MsgSystemBean.open(getController(), msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageIndex is the next page to request. loadData resets it to 0 and pageCallback advances it
     * after each answer that has more.
     */
    int pageIndex = 0;
    int pageSize = 20;

    JSONResponse pageCallback = new JSONResponse() {

        @Override
        public void onResponse(JSONObject jo, int ngCode, String ngMsg, boolean isCache) {

            // These run on every answer, failures included, so the loading state, refresh
            // indicator and load-more footer always stop.
            hideContentState();
            ptrLayout.refreshComplete();
            ptrLayout.loadMoreFinish(false, false);

            if (jo != null && ngCode == 0) {
                int total = jo.optInt("total");
                JSONArray array = jo.optJSONArray("list");

                ArrayList<ListStateItem> lists = new ArrayList<ListStateItem>();
                ArrayList<MsgSystemBean> items = MsgSystemBean.parseList(array);
                if (items != null) {
                    for (MsgSystemBean msg : items) {
                        ListStateItem item = new ListStateItem(msg, MMItemType.MSG_ASSISTANT.ordinal());
                        lists.add(item);
                    }
                }

                // pageIndex is read when the answer arrives, not when the request was sent, so
                // page 0 here means a fresh load replacing all rows.
                if (pageIndex == 0) {
                    adapter.clearItems();
                    adapter.addItems(lists);
                    adapter.notifyDataSetInvalidated();
                    if (lists == null || lists.size() == 0) {
                        showContentState(ContentStateType.Empty, 0, null);
                    } else {
                        // 记录最新一条推送MsgPushBean
                        try {
                            // Any failure while building the push, such as a row without a
                            // MsgSystemBean, is swallowed so the list still shows.
                            ListStateItem topItem = lists.get(0);
                            MsgSystemBean topMsg = (MsgSystemBean) topItem.data;
                            MsgPushBean msg = new MsgPushBean();
                            msg.msgType = "assistant";
                            msg.title = topMsg.title;
                            msg.pushTime = topMsg.pushTime;
                            MsgMgr.getInstance().updatePush(msg);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    adapter.addItems(lists);
                    adapter.notifyDataSetChanged();
                }
                // The check uses pageIndex before it is incremented. With total 45 and pageSize
                // 20, answers for pages 0, 1 and 2 report more (0, 20 and 40 are all below 45),
                // and the answer for page 3 stops paging because 60 < 45 fails. A total of 20 or
                // less, or any cached answer, never reports more.
                boolean hasMore = (pageSize < total && pageIndex * pageSize < total && !isCache);
                ptrLayout.loadMoreFinish(false, hasMore);
                if (hasMore) {
                    pageIndex++;
                }
            } else {
                // An error becomes a state view only when nothing is shown yet; otherwise the
                // existing rows stay. ngCode -2 maps to NetErr and any other failure to LoadErr.
                if (pageIndex == 0 && adapter.getCount() == 0) {
                    ContentStateType type = ngCode == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr;
                    showContentState(type, 0, null);
                }
            }
        }
    };
}
