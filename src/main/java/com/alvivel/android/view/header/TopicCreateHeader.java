/*
 * A list header that shows a description string passed to setData, keeping its description section
 * hidden until a non-empty string arrives.
 */
package com.alvivel.android.view.header;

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
import org.lorralix.util.StringUtil;

public class TopicCreateHeader extends LinearLayout implements ListCell{
	private FrescoImageView coverImage;
	private TextView titleView;
	private TextView descriptionView;
	ViewGroup descriptionLayout;
	
	/**
	 * Keeps the last String given to setData; it stays null until one arrives.
	 */
	public String content;
	
	
	public TopicCreateHeader(Context context) {
		super(context);
		init();
	}
	
	private void initViews() {
		coverImage = (FrescoImageView)findViewById(R.id.cover_image);
		titleView = (TextView)findViewById(R.id.title_view);
		descriptionView = (TextView)findViewById(R.id.description_view);
		descriptionLayout = (LinearLayout)findViewById(R.id.content_layout);
	}
	
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.topic_create_header, this);
		initViews();
		descriptionLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		// Null or non-String data leaves the previous content in place, so the last description
		// keeps showing.
		if (data != null && data instanceof String) {
			content = (String)data;
		}
		// Visibility follows the stored content, not the data of this call.
		if (StringUtil.isEmpty(content)) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionView.setText(content);
			descriptionLayout.setVisibility(View.VISIBLE);
		}
	}
}
