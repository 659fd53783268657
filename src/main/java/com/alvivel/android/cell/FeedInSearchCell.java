/*
 * Shows one feed as a search result: the author, the title with the search keyword highlighted, a
 * cover sized to the image's shape, the time and two counters. The adapter passes the keyword
 * through setKeyword, and setData then binds a ListStateItem holding a FeedBean. If the item is
 * not of that form, the inflated layout is hidden.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.adapter.LightKeywordCell;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

public class FeedInSearchCell extends LinearLayout implements LightKeywordCell, ListCell {
    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private FrescoImageView coverView;
    private ImageView playIcon;
    private TextView timeView;
    private TextView extraView;
    private TextView countView;

    ViewGroup rootView;
    FeedBean feed;
    int position;
    ListStateItem stateItem;
    RDBaseAdapter adapter;
    /**
     * Set through LightKeywordCell; it must be set before setData to affect the highlighted title.
     * An empty value shows the title unchanged.
     */
    String keyword;

    /**
     * Instantiates a new item row view.
     *
     * @param context the context
     */
    public FeedInSearchCell(Context context) {
        super(context);
        initView();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_title);
        coverView = (FrescoImageView) findViewById(R.id.iv_cover);
        playIcon = (ImageView) findViewById(R.id.iv_video);
        timeView = (TextView) findViewById(R.id.tv_time);
        extraView = (TextView) findViewById(R.id.tv_caption);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    /**
     * This is where we inflate and get reference to our UI
     * components and widgets.
     */
    public void initView() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_video_feed_simple,
                this);
        bindViews();
    }

    /**
     * Binds one row from a ListStateItem whose data is a FeedBean. The adapter argument must be an
     * RDBaseAdapter or the cast throws.
     */
    @Override
    public void setData(Object cellData, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        // A bad item type or missing data leaves feed null, and the row is hidden below.
        try {
            stateItem = (ListStateItem) cellData;
            feed = (FeedBean) stateItem.data;
        } catch (Exception e) {
            feed = null;
        }
        if (null != feed) {
            // The author is read without a null check, so every feed bound here must carry one.
            FrescoImageHelper.getAvatar_M(feed.author.avatar, avatarView);
            nameView.setText(feed.author.nickname);
            if (StringUtil.isEmpty(keyword)) {
                contentView.setText(feed.title);
            } else {
                // Each match of the keyword in the title is coloured #FE2C55.
                contentView.setText(StringUtil.highlight(feed.title, keyword, "#FE2C55"));
            }

            // The ratio is width over height: 1.777 when the height is 0, and never below 0.5625.
            // For example, a 600x1200 cover gives 0.5, which is raised to 0.5625.
            float picratio = 1.777f;
            if (feed.coverHeight != 0) {
                picratio = 1.0f * feed.coverWidth / feed.coverHeight;
            }
            picratio = Math.max(picratio, 0.5625f);
            coverView.setAspectRatio(picratio);
            // A feed counts as a video only when it has a video object with a non-empty url; only
            // then is the play icon shown and the cover forced visible.
            if (feed.video == null || StringUtil.isEmpty(feed.video.url)) {
                playIcon.setVisibility(View.GONE);
                if (StringUtil.isEmpty(feed.cover)) {
                    coverView.setVisibility(View.GONE);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                }
            } else {
                playIcon.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
            }
            // The cover is requested with the Z_MAX_M preset even when the cover view is GONE.
            FrescoImageHelper.getImage(feed.cover, FrescoParam.QiniuParam.Z_MAX_M, coverView);
            timeView.setText(TimeUtil.formatTime(feed.createTime));
            countView.setText(StringUtil.formatCount((double) feed.state.read));
            // The caption shows the feed's mtn value through formatNumber, and the count label
            // shows reads through formatCount.
            extraView.setText(StringUtil.formatNumber(feed.mtn));
            rootView.setVisibility(VISIBLE);
        } else {
            // Hides the inflated layout, not the cell, so the row keeps its slot in the list.
            rootView.setVisibility(GONE);
        }
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
