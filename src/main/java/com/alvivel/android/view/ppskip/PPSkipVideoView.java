/*
 * A full-screen page for one video feed, with the author, counts, topic tags and like, comment and
 * share actions laid over the video, and vertical drags that move to the neighbouring page.
 * initView inflates and binds the views, creates the VideoHeader, reads the feed, its index and
 * its neighbours from viewParam, and registers the event and click listeners. refreshView then
 * fills everything from the feed and hands the video to the header, and setScreenSize sizes the
 * content, video and overlay. On release, a drag may call setActive, which animates translationY
 * and reports each stage to the PPSkipAnimationListener. Like, follow, comment and forward counts
 * live on the shared FeedBean, are updated after server replies or bus events, and are then bound
 * again.
 */
package com.alvivel.android.view.ppskip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.dialog.BaseDialog;
import com.alvivel.android.dialog.ContentReportDialog;
import com.alvivel.android.dialog.GbTipDialog;
import com.alvivel.android.dialog.MultiShareDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.alvivel.android.logic.bean.ShareObj;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.comment.VideoCommentListViewInMask;
import com.alvivel.android.view.videoplayer.MediaController;
import com.alvivel.android.view.videoplayer.VideoHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.log.DLOG;
import org.lorralix.net.Network;
import org.lorralix.net.Network.NetworkMode;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.RandomUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.BounceScrollView;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.recycler.BaseRecyclerAdapter;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.lorralix.widget.tagcells.TagOnClickListener;

/**
 * Each instance shows exactly one FeedBean. The PPSkipChild methods (setAnimationListener,
 * setNeighbors, setActive, getPosition) let a host place it among the neighbouring pages and hear
 * when a switch starts and ends.
 */
