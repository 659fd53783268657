/*
 * Shows one video feed tile in a grid: a cover image and a formatted read count. setData accepts a
 * ListStateItem and binds only when its data is a FeedBean. Anything else sets feed to null and
 * leaves the tile's views showing their previous content.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;

public class VideoGridCell extends LinearLayout implements ListCell {

	ViewGroup container;

	FeedBean feed;

	RDBaseAdapter adapter;

	int position;

	ListStateItem listItem;

	private FrescoImageView coverImage;
	private TextView countText;

	public VideoGridCell(Context context) {
		super(context);
		init();
	}

	private void findViews() {
		coverImage = (FrescoImageView) findViewById(R.id.image);
		countText = (TextView) findViewById(R.id.play_count_text);
	}

	public void init() {
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.aaa_video_grid_cell, this);
		findViews();
	}

	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		this.position = position;
		this.adapter = (RDBaseAdapter) adapter;
		try {
			listItem = (ListStateItem) data;
			// The instanceof check turns a non-feed item into a null feed without an exception;
			// null data or data that is not a ListStateItem still throws and is caught below.
			if(listItem.data instanceof FeedBean){
				feed = (FeedBean) listItem.data;
			} else {
				feed = null;
			}
			
		} catch (Exception e) {
			feed = null;
		}
		if (feed != null) {
			FrescoParam param = new FrescoParam(feed.cover);
			// A fallback image is registered for the cover before loading starts.
			param.setDefaultImage(R.drawable.default_feed_image);
			FrescoImageHelper.getImage(param, coverImage);
			// The read count passes through formatCount, the same formatter the topic cell uses
			// for its count.
			countText.setText(StringUtil.formatCount(feed.state.read));
		}
	}
}
