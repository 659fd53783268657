/*
 * Shows one new follower in the message list: avatar, name with optional keyword highlight, badge,
 * fans count, time and a follow button. The adapter calls bind with a ListStateItem whose data is
 * the UserBean and whose state is a time in seconds. A tap on the button passes a fast-click check
 * and reaches requestFollow, which sends the request with a FollowResponse. That response edits
 * userBean and calls updateFollowView back. The requesting flag is shared by the two classes and
 * blocks overlapping requests.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.LightKeywordCell;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.log.UMLogSender;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

public class MsgNewFansCell extends LinearLayout implements LightKeywordCell, ListCell {
    ViewGroup rootView;

    RDBaseAdapter adapter;
    int position;
    ListStateItem stateItem;
    UserBean userBean;
    /**
     * True from the moment a request is sent until FollowResponse clears it. While it is set,
     * further taps are dropped.
     */
    boolean requesting;

    private FrescoImageView avatarView;
    private ImageView badgeView;
    private TextView followText;
    private RelativeLayout followButton;
    private TextView nameText;
    private TextView fansCountText;
    private TextView timeText;

    /**
     * Read only in bind, so a newly set keyword shows only after the cell is bound again.
     */
    String keyword;

    public MsgNewFansCell(Context context) {
        super(context);
        init();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.fiv_avatar);
        badgeView = (ImageView) findViewById(R.id.iv_badge);
        followText = (TextView) findViewById(R.id.tv_follow);
        followButton = (RelativeLayout) findViewById(R.id.rl_follow_count);
        nameText = (TextView) findViewById(R.id.tv_name);
        fansCountText = (TextView) findViewById(R.id.tv_fans_count);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    // 0: not followed, 1: followed, 2: mutual
    final void updateFollowView() {
        // Any state other than 0, 1 or 2 leaves the text, icon and colour as they were. Both
        // followed states mark the button selected and use gray text.
        switch (userBean.state.followState) {
            case 0:
                followText.setText("关注Ta");
                followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                followText.setTextColor(0xFFFFFFFF);
                followButton.setSelected(false);
                break;
            case 1:
                followText.setText("已关注");
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_gray_check_icon, 0, 0, 0);
                followText.setTextColor(0xFFAAAAAA);
                followButton.setSelected(true);
                break;
            case 2:
                followText.setText("相互关注");
                followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_gray_equal_icon, 0, 0, 0);
                followText.setTextColor(0XFFAAAAAA);
                followButton.setSelected(true);
                break;
        }
    }

    final void requestFollow() {
        if (requesting) {
            return;
        }
        // When checkLogin returns false, nothing is sent and requesting stays false.
        if (UserMgr.checkLogin(getContext(), null)) {
            requesting = true;
            try {
                // States 1 and 2 both count as followed, so either one sends an unfollow; only 0
                // sends a follow. The same value goes to FollowResponse to be applied on success.
                boolean follow = userBean.state.followState == 0;
                UMLogSender.logFollowClick(follow, "消息新增粉丝页");
                API_User.followUser(userBean.uid, follow, new FollowResponse(this, follow));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    OnClickListener followClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeat taps are filtered here, and requestFollow's own flag also blocks taps
            // while a request is pending.
            if (!ClickUtil.isFastClick()) {
                requestFollow();
            }
        }
    };


    public void init() {
        // Inflated with this cell as parent, so findViewById in bindViews finds the layout's
        // children.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_new_fans_cell, this);
        bindViews();
        followButton.setOnClickListener(followClickListener);
    }

    @Override
    public void bind(Object item, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        try {
            // A null item gives a null stateItem and the field read then throws. Either failure
            // leaves userBean null, so none of the views below are updated.
            stateItem = (ListStateItem) item;
            userBean = (UserBean) stateItem.data;
        } catch (Exception e) {
            userBean = null;
        }

        if (userBean != null) {
            FrescoImageHelper.getAvatar_M(userBean.avatar, avatarView);
            if (!StringUtil.isEmpty(keyword)) {
                // Matches of the keyword inside the nickname are coloured with the given hex
                // colour.
                nameText.setText(StringUtil.highlight(userBean.nickname, keyword, "#FE2C55"));
            } else {
                nameText.setText(userBean.nickname);
            }
            // The badge is shown for every badgeType except 1.
            if (1 != userBean.badgeType) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            fansCountText.setText(userBean.fansCount + "");
            // the item's time is stored in seconds
            long time = stateItem.state * 1000L;
            // time is built with a long factor, so 3,000,000 seconds becomes 3,000,000,000 ms
            // instead of overflowing int.
            timeText.setText(TimeUtil.formatTime(time));

            updateFollowView();
        }
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
