/*
 * Binds feed articles into a waterfall layout whose cover height follows each image's shape.
 * bindArticleItem sizes the cover from the feed's cover dimensions and decides the visibility of
 * the cover, play icon, title and caption. It then fills the read counter and, unless the item
 * asks to hide it, the author block.
 */
package com.alvivel.android.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

public class WaterfallArticleAdapter extends BaseQuickAdapter {
    public WaterfallArticleAdapter(int layout) {
        super(layout);
    }

    protected void bindArticleItem(BaseViewHolder helper, ListStateItem item) {
        FrescoImageView cover = (FrescoImageView) helper.getView(R.id.iv_cover);
        FeedBean feed = (FeedBean) item.data;

        // The ratio is width over height, defaulting to 1.777 when the height is unknown (0). It
        // is clamped from below at 0.5625. For example, a 720x1280 cover gives 0.5625 unchanged,
        // while 400x1000 gives 0.4, which is raised to 0.5625 so tall covers never exceed that
        // shape.
        float picratio = 1.777f;
        if (feed.coverHeight != 0) {
            picratio = 1.0f * feed.coverWidth / feed.coverHeight;
        }
        picratio = Math.max(picratio, 0.5625f);
        cover.setAspectRatio(picratio);
        // Without a video the play icon is hidden and the cover shows only if a cover URL exists.
        // With a video the cover is always shown so the play icon has something to sit on.
        if (!feed.hasVideo()) {
            helper.setVisible(R.id.iv_play, false);
            if (StringUtil.isEmpty(feed.cover)) {
                cover.setVisibility(View.GONE);
            } else {
                cover.setVisibility(View.VISIBLE);
            }
        } else {
            helper.setVisible(R.id.iv_play, true);
            cover.setVisibility(View.VISIBLE);
        }
        // The image request is made even when the cover view was just set GONE.
        FrescoImageHelper.getImage(feed.cover, FrescoParam.QiniuParam.Z_MAX_L, cover);

        if (TextUtils.isEmpty(feed.title)) {
            // In BaseQuickAdapter, setGone(id, true) shows the view and false removes it, so an
            // empty title takes no space.
            helper.setGone(R.id.tv_title, false);
        } else {
            helper.setGone(R.id.tv_title, true);
            helper.setText(R.id.tv_title, feed.title);
        }

        String mtnStr = StringUtil.formatNumber(feed.mtn);
        helper.setText(R.id.tv_caption, mtnStr);
        // The caption is removed when the formatted mtn value is exactly "0".
        helper.setGone(R.id.tv_caption, !"0".equals(mtnStr));
        helper.setText(R.id.tv_feed_count, StringUtil.formatCount((double) feed.state.read));
        // BaseQuickAdapter's setVisible(false) makes the user block invisible while keeping its
        // space. Returning here also skips the avatar, name and time binding.
        if (item.hideAuthor) {
            helper.setVisible(R.id.rl_user, false);
            return;
        }
        FrescoImageHelper.getAvatar_M(feed.author.avatar, (SimpleDraweeView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, feed.author.nickname);
        helper.setText(R.id.tv_time, TimeUtil.formatTime(feed.createTime));
        // The block must be shown again explicitly, because a recycled holder may have hidden it
        // for an earlier item.
        helper.setVisible(R.id.rl_user, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        ListStateItem data = (ListStateItem) item;
        bindArticleItem(helper, data);
    }
}
