/*
 * Shows past search keywords as tags, loaded from a SearchHistoryUnit keyed "SearchView", above a
 * search view. Construction inflates the layout, wires the clear button and loads the tags, but
 * keeps the history section hidden until a caller invokes showHistoryIfAny. addKeyword only stores
 * and saves, so refreshTags must be called before a new keyword appears in the grid. Clearing
 * empties storage, saves it and refreshes, which also hides the section.
 */
package com.alvivel.android.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.SearchHistoryUnit;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

public class SearchHistoryHeader extends LinearLayout implements OnClickListener{
	private TextView titleText;
	private TagCells tagCells;
	private LinearLayout historyLayout;
	private ImageView clearButton;
	
	SearchHistoryUnit historyUnit;
	/**
	 * Cached result of the last refreshTags; showHistoryIfAny reads this cache, so it reflects
	 * storage as of that refresh.
	 */
	ArrayList<String> historyList;
	
	public SearchHistoryHeader(Context context) {
		super(context);
		init();
	}
	
	public SearchHistoryHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void initViews() {
		titleText = (TextView)findViewById(R.id.title_text);
		tagCells = (TagCells)findViewById(R.id.tag_cells);
		historyLayout = (LinearLayout)findViewById(R.id.content_layout);
		clearButton = (ImageView)findViewById(R.id.clear_button);
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.search_history_header, this);
		initViews();
		
		clearButton.setOnClickListener(this);
		// Hidden even when tags load below; only showHistoryIfAny makes it visible.
		historyLayout.setVisibility(View.GONE);
		
		historyUnit = new SearchHistoryUnit("SearchView");
		refreshTags();
	}
	
	public void refreshTags() {
		historyList = historyUnit.getHistoryList();
		if (historyList != null && historyList.size() > 0) {
			tagCells.setTags((List) historyList);
		} else {
			// On a null or empty history, an empty list replaces any old tags still in the grid,
			// and the section is hidden.
			tagCells.setTags(new ArrayList<TagObj>());
			hideHistory();
		}
	}
	
	public void addKeyword(String keyword) {
		historyUnit.addHistory(keyword);
		// Each keyword is persisted at once; the shown tags stay unchanged until refreshTags.
		historyUnit.save();
	}
	
	public void setOnTagClickListener(TagOnClickListener listener) {
		tagCells.setOnTagClickListener(listener);
	}
	
	public void showHistoryIfAny() {
		if (historyList != null && historyList.size() > 0) {
			historyLayout.setVisibility(View.VISIBLE);
		} else {
			hideHistory();
		}
	}
	
	public void hideHistory() {
		historyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.clear_button:
			try {
				historyUnit.clearHistory();
				historyUnit.save();
				// Refreshing after the clear takes the empty branch of refreshTags, which empties
				// the grid and hides the section.
				refreshTags();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
