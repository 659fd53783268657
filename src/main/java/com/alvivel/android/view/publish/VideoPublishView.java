/*
 * Runs the publish screen for a local video. A video arrives either as a LocalVideoBean in the
 * view parameters or from a system picker result, which eventListener turns into a bean through
 * loadVideoFile. The user then picks a cover in the cover editor, writes a description and adds
 * topic and tag chips. Publishing chains uploadCover, uploadVideo and submitFeed through
 * callbacks. The uploaded cover and video URLs are kept on localVideo, so a retry after a failed
 * step skips the uploads that already succeeded.
 */
package com.alvivel.android.view.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.QiniuMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.VideoBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.search.ChooseTagAndLocalSearchView;
import com.alvivel.android.view.search.ChooseTopicAndCreateView;
import com.alvivel.android.view.search.ChooseTopicOfficialView;

import java.io.File;
import java.util.ArrayList;

import org.lorralix.log.DLOG;
import org.lorralix.net.Transaction;
import org.lorralix.net.TransactionAdapter;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.DMImageTool;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;
import java.util.List;

/**
 * Opened through the view controller: viewParam.data holds the LocalVideoBean and viewParam.data1
 * an optional preselected TopicBean. It is its own click listener for the publish button, the
 * cover and the topic, extra and tag rows.
 */
public class VideoPublishView extends BaseView implements View.OnClickListener {

	private View      toolbarView;
	private ImageView backImage;
	private TextView  titleView, publishButton;
	private ImageView arrowImage;
	private LinearLayout actionLayout;

	private FrescoImageView coverImage;
	private EditText        descEdit;
	TagCells topicCells, tagCells;
	private TagCells extraCells;
	private RelativeLayout topicLayout, extraLayout, tagLayout;
	private LinearLayout bottomLayout;
	private ScrollView   scrollView;
	private View         divider;

	/**
	 * Created on the first showLoading call and reused after that. The upload steps only change
	 * its message when it already exists.
	 */
	LoadingDialog loadingDialog;

