/*
 * Only the constants and empty lifecycle hooks exist here; the SDK's init, alias and tag calls are
 * absent.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface), which is not
 * served here. It holds the intent action and extra names the push service broadcasts (the same
 * strings the manifest lists for JpushReceiver) and the activity lifecycle hooks, which do nothing
 * without the push service.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private JPushInterface() {
    }

    /** Activity paused: nothing to report without the push service. */
    public static void onPause(Context context) {
    }

    /** Activity resumed: nothing to report without the push service. */
    public static void onResume(Context context) {
    }
}
