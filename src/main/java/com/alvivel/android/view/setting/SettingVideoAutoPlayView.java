/*
 * Lets the user pick one of three video auto-play modes: any network, Wi-Fi only or no auto-play.
 * onCreateView inflates the layout and attaches this class as the listener of the three option
 * rows. onShow reads the stored mode from the VideoAutoPlayConfig singleton and marks its row as
 * selected. A click marks the tapped row and writes the matching Config back to the same
 * singleton, so the rows and the stored mode stay in step.
 */
package com.alvivel.android.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.VideoAutoPlayConfig.Config;

import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

public class SettingVideoAutoPlayView extends BaseView implements View.OnClickListener{

	//标题栏
	private View titleBar;
	private ImageView backIcon;
	private TextView titleText;
	private TextView rightText;
	private ImageView rightIcon;
	private LinearLayout rightLayout;
	
	private View optionGroupTitle;
	
	//任何网络
	private LinearLayout anyNetOption;
	private View anyNetDivider;
	
	//仅Wifi网络
	private LinearLayout wifiOnlyOption;
	private View wifiOnlyDivider;
	
	//不自动播放
	private LinearLayout notPlayOption;
	
	//选项组
	private LinearLayout optionGroup;
	
	public SettingVideoAutoPlayView(Context context, ViewParam params) {
		super(context, params);
	}
	
	private void initViews(){
		titleBar = findViewById(R.id.title_bar);
		backIcon = (ImageView) findViewById(R.id.tila_left_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		rightText = (TextView) findViewById(R.id.title_right_text);
		rightIcon = (ImageView) findViewById(R.id.title_right_icon);
		rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);

		optionGroupTitle = findViewById(R.id.option_group_title);
		
		anyNetOption = (LinearLayout) findViewById(R.id.option_any_net);
		anyNetDivider = findViewById(R.id.option_any_net_divider);
		
		wifiOnlyOption = (LinearLayout) findViewById(R.id.option_wifi_only);
		wifiOnlyDivider = findViewById(R.id.option_wifi_only_divider);
		
		notPlayOption = (LinearLayout) findViewById(R.id.option_not_play);
		
		optionGroup = (LinearLayout) findViewById(R.id.option_group);
	}
	
	/**
	 * Each case sets all three rows explicitly, so exactly one row is left selected. Any other
	 * value reaches the default branch and leaves the rows as they were.
	 */
	public void updateSelection(Config config){
		switch (config) {
		case ANYNET:
			anyNetOption.setSelected(true);
			wifiOnlyOption.setSelected(false);
			notPlayOption.setSelected(false);
			break;
		case ONLYWIFI:
			anyNetOption.setSelected(false);
			wifiOnlyOption.setSelected(true);
			notPlayOption.setSelected(false);
			break;
		case NOTPLAY:
			anyNetOption.setSelected(false);
			wifiOnlyOption.setSelected(false);
			notPlayOption.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		// The mode is read on every show, so a change stored while this screen was hidden appears
		// when it returns.
		Config config = VideoAutoPlayConfig.getInstance().getMode();
		
		updateSelection(config);
	}
	
	@Override
	public String getViewName() {
		return "SettingVideoAutoPlayView";
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	@Override
	public void onClick(View v) {
		if(ClickUtil.isFastDoubleClick()){
			return;
		}
		
		// The value starts as ANYNET, so an id not matched below applies the any-network mode.
		// Only the three option rows are given this listener in onCreateView.
		Config config = Config.ANYNET;
		
		switch (v.getId()) {
		case R.id.option_any_net:
			config = Config.ANYNET;
			break;
		case R.id.option_wifi_only:
			config = Config.ONLYWIFI;
			break;
		case R.id.option_not_play:
			config = Config.NOTPLAY;
			break;
		default:
			break;
		}
		
		// The rows are redrawn first and then the same config is saved. For example, tapping the
		// Wi-Fi row selects only that row and stores ONLYWIFI.
		updateSelection(config);
		
		VideoAutoPlayConfig.getInstance().setMode(config);
	}
	
	@Override
	public void onCreateView() {
		setContentView(R.layout.activity_setting_video_auto_play);
		initViews();

		// Only the three option rows are clickable here; the title bar views are found in
		// initViews but get no listener.
		anyNetOption.setOnClickListener(this);
		wifiOnlyOption.setOnClickListener(this);
		notPlayOption.setOnClickListener(this);
	}

}
