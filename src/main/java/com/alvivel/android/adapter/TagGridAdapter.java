/*
 * Binds tag entries into a fixed-size grid. convert unwraps each ListStateItem, and bindTagItem
 * forces the cell to the width and height given to the constructor. It then fills the name and two
 * formatted counters from the TagBean.
 */
package com.alvivel.android.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TagBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.StringUtil;

public class TagGridAdapter extends BaseQuickAdapter {
    /**
     * Pixel size of every cell, fixed in the constructor and applied again on each bind.
     */
    int itemWidth;
    int itemHeight;

    public TagGridAdapter(int layout, int itemW, int itemH) {
        super(layout);
        this.itemWidth = itemW;
        this.itemHeight = itemH;
    }

    protected void bindTagItem(BaseViewHolder helper, ListStateItem item) {
        final TagBean tag = (TagBean) item.data;
        ViewGroup root = (ViewGroup) helper.itemView;
        // A recycled view already has RecyclerView layout params, which are resized in place. A
        // view without params gets new ones, so every bound cell ends up exactly itemWidth by
        // itemHeight.
        android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) root.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params = new android.support.v7.widget.RecyclerView.LayoutParams(itemWidth, itemHeight);
        }
        root.setLayoutParams(params);
        helper.setText(R.id.tv_name, tag.title);
        helper.setText(R.id.tv_count, StringUtil.formatCount((double) tag.hot));

        helper.setText(R.id.tv_mtn, StringUtil.formatCount((double) tag.topicId));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each adapter item must be a ListStateItem whose data is a TagBean, or a cast in
        // bindTagItem throws.
        bindTagItem(helper, (ListStateItem) item);
    }
}
