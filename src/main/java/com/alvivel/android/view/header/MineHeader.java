/*
 * Renders the profile header for the current user: avatar, name, signature, ID, level, VIP icon,
 * the following, fans and likes counts, and a curve chart. The constructors inflate the layout,
 * bind the views, register the click listeners, apply the number font, and move the top block down
 * when the status bar is translucent. Each setData call reads the user again from UserMgr and
 * takes the chart points from its data argument. If there are no points, it draws placeholder
 * points instead. onClick sends the following and fans taps to ViewGT with the user loaded by the
 * latest setData, and sends avatar, name and signature taps to the profile edit screen.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.chart.ChartPoint;
import com.alvivel.android.view.chart.MtnCurveChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.lorralix.adapter.ListCell;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.ViewController;

public class MineHeader extends LinearLayout implements View.OnClickListener, ListCell {

    /**
     * Set by setData and null until the first bind. onClick passes it to the following and fans
     * screens as it is.
     */
    UserBean user;
    /**
     * Kept across binds: when setData receives no ArrayList, the previous points are drawn again.
     * Only a null or empty list falls back to placeholders.
     */
    ArrayList<ChartPoint> chartPoints;

    private LinearLayout topLayout;

    private FrescoImageView avatarView;
    private ImageView vipIcon;
    private TextView nameView;
    private TextView countView;
    private LinearLayout badgeLayout;
    private TextView idView;
    private TextView signatureView;
    private LinearLayout statsLayout;
    private LinearLayout followingLayout;
    private TextView followingView;
    private LinearLayout fansLayout;
    private TextView fansView;
    private LinearLayout likesLayout;
    private TextView likesView;
    private MtnCurveChartView chartView;

    public MineHeader(Context context) {
        super(context);
        initView();
    }

    public MineHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.IMG_AVATAR);
        vipIcon = (ImageView) findViewById(R.id.IMG_VIP);
        nameView = (TextView) findViewById(R.id.TV_NAME);
        countView = (TextView) findViewById(R.id.TV_COUNT);
        idView = (TextView) findViewById(R.id.TV_ID);
        signatureView = (TextView) findViewById(R.id.TV_SIGNATURE);
        badgeLayout = (LinearLayout) findViewById(R.id.LL_BADGE);

        followingLayout = (LinearLayout) findViewById(R.id.LL_FOLLOWING);
        followingView = (TextView) findViewById(R.id.TV_FOLLOWING);
        fansLayout = (LinearLayout) findViewById(R.id.LL_FANS);
        fansView = (TextView) findViewById(R.id.TV_FANS);
        likesLayout = (LinearLayout) findViewById(R.id.LL_LIKES);
        likesView = (TextView) findViewById(R.id.TV_LIKES);
        statsLayout = (LinearLayout) findViewById(R.id.LL_STATISTICS);

        chartView = (MtnCurveChartView) findViewById(R.id.VIEW_CHART);
        topLayout = (LinearLayout) findViewById(R.id.LL_TOP);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_header_mine, this);
        bindViews();

        avatarView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        badgeLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        likesLayout.setOnClickListener(this);

        UiUtil.applyNumberFont(followingView);
        UiUtil.applyNumberFont(fansView);
        UiUtil.applyNumberFont(likesView);

        // Shift the top block below the status bar when it is drawn over the content
        if (UiUtil.isStatusBarTranslucent()) {
            // The status bar height is added to whatever top margin the layout already declares.
            // This runs once per view, in the constructor, so rebinding never adds it a second
            // time.
            int statusbarHeight = UiUtil.getStatusBarHeight();
            // The cast requires topLayout's layout params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
            layoutParams.topMargin += statusbarHeight;
            topLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setData(Object data, int position, BaseAdapter adapter) {
        // The user is read again on every bind. The lines below dereference it and its state field
        // with no null checks, so UserMgr must hold a user before the header is bound.
        user = UserMgr.getInstance().getUser();

        nameView.setText(user.nickname);

        String signature = user.signature;
        if (StringUtil.isEmpty(signature)) {
            // When StringUtil.isEmpty reports the signature as empty, the text of a string
            // resource is shown instead.
            signature = getResources().getString(R.string.tmp_002);
        }
        signatureView.setText(signature);

        idView.setText("ID:" + user.id);

        FrescoImageHelper.getAvatar_M(user.avatar, avatarView);

        followingView.setText(StringUtil.formatNumber((double) user.state.followingCount));
        fansView.setText(StringUtil.formatNumber((double) user.state.fansCount));
        likesView.setText(StringUtil.formatNumber((double) user.state.likeCount));
        statsLayout.setVisibility(View.VISIBLE);

        // Appending an empty string turns the level into text, so setText displays it rather than
        // taking an int argument as a resource id.
        countView.setText(user.level + "");
        countView.setVisibility(View.VISIBLE);
        // Only VIP levels 2 and 3 show an icon, bronze and silver; any other value hides it.
        // badgeLayout is hidden in every branch.
        switch (user.vipLevel) {
            case 2:
                vipIcon.setImageResource(R.mipmap.icon_vip_bronze);
                vipIcon.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.GONE);
                break;
            case 3:
                vipIcon.setImageResource(R.mipmap.icon_vip_silver);
                vipIcon.setVisibility(View.VISIBLE);
                badgeLayout.setVisibility(View.GONE);
                break;
            default:
                vipIcon.setVisibility(View.GONE);
                badgeLayout.setVisibility(View.GONE);
                break;
        }

        // The instanceof test already rules out null, and the element type of the list is not
        // checked. For real data the floor passed to setMinimumMaxValue is Integer.MIN_VALUE; if
        // the list turns out empty, the placeholder branch replaces it with 100.
        if (data != null && data instanceof ArrayList) {
            chartPoints = (ArrayList<ChartPoint>) data;
            chartView.setMinimumMaxValue(Integer.MIN_VALUE);
        }
        // Without data, show the last seven days with zero values
        if (chartPoints == null || chartPoints.size() == 0) {
            // Placeholder trace: with dayForChartTotal at 7, the loop runs i from 7 down to 1. The
            // first point is dated seven days before now and the last one day before now, so the
            // current day is left out. Labels use month-day form, and every value is 0.0.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            long timeMills = System.currentTimeMillis();
            // 24*60*60*1000 = 86,400,000 is computed in int and fits below Integer.MAX_VALUE. The
            // later multiplication by i happens in long, because oneDayMills is long.
            long oneDayMills = 24 * 60 * 60 * 1000;
            int dayForChartTotal = 7;
            chartPoints = new ArrayList<>();
            for (int i = dayForChartTotal; i >= 1; i--) {
                Date date = new Date(timeMills - (oneDayMills * i));
                chartPoints.add(new ChartPoint(sdf.format(date), 0.0));
            }
            // The all-zero series gets 100 as its minimum max value instead of Integer.MIN_VALUE.
            chartView.setMinimumMaxValue(100f);
        }
        chartView.setData(chartPoints);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.LL_FOLLOWING:
                // Following and fans both receive the user field from the last setData.
                ViewGT.openFollow((ViewController) getContext(), user);
                break;
            case R.id.LL_FANS:
                ViewGT.openFans((ViewController) getContext(), user);
                break;
            case R.id.IMG_AVATAR:
            case R.id.TV_NAME:
            case R.id.TV_SIGNATURE:
                // Avatar, name and signature taps all open the same profile edit screen, which
                // takes no user argument.
                ViewGT.openUserInfoEdit((ViewController) getContext());
                break;
        }
    }

}
