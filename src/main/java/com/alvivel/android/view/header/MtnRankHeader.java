/*
 * Shows a rank summary for the current user from an ActiveBean: the avatar, three values formatted
 * with StringUtil.formatNumber, and two ranks where 0 becomes a dash placeholder. setData keeps
 * the last ActiveBean it received. It shows real values only while UserMgr reports a login;
 * otherwise the avatar is loaded with an empty source and every value reads "----". The class
 * registers no click listeners.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.util.StringUtil;

public class MtnRankHeader extends LinearLayout implements ListCell {

    /**
     * Kept between binds; setData replaces it only when it is given an ActiveBean.
     */
    ActiveBean activeBean;

    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView rankView;
    private TextView levelView;
    private TextView titleView;
    private TextView scoreView;
    private TextView rewardView;
    private TextView timeView;
    private RelativeLayout container;
    private View dividerView;
    private TextView extraView;
    private TextView extraView2;
    private TextView valueView;

    public MtnRankHeader(Context context) {
        super(context);
        initView();
    }

    public MtnRankHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.IMG_AVATAR);
        nameView = (TextView) findViewById(R.id.TV_MTN_PREDICTION);
        rankView = (TextView) findViewById(R.id.TV_RANK);
        levelView = (TextView) findViewById(R.id.TV_LEVEL);
        titleView = (TextView) findViewById(R.id.TV_RANK_TITLE);
        scoreView = (TextView) findViewById(R.id.TV_SCORE);
        rewardView = (TextView) findViewById(R.id.TV_REWARD);
        timeView = (TextView) findViewById(R.id.TV_MTN_TIME);
        dividerView = findViewById(R.id.VIEW_DIVIDER);
        extraView = (TextView) findViewById(R.id.TV_DESCRIPT);
        extraView2 = (TextView) findViewById(R.id.TV_DESCRIPT2);
        valueView = (TextView) findViewById(R.id.TV_VALUE);
        container = (RelativeLayout) findViewById(R.id.RL_TOP);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header_mtnrank, this);
        bindViews();
    }

    @Override
    public void setData(Object data, int position, BaseAdapter adapter) {
        // A null or non-ActiveBean argument leaves the earlier bean in place, so a rebind without
        // data shows the previous values again.
        if (data != null && data instanceof ActiveBean) {
            activeBean = (ActiveBean) data;
        }
        if (activeBean == null) {
            // On a first bind without data, a new ActiveBean is created so the reads below never
            // dereference null.
            activeBean = new ActiveBean();
        }

        if (UserMgr.getInstance().isLoggedIn()) {
            UserBean user = UserMgr.getInstance().getUser();
            // getUser() is used without a null check here; being logged in is taken to mean a user
            // object exists.
            FrescoImageHelper.getAvatar_M(user.avatar, avatarView);

            // nameView shows the formatted mtnPrediction value, not a name.
            nameView.setText(StringUtil.formatNumber(activeBean.mtnPrediction));

            // A rank of 0 means the user has no rank yet
            scoreView.setText(activeBean.lastMtnRank == 0 ? "----" : String.valueOf(activeBean.lastMtnRank));
            rewardView.setText(StringUtil.formatNumber(activeBean.lastMtn));
            timeView.setText(StringUtil.formatNumber(activeBean.mtnGetTotal));
            // valueView shows mtnRank with the same zero rule that scoreView applies to
            // lastMtnRank.
            valueView.setText(activeBean.mtnRank == 0 ? "----" : String.valueOf(activeBean.mtnRank));
        } else {
            // Logged out: the avatar gets an empty source, and each of the five value views gets
            // the same four-dash text used for a missing rank.
            FrescoImageHelper.getAvatar_M("", avatarView);
            nameView.setText("----");

            scoreView.setText("----");
            rewardView.setText("----");
            timeView.setText("----");
            valueView.setText("----");
        }
    }

}