public class PPSkipVideoView extends BaseView implements View.OnClickListener,
		PPSkipChild {
	public VideoHeader videoHeader;
	private RelativeLayout topicLayout, videoContainer,
			authorInfoLayout, bottomLayout, overlayLayout,
			scrollContentLayout;
	private LinearLayout topicBar, menuLayout, bottomBarLayout, likeLayout,
			commentLayout, forwardLayout, shareLayout;
	private BounceScrollView scrollView;
	ImageView backButton;
	private ImageView menuButton, genderIcon, commentIcon, shareIcon,
			forwardIcon, likeBorderIcon;
	private TagCells tagCells;
	private FrescoImageView avatarView, topicImage;
	private TextView levelText, nicknameText, descText, titleText,
			playCountText, likeCountText, commentCountText,
			forwardCountText, shareCountText, topicTitle, dateText;
	private View followView, dividerView;
	/**
	 * These are filled by setScreenSize. A zero width or height means it was not set yet, which
	 * updateVideoSize treats as MATCH_PARENT. dragThreshold is ten percent of the height: 1920
	 * gives 192 px.
	 */
	int screenWidth, screenHeight, dragThreshold;
	/**
	 * onDragRelease compares this with the absolute release velocity. A fast fling switches pages
	 * even when the drag distance is below dragThreshold.
	 */
	int flingThreshold = 1500;
	FeedBean feed;
	/**
	 * Taken from viewParam.index. getPosition returns it, and every animation callback passes it
	 * back to the host.
	 */
	int feedIndex;
	/**
	 * onDragRelease only checks these for null: a drag may leave toward a side only if that side
	 * has a feed.
	 */
	FeedBean prevFeed, nextFeed;
	TopicBean currentTopic;
	/**
	 * Non-null while the double-tap heart animation runs. playLikeAnimation ignores calls until
	 * onAnimationEnd clears it.
	 */
	AnimatorSet likeAnimator;
	PPSkipAnimationListener animationListener;
	/**
	 * Keeps the current like-button animation so that updateLikeState and animateLikeIcon can
	 * cancel it before they change the icons.
	 */
	ValueAnimator fadeAnimator;
	ImageView likeButton;
	/**
	 * Weak, so this view never keeps the comment mask alive. It is only used to hide and show the
	 * mask on pause and resume.
	 */
	WeakReference<VideoCommentListViewInMask> commentListRef;
	ImageView heartIcon;
	boolean menuOpen = false;
	/**
	 * Bus handler for this feed. In the 327684 case, a CommentBean for this feed raises
	 * commentCount. In the 327686 case, a FeedBean with the same id raises forwardCount. Both
	 * rebind the counts, and any exception is swallowed. It is registered in initView and removed
	 * in onDetachedFromWindow.
	 */
	EventListener eventListener = new EventListener() {

		@Override
		public void onEvent(int what, int arg1, int arg2, Object obj) {
			switch (what) {
			case 327684:
				try {
					if (obj != null && obj instanceof CommentBean) {
						CommentBean v = (CommentBean) obj;
						// The sender puts the feed id in arg1. Only top-level comments
						// (replyCommentId 0) count; replies leave the count unchanged.
						if (arg1 == feed.id) {
							if (v.replyCommentId == 0) {
								feed.state.commentCount += 1;
								bindFeedInfo();
							}
						}
					}
				} catch (Exception e) {
				}
				break;

			case 327686:
				try {
					if (obj != null && obj instanceof FeedBean
							&& ((FeedBean) obj).id == feed.id) {
						feed.state.forwardCount += 1;
						bindFeedInfo();
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * In full-page mode, a back press only brings up the video controller and returns false.
	 * Otherwise the status bar and the non-fullscreen window are restored first, and the result
	 * comes from the superclass.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result;
		if (videoHeader.isFullpageMode()) {
			videoHeader.showController();
			result = false;
		} else {
			getController().setStatusBarVisible(true);
			((BaseActivity) getContext()).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			result = super.onBackPressed();
		}
		return result;
	}

	/**
	 * Copies the screen size onto both the header and its inner videoView, so the video fills the
	 * page. Both need MarginLayoutParams, or the casts throw.
	 */
	public void updateVideoSize() {

		if (videoHeader != null) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoHeader
					.getLayoutParams();
			layoutParams.width = screenWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
					: screenWidth;
			layoutParams.height = screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
					: screenHeight;
			videoHeader.setLayoutParams(layoutParams);

			ViewGroup.MarginLayoutParams videoLayoutParam = (ViewGroup.MarginLayoutParams) videoHeader.videoView
					.getLayoutParams();
			videoLayoutParam.width = screenWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
					: screenWidth;
			videoLayoutParam.height = screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
					: screenHeight;
			videoHeader.videoView.setLayoutParams(videoLayoutParam);
		}
	}

	/**
	 * Stays true until refreshView finds that this view's host is the top PPSkipBucketView. Only
	 * false unlocks Delete in showMoreMenu.
	 */
	boolean isFeedMode = true;

	/**
	 * Needs a non-null feed and author. vipLevel 2 and 3 each choose a badge; any other level
	 * hides the icon. descText shows the auth label plus vTitle, or is cleared when vTitle is
	 * empty.
	 */
	public void bindUserInfo() {
		nicknameText.setText(feed.author.nickname);
		levelText.setText(String.valueOf(feed.author.level));
		FrescoImageHelper.getAvatar_M(feed.author.avatar, avatarView);

		switch (feed.author.vipLevel) {
		case 2:
			genderIcon.setImageResource(R.drawable.icon_vuser_tag);
			genderIcon.setVisibility(VISIBLE);
			break;
		case 3:
			genderIcon.setImageResource(R.drawable.icon_vorg_tag);
			genderIcon.setVisibility(VISIBLE);
			break;
		default:
			genderIcon.setVisibility(GONE);
			break;
		}

		if (!TextUtils.isEmpty(feed.author.vTitle)) {
			descText.setText(RT.getString(R.string.motion_auth) + ":"
					+ feed.author.vTitle);
		} else {
			descText.setText("");
		}
		titleText.setText(feed.content);
	}

	/**
	 * The follow button appears only for an author the viewer has not followed, and never on the
	 * viewer's own feed; a logged-out viewer sees it when isFollow is 0. updateLikeState resets
	 * the like icons. The first valid topic fills the topic bar and becomes currentTopic, which
	 * the topic_bar1 click opens.
	 */
	public void bindFeedInfo() {

		if (!UserMgr.getInstance().isLogin()
				|| UserMgr.getInstance().getUserId() != feed.author.id) {
			followView.setVisibility(feed.author.state.isFollow == 0 ? VISIBLE
					: GONE);
		} else {
			followView.setVisibility(GONE);
		}

		playCountText.setText(StringUtil.formatNumber(feed.mtn));
		likeCountText.setText(StringUtil.formatNumber(feed.state.upvoteCount));
		commentCountText.setText(StringUtil.formatNumber(feed.state.commentCount));
		forwardCountText.setText(StringUtil.formatNumber(feed.state.forwardCount));

		updateLikeState();

		ArrayList<TopicBean> topicLists = feed.getValidTopics();
		if (topicLists != null && topicLists.size() > 0) {
			TopicBean topic = topicLists.get(0);
			topicBar.setVisibility(VISIBLE);
			topicTitle.setText(topic.game.title);
			FrescoImageHelper.getImage(topic.game.icon,
					FrescoParam.QiniuParam.C_M, topicImage);
			currentTopic = topic;
		} else {
			topicBar.setVisibility(GONE);
		}
	}

	public PPSkipVideoView(Context context, ViewParam data) {
		super(context, data);
	}

	/**
	 * Must run after initView, because it writes the layout params of views found by bindViews.
	 * For example, 1080x1920 sizes all three layers to that and sets dragThreshold to 192.
	 * updateVideoSize then applies the same size to the video.
	 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		dragThreshold = (int) (screenHeight * 0.1f);
		DLOG.debug("cccmax", "screen_h=" + screenHeight);

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollContentLayout
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		scrollContentLayout.setLayoutParams(layoutParams);

		ViewGroup.MarginLayoutParams videoLayoutParam = (ViewGroup.MarginLayoutParams) videoContainer
				.getLayoutParams();
		videoLayoutParam.width = width;
		videoLayoutParam.height = height;
		videoContainer.setLayoutParams(videoLayoutParam);

		ViewGroup.MarginLayoutParams overlayLayoutParam = (ViewGroup.MarginLayoutParams) overlayLayout
				.getLayoutParams();
		overlayLayoutParam.width = width;
		overlayLayoutParam.height = height;
		overlayLayout.setLayoutParams(overlayLayoutParam);

		updateVideoSize();
	}

	@Override
	public void setAnimationListener(PPSkipAnimationListener listener) {
		this.animationListener = listener;
	}

	/**
	 * A value that is not a FeedBean throws ClassCastException, which is swallowed. If prev fails
	 * the cast, the assignment of next is skipped, so both fields keep their old values.
	 */
	@Override
	public void setNeighbors(Object prev, Object next) {
		try {
			this.prevFeed = (FeedBean) prev;
			this.nextFeed = (FeedBean) next;
		} catch (Exception e) {
		}
	}

	/**
	 * The list always starts with Copy link, followed by Delete for the author outside feed mode,
	 * or Report in every other case. With canBeShared false, the dialog gets null actions and no
	 * item listener; both callers here pass true.
	 */
	public void showMoreMenu(boolean canBeShared) {
		ArrayList<MultiShareDialog.ItemBean> actions = new ArrayList<MultiShareDialog.ItemBean>();
		actions.add(new MultiShareDialog.ItemBean(MenuType.MENU_COPY_URL, "复制链接",
				R.drawable.icon_menu_copy));

		// Delete is offered only once refreshView has cleared isFeedMode, the viewer is logged in
		// and the viewer is the author. Every other case gets Report instead.
		if (!isFeedMode && UserMgr.getInstance().isLogin()
				&& feed.author.id == UserMgr.getInstance().getUserId()) {
			actions.add(new MultiShareDialog.ItemBean(MenuType.MENU_DELETE, "删除",
					R.drawable.icon_menu_del));
		} else {
			actions.add(new MultiShareDialog.ItemBean(MenuType.MENU_REPORT, "举报",
					R.drawable.icon_menu_report));
		}

		final ShareObj shareObj = new ShareObj(ShareObj.TYPE_FEED, feed, null);
		final MultiShareDialog dialog = new MultiShareDialog(getContext(),
				shareObj, canBeShared ? actions : null);
		if (canBeShared) {
			// Positions index into actions, so they must follow the order of the list given to the
			// dialog. The switch reads the item's type, not its position.
			dialog.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// Drops a second tap that arrives too soon after the first, so one tap cannot
					// fire twice.
					if (ClickUtil.isFastClick()) {
						return;
					}
					try {
						switch (actions.get(position).type) {
						case MenuType.MENU_COPY_URL:
							dialog.dismiss();
							StringUtil.copyToClipboard(RT.appContext, feed.getShareUrl());
							ToastHelper.show("已经复制好啦");
							break;

						case MenuType.MENU_CANCEL:
							dialog.dismiss();
							break;

						// The feed is deleted only after a login check. On success the page
						// toasts, leaves, marks the feed flagged and broadcasts it. On failure the
						// server's errorDesc is shown.
						case MenuType.MENU_DELETE:
							dialog.dismiss();
							if (UserMgr.checkLogin(getContext(), null)) {
								API_Feed.deleteFeed(feed.id,
										new JSONResponse() {
											@Override
											public void onResponse(
													JSONObject json,
													int errorCode,
													String errorDesc,
													boolean isCache) {
												if (errorCode == 0) {
													ToastHelper.show("文章已删除");
													// Leaving goes through onClick's back_btn case 300
													// ms later, which navigates only when the host
													// bucket view is on top.
													backButton
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			backButton
																					.performClick();
																		}
																	},
																	300);
													// The flag is set before sending, so listeners
													// receive a FeedBean that is already marked.
													feed.isFlagged = true;
													EventManager
															.getInstance()
															.sendEvent(327685,
																	0,
																	0,
																	feed);
												} else {
													ToastHelper
															.show(errorDesc);
												}
											}
										});
							}
							break;

						case MenuType.MENU_REPORT:
							dialog.dismiss();
							if (UserMgr.checkLogin(getContext(), null)) {
								new ContentReportDialog(getContext(), feed, null).show();
							}
							break;
						}
					} catch (Exception e) {
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * These are item types carried by MultiShareDialog.ItemBean and matched in the click switch.
	 * They are not list positions.
	 */
	interface MenuType {
		final int MENU_COPY_URL = 0;
		final int MENU_CANCEL = 1;
		final int MENU_REPORT = 2;
		final int MENU_DELETE = 3;
	}

	private void cancelFadeAnimation() {
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
		}
	}

	/**
	 * Does nothing in full-page mode. The scroll view's drag is enabled only while the overlay is
	 * visible. The new state is broadcast with arg1 set to 1 for shown and 0 for hidden.
	 */
	private void setOverlayVisible(final boolean show) {
		if (!videoHeader.isFullpageMode()) {
			overlayLayout.setVisibility(show ? VISIBLE : GONE);
			scrollView.setDragEnabled(show);
			EventManager.getInstance().sendEvent(4,
					show ? 1 : 0, 0, null);
		}
	}

	/**
	 * With screenHeight 1920, showing with isNext animates translationY from -1920 to 0, and
	 * showing without it from 3840 to 0. Hiding with isNext goes from 0 to 1920, and without it
	 * from 0 to -1920. The animation is linear and lasts 200 ms. setAnimationListener must be
	 * called first, because the callbacks use the listener without a null check.
	 */
	@Override
	public void setActive(boolean show, boolean isNext) {
		int start, end;
		if (show) {
			if (isNext) {
				start = -screenHeight;
				end = 0;
			} else {
				start = screenHeight * 2;
				end = 0;
			}
		} else {
			if (isNext) {
				start = 0;
				end = screenHeight;
			} else {
				start = 0;
				end = -screenHeight;
			}
		}

		// The anonymous listeners below need final copies of the parameters.
		final boolean finalShow = show;
		final boolean finalDragNext = isNext;

		ValueAnimator valuator = ValueAnimator.ofInt(start, end).setDuration(
				200);
		valuator.setInterpolator(new LinearInterpolator());
		valuator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = ((Integer) animation.getAnimatedValue())
						.intValue();
				setTranslationY(value);
			}
		});
		valuator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The start callback tells the host which way the switch goes: onSwitchStarted for
				// a page coming in, onSwitchRequested for a page going out.
				if (finalShow) {
					animationListener.onSwitchStarted(PPSkipVideoView.this, feedIndex,
							finalDragNext);
				} else {
					animationListener.onSwitchRequested(PPSkipVideoView.this, feedIndex,
							finalDragNext);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (finalShow) {
					animationListener.onShown(PPSkipVideoView.this, feedIndex);
				} else {
					animationListener.onDismissed(PPSkipVideoView.this, feedIndex);
				}
			}

			// A cancelled animation reports neither onShown nor onDismissed.
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		valuator.start();
	}

	/**
	 * When hosted as the top PPSkipBucketView, the page leaves feed mode: the back button is shown
	 * and the bottom paddings are set to zero. The binders run after super.refreshView. The video
	 * is set only when the feed has one, built from the feed's URL, cover and size.
	 */
	@Override
	public void refreshView() {
		Object controller = getHostView();
		if (controller != null
				&& controller instanceof PPSkipBucketView
				&& getController().getTopView() == controller) {
			isFeedMode = false;
			backButton.setVisibility(VISIBLE);
			bottomLayout.setPadding(bottomLayout.getPaddingLeft(),
					bottomLayout.getPaddingTop(),
					bottomLayout.getPaddingRight(), 0);
			bottomBarLayout.setPadding(bottomBarLayout.getPaddingLeft(),
					bottomBarLayout.getPaddingTop(),
					bottomBarLayout.getPaddingRight(), 0);
		}

		// Set on every refresh, so the overlay always comes back when the controller hides.
		videoHeader.controller.setOnHiddenListener(this.hiddenListener);
		super.refreshView();
		bindFeedInfo();
		bindUserInfo();
		bindTopicTags();

		if (feed != null && feed.hasVideo()) {
			LocalVideoBean video = new LocalVideoBean();
			video.url = feed.video.url;
			video.cover = feed.cover;
			video.width = feed.video.width;
			video.height = feed.video.height;
			videoHeader.setVideo(video, false);
		}
	}

	/**
	 * Makes one tag for each entry in feed.topics, not only the valid ones, and hides the row when
	 * there are none. Each TagObj carries its TopicBean, which the tag builder casts and the tag
	 * click opens.
	 */
	private void bindTopicTags() {
		ArrayList<TagObj> tags = new ArrayList<TagObj>();

		if (feed.topics != null) {
			for (TopicBean topic : feed.topics) {
				tags.add(new TagObj(0, topic.title, false, topic));
			}
		}

		tagCells.setTags(tags);
		tagCells.setVisibility(tags.size() == 0 ? GONE : VISIBLE);
	}

	/**
	 * When the controller hides, this brings the overlay back. It undoes setOverlayVisible(false)
	 * from the single-tap path.
	 */
	MediaController.OnHiddenListener hiddenListener = new MediaController.OnHiddenListener() {
		@Override
		public void onHidden() {
			setOverlayVisible(true);
		}
	};

	@Override
	public String getViewName() {
		return TAG;
	}

	/**
	 * Overridden, so getTag returns the view name no matter what setTag stored.
	 */
	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public int getPosition() {
		return feedIndex;
	}

	/**
	 * Converts the tag sizes from dp to px once, when the field is initialised.
	 */
	TagCells.TagviewBuilder tagBuilder = new TagCells.TagviewBuilder() {
		private int height;
		private int gap;
		private int iconPadding;

		{
			height = PhoneUtil.dip2px(20f, getContext());
			gap = PhoneUtil.dip2px(2, getContext());
			iconPadding = PhoneUtil.dip2px(14, getContext());
		}

		/**
		 * 返回每个View的高
		 */
		@Override
		public int getTagHeight() {
			return height;
		}

		/**
		 * 返回每个View的宽
		 */
		@Override
		public int bindTagView(TextView tv, TagObj tag, int count) {
			String color = null;
			int placeHolder = 0;
			// Tags for topics with a valid game get a trailing icon and blue text, plus
			// iconPadding of extra width. All other tags use orange.
			if (((TopicBean) tag.data).hasValidGame()) {
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_topic_tag_game, 0);
				placeHolder = iconPadding;
				color = "#1A88FF";
			} else {
				color = "#FF851A";
			}
			String str = "#" + tag.text;
			tv.setText(StringUtil.highlight(str, "#", color));
			// The width is the measured text of "#" plus the tag text, plus horizontal padding,
			// gap and any icon room. For example, 60 px of text, no padding, a 4 px gap and a 28
			// px icon give 92.
			return (int) (tv.getPaint().measureText(str) + tv.getPaddingLeft()
					+ tv.getPaddingRight()) + gap + placeHolder;
		}

		/**
		 * 初始化View，用于给外部扩展
		 */
		@Override
		public TextView createTagView(int count) {
			TextView textView = new TextView(getContext());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setTextColor(0xFFFFFFFF);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
			textView.setCompoundDrawablePadding(gap);
			return textView;
		}

		/**
		 * 初始化View后，用于给外部扩展
		 */
		@Override
		public void onTagLayout(TextView contentview, int titleLeft,
					   int titleTop, int titleRight, int titleBottom) {

		}
	};

	private final static String TAG = "PPSkipVideoView";
	/**
	 * Blocks overlapping follow requests. The callback clears it on every response, whether it
	 * succeeds or fails.
	 */
	boolean followRequesting = false;

	private void requestFollow() {
		if (!followRequesting) {
			if (UserMgr.checkLogin(getContext(), null)) {
				followRequesting = true;
				try {
					// The request flips the current state, with isFollow 0 meaning follow. The
					// author is captured, so the callback updates the same UserBean it asked
					// about.
					final boolean follow = feed.author.state.isFollow == 0;
					final UserBean user = feed.author;
					API_User.followUser(feed.author.id, follow,
							new JSONResponse() {
								@Override
								public void onResponse(JSONObject jsonObject,
											   int errorCode, String errorDesc,
											   boolean isCache) {
									followRequesting = false;
									if (jsonObject != null && errorCode == 0) {
										user.state.isFollow = follow ? 1 : 0;
										// Unfollowing with 0 fans would give -1, so the count is
										// clamped to 0.
										user.state.fans += follow ? +1 : -1;
										if (user.state.fans < 0)
											user.state.fans = 0;
										bindFeedInfo();
										EventManager
												.getInstance()
												.sendEvent(131073,
														user.state.isFollow, 0,
														user);
									} else {
										// An empty server message is replaced by a generic error,
										// or by a network error when the network mode is not OK.
										if (StringUtil.isEmpty(errorDesc)) {
											errorDesc = Network.getNetworkMode() == NetworkMode.NET_WORK_OK ? RT
													.getString(R.string.error_do_anything)
													: RT.getString(R.string.error_network);
										}
										ToastHelper.show(errorDesc);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Cancels any running fade, because its cancel callback does nothing, and then resets scale
	 * and alpha itself. The filled icon and the border icon are shown for liked and not liked.
	 */
	private void updateLikeState() {
		cancelFadeAnimation();
		likeButton.setAlpha(1.0f);
		likeButton.setScaleX(1.0f);
		likeButton.setScaleY(1.0f);
		likeButton.setVisibility(feed.state.myUpvote ? VISIBLE : GONE);
		likeBorderIcon.setVisibility(feed.state.myUpvote ? GONE : VISIBLE);
	}

	boolean upvoteRequesting = false;

	@Override
	public void onClick(View v) {
		if (ClickUtil.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back_btn:
			try {
				Object controller = getHostView();
				if (controller != null
						&& controller instanceof PPSkipBucketView
						&& getController().getTopView() == controller) {
					getController().goBack();
				}
			} catch (Exception e) {
			}
			break;

		case R.id.menu_btn:
			showMoreMenu(true);
			break;

		case R.id.topic_bar1:
			if (currentTopic != null) {
				ViewGT.openTopicDetails(getController(), currentTopic);
			}
			break;

		case R.id.follow_btn:
			requestFollow();
			break;

		case R.id.topic_info:
			ViewGT.openMtnStrategy(getController());
			break;

		case R.id.like_btn_container:
			// upvoteRequesting blocks a second like request until the first one answers. checked
			// is the opposite of the current state, so each accepted tap toggles the like.
			if (feed != null && UserMgr.checkLogin(getContext(), null) && !upvoteRequesting) {
				upvoteRequesting = true;
				final boolean checked = !feed.state.myUpvote;
				API_Comment.upvoteFeed(feed.id, checked,
						new JSONResponse() {
							@Override
							public void onResponse(JSONObject jsonObject,
										   int errorCode, String errorDesc,
										   boolean isCache) {
								// The flag is cleared on any reply. On success, the stored state
								// and count take the requested value, and the count is clamped at
								// 0: unliking at 0 stays 0. Only the count text and the icon
								// animation change; bindFeedInfo is not called.
								upvoteRequesting = false;
								if (jsonObject != null && errorCode == 0) {
									feed.state.myUpvote = checked;
									feed.state.upvoteCount += checked ? +1 : -1;
									if (feed.state.upvoteCount < 0)
										feed.state.upvoteCount = 0;
									likeCountText
											.setText(StringUtil.formatNumber(feed.state.upvoteCount));
									animateLikeIcon(checked);
									EventManager
											.getInstance()
											.sendEvent(327686,
													checked ? 1 : 0, 0, feed.id);

									// This extra event is sent only when liking, never when
									// unliking.
									if (checked) {
										EventManager.getInstance().sendEvent(
												393217, 0, 0, null);
									}
								} else {
									ToastHelper.show(errorDesc);
								}
							}
						});
			}
			break;

		// Opens the comment list as a mask over the page. It is kept through a weak reference so
		// pause and resume can hide and show it.
		case R.id.comment_btn_container:
			ViewParam param = new ViewParam();
			param.data = feed;
			VideoCommentListViewInMask commentList = (VideoCommentListViewInMask) getController()
					.getMaskManager().showView(VideoCommentListViewInMask.class, param);
			commentListRef = new WeakReference<>(commentList);
			break;

		case R.id.forward_btn_container:
			showMoreMenu(true);
			break;
		case R.id.author_avatar:
			ViewGT.openUserInfo(getController(), feed.author);
			break;
		}
	}

	/**
	 * Holds the last ACTION_DOWN point in this view's coordinates, used to place the double-tap
	 * heart.
	 */
	PointF lastTouchPoint = new PointF();

	/**
	 * Records the point before passing the event on, so it updates even when a child consumes the
	 * touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchPoint.x = ev.getX();
			lastTouchPoint.y = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A single tap is passed to singleClickAction. A double tap always plays the heart, but likes
	 * only when logged in and not yet liked, so a double tap never unlikes. performClick goes
	 * through onClick, where the fast-click and upvoteRequesting checks still apply.
	 */
	ClickUtil.DoubleClickListener doubleClickListener = new ClickUtil.DoubleClickListener() {
		@Override
		public void onSingleClick() {
			singleClickAction.onClick(null);
		}

		@Override
		public void onDoubleClick() {
			playLikeAnimation();
			if (UserMgr.getInstance().isLogin()) {
				if (feed != null && feed.state != null && !feed.state.myUpvote) {
					likeLayout.performClick();
				}
			}
		}
	};

	/**
	 * Called with a null view. When menuOpen is set, it shows the controller with no timeout
	 * (Integer.MAX_VALUE) and hides the overlay if the controller is showing. Otherwise it toggles
	 * between play and pause.
	 */
	View.OnClickListener singleClickAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (menuOpen) {
				videoHeader.controller
						.show(Integer.MAX_VALUE);

				if (videoHeader.controller.isShowing()) {
					setOverlayVisible(false);
				}
			} else {
				if (videoHeader.isPlaying()) {
					videoHeader.pause();
				} else {
					videoHeader.play();
				}
			}
		}
	};

	/**
	 * Liking grows and fades the filled icon from 0 to 1; unliking shrinks it from 1 to 0, over
	 * 200 ms. Both icons are visible during the run so the border stays under the changing heart.
	 * The end callback leaves only one of them visible.
	 */
	final void animateLikeIcon(boolean show) {
		cancelFadeAnimation();
		fadeAnimator = null;
		fadeAnimator = show ? ValueAnimator.ofFloat(0, 1) : ValueAnimator
				.ofFloat(1, 0);
		fadeAnimator.setDuration(200);
		fadeAnimator.setInterpolator(new LinearInterpolator());
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scalefactor = (float) animation.getAnimatedValue();
				likeButton.setScaleX(scalefactor);
				likeButton.setScaleY(scalefactor);
				likeButton.setAlpha(scalefactor);
			}
		});
		final boolean finalShow = show;
		fadeAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				ViewGroup.LayoutParams lp = likeButton.getLayoutParams();
				int width = lp.width;
				int height = lp.height;
				// Scaling is centred horizontally and at 40 percent of the height, using the width
				// and height from the layout params.
				likeButton.setPivotX(width * 0.5f);
				likeButton.setPivotY(height * 0.4f);
				likeButton.setVisibility(VISIBLE);
				likeBorderIcon.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (finalShow) {
					likeButton.setVisibility(VISIBLE);
					likeBorderIcon.setVisibility(GONE);
				} else {
					likeButton.setVisibility(GONE);
					likeBorderIcon.setVisibility(VISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		fadeAnimator.start();
	}

	/**
	 * Built once per run as three stages in sequence, 700 ms in total. First, 100 ms of fade-in
	 * from 1.5x scale with a tilt. Then a 200 ms beat to 1.1x and back. Last, 400 ms of
	 * accelerating fade-out while growing to 3x.
	 */
	public void playLikeAnimation() {
		if (likeAnimator == null) {

			AnimatorSet inAnimator = new AnimatorSet();

			// Subtracting 30 centres the random range on zero, so the heart tilts left or right.
			int angle = RandomUtil.nextInt(0, 60) - 30;
			ObjectAnimator inAlpha = ObjectAnimator.ofFloat(heartIcon, "alpha",
					0.0f, 1.0f);
			ObjectAnimator inScalex = ObjectAnimator.ofFloat(heartIcon,
					"scaleX", 1.5f, 1.0f);
			ObjectAnimator inScaleY = ObjectAnimator.ofFloat(heartIcon,
					"scaleY", 1.5f, 1.0f);
			ObjectAnimator inRotate = ObjectAnimator.ofFloat(heartIcon,
					"rotation", 0, angle);

			inAnimator.setDuration(100);
			inAnimator.setInterpolator(new LinearInterpolator());
			inAnimator.playTogether(inAlpha, inScalex, inScaleY, inRotate);

			/* ==================================================== */

			AnimatorSet beatAnimator = new AnimatorSet();

			ObjectAnimator beatX = ObjectAnimator.ofFloat(heartIcon, "scaleX",
					1.0f, 1.1f, 1.0f);
			ObjectAnimator beatY = ObjectAnimator.ofFloat(heartIcon, "scaleY",
					1.0f, 1.1f, 1.0f);

			beatAnimator.setDuration(200);
			beatAnimator.setInterpolator(new LinearInterpolator());
			beatAnimator.playTogether(beatX, beatY);

			/* ==================================================== */

			AnimatorSet outAnimator = new AnimatorSet();

			ObjectAnimator outAlpha = ObjectAnimator.ofFloat(heartIcon,
					"alpha", 1.0f, 0.0f);
			ObjectAnimator outScaleX = ObjectAnimator.ofFloat(heartIcon,
					"scaleX", 1.0f, 3f);
			ObjectAnimator outScaleY = ObjectAnimator.ofFloat(heartIcon,
					"scaleY", 1.0f, 3f);

			outAnimator.setDuration(400);
			outAnimator.setInterpolator(new AccelerateInterpolator());
			outAnimator.playTogether(outAlpha, outScaleX, outScaleY);

			/* ==================================================== */

			likeAnimator = new AnimatorSet();
			likeAnimator.playSequentially(inAnimator, beatAnimator, outAnimator);

			likeAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) heartIcon.getLayoutParams();
					int width = lp.width;
					int height = lp.height;
					heartIcon.setPivotX(width * 0.5f);
					heartIcon.setPivotY(height * 0.5f);

					// With no touch recorded at (0,0), the heart is centred on the screen, and
					// that point is stored. The margins centre the heart on the point: a touch at
					// (540,800) with a 200x200 heart gives left 440 and top 700.
					if (lastTouchPoint == null
							|| (lastTouchPoint.x == 0 && lastTouchPoint.y == 0)) {
						lastTouchPoint.x = screenWidth / 2;
						lastTouchPoint.y = screenHeight / 2;
					}

					int l = (int) (lastTouchPoint.x - width / 2);
					int t = (int) (lastTouchPoint.y - height / 2);
					lp.topMargin = t;
					lp.leftMargin = l;
					heartIcon.setLayoutParams(lp);
					heartIcon.setVisibility(VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				// Hides the heart and drops the set, so the next double tap builds a new one with
				// a new tilt.
				@Override
				public void onAnimationEnd(Animator animation) {
					heartIcon.setVisibility(GONE);
					likeAnimator = null;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			likeAnimator.start();
		}
	}

	/**
	 * Tears down in order: close the comment mask, pause and stop the video, dismiss the Wi-Fi
	 * dialog, and remove the three bus listeners that initView added. Each step has its own try,
	 * so one failure does not skip the rest.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			commentListRef = null;
			getController().getMaskManager().closeView(VideoCommentListViewInMask.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			videoHeader.pause();
		} catch (Exception e) {
		}

		try {
			videoHeader.stop();
			videoHeader.onShown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (this.wifiTipDialog != null) {
				this.wifiTipDialog.dismiss();
				this.wifiTipDialog = null;
			}
		} catch (Exception e) {
		}
		EventManager.getInstance().removeListener(3, eventListener);
		EventManager.getInstance().removeListener(327686, eventListener);
		EventManager.getInstance().removeListener(327684, eventListener);
	}

	/**
	 * bindViews must run right after inflation, before any listener is wired. The VideoHeader is
	 * created here, so later methods can use it without null checks. viewParam.data must be a
	 * FeedBean. data1 may hold a two-item neighbour array; if it is missing or malformed, it is
	 * ignored.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.ppskip_video_view);
		bindViews();

		scrollView.setScrollDragListener(this.scrollDragListener);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		followView.setOnClickListener(this);
		topicBar.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		forwardLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		tagCells.setTagviewBuilder(tagBuilder);
		UiUtil.applyFont(levelText);

		videoHeader = new VideoHeader(getContext());
		videoContainer.addView(videoHeader, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		feed = (FeedBean) viewParam.data;
		feedIndex = viewParam.index;

		try {
			FeedBean[] nearFeeds = (FeedBean[]) viewParam.data1;
			this.prevFeed = nearFeeds[0];
			this.nextFeed = nearFeeds[1];
		} catch (Exception e) {
		}

		// The controller and the overlay share one double-click listener, so taps on either reach
		// the same single and double handling.
		videoHeader.controller.setOnClickListener(doubleClickListener);
		overlayLayout.setOnClickListener(doubleClickListener);

		EventManager.getInstance().addListener(3, eventListener);
		EventManager.getInstance().addListener(327686, eventListener);
		EventManager.getInstance().addListener(327684, eventListener);

		tagCells.setOnTagClickListener(new TagOnClickListener() {
			@Override
			public void onTagClick(TagObj data, TextView tagview, int position) {
				if (ClickUtil.isFastClick()) {
					return;
				}

				// Opens a tag's item only when it carries a TopicBean, which bindTopicTags always
				// sets.
				if (data != null && data.data != null) {
					if (data.data instanceof TopicBean) {
						ViewGT.openItem(getController(), data.data);
					}
				}
			}
		});

		menuButton.setVisibility(GONE);
	}

	/**
	 * topic_bar1 is the LinearLayout that opens currentTopic, while topic_bar is the TagCells row
	 * of all topics.
	 */
	private void bindViews() {

		videoContainer = (RelativeLayout) findViewById(R.id.video_container);

		avatarView = (FrescoImageView) findViewById(R.id.author_avatar);
		genderIcon = (ImageView) findViewById(R.id.icon_male);
		levelText = (TextView) findViewById(R.id.vip_level);
		authorInfoLayout = (RelativeLayout) findViewById(R.id.user_info);
		nicknameText = (TextView) findViewById(R.id.nickname);
		followView = findViewById(R.id.follow_btn);
		descText = (TextView) findViewById(R.id.big_v_txt);
		titleText = (TextView) findViewById(R.id.txt_title);
		dateText = (TextView) findViewById(R.id.txt_date);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		playCountText = (TextView) findViewById(R.id.tv_video_play_count);
		topicLayout = (RelativeLayout) findViewById(R.id.topic_info);
		topicImage = (FrescoImageView) findViewById(R.id.topic_bg_thumb);
		topicTitle = (TextView) findViewById(R.id.topic_title);
		topicBar = (LinearLayout) findViewById(R.id.topic_bar1);

		likeButton = (ImageView) findViewById(R.id.like_btn);
		likeBorderIcon = (ImageView) findViewById(R.id.like_border);
		likeCountText = (TextView) findViewById(R.id.like_num);
		likeLayout = (LinearLayout) findViewById(R.id.like_btn_container);

		commentIcon = (ImageView) findViewById(R.id.comment_btn);
		commentCountText = (TextView) findViewById(R.id.comment_num);
		commentLayout = (LinearLayout) findViewById(R.id.comment_btn_container);

		forwardIcon = (ImageView) findViewById(R.id.forward_btn);
		forwardCountText = (TextView) findViewById(R.id.forward_num);
		forwardLayout = (LinearLayout) findViewById(R.id.forward_btn_container);

		shareIcon = (ImageView) findViewById(R.id.share_btn);
		shareCountText = (TextView) findViewById(R.id.share_num);
		shareLayout = (LinearLayout) findViewById(R.id.share_btn_container);

		bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		dividerView = findViewById(R.id.cc_divider);

		backButton = (ImageView) findViewById(R.id.back_btn);
		menuButton = (ImageView) findViewById(R.id.menu_btn);
		menuLayout = (LinearLayout) findViewById(R.id.menu_container_ll);
		overlayLayout = (RelativeLayout) findViewById(R.id.layout);
		scrollContentLayout = (RelativeLayout) findViewById(R.id.scroll_content);
		scrollView = (BounceScrollView) findViewById(R.id.scrollview);
		tagCells = (TagCells) findViewById(R.id.topic_bar);
		heartIcon = (ImageView) findViewById(R.id.heart_icon);
	}

	/**
	 * Shows the comment mask again, if it still exists. Plays again only when onViewPause recorded
	 * that the video was playing.
	 */
	@Override
	public void onViewResume() {
		super.onViewResume();

		try {
			if (this.commentListRef != null
					&& commentListRef.get() != null) {
				commentListRef.get().setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (resumePending) {
				resumePending = false;
				videoHeader.play();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set only when the video was playing at pause, so a video the user paused stays paused after
	 * resume.
	 */
	boolean resumePending = false;

	@Override
	public void onViewPause() {
		super.onViewPause();

		try {
			if (this.commentListRef != null
					&& commentListRef.get() != null) {
				commentListRef.get().setVisibility(GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (videoHeader.isPlaying()) {
				resumePending = true;
			}
			videoHeader.pause();
		} catch (Exception e) {
		}
	}

	/**
	 * Reports a play every time the page is shown, then applies the auto-play mode. NOTPLAY does
	 * nothing. ONLYWIFI plays on WIFI or once mobile data was allowed, and otherwise asks. Any
	 * other mode plays.
	 */
	@Override
	public void onPageShown() {
		API_Feed.reportPlay(feed.id, null);
		switch (VideoAutoPlayConfig.getInstance().getMode()) {
		case NOTPLAY:
			break;
		case ONLYWIFI:
			if ("WIFI".equals(Network.getNetworkType())
					|| VideoAutoPlayConfig.getInstance().allowMobileNetwork) {
				videoHeader.play();
			} else {
				showWifiTip();
			}
			break;
		default:
			videoHeader.play();
			break;
		}
	}

	GbTipDialog wifiTipDialog = null;

	/**
	 * Shows nothing while the view is not shown. The dialog is built once, reused, and never shown
	 * twice at once. Confirming sets allowMobileNetwork, so later pages in ONLYWIFI mode play
	 * without asking. Cancelling leaves the video paused.
	 */
	public void showWifiTip() {
		if (!isShown()) {
			return;
		}

		if (wifiTipDialog == null) {
			wifiTipDialog = new GbTipDialog(getContext());
			wifiTipDialog.setCancelable(false);
			wifiTipDialog.setCanceledOnTouchOutside(false);
			wifiTipDialog.setTitle("当前非WiFi网络,已暂停播放...");
			wifiTipDialog.setConfirmText("继续播放");
			wifiTipDialog.setCancelText("暂停播放");
			wifiTipDialog
					.setListener(new BaseDialog.BaseDialogOnclicklistener() {
						@Override
						public void onCancel(Dialog dialog) {
						}

						@Override
						public void onConfirm(Dialog dialog) {
							VideoAutoPlayConfig.getInstance().allowMobileNetwork = true;
							videoHeader.play();
						}
					});
		}

		if (!wifiTipDialog.isShowing()) {
			wifiTipDialog.show();
		}
	}

	BounceScrollView.ScrollDragListener scrollDragListener = new BounceScrollView.ScrollDragListener() {
		private boolean layoutEnabled = true;
		private int scrollOffset;
		private int dragDelta = 0;

		// Remembers the latest non-zero delta and the current offset. While layoutEnabled is true,
		// it moves the content by -offset: a bounds.top of 0 with offset 150 puts the top at -150.
		@Override
		public void onDragging(int deltaY, int offset, Rect bounds) {
			if (deltaY != 0) {
				this.dragDelta = deltaY;
			}
			scrollOffset = offset;

			if (this.layoutEnabled) {
				View view = scrollContentLayout;
				int top = bounds.top - offset;
				int bottom = bounds.bottom - offset;
				int left = view.getLeft();
				int right = view.getRight();
				view.layout(left, top, right, bottom);
			}
		}

		@Override
		public void onDragRelease(int direction, float velocity) {
			// A release acts only when the offset's sign matches the direction. It then needs the
			// distance past dragThreshold or a fast fling: with a 1920 px screen, an offset of 250
			// passes the 192 threshold.
			if (this.scrollOffset * direction > 0) {
				if (Math.abs(this.scrollOffset) > dragThreshold
						|| Math.abs(velocity) > flingThreshold) {
					// A positive offset needs nextFeed and animates out upward; a negative one
					// needs prevFeed and animates out downward. layoutEnabled then stops
					// onDragging from moving the content, and it is not reset here.
					if (this.scrollOffset > 0) {
						if (nextFeed != null) {
							setActive(false, false);
							layoutEnabled = false;
						}
					} else if (this.scrollOffset < 0) {
						if (prevFeed != null) {
							setActive(false, true);
							layoutEnabled = false;
						}
					}
				}
			}
			this.dragDelta = 0;
		}
	};
}
