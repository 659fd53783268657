/*
 * Supplies TagCells with topic tag views. It builds styled TextViews, fills each with a
 * '#'-prefixed topic name highlighted in one of two colors, adds a trailing icon for game topics,
 * and returns the width TagCells should reserve. The width comes from the view's own paint so it
 * matches the drawn text.
 */
package com.alvivel.android.view.ppskip;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;

/**
 * Builds and measures topic tags. Sizes are converted from dp once, when the builder is created.
 */
class FeedTagBuilder implements TagCells.TagviewBuilder {
    final PPSkipFeedView view;
     /**
      * Gap between tags: 20 dp in pixels.
      */
     int spacing     ;
     /**
      * 2 dp padding beside the compound drawable, also added to every measured width.
      */
     int drawingPAD  ;
     /**
      * 14 dp added to the width when the game icon is shown.
      */
     int drawingWIDTH ;

    FeedTagBuilder(PPSkipFeedView owner) {
        view = owner;
        spacing     = PhoneUtil.dip2px(20, view.getContext());
        drawingPAD  = PhoneUtil.dip2px(2,  view.getContext());
        drawingWIDTH = PhoneUtil.dip2px(14,  view.getContext());
    }

    @Override
    public int getSpacing() {
        return spacing;
    }

    /**
     * Nothing to adjust after TagCells places a tag.
     */
    @Override
    public void onTagLayout(TextView tagview, int left, int top, int right, int bottom) {
    }

    @Override
    public TextView createTagView(int position) {
        TextView tv = new TextView(view.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // White text, 14 dp, one line. measureTag relies on this paint to measure width.
        tv.setTextColor(0xffffffff);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setCompoundDrawablePadding(drawingPAD);
        return tv;
    }

    @Override
    public int bindTagView(TextView tagview, TagObj tag, int position) {
        // Extra width for the icon; stays 0 for tags without it.
        int draw_w = 0;

        // tag.data must be a TopicBean. bindTopics always supplies one.
        TopicBean topic = (TopicBean) tag.data;
        String draw_color = "#FF851A";

        // Game topics get a blue highlight and a trailing icon, so the icon width is added to the
        // measure.
        if (topic.hasValidGame()) {
            draw_color = "#1A88FF";
            tagview.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.jb_common_video_topic_game_icon,
                    0);
            draw_w = drawingWIDTH;
        }

        // The measured string includes the '#'. At 2x density, with text 60 px wide and no
        // padding, a game tag reserves 60 + 4 + 28 = 92 px and a plain tag 64 px.
        String tag_text = "#" + tag.text;
        tagview.setText(StringUtil.highlight(tag_text,
                "#", draw_color));
        // 文本长度
        int measuredTextWidth = (int) (tagview.getPaint().measureText(tag_text)+ tagview.getPaddingLeft() + tagview.getPaddingRight());
        // 文本长度 + 绘制点绘制长度的计算
        return measuredTextWidth + drawingPAD + draw_w;
    }

}
