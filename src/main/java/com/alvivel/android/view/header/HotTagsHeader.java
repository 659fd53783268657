/*
 * Builds a list header that shows the tag entries of a column in a sideways-scrolling grid of two
 * rows, under a title and a moreView link. The constructors inflate the layout, bind the views,
 * and set up the grid manager, spacing decoration and adapter. setData then keeps only the TagBean
 * entries of a ColumnBean and shows the block only if at least one is left. A tap on a tag goes to
 * ViewGT.openItem, and a tap on moreView opens the topic-by-tag screen.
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
import com.alvivel.android.adapter.TagGridAdapter;
import com.alvivel.android.logic.bean.ColumnBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.ViewController;

public class HotTagsHeader extends LinearLayout implements View.OnClickListener, ListCell {

    private LinearLayout container;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView moreView;

    ColumnBean columnBean;
    /**
     * Entries for the adapter. It is rebuilt on every bind and set to null when the column or its
     * item list is missing.
     */
    private ArrayList<ListStateItem> items;
    TagGridAdapter adapter;

    public HotTagsHeader(Context context) {
        super(context);
        initView();
    }

    public HotTagsHeader(Context context, AttributeSet attrs) {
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
        // The layout is inflated into this view, so bindViews has to run after this call for
        // findViewById to succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header_hot_tags, this);
        bindViews();
        moreView.setOnClickListener(this);

        // Two spans in horizontal orientation mean two rows that scroll sideways, filled column by
        // column. For example, 5 tags give columns of 2, 2 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Both side spacings are 15 dp and the top spacing is 10 dp, each converted to pixels for
        // the screen density.
        int topSpace = PhoneUtil.dpToPx(10f, getContext());
        int leftSpace = PhoneUtil.dpToPx(15f, getContext());
        int rightSpace = PhoneUtil.dpToPx(15f, getContext());
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, 0, leftSpace, 0, rightSpace, 0, topSpace, 0);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets the tag item layout and two dimensions, 160 dp and 89 dp, in pixels.
        adapter = new TagGridAdapter(R.layout.item_hot_tag,  PhoneUtil.dpToPx(160f, getContext()), PhoneUtil.dpToPx(89f, getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);

        // Starts hidden, so nothing shows before a bind with tags.
        container.setVisibility(View.GONE);
    }

    @Override
    public void setData(Object data, int position, BaseAdapter adapter) {
        // The cast accepts a ColumnBean or null; any other type throws ClassCastException.
        columnBean = (ColumnBean) data;
        if (columnBean != null && columnBean.items != null) {
            titleView.setText(columnBean.title);
            items = new ArrayList<>();
            for (Object obj : columnBean.items) {
                // Entries that are not TagBean are dropped. A column holding no tags ends with an
                // empty list, which hides the header below.
                if (obj instanceof TagBean) {
                    items.add(new ListStateItem(obj, 0));
                }
            }
        } else {
            // No column or no items: the header hides.
            items = null;
        }
        if (items == null || items.size() == 0) {
            container.setVisibility(View.GONE);
            // Clearing the adapter together with hiding keeps a recycled header from holding the
            // previous column's tags.
            this.adapter.setNewData(null);
        } else {
            this.adapter.setNewData(items);
            // Returns the sideways scroll to the first tag after new data arrives.
            recyclerView.scrollToPosition(0);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TV_MORE:
                // The context must implement ViewController, or this cast throws.
                ViewGT.openScreenTopicByTag((ViewController) getContext());
                break;

        }
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Any exception from getItem, the cast or openItem is caught here, so a tap that fails
            // leaves the screen unchanged.
            try {
                Object object = adapter.getItem(position);
                ViewGT.openItem((ViewController) getContext(), object);
            } catch (Exception e) {
            }
        }
    };
}
