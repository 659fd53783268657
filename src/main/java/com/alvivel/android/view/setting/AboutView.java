/*
 * Builds the about screen: onCreateView inflates the layout, caches its views through initViews
 * and makes this class the click listener of the check-version text, which then opens the
 * agreement page through ViewGT. Each onShow writes the app version name, prefixed with "V", into
 * the version text, so initViews must already have run.
 */
package com.alvivel.android.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.view.ViewGT;

import org.lorralix.runtime.RT.AppInfo;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

/**
 * @描述：关于我们
 */

public class AboutView extends BaseView implements View.OnClickListener{

	//标题栏
	private View titleBar;
	private ImageView backIcon;
	private TextView titleText;
	private TextView rightText;
	private ImageView rightIcon;
	private LinearLayout rightLayout;

	private TextView updateText;
	private LinearLayout updateRow;
	private ImageView updateArrow;
	
	//版权信息
	private TextView copyrightText;
	
	//应用版本
	private TextView versionText;
	
	private View bottomDivider;
	
	public AboutView(Context context,ViewParam params){
		super(context,params);
	}
	
	private void initViews(){
		titleBar = findViewById(R.id.title_bar);
		backIcon = (ImageView) findViewById(R.id.tila_left_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		rightText = (TextView) findViewById(R.id.title_right_text);
		rightIcon = (ImageView) findViewById(R.id.title_right_icon);
		rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		
		updateText = (TextView) findViewById(R.id.check_version_text);
		updateRow = (LinearLayout) findViewById(R.id.check_version_row);
		updateArrow = (ImageView) findViewById(R.id.check_version_arrow);
		
		copyrightText = (TextView) findViewById(R.id.copyright_text);
		
		versionText = (TextView) findViewById(R.id.app_versionname_text);
		
		bottomDivider = findViewById(R.id.setting_bottom_divider);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// A versionName of 1.2.0, for example, is shown as V1.2.0. It is re-read on every show,
		// not only once at creation.
		versionText.setText("V"+AppInfo.versionName);
	}
	
	@Override
	public String getViewName() {
		return "AboutView";
	}

	@Override
	public Object getTag() {
		// Returns the same string as getViewName, so the tag and the view name always match.
		return getViewName();
	}

	@Override
	public void onClick(View v) {
		// A click that ClickUtil reports as a fast repeat is dropped, so the agreement page is not
		// opened twice by one double tap.
		if(ClickUtil.isFastDoubleClick()){
			return;
		}
		
		switch (v.getId()) {
		case R.id.check_version_text:
			//服务条款
			ViewGT.openAgreement(getController());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreateView() {
		setContentView(R.layout.activity_about);
		
		// initViews must come after setContentView, because findViewById only finds views once the
		// layout is set; updateText stays null until then.
		initViews();
		updateText.setOnClickListener(this);
	}

}
