package com.alvivel.android.view.topic;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.ChannelBean;

import org.lorralix.adapter.RDBaseAdapter;

/**
 * Left-hand channel list. The row at selectedIndex is shown bold with its highlight visible.
 */
public class TopicChannelView$ChannelAdapter extends RDBaseAdapter<ChannelBean> {
    final TopicChannelView owner;
    /**
     * A position in this adapter's list, not a channel id.
     */
    public int selectedIndex = 0;

    public TopicChannelView$ChannelAdapter(TopicChannelView channelview, Context context1) {
        super(context1);
        owner = channelview;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        // Rows are recycled, so both branches below must set color, typeface and highlight, or a
        // reused row would keep the previous row's style.
        if (view == null) {
            view1 = inflater.inflate(R.layout.item_topic_channel, null);
        }
        View highlight = view1.findViewById(R.id.channel_item_highlight);
        TextView textview = (TextView) view1.findViewById(R.id.topic_item_title);
        ChannelBean channelbean = (ChannelBean) getItem(i);
        textview.setText(channelbean.title);
        if (selectedIndex == i) {
            textview.setTextColor(-1);
            // Style 1 is Typeface.BOLD and 0 is NORMAL. Visibility 0 is View.VISIBLE and 8 is
            // View.GONE.
            textview.setTypeface(Typeface.defaultFromStyle(1));
            highlight.setVisibility(0);
        } else {
            textview.setTextColor(-6710887);
            textview.setTypeface(Typeface.defaultFromStyle(0));
            highlight.setVisibility(8);
        }
        return view1;
    }
}
