/*
 * Shows three message-notification toggles (praise, follow, comment) and keeps each one in step
 * with the switch stored in MsgMgr. init inflates the layout, looks up the views, sets the title
 * and registers this view as the click listener for all three switches. refresh copies each stored
 * value into the switch's selected state. onClick flips a switch and writes the new value back at
 * once. init must run before refresh or onClick, because the switch fields are only assigned in
 * initViews.
 */
package com.alvivel.android.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.MsgMgr;

import org.lorralix.log.DLOG;
import org.lorralix.util.SysNotifyCheckUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

/**
 * 描述：设置系统推送
 */
public class SettingMsgNotifyView extends BaseView implements View.OnClickListener {

    // common
    private LinearLayout headerLayout;
    private ImageView headerIcon, arrowIcon;
    private View headerView, divider;
    private TextView titleText, subtitleText;
    private LinearLayout footerLayout;

    /**
     * Each switch shows its on/off value through View's selected state; no separate boolean field
     * is kept.
     */
    private View praiseSwitch;
    private LinearLayout praiseLayout;
    private View followSwitch;
    private LinearLayout followLayout;
    private View commentSwitch;
    private LinearLayout commentLayout;

    public SettingMsgNotifyView(Context context, ViewParam param) {
        super(context, param);
    }

    /**
     * Must run after setContentView in init, because findViewById searches the inflated layout;
     * before that every lookup here would find nothing.
     */
    private void initViews() {
        // common
        headerView = findViewById(R.id.common_header);
        headerIcon = (ImageView) findViewById(R.id.common_header_left_icon);
        titleText = (TextView) findViewById(R.id.common_header_center_text);
        subtitleText = (TextView) findViewById(R.id.common_header_second_center_text);
        arrowIcon = (ImageView) findViewById(R.id.common_header_right_arrow);
        headerLayout = (LinearLayout) findViewById(R.id.common_header_root_containor);

        praiseSwitch = findViewById(R.id.setting_notify_togglebutton_praise);
        praiseLayout = (LinearLayout)findViewById(R.id.setting_notify_layout_praise);
        followSwitch = findViewById(R.id.setting_notify_togglebutton_follow);
        followLayout = (LinearLayout)findViewById(R.id.setting_notify_layout_follow);
        commentSwitch = findViewById(R.id.setting_notify_togglebutton_comment);
        commentLayout = (LinearLayout)findViewById(R.id.setting_notify_layout_comment);

        footerLayout = (LinearLayout) findViewById(R.id.common_footer_root_containor);
        divider = findViewById(R.id.view_line_divider);
    }

    @Override
    public void init() {
        // Order matters: the layout first, then the view lookups, then the title and listeners,
        // since the text and listener calls use fields that initViews fills.
        setContentView(R.layout.act_setting_notify);
        initViews();
        titleText.setText("通知设置");

        praiseSwitch.setOnClickListener(this);
        followSwitch.setOnClickListener(this);
        commentSwitch.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reads the stored value under the keys "praise", "follow" and "comment", the same keys
        // onClick writes, so reopening the screen shows what was last saved.
        praiseSwitch.setSelected(MsgMgr.getInstance().isNotifyOpen("praise"));
        followSwitch.setSelected(MsgMgr.getInstance().isNotifyOpen("follow"));
        commentSwitch.setSelected(MsgMgr.getInstance().isNotifyOpen("comment"));
    }

    @Override
    public void onShown() {
        super.onShown();
        // Only logs whether the system lets the app post notifications; the three toggles are not
        // changed by it.
        DLOG.debug("cccmax", "isNotificationEnabled = " + SysNotifyCheckUtil.isNotificationEnabled(getContext()));
    }

    @Override
    public String getViewName() {
        return "SettingMsgNotifyView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onClick(View v) {
        // Each case flips the switch and then saves the new selected value under its key, so the
        // UI and MsgMgr agree after every click. For example, a selected praise switch becomes
        // unselected and setNotifyOpen("praise", false) follows. Clicks from any other id do
        // nothing.
        switch (v.getId()) {
            case R.id.setting_notify_togglebutton_praise:
                praiseSwitch.setSelected(praiseSwitch.isSelected() ? false : true);
                MsgMgr.getInstance().setNotifyOpen("praise", praiseSwitch.isSelected());
                break;
            case R.id.setting_notify_togglebutton_follow:
                followSwitch.setSelected(followSwitch.isSelected() ? false : true);
                MsgMgr.getInstance().setNotifyOpen("follow", followSwitch.isSelected());
                break;
            case R.id.setting_notify_togglebutton_comment:
                commentSwitch.setSelected(commentSwitch.isSelected() ? false : true);
                MsgMgr.getInstance().setNotifyOpen("comment", commentSwitch.isSelected());
                break;
        }
    }
}
