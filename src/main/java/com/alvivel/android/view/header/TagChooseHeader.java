/*
 * A list header, filled through ListCell.setData with a list of TagObj, that shows the tags in a
 * TagCells grid and shows its content area only when that list is non-empty. The choose button
 * opens one reused ChooseTagDialog on copies of the grid's current tags. When the dialog reports a
 * choice, the grid is replaced with the returned list reordered with selected tags first, and the
 * outer listener is told with position -1 and null view and tag. Taps on single tags reach the
 * same outer listener through selectForwarder.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.dialog.ChooseTagDialog;
import com.alvivel.android.dialog.ChooseTagDialog.ChooseListener;

import java.util.ArrayList;

import org.lorralix.adapter.ListCell;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagCells.OnItemSelectListener;
import org.lorralix.widget.tagcells.TagObj;

public class TagChooseHeader extends LinearLayout implements OnClickListener, ListCell{
	private TextView titleView;
	private TextView chooseButton;
	TagCells tagCells;
	private LinearLayout tagLayout;
	
	OnItemSelectListener itemSelectListener;
	/**
	 * Set only by setData; a choice made in the dialog changes the grid but not this field.
	 */
	ArrayList<TagObj> tags;
	
	ChooseTagDialog chooseDialog;
	
	public TagChooseHeader(Context context) {
		super(context);
		init();
	}
	
	public TagChooseHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.title_text);
		chooseButton = (TextView)findViewById(R.id.choose_button);
		tagCells = (TagCells)findViewById(R.id.tag_cells);
		tagLayout = (LinearLayout)findViewById(R.id.content_layout);
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tag_choose_header, this);
		initViews();
		
		// selectForwarder is a field initializer, which Java runs after super() and before this
		// constructor calls init(), so it is non-null here. It reads itemSelectListener on every
		// event, so a listener set later still gets taps.
		tagCells.setOnItemSelectListener(selectForwarder);
		
		chooseButton.setOnClickListener(this);
		
		tagLayout.setVisibility(View.GONE);
	}

	ChooseListener chooseCallback = new ChooseListener() {
		@Override
		public void onChoose(ArrayList<TagObj> tags) {
			tagCells.setTags(sortSelectedFirst(tags));
			if (itemSelectListener != null) {
				// Position -1 with null view and tag tells the listener the whole set changed
				// through the dialog rather than through a single tap.
				itemSelectListener.onItemSelect(tagCells, null, -1, null);
			}
		}
	};
	
	/**
	 * Builds a new TagObj from each grid tag, so the dialog works on objects separate from those
	 * the grid holds until onChoose hands a list back.
	 */
	private ArrayList<TagObj> copyTags() {
		ArrayList<TagObj> result = new ArrayList<TagObj>();
		for (TagObj tt : tagCells.getTags()) {
			result.add(new TagObj(tt));
		}
		return result;
	}
	
	/**
	 * Moves selected tags to the front in place, keeping their relative order, and returns the
	 * same list; null is returned unchanged. For example, [a, b*, c, d*] gives selected [b, d];
	 * removeAll leaves [a, c]; addAll at 0 yields [b, d, a, c].
	 */
	public ArrayList<TagObj> sortSelectedFirst(ArrayList<TagObj> tags) {
		if (tags != null) {
			ArrayList<TagObj> selected = new ArrayList<TagObj>();
			for (TagObj tt : tags) {
				if (tt.selected) {
					selected.add(tt);
				}
			}
			tags.removeAll(selected);
			tags.addAll(0, selected);
		}
		return tags;
	}
	
	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		tags = (ArrayList<TagObj>) data;
		tagCells.setTags(tags);
		
		if (tags != null && tags.size() > 0) {
			tagLayout.setVisibility(View.VISIBLE);
		} else {
			tagLayout.setVisibility(View.GONE);
		}
	}
	
	OnItemSelectListener selectForwarder = new OnItemSelectListener() {
		@Override
		public void onItemSelect(TagCells instance, View view, int position, TagObj tag) {
			if (itemSelectListener != null) {
				itemSelectListener.onItemSelect(instance, view, position, tag);
			}
		}
	};
	
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.choose_button:
			// The dialog is created once and reused; each open rebinds it to fresh copies and the
			// callback.
			if (chooseDialog == null) {
				chooseDialog = new ChooseTagDialog(getContext());
			}
			chooseDialog.bindTags(copyTags(), chooseCallback);
			chooseDialog.show();
			break;
		}
	}
}
