/*
 * Binds video cards in a RecyclerView. convert casts each item straight to FeedBean, and bindFeed
 * sizes the card to the constructor's width and height, loads the cover with a default image and
 * sets the title.
 */
package com.alvivel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

public class SignGirlVideoItemAdapter extends BaseQuickAdapter {

    int itemWidth;
    int itemHeight;

    public SignGirlVideoItemAdapter(int layoutId, int itemWidth, int itemHeight) {
        super(layoutId);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Params are resized when present or created when missing, then reapplied, so every recycled
     * card ends up with the fixed size.
     */
    protected void bindFeed(BaseViewHolder holder, FeedBean t) {
        ViewGroup itemView = (ViewGroup) holder.itemView;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        }
        itemView.setLayoutParams(params);

        FrescoImageView imgBg = (FrescoImageView) itemView.findViewById(R.id.ivBg);
        FrescoParam param = new FrescoParam(t.cover);
        param.setDefaultImage(R.drawable.bg_def_cell);
        FrescoImageHelper.getImage(param, imgBg);
        holder.setText(R.id.txtTopTitle, t.title);
}

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Entries in the data list must be FeedBean objects themselves, not ListStateItem
        // wrappers, or this cast throws.
        FeedBean feed = (FeedBean) item;
        bindFeed(helper, feed);
    }
}
