/*
 * Lays out tag views left to right and wraps to a new row when a tag does not fit. rebuildViews
 * turns the tags list into one child view per tag and records optional fixed widths in tagWidths.
 * onMeasure places every child and stores its offsets in childLefts and childTops, and onLayout
 * only applies them, so layout needs a preceding measure. Clicks toggle TagObj.selected in
 * selectable mode and are reported to the listeners.
 */
package org.lorralix.widget.tagcells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签格：把一组标签从左到右排成多行，一行放不下就换行。
 * <p>
 * 每个标签是一个 TextView，默认样式为圆角底色（选中时为强调色）；设置 TagviewBuilder 后由它创建、
 * 绑定并给出宽度，它没给底色时用深色半透明圆角底。点击标签回调 TagOnClickListener；
 * 可选模式（setSelectable(true)，或设置了 OnItemSelectListener）下点击还会切换该标签的 selected，
 * 并回调 OnItemSelectListener。
 */
public class TagCells extends ViewGroup {

	/**
	 * 自定义标签 View。createTagView 和 bindTagView 必须实现，其余有默认行为。
	 */
	public interface TagviewBuilder {

		/** 创建第 position 个标签的 View */
		TextView createTagView(int position);

		/**
		 * 把标签显示到 View 上
		 *
		 * @return 该标签占用的宽度（像素）；0 或负数表示按内容测量
		 */
		int bindTagView(TextView view, TagObj tag, int position);

		/** 每个标签的高（像素）；0 表示按内容测量 */
		default int getTagHeight() {
			// 0 lets each tag measure its own height with no limit.
			return 0;
		}

		/** 同一行标签之间的间距（像素）；负数表示用默认间距 */
		default int getSpacing() {
			// A negative value makes getSpacing use the 8dp default.
			return -1;
		}

		/**
		 * 创建 View 之后调用，可按默认配色（底色、选中底色）调整样式
		 */
		default void styleTagView(TextView view, int position, int id, int color, int colorPressed) {
		}

		/** 标签摆放到位置后调用 */
		default void onTagLayout(TextView view, int left, int top, int right, int bottom) {
		}
	}

	/** 可选模式下标签选中状态改变 */
	public interface OnItemSelectListener {
		void onItemSelect(TagCells cells, View view, int position, TagObj tag);
	}

	/**
	 * The stored TagObj instances themselves, in display order; selection toggles change them
	 * directly.
	 */
	private final ArrayList<TagObj> tags = new ArrayList<TagObj>();
	/** 每个标签由 builder 给出的宽度，0 表示按内容测量 */
	private final ArrayList<Integer> tagWidths = new ArrayList<Integer>();
	/**
	 * Content-area offsets for each child, written by onMeasure and read by onLayout.
	 */
	private int[] childLefts = new int[0];
	private int[] childTops = new int[0];

	private TagviewBuilder tagviewBuilder;
	private TagOnClickListener tagClickListener;
	private OnItemSelectListener itemSelectListener;
	/**
	 * Selection toggling also happens when an OnItemSelectListener is set, even if this flag is
	 * false.
	 */
	private boolean selectable;

	private final int defaultSpacing;
	private final int lineSpacing;

	public TagCells(Context context) {
		this(context, null);
	}

	public TagCells(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Gap between tags in a row when the builder gives none; lineSpacing is the gap between
		// rows.
		defaultSpacing = (int) (8 * density);
		lineSpacing = (int) (8 * density);
	}

	/**
	 * 换上一组标签并重建标签 View。列表里不是 TagObj 的元素（如字符串）按其文字包装成未选中的标签。
	 * 传入的 TagObj 对象本身被保存，选中状态直接改在它们上面。
	 */
	@SuppressWarnings("unchecked")
	public void setTags(List<TagObj> list) {
		// The raw copy lets a list holding non-TagObj elements pass the generic type check, and it
		// also protects the loop from later changes to the caller's list.
		ArrayList<Object> items = list == null ? new ArrayList<Object>() : new ArrayList<Object>((List) list);
		tags.clear();
		for (Object item : items) {
			if (item instanceof TagObj) {
				tags.add((TagObj) item);
			} else if (item != null) {
				tags.add(new TagObj(0, String.valueOf(item), false, item));
			}
		}
		rebuildViews();
	}

	/** 当前的标签列表 */
	public ArrayList<TagObj> getTags() {
		// Returns the live list, so changes to it are not reflected in the views until setTags or
		// setTagviewBuilder rebuilds them.
		return tags;
	}

	/** 选中的标签，按显示顺序 */
	public ArrayList<TagObj> getSelectedItems() {
		ArrayList<TagObj> result = new ArrayList<TagObj>();
		for (TagObj tag : tags) {
			if (tag.selected) {
				result.add(tag);
			}
		}
		return result;
	}

	/** 去掉所有标签 */
	public void clear() {
		tags.clear();
		rebuildViews();
	}

	/** 可选模式：点击标签切换选中 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** 设置后对当前标签立即生效 */
	public void setTagviewBuilder(TagviewBuilder builder) {
		tagviewBuilder = builder;
		// Rebuilding applies the new builder, or the default style if it is null, to the tags
		// already present.
		rebuildViews();
	}

