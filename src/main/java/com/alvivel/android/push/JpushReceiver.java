/*
 * Receives JPush broadcasts. Registration, notification received, notification opened and
 * connection change events are only logged. Custom messages go to handleMessage, which parses them
 * into a push bean and hands them to MsgMgr. Intents that are null or lack extras are ignored
 * without any log.
 */
package com.alvivel.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.bean.MsgPushBean;

import org.json.JSONObject;
import org.lorralix.log.DLOG;

public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Log tag used for every message this receiver writes.
	 */
	String tag = "JpushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (null != intent) {
			if (null != intent.getExtras()) {

				Bundle bundle = intent.getExtras();

				if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent
						.getAction())) {
					String regId = bundle
							.getString(JPushInterface.EXTRA_REGISTRATION_ID);
					DLOG.log(tag, "ACTION_REGISTRATION_ID - " + regId);
				} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
						.equals(intent.getAction())) {
					String notificationTitle = bundle
							.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
					DLOG.log(tag, "ACTION_NOTIFICATION_RECEIVED - "
							+ notificationTitle);
				} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
						.equals(intent.getAction())) {

					String notificationTitle = bundle
							.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
					DLOG.log(tag, "ACTION_NOTIFICATION_OPENED - "
							+ notificationTitle);
				} else if (JPushInterface.ACTION_CONNECTION_CHANGE
						.equals(intent.getAction())) {
					// A missing connection extra reads as false, meaning disconnected.
					boolean connected = intent.getBooleanExtra(
							JPushInterface.EXTRA_CONNECTION_CHANGE, false);
					DLOG.log(tag, "ACTION_CONNECTION_CHANGE - " + connected);
				} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
						.getAction())) {
					handleMessage(bundle);
				} else {
					// Actions with extras that none of the branches match are logged, not acted
					// on.
					DLOG.log(tag, "Unhandled intent - " + intent.getAction());
				}
			}
		}
	}

	/**
	 * Receives the extras of a custom message: its body is a push JSON (MsgPushBean), handed on to
	 * MsgMgr; a body that is not JSON is only logged.
	 */
	public void handleMessage(Bundle bundle) {
		try {
			// A missing message extra or a body that is not JSON throws here, so nothing reaches
			// MsgMgr.
			MsgPushBean push = new MsgPushBean().parse(new JSONObject(bundle.getString(JPushInterface.EXTRA_MESSAGE)));
			MsgMgr.getInstance().addMsg(push);
		} catch (Exception e) {
			DLOG.log(tag, "ACTION_MESSAGE_RECEIVED - " + e);
		}
	}

}
