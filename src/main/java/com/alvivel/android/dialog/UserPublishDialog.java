/*
 * A bottom-anchored, full-width dialog offering two actions: running a caller-supplied publish
 * action, or opening article creation for a set topic. Layout and click handling are set up in
 * onCreate, so the views exist only once the dialog has been created. Every click, including the
 * close icon, ends with dismiss.
 */
package com.alvivel.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;

import org.lorralix.view.manager.ViewController;

public class UserPublishDialog extends Dialog implements View.OnClickListener{
	public UserPublishDialog(Context context) {
		super(context, R.style.ft_dialog);
		// The context must be an Activity; the owner is later cast to ViewController when opening
		// article creation.
		setOwnerActivity((Activity) context);
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		View mDecorView = w.getDecorView();
		mDecorView.setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.width = dm.widthPixels;
		w.setAttributes(lp);
	}
	
	public TextView publishButton;
	private TextView topicButton;
	private ImageView closeButton;
	
	
	private void initViews() {
		publishButton = (TextView) findViewById(R.id.dialog_user_publish_article);
		topicButton = (TextView) findViewById(R.id.dialog_user_publish_topic);
		closeButton = (ImageView)findViewById(R.id.dialog_common_close);
	}
	
	
	
	/**
	 * Optional; when unset, the article option only closes the dialog.
	 */
	Runnable publishAction;
	/**
	 * Passed as is to article creation; null if setTopic was never called.
	 */
	TopicBean topic;
	
	public void setTopic(TopicBean t) {
		topic = t;
	}
	
	public void setPublishAction(Runnable action) {
		this.publishAction = action;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_user_publish_article:
			if(publishAction != null) {
				publishAction.run();
			}
			break;
		case R.id.dialog_user_publish_topic:
			ViewGT.openArticleCreate((ViewController) getOwnerActivity(),topic);
			break;
		}
		// Reached for every handled view, so the close icon, which has no case, just dismisses.
		dismiss();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_publish);
		initViews();
		publishButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
}
