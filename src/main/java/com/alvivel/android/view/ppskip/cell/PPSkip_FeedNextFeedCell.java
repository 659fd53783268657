/*
 * A feed-entry cell that inflates its layout into itself and caches its child views at
 * construction. bindFeed then fills those views from a FeedBean's author, counts, follow relation
 * and title. getPreferredHeight gives callers a fixed height for sizing the cell. bindFeed writes
 * through the cached fields, so it must only be called after construction has finished.
 */
package com.alvivel.android.view.ppskip.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.util.PhoneUtil;

public class PPSkip_FeedNextFeedCell extends LinearLayout {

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

    public PPSkip_FeedNextFeedCell(Context context) {
        super(context);

        initView();
    }

    public PPSkip_FeedNextFeedCell(Context context, AttributeSet attrs) {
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
        LayoutInflater.from(getContext()).inflate(R.layout.PPSkip_FeedNextFeedCell, this);

        bindViews();
    }

    /**
     * The height is a fixed 150 dp converted to pixels for this context by PhoneUtil.dpToPx. It
     * does not depend on the feed that is bound.
     */
    public int getPreferredHeight() {

        return PhoneUtil.dpToPx(150.0F, getContext());
    }

    /**
     * feed, feed.author and feed.author.relation are dereferenced without checks, so none of them
     * may be null. The tag row, tip text and content layout are not touched here, so a reused cell
     * keeps whatever they held before.
     */
    public void bindFeed(FeedBean feed) {

        FrescoImageHelper.getAvatar_M(feed.author.avatar, avatarView);

        // The badge shows for every badgeType except 1. For example, 0 or 2 show it and 1 hides
        // it.
        badgeView.setVisibility(feed.author.badgeType != 1 ? VISIBLE : GONE);

        nameText.setText(feed.author.nickname);
        fansCountText.setText(String.valueOf(feed.author.fansCount));
        // A fans count of zero or less hides the view, but its text has already been updated
        // above.
        fansCountText.setVisibility(feed.author.fansCount > 0 ? VISIBLE : GONE);

        // The like count comes from feed.mtn on the feed itself, not from the author.
        likeCountText.setText(String.valueOf(feed.mtn));

        // State 0 shows the follow prompt with no icon and an unselected layout. States 1 and 2
        // show the followed or mutual-follow label with an icon and mark the layout selected. Any
        // other value leaves the label, icon and selection from the previous bind unchanged.
        switch (feed.author.relation.state) {
            case 0:
                followText.setText("关注Ta");
                // Passing 0 for all four drawables clears any icon left by an earlier bind in
                // state 1 or 2.
                followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                followLayout.setSelected(false);
                break;
            case 1:
                followText.setText("已关注");
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_followed, 0, 0, 0);
                followLayout.setSelected(true);
                break;
            case 2:
                followText.setText("相互关注");
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_inter_followed, 0, 0, 0);
                followLayout.setSelected(true);
                break;
            default:
                break;
        }

        titleText.setText(feed.title);
    }
}
