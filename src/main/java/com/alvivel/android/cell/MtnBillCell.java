/*
 * Shows one balance-change record. bindData unwraps an MtnBillBean from a ListStateItem and picks
 * the background and amount style by the sign of the change. It also fills in the memo, the
 * creation time and, for some credits, the time they unlock. Items that hold no bill leave the
 * views as they were.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.MtnBillBean;

import java.util.Date;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

public class MtnBillCell extends LinearLayout implements ListCell {
    
    private View backgroundView;
    private TextView amountText, titleText, timeText, unlockText;
    
    MtnBillBean bill;
    ViewGroup rootView;
    ListStateItem stateItem;
    RDBaseAdapter adapter;
    int position;
    
    public MtnBillCell(Context context) {
        super(context);
        initView();
    }
    
    private void findViews() {
        backgroundView = findViewById(R.id.view_bg);
        amountText = (TextView)findViewById(R.id.txt_amount);
        titleText = (TextView)findViewById(R.id.txt_title);
        timeText = (TextView)findViewById(R.id.txt_time);
        unlockText = (TextView)findViewById(R.id.txt_unlock);
    }
    
    public void initView() {
        rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.cell_mtn_bill, this);
        findViews();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object obj, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter)adapter;
        
        try {
            stateItem = (ListStateItem)obj;
            bill = (MtnBillBean)stateItem.data;
        } catch (Exception e) {
            bill = null;
        }
        
        if(bill != null) {
            
            // Only a positive amount counts as a credit and gets the "+" prefix in orange. Zero
            // and negative amounts share the other background and the blue color, and no sign is
            // added. For example, 5 shows "+" before the formatted 5, while -5 shows only what
            // formatAmount returns.
            if(bill.mtn > 0) {
                backgroundView.setBackgroundResource(R.drawable.shape_rule_bg_add);
                amountText.setText("+" + StringUtil.formatAmount(bill.mtn));
                amountText.setTextColor(getResources().getColor(R.color.text_orange));
            } else {
                backgroundView.setBackgroundResource(R.drawable.shape_rule_bg_sub);
                amountText.setText("" + StringUtil.formatAmount(bill.mtn));
                amountText.setTextColor(getResources().getColor(R.color.text_blue));
            }
            
            titleText.setText(bill.memo);
            // createTime and unlockTime are passed straight to Date, so they are read as epoch
            // milliseconds.
            timeText.setText(TimeUtil.timeFormat.format(new Date(bill.createTime)));
            
            // The unlock line appears only for credits whose isValid returns false; debits and
            // valid credits hide it.
            if(bill.mtn > 0 && !bill.isValid()) {
                unlockText.setVisibility(View.VISIBLE);
                unlockText.setText("解锁时间:" + TimeUtil.dateFormat.format(new Date(bill.unlockTime)));
            } else {
                unlockText.setVisibility(View.GONE);
            }
            
        }
    }
    
    
}
