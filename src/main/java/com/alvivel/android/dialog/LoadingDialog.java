/*
 * A centered loading dialog at 75% of screen width with an optional message. It can be closed
 * automatically after a delay through a main-thread handler.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.util.PhoneUtil;
import org.lorralix.widget.ProgressBarCircular;

public class LoadingDialog extends BaseDialog {

	private ProgressBarCircular progressBar;
	private TextView messageView;
	CharSequence message;
	
	public LoadingDialog(Context context,CharSequence message) {
		super(context, R.style.ft_dialog_no_title);
		
		setContentView(R.layout.dialog_loading);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For example, a 1080-pixel-wide screen gives 1080 * 75 / 100 = 810 pixels.
		p.width = (int) ((float) (PhoneUtil.getScreenWidth(context)) *75/100);
		p.gravity = Gravity.CENTER;
		onWindowAttributesChanged(p);
		this.message = message;
		initViews();
	}
	
	public void initViews() {
		progressBar = (ProgressBarCircular) findViewById(R.id.d_loading_progress);
		messageView = (TextView) findViewById(R.id.d_loading_message);
	}

	/**
	 * 在指定时间后，dismiss，来自于handler
	 * 
	 * @param millis
	 *            毫秒
	 */
	public void dismissAfter(long millis) {
		if (millis == 0) {
			cancelPendingDismiss();
		} else {
			// Clearing earlier messages first means only the latest delay counts:
			// dismissAfter(3000) then dismissAfter(500) closes the dialog 500 ms after the second
			// call.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, millis);
		}
	}
	
	public void setMessage(CharSequence message) {
		this.message = message;
		// Null or empty text hides the message view instead of leaving a blank line.
		if (this.message != null && message.length() > 0) {
			messageView.setText(this.message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		}
	}


	public void cancelPendingDismiss() {
		this.handler.removeMessages(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reapplies the stored message on creation, so text passed to the constructor is shown.
		setMessage(message);
	}
	
	/**
	 * Bound to the main looper, so a scheduled dismiss runs on the UI thread whichever thread
	 * called dismissAfter; errors from dismiss are swallowed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				// dismiss
				case 0:
					dismiss();
					break;
				}				
			} catch (Exception e) {
			}
		};
	};
	
}
