/*
 * Runs a tabbed main screen: a content frame holds the home, discover, mtn and mine pages, each
 * built on first use and keyed by a HostTitle ordinal. showTab brings the chosen page to the
 * front, resumes it, and hides and pauses the others; tapping the current tab again refreshes it
 * instead. initView registers event listeners for network state, role switch and topic publish
 * events, and onDetachedFromWindow removes them. Publishing runs from the publish button or a
 * topic event through showPublishDialog, PublishAction, pickVideo, a camera permission request,
 * the system video picker and VideoResultListener, which resolves a file path. loadVideoFile then
 * reads its metadata, checks the duration, saves a thumbnail and opens the publish page.
 */
package com.alvivel.android.view.main;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.alvivel.android.R;
import com.alvivel.android.dialog.UserPublishDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.publish.VideoCoverEditView;

import java.io.File;
import java.util.ArrayList;

import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.DMImageTool;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.tabhost.main.MainTabButton;
import org.lorralix.widget.tabhost.main.MainTabHost;
import android.content.Intent;
import java.util.List;
import org.lorralix.view.manager.BaseActivity.PermissionRequestObj;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;

public class MainView extends BaseView implements
        View.OnClickListener, MainTabHost.OnCheckedChangeListener {
    private FrameLayout contentLayout;
    private LinearLayout tabLayout;
    private MainTabButton homeTabButton;
    private MainTabButton discoverTabButton;
    private MainTabButton mtnTabButton;
    private MainTabButton mineTabButton;
    private ImageView publishButton;
    public MainTabHost tabHost;
    /**
     * Holds a HostTitle ordinal. It starts at HT_HOME, so the first showTab(HT_HOME) only
     * builds the home page because the content child count is still zero.
     */
    public int currentTab = HostTitle.HT_HOME.ordinal();
    public HomeView homeView;
    public DiscoverView discoverView;
    public MtnView mtnView;
    public MineView mineView;
    /**
     * Topic stored by showPublishDialog and passed to the video publish page in loadVideoFile; the
     * publish button passes null.
     */
    TopicBean topic;

    /**
     * Shown or hidden by the network event, but only while the home tab is current.
     */
    RelativeLayout homeBar;

    public MainView(Context context, ViewParam viewParam) {
        super(context, viewParam);
    }

    @Override
    public void initView() {
        // The layout must be inflated before initViews, because every findViewById there reads
        // from it.
        setContentView(R.layout.l_main);
        initViews();
        // The listener is attached before the first setCheckedTab, so any checked-change callback
        // for the initial tab reaches this view.
        tabHost.setOnCheckedChangeListener(this);
        tabHost.setCheckedTab(currentTab);

        // Event 4097 has no case in MainEventListener, so it falls through to default and does
        // nothing.
        EventManager.getInstance().addListener(4097, eventListener);
        // 4098：角色切换
        EventManager.getInstance().addListener(4098, eventListener);
        // 4：网络状态变化
        EventManager.getInstance().addListener(4, eventListener);
        // 327687：发布话题
        EventManager.getInstance().addListener(327687, eventListener);

        publishButton.setOnClickListener(this);

        // currentTab already equals HT_HOME here, but the content frame has no children yet, so
        // showTab takes the build branch rather than the refresh branch.
        showTab(HostTitle.HT_HOME.ordinal(), false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventManager.getInstance().removeListener(4097, eventListener);
        EventManager.getInstance().removeListener(4098, eventListener);
        EventManager.getInstance().removeListener(4, eventListener);
        // 2：页面返回结果
        EventManager.getInstance().clearListeners(BaseActivity.EVENT_ACTIVITY_RESULT);
        EventManager.getInstance().removeListener(327687, eventListener);
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.tabhost_content);
        tabLayout = (LinearLayout) findViewById(R.id.tabhost_tabbar);
        homeTabButton = (MainTabButton) findViewById(R.id.tabhost_nav_home_item);
        discoverTabButton = (MainTabButton) findViewById(R.id.tabhost_nav_message_item);
        mtnTabButton = (MainTabButton) findViewById(R.id.tabhost_nav_discover_item);
        mineTabButton = (MainTabButton) findViewById(R.id.tabhost_nav_me_item);

        tabHost = (MainTabHost) findViewById(R.id.tabhost);
        publishButton = (ImageView) findViewById(R.id.tabhost_nav_others_item);
        homeBar = (RelativeLayout) findViewById(R.id.home_menu_container);
    }

    @Override
	public boolean showTab(int tabTitle, boolean showAnim) {
		// Selecting the tab that is already shown, once a page exists, refreshes that page instead
		// of switching. Exceptions from the page calls are only printed.
		if ((currentTab == tabTitle) && (contentLayout.getChildCount() > 0)) {
			try {
				if (tabTitle == HostTitle.HT_HOME.ordinal()) {
					homeView.onEmptyHook();
				} else if (tabTitle == HostTitle.HT_DISCOVER.ordinal()) {
                    discoverView.refreshOrScrollToTop();
				} else if (tabTitle == HostTitle.HT_MTN.ordinal()) {
					mtnView.onRefreshClick();
				} else if (tabTitle == HostTitle.HT_MINE.ordinal()) {
                    mineView.refresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Every real tab switch clears Fresco's in-memory image caches before the next page is
			// shown.
			Fresco.getImagePipeline().clearMemoryCaches();
			if (tabTitle == HostTitle.HT_HOME.ordinal()) {
				if (homeView == null) {
					homeView = new HomeView(getContext(), null);
					homeView.initView();
				}
				homeView.setVisibility(VISIBLE);
				// A page is added and loaded only once. Later switches to it only make it visible,
				// bring it to front and resume it.
				if (contentLayout.indexOfChild(homeView) == -1) {
					contentLayout.addView(homeView);
					homeView.loadData();
				}
				homeView.bringToFront();
				homeView.onResume();

                // The tab bar is hidden while home is shown and made visible for every other tab.
                tabLayout.setVisibility(GONE);
			} else if (tabTitle == HostTitle.HT_DISCOVER.ordinal()) {
                if (discoverView == null) {
                    discoverView = new DiscoverView(getContext(), null);
                    discoverView.initView();
                }
                discoverView.setVisibility(VISIBLE);
                if (contentLayout.indexOfChild(discoverView) == -1) {
                    contentLayout.addView(discoverView);
                    discoverView.loadData();
                }
                discoverView.bringToFront();
                discoverView.onResume();

                tabLayout.setVisibility(VISIBLE);
            } else if (tabTitle == HostTitle.HT_MTN.ordinal()) {

				if (mtnView == null) {
					mtnView = new MtnView(getContext(), null);
					mtnView.initView();
				}
				mtnView.setVisibility(VISIBLE);
				if (contentLayout.indexOfChild(mtnView) == -1) {
					contentLayout.addView(mtnView);
					mtnView.loadData();
				}
				mtnView.bringToFront();
				mtnView.onResume();
                tabLayout.setVisibility(VISIBLE);
            } else if (tabTitle == HostTitle.HT_MINE.ordinal()) {
                // Without login nothing is switched. MineLoginListener calls showTab again after a
                // successful login.
                if (!UserMgr.checkLogin(getContext(), new MineLoginListener(this))) {
                    return false;
                }

                if (mineView == null) {
                    mineView = new MineView(getContext(), null);
                    mineView.initView();
                }
                mineView.setVisibility(VISIBLE);
                if (contentLayout.indexOfChild(mineView) == -1) {
                    contentLayout.addView(mineView);
                    mineView.loadData();
                }
                mineView.bringToFront();
                mineView.onResume();

                tabLayout.setVisibility(VISIBLE);
            }
            // currentTab must be updated before hideOtherViews, which finds the page to keep
            // through getCurrentView.
            currentTab = tabTitle;

			hideOtherViews();
			this.contentLayout.postInvalidate();
		}
		// Returns false only when the mine tab is refused for lack of login.
		return true;
	}

    @Override
	public void loadData() {
        // The worker thread is started only while isLoaded reports false.
        if (!this.isLoaded())
            this.startWorker();
        super.loadData();
	}

	EventListener eventListener = new MainEventListener(this);

    /**
     * The topic is stored even when the login check fails. No login listener is passed, so nothing
     * continues after a later login. The dialog's publish action leads to pickVideo.
     */
    public void showPublishDialog(TopicBean topicBean) {
        this.topic = topicBean;
        if (UserMgr.checkLogin(getContext(), null)) {
            UserPublishDialog publishDialog = new UserPublishDialog(getContext());

            publishDialog.setTopic(this.topic);
            publishDialog.setPublishAction(new PublishAction(this));
            publishDialog.show();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Only the child that is the current page is resumed. The other pages stay paused from
		// hideOtherViews.
		int count = contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			// The cast relies on showTab adding only BaseView pages to the content frame.
			BaseView view = (BaseView) contentLayout.getChildAt(i);
			if (view != null && getCurrentView() == view) {
				view.onResume();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every child page is paused, including hidden ones that are already paused.
		int count = contentLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			BaseView view = (BaseView) contentLayout.getChildAt(i);
			view.onPause();
		}
	}

	/**
	 * Maps the currentTab ordinal to its page field. The result is null if that page has not been
	 * built yet.
	 */
	private BaseView getCurrentView() {
		BaseView v = null;

		if (currentTab == HostTitle.HT_HOME.ordinal()) {
			v = homeView;
		} else if (currentTab == HostTitle.HT_DISCOVER.ordinal()) {
            v = discoverView;
        } else if (currentTab == HostTitle.HT_MTN.ordinal()) {
			v = mtnView;
		} else if (currentTab == HostTitle.HT_MINE.ordinal()) {
			v = mineView;
		}
		return v;
	}

	/**
	 * Hides and pauses every child except the current page. It does nothing when getCurrentView
	 * returns null.
	 */
	private void hideOtherViews() {
		BaseView currentView = getCurrentView();
		if (currentView != null) {
			int count = contentLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				BaseView toView = (BaseView) contentLayout.getChildAt(i);// 隐藏并暂停非当前页
				if (currentView != toView) {
					toView.setVisibility(View.GONE);
					toView.onPause();
				}
			}
		}
	}

    private void startWorker() {
        new Thread(new Worker(this)).start();
    }

	@Override
	public String getName() {
		return "MainView";
	}

	@Override
	public Object getTag() {
		return getName();
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickUtil.isFastClick(500) flags are dropped, so a quick second tap does not
		// open a second publish dialog.
		if (ClickUtil.isFastClick(500)) {
			return;
		}

		switch (v.getId()) {
		case R.id.tabhost_nav_others_item:{
            showPublishDialog(null);
			break;
        }
		default:
			break;
		}
	}

	/**
	 * The camera permission is requested before the picker opens, and VideoPermissionRequest continues on the
	 * result.
	 */
	public void pickVideo() {
		// The cast requires the hosting context to be a BaseActivity; any other context throws
		// ClassCastException.
		final BaseActivity ba = (BaseActivity) getContext();
		ArrayList<String> permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.CAMERA);
		ba.requestPermissions(new VideoPermissionRequest(this, permissions, ba));
	}

	/**
	 * Registered only from VideoPermissionRequest and removed by itself on request code 1111.
	 */
	EventListener videoResultListener = new VideoResultListener(this);

	public void loadVideoFile(String path) {
		if (!StringUtil.isEmpty(path) && new File(path).exists()) {
			int rotation = 0;
			int width = 0;
			int height = 0;
			int duration = 0;
            int rate;
            String mimeType;

			// Size in bytes; it is converted to megabytes when the bean is filled.
			long size = new File(path).length();// 字节
			String thumbnail = null;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // Integer.valueOf throws on a missing key, so a file lacking rotation, width,
                // height, duration or bitrate metadata is rejected with a toast. rate and mimeType
                // are assigned only here, which the compiler accepts because the catch block
                // returns.
                rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));//视频rotation
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Duration metadata is in milliseconds, and integer division truncates it to
                // seconds, for example 20999 ms becomes 20.
                duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                rate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.show("视频文件无效");
                return;
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e2) {
                    }
                }
            }

            // Both bounds are strict: 21 to 599 whole seconds pass, while 20 s or 600 s gets the
            // range toast.
            if (duration > 20 && 600 > duration) {

                // Width and height are 0 only if both were parsed as 0. In that case the
                // thumbnail's shape decides the orientation.
                boolean sizeUnknown = (width == 0 && height == 0);

                // Thumbnail failures are swallowed. thumbnail is set before saveBitmap, so it
                // keeps the path even if saving throws, and rotation keeps its metadata value.
                try {
                    //获取缩略图
                    Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    String filename = VideoCoverEditView.getThumbnailPath(path, 0);
                    //存储缩略图
                    thumbnail = filename;
                    DMImageTool.saveBitmap(bmp, filename);

                    // A thumbnail taller than wide sets rotation to 90.
                    if (sizeUnknown) {
                        int bw = bmp.getWidth();
                        int bh = bmp.getHeight();
                        if (bw < bh) { //竖屏
                            rotation = 90;
                        }

                    }
                } catch (Exception e) {

                }

                //组合数据
                LocalVideoBean video = new LocalVideoBean();
                video.localPath = path;
                video.thumbnail = thumbnail;
                video.duration = duration;
                // Bytes to megabytes, for example 5242880 bytes gives 5.0.
                video.size = (float) (size / 1024.0 / 1024.0);
                video.width = width;
                video.height = height;
                // The bean's state field carries the rotation in degrees.
                video.state = rotation;
                video.rate = rate;

                if (!TextUtils.isEmpty(mimeType)) {
                    if (mimeType.contains("/")) {
                        // The last segment after a slash is used, so "video/mp4" becomes "mp4".
                        String[] arrays = mimeType.split("/");
                        video.format = arrays[arrays.length - 1];
                    } else {
                        video.format = mimeType;
                    }
                }

                //竖屏，宽高反过来
                if (rotation == 90 || rotation == 270) {
                    video.width = height;
                    video.height = width;
                }

                //跳转新页面
                ViewGT.openVideoPublish(this.getController(), video, topic);
            } else {
				ToastHelper.show("只能上传20秒～10分钟内的视频");
			}
		} else {
			ToastHelper.show("没有找到视频文件");
		}
	}

	

	/**
	 * Ordinals 0 to 3 serve as the tab ids in currentTab, showTab and the tab host.
	 */
	public enum HostTitle {
		HT_HOME, HT_DISCOVER, HT_MTN, HT_MINE

	}

	static class MainEventListener implements EventListener {

		/**
		 * @param arg1 网络状态事件中为网络状态，0 表示没有网络
		 */
		@Override
		public void onEvent(int what, int arg1, int arg2, Object obj) {
			// Cases 4098 and 327687 read mainView state, so this listener only works while its
			// MainView is attached.
			switch (what) {
				case 4:
					if (mainView.currentTab == HostTitle.HT_HOME.ordinal()) {
						// Only the home tab's menu bar reacts, and a network event on another tab
						// is ignored.
						mainView.homeBar.setVisibility(arg1 == 0 ? View.GONE : View.VISIBLE);
					}
					break;

				case 4098:
					if (mainView.currentTab == HostTitle.HT_MINE.ordinal()) {
						// A role switch while on the mine tab moves the tab host to the mtn tab.
						mainView.tabHost.setCheckedTab(HostTitle.HT_MTN.ordinal());
					}
					break;
				case 327687: {
					try {
						// The payload must be a TopicBean. Any other object, or null, is ignored.
						if (obj != null && obj instanceof TopicBean) {
							mainView.showPublishDialog((TopicBean) obj);
						}
					} catch (Exception e) {
					}
					break;
				}
				default:
					break;
			}

		}

		final MainView mainView;

		MainEventListener(MainView mainview) {
			mainView = mainview;

		}
	}

	static class MineLoginListener implements UserMgr.LoginListener {
		final MainView mainView;

		@Override
		public void onLoginSuccess() {
			// Retries the mine tab after login, and this time the login check in showTab passes.
			this.mainView.showTab(HostTitle.HT_MINE.ordinal(), false);
		}

		@Override
		public void onLoginFailed() {
		}

		@Override
		public void onLoginCancel() {
		}

		MineLoginListener(MainView mainview) {
			mainView = mainview;
		}
	}

	/**
	 * Run on a new thread from startWorker when loadData finds the view not yet loaded.
	 */
	static class Worker implements Runnable {

		@Override
		public void run() {
		}

		final MainView mainView;

		Worker(MainView mainview) {
			mainView = mainview;
		}
	}

	/**
	 * Given to the publish dialog as its publish action, and running it starts the video pick
	 * flow.
	 */
	static class PublishAction implements Runnable {
		final MainView mainView;

		@Override
		public void run() {
			mainView.pickVideo();
		}

		PublishAction(MainView mainview) {
			mainView = mainview;
		}
	}

	static class VideoPermissionRequest extends BaseActivity.PermissionRequestObj {

		@Override
		public void onResult(boolean isOk, List<String> list, BaseActivity.PermissionRequestObj handler) {
			if (isOk) {
				try {
					Intent intent;
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					intent.setType("video/*");
					ba.startActivityForResult(intent, 1111);
					// 2：页面返回结果
					EventManager.getInstance().clearListeners(BaseActivity.EVENT_ACTIVITY_RESULT);
					EventManager.getInstance().addListener(BaseActivity.EVENT_ACTIVITY_RESULT, mainView.videoResultListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// If refused, the handler shows its permission dialog for the camera permission.
				handler.showPermissionDialog(ba, "相机权限");
			}
		}

		final MainView mainView;
		final BaseActivity ba;

		VideoPermissionRequest(MainView mainview, List list, BaseActivity baseactivity) {
			super(list);
			mainView = mainview;
			ba = baseactivity;
		}
	}

	static class VideoResultListener implements EventListener {
		final MainView mainView;

		VideoResultListener(MainView mainview) {
			mainView = mainview;
		}

		@Override
		public void onEvent(int event, int requestCode, int resultCode, Object data) {
			DLOG.log("devuser", "data =" + data);
			switch (requestCode) {
				case 1111:
					// The listener unregisters itself before processing, so each picker launch is
					// handled once, even when the user cancels.
					EventManager.getInstance().removeListener(BaseActivity.EVENT_ACTIVITY_RESULT, this);
					if (resultCode == Activity.RESULT_OK) {
						String localPath = "";
						try {
							Intent intent = (Intent) data;
							String type = intent.getType();
							// An empty MIME type is let through; only a non-empty type that does
							// not start with "video/" is rejected.
							if (!StringUtil.isEmpty(type)) {
								if (!type.startsWith("video/")) {
									ToastHelper.show("非视频文件");
									return;
								}
							}
							Uri uri = intent.getData();
							Cursor cursor = null;
							try {
								// MediaStore's DATA column is queried for a file path. Any failure
								// here leaves localPath empty for the fallback below.
								cursor = mainView.getContext().getContentResolver().query(uri, null, null, null, null);
								if (cursor != null) {
									cursor.moveToFirst();
									localPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (cursor != null) {
									try {
										cursor.close();
									} catch (Exception e2) {
									}
								}
							}

							// The fallback derives a path from the URI. A content URI under
							// "/external_files/" is mapped below RT.externalStoragePath, so
							// "/external_files/DCIM/a.mp4" becomes that path plus "/DCIM/a.mp4".
							// Any other scheme keeps the raw URI path.
							if (StringUtil.isEmpty(localPath)) {
								String path = uri.getPath();
								if ("file".equals(uri.getScheme())) {
									path = uri.getPath();
								} else if ("content".equals(uri.getScheme()) && uri.getPath().startsWith("/external_files/")) {
									String relativePath = uri.getPath().substring("/external_files/".length());
									path = RT.externalStoragePath.concat("/").concat(relativePath);
								}
								File file = new File(path);
								// Only an existing regular file is accepted, and otherwise
								// localPath stays empty.
								if (file.exists() & file.isFile()) {
									localPath = file.getAbsolutePath();
								}
							}

							// An empty path makes loadVideoFile show its file-not-found toast.
							mainView.loadVideoFile(localPath);
						} catch (Exception e) {
							e.printStackTrace();
							ToastHelper.show("加载视频文件失败");
						}

					}
					break;
				default:
					break;
			}
		}
	}
}
