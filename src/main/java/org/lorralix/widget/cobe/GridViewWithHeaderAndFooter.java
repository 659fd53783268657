/*
 * Lets a GridView show full-width header and footer rows by wrapping the caller's adapter.
 * Positions are laid out as header rows, then data padded to whole rows, then footer rows, and
 * each header or footer takes a full row of cells. The first cell of such a row holds the view
 * inside a container measured to the grid's inner width, and the remaining cells are invisible
 * placeholders. Changes in the wrapped adapter are forwarded through a registered observer, so the
 * grid refreshes when either the data or the header and footer lists change.
 */
package org.lorralix.widget.cobe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部和底部的 GridView：头部、底部各占整行，像 ListView 的 addHeaderView/addFooterView。
 * getAdapter() 返回包装后的适配器，位置从第一个头部算起（每个头部、底部占一整行的格子），
 * getItem 会换算回原适配器的数据。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * One header or footer: the caller's view, the full-width container it sits in, the item data
     * returned for it and whether it can be clicked.
     */
    private static class FixedViewInfo {
        View view;
        FullWidthLayout container;
        Object data;
        boolean isSelectable;
    }

    private final ArrayList<FixedViewInfo> headers = new ArrayList<>();
    private final ArrayList<FixedViewInfo> footers = new ArrayList<>();
    private final WrapperAdapter wrapper = new WrapperAdapter();
    private ListAdapter adapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 加一个整行的头部（不可点击） */
    public void addHeaderView(View v) {
        addHeaderView(v, null, false);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headers.add(newInfo(v, data, isSelectable));
        wrapper.notifyDataSetChanged();
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        footers.add(newInfo(v, data, isSelectable));
        wrapper.notifyDataSetChanged();
    }

    private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        info.container = new FullWidthLayout(getContext());
        // Keeps the view's own height if it already had layout params, else wraps content; the
        // width always matches the container.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        info.container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        info.container.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return info;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so only the current data
        // notifies the wrapper.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(wrapper.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(wrapper.observer);
        }
        // The grid always gets the wrapper, never the caller's adapter directly.
        super.setAdapter(wrapper);
    }

    private int columns() {
        int n = getNumColumns();
        // A non-positive column count is treated as one column, so the divisions below never
        // divide by zero.
        return n > 0 ? n : 1;
    }

    /** 整行宽度的容器：头部/底部放在一行的第一格，宽度撑满整行 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its padding, so the single cell spans the whole
            // row instead of one column; before the grid is measured, the given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 一行里头部/底部之后、或最后一行数据之后的空格子。GridView 以一行最后一格的底边作为下一行的顶边，
     * 所以空格子取左边一格的高度。
     */
    private static class Placeholder extends View {
        Placeholder(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the height of the sibling just before it, or 0 if it is the first child or not
            // yet inside a ViewGroup.
            int h = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int i = parent.indexOfChild(this);
                if (i > 0) {
                    h = parent.getChildAt(i - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }
    }

    /** 把头部、数据、补齐行的空格子和底部排成一个适配器 */
    private class WrapperAdapter extends BaseAdapter {

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int dataCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        /** 数据占的格子数（补齐到整行） */
        private int dataCells() {
            int n = dataCount();
            int c = columns();
            // Rounds up to whole rows: 7 items in 3 columns give (7+2)/3*3 = 9 cells.
            return (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 1 footer, 3 columns and 7 items give 2*3 + 9 = 15 positions.
            return (headers.size() + footers.size()) * columns() + dataCells();
        }

        /** 头部/底部所在的位置返回对应信息，否则返回 null */
        private FixedViewInfo fixedAt(int position) {
            int c = columns();
            int headerCells = headers.size() * c;
            if (position < headerCells) {
                // With 3 columns, positions 0 to 2 belong to header 0 and positions 3 to 5 to
                // header 1.
                return headers.get(position / c);
            }
            int footerStart = headerCells + dataCells();
            if (position >= footerStart) {
                // In the example, footer rows start at 3 + 9 = 12, so position 13 maps to footer
                // (13-12)/3 = 0.
                return footers.get((position - footerStart) / c);
            }
            return null;
        }

        /** 数据位置；头部、底部和补齐格子返回 -1 */
        private int dataIndex(int position) {
            int i = position - headers.size() * columns();
            // In the example, data sits at positions 3 to 9; position 10 gives 7, which is past
            // the 7 items, so the padding cells 10 and 11 return -1.
            return i >= 0 && i < dataCount() ? i : -1;
        }

        @Override
        public Object getItem(int position) {
            FixedViewInfo info = fixedAt(position);
            if (info != null) {
                // Only the first cell of a header or footer row returns its data; the placeholder
                // cells return null.
                return position % columns() == 0 ? info.data : null;
            }
            int i = dataIndex(position);
            return i >= 0 ? adapter.getItem(i) : null;
        }

        @Override
        public long getItemId(int position) {
            int i = dataIndex(position);
            return i >= 0 ? adapter.getItemId(i) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false because placeholders and unselectable headers or footers are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedViewInfo info = fixedAt(position);
            if (info != null) {
                // Only the first cell of the row can be clickable, and only if it was added as
                // selectable.
                return info.isSelectable && position % columns() == 0;
            }
            int i = dataIndex(position);
            return i >= 0 && adapter.isEnabled(i);
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int i = dataIndex(position);
            if (i >= 0) {
                return adapter.getItemViewType(i);
            }
            // 头部/底部像 ListView 的一样不回收、一直用同一个视图；空格子不回收
            FixedViewInfo info = fixedAt(position);
            return info != null && position % columns() == 0
                    ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedViewInfo info = fixedAt(position);
            if (info != null) {
                if (position % columns() == 0) {
                    return info.container;
                }
                // A new invisible placeholder every time, since this position type is never
                // recycled.
                return new Placeholder(parent.getContext());
            }
            int i = dataIndex(position);
            if (i >= 0) {
                // Only data positions pass convertView on, so only these can reuse a recycled view
                // of the adapter's own types.
                return adapter.getView(i, convertView, parent);
            }
            return new Placeholder(parent.getContext());
        }
    }
}
