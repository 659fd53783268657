/*
 * Shows a single date line in the message list. The date is formatted from a millisecond timestamp
 * carried as the item's data, and a null item hides the cell.
 */
package com.alvivel.android.cell.msg.signgirl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;

import java.util.Date;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.TimeUtil;

public class MsgSgTimeCell extends LinearLayout implements ListCell {

    ViewGroup rootView;
    RDBaseAdapter adapter;
    int position;
    ListStateItem stateItem;

    private TextView timeText;

    public MsgSgTimeCell(Context context) {
        super(context);
        init();
    }

    private void bindViews() {
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    public void init() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_sg_time_cell, this);
        bindViews();
    }

    @Override
    public void bind(Object item, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        try {
            stateItem = (ListStateItem) item;
        } catch (Exception e) {
        }

        if (stateItem != null) {
            // Unlike the cells that multiply seconds by 1000, data here is already in milliseconds
            // and goes straight into Date. The (long) cast unboxes it, so data must be a Long.
            timeText.setText(TimeUtil.DATE_FORMAT.format(new Date((long) stateItem.data)));
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
