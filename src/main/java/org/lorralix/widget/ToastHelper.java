/*
 * Shows one short toast at a time using the application context. Calls made off the main thread
 * re-post themselves to the main handler, and each new toast cancels the previous one held in the
 * static field.
 */
package org.lorralix.widget;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.lorralix.runtime.RT;

/**
 * 提示框：同一时间只显示一个，新的替换旧的；可在任意线程调用。
 */
public class ToastHelper {

	private static Toast toast;

	/** 显示短提示；空文本不显示 */
	public static void show(final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			RT.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					show(msg);
				}
			});
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(RT.appContext, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
