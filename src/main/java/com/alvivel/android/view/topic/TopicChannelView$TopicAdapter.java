package com.alvivel.android.view.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.RDBaseAdapter;

/**
 * Topic rows for the currently selected channel. Follow taps go to the owner's shared
 * followClickListener.
 */
public class TopicChannelView$TopicAdapter extends RDBaseAdapter<TopicBean> {
    final TopicChannelView owner;
    public int selectedIndex = 0;

    public TopicChannelView$TopicAdapter(TopicChannelView topicchannelview, Context context1) {
        super(context1);
        owner = topicchannelview;
    }


    /**
     * Both states set text, icon and selection, because a recycled row may have shown the other
     * state.
     */
    private void bindFollowButton(TopicBean topicbean, TextView textview, View view) {
        if (topicbean.relation.followed) {
            textview.setText("\u5DF2\u5173\u6CE8");
            textview.setCompoundDrawablesWithIntrinsicBounds(0x7f0200ee, 0, 0, 0);
            view.setSelected(true);
        } else {
            textview.setText("\u5173\u6CE8");
            textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setSelected(false);
        }
        // The click listener reads the bean back from this tag, so the tag must be reset on every
        // bind to match the row's current topic.
        view.setTag(topicbean);
        view.setOnClickListener(owner.followClickListener);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            // A view passed back by the list is reused; otherwise a new row is inflated from the
            // layout.
            view = inflater.inflate(R.layout.item_topic_common, null);
        }
        TextView textview = (TextView) view.findViewById(R.id.topic_item_title);
        RelativeLayout view1 = (RelativeLayout) view.findViewById(R.id.topic_item_follow_button);
        TextView textview1 = (TextView) view.findViewById(R.id.topic_item_follow_text);
        TopicBean topicbean = (TopicBean) getItem(i);
        textview.setText(topicbean.title);
        bindFollowButton(topicbean, textview1, view1);
        return view;
    }
}
