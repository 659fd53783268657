/*
 * Reports whether the user currently allows this app's notifications, read through the support
 * library's NotificationManagerCompat.
 */
package org.lorralix.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知权限检查
 */
public class SysNotifyCheckUtil {

	/** 系统设置里是否允许本应用发通知 */
	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
