/*
 * Binds topic entries into a fixed-size grid. bindTopicItem first forces the cell to the
 * constructor's size, then loads the cover through the Fresco helper with a grid placeholder. It
 * finishes by filling the highlighted title and two counters from the TopicBean.
 */
package com.alvivel.android.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.StringUtil;

public class TopicGridAdapter extends BaseQuickAdapter {
    int itemWidth;
    int itemHeight;

    public TopicGridAdapter(int layout, int itemW, int itemH) {
        super(layout);
        this.itemWidth = itemW;
        this.itemHeight = itemH;
    }

    protected void bindTopicItem(BaseViewHolder helper, ListStateItem item) {
        final TopicBean topic = (TopicBean) item.data;
        ViewGroup root = (ViewGroup) helper.itemView;
        // Rebinding a recycled view resizes its existing params; a view without params gets new
        // ones. Either way each cell is itemWidth by itemHeight regardless of its layout XML.
        android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) root.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params = new android.support.v7.widget.RecyclerView.LayoutParams(itemWidth, itemHeight);
        }
        root.setLayoutParams(params);
        FrescoImageView demoCover = (FrescoImageView) root.findViewById(R.id.iv_avatar);
        // The cover is requested with the C_M preset, and bg_default_grid is set as the default
        // image for this request.
        FrescoParam param = new FrescoParam(topic.getCoverUrl(), FrescoParam.QiniuParam.C_M);
        param.DefaultImageID = R.drawable.bg_default_grid;
        FrescoImageHelper.getImage(param, demoCover);
        // Occurrences of "#" in the title are coloured #FF851A by StringUtil.highlight.
        helper.setText(R.id.tv_name, StringUtil.highlight(topic.title, "#", "#FF851A"));
        helper.setText(R.id.tv_count, StringUtil.formatCount((double) topic.hot));
        helper.setText(R.id.tv_caption, StringUtil.formatNumber(topic.mtn));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be ListStateItem wrapping a TopicBean, or the casts in bindTopicItem throw.
        bindTopicItem(helper, (ListStateItem) item);
    }
}
