/*
 * A centered confirm/cancel dialog that back presses and outside taps cannot close. The title and
 * message stay hidden until set, and each button dismisses the dialog before notifying the
 * optional listener.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.util.PhoneUtil;

public class GbTipDialog extends BaseDialog implements View.OnClickListener {
	
	public GbTipDialog(Context context) {
		super(context, R.style.ft_dialog_no_title);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_common_gb);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Width is the screen width minus a 26dp margin on each side; for instance, if 26dp comes
		// to 78 pixels on a 1080-pixel screen, the width is 1080 - 156 = 924.
		p.width = PhoneUtil.getScreenWidth(context) - PhoneUtil.dip2px(26,getContext()) * 2;
		p.gravity = Gravity.CENTER;
		onWindowAttributesChanged(p);
		// Views must be looked up before the listeners and visibility calls below use them.
		initViews();
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
	}
	
	private TextView titleView;
	private TextView messageView;
	public  TextView confirmButton;
	private TextView cancelButton;
	
	public void initViews() {
		titleView = (TextView) findViewById(R.id.common_tip_dialog_title);
		messageView = (TextView) findViewById(R.id.common_tip_dialog_message);
		confirmButton = (TextView) findViewById(R.id.common_tip_dialog_confirm);
		cancelButton = (TextView) findViewById(R.id.dialog_common_close);
	}
	
	BaseDialog.BaseDialogOnclicklistener listener;
	
	public void setListener(BaseDialog.BaseDialogOnclicklistener l) {
		listener = l;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Calling this also reveals the title, which the constructor hid.
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(CharSequence msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}
	
	public void setCancelText(CharSequence cancel) {
		cancelButton.setText(cancel);
	}
	
	
	public void setConfirmText(CharSequence confirm) {
		confirmButton.setText(confirm);
	}

	public TextView getNegativeButton() {
		return cancelButton;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_common_close:
			// The dialog is dismissed before the listener runs, so callbacks see it already
			// closed.
			dismiss();
			if(listener != null){
				listener.onCancel(this);
			}
			break;
		case R.id.common_tip_dialog_confirm:
			dismiss();
			if(listener != null){
				listener.onConfirm(this);
			}
			break;
		}
	}
}
