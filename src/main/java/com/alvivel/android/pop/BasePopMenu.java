/*
 * Holds a PopupWindow and listens for its dismissal. On dismissal it clears the showing flag and
 * forwards the event to an optional listener.
 */
package com.alvivel.android.pop;

import android.widget.PopupWindow;

public class BasePopMenu implements PopupWindow.OnDismissListener {

	protected PopupWindow popupWindow;

	protected boolean showing;

	private PopupWindow.OnDismissListener dismissListener;

	public boolean dismiss() {
		// popupWindow has to be assigned before dismiss is called, or this throws.
		popupWindow.dismiss();
		return true;
	}

	@Override
	public void onDismiss() {
		this.showing = false;
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

}
