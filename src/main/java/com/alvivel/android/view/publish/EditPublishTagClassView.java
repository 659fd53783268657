/*
 * Lets the user pick one category, up to five related topics and an optional product, then hands
 * them to the listener passed in viewParam.data. Showing the view requests the category list, and
 * TagsResponse renders it. Selecting a category through TagSelectListener clears the chosen topics
 * and requests that category's topics, which TopicsResponse filters into the recommended cells.
 * Pending values from viewParam.data1 seed the first render that reads them and are then set to
 * null. Topics can also be created from the search box, and the chosen-topic list and its chip row
 * are kept in the same order so that removal by position stays aligned.
 */
package com.alvivel.android.view.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.api.API_Tag;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.search.ChooseTopicProductAndCreateView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

public class EditPublishTagClassView extends BaseView implements View.OnClickListener {

	private View titleBar;
	private ImageView closeIcon;
	private TextView titleText;
	private TextView doneButton;
	private ImageView topicIcon;
	private LinearLayout topicLayout;
	private TextView tagLabelText;
	private TagCells tagCells; // 品类标签
	private RelativeLayout tagLabelContainer;
	private TextView topicTitleText;
	private TextView topicSubtitleText;
	private TextView selectedTopicText;
	private RelativeLayout topicSelectContainer;
	private TextView tagHintText;
	private TextView tagCountText;
	TagCells selectedTagCells; // 已选的关联标签（主题）
	EditText searchInput; // 搜索框
	private TagCells recommendedTopicCells; // 推荐主题（标签）
	private RelativeLayout searchContainer;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private View footerDivider;
	private ImageView clearTopicEmptyIcon; // 清空主题（为空）
	private ImageView clearTopicIcon; // 清空主题（不为空）

	/**
	 * Caps selectedTopics: addSelectedTopic shows a toast at this count, while addSelectedTopics
	 * stops silently.
	 */
	final int maxTopicCount = 5; // 最大主题数
	/**
	 * The three pending lists come from viewParam.data1 and are set to null once read, so each
	 * affects only the first render that consumes it.
	 */
	ArrayList<TagBean> pendingTags; // 待编辑的品类
	ArrayList<TopicBean> pendingTopics; // 待编辑的单品
	ArrayList<TopicBean> pendingSelectedTopics; // 待编辑的选中主题
	TagBean selectedTag; // 当前选中品类
	/**
	 * Kept in the same order as the chips in selectedTagCells, because SelectedTagClickListener
	 * removes from both at one position. It is null until a topic is added and again after any
	 * category change.
	 */
	ArrayList<TopicBean> selectedTopics; // 当前选中的主题（标签）
	TopicBean selectedTopic; // 当前选中的单品

	EditPublishTagClassView.OnTagclassEditListener editListener;

	JSONResponse tagsResponse = new TagsResponse();

	/**
	 * renderTags uses this to select the pending category programmatically. It is a separate
	 * instance from the one attached to tagCells, but TagSelectListener keeps no fields, so both
	 * act the same.
	 */
	TagCells.OnItemSelectListener tagSelectListener = new TagSelectListener();

	public EditPublishTagClassView(Context context, ViewParam viewParam) {
		super(context, viewParam);
	}

