/*
 * Reacts to PtrUIHandler callbacks by turning its icon and changing its text. While pulled, the
 * icon's rotation follows the offset. At refresh start a repeating spin animation takes over, and
 * the refreshing flag stops position updates from touching the rotation or text until onUIReset.
 */
package org.lorralix.widget.cobe.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.R;

/**
 * 下拉刷新头部：图标随下拉距离转动，刷新时持续旋转，文字提示下拉/松开/刷新中/完成。
 * 是 PtrClassicFrameLayout 的默认头部，也可放在列表头部里，通过 addPtrUIHandler 接收下拉状态。
 */
public class PtrClassicRotateMoveHeader extends FrameLayout implements PtrUIHandler {

    private final ImageView iconView;
    private final TextView titleView;
    private boolean refreshing;

    public PtrClassicRotateMoveHeader(Context context) {
        this(context, null);
    }

    public PtrClassicRotateMoveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cobe_ptr_rotate_header, this);
        iconView = (ImageView) findViewById(R.id.ptr_rotate_icon);
        titleView = (TextView) findViewById(R.id.ptr_rotate_title);
        // Sets the initial pull-down text and clears the rotation; frame is not used, so null is
        // accepted.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        refreshing = false;
        iconView.clearAnimation();
        iconView.setRotation(0);
        titleView.setText(R.string.cobe_ptr_pull_down);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int refreshOffset) {
        if (refreshing || refreshOffset <= 0) {
            return;
        }
        // 拉到刷新距离正好转一圈
        iconView.setRotation(360f * offset / refreshOffset);
        if (isUnderTouch) {
            // The text changes only while the finger is down, so the release text stays as the
            // header springs back.
            titleView.setText(offset >= refreshOffset ? R.string.cobe_ptr_release : R.string.cobe_ptr_pull_down);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        titleView.setText(R.string.cobe_ptr_refreshing);
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        // One full turn every 800 ms about the icon centre, repeating until cleared.
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(spin);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // refreshing stays true here, so position changes during the return leave the icon and
        // text alone until reset.
        iconView.clearAnimation();
        titleView.setText(R.string.cobe_ptr_complete);
    }
}
