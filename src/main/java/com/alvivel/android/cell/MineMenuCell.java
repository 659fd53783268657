/*
 * Draws one entry of a menu list: a title, an icon, an optional count and a divider below.
 * bindData unwraps a MineMenuObj from a ListStateItem and fills the views. It then asks the
 * adapter for the item at the next position to decide whether the divider shows. One constructor
 * serves code and the other serves layout files; both inflate the same layout.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MineAdapter.MineMenuObj;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.StringUtil;

public class MineMenuCell extends RelativeLayout implements ListCell {

    private ImageView iconView, arrowView;
    private TextView titleView, valueText;
    private View dividerView;

    ListStateItem stateItem;
    MineMenuObj menuObj;
    
    
    public MineMenuCell(Context context) {
        super(context);
        initView();
    }

    public MineMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    private void findViews() {
        iconView = (ImageView)findViewById(R.id.img_icon);
        titleView = (TextView)findViewById(R.id.txt_title);
        arrowView = (ImageView)findViewById(R.id.img_arrow);
        valueText = (TextView)findViewById(R.id.txt_value);
        dividerView = findViewById(R.id.line_divider);
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_mine_menu, this);
        findViews();
    }
    
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        // menuObj is only replaced when the item is a ListStateItem carrying a MineMenuObj;
        // otherwise the object from the previous binding stays in use.
        if(obj != null && obj instanceof ListStateItem) {
            stateItem = (ListStateItem)obj;
            if(stateItem.data != null && stateItem.data instanceof MineMenuObj) {
                menuObj = (MineMenuObj)stateItem.data;
            }
        }
        
        if(menuObj != null) {
            titleView.setText(menuObj.title);
            iconView.setImageResource(menuObj.iconResId);
            
            // A count of zero hides the value text. Any other value is formatted by
            // StringUtil.formatCount and shown.
            if(menuObj.value == 0) {
                valueText.setVisibility(View.GONE);
            } else {
                valueText.setText(StringUtil.formatCount(menuObj.value));
                valueText.setVisibility(View.VISIBLE);
            }
        }
        
        // the divider is shown only when the next item is of type 0
        try {
            // If looking up or casting the next item throws, the exception is swallowed and the
            // divider keeps the visibility it had before.
            ListStateItem nextItem = (ListStateItem)adapter.getItem(position + 1);
            if(nextItem != null && nextItem.itemType == 0) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        
    }

}
