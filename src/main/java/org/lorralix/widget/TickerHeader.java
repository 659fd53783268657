/*
 * Runs a self-advancing carousel header: a Gallery is fed by an inner adapter whose item views
 * come from the handle, and a row of dot views mirrors the selection. setData resets the adapter,
 * rebuilds the dots, jumps to the first item and restarts the timer. Every selection change
 * recolors the dots and restarts the timer, so a manual swipe delays the next automatic step by a
 * full interval. The timer runs only while attached to a window with more than one item, and the
 * header stays hidden until there is data.
 */
package org.lorralix.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.alvivel.android.R;

import java.util.ArrayList;
import java.util.List;

import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.PhoneUtil;

/**
 * 轮播头部：横向滑动的一组条目（如 banner），下方圆点指示当前条，附着在窗口上时每隔几秒自动换到下一条
 * （最后一条之后回到第一条）。条目 View 由 TickerheaderHandle 提供，点击条目回调其 onItemClick。
 * <p>
 * 布局须包含 id 为 ticker_gallery 的 Gallery 和 id 为 ticker_indicator 的 LinearLayout。
 * 设置了宽高比时高度为宽度 / 宽高比。没有数据时隐藏。
 */
public class TickerHeader extends FrameLayout {

	/** 轮播条目的提供者 */
	public interface TickerheaderHandle {

		/** 第 position 条的 View（convertView 可复用），数据用 adapter.getItem(position) 取得 */
		View getItemView(RDBaseAdapter adapter, int position, View convertView, ViewGroup parent);

		/** 点击了数据为 model 的条目 */
		void onItemClick(Object model, View view);

		/** 条目 View 生成后交给轮播前的最后处理，返回实际使用的 View（不处理时原样返回 convertView） */
		View getPagerItemView(TickerPagerViewAdapter adapter, int itemIndex, View convertView, ViewGroup parent);
	}

	/** 轮播用的适配器：条目 View 由 handle 生成 */
	public class TickerPagerViewAdapter extends RDBaseAdapter<Object> {

		TickerPagerViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Without a handle, a blank View (or the recycled one) is returned so the Gallery
			// never receives null.
			if (handle == null) {
				return convertView != null ? convertView : new View(getContext());
			}
			View view = handle.getItemView(this, position, convertView, parent);
			// The handle's item view is passed through getPagerItemView, which may wrap or replace
			// it.
			return handle.getPagerItemView(this, position, view, parent);
		}
	}

	/** 自动换条的间隔 */
	private static final long TICK_INTERVAL = 4000;

	private final Gallery gallery;
	private final LinearLayout indicator;
	private final TickerPagerViewAdapter adapter;
	private TickerheaderHandle handle;
	/**
	 * Zero or negative means no ratio; see onMeasure and getItemHeight.
	 */
	private float aspectRatio;

	public TickerHeader(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		gallery = (Gallery) findViewById(R.id.ticker_gallery);
		indicator = (LinearLayout) findViewById(R.id.ticker_indicator);
		adapter = new TickerPagerViewAdapter(context);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (handle != null) {
					handle.onItemClick(adapter.getItem(position), view);
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateIndicator(position);
				scheduleTick();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Stays hidden until setData brings at least one item.
		setVisibility(GONE);
	}

	public void setHandle(TickerheaderHandle handle) {
		this.handle = handle;
		// Rebinding the views lets the new handle build them.
		adapter.notifyDataSetChanged();
	}

	/** 宽高比（宽 / 高），0 表示按布局本身的高度 */
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
		requestLayout();
	}

	/** 条目高度（像素）：按宽高比由宽度算出，宽度未知时按屏幕宽度 */
	public int getItemHeight() {
		if (aspectRatio <= 0) {
			return getHeight();
		}
		int width = getWidth() > 0 ? getWidth() : PhoneUtil.getScreenWidth(getContext());
		// Example: width 1080 and ratio 2.0 give 540.
		return (int) (width / aspectRatio);
	}

	/** 换上轮播数据并回到第一条；null 或空列表时隐藏 */
	public void setData(List<?> items) {
		adapter.setData(items == null ? new ArrayList<Object>() : items);
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		setVisibility(count > 0 ? VISIBLE : GONE);
		indicator.removeAllViews();
		int dot = PhoneUtil.dipToPx(6, getContext());
		// One dot per item, but only when there are two or more items; each dot is 6 dp with 3 dp
		// of margin on each side.
		for (int i = 0; count > 1 && i < count; i++) {
			View view = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
			params.leftMargin = dot / 2;
			params.rightMargin = dot / 2;
			indicator.addView(view, params);
		}
		if (count > 0) {
			gallery.setSelection(0);
		}
		// Runs even when the list is empty; with no dots the loop does nothing.
		updateIndicator(0);
		scheduleTick();
	}

	private void updateIndicator(int selected) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Each dot gets a new oval; the selected one is opaque white and the others are
			// half-transparent white.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			int count = adapter.getCount();
			if (count > 1) {
				// Wraps to the first item: with 3 items, position 2 goes to (2+1)%3 = 0. The
				// selection change reaches onItemSelected, which schedules the next tick.
				gallery.setSelection((gallery.getSelectedItemPosition() + 1) % count, true);
			}
		}
	};

	/** 从现在起重新计时，到时换到下一条 */
	private void scheduleTick() {
		// Removing first means at most one tick is pending, however often this runs.
		removeCallbacks(tick);
		if (isAttachedToWindow() && adapter.getCount() > 1) {
			postDelayed(tick, TICK_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleTick();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so the posted runnable does not fire while detached.
		removeCallbacks(tick);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Forces an exact height of width / ratio, for example 720 / 1.5 = 480 px.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
