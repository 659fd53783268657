/*
 * Picks a product topic. refresh loads the first 100 topics and keeps the products in items.
 * Typing a keyword swaps the list for search results filtered the same way, and clearing it brings
 * items back. The header row creates a product from the keyword. Every path ends in choose, which
 * calls the listener from viewParam.data at most once and closes.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.PublishChooseTopicAdapter;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.header.TopicCreateHeader;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;

/**
 * 选择或新建单品（TopicBean.type 为 4 的话题）：列出单品，输入关键词时搜索；点一行或勾选后点“完成”选中，
 * 点列表头部的“创建”用关键词新建单品并选中。选中的单品交给 viewParam.data 的 ChooseTopicProductListener。
 */
public class ChooseTopicProductAndCreateView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 单品的话题类型 */
	static final int TYPE_PRODUCT = 4;

	/**
	 * Receives the chosen product; choose calls it at most once per view.
	 */
	public interface ChooseTopicProductListener {
		void onTopicChosen(TopicBean topicBean);
	}

	private EditText searchInput;
	private ImageView clearButton;
	private ListView listView;
	private TextView emptyText;

	/**
	 * List header showing the keyword with the create action; it is a list row, so list positions
	 * include it.
	 */
	TopicCreateHeader header;
	PublishChooseTopicAdapter adapter;
	ChooseTopicProductListener listener;

	/** 全部单品（不含搜索结果） */
	ArrayList<ListStateItem> items = new ArrayList<ListStateItem>();
	/** 当前关键词，没有时为 null */
	String keyword;

	public ChooseTopicProductAndCreateView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "ChooseTopicProductAndCreateView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_choose_topic_product);
		searchInput = (EditText) findViewById(R.id.product_search_input);
		clearButton = (ImageView) findViewById(R.id.product_search_clear);
		listView = (ListView) findViewById(R.id.product_list);
		emptyText = (TextView) findViewById(R.id.product_empty);
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(
				StringUtil.isEmpty(viewParam.title) ? RT.getString(R.string.product_choose_title) : viewParam.title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.product_done).setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Hidden until a keyword is typed.
		clearButton.setVisibility(View.GONE);

		if (viewParam.data instanceof ChooseTopicProductListener) {
			listener = (ChooseTopicProductListener) viewParam.data;
		}

		header = new TopicCreateHeader(getContext());
		listView.addHeaderView(header);
		header.setOnClickListener(createClickListener);
		adapter = new PublishChooseTopicAdapter(getContext());
		adapter.ownerView = this;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input of only spaces counts as no keyword.
				String str = s.toString().trim();
				keyword = str.length() == 0 ? null : str;
				clearButton.setVisibility(keyword == null ? View.GONE : View.VISIBLE);
				// The header always reflects the current keyword, empty when there is none.
				header.setData(keyword == null ? "" : keyword, 0, null);
				if (keyword == null) {
					// Clearing the keyword restores the loaded products without a request.
					show(items);
				} else {
					// A search is sent on every change; searchResponse shows any reply that
					// arrives while some keyword is set.
					API_Discover.search(keyword, 1, 0, 50, searchResponse);
				}
			}
		});
		header.setData("", 0, null);
	}

	@Override
	public void refresh() {
		// Only the first 100 topics are requested, so products beyond them are reachable only
		// through search.
		API_Topic.requestTopicPage(0, 100, listResponse, !isLoaded());
		super.refresh();
	}

	/** 只留单品 */
	static ArrayList<ListStateItem> products(JSONObject json, String key) {
		// A null json or missing array gives an empty list, never null, so show can always read
		// it.
		ArrayList<ListStateItem> list = new ArrayList<ListStateItem>();
		ArrayList<TopicBean> topics = json != null ? TopicBean.parseList(json.optJSONArray(key)) : null;
		if (topics != null) {
			for (TopicBean t : topics) {
				if (t.type == TYPE_PRODUCT) {
					list.add(new ListStateItem(t, 0));
				}
			}
		}
		return list;
	}

	/**
	 * Shows either the loaded products or search results; the empty text appears only when list is
	 * empty.
	 */
	void show(ArrayList<ListStateItem> list) {
		adapter.clear();
		adapter.addItems(list);
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	JSONResponse listResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
			// A failed load leaves items unchanged, which means still empty on the first load.
			if (errno != 0) {
				return;
			}
			// items is replaced even during a search but shown only when no keyword is set, so
			// clearing later shows the new list.
			items = products(json, "topics");
			if (keyword == null) {
				show(items);
			}
		}
	};

	JSONResponse searchResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
			// 晚到的结果（关键词已清空）不显示
			if (errno == 0 && keyword != null) {
				show(products(json, "list"));
			}
		}
	};

	/**
	 * 交出选中的单品（只交一次）并关闭
	 */
	void choose(TopicBean topic) {
		if (listener != null) {
			listener.onTopicChosen(topic);
			listener = null;
		}
		hideSoftInput(searchInput);
		close();
	}

	/**
	 * 用关键词新建单品；同名的单品已存在时服务器返回它
	 */
	View.OnClickListener createClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Creating needs a keyword; the header tap does nothing while the search box is empty.
			if (keyword == null || ClickUtil.isFastClick()) {
				return;
			}
			// Copied now so edits during the request don't change the name used for the fallback
			// topic.
			final String name = keyword;
			final LoadingDialog dialog = new LoadingDialog(getContext(), RT.getString(R.string.loading));
			// The dialog can't be cancelled, so nothing else can be chosen until the reply
			// arrives.
			dialog.setCancelable(false);
			dialog.show();
			API_Topic.createTopic(name, TYPE_PRODUCT, new JSONResponse() {
				@Override
				public void onResponse(JSONObject json, int errno, String errmsg, boolean cached) {
					dialog.dismiss();
					if (errno != 0 || json == null) {
						ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.product_create_failed) : errmsg);
						return;
					}
					TopicBean topic;
					// Prefers the full topic from the reply; otherwise builds a minimal product
					// topic from topicid and the typed name.
					JSONObject jo = json.optJSONObject("topic");
					if (jo != null) {
						topic = new TopicBean().parseJson(jo);
					} else {
						topic = new TopicBean();
						topic.id = json.optInt("topicid");
						topic.title = name;
						topic.name = name;
						topic.type = TYPE_PRODUCT;
					}
					choose(topic);
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideSoftInput(searchInput);
			close();
			break;
		case R.id.product_search_clear:
			searchInput.setText("");
			break;
		case R.id.product_done:
			// Done takes the adapter's selected row, while row taps choose at once.
			ListStateItem selected = adapter.getSelectedItem();
			if (selected == null) {
				ToastHelper.show(RT.getString(R.string.product_choose_none));
			} else {
				// The cast holds because this view fills the adapter only with rows built by
				// products.
				choose((TopicBean) selected.data);
			}
			break;
		default:
			break;
		}
	}

	/** 点一行直接选中它（头部的行不是单品，忽略） */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter includes the header, so position is used as given.
		Object o = parent.getAdapter().getItem(position);
		if (o instanceof ListStateItem && ((ListStateItem) o).data instanceof TopicBean) {
			choose((TopicBean) ((ListStateItem) o).data);
		}
	}
}
