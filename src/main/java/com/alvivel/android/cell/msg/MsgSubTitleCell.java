/*
 * Header cell in the message list that shows a title and, for some items, an expand arrow. bind
 * takes the title from the item's data and the arrow's visibility from its state. Tapping the
 * arrow sends a global event carrying that state.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.runtime.event.EventManager;

public class MsgSubTitleCell extends LinearLayout implements View.OnClickListener, ListCell {
    ViewGroup rootView;

    RDBaseAdapter adapter;
    int position;
    /**
     * Copied from the item in bind and sent with the arrow's click event; a value of 0 hides the
     * arrow.
     */
    int state = 0;
    ListStateItem stateItem;

    private TextView titleText;
    private ImageView arrowView;

    public MsgSubTitleCell(Context context) {
        super(context);
        init();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title_text);
        arrowView = (ImageView) findViewById(R.id.iv_expand_option);
    }

    public void init() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_sub_title_cell, this);
        bindViews();
        arrowView.setOnClickListener(this);
    }

    @Override
    public void bind(Object item, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        try {
            stateItem = (ListStateItem) item;
        } catch (Exception e) {

        }

        // A null item hides the whole cell instead of showing an empty title. Otherwise data must
        // be a String.
        if (stateItem != null) {
            titleText.setText((String) stateItem.data);
            state = stateItem.state;
            arrowView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the arrow has this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.iv_expand_option:
                EventManager.getInstance().sendEvent(327688, state, 0, null);
                break;
        }
    }
}
