/*
 * Shows the user's mtn balance, experience level, daily tasks and recommended commodities, and
 * keeps a countdown ring running toward the next daily reset. onCreateContent inflates the layout,
 * binds the views, builds both adapters and registers for three event ids. onLoadData then sends
 * the activity, commodity, task and experience requests, and their JSONResponse callbacks fill
 * activeBean and the views. refreshActive rewrites the summary texts from activeBean and restarts
 * timerHandler, which re-reads the reset times and then ticks once a second through
 * updateCountdown. That tick plays a one-off animation on the first visit of each reset day. The
 * shared activeBean must exist before refreshActive or the timer reads it, so each of those paths
 * creates an empty one when it is null.
 */
package com.alvivel.android.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoConfigConstants.FrescoPreHandleListener;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.facebook.imagepipeline.animated.base.AnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.alvivel.android.R;
import com.alvivel.android.adapter.RecommendCommodityGridAdapter;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.drawable.MtnTimeProgressDrawable;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Active;
import com.alvivel.android.logic.api.API_Commodity;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.logic.bean.MtnTaskBean;
import com.alvivel.android.logic.bean.RecommendCommodityBean;
import com.alvivel.android.view.ViewGT;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.lorralix.adapter.GridSpacingItemDecoration;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.CustomListView;

/**
 * Acts as the click listener for the wallet, VIP, sign, exchange and upgrade buttons, and onClick
 * dispatches on the view id.
 */
public class MtnView extends BaseView implements OnClickListener {
	// 倒计时
	private TextView countdownText;
	private RelativeLayout countdownLayout;
	// mtn 余额
	private TextView balanceText;
	// 积分
	private TextView pointText;
	// 累计总经验
	private TextView totalExpText;
	// 当前可获得经验
	private TextView currentExpText;
	// 每日最大经验
	private TextView maxExpText;
	// mtn兑换按钮
	private TextView exchangeButton;
	// mtn升级按钮
	private TextView upgradeButton;
	// 头部
	private RelativeLayout headerLayout;
	// 广告
	private RelativeLayout adLayout;
	// 钱包
	private TextView walletButton;
	// VIP
	private TextView vipButton;
	// 签到
	private TextView signButton;
	// 加成积分
	private LinearLayout bonusLayout;
	// 经验
	private TextView expLabel;
	TextView expValue;
	// 等级
	TextView levelValue;
	private RelativeLayout levelLayout;
	// 经验进度条
	private View progressBar;
	// 当前等级
	TextView currentLevelText;
	// 下一等级
	TextView nextLevelText;
	// 当前经验
	private TextView progressText;
	// 经验进度条
	private RelativeLayout progressContainer;
	// 等级权益
	TextView privilegeText;
	// 任务列表
	private CustomListView taskList;
	// 加成比例
	private TextView bonusRateText;
	// 加成值
	private TextView bonusValueText;
	// 加成内容
	private RelativeLayout bonusContainer;
	// 滚动视图
	ScrollView scrollView;
	// 活动广告
	private FrescoImageView bannerImage;
	// 容器视图
	LinearLayout contentLayout;
	// 推荐栏目
	private TextView rewardTitle;
	// 每日任务
	private TextView taskTitle;
	// 推荐视图
	private RecyclerView recommendList;
	// 动画图
	FrescoImageView animationImage;
	// 任务
	TaskAdapter taskAdapter;
	// 栏目
	RecommendCommodityGridAdapter recommendAdapter;
	// 每日活动
	ActiveBean activeBean;
	// 加载框
	LoadingDialog loadingDialog;

