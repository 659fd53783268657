/*
 * A LinearLayout cell that inflates its own layout into itself and keeps references to its avatar,
 * badge, name, counters, follow control, content area, title, tag row and tip text. The references
 * are filled once during construction, and nothing here puts data into them.
 */
package com.alvivel.android.view.ppskip.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;

public class PPSkip_FeedLastFeedCell extends LinearLayout {


    private FrescoImageView avatarView;

    private ImageView badgeView;

    private TextView nameText;

    private TextView fansCountText;

    private TextView likeCountText;

    private TextView followText;

    private RelativeLayout followLayout;

    private RelativeLayout contentLayout;

    private TextView titleText;

    private LinearLayout tagLayout;

    private TextView tipText;

    /**
     * Only the two-argument constructor exists, and it is the one that layout inflation calls.
     */
    public PPSkip_FeedLastFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.feed_cell_avatar);
        badgeView = (ImageView) findViewById(R.id.feed_cell_badge);
        nameText = (TextView) findViewById(R.id.feed_cell_name);
        fansCountText = (TextView) findViewById(R.id.feed_cell_fans_count);
        likeCountText = (TextView) findViewById(R.id.feed_cell_like_count);
        followText = (TextView) findViewById(R.id.feed_cell_follow);
        followLayout = (RelativeLayout) findViewById(R.id.feed_cell_follow_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.feed_cell_content_layout);
        titleText = (TextView) findViewById(R.id.feed_cell_title);
        tagLayout = (LinearLayout) findViewById(R.id.feed_cell_tag_layout);
        tipText = (TextView) findViewById(R.id.tip_text);
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout. bindViews must run after this line, or every findViewById returns null.
        LayoutInflater.from(getContext()).inflate(R.layout.PPSkip_FeedLastFeedCell, this);

        bindViews();
    }
}
