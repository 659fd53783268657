/*
 * Shows the settings screen, with rows for account security, video auto-play, a Wi-Fi-only cache
 * switch, help, cache clearing and logout. onCreateView inflates the layout, routes each row's
 * clicks through the single onClick switch and subscribes to event 5 on the EventManager, which
 * onDetachedFromWindow unsubscribes. onShow refreshes the cache size text, starting a recount that
 * reports back through a callback, and refreshes the auto-play description. Event 5 refreshes that
 * description again while the view is attached. Both the account row and the logout row depend on
 * UserMgr's login state.
 */
package com.alvivel.android.view.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.dialog.BaseDialog.BaseDialogOnclicklistener;
import com.alvivel.android.dialog.GbTipDialog;
import com.alvivel.android.dialog.LoadingDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.VideoAutoPlayConfig.Config;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.login.ResetPasswordView;

import org.lorralix.log.DLOG;
import org.lorralix.log.UMConstant;
import org.lorralix.runtime.CacheMgr;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;

/**
 * @描述：系统设置
 */

public class SettingView extends BaseView implements View.OnClickListener{

	//标题栏
	private View titleBar;
	private ImageView backIcon;
	private TextView titleText;
	private TextView rightText;
	private ImageView rightIcon;
	private LinearLayout rightLayout;
	
	//账号与安全
	private LinearLayout accountRow;
	private TextView accountLabel;
	
	//视频播放设置
	private TextView autoPlayDescText;
	private LinearLayout autoPlayRow;
	
	//仅在Wi-Fi网络中缓存
	private TextView cacheLabel;
	private TextView cacheHint;
	private View toggleSwitch;
	private LinearLayout toggleRow;
	
	//清除缓存
	private LinearLayout clearCacheRow;
	/**
	 * Also rewritten from the clear-cache completion callback in onClick.
	 */
	TextView cacheSizeText;
	private LinearLayout cacheRow;
	
	//选项组
	private LinearLayout sectionGroup;
	
	//退出当前帐号
	LinearLayout logoutRow;
	
	public SettingView(Context context,ViewParam params){
		super(context,params);
	}
	