	public void setOnTagClickListener(TagOnClickListener listener) {
		tagClickListener = listener;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		itemSelectListener = listener;
	}

	private void rebuildViews() {
		// All child views are recreated on every rebuild, so any state held only in the old views
		// is lost.
		removeAllViews();
		tagWidths.clear();
		for (int i = 0; i < tags.size(); i++) {
			TagObj tag = tags.get(i);
			TextView view;
			int width;
			if (tagviewBuilder != null) {
				view = tagviewBuilder.createTagView(i);
				// A builder view without a background gets a dark rounded fill with 6dp side
				// padding; its corner radius is twice that padding (12dp).
				if (view.getBackground() == null) {
					int padH = (int) (6 * getResources().getDisplayMetrics().density);
					view.setBackground(roundRect(getResources().getColor(R.color.widget_tag_bg_dark), 2 * padH));
					view.setPadding(padH, 0, padH, 0);
				}
				// Called after the fallback background is set, so the builder can still replace
				// it; the two colours are the default fill and the selected fill.
				tagviewBuilder.styleTagView(view, i, tag.id, getResources().getColor(R.color.widget_tag_bg),
						getResources().getColor(R.color.widget_tag_bg_selected));
				width = tagviewBuilder.bindTagView(view, tag, i);
			} else {
				view = createDefaultTagView();
				view.setText(tag.text);
				width = 0;
			}
			// The view starts in the tag's current selected state, so selections survive a
			// rebuild.
			view.setSelected(tag.selected);
			// The position is captured per view, which is valid until the next rebuild replaces
			// every listener.
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClicked(position, (TextView) v);
				}
			});
			tagWidths.add(width > 0 ? width : 0);
			addView(view);
		}
		requestLayout();
	}

	private TextView createDefaultTagView() {
		TextView view = new TextView(getContext());
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (10 * density);
		int padV = (int) (4 * density);
		view.setPadding(padH, padV, padH, padV);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		view.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { getResources().getColor(R.color.widget_tag_text_selected),
						getResources().getColor(R.color.widget_tag_text) }));
		// The selected fill is added first because StateListDrawable uses the first matching
		// state, and the empty state matches everything.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_selected },
				roundRect(getResources().getColor(R.color.widget_tag_bg_selected), 12 * density));
		background.addState(new int[0], roundRect(getResources().getColor(R.color.widget_tag_bg), 12 * density));
		view.setBackground(background);
		return view;
	}

	private static GradientDrawable roundRect(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	private void onTagClicked(int position, TextView view) {
		// Ignores a click whose position is no longer in the list.
		if (position >= tags.size()) {
			return;
		}
		TagObj tag = tags.get(position);
		if (selectable || itemSelectListener != null) {
			// The TagObj is toggled first and the view is updated to match, so both listeners see
			// the new state.
			tag.selected = !tag.selected;
			view.setSelected(tag.selected);
			if (itemSelectListener != null) {
				itemSelectListener.onItemSelect(this, view, position, tag);
			}
		}
		// The click listener always fires, after any toggle has been applied.
		if (tagClickListener != null) {
			tagClickListener.onTagClick(tag, view, position);
		}
	}

	private int getSpacing() {
		int spacing = tagviewBuilder != null ? tagviewBuilder.getSpacing() : -1;
		return spacing >= 0 ? spacing : defaultSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width means one endless row. Half of MAX_VALUE leaves headroom, so x +
		// childWidth cannot overflow.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2
				: widthSize - getPaddingLeft() - getPaddingRight();
		int tagHeight = tagviewBuilder != null ? tagviewBuilder.getTagHeight() : 0;
		int spacing = getSpacing();
		int count = getChildCount();
		// Reallocated on every measure, so the arrays always match the current child count at that
		// moment.
		childLefts = new int[count];
		childTops = new int[count];

		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = i < tagWidths.size() ? tagWidths.get(i) : 0;
			// A fixed width is capped to the available width; otherwise the tag may wrap its
			// content up to that width.
			int childWidthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(Math.min(width, maxWidth), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
			int childHeightSpec = tagHeight > 0 ? MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			int childWidth = child.getMeasuredWidth();
			// 放不下就换行（行首的标签总是放下）
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				// The next row starts below the tallest tag of the finished row plus the row gap.
				y += rowHeight + lineSpacing;
				rowHeight = 0;
			}
			childLefts[i] = x;
			childTops[i] = y;
			// The used width excludes the trailing spacing that x carries after each tag.
			usedWidth = Math.max(usedWidth, x + childWidth);
			x += childWidth + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		// resolveSize keeps the wanted size under AT_MOST when it fits, and forces the given size
		// under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The bound guards against children added after the last measure, which have no stored
		// offsets.
		int count = Math.min(getChildCount(), childLefts.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Stored offsets are relative to the content area, so the padding is added here.
			int left = getPaddingLeft() + childLefts[i];
			int top = getPaddingTop() + childTops[i];
			int right = left + child.getMeasuredWidth();
			int bottom = top + child.getMeasuredHeight();
			child.layout(left, top, right, bottom);
			if (tagviewBuilder != null) {
				tagviewBuilder.onTagLayout((TextView) child, left, top, right, bottom);
			}
		}
	}
}
