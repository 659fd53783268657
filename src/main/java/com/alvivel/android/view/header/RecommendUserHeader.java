/*
 * Builds a list header that shows the recommended users of a column in a single sideways-scrolling
 * row, under a title. moreView is hidden, and the only tap handling is on items, which go to
 * ViewGT.openItem. The constructors inflate the layout, bind the views, and set up the grid
 * manager, spacing decoration and adapter. setData keeps only the UserBean entries of a ColumnBean
 * and shows the block only when at least one is left.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.RecommendUserGridAdapter;
import com.alvivel.android.logic.bean.ColumnBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.ViewController;

public class RecommendUserHeader extends LinearLayout implements ListCell {

    private LinearLayout container;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView moreView;

    ColumnBean columnBean;
    /**
     * Entries given to the adapter. It is rebuilt only when a bind brings a non-null column with
     * items, and otherwise keeps the previous list.
     */
    private ArrayList<ListStateItem> items;
    RecommendUserGridAdapter adapter;

    public RecommendUserHeader(Context context) {
        super(context);
        initView();
    }

    public RecommendUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.TV_TITLE);
        moreView = (TextView) findViewById(R.id.TV_MORE);
        recyclerView = (RecyclerView) findViewById(R.id.RV_LIST);
        container = (LinearLayout) findViewById(R.id.LL_CONTAINER);
    }

    private void initView() {
        // The layout is inflated into this view, so bindViews must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header_hot_users, this);
        bindViews();
        // moreView is hidden and gets no click listener, so the header offers items only.
        moreView.setVisibility(View.GONE);

        // A span count of 1 in horizontal orientation gives one row that scrolls sideways, one
        // user per column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        int leftSpace = PhoneUtil.dpToPx(15f, getContext());
        int rightSpace = PhoneUtil.dpToPx(10f, getContext());
        // Only the left and right spacing values are nonzero here: 15 dp and 10 dp, converted to
        // pixels.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(1, 0, leftSpace, 0, rightSpace, 0, 0, 0);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets the user item layout and two dimensions, 154 dp and 55 dp, in pixels.
        adapter = new RecommendUserGridAdapter(R.layout.item_recommend_user_grid,  PhoneUtil.dpToPx(154f, getContext()), PhoneUtil.dpToPx(55f, getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        // Hidden until a bind supplies at least one user.
        container.setVisibility(View.GONE);
    }

    @Override
    public void setData(Object data, int position, BaseAdapter adapter) {
        // The cast accepts a ColumnBean or null; any other type throws ClassCastException.
        columnBean = (ColumnBean) data;
        // Without an else branch, a null column or null item list leaves items from the previous
        // bind in place, and the check below follows that list.
        if (columnBean != null && columnBean.items != null) {
            titleView.setText(columnBean.title);
            items = new ArrayList<>();
            for (Object obj : columnBean.items) {
                // Entries that are not UserBean are dropped. A column with no users ends with an
                // empty list, which hides the header.
                if (obj instanceof UserBean) {
                    items.add(new ListStateItem(obj, 0));
                }
            }
        }
        if (items == null || items.size() == 0) {
            container.setVisibility(View.GONE);
            // Clearing the adapter as well as hiding keeps a recycled header from showing the
            // previous users.
            this.adapter.setNewData(null);
        } else {
            this.adapter.setNewData(items);
            // Returns the row to its first user after new data is set.
            recyclerView.scrollToPosition(0);
            container.setVisibility(View.VISIBLE);
        }
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Any exception from getItem, the ViewController cast or openItem is caught, so a
                // failing tap does nothing.
                Object object = adapter.getItem(position);
                ViewGT.openItem((ViewController) getContext(), object);
            } catch (Exception e) {
            }
        }
    };
}
