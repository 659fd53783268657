/*
 * Shows one ranked hot-search topic as a row. The constructor inflates the layout and looks up the
 * children. bindData then reads a TopicBean from the ListStateItem, prefixes the title with "#"
 * and colors that "#", and derives the rank from the list position. Rows whose item holds no
 * TopicBean are hidden.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;

public class HotSearchCell extends LinearLayout implements ListCell {
    
    private TextView rankText, titleText;
    private ImageView hotIcon;
    
    TopicBean topic;
    ViewGroup rootView;
    ListStateItem stateItem;
    RDBaseAdapter adapter;
    int position;
    
    
    public HotSearchCell(Context context) {
        super(context);
        initView();
        findViews();
    }
    
    
    private void findViews() {
        rankText = (TextView)findViewById(R.id.rankText);
        titleText = (TextView)findViewById(R.id.txt_title);
        hotIcon = (ImageView)findViewById(R.id.img_iconImage);
    }
    
    public void initView() {
        rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.cell_hot_search, this);
    }
    
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter)adapter;
        
        try {
            stateItem = (ListStateItem)obj;
            topic = (TopicBean)stateItem.data;
        } catch (Exception e) {
            topic = null;
        }
        
        if(topic != null) {
            // When the topic has a valid game, the "#" is blue and the hot icon is shown;
            // otherwise the "#" is orange and the icon is hidden.
            if(topic.hasValidGame()) {
                titleText.setText(StringUtil.highlight("#" + topic.title, "#", "#1A88FF"));
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(StringUtil.highlight("#" + topic.title, "#", "#FF851A"));
                hotIcon.setVisibility(View.GONE);
            }
            
            // Rank is one-based: position 0 shows "1". Positions 0 to 2 (ranks 1 to 3) get the
            // highlight color, so position 3 shows "4" in grey.
            rankText.setText(String.valueOf(position + 1));
            if(position < 3) {
                rankText.setTextColor(0xFFFE2C55);
            } else {
                rankText.setTextColor(0xFFAAAAAA);
            }
            
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
    
    
}
