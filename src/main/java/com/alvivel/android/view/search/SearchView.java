/*
 * Runs the search screen: a text box with clear and cancel buttons, a suggestion list headed by
 * search history and a hot-search title, and a container that hosts the results. Searches start
 * from the keyboard's search action, a history tag, a hot-topic row or a query passed in
 * viewParam.data. Each of these goes through performSearch, which trims the text and builds a
 * fresh SearchResultPageView. Hot topics are fetched on each onShow. Result-item taps post event
 * 8200, which the listener registered in onCreateView turns into a history entry; that listener is
 * removed when the view detaches.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.HotSearchRecommendAdapter;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.header.SearchHistoryHeader;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.net.Network;
import org.lorralix.net.Network.NetworkMode;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewManager;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

public class SearchView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	SearchHistoryHeader historyHeader;
	HotSearchRecommendAdapter hotAdapter;

	private View titleBar;
	ImageView clearButton;
	EditText searchInput;
	private RelativeLayout searchContainer;
	private TextView cancelButton;
	private LinearLayout historyContainer;
	private ListView suggestionList;
	private RelativeLayout resultContainer;
	private RelativeLayout topLayout;

	/**
	 * Event 8200 carries the searched keyword as its data. A non-String payload throws
	 * ClassCastException, which is only printed.
	 */
	EventListener searchEventListener = new EventListener() {
		@Override
		public void onEvent(int varId, int arg1, int arg2, Object data) {
			switch (varId) {
			case 8200:
				try {
					String kwd = (String) data;
					if (!StringUtil.isEmpty(kwd)) {
						historyHeader.addKeyword(kwd);
						historyHeader.refreshTags();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	SearchResultPageView resultPage;

	public SearchView(Context context, ViewParam param) {
		super(context, param);
	}

	/**
	 * History is shown while the input has focus and hidden once it loses focus.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				DLOG.debug(TAG, "获取焦点");
				historyHeader.showHistoryIfAny();
			} else {
				DLOG.debug(TAG, "失去焦点");
				historyHeader.hideHistory();
			}
		}
	};
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView arg0, int action, KeyEvent e) {
			if (action == EditorInfo.IME_ACTION_SEARCH) {
				performSearch();
			}
			// Returning false reports the action as not consumed, so the editor's default handling
			// still runs.
			return false;
		}
	};

	/**
	 * Emptiness is tested before trimming, and the trimmed text is what gets searched. Input that
	 * StringUtil treats as empty does nothing.
	 */
	final void performSearch() {
		String keyword = searchInput.getText().toString();
		if (!StringUtil.isEmpty(keyword)) {
			hideSoftInput();
			keyword = StringUtil.trim(keyword);
			showResults(keyword);
		}
	}

	/**
	 * Pauses the current results page, calls its refreshResults and removes it from the container.
	 * resultPage keeps the reference so showResults can reuse its tab index.
	 */
	final void hideResults() {
		try {
			resultContainer.setVisibility(View.GONE);
			if (resultPage != null) {
				resultPage.setVisibility(View.GONE);
				resultPage.onPause();
				resultPage.refreshResults();
				resultContainer.removeView(resultPage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateView() {
		setContentView(	R.layout.view_search);
		initViews();
		getController().attach(this);

		// The clear button starts hidden; afterTextChanged toggles it from then on.
		clearButton.setVisibility(View.GONE);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.setOnFocusChangeListener(focusListener);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
										  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that StringUtil counts as empty but still has characters is reset to "".
				// That setText fires afterTextChanged again with a zero-length string, so the
				// reset does not repeat.
				if (StringUtil.isEmpty(s.toString())
						&& s.toString().length() > 0) {
					searchInput.setText("");
				}
				clearButton.setVisibility(StringUtil.isEmpty(s.toString()) ? View.GONE
						: View.VISIBLE);
				// Emptying the box closes any results and their content state.
				if (StringUtil.isEmpty(s.toString())) {
					hideResults();
					hideContentState();
				}

			}
		});

		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The history header is the list's first header and stays hidden until the input gains
		// focus.
		historyHeader = new SearchHistoryHeader(getContext());
		suggestionList.addHeaderView(historyHeader);
		historyHeader.hideHistory();
		historyHeader.setOnTagClickListener(tagClickListener);

		hotTitle = new TextView(getContext());
		hotTitle.setBackgroundResource(R.drawable.bg_mygray);
		hotTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		hotTitle.setTextColor(0xffffffff);
		hotTitle.setText(R.string.ui_hot_search_recommend);
		hotTitle.setPadding(PhoneUtil.dip2px(15, getContext()), 0, 0,
				PhoneUtil.dip2px(10, getContext()));
		 hotTitle.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// Wraps the hot-search title in a fixed-height row, added as the list's second header.
		RelativeLayout rl = new RelativeLayout(getContext());
		// The height is 55dp.
		rl.addView(hotTitle, ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(55, getContext()));
		suggestionList.addHeaderView(rl);
		hotAdapter = new HotSearchRecommendAdapter(getContext());
		suggestionList.setAdapter(hotAdapter);

		suggestionList.setOnItemClickListener(this);
		// Registered here and removed again in onDetachedFromWindow.
		EventManager.getInstance().addListener(8200,
				searchEventListener);
	}

	TextView hotTitle;

	TagOnClickListener tagClickListener = new TagOnClickListener() {
		@Override
		public void onTagClick(TagObj tag, TextView v, int index) {
			// Taps that ClickUtil reports as too fast are ignored. Otherwise the tag's text is put
			// into the box and searched.
			if (!ClickUtil.isFastClick()) {
				try {
					String kwd = tag.text;
					if (!StringUtil.isEmpty(kwd)) {
						searchInput.setText(kwd);
						performSearch();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	JSONResponse topicResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject jso, int errorCode,
					  String errorString, boolean isCache) {
			// Only error code 0 updates the list; failures leave the previous hot items in place.
			// Rows are rebuilt from the "topics" array with item type 0, and the title is hidden
			// when no rows result.
			if (errorCode == 0) {
				ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
				ArrayList<TopicBean> listData = TopicBean.parseArray(
						jso.optJSONArray("topics"));
				if (listData != null) {
					for (TopicBean topicBean : listData) {
						ListStateItem item = new ListStateItem(topicBean, 0);
						items.add(item);

					}
				}

				hotAdapter.clear();
				hotAdapter.addItems(items);
				hotAdapter.notifyDataSetInvalidated();
				hotTitle.setVisibility(items.size() > 0 ? View.VISIBLE
						: View.GONE);
			}

		}
	};

	@Override
	public void onShow() {
		// The second argument is true only while isLoaded reports the view has not loaded yet.
		API_Topic.getHotSearch(topicResponse, !isLoaded());
		super.onShow();
		// A query passed in viewParam.data is searched right after showing. A non-String value is
		// caught and ignored.
		applyInitialQuery();
	}

	private void applyInitialQuery() {
		try {
			String query = (String) viewParam.data;
			if (!StringUtil.isEmpty(query)) {
				query = StringUtil.trim(query);
				searchInput.setText(query);
				performSearch();
			}
		} catch (Exception e) {

		}
	}

	private void initViews() {
		titleBar = findViewById(R.id.titlebar);
		clearButton = (ImageView) findViewById(R.id.clear);
		searchInput = (EditText) findViewById(R.id.search_content);
		searchContainer = (RelativeLayout) findViewById(R.id.search_container);
		cancelButton = (TextView) findViewById(R.id.cancel);
		historyContainer = (LinearLayout) findViewById(R.id.view_stack);
		suggestionList = (ListView) findViewById(R.id.suggestionList);
		resultContainer = (RelativeLayout) findViewById(R.id.result);
		topLayout = (RelativeLayout) findViewById(R.id.search_layout);
	}

	private void showResults(String keyword) {
		// Carries over the tab selected on the previous results page; the first search starts on
		// tab 0. The new page replaces whatever the container held.
		int savedIndex = resultPage != null ? resultPage.currentIndex : 0;
		resultPage = (SearchResultPageView) ViewManager.createView(
				SearchResultPageView.class, null, getContext());
		resultContainer.removeAllViews();
		resultContainer.addView(resultPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The page is shown before search is called and resumed only after it is made visible.
		resultPage.onShow();
		resultPage.search(keyword, savedIndex);
		resultContainer.setVisibility(View.VISIBLE);
		resultPage.setVisibility(View.VISIBLE);
		resultPage.onResume();

	}

	@Override
	public boolean onBack() {
		// While results are visible, Back closes them and returns false instead of using the base
		// behaviour.
		if (resultPage != null && resultPage.getVisibility() == View.VISIBLE) {
			hideResults();
			return false;
		} else {
			return super.onBack();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Cancel closes the whole view. Clear empties the text, which also hides results
			// through afterTextChanged.
			close();
			break;
		case R.id.clear:
			searchInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.getInstance().removeListener(8200, searchEventListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Taps on the two header rows give null items, since the headers were added without
			// data, so they are skipped. Other rows hold TopicBean data whose title is searched.
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(
					position);
			if (item != null && null != item.data) {
				TopicBean t = (TopicBean) item.data;
				String keyword = t.title;
				if (!StringUtil.isEmpty(keyword)) {
					searchInput.setText(keyword);
					performSearch();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String getViewName() {
		return TAG;
	}

	@Override
	public Object getTag() {
		return getViewName();
	}
	final static String TAG = "SearchView";

	@Override
	protected void showContentState(ContentStateType state, int errCode, String msg) {
		// Nothing is shown before contentStateLayout exists. An Empty state without a message gets
		// the ui_now_content text.
		if (contentStateLayout != null) {
			if (StringUtil.isEmpty(msg)
					&& state == ContentStateType.Empty) {
				msg = RT.getString(R.string.ui_now_content);
			}
			contentStateLayout.showState(state, errCode, msg);
		}
	}

	@Override
	public void onContentStateClick(ContentStateType type, View view) {
		super.onContentStateClick(type, view);
		// A network-error tap retries only when Network reports the connection as working, while a
		// load-error tap always retries.
		if (type == ContentStateType.NetErr
				&& Network.getNetworkMode() == NetworkMode.NET_WORK_OK) {
			performSearch();
		} else if (type == ContentStateType.LoadErr){
			performSearch();
		}
	}
}
