/*
 * Shows one game topic as a list row. The constructor inflates the cell layout into this view and
 * looks up its children once. The list adapter then calls bindData for each position it draws;
 * bindData reads a TopicBean out of a ListStateItem and fills the cover, title and tags. A search
 * keyword, given through setKeyword before binding, is highlighted in the title. The action button
 * is filled by bindActionButton as the last binding step, so subclasses can restyle it for each
 * topic.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.adapter.LightKeywordCell;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.tagcells.TagCells;

public class GameCell extends LinearLayout implements LightKeywordCell, ListCell {
    
    private FrescoImageView coverImage;
    public TextView actionText;
    private TextView titleText;
    public RelativeLayout actionLayout;
    private TagCells tagCells;
    
    TopicBean topic;
    ViewGroup rootView;
    /**
     * Set by setKeyword. When it is non-empty, the next bindData highlights its matches in the
     * title; otherwise the plain title is shown.
     */
    String keyword;
    ListStateItem stateItem;
    RDBaseAdapter adapter;
    int position;
    
    
    public GameCell(Context context) {
        super(context);
        initView();
    }
    
    
    private void findViews() {
        coverImage = (FrescoImageView)findViewById(R.id.coverImage);
        actionText = (TextView)findViewById(R.id.btn_actionText);
        actionLayout = (RelativeLayout)findViewById(R.id.btn_actionLayout);
        titleText = (TextView)findViewById(R.id.txt_name);
        tagCells = (TagCells)findViewById(R.id.tagCells);
    }
    
    public void initView() {
        // Inflating with this view as parent attaches the layout's children to this view, so
        // findViews can only run after this line.
        rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.cell_game, this);
        findViews();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter)adapter;
        // Any item that is not a ListStateItem wrapping a TopicBean, including null, leaves topic
        // null, and then none of the child views are rebound.
        try {
            stateItem = (ListStateItem)obj;
            topic = (TopicBean)stateItem.data;
        } catch (Exception e) {
            topic = null;
        }
        
        if(topic != null) {
            // A topic without a game loads an empty address instead of dereferencing a null game.
            FrescoImageHelper.getImage(new FrescoParam(topic.game != null ? topic.game.icon : "", FrescoParam.QiniuParam.C_M), coverImage);
            
            if(!StringUtil.isEmpty(keyword)) {
                titleText.setText(StringUtil.highlight(topic.title, keyword, "#FE2C55"));
            } else {
                titleText.setText(topic.title);
            }
            
            // Tags are only replaced when the topic has a game with a tag list; each TagBean
            // contributes its name, in list order.
            if(topic.game != null && topic.game.tags != null) {
                ArrayList<String> list = new ArrayList<String>();
                for(TagBean item : topic.game.tags) {
                    list.add(item.name);
                }
                tagCells.setTags((List)list);
            }
            
            bindActionButton();
        }
    }
    
    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    /**
     * Default button: plain text, no icon and unselected state. Subclasses override this whole
     * method.
     */
    public void bindActionButton() {
        actionText.setText("去玩游戏");
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionLayout.setSelected(false);
        actionLayout.setOnClickListener(clickListener);
    }
    
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickUtil.isFastClick()) return;
        }
    };
    
}
