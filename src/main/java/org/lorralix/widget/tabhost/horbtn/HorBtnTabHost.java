/*
 * Horizontal row of equal-width text buttons built from the page titles of a nearby RDViewPager.
 * On attach it finds the pager, builds the buttons from its adapter, and rebuilds them whenever
 * the adapter changes. checkedIndex, the titles array and tabCounts together drive the button
 * labels and the selected state in updateTabs, and dispatchDraw adds an underline under the
 * checked button. Selecting a tab only notifies the listener; this class never changes the pager's
 * page.
 */
package org.lorralix.widget.tabhost.horbtn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;

import org.lorralix.widget.viewpager.RDViewPager;

/**
 * 横排按钮页签，与同一父布局（或外层布局）里的 RDViewPager 关联：每页一个按钮，文字为页面标题（设置了数量时附在后面），
 * 在 ViewPager 设置或更换 adapter 时重建。选中的按钮文字加深并带下划线。
 * <p>
 * 选中项改变（点击或 setCheckedIndex）时回调 OnCheckedChangeListener，切换 ViewPager 由回调方负责；
 * 选中当前项不回调。
 */
public class HorBtnTabHost extends LinearLayout {

	/** 选中项改变 */
	public interface OnCheckedChangeListener {
		/**
		 * @param index     新选中的序号
		 * @param isByClick 是否由点击按钮引起
		 */
		void onCheckedChanged(int index, boolean isByClick);
	}

	private OnCheckedChangeListener listener;
	/**
	 * -1 means no tab is checked. It is kept across rebuilds, so a new adapter with fewer pages
	 * can leave nothing checked or underlined.
	 */
	private int checkedIndex = -1;
	/**
	 * Keyed by tab index and kept across adapter changes, so a count set before the buttons exist
	 * appears once they are built.
	 */
	private final SparseIntArray tabCounts = new SparseIntArray();
	/**
	 * One title per button, filled in buildTabs and read by updateTabs.
	 */
	private CharSequence[] titles = new CharSequence[0];
	private RDViewPager viewPager;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 2dp, converted to whole pixels.
	 */
	private final int indicatorHeight;

	public HorBtnTabHost(Context context) {
		this(context, null);
	}

	public HorBtnTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorPaint.setColor(getResources().getColor(R.color.widget_tab_indicator));
		indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/** 选中第 index 个页签（不是点击引起的） */
	public void setCheckedIndex(int index) {
		check(index, false);
	}

	/** 在第 index 个页签的标题后显示数量 */
	public void setTabCount(int index, int count) {
		tabCounts.put(index, count);
		// Relabels the buttons immediately; an index with no button is stored but not shown.
		updateTabs();
	}

	private void check(int index, boolean byClick) {
		// Re-selecting the checked tab is a no-op, so the listener fires only on a real change.
		if (index == checkedIndex) {
			return;
		}
		checkedIndex = index;
		// The buttons are updated before the listener runs, so the listener already sees the new
		// selection.
		updateTabs();
		if (listener != null) {
			listener.onCheckedChanged(index, byClick);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pager is looked up again on every attach, because the view may have moved to a
		// different hierarchy.
		viewPager = findSiblingPager();
		if (viewPager != null) {
			viewPager.addOnAdapterChangeListener(adapterChangeListener);
			buildTabs(viewPager.getAdapter());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering on detach stops adapter changes from rebuilding the buttons of a detached
		// view.
		if (viewPager != null) {
			viewPager.removeOnAdapterChangeListener(adapterChangeListener);
			viewPager = null;
		}
	}

	/** 先找同一父布局里的 RDViewPager，没有时再往上一层层找（页签外面还包着一层容器时） */
	private RDViewPager findSiblingPager() {
		// Each ancestor level checks only its direct children, and the first RDViewPager in child
		// order wins. The search stops at the first parent that is not a ViewGroup.
		for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent()) {
			ViewGroup parent = (ViewGroup) p;
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof RDViewPager) {
					return (RDViewPager) parent.getChildAt(i);
				}
			}
		}
		return null;
	}

	private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
			buildTabs(newAdapter);
		}
	};

	/** 按 adapter 的页面标题重建按钮 */
	private void buildTabs(PagerAdapter adapter) {
		// The selection is not reset here, so the same index stays checked after a rebuild if it
		// still exists.
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		titles = new CharSequence[count];
		float density = getResources().getDisplayMetrics().density;
		// Selected buttons use the checked colour and all others the normal colour; updateTabs
		// switches between them with setSelected.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { getResources().getColor(R.color.widget_tab_text_checked),
						getResources().getColor(R.color.widget_tab_text) });
		for (int i = 0; i < count; i++) {
			titles[i] = adapter.getPageTitle(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			button.setTextColor(textColors);
			int padV = (int) (12 * density);
			button.setPadding(0, padV, 0, padV);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					check(index, true);
				}
			});
			// Zero width with weight 1 gives every button an equal share of the row.
			addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		updateTabs();
	}

	private void updateTabs() {
		// The loop stops at whichever of the children and titles runs out first.
		for (int i = 0; i < getChildCount() && i < titles.length; i++) {
			TextView button = (TextView) getChildAt(i);
			CharSequence title = titles[i] == null ? "" : titles[i];
			int found = tabCounts.indexOfKey(i);
			// Example: the title "Orders" with a count of 3 becomes "Orders 3"; a null title shows
			// as an empty label.
			button.setText(found >= 0 ? title + " " + tabCounts.valueAt(found) : title);
			button.setSelected(i == checkedIndex);
		}
		// Invalidating redraws the underline, whose position depends on checkedIndex.
		invalidate();
	}

	/** 选中按钮下方的下划线，宽为按钮的 40% */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (checkedIndex >= 0 && checkedIndex < getChildCount()) {
			View button = getChildAt(checkedIndex);
			// The underline is centred and 40% as wide as its button. Example: a 270px button
			// gives a 108px line starting 81px from the button's left edge.
			int lineWidth = button.getWidth() * 2 / 5;
			int left = button.getLeft() + (button.getWidth() - lineWidth) / 2;
			canvas.drawRect(left, getHeight() - indicatorHeight, left + lineWidth, getHeight(), indicatorPaint);
		}
	}
}
