/*
 * Shows a help web page above two entries, one opening the feedback page and one the feedback
 * history. The address comes from viewParam.type and is loaded in loadData; onBack lets the web
 * page's own history take the back press first, and destroy releases the WebView.
 */
package com.alvivel.android.view.setting;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ViewGT;

import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

/**
 * 帮助与意见反馈：上面是帮助网页（viewParam.type 是它的地址），下面是“意见反馈”和“历史反馈”两个入口
 */
public class HelpAndFeedBackView extends BaseView implements View.OnClickListener {

	private WebView webView;
	private TextView feedbackButton;
	private TextView historyButton;

	public HelpAndFeedBackView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "HelpAndFeedBackView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_help_feedback);
		webView = (WebView) findViewById(R.id.help_webview);
		feedbackButton = (TextView) findViewById(R.id.help_feedback_btn);
		historyButton = (TextView) findViewById(R.id.help_history_btn);
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam != null ? viewParam.title : null);
		findViewById(R.id.btn_back).setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);

		// JavaScript is turned on for the help page content.
		webView.getSettings().setJavaScriptEnabled(true);
		// 帮助页里的链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void loadData() {
		// With no address the web view stays blank while both entries still work.
		if (viewParam != null && viewParam.type != null) {
			webView.loadUrl(viewParam.type);
		}
		super.loadData();
	}

	@Override
	public boolean onBack() {
		// 帮助页能后退时先后退
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// false means this view did not consume the back press.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.help_feedback_btn:
			if (!ClickUtil.isFastClick()) {
				ViewGT.openFeedback(getController());
			}
			break;
		case R.id.help_history_btn:
			// 历史反馈是自己的，须先登录
			if (!ClickUtil.isFastClick() && UserMgr.checkLogin(getContext(), null)) {
				ViewGT.openFeedbackHistory(getController());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void destroy() {
		if (webView != null) {
			// Destroyed before super.destroy, and the field is cleared so onBack's null check
			// skips it afterwards.
			webView.destroy();
			webView = null;
		}
		super.destroy();
	}
}