	public VideoPublishView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops every listener of event type 2, including the picker listener added in
		// VideoPickPermissionRequest, so no picker result reaches a detached view.
		EventManager.getInstance().removeListeners(BaseActivity.EVENT_ACTIVITY_RESULT);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.v_video_publish);

		bindViews();

		publishButton.setText("发布");
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setOnClickListener(this);

		coverImage.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
		tagLayout.setOnClickListener(this);

		topicCells.setTagviewBuilder(tagViewBuilder);
		topicCells.setOnTagClickListener(topicRemoveListener);
		tagCells.setOnTagClickListener(tagRemoveListener);

		localVideo = (LocalVideoBean) viewParam.data;

		// 额外参数：预选的话题
		try {
			TopicBean topic = (TopicBean) viewParam.data1;
			if (topic != null) {
				topicItems = new ArrayList<TagObj>();
				TagObj obj = new TagObj(0, topic.title, false, topic);
				topicItems.add(obj);
				topicCells.setTags(topicItems);
			}
		} catch (Exception e) {

		}

	}

	private void bindViews() {
		toolbarView = findViewById(R.id.toolbar);
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		publishButton = (TextView) findViewById(R.id.action);
		arrowImage = (ImageView) findViewById(R.id.action_arrow);
		actionLayout = (LinearLayout) findViewById(R.id.action_layout);
		coverImage = (FrescoImageView) findViewById(R.id.cover);
		descEdit = (EditText) findViewById(R.id.desc);
		topicCells = (TagCells) findViewById(R.id.topic);
		topicLayout = (RelativeLayout) findViewById(R.id.topic_layout);
		extraCells = (TagCells) findViewById(R.id.extra);
		extraLayout = (RelativeLayout) findViewById(R.id.extra_layout);
		tagCells = (TagCells) findViewById(R.id.tag);
		tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		divider = findViewById(R.id.divider);
	}

	@Override
	public void onShow() {
		// Opens the cover editor when the view first shows (not on returns from the editor or the
		// choosers). Cancelling it while coverPending is still true closes this view.
		super.onShow();

		// 打开封面选择
		if (!isLoaded()) {
			coverImage.performClick();
		}
	}

	/**
	 * The dialog can't be cancelled by back or an outside tap, so only dismissLoading closes it.
	 * Each upload failure, and both outcomes of submitFeed, call dismissLoading. The message is
	 * reset here because the upload steps overwrite it.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getContext(), "正在处理...");
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		loadingDialog.setMessage("正在处理...");
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	// region 选择话题和标签

	ArrayList<TagObj> topicItems, tagItems;

	/**
	 * Installed only on topicCells, because bindTagView casts every chip's data to TopicBean. The
	 * pixel sizes are converted from dp once, when the builder is created.
	 */
	TagCells.TagviewBuilder tagViewBuilder = new TagCells.TagviewBuilder() {
		final int itemHeight = PhoneUtil.dip2px(20f, getContext());

		final int paddingDp    = PhoneUtil.dip2px(2f, getContext());
		final int iconPadding  = PhoneUtil.dip2px(14f, getContext());

		@Override
		public int getTagHeight() {
			return itemHeight;
		}

		// Prefixes the title with '#' and colours it through StringUtil.highlight, orange by
		// default. Highlighted topics use blue instead and get a right-hand arrow drawable, which
		// takes extra width.
		@Override
		public int bindTagView(TextView v, TagObj tag, int position) {
			String color = "#FF851A";

			int width = 0;

			if (((TopicBean) tag.data).isHighlighted()) {
				v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.t_list_next, 0);
				color = "#1A88FF";
				width = iconPadding;
			}

			String title = '#' + tag.text;
			v.setText(StringUtil.highlight(title, "#", color));

			// 返回标签占用的宽度
			float textWidth = v.getPaint().measureText(title) + v.getPaddingLeft() + v.getPaddingRight();
			// The returned pixel width is used to lay out the chip. For example, at density 2 a
			// highlighted chip with 60px of text and 8px padding on each side gives 60+16+4+28 =
			// 108.
			return (int) textWidth + paddingDp + width;
		}

		// Does nothing, so the styles set in createTagView stay as they are.
		@Override
		public void styleTagView(TextView v, int position, int id, int color, int color_pressed) {
		}

		@Override
		public TextView createTagView(int id) {
			TextView view = new TextView(getContext());
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			view.setTextColor(0xffffffff);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine();
			view.setCompoundDrawablePadding(paddingDp);

			return view;
		}
	};

	/**
	 * Tapping a topic chip removes that entry from topicItems and redraws the row;
	 * tagRemoveListener does the same for tags.
	 */
	TagOnClickListener topicRemoveListener = new TagOnClickListener() {
		@Override public void onTagClick(TagObj t, TextView v, int position) {
			topicItems.remove(t);
			topicCells.setTags(topicItems);
		}
	};

	TagOnClickListener tagRemoveListener = new TagOnClickListener() {
		@Override public void onTagClick(TagObj t, TextView v, int position) {
			tagItems.remove(t);
			tagCells.setTags(tagItems);
		}
	};

	// endregion

	// region 事件

	boolean coverPending = true;// 等待选择封面中

	@Override public void onClick(View v) {
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.action:
				// A missing video path, thumbnail or description only shows a toast; no upload
				// starts.
				if (canPublish()) {
					publish();
				} else {
					ToastHelper.show("请编辑完整");
				}
				break;
			case R.id.cover:
				// 选择封面
				ViewGT.openVideoCoverEdit(getController(), localVideo, new VideoCoverEditView.ChooseCoverCallback() {
					@Override public void onCancel() {
						if (coverPending) {
							close();
						}
					}

					@Override public void onConfirm(LocalVideoBean video, String url) {
						coverPending = false;

						// The chosen cover becomes the local thumbnail, which uploadCover later
						// uploads; a cover uploaded by an earlier try no longer matches it.
						video.thumbnail = url;
						video.cover = null;
						updatePreview();

					}
				});
				break;
			case R.id.topic_layout:
			case R.id.extra_layout:
				// 话题（扩展行：官方话题）
				ChooseTopicAndCreateView.ChooseTopicListener topicListener = new ChooseTopicAndCreateView.ChooseTopicListener() {
					@Override public void onTopicChosen(TopicBean topic) {
						try {
							if (topic != null) {
								if (topicItems == null) {
									topicItems = new ArrayList<TagObj>();
								} else {
									for (TagObj tagObj : topicItems) {
										TopicBean t = (TopicBean) tagObj.data;
										if (topic.id == t.id) {
											ToastHelper.show("此话题已添加");
											return;
										}
									}
								}

								TagObj obj = new TagObj(0, topic.title, false, topic);
								topicItems.add(obj);
								topicCells.setTags(topicItems);
							}
						} catch (Exception e) {
						}
					}
				};
				if (v.getId() == R.id.extra_layout) {
					ViewParam param = new ViewParam("");
					param.data = topicListener;
					getController().showView(ChooseTopicOfficialView.class, param);
				} else {
					ViewGT.openChooseTopic(getController(), topicListener);
				}
				break;
			case R.id.tag_layout:
				// 标签
				ViewGT.openChooseTag(getController(), new ChooseTagAndLocalSearchView.ChooseTagListener() {
					@Override public void onTagChosen(TagBean tag) {
						try {
							if (tag != null) {
								if (tagItems == null) {
									tagItems = new ArrayList<TagObj>();
								} else {
									if (tagItems.size() >= 5) {
										ToastHelper.show("最多添加5个标签");
										return;
									}
									for (TagObj tagObj : tagItems) {
										TagBean t = (TagBean) tagObj.data;
										if (tag.id == t.id) {
											ToastHelper.show("此标签已添加");
											return;
										}
									}
								}

								TagObj obj = new TagObj(0, tag.title, false, tag);
								tagItems.add(obj);
								tagCells.setTags(tagItems);
							}
						} catch (Exception e) {
						}
					}
				});
				break;
			default:
				break;
		}
	}

	// endregion

	@Override public String getViewName() {
		return "VideoPublishView";
	}

	@Override public Object getTag() {
		return getViewName();
	}

	/**
	 * Takes at most the first 30 UTF-16 chars: a 45-char description keeps chars 0 to 29, and a
	 * 12-char one is returned whole.
	 */
	public String truncateDesc(String desc) {
		int max = desc.length() < 30 ? desc.length() : 30;
		return desc.substring(0, max);
	}

	/**
	 * Fits the cover preview so that its longer side is 110dp, keeping the video's aspect ratio.
	 * Multiplying by 1f avoids integer division.
	 */
	public void updatePreview() {
		// 根据比例算长宽
		float ratio = localVideo.width * 1f / localVideo.height;// <1竖着的
		if (ratio >= 1) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
			lp.width = PhoneUtil.dip2px(110, getContext());
			// For example, 1920x1080 gives a ratio of 1.778; at density 2 the width is 220px and
			// the height 123px.
			lp.height = (int) (lp.width / ratio);
			coverImage.setLayoutParams(lp);
		} else {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
			lp.height = PhoneUtil.dip2px(110, getContext());
			// For example, 720x1280 gives a ratio of 0.5625, so the height is 220px and the width
			// 123px at density 2.
			lp.width = (int) (lp.height * ratio);
			coverImage.setLayoutParams(lp);
		}

		FrescoImageHelper.getImage(localVideo.thumbnail, FrescoParam.QiniuParam.Z_MAX_L, coverImage);
	}

	/**
	 * The description must be non-empty; topics and tags are optional.
	 */
	public boolean canPublish() {
		return localVideo != null && !StringUtil.isEmpty(localVideo.localPath)
				&& localVideo != null && !StringUtil.isEmpty(localVideo.thumbnail)
				&& !StringUtil.isEmpty(descEdit.getText().toString());
	}

	/**
	 * Starts the upload chain; each step calls the next from its success callback.
	 */
	public void publish() {
		showLoading();
		uploadCover(localVideo);
	}

	// region 本地视频选择和加载

	EventListener eventListener = new EventListener() {
		@Override public void onEvent(int type, int requestCode, int resultCode, Object data) {
			DLOG.debug("devuser", "data =" + data);
			switch (requestCode) {
				// 1111 is the request code VideoPickPermissionRequest uses to launch the picker.
				case 1111:
					EventManager.getInstance().removeListener(BaseActivity.EVENT_ACTIVITY_RESULT, this);
					// Any other result, such as backing out of the picker, closes the screen.
					if (resultCode != Activity.RESULT_OK) {
						close();
						break;
					}
					try {
						Intent intent = (Intent) data;
						String mimeType = intent.getType();
						// An empty MIME type is let through; only an explicit type outside video/
						// is rejected.
						if (!StringUtil.isEmpty(mimeType) && !mimeType.startsWith("video/")) {
							ToastHelper.show("非视频文件");
							close();
							break;
						}
						Uri uri = intent.getData();

						// 先从媒体库查询文件路径
						String filePath = "";
						Cursor cursor = null;
						try {
							cursor = getContext().getContentResolver().query(uri, null, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							filePath = "";
						} finally {
							if (cursor != null) {
								try {
									cursor.close();
								} catch (Exception e) {
								}
							}
						}

						// 查询不到时按uri路径解析
						if (StringUtil.isEmpty(filePath)) {
							String path = uri.getPath();
							String realPath;
							if ("file".equals(uri.getScheme())) {
								realPath = uri.getPath();
							} else if ("content".equals(uri.getScheme()) && path.startsWith("/external_files/")) {
								String relative = path.substring("/external_files/".length());
								realPath = RT.externalRoot.concat("/").concat(relative);
							} else {
								realPath = path;
							}
							File file = new File(realPath);
							if (file.exists() & file.isFile()) {
								filePath = file.getAbsolutePath();
							}
						}
						loadVideoFile(filePath);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.show("加载视频文件失败");
						close();
						break;
					}
				default:
					break;
			}
		}
	};

	/**
	 * Reads the video's metadata, refuses videos over 10 minutes and saves the first frame as a
	 * thumbnail. It then replaces localVideo with a new bean and opens the cover editor. Every
	 * failing step shows a toast and closes the screen.
	 */
	public void loadVideoFile(String url) {
		if (StringUtil.isEmpty(url) || !new File(url).exists()) {
			ToastHelper.show("没有找到视频文件");
			close();
			return;
		}

		int height = 0, width = 0, duration = 0, durationS, bitrate = 0, state = 0;// state=90就是rotation
		String format = null;// mp4 aac ..
		long size = 0;

		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(url);

			// Integer.valueOf throws NumberFormatException when a key is absent and null comes
			// back. Any missing value therefore lands in the "invalid file" branch.
			Integer r = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));// 旋转
			Integer w = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			Integer h = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			// Whole seconds, truncated: 125900 ms becomes 125.
			durationS = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;// 秒
			Integer rate = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

			format = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

			height = h;
			width = w;

			duration = durationS;
			state = r;
			bitrate = rate;

		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.show("视频文件无效");
			close();
			return;
		} finally {
			if (mmr != null) {
				try {
					mmr.release();
				} catch (Exception e) {
				}
			}
		}

		// The limit is 600 s. Because of the truncation, a 600.9 s video passes and a 601 s one is
		// refused.
		if (durationS > 10 * 60) {
			ToastHelper.show("只能上传10分钟以内的视频");
			close();
			return;
		}

		// Only when both dimensions read as 0 does the thumbnail's width decide the rotation,
		// setting state to 90 on a mismatch.
		boolean noSize = width == 0 && height == 0;

		String thumbnailUrl = null;
		// Thumbnail failures are ignored. thumbnailUrl stays null only if the exception comes
		// before getThumbnailPath returns, and canPublish then blocks publishing.
		try {
			// 生成缩略图
			Bitmap firstThumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
			thumbnailUrl = VideoCoverEditView.getThumbnailPath(url, 0);
			DMImageTool.saveBitmap(firstThumbnail, thumbnailUrl);
			if (noSize) {
				// 读不到宽高时，按缩略图宽度判断为旋转
				if (width != firstThumbnail.getWidth()) {
					state = 90;
				}
			}
		} catch (Exception e) {
		}

		LocalVideoBean bean = new LocalVideoBean();
		bean.localPath = url;
		bean.thumbnail = thumbnailUrl;
		bean.duration = duration;
		bean.size = (float) (size / 1024.0 / 1024.0);// M
		bean.width = width;
		bean.height = height;
		bean.state = state;
		bean.rate = bitrate;
		// Keeps the part after the last slash: "video/mp4" becomes "mp4"; a value without a slash
		// is kept whole.
		if (!TextUtils.isEmpty(format)) {
			if (format.contains("/")) {
				String[] strs = format.split("/");
				bean.format = strs[strs.length - 1];
			} else {
				bean.format = format;
			}
		}

		// 旋转过的视频交换宽高
		if (state == 90 || state == 270) {
			bean.width = height;
			bean.height = width;
		}

		localVideo = bean;

		// 选择封面
		coverImage.performClick();

	}

	// endregion

	// region 上传

	LocalVideoBean localVideo;

	/**
	 * 上传封面
	 */
	private void uploadCover(final LocalVideoBean bean) {

		// A cover already uploaded by an earlier try is reused. onConfirm clears it whenever a new
		// cover is chosen.
		if (!StringUtil.isEmpty(bean.cover)) {
			// 封面已上传，直接上传视频
			uploadVideo(bean);
			return;
		}

		if (loadingDialog != null) {
			loadingDialog.setMessage("上传封面...");
		}

		// On failure bean.cover stays empty, so the next publish starts again from the cover
		// upload.
		QiniuMgr.upload(bean.thumbnail, QiniuMgr.UploadType.IMAGE, new QiniuMgr.QiniuUploadImageCallback(bean.thumbnail, true) {
			@Override public void onFailure(String failUrl, String reason, int statusCode) {
				dismissLoading();
				ToastHelper.show("上传封面失败");
			}

			@Override public void onSuccess(String url) {
				bean.cover = url;
				uploadVideo(bean);
			}
		});
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo(final LocalVideoBean bean) {

		// A video URL left by an earlier try skips the upload, so a failed submit is retried
		// without uploading again.
		if (!StringUtil.isEmpty(bean.url)) {
			// 视频已上传，直接提交
			submitFeed(bean);
			return;
		}

		if (loadingDialog != null) {
			loadingDialog.setMessage("上传视频 0% ");
		}

		QiniuMgr.upload(bean.localPath, QiniuMgr.UploadType.VIDEO, new QiniuMgr.QiniuUploadCallback(bean.localPath, false, 2) {
			@Override public void onFailure(String failUrl, String reason, int statusCode) {
				dismissLoading();
				ToastHelper.show("上传视频失败");
			}

			@Override public void onSuccess(String url) {
				bean.url = url;
				submitFeed(bean);
			}
		});
	}

	// 提交动态
	final void submitFeed(final LocalVideoBean bean) {

		if (loadingDialog != null) {
			loadingDialog.setMessage("提交内容...");
		}

		// The description is read now, after both uploads, so edits made during the upload are
		// included. The title is the first 30 chars of it.
		final FeedBean feedBean = new FeedBean();
		feedBean.content = descEdit.getText().toString();
		feedBean.title = truncateDesc(feedBean.content);

		feedBean.video = new VideoBean();
		feedBean.video.url = bean.url;
		feedBean.video.width = bean.width;
		feedBean.video.height = bean.height;
		feedBean.video.duration = bean.duration;
		feedBean.cover = bean.cover;
		// The cover size is taken from the video's size, which is already swapped for rotation.
		feedBean.coverWidth = bean.width;
		feedBean.coverHeight = bean.height;

		// 其他参数
		if (topicItems != null && topicItems.size() > 0) {
			feedBean.topics = new ArrayList<TopicBean>();
			for (TagObj tagObj : topicItems) {
				TopicBean t = (TopicBean) tagObj.data;
				feedBean.topics.add(t);
			}
		}
		if (this.tagItems != null && this.tagItems.size() > 0) {
			feedBean.tags = new ArrayList<TagBean>();
			for (TagObj tagObj : this.tagItems) {
				TagBean t = (TagBean) tagObj.data;
				feedBean.tags.add(t);
			}
		}

		// On success the screen closes. On failure it stays open with bean.cover and bean.url
		// kept, so publishing again only resubmits the feed.
		API_Feed.publishFeed(feedBean, new TransactionAdapter() {
			@Override public void onSuccess(Transaction t) {
				dismissLoading();
				close();
			}

			@Override public void onFailure(Transaction t) {
				ToastHelper.show("上传动态失败，请重新上传");
				dismissLoading();
				super.onFailure(t);
			}
		});
	}

	// endregion

	static class VideoPickPermissionRequest extends BaseActivity.PermissionRequestObj {

		BaseActivity  activity;
		VideoPublishView publishView;

		protected VideoPickPermissionRequest() {
			super(null);
		}

		@Override public void onResult(boolean success, List<String> failList,
								BaseActivity.PermissionRequestObj request) {
			if (success) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					intent.setType("video/*");
					this.activity.startActivityForResult(intent, 1111);
					// Every listener of the activity-result event is cleared first. After that
					// only this view's listener gets the picker result, and it is never registered
					// twice.
					EventManager.getInstance().removeListeners(BaseActivity.EVENT_ACTIVITY_RESULT);
					EventManager.getInstance().addListener(BaseActivity.EVENT_ACTIVITY_RESULT, publishView.eventListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On denial the request shows its permission dialog on the same activity.
				request.showPermissionDialog(this.activity, "相机权限");
			}
		}
	}
}
