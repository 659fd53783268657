/*
 * Shows one slot of an image upload grid: either an empty placeholder for null data, or an image
 * with a delete button and an upload progress overlay. setData picks the mode, setProgress sizes
 * the overlay from a completion fraction, and the delete button removes the bound object from the
 * adapter and refreshes the list.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.alvivel.android.R;
import com.alvivel.android.view.setting.FeedBackView.UpdateImgObj;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.RDBaseAdapter;

public class UpdateImageCell extends RelativeLayout implements ListCell {

	private RelativeLayout deleteLayout;
	private FrescoImageView image;
	private RelativeLayout progressLayout;
	private View progressBar;
	private TextView progressText;
	private ImageView placeholderImage;
	private ImageView deleteButton;

	public UpdateImgObj imageObj;

	RDBaseAdapter adapter;

	int position;

	public UpdateImageCell(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.aaa_update_image_cell, this);
		findViews();
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter and imageObj are assigned only for non-null data, and a placeholder
				// binding nulls imageObj, so taps on an empty slot do nothing.
				if (adapter != null && imageObj != null) {
					adapter.removeItem(imageObj);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void findViews() {
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_image_layout);
		image = (FrescoImageView) findViewById(R.id.image);
		progressLayout = (RelativeLayout) findViewById(R.id.update_progress_layout);
		progressBar = findViewById(R.id.update_progress_bar);
		progressText = (TextView) findViewById(R.id.progress_text);
		placeholderImage = (ImageView) findViewById(R.id.image_placeholder);
		deleteButton = (ImageView) findViewById(R.id.delete_button);
	}

	/**
	 * total is a completion fraction, and any negative value hides the overlay. For 0.5 on a cell
	 * 200 px wide, the text reads 50% and the bar is 100 px tall; only the text is capped at 100%,
	 * while the bar height uses total as given.
	 */
	public void setProgress(double total) {
		if (total < 0) {
			progressLayout.setVisibility(View.GONE);
		} else {
			int p = (int) (100 * total);
			if (p > 100) {
				p = 100;
			}
			progressText.setText(p + "%");

			ViewGroup.LayoutParams params = progressBar.getLayoutParams();
			// Bar height scales with the cell's layout width, so the cell must already have
			// LayoutParams when this runs.
			params.height = (int) (total * getLayoutParams().width);
			progressBar.setLayoutParams(params);

			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		if (data == null) {
			imageObj = null;
			this.deleteLayout.setVisibility(View.GONE);
			this.deleteButton.setVisibility(View.GONE);
			placeholderImage.setVisibility(View.VISIBLE);
			// Passing -1 hides the progress overlay for the empty slot.
			this.setProgress(-1);
		} else {
			imageObj = (UpdateImgObj) data;
			this.position = position;
			this.adapter = (RDBaseAdapter) adapter;
			this.deleteLayout.setVisibility(View.VISIBLE);
			this.deleteButton.setVisibility(View.VISIBLE);
			placeholderImage.setVisibility(View.GONE);
			FrescoImageHelper.getImage(imageObj.url, QiniuParam.C_M, image);
			this.setProgress(imageObj.progress);
		}
	}

}
