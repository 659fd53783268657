/*
 * Holds process-wide statics filled in by init: the application context, the debug flag, package
 * and version info, cache and storage paths, and a first-launch flag. init returns early when
 * called again with the same application context, so only the first call per context does the
 * work, including Fresco setup. getString, the path fields and the context need init to have run;
 * getMainHandler does not and lazily creates a main-looper Handler.
 */
package org.lorralix.runtime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

/**
 * 应用运行时：全局上下文、主线程 Handler、路径和待处理的跳转链接。
 * <p>
 * 没有自定义 Application，所以由第一个 Activity 调用 {@link #init(Context)} 完成初始化。
 */
public class RT {

	/** 是否调试包（debuggable），由 init 根据 ApplicationInfo 设置 */
	public static boolean DEBUG = false;
	/** 调试开关：打开后显示调试信息（如视频码率） */
	public static boolean debug = false;

	public static Application application;
	public static Context appContext;

	/** 外部 hhfp:// 链接（去掉 scheme 部分），等主页面显示后处理 */
	public static String pendingLink;
	/** pendingLink 是否是普通网页地址 */
	public static boolean pendingLinkIsUrl;

	/** 应用缓存目录，以 "/" 结尾 */
	public static String cachePath;
	/** 外部存储根目录 */
	public static String externalStoragePath;
	/** 外部存储根目录（content://.../external_files/ 的对应路径） */
	public static String externalRoot;

	private static final String PREF_RUNTIME = "lorralix_runtime";
	private static final String KEY_LAUNCHED = "launched";

	private static boolean firstLaunch;
	private static Handler mainHandler;

	/**
	 * 应用信息
	 */
	public static class AppInfo {
		public static String packageName;
		public static String versionName = "";
		public static int versionCode;
	}

	/**
	 * 用任意 Context 初始化运行时。同一个 Application 只初始化一次，可重复调用。
	 */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			// When getApplicationContext returns null, the given context itself is stored.
			app = context;
		}
		// The identity check makes repeated calls with the same application context cheap no-ops.
		if (appContext == app) {
			return;
		}
		appContext = app;
		application = app instanceof Application ? (Application) app : null;
		// 图片库：整个进程只初始化一次
		if (!Fresco.hasBeenInitialized()) {
			Fresco.initialize(app);
		}

		ApplicationInfo ai = app.getApplicationInfo();
		// DEBUG follows the FLAG_DEBUGGABLE bit of the installed package, and is false when
		// ApplicationInfo is null.
		DEBUG = ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		AppInfo.packageName = app.getPackageName();
		try {
			PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			AppInfo.versionName = pi.versionName == null ? "" : pi.versionName;
			AppInfo.versionCode = pi.versionCode;
		} catch (Exception e) {
			// A failed package lookup leaves an empty version name and code 0 instead of throwing.
			AppInfo.versionName = "";
			AppInfo.versionCode = 0;
		}

		// The external cache is preferred, with internal storage as the fallback when the external
		// one is unavailable.
		File cacheDir = app.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = app.getCacheDir();
		}
		cacheDir.mkdirs();
		cachePath = cacheDir.getAbsolutePath() + "/";
		File root = Environment.getExternalStorageDirectory();
		externalStoragePath = root == null ? "" : root.getAbsolutePath();
		// externalRoot starts out equal to externalStoragePath.
		externalRoot = externalStoragePath;

		// 首次启动：本次运行期间保持不变，同时记下已启动
		SharedPreferences sp = app.getSharedPreferences(PREF_RUNTIME, Context.MODE_PRIVATE);
		// The stored flag is written only on the first launch; later runs read true and leave the
		// preference unchanged.
		firstLaunch = !sp.getBoolean(KEY_LAUNCHED, false);
		if (firstLaunch) {
			sp.edit().putBoolean(KEY_LAUNCHED, true).commit();
		}
	}

	/** 是否安装后第一次启动 */
	public static boolean isFirstLaunch() {
		return firstLaunch;
	}

	public static String getString(int resId) {
		return appContext.getString(resId);
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
