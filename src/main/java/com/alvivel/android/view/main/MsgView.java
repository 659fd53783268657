/*
 * Builds the message hub screen. Its list starts with three fixed rows for the assistant, system
 * and sign-girl message lists, and may be followed by a title row and recommended users fetched
 * from the server. initView must run first: it inflates the layout, creates the header, adapter
 * and fixed rows, and registers one listener for five event codes, which onDetachedFromWindow
 * removes. loadData refreshes the header and rebuilds the rows, then requests recommended users;
 * that callback rebuilds the rows again. loadExtraData fetches the sign-girl feed and stores its
 * newest entry as a push in MsgMgr, and taps are routed by row type and id in onItemClick.
 */
package com.alvivel.android.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.adapter.MsgMainAdapter.MMItemType;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.api.API_Recommend;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.SignGirlBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.MsgMainHeader;
import com.alvivel.android.view.msg.MsgAssistantListView;
import com.alvivel.android.view.msg.MsgSignGirlView;
import com.alvivel.android.view.msg.MsgSystemListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.PtrListLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class MsgView extends BaseListView implements OnItemClickListener {

    MsgMainHeader header;
    MsgMainAdapter adapter;

    /**
     * The three fixed rows share one row type and are told apart only by the ids -1, -2 and -3 set
     * in initView, which onItemClick switches on.
     */
    ListStateItem assistantItem;
    ListStateItem systemItem;
    ListStateItem signGirlItem;

    /**
     * Its id is set to closeRecommendCode, so the title row carries the tag that the close event
     * is matched against.
     */
    ListStateItem recommendTitleItem;
    /**
     * Null means no answer has arrived yet or recommendations were closed. Empty means the answer
     * gave no usable users. refreshAdapter adds recommendation rows only when the list is non-null
     * and non-empty.
     */
    ArrayList<UserBean> recommendUsers;

    private RelativeLayout stateLayout;
    private View rootView;
    private TextView hintView;
    private LinearLayout headerLayout;
    private ListView listView;
    private PtrListLayout pullLayout;

    public MsgView(Context context, ViewParam param) {
        super(context, param);
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        hintView = (TextView) findViewById(R.id.hintView);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        listView = (ListView) findViewById(R.id.listView);
        pullLayout = (PtrListLayout) findViewById(R.id.pullLayout);
        stateLayout = (RelativeLayout) findViewById(R.id.stateLayout);
    }


    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
    }

    /**
     * Returning false reports to the pull layout that the content cannot be pulled down, so this
     * screen does not start a refresh from a pull.
     */
    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }


    @Override
    public void loadData() {
        super.loadData();

        // header and adapter are created in initView, so loadData must not run before it.
        header.refresh();

        // The rows are rebuilt at once with whatever recommendUsers holds now, so the fixed rows
        // appear before the network answers.
        refreshAdapter();
        // No request is made while recommendClosed is set; it is set only by the close event
        // below.
        if (!recommendClosed) {
            API_Recommend.requestUsers(new JSONResponse() {
                @Override
                public void onResponse(JSONObject jo, int ngCode, String ngMsg, boolean isCache) {
                    // A new list is assigned on every answer, failures included. A failed request
                    // therefore leaves an empty list, and refreshAdapter shows no recommendation
                    // rows instead of stale ones.
                    recommendUsers = new ArrayList<UserBean>();
                    if (jo != null && ngCode == 0) {
                        ArrayList<UserBean> recommends = UserBean.parseList(jo.optJSONArray("users"));
                        if (recommends != null && recommends.size() > 0) {
                            for (UserBean user : recommends) {
                                // Only users whose relation.state is 0 are kept; refreshAdapter
                                // applies the same filter again when building rows.
                                if (user != null && user.relation.state == 0) {
                                    recommendUsers.add(user);
                                }
                            }
                        }
                    }
                    refreshAdapter();
                }
            }, false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The first show only sets the flag. Every later show makes the adapter rebind its current
        // rows without reloading.
        if (!firstShown) {
            firstShown = true;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageName() {
        return "MsgView";
    }

    @Override
    public Object getTag() {
        return getPageName();
    }

    /**
     * This must match the id given to recommendTitleItem in initView; the listener compares the
     * event tag against it.
     */
    final int closeRecommendCode = 65793;
    EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(int event, int tag, int flag, Object obj) {
            // The first four codes each trigger a full loadData. The fifth is acted on only when
            // its tag equals closeRecommendCode.
            switch (event) {
                case 4097:
                case 4098:
                case 12289:
                case 12290:
                    loadData();
                    break;
                case 327688:
                    switch (tag) {
                        case closeRecommendCode:
                            // The close is applied only while this view is shown; otherwise the
                            // event is dropped and recommendations stay.
                            if (isShown()) {
                                recommendUsers = null;
                                recommendClosed = true;
                                refreshAdapter();
                                ToastHelper.show("已关闭此次用户推荐");
                            }
                            break;
                    }
                    break;
            }
        }
    };

    public void refreshAdapter() {

        // Rows are rebuilt from scratch each call, in a fixed order: the three fixed rows, then
        // the title row and the users. For example, three stored users where one has
        // relation.state 1 give 3 + 1 + 2 = 6 rows.
        adapter.clearItems();
        adapter.addItem(assistantItem);
        adapter.addItem(systemItem);
        adapter.addItem(signGirlItem);
        if (!recommendClosed && recommendUsers != null) {
            if (recommendUsers.size() > 0) {
                adapter.addItem(recommendTitleItem);
                for (UserBean user : recommendUsers) {
                    if (user != null && user.relation.state == 0) {
                        ListStateItem item = new ListStateItem(user, MMItemType.RECOMMEND_USER.ordinal());
                        adapter.addItem(item);
                    }
                }
            }
        }
        adapter.notifyDataSetInvalidated();

    }

    boolean recommendClosed;
    boolean firstShown;

    @Override
    public void loadExtraData() {

        // The callback acts only when parsing gives a non-empty title and at least one feed. Any
        // exception from parsing is swallowed, so a malformed answer leaves the stored push and
        // the list unchanged.
        JSONResponse callback = new JSONResponse() {
            @Override
            public void onResponse(JSONObject jo, int ngCode, String ngMsg, boolean isCache) {
                if (jo != null && ngCode == 0) {
                    try {
                        SignGirlBean vo = new SignGirlBean().parse(jo);
                        if (!TextUtils.isEmpty(vo.title) && vo.feeds != null && vo.feeds.size() > 0) {
                            MsgPushBean push = new MsgPushBean();
                            push.msgType = "signgirl";
                            push.title = vo.title;
                            push.pushTime = vo.time;
                            try {
                                // The cover lookup has its own guard, so a failure there still
                                // stores the title and time.
                                push.cover = vo.feeds.get(0).cover;
                            } catch (Exception e) {
                            }
                            MsgMgr.getInstance().updatePush(push);
                            // Only a redraw is requested; the row set is not rebuilt, since the
                            // sign-girl row object stays the same.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        API_Recommend.requestVideos(callback, false);
    }

    public void checkClickThrottle() {
        if (ClickUtil.isFastClick()) {
        }
    }

    @Override
    public void initView() {
        setContentLayout(R.layout.view_msg);
        initViews();
        pullLayout.setPullHandler(this);
        customLayout = true;
        listView.setOnItemClickListener(new OnItemClickProxy(this));
        header = new MsgMainHeader(getContext());
        // The header is added before setAdapter. The list then wraps the adapter, so click
        // positions count the header row, which is why onItemClick reads rows through
        // parent.getAdapter().
        listView.addHeaderView(header);
        adapter = new MsgMainAdapter(getContext());
        adapter.ownerView = this;
        listView.setAdapter(adapter);

        pullLayout.loadMoreFinish(false, false);

        assistantItem = new ListStateItem("", MMItemType.SYSTEM_MAIN.ordinal());
        assistantItem.id = -1;
        systemItem = new ListStateItem("", MMItemType.SYSTEM_MAIN.ordinal());
        systemItem.id = -2;
        signGirlItem = new ListStateItem("", MMItemType.SYSTEM_MAIN.ordinal());
        signGirlItem.id = -3;

        // 推荐用户
        recommendTitleItem = new ListStateItem("推荐用户", MMItemType.RECOMMEND_USER_TITLE.ordinal());
        recommendTitleItem.id = closeRecommendCode;

        // Each code registered here must also appear in onDetachedFromWindow, or the listener
        // stays registered after the view is gone.
        EventManager.getInstance().register(4097, eventListener);
        EventManager.getInstance().register(4098, eventListener);
        EventManager.getInstance().register(12289, eventListener);
        EventManager.getInstance().register(12290, eventListener);
        EventManager.getInstance().register(327688, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregister(4097, eventListener);
        EventManager.getInstance().unregister(4098, eventListener);
        EventManager.getInstance().unregister(12289, eventListener);
        EventManager.getInstance().unregister(12290, eventListener);
        EventManager.getInstance().unregister(327688, eventListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // A tap on the header row yields no ListStateItem here; the resulting exception is
            // caught and printed below, so the tap does nothing.
            ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
            // item.itemType holds an MMItemType ordinal, so reordering that enum changes which branch
            // a row takes.
            MMItemType itemType = MMItemType.values()[item.itemType];
            switch (itemType) {
                case SYSTEM_MAIN:
                    // Unread counts are cleared in MsgMgr before the matching list view opens.
                    switch (item.id) {
                        case -1:
                            MsgMgr.getInstance().clearUnread("assistant");
                            ViewParam param = new ViewParam("猫神小助手");
                            getController().showView(MsgAssistantListView.class, param);
                            break;
                        case -2:
                            MsgMgr.getInstance().clearUnread("system");
                            ViewParam paramSys = new ViewParam("系统通知");
                            getController().showView(MsgSystemListView.class, paramSys);
                            break;
                        case -3:
                            MsgMgr.getInstance().clearUnread("signgirl");
                            ViewParam paramGirl = new ViewParam("猫神看板娘");
                            getController().showView(MsgSignGirlView.class, paramGirl);
                            break;
                    }
                    break;
                case RECOMMEND_USER:
                    // Recommendation rows carry their UserBean as data, as built in
                    // refreshAdapter.
                    ViewGT.openItem(getController(), item);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
