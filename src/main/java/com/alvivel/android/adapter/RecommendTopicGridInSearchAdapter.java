/*
 * Binds topic cards in a RecyclerView grid through BaseQuickAdapter. convert unwraps each
 * ListStateItem, and bindTopic forces the card to the width and height given at construction,
 * fills the title and counts, and loads the cover through Fresco. The load listener adds an
 * overlay icon once image info arrives and removes it when no info comes or loading fails.
 */
package com.alvivel.android.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoConfigConstants;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;

public class RecommendTopicGridInSearchAdapter extends BaseQuickAdapter {

    /**
     * Pixel sizes applied to every bound card, overriding what the layout file declares.
     */
    int itemWidth;
    int itemHeight;

    public RecommendTopicGridInSearchAdapter(int layoutId, int itemWidth, int itemHeight) {
        super(layoutId);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    protected void bindTopic(BaseViewHolder holder, ListStateItem item) {
        // item.data must hold a TopicBean; anything else throws ClassCastException.
        TopicBean t = (TopicBean) item.data;
        ViewGroup itemView = (ViewGroup) holder.itemView;
        // Existing params are resized in place; when the view has none yet, new RecyclerView
        // params of the same size are made, and both paths are reapplied through setLayoutParams
        // so the size takes effect.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        }
        itemView.setLayoutParams(params);

        holder.setText(R.id.txtTitle, t.title);
        holder.setText(R.id.txtFavoriteNum, StringUtil.formatNumber((double) t.favoriteNum));
        holder.setText(R.id.txtSubscribeNum, StringUtil.formatNumber(t.subscribeNum));

        FrescoImageView imgBg = (FrescoImageView) itemView.findViewById(R.id.ivBg);
        FrescoParam param = new FrescoParam(t.getImageUrl(), FrescoParam.QiniuParam.C_M);
        // default placeholder depends on the topic type
        switch (t.type) {
            case 1:
            case 4:
                param.DefaultImageID = R.drawable.bg_def_l;
                break;
            case 2:
                param.DefaultImageID = R.drawable.bg_def_wenan;
                break;
            default:
                param.DefaultImageID = R.drawable.bg_def_m;
                break;
        }
        FrescoImageHelper.getImage(param, imgBg, new FrescoConfigConstants.FrescoPreHandleListener(imgBg) {
            @Override
            public void handle(ImageInfo imageinfo, boolean isfirst, int width, int height, float framerate) {
                // Cards are recycled, so the overlay is cleared explicitly when no info arrives;
                // otherwise a card could keep the icon set for an earlier topic.
                if (imageinfo != null) {
                    Drawable drawable = RT.appContext.getResources().getDrawable(R.drawable.guide_pic_liveicon1);
                    draweeview.getHierarchy().setControllerOverlay(drawable);
                } else {
                    draweeview.getHierarchy().setControllerOverlay(null);
                }
            }
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // After the base failure handling runs, the overlay is dropped so a failed cover
                // does not show the icon.
                draweeview.getHierarchy().setControllerOverlay(null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ListStateItem listItem = (ListStateItem) item;
        bindTopic(helper, listItem);
    }
}
