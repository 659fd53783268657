/*
 * Runs GenericActivity end to end. The test stores a ViewParam in the IntentParams singleton under
 * a generated key and passes that key and the view class name as intent extras; the activity must
 * build its root view from them. The Page subclasses append each lifecycle callback to a log
 * string, so the order of create, load, refresh, hide and destroy can be asserted. consumeBack
 * decides whether onBack swallows the back key. Back presses then walk the stack down to the root
 * and finally finish the activity.
 */
package org.lorralix.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 页面栈：GenericActivity 从 IntentParams 取参数打开页面，打开、返回、根页面、返回键交给页面。
 */
@RunWith(RobolectricTestRunner.class)
public class ViewStackTest {

	public static class Page extends BaseView {
		final StringBuilder log = new StringBuilder();
		/**
		 * Returned from onBack; true keeps the page on top when back is pressed.
		 */
		boolean consumeBack;

		public Page(Context context, ViewParam param) {
			super(context, param);
		}

		@Override
		public void init() {
			log.append("create;");
		}

		@Override
		public void onHidden() {
			log.append("hide;");
		}

		@Override
		public void onRelease() {
			log.append("destroy;");
		}

		@Override
		public boolean onBack() {
			return consumeBack;
		}
	}

	public static class PageView extends Page {
		public PageView(Context context, ViewParam param) {
			super(context, param);
		}

		@Override
		public void onLoad() {
			log.append("load;");
		}
	}

	/** 只实现 refresh 的页面，打开时由 refresh 加载 */
	public static class RefreshOnlyView extends Page {
		public RefreshOnlyView(Context context, ViewParam param) {
			super(context, param);
		}

		@Override
		public void refresh() {
			log.append("refresh;");
			// Calls through after logging so the base class's own refresh still runs.
			super.refresh();
		}
	}

	@Test
	public void genericActivityHostsViewAndBackWalksTheStack() {
		ViewParam param = new ViewParam("first");
		// The same key goes into the intent below, so the activity can fetch this exact ViewParam
		// instance, as the assertSame on viewParam checks.
		String key = IntentParams.getInstance().createKey(getClass(), PageView.class);
		IntentParams.getInstance().put(key, param);
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.setClassName("com.alvivel.android", GenericActivity.class.getName())
				.putExtra("baseview_class_name", PageView.class.getName())
				.putExtra("intent_params_key", key)
				.putExtra("anim_finish", new int[] { 11, 22 });
		GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();

		PageView root = (PageView) activity.getTopView();
		assertSame(param, root.viewParam);
		assertEquals(PageView.class.getName(), activity.viewClassName);
		assertEquals("create;load;", root.log.toString());
		assertTrue(activity.viewManager.isAtRoot());
		assertSame(activity, root.getController());

		// showView with a null param must still create the page. RefreshOnlyView has no onLoad, so
		// its log shows refresh as the load step, and the root is hidden with GONE.
		RefreshOnlyView second = (RefreshOnlyView) root.getController().showView(RefreshOnlyView.class, null);
		assertEquals("create;refresh;", second.log.toString());
		assertSame(second, activity.getTopView());
		assertEquals(View.GONE, root.getVisibility());
		assertFalse(activity.viewManager.isAtRoot());

		// A consumed back key leaves the same page on top.
		second.consumeBack = true;
		activity.onBackPressed();
		assertSame(second, activity.getTopView());

		second.consumeBack = false;
		activity.onBackPressed();
		assertTrue(second.log.toString().endsWith("hide;destroy;"));
		assertSame(root, activity.getTopView());
		assertEquals(View.VISIBLE, root.getVisibility());
		assertTrue(activity.viewManager.isAtRoot());
		assertFalse(activity.isFinishing());

		// At the root there is nothing left to pop, so back finishes the activity and applies the
		// 11 from anim_finish.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(11, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}
}
