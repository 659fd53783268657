/*
 * Loads tags from the server, shows them all as clickable tag cells, and filters them locally as
 * the user types, listing the matches in a result list. The tag response stores the fetched list
 * in allTags and rebuilds the cells, which reruns the local filter. Every text edit also reruns
 * that filter. Picking a tag from the cells or the list hands it to the ChooseTagListener from the
 * view parameter and closes the view. init binds the views and creates the adapter that
 * searchLocal needs.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.api.API_Tag;
import com.alvivel.android.logic.bean.TagBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil.OnItemClickProxy;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.BounceScrollView;
import org.lorralix.widget.cobe.CodePullHandler;
import org.lorralix.widget.cobe.PtrListLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

public class ChooseTagAndLocalSearchView extends BaseView implements
		OnClickListener, OnItemClickListener {

	private View titleBar;

	ImageView clearButton;
	EditText searchInput;
	private RelativeLayout searchContainer;
	private TextView cancelButton;
	private LinearLayout historyLayout;
	private ListView resultList;

	PtrListLayout pullLayout;

	private TagCells tagCells;
	private BounceScrollView emptyScroll;
	private RelativeLayout rootLayout;

	public ChooseTagAndLocalSearchView(Context context, ViewParam param) {
		super(context, param);
	}

	private void bindViews() {
		titleBar = findViewById(R.id.titlebar_layout);
		clearButton = (ImageView) findViewById(R.id.iv_clearButton);
		searchInput = (EditText) findViewById(R.id.et_searchInput);
		searchContainer = (RelativeLayout) findViewById(R.id.container_layout);
		cancelButton = (TextView) findViewById(R.id.btn_cancelButton);
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		resultList = (ListView) findViewById(R.id.result_list);
		pullLayout = (PtrListLayout) findViewById(R.id.pull_layout);
		tagCells = (TagCells) this.findViewById(R.id.tagCell);
		emptyScroll = (BounceScrollView) findViewById(R.id.emptyScroll);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
	}

	/**
	 * Set in init from the view parameter and cleared after the first selection, so later taps
	 * deliver nothing.
	 */
	ChooseTagListener chooseListener;
	/**
	 * tagObj.data holds the TagBean put there by refreshTagCells, which makes the cast hold.
	 */
	TagOnClickListener tagClickListener = new TagOnClickListener() {
		@Override
		public void onTagClick(TagObj tagObj, TextView view, int index) {
			// 防止快速点击
			if (!ClickUtil.isFastClick())
				selectTag((TagBean) tagObj.data);
		}
	};
	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Text that is only whitespace is wiped, so the query never starts with blanks; the
			// setText call triggers this watcher again with empty text.
			if (StringUtil.isBlank(s.toString())) {
				if (s.toString().length() > 0) {
					searchInput.setText("");
				}
			}
			// The clear button shows only while the text has a non-blank character.
			clearButton
					.setVisibility(StringUtil.isBlank(s.toString()) ? View.GONE
							: View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs the filter on every edit, including the one made by the clear button or the
			// wipe above.
			searchLocal();
		}
	};
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};
	ArrayList<TagBean> allTags;
	/**
	 * Refresh is never allowed, so the pull layout only hosts the list and never starts a reload.
	 */
	CodePullHandler pullHandler = new CodePullHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1, View arg2) {
			return false;
		}

		@Override
		public void onLoadMore(LoadMoreContainer arg0) {

		}

		@Override
		public void onRefreshBegin(PtrFrameLayout arg0) {

		}
	};
	JSONResponse tagResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject obj, int status, String output, boolean hasDumpFile) {
			// The loading state and pull indicators are reset before the status is checked, so
			// they stop on failure too.
			hideContentState();
			pullLayout.refreshComplete();
			pullLayout.loadMoreFinish(false, false);
			if (status == 0) {
				ArrayList<TagBean> tags = null;
				tags = TagBean.parseList(obj.optJSONArray("tags"));
				// A missing or empty tag array clears allTags, so old cells and results vanish and
				// the Empty state shows.
				if (tags != null && tags.size() > 0) {
					allTags = tags;
					refreshTagCells();
				} else {
					allTags = null;
					refreshTagCells();// update tagCells
					showContentState(ContentStateType.Empty, 0, null);
				}
			} else {
				// Status -2 shows the network-error state; any other nonzero status shows the
				// load-error state.
				showContentState(status == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr,
						0, null);
			}
		}
	};

	/**
	 * Case-sensitive substring match that keeps the order of allTags, e.g. key "ball" matches
	 * "Football" but not "Ball". It returns an empty list, never null, when no tags are loaded.
	 */
	ArrayList<TagBean> filterTags(String key) {
		ArrayList<TagBean> m = new ArrayList<TagBean>();
		if (allTags != null) {
			for (TagBean a : allTags) {
				if (a.title.contains(key))
					m.add(a);
			}
		}

		return m;
	}

	/**
	 * Each TagObj carries its TagBean as data for the click handler. The filter is rerun so the
	 * result list matches the new tags.
	 */
	void refreshTagCells() {
		ArrayList<TagObj> tags = new ArrayList<TagObj>();
		if (allTags != null)
			for (TagBean t : allTags) {
				tags.add(new TagObj(0, t.title, false, t));
			}
		tagCells.setTags(tags);
		searchLocal();
	}

	/**
	 * Does nothing without a listener. The listener is dropped before close, so a second quick tap
	 * cannot deliver a tag twice.
	 */
	public void selectTag(TagBean tagBean) {
		if (chooseListener != null) {
			chooseListener.onTagChosen(tagBean);
			chooseListener = null;
			close();
		}
	}

	public static class LocalSearchTagAdapter extends RDBaseAdapter<TagBean> {
		public LocalSearchTagAdapter(ChooseTagAndLocalSearchView chooseTagView,
				Context context) {
			super(context);
			this.view = chooseTagView;
			// Row height, divider and padding are turned from dp into pixels once, not per row.
			itemHeight = PhoneUtil.dip2px(42, context);
			dividerHeight = PhoneUtil.dip2px(1, context);
			horizontalPadding = PhoneUtil.dip2px(15, context);
		}

		final ChooseTagAndLocalSearchView view;
		int itemHeight, dividerHeight, horizontalPadding;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code only when nothing is recycled. Child 0 is the title text and
			// child 1 the divider, and the binding below relies on that order.
			if (convertView == null) {
				LinearLayout lz = new LinearLayout(context);
				convertView = lz;
				lz.setOrientation(LinearLayout.VERTICAL);
				lz.setPadding(horizontalPadding, 0, horizontalPadding, 0);
				TextView tt = new TextView(context);
				tt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tt.setTextColor(0xFFFFFFFF);
				lz.addView(tt, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				View line = new View(context);
				line.setBackgroundColor(0xFF272E39);
				lz.addView(line, ViewGroup.LayoutParams.MATCH_PARENT,
						dividerHeight);
			}
			// On any error the row keeps whatever text it had before.
			try {
				TagBean m = getItem(position);
				((TextView) ((ViewGroup) convertView).getChildAt(0))
						.setText(m.title);
			} catch (Exception e) {
				// do nothing
			}

			return convertView;
		}
	}

	/**
	 * A blank query or no matches empties the list and shows the empty scroll view. Matches fill
	 * the list and hide it.
	 */
	void searchLocal() {
		String searchStr = searchInput.getText().toString().trim();
		// The blank case falls through to the clearing code below.
		if (StringUtil.isBlank(searchStr)) {

		} else {
			ArrayList<TagBean> dl = filterTags(searchStr);
			if (dl != null && dl.size() > 0) {
				tagAdapter.clear();
				tagAdapter.addAll(dl);
				tagAdapter.notifyDataSetInvalidated();
				emptyScroll.setVisibility(View.GONE);
				return;
			}
		}
		tagAdapter.clear();
		tagAdapter.notifyDataSetInvalidated();
		emptyScroll.setVisibility(View.VISIBLE);
	}

	LocalSearchTagAdapter tagAdapter;

	@Override
	public void init() {
		setContentView(R.layout.choose_tag_and_lsearch_view);
		bindViews();

		getController().attach(this);

		clearButton.setVisibility(View.GONE);

		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.addTextChangedListener(searchTextWatcher);

		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Without a listener in the view parameter, selections are ignored and the view stays
		// open.
		if (viewParam.data != null && viewParam.data instanceof ChooseTagListener) {
			chooseListener = (ChooseTagListener) viewParam.data;
		}
		tagAdapter = new LocalSearchTagAdapter(ChooseTagAndLocalSearchView.this,
				getContext());
		tagAdapter.ownerView = this;
		resultList.setAdapter(tagAdapter);
		resultList.setOnItemClickListener(new OnItemClickProxy(this));
		pullLayout.setPullHandler(pullHandler);
		pullLayout.loadMoreFinish(false, false);

		tagCells.setOnTagClickListener(tagClickListener);

		// Starts the first fetch, with the loading state shown because nothing is loaded yet.
		refresh();
	}

	@Override
	public void onContentStateClick(ContentStateType newType, View container) {
		super.onContentStateClick(newType, container);
		// Tapping an error state retries the fetch; taps on the Loading or Empty state do nothing
		// more.
		if (newType != ContentStateType.Loading
				&& newType != ContentStateType.Empty)
			refresh();

	}

	@Override
	public void refresh() {
		// The loading state shows on the first load or when a state already covers the content.
		// Otherwise the current cells stay visible while reloading.
		if (!isLoaded() || isContentStateShowing())
			showContentState(ContentStateType.Loading, 0, null);
		API_Tag.getTags(tagResponse, !isLoaded());
		super.refresh();
	}

	public interface ChooseTagListener {
		void onTagChosen(TagBean tagBean);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Emptying the input hides the clear button and empties the results through the text
		// watcher.
		case R.id.iv_clearButton:
			searchInput.setText("");
			break;
		case R.id.btn_cancelButton:
			close();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A failed lookup or cast selects nothing instead of crashing.
		try {
			TagBean m = (TagBean) (parent.getAdapter().getItem(position));
			selectTag(m);
		} catch (Exception e) {

		}
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public String getViewName() {
		return "ChooseTagAndLocalSearchView";
	}

}