	private void initViews() {
		titleBar = findViewById(R.id.gn_detailh_bar);
		closeIcon = (ImageView) findViewById(R.id.gn_detailh_icon_left);
		titleText = (TextView) findViewById(R.id.gn_detailh_text_title);
		doneButton = (TextView) findViewById(R.id.gn_detailh_text_right);
		topicIcon = (ImageView) findViewById(R.id.gn_detailh_text_right_icon);
		topicLayout = (LinearLayout) findViewById(R.id.gn_detailh_text_right_group);
		tagLabelText = (TextView) findViewById(R.id.act_publish_tag_selected_title);
		tagCells = (TagCells) findViewById(R.id.act_publish_flow);
		tagLabelContainer = (RelativeLayout) findViewById(R.id.act_publish_pick_title_item);
		topicTitleText = (TextView) findViewById(R.id.act_publish_tag);
		topicSubtitleText = (TextView) findViewById(R.id.act_publish_pick_tag_title);
		selectedTopicText = (TextView) findViewById(R.id.act_publish_tag_input);
		topicSelectContainer = (RelativeLayout) findViewById(R.id.act_publish_pick_tag_item);
		tagHintText = (TextView) findViewById(R.id.act_publish_class_title);
		tagCountText = (TextView) findViewById(R.id.act_publish_class_text);
		selectedTagCells = (TagCells) findViewById(R.id.act_publish_class_flow);
		searchInput = (EditText) findViewById(R.id.act_publish_class_search);
		recommendedTopicCells = (TagCells) findViewById(R.id.act_publish_class_search_result);
		searchContainer = (RelativeLayout) findViewById(R.id.act_publish_class_top);
		contentLayout = (LinearLayout) findViewById(R.id.act_publish_class_content);
		scrollView = (ScrollView) findViewById(R.id.act_pulish_tag_scroller);
		footerDivider = findViewById(R.id.bottom_line);
		clearTopicEmptyIcon = (ImageView) findViewById(R.id.act_publish_tag_search_icon);
		clearTopicIcon = (ImageView) findViewById(R.id.act_publish_tag_search_text_icon);
	}

