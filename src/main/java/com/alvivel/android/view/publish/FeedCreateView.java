/*
 * Lets a user write and publish an article. onCreate wires the inputs and an image adapter that
 * starts uploading picks right away. publish validates the input, then buildArticle turns the text
 * and uploaded image URLs into a LocalFeedBean whose HTML becomes the feed content, with the first
 * image as cover. A loading dialog stays up until the publish reply arrives, and the view closes
 * only on success.
 */
package com.alvivel.android.view.publish;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.LocalFeedBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.setting.FeedBackView.ImageAdapter;
import com.alvivel.android.view.setting.FeedBackView.UpdateImgObj;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ChooseImageFeature;

/**
 * 发布文章：标题、正文和最多 MAX_IMAGES 张图片，可带一个话题（viewParam.data1 的 TopicBean）。
 * 图片选好后立即上传；发布时正文按段落和图片拼成 LocalFeedBean 的 HTML，第一张图做封面，经 API_Feed.publishFeed 发布。
 */
public class FeedCreateView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 最多图片数 */
	static final int MAX_IMAGES = 9;

	private EditText titleInput;
	private EditText contentInput;
	private TextView topicText;
	private GridView imageGrid;

	/**
	 * Holds picked images and their upload state; its list order is the order images appear in the
	 * article.
	 */
	ImageAdapter adapter;

	/**
	 * Topic from viewParam.data1, or null; when set it becomes the feed's only topic.
	 */
	TopicBean topic;

	public FeedCreateView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "FeedCreateView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_feed_create);
		titleInput = (EditText) findViewById(R.id.feed_create_title);
		contentInput = (EditText) findViewById(R.id.feed_create_content);
		topicText = (TextView) findViewById(R.id.feed_create_topic);
		imageGrid = (GridView) findViewById(R.id.feed_create_images);
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam.title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.feed_create_publish).setOnClickListener(this);

		topic = viewParam.data1 instanceof TopicBean ? (TopicBean) viewParam.data1 : null;
		if (topic != null) {
			topicText.setText("#" + (StringUtil.isEmpty(topic.title) ? topic.name : topic.title));
			topicText.setVisibility(View.VISIBLE);
		} else {
			topicText.setVisibility(View.GONE);
		}

		adapter = new ImageAdapter(getContext(), MAX_IMAGES);
		adapter.ownerView = this;
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideSoftInput(titleInput, contentInput);
			close();
			break;
		case R.id.feed_create_publish:
			// Double taps are ignored so the publish request isn't sent twice.
			if (!ClickUtil.isFastDoubleClick()) {
				publish();
			}
			break;
		default:
			break;
		}
	}

	/** 点加号选图（只要静态图） */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Free slots: with max 9 and 4 images picked, left is 5 and the chooser allows at most 5
		// more.
		int left = adapter.max - adapter.getList().size();
		// Only the add cell, whose item is null, opens the chooser; taps on picked images are
		// ignored, as is any tap once no slots remain.
		if (adapter.getItem(position) != null || left <= 0) {
			return;
		}
		ViewGT.openImageChooser(getContext(), null, left, 1, new ChooseImageFeature.ChooseImageCallback() {
			@Override
			public void onChooseImage(ArrayList<String> paths) {
				adapter.addAndUpload(paths);
			}
		});
	}

	/**
	 * 正文：每个非空段落一段文字，后面依次是图片
	 */
	LocalFeedBean buildArticle(String content) {
		LocalFeedBean article = new LocalFeedBean();
		// Each non-blank line becomes one trimmed text item, so 'a', an empty line and ' b' give
		// two items, 'a' and 'b'; all text comes before all images.
		for (String line : content.split("\n")) {
			if (line.trim().length() > 0) {
				article.addItem(new LocalFeedBean.FeedText(line.trim(), false, false, 0));
			}
		}
		for (UpdateImgObj obj : adapter.getList()) {
			// Only the image size is read, without loading pixels; if decoding fails the sizes are
			// not positive and are clamped to 0.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(obj.path, o);
			// The item gets the uploaded URL; the local path is read only for size.
			article.addItem(new LocalFeedBean.FeedImg("", obj.uploadedUrl, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
		}
		return article;
	}

	/**
	 * 标题不能为空，正文和图片不能都没有；图片上传完才能发布
	 */
	void publish() {
		// Both are trimmed, so a title of spaces counts as empty.
		String title = titleInput.getText().toString().trim();
		String content = contentInput.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			ToastHelper.show(RT.getString(R.string.feed_create_title_empty));
			return;
		}
		// Empty text is allowed when at least one image is picked.
		if (StringUtil.isEmpty(content) && adapter.getList().isEmpty()) {
			ToastHelper.show(RT.getString(R.string.feed_create_content_empty));
			return;
		}
		// A null from getUploadedUrls stops publishing with the uploading toast.
		if (adapter.getUploadedUrls() == null) {
			ToastHelper.show(RT.getString(R.string.feedback_uploading));
			return;
		}
		// Login is checked only after all local checks pass.
		if (!UserMgr.checkLogin(getContext(), null)) {
			return;
		}
		LocalFeedBean article = buildArticle(content);
		FeedBean feed = new FeedBean();
		feed.title = title;
		// The title is sent on its own; the body is HTML built from the trimmed text.
		feed.content = article.toHtml();
		LocalFeedBean.FeedImg cover = article.getFirstImage();
		if (cover != null) {
			feed.cover = cover.uri;
			feed.coverWidth = cover.width;
			feed.coverHeight = cover.height;
		}
		if (topic != null) {
			feed.topics = new ArrayList<TopicBean>();
			feed.topics.add(topic);
		}
		// The dialog is dismissed first in the reply, on both outcomes.
		final LoadingDialog loading = new LoadingDialog(getContext(), RT.getString(R.string.feed_create_publishing));
		loading.show();
		API_Feed.publishFeed(feed, new JSONResponse() {
			@Override
			public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
				loading.dismiss();
				// errno alone decides success; the body is not read.
				if (errno == 0) {
					ToastHelper.show(RT.getString(R.string.feed_create_published));
					hideSoftInput(titleInput, contentInput);
					close();
				} else {
					// An empty server message falls back to the generic failure text.
					ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.feed_create_failed) : errmsg);
				}
			}
		});
	}
}
