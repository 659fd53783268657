/*
 * Window and text helpers for the status and navigation bars, a cached number font, and a
 * throttled list-click listener. setStatusBarColor records in a static flag whether content now
 * extends under the status bar. isTranslucentStatus and isStatusBarTranslucent report that flag
 * until the next call from any activity. Bar sizes and on-screen navigation come from framework
 * resources looked up by name through RT.appContext.
 */
package org.lorralix.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.lorralix.runtime.RT;

/**
 * 界面工具：状态栏、导航栏、数字字体、防重复点击的列表点击
 */
public class UiUtil {

	/** 内容是否画到状态栏下面（状态栏颜色透明时） */
	private static boolean statusBarTranslucent;

	/**
	 * Created on first use and reused for every TextView after that.
	 */
	private static Typeface numberTypeface;

	/**
	 * 设置状态栏颜色。颜色带透明度时，内容延伸到状态栏下面，{@link #isTranslucentStatus()} 随之为 true。
	 */
	public static void setStatusBarColor(Activity activity, int colorRes) {
		// colorRes is a resource id, resolved here without a theme, not a color value.
		int color = activity.getResources().getColor(colorRes);
		Window window = activity.getWindow();
		// setStatusBarColor takes effect only with translucent status cleared and system bar
		// backgrounds drawn, hence these two flags first.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Any alpha below 255 counts. A half-transparent color lays content out behind the bar. A
		// fully opaque one removes LAYOUT_FULLSCREEN but leaves LAYOUT_STABLE set if it was.
		statusBarTranslucent = Color.alpha(color) < 255;
		if (statusBarTranslucent) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		decor.setSystemUiVisibility(flags);
	}

	/** 内容是否画在状态栏下面 */
	public static boolean isTranslucentStatus() {
		return statusBarTranslucent;
	}

	/** 同 {@link #isTranslucentStatus()} */
	public static boolean isStatusBarTranslucent() {
		return statusBarTranslucent;
	}

	/** 状态栏高度（px） */
	public static int getStatusBarHeight() {
		return systemDimen("status_bar_height");
	}

	/** 导航栏高度（px） */
	public static int getNavigationBarHeight() {
		return systemDimen("navigation_bar_height");
	}

	/** 设备没有屏幕导航栏（使用实体按键）时为 true */
	public static boolean isNavigationBarHidden() {
		Resources res = RT.appContext.getResources();
		// The framework's config_showNavigationBar decides when it exists. Otherwise a permanent
		// menu key is taken to mean hardware buttons and no on-screen bar.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return !res.getBoolean(id);
		}
		return ViewConfiguration.get(RT.appContext).hasPermanentMenuKey();
	}

	private static int systemDimen(String name) {
		Resources res = RT.appContext.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		// An id of 0 means the resource does not exist, and the height is reported as 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** 数字使用紧凑粗体 */
	public static void applyNumberFont(TextView textView) {
		if (numberTypeface == null) {
			numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
		}
		textView.setTypeface(numberTypeface);
	}

	/** 同 {@link #applyNumberFont(TextView)} */
	public static void applyFont(TextView textView) {
		applyNumberFont(textView);
	}

	/**
	 * 列表点击代理：丢弃快速重复点击（{@link ClickUtil#isFastClick()}），其余转给目标。
	 */
	public static class OnItemClickProxy implements AdapterView.OnItemClickListener {

		private final AdapterView.OnItemClickListener target;

		public OnItemClickProxy(AdapterView.OnItemClickListener target) {
			this.target = target;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shares ClickUtil's global timestamp. A list tap within 800 ms of any accepted click
			// elsewhere is dropped, and an accepted tap here also blocks other ClickUtil checks.
			if (ClickUtil.isFastClick()) {
				return;
			}
			target.onItemClick(parent, view, position, id);
		}
	}
}
