/*
 * Shows a text message next to an avatar view. bind expects a ListStateItem whose data is a String
 * and hides the cell when the item is null.
 */
package com.alvivel.android.cell.msg.signgirl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class MsgSgTextLeftCell extends LinearLayout implements ListCell {

    ViewGroup rootView;
    RDBaseAdapter adapter;
    int position;
    ListStateItem stateItem;

    private FrescoImageView avatarView;
    private TextView textView;

    public MsgSgTextLeftCell(Context context) {
        super(context);
        init();
    }

    private void bindViews() {
        avatarView = (FrescoImageView) findViewById(R.id.fiv_avatar);
        textView = (TextView) findViewById(R.id.tv_text);
    }

    public void init() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_sg_text_left_cell, this);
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

        // Casting a null item to ListStateItem succeeds and yields null, which is how an absent
        // item reaches the hidden branch.
        if (stateItem != null) {
            // The cast requires data to be a String or null.
            textView.setText((String) stateItem.data);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
