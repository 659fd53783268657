/*
 * A tip cell telling the user which way to drag to reach the neighbouring feed item. Construction
 * inflates the layout and binds an arrow view and a label. bindFeed then chooses a noun by whether
 * the feed has a local video file, and sets the text, trailing icon and arrow rotation for the
 * direction. The preferred height is a fixed 100 dp in pixels.
 */
package com.alvivel.android.view.ppskip.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;

public class PPSkip_TextTipCell extends LinearLayout {

    private View arrowView;

    private TextView tipText;

    public PPSkip_TextTipCell(Context context) {
        super(context);
        initView();
    }

    public PPSkip_TextTipCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.PPSkip_TextTipCell, this);

        bindViews();
    }

    private void bindViews() {
        arrowView = findViewById(R.id.PPSkip_TextTipCell_arrow);
        tipText = (TextView) findViewById(R.id.tip_text);
    }

    public int getPreferredHeight() {
        return PhoneUtil.dpToPx(100.0F, getContext());
    }

    /**
     * When viewMoreBefore is true, the cell gets the pull-up text for the next item, the
     * btn_feed_next icon and an arrow at 0°. When it is false, it gets the pull-down text for the
     * previous item, the btn_feed_last icon and an arrow turned 180°.
     */
    public void bindFeed(FeedBean feed, boolean viewMoreBefore) {

        String specificWord;

        // The video noun is used only when feed.video exists and its localPath is non-empty. A
        // video with an empty path falls back to the post noun.
        if (feed.video != null && !StringUtil.isEmpty(feed.video.localPath)) {
            specificWord = "一个视频";
        } else {
            specificWord = "一篇帖子";
        }

        if (viewMoreBefore) {
            tipText.setText("上拉阅读下" + specificWord);
            tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_feed_next, 0);
            arrowView.setRotation(0);
        } else {
            tipText.setText("下拉阅读上" + specificWord);
            tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_feed_last, 0);
            arrowView.setRotation(180f);
        }
    }
}