	@Override
	public String getViewName() {
		return "EditPublishTagClassView";
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public void onInitView() {
		setContentView(R.layout.act_publish_tag);

		initViews();

		// 设置标题栏右侧按钮
		this.doneButton.setText("完成");
		this.doneButton.setVisibility(View.VISIBLE);
		this.doneButton.setOnClickListener(this);

		// 搜索框设置
		this.searchInput.setOnEditorActionListener(new EditorActionListener());

		// 分类区域
		this.tagCells.setSelectable(true);
		this.tagCells.setOnItemSelectListener(new TagSelectListener());

		this.recommendedTopicCells.setOnTagClickListener(new RecommendedTopicClickListener());
		this.selectedTagCells.setTagviewBuilder(this.selectedTagBuilder);
		this.selectedTagCells.setOnTagClickListener(this.selectedTagClickListener);

		// 主题选择
		this.selectedTopicText.setOnClickListener(this);
		this.clearTopicIcon.setOnClickListener(this);

		// Under a translucent status bar, both this view and the first child of the activity's
		// content view are set to fit system windows.
		if (UiUtil.isTranslucentStatus()) {
			setFitsSystemWindows(true);
			((ViewGroup) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
		}

		// viewParam.data must be the listener. data1 is read as an Object[] of pending categories,
		// pending products and pending selected topics. Any cast or index failure is swallowed,
		// and whatever was not assigned stays null.
		this.editListener = (OnTagclassEditListener) viewParam.data;
		try {
			Object[] data = (Object[]) viewParam.data1;
			this.pendingTags = (ArrayList<TagBean>) data[0];
			this.pendingTopics = (ArrayList<TopicBean>) data[1];
			this.pendingSelectedTopics = (ArrayList<TopicBean>) data[2];
		} catch (Exception e) {
		}

		refresh();
	}

	@Override
	public void onShow() {
		super.onShow();
		// Categories are requested on every show. TagsResponse ignores cached replies, so only a
		// non-cached reply renders.
		API_Tag.getTags(this.tagsResponse, true);

		try {
			// The pending product is used once. A product chosen later stays when the view shows
			// again after the product chooser.
			if (this.pendingTopics != null && this.pendingTopics.size() > 0) {
				this.setSelectedTopic(this.pendingTopics.get(0));
				this.pendingTopics = null;
			} else if (this.selectedTopic == null) {
				// With no pending product and none chosen, this puts the product row into its
				// empty state.
				this.setSelectedTopic(null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (ClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.gn_detailh_text_right:
			// Done requires a category. Without one, the toast shows and the view stays open.
			if (this.selectedTag == null) {
				ToastHelper.show("必须选择一个品类");
				break;
			}
			// Without a listener, nothing is handed back and the view is not closed.
			if (this.editListener != null) {
				ArrayList<TagBean> tags = new ArrayList<TagBean>();
				tags.add(this.selectedTag);

				ArrayList<TopicBean> topics = null;
				if (this.selectedTopic != null) {
					topics = new ArrayList<TopicBean>();
					topics.add(this.selectedTopic);
				}

				// Only one category is ever passed. selectedTopics goes through as it is and may
				// be null, and the product list is null when no product was chosen.
				this.editListener.onTagsEdited(tags, this.selectedTopics, topics);
				this.close();
			}
			break;

		case R.id.act_publish_tag_input:
			ViewGT.openChooseTopicProduct(this.getController(), new TopicChooseListener());
			break;

		case R.id.act_publish_tag_search_text_icon:
			this.setSelectedTopic(null);
			break;
		}
	}

	/**
	 * Keeps selectedTopic, its text and the two icons consistent: exactly one icon is visible, and
	 * the filled-state icon shows only while a product is set.
	 */
	private void setSelectedTopic(TopicBean topic) {
		if (topic != null) {
			this.selectedTopic = topic;
			this.selectedTopicText.setText(this.selectedTopic.name);
			this.clearTopicEmptyIcon.setVisibility(View.GONE);
			this.clearTopicIcon.setVisibility(View.VISIBLE);
		} else {
			this.selectedTopic = null;
			this.selectedTopicText.setText("");
			this.clearTopicEmptyIcon.setVisibility(View.VISIBLE);
			this.clearTopicIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The first pending tag is preselected, but only on the first render, because it is cleared
	 * right after being read. Later renders mark the category already chosen.
	 */
	private void renderTags(ArrayList<TagBean> tags) {
		// The current category stays marked when the view shows again.
		TagBean selectedTag = this.selectedTag;
		TagObj selectedObj = null;
		boolean fromPending = false;
		if (this.pendingTags != null && this.pendingTags.size() > 0) {
			selectedTag = this.pendingTags.get(0);
			this.pendingTags = null;
			fromPending = true;
		}

		ArrayList<TagObj> objs = new ArrayList<TagObj>();
		if (tags != null) {
			for (TagBean tag : tags) {
				// Categories are matched by id rather than by reference, so a pending bean from
				// the caller still marks the fetched entry.
				if (selectedTag != null && selectedTag.id == tag.id) {
					TagObj tagObj = new TagObj(0, tag.name, true, tag);
					objs.add(tagObj);
					selectedObj = tagObj;
				} else {
					objs.add(new TagObj(0, tag.name, false, tag));
				}
				// Outside debug builds the check runs after each add, so the row stops at eight
				// entries: adding the eighth makes the size 8, which is greater than 7.
				if (!RT.DEBUG) {
					if (objs.size() > 7) {
						break;
					}
				}
			}
		}
		// If the selected category is not among the kept entries, or tags is null after a failed
		// fetch, it is inserted first so the choice stays visible. The row can then hold nine
		// entries.
		if (selectedTag != null && selectedObj == null) {
			TagObj tagObj = new TagObj(0, selectedTag.name, true, selectedTag);
			objs.add(0, tagObj);
			selectedObj = tagObj;
		}
		this.tagCells.setTags(objs);

		// Only a pending category triggers the listener. A category that was already current keeps
		// its topics untouched.
		if (fromPending && selectedObj != null) {
			// Selecting the pending tag through the listener also resets topics and starts loading
			// the topics for this tag. The listener ignores the null view and the position.
			this.tagSelectListener.onItemSelect(this.tagCells, null, 0, selectedObj);
		}
	}

	private void showRecommendedTopics(ArrayList<TopicBean> topics) {
		ArrayList<TagObj> objs = new ArrayList<TagObj>();
		if (topics != null) {
			for (TopicBean topic : topics) {
				objs.add(new TagObj(0, topic.name, false, topic));
				// Outside debug builds the cap is 21 entries, since the check follows the add.
				// TopicsResponse already passes at most 20.
				if (!RT.DEBUG) {
					if (objs.size() > 20) {
						break;
					}
				}
			}
		}
		this.recommendedTopicCells.setTags(objs);

		// Pending selected topics are applied here, after TagSelectListener has cleared
		// selectedTopics for the new category; applied any earlier, that reset would wipe them.
		// The first call consumes them, including the call with null made when a category is
		// deselected.
		if (this.pendingSelectedTopics != null && this.pendingSelectedTopics.size() > 0) {
			this.addSelectedTopics(this.pendingSelectedTopics);
			this.pendingSelectedTopics = null;
		}
	}

	private void addSelectedTopic(TopicBean topic) {
		ArrayList<TagObj> objs = new ArrayList<TagObj>();
		if (this.selectedTopics == null) {
			this.selectedTopics = new ArrayList<TopicBean>();
		}
		// A topic counts as already present if it is equal or shares an id, so a created topic
		// whose id matches a recommended one is not added twice.
		if (topic != null && !this.selectedTopics.contains(topic) && !this.hasTopicWithId(this.selectedTopics, topic.id)) {
			// At the limit the toast shows and the chips are not rebuilt. A null or duplicate
			// topic skips the add but still rebuilds the chips.
			if (this.selectedTopics.size() >= this.maxTopicCount) {
				ToastHelper.show("最多可添加5个标签哦~");
				return;
			}
			this.selectedTopics.add(topic);
		}
		// Chips are rebuilt from selectedTopics in list order, so each chip position equals its
		// list position.
		for (TopicBean selected : this.selectedTopics) {
			objs.add(new TagObj(0, selected.name, false, selected));
		}
		this.selectedTagCells.setTags(objs);
		this.selectedTagCells.setVisibility(objs.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void addSelectedTopics(ArrayList<TopicBean> topics) {
		ArrayList<TagObj> objs = new ArrayList<TagObj>();
		if (this.selectedTopics == null) {
			this.selectedTopics = new ArrayList<TopicBean>();
		}
		if (topics != null) {
			for (TopicBean topic : topics) {
				if (topic != null && !this.selectedTopics.contains(topic) && !this.hasTopicWithId(this.selectedTopics, topic.id)) {
					// Unlike addSelectedTopic, topics beyond the limit are dropped without a
					// toast. Duplicates within the input are skipped by the same checks.
					if (this.selectedTopics.size() >= this.maxTopicCount) {
						break;
					}
					this.selectedTopics.add(topic);
				}
			}
		}
		for (TopicBean topic : this.selectedTopics) {
			objs.add(new TagObj(0, topic.name, false, topic));
		}
		this.selectedTagCells.setTags(objs);
		this.selectedTagCells.setVisibility(objs.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean hasTopicWithId(ArrayList<TopicBean> topics, int topicid) {
		if (topics != null && topics.size() > 0) {
			for (TopicBean topic : topics) {
				if (topic != null && topic.id == topicid) {
					return true;
				}
			}
		}
		return false;
	}

	final void loadTopicsForTag() {
		// Requires selectedTag to be non-null. Each request gets its own TopicsResponse bound to
		// this tag id, so a reply that arrives after the user has switched categories is ignored.
		final int tagId = this.selectedTag.id;
		API_Tag.getTagTopics(tagId, 0, 50, new TopicsResponse(tagId), true);
	}

	private class EditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// Only the Done action with trimmed, non-empty text creates a topic.
				final String name = v.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
					if (ClickUtil.isFastClick()) {
						return false;
					}
					// The dialog cannot be cancelled, so it stays until TopicCreateResponse
					// dismisses it, which happens on every result code.
					final LoadingDialog loadingDialog = new LoadingDialog(getContext(), RT.getString(R.string.loading_submit_comment));
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
					// Topics are created with type 3, the same type that TopicsResponse keeps
					// among the recommendations.
					API_Topic.createTopic(name, 3, new TopicCreateResponse(loadingDialog, name));
				}
			}
			// Returning false in all cases leaves the editor's default handling of the action in
			// place.
			return false;
		}

		private class TopicCreateResponse implements JSONResponse {

			final LoadingDialog loadingDialog;
			final String topicName;

			public TopicCreateResponse(LoadingDialog loadingDialog,
					String topicName) {
				this.loadingDialog = loadingDialog;
				this.topicName = topicName;
			}

			@Override
			public void onResponse(JSONObject json, int rs, String msg, boolean cache) {
				this.loadingDialog.dismiss();
				// Codes 0 and 802 both count as success. The new topic is built from the typed
				// name and the returned topicid, added as a chip, and then the search box is
				// cleared and the keyboard hidden. Code 801 gets a fixed failure toast, and any
				// other code shows the server message.
				if (rs == 0 || rs == 802) {
					TopicBean topic = new TopicBean();
					topic.name = this.topicName;
					topic.id = json.optInt("topicid");
					addSelectedTopic(topic);
					searchInput.setText("");
					hideSoftInput(new View[]{ searchInput });
				} else {
					if (rs == 801) {
						ToastHelper.show("创建标签失败");
					} else {
						ToastHelper.show(msg);
					}
				}
			}

		}

	}

	private class TagsResponse implements JSONResponse {

		@Override
		public void onResponse(JSONObject json, int rs, String msg, boolean cache) {
			ArrayList<TagBean> tags = null;
			if (json != null && rs == 0) {
				try {
					tags = TagBean.parseList(json.optJSONArray("tags"));
				} catch (Exception e) {
				}
			}
			// A failed or unparsable non-cached reply still renders with null, which shows a
			// pending or selected category on its own.
			if (!cache) {
				renderTags(tags);
			}
		}

	}

	private class TagSelectListener implements TagCells.OnItemSelectListener {

		@Override
		public void onItemSelect(TagCells cells, View view, int position, TagObj obj) {
			// Any category change, whether select or deselect, drops the chosen topics, their
			// chips and the search text.
			selectedTopics = null;
			selectedTagCells.clear();
			selectedTagCells.setVisibility(View.GONE);
			searchInput.setText("");
			hideSoftInput(new View[] { searchInput });

			// When obj.selected is true, the tapped category becomes current and its topics load.
			// Otherwise the category is cleared and the recommendations are emptied.
			if (obj.selected) {
				selectedTag = (TagBean) obj.data;
				loadTopicsForTag();
			} else {
				selectedTag = null;
				showRecommendedTopics(null);
			}
		}

	}

	private class TopicsResponse implements JSONResponse {

		final int tagId;
		boolean loaded; // 是否加载完成，保证只响应第一次请求成功结果

		public TopicsResponse(int tagId) {
			this.tagId = tagId;
			this.loaded = false;
		}

		@Override
		public void onResponse(JSONObject json, int rs, String msg, boolean cache) {
			// A reply is used only if none has been accepted yet and the category has not changed
			// since the request; a null selectedTag also passes. The cache flag is not checked, so
			// a cached reply can be the one accepted.
			if (!this.loaded && (selectedTag == null || selectedTag.id == this.tagId)) {
				ArrayList<TopicBean> topics = new ArrayList<TopicBean>();
				// A non-zero result leaves the recommendations as they were.
				if (json != null && rs == 0) {
					try {
						ArrayList<TopicBean> arr = TopicBean.parseList(json.optJSONArray("topics"));
						if (arr != null) {
							for (TopicBean topic : arr) {
								// Only type 3 topics are kept, at most 20, in the order the server
								// sent them.
								if (topic.type == 3) {
									topics.add(topic);
									if (topics.size() >= 20) {
										break;
									}
								}
							}
						}
						showRecommendedTopics(topics);
						this.loaded = true;
					} catch (Exception e) {
						// On a parse error the row is emptied, but loaded stays false, so a later
						// reply to the same request can still fill it.
						showRecommendedTopics(null);
					}
				}
			}
		}

	}

	private class RecommendedTopicClickListener implements TagOnClickListener {

		@Override
		public void onTagClick(TagObj tag, TextView view, int position) {
			try {
				// A tapped recommendation is added as a chosen topic, and the add's limit and
				// duplicate rules apply. A payload that is not a TopicBean fails the cast, and the
				// exception is swallowed.
				addSelectedTopic((TopicBean) tag.data);
			} catch (Exception e) {
			}
		}

	}

	private class SelectedTagClickListener implements TagOnClickListener {

		@Override
		public void onTagClick(TagObj tag, TextView view, int position) {
			try {
				ArrayList<TagObj> objs = selectedTagCells.getTags();
				// Removes the same position from both the chip list and selectedTopics, which
				// relies on the add methods building chips in list order. Exceptions, such as a
				// null selectedTopics or an out-of-range position, are swallowed.
				objs.remove(position);
				selectedTopics.remove(position);
				selectedTagCells.setTags(objs);
				selectedTagCells.setVisibility(objs.size() > 0 ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
			}
		}

	}

	TagOnClickListener selectedTagClickListener = new SelectedTagClickListener();

	class TagViewBuilder implements TagCells.TagviewBuilder {

		int itemSpacing;
		int drawablePadding;
		int horizontalMargin;
		int horizontalPadding;

		/**
		 * Sizes are converted from dp to pixels once per builder: spacing 30, drawable padding 7,
		 * margin 6 and side padding 10.
		 */
		public TagViewBuilder() {
			this.itemSpacing = PhoneUtil.dipToPx(30, getContext());
			this.drawablePadding = PhoneUtil.dipToPx(7, getContext());
			this.horizontalMargin = PhoneUtil.dipToPx(6, getContext());
			this.horizontalPadding = PhoneUtil.dipToPx(10, getContext());
		}

		@Override
		public int getSpacing() {
			return this.itemSpacing;
		}

		@Override
		public TextView createTagView(int position) {
			TextView tagView = new TextView(getContext());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tagView.setTextColor(Color.WHITE);
			tagView.setGravity(Gravity.CENTER);
			tagView.setSingleLine();
			tagView.setCompoundDrawablePadding(this.drawablePadding);
			tagView.setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0);
			tagView.setBackgroundResource(R.drawable.share_tag_remove_btn);
			return tagView;
		}

		@Override
		public int bindTagView(TextView tagView, TagObj tagObj, int position) {
			// Returns the width the cell reserves: margin, both paddings, the measured text and
			// the drawable padding. For example, at density 2 with text measuring 48.6 px, width
			// becomes 12, then 12 + 88.6 narrowed by int += float to 100, then 114. The delete
			// icon's own width is not counted.
			int width = 0;
			tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_tag_delete_icon, 0);

			width += this.horizontalMargin;

			tagView.setText(tagObj.text);
			width += tagView.getPaddingLeft() + tagView.getPaddingRight() + tagView.getPaint().measureText(tagObj.text);

			width += this.drawablePadding;

			return width;
		}

		@Override
		public void onTagLayout(TextView v, int left, int top, int width, int height) {
		}

	}

	TagCells.TagviewBuilder selectedTagBuilder = new TagViewBuilder();

	public interface OnTagclassEditListener {

		/**
		 * tags always holds exactly one category. tagTopics may be null, and topics holds the
		 * single product or is null.
		 */
		public void onTagsEdited(ArrayList<TagBean> tags, ArrayList<TopicBean> tagTopics, ArrayList<TopicBean> topics);

	}

	private class TopicChooseListener implements ChooseTopicProductAndCreateView.ChooseTopicProductListener {

		@Override
		public void onTopicChosen(TopicBean topicBean) {
			try {
				// The chooser's result becomes the product. The next onShow keeps it, because
				// pendingTopics has already been consumed and selectedTopic is no longer null.
				setSelectedTopic(topicBean);
			} catch (Exception e) {
			}
		}

	}

}
