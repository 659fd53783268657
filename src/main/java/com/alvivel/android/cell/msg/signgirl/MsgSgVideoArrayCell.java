/*
 * Shows a horizontally scrolling row of video covers inside the message list. bind accepts either
 * a plain list of FeedBean or a SignGirlBean whose feeds are shown, and hides the cell when there
 * are none. A tap opens the full video list at the tapped index. For a group not yet read, the tap
 * also marks it read, saves it and asks the owning MsgSignGirlView to refresh its list.
 */
package com.alvivel.android.cell.msg.signgirl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvivel.android.R;
import com.alvivel.android.adapter.SignGirlVideoItemAdapter;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.SignGirlBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.msg.MsgSignGirlView;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.ViewController;

public class MsgSgVideoArrayCell extends LinearLayout implements ListCell {
    ViewGroup rootView;
    RDBaseAdapter adapter;
    int position;
    ListStateItem stateItem;
    ArrayList<FeedBean> videos;
    /**
     * Null when the item was a plain list; it is set only from a SignGirlBean item.
     */
    SignGirlBean signGirl;

    private RecyclerView recyclerView;

    SignGirlVideoItemAdapter videoAdapter;

    public MsgSgVideoArrayCell(Context context) {
        super(context);
        init();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_2X3);
    }

    public void init() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_sg_video_array_cell, this);
        bindViews();

        // One span with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 1);
        layout.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layout);
        int spanCount = 1;
        // The 15 dp and 10 dp gaps are converted to pixels before they go into the decoration.
        int spacingHor = PhoneUtil.dip2px(15, getContext());
        int spacingVer = PhoneUtil.dip2px(10, getContext());
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount,
                0, spacingHor, 0, spacingVer, 0, 0, 0);
        recyclerView.addItemDecoration(itemDecoration);
        // Each video item is sized 140 by 200 dp, converted to pixels for the adapter.
        int w = PhoneUtil.dip2px(140, getContext());
        int h = PhoneUtil.dip2px(200, getContext());
        videoAdapter = new SignGirlVideoItemAdapter(R.layout.layout_sg_video_item, w, h);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void bind(Object item, int position, BaseAdapter adapter) {
        this.position = position;
        this.adapter = (RDBaseAdapter) adapter;
        try {
            stateItem = (ListStateItem) item;
            // The List check runs first. A SignGirlBean supplies its own feeds, so both forms end
            // up in videos.
            if (stateItem.data instanceof List) {
                videos = (ArrayList<FeedBean>) stateItem.data;
                signGirl = null;
            } else if (stateItem.data instanceof SignGirlBean) {
                signGirl = (SignGirlBean) stateItem.data;
                videos = signGirl.feeds;
            }
        } catch (Exception e) {
        }

        // A null or empty list hides the cell rather than showing an empty row.
        if (videos != null && videos.size() > 0) {
            // Replaces the row adapter's data with this list, so the positions reported to the
            // click listener index into videos.
            videoAdapter.setNewData(videos);
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                FeedBean feed = (FeedBean) adapter.getItem(position);
                // Passes the whole list with the tapped index rather than only the tapped feed.
                ViewGT.openFeedBucket((ViewController) getContext(), videos, position);

                // mark the group as read once and refresh the owning view
                if (!signGirl.hasRead) {
                    // The flag is set before saving, so later taps skip both the save and the list
                    // refresh.
                    signGirl.hasRead = true;
                    // After the save, the refresh step needs the list adapter's ownerView to be a
                    // MsgSignGirlView.
                    signGirl.saveState();
                    ((MsgSignGirlView)MsgSgVideoArrayCell.this.adapter.ownerView).updateList();
                }
            } catch (Exception e) {
            }
        }
    };
}