	private void initViews(){
		titleBar = findViewById(R.id.title_bar);
		backIcon = (ImageView) findViewById(R.id.tila_left_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		rightText = (TextView) findViewById(R.id.title_right_text);
		rightIcon = (ImageView) findViewById(R.id.title_right_icon);
		rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		
		accountRow = (LinearLayout) findViewById(R.id.setting_account_security_row);
		accountLabel = (TextView) findViewById(R.id.setting_account_security_label);
		
		autoPlayDescText = (TextView) findViewById(R.id.setting_video_auto_play_desc);
		autoPlayRow = (LinearLayout) findViewById(R.id.setting_video_auto_play_row);
		
		cacheLabel = (TextView) findViewById(R.id.setting_cache_label);
		cacheHint = (TextView) findViewById(R.id.setting_cache_hint);
		toggleSwitch = findViewById(R.id.setting_cache_toggle_switch);
		toggleRow = (LinearLayout) findViewById(R.id.setting_cache_toggle_row);
		
		clearCacheRow = (LinearLayout) findViewById(R.id.setting_clear_cache_row);
		cacheSizeText = (TextView) findViewById(R.id.setting_current_cache_text);
		cacheRow = (LinearLayout) findViewById(R.id.setting_clear_cache_none);
		
		sectionGroup = (LinearLayout) findViewById(R.id.option_group);
		
		logoutRow = (LinearLayout) findViewById(R.id.setting_logout_row);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		// Shows the last known size at once; the callback below overwrites it when
		// calculateCacheSize finishes, so the text can change while the screen is visible.
		cacheSizeText.setText(CacheMgr.getInstance().getCacheSize());
		
		//判断缓存大小
		CacheMgr.getInstance().calculateCacheSize(new Runnable() {
			
			@Override
			public void run() {
				cacheSizeText.setText(CacheMgr.getInstance().getCacheSize());
			}
		});
		
		refreshAutoPlayDesc();
	}
	
	@Override
	public String getViewName() {
		return "SettingView";
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	public void refreshAutoPlayDesc(){
		// getDes gives the description text for the current mode. This method is called from
		// onShow and from the event listener.
		Config config= VideoAutoPlayConfig.getInstance().getMode();
		
		autoPlayDescText.setText(config.getDes());
	}
	
	@Override
	public void onClick(View v) {
		if(ClickUtil.isFastDoubleClick()){
			return;
		}
		
		switch (v.getId()) {
		case R.id.setting_account_security_row:
			//账号与资质
			if(UserMgr.getInstance().isLogin()){
				getController().showView(ResetPasswordView.class, null);
			}
			break;
		case R.id.setting_video_auto_play_row:
			//视频播放设置
			ViewGT.openAutoPlaySetting(getController());
			break;
		case R.id.setting_cache_toggle_switch:
			//仅在Wi-Fi网络中缓存
			boolean toggleSelected = toggleSwitch.isSelected();
			toggleSwitch.setSelected(!toggleSelected);
			break;
		case R.id.setting_clear_cache_row:
			//帮助与反馈
			ViewGT.openHelp(getController());
			break;
		case R.id.setting_clear_cache_none:
			//清除缓存
			final GbTipDialog dialog = new GbTipDialog(getContext());
			dialog.setTitle("是否开始清理缓存？？");
			dialog.setListener(new BaseDialogOnclicklistener() {
				
				@Override
				public void onCancelClick(Dialog dialog) {
				}
				
				@Override
				public void onOkClick(Dialog dialog) {
					// ld is final because the clear-cache callback captures it. That callback
					// dismisses it, refreshes the size text and shows a toast, in that order.
					final LoadingDialog ld = new LoadingDialog(getContext(), "正在清理缓存文件...");
					ld.show();
					
					CacheMgr.getInstance().clearCache(new Runnable() {
						
						@Override
						public void run() {
							ld.dismiss();
							cacheSizeText.setText(CacheMgr.getInstance().getCacheSize());
							ToastHelper.show("缓存清理完毕");
						}
					});
				}
			});
			dialog.show();
			break;
		case R.id.setting_logout_row:
			//退出当前帐号
			final GbTipDialog logoutDialog = new GbTipDialog(getContext());
			logoutDialog.setTitle("是否要退出当前帐号？");
			logoutDialog.setListener(new BaseDialogOnclicklistener() {
				
				@Override
				public void onCancelClick(Dialog dialog) {
				}
				
				@Override
				public void onOkClick(Dialog dialog) {
					// After logout the row is hidden, because onCreateView attached its listener
					// only for a logged-in user. The logout event is logged afterwards.
					UserMgr.getInstance().logout();
					ToastHelper.show("帐号已退出登录");
					logoutRow.setVisibility(View.GONE);
					
					DLOG.logEvent(UMConstant.AppLogout);
				}
			});
			logoutDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreateView registers it. The same
	 * instance must be passed to removeListener to unsubscribe.
	 */
	EventListener eventListener = new EventListener() {
		
		@Override
		public void onEvent(int what, int arg1, int arg2, Object data) {
			switch (what) {
			// Only event code 5 is acted on; any other code falls through to the default branch.
			case 5:
				//刷新视频播放设置
				refreshAutoPlayDesc();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Uses the same code and instance as the registration in onCreateView, so events stop
		// reaching this view once it leaves the window.
		EventManager.getInstance().removeListener(5, eventListener);
	}
	
	@Override
	public void onCreateView() {
		setContentView(R.layout.activity_setting);
		
		initViews();
		
		// The login state is read once at creation. A login that happens later while this view
		// exists does not make the row visible or clickable.
		if(UserMgr.getInstance().isLogin()){
			logoutRow.setVisibility(View.VISIBLE);
			logoutRow.setOnClickListener(this);
		}else{
			logoutRow.setVisibility(View.GONE);
		}
		
		accountRow.setOnClickListener(this);
		autoPlayRow.setOnClickListener(this);
		toggleSwitch.setOnClickListener(this);
		clearCacheRow.setOnClickListener(this);
		cacheRow.setOnClickListener(this);

		// Registered after initViews, so autoPlayDescText already exists when an event arrives.
		EventManager.getInstance().addListener(5, eventListener);
	}

}
