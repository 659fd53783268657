/*
 * Shows locally generated sample topics in a RecyclerView with pull-to-refresh and load-more, and
 * makes no network calls. loadData fills the list with one batch of 30 items from createItems. The
 * load-more listener appends further batches after a one-second delay until the list passes 100
 * rows. A pull replaces everything with a fresh batch after the same delay. Tapping the back
 * layout opens the search view, while tapping an item only logs its position.
 */
package com.alvivel.android.view.topic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.AllGameAdapter;
import com.alvivel.android.logic.bean.GameBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.log.DLOG;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.ptr.PtrClassicFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.cobe.ptr.PtrHandler;

public class AllGameView extends BaseView implements View.OnClickListener {
    public AllGameView(Context ctx, ViewParam vp) {
        super(ctx, vp);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.topic_all_game_view);

        // initViews must run first; the setup below dereferences backLayout, recyclerView and
        // refreshLayout.
        initViews();

        backLayout.setOnClickListener(this);

        refreshLayout.setPtrHandler(refreshHandler);

        // A null item animator turns off RecyclerView's add and change animations for this list.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new AllGameAdapter(R.layout.item_goodspost, 0, 0);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);


        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setEnableLoadMore(true);
        // With a preload number of 5, the adapter asks for more once the list scrolls within five
        // items of its end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    @Override
    public void loadData() {
        super.loadData();

        // The first page is always a fresh batch of 30 sample items.
        adapter.setNewData(createItems());
    }

    AllGameAdapter adapter;

    // Builds 30 sample topic items with alternating games.
    final ArrayList<ListStateItem> createItems() {
        final ArrayList<ListStateItem> l = new ArrayList<ListStateItem>();
        for (int i = 0; i < 30; i++) {
            TopicBean bean = new TopicBean();

            bean.title = "#王者荣耀";
            bean.hot = 12395834;
            // mtn is hot scaled by ten thousand as a float: 12395834 / 10000f gives about 1239.58.
            bean.mtn = 12395834/10000f;

            GameBean gameBean = new GameBean();
            // Even indices get one game and odd indices the other, so rows alternate within each
            // batch of 30.
            if(i%2 == 0) {
                gameBean.title = "火影忍者";
                gameBean.icon = "https://ss1.baidu.com/70cFfyinKgQFm2e88IuM_a/forum/pic/item/30adcbef76094b36974b01a0a8cc7cd98c109da5.jpg";
            }else {
                gameBean.title = "王者荣耀";
                gameBean.icon = "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=2311790513,405754692&fm=58&s=5A94448AD0B885920D3F78B803009068&bpow=121&bpoh=75";
            }
            bean.game = gameBean;
            l.add(new ListStateItem(bean, 0));
        }
        return l;
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int p) {
            // Taps only log the position; no screen is opened.
            DLOG.d("devtag", "mOnItemClickListener p=" + p);
        }
    };

    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each request adds 30 rows after one second: 30 grows to 60, 90 and then 120,
                    // and the next request sees 120 > 100 and ends loading, so the list stops at
                    // 120 rows.
                    if (adapter.getData().size() > 100) {
                        adapter.loadMoreEnd();
                        DLOG.d("devtag", "loadMoreEnd datasize=" + adapter.getData().size());
                    } else {
                        adapter.addData(createItems());
                        adapter.loadMoreComplete();
                        DLOG.d("devtag", "loadMoreComplete datasize=" + adapter.getData().size());
                    }
                }
            }, 1000);
        }
    };

    /**
     * Read inside the refresh runnable, so initViews must have assigned it before a pull can
     * begin.
     */
    PtrClassicFrameLayout refreshLayout;
    PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(final PtrFrameLayout f) {
            // After one second the refresh indicator is closed and the list is replaced by a new
            // batch of 30, which discards any pages added by load-more.
            f.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    adapter.setNewData(createItems());

                    DLOG.d("devtag", "onRefreshBegin datasize=" + adapter.getData().size());

                }
            }, 1000);
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout f, View v, View h) {
            // A refresh may start only when the content cannot scroll further up, as decided by
            // the library's default check.
            return PtrDefaultHandler.checkContentCanBePulledDown(f, v, h);
        }
    };

    private void initViews() {
        headerView = (View) findViewById(R.id.item_with_arrow);
        iconImage = (ImageView) findViewById(R.id.item_icon_iv);
        nameText = (TextView) findViewById(R.id.item_title_tv);
        infoText = (TextView) findViewById(R.id.item_info_tv);
        moreImage = (ImageView) findViewById(R.id.item_arrow_iv);
        bottomBar = (LinearLayout) findViewById(R.id.item_bottom_line);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        loadingView = (View) findViewById(R.id.loading_view);

    }

    private View headerView;
    private ImageView iconImage;
    private TextView nameText;
    private TextView infoText;
    private ImageView moreImage;
    private LinearLayout bottomBar;
    private RelativeLayout backLayout;
    RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private View loadingView;

    @Override
    public String getViewName() {
        return "AllGameView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // Tapping back_layout opens the search view through ViewGT with no argument.
                ViewGT.openSearch(getController(), null);
                break;
        }
    }
}
