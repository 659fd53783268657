/*
 * Collects feedback text and up to four screenshots, uploading each picture as soon as it is
 * chosen so that submitting only has to send the text and the addresses already uploaded. Tapping
 * the placeholder cell opens the image chooser, and its result goes to ImageAdapter.addAndUpload,
 * which starts one upload per picture and updates or drops that item from the upload callback.
 * submit reads the adapter through getUploadedUrls, which returns null while any upload is still
 * open, so the request goes out only once every picture has its remote address. The adapter is the
 * state shared by the grid, the upload callbacks and submit.
 */
package com.alvivel.android.view.setting;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.cell.UpdateImageCell;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.QiniuMgr;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_System;
import com.alvivel.android.view.ViewGT;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.ChooseImageFeature;

/**
 * 意见反馈：反馈文字（不能为空）和最多 MAX_IMAGES 张截图。图片选好后立即上传，
 * 全部上传完成后文字和图片地址一起经 API_System.submitFeedback 提交，成功后关闭页面。
 */
public class FeedBackView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 最多附加的图片数 */
	static final int MAX_IMAGES = 4;
	/** 反馈文字的最大长度 */
	static final int MAX_LENGTH = 500;

	/**
	 * 一张附加的图片，由 UpdateImageCell 显示
	 */
	public static class UpdateImgObj {
		// 本地文件路径
		public String path;
		// 显示用的地址（本地文件的 file:// 地址）
		public String url;
		// 上传后的地址，上传完成前为 null
		public String uploadedUrl;
		// 上传进度 0~1，负数时不显示进度
		public double progress = -1;

		/**
		 * Builds the display address from the path at once, so the cell can show the local file
		 * before any upload finishes.
		 */
		public UpdateImgObj(String path) {
			this.path = path;
			this.url = Uri.fromFile(new File(path)).toString();
		}
	}

	private EditText contentInput;
	private TextView countText;
	private GridView imageGrid;
	private TextView submitButton;

	/**
	 * Created in onCreate; onItemClick and submit rely on onCreate having run.
	 */
	ImageAdapter adapter;

	public FeedBackView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "FeedBackView";
	}

	private void findViews() {
		contentInput = (EditText) findViewById(R.id.feedback_content);
		countText = (TextView) findViewById(R.id.feedback_count);
		imageGrid = (GridView) findViewById(R.id.feedback_images);
		submitButton = (TextView) findViewById(R.id.feedback_submit);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_feedback);
		findViews();
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam != null ? viewParam.title : null);
		findViewById(R.id.btn_back).setOnClickListener(this);
		submitButton.setOnClickListener(this);

		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the raw length, so a 520-character text reads "520/500"; the limit itself
				// is only enforced in submit.
				countText.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
		// Sets the counter at start, because the watcher only fires on a change.
		countText.setText("0/" + MAX_LENGTH);

		adapter = new ImageAdapter(getContext(), MAX_IMAGES);
		adapter.ownerView = this;
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideSoftInput(contentInput);
			close();
			break;
		case R.id.feedback_submit:
			// Drops the tap when ClickUtil reports a fast click, so one feedback is not sent
			// twice.
			if (ClickUtil.isFastClick()) {
				return;
			}
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 点加号（占位格）选图，已选的图片点了没有反应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the placeholder cell has a null item, so a tap on a chosen image returns here.
		if (adapter.getItem(position) != null) {
			return;
		}
		// With two images chosen and max 4, the chooser is asked for at most two more.
		int left = adapter.max - adapter.getList().size();
		if (left <= 0) {
			return;
		}
		// 只要静态图
		ViewGT.openImageChooser(getContext(), null, left, 1, new ChooseImageFeature.ChooseImageCallback() {
			@Override
			public void onChooseImage(ArrayList<String> paths) {
				adapter.addAndUpload(paths);
			}
		});
	}

	/**
	 * 提交：文字为空时只提示；图片未上传完时提示等待；未登录时先去登录
	 */
	void submit() {
		// Both length checks use the trimmed text, so spaces alone count as empty and outer spaces
		// do not count toward the limit.
		String content = contentInput.getText().toString().trim();
		if (content.length() == 0) {
			ToastHelper.show(RT.getString(R.string.feedback_empty));
			return;
		}
		if (content.length() > MAX_LENGTH) {
			ToastHelper.show(RT.getString(R.string.feedback_too_long));
			return;
		}
		// null means at least one picture is still uploading; an empty string means no pictures
		// and is sent as it is.
		String images = adapter.getUploadedUrls();
		if (images == null) {
			ToastHelper.show(RT.getString(R.string.feedback_uploading));
			return;
		}
		// Stops here when checkLogin returns false; the typed text and the uploaded images stay,
		// so a later tap can still send them.
		if (!UserMgr.checkLogin(getContext(), null)) {
			return;
		}
		final LoadingDialog loading = new LoadingDialog(getContext(), RT.getString(R.string.loading));
		loading.show();
		API_System.submitFeedback(content, images, new JSONResponse() {
			@Override
			public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
				// The dialog is dismissed on every reply, success or failure.
				loading.dismiss();
				if (errno == 0) {
					ToastHelper.show(RT.getString(R.string.feedback_thanks));
					hideSoftInput(contentInput);
					close();
				} else {
					// Prefers the server's message and falls back to the generic request error
					// when it is null or empty.
					ToastHelper.show(errmsg != null && errmsg.length() > 0 ? errmsg : RT.getString(R.string.err_request_http));
				}
			}
		});
	}

	/**
	 * 图片格：已选的图片，未满 max 张时最后一格是加号（数据为 null）。
	 * 加入的图片立即上传，上传中显示进度，失败的图片被去掉。发布文章的图片也用它。
	 */
	public static class ImageAdapter extends RDBaseAdapter<UpdateImgObj> {

		/** 最多张数 */
		public final int max;

		public ImageAdapter(Context context, int max) {
			super(context);
			this.max = max;
		}

		@Override
		public int getCount() {
			// The extra cell is the add placeholder: 3 images with max 4 give 4 cells, the last
			// one null, while 4 images give 4 cells and no placeholder.
			int n = getList().size();
			return n < max ? n + 1 : n;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view only when it is already an UpdateImageCell.
			UpdateImageCell cell = convertView instanceof UpdateImageCell ? (UpdateImageCell) convertView
					: new UpdateImageCell(context);
			// UpdateImageCell 按自己的宽度画进度，先给定格子的大小
			int size = PhoneUtil.dip2px(80.0f, context);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setData(getItem(position), position, this);
			return cell;
		}

		/**
		 * 追加图片（超过 max 的部分丢弃）并开始上传
		 */
		public void addAndUpload(ArrayList<String> paths) {
			if (paths == null) {
				return;
			}
			for (String path : paths) {
				// Stops once the list is full, so with three images held and two paths chosen only
				// the first path is added.
				if (getList().size() >= max) {
					break;
				}
				final UpdateImgObj obj = new UpdateImgObj(path);
				// Progress 0 marks the image as uploading until onSuccess sets it back to -1.
				obj.progress = 0;
				addItem(obj);
				// Each callback captures its own obj, so uploads finishing in any order update or
				// remove the right item.
				QiniuMgr.upload(path, QiniuMgr.UploadType.IMAGE, new QiniuMgr.QiniuUploadImageCallback(path, true) {
					@Override
					public void onSuccess(String url) {
						// Setting uploadedUrl is what lets getUploadedUrls count this image as
						// done.
						obj.uploadedUrl = url;
						obj.progress = -1;
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String failUrl, String reason, int statusCode) {
						// 上传失败的图片去掉，可以重新选
						removeItem(obj);
						notifyDataSetChanged();
						ToastHelper.show(RT.getString(R.string.image_upload_failed));
					}
				});
			}
			// One refresh after the loop shows all the new items and the placeholder change
			// together.
			notifyDataSetChanged();
		}

		/**
		 * 已上传图片的地址，逗号分隔（没有图片时为空串）；还有图片在上传时返回 null
		 */
		public String getUploadedUrls() {
			StringBuilder urls = new StringBuilder();
			// Walks in list order, so two finished uploads a and b are joined as "a,b".
			for (UpdateImgObj obj : getList()) {
				if (obj.uploadedUrl == null) {
					// One missing address makes the whole result null, so a partly uploaded set is
					// never sent.
					return null;
				}
				urls.append(urls.length() > 0 ? "," : "").append(obj.uploadedUrl);
			}
			return urls.toString();
		}
	}
}
