/*
 * Tests ContentStateLayout as it switches among the Loading, LoadErr and Empty states: which text
 * and spinner it shows, when clicks are reported, and the reset done by hide. It also checks
 * BaseView, which shows the layer on demand and passes a click on it to onContentStateChanged.
 */
package org.lorralix.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态层切换：文字、加载圈、点击重试只在非加载状态回调，隐藏后恢复内容；页面的状态层点击交给钩子。
 */
@RunWith(RobolectricTestRunner.class)
public class ContentStateLayoutTest {

	@Test
	public void switchesStatesAndReportsClicksExceptWhileLoading() {
		ContentStateLayout layout = new ContentStateLayout(RuntimeEnvironment.getApplication());
		final List<ContentStateType> clicks = new ArrayList<ContentStateType>();
		layout.setOnContentStateClickListener(new ContentStateLayout.OnContentStateClickListener() {
			@Override
			public void onContentStateClick(ContentStateType type, View view) {
				clicks.add(type);
			}
		});
		TextView text = (TextView) layout.findViewById(R.id.content_state_text);
		View progress = layout.findViewById(R.id.content_state_progress);
		// A new layout starts out hidden.
		assertFalse(layout.isShowing());

		layout.showState(ContentStateType.Loading, 0, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// A click while Loading is shown is not reported, so no retry can start while a load is
		// running.
		layout.performClick();
		assertTrue(clicks.isEmpty());

		layout.showState(ContentStateType.LoadErr, 500, null);
		assertEquals(View.GONE, progress.getVisibility());
		// The code 500 is appended in parentheses after the default LoadErr text, and the spinner
		// is hidden.
		assertEquals("加载失败，点击重试(500)", text.getText().toString());
		// A non-null text replaces the state's default text.
		layout.showState(ContentStateType.Empty, 0, "没有评论");
		assertEquals("没有评论", text.getText().toString());
		layout.performClick();
		assertEquals(ContentStateType.Empty, clicks.get(0));

		// hide sets the state back to null and the view to GONE.
		layout.hide();
		assertNull(layout.getState());
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void viewShowsStateOnDemandAndRoutesClickToHook() {
		final List<ContentStateType> retried = new ArrayList<ContentStateType>();
		BaseView view = new BaseView(RuntimeEnvironment.getApplication(), null) {
			@Override
			public void onContentStateChanged(ContentStateType type, View v) {
				retried.add(type);
			}
		};
		// This is true for a new view. After refresh() and hideContentState() it is false.
		assertTrue(view.shouldShowLoading());
		view.showContentState(ContentStateType.NetErr, -2, null);
		assertTrue(view.isContentStateShowing());
		// A click on the view's state layer reaches the onContentStateChanged hook with the NetErr
		// type.
		view.contentStateLayout.performClick();
		assertEquals(ContentStateType.NetErr, retried.get(0));
		view.refresh();
		view.hideContentState();
		assertFalse(view.shouldShowLoading());
	}
}
