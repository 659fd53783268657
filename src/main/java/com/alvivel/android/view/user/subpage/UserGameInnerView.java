/*
 * Shows the games section of a user page as a pull-to-refresh list whose first row is a blank
 * header, with its height passed in through the view parameters. onInit builds that header, pins
 * the refresh indicator to its bottom, wires up the adapter and click handling, and pads the state
 * overlay down by the same height. Each refresh rebuilds the adapter from thirty items built in
 * code rather than from any server reply. A click on a topic item hands it to ViewGT. Loading more
 * pages is switched off, so only pulls and taps on error states lead back to refresh.
 */
package com.alvivel.android.view.user.subpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.fresco.FrescoImageHelper;
import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.logic.bean.GameBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.InnerScrollHeader;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrClassicRotateMoveHeader;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/**
 * 个人页面，游戏部分
 */
public class UserGameInnerView extends BaseListView implements AdapterView.OnItemClickListener, InnerScrollHeader {
    /**
     * Holds the rows set in refresh; onInit points its ownerView back at this view.
     */
    BaseBeanAdapter adapter = new BaseBeanAdapter(getContext());

    public RelativeLayout headerContainer;

    PtrClassicRotateMoveHeader refreshHeader;

    /**
     * Copied from viewParam.objectType in onInit; while it is still 0 the header would have no
     * height.
     */
    int headerHeight = 0;

    UserBean user;

    /**
     * Reset to 0 by refresh; nothing in this class advances it, because loading more is disabled.
     */
    int page = 0;
    int pageSize = 20;

    /**
     * Bound to this view; when called it hides the content state and stops the refresh and
     * load-more indicators through ptrLayout.
     */
    JSONResponse responseCallback = new GameListCallback(this);

    public UserGameInnerView(Context context, ViewParam param) {
        super(context, param);
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public String getViewName() {
        return "UserGameInnerView";
    }

    @Override
    public View getHeaderView() {
        return headerContainer;
    }

    /**
     * Only an Empty state with no message gets the user-page tip, so error states keep their own
     * text; with no contentStateLayout the call does nothing.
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

    @Override
    public void onInit() {
        super.onInit();

        // viewParam.data must hold a UserBean; any other type makes this cast throw
        // ClassCastException.
        user = (UserBean) viewParam.data;

        titleBar.setVisibility(View.GONE);
        topDivider.setVisibility(View.GONE);

        // With load-more off, onLoadNextPage is left empty and page stays at 0.
        ptrLayout.setLoadMoreEnable(false);
        headerHeight = viewParam.objectType;
        headerContainer = new RelativeLayout(getContext());
        // AbsListView params are needed because the container becomes a list row, not the child of
        // a RelativeLayout.
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(headerContainer);
        refreshHeader = new PtrClassicRotateMoveHeader(getContext());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom alignment keeps the refresh indicator at the lower edge of the header, right
        // above the first data row.
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        headerContainer.addView(refreshHeader, p);
        // Registering the indicator lets the pull layout update it as a pull progresses.
        ptrLayout.addPtrUIHandler(refreshHeader);

        adapter.ownerView = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

        if (contentStateLayout != null) {
            // Top padding equal to the header height keeps loading, empty and error views below
            // the header area rather than behind it.
            contentStateLayout.stateContainer.setPadding(0, headerHeight, 0, 0);
        }
    }

    @Override
    public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {

    }

    @Override
    public void onPullRefresh(PtrFrameLayout ptrFrameLayout) {
        refresh();
    }

    @Override
    public boolean canPullToRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Checks listView rather than the content argument, so a pull starts only once the list is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void refresh() {
        // Each call replaces every row: the adapter is cleared, then refilled with 30 new items.
        page = 0;
        // One tag list is built and shared by all 30 GameBeans, so a change to it shows on every
        // row.
        ArrayList<TagBean> tags = new ArrayList<TagBean>();
        tags.add(new TagBean(0, "多人竞技", null));
        tags.add(new TagBean(0, "MOBA", null));
        tags.add(new TagBean(0, "推塔", null));
        tags.add(new TagBean(0, "女主播", null));
        ArrayList<ListStateItem> is = new ArrayList<ListStateItem>();
        for (int i = 0; i < 30; i++) {
            TopicBean bean = new TopicBean();
            // Ids run from 123000 to 123029, one per row.
            bean.id = 123000 + i;
            bean.count = 238232;
            bean.name = "王者荣耀";
            bean.score = 123456.234f;
            GameBean gameBean = new GameBean();
            gameBean.icon = FrescoImageHelper.getRandomImageUrl();
            gameBean.tags = tags;
            bean.game = gameBean;
            // The row type is passed as the ordinal of BaseBeanAdapter.BBItemType.GAME.
            is.add(new ListStateItem(bean, BaseBeanAdapter.BBItemType.GAME.ordinal()));
        }
        adapter.clear();
        adapter.addItems(is);
        // Invalidated rather than just changed, because the whole data set was swapped.
        adapter.notifyDataSetInvalidated();
        super.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i counts the header row that onInit added; reading through the clicked view's
        // adapter keeps that offset matched, and the null check drops a header click.
        ListStateItem item = (ListStateItem) adapterView.getAdapter().getItem(i);
        // Only TopicBean items open; instanceof is already false for null data.
        if (item != null && item.data != null && item.data instanceof TopicBean) {
            ViewGT.openItem(getController(), item.data);
        }
    }
}