	/**
	 * Opens the goods page for the tapped recommendation; any exception from the cast or from
	 * reading the item is swallowed, so a bad tap does nothing.
	 */
	OnItemClickListener commodityClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
			try {
				RecommendCommodityBean bean = (RecommendCommodityBean) adapter.getItem(position);
				ViewGT.openMtnShopGoods(getController(), bean.commodityId);
			} catch (Exception e) {
			}
		}
	};
	/**
	 * 事件监听
	 */
	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int eventId, int updateType, int type, Object param) {
			// Ids 4097 and 4098 trigger a full onLoadData; 393217 reloads only the task list and,
			// for a logged-in user, the experience, after a 500 ms delay.
			switch (eventId) {
			case 4097:
			case 4098:
				MtnView.this.onLoadData();
				break;
			case 393217:
				// 延迟刷新任务列表
				postDelayed(new Runnable() {
					@Override
					public void run() {
						API_Active.getTaskList(taskCallback);
						// Experience is requested only for a logged-in user, the same rule
						// onLoadData applies.
						if (UserMgr.getInstance().isLogin()) {
							API_Active.getMyExp(expCallback);
						}
					}
				}, 500);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 获取活动
	 */
	JSONResponse activeCallback = new JSONResponse() {
		@Override
		public void onResponse(JSONObject resultObj, final int errCode, String errDesc, boolean fromCache) {
			// 重新生成
			activeBean = new ActiveBean();
			// activeBean is replaced even when the request fails, so refreshActive below then
			// shows whatever a new ActiveBean holds; closing the dialog and scrolling to the top
			// happen only on success.
			if (errCode == 0) {
				// 解析数据
				activeBean.parseJson(resultObj);
				hideLoading();
				scrollView.scrollTo(0, 0);
			}
			// refreshActive also sends message 0 to timerHandler, so the countdown is rebuilt from
			// the new bean's reset times.
			refreshActive();
		}
	};
	/**
	 * 获取经验值
	 */
	JSONResponse expCallback = new JSONResponse() {
		@Override
		public void onResponse(JSONObject resultObj, final int errCode, String errDesc, boolean fromCache) {
			// These zero defaults mean a failed request shows level 0, "Lv.0" to "Lv.1" and an
			// empty bar, because updateProgress treats a zero requirement as 0%.
			int exp = 0;
			int level = 0;
			int levelExp = 0;
			if (errCode == 0) {
				exp = resultObj.optInt("exp");
				level = resultObj.optInt("level");
				levelExp = resultObj.optInt("currentlevelexp");
				// The level is stored on the saved user only when logged in; taskCallback and
				// TaskAdapter.maxLevel read it back from there.
				if (UserMgr.getInstance().isLogin()) { // 登录了
					UserMgr.getInstance().getUser().mtnLevel = level;
					UserMgr.getInstance().saveUser();
				}
				hideLoading();
			}
			// 经验值
			expValue.setText(String.valueOf(exp));
			// 等级值
			levelValue.setText(String.valueOf(level));
			currentLevelText.setText("Lv." + level);
			// Example: level 3 shows "Lv.3" as current and "Lv.4" as next.
			nextLevelText.setText("Lv." + (level + 1));
			// 更新经验
			updateProgress(exp, levelExp);
		}
	};
	/**
	 * 获取任务
	 */
	JSONResponse taskCallback = new JSONResponse() {
		@Override
		public void onResponse(JSONObject resultObj, final int errCode, String errDesc, boolean fromCache) {
			// A failed request leaves the current task list and the content visibility as they
			// were.
			if (errCode == 0) {
				try {
					JSONObject tasks = resultObj.optJSONObject("tasks");
					ArrayList<MtnTaskBean> taskBeans = MtnTaskBean.parseTasks(tasks);
					// The list is cleared and refilled, then notifyDataSetInvalidated, which
					// TaskAdapter overrides to reload maxLevel from the stored user's level.
					taskAdapter.clear();
					taskAdapter.addItems(taskBeans);
					taskAdapter.notifyDataSetInvalidated();
					// The privilege label uses the level last saved to the stored user by
					// expCallback.
					privilegeText.setText("Lv." + UserMgr.getInstance().getUser().mtnLevel + "等级权益");
					// The task area is made visible only here; onLoadData hides it for a
					// logged-out user.
					contentLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		}
	};
	/**
	 * 获取推荐商品
	 */
	JSONResponse commodityCallback = new JSONResponse() {
		@Override
		public void onResponse(JSONObject data, final int errCode, String errDesc, boolean fromCache) {
			if (errCode == 0) {
				final ArrayList<RecommendCommodityBean> beans = RecommendCommodityBean.parseList(data.optJSONArray("list"));
				// A missing or empty list keeps the recommendations already shown instead of
				// clearing them.
				if (beans != null && beans.size() > 0) {
					recommendAdapter.setNewData(beans);
				}
			}
		}
	};

	public MtnView(Context context, ViewParam vp) {
		super(context, vp);
	}

	/**
	 * Message 0 recomputes the reset window from activeBean and restarts ticking; message 1
	 * redraws the countdown and reschedules itself each second while updateCountdown returns true.
	 */
	Handler timerHandler = new Handler() {
		long endTime = 0L;
		long startTime = 0L;
		long windowEnd = 0L;
		// Caches the per-user, per-day preference flag, so the animation plays at most once per
		// reset day.
		boolean alreadyShown = false;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (activeBean == null) {
					activeBean = new ActiveBean();
				}
				endTime = activeBean.getNextResetTime();
				startTime = activeBean.getResetTimeOfDay();
				// The animation window lasts 30 minutes after the day's reset: 30 * 60 * 1000 =
				// 1,800,000 ms.
				windowEnd = startTime + 30 * 60 * 1000;
				// The key joins "GCA", the user id and the reset day formatted by dayKeyFormat,
				// giving each user one flag per day; case 1 writes the same key.
				alreadyShown = PreferenceHelper.getInstance().getBoolean("GCA" + UserMgr.getInstance().getUserId() + "_" + TimeUtil.dayKeyFormat.format(new Date(startTime)), false);
				// Dropping queued 0 and 1 messages before sending a single 1 keeps only one tick
				// chain alive, even when refreshActive and onAfterShow both send 0.
				removeMessages(0);
				removeMessages(1);
				sendEmptyMessage(1);
				break;
			case 1:
				// The next tick is scheduled only while time remains; at expiry updateCountdown
				// sends 0 itself to load the next day's window.
				if (updateCountdown(endTime)) {
					sendEmptyMessageDelayed(1, 1000);
					long now = System.currentTimeMillis();
					// Example: with startTime at 08:00 the animation may start on any tick from
					// 08:00 through 08:30, and only the first such tick plays it.
					if (startTime <= now && now <= windowEnd) {
						if (!alreadyShown) {
							// The flag is set in memory and committed to preferences before
							// playing, so later ticks and later visits on the same day skip it.
							alreadyShown = true;
							// 记录今日已播放
							PreferenceHelper.getInstance().putBoolean("GCA" + UserMgr.getInstance().getUserId() + "_" + TimeUtil.dayKeyFormat.format(new Date(startTime)), true);
							PreferenceHelper.getInstance().commit();
							playAnimation();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onAfterShow() {
		super.onAfterShow();
		// Each show restarts the countdown; onAfterHide removes both message kinds so no ticks run
		// while hidden.
		timerHandler.sendEmptyMessage(0);
	}

	@Override
	public void onAfterHide() {
		super.onAfterHide();
		timerHandler.removeMessages(0);
		timerHandler.removeMessages(1);
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		onLoadData();
	}

	@Override
	public String getDefaultViewName() {
		return "MtnView";
	}

	/**
	 * 更新经验条
	 * 
	 * @param currentLevelLength
	 *            当前等级内经验值
	 * @param nextLevelLength
	 *            升级所需经验值
	 */
	private void updateProgress(int currentLevelLength, int nextLevelLength) {
		float f = 0.0f;
		// A zero requirement gives an empty bar instead of a division by zero.
		if (nextLevelLength == 0) {
			f = 0.0f;
		} else {
			f = (currentLevelLength * 1.0f) / nextLevelLength;
		}
		// The ratio is clamped to 0..1 and scaled to a weight of 0..100; example: 150/200 gives
		// 0.75 and weight 75, while 250/200 clamps to weight 100.
		f = f > 1 ? 1 : f;
		f = f < 0 ? 0 : f;
		int w = (int) (100 * f);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		params.weight = w;
		progressBar.setLayoutParams(params);
		// The text shows the raw unclamped values, for example "250/200".
		progressText.setText(currentLevelLength + "/" + nextLevelLength);
	}

	/**
	 * 刷新活动数据
	 */
	final void refreshActive() {
		// mtn
		balanceText.setText(StringUtil.formatAmount(activeBean.totalMtn));
		// 预计获取积分
		totalExpText.setText(StringUtil.formatNumber(activeBean.lastDayMtn));
		// 可获得累计总经验
		currentExpText.setText(StringUtil.formatFloat(activeBean.ap, 1));
		// 每日最大值
		maxExpText.setText("/" + StringUtil.formatFloat(activeBean.totalAp, 1));
		// 预计兑换
		exchangeButton.setText(StringUtil.formatNumber(activeBean.mtnPrediction));
		// 加成比例
		bonusRateText.setText(StringUtil.formatFloat(activeBean.baseAp, 1));
		// 加成比例
		float f = activeBean.apRate - 1;
		// An apRate below 1 counts as no bonus. Example: baseAp 10 and apRate 1.25 give f = 0.25,
		// a value of formatNumber(2.5) and a percentage of "25", shown as value(25%).
		if (f < 0) {
			f = 0;
		}
		String s = StringUtil.formatNumber(activeBean.baseAp * f);
		// The int cast truncates: a rate of 1.999 shows 99, not 100.
		String s2 = "" + (int) (100 * f);
		// 加成
		bonusValueText.setText(s + "(" + s2 + "%)");
		// Restarting the timer here makes every activity refresh re-read the reset times from the
		// bean.
		timerHandler.sendEmptyMessage(0);
	}

	/**
	 * 隐藏进度条
	 */
	final void hideLoading() {
		// Does nothing when no dialog has been created yet.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onLoadData() {
		// 1.获取活动
		if (!isLoaded()) {
			if (activeBean == null) {
				activeBean = new ActiveBean();
			}
			refreshActive();
		} else {
			showLoading(RT.getString(R.string.loading), true);
		}
		API_Active.getActiveInfo(activeCallback);
		// 2.获取推荐商品
		if (!isLoaded()) {
			// The boolean sent with the recommendation request is true only on a first load.
			API_Commodity.getRecommendCommodities(commodityCallback, true);
		} else {
			API_Commodity.getRecommendCommodities(commodityCallback, false);
		}
		// 3.获取任务
		API_Active.getTaskList(taskCallback);
		// A logged-out user gets fixed placeholders: level 0, "Lv.0" to "Lv.1", a 0/200 bar, and
		// the task area hidden.
		if (UserMgr.getInstance().isLogin()) {
			API_Active.getMyExp(expCallback);
		} else {
			// 经验
			expValue.setText("0");
			// 等级值
			levelValue.setText("0");
			currentLevelText.setText("Lv.0");
			nextLevelText.setText("Lv.1");
			updateProgress(0, 200);
			contentLayout.setVisibility(View.GONE);
		}
		super.onLoadData();
	}

	/**
	 * 更新倒计时
	 */
	private boolean updateCountdown(long endTime) {
		// Local time is shifted by activeBean.timeOffset before it is compared with endTime.
		long serverTime = System.currentTimeMillis() - activeBean.timeOffset; // 服务器时间
		long time = endTime - serverTime;
		// 一天的毫秒数
		float progress = (time * 1.0f) / 8.64E07F;
		progress = progress > 1 ? 1 : progress;
		// Once the reset time has passed, message 0 reloads the next reset time, and returning
		// false ends this tick chain.
		if (progress < 0) {
			timerHandler.sendEmptyMessage(0);
			return false;
		}
		int level = (int) (progress * 10000);
		countdownDrawable.onLevelChange(level);
		String s = TimeUtil.formatCountdown(time);
		countdownText.setText(s);
		return true;
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		countdownText = (TextView) findViewById(R.id.vc_mtn_countdown_text);
		countdownLayout = (RelativeLayout) findViewById(R.id.vc_mtn_cd_layout);
		balanceText = (TextView) findViewById(R.id.vc_mtn_balance_text);
		pointText = (TextView) findViewById(R.id.vc_mtn_point_text);
		totalExpText = (TextView) findViewById(R.id.vc_mtn_total_exp_text);
		currentExpText = (TextView) findViewById(R.id.vc_mtn_current_exp_text);
		maxExpText = (TextView) findViewById(R.id.vc_mtn_exp_max_text);
		exchangeButton = (TextView) findViewById(R.id.vc_mtn_exchange_btn);
		upgradeButton = (TextView) findViewById(R.id.vc_mtn_upgrade_btn);
		headerLayout = (RelativeLayout) findViewById(R.id.vc_mtn_header_layout);
		adLayout = (RelativeLayout) findViewById(R.id.vc_mtn_ad_layout);
		walletButton = (TextView) findViewById(R.id.vc_main_ftab_wallet_btn);
		vipButton = (TextView) findViewById(R.id.vc_main_ftab_vip_btn);
		signButton = (TextView) findViewById(R.id.vc_main_ftab_sign_btn);
		bonusLayout = (LinearLayout) findViewById(R.id.vc_mtn_bonus_layout);
		expLabel = (TextView) findViewById(R.id.mtn_task_item_exp);
		expValue = (TextView) findViewById(R.id.vc_mtn_exp_value);
		levelValue = (TextView) findViewById(R.id.vc_mtn_level_value);
		levelLayout = (RelativeLayout) findViewById(R.id.vc_mtn_level_layout);
		progressBar = findViewById(R.id.vc_mtn_progress_length);
		currentLevelText = (TextView) findViewById(R.id.vc_mtn_level_label);
		nextLevelText = (TextView) findViewById(R.id.vc_mtn_next_level_label);
		progressText = (TextView) findViewById(R.id.vc_mtn_progress_text);
		progressContainer = (RelativeLayout) findViewById(R.id.vc_mtn_progress_container);
		privilegeText = (TextView) findViewById(R.id.vc_mtn_active_privilege);
		rewardTitle = (TextView) findViewById(R.id.vc_mtn_active_title);
		taskTitle = (TextView) findViewById(R.id.vc_mtn_active_task_title);
		bonusRateText = (TextView) findViewById(R.id.vc_mtn_speed_label);
		bonusValueText = (TextView) findViewById(R.id.vc_mtn_bonus_value);
		bonusContainer = (RelativeLayout) findViewById(R.id.vc_mtn_bonus_container);
		taskList = (CustomListView) findViewById(R.id.vc_mtn_active_list);
		scrollView = (ScrollView) findViewById(R.id.vc_mtn_scroll_view);
		bannerImage = (FrescoImageView) findViewById(R.id.vc_mtn_ad_image);
		contentLayout = (LinearLayout) findViewById(R.id.vc_mtn_active_container);
		recommendList = (RecyclerView) findViewById(R.id.mtn_active_recycler_list);
		animationImage = (FrescoImageView) findViewById(R.id.vc_mtn_animation);
	}

	/**
	 * Always returns the view name, so any tag set on this view is not what getTag returns.
	 */
	@Override
	public Object getTag() {
		return getDefaultViewName();
	}

	/**
	 * The ring behind the countdown; updateCountdown sets its level on each tick within 0..10000.
	 */
	MtnTimeProgressDrawable countdownDrawable;

	@Override
	public void onCreateContent() {
		// bindViews must follow setContentView, because every lookup searches the inflated layout.
		setContentView(R.layout.vc_mtn);
		bindViews();
		vipButton.setOnClickListener(this);
		walletButton.setOnClickListener(this);
		signButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		// 倒计时drawable
		countdownDrawable = new MtnTimeProgressDrawable();
		countdownLayout.setBackgroundDrawable(countdownDrawable);
		// 任务列表
		taskAdapter = new TaskAdapter(getContext());
		taskList.setAdapter(taskAdapter);
		// 默认为满
		countdownDrawable.onLevelChange(10000);
		countdownDrawable.setStrokeWidth(PhoneUtil.dip2px(6.0F, getContext()));
		// 注册事件
		EventManager.getInstance().addListener(4097, eventListener);
		EventManager.getInstance().addListener(4098, eventListener);
		EventManager.getInstance().addListener(393217, eventListener);
		// A single-span grid in horizontal orientation makes the recommendations one scrolling
		// row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
		gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
		recommendList.setLayoutManager(gridLayoutManager);
		int dp10 = PhoneUtil.dip2px(10.0F, getContext());
		GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1, 0, dp10, 0, 0, 0, 0, 0);
		recommendList.addItemDecoration(decoration);
		// 适配器
		int w = (((BaseActivity) getContext()).screenWidth - 2 * dp10) / 3;
		int h = PhoneUtil.dip2px(106.0F, getContext());
		recommendAdapter = new RecommendCommodityGridAdapter(R.layout.item_subject_common_grid, w, h);
		recommendAdapter.setOnItemClickListener(commodityClickListener);
		recommendList.setAdapter(recommendAdapter);
		// Both fields belong to the base view; the interval is 10 * 60 * 1000 = 600,000 ms.
		autoRefreshOnShow = true;
		autoRefreshInterval = 10 * 60 * 1000L;// 10分钟
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vc_main_ftab_sign_btn:
			ViewGT.openMtnStrategy(getController());
			break;
		case R.id.vc_main_ftab_wallet_btn:
			ViewGT.openMtnWallet(getController());
			break;
		case R.id.vc_main_ftab_vip_btn:
			ViewGT.openMtnShop(getController());
			break;
		case R.id.vc_mtn_exchange_btn:
		// Exchange and upgrade both open the ranking page with the current activeBean.
		case R.id.vc_mtn_upgrade_btn:
			ViewGT.openMtnRanking(getController(), activeBean);
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// UnregisterEventHandler
		EventManager.getInstance().removeListener(4097, eventListener);
		EventManager.getInstance().removeListener(4098, eventListener);
		EventManager.getInstance().removeListener(393217, eventListener);
	}

	public void onRefreshClick() {
		if (ClickUtil.isFastClick()) {
			onLoadData();
		}
	}

	/**
	 * 需要播放动画
	 */
	public void playAnimation() {
		// Scrolls to the top so the animation view can be seen, then loads the raw animation with
		// autoplay off; FivHandler starts it once the image is set.
		scrollView.scrollTo(0, 0);
		FrescoParam param = new FrescoParam("res:///" + R.raw.receive_bp, QiniuParam.Z_MAX_L);
		param.setAutoPlayAnimations(false);
		// 880 * 3 = 2640 is stored as FivHandler.delay.
		FrescoImageHelper.getImage(param, animationImage, new FivHandler(animationImage, 880 * 3));
		animationImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 处理完成后的回调
	 * 
	 */
	private class FivHandler extends FrescoPreHandleListener {
		long delay;

		public FivHandler(SimpleDraweeView v, long del) {
			super(v);
			delay = del;
		}

		@Override
		public void handle(ImageInfo info, boolean local, int w, int h, float de) {
		}

		@Override
		public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
			super.onFinalImageSet(id, imageInfo, anim);
			// Sets the private mTotalLoops field to 1 by reflection so the animation plays once;
			// if that fails, the stack trace is printed and the animation still starts with its
			// own loop count.
			if (anim != null) {
				try {
					// 只播放一遍
					Field f = AnimatedDrawable.class.getDeclaredField("mTotalLoops");
					f.setAccessible(true);
					f.set(anim, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				anim.start();
			}
		}
	}

	/**
	 * 显示进度框
	 */
	private void showLoading(String msg, boolean hideAuto) {
		// One dialog is reused across loads, and after it is first made only its message changes;
		// back presses and outside touches cannot cancel it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getContext(), msg);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else {
			loadingDialog.setMessage(msg);
		}
		if (hideAuto) {
			// The 5000 ms auto-dismiss is requested only when hideAuto is true, and onLoadData
			// always passes true.
			loadingDialog.dismissAfter(5000);
		}
		loadingDialog.show();
	}

	/**
	 * 任务条目
	 */
	private class TaskAdapter extends RDBaseAdapter<MtnTaskBean> {

		public TaskAdapter(Context context) {
			super(context);
		}

		/**
		 * Each action button carries its task as its tag; fast repeat taps are ignored, and any
		 * failure in the cast or in performAction is swallowed.
		 */
		OnClickListener itemClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				try {
					MtnTaskBean task = (MtnTaskBean) v.getTag();
					task.performAction(getController());
				} catch (Exception e) {
				}
			}
		};

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			// Rows are recycled, so each bind resets every field, including the visibility, and a
			// reused row keeps nothing from its previous task.
			if (convert == null) {
				convert = LayoutInflater.from(context).inflate(R.layout.item_subject_mtn_task_list, null);
			}
			RelativeLayout vContainer = (RelativeLayout) convert.findViewById(R.id.mtn_task_item_container);
			ImageView vIcon = (ImageView) convert.findViewById(R.id.mtn_task_item_icon);
			TextView vTitle = (TextView) convert.findViewById(R.id.mtn_task_item_title);
			TextView vCount = (TextView) convert.findViewById(R.id.mtn_task_count);
			TextView vExp = (TextView) convert.findViewById(R.id.mtn_task_item_exp);
			TextView vAp = (TextView) convert.findViewById(R.id.mtn_task_item_ap);
			TextView vState = (TextView) convert.findViewById(R.id.mtn_task_item_action);
			MtnTaskBean task = getItem(position);
			// 图标
			vIcon.setImageResource(task.iconRes);
			// 标题
			vTitle.setText(task.title);
			// 次数
			if (task.count > 0) {
				vCount.setText("(" + task.getFinished() + "/" + task.getCount() + ")");
			} else {
				vCount.setText("");
			}
			// 经验
			vExp.setText("EXP+" + task.exp);
			// APtag
			if (task.ap != 0) {
				vAp.setText("+" + StringUtil.formatFloat(task.ap, 1));
				vAp.setVisibility(View.VISIBLE);
			} else {
				vAp.setVisibility(View.GONE);
			}
			// 状态
			if (task.level > maxLevel) { // 等级不足
				vState.setSelected(true);
				vState.setEnabled(false);
				vState.setText("Lv." + task.level + "解锁");
				vContainer.setVisibility(View.VISIBLE);
			} else {
				if (task.isCompleted()) {
					vState.setSelected(true);
					vState.setEnabled(false);
					vState.setText("已完成");
					// A completed one-time task is hidden only when its level is strictly below
					// the user's; example: at user level 5 a finished level 3 one-time task is
					// hidden, but a finished level 5 one stays.
					if (task.oneTime && task.level < maxLevel) { // 只完成一次,且用户等级已经超过此等级
						vContainer.setVisibility(View.GONE);
					} else {
						vContainer.setVisibility(View.VISIBLE);
					}
				} else {
					vState.setSelected(false);
					vState.setEnabled(true);
					vState.setText(task.statusText);
					vContainer.setVisibility(View.VISIBLE);
				}
			}
			vState.setTag(task);
			vState.setOnClickListener(itemClickListener);
			return convert;
		}

		/**
		 * maxLevel starts at 0 and is set only in notifyDataSetInvalidated, so it holds the stored
		 * user's level from the last task refresh.
		 */
		int maxLevel;

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
			maxLevel = UserMgr.getInstance().getUser().mtnLevel;
		}

	}

	@Override
	@SuppressLint("WrongViewCast")
	protected void onContentCreated() {
		statusBarHeight = UiUtil.getStatusBarHeight();
		FrescoImageView vBanner = null;
		// The status bar height decides the layout: without a translucent status bar the header
		// moves up by that height, and with one the banner takes that height.
		if (!UiUtil.isTranslucentStatus()) {
			MarginLayoutParams layoutParams = (MarginLayoutParams) findViewById(R.id.vc_mtn_header_layout).getLayoutParams();
			// The header is pulled up by statusBarHeight when UiUtil.isTranslucentStatus() is false, and the banner is hidden.
			layoutParams.setMargins(0, -statusBarHeight, 0, 0);
			vBanner = (FrescoImageView) findViewById(R.id.vc_mtn_ad_image);
			vBanner.setVisibility(View.GONE);
		} else {
			vBanner = (FrescoImageView) findViewById(R.id.vc_mtn_ad_image);
			if (vBanner != null) {
				vBanner.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = vBanner.getLayoutParams();
				// The banner height is set to statusBarHeight. Its crop is anchored to the top center.
				layoutParams.height = statusBarHeight;
				vBanner.setLayoutParams(layoutParams);
				FrescoParam param = new FrescoParam("res:///" + R.drawable.bg_mtn_header_4, QiniuParam.Z_MAX_L);
				param.setScaleFocusPoint(0.5f, 0.0f);
				param.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
				FrescoImageHelper.getImage(param, vBanner);
			}
		}
	}
}
