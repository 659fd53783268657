/*
 * Lets the user pick an existing topic from a list, or create one from the typed text, then hands
 * the chosen TopicBean to the ChooseTopicListener passed in through ViewParam.data. onCreate wires
 * the widgets and calls refresh, whose topic-list reply lands in topicResponse and is cached in
 * items. Typing a non-blank query sets keyword, and searchTopics fills the adapter directly from
 * searchResponse; blanking the query restores items. The list header is updated on every text
 * change by createTopic, and clicking it creates a topic named by keyword. keyword and items are
 * the state shared between the text watcher and the response handlers.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.header.TopicCreateHeader;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.CodePullHandler;
import org.lorralix.widget.cobe.PtrListLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

/** 搜索话题列表 */
public class ChooseTopicAndCreateView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View toolbar;
	ImageView clearButton;// 删除搜索
	EditText searchInput;// 搜索话题关键词
	private RelativeLayout topicLayout;// 选择区域
	private TextView createButton;// 创建
	private LinearLayout emptyLayout;// 空view
	private ListView listView;// 列表
	private PtrListLayout refreshLayout;// 容器
	private RelativeLayout footerLayout;// 底部
	BaseBeanAdapter adapter;
	/**
	 * Set in onCreate only when ViewParam.data implements the interface; selectTopic nulls it
	 * after the first delivery.
	 */
	ChooseTopicListener listener;
	TopicCreateHeader header;
	/**
	 * The full topic list from the last successful topicResponse; null until the first one
	 * arrives, and refreshAdapter copies it into the adapter.
	 */
	ArrayList<ListStateItem> items;
	public interface ChooseTopicListener {
		void onTopicChosen(TopicBean bean);
	}

	public ChooseTopicAndCreateView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "ChooseTopicAndCreateView";
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	private void findViews() {
		toolbar = findViewById(R.id.toolbar);
		clearButton = (ImageView) findViewById(R.id.iv_clear_search);
		searchInput = (EditText) findViewById(R.id.et_search);
		topicLayout = (RelativeLayout) findViewById(R.id.topic_select_ll);
		createButton = (TextView) findViewById(R.id.button_create_topic);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_tip);
		listView = (ListView) findViewById(R.id.list_view);
		refreshLayout = (PtrListLayout) findViewById(R.id.refresh_layout);
		footerLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
	}
	/**
	 * Both branches end in createTopic, so the header always mirrors the current trimmed text even
	 * when no search is sent.
	 */
	TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimming first means a query of only spaces counts as blank: keyword becomes null
			// and the full list comes back instead of a search.
			String str = s.toString().trim();
			if (TextUtils.isEmpty(str)) {
				keyword = null;
				refreshAdapter();
			} else {
				keyword = str;
				searchTopics();
			}
			createTopic();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that StringUtil.isEmpty reports as empty but that still has characters is
			// wiped, which fires this watcher again with an empty string.
			if (StringUtil.isEmpty(s.toString()) && s.toString().length() > 0) {
				searchInput.setText("");
			}
			// The clear icon shows only while the field holds text that StringUtil.isEmpty does
			// not count as empty.
			clearButton.setVisibility(StringUtil.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * Null while the query is blank; topicResponse reads it to decide whether to repaint, and the
	 * header click uses it as the new topic's title.
	 */
	String keyword;

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				DLOG.debug("ChooseTopicAndCreateView", "获取焦点");
			} else {
				DLOG.debug("ChooseTopicAndCreateView", "失去焦点");
			}
		}
	};

	/**
	 * Returning false leaves every IME action to the widget's default handling.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};

	final void searchTopics() {
		// 搜索话题
		if (!StringUtil.isEmpty(keyword)) {
			// The reply goes to searchResponse, which replaces the adapter rows but leaves items
			// untouched.
			API_Discover.search(keyword, 1, 0,50, searchResponse);
		}
	}
	/**
	 * checkCanDoRefresh returning false keeps pull-to-refresh from starting, and load-more does
	 * nothing.
	 */
	CodePullHandler pullHandler = new CodePullHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
			return false;
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		}

		@Override
		public void onLoadMore(LoadMoreContainer container) {
		}

	};

	/**
	 * Each successful list (the cached one, then the network's) replaces items. A non-zero status
	 * leaves the list untouched, and a missing "topics" array empties it.
	 */
	JSONResponse topicResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject responseObj, int status, String msg, boolean isCache) {
				if(status == 0){
					ArrayList<TopicBean> topics = TopicBean.parseList(responseObj.optJSONArray("topics"));
					ArrayList<ListStateItem> stateItems = new ArrayList<>();
					if(topics != null){
						for(TopicBean bean : topics){
							ListStateItem item = new ListStateItem(bean, BaseBeanAdapter.BBItemType.TOPIC.ordinal());
							stateItems.add(item);
						}
					}
					// After the first success the same list object is cleared and refilled rather
					// than replaced.
					if(items == null){
						items = stateItems;
					}else{
						items.clear();
						items.addAll(stateItems);
					}
					// Search hits being shown stay until the query is cleared.
					if(StringUtil.isEmpty(keyword)){
						refreshAdapter();
					}
				}
		}

	};
	/**
	 * A non-zero status keeps the rows already shown; a reply without a "list" array leaves an
	 * empty list.
	 */
	JSONResponse searchResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject responseObj, int status, String msg, boolean isCache) {
			if(status == 0){
				ArrayList<TopicBean> topics = TopicBean.parseList(responseObj.optJSONArray("list"));
				ArrayList<ListStateItem> stateItems = new ArrayList<>();
				if(topics != null){
					for(TopicBean bean : topics){
						ListStateItem item = new ListStateItem(bean, BaseBeanAdapter.BBItemType.TOPIC.ordinal());
						stateItems.add(item);
					}
				}
				adapter.clear();
				adapter.addItems(stateItems);
				adapter.notifyDataSetInvalidated();
			}
		}

	};
	/**
	 * Only the first call delivers and closes the view; once listener is null, later calls do
	 * nothing.
	 */
	public void selectTopic(TopicBean bean){
		if(listener != null){
			listener.onTopicChosen(bean);
			listener = null;
			close();
		}
	}

	/**创建话题按钮状态*/
	public void createTopic(){
		// Reads the field directly rather than keyword, so the header gets "" when the query is
		// blank, not null.
		String title = searchInput.getText().toString().trim();
		header.setData(title,0,null);
	}
	public void refreshAdapter(){
		adapter.clear();
		adapter.addItems(items);
		adapter.notifyDataSetInvalidated();
	}
	@Override
	public void refresh() {
		// The second argument is true until the view reports it has loaded, so only the first
		// refresh passes true.
		API_Topic.getTopicList(topicResponse, !isLoaded());
		super.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Setting empty text fires searchWatcher, which nulls keyword and restores the full
			// list.
			case R.id.iv_clear_search:
				searchInput.setText("");
				break;
			// Closes without calling the listener, so no topic is delivered.
			case R.id.button_create_topic:
				close();
				break;
			default:
				break;
		}
	}
	View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(ClickUtil.isFastClick()){
				return;
			}
			// The dialog cannot be cancelled by the user, so it blocks input until the create
			// reply dismisses it.
			final LoadingDialog dialog = new LoadingDialog(getContext(), RT.getString(R.string.loading));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			API_Topic.createTopic(keyword, new JSONResponse() {
				@Override
				public void onResponse(JSONObject responseObj, int status, String msg, boolean isCache) {
					dialog.dismiss();
					// Statuses 0 and 802 are both treated as success: a bean is built from keyword
					// and "topicid" (optInt gives 0 when absent). 801 shows a fixed message; any
					// other status shows the server's msg.
					if(status == 0 || status == 802){
						TopicBean bean = new TopicBean();
						bean.title = keyword;
						bean.id = responseObj.optInt("topicid");
						selectTopic(bean);
					} else if(status == 801){
						ToastHelper.show("创建话题失败");
					} else {
						ToastHelper.show(msg);
					}
				}
			});
		}
	};

	@Override
	public void onCreate() {
		setContentView(R.layout.search_topic_v2);
		findViews();

		getController().attach(this);

		clearButton.setVisibility(View.GONE);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.setOnFocusChangeListener(focusListener);
		searchInput.addTextChangedListener(searchWatcher);
		clearButton.setOnClickListener(this);
		createButton.setOnClickListener(this);

		if (viewParam.data != null && viewParam.data instanceof ChooseTopicListener) {
			listener = (ChooseTopicListener) viewParam.data;
		}

		this.header = new TopicCreateHeader(getContext());
		// Because of the header, ListView positions are shifted by one, so tapping the first topic
		// row reports position 1.
		listView.addHeaderView(header);
		header.setOnClickListener(headerClickListener);

		adapter = new BaseBeanAdapter(getContext());
		adapter.ownerView = this;
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));
		refreshLayout.setPullHandler(pullHandler);
		refreshLayout.loadMoreFinish(false, false);

		//初始化加载
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// parent.getAdapter() is the header-aware wrapper, so position 1 maps to adapter item
			// 0; a failed cast or lookup is swallowed and nothing is selected.
			ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
			if (item != null && item.data != null && item.data instanceof TopicBean) {
				selectTopic((TopicBean)item.data);
			}
		} catch (Exception e) {
		}
	}
}
